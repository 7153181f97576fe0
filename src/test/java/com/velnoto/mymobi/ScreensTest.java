/*
 * Drives the app's screens under Robolectric: MainActivity's first run and dashboard WebView,
 * SplashTreasureActivity onboarding, AdViewActivity, VideoPlayer, VideosActivity and
 * ViewDetailsMenu. Each test builds an activity and acts on it through view clicks, dialog buttons
 * or WebViewClient callbacks. It then checks the latest dialog, the next started activity,
 * scheduled alarms, shared preferences and DataBase rows. Background work is awaited with
 * Device.waitFor or Device.idle before asserting. The service double is switched between refusing,
 * down and error-page modes to reach each error path.
 */
package com.velnoto.mymobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velnoto.mymobi.Activity.AdViewActivity;
import com.velnoto.mymobi.Activity.MainActivity;
import com.velnoto.mymobi.Activity.SplashTreasureActivity;
import com.velnoto.mymobi.Activity.VideoPlayer;
import com.velnoto.mymobi.Activity.VideosActivity;
import com.velnoto.mymobi.Activity.ViewDetailsMenu;
import com.velnoto.mymobi.BrodcastReciver.AlarmRecieverDownloadFiles;
import com.velnoto.mymobi.BrodcastReciver.AlarmRecieverUpdateAll;
import com.velnoto.mymobi.BrodcastReciver.BroadCastReceiverInitAlarms;
import com.velnoto.mymobi.Model.CharityTo;
import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.SKM.Treasure;
import com.velnoto.mymobi.app.BaseActivity;
import com.velnoto.mymobi.dbModels.TblAd;
import com.velnoto.mymobi.dbModels.TblCharityLogs;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;

public class ScreensTest extends AppTest {

    /**
     * Returns the most recent alert dialog Robolectric recorded, null if none was created; it may
     * already be dismissed, which is why dialogSays also checks isShowing.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Serves as a polling condition for Device.waitFor, so it returns false rather than failing
     * while no dialog exists yet, and matches the message exactly.
     */
    private static boolean dialogSays(String message) {
        return dialog() != null && dialog().isShowing() && message.equals(shadowOf(dialog()).getMessage().toString());
    }

