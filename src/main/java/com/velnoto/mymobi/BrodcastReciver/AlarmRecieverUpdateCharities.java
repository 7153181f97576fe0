/*
 * Fetches the charity list from GetCharities with AsyncHttpClient, stores it, then schedules the
 * file-download receiver. The need flag is cleared at the start and set again only once the
 * retries run out, so the failed-requests pass of the update-all receiver picks it up later. The
 * retry count travels in the "retryTime" intent extra and grows by one with each rescheduled
 * attempt until it reaches Current.MAX_RETRY_TIME.
 */
package com.velnoto.mymobi.BrodcastReciver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velnoto.mymobi.Model.CharityTo;
import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.SKM.ReloadSetting;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmRecieverUpdateCharities extends WakefulBroadcastReceiver {

    private Context context;
    private int retryTime = 0;
    Base base;
    DataBase dataBase;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (Current.ShowToast)
            Toast.makeText(context, "AlarmRecieverUpdateCharities", Toast.LENGTH_SHORT).show();

        this.context = context;
        base = new Base(context);
        dataBase = new DataBase(context);
        retryTime = intent.getIntExtra("retryTime", 0);
        // The flag is cleared before the request, so only an exhausted retry chain leaves it set.
        DataBase.setNeedUpdateCharities(false);


        String url = "";
        try {
            url = "https://api.example/service.svc/GetCharities?Rand=" + URLEncoder.encode("YOUR_RAND_KEY", "UTF-8") +
                    "&InstallID=" + context.getSharedPreferences("App", 0).getInt("InstallationID", 0);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url = "https://api.example/service.svc/GetCharities?Rand=" + "YOUR_RAND_KEY" +
                    "&InstallID=" + context.getSharedPreferences("App", 0).getInt("InstallationID", 0);
        }
        // log only the endpoint so the Rand key stays out of the log
        Log.e("GetCharities URL = ", url.substring(0, url.indexOf('?')));

        // The list is final so the anonymous handler below can fill it.
        final ArrayList<CharityTo> charity = new ArrayList<>();

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                if (Current.ShowToast)
                    Toast.makeText(context, " in AlarmRecieverUpdateCharities", Toast.LENGTH_SHORT).show();
                try {
                    charity.clear();
                    // A malformed element is logged and skipped while the rest still load; in a
                    // three-item array with a bad second item, two charities are saved.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject charitiesObject = response.getJSONObject(i);
                            charity.add(new CharityTo(charitiesObject));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // An empty array saves nothing, starts no download and schedules no retry.
                    if (charity.size() > 0) {
                        if (Current.ShowToast)
                            Toast.makeText(context, "UpdateCharities succesfully", Toast.LENGTH_SHORT).show();
                        DataBase.saveCharities(charity);
                        downloadNewFiles();
                    }
                } catch (Exception ex) {
                    // Any other exception in parsing or saving is treated as a failed fetch.
                    retryGetCharitiesLater();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                Log.e("GetCharities", e + "");
                retryGetCharitiesLater();
            }

            // The service's error answer is an object, not the list: it is retried as a failure.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                retryGetCharitiesLater();
            }

            // With no body (no connection, a time-out), the failure comes here.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                Log.e("GetCharities", e + "");
                retryGetCharitiesLater();
            }
        });
    }

    /**
     * Starts the file-download receiver about one second from now, so newly saved charities get
     * their files fetched.
     */
    private void downloadNewFiles() {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmRecieverDownloadFiles.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        long timeInMillis = System.currentTimeMillis() + 1000;

        Base.setAlarm(alarmManager, timeInMillis, pendingIntent);
    }
    private void retryGetCharitiesLater() {
        // If the cap were 3, attempts arrive with retryTime 1, 2 and 3. A failure at 3 then sets
        // the need flag instead of rescheduling.
        if (retryTime < Current.MAX_RETRY_TIME) {
            retryTime++;
            new ReloadSetting(context);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, AlarmRecieverUpdateCharities.class);
            intent.putExtra("retryTime", retryTime);
            // FLAG_UPDATE_CURRENT replaces the extras on the existing PendingIntent, so the next
            // run sees the incremented count.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            long timeInMillis = System.currentTimeMillis() + Current.RETRY_INTERVAL;

            Base.setAlarm(alarmManager, timeInMillis, pendingIntent);
        } else {
            DataBase.setNeedUpdateCharities(true);
        }
    }

}
