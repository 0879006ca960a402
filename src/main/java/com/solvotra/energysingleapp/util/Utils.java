/*
 * Parses stream metadata strings with regular expressions to get the song id, artist, title, image
 * URL, duration, playout id and start time. It then turns the start time into elapsed seconds and
 * into a percentage of the duration. Each extractor returns a fallback (an empty string, 0 or -1)
 * when its pattern is not found. Elapsed time goes through getDifference, which shares the static
 * differenceOffset across all calls. The class also holds small helpers for number formatting and
 * Glide image loading.
 */
package com.solvotra.energysingleapp.util;

import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class Utils {

    /**
     * Set to half the first negative difference that getDifference sees, then added as a positive
     * amount to every later difference; no code here clears it.
     */
    static long differenceOffset;

    /*Use Regular expression to get id form metadata string*/
    public static String getSongIdFromMetaData(String metaData) {
        // Lazily captures the text between songs/ and the first underscore after it, so
        // .../songs/123_abc gives 123.
        String patternString = "songs\\/(.*?)[_]";
        String songId = "";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(metaData);
        if (matcher.find()) {
            songId = matcher.group(1);
        }
        return songId;
    }


    /*Use Regular expression to get artist name form metadata string*/
    public static String getArtistNameFromMetaData(String metaData) {
        // The artist is everything after StreamTitle=' up to the dash separator; the title below
        // is what follows that dash and a space, up to ';.
        String patternString = "StreamTitle='(.*?)˗";
        String selectedArt = "";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(metaData);
        if (matcher.find()) {
            selectedArt = matcher.group(1);
        }
        return selectedArt;
    }


    /*Use Regular expression to get song name form metadata string*/
    public static String getSongNameFromMetaData(String metaData) {
        String patternString = "˗ (.*?)';";
        String selectedName = "";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(metaData);
        if (matcher.find()) {
            selectedName = matcher.group(1);
        }
        return selectedName;
    }

    /*Use Regular expression to get song img form metadata string*/
    public static String getSongImageFromMetaData(String metaData) {
        String patternString = "StreamUrl='(.*?)[?]";
        String selectedImg = "";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(metaData);
        if (matcher.find()) {
            selectedImg = matcher.group(1);
        }
        return selectedImg;
    }

    /*Use Regular expression to get song img form metadata string, resized to 500x500*/
    public static String getSongImage500x500lFromMetaData(String metaData) {
        String selectedImg = Utils.getSongImageFromMetaData(metaData);
        // Passes the extracted URL to UrlUtils.addImageResizePath with 500 and 40; the small
        // variant below passes 200 instead.
        selectedImg = UrlUtils.addImageResizePath(selectedImg, 500, 40);
        return selectedImg;
    }


    /*Use Regular expression to get song img form metadata string making the image compress*/
    public static String getSongImageSmallFromMetaData(String metaData) {
        String selectedImg = Utils.getSongImageFromMetaData(metaData);
        selectedImg = UrlUtils.addImageResizePath(selectedImg, 200, 40);
        return selectedImg;
    }

    public static int getDuration(String metaData) {
        String patternString = "duration=(.*?)[&]";
        int selectedDuration = 0;
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(metaData);
        if (matcher.find()) {
            // Integer.parseInt throws NumberFormatException if the captured text is not a whole
            // number, while a missing duration field gives 0.
            selectedDuration = Integer.parseInt(matcher.group(1));
        }
        return selectedDuration;
    }

    public static int getPlayoutId(String metaData) {
        String patternString = "plId=(.*?)[&]";
        int selectedPLId = -1;
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(metaData);
        if (matcher.find()) {
            selectedPLId = Integer.parseInt(matcher.group(1));
        }
        return selectedPLId;
    }

    public static double getProgress(String streamTitle) {
        // Divides elapsed seconds by the duration and multiplies by 100, so 90 s into a 180 s song
        // gives 50.0; a duration of 0 makes the double division give infinity or NaN instead of
        // throwing.
        return (getSecondsElapsed(streamTitle) / (double) getDuration(streamTitle)) * 100;
    }


    /*Use Regular expression to get start time form metadata string*/
    public static long getSecondsElapsed(String metaData) {
        if (metaData == null)
            return 0;
        String patternString = "startedAt=(.*?)[&]";
        String dateCreated = "";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(metaData);
        if (matcher.find()) {
            dateCreated = matcher.group(1);

        }
        // Expects a numeric zone offset after the seconds, as Z in the pattern requires; a missing
        // startedAt leaves an empty string, which fails to parse, so the method returns 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = format.parse(dateCreated);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return 0;
        }
        return Utils.getDifference(date.getTime(), Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().getTime());

    }


    public static long getDifference(long startTime, long endTime) {
        // Gives whole seconds, with the fraction dropped toward zero, so 1999 ms gives 1.
        long diff = (endTime - startTime) / 1000;

        // If the first call sees the start 10 s in the future, diff is -10 and the offset becomes
        // -5, so it returns -5; a later diff of 20 then returns 25.
        if (diff < 0 && Utils.differenceOffset == 0)
            Utils.differenceOffset = diff / 2;

        return diff + Math.abs(Utils.differenceOffset);
    }

    public static String getFormattedDouble(double value, int digits) {
        // The result always has at least one integer digit and one to three decimals: digits 2
        // turns 3.14159 into 3.14, and digits 0 or below still gives one decimal.
        String digitsFormat = "#0.";
        if (digits <= 1) {
            digitsFormat += "0";
        } else if (digits == 2) {
            digitsFormat += "00";
        } else {
            digitsFormat += "000";
        }

        return new DecimalFormat(digitsFormat).format(value);
    }

    public static String getFirstLetterCaps(String names) {
        names = names.toLowerCase();
        // Lower-cases the whole string first, so hELLO becomes Hello; an empty string throws at
        // substring(0, 1).
        return names.substring(0, 1).toUpperCase() + names.substring(1);
    }

    /* Use glide to load image*/
    public static void loadImage(RequestManager glide, String url, ImageView imgView, int errorImg) {

        // The error drawable doubles as the loading placeholder, and the disk cache is turned off,
        // so the image is not stored on disk.
        glide.load(url)
                .placeholder(errorImg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imgView);

    }

    /* use to find elapsed time in days*/
    public static long printDifference(Date startDate, Date endDate) {

        long difference = endDate.getTime() - startDate.getTime();
        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + difference);
        // Integer division truncates, so 36 hours gives 1 day, and a start after the end gives a
        // negative count.
        long days = difference / (1000 * 60 * 60 * 24);
        Timber.d("ELAPSED DAYS" + days);
        return days;

    }


}
