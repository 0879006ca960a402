/*
 * Backs a channel-details overlay by forwarding to the ChannelRepository singleton. Construction
 * starts the global-home fetch at once and keeps its LiveData in globalHomeObservable. Channel
 * lookups, inserts and removals by id pass straight through to the repository.
 */
package com.solvotra.energysingleapp.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.solvotra.energysingleapp.data.local.repository.ChannelRepository;
import com.solvotra.energysingleapp.data.remote.model.Channel;
import com.solvotra.energysingleapp.data.remote.model.GlobalHomeDto;

import java.util.List;

public class ChannelDetailsOverlayViewModel extends AndroidViewModel {
    ChannelRepository channelRepository;
    public LiveData<GlobalHomeDto> globalHomeObservable;
    public ChannelDetailsOverlayViewModel(@NonNull Application application) {
        super(application);
        channelRepository = ChannelRepository.getInstance(application);
        // Requested once per ViewModel, so the overlay's observers share one LiveData across
        // configuration changes; only the application context reaches the repository.
        globalHomeObservable=channelRepository.getJSONFromUrl(application.getApplicationContext());
    }
    public LiveData<GlobalHomeDto> getGlobalHomeObservable() {
        return globalHomeObservable;
    }
    /**
     * Hands back the repository's LiveData for this id; observe it rather than reading its value
     * at once.
     */
    public LiveData<List<Channel>>getChannelData(String channelId){
        return channelRepository.getChannelData(channelId);
    }
    public void insertChanelData(Channel channel) {
        channelRepository.insertChanelData(channel);
    }
    public void removeChannelData(String channelId) {
        channelRepository.removeSingleChannelData(channelId);
    }
}
