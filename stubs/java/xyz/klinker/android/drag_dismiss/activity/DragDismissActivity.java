// Stand-in for the drag-dismiss-activity library (xyz.klinker.android.drag_dismiss), which is not served by the package registries here.
package xyz.klinker.android.drag_dismiss.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import xyz.klinker.android.drag_dismiss.DragDismissIntentBuilder;

/**
 * Shows onCreateContent's view in a NestedScrollView, as the library does, and finishes when the
 * content is dragged vertically farther than DISMISS_DP times the elasticity extra. A drag is taken
 * over only where no view under the finger can still scroll in that direction.
 */
public abstract class DragDismissActivity extends AppCompatActivity {

    /**
     * Puts the subclass's content in a NestedScrollView inside a DragFrame. The frame takes over
     * vertical drags that no view under the finger can scroll, shifts its children by half the
     * drag, and finishes the activity when the finger is lifted beyond DISMISS_DP times the
     * elasticity, in pixels. The toolbar, status bar, primary color and tablet extras are never
     * read here, and any theme but DARK or BLACK gives a white background.
     */
    private static final float DISMISS_DP = 100f;

    protected abstract View onCreateContent(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        float elasticity = intent == null ? 1f
                : intent.getFloatExtra(DragDismissIntentBuilder.EXTRA_DRAG_ELASTICITY, 1f);
        String theme = intent == null ? null : intent.getStringExtra(DragDismissIntentBuilder.EXTRA_THEME);
        float threshold = DISMISS_DP * elasticity * getResources().getDisplayMetrics().density;
        DragFrame frame = new DragFrame(this, threshold);
        frame.setBackgroundColor("DARK".equals(theme) || "BLACK".equals(theme) ? Color.BLACK : Color.WHITE);
        NestedScrollView scroll = new NestedScrollView(this);
        scroll.setFillViewport(true);
        frame.addView(scroll);
        View content = onCreateContent(getLayoutInflater(), scroll, savedInstanceState);
        if (content != null && content.getParent() == null) {
            scroll.addView(content);
        }
        setContentView(frame);
    }

    private final class DragFrame extends FrameLayout {
        private final float threshold;
        private final int touchSlop;
        private float downX;
        private float downY;
        private boolean dragging;

        DragFrame(Context context, float threshold) {
            super(context);
            this.threshold = threshold;
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
                float dy = ev.getY() - downY;
                dragging = Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)
                        && !canScroll(this, ev.getX(), ev.getY(), dy > 0 ? -1 : 1);
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            float dy = ev.getY() - downY;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    dragging = true;
                    setChildTranslation(dy / 2);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= threshold) {
                        finish();
                    } else {
                        setChildTranslation(0);
                    }
                    return true;
                default:
                    return true;
            }
        }

        private void setChildTranslation(float translation) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setTranslationY(translation);
            }
        }

        /** Whether v or a descendant under (x, y), in v's coordinates, can scroll in direction. */
        private boolean canScroll(View v, float x, float y, int direction) {
            if (v != this && v.canScrollVertically(direction)) {
                return true;
            }
            if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    View child = group.getChildAt(i);
                    float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                    float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                    if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0
                            && cx < child.getWidth() && cy < child.getHeight()
                            && canScroll(child, cx, cy, direction)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
