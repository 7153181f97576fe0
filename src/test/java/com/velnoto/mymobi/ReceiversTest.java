/*
 * Drives the app's broadcast receivers one at a time against the shared service and the
 * Robolectric alarm manager. Each test stores what a receiver reads, sends its broadcast or fires
 * its alarm, and then checks the stored rows, the requests the service logged, and the alarms left
 * behind. Receivers that call the network are awaited with Device.waitFor, because their answers
 * come through the main looper later. Retry and need-flag paths are reached with a retryTime
 * extra, by taking the service down or switching it to an error page, or by zeroing
 * InstallationID.
 */
package com.velnoto.mymobi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.activeandroid.query.Select;
import com.velnoto.mymobi.Activity.AdViewActivity;
import com.velnoto.mymobi.BrodcastReciver.AlarmRecieverDownloadFiles;
import com.velnoto.mymobi.BrodcastReciver.AlarmRecieverSendAdLogs;
import com.velnoto.mymobi.BrodcastReciver.AlarmRecieverSendCharitisLog;
import com.velnoto.mymobi.BrodcastReciver.AlarmRecieverSendPersonCallLogs;
import com.velnoto.mymobi.BrodcastReciver.AlarmRecieverSendProfile;
import com.velnoto.mymobi.BrodcastReciver.AlarmRecieverUpdateAds;
import com.velnoto.mymobi.BrodcastReciver.AlarmRecieverUpdateAll;
import com.velnoto.mymobi.BrodcastReciver.AlarmRecieverUpdateApp;
import com.velnoto.mymobi.BrodcastReciver.AlarmRecieverUpdateCharities;
import com.velnoto.mymobi.BrodcastReciver.AlarmRecieverUpdateSetting;
import com.velnoto.mymobi.BrodcastReciver.BroadCastReceiverInitAlarms;
import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.Service.AppInstallation;
import com.velnoto.mymobi.dbModels.TblAd;
import com.velnoto.mymobi.dbModels.TblAdLog;
import com.velnoto.mymobi.dbModels.TblCharityLogs;
import com.velnoto.mymobi.dbModels.TblProfile;
import com.velnoto.mymobi.dbModels.TblSetting;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.nio.file.Files;

public class ReceiversTest extends AppTest {

    /**
     * Returns the next started activity only when it is AdViewActivity, and null otherwise; that
     * null is how a test asserts that no ad was shown. Each call takes the activity off the
     * started queue.
     */
    private Intent shownAd() {
        Intent intent = nextStartedActivity();
        return intent != null && AdViewActivity.class.getName().equals(intent.getComponent().getClassName()) ? intent : null;
    }

