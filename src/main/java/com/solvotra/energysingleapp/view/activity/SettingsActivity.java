/*
 * Runs the settings screen: it shows three on/off switches, a buffer-time slider from 0 to 30, a
 * language label and an about row. Each value is loaded from SharedPrefs and every change is
 * written straight back as a string, either "true"/"false" or a decimal number. onCreate binds the
 * views before switchAction attaches one shared listener to the switches. updateViews then sets
 * the switches from the stored states and calls setListeners for the slider and the two rows.
 * onResume reloads the slider position and onPause saves it; the class also declares EventBus
 * subscriber methods for player and metadata events.
 */
package com.solvotra.energysingleapp.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvotra.energysingleapp.EnergyApplication;
import com.solvotra.energysingleapp.R;
import com.solvotra.energysingleapp.data.remote.model.GlobalHomeDto;
import com.solvotra.energysingleapp.di.Component.ActivityComponent;
import com.solvotra.energysingleapp.metadatasource.MetaDataEvent;
import com.solvotra.energysingleapp.service.PlayerStateEvent;
import com.solvotra.energysingleapp.sharedPreferences.SharedPrefs;
import com.solvotra.energysingleapp.view.base.BaseActivity;
import com.solvotra.energysingleapp.viewModel.SettingActivityViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class SettingsActivity extends BaseActivity {
    /**
     * These mirror the last value the shared checked-change listener stored for data saver,
     * auto-restart and notifications. Being public and static, they outlive any one instance of
     * this activity and can be read from other classes without a preference lookup.
     */
    public static boolean switchstate,switchstateAutorestart,switchstateNotification;
    @BindView(R.id.rlLanguage)
    RelativeLayout rlLanguage;

    @BindView(R.id.swRestart_player)
    Switch swRestart_player;
    @BindView(R.id.swDatasaver)
    Switch swDatasaver;
    @BindView(R.id.progressBarPlayFooter)
    ProgressBar progressBarPlayFooter;
    EnergyApplication application;
    ActivityComponent activityComponent;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.setting_ivMenu)
    ImageView back_btn;

    @BindView(R.id.swNotification)
    Switch swNotification;
    TextView tvMore;
    @BindView(R.id.tvLangaugeName)
    TextView tvLanguageName;
    @BindView(R.id.seekBuffar)
    SeekBar seekBuffer;
    @BindView(R.id.rlAbout)
    RelativeLayout rlAbout;
    @BindView(R.id.tvAbout_version_no)
    TextView tvVersionNumber;
    @BindView(R.id.tvNotificationDesc)
    TextView tvNotificationDesc;
    @BindView(R.id.tvAbout_vintage)
    TextView tvAbout_vintage;
    @BindView(R.id.tvBuffer_time)
    TextView tvBuffertime;
    /**
     * Base website address taken from R.string.radio_website in updateViews; the about row appends
     * "/#imprint" to it before opening it.
     */
    String abouturl;
    SettingActivityViewModel settingActivityViewModel;
    GlobalHomeDto globalHomeDto;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The activity component injects this activity's dependencies before any view is bound.
        activityComponent = getActivityComponent();
        activityComponent.inject(this);
        application = (EnergyApplication) getApplication();
        // Views must be bound before switchAction, setSupportActionBar and updateViews run,
        // because each of them dereferences the bound fields.
        ButterKnife.bind(this);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The listeners are attached before updateViews calls setChecked. So when a stored state
        // differs from the layout default, the listener fires, writes the same value back to
        // SharedPrefs and, for notifications, resets the description text.
        switchAction();
        setSupportActionBar(toolbar);
              back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updateViews();

    }

    /**
     * Called from updateViews after the switch states are set, so the slider, language row and
     * about row become clickable only at that point.
     */
    private void setListeners() {

        // Each call creates a fresh listener whose bufferSeconds starts at 0 until the first
        // progress change.
        seekBuffer.setOnSeekBarChangeListener(new onseekbarListner());

        rlLanguage.setOnClickListener(new onLanguageSelector());
            rlAbout.setOnClickListener(new onAboutScreen());

    }


    @Override
    protected void onResume() {
        super.onResume();

        MetaDataEvent metaDataEvent = EventBus.getDefault().getStickyEvent(MetaDataEvent.class);
        try {
                // The stored progress is a string, and a missing or non-numeric value makes
                // parseInt throw. The catch swallows that and the slider keeps its current
                // position. SeekBar clamps the parsed value to the 0–30 range, so a stored 45
                // shows as 30. When the position actually changes, onProgressChanged refreshes the
                // seconds label and stores the value again.
                String seekbartimes = SharedPrefs.getBuffertimeprogress(getApplicationContext());
               seekBuffer.setProgress(Integer.parseInt(seekbartimes));
            Log.i("SettingActiviry","seekbartime>"+seekbartimes);

        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the final slider position as a decimal string, the same format onResume parses.
        String seekbartime = String.valueOf(seekBuffer.getProgress());

        SharedPrefs.setBufferTimeprogress(getApplicationContext(),seekbartime);



    }


    private void updateViews() {

        tvVersionNumber.setText("V. 2.1.2");

        tvAbout_vintage.setText(getString(R.string.app_name));


        // Any stored language name other than "English" (case ignored) shows the German label.
        // Only an English name is displayed as stored, so "english" appears in lower case.
        if(!SharedPrefs.getLanguageName(this).equalsIgnoreCase("English"))
        {
            tvLanguageName.setText(getString(R.string.label_german));
        }else {tvLanguageName.setText(SharedPrefs.getLanguageName(this));}
        abouturl= getString(R.string.radio_website);

        // The view model comes from this activity's ViewModel store, so the same instance survives
        // configuration changes.
        settingActivityViewModel = ViewModelProviders.of(this).get(SettingActivityViewModel.class);

        // Boolean.parseBoolean returns true only for "true", ignoring case, so a missing or
        // different stored value leaves the switch off.
        boolean autoRestartOn=Boolean.parseBoolean(SharedPrefs.getAutoRestartTogglestate(getApplicationContext()));
        swRestart_player.setChecked(autoRestartOn);


       /* switch button toggle state*/
       boolean dataSaverOn=Boolean.parseBoolean(SharedPrefs.getTogglestate(getApplicationContext()));
        swDatasaver.setChecked(dataSaverOn);


        boolean notificationOn=Boolean.parseBoolean(SharedPrefs.getNotificationTogglestate(getApplicationContext()));
        swNotification.setChecked(notificationOn);

        setListeners();
        //setting minimum progress only supports from api level 26
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            seekBuffer.setMin(0);
        }
        // The range is 0–30 with a step of 1, one unit per second as the label shows.
        seekBuffer.setMax(30);


    }

    /*Switch state*/
    public void switchAction() {
        // One listener serves all three switches and branches on the view id. Each branch sets the
        // matching static mirror and stores it in SharedPrefs as "true" or "false".
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()){
                    case R.id.swDatasaver:
                        if (swDatasaver.isChecked()){
                            switchstate=true;
                            SharedPrefs.setTogglestate(getApplicationContext(),String.valueOf(switchstate));
                        }else  {switchstate=false;
                            SharedPrefs.setTogglestate(getApplicationContext(),String.valueOf(switchstate));}
                        break;
                    case R.id.swRestart_player:
                        if (swRestart_player.isChecked()){
                            switchstateAutorestart=true;
                            SharedPrefs.setAutoRestartTogglestate(getApplicationContext(),String.valueOf(switchstateAutorestart));
                        }else  {switchstateAutorestart=false;
                            SharedPrefs.setAutoRestartTogglestate(getApplicationContext(),String.valueOf(switchstateAutorestart));}
                        break;

                   case R.id.swNotification:
                        if (swNotification.isChecked()){
                            switchstateNotification=true;
                            // The description alternates between the two push strings to match the
                            // new notification state.
                            tvNotificationDesc.setText(getString(R.string.text_push_desc));
                            SharedPrefs.setNotificationTogglestate(getApplicationContext(),String.valueOf(switchstateNotification));
                        }else  {switchstateNotification=false;
                            tvNotificationDesc.setText(getString(R.string.text_push_desc_enable));
                            SharedPrefs.setNotificationTogglestate(getApplicationContext(),String.valueOf(switchstateNotification));}
                        break;
                    default:
                        break;
                }

            }
        };
        swRestart_player.setOnCheckedChangeListener(listener);
        swDatasaver.setOnCheckedChangeListener(listener);
        swNotification.setOnCheckedChangeListener(listener);
        // Sets the initial description from the stored notification state. Only "true", case
        // ignored, selects the enabled text, which matches what the listener stores.
        if (SharedPrefs.getNotificationTogglestate(getApplicationContext()).equalsIgnoreCase("true")){
            tvNotificationDesc.setText(getString(R.string.text_push_desc));
        } else { tvNotificationDesc.setText(getString(R.string.text_push_desc_enable));
        }

    }

    @Subscribe
    public void onEvent(MetaDataEvent metaDataEvent) {
        // Metadata events are only logged here; the screen does not change.
        Timber.d("Metadata received: %s", metaDataEvent);

    }
    @Subscribe
    public void onEvent(PlayerStateEvent playerEvent) {

        updatePlayerWithState(playerEvent);
    }

    public void updatePlayerWithState(PlayerStateEvent playerEvent) {
        playerEvent.getPlayerState();
    }


    private class onLanguageSelector implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(getApplicationContext(), LanguageActivity.class));

            // Finishing removes this settings screen from the back stack, so coming back needs a
            // new instance, whose updateViews reloads the language label.
            finish();

        }
    }

    private  class  onseekbarListner implements SeekBar.OnSeekBarChangeListener {
        /**
         * Because step is 1, rounding leaves the progress unchanged. bufferSeconds keeps the
         * latest value so that onStopTrackingTouch can save it.
         */
        int step=1;
        int bufferSeconds=0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        // progress/step is integer division done before rounding. With step 1, a
                        // progress of 17 gives 17 and the label reads "17sec".
                        bufferSeconds=Math.round(progress/step)*step;
                         tvBuffertime.setText(String.valueOf(bufferSeconds)+"sec");

                        // Saves on every change, including programmatic ones such as setProgress
                        // in onResume.
                        SharedPrefs.setBufferTimeprogress(getApplicationContext(),String.valueOf(bufferSeconds));



       }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onStopTrackingTouch(SeekBar seekBar) {

            // Writes the same value once more when the drag ends.
            SharedPrefs.setBufferTimeprogress(getApplicationContext(),String.valueOf(bufferSeconds));

        }
    }

    private class onAboutScreen implements View.OnClickListener {
        @Override
        public void onClick(View v) {

             Intent browser = new Intent(Intent.ACTION_VIEW);

              try {
                  // Opens the website's imprint anchor in whichever app handles ACTION_VIEW. If no
                  // such app exists, ActivityNotFoundException is caught and only logged.
                  browser.setData(Uri.parse(abouturl+"/#imprint"));
                  startActivity(browser);


              } catch (android.content.ActivityNotFoundException e) {
                  e.printStackTrace();
                  Timber.d("NoClassfound:","Error");

              }

            }
    }
}
