/*
 * Runs as a chain of network callbacks started by one broadcast. onReceive either goes straight to
 * getSettings when a stored InstallationID is above zero, or sends InstallApp and stores the id
 * from its answer first. getSettings stores the settings, the play interval and the retry
 * interval, then hands over to Treasure. Every failure path ends in retryInstallAppLater, which
 * re-arms this same receiver by alarm. The context of the latest onReceive is kept in a field so
 * the callbacks can use it.
 */
package com.velnoto.mymobi.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velnoto.mymobi.Model.ResultTo;
import com.velnoto.mymobi.Model.SettingTo;
import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.SKM.Treasure;
import com.velnoto.mymobi.Services.VolleyClass;
import com.velnoto.mymobi.app.BaseActivity;

/**
 * Registers the install with no screen, as the first run of BaseActivity does: InstallApp, then
 * GetSettings, then the ad service is started. A failure tries again after RETRY_INSTALL_APP, from
 * GetSettings once an installation id is stored.
 */
public class AppInstallation extends WakefulBroadcastReceiver {

    /**
     * Set by onReceive before any request is queued, and read later by the Volley callbacks.
     */
    private Context context;

    /**
     * Shared error path for both requests: a network or HTTP failure is logged and the whole chain
     * is re-armed by alarm.
     */
    private final Response.ErrorListener retryLater = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("Logging", error + "");
            retryInstallAppLater();
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // An id above zero means InstallApp already succeeded, so only GetSettings is redone. The
        // default 0 means this install is not registered yet.
        if (context.getSharedPreferences("App", Context.MODE_PRIVATE).getInt("InstallationID", 0) > 0) {
            getSettings();
            return;
        }
        StringRequest installApp = new StringRequest(Request.Method.GET, BaseActivity.installAppUrl(context),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResultTo resultTo = Base.fromJson(response, ResultTo.class);
                        // A null parse or an errCode of 0 or below counts as a refusal.
                        if (resultTo != null && resultTo.getErrCode() > 0) {
                            SharedPreferences.Editor editor = context.getSharedPreferences("App", Context.MODE_PRIVATE).edit();
                            editor.putInt("InstallationID", resultTo.getErrCode());// the error code holds the installation id
                            // commit writes before returning, so getSettings below already reads
                            // the new id.
                            editor.commit();
                            getSettings();
                        } else {
                            retryInstallAppLater();
                        }
                    }
                }, retryLater);

        VolleyClass.getInstance(context).AddToRequstQue(installApp);
    }

    private void getSettings() {
        String url = "https://api.service-host.example/service.svc/GetSettings"
                + "?Rand=" + "RAND_KEY_PLACEHOLDER"
                + "&InstallID=" + context.getSharedPreferences("App", Context.MODE_PRIVATE).getInt("InstallationID", 0);

        StringRequest getSettings = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        SettingTo settingTo = Base.fromJson(response, SettingTo.class);
                        // Only errCode 0 counts as success; any other answer restarts the chain
                        // later.
                        if (settingTo != null && settingTo.getErrCode() == 0) {
                            new DataBase(context);
                            new Base(context);
                            DataBase.SetSetting(settingTo, context);
                            Base.setPlayAdInterval(settingTo.getPublishInterval());
                            // Refreshed from the settings just stored, so later retries use the
                            // service's interval.
                            Current.RETRY_INTERVAL = DataBase.GetRetryInterval();

                            new Treasure(context);
                            // Treasure starts the ad service only when it finds that none is
                            // running.
                            Treasure.initializeService(context);
                        } else {
                            retryInstallAppLater();
                        }
                    }
                }, retryLater);

        VolleyClass.getInstance(context).AddToRequstQue(getSettings);
    }

    private void retryInstallAppLater() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each failure
        // re-arms the same alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AppInstallation.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Base.setAlarm(alarmManager, System.currentTimeMillis() + Current.RETRY_INSTALL_APP, pendingIntent);
    }
}