    /**
     * Sends the phone-state broadcast with the given call state, as the telephony system does.
     */
    private void phone(String state) {
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    @Test
    public void unlockShowsAnEligibleAd() throws Exception {
        storeSettings("1111101");
        // Marks the user as active; the trigger test below shows that an inactive user gets no ad.
        Base.setUserActive(true);
        storeAd(7);

        broadcast(new Intent(Intent.ACTION_USER_PRESENT));

        // One unlock shows ad 7 and records it in three places: a heard count in its log, a shown
        // count on the ad, and the last play time.
        assertEquals(7, shownAd().getIntExtra("adID", 0));
        assertEquals(1, adLog(7).getHeard());
        assertEquals(1, DataBase.getAd(7).getShownCnt());
        assertTrue(DataBase.getLastPlayedAdTime() > 0);
        // Showing an ad also ends with the BroadCastReceiverInitAlarms alarm being set.
        assertNotNull(alarmFor(BroadCastReceiverInitAlarms.class));
    }

    @Test
    public void anAdIsShownUpToItsDailyLimitThenTheNextEligibleOne() throws Exception {
        storeSettings("1111101");
        Base.setUserActive(true);
        TblAd limited = storeAd(7);
        // Ad 7 may be shown twice a day. Ad 8 gets a DatePerShow of Long.MAX_VALUE, and the
        // expected order 7, 7, 8 shows that it comes after ad 7 until ad 7 reaches its limit.
        limited.setDailyPublishLimitPerUser(2);
        limited.save();
        TblAd next = storeAd(8);
        next.setDatePerShow(Long.MAX_VALUE);
        next.save();

        for (int expected : new int[]{7, 7, 8}) {
            // The last play time is cleared before each unlock, so the play interval never holds
            // an ad back and only the daily limit decides.
            DataBase.setLastPlayedAdTime(0);
            broadcast(new Intent(Intent.ACTION_USER_PRESENT));
            assertEquals(expected, shownAd().getIntExtra("adID", 0));
        }
        // ShownCntPerDay stays at the limit of 2 because the third unlock went to ad 8.
        assertEquals(2, DataBase.getAd(7).getShownCntPerDay());
    }

    @Test
    public void adTriggersFollowTheActionsDigitsTheUsersActivityAndThePlayInterval() throws Exception {
        storeAd(7);
        Base.setUserActive(true);
        // With 1111001 the fifth Actions digit is 0, and an unlock then shows nothing.
        storeSettings("1111001");
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertNull("unlock is off", shownAd());

        storeSettings("1111101");
        // The settings allow the ad here, so only the user's inactivity can stop it.
        Base.setUserActive(false);
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull("the user is not active", shownAd());

        Base.setUserActive(true);
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNotNull(shownAd());
        // Right after an ad, another trigger is refused until the play interval has passed;
        // storeSettings takes that interval from PublishInterval.
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertNull("the play interval has not passed", shownAd());

        // Clearing the last play time isolates the digit check, so only the fourth digit, 0 in
        // 1110101, can stop this ad.
        DataBase.setLastPlayedAdTime(0);
        storeSettings("1110101");
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertNull("power disconnected is off", shownAd());
        storeSettings("1111101");
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertNotNull(shownAd());

        // While unlocked, Counter counts tenths of a second in one loop, which screen off ends.
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Power events during the session must not start a second loop: one loop over one second
        // adds 10, while two loops would add 20.
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // Counter is reset so that only the second measured below counts.
        app.getSharedPreferences("App", 0).edit().putLong("Counter", 0).commit();
        // idleFor moves the looper's clock ahead by one second and runs the steps posted within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("one loop", 10, app.getSharedPreferences("App", 0).getLong("Counter", 0));
        // One second after screen off, Counter reads 0: it has been cleared and no loop adds to
        // it.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("ended with the session", 0, app.getSharedPreferences("App", 0).getLong("Counter", 0));
    }

    @Test
    public void callsPlayTheAudioAdAndShowTheAdScreenAfterwards() throws Exception {
        storeSettings("1111101");
        Base.setUserActive(true);
        storeAd(7);

        // Going off-hook picks the ad for the call, logs it as heard, and starts its audio in
        // Base's static mediaPlayer.
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(7, DataBase.getSelectedAd().getID());
        assertEquals(1, adLog(7).getHeard());
        // mediaPlayer is private in Base, so it is read by reflection to check the state of its
        // shadow.
        Field player = Base.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        MediaPlayer audio = (MediaPlayer) player.get(null);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(audio).getState());

        // When the call ends, the player is released, the picked ad is shown, the call is counted,
        // and the selected ad is cleared so the next call picks again.
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals("the call's audio player is released", ShadowMediaPlayer.State.END, shadowOf(audio).getState());
        assertEquals(7, shownAd().getIntExtra("adID", 0));
        assertEquals(1, DataBase.GetCallCnt());
        assertNull(DataBase.getSelectedAd());

        // With the play interval cleared, ringing followed by idle, an incoming call, also ends
        // with the ad screen.
        DataBase.setLastPlayedAdTime(0);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals("an ad after an incoming call", 7, shownAd().getIntExtra("adID", 0));
    }

