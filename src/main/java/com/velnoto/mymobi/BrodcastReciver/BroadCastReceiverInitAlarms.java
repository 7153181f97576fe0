package com.velnoto.mymobi.BrodcastReciver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.SKM.DataBase;

/**
 * Sets the sync round: AlarmRecieverUpdateAll with every request, once per update interval of the
 * settings, first one interval from now. The round repeats itself from there. A round already set
 * keeps its time (ads shown and settings updates end here too) and takes the new interval for its
 * next repeat.
 */
public class BroadCastReceiverInitAlarms extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new Base(context);
        new DataBase(context);
        long repeatInterval = DataBase.GetUpdateServerInterval();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent updateAll = new Intent(context, AlarmRecieverUpdateAll.class);
        updateAll.putExtra(AlarmRecieverUpdateAll.JUST_FAILED_REQUESTS_KEY, false);
        updateAll.putExtra(AlarmRecieverUpdateAll.REPEAT_INTERVAL_KEY, repeatInterval);
        boolean isSet = PendingIntent.getBroadcast(context, Current.UPDATE_ALL_RC, updateAll, PendingIntent.FLAG_NO_CREATE) != null;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Current.UPDATE_ALL_RC, updateAll, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!isSet)
            Base.setAlarm(alarmManager, System.currentTimeMillis() + repeatInterval, pendingIntent);
    }
}
