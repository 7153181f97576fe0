/*
 * Tests the data rules the background jobs depend on. They cover which ad DataBase.getAdToShow
 * picks and how it counts shows, and how updateAds and saveCharities merge server lists into
 * stored rows. They also cover the order in which findUndownloadedFile hands out missing media,
 * how charity logs are counted and deleted, and what Treasure.initializeService reports. Each test
 * builds rows through the model classes or through serverAds and serverCharities, calls DataBase
 * or Treasure, and then reads the stored rows back to check the result.
 */
package com.velnoto.mymobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velnoto.mymobi.BrodcastReciver.BroadCastReceiverInitAlarms;
import com.velnoto.mymobi.Model.AdTo;
import com.velnoto.mymobi.Model.CharityTo;
import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.SKM.Treasure;
import com.velnoto.mymobi.dbModels.TblAd;
import com.velnoto.mymobi.dbModels.TblCharityLogs;
import com.velnoto.mymobi.dbModels.TblPersonCallLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The rules the jobs rest on: ad selection, the stored lists, the download queue, the service start. */
public class RulesTest extends AppTest {

    /**
     * Builds server-side ads from the first entry of the ads.json sample in MEDIA, setting only ID
     * and enTitle per id, so every ad carries the sample's other fields; updateAds tests use the
     * "Server N" title to tell new rows from kept ones.
     */
    private static ArrayList<AdTo> serverAds(int... ids) throws Exception {
        JSONObject sample = new JSONArray(new String(Files.readAllBytes(new File(MEDIA, "ads.json").toPath()), "UTF-8")).getJSONObject(0);
        ArrayList<AdTo> ads = new ArrayList<>();
        for (int id : ids)
            ads.add(new AdTo(sample.put("ID", id).put("enTitle", "Server " + id)));
        return ads;
    }

    /**
     * Builds charities in the form the server sends, with only an ID, a relative
     * "~/Media/charityN.png" image URL and an empty image path, so their images show up in the
     * download queue.
     */
    private static ArrayList<CharityTo> serverCharities(int... ids) {
        ArrayList<CharityTo> charities = new ArrayList<>();
        for (int id : ids) {
            CharityTo charity = new CharityTo();
            charity.setID(id);
            charity.setImageUrl("~/Media/charity" + id + ".png");
            charity.setImagePath("");
            charities.add(charity);
        }
        return charities;
    }

