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
 * (Re)sets the sync round: AlarmRecieverUpdateAll with every request, once per update interval of
 * the settings. The round repeats itself from there. Its first run also waits one interval: a
 * round's settings update ends here again, so a round set for now would start the next at once.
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
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Current.UPDATE_ALL_RC, updateAll, PendingIntent.FLAG_UPDATE_CURRENT);

        Base.setAlarm(alarmManager, System.currentTimeMillis() + repeatInterval, pendingIntent);
    }
}