    @Test
    public void syncRoundSchedulesEveryRequestAndRepeatsItself() {
        Base.setUserActive(true);
        // Read before the broadcast, so the round's trigger time can be bounded from below.
        long before = System.currentTimeMillis();
        // JUST_FAILED_REQUESTS_KEY false asks for the full round; REPEAT_INTERVAL_KEY gives the
        // hour the round uses for its own next alarm.
        broadcast(new Intent(app, AlarmRecieverUpdateAll.class)
                .putExtra(AlarmRecieverUpdateAll.JUST_FAILED_REQUESTS_KEY, false)
                .putExtra(AlarmRecieverUpdateAll.REPEAT_INTERVAL_KEY, AlarmManager.INTERVAL_HOUR));

        // One full round sets an alarm for each of these seven request receivers.
        for (Class<?> receiver : new Class<?>[]{AlarmRecieverUpdateAds.class, AlarmRecieverUpdateCharities.class,
                AlarmRecieverDownloadFiles.class, AlarmRecieverSendAdLogs.class, AlarmRecieverSendCharitisLog.class,
                AlarmRecieverUpdateApp.class, AlarmRecieverUpdateSetting.class})
            assertNotNull(receiver.getSimpleName(), alarmFor(receiver));
        // The round's next alarm carries the same interval forward, so it keeps repeating every
        // hour.
        assertEquals(AlarmManager.INTERVAL_HOUR, alarmIntent(AlarmRecieverUpdateAll.class).getLongExtra(AlarmRecieverUpdateAll.REPEAT_INTERVAL_KEY, 0));
        // For a broadcast at time t, the trigger is t + 3,600,000 ms or later.
        assertTrue(alarmFor(AlarmRecieverUpdateAll.class).getTriggerAtMs() >= before + AlarmManager.INTERVAL_HOUR);
    }

    @Test
    public void failedRequestsRoundRunsOnlyWhatIsFlagged() {
        Base.setUserActive(true);
        // Only these two need flags are set, so only their two receivers should get alarms.
        DataBase.setNeedUpdateAds(true);
        DataBase.setNeedSendCharityLogs(true);

        // No REPEAT_INTERVAL_KEY is given; the list below includes AlarmRecieverUpdateAll, so a
        // failed-requests round sets no next round.
        broadcast(new Intent(app, AlarmRecieverUpdateAll.class).putExtra(AlarmRecieverUpdateAll.JUST_FAILED_REQUESTS_KEY, true));

        assertNotNull(alarmFor(AlarmRecieverUpdateAds.class));
        assertNotNull(alarmFor(AlarmRecieverSendCharitisLog.class));
        for (Class<?> receiver : new Class<?>[]{AlarmRecieverUpdateCharities.class, AlarmRecieverDownloadFiles.class,
                AlarmRecieverSendAdLogs.class, AlarmRecieverUpdateApp.class, AlarmRecieverUpdateSetting.class, AlarmRecieverUpdateAll.class})
            assertNull(receiver.getSimpleName(), alarmFor(receiver));
    }

