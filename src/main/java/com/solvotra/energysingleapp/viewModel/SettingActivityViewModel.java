/*
 * Lets the settings screen add and remove liked entries through SingleChanelRepositry. It also
 * holds the recently played list requested from PlayoutsRepository at construction, exposed only
 * as a public field with no getter.
 */
package com.solvotra.energysingleapp.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.solvotra.energysingleapp.data.entity.PlaylistEntry;
import com.solvotra.energysingleapp.data.local.repository.PlayoutsRepository;
import com.solvotra.energysingleapp.data.repository.SingleChanelRepositry;

import java.util.List;

import javax.inject.Inject;

public class SettingActivityViewModel extends AndroidViewModel {
    /**
     * Package-visible and annotated so SettingActivityViewModel_MembersInjector can replace the
     * instance created in the constructor.
     */
    @Inject
    SingleChanelRepositry singleChanelRepositry;
    public MutableLiveData<List<PlaylistEntry>> recentlyPlayedObservable;
    public SettingActivityViewModel(@NonNull Application application) {
        super(application);
        singleChanelRepositry = new SingleChanelRepositry(application);
        recentlyPlayedObservable= PlayoutsRepository.getInstance().loadRecentlyPlayed(application);
    }
    public void insertSingleChanelData(PlaylistEntry playlistEntry){
        singleChanelRepositry.insertSingleChanelData(playlistEntry);
    }
    /**
     * Deletes by playout id, the same key insertSingleChanelData's entry is removed by elsewhere
     * in these ViewModels.
     */
    public void removeSingleChannelData(int playoutId) {
        singleChanelRepositry.removeSingleChannelData(playoutId);
    }
}
