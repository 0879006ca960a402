/*
 * Stores and reads the app's settings as strings in one private SharedPreferences file, with a
 * setter and a getter for each key: channel id, channel name, language, three toggles and a
 * seek-bar time. Each setter writes through an editor, and each getter returns the stored string
 * or a fixed default, so nothing has to be written before the first read. Booleans and numbers are
 * kept in their text form, so callers convert them on both the write and the read side.
 */
package com.solvotra.energysingleapp.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    /**
     * Name of the single preferences file that every method here opens; changing it would make all
     * saved settings read back as their defaults.
     */
    private static final String APP_PREFS = "APP_PREFS";
    public static final String PREF_CHANNEL_ID = "PREF_CHANNEL_ID";
    public static final String PREF_CHANNEL_NAME = "PREF_CHANNEL_NAME";
    public static final String PREF_LANGUAGE_NAME = "PREF_LANGUAGE_NAME";
    /**
     * The stored key is the upper-case string, not the field name; setTogglestate and
     * getTogglestate both use this constant, so they stay in step.
     */
    public static final String PREF_Toggle_state = "PREF_TOGGLE_STATE";
    public static final String PREF_Toggle_Autorestatstate = "PREF_Toggle_Autorestatstate";
    public static final String PREF_Toggle_Notificationstate = "PREF_Toggle_Notificationstate";
    public static final String PREF_SekkBarTime = "PREF_SekkBarTime";


    public static void setChannel( Context mContext, String value) {
        final SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_CHANNEL_ID, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getChannel call made right after this already sees the new value.
        editor.apply();
    }

    public static String getChannel( Context context) {
        // Returns the literal default string when no channel id has been saved yet.
        return context.getApplicationContext().getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE).getString(PREF_CHANNEL_ID, "delmar");
    }

    public static void setChannelName( Context mContext, String value) {
        final SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_CHANNEL_NAME, value);
        editor.apply();
        // commit on the same editor then writes synchronously on the calling thread, and its
        // boolean result is not checked.
        editor.commit();
    }

    public static String getChannelName( Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE).getString(PREF_CHANNEL_NAME, "delmar");
    }

    public static void setLanguageName( Context mContext, String value) {
        final SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_LANGUAGE_NAME, value);
        editor.apply();
        editor.commit();
    }

    public static String getLanguageName( Context context) {
        // Returns an empty string until setLanguageName has stored a value.
        return context.getApplicationContext().getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE).getString(PREF_LANGUAGE_NAME, "");
    }


    public static void setTogglestate( Context mContext, String value) {
        final SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_Toggle_state, value);
        editor.apply();
        editor.commit();
    }

    public static String getTogglestate( Context context) {
        // Defaults to the text true, so the toggle reads as on until a value is saved; callers
        // must store the same text form, as String.valueOf does.
        return context.getApplicationContext().getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE).getString(PREF_Toggle_state, String.valueOf(true));
    }


    public static void setAutoRestartTogglestate( Context mContext, String value) {
        final SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_Toggle_Autorestatstate, value);
        editor.apply();
        editor.commit();

    }

    public static String getAutoRestartTogglestate( Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE).getString(PREF_Toggle_Autorestatstate, String.valueOf(true));
    }

    public static void setNotificationTogglestate( Context mContext, String value) {
        final SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_Toggle_Notificationstate, value);
        editor.apply();
        editor.commit();
    }

    public static String getNotificationTogglestate( Context context) {
        // Unlike the two toggles above, this one defaults to the text false.
        return context.getApplicationContext().getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE).getString(PREF_Toggle_Notificationstate, String.valueOf(false));
    }


    public static void setBufferTimeprogress( Context context, String bufferTimeprogress) {
        final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SekkBarTime, bufferTimeprogress);
        // Only apply is used here, so the disk write happens asynchronously.
        editor.apply();
    }

    public static String getBuffertimeprogress( Context context) {
        // Defaults to the text 0; the stored value is whatever string the setter was given, so
        // callers parse it themselves.
        return context.getApplicationContext().getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE).getString(PREF_SekkBarTime, "0");
    }
}
