/*
 * Shows one channel's details in a full-height bottom sheet: logo, name, a description and genre
 * picked by the saved language, and like, share, website and close actions. The data is a
 * GlobalHomeDto emitted by an activity-scoped ChannelDetailsOverlayViewModel. Each emission goes
 * through updateViews, which stores the DTO and channel name for the click handlers. It also
 * re-observes the stored-like list for that channel id, which sets isLiked and the like button. A
 * like tap inserts or removes the channel through the view model on an AsyncTask, then updates the
 * button on the main thread; views must be bound before the observers and listeners are attached,
 * as onViewCreated does.
 */
package com.solvotra.energysingleapp.view.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvotra.energysingleapp.R;
import com.solvotra.energysingleapp.data.remote.model.Channel;
import com.solvotra.energysingleapp.data.remote.model.GlobalHomeDto;
import com.solvotra.energysingleapp.sharedPreferences.SharedPrefs;
import com.solvotra.energysingleapp.util.Utils;
import com.solvotra.energysingleapp.view.base.BaseBottomSheet;
import com.solvotra.energysingleapp.viewModel.ChannelDetailsOverlayViewModel;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import timber.log.Timber;

/**
 * The layout inflated in onCreateView supplies every view id bound below; the fields are filled
 * when onViewCreated calls ButterKnife.bind.
 */
public class ChannelDetailsBottomSheet extends BaseBottomSheet {
    @BindView(R.id.ivChannelImage)
    ImageView ivChannelImage;
    @BindView(R.id.tvChannelName)
    TextView tvChannelName;
    @BindView(R.id.tvChannelDesc)
    TextView tvChannelDesc;
    @BindView(R.id.tvGenre)
    TextView tvGenre;
    @BindView(R.id.llLike)
    LinearLayout llLike;
    @BindView(R.id.llShare)
    LinearLayout llShare;
    @BindView(R.id.llWebsite)
    LinearLayout llWebsite;
    @BindView(R.id.rlToolbar)
    RelativeLayout rlToolbar;
    @BindView(R.id.ivLike)
    ImageView ivLike;
    @BindView(R.id.tvLike)
    TextView tvLike;
    /**
     * Latest DTO from the view model; null until the first emission, which is why the website and
     * like handlers return early while it is null.
     */
    GlobalHomeDto globalHomeDto;
    /**
     * Assigned in the dialog's show listener, so it is null before the sheet first appears.
     */
    BottomSheetBehavior mBottomSheetBehavior;
    ChannelDetailsOverlayViewModel channelDetailsOverlayViewModel;
    /**
     * Tracks whether the channel is stored as liked; written by the stored-like observer and by
     * the like tasks, and read by the like click to choose insert or remove.
     */
    boolean isLiked = false;
    /**
     * Starts empty, so sharing before the first emission formats the share text with an empty
     * name.
     */
    String channelName = "";
    /**
     * Stored-like data of the channel shown; replaced, with its observer, on each emission.
     */
    LiveData<List<Channel>> channelData;

