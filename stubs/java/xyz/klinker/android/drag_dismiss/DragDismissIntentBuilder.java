// Stand-in for the drag-dismiss-activity library (xyz.klinker.android.drag_dismiss), which is not served by the package registries here.
package xyz.klinker.android.drag_dismiss;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * Collects the drag-dismiss options and writes them as extras into the intent that starts a
 * DragDismissActivity.
 */
public class DragDismissIntentBuilder {

    /**
     * Holds the drag-dismiss options set through chained setters, each returning this, and build
     * writes every option as an extra into the caller's intent. The DragDismissActivity in these
     * stubs reads back only the theme and the elasticity factor and ignores the other extras.
     */
    public static final String EXTRA_THEME = "extra_theme";
    public static final String EXTRA_DRAW_UNDER_STATUS_BAR = "extra_draw_under_status_bar";
    public static final String EXTRA_PRIMARY_COLOR = "extra_primary_color";
    public static final String EXTRA_SHOW_TOOLBAR = "extra_show_toolbar";
    public static final String EXTRA_SHOULD_SCROLL_TOOLBAR = "extra_should_scroll_toolbar";
    public static final String EXTRA_FULLSCREEN_FOR_TABLETS = "extra_fullscreen_tablets";
    /** Float factor; the dismiss distance grows with it. */
    public static final String EXTRA_DRAG_ELASTICITY = "extra_drag_elasticity";

    public enum Theme { LIGHT, DARK, BLACK, DAY_NIGHT }

    public enum DragElasticity {
        NORMAL(1f), LARGE(1.5f), XLARGE(2f);

        public final float factor;

        DragElasticity(float factor) {
            this.factor = factor;
        }
    }

    private final Context context;
    private Theme theme = Theme.LIGHT;
    private boolean drawUnderStatusBar;
    private int primaryColor;
    private boolean showToolbar = true;
    private boolean shouldScrollToolbar = true;
    private boolean fullscreenOnTablets;
    private DragElasticity dragElasticity = DragElasticity.NORMAL;

    public DragDismissIntentBuilder(Context context) {
        this.context = context;
    }

    public DragDismissIntentBuilder setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    public DragDismissIntentBuilder setDrawUnderStatusBar(boolean drawUnderStatusBar) {
        this.drawUnderStatusBar = drawUnderStatusBar;
        return this;
    }

    public DragDismissIntentBuilder setPrimaryColorResource(int colorResource) {
        this.primaryColor = ContextCompat.getColor(context, colorResource);
        return this;
    }

    public DragDismissIntentBuilder setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
        return this;
    }

    public DragDismissIntentBuilder setShouldScrollToolbar(boolean shouldScrollToolbar) {
        this.shouldScrollToolbar = shouldScrollToolbar;
        return this;
    }

    public DragDismissIntentBuilder setFullscreenOnTablets(boolean fullscreenOnTablets) {
        this.fullscreenOnTablets = fullscreenOnTablets;
        return this;
    }

    public DragDismissIntentBuilder setDragElasticity(DragElasticity dragElasticity) {
        this.dragElasticity = dragElasticity;
        return this;
    }

    /** Writes the options into intent and returns it. */
    public Intent build(Intent intent) {
        intent.putExtra(EXTRA_THEME, theme.name());
        intent.putExtra(EXTRA_DRAW_UNDER_STATUS_BAR, drawUnderStatusBar);
        intent.putExtra(EXTRA_PRIMARY_COLOR, primaryColor);
        intent.putExtra(EXTRA_SHOW_TOOLBAR, showToolbar);
        intent.putExtra(EXTRA_SHOULD_SCROLL_TOOLBAR, shouldScrollToolbar);
        intent.putExtra(EXTRA_FULLSCREEN_FOR_TABLETS, fullscreenOnTablets);
        intent.putExtra(EXTRA_DRAG_ELASTICITY, dragElasticity.factor);
        return intent;
    }
}
