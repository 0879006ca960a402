/*
 * Displays one image in a full-height bottom sheet. newInstance puts the URL in the arguments,
 * onCreate reads it back, and onViewCreated binds the views and loads the image through Glide with
 * a music placeholder. The dialog's show listener expands the sheet and skips the collapsed state,
 * so dragging it down hides it and the state callback then dismisses the fragment.
 */
package com.solvotra.energysingleapp.view.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvotra.energysingleapp.R;
import com.solvotra.energysingleapp.util.Utils;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Full-screen bottom sheet that shows a single image; a tap anywhere on the root dismisses it. The
 * URL is put into the arguments bundle, so a recreated sheet shows the same image.
 */
public class ImageBottomSheet extends BottomSheetDialogFragment {
    @BindView(R.id.llRoot)
    LinearLayout llRoot;
    @BindView(R.id.ivSongImage)
    ImageView ivSongImage;
    @BindView(R.id.rlToolbar)
    RelativeLayout rlToolbar;
    BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Null until onCreate reads it from the arguments; still null if newInstance was given null.
     */
    String imageUrl;

    /**
     * Creates the sheet and stores the URL in its arguments; onCreate reads it back.
     */
    public static ImageBottomSheet newInstance(String imageUrl) {
        ImageBottomSheet imageBottomSheet = new ImageBottomSheet();
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        imageBottomSheet.setArguments(args);
        return imageBottomSheet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the sheet to come from newInstance: a sheet built with the bare constructor has no
        // arguments bundle, so getArguments() returns null.
        imageUrl = getArguments().getString("imageUrl");
        setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_image, container, false);
        LinearLayout llRoot = contentView.findViewById(R.id.llRoot);
        // Root height set to the display's full pixel height so the expanded sheet fills the
        // screen.
        llRoot.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getScreenHeight()));
        return contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog.
        final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Looked up in onShow, once the dialog is shown and its sheet container is in
                // place.
                FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                // With collapsed skipped, dragging down from expanded goes to hidden, which the
                // callback turns into a dismiss.
                mBottomSheetBehavior.setSkipCollapsed(true);
                mBottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return bottomSheetDialog;
    }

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
                    // Removes the fragment when the sheet is hidden; allowed even after the
                    // activity saved its state.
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
        // Binds before the image load, since ivSongImage is a bound field.
        ButterKnife.bind(this, getView());
        Utils.loadImage(Glide.with(getActivity().getApplicationContext()), imageUrl, ivSongImage,
                R.drawable.placeholder_music_450);
        // This is the bound field; the llRoot in onCreateView is a local used to set the height.
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

    }


    /**
     * Uses system display metrics, so the height does not depend on an attached context.
     */
    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
