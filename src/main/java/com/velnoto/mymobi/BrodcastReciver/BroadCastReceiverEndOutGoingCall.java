/*
 * Reacts to phone-state broadcasts and decides when to play or show an ad around calls. A static
 * flag remembers whether the current call rang in, because each broadcast may reach a fresh
 * receiver instance. Digit flags from DataBase.GetActions control the behaviour: index 0 enables
 * ads after outgoing calls, index 1 after incoming calls, and index 6 picks the selected-ad mode.
 * In that mode, going off-hook on an outgoing call plays the chosen ad's audio and marks it
 * selected; when the phone returns to idle, the audio is stopped and the selected ad is shown.
 * Other cases show an ad only if an active user has waited at least the play interval since the
 * last ad.
 */
package com.velnoto.mymobi.BrodcastReciver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.activeandroid.ActiveAndroid;
import com.velnoto.mymobi.Activity.AdViewActivity;
import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.dbModels.TblAd;

import java.util.Calendar;

public class BroadCastReceiverEndOutGoingCall extends WakefulBroadcastReceiver {
    /**
     * Set on RINGING and cleared at the following IDLE, so an OFFHOOK in between is read as an
     * answered incoming call.
     */
    private static boolean isIncoming = false;
    private Context context;

    private Base base;
    private DataBase dataBase;
    /**
     * Each char is one digit flag, read by position.
     */
    private char[] Actions;
    private TblAd ad;

    @Override
    public void onReceive(final Context context, Intent intent) {
        dataBase = new DataBase(context);
        Actions = DataBase.GetActions();

        //Receives the notification from the TelephonyManager broadcast using the EXTRA_STATE TelephonyManager constant.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) { //Check if the intent is CALL_INCOMING
            if (Current.ShowToast)
                Toast.makeText(context, "RINGING", Toast.LENGTH_SHORT).show();
            isIncoming = true;
        }
        if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {

            //Phone is in idle state (neither ringing nor in a call)

            if (isIncoming) {
                if (Current.ShowToast)
                    Toast.makeText(context, "End_income_Call", Toast.LENGTH_SHORT).show();

                isIncoming = false;
                // The digit char is turned into its value, so '1' gives 1; a non-digit char would
                // throw NumberFormatException.
                int isEnable = Integer.parseInt(String.valueOf(Actions[1]));
                if (isEnable == 1) {
                    this.context = context;

                    base = new Base(context);
                    dataBase = new DataBase(context);

                    ActiveAndroid.initialize(context);

                    if (Base.isUserActive()) {
                        long new_time = System.currentTimeMillis();
                        long last_time = DataBase.getLastPlayedAdTime();
                        long timeInterval = Base.getPlayAdInterval();

                        // The interval is in minutes. With an interval of 5 the limit is 300,000
                        // ms, so a last ad 4 minutes ago (240,000 ms) shows nothing.
                        if ((new_time - last_time) >= (timeInterval * 60 * 1000)) {
                            ad = DataBase.getAdToShow();
                            if (ad != null) {
                                showAd();
                            }
                        }
                    }
                }

            } else {
                if (Current.ShowToast)
                    Toast.makeText(context, "End_out_Call", Toast.LENGTH_SHORT).show();
                int isEnable = Integer.parseInt(String.valueOf(Actions[0]));
                if (isEnable == 1) {
                    int appearance = Integer.parseInt(String.valueOf(Actions[6]));// appearance = 1 => Select Ad
                    if (appearance == 1) {
                        this.context = context;
                        base = new Base(context);
                        dataBase = new DataBase(context);
                        // Stops the audio that playAd started when the outgoing call went
                        // off-hook, before the selected ad is shown.
                        Base.stopSong();

                        ActiveAndroid.initialize(context);
                        ad = DataBase.getSelectedAd();
                        if (ad != null) {
                            showAd();
                        }
                    } else {

                        this.context = context;

                        base = new Base(context);
                        dataBase = new DataBase(context);

                        ActiveAndroid.initialize(context);

                        if (Base.isUserActive()) {
                            long new_time = System.currentTimeMillis();
                            long last_time = DataBase.getLastPlayedAdTime();
                            long timeInterval = Base.getPlayAdInterval();

                            if ((new_time - last_time) >= (timeInterval * 60 * 1000)) {
                                ad = DataBase.getAdToShow();
                                if (ad != null) {
                                    showAd();
                                }
                            }
                        }


                    }
                }
            }
        }
        // Only an outgoing call reaches the ad logic here; an answered incoming call just shows a
        // toast.
        if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            if (isIncoming) {
                if (Current.ShowToast)
                    Toast.makeText(context, "answer_call", Toast.LENGTH_SHORT).show();

            } else {
                if (Current.ShowToast)
                    Toast.makeText(context, "make_out_call", Toast.LENGTH_SHORT).show();

                int appearance = Integer.parseInt(String.valueOf(Actions[6]));
                if (appearance == 1) {
                    base = new Base(context);
                    dataBase = new DataBase(context);

                    ActiveAndroid.initialize(context);
                    Log.i("TimeInterval = "," "+Base.getPlayAdInterval());
                    if (Base.isUserActive()) {
                        long new_time = System.currentTimeMillis();
                        long last_time = DataBase.getLastPlayedAdTime();
                        long timeInterval = Base.getPlayAdInterval();

                        if ((new_time - last_time) >= (timeInterval * 60 * 1000)) {
                            ad = DataBase.getAdToShow();
                            if (ad != null) {
                                // This path only plays audio and does not update the last played
                                // time; that happens when the ad is shown at the end of the call.
                                playAd();
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Marks the ad selected and saves it; showAd later resets the mark to 0. The audio plays, and
     * the heard count rises, only when the ad has a non-empty audio URL.
     */
    private void playAd() {
        ad.setSelected(1);
        ad.save();
        if (!ad.getAudioUrl().equals("")) {
            Base.playSong(ad.getAudioPath());//play current selected Ad
            DataBase.increamentAdHeard(ad);

        }
    }

    /**
     * Blocks the calling thread for the ad's audio duration.
     */
    private void delayToCall() {
        try {
            Thread.sleep(ad.getAudioDuration());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the heard count, the person call and the last played time, bumps the shown count and
     * clears the selected mark before launching AdViewActivity. The receiver context has no
     * activity, so FLAG_ACTIVITY_NEW_TASK is required, and CLEAR_TASK clears any existing task.
     */
    private void showAd() {
        DataBase.increamentAdHeard(ad);

        DataBase.addPersonCall(ad.getID());
        DataBase.setLastPlayedAdTime(System.currentTimeMillis());

        Long tsLong = Calendar.getInstance().getTimeInMillis();
        ad.setDatePerShow(tsLong);
        ad.setShownCnt(ad.getShownCnt() + 1);
        ad.setSelected(0);
        ad.save();

        Intent intent = new Intent(context, AdViewActivity.class);
        intent.putExtra("adID", ad.getID());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

        // Re-initialises the alarms about 10 ms after the ad is shown.
        initAlarms(context);
    }

    private void initAlarms(final Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, BroadCastReceiverInitAlarms.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        long timeInMillis = System.currentTimeMillis() + 10;
        Base.setAlarm(alarmManager, timeInMillis, pendingIntent);
    }
}
