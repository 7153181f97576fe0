package com.velnoto.mymobi.BrodcastReciver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.activeandroid.ActiveAndroid;
import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.SKM.ReloadSetting;

public class  AlarmRecieverSendPersonCallLogs extends WakefulBroadcastReceiver {

    Context context;
    DataBase dataBase;
    Base base;
    int retryTime = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        this.context = context;
        ActiveAndroid.initialize(context);
        base = new Base(context);
        dataBase = new DataBase(context);

        dataBase.setNeedSendPersonCallLog(false);
    }

    private void retrySendPersonCallsLater() {

        if (retryTime < 10) {
            retryTime++;
            new ReloadSetting(context);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, AlarmRecieverSendPersonCallLogs.class);
            i.putExtra("retryTime", retryTime);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            base.setAlarm(alarmManager, System.currentTimeMillis() + Current.RETRY_INTERVAL, alarmIntent);
        } else {
            dataBase.setNeedSendPersonCallLog(true);
        }
    }


    private void setNextAlarm() {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmRecieverSendPersonCallLogs.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, i, 0);
        base.setAlarm(alarmManager, System.currentTimeMillis() + 10, alarmIntent);
    }

}