    @Test
    public void adsAreFetchedKeptAndExpiredOnesDropped() throws Exception {
        // Registers first, so the service accepts this phone's InstallID.
        install();
        // Ad 99 should be dropped together with its image file, while ad 98, saved as a favourite,
        // should stay.
        TblAd expired = storeAd(99);
        TblAd favourite = storeAd(98);
        favourite.setSaveToFavorits(true);
        favourite.save();
        // A person call is logged before the update, and GetCallCnt must read 0 afterwards.
        DataBase.addPersonCall(0);

        broadcast(new Intent(app, AlarmRecieverUpdateAds.class));
        // The answer arrives through the main looper, so the test waits until ad 2 is stored
        // instead of asserting at once.
        Device.waitFor("the new ads", () -> DataBase.getAd(2) != null);

        assertEquals("~/Media/ad1.png", DataBase.getAd(1).getImageUrl());
        assertTrue(DataBase.getAd(2).isSponsored());
        assertNull(DataBase.getAd(99));
        assertFalse(new File(expired.getImagePath()).exists());
        assertNotNull(DataBase.getAd(98));
        assertEquals(0, DataBase.GetCallCnt());
        // The new ads need their files, so a download alarm follows the update.
        assertNotNull(alarmFor(AlarmRecieverDownloadFiles.class));

        // With the service unreachable, the failure sets a retry alarm for the same receiver.
        service.down(true);
        broadcast(new Intent(app, AlarmRecieverUpdateAds.class));
        Device.waitFor("a retry when the service can't be reached", () -> alarmFor(AlarmRecieverUpdateAds.class) != null);

        service.down(false);
        app.getSharedPreferences("App", 0).edit().putInt("InstallationID", 0).commit(); // answered with an error object
        // retryTime 10 is the last try, so the service's error sets NeedUpdateAds instead of
        // another alarm.
        broadcast(new Intent(app, AlarmRecieverUpdateAds.class).putExtra("retryTime", 10));
        Device.waitFor("the need flag after the service's error", DataBase::isNeedUpdateAds);
    }

    @Test
    public void charitiesAreFetchedAndStored() {
        install();
        broadcast(new Intent(app, AlarmRecieverUpdateCharities.class));
        // Waits until both charities the service returns are stored.
        Device.waitFor("the charities", () -> DataBase.GetCharitis().size() == 2);
        assertEquals("Children's hospital", DataBase.GetCharitis().get(0).getEnTitle());
        assertFalse(DataBase.isNeedUpdateCharities());
        // A charity update is also followed by a download alarm for its files.
        assertNotNull(alarmFor(AlarmRecieverDownloadFiles.class));

        service.down(true);
        // At retryTime 10, an unreachable service sets the need flag.
        broadcast(new Intent(app, AlarmRecieverUpdateCharities.class).putExtra("retryTime", 10));
        Device.waitFor("the need flag when the service can't be reached", DataBase::isNeedUpdateCharities);

        service.down(false);
        app.getSharedPreferences("App", 0).edit().putInt("InstallationID", 0).commit(); // answered with an error object
        // Without a retryTime extra, the error object leads to a retry alarm instead.
        broadcast(new Intent(app, AlarmRecieverUpdateCharities.class));
        Device.waitFor("a retry after the service's error", () -> alarmFor(AlarmRecieverUpdateCharities.class) != null);
    }

    /**
     * retryTime is a private static of AlarmRecieverDownloadFiles, so it is set by reflection to
     * the count each download test needs.
     */
    private static void setDownloadRetries(int retries) throws Exception {
        Field retryTime = AlarmRecieverDownloadFiles.class.getDeclaredField("retryTime");
        retryTime.setAccessible(true);
        retryTime.set(null, retries);
    }

    @Test
    public void downloadSavesTheNextMissingFileAndChainsToTheNext() throws Exception {
        setDownloadRetries(0);
        // The ad has two file URLs and neither file is downloaded; one broadcast saves only the
        // first, the image.
        TblAd ad = new TblAd();
        ad.setID(5);
        ad.setImageUrl("~/Media/ad5.png");
        ad.setVideoPreviewUrl("~/Media/ad5-preview.png");
        ad.save();

        broadcast(new Intent(app, AlarmRecieverDownloadFiles.class));
        Device.waitFor("the image", () -> DataBase.getAd(5).getImageDownloaded());
        File image = new File(DataBase.getAd(5).getImagePath());
        // The image is named from the ad id and the file kind, 5_Image_Ad.png for ad 5, inside the
        // app folder. Canonical paths are compared so that relative parts don't matter.
        assertEquals(new File(Current.ROOT_FILE_DIRECTORY, "5_Image_Ad.png").getCanonicalPath(), image.getCanonicalPath());
        // The bytes match the service's media.png, so the whole file was written.
        assertArrayEquals(Files.readAllBytes(new File(MEDIA, "media.png").toPath()), Files.readAllBytes(image.toPath()));

        // After saving one file, the receiver sets its own alarm for the next one, which fire
        // delivers now.
        Device.waitFor("the next download", () -> alarmFor(AlarmRecieverDownloadFiles.class) != null);
        fire(AlarmRecieverDownloadFiles.class);
        Device.waitFor("the preview", () -> DataBase.getAd(5).getVideoPreviewDownloaded());
    }

