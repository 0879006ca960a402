package com.solvotra.energysingleapp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvotra.energysingleapp.R;
import com.solvotra.energysingleapp.service.PlayerStateEvent;
import com.solvotra.energysingleapp.sharedPreferences.SharedPrefs;
import com.solvotra.energysingleapp.view.adapter.LanguageAdapter;
import com.solvotra.energysingleapp.view.base.BaseActivity;
import com.solvotra.energysingleapp.viewModel.LanguageViewModel;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Language list, reached from SettingsActivity, which finishes itself on the way here. Back just
 * closes this screen. Choosing a language saves and applies it, then reopens SettingsActivity so
 * it is rebuilt with the new strings and shows the new language name.
 */
public class LanguageActivity extends BaseActivity {

    ImageView ivBack;
    RecyclerView rvLanguage;
    LanguageViewModel languageViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ivBack = findViewById(R.id.ivBack);
        rvLanguage = findViewById(R.id.rvLanguage);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        languageViewModel = ViewModelProviders.of(this).get(LanguageViewModel.class);
        // The adapter casts its activity to LanguageActivity and calls setLanguage or finish.
        LanguageAdapter languageAdapter = new LanguageAdapter(this);
        languageAdapter.setArrayList(languageViewModel.getLanguageList());
        rvLanguage.setLayoutManager(new LinearLayoutManager(this));
        rvLanguage.setAdapter(languageAdapter);
    }

    /**
     * Called by LanguageAdapter only for a language other than the saved one; the adapter does not
     * finish this screen in that case, so this method does.
     */
    public void setLanguage(String languageEnglish) {
        SharedPrefs.setLanguageName(this, languageEnglish);
        applyLanguage(this, languageEnglish);

        startActivity(new Intent(this, SettingsActivity.class));
        finish();
    }

    /**
     * Sets the default locale and the locale of this context's and the application's resources:
     * "German" (ignoring case) gives de, anything else en. Screens already created keep the text
     * they inflated; screens created afterwards use the new locale.
     */
    @SuppressWarnings("deprecation")
    public static void applyLanguage(Context context, String languageEnglish) {
        Locale locale = "German".equalsIgnoreCase(languageEnglish) ? Locale.GERMAN : Locale.ENGLISH;
        Locale.setDefault(locale);
        updateLocale(context.getResources(), locale);
        updateLocale(context.getApplicationContext().getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void updateLocale(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * BaseActivity registers every screen with EventBus in onStart, which throws for a class
     * without a @Subscribe method. This screen only logs the player state.
     */
    @Subscribe
    public void onEvent(PlayerStateEvent playerEvent) {
        Timber.d("PLAYER STATE IN LANGUAGE:" + playerEvent.getPlayerState());
    }
}
