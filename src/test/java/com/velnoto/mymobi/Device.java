package com.velnoto.mymobi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.velnoto.mymobi.SKM.Current;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.AdServiceStandIn;

/**
 * The device's and the user's part, shared by the tests and the start command: permissions, device
 * answers, the service stand-in, the main looper and the alarms.
 */
public final class Device {
    private static AdServiceStandIn service;

    private Device() {
    }

    /** The service stand-in, started once for the whole run. */
    public static synchronized AdServiceStandIn service() throws IOException {
        if (service == null)
            service = new AdServiceStandIn(new File("stubs/service/data"));
        return service;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants what a user grants and gives the answers a phone gives. */
    public static void grantEverything() {
        Application app = app();
        shadowOf(app).grantPermissions(Current.PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c7e1b3d4a60");
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("Test Mobile");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.nanoTime() > end)
                fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static ShadowAlarmManager alarms() {
        return shadowOf(app().getSystemService(AlarmManager.class));
    }
}
