/*
 * Shows liked songs in a RecyclerView, one row per PlaylistEntry with title, artist and a small
 * cover loaded through Glide. The list is replaced by setArrayList or addAll, grows at the front
 * with add and shrinks with remove; addAll, add and remove redraw the whole list, but setArrayList
 * does not. Each row holder binds its views with ButterKnife and handles its own taps. Tapping the
 * row opens a song details bottom sheet on the hosting activity, and tapping the like icon starts
 * a RemoveLike task on it. The activity passed in must be an AppCompatActivity for the row tap and
 * a SingleChannelActivity for the like tap, because both are cast.
 */
package com.solvotra.energysingleapp.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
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

import java.util.ArrayList;
import java.util.List;

public class LikedSongViewAdapter extends RecyclerView.Adapter<LikedSongViewAdapter.MyViewHolder> {

    /**
     * May stay null until setArrayList, addAll or add runs; getItemCount reports 0 rows in that
     * case.
     */
    ArrayList<PlaylistEntry> arrayList;
    Activity activity;
    RequestManager glide;

    public LikedSongViewAdapter(Activity activity, RequestManager glide) {

        this.activity = activity;
        this.glide = glide;

    }

    /**
     * Keeps the caller's list itself rather than a copy, and sends no notify, so rows already on
     * screen keep their old content until something triggers a redraw.
     */
    public void setArrayList(ArrayList<PlaylistEntry> arrayList) {

        this.arrayList = arrayList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while RecyclerView still does the attaching itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.liked_item_layout, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(LikedSongViewAdapter.MyViewHolder myViewHolder, int position) {

        myViewHolder.tvCSongTitle.setText(arrayList.get(position).getSongInfo().getTitle());
        myViewHolder.tvartistName.setText(arrayList.get(position).getSongInfo().getArtist());

        Utils.loadImage(glide, arrayList.get(position).getCoverSmallUrl(), myViewHolder.ivSongBackground, R.drawable.placeholder_music_130);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can lay out before any data arrives.
        return null == arrayList ? 0 : arrayList.size();
    }

    /**
     * A null argument is ignored and the current list stays. Otherwise a new ArrayList is filled
     * from the entries, so later changes to the caller's list do not reach the adapter.
     */
    public void addAll(List<PlaylistEntry> entries) {

        if (null != entries) {
            arrayList = new ArrayList<>();
            arrayList.addAll(entries);
            notifyDataSetChanged();
        }

    }

    public void add(PlaylistEntry entry) {

        if (null != entry) {
            if (arrayList == null) {
                arrayList = new ArrayList<>();
            }
            // Index 0 puts the newest like at the top. For example, [A, B] plus C gives [C, A, B].
            arrayList.add(0, entry);
            notifyDataSetChanged();
        }
    }

    public void remove(PlaylistEntry entry) {

        if (null != entry) {
            if (arrayList == null) {
                arrayList = new ArrayList<>();
            }
            // ArrayList.remove(Object) drops only the first element that is equal to the entry. If
            // nothing matches, the list is unchanged but is still redrawn.
            arrayList.remove(entry);
            notifyDataSetChanged();
        }

    }

    @Override
    public void onViewRecycled(@NonNull LikedSongViewAdapter.MyViewHolder myViewHolder) {
        super.onViewRecycled(myViewHolder);
    }

    /**
     * An inner class, so click handling can read the adapter's current list and activity directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.songTitle)
        TextView tvCSongTitle;

        @BindView(R.id.tvArtistName)
        TextView tvartistName;

        @BindView(R.id.itemThumbnil)
        ImageView ivSongBackground;

        @BindView(R.id.itemLayout)
        ConstraintLayout itemLayout;

        @BindView(R.id.ivLike)
        ImageView ivLike;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // The row and the like icon share one listener; onClick tells them apart by view id.
            itemLayout.setOnClickListener(this);
            ivLike.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // While the list is refreshed after a data change the row has no position yet, and
            // the tap is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            switch (view.getId()) {

                case R.id.itemLayout: {

                    // The adapter position is the row's current index in arrayList, which can
                    // differ from the index it was bound at if the list changed since.
                    PlaylistEntry entry = arrayList.get(getAdapterPosition());

                    FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager()
                            .beginTransaction();

                    // The entry's own like flag is passed along, so the sheet starts in the
                    // matching state.
                    SongDetailsBottomSheet songDetailsBottomSheet = SongDetailsBottomSheet.newInstance(((EnergyApplication) activity.getApplication()), entry, null, entry.isIslike());
                    songDetailsBottomSheet.show(ft, null);
                    break;
                }

                case R.id.ivLike: {
                    // Only the entry's id goes to the task. This adapter's list is not touched
                    // here; it changes only through add, remove or the setters.
                    new SingleChannelActivity.RemoveLike(((SingleChannelActivity) activity),
                            arrayList.get(getAdapterPosition()).getId(), true).execute();
                    break;
                }

            }

        }
    }
}
