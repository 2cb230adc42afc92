/*
 * Drives the design editor by loading one design, either stored or from a template, and its items
 * into ResourceLiveData streams. It also lists resources by model and type. Editor selections such
 * as item group, colours, gradient, model, resource and action sit in plain LiveData holders. Each
 * load attaches a repository source to a mediator stream and relays its loading, success and error
 * statuses, and several loads detach the source after success. loadMainDesign sets the model
 * holder and itself starts item loading for designs whose isModel matches 10 or 20, while saving,
 * deleting and activating delegate to DataRepository with callbacks.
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
import com.galromex.designer.livedata.Action;
import com.galromex.designer.livedata.ResourceLiveData;
import com.galromex.designer.model.User;
import com.galromex.designer.model.creative.ItemGroup;
import com.galromex.designer.model.creative.helper.Gradient;
import com.galromex.designer.model.design.Design;
import com.galromex.designer.model.main.MainItem;
import com.galromex.designer.model.remote.Resource;
import com.galromex.designer.model.remote.TemplateDesign;
import com.galromex.designer.model.remote.TemplateItem;
import com.galromex.designer.task.base.TaskCallback;

import java.util.ArrayList;
import java.util.List;

public class DesignerViewModel extends AndroidViewModel {

    private final DataRepository dataRepository;

    private final ResourceLiveData<Design> design;
    /**
     * Holds items converted to fresh MainItem objects that share one new parent; filled by
     * loadMainDesignItems.
     */
    private final ResourceLiveData<List<MainItem>> designItems;
    private final ResourceLiveData<List<Resource>> resourceItems;
    // The source of the latest loadResources call, detached when the next call starts
    private ResourceLiveData<List<Resource>> resourceSource;
    private final ResourceLiveData<User> user;

    /**
     * The setters of these holders use setValue, so they must run on the main thread.
     */
    private final MutableLiveData<ItemGroup> data;
    private final MutableLiveData<List<String>> colors;
    private final MutableLiveData<Gradient> gradient;

    /**
     * Written both by setModel and by loadMainDesign, which copies the loaded design's model
     * value.
     */
    private final MutableLiveData<Integer> model;

    private final MutableLiveData<Resource> resource;
    private final MutableLiveData<Action> action;


    /**
     * The Application must be the App subclass, or the cast throws ClassCastException.
     */
    public DesignerViewModel(final Application application) {
        super(application);
        this.dataRepository = ((App) application).getRepository();

        this.design = new ResourceLiveData<>();
        this.designItems = new ResourceLiveData<>();
        this.resourceItems = new ResourceLiveData<>();
        this.user = new ResourceLiveData<>();

        this.data = new MutableLiveData<>();
        this.colors = new MutableLiveData<>();
        this.gradient = new MutableLiveData<>();

        this.model = new MutableLiveData<>();

        this.resource = new MutableLiveData<>();
        this.action = new MutableLiveData<>();
    }

    public ResourceLiveData<Design> getDesign() {
        return design;
    }

    public ResourceLiveData<List<Resource>> getResourceItems() {
        return resourceItems;
    }

    /**
     * A source equal to "template" loads a template design by id; null or any other value loads a
     * stored design with the same id.
     */
    public void loadMainDesign(String source, int id) {
        if (source != null && source.equals("template")) {
            ResourceLiveData<TemplateDesign> live = dataRepository.loadTemplateDesign(id);
            design.addSource(live, response -> {
                switch (response.getStatus()) {
                    case LOADING:
                        design.postLoading();
                        break;

                    case SUCCESS:
                        TemplateDesign templateDesign = response.getData();
                        if (templateDesign != null) {
                            model.setValue(templateDesign.getModel());

                            Design designData = templateDesign.getDesign();
                            // Designs whose isModel matches 10 or 20 also get their items loaded,
                            // passing the same source and id so the matching branch is used.
                            if (designData.isModel(10) || designData.isModel(20)) {
                                loadMainDesignItems(source, id);
                            }

                            design.postSuccess(designData);
                        } else {
                            // A null template is reported as an error rather than as a null
                            // success.
                            design.postError("Error template design");
                        }
                        // Detached after either SUCCESS outcome; on ERROR the source stays
                        // attached and may report again.
                        design.removeSource(live);
                        break;

                    case ERROR:
                        design.postError(response.getMessage());
                        break;
                }
            });
        } else {
            ResourceLiveData<Design> live = dataRepository.loadDesign(id);
            design.addSource(live, response -> {
                switch (response.getStatus()) {
                    case LOADING:
                        design.postLoading();
                        break;

                    case SUCCESS:
                        Design designData = response.getData();
                        // A null stored design posts nothing and leaves the source attached,
                        // unlike the template branch.
                        if (designData != null) {
                            model.setValue(designData.getModel());
                            design.postSuccess(designData);

                            // Here items are requested after the design is posted, whereas the
                            // template branch requests them before posting.
                            if (designData.isModel(10) || designData.isModel(20)) {
                                loadMainDesignItems(source, id);
                            }

                            design.removeSource(live);
                        }
                        break;

                    case ERROR:
                        design.postError(response.getMessage());
                        break;
                }
            });
        }
    }

    /**
     * Both branches turn the result into new MainItem objects; a null list is reported as an
     * error, and the source is detached after any SUCCESS.
     */
    public void loadMainDesignItems(String source, int id) {
        if (source != null && source.equals("template")) {
            ResourceLiveData<List<TemplateItem>> live = dataRepository.loadTemplateItems(id);
            designItems.addSource(live, response -> {
                switch (response.getStatus()) {
                    case LOADING:
                        designItems.postLoading();
                        break;

                    case SUCCESS:
                        List<TemplateItem> templateData = response.getData();
                        if (templateData != null) {
                            designItems.postSuccess(convertTemplateItems(templateData));
                        } else {
                            designItems.postError("Error template design");
                        }
                        designItems.removeSource(live);
                        break;

                    case ERROR:
                        designItems.postError(response.getMessage());
                        break;
                }
            });
        } else {
            ResourceLiveData<List<MainItem>> live = dataRepository.loadItems(id);
            designItems.addSource(live, response -> {
                switch (response.getStatus()) {
                    case LOADING:
                        designItems.postLoading();
                        break;

                    case SUCCESS:
                        List<MainItem> designData = response.getData();
                        if (designData != null) {
                            designItems.postSuccess(convertItems(designData));
                        } else {
                            designItems.postError("Error template design");
                        }
                        designItems.removeSource(live);
                        break;

                    case ERROR:
                        designItems.postError(response.getMessage());
                        break;
                }
            });
        }
    }

    /**
     * Keeps input order and drops each item whose getTypeItem(false) returns null, so the result
     * can be shorter than the input; an empty input gives an empty list. Every kept item gets the
     * same new parent built as MainItem(256, 256).
     */
    private List<MainItem> convertTemplateItems(List<TemplateItem> templateItems) {
        List<MainItem> list = new ArrayList<>();
        MainItem parent = new MainItem(256, 256);

        for (TemplateItem templateItem : templateItems) {
            MainItem item = templateItem.getTypeItem(false);
            if (item != null) {
                item.setParent(parent);
                list.add(item);
            }
        }

        return list;
    }

    /**
     * Same conversion as convertTemplateItems, but calls getTypeItem(true) on stored items.
     */
    private List<MainItem> convertItems(List<MainItem> items) {
        List<MainItem> list = new ArrayList<>();
        MainItem parent = new MainItem(256, 256);

        for (MainItem item : items) {
            MainItem newItem = item.getTypeItem(true);
            if (newItem != null) {
                newItem.setParent(parent);
                list.add(newItem);
            }
        }

        return list;
    }

    public ResourceLiveData<List<MainItem>> getDesignItems() {
        return designItems;
    }

    /**
     * A null design is ignored and the callback is never called. With asNew the id is set to 0 on
     * the caller's own Design object before insertDesign runs.
     */
    public void saveDesign(Design data, boolean asNew, TaskCallback<Integer> callback) {
        if (data != null) {
            if (asNew) {
                data.setId(0);
            }
            dataRepository.insertDesign(data, callback);
        }
    }

    public void deleteDesign(Design data) {
        // Only designs with a positive id are deleted; a failure reported to onError is ignored.
        if (data != null && data.getId() > 0) {
            dataRepository.deleteDesign(data, new TaskCallback<Integer>() {
                @Override
                public void onSuccess(Integer id) {
                    // A positive returned id is reloaded through the stored-design branch, since
                    // the source passed is null.
                    if (id > 0) {
                        loadMainDesign(null, id);
                    }
                }

                @Override
                public void onError(String message) {

                }
            });
        }
    }


    /**
     * Clears the stream first, then detaches the previous call's source so a slower earlier
     * response cannot overwrite the new list. For example, asking for type 1 and then type 2
     * before the first finishes leaves only the type 2 source attached.
     */
    public void loadResources(int model, int type) {
        clearResourcesLiveData();
        if (resourceSource != null) resourceItems.removeSource(resourceSource);
        ResourceLiveData<List<Resource>> live = resourceSource = dataRepository.loadResourcesByType(model, type);
        resourceItems.addSource(live, response -> {
            switch (response.getStatus()) {
                case LOADING:
                    resourceItems.postLoading();
                    break;

                case SUCCESS:
                    resourceItems.postSuccess(response.getData());
                    // resourceSource still refers to this detached source; removing it again on
                    // the next call has no effect.
                    resourceItems.removeSource(live);
                    break;

                // On ERROR the source stays attached until the next loadResources call replaces
                // it.
                case ERROR:
                    resourceItems.postError(response.getMessage());
                    break;
            }
        });
    }

    /**
     * Posts a null success, so observers must treat a null list as an empty state rather than a
     * failure.
     */
    public void clearResourcesLiveData() {
        resourceItems.postSuccess(null);
    }

    public MutableLiveData<ItemGroup> getData() {
        return data;
    }

    public void setData(ItemGroup data) {
        this.data.setValue(data);
    }

    public MutableLiveData<Integer> getModel() {
        return model;
    }

    public void setModel(int value) {
        this.model.setValue(value);
    }

    public MutableLiveData<List<String>> getColors() {
        return colors;
    }

    public void setColors(List<String> value) {
        this.colors.setValue(value);
    }

    public MutableLiveData<Gradient> getGradient() {
        return gradient;
    }

    public void setGradient(Gradient gradient) {
        this.gradient.setValue(gradient);
    }

    public MutableLiveData<Action> getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action.setValue(action);
    }

    public MutableLiveData<Resource> getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource.setValue(resource);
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
                    // A missing user triggers initUser while null is still posted as success; the
                    // source stays attached, so a later value is forwarded too.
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

    public void activateResource(Resource resource, TaskCallback<Resource> callback) {
        dataRepository.activateResource(resource, callback);
    }

    /**
     * Detached after its first success; on ERROR the source stays attached.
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


    /**
     * Ignores modelClass and always builds a DesignerViewModel, so asking for another class fails
     * at the unchecked cast's use site.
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
            return (T) new DesignerViewModel(application);
        }
    }
}