    @Test
    public void videoDownloadSavesTheVideoAndMakesTheAdAFavourite() throws Exception {
        setDownloadRetries(0);
        storeAd(7);
        // The video file is named by the FileName extra plus the URL's extension: 7_Video_Ad with
        // .mp4 gives 7_Video_Ad.mp4.
        broadcast(new Intent(app, AlarmRecieverDownloadFiles.class).putExtra("ForDownloadVideo", true).putExtra("AdId", 7)
                .putExtra("Url", "https://www.club-host.example/Media/ad7.mp4").putExtra("FileName", "7_Video_Ad"));
        // Saving the video marks the ad as a favourite, and that is the step the test waits for.
        Device.waitFor("the favourite", () -> DataBase.getAd(7).getSaveToFavorits());
        File video = new File(Current.ROOT_FILE_DIRECTORY, "7_Video_Ad.mp4");
        assertTrue(video.length() > 0);
        assertEquals(video.getCanonicalPath(), new File(DataBase.getAd(7).getVideoPath()).getCanonicalPath());
    }

    @Test
    public void downloadRefusesNamesOutsideTheAppFolderAndRetriesUpToTenTimes() throws Exception {
        setDownloadRetries(0);
        // A FileName that climbs out of the app folder is not written, and the attempt counts as a
        // failed download.
        broadcast(new Intent(app, AlarmRecieverDownloadFiles.class).putExtra("ForDownloadVideo", true).putExtra("AdId", 7)
                .putExtra("Url", "https://www.club-host.example/Media/ad7.png").putExtra("FileName", "../outside"));
        Device.waitFor("a retry", () -> alarmFor(AlarmRecieverDownloadFiles.class) != null);
        // The retry carries retryTime 1 and the same extras, so it asks again for the same video
        // under the same name.
        assertEquals(1, alarmIntent(AlarmRecieverDownloadFiles.class).getIntExtra("retryTime", 0));
        assertTrue("the retry asks for the video again", alarmIntent(AlarmRecieverDownloadFiles.class).getBooleanExtra("ForDownloadVideo", false));
        assertEquals("../outside", alarmIntent(AlarmRecieverDownloadFiles.class).getStringExtra("FileName"));
        assertFalse(new File(Current.ROOT_FILE_DIRECTORY + "/../outside.png").exists());

        // With retryTime at 10, the next failure is the last one: it sets the need flag and leaves
        // no alarm.
        setDownloadRetries(10);
        // The earlier retry alarm is cancelled, so the final assertNull sees only what this
        // failure leaves.
        app.getSystemService(AlarmManager.class).cancel(alarmFor(AlarmRecieverDownloadFiles.class).operation);
        broadcast(new Intent(app, AlarmRecieverDownloadFiles.class).putExtra("ForDownloadVideo", true).putExtra("AdId", 7)
                .putExtra("Url", "https://www.club-host.example/Media/missing.none").putExtra("FileName", "7_Video_Ad"));
        Device.waitFor("the need flag", DataBase::isNeedDownloadFiles);
        assertNull(alarmFor(AlarmRecieverDownloadFiles.class));
    }

