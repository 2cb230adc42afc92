/*
 * Supplies the home screen with six template-design lists, each a ResourceLiveData fed by
 * DataRepository.loadTemplateDesigns with its own fixed pair of arguments. The list loaders
 * forward only SUCCESS and ERROR, so these streams never receive a loading state from them, and
 * their sources stay attached. loadRemoteData fetches through ApiRepository and stores the result
 * with insertRemoteData. It reports loading and error on the shirt stream only, and a flag lets
 * one fetch run at a time.
 */
package com.galromex.designer.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galromex.designer.app.App;
import com.galromex.designer.data.DataRepository;
import com.galromex.designer.data.api.ApiRepository;
import com.galromex.designer.livedata.ResourceLiveData;
import com.galromex.designer.model.remote.RemoteData;
import com.galromex.designer.model.remote.TemplateDesign;

import java.util.List;

public class MainViewModel extends AndroidViewModel {

    private final ApiRepository apiRepository;
    private final DataRepository dataRepository;

    /**
     * Each list is written only by its own loader, except shirtDesigns, which also carries the
     * remote fetch's loading and error states.
     */
    private final ResourceLiveData<List<TemplateDesign>> logoDesigns;
    private final ResourceLiveData<List<TemplateDesign>> shirtDesigns;
    private final ResourceLiveData<List<TemplateDesign>> bracketDesigns;
    private final ResourceLiveData<List<TemplateDesign>> creativeDesigns;
    private final ResourceLiveData<List<TemplateDesign>> lineupDesigns;
    private final ResourceLiveData<List<TemplateDesign>> playerDesigns;

    // Prevents starting a second remote load while one is still running
    private boolean remoteLock;

    /**
     * The Application must be the App subclass, or the cast throws ClassCastException.
     */
    public MainViewModel(final Application application) {
        super(application);
        this.apiRepository = ApiRepository.getInstance(application);
        this.dataRepository = ((App) application).getRepository();

        this.logoDesigns = new ResourceLiveData<>();
        this.shirtDesigns = new ResourceLiveData<>();
        this.bracketDesigns = new ResourceLiveData<>();
        this.creativeDesigns = new ResourceLiveData<>();
        this.lineupDesigns = new ResourceLiveData<>();
        this.playerDesigns = new ResourceLiveData<>();
    }

    /**
     * Passes 10 and 20 unchanged to loadTemplateDesigns. LOADING is not forwarded, so observers
     * see only the final list or an error, and a repeated call attaches a second source feeding
     * the same stream.
     */
    public void loadLogoTemplateDesigns() {
        ResourceLiveData<List<TemplateDesign>> live = dataRepository.loadTemplateDesigns(10, 20);
        logoDesigns.addSource(live, response -> {
            switch (response.getStatus()) {
                case SUCCESS:
                    logoDesigns.postSuccess(response.getData());
                    break;

                case ERROR:
                    logoDesigns.postError(response.getMessage());
                    break;
            }
        });
    }

    /**
     * Its stream is shared with loadRemoteData, so a remote loading or error state can appear
     * between list updates.
     */
    public void loadShirtTemplateDesigns() {
        ResourceLiveData<List<TemplateDesign>> live = dataRepository.loadTemplateDesigns(20, 20);
        shirtDesigns.addSource(live, response -> {
            switch (response.getStatus()) {
                case SUCCESS:
                    shirtDesigns.postSuccess(response.getData());
                    break;

                case ERROR:
                    shirtDesigns.postError(response.getMessage());
                    break;
            }
        });
    }

    /**
     * Same pattern with arguments 40 and 8.
     */
    public void loadBracketTemplateDesigns() {
        ResourceLiveData<List<TemplateDesign>> live = dataRepository.loadTemplateDesigns(40, 8);
        bracketDesigns.addSource(live, response -> {
            switch (response.getStatus()) {
                case SUCCESS:
                    bracketDesigns.postSuccess(response.getData());
                    break;

                case ERROR:
                    bracketDesigns.postError(response.getMessage());
                    break;
            }
        });
    }

    /**
     * Same pattern with arguments 50 and 64.
     */
    public void loadCreativeTemplateDesigns() {
        ResourceLiveData<List<TemplateDesign>> live = dataRepository.loadTemplateDesigns(50, 64);
        creativeDesigns.addSource(live, response -> {
            switch (response.getStatus()) {
                case SUCCESS:
                    creativeDesigns.postSuccess(response.getData());
                    break;

                case ERROR:
                    creativeDesigns.postError(response.getMessage());
                    break;
            }
        });
    }

    /**
     * Same pattern with arguments 80 and 12.
     */
    public void loadPlayerTemplateDesigns() {
        ResourceLiveData<List<TemplateDesign>> live = dataRepository.loadTemplateDesigns(80, 12);
        playerDesigns.addSource(live, response -> {
            switch (response.getStatus()) {
                case SUCCESS:
                    playerDesigns.postSuccess(response.getData());
                    break;

                case ERROR:
                    playerDesigns.postError(response.getMessage());
                    break;
            }
        });
    }

    /**
     * Same pattern with arguments 30 and 12, written to lineupDesigns.
     */
    public void loadLineupTemplateDesigns() {
        ResourceLiveData<List<TemplateDesign>> live = dataRepository.loadTemplateDesigns(30, 12);
        lineupDesigns.addSource(live, response -> {
            switch (response.getStatus()) {
                case SUCCESS:
                    lineupDesigns.postSuccess(response.getData());
                    break;

                case ERROR:
                    lineupDesigns.postError(response.getMessage());
                    break;
            }
        });
    }


    public ResourceLiveData<List<TemplateDesign>> getLogoDesigns() {
        return logoDesigns;
    }

    public ResourceLiveData<List<TemplateDesign>> getShirtDesigns() {
        return shirtDesigns;
    }

    public ResourceLiveData<List<TemplateDesign>> getBracketDesigns() {
        return bracketDesigns;
    }

    public ResourceLiveData<List<TemplateDesign>> getCreativeDesigns() {
        return creativeDesigns;
    }

    public ResourceLiveData<List<TemplateDesign>> getLineupDesigns() {
        return lineupDesigns;
    }

    public ResourceLiveData<List<TemplateDesign>> getPlayerDesigns() {
        return playerDesigns;
    }

    /**
     * Returns at once while an earlier fetch is unresolved; the flag is cleared only when the
     * source reports SUCCESS or ERROR.
     */
    public void loadRemoteData(int action) {
        if (remoteLock) return;

        remoteLock = true;

        ResourceLiveData<RemoteData> live = apiRepository.loadRemoteData(action);
        shirtDesigns.addSource(live, response -> {
            switch (response.getStatus()) {
                case LOADING:
                    shirtDesigns.postLoading();
                    break;

                // Success posts no value to shirtDesigns; the data only goes to insertRemoteData,
                // and a null payload is skipped.
                case SUCCESS:
                    RemoteData remoteData = response.getData();
                    if (remoteData != null) {
                        dataRepository.insertRemoteData(remoteData);
                    }
                    // Detaching first stops this fetch's later emissions from reaching
                    // shirtDesigns before the lock is released.
                    shirtDesigns.removeSource(live);
                    remoteLock = false;

                    break;

                case ERROR:
                    shirtDesigns.postError(response.getMessage());
                    // A failed fetch is detached and unlocked too, so a later call can retry.
                    shirtDesigns.removeSource(live);
                    remoteLock = false;
                    break;
            }
        });
    }

    /**
     * Ignores modelClass and always builds a MainViewModel, so asking for another class fails at
     * the unchecked cast's use site.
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
            return (T) new MainViewModel(application);
        }
    }


}
