/*
 * Uploads stored ad view counts when its alarm fires. onReceive clears the need-send flag, reads
 * every ad log from DataBase and calls sendLogs, which queues one Volley GET per log with the
 * installation id and the click, video, audio and long-audio counts. A log is deleted only after
 * the service answers with error code zero. Any other answer or a network error goes to
 * retrySendAdLogsLater, which re-arms this receiver after Current.RETRY_INTERVAL with a higher
 * retryTime, or sets the need-send flag back to true once Current.MAX_RETRY_TIME is reached.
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
import com.velnoto.mymobi.dbModels.TblAdLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class AlarmRecieverSendAdLogs extends WakefulBroadcastReceiver {

    /**
     * Set in onReceive before sendLogs runs, and read again by the response callbacks after
     * onReceive has returned.
     */
    Context context;
    /**
     * Read once per run, so a log stored after getAdLogs is sent by a later run, not this one.
     */
    List<TblAdLog> tblAdLogs;
    DataBase dataBase;
    Base base ;

    /**
     * Attempt number of this run, taken from the intent extra and used by retrySendAdLogsLater to
     * build the next one.
     */
    private int retryTime = 0 ;


    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        if(Current.ShowToast)
            Toast.makeText(context,"AlarmRecieverSendAdLogs",Toast.LENGTH_SHORT).show();

        // A first, non-retry broadcast carries no extra, so it starts at 0.
        retryTime = intent.getIntExtra("retryTime", 0);
        base = new Base(context);
        dataBase = new DataBase(context);

        // Cleared before sending so that a run that runs out of retries can set it again; a run
        // whose logs are all accepted leaves it false.
        dataBase.setNeedSendAdLogs(false);
        tblAdLogs = dataBase.getAdLogs();

        sendLogs();
    }

    private void sendLogs() {

        // With no stored logs the loop does nothing: no request is sent and no retry is scheduled.
        // The loop variable is final because the callbacks below use it.
        for (final TblAdLog tblAdLog : tblAdLogs) {

            String URL = "";
            try {
                // InstallID is 0 if the preference was never stored; the counts are numbers, so
                // they are appended without encoding.
                URL = "https://www.adservice.example/service.svc/SendAds?" + "Rand=" + URLEncoder.encode("RAND_KEY_PLACEHOLDER", "UTF-8") + "&InstallID=" +
                        context.getSharedPreferences("App", 0).getInt("InstallationID", 0) + "&AdsID=" + tblAdLog.getAdID()
                        + "&ClickCnt=" + tblAdLog.getClick() + "&VideoCnt=" + tblAdLog.getVideo()
                        + "&AudioCnt=" + tblAdLog.getHeard() + "&LongAudioCnt=" + tblAdLog.getLongheard() ;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // The same URL with the Rand value unencoded, built only if UTF-8 is reported as
                // unsupported.
                URL = "https://www.adservice.example/service.svc/SendAds?" + "Rand=" + "RAND_KEY_PLACEHOLDER" + "&InstallID=" +
                        context.getSharedPreferences("App", 0).getInt("InstallationID", 0) + "&AdsID=" + tblAdLog.getAdID()
                        + "&ClickCnt=" + tblAdLog.getClick() + "&VideoCnt=" + tblAdLog.getVideo()
                        + "&AudioCnt=" + tblAdLog.getHeard() + "&LongAudioCnt=" + tblAdLog.getLongheard();
            }
            System.out.println(URL);
            StringRequest request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    if(Current.ShowToast)
                        Toast.makeText(context,"in SendAdLogs",Toast.LENGTH_SHORT).show();

                    // A null result is handled below the same way as a non-zero error code.
                    ResultTo resultTo = Base.fromJson(response, ResultTo.class);

                    if (resultTo != null && resultTo.getErrCode() == 0) {

                        if(Current.ShowToast)
                            Toast.makeText(context,"SendAdLogs succsesfully",Toast.LENGTH_SHORT).show();
                        // Only a confirmed log is removed, so an unsent one stays in the table for
                        // the retry run to resend.
                        dataBase.DeleteAdLog(tblAdLog.getAdID());
                    } else {
                        retrySendAdLogsLater();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Logging", error + "");
                    retrySendAdLogsLater();
                }
            });

            // Requests run asynchronously, so onReceive returns before any answer arrives, and
            // callbacks for different logs can come in any order.
            VolleyClass.getInstance(context).AddToRequstQue(request);
        }



    }

    private void retrySendAdLogsLater() {

        // Example: with a limit of 3, runs that arrive with 0, 1 or 2 schedule another try, and
        // the run that arrives with 3 sets the flag instead.
        if (retryTime < Current.MAX_RETRY_TIME) {
            new ReloadSetting(context);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, AlarmRecieverSendAdLogs.class);
            i.putExtra("retryTime", retryTime + 1); // once per run, however many logs failed
            // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent for every
            // failure in this run, with its extra updated rather than a second intent created.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            base.setAlarm(alarmManager, System.currentTimeMillis() + Current.RETRY_INTERVAL, alarmIntent);
        } else {
            // Out of retries, so the clear made in onReceive is undone and the remaining logs are
            // marked as still to be sent.
            dataBase.setNeedSendAdLogs(true);
        }
    }
}
