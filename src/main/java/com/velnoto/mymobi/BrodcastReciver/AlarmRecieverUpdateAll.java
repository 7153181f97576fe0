/*
 * Receives the update alarm and splits it into one separate alarm per task: ads, charities, file
 * downloads, ad logs, charity logs, and the app report with settings. If the intent carries a
 * positive repeat interval, the receiver first re-arms itself with the same mode and interval, so
 * the schedule continues whatever the tasks do. In failed-requests mode a task runs only when its
 * DataBase need flag is set; otherwise every task runs. The first five tasks also require an
 * active user, while the app and settings pair does not.
 */
package com.velnoto.mymobi.BrodcastReciver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.SKM.DataBase;

public class AlarmRecieverUpdateAll extends WakefulBroadcastReceiver {
   /**
    * Intent extra keys that onReceive reads and setNextUpdateAlarm writes back, so the repeating
    * alarm carries its own mode and interval.
    */
   public static final String JUST_FAILED_REQUESTS_KEY = "justFailedRequests";
    public static final String REPEAT_INTERVAL_KEY = "repeatInterval";

    private boolean justFailedRequests;
    private long repeatInterval;
    Context context;
    AlarmManager alarmManager;
    Base base;
    DataBase dataBase;


    @Override
    public void onReceive(Context context, Intent intent) {
        base = new Base(context);
        dataBase = new DataBase(context);
        this.context=context;

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // A missing extra defaults to true, so an intent without it runs only the tasks whose need
        // flag is set.
        justFailedRequests = intent.getBooleanExtra(JUST_FAILED_REQUESTS_KEY, true);
        // A missing interval defaults to 0, which makes this a one-shot run with no re-arming.
        repeatInterval = intent.getLongExtra(REPEAT_INTERVAL_KEY, 0);
        if (repeatInterval > 0) {
            setNextUpdateAlarm();
        }
        if(Current.ShowToast)
            Toast.makeText(context,"isUserActive="+Base.isUserActive()+"&justFailedRequests="+justFailedRequests,Toast.LENGTH_SHORT).show();

      // With justFailedRequests false the test reduces to isUserActive(); with it true the need
      // flag must also be set, for example ads are fetched only after an earlier ad update used up
      // its retries.
      if (Base.isUserActive() && (!justFailedRequests || DataBase.isNeedUpdateAds())) {
            updateAds();
        }
        if (Base.isUserActive() && (!justFailedRequests || DataBase.isNeedUpdateCharities())) {
            updateCharities();
        }
        if (Base.isUserActive() && (!justFailedRequests || DataBase.isNeedDownloadFiles())) {
            downloadFiles();
        }
        if (Base.isUserActive() && (!justFailedRequests || DataBase.isNeedSendAdLogs())) {
            sendAdLogs();
        }
        if (Base.isUserActive() && (!justFailedRequests || DataBase.isNeedSendCharityLogs())) {
            sendCharityLogs();
        }
        // Unlike the tasks above, this pair does not check isUserActive().
        if (!justFailedRequests || DataBase.isNeedUpdateContents()) {
            updateApp();
            updateContents();
        }
    }



    /**
     * Each helper fires its target receiver about 10 ms from now with RTC_WAKEUP. All helpers use
     * request code 0, but each targets a different component, so their PendingIntents stay
     * distinct.
     */
    private void updateApp() {
        Intent intent = new Intent(context, AlarmRecieverUpdateApp.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent,0);
        alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+10L,pendingIntent);
    }
    private void updateContents() {
        Intent intent = new Intent(context, AlarmRecieverUpdateSetting.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent,0);
        alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+10L,pendingIntent);
    }
    private void updateAds() {
        Intent intent = new Intent(context, AlarmRecieverUpdateAds.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent,0);
        alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+10L,pendingIntent);
    }
    private void updateCharities() {
        Intent intent = new Intent(context, AlarmRecieverUpdateCharities.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent,0);
        alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+10L,pendingIntent);
    }
    private void downloadFiles() {
        Intent intent = new Intent(context, AlarmRecieverDownloadFiles.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent,0);
        alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+10L,pendingIntent);
    }
    private void sendAdLogs() {
        Intent intent = new Intent(context, AlarmRecieverSendAdLogs.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent,0);
        alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+10L,pendingIntent);
    }private void sendCharityLogs() {
        Intent intent = new Intent(context, AlarmRecieverSendCharitisLog.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent,0);
        alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+10L,pendingIntent);
    }

    private void setNextUpdateAlarm() {
        // The two modes use different request codes, so the normal alarm and the failed-requests
        // alarm are separate PendingIntents. FLAG_UPDATE_CURRENT then refreshes the extras of the
        // alarm in the same mode.
        int pendingIntentRequestCode = justFailedRequests ? Current.UPDATE_JUST_FAILED_REQUESTS_RC : Current.UPDATE_ALL_RC;
        Intent intent = new Intent(context, AlarmRecieverUpdateAll.class);
        intent.putExtra(AlarmRecieverUpdateAll.JUST_FAILED_REQUESTS_KEY, justFailedRequests);
        intent.putExtra(AlarmRecieverUpdateAll.REPEAT_INTERVAL_KEY, repeatInterval);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, pendingIntentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The next run is now plus the interval; an interval of 3,600,000 fires one hour later.
        Base.setAlarm(alarmManager, System.currentTimeMillis() + repeatInterval, pendingIntent);

    }

}
