/*
 * Wires ActivityComponent by hand. The Builder takes the application component, and initialize
 * wraps that component's wemfTagger() method in a Provider. The inject methods for
 * GlobalHomeActivity, PlayerActivity and SingleChannelActivity pass that provider to each
 * activity's members injector, which sets the field. Scoping and caching are left to the
 * application component. Each get() simply asks it again.
 */
package com.solvotra.energysingleapp.di.Component;

import com.solvotra.energysingleapp.util.analytics.WemfTagger;
import com.solvotra.energysingleapp.view.activity.ArtistDetailActivity;
import com.solvotra.energysingleapp.view.activity.FeedBackActivity;
import com.solvotra.energysingleapp.view.activity.GlobalHomeActivity;
import com.solvotra.energysingleapp.view.activity.GlobalHomeActivity_MembersInjector;
import com.solvotra.energysingleapp.view.activity.PlayerActivity;
import com.solvotra.energysingleapp.view.activity.PlayerActivity_MembersInjector;
import com.solvotra.energysingleapp.view.activity.SettingsActivity;
import com.solvotra.energysingleapp.view.activity.SingleChannelActivity;
import com.solvotra.energysingleapp.view.activity.SingleChannelActivity_MembersInjector;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger component. WemfTagger comes from the application component, so every activity shares
 * its singleton. Activities without @Inject members get a no-op inject.
 */
public final class DaggerActivityComponent implements ActivityComponent {
    /**
     * Set once in initialize; never null after construction.
     */
    private Provider<WemfTagger> wemfTaggerProvider;

    private DaggerActivityComponent(ApplicationComponent applicationComponentParam) {
        initialize(applicationComponentParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationComponent applicationComponentParam) {
        // The wrapper caches nothing; it calls wemfTagger() on every get, and the parent's
        // DoubleCheck makes that return one instance.
        this.wemfTaggerProvider =
                new com_solvotra_energysingleapp_di_Component_ApplicationComponent_wemfTagger(applicationComponentParam);
    }

    @Override
    public void inject(SettingsActivity settingsActivity) {
    }

    @Override
    public void inject(ArtistDetailActivity artistDetailActivity) {
    }

    @Override
    public void inject(FeedBackActivity feedBackActivity) {
    }

    @Override
    public void inject(GlobalHomeActivity globalHomeActivity) {
        // The helper returns the instance, but the result is not needed here.
        injectGlobalHomeActivity(globalHomeActivity);
    }

    @Override
    public void inject(PlayerActivity playerActivity) {
        injectPlayerActivity(playerActivity);
    }

    @Override
    public void inject(SingleChannelActivity singleChannelActivity) {
        injectSingleChannelActivity(singleChannelActivity);
    }

    private GlobalHomeActivity injectGlobalHomeActivity(GlobalHomeActivity instance) {
        // The activity's field stays null until this runs, so the activity must call inject before
        // using the tagger.
        GlobalHomeActivity_MembersInjector.injectWemfTagger(instance, wemfTaggerProvider);
        return instance;
    }

    private PlayerActivity injectPlayerActivity(PlayerActivity instance) {
        PlayerActivity_MembersInjector.injectWemfTagger(instance, wemfTaggerProvider);
        return instance;
    }

    private SingleChannelActivity injectSingleChannelActivity(SingleChannelActivity instance) {
        SingleChannelActivity_MembersInjector.injectWemfTagger(instance, wemfTaggerProvider);
        return instance;
    }

    public static final class Builder {
        private ApplicationComponent applicationComponent;

        private Builder() {
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            // A null argument fails here with NullPointerException rather than later in build.
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        public ActivityComponent build() {
            // Throws IllegalStateException if applicationComponent(...) was never called.
            Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
            return new DaggerActivityComponent(applicationComponent);
        }
    }

    /**
     * Adapts a component provision method to Provider so the members injectors can take it.
     */
    private static class com_solvotra_energysingleapp_di_Component_ApplicationComponent_wemfTagger
            implements Provider<WemfTagger> {
        private final ApplicationComponent applicationComponent;

        com_solvotra_energysingleapp_di_Component_ApplicationComponent_wemfTagger(
                ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public WemfTagger get() {
            // A null from the parent becomes a NullPointerException with this message, because the
            // binding is not marked @Nullable.
            return Preconditions.checkNotNull(applicationComponent.wemfTagger(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }
}