    /**
     * peekNextStartedActivity does not consume the intent, so repeated polling keeps seeing it;
     * the match is on the component's class name.
     */
    private boolean started(Class<?> activity) {
        Intent intent = shadowOf(app).peekNextStartedActivity();
        return intent != null && intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName());
    }

    @Test
    public void firstRunRegistersTheInstallStoresTheSettingsAndOpensOnboarding() {
        // setup runs create, start and resume; registration finishes in the background, so the
        // test waits until onboarding is started.
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.waitFor("onboarding", () -> started(SplashTreasureActivity.class));

        // A positive ID under App/InstallationID shows registration succeeded; 0 is the read
        // default and means nothing was stored.
        installId = app.getSharedPreferences("App", 0).getInt("InstallationID", 0);
        assertTrue(installId > 0);
        assertTrue(DataBase.GetSettingStatus());
        assertEquals("1111101", DataBase.GetSetting().getActions());
        assertEquals(1, Base.getPlayAdInterval());
        assertEquals("5 minutes", 5 * 60000, Current.RETRY_INTERVAL);
        assertNotNull("the service is started", alarmFor(BroadCastReceiverInitAlarms.class));
    }

    @Test
    public void firstRunShowsTheServiceErrorOrTheConnectionErrorWithRetry() {
        // A refusing service shows its own message and stores no install ID; after the refusal is
        // lifted, Retry reaches onboarding.
        service.refuseInstalls(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.waitFor("the service's message", () -> dialogSays("Registration is closed for now."));
        assertEquals(0, app.getSharedPreferences("App", 0).getInt("InstallationID", 0));

        service.refuseInstalls(false);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.waitFor("onboarding after Retry", () -> started(SplashTreasureActivity.class));

        // An unreachable service and a service answering with an error page both produce the
        // connection message.
        service.down(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.waitFor("the connection error", () -> dialogSays("Please Check Your Internet Connection!!!"));

        // The old dialog carries the same connection message, so it is dismissed first; otherwise
        // it would satisfy the next wait before the new run shows anything.
        dialog().dismiss();
        service.down(false);
        service.errorPage(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.waitFor("an error page taken as no connection", () -> dialogSays("Please Check Your Internet Connection!!!"));
    }

    @Test
    public void missingPermissionsAreAskedForFirst() {
        // With READ_PHONE_STATE denied, MainActivity asks for permissions with ALL_PERMISSIONS_RC
        // and, even after idling, registers nothing.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(BaseActivity.ALL_PERMISSIONS_RC, shadowOf(activity).getLastRequestedPermission().requestCode);
        Device.idle();
        assertEquals(0, app.getSharedPreferences("App", 0).getInt("InstallationID", 0));
    }

    @Test
    public void onboardingShowsTheSplashPagesAndActivatesTheUser() {
        // The service is started first, as it would be after MainActivity's first run.
        Treasure.initializeService(app);
        SplashTreasureActivity activity = Robolectric.buildActivity(SplashTreasureActivity.class).setup().get();

        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Welcome to MyMobi", ((TextView) activity.findViewById(R.id.txtTitleSplash)).getText().toString());
        // Opening onboarding clears FirstTimeApp/First, activates the user, flags a content update
        // and schedules the update alarm with JUST_FAILED_REQUESTS_KEY set.
        assertFalse(app.getSharedPreferences("FirstTimeApp", 0).getBoolean("First", true));
        assertTrue(Base.isUserActive());
        assertTrue(DataBase.isNeedUpdateContents());
        assertTrue(alarmIntent(AlarmRecieverUpdateAll.class).getBooleanExtra(AlarmRecieverUpdateAll.JUST_FAILED_REQUESTS_KEY, false));
    }

    @Test
    public void onboardingAsksAgainWhenPermissionsAreRefused() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashTreasureActivity activity = Robolectric.buildActivity(SplashTreasureActivity.class).setup().get();
        // Onboarding asks with request code 1, not ALL_PERMISSIONS_RC.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Only the third result is denied, and that alone brings up the all-permissions dialog and
        // keeps the user inactive.
        activity.onRequestPermissionsResult(1, Current.PERMISSIONS, new int[]{0, 0, PackageManager.PERMISSION_DENIED, 0});
        assertTrue(dialogSays(app.getString(R.string.all_permissions_needed)));
        assertFalse(Base.isUserActive());

        // The first request is kept so the test can show that the negative button issues a fresh
        // permission request.
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void onboardingAsksForTheOverlayUntilItIsGranted() {
        // Without overlay permission, onboarding opens the overlay settings screen for a result.
        ShadowSettings.setCanDrawOverlays(false);
        SplashTreasureActivity activity = Robolectric.buildActivity(SplashTreasureActivity.class).setup().get();
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());

        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        assertTrue(dialogSays(app.getString(R.string.all_permissions_needed)));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "cancel"
        Device.idle();

        // Once overlays are allowed, a RESULT_OK from the settings screen activates the user.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertTrue(Base.isUserActive());
    }

    @Test
    public void dashboardLoadsAndFollowsItsLinks() {
        // With the first run marked done and the user active, MainActivity goes straight to the
        // dashboard page.
        app.getSharedPreferences("FirstTimeApp", 0).edit().putBoolean("First", false).commit();
        Base.setUserActive(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.wvMain);
        assertEquals("https://www.portal.example/en/dashboard", shadowOf(webView).getLastLoadedUrl());
        assertFalse("no file access", webView.getSettings().getAllowFileAccess());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A go.aspx link stays in the WebView (false), stores its p value 42 as UserID and
        // requests a content update with the failed-requests flag.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://www.portal.example/go.aspx?p=42"));
        assertEquals(42, app.getSharedPreferences("App", 0).getInt("UserID", 0));
        assertTrue(DataBase.isNeedUpdateContents());
        assertTrue(alarmIntent(AlarmRecieverUpdateAll.class).getBooleanExtra(AlarmRecieverUpdateAll.JUST_FAILED_REQUESTS_KEY, false));

        // Any other link is handed to an ACTION_VIEW intent and the WebView skips it (true).
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.portal.example/click/7"));
        Intent browser = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.portal.example/click/7", browser.getDataString());
    }

    @Test
    public void dashboardLoadErrorShowsRetryWhichReloadsTheLastAddress() {
        app.getSharedPreferences("FirstTimeApp", 0).edit().putBoolean("First", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.wvMain);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // onPageFinished records the address Retry will reload, query included, which differs from
        // the first loaded address.
        client.onPageFinished(webView, "https://www.portal.example/en/dashboard?tab=2");

        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // An error on a page resource leaves the page shown; only a main-frame error brings up
        // pnlRetryMain.
        client.onReceivedError(webView, request(false), error); // an image or script of the page
        assertEquals(View.GONE, activity.findViewById(R.id.pnlRetryMain).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        client.onReceivedError(webView, request(true), error);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pnlRetryMain).getVisibility());

        // Retry hides the panel and reloads the last finished address, "?tab=2" included.
        activity.findViewById(R.id.btnRetryMain).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.pnlRetryMain).getVisibility());
        assertEquals("https://www.portal.example/en/dashboard?tab=2", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * The proxy answers getUrl with a fixed Uri and isForMainFrame with mainFrame. It gives false
     * for every other boolean method and null for any other method, which is all onReceivedError
     * reads here.
     */
    private WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse("https://www.portal.example/en/dashboard")
                        : method.getReturnType() == boolean.class ? mainFrame && method.getName().equals("isForMainFrame") : null);
    }

    /**
     * Stores settings and a sponsored ad 7 with a local long-audio file. It then saves two
     * charities with local images, opens AdViewActivity with extra adID 7 and idles so loading
     * completes.
     */
    private AdViewActivity openAd() throws Exception {
        storeSettings("1111101");
        TblAd ad = storeAd(7);
        ad.setSponsored(true);
        ad.setLongAudioUrl("~/Media/ad7-long.wav");
        ad.setLongAudioPath(mediaFile("7_LongAudio_Ad.wav"));
        ad.save();
        ArrayList<CharityTo> charities = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            CharityTo charity = new CharityTo();
            charity.setID(id);
            charity.setEnTitle("Charity " + id);
            charity.setTargetUrl("http://www.portal.example/charity/" + id);
            charity.setImagePath(mediaFile(id + "_Image_Charity.png"));
            charities.add(charity);
        }
        DataBase.saveCharities(charities);
        AdViewActivity activity = Robolectric.buildActivity(AdViewActivity.class, new Intent(app, AdViewActivity.class).putExtra("adID", 7)).setup().get();
        Device.idle();
        return activity;
    }

    @Test
    public void adScreenShowsTheAdItsScoreAndCharities() throws Exception {
        AdViewActivity activity = openAd();

        assertEquals("Ad 7", ((TextView) activity.findViewById(R.id.txtTitleMain)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtSponsored).getVisibility());
        assertEquals("120", ((TextView) activity.findViewById(R.id.txtScore)).getText().toString());
        assertEquals("Point(s)", ((TextView) activity.findViewById(R.id.txtScoreTitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlPalyLongAuio).getVisibility());
        assertEquals("0:30", ((TextView) activity.findViewById(R.id.txtSeekBar)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.Recycle)).getAdapter().getItemCount());
    }

    @Test
    public void adScreenCountsEachActionOnceAndOpensItsTargets() throws Exception {
        AdViewActivity activity = openAd();

        // Each action is logged once however often it is repeated. Each click still opens its
        // target, so a second nextStartedActivity moves past the repeat's intent.
        activity.findViewById(R.id.imgMain).performClick();
        activity.findViewById(R.id.imgMain).performClick();
        assertEquals(1, adLog(7).getClick());
        assertEquals("http://www.portal.example/click/7", nextStartedActivity().getDataString());
        nextStartedActivity();

        activity.findViewById(R.id.btnShowVideo).performClick();
        activity.findViewById(R.id.btnShowVideo).performClick();
        assertEquals(1, adLog(7).getVideo());
        Intent video = nextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), video.getComponent().getClassName());
        // The video URL is passed unchanged, still relative; VideoPlayer resolves it.
        assertEquals("~/Media/ad7.mp4", video.getStringExtra("VideoURL"));
        nextStartedActivity();

        // Three presses play, pause and play again, yet Longheard stays at 1.
        for (int i = 0; i < 3; i++)
            activity.findViewById(R.id.btnShowLongAuio).performClick(); // play, pause, play
        assertEquals(1, adLog(7).getLongheard());

        RecyclerView charities = activity.findViewById(R.id.Recycle);
        // Two taps on the first charity give a single log row, with Cnt 1, tied to ad 7, and open
        // its target URL.
        charities.getChildAt(0).performClick();
        charities.getChildAt(0).performClick();
        TblCharityLogs log = new Select().from(TblCharityLogs.class).executeSingle();
        assertEquals(1, log.getCnt());
        assertEquals(7, log.getIDAds());
        assertEquals("http://www.portal.example/charity/1", nextStartedActivity().getDataString());
        nextStartedActivity();

        activity.findViewById(R.id.btnMenu).performClick();
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adScreenLongAudioStopsItsProgressWhenPausedAndReleasesThePlayer() throws Exception {
        // A second controller on the same intent gives the test control over pause, stop and
        // destroy.
        ActivityController<AdViewActivity> controller = Robolectric.buildActivity(AdViewActivity.class, openAd().getIntent()).setup();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        View play = controller.get().findViewById(R.id.btnShowLongAuio);
        play.performClick();
        // The SeekBar max is the audio length in seconds, 30 here.
        assertEquals(30, ((SeekBar) controller.get().findViewById(R.id.SeekBar)).getMax());
        play.performClick(); // pause
        // After a pause, advancing the clock by a second leaves nothing scheduled, so the progress
        // updater has stopped; the same must hold after the activity pauses.
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals("no progress updates while paused", Duration.ZERO, looper.getNextScheduledTaskTime());
        play.performClick();
        controller.pause();
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals("none after leaving the screen", Duration.ZERO, looper.getNextScheduledTaskTime());
        // The private AudioPlayer field is read so the test can check that destroy leaves the
        // player in the END state.
        Field player = AdViewActivity.class.getDeclaredField("AudioPlayer");
        player.setAccessible(true);
        MediaPlayer audio = (MediaPlayer) player.get(controller.get());
        controller.stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).getState());

        // A 60000 ms media length gives a max of 60 on a fresh screen, so the previous player's 30
        // is not reused.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AdViewActivity next = Robolectric.buildActivity(AdViewActivity.class, controller.getIntent()).setup().get();
        next.findViewById(R.id.btnShowLongAuio).performClick();
        assertEquals("the next ad's audio sets its own length", 60, ((SeekBar) next.findViewById(R.id.SeekBar)).getMax());
    }

    @Test
    public void videoPlayerStreamsTheAdVideoAndSchedulesItsDownload() {
        // Without IsDownload the relative URL is streamed, with "~" replaced by the media server
        // base.
        Intent intent = new Intent(app, VideoPlayer.class).putExtra("VideoURL", "~/Media/ad7.mp4").putExtra("AdID", 7);
        VideoPlayer activity = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
        VideoView video = activity.findViewById(R.id.videoview_ad);
        assertEquals("https://www.club-host.example/Media/ad7.mp4", shadowOf(video).getVideoURIString());

        // The queue's alarm is scheduled first so the check shows the button's download alarm is
        // added beside it rather than replacing it.
        AlarmRecieverDownloadFiles.downloadNextFile(app); // the media queue is waiting too
        activity.findViewById(R.id.btnDoJobVideoView).performClick();
        assertEquals("the queue's alarm and the button's", 2, Device.alarms().getScheduledAlarms().size());
        Intent download = null;
        // The download alarm is the one whose intent has ForDownloadVideo; its file name follows
        // "<id>_Video_Ad".
        for (ShadowAlarmManager.ScheduledAlarm alarm : Device.alarms().getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("ForDownloadVideo", false))
                download = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("https://www.club-host.example/Media/ad7.mp4", download.getStringExtra("Url"));
        assertEquals("7_Video_Ad", download.getStringExtra("FileName"));
        // Summing both keys accepts the ad ID under either AdID or AdId.
        assertEquals(7, download.getIntExtra("AdID", 0) + download.getIntExtra("AdId", 0));

        // With no active network, a new player shows the internet error toast and sets no video.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        VideoPlayer offline = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
        assertEquals(app.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((VideoView) offline.findViewById(R.id.videoview_ad)).getVideoURIString());
    }

    @Test
    public void videoPlayerPlaysTheStoredFileAndRemovesTheFavourite() throws Exception {
        TblAd ad = storeAd(7);
        ad.setSaveToFavorits(true);
        ad.setVideoPath(mediaFile("7_Video_Ad.mp4"));
        ad.save();
        // IsDownload false makes the player use the stored file path directly.
        Intent intent = new Intent(app, VideoPlayer.class).putExtra("VideoURL", ad.getVideoPath()).putExtra("AdID", 7).putExtra("IsDownload", false);
        VideoPlayer activity = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
        assertEquals(ad.getVideoPath(), shadowOf((VideoView) activity.findViewById(R.id.videoview_ad)).getVideoPath());

        // For a favourite, the button asks Quit_club; confirming clears SaveToFavorits and closes
        // the player.
        activity.findViewById(R.id.btnDoJobVideoView).performClick();
        assertTrue(dialogSays(app.getString(R.string.Quit_club)));
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "yes"
        Device.idle();
        assertFalse(DataBase.getAd(7).getSaveToFavorits());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favouriteVideosAreListedAndPlayedFromTheStoredFile() throws Exception {
        ActivityController<VideosActivity> controller = Robolectric.buildActivity(VideosActivity.class).setup();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.txtNoVideo).getVisibility());

        TblAd ad = storeAd(7);
        ad.setSaveToFavorits(true);
        ad.setVideoPath(mediaFile("7_Video_Ad.mp4"));
        ad.save();
        // Pausing and resuming reloads the list; one decoration afterwards shows resuming does not
        // add another margin.
        controller.pause().resume();
        Device.idle();
        VideosActivity activity = controller.get();
        assertEquals("one margin however often it resumes", 1, ((RecyclerView) activity.findViewById(R.id.RecycleVideos)).getItemDecorationCount());
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoVideo).getVisibility());
        RecyclerView videos = activity.findViewById(R.id.RecycleVideos);
        // Measuring and laying out makes the RecyclerView create its child views so they can be
        // read and clicked.
        videos.measure(0, 0);
        videos.layout(0, 0, 1000, 1000);
        assertEquals("Ad 7", ((TextView) videos.getChildAt(0).findViewById(R.id.txtVideoPreview)).getText().toString());

        // A tap plays the stored file with IsDownload false.
        videos.getChildAt(0).performClick();
        Intent play = nextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(ad.getVideoPath(), play.getStringExtra("VideoURL"));
        assertFalse(play.getBooleanExtra("IsDownload", true));
    }

    @Test
    public void detailsPageShowsTitleAndHtmlBodyAndBackCloses() {
        Intent intent = new Intent(app, ViewDetailsMenu.class).putExtra("Title", "About us").putExtra("HTML", "<b>Free</b> for members");
        ViewDetailsMenu activity = Robolectric.buildActivity(ViewDetailsMenu.class, intent).setup().get();
        assertEquals("About us", ((TextView) activity.findViewById(R.id.TitleToolbarViewDtails)).getText().toString());
        // The HTML body is rendered, so the bold tags drop out of the text.
        assertEquals("Free for members", ((TextView) activity.findViewById(R.id.txtShowDetails)).getText().toString());
        activity.findViewById(R.id.btnBackViewDetails).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languageDialogStoresTheChosenLanguage() {
        Intent intent = new Intent(app, ViewDetailsMenu.class).putExtra("Title", "").putExtra("HTML", "");
        ViewDetailsMenu activity = Robolectric.buildActivity(ViewDetailsMenu.class, intent).setup().get();
        // Spinner position 1 stores "ar" and Current.Arabic; the negative button afterwards
        // switches back to English.
        activity.showChangeLangDialog();
        AlertDialog languages = dialog();
        ((Spinner) languages.findViewById(R.id.spinner1)).setSelection(1);
        languages.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals("ar", PreferenceManager.getDefaultSharedPreferences(app).getString("Language", ""));
        assertEquals(Current.Arabic, PreferenceManager.getDefaultSharedPreferences(app).getInt("LanguageID", 0));
        assertEquals(Current.Arabic, activity.GetLanguage());

        activity.showChangeLangDialog();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertEquals(Current.English, activity.GetLanguage());
        assertEquals(Current.English, PreferenceManager.getDefaultSharedPreferences(app).getInt("LanguageID", 0));
    }

    @Test
    public void privacyTermsDialogIsShownOnce() {
        Intent intent = new Intent(app, ViewDetailsMenu.class).putExtra("Title", "").putExtra("HTML", "");
        ViewDetailsMenu activity = Robolectric.buildActivity(ViewDetailsMenu.class, intent).setup().get();
        // The terms dialog is created once; a later call with other text leaves the first dialog's
        // text in place.
        activity.ShowCustomDialog(Html.fromHtml(Current.Terms_html));
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        TextView text = terms.findViewById(R.id.txtTermsCondition);
        assertTrue(text.getText().toString().contains("Privacy terms:"));

        activity.ShowCustomDialog(Html.fromHtml("other"));
        assertTrue(text.getText().toString().contains("Privacy terms:"));
    }
}
