/*
 * Keeps the user's activation flag, ad interval and software id in the "User" shared preferences,
 * and mirrors the activation flag as one byte in a file under the root directory. The constructor
 * must run before any static getter or setter, because it fills the static prefs and editor they
 * all use; calling one first throws a NullPointerException. The class also holds one static
 * MediaPlayer for playing an audio file on the voice-call stream, schedules alarms by API level,
 * parses service JSON with Gson and formats the clock time.
 */
package com.velnoto.mymobi.SKM;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Base {
    Context mContext;
    /**
     * Static and shared by all instances, so each new Base replaces them with its own context's
     * preferences.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    /**
     * Only one player exists at a time; playSong releases the earlier one before making a new one.
     */
    private static MediaPlayer mediaPlayer;

    public Base(Context context) {
        mContext = context;
        Base.initDirectories();
        Base.initActivationFile();
        prefs = mContext.getSharedPreferences("User", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    private static void initDirectories() {
        File dir = new File(Current.ROOT_FILE_DIRECTORY);
        // mkdir creates only the last directory and its result is ignored, so a failure shows up
        // later when the activation file is written.
        if (!dir.exists())
            //noinspection ResultOfMethodCallIgnored
            dir.mkdir();
    }

    /**
     * Leaves an empty file when none exists; reading an empty file hits end of file, so
     * isUserDeactivatedBefore returns false for it.
     */
    private static void initActivationFile() {
        File activation = new File(Current.ROOT_FILE_DIRECTORY + "/activation.txt");
        if (!activation.exists()) {
            try {
                //noinspection ResultOfMethodCallIgnored
                activation.createNewFile();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the flag as a single byte, 1 for true and 0 for false, replacing the earlier content.
     */
    private static void writeActivationStatusOnFile(boolean status) {
        Base.initActivationFile();
        FileOutputStream fos;
        DataOutputStream dos;
        File activation = new File(Current.ROOT_FILE_DIRECTORY + "/activation.txt");

        try {
            // Opening without append truncates the file, so only the boolean written below
            // remains.
            fos = new FileOutputStream(activation);
            dos = new DataOutputStream(fos);
            fos.write("".getBytes());
            dos.writeBoolean(status);

            fos.close();
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the file exists and holds a false byte, i.e. the last setUserActive call
     * passed false. A missing, empty or unreadable file gives false; after setUserActive(true) the
     * byte is 1, readBoolean gives true and the method returns false.
     */
    public static boolean isUserDeactivatedBefore() {
        File activation = new File(Current.ROOT_FILE_DIRECTORY + "/activation.txt");
        if (activation.exists()) {
            boolean rs;
            FileInputStream fis = null;
            DataInputStream dis;

            try {
                fis = new FileInputStream(activation);
                dis = new DataInputStream(fis);
                rs = dis.readBoolean();

                fis.close();
                dis.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (fis != null)
                        fis.close(); // also when an empty file ends the read early
                } catch (IOException ignored) {
                }
            }

            return !rs;
        } else
            return false;
    }

    /**
     * Preferences and file hold the same flag, but isUserActive reads only the preferences; the
     * file is what isUserDeactivatedBefore reads.
     */
    public static void setUserActive(boolean isActive) {
        editor.putBoolean("IsActive", isActive);
        editor.apply();
        Base.writeActivationStatusOnFile(isActive);
    }

    public static boolean isUserActive() {
        return prefs.getBoolean("IsActive", false);
    }

    public static void setPlayAdInterval(int val) {
        editor.putInt("PlayAdInterval", val);
        editor.apply();
    }

    public static int getPlayAdInterval() {
        // 30 when never set.
        return prefs.getInt("PlayAdInterval", 30);
    }

    public static int getSoftwareId() {
        return prefs.getInt("SoftwareId", 0);
    }

    public static void setSoftwareId(int softwareId) {
        editor.putInt("SoftwareId", softwareId);
        editor.apply();
    }

    public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        // Any non-null number is accepted unless it starts with '*'
        try {
            if (phoneNumber == null)
                return false;

            // "*100#" gives false, while "+1" or an empty string gives true.
            if (!phoneNumber.startsWith("+") && phoneNumber.startsWith("*")) {
                isValid = false;
            } else {
                isValid = true;
            }
        } catch (Exception ex) {
        }

        return isValid;
    }

    /**
     * prepare is synchronous, so the path must be readable at once; any error is only printed,
     * leaving a new player that never started.
     */
    public static void playSong(String path) {
        try {
            if (mediaPlayer != null)
                mediaPlayer.release(); // the previous ad's player
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.setVolume(0.8f, 0.8f);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When no player was made yet, the NullPointerException is caught and only printed.
     */
    public static void stopSong() {
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wake-up alarm at wall-clock time trigger: on API 23 and up it may fire in idle mode, on
     * 21–22 it is exact, and older versions use set.
     */
    public static void setAlarm(AlarmManager alarm, long trigger, PendingIntent operation) {
        if (Build.VERSION.SDK_INT >= 23) {
            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, trigger, operation);
        } else if (Build.VERSION.SDK_INT >= 21) {
            alarm.setExact(AlarmManager.RTC_WAKEUP, trigger, operation);
        } else {
            alarm.set(AlarmManager.RTC_WAKEUP, trigger, operation);
        }
    }

    /** The service's answer as type, or null when the body is empty or no JSON, such as an error page. */
    public static <T> T fromJson(String response, Class<T> type) {
        try {
            return new Gson().fromJson(response, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    // Current "HH:mm" time in GMT+04:30, shifted one hour forward during daylight time
    public static String getTimeHourMinute() {
        Date time = new Date(System.currentTimeMillis());
        TimeZone tz = TimeZone.getTimeZone("GMT+04:30");

        if (tz.inDaylightTime(time))
            time.setTime(time.getTime() + 3600000);

        Calendar stime = Calendar.getInstance(tz);
        stime.setTime(time);

        String hour, min;

        // Pads both parts to two digits, so 7 hours and 5 minutes give "07:05".
        if (stime.get(Calendar.HOUR_OF_DAY) < 10)
            hour = "0" + stime.get(Calendar.HOUR_OF_DAY);
        else
            hour = stime.get(Calendar.HOUR_OF_DAY) + "";

        if (stime.get(Calendar.MINUTE) < 10)
            min = "0" + stime.get(Calendar.MINUTE);
        else
            min = stime.get(Calendar.MINUTE) + "";

        return hour + ":" + min;
    }
}
