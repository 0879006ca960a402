/*
 * Shows playlist entries as rows with title, artist, cover image and a like icon. Tapping the row
 * opens a details bottom sheet, and tapping the like area toggles the like. The adapter keeps the
 * list reference it is given and reads and changes entries in place, so like flags set here are
 * seen by whoever else holds that list. MyViewHolder reads its row position from the adapter and
 * uses it to index the same list.
 */
package com.solvotra.energysingleapp.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvotra.energysingleapp.EnergyApplication;
import com.solvotra.energysingleapp.R;
import com.solvotra.energysingleapp.data.entity.PlaylistEntry;
import com.solvotra.energysingleapp.util.Utils;
import com.solvotra.energysingleapp.view.activity.SingleChannelActivity;
import com.solvotra.energysingleapp.view.fragments.SongDetailsBottomSheet;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class SingleChanelViewAdapter extends RecyclerView.Adapter<SingleChanelViewAdapter.MyViewHolder> {

    Activity activity;
    List<PlaylistEntry> arrayList;
    private RequestManager glide;

    public SingleChanelViewAdapter(Activity activity, RequestManager glide) {
        this.activity = activity;
        this.glide = glide;
    }

    /**
     * Only stores the reference and sends no change notification, so rows already on screen show
     * the new data only after the caller notifies the adapter.
     */
    public void setArrayList(List<PlaylistEntry> arrayList) {
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.recentlyadded_item_layout, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // There is no null check here because binding only happens for positions below
        // getItemCount, which is zero while the list is null.
        holder.tvCSongTitle.setText(arrayList.get(position).getTitle());
        holder.tvArtistName.setText(arrayList.get(position).getArtist());

        Utils.loadImage(glide, arrayList.get(position).getCoverSmallUrl(), holder.ivSongBackground, R.drawable.placeholder_music_130);

        // Both branches set a drawable because a recycled holder still shows the previous row's
        // icon. An unliked entry gets favourite and a liked one gets liked.
        if (!arrayList.get(position).isIslike()) {
            holder.ivLike.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.favourite));
        } else {
            holder.ivLike.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.liked));
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty instead of failing.
        if (arrayList != null)
            return arrayList.size();
        return 0;
    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.songTitle)
        TextView tvCSongTitle;

        @BindView(R.id.tvArtistName)
        TextView tvArtistName;

        @BindView(R.id.itemThumbnil)
        ImageView ivSongBackground;

        @BindView(R.id.ivLike)
        ImageView ivLike;

        @BindView(R.id.itemLayout)
        ConstraintLayout itemLayout;

        @BindView(R.id.relLikeUnlike)
        RelativeLayout relLikeUnlike;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            relLikeUnlike.setOnClickListener(this);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION while a row is being removed or not yet laid
            // out. The checks in each case then ignore the click, and the size check guards
            // against a list that has been replaced by a shorter one.
            int pos = getAdapterPosition();
            switch (view.getId()) {
                case R.id.itemLayout:
                    if (pos != RecyclerView.NO_POSITION && pos < arrayList.size()) {
                        PlaylistEntry sEntry = arrayList.get(pos);
                        // The sheet is not shown once the activity is finishing. The casts require
                        // the activity to be an AppCompatActivity and its application to be an
                        // EnergyApplication.
                        if (activity != null && !activity.isFinishing()) {
                            FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
                            SongDetailsBottomSheet.newInstance(((EnergyApplication) activity.getApplication()), sEntry, null, sEntry.isIslike()).show(ft, null);
                        }
                    }
                    break;
                case R.id.relLikeUnlike:
                    if (pos != RecyclerView.NO_POSITION && pos < arrayList.size()) {
                        // The flag flips locally before the background task runs, and
                        // notifyItemChanged rebinds the row at once. For example, an unliked entry
                        // gets setIslike(true), AddLike starts, and the icon switches to liked
                        // without waiting. The cast requires the activity to be a
                        // SingleChannelActivity.
                        if (!arrayList.get(pos).isIslike()) {
                            arrayList.get(pos).setIslike(true);
                            new SingleChannelActivity.AddLike(((SingleChannelActivity) activity), arrayList.get(pos)).execute();
                        } else {
                            arrayList.get(pos).setIslike(false);
                            new SingleChannelActivity.RemoveLike(((SingleChannelActivity) activity), arrayList.get(getAdapterPosition()).getId(), false).execute();
                        }
                        notifyItemChanged(pos);
                    }
                    break;
            }
        }
    }
}
