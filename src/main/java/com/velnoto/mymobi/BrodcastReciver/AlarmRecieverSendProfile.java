/*
 * Sends the single stored profile to the service when its alarm fires. saveProfile reads the first
 * TblProfile row, adds the SIM operator name and the Wi-Fi IP address, and builds one Volley GET
 * with the profile fields, encoding the text fields and appending numeric ids as they are. An
 * answer with error code zero schedules BroadCastReceiverInitAlarms 10 ms later. Any other answer
 * or a network error goes to retrySendProfileLater, which re-arms this receiver after
 * Current.RETRY_INTERVAL, or sets the need-update-profile flag once Current.MAX_RETRY_TIME is
 * reached.
 */
package com.velnoto.mymobi.BrodcastReciver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velnoto.mymobi.Model.ResultTo;
import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.SKM.ReloadSetting;
import com.velnoto.mymobi.Services.VolleyClass;
import com.velnoto.mymobi.dbModels.TblProfile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlarmRecieverSendProfile extends WakefulBroadcastReceiver {
    Context context;
    /**
     * Filled by getProfileFromDB. If the query throws, including when the table has no rows, the
     * exception is caught and the field keeps its earlier value, which is null for a new receiver.
     */
    TblProfile profile;
    DataBase dataBase;
    Base base ;


    /**
     * Attempt number from the intent extra, raised by retrySendProfileLater before it goes into
     * the next extra.
     */
    private int retryTime = 0 ;


    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        // A broadcast that is not a retry carries no extra, so the count starts at 0.
        retryTime = intent.getIntExtra("retryTime", 0);
        base = new Base(context);
        dataBase = new DataBase(context);

        saveProfile();
    }

    private void saveProfile()
    {
        // Must run first, because every profile value in the URL below is read from this row.
        getProfileFromDB();

        int InvitedByInstallID ;

        // Read once into a local so that both URL branches use the same value.
        InvitedByInstallID = profile.getInvitedByInstallID();

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        TelephonyManager telephonyMgr = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
        // getIpAddress returns the address as an int; formatIpAddress turns it into dotted text
        // for the query.
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        // getSimOperatorName returns an empty string when no operator name is available, so the
        // parameter can be empty.
        String OperatorName = telephonyMgr.getSimOperatorName();

        String URL = "";
        try {
             // Names, dates, the mobile number and the favourites list are encoded because they
             // can hold spaces or reserved characters; MarriageStatus and the country, province,
             // city and income ids are appended as they are.
             URL = "https://www.adservice.example/service.svc/SendProfile?"
                    + "Rand=" + URLEncoder.encode("RAND_KEY_PLACEHOLDER", "UTF-8")
                    + "&InstallID=" + context.getSharedPreferences("App", 0).getInt("InstallationID", 0)
                    + "&OperatorName=" + URLEncoder.encode(OperatorName, "UTF-8")
                    + "&IPAddress=" + URLEncoder.encode(ip, "UTF-8")
                    + "&InvitedByInstallID=" + InvitedByInstallID
                    + "&Mobile=" + URLEncoder.encode(profile.getMobile(), "UTF-8")
                    + "&IsMale=" + URLEncoder.encode(profile.getMale(), "UTF-8")
                    + "&MarriageStatus=" + (profile.getMarriageStatus())
                    + "&FirstName=" + URLEncoder.encode(profile.getFirstName(), "UTF-8")
                    + "&LastName=" + URLEncoder.encode(profile.getLastName(), "UTF-8")
                    + "&BirthDate=" + URLEncoder.encode(profile.getBirthDate(), "UTF-8")
                    + "&NationalityCountryID=" + (profile.getNationalityCountryID())
                    + "&ProvinceID=" + (profile.getProvinceID())
                    + "&CityID=" + (profile.getCityID())
                    + "&MonthlyIncomeID=" + (profile.getMonthlyIncomeID())
                    + "&FavoriteIDs=" + URLEncoder.encode(profile.getFavoriteIDs(), "UTF-8")
                    + "&ResignDate=" + URLEncoder.encode(profile.getResignDate(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
             // The same parameters without any encoding, built only if UTF-8 is reported as
             // unsupported.
             URL = "https://www.adservice.example/service.svc/SendProfile?"
                    + "Rand=" + "RAND_KEY_PLACEHOLDER"
                    + "&InstallID=" + context.getSharedPreferences("App", 0).getInt("InstallationID", 0)
                    + "&OperatorName=" + OperatorName
                    + "&IPAddress=" + ip
                    + "&InvitedByInstallID=" + InvitedByInstallID
                    + "&Mobile=" + profile.getMobile()
                    + "&IsMale=" + profile.getMale()
                    + "&MarriageStatus=" + (profile.getMarriageStatus())
                    + "&FirstName=" + profile.getFirstName()
                    + "&LastName=" + profile.getLastName()
                    + "&BirthDate=" + profile.getBirthDate()
                    + "&NationalityCountryID=" + (profile.getNationalityCountryID())
                    + "&ProvinceID=" + (profile.getProvinceID())
                    + "&CityID=" + (profile.getCityID())
                    + "&MonthlyIncomeID=" + (profile.getMonthlyIncomeID())
                    + "&FavoriteIDs=" + profile.getFavoriteIDs()
                    + "&ResignDate=" + profile.getResignDate();
        }
        StringRequest request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null result is handled the same as a non-zero error code and goes to the
                // retry.
                ResultTo resultTo = Base.fromJson(response ,ResultTo.class);
                if(resultTo != null && resultTo.getErrCode() == 0)
                {
                    // The other alarms are started only after the service accepts the profile.
                    initAlarms();
                }
                else
                {
                    retrySendProfileLater();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Logging",error+"");
                retrySendProfileLater();
            }
        });

        VolleyClass.getInstance(context).AddToRequstQue(request);
    }

    private void getProfileFromDB() {
        try {
            // Initialised here because the Select below reads through ActiveAndroid.
            ActiveAndroid.initialize(context);
        // Only the first row is used; any other rows in the table are ignored.
        profile = new Select().from(TblProfile.class).execute().get(0);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    private void retrySendProfileLater()
    {

        if(retryTime < Current.MAX_RETRY_TIME)
        {
            // Raised before use: a run that arrived with 0 schedules its retry with 1.
            retryTime++;
            new ReloadSetting(context);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context , AlarmRecieverSendProfile.class);
            i.putExtra("retryTime" , retryTime);
            // Request code 0 with FLAG_UPDATE_CURRENT makes the retry PendingIntent carry the new
            // retryTime.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0 , i, PendingIntent.FLAG_UPDATE_CURRENT);
            base.setAlarm(alarmManager ,  System.currentTimeMillis() + Current.RETRY_INTERVAL, alarmIntent);

        }
        else
        {
            // No retries left: the flag marks the profile as still needing to be sent.
            dataBase.setNeedUpdateProfile(true);
        }
    }

    private void initAlarms() {


        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context , BroadCastReceiverInitAlarms.class);
        // Fires 10 ms ahead, so the alarm setup runs almost at once in its own receiver.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context , 0, i, 0);
        base.setAlarm(alarmManager, System.currentTimeMillis() + 10, alarmIntent);
    }
}
