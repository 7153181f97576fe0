/*
 * Fetches the settings from GetSettings through the shared Volley queue. A parsed reply with error
 * code 0 is stored, its publish interval becomes the ad play interval, and the alarm-initialising
 * receiver is triggered. Failures follow the same capped retry chain as the charity receiver: the
 * count is carried in the "retryTime" extra, and the contents need flag is set again only when the
 * cap is reached.
 */
package com.velnoto.mymobi.BrodcastReciver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velnoto.mymobi.Model.SettingTo;
import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.SKM.ReloadSetting;
import com.velnoto.mymobi.Services.VolleyClass;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlarmRecieverUpdateSetting extends WakefulBroadcastReceiver {

    private Context context;
    private int retryTime = 0;
    Base base;
    DataBase dataBase;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (Current.ShowToast)
            Toast.makeText(context, "AlarmRecieverUpdateSetting", Toast.LENGTH_SHORT).show();

        this.context = context;
        base = new Base(context);
        dataBase = new DataBase(context);
        retryTime = intent.getIntExtra("retryTime", 0);
        // Cleared up front, so the flag is set again only by an exhausted retry chain.
        DataBase.setNeedUpdateContents(false);


        String urlservice = "";
        try {
            urlservice = "https://api.example/service.svc/GetSettings?Rand=" + URLEncoder.encode("YOUR_RAND_KEY", "UTF-8") +
                    "&InstallID=" + context.getSharedPreferences("App", 0).getInt("InstallationID", 0);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            urlservice = "https://api.example/service.svc/GetSettings?Rand=" + "YOUR_RAND_KEY" +
                    "&InstallID=" + context.getSharedPreferences("App", 0).getInt("InstallationID", 0);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlservice,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (Current.ShowToast)
                            Toast.makeText(context, "in AlarmRecieverUpdateSetting", Toast.LENGTH_SHORT).show();
                        SettingTo settingTo = Base.fromJson(response, SettingTo.class);
                        // Here success is an error code of exactly 0; a null parse or any other
                        // code retries.
                        if (settingTo != null && settingTo.getErrCode() == 0) {
                            if (Current.ShowToast)
                                Toast.makeText(context, "UpdateSettings succesfully", Toast.LENGTH_SHORT).show();
                            new DataBase(context); //save contents
                            DataBase.SetSetting(settingTo,context);

                            // This interval is read in minutes by the call receiver, which
                            // multiplies it by 60 * 1000 before comparing it with the time since
                            // the last ad.
                            Base.setPlayAdInterval(settingTo.getPublishInterval());

                            // Alarms are re-initialised only after the new settings are saved, so
                            // they are built from the fresh values.
                            initAlarms();

                        } else {
                            retryGetSettingLater();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Logging", error + "");
                        retryGetSettingLater();
                    }
                });

        VolleyClass.getInstance(context).AddToRequstQue(stringRequest);
    }

    private void retryGetSettingLater() {
        // Each failure raises the carried count. Once it reaches MAX_RETRY_TIME, nothing is
        // scheduled and the need flag hands the work to the next failed-requests pass.
        if (retryTime < Current.MAX_RETRY_TIME) {
            retryTime++;
            new ReloadSetting(context);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, AlarmRecieverUpdateSetting.class);
            intent.putExtra("retryTime", retryTime);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            long timeInMillis = System.currentTimeMillis() + Current.RETRY_INTERVAL;

            Base.setAlarm(alarmManager, timeInMillis, pendingIntent);
        } else {
            DataBase.setNeedUpdateContents(true);
        }
    }

    /**
     * Fires BroadCastReceiverInitAlarms about 10 ms from now.
     */
    private void initAlarms() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, BroadCastReceiverInitAlarms.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        long timeInMillis = System.currentTimeMillis() + 10;
        Base.setAlarm(alarmManager, timeInMillis, pendingIntent);
    }
}
