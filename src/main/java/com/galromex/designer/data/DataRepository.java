/*
 * Single access point for reading and changing the local database: read methods wrap a DAO query's
 * LiveData in a new ResourceLiveData whose success or error state is set from each value the query
 * emits, and write methods hand the work to a task object built around the same database and
 * report back through a TaskCallback. One instance is shared process-wide and keeps the database
 * it was first created with. Callers get their LiveData back at once, and values arrive later as
 * the query or task completes.
 */
package com.galromex.designer.data;

import androidx.lifecycle.Observer;

import com.galromex.designer.data.database.AppDatabase;
import com.galromex.designer.livedata.ResourceLiveData;
import com.galromex.designer.model.User;
import com.galromex.designer.model.design.Design;
import com.galromex.designer.model.main.MainItem;
import com.galromex.designer.model.remote.RemoteData;
import com.galromex.designer.model.remote.Resource;
import com.galromex.designer.model.remote.TemplateDesign;
import com.galromex.designer.model.remote.TemplateItem;
import com.galromex.designer.task.ActivatorDesignTask;
import com.galromex.designer.task.ActivatorResourceTask;
import com.galromex.designer.task.AppendTask;
import com.galromex.designer.task.DesignDeleteTask;
import com.galromex.designer.task.DesignInsertTask;
import com.galromex.designer.task.RemoteInsertTask;
import com.galromex.designer.task.UserInitTask;
import com.galromex.designer.task.base.TaskCallback;

import java.util.List;

public class DataRepository {
    /**
     * Lazily created shared instance, set at most once inside the class lock.
     */
    private static DataRepository sInstance;
    private final AppDatabase database;

    private DataRepository(final AppDatabase database) {
        this.database = database;
    }

    /**
     * Only the first call's database is used; later calls return the existing instance and ignore
     * their argument. The second null check inside the lock stops two threads that both saw null
     * from each building an instance.
     */
    public static DataRepository getInstance(final AppDatabase database) {
        if (sInstance == null) {
            synchronized (DataRepository.class) {
                if (sInstance == null) {
                    sInstance = new DataRepository(database);
                }
            }
        }
        return sInstance;
    }

    public ResourceLiveData<List<TemplateDesign>> loadActiveTemplateDesigns(int model) {
        ResourceLiveData<List<TemplateDesign>> data = new ResourceLiveData<>();

        // Each value the active-templates query emits, including null, is posted as a success
        // unchanged; there is no error path here, unlike the single-item loaders below.
        data.addSource(database.getTemplateDesignDao().readActive(model), data::postSuccess);
        return data;
    }

    public ResourceLiveData<List<TemplateDesign>> loadTemplateDesigns(int model) {
        ResourceLiveData<List<TemplateDesign>> data = new ResourceLiveData<>();

        data.addSource(database.getTemplateDesignDao().readAll(model), data::postSuccess);
        return data;
    }

    public ResourceLiveData<List<TemplateDesign>> loadTemplateDesigns(int model, int count) {
        ResourceLiveData<List<TemplateDesign>> data = new ResourceLiveData<>();

        data.addSource(database.getTemplateDesignDao().readLimit(model, count), data::postSuccess);
        return data;
    }

    public ResourceLiveData<TemplateDesign> loadTemplateDesign(int id) {
        ResourceLiveData<TemplateDesign> data = new ResourceLiveData<>();

        // A null template becomes the error "No data" rather than a null success, so observers
        // never get a successful null design.
        data.addSource(database.getTemplateDesignDao().readById(id), template -> {
            if (template != null) {
                data.postSuccess(template);
            } else {
                data.postError("No data");
            }
        });
        return data;
    }

    public ResourceLiveData<List<TemplateItem>> loadTemplateItems(int id) {
        ResourceLiveData<List<TemplateItem>> data = new ResourceLiveData<>();
        // Only a null list is turned into an error; an empty list is non-null and is posted as a
        // success, so observers must handle zero items themselves.
        data.addSource(database.getTemplateItemDao().readAllById(id), items -> {
            if (items != null) {
                data.postSuccess(items);
            } else {
                data.postError("No data");
            }
        });
        return data;
    }

    public ResourceLiveData<List<Design>> loadDesigns(int model) {
        ResourceLiveData<List<Design>> data = new ResourceLiveData<>();

        data.addSource(database.getDesignDao().readAll(model), data::postSuccess);
        return data;
    }

    public ResourceLiveData<Design> loadDesign(int id) {
        ResourceLiveData<Design> data = new ResourceLiveData<>();

        data.addSource(database.getDesignDao().readById(id), design -> {
            if (design != null) {
                data.postSuccess(design);
            } else {
                data.postError("No data");
            }
        });
        return data;
    }

    public ResourceLiveData<List<MainItem>> loadItems(int id) {
        ResourceLiveData<List<MainItem>> data = new ResourceLiveData<>();
        // Same null-to-error rule as loadTemplateItems, applied to the main items read by the
        // given id.
        data.addSource(database.getItemDao().readAllById(id), items -> {
            if (items != null) {
                data.postSuccess(items);
            } else {
                data.postError("No data");
            }
        });
        return data;
    }

    public ResourceLiveData<List<Resource>> loadResourcesByType(int model, int type) {
        ResourceLiveData<List<Resource>> data = new ResourceLiveData<>();

        // Reads only active resources of one type within a model; null gives the error "No data",
        // while an empty list is still a success.
        data.addSource(database.getResourceDao().readActiveByType(model, type), items -> {
            if (items != null) {
                data.postSuccess(items);
            } else {
                data.postError("No data");
            }
        });
        return data;
    }

    public void insertDesign(Design design, TaskCallback<Integer> callback) {
        // The task runs against the shared database, and its Integer outcome arrives only through
        // the callback; nothing is returned here.
        new DesignInsertTask(database, callback).execute(design);
    }

    public void deleteDesign(Design design, TaskCallback<Integer> callback) {
        new DesignDeleteTask(database, callback).execute(design);
    }

    public void insertRemoteData(RemoteData data) {
        // No callback is passed, so callers cannot learn when the insert finishes or whether it
        // failed.
        new RemoteInsertTask(database).execute(data);
    }

    public ResourceLiveData<User> loadUser() {
        ResourceLiveData<User> data = new ResourceLiveData<>();

        // The current user is posted as a success even when null, so observers may see a null user
        // instead of an error.
        data.addSource(database.getUserDao().readMe(), data::postSuccess);
        return data;
    }

    /**
     * Returns before the task finishes; the LiveData stays empty until the task's callback posts
     * the updated user or its error message. For example, appendCoin(5f) returns at once and later
     * posts whatever user AppendTask reports.
     */
    public ResourceLiveData<User> appendCoin(float coins) {
        ResourceLiveData<User> observable = new ResourceLiveData<>();
        AppendTask task = new AppendTask(database, new TaskCallback<User>() {

            @Override
            public void onSuccess(User user) {
                observable.postSuccess(user);
            }

            @Override
            public void onError(String error) {
                observable.postError(error);
            }
        });
        task.execute(coins);
        return observable;
    }

    public void initUser() {
        // Fire-and-forget like insertRemoteData; no result or failure is reported back.
        new UserInitTask(database).execute();
    }

    public void activateDesign(TemplateDesign template, TaskCallback<TemplateDesign> callback) {
        // The callback receives the TemplateDesign the task reports, so the caller can update its
        // view once activation finishes.
        new ActivatorDesignTask(database, callback).execute(template);
    }

    public void activateResource(Resource resource, TaskCallback<Resource> callback) {
        new ActivatorResourceTask(database, callback).execute(resource);
    }
}