    @Test
    public void adLogsAreSentAndDeleted() throws Exception {
        install();
        TblAdLog log = new TblAdLog();
        log.setAdID(7);
        // ClickCnt and AudioCnt come from click and heard; VideoCnt and LongAudioCnt are 0 because
        // they are not set.
        log.setClick(2);
        log.setHeard(3);
        log.save();

        broadcast(new Intent(app, AlarmRecieverSendAdLogs.class));
        // On success the row is deleted; the failure test below shows the row stays when the send
        // fails.
        Device.waitFor("the log deleted", () -> adLog(7) == null);
        // The query string ends with the log's fields in this fixed order.
        assertTrue(requests("SendAds").get(0).endsWith("&AdsID=7&ClickCnt=2&VideoCnt=0&AudioCnt=3&LongAudioCnt=0"));
    }

    @Test
    public void charityLogsAreSentAndDeleted() throws Exception {
        install();
        // Two logs for the same charity and ad are sent as one request with Cnt=2.
        DataBase.setCharityLog(3, 7);
        DataBase.setCharityLog(3, 7);

        broadcast(new Intent(app, AlarmRecieverSendCharitisLog.class));
        Device.waitFor("the log deleted", () -> DataBase.getCharityLog().isEmpty());
        assertTrue(requests("SendCharity").get(0).endsWith("&AdsID=7&CharityID=3&Cnt=2"));
    }

    @Test
    public void failedSendsRetryUpToTenTimesThenSetTheirNeedFlag() {
        // No install is done, so InstallID is 0 and each of these requests fails.
        TblAdLog log = new TblAdLog();
        log.setAdID(7);
        log.save();
        DataBase.setCharityLog(3, 7);

        broadcast(new Intent(app, AlarmRecieverSendAdLogs.class));
        broadcast(new Intent(app, AlarmRecieverSendCharitisLog.class));
        broadcast(new Intent(app, AlarmRecieverUpdateSetting.class));
        // The first failure of each receiver sets a retry alarm carrying retryTime 1.
        for (Class<?> receiver : new Class<?>[]{AlarmRecieverSendAdLogs.class, AlarmRecieverSendCharitisLog.class, AlarmRecieverUpdateSetting.class}) {
            Device.waitFor(receiver.getSimpleName() + " retry", () -> alarmFor(receiver) != null);
            assertEquals(1, alarmIntent(receiver).getIntExtra("retryTime", 0));
        }
        // A failed send keeps the ad log for later.
        assertNotNull(adLog(7));

        broadcast(new Intent(app, AlarmRecieverSendAdLogs.class).putExtra("retryTime", 10));
        broadcast(new Intent(app, AlarmRecieverSendCharitisLog.class).putExtra("retryTime", 10));
        broadcast(new Intent(app, AlarmRecieverUpdateSetting.class).putExtra("retryTime", 10));
        // At retryTime 10, each receiver sets its need flag instead; for the settings receiver
        // that flag is NeedUpdateContents.
        Device.waitFor("the need flags", () -> DataBase.isNeedSendAdLogs() && DataBase.isNeedSendCharityLogs() && DataBase.isNeedUpdateContents());

        service.errorPage(true); // an HTML page where JSON was due is retried too
        // The flag is cleared first, so only the error-page failure can set it again.
        DataBase.setNeedSendAdLogs(false);
        broadcast(new Intent(app, AlarmRecieverSendAdLogs.class).putExtra("retryTime", 10));
        broadcast(new Intent(app, AlarmRecieverUpdateSetting.class).putExtra("retryTime", 10));
        Device.waitFor("the need flags after an error page", () -> DataBase.isNeedSendAdLogs() && DataBase.isNeedUpdateContents());
    }

    @Test
    public void profileIsSentAndTheAlarmsAreReset() throws Exception {
        install();
        TblProfile profile = new Select().from(TblProfile.class).executeSingle();
        // The profile fields appear form-encoded in the query; the operator name comes from the
        // phone answer Device set, with its space written as +.
        profile.setFirstName("Sara");
        profile.setMobile("0912345678");
        profile.save();

        broadcast(new Intent(app, AlarmRecieverSendProfile.class));
        waitForRequest("SendProfile");
        String request = requests("SendProfile").get(0);
        assertTrue(request.contains("&OperatorName=Test+Mobile&"));
        assertTrue(request.contains("&Mobile=0912345678&"));
        assertTrue(request.contains("&FirstName=Sara&"));
        // Sending the profile ends with the start alarm set again.
        Device.waitFor("the alarms reset", () -> alarmFor(BroadCastReceiverInitAlarms.class) != null);
    }

