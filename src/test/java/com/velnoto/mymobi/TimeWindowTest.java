/*
 * Checks which stored ad DataBase.getAdToShowWithoutCallPriority() picks once the clock is fixed
 * between two ads' time windows.
 */
package com.velnoto.mymobi;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;

import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.dbModels.TblAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Instant;

/** The ads' time windows at a set time: SKM's System.currentTimeMillis() follows SystemClock here. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.velnoto.mymobi.SKM")
public class TimeWindowTest {

    /**
     * Saves an ad whose only varying fields are its id and its from/to times, so the time window
     * is all that separates the two ads below.
     */
    private static void storeAd(int id, String fromTime, String toTime) {
        TblAd ad = new TblAd();
        ad.setID(id);
        ad.setPublishCnt(1);
        ad.setImagePath("image");
        ad.setVideoPreviewPath("preview");
        ad.setFromTime(fromTime);
        ad.setToTime(toTime);
        ad.save();
    }

    @Test
    public void windowsAreComparedWithZeroPaddedMinutes() {
        Application app = RuntimeEnvironment.getApplication();
        new Base(app);
        new DataBase(app);
        SystemClock.setCurrentTimeMillis(Instant.parse("2026-12-19T05:35:00Z").toEpochMilli()); // 10:05 at GMT+04:30
        storeAd(1, "10:10", "11:00");
        storeAd(2, "10:00", "10:30");

        // At 10:05, ad 1's window (10:10–11:00) has not yet opened, while ad 2's (10:00–10:30)
        // contains that time, so the expected id is 2.
        assertEquals(2, DataBase.getAdToShowWithoutCallPriority().getID());
    }
}
