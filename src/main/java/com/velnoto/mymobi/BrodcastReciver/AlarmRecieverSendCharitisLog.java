/*
 * Uploads stored charity counts when its alarm fires. onReceive clears the need-send flag, reads
 * every charity log and calls sendLogs, which queues one Volley GET per log with the ad id, the
 * charity log id and the count. A log is deleted only when the service answers with error code
 * zero. Any other answer or a network error calls retrySendCharityLogsLater, which re-arms this
 * receiver after Current.RETRY_INTERVAL with a higher retryTime, or, once Current.MAX_RETRY_TIME
 * is reached, sets the need-send flag back to true.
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
import com.velnoto.mymobi.Model.ResultTo;
import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.SKM.ReloadSetting;
import com.velnoto.mymobi.Services.VolleyClass;
import com.velnoto.mymobi.dbModels.TblCharityLogs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class AlarmRecieverSendCharitisLog extends WakefulBroadcastReceiver {

    Context context;
    /**
     * Read once per run in onReceive and walked by sendLogs; rows stored later wait for another
     * run.
     */
    List<TblCharityLogs> tblCharityLogs;
    DataBase dataBase;
    Base base;

    /**
     * Attempt number of this run, taken from the intent extra; it is never changed within the run.
     */
    private int retryTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Current.ShowToast)
            Toast.makeText(context, "AlarmRecieverSendCharitisLog", Toast.LENGTH_SHORT).show();


        this.context = context;

        // A broadcast that is not a retry has no extra and starts at 0.
        retryTime = intent.getIntExtra("retryTime", 0);
        base = new Base(context);
        dataBase = new DataBase(context);

        // Cleared first so that only a run that gives up sets it again; if every send succeeds it
        // stays false.
        dataBase.setNeedSendCharityLogs(false);
        tblCharityLogs = dataBase.getCharityLog();

        sendLogs();
    }

    private void sendLogs() {
        // An empty list sends nothing and schedules nothing; each element is final so the
        // callbacks can delete that exact row.
        for (final TblCharityLogs tblCharityLog : tblCharityLogs) {
            String URL = "";
            try {
                // The charity log's own id is sent as CharityID and is also the key used to delete
                // the row once it is accepted.
                URL = "https://www.adservice.example/service.svc/SendCharity?" + "Rand=" + URLEncoder.encode("RAND_KEY_PLACEHOLDER", "UTF-8") + "&InstallID=" +
                        context.getSharedPreferences("App", 0).getInt("InstallationID", 0) + "&AdsID=" + tblCharityLog.getIDAds()
                        + "&CharityID=" + tblCharityLog.getIDCharityLogs() + "&Cnt=" + tblCharityLog.getCnt();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Fallback without encoding Rand, used only if UTF-8 is reported as unsupported.
                URL = "https://www.adservice.example/service.svc/SendCharity?" + "Rand=" + "RAND_KEY_PLACEHOLDER" + "&InstallID=" +
                        context.getSharedPreferences("App", 0).getInt("InstallationID", 0) + "&AdsID=" + tblCharityLog.getIDAds()
                        + "&CharityID=" + tblCharityLog.getIDCharityLogs() + "&Cnt=" + tblCharityLog.getCnt();
            }
            StringRequest request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (Current.ShowToast)
                        Toast.makeText(context, "in AlarmRecieverSendCharitisLog", Toast.LENGTH_SHORT).show();

                    // A null result takes the retry branch, the same as a non-zero error code.
                    ResultTo resultTo = Base.fromJson(response, ResultTo.class);
                    if (resultTo != null && resultTo.getErrCode() == 0) {
                        if (Current.ShowToast)
                            Toast.makeText(context, "SendCharity succsesfully", Toast.LENGTH_SHORT).show();

                        // Deletion waits for the confirmation, so an unconfirmed row is sent again
                        // by the retry run.
                        dataBase.DeleteCharityLog(tblCharityLog.getIDCharityLogs());
                    } else {
                        retrySendCharityLogsLater();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Logging", error + "");
                    retrySendCharityLogsLater();
                }
            });

            // Queued asynchronously; the answers arrive after onReceive has returned, each on its
            // own callback.
            VolleyClass.getInstance(context).AddToRequstQue(request);
        }
    }

    private void retrySendCharityLogsLater() {

        // Example: with a limit of 2, runs that arrive with 0 or 1 re-arm this receiver, and the
        // run that arrives with 2 sets the flag.
        if (retryTime < Current.MAX_RETRY_TIME) {
            new ReloadSetting(context);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, AlarmRecieverSendCharitisLog.class);
            i.putExtra("retryTime", retryTime + 1); // once per run, however many logs failed
            // Same request code and flag for every failure in the run, so they share one
            // PendingIntent and its extra is updated, not duplicated.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            base.setAlarm(alarmManager, System.currentTimeMillis() + Current.RETRY_INTERVAL, alarmIntent);
        } else {
            // No retries left, so the flag cleared in onReceive is set again for the logs still
            // stored.
            dataBase.setNeedSendCharityLogs(true);
        }
    }
}
