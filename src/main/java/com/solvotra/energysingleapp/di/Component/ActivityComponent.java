/*
 * Declares the activity-level Dagger graph with one inject method per activity. Each method fills
 * that activity's @Inject members from bindings that ApplicationComponent exposes. Activities are
 * passed in because the system, not Dagger, creates them.
 */
package com.solvotra.energysingleapp.di.Component;

import com.solvotra.energysingleapp.di.PerActivity;
import com.solvotra.energysingleapp.view.activity.ArtistDetailActivity;
import com.solvotra.energysingleapp.view.activity.FeedBackActivity;
import com.solvotra.energysingleapp.view.activity.GlobalHomeActivity;
import com.solvotra.energysingleapp.view.activity.PlayerActivity;
import com.solvotra.energysingleapp.view.activity.SettingsActivity;
import com.solvotra.energysingleapp.view.activity.SingleChannelActivity;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class)
public interface ActivityComponent {

    void inject(SettingsActivity settingsActivity);

    void inject(ArtistDetailActivity artistDetailActivity);

    void inject(FeedBackActivity feedBackActivity);

    void inject(GlobalHomeActivity globalHomeActivity);

    void inject(PlayerActivity playerActivity);

    void inject(SingleChannelActivity singleChannelActivity);
}
