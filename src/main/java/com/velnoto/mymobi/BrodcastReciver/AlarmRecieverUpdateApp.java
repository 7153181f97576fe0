/*
 * Reports device and install details to the UpdateApp endpoint as GET query parameters and
 * reschedules itself when that fails. It gathers the serial, SDK level, device id (falling back to
 * ANDROID_ID), SIM operator name, and the install and user ids kept in the "App" preferences. The
 * request goes through the shared VolleyClass queue. A reply that parses to a ResultTo with an
 * error code above zero counts as success; anything else, including a network error, schedules
 * another attempt after Current.RETRY_INTERVAL, with no cap on attempts.
 */
package com.velnoto.mymobi.BrodcastReciver;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velnoto.mymobi.Model.ResultTo;
import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.SKM.ReloadSetting;
import com.velnoto.mymobi.Services.VolleyClass;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlarmRecieverUpdateApp extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (Current.ShowToast)
            Toast.makeText(context, "AlarmRecieverUpdateApp", Toast.LENGTH_SHORT).show();

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String serial = "";
        // Above N_MR1 the serial needs READ_PHONE_STATE and Build.getSerial(), so without the
        // permission it stays an empty string. Older releases read the Build.SERIAL field
        // directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                serial = Build.getSerial();
            }
        } else {
            serial = Build.SERIAL;
        }
        String osVersion = String.valueOf(Build.VERSION.SDK_INT);

        String IMEI = "";
        // Without the permission the IMEI parameter is sent empty. If the permission is granted
        // but getDeviceId() returns null, ANDROID_ID is sent instead.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (telephonyManager.getDeviceId() != null)
                IMEI = telephonyManager.getDeviceId();
            else
                IMEI = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
        }

        String simOperatorName = telephonyManager.getSimOperatorName();


        String url = "";
        try {
            // Text values are URL-encoded, while the integer ids are appended as-is, defaulting to
            // 0 for the install id and -1 for the user id.
            url = "https://api.example/service.svc/UpdateApp?Rand=" + URLEncoder.encode("YOUR_RAND_KEY", "UTF-8") +
                    "&InstallID=" + context.getSharedPreferences("App", 0).getInt("InstallationID", 0) +
                    "&Serial=" + URLEncoder.encode(serial, "UTF-8") +
                    "&OSVersion=" + URLEncoder.encode(osVersion, "UTF-8") +
                    "&IMEI=" + URLEncoder.encode(IMEI, "UTF-8") +
                    "&OperatorName=" + URLEncoder.encode(simOperatorName, "UTF-8") +
                    "&UserID=" + context.getSharedPreferences("App", 0).getInt("UserID", -1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Every Java platform supports UTF-8, so URLEncoder does not throw here and this
            // unencoded branch is not reached in practice.
            url = "https://api.example/service.svc/UpdateApp?Rand=" + "YOUR_RAND_KEY" +
                    "&InstallID=" + context.getSharedPreferences("App", 0).getInt("InstallationID", 0) +
                    "&Serial=" + serial +
                    "&OSVersion=" + osVersion +
                    "&IMEI=" + IMEI +
                    "&OperatorName=" + simOperatorName +
                    "&UserID=" + context.getSharedPreferences("App", 0).getInt("UserID", -1);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (Current.ShowToast)
                            Toast.makeText(context, "in UpdateApp", Toast.LENGTH_SHORT).show();
                        ResultTo resultTo = Base.fromJson(response, ResultTo.class);
                        // Success means a parsed result with errCode above 0. A null parse or a
                        // code of 0 or below takes the retry path.
                        if (resultTo != null && resultTo.getErrCode() > 0) {
                            if (Current.ShowToast)
                                Toast.makeText(context, "UpdateApp succsesfully", Toast.LENGTH_SHORT).show();
                        } else {
                            retryUpdateAppLater(context);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Logging", error + "");
                        retryUpdateAppLater(context);
                    }
                });

        VolleyClass.getInstance(context).AddToRequstQue(stringRequest);

    }

    /**
     * Builds a ReloadSetting before rescheduling. Because the PendingIntent has a fixed request
     * code of 0 and FLAG_UPDATE_CURRENT, a repeated failure re-arms the same pending alarm instead
     * of adding another.
     */
    private void retryUpdateAppLater(Context context) {
        new ReloadSetting(context);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        int requestCode = 0;
        Intent newIntent = new Intent(context, AlarmRecieverUpdateApp.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        long timeInMillis = System.currentTimeMillis() + Current.RETRY_INTERVAL;

        Base.setAlarm(alarmManager, timeInMillis, pendingIntent);
    }

}
