/*
 * The first time it is called, as judged by a "FirstTime" flag in the app's preferences, it clears
 * the flag and schedules one wake-up broadcast to AppInstallation 10 ms later.
 */
package com.velnoto.mymobi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velnoto.mymobi.Service.AppInstallation;

public class StartTreasure {
    public static void initiolizeService(Context context)
    {
        if (context.getSharedPreferences("FirstApp", context.MODE_PRIVATE).getBoolean("FirstTime",true))
        {
            // commit saves the flag synchronously, so any later call finds it false and schedules
            // nothing.
            context.getSharedPreferences("FirstApp", context.MODE_PRIVATE).edit().putBoolean("FirstTime", false).commit();

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AppInstallation.class), 0);

            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10, pendingIntent);
        }
    }
}
