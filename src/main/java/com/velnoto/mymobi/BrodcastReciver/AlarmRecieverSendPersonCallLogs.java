/*
 * Sends stored person-call logs one row per alarm run. onReceive sends only the first row from
 * DataBase.GetPersonCallLog, with its ad id and URL-encoded date. When the service answers with
 * error code zero the row is deleted and setNextAlarm arms this receiver again 10 ms later, so the
 * table drains one row per run until it is empty. A failure calls retrySendPersonCallsLater, which
 * re-arms it after Current.RETRY_INTERVAL with a higher retryTime, or sets the need-send flag once
 * Current.MAX_RETRY_TIME is reached.
 */
package com.velnoto.mymobi.BrodcastReciver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.activeandroid.ActiveAndroid;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velnoto.mymobi.Model.ResultTo;
import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.SKM.ReloadSetting;
import com.velnoto.mymobi.Services.VolleyClass;
import com.velnoto.mymobi.dbModels.TblPersonCallLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class  AlarmRecieverSendPersonCallLogs extends WakefulBroadcastReceiver {

    Context context;
    DataBase dataBase;
    Base base;
    /**
     * Attempt count for the row being sent, taken from the intent extra and raised by
     * retrySendPersonCallsLater.
     */
    int retryTime = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        this.context = context;
        // Initialised before the table is read or a row is deleted in this run.
        ActiveAndroid.initialize(context);
        retryTime = intent.getIntExtra("retryTime", 0);
        base = new Base(context);
        dataBase = new DataBase(context);

        // Cleared before sending; only a run that runs out of retries sets it again.
        dataBase.setNeedSendPersonCallLog(false);
        List<TblPersonCallLog> logs = DataBase.GetPersonCallLog();
        // An empty table ends the chain: nothing is sent and no further alarm is set.
        if (logs.size() > 0)
            sendLog(logs.get(0));
    }

    // One log a run: a sent log is deleted and the next run, set at once, sends the next one.
    private void sendLog(final TblPersonCallLog log) {
        String URL = "";
        try {
            // The date is encoded because it can hold characters that are not allowed in a query;
            // the fallback below appends it raw.
            URL = "https://www.adservice.example/service.svc/SendPersonCalls?" + "Rand=" + URLEncoder.encode("RAND_KEY_PLACEHOLDER", "UTF-8") + "&InstallID=" +
                    context.getSharedPreferences("App", 0).getInt("InstallationID", 0) + "&AdsID=" + log.getAdsID()
                    + "&Date=" + URLEncoder.encode(log.getDate(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            URL = "https://www.adservice.example/service.svc/SendPersonCalls?" + "Rand=" + "RAND_KEY_PLACEHOLDER" + "&InstallID=" +
                    context.getSharedPreferences("App", 0).getInt("InstallationID", 0) + "&AdsID=" + log.getAdsID()
                    + "&Date=" + log.getDate();
        }
        StringRequest request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResultTo resultTo = Base.fromJson(response, ResultTo.class);
                if (resultTo != null && resultTo.getErrCode() == 0) {
                    // Deleted before the next alarm is set, so the next run finds the following
                    // row first rather than this one again.
                    log.delete();
                    setNextAlarm();
                } else {
                    // A null result or a non-zero error code keeps the row and retries it later.
                    retrySendPersonCallsLater();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Logging", error + "");
                retrySendPersonCallsLater();
            }
        });

        VolleyClass.getInstance(context).AddToRequstQue(request);
    }

    private void retrySendPersonCallsLater() {

        if (retryTime < Current.MAX_RETRY_TIME) {
            // Raised before it goes into the extra: a run that arrived with 1 schedules the next
            // attempt with 2.
            retryTime++;
            new ReloadSetting(context);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, AlarmRecieverSendPersonCallLogs.class);
            i.putExtra("retryTime", retryTime);
            // FLAG_UPDATE_CURRENT puts the new retryTime into the existing PendingIntent for this
            // receiver, if there is one.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            base.setAlarm(alarmManager, System.currentTimeMillis() + Current.RETRY_INTERVAL, alarmIntent);
        } else {
            // Out of retries: the row stays in the table and the flag marks it as still to be
            // sent.
            dataBase.setNeedSendPersonCallLog(true);
        }
    }


    private void setNextAlarm() {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmRecieverSendPersonCallLogs.class);
        // The intent carries no retryTime extra, so it gives no count of failed attempts to the
        // run that sends the next row.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, i, 0);
        // Ten milliseconds ahead, so the next row is sent almost at once but in a new run.
        base.setAlarm(alarmManager, System.currentTimeMillis() + 10, alarmIntent);
    }

}
