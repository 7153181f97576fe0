package com.velnoto.mymobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velnoto.mymobi.Activity.MainActivity;
import com.velnoto.mymobi.Activity.SplashTreasureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Before
    public void setUp() throws Exception {
        Device.service();
        Device.grantEverything();
    }

    @Test
    public void firstRun() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.waitFor("installation id", () -> Device.app().getSharedPreferences("App", 0).getInt("InstallationID", 0) > 0);
        Device.waitFor("onboarding", () -> {
            Intent next = shadowOf(Device.app()).peekNextStartedActivity();
            return next != null && SplashTreasureActivity.class.getName().equals(next.getComponent().getClassName());
        });
        System.out.println("now=" + System.currentTimeMillis());
    }
}