    /**
     * Takes no arguments: the sheet's content comes from the activity-scoped view model, not from
     * a bundle.
     */
    public static ChannelDetailsBottomSheet newInstance() {
        return new ChannelDetailsBottomSheet();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_channel_details_overlay, container, false);
        LinearLayout llRoot = contentView.findViewById(R.id.llRoot);
        // Forces the root to the display's full pixel height, for example 2280 px on a 1080×2280
        // screen, so the expanded sheet covers the screen instead of wrapping its content.
        llRoot.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getScreenHeight()));
        return contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialogFragment creates a BottomSheetDialog, so the cast holds.
        final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The material library's sheet container is looked up once the dialog is shown,
                // which is why the behavior is fetched in onShow rather than earlier.
                FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                // Skipping the collapsed state means a downward drag goes from expanded straight
                // to hidden, and the callback then dismisses the sheet.
                mBottomSheetBehavior.setSkipCollapsed(true);
                mBottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
                // Opens fully expanded rather than at the peek height.
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return bottomSheetDialog;
    }

    /**
     * Of the states handled, only STATE_HIDDEN acts; the other cases break with no effect.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_COLLAPSED:
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    break;
                case BottomSheetBehavior.STATE_DRAGGING:
                    break;
                case BottomSheetBehavior.STATE_SETTLING:
                    break;
                case BottomSheetBehavior.STATE_HIDDEN:
                    // Removes the fragment once the sheet is swiped away; the state-loss variant
                    // does not throw if the activity has already saved its state.
                    dismissAllowingStateLoss();
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // At this point getView() returns the view passed in, so binding against it fills the
        // fields used by the listeners and by updateViews.
        ButterKnife.bind(this, getView());
        // The view model is scoped to the activity, so it carries the data the host posted. This
        // observer follows this sheet's view, so it ends when the sheet is dismissed.
        channelDetailsOverlayViewModel = ViewModelProviders.of(getActivity()).get(ChannelDetailsOverlayViewModel.class);
        channelDetailsOverlayViewModel.getGlobalHomeObservable().observe(getViewLifecycleOwner(), new Observer<GlobalHomeDto>() {
            @Override
            public void onChanged(GlobalHomeDto globalHomeDto) {
                updateViews(globalHomeDto);
            }
        });
        // Set after binding, because each listener is attached to a bound field.
        setListeners();


    }

    private void setListeners() {
        llWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the channel data arrives there is no website to open.
                if (globalHomeDto == null) return;
                // String.valueOf turns the website value into text before it is parsed as a URI
                // and handed to an app that handles ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(globalHomeDto.getMain_channel().getWebsite())));
                startActivity(intent);
            }
        });
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        rlToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the toolbar closes the sheet the same way a swipe does.
                dismissAllowingStateLoss();
            }
        });

        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current isLiked value decides the direction of the toggle. Before the
                // channel data arrives there is no channel to like.
                if (globalHomeDto == null) return;
                if (!isLiked)
                    addChannelToLike();
                else
                    removeChannelFromLike();
            }
        });
    }

    /**
     * Removes the stored-like entry on a background thread, then resets the button on the main
     * thread; doInBackground returns null and the result is ignored.
     */
    private void removeChannelFromLike() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                RemoveChanelData();
                return null;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // The task can finish after the sheet is dismissed; without this check getString
                // and getActivity would run on a detached fragment.
                if (!isAdded()) return;
                // Set directly so the next tap chooses insert without waiting for the stored-like
                // observer.
                isLiked = false;
                tvLike.setText(getString(R.string.label_like));
                ivLike.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.favourite));

            }

            private void RemoveChanelData() {
                // globalHomeDto is read when the background thread runs, so it uses whichever
                // channel is current at that moment.
                channelDetailsOverlayViewModel.removeChannelData(globalHomeDto.getMain_channel().getId());
            }
        }.execute();
    }

    /**
     * Counterpart of removeChannelFromLike: stores the main channel through the view model off the
     * main thread, then shows the unlike label and liked icon.
     */
    private void addChannelToLike() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                InsertChanelData();
                return null;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (!isAdded()) return;
                isLiked = true;
                tvLike.setText(getString(R.string.label_unlike));
                ivLike.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.liked));
            }

            private void InsertChanelData() {
                channelDetailsOverlayViewModel.insertChanelData(globalHomeDto.getMain_channel());
            }
        }.execute();
    }

    private void share() {
        // The text is the share_channel string formatted with channelName, one space, then the
        // app_link string.
        String shareBody = getString(R.string.share_channel, channelName) + " " + getString(R.string.app_link);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The subject extra is fixed literal text, not a resource.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // createChooser asks the user for a target each time, titled with label_share.
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.label_share)));
    }

    /**
     * Runs on each emission: stores the DTO for the click handlers, fills the text and logo, and
     * rebinds the stored-like observer to the emitted channel id.
     */
    private void updateViews(GlobalHomeDto globalHomeDto) {
        this.globalHomeDto = globalHomeDto;
        channelName = globalHomeDto.getMain_channel().getName();
        tvChannelName.setText(globalHomeDto.getMain_channel().getName());
        // Reading shared preferences needs the activity, so the language-dependent text is filled
        // only while attached.
        if (getActivity() != null) {
            // A saved name equal to English ignoring case, such as english, picks the En fields;
            // any other name picks the De fields.
            if (SharedPrefs.getLanguageName(getActivity()).equalsIgnoreCase("English")) {
                tvChannelDesc.setText(globalHomeDto.getMain_channel().getDescription().getDescEn());
                tvGenre.setText(globalHomeDto.getMain_channel().getGenre().getGenreEn());

            } else {
                tvChannelDesc.setText(globalHomeDto.getMain_channel().getDescription().getDescDe());
                tvGenre.setText(globalHomeDto.getMain_channel().getGenre().getGenreDe());
            }
        }
        // Glide gets the application context, so the request follows the application's lifecycle
        // rather than this fragment's; the placeholder shows until the logo loads.
        Utils.loadImage(Glide.with(getActivity().getApplicationContext()), globalHomeDto.getMain_channel().getLogo_primary_url(), ivChannelImage,
                R.drawable.channel_placeholder_450);

        // Each emission replaces the observer of the previous channel id with one for the current
        // id. A non-empty result means the channel is stored, which counts as liked; an empty
        // result means not liked.
        if (channelData != null) channelData.removeObservers(this);
        channelData = channelDetailsOverlayViewModel.getChannelData(globalHomeDto.getMain_channel().getId());
        // The fragment itself is the owner here, matching removeObservers(this) above so the
        // previous observer is the one removed.
        channelData.observe(this, new Observer<List<Channel>>() {
            @Override
            public void onChanged(@Nullable List<Channel> datas) {
                Timber.d("DATA" + datas.size());
                if (datas.size() != 0) {
                    isLiked = true;
                    tvLike.setText(getString(R.string.label_unlike));
                    ivLike.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.liked));
                } else {
                    isLiked = false;
                    tvLike.setText(getString(R.string.label_like));
                    ivLike.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.favourite));
                }
            }
        });
    }

    /**
     * Reads system resources rather than the fragment's context, so it needs no attached activity.
     */
    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