    @Test
    public void adSelectionFollowsPriorityLimitsTimeWindowMediaAndOrder() throws Exception {
        // Every ad but 7 is set up to fail exactly one selection rule. Ad 1 is saved without going
        // through storeAd, so it has no media fields. Ad 2 has ShownCnt 10, and ad 3 has reached
        // its daily limit of 2 today. Ad 4 starts an hour from now, and ad 5 has CallPriority 2.
        // Ads 6 and 7 differ only in DatePerShow, so 7, with 1000 against 2000, is expected first.
        TblAd noMedia = new TblAd();
        noMedia.setID(1);
        noMedia.setPublishCnt(10);
        noMedia.save();
        TblAd spent = storeAd(2);
        spent.setShownCnt(10);
        spent.save();
        TblAd dailyLimit = storeAd(3);
        dailyLimit.setDailyPublishLimitPerUser(2);
        dailyLimit.setShownCntPerDay(2);
        dailyLimit.setDateShown(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        dailyLimit.save();
        TblAd later = storeAd(4);
        // FromTime is the next whole hour, e.g. at 14:35 it becomes "15:00", which puts ad 4
        // outside its time window now.
        int hour = Integer.parseInt(Base.getTimeHourMinute().split(":")[0]);
        later.setFromTime(String.format("%02d:00", hour + 1));
        later.save();
        TblAd secondCall = storeAd(5);
        secondCall.setCallPriority(2);
        secondCall.setDatePerShow(500L);
        secondCall.save();
        TblAd recent = storeAd(6);
        recent.setDatePerShow(2000L);
        recent.save();
        TblAd oldest = storeAd(7);
        oldest.setDatePerShow(1000L);
        oldest.save();

        // Each getAdToShow call raises the chosen ad's ShownCntPerDay, so two picks of ad 7 take
        // it from 1 to 2 while no other row changes.
        assertEquals(7, DataBase.getAdToShow().getID());
        assertEquals(1, DataBase.getAd(7).getShownCntPerDay());
        assertEquals("only the shown ad is counted", 0, DataBase.getAd(1).getShownCntPerDay());
        assertEquals(7, DataBase.getAdToShow().getID());
        assertEquals("counted each show", 2, DataBase.getAd(7).getShownCntPerDay());
        TblAd shownBefore = DataBase.getAd(7);
        // With DateShown on an earlier day, the next show restarts the daily count at 1 instead of
        // going to 3.
        shownBefore.setDateShown("2000-01-01");
        shownBefore.save();
        assertEquals(7, DataBase.getAdToShow().getID());
        assertEquals("a new day counts from 1", 1, DataBase.getAd(7).getShownCntPerDay());
        TblAd limitReachedBefore = DataBase.getAd(3);
        // Ad 3's count of 2 equals its limit of 2, but dated 2000-01-01 it no longer blocks. Ad 3
        // is then picked ahead of ad 7, and picked again, which moves its count from 1 to 2.
        limitReachedBefore.setDateShown("2000-01-01");
        limitReachedBefore.save();
        assertEquals("an earlier day's limit is not today's", 3, DataBase.getAdToShow().getID());
        assertEquals(1, DataBase.getAd(3).getShownCntPerDay());
        assertEquals(3, DataBase.getAdToShow().getID());

        // Ad 3 is now at its limit for today, so without the call rule ad 5, with the lowest
        // DatePerShow of 500, beats ad 7's 1000.
        assertEquals(5, DataBase.getAdToShowWithoutCallPriority().getID());
        // One call is logged for today and one for an earlier day. The test expects only today's
        // log to count, which makes ad 5 with CallPriority 2 the pick.
        DataBase.addPersonCall(0);
        TblPersonCallLog earlierDay = new TblPersonCallLog();
        earlierDay.setDate("2000-01-01");
        earlierDay.save();
        assertEquals("priority 2 is today's second call's", 5, DataBase.getAdToShow().getID());
    }

    @Test
    public void updateAdsAddsNewAdsAndDropsExpiredNonFavouritesWithTheirFiles() throws Exception {
        // Ad 1 will be on the server list; ad 2 will not and is not a favourite; ad 3 will not but
        // is saved as a favourite.
        TblAd kept = storeAd(1);
        TblAd expired = storeAd(2);
        expired.setLongAudioPath(mediaFile("2_LongAudio_Ad.wav"));
        expired.save();
        TblAd favourite = storeAd(3);
        favourite.setSaveToFavorits(true);
        favourite.save();

        // The server sends ids 1 and 4: ad 1 stays untouched, ad 4 is added, ad 2 is deleted along
        // with its image, preview, audio and long audio files, and ad 3 survives as a favourite.
        DataBase.updateAds(serverAds(1, 4));

        assertEquals("stored ads are kept as they are", "Ad 1", DataBase.getAd(1).getEnTitle());
        assertEquals("Server 4", DataBase.getAd(4).getEnTitle());
        assertNull(DataBase.getAd(2));
        for (String path : Arrays.asList(expired.getImagePath(), expired.getVideoPreviewPath(), expired.getAudioPath(), expired.getLongAudioPath()))
            assertFalse(path, new File(path).exists());
        assertNotNull(DataBase.getAd(3));
        assertTrue(new File(favourite.getImagePath()).exists());
        assertTrue(new File(kept.getImagePath()).exists());
    }

    @Test
    public void saveCharitiesReplacesTheListWithoutDuplicates() {
        // The name passed to setFileDonwloaded follows "<id>_Image_Charity", so the stored path
        // lands on charity 2's image.
        DataBase.saveCharities(serverCharities(1, 2));
        DataBase.setFileDonwloaded("2_Image_Charity", "/stored/2.png");

        // The second list drops 1, keeps 2 and adds 3 once though it appears twice; charity 2
        // keeps the path stored between the two saves.
        DataBase.saveCharities(serverCharities(2, 3, 3));

        List<Integer> ids = new ArrayList<>();
        for (CharityTo charity : DataBase.GetCharitis())
            ids.add(charity.getID());
        assertEquals(Arrays.asList(2, 3), ids);
        assertEquals("/stored/2.png", DataBase.GetCharitis().get(0).getImagePath());
    }

    @Test
    public void missingFilesComeInOrderNamedForTheirRows() {
        // Ad 12 has three relative "~/Media/" URLs and one absolute URL; charity 3 adds one
        // relative image URL after them.
        TblAd ad = new TblAd();
        ad.setID(12);
        ad.setImageUrl("~/Media/a.png");
        ad.setAudioUrl("http://www.portal.example/b.wav");
        ad.setLongAudioUrl("~/Media/c.wav");
        ad.setVideoPreviewUrl("~/Media/d.png");
        ad.save();
        DataBase.saveCharities(serverCharities(3));

        List<String> urls = new ArrayList<>();
        // Each returned URL is marked downloaded under its last path segment, so the next call
        // moves on; the cap of 10 ends the loop should the queue never empty.
        for (String url = DataBase.findUndownloadedFile(); url != null && urls.size() < 10; url = DataBase.findUndownloadedFile()) {
            urls.add(url);
            String name = url.substring(url.lastIndexOf('/') + 1);
            DataBase.setFileDonwloaded(name, "/stored/" + name);
        }

        // The order is the ad's Image, Audio, LongAudio and VideoPreview, then the charity image.
        // A leading "~" is replaced by the server base, absolute URLs stay as they are, and
        // "/<id>_<field>_<table>" is appended. For example, ad 12's "~/Media/a.png" ends in
        // ".../Media/a.png/12_Image_Ad".
        assertEquals(Arrays.asList("https://www.adserver.example/Media/a.png/12_Image_Ad",
                "http://www.portal.example/b.wav/12_Audio_Ad",
                "https://www.adserver.example/Media/c.wav/12_LongAudio_Ad",
                "https://www.adserver.example/Media/d.png/12_VideoPreview_Ad",
                "https://www.adserver.example/Media/charity3.png/3_Image_Charity"), urls);
        // The appended name is the key setFileDonwloaded uses to find the row and field, so
        // "12_LongAudio_Ad" fills ad 12's long audio path.
        assertEquals("/stored/12_LongAudio_Ad", DataBase.getAd(12).getLongAudioPath());
        assertEquals("/stored/3_Image_Charity", DataBase.GetCharitis().get(0).getImagePath());
    }

    @Test
    public void charityLogsCountPerCharityAndAd() {
        // Three logs for charity 3 and ad 7 fold into one row with Cnt 3, while (3, 8) and (4, 7)
        // make their own rows: 3 rows in all.
        for (int i = 0; i < 3; i++)
            DataBase.setCharityLog(3, 7);
        DataBase.setCharityLog(3, 8);
        DataBase.setCharityLog(4, 7);

        List<TblCharityLogs> logs = DataBase.getCharityLog();
        assertEquals(3, logs.size());
        assertEquals(3, logs.get(0).getCnt());
        assertEquals(1, logs.get(1).getCnt());

        // Deleting charity 3 removes both of its rows, leaving only charity 4's, whose
        // IDCharityLogs is 4.
        DataBase.DeleteCharityLog(3);
        assertEquals(1, DataBase.getCharityLog().size());
        assertEquals(4, DataBase.getCharityLog().get(0).getIDCharityLogs());
    }

    @Test
    public void serviceStartsOnlyWhereNoOtherAppRunsIt() throws Exception {
        // The first start reports that no service is running and schedules the init alarm; from
        // then on the status is CRBT_RUNNING, and a second start reports that too.
        assertEquals(Current.NO_CRBT_RUNNING, Treasure.initializeService(app));
        assertNotNull(alarmFor(BroadCastReceiverInitAlarms.class));
        assertEquals(Current.CRBT_RUNNING, Treasure.getCrbtStatus(app));
        assertEquals(Current.CRBT_RUNNING, Treasure.initializeService(app));

        // Writing another package name with writeUTF into service.txt makes the service look owned
        // by another app, so the start reports ANOTHER_CRBT_RUNNING.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(Current.ROOT_FILE_DIRECTORY + "/service.txt"))) {
            out.writeUTF("com.example.other");
        }
        assertEquals(Current.ANOTHER_CRBT_RUNNING, Treasure.initializeService(app));
    }
}
