/*
 * Base class for the Robolectric tests. Before each test, newPhone resets the service's switches,
 * grants what Device grants, empties the app folder, and opens Base and DataBase on the new
 * application. The helpers let a test register, store settings and ads, and read what the service
 * received. They also drive broadcasts and alarms, running the main looper after each one so that
 * receivers have finished before the test asserts.
 */
package com.velnoto.mymobi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.velnoto.mymobi.Model.SettingTo;
import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.dbModels.TblAd;
import com.velnoto.mymobi.dbModels.TblAdLog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import standin.AdServiceStandIn;

/** A new phone for each test, with the service stand-in running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Folder of the service's data files; settings.json and the placeholder media are read from
     * here.
     */
    protected static final File MEDIA = new File("stubs/service/data");
    protected AdServiceStandIn service;
    protected Application app;
    /**
     * Set by install; requests uses it to pick this phone's calls out of everything the service
     * has logged.
     */
    protected int installId;

    @Before
    public void newPhone() throws Exception {
        service = Device.service();
        // The service object is shared by the whole run, so each switch a test may flip is reset
        // here.
        service.refuseInstalls(false);
        service.down(false);
        service.errorPage(false);
        app = Device.app();
        Device.grantEverything();
        // Removes files left by an earlier test. listFiles gives null when the folder can't be
        // listed, and that case is treated as empty.
        File[] old = new File(Current.ROOT_FILE_DIRECTORY).listFiles();
        for (File file : old == null ? new File[0] : old)
            file.delete();
        // Base and DataBase are opened on this test's application before any helper calls their
        // static methods.
        new Base(app);
        new DataBase(app);
    }

    /** Registers this phone with the stand-in, as the first run does. */
    protected void install() {
        installId = service.install();
        // Stored under the same key the app uses, so receivers send this id as InstallID.
        app.getSharedPreferences("App", 0).edit().putInt("InstallationID", installId).commit();
    }

    /** The settings of the stand-in's data file, with these Actions digits, stored as the app does. */
    protected void storeSettings(String actions) throws Exception {
        SettingTo settingTo = new Gson().fromJson(new String(Files.readAllBytes(new File(MEDIA, "settings.json").toPath()), "UTF-8"), SettingTo.class);
        // The Actions digits are swapped in before storing, so each test chooses which ad triggers
        // are on.
        settingTo.setActions(actions);
        DataBase.SetSetting(settingTo, app);
        Base.setPlayAdInterval(settingTo.getPublishInterval());
    }

    /** A stored ad whose image, preview and call audio are downloaded. */
    protected TblAd storeAd(int id) throws Exception {
        TblAd ad = new TblAd();
        ad.setID(id);
        ad.setEnTitle("Ad " + id);
        ad.setArTitle("إعلان " + id);
        ad.setPublishCnt(10);
        ad.setTargetUrl("http://www.portal.example/click/" + id);
        ad.setVideoUrl("~/Media/ad" + id + ".mp4");
        ad.setAudioUrl("~/Media/ad" + id + ".wav");
        ad.setAudioPath(mediaFile(id + "_Audio_Ad.wav"));
        ad.setAudioDownloaded(true);
        ad.setImagePath(mediaFile(id + "_Image_Ad.png"));
        ad.setImageDownloaded(true);
        ad.setVideoPreviewPath(mediaFile(id + "_VideoPreview_Ad.png"));
        ad.setVideoPreviewDownloaded(true);
        ad.save();
        return ad;
    }

    /** A placeholder media file of the name's extension in the app folder; its path. */
    protected String mediaFile(String name) throws Exception {
        File file = new File(Current.ROOT_FILE_DIRECTORY, name);
        // The placeholder is chosen by extension: for 7_Audio_Ad.wav, the substring from the last
        // dot is .wav, so media.wav is copied.
        Files.copy(new File(MEDIA, "media" + name.substring(name.lastIndexOf('.'))).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file.getAbsolutePath();
    }

    protected static TblAdLog adLog(int adId) {
        return new Select().from(TblAdLog.class).where("adID = ?", adId).executeSingle();
    }

    /** The requests of this phone's installation that the stand-in answered for this call. */
    protected List<String> requests(String call) throws Exception {
        List<String> found = new ArrayList<>();
        for (String request : service.requests())
            if (request.startsWith("/service.svc/" + call + "?") && request.matches(".*[?&]InstallID=" + installId + "(&.*)?"))
                found.add(request);
        return found;
    }

    protected void waitForRequest(String call) {
        Device.waitFor(call, () -> {
            try {
                return !requests(call).isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    protected void broadcast(Intent intent) {
        // sendBroadcast only queues the delivery; idle runs the main looper so the receivers have
        // run by the time this returns.
        app.sendBroadcast(intent);
        Device.idle();
    }

    /** The scheduled alarm that broadcasts to this receiver, or null. */
    protected static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : Device.alarms().getScheduledAlarms())
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                return alarm;
        return null;
    }

    protected static Intent alarmIntent(Class<?> receiver) {
        return shadowOf(alarmFor(receiver).operation).getSavedIntent();
    }

    /** Delivers the alarm for this receiver now. */
    protected void fire(Class<?> receiver) throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(receiver);
        // The alarm is cancelled before it is sent, so an alarm the receiver sets again shows up
        // as a new one and the old one is not delivered twice.
        app.getSystemService(AlarmManager.class).cancel(alarm.operation);
        alarm.operation.send();
        Device.idle();
    }

    protected Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }
}
