/*
 * Listens for screen unlock, charger connected, charger disconnected and screen off, and may open
 * a full-screen ad. Each of the first three events is switched on or off by its own character in
 * the database's action string. An ad also needs an active user and enough minutes since the last
 * ad played. The "App" preferences keep isFromUnlock and Counter between broadcasts: unlock sets
 * the flag, screen off clears both values, and a loop on the main looper raises Counter while the
 * flag is set. Before AdViewActivity starts, showAd records the play in the database, then
 * schedules an immediate alarm for BroadCastReceiverInitAlarms.
 */
package com.velnoto.mymobi.BrodcastReciver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.velnoto.mymobi.Activity.AdViewActivity;
import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.dbModels.TblAd;

import java.util.Calendar;

public class ActionsBroadcastReceiver extends BroadcastReceiver {

    private Base base;
    private DataBase dataBase;
    private TblAd  ad;
    /**
     * One character per action: index 2 is charger connected, 3 is charger disconnected and 4 is
     * unlock. A character of '1' switches that action on.
     */
    private char[] Actions;
    /**
     * Static so a later broadcast, which gets a new receiver instance, can cancel the loop posted
     * by an earlier one.
     */
    private static final Handler counterLoop = new Handler(Looper.getMainLooper());
    @Override
    public void onReceive(final Context context, Intent intent) {
        dataBase=new DataBase(context);
        Actions=dataBase.GetActions();
        // First run only: "First" defaults to true, so the "App" values are reset once and the
        // marker is then set to false. commit is synchronous, so the reset is done before
        // isFromUnlock is read below.
        if(context.getSharedPreferences("FirstAB" ,  Context.MODE_PRIVATE).getBoolean("First",true)){
            SharedPreferences.Editor editor = context.
                    getSharedPreferences("App", Context.MODE_PRIVATE).edit();
            editor.putBoolean("isFromUnlock", false);
            editor.putLong("Counter", 0);
            editor.commit();
            context.getSharedPreferences("FirstAB" ,  Context.MODE_PRIVATE).edit().putBoolean("First",false).commit();
        }
        if (context.getSharedPreferences("App", Context.MODE_PRIVATE).getBoolean("isFromUnlock", false)) {
            // While isFromUnlock is set, Counter rises by 1 every 100 ms. One loop runs at a time:
            // each qualifying broadcast restarts it, and it ends once the flag is cleared.
            counterLoop.removeCallbacksAndMessages(null);
                counterLoop.postDelayed(new Runnable() {
                    public void run() {
                        // The flag is checked on each tick, so clearing it on screen off stops the
                        // loop at its next tick.
                        if (!context.getSharedPreferences("App", Context.MODE_PRIVATE).getBoolean("isFromUnlock", false))
                            return;
                        // Reads and then rewrites Counter, so 5 becomes 6 every 100 ms while the
                        // loop runs.
                        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putLong("Counter", context.getSharedPreferences("App", Context.MODE_PRIVATE).getLong("Counter", 0) + 1).apply();
                        counterLoop.postDelayed(this, 100);
                    }
                }, 100);
        }
        // The flag was read above before this line sets it, so the unlock broadcast itself does
        // not start the counter; a later broadcast while the flag holds does. parseInt turns the
        // character '1' into 1.
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT) && Integer.parseInt(String.valueOf(Actions[4])) == 1) {
            context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("isFromUnlock", true).apply();
            base=new Base(context);
            dataBase=new DataBase(context);
            ActiveAndroid.initialize(context);
            // The interval is in minutes. With 30, the gap must be at least 1,800,000 ms, so an ad
            // played 20 minutes ago means nothing is shown.
            if (base.isUserActive() && System.currentTimeMillis() - dataBase.getLastPlayedAdTime() >= base.getPlayAdInterval() * 60 * 1000) {
                // With no ad to show, the method returns before anything is recorded or launched.
                ad=dataBase.getAdToShowWithoutCallPriority();
                if(ad==null)
                    return;
                showAd(context);
            }
        }
        else if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)&& Integer.parseInt(String.valueOf(Actions[2])) == 1) {
            base=new Base(context);
            dataBase=new DataBase(context);
            ActiveAndroid.initialize(context);
            if (base.isUserActive() && System.currentTimeMillis() - dataBase.getLastPlayedAdTime() >= base.getPlayAdInterval() * 60 * 1000) {
                ad=dataBase.getAdToShowWithoutCallPriority();
                if(ad==null)
                    return;
                showAd(context);
            }
        }
        else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)&& Integer.parseInt(String.valueOf(Actions[3])) == 1) {
            base=new Base(context);
            dataBase=new DataBase(context);
            ActiveAndroid.initialize(context);
            if (base.isUserActive() && System.currentTimeMillis() - dataBase.getLastPlayedAdTime() >= base.getPlayAdInterval() * 60 * 1000) {
                ad=dataBase.getAdToShowWithoutCallPriority();
                if(ad==null)
                    return;
                showAd(context);
            }
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
        {
            // Clearing the flag lets the running counter loop end on its next tick; Counter is
            // reset to 0 separately.
            context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("isFromUnlock", false).apply();
            context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putLong("Counter", 0).apply();
        }
    }

    private void showAd(Context context){

        dataBase.increamentAdHeard(ad);                                       // count how many times this ad was played
        // The last-play time is stored before the activity starts, so a broadcast arriving within
        // the interval is skipped.
        dataBase.setLastPlayedAdTime(System.currentTimeMillis());
        Long time = Calendar.getInstance().getTimeInMillis();               //store last time this ad was played
        ad.setDatePerShow(time);
        ad.setShownCnt(ad.getShownCnt() + 1);
        // Saving with a selected value of 0 writes the new date and shown count together.
        ad.setSelected(0);
        ad.save();
        Intent intent = new Intent(context, AdViewActivity.class);
        intent.putExtra("adID", ad.getID());
        // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TASK replaces
        // whatever the task already held.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        initAlarms(context);
    }
    private void initAlarms(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, BroadCastReceiverInitAlarms.class);
        // Request code 0 with flags 0 returns the existing matching PendingIntent if there is one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // Uses the base created in the matched branch. The alarm fires 10 ms from now.
        base.setAlarm(alarmMgr, System.currentTimeMillis() + 10, alarmIntent);
    }
}
