/*
 * Runs the shared startup and helper logic for the app's activities. On creation it asks to be
 * exempted from battery optimization, colours the status bar, and prepares a shared AlertDialog
 * builder and a non-cancelable terms dialog. Startup is gated on permissions. Once the runtime
 * permissions and, from API 23, the overlay permission are held, a first run registers the install
 * with InstallApp and stores the returned ID. It then fetches GetSettings, saves the settings
 * through DataBase and Base, and opens SplashTreasureActivity. A failure at either network step
 * shows one Retry dialog, guarded by IsDoilogOpen.
 */
package com.velnoto.mymobi.app;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velnoto.mymobi.Activity.SplashTreasureActivity;
import com.velnoto.mymobi.BrodcastReciver.AlarmRecieverUpdateAll;
import com.velnoto.mymobi.Model.ResultTo;
import com.velnoto.mymobi.Model.SettingTo;
import com.velnoto.mymobi.R;
import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.SKM.Treasure;
import com.velnoto.mymobi.Services.VolleyClass;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Subclasses must implement initView, init and addListener. This class never calls those hooks, so
 * each subclass decides when they run.
 */
public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Request code passed to requestPermissions by grantPermissions for the whole
     * Current.PERMISSIONS array.
     */
    public static final int ALL_PERMISSIONS_RC = 1;
    /**
     * Request code for the overlay settings screen. onActivityResult forwards this code to
     * onRequestPermissionsResult with empty arrays, so subclasses handle both grants in one
     * callback.
     */
    public static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5;
    /**
     * Shared by every ShowDialog call. Parameters set on it persist, so each Retry flow sets its
     * positive button on this builder before calling ShowDialog.
     */
    public AlertDialog.Builder builder;
    /**
     * Set true when ShowDialog or ShowCustomDialog shows a dialog. While it is true, neither
     * method shows another. In this class only the Retry click handlers reset it to false.
     */
    public Boolean IsDoilogOpen = false;
    public Boolean ShownCustomDialog = false;
    /**
     * Filled by setRealDeviceSizeInPixels. Both stay 0.0 until that method runs.
     */
    public double mWidthPixels;
    public double mHeightPixels;
    /**
     * Built once in onCreate from the privacy_terms_condition layout. The accept and decline
     * buttons are public so subclasses can attach their own listeners.
     */
    public Dialog dialog;
    public Button btnAccept, btnDecline;
    private TextView txtTermsCondition;
    /**
     * Created lazily by showProgressDialog and reused for the life of the activity.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only above API 23 (strictly greater than M). The settings prompt opens again on
        // every creation of any subclass until the app is exempted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(getPackageName());
            if (!isIgnoringBatteryOptimizations) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.Black));
        }

        // Everything created from here to the end of onCreate must exist before ShowDialog or
        // ShowCustomDialog is called. Otherwise those methods would dereference null.
        builder = new AlertDialog.Builder(this);

        dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.privacy_terms_condition);
        // Non-cancelable, so back or outside taps do not close the terms dialog. Only code
        // attached to btnAccept or btnDecline can dismiss it.
        dialog.setCancelable(false);
        txtTermsCondition = dialog.findViewById(R.id.txtTermsCondition);
        btnAccept = dialog.findViewById(R.id.btnAccept);
        btnDecline = dialog.findViewById(R.id.btnDecline);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // The overlay screen answers here; the activities handle its request code with the permissions.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE)
            onRequestPermissionsResult(requestCode, new String[0], new int[0]);
    }

    /**
     * When every permission is held, a first launch (key "First" in "FirstTimeApp", default true)
     * goes through StartApp. A later launch only constructs Treasure. Otherwise grantPermissions
     * asks for one missing group, and nothing here runs again afterwards. The grant result arrives
     * in onRequestPermissionsResult.
     */
    public void checkPermissionsWithoutActivation() {
        if (isAllPermissionsGranted()) {

            SharedPreferences preferences = getSharedPreferences("FirstTimeApp", Context.MODE_PRIVATE);
            if (preferences.getBoolean("First", true)) {
                StartApp(); // this call have all what we need for first time in app
            } else {
                new Treasure(this);
            }
        } else {
            grantPermissions();

        }
    }

    /**
     * The InstallApp request with this device's data; Service.AppInstallation sends it too.
     */
    public static String installAppUrl(Context context) {

        String urlInstall;

        // The application context is used for WifiManager.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String PakageName = context.getPackageName();
        String IPAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String Serial = null;
        String OSVersion = String.valueOf(Build.VERSION.SDK_INT);
        String Brand = Build.MANUFACTURER;
        String ModelName = Build.MODEL;
        String IMEI = null;
        String OperatorName = null;

        // Up to API 25, Build.SERIAL is read without any permission check. From API 26
        // Build.getSerial needs READ_PHONE_STATE, and without it Serial becomes an empty string.
        if (android.os.Build.VERSION.SDK_INT <= 25) {
            Serial = Build.SERIAL;

        } else {
            // newer version
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                Serial = Build.getSerial();
            } else {
                Serial = "";
            }
        }


        //IMEI
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            // When getDeviceId returns null, the Settings.Secure ANDROID_ID is sent in the IMEI
            // field instead.
            if (tm.getDeviceId() != null) {
                IMEI = tm.getDeviceId();
            } else {

                IMEI = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } else {
            IMEI = "";
        }

        OperatorName = tm.getSimOperatorName();

        // URLEncoder.encode throws NullPointerException on a null value, so every field must be
        // non-null here. The "" fallbacks keep Serial and IMEI non-null when the permission is
        // missing. InvitedByInstallID is always sent as 0.
        try {
            urlInstall = "https://api.service-host.example/service.svc/InstallApp"
                    + "?Rand=" + URLEncoder.encode("RAND_KEY_PLACEHOLDER", "UTF-8")
                    + "&PakageName=" + URLEncoder.encode(PakageName, "UTF-8")
                    + "&IPAddress=" + URLEncoder.encode(IPAddress, "UTF-8")
                    + "&Serial=" + URLEncoder.encode(Serial, "UTF-8")
                    + "&OSVersion=" + URLEncoder.encode(OSVersion, "UTF-8")
                    + "&Brand=" + URLEncoder.encode(Brand, "UTF-8")
                    + "&ModelName=" + URLEncoder.encode(ModelName, "UTF-8")
                    + "&IMEI=" + URLEncoder.encode(IMEI, "UTF-8")
                    + "&OperatorName=" + URLEncoder.encode(OperatorName, "UTF-8")
                    + "&InvitedByInstallID=" + 0;

        } catch (UnsupportedEncodingException e) {
            // UTF-8 must be supported on every Java platform, so this branch is not expected to
            // run. If it does, it builds the same query without percent-encoding.
            e.printStackTrace();

            urlInstall = "https://api.service-host.example/service.svc/InstallApp" +
                    "?Rand=" + "RAND_KEY_PLACEHOLDER" +
                    "&PakageName=" + PakageName +
                    "&IPAddress=" + IPAddress +
                    "&Serial=" + Serial +
                    "&OSVersion=" + OSVersion +
                    "&Brand=" + Brand +
                    "&ModelName=" + ModelName +
                    "&IMEI=" + IMEI +
                    "&OperatorName=" + OperatorName +
                    "&InvitedByInstallID=" + 0;

        }
        return urlInstall;
    }

    /**
     * Starts the first-run chain. It shows the progress dialog and sends InstallApp through the
     * Volley queue. Volley delivers the response on the main thread, where a positive result leads
     * to GettingAppReady and anything else leads to a Retry dialog that calls StartApp again.
     */
    private void StartApp() {

        showProgressDialog("Loading ...");
        CanshowToast("in AppInstallation");

        String urlInstall = installAppUrl(this);

        // the query holds the service key and device identifiers, so only the endpoint is printed
        System.out.println(" URL InstallApp = " + urlInstall.substring(0, urlInstall.indexOf('?')));


        StringRequest installapp = new StringRequest(Request.Method.GET, urlInstall,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // A null parse result is treated as a connection problem. Only ErrCode > 0
                        // counts as success. For example, ErrCode 1523 is stored as InstallationID
                        // 1523, while 0 or -1 shows the server's ErrMessage with Retry.
                        ResultTo resultTo = Base.fromJson(response, ResultTo.class);

                        if (resultTo != null && resultTo.getErrCode() > 0) {

                            CanshowToast("InstallApp Suuccsecful");

                            // Store InstallationID value in SharedPreferences.
                            SharedPreferences.Editor preferencesEditor = getSharedPreferences("App", Context.MODE_PRIVATE).edit();
                            preferencesEditor.putInt("InstallationID", resultTo.getErrCode());// now Error code have the installation id
                            // commit writes synchronously, so the ID is stored before
                            // GettingAppReady reads it back from the same "App" file.
                            preferencesEditor.commit();

                            CanshowToast("lets go to AppService");

                            GettingAppReady();

                        } else {

                            // The progress dialog is hidden first so it does not stay on screen
                            // behind the Retry dialog.
                            hideProgressDialog();
                            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clearing the flag before retrying lets ShowDialog appear
                                    // again if the retry fails too.
                                    IsDoilogOpen = false;
                                    StartApp();
                                }
                            });

                            ShowDialog(resultTo == null ? "Please Check Your Internet Connection!!!" : resultTo.getErrMessage(), "Retry", true);


                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Volley errors such as timeouts or HTTP failures land here and show the same
                // Retry dialog as an unparsable response.
                hideProgressDialog();
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IsDoilogOpen = false;
                        StartApp();
                    }
                });
                ShowDialog("Please Check Your Internet Connection!!!", "Retry", true);
            }
        });

        VolleyClass.getInstance(this).AddToRequstQue(installapp);

    }

    /**
     * Second step of the first-run chain. It reads InstallationID from the "App" file and sends
     * GetSettings. If the ID is absent, it sends 0. Unlike InstallApp, success here is ErrCode ==
     * 0.
     */
    private void GettingAppReady() {

        String urlAppService;

        try {
            urlAppService = "https://api.service-host.example/service.svc/GetSettings"
                    + "?Rand=" + URLEncoder.encode("RAND_KEY_PLACEHOLDER", "UTF-8")
                    + "&InstallID=" + getSharedPreferences("App", Context.MODE_PRIVATE).getInt("InstallationID", 0);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            urlAppService = "https://api.service-host.example/service.svc/GetSettings"
                    + "?Rand=" + "RAND_KEY_PLACEHOLDER"
                    + "&InstallID=" + getSharedPreferences("App", Context.MODE_PRIVATE).getInt("InstallationID", 0);
        }

        // the query holds the service key, so only the endpoint is logged
        Log.i("urlSetting :", urlAppService.substring(0, urlAppService.indexOf('?')));

        StringRequest GetSettings = new StringRequest(Request.Method.GET, urlAppService,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        CanshowToast("GetSettings sucesful");

                        SettingTo settingTo = Base.fromJson(response, SettingTo.class);

                        // Any non-zero ErrCode, or an unparsable response, falls through to the
                        // Retry branch.
                        if (settingTo != null && settingTo.getErrCode() == 0) {//check if there is no error

                            new DataBase(getApplicationContext());
                            new Base(getApplicationContext());

                            // The settings are stored before RETRY_INTERVAL is read back from
                            // DataBase on the lines below.
                            DataBase.SetSetting(settingTo, getApplicationContext());

                            Base.setPlayAdInterval(settingTo.getPublishInterval());
                            Current.RETRY_INTERVAL = DataBase.GetRetryInterval();

                            CanshowToast("lets go to start app");

                            new Treasure(getApplicationContext());
                            // The progress dialog is hidden before the service check. If
                            // initializeService returns neither NO_CRBT_RUNNING nor CRBT_RUNNING,
                            // the user stays on this activity with no dialog and no splash.
                            hideProgressDialog();
                            if (Treasure.initializeService(getApplicationContext()) == Current.NO_CRBT_RUNNING ||
                                    Treasure.initializeService(getApplicationContext()) == Current.CRBT_RUNNING) {
                                Intent intent = new Intent(getApplicationContext(), SplashTreasureActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } else {
                            hideProgressDialog();
                            // Retry repeats only GettingAppReady. The installation ID saved by
                            // StartApp is reused and InstallApp is not sent again.
                            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    IsDoilogOpen = false;
                                    GettingAppReady();
                                }
                            });

                            ShowDialog(settingTo == null ? "Please Check Your Internet Connection!!!" : settingTo.getErrMessage(), "Retry", true);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hideProgressDialog();
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IsDoilogOpen = false;
                        GettingAppReady();
                    }
                });

                ShowDialog("Please Check Your Internet Connection!!!", "Retry", true);
            }
        });

        VolleyClass.getInstance(this).AddToRequstQue(GetSettings);
    }

    public abstract void initView();

    public abstract void init();

    public abstract void addListener();

    public void turn2Activity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    public void turn2Activity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Used for the progress toasts in the startup chain. These toasts appear only while
     * Current.ShowToast is true.
     */
    public void CanshowToast(String message) {
        if (Current.ShowToast)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. No
     * CALL_PHONE permission is needed.
     */
    public void Call(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * With no focused view there is no window token to hide from. In that case the window's
     * soft-input mode is set to hidden instead.
     */
    public void HideSoftKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Sets only cancelable, title and message on the shared builder. The button must already be on
     * the builder. Calls made while IsDoilogOpen is true are dropped.
     */
    public void ShowDialog(String message, String but, Boolean cancelble) {
        if (!IsDoilogOpen) {
            builder.setCancelable(false);
            builder.setTitle("MyMobi");
            builder.setMessage(message);
            IsDoilogOpen = true;
            builder.show();
        }
    }

    /**
     * Starts from getMetrics, which excludes system decorations, then overwrites the values with
     * the full panel size. For example, a metrics height of 2208 can become a real height of 2340
     * on a 1080x2340 screen. If a reflective call fails, the getMetrics values are kept.
     */
    public void setRealDeviceSizeInPixels() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        mWidthPixels = displayMetrics.widthPixels;
        mHeightPixels = displayMetrics.heightPixels;

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17)
            try {
                // On API 14 to 16, getRawWidth and getRawHeight are reached by reflection and
                // return boxed Integers.
                mWidthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                mHeightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= 17)
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                mWidthPixels = realSize.x;
                mHeightPixels = realSize.y;
            } catch (Exception ignored) {
            }
    }

    /**
     * Reads the file "First", not the "FirstTimeApp" file consulted by
     * checkPermissionsWithoutActivation. The two answers are stored separately.
     */
    public boolean IsFirstRun() {
        SharedPreferences preferences = getSharedPreferences("First", Context.MODE_PRIVATE);
        return preferences.getBoolean("First", true);
    }

    public void showChangeLangDialog() {
        // This local builder shadows the shared field. The language dialog leaves the Retry
        // builder and IsDoilogOpen untouched.
        final AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);

        View dialogView = getLayoutInflater().inflate(R.layout.language_dialog, null);

        builder.setView(dialogView);
        final Spinner languageSpinner = dialogView.findViewById(R.id.spinner1);
        builder.setTitle("MyMobi");
        builder.setMessage(getResources().getString(R.string.lang_dialog_message));
        builder.setPositiveButton(getResources().getString(R.string.Select), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                //setting LanguageID due to spinner selected
                switch (languageSpinner.getSelectedItemPosition()) {
                    case 1:
                        // Both the "Language" string and the "LanguageID" int are stored.
                        // GetLanguage reads only the string.
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("Language", "ar").commit();
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("LanguageID", Current.Arabic).commit();
                        setLangRecreate("ar");

                        break;
                    case 0:
                    default:

                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("Language", "en").commit();
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("LanguageID", Current.English).commit();
                        setLangRecreate("en");
                        break;

                }
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Cancel also stores English, replacing an earlier Arabic choice. It does not call
                // setLangRecreate, so the current screen keeps its locale.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("Language", "en").commit();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("LanguageID", Current.English).commit();
            }
        });


        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Changes the JVM default locale and the base context's resource configuration, then calls
     * recreate() so the activity reloads its layouts and strings in the new language.
     */
    public void setLangRecreate(String Lang) {

        Configuration config = getBaseContext().getResources().getConfiguration();

        Locale locale = new Locale(Lang);
        Locale.setDefault(locale);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        recreate();

    }

    /**
     * Same locale change as setLangRecreate but without recreate(). Only text resolved after this
     * call uses the new language.
     */
    public void setLang(String Lang) {

        Configuration config = getBaseContext().getResources().getConfiguration();

        Locale locale = new Locale(Lang);
        Locale.setDefault(locale);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

    }

    /**
     * Unlike checkPermissionsWithoutActivation, a full grant leads straight to initCRBT, with no
     * first-run branch.
     */
    public void checkPermissions() {
        if (isAllPermissionsGranted()) {
            initCRBT();
        } else {
            grantPermissions();

        }
    }

    /**
     * Cancel has a null listener, so it only dismisses the dialog. okListener is the only
     * callback.
     */
    public void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Fills the terms text and shows the dialog built in onCreate. It shares IsDoilogOpen with
     * ShowDialog, so neither can open while the other's dialog is marked open.
     */
    public void ShowCustomDialog(Spanned message) {
        if (!IsDoilogOpen) {

            txtTermsCondition.setText(message);
            IsDoilogOpen = true;
            ShownCustomDialog = true;
            dialog.show();
        }
    }

    /**
     * Requires every entry of Current.PERMISSIONS and, from API 23, overlay permission. The loop
     * stops at the first denied permission.
     */
    public boolean isAllPermissionsGranted() {
        boolean isGranted = true;
        for (String perm : Current.PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_DENIED) {
                isGranted = false;
                break;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (!Settings.canDrawOverlays(getApplicationContext())) isGranted = false;

        return isGranted;

    }

    private boolean isSimplePermissionsGranted() {
        boolean isGranted = true;
        for (String perm : Current.PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_DENIED) {
                isGranted = false;
                break;
            }
        }

        return isGranted;

    }

    private boolean isOVERLAYPermissionsGranted() {
        boolean isGranted = true;

        if (Build.VERSION.SDK_INT >= 23)
            if (!Settings.canDrawOverlays(getApplicationContext())) isGranted = false;

        return isGranted;

    }

    public void grantPermissions() {


        // Runtime permissions are requested first. The overlay screen opens only on a later call,
        // once all of them are granted, so a full setup takes two passes through this method.
        if (!isSimplePermissionsGranted()) {
            ActivityCompat.requestPermissions(this,
                    Current.PERMISSIONS, ALL_PERMISSIONS_RC);
        } else if (!isOVERLAYPermissionsGranted()) {

            if (Build.VERSION.SDK_INT >= 23) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // The overlay screen answers through onActivityResult with request code 5.
                startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            }
        }


    }

    /**
     * When called on the main thread, both runOnUiThread calls run immediately. The progress
     * dialog is then shown and dismissed before this method returns.
     */
    public void initCRBT() {

        showProgressDialog("Wating for Activation ...");
        new Base(this);
        Base.setUserActive(true);

        new DataBase(this);
        DataBase.setNeedUpdateContents(true);

        new Treasure(this);

        // The failed-request alarm is scheduled only when Treasure reports CRBT_RUNNING.
        if (Treasure.getCrbtStatus(this) == Current.CRBT_RUNNING)
            setAlarmCheckFailedRequests();

        hideProgressDialog();

    }

    /**
     * Inserts a MediaStore row for an existing mp4 and returns its Uri. ContentResolver.insert
     * returns null if the row could not be created.
     */
    public static Uri addVideoToGalley(Context context,
                                       File VideoFile, String videoFileName) {
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Video.Media.TITLE, videoFileName);
        values.put(
                MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // Below API 29 the absolute file path goes in the DATA column.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) // from Q on, MediaStore refuses _data
            values.put(MediaStore.Video.Media.DATA,
                    VideoFile.getAbsolutePath());

        return context.getContentResolver().insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Uses the static SplashTreasureActivity.alarmManager, which must be set before this runs. The
     * FLAG_NO_CREATE probe returns null only when no matching PendingIntent exists, so repeated
     * calls leave an existing alarm unchanged. Extras are ignored when matching.
     */
    private void setAlarmCheckFailedRequests() {
        Intent broadCastIntent = new Intent(this, AlarmRecieverUpdateAll.class);
        broadCastIntent.putExtra(AlarmRecieverUpdateAll.JUST_FAILED_REQUESTS_KEY, true);
        // INTERVAL_HOUR * 4 is 14,400,000 ms.
        broadCastIntent.putExtra(AlarmRecieverUpdateAll.REPEAT_INTERVAL_KEY, AlarmManager.INTERVAL_HOUR * 4); // every four hours
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, Current.UPDATE_JUST_FAILED_REQUESTS_RC, broadCastIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmIntent == null) {
            alarmIntent = PendingIntent.getBroadcast(BaseActivity.this, Current.UPDATE_JUST_FAILED_REQUESTS_RC, broadCastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // 60000 * 2 is 120,000 ms after now.
            long triggerTime = System.currentTimeMillis() + (60000 * 2); // 2 min later
            Base.setAlarm(SplashTreasureActivity.alarmManager, triggerTime, alarmIntent);
        }

    }

    /**
     * Same scheduling as the private overload, but the AlarmManager comes from getSystemService,
     * not from SplashTreasureActivity.
     */
    public void setAlarmCheckFailedRequests(Base mBase) {

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent broadCastIntent = new Intent(this, AlarmRecieverUpdateAll.class);
        broadCastIntent.putExtra(AlarmRecieverUpdateAll.JUST_FAILED_REQUESTS_KEY, true);
        broadCastIntent.putExtra(AlarmRecieverUpdateAll.REPEAT_INTERVAL_KEY, AlarmManager.INTERVAL_HOUR * 4); // every four hours

        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, Current.UPDATE_JUST_FAILED_REQUESTS_RC, broadCastIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmIntent == null) {
            alarmIntent = PendingIntent.getBroadcast(BaseActivity.this, Current.UPDATE_JUST_FAILED_REQUESTS_RC, broadCastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            long triggerTime = System.currentTimeMillis() + (60000 * 2); // 2 min later
            Base.setAlarm(alarmManager, triggerTime, alarmIntent);
        }

    }

    /**
     * Runs on the UI thread and reuses one dialog. A null or empty message shows "Loading...".
     * Calling again while the dialog is showing only changes its text.
     */
    public void showProgressDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                }
                progressDialog.setCancelable(false);
                if (!TextUtils.isEmpty(message)) {
                    progressDialog.setMessage(message);
                } else {
                    progressDialog.setMessage("Loading...");
                }
                progressDialog.show();
            }
        });
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden.
     */
    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Counts consecutive failed checks across calls to isOnlineWithTry.
     */
    private int tryIsOnline = 0;

    /**
     * Each check blocks the calling thread for one second. While offline, the first three calls
     * each check once and return false. The fourth call returns false without checking and resets
     * the counter, so the fifth call checks again. Any successful check resets the counter to 0.
     */
    public boolean isOnlineWithTry() {
        if (tryIsOnline < 3) {
            tryIsOnline++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                tryIsOnline = 0;
                return true;
            }
        } else tryIsOnline = 0;
        return false;
    }

    /**
     * getActiveNetworkInfo is null when there is no active network, which gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Throws ActivityNotFoundException if no installed app handles the URL.
     */
    public void openBrowser(String urlStr) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlStr));
        startActivity(intent);
    }

    /**
     * Walks the view tree depth-first and applies the typeface to every TextView leaf, which
     * includes Button and EditText. Exceptions are printed and stop the walk of that subtree.
     */
    public static void overrideFonts(final Context context, final View v, Typeface typeface) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child, typeface);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only the stored string "ar" maps to Arabic. A missing value (default "") and any other code
     * give English.
     */
    public int GetLanguage() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        int Language = Current.English;
        String lang = sharedPref.getString("Language", "");
        if (lang.equals("ar")) {
            Language = Current.Arabic;
        }
        return Language;
    }

    public String getStringByRID(int id) {
        return getResources().getString(id);
    }
}