    @Test
    public void personCallLogsAreSentOneByOne() throws Exception {
        install();
        // Two call logs; each run sends one of them and sets an alarm for the next run.
        DataBase.addPersonCall(7);
        DataBase.addPersonCall(8);

        broadcast(new Intent(app, AlarmRecieverSendPersonCallLogs.class));
        Device.waitFor("the first log sent", () -> DataBase.GetPersonCallLog().size() == 1);
        assertTrue(requests("SendPersonCalls").get(0).contains("&AdsID=7&Date="));
        Device.waitFor("the next run", () -> alarmFor(AlarmRecieverSendPersonCallLogs.class) != null);

        fire(AlarmRecieverSendPersonCallLogs.class);
        Device.waitFor("the second log sent", () -> DataBase.GetPersonCallLog().isEmpty());
        assertTrue(requests("SendPersonCalls").get(1).contains("&AdsID=8&Date="));
    }

    @Test
    public void settingsAreUpdatedAndTheAlarmsReset() {
        install();
        // The flag is set so the test can see the update clear it.
        DataBase.setNeedUpdateContents(true);
        broadcast(new Intent(app, AlarmRecieverUpdateSetting.class));
        Device.waitFor("the settings", DataBase::GetSettingStatus);
        assertEquals("1111101", DataBase.GetSetting().getActions());
        // The stored values come from the service's settings: a data transfer period of 60 and a
        // play interval of 1.
        assertEquals(60, DataBase.GetSetting().getDataTransferPeriod());
        assertEquals("the play interval the ad receivers read", 1, Base.getPlayAdInterval());
        assertFalse(DataBase.isNeedUpdateContents());
        Device.waitFor("the alarms reset", () -> alarmFor(BroadCastReceiverInitAlarms.class) != null);
    }

    @Test
    public void appUpdateReportsTheDeviceAndRetriesWhenRefused() throws Exception {
        install();
        // UserID is read from the same prefs and sent along with the device id and operator name.
        app.getSharedPreferences("App", 0).edit().putInt("UserID", 42).commit();
        broadcast(new Intent(app, AlarmRecieverUpdateApp.class));
        waitForRequest("UpdateApp");
        String request = requests("UpdateApp").get(0);
        // IMEI is filled from the ANDROID_ID that Device set.
        assertTrue(request.contains("&IMEI=5f2a9c7e1b3d4a60&OperatorName=Test+Mobile&UserID=42"));

        storeSettings("1111101");
        Current.RETRY_INTERVAL = 0; // whatever another request left there
        // An InstallationID of 0 makes the service refuse, so a retry alarm follows.
        app.getSharedPreferences("App", 0).edit().putInt("InstallationID", 0).commit();
        long before = System.currentTimeMillis();
        broadcast(new Intent(app, AlarmRecieverUpdateApp.class));
        Device.waitFor("a retry", () -> alarmFor(AlarmRecieverUpdateApp.class) != null);
        // The retry is due RETRY_INTERVAL after the failure, reloaded from the stored settings as
        // 5 minutes rather than the 0 set above. Subtracting 5 × 60000 therefore lands between
        // before and now.
        long due = alarmFor(AlarmRecieverUpdateApp.class).getTriggerAtMs() - 5 * 60000;
        assertTrue("the stored 5 minutes", due >= before && due <= System.currentTimeMillis());
    }

