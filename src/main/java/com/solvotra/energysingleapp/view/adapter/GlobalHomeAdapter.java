/*
 * Shows a grid of channels and switches the app to the channel the user taps. setArrayList
 * supplies the list, and onBindViewHolder fills each cell with the channel's name, its description
 * in the saved language, and its logo. A tap records an analytics tag, clears the sticky metadata
 * event, and saves the channel's id and name. It then stops the running ExoPlayerService and
 * starts SingleChannelActivity as a fresh task, finishing the current activity.
 */
package com.solvotra.energysingleapp.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvotra.energysingleapp.R;
import com.solvotra.energysingleapp.data.remote.model.Channel;
import com.solvotra.energysingleapp.metadatasource.MetaDataEvent;
import com.solvotra.energysingleapp.service.ExoPlayerService;
import com.solvotra.energysingleapp.sharedPreferences.SharedPrefs;
import com.solvotra.energysingleapp.util.Utils;
import com.solvotra.energysingleapp.util.analytics.WemfTagger;
import com.solvotra.energysingleapp.view.activity.SingleChannelActivity;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GlobalHomeAdapter extends RecyclerView.Adapter<GlobalHomeAdapter.ViewHolder> {

    ArrayList<Channel> arrayList;
    Activity activity;
    RequestManager glide;
    WemfTagger wemfTagger;

    public GlobalHomeAdapter(Activity activity, WemfTagger wemfTagger, RequestManager glide) {
        this.activity = activity;
        this.wemfTagger = wemfTagger;
        this.glide = glide;
    }

    /**
     * The list is stored as given and no notify call follows, so rows already on screen change
     * only when the caller refreshes the adapter.
     */
    public void setArrayList(ArrayList<Channel> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.layout_channel_grid_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.tvChannelName.setText(arrayList.get(position).getName());
        // The saved language name picks the description. "English", in any letter case, selects
        // getDescEn, and any other value selects getDescDe. With a null activity the description
        // text keeps whatever it held before.
        if (activity != null) {
            if (SharedPrefs.getLanguageName(activity).equalsIgnoreCase("English")) {
                holder.tvChannelDesc.setText(arrayList.get(position).getDescription().getDescEn());
            } else {
                holder.tvChannelDesc.setText(arrayList.get(position).getDescription().getDescDe());
            }
        }

        Utils.loadImage(glide, arrayList.get(position).getLogo_primary_url(), holder.ivChannelLogo, R.drawable.channel_placeholder_450);

    }

    @Override
    public int getItemCount() {
        // A null list, as before setArrayList is first called, counts as zero rows.
        return arrayList != null ? arrayList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.ivChannelLogo)
        ImageView ivChannelLogo;

        @BindView(R.id.llContainer)
        LinearLayout llContainer;

        @BindView(R.id.tvChannelDesc)
        TextView tvChannelDesc;

        @BindView(R.id.tvChannelName)
        TextView tvChannelName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            llContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The analytics path is "channels/" followed by the tapped channel's id.
            wemfTagger.tag(activity.getString(R.string.app_name_wemf), "channels/" + arrayList.get(getAdapterPosition()).getId());
            //Remove the sticky metadata event
            MetaDataEvent stickyEvent = EventBus.getDefault().getStickyEvent(MetaDataEvent.class);
            if (stickyEvent != null) {
                EventBus.getDefault().removeStickyEvent(stickyEvent);
            }
            // The stored channel id has every "radio" removed, so for example "radiopop" is saved
            // as "pop". This happens before the new activity is started.
            SharedPrefs.setChannel(activity, arrayList.get(getAdapterPosition()).getId().replace("radio", ""));
            SharedPrefs.setChannelName(activity, arrayList.get(getAdapterPosition()).getName());
            //Stop the currently running service
            if (ExoPlayerService.getServiceObject() != null) {
                ExoPlayerService.getServiceObject().stopSelf();
            }
            Intent i = new Intent(activity, SingleChannelActivity.class);
            i.putExtra("PARAM_CHANNEL_CHANGED", true);
            //for directly starting activity without the backstack instance of activity
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(i);
            activity.finish();
        }
    }
}
