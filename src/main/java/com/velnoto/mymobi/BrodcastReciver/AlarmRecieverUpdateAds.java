/*
 * Fetches the current ad list from the service with AsyncHttpClient when its alarm fires. A JSON
 * array answer is turned into AdTo objects, skipping entries that fail to parse. If at least one
 * is left, the ads are stored with DataBase.updateAds, all person-call logs are deleted and
 * AlarmRecieverDownloadFiles is scheduled a second later. A JSON object answer, either kind of
 * failure, or an exception while storing goes to retryGetAdsLater, which re-arms this receiver
 * after Current.RETRY_INTERVAL or sets the need-update-ads flag once Current.MAX_RETRY_TIME is
 * reached.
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
import com.velnoto.mymobi.Model.AdTo;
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

public class AlarmRecieverUpdateAds extends WakefulBroadcastReceiver {


    DataBase dataBase;
    Base base ;
    private Context context;

    /**
     * Attempt number from the intent extra; retryGetAdsLater raises it before passing it on.
     */
    private int retryTime = 0;
    @Override
    public void onReceive(Context context, Intent intent) {

        if(Current.ShowToast)
            Toast.makeText(context,"AlarmRecieverUpdateAds",Toast.LENGTH_SHORT).show();


        this.context = context;

        // A broadcast that is not a retry has no extra, so the count starts at 0.
        retryTime = intent.getIntExtra("retryTime", 0);
        base = new Base(context);
        dataBase = new DataBase(context);

        // Cleared before the request, so the flag ends up true only if this run gives up.
        dataBase.setNeedUpdateAds(false);
        getNewAdsFromService();
    }

    private void getNewAdsFromService()
    {
        String URL = "";
        try {
            URL = "https://www.adservice.example/service.svc/GetAds?"
                    + "Rand=" + URLEncoder.encode("RAND_KEY_PLACEHOLDER", "UTF-8")
                    + "&InstallID=" + context.getSharedPreferences("App", 0).getInt("InstallationID", 0);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            URL = "https://www.adservice.example/service.svc/GetAds?"
                    + "Rand=" + "RAND_KEY_PLACEHOLDER"
                    + "&InstallID=" + context.getSharedPreferences("App", 0).getInt("InstallationID", 0);
        }
        System.out.println(" URL GetAdd = "+URL);
        // Final so the async handler can fill it; it is emptied again at the start of each
        // successful answer.
        final ArrayList<AdTo> ad = new ArrayList();

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(URL, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                if(Current.ShowToast)
                    Toast.makeText(context,"in AlarmRecieverUpdateAds",Toast.LENGTH_SHORT).show();

                try {
                    ad.clear();
                    for (int i = 0; i < response.length(); i++) {

                        // A malformed entry is skipped and the rest of the array is still used.
                        // Example: an array of 5 with one bad entry stores 4 ads.
                        try {
                            ad.add(new AdTo(response.getJSONObject(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // An empty array, or one where no entry parsed, stores nothing, schedules no
                    // retry and leaves the flag false.
                    if (ad.size() > 0) {
                        if(Current.ShowToast)
                            Toast.makeText(context,"GetAdd succsesfully",Toast.LENGTH_SHORT).show();

                        dataBase.updateAds(ad);
                        // Runs only after updateAds, and only when new ads were stored.
                        dataBase.DeleteAllPersonCallLog();
                        downloadNewAds();
                    }
                }
                catch (Exception ex)
                {
                    // An exception while storing or scheduling is retried the same way as a
                    // network failure.
                    retryGetAdsLater();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String resposeString, Throwable throwable) {
                Log.e("GetAds",throwable+"");
                retryGetAdsLater();
            }

            // The service's error answer is an object, not the list: it is retried as a failure.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The handler has one onSuccess for an array and one for an object, and this one
                // takes every object answer.
                retryGetAdsLater();
            }

            // With no body (no connection, a time-out), the failure comes here.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("GetAds", throwable + "");
                retryGetAdsLater();
            }
        });
    }

    private void retryGetAdsLater() {

        // Example: with a limit of 3, runs that arrive with 0, 1 or 2 schedule the next try with
        // 1, 2 or 3, and a run that arrives with 3 sets the flag.
        if(retryTime < Current.MAX_RETRY_TIME) {
            retryTime++;
            new ReloadSetting(context);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, AlarmRecieverUpdateAds.class);
            i.putExtra("retryTime", retryTime);
            // FLAG_UPDATE_CURRENT makes the PendingIntent carry the new retryTime extra.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            base.setAlarm(alarmManager, System.currentTimeMillis() + Current.RETRY_INTERVAL, alarmIntent);
        }
        else
        {
            // No retries left: the flag cleared in onReceive is set again.
            dataBase.setNeedUpdateAds(true);
        }
    }


    private void downloadNewAds()
    {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context , AlarmRecieverDownloadFiles.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context , 0, i, 0);
        // The file download is started one second later in its own receiver, after the new ads
        // have been stored.
        base.setAlarm(alarmManager , System.currentTimeMillis()+1000, alarmIntent);
    }
}
