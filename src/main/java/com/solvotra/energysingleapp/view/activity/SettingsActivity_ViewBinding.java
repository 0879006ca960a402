/*
 * Connects SettingsActivity's annotated view fields to the views in its layout and clears them
 * again. The constructor looks up each id under a root view and assigns the cast result to the
 * matching field. unbind drops the activity reference and sets every one of those fields to null,
 * and a binder can be unbound only once.
 */
package com.solvotra.energysingleapp.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvotra.energysingleapp.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's content view can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class, and the quoted field name appears in that error. R.id.seekBuffar feeds
    // seekBuffer and R.id.tvLangaugeName feeds tvLanguageName, so renaming an id means editing the
    // matching line here.
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.setting_ivMenu, "field 'back_btn'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressBarPlayFooter = Utils.findRequiredViewAsType(source, R.id.progressBarPlayFooter, "field 'progressBarPlayFooter'", ProgressBar.class);
    target.rlLanguage = Utils.findRequiredViewAsType(source, R.id.rlLanguage, "field 'rlLanguage'", RelativeLayout.class);
    target.tvLanguageName = Utils.findRequiredViewAsType(source, R.id.tvLangaugeName, "field 'tvLanguageName'", TextView.class);
    target.swRestart_player = Utils.findRequiredViewAsType(source, R.id.swRestart_player, "field 'swRestart_player'", Switch.class);
    target.swDatasaver = Utils.findRequiredViewAsType(source, R.id.swDatasaver, "field 'swDatasaver'", Switch.class);
    target.swNotification = Utils.findRequiredViewAsType(source, R.id.swNotification, "field 'swNotification'", Switch.class);
    target.seekBuffer = Utils.findRequiredViewAsType(source, R.id.seekBuffar, "field 'seekBuffer'", SeekBar.class);
    target.rlAbout = Utils.findRequiredViewAsType(source, R.id.rlAbout, "field 'rlAbout'", RelativeLayout.class);
    target.tvVersionNumber = Utils.findRequiredViewAsType(source, R.id.tvAbout_version_no, "field 'tvVersionNumber'", TextView.class);
    target.tvNotificationDesc = Utils.findRequiredViewAsType(source, R.id.tvNotificationDesc, "field 'tvNotificationDesc'", TextView.class);
    target.tvAbout_vintage = Utils.findRequiredViewAsType(source, R.id.tvAbout_vintage, "field 'tvAbout_vintage'", TextView.class);
    target.tvBuffertime = Utils.findRequiredViewAsType(source, R.id.tvBuffer_time, "field 'tvBuffertime'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind call throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, activity code that touches these fields sees null instead of a view.
    target.back_btn = null;
    target.toolbar = null;
    target.progressBarPlayFooter = null;
    target.rlLanguage = null;
    target.tvLanguageName = null;
    target.swRestart_player = null;
    target.swDatasaver = null;
    target.swNotification = null;
    target.seekBuffer = null;
    target.rlAbout = null;
    target.tvVersionNumber = null;
    target.tvNotificationDesc = null;
    target.tvAbout_vintage = null;
    target.tvBuffertime = null;
  }
}