    @Test
    public void initAlarmsSetsTheSyncRound() throws Exception {
        // The stored settings give a period of 60, so the round repeats every 60 × 60000 =
        // 3,600,000 ms.
        storeSettings("1111101");
        broadcast(new Intent(app, BroadCastReceiverInitAlarms.class));
        Intent round = alarmIntent(AlarmRecieverUpdateAll.class);
        assertFalse(round.getBooleanExtra(AlarmRecieverUpdateAll.JUST_FAILED_REQUESTS_KEY, true));
        assertEquals(60 * 60000L, round.getLongExtra(AlarmRecieverUpdateAll.REPEAT_INTERVAL_KEY, 0));
        // The round's PendingIntent uses UPDATE_ALL_RC, the same code BroadCastReceiverInitAlarms
        // checks with FLAG_NO_CREATE.
        assertEquals(Current.UPDATE_ALL_RC, shadowOf(alarmFor(AlarmRecieverUpdateAll.class).operation).getRequestCode());

        long due = alarmFor(AlarmRecieverUpdateAll.class).getTriggerAtMs();
        TblSetting setting = DataBase.GetSetting();
        // The period is raised to 120 minutes before the second broadcast.
        setting.setDataTransferPeriod(120);
        setting.save();
        broadcast(new Intent(app, BroadCastReceiverInitAlarms.class)); // as after an ad or a settings update
        // The round was already set, so its time stays the same, while FLAG_UPDATE_CURRENT
        // rewrites its extra to 120 × 60000 = 7,200,000 ms.
        assertEquals("the round keeps its time", due, alarmFor(AlarmRecieverUpdateAll.class).getTriggerAtMs());
        assertEquals(120 * 60000L, alarmIntent(AlarmRecieverUpdateAll.class).getLongExtra(AlarmRecieverUpdateAll.REPEAT_INTERVAL_KEY, 0));
    }

    @Test
    public void backgroundInstallRegistersOnceAndStartsTheService() throws Exception {
        // The first call sets an AppInstallation alarm; once it has fired, a second call sets
        // none.
        StartTreasure.initiolizeService(app);
        assertNotNull(alarmFor(AppInstallation.class));
        // fire cancels the alarm and sends it, so the assertNull below sees only what the second
        // call did.
        fire(AppInstallation.class);
        StartTreasure.initiolizeService(app);
        assertNull("first call only", alarmFor(AppInstallation.class));

        // The chain then runs in order: the id is stored, then the settings, then the service's
        // start alarm is set.
        Device.waitFor("the installation id", () -> app.getSharedPreferences("App", 0).getInt("InstallationID", 0) > 0);
        Device.waitFor("the settings", DataBase::GetSettingStatus);
        Device.waitFor("the service started", () -> alarmFor(BroadCastReceiverInitAlarms.class) != null);
        // RETRY_INTERVAL now holds the 5 minutes from the stored settings, in milliseconds.
        assertEquals("5 minutes", 5 * 60000, Current.RETRY_INTERVAL);
    }

    @Test
    public void backgroundInstallTriesAgainLaterWhenRefused() throws Exception {
        // A refused install leaves InstallationID at 0 and sets a retry at least RETRY_INSTALL_APP
        // ahead.
        service.refuseInstalls(true);
        long before = System.currentTimeMillis();
        broadcast(new Intent(app, AppInstallation.class));
        Device.waitFor("a retry", () -> alarmFor(AppInstallation.class) != null);
        assertTrue(alarmFor(AppInstallation.class).getTriggerAtMs() >= before + Current.RETRY_INSTALL_APP);
        assertEquals(0, app.getSharedPreferences("App", 0).getInt("InstallationID", 0));

        install(); // InstallApp went through, and GetSettings failed
        service.refuseInstalls(false);
        // Because an id is now stored, the fired retry goes straight to GetSettings.
        fire(AppInstallation.class);
        Device.waitFor("the settings", DataBase::GetSettingStatus);
        // InstallationID still holds the id from install, so InstallApp was not sent again.
        assertEquals("registered once", installId, app.getSharedPreferences("App", 0).getInt("InstallationID", 0));
    }
}
