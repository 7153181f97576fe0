package com.velnoto.mymobi.SKM;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velnoto.mymobi.BrodcastReciver.AlarmRecieverUpdateAll;
import com.velnoto.mymobi.BrodcastReciver.BroadCastReceiverInitAlarms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the ad service. Apps that share it record in the shared folder which package runs it, so
 * only one of them does.
 */
public class Treasure {
    private static final String SERVICE_FILE = Current.ROOT_FILE_DIRECTORY + "/service.txt";

    public Treasure(Context context) {
        new Base(context);
        new DataBase(context);
    }

    /**
     * ANOTHER_CRBT_RUNNING when the shared folder names another package, CRBT_RUNNING when this
     * app's start alarm or sync round is set, NO_CRBT_RUNNING otherwise.
     */
    public static int getCrbtStatus(Context context) {
        String runningPackage = readRunningPackage();
        if (runningPackage != null && !runningPackage.equals(context.getPackageName()))
            return Current.ANOTHER_CRBT_RUNNING;

        if (PendingIntent.getBroadcast(context, Current.START_CRBT_RC, new Intent(context, BroadCastReceiverInitAlarms.class), PendingIntent.FLAG_NO_CREATE) != null
                || PendingIntent.getBroadcast(context, Current.UPDATE_ALL_RC, new Intent(context, AlarmRecieverUpdateAll.class), PendingIntent.FLAG_NO_CREATE) != null)
            return Current.CRBT_RUNNING;

        return Current.NO_CRBT_RUNNING;
    }

    /**
     * Returns the status found; when no service runs, this package takes it over and its alarms
     * are set after START_CRBT_DELAY.
     */
    public static int initializeService(Context context) {
        int status = getCrbtStatus(context);
        if (status == Current.NO_CRBT_RUNNING) {
            writeRunningPackage(context.getPackageName());

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, BroadCastReceiverInitAlarms.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Current.START_CRBT_RC, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Base.setAlarm(alarmManager, System.currentTimeMillis() + Current.START_CRBT_DELAY, pendingIntent);
        }
        return status;
    }

    private static String readRunningPackage() {
        File file = new File(SERVICE_FILE);
        if (!file.exists())
            return null;
        try (DataInputStream dis = new DataInputStream(new FileInputStream(file))) {
            return dis.readUTF();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void writeRunningPackage(String packageName) {
        try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(SERVICE_FILE))) {
            dos.writeUTF(packageName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
