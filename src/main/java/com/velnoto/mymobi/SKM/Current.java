/*
 * Gathers app-wide constants: state and request codes, delays in milliseconds, the permissions the
 * app asks for, service addresses, language and software ids, and the HTML terms text shown to
 * users. Base reads ROOT_FILE_DIRECTORY for its activation file. IsInAppMode and RETRY_INTERVAL
 * are not final, so other code can change them at run time.
 */
package com.velnoto.mymobi.SKM;

import android.Manifest;
import android.os.Environment;

public class Current {
    /**
     * Three distinct state codes, 0 to 2.
     */
    public static final int NO_CRBT_RUNNING = 0;
    public static final int ANOTHER_CRBT_RUNNING = 1;
    public static final int CRBT_RUNNING = 2;
    public static final int START_CRBT_RC = 3;
    /**
     * Resolved once when the class loads; the leading dot hides the folder from most file
     * listings.
     */
    public static final String ROOT_FILE_DIRECTORY = Environment.getExternalStorageDirectory() + "/.MyMobi";
    public final static String App_Name = "MyMobi";
    /**
     * 1000 × 60 × 5 = 300000 ms, five minutes; START_CRBT_DELAY reuses it.
     */
    public static final long CRBT_DELAY = 1000 * 60 * 5;
    public static final long START_CRBT_DELAY = CRBT_DELAY;
    public static final int UPDATE_ALL_RC = 1;
    public static final int UPDATE_JUST_FAILED_REQUESTS_RC = 2;
    public static final int MAX_RETRY_TIME = 10;
    /**
     * The storage permissions are needed to create the folder and activation file under external
     * storage.
     */
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE};
    /**
     * 3,600,000 ms, one hour.
     */
    public static final int RETRY_INSTALL_APP = 60 * 60 * 1000;
    public final static String Rand = "<RAND_SECRET>";
    public static final int DOWNLOAD_NEXT_FILE_INTERVAL = 1000;
    public static final Boolean ShowToast = false;
    public static Boolean IsInAppMode = true;
    public static final Boolean IsInAppModeCanChange = true;
    /**
     * 1,200,000 ms, twenty minutes.
     */
    public static final long SHOW_NOTIFICATION_INTERVAL = 1000 * 60 * 20;
    public final static int English = 2;
    public final static int Arabic = 3;
    public final static int SoftwareID = 3;
    public final static String BASE_URL = "https://www.club-service.example/service.svc/";
    /**
     * 120,000 ms, two minutes.
     */
    public final static int SEND_PROFILE_INTERVAL = 1000 * 60 * 2;
    /**
     * Computed in int arithmetic; 14,400,000 ms (four hours) fits an int, so no overflow occurs
     * before widening to long.
     */
    public final static long TRY_FAILED_REQUESTS_INTERVAL = 1000 * 60 * 60 * 4;
    public final static String SITE_URL_DASHBOARD = "https://www.club-service.example/en/dashboard";
    public final static String SITE_URL = "https://www.club-service.example/";
    public final static String Terms_html = "<div style=\\\"text-align:justify; direction:ltr;padding:10px; line-height:20pt;\\\">\n" +
            "    <strong>Privacy terms:</strong>\n" +
            "    <br />\n" +
            "\t<br />\n" +
            "    Tonehall is a virtual club that publishes daily audio/visual content while the members are making outgoing calls.\n" +
            "The content is mostly selected based on the members’ favorites and in the categories like lifestyle, sport, hobbies, tourism, health and nutrition, etc.\n" +
            "According to computer crime laws, Tonehall is committed to protecting users' information. Users of the system also have the ability to erase the personal information that they have provided to the system while registering.\n" +
            "Registration to this club is free at all time and level.\n" +
            "In order to sign in the club, the applicants need to fill in their profile and submit.\n" +
            "The members of the club accept that in every outgoing call, they hear a 10 second audio clip before the connection is made to the network operator. By ending the call, they will find a full page pop up including an image and a video bar to watch the video clips.\n" +
            "\n" +
            "\n" +
            "\n" +
            "    <br />\n" +
            "\t<br />\n" +
            "    </div>";
    /**
     * 600,000 ms, ten minutes; not final, so callers may change it.
     */
    public static int RETRY_INTERVAL = 1000 * 60 * 10;
}
