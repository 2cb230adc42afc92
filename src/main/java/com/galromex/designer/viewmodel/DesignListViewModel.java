/*
 * Holds the observable state for a design list screen: saved designs, template designs and the
 * user record. Each of these is a ResourceLiveData fed by attaching a repository source and
 * relaying its loading, success and error statuses. Template and action are plain holders set from
 * the main thread. loadRemoteData fetches through ApiRepository and writes the result with
 * DataRepository.insertRemoteData. It reports only its loading and error states on the
 * template-designs stream, and a flag lets one fetch run at a time. Factory builds the model with
 * the Application, whose App subclass supplies the DataRepository.
 */
package com.galromex.designer.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galromex.designer.app.App;
import com.galromex.designer.data.DataRepository;
import com.galromex.designer.data.api.ApiRepository;
import com.galromex.designer.livedata.Action;
import com.galromex.designer.livedata.ResourceLiveData;
import com.galromex.designer.model.User;
import com.galromex.designer.model.design.Design;
import com.galromex.designer.model.remote.RemoteData;
import com.galromex.designer.model.remote.TemplateDesign;
import com.galromex.designer.task.base.TaskCallback;

import java.util.List;

public class DesignListViewModel extends AndroidViewModel {

    private final ApiRepository apiRepository;
    private final DataRepository dataRepository;

    /**
     * Relays each status from every source added by loadDesigns; this class never removes those
     * sources, so each stays attached for the view model's lifetime.
     */
    private final ResourceLiveData<List<Design>> designs;
    /**
     * Shared by loadTemplateDesigns and loadRemoteData, so observers see the remote fetch's
     * loading and error states here as well as the local list.
     */
    private final ResourceLiveData<List<TemplateDesign>> templateDesigns;
    private final ResourceLiveData<TemplateDesign> templateDesign;
    /**
     * Fed by loadUser, whose source stays attached, and by appendCoin, whose source is detached
     * after its first success.
     */
    private final ResourceLiveData<User> user;

    /**
     * Both holders are written with setValue, so setTemplate and setAction must be called on the
     * main thread.
     */
    private final MutableLiveData<TemplateDesign> template;
    private final MutableLiveData<Action> action;

    // Prevents starting a second remote load while one is still running
    private boolean remoteLock;

    /**
     * The Application must be the App subclass; any other type fails the cast with
     * ClassCastException.
     */
    public DesignListViewModel(final Application application) {
        super(application);
        this.apiRepository = ApiRepository.getInstance(application);
        this.dataRepository = ((App) application).getRepository();

        this.designs = new ResourceLiveData<>();
        this.templateDesigns = new ResourceLiveData<>();

        this.templateDesign = new ResourceLiveData<>();
        this.user = new ResourceLiveData<>();

        this.template = new MutableLiveData<>();
        this.action = new MutableLiveData<>();
    }

    /**
     * Each call attaches another source, so a call with a second model leaves the first source
     * forwarding into designs as well.
     */
    public void loadDesigns(int model) {
        ResourceLiveData<List<Design>> live = dataRepository.loadDesigns(model);
        designs.addSource(live, response -> {
            switch (response.getStatus()) {
                case LOADING:
                    designs.postLoading();
                    break;

                case SUCCESS:
                    designs.postSuccess(response.getData());
                    break;

                case ERROR:
                    designs.postError(response.getMessage());
                    break;
            }
        });
    }

    public void loadTemplateDesigns(int model) {
        ResourceLiveData<List<TemplateDesign>> live = dataRepository.loadActiveTemplateDesigns(model);
        templateDesigns.addSource(live, response -> {
            switch (response.getStatus()) {
                case LOADING:
                    templateDesigns.postLoading();
                    break;

                case SUCCESS:
                    templateDesigns.postSuccess(response.getData());
                    break;

                case ERROR:
                    templateDesigns.postError(response.getMessage());
                    break;
            }
        });
    }

    public ResourceLiveData<List<Design>> getDesigns() {
        return designs;
    }

    public ResourceLiveData<List<TemplateDesign>> getTemplateDesigns() {
        return templateDesigns;
    }

    public ResourceLiveData<TemplateDesign> getTemplateDesign() {
        return templateDesign;
    }

    public MutableLiveData<Action> getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action.setValue(action);
    }

    public MutableLiveData<TemplateDesign> getTemplate() {
        return template;
    }

    public void setTemplate(TemplateDesign template) {
        this.template.setValue(template);
    }

    /**
     * Returns at once while an earlier fetch is unresolved; the flag is cleared only when the
     * source reports SUCCESS or ERROR.
     */
    public void loadRemoteData(int action) {
        if (remoteLock) return;

        remoteLock = true;

        ResourceLiveData<RemoteData> live = apiRepository.loadRemoteData(action);
        templateDesigns.addSource(live, response -> {
            switch (response.getStatus()) {
                case LOADING:
                    templateDesigns.postLoading();
                    break;

                // Success posts no value to templateDesigns; the fetched data only goes to
                // insertRemoteData, and a null payload is skipped.
                case SUCCESS:
                    RemoteData remoteData = response.getData();
                    if (remoteData != null) {
                        dataRepository.insertRemoteData(remoteData);
                    }
                    // Detaching first stops this fetch's later emissions from reaching
                    // templateDesigns before the lock is released.
                    templateDesigns.removeSource(live);
                    remoteLock = false;

                    break;

                case ERROR:
                    templateDesigns.postError(response.getMessage());
                    // A failed fetch is detached and unlocked too, so a later call can retry.
                    templateDesigns.removeSource(live);
                    remoteLock = false;
                    break;
            }
        });
    }

    public ResourceLiveData<User> getUser() {
        return user;
    }

    public void loadUser() {
        ResourceLiveData<User> live = dataRepository.loadUser();
        user.addSource(live, response -> {
            switch (response.getStatus()) {
                case LOADING:
                    user.postLoading();
                    break;

                case SUCCESS:
                    User data = response.getData();
                    // A missing user triggers initUser, yet null is still posted as success;
                    // because the source remains attached, any later value it emits is forwarded
                    // too.
                    if (data == null) {
                        dataRepository.initUser();
                    }
                    user.postSuccess(data);
                    break;

                case ERROR:
                    user.postError(response.getMessage());
                    break;
            }
        });
    }

    /**
     * The source is detached after its first success; on ERROR it stays attached and may report
     * again.
     */
    public void appendCoin(float value) {
        ResourceLiveData<User> live = dataRepository.appendCoin(value);
        user.addSource(live, response -> {
            switch (response.getStatus()) {
                case LOADING:
                    user.postLoading();
                    break;

                case SUCCESS:
                    user.postSuccess(response.getData());
                    user.removeSource(live);
                    break;

                case ERROR:
                    user.postError(response.getMessage());
                    break;
            }
        });
    }

    public void activateDesign(TemplateDesign template, TaskCallback<TemplateDesign> callback) {
        dataRepository.activateDesign(template, callback);
    }


    /**
     * Ignores modelClass and always builds a DesignListViewModel; asking for any other class makes
     * the unchecked cast fail where the result is used.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final Application application;

        public Factory(@NonNull Application application) {
            this.application = application;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new DesignListViewModel(application);
        }
    }


}
