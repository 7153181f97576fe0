/*
 * Keeps the SDK's local state in ActiveAndroid tables and exposes it through static helpers.
 * TblSetting and TblSDK are used as single-row tables: most helpers read or write row 0, which the
 * constructor seeds, so a DataBase must be built before any of them run. Ads move through the
 * class in order: updateAds syncs rows with the server list, findUndownloadedFile hands out the
 * next file URL, setFileDonwloaded records the saved path, getAdToShow picks an eligible ad once
 * its image and video preview exist, and the increamentAd methods count what happened with it.
 * Daily limits rest on "yyyy-MM-dd" strings compared as text against today.
 */
package com.velnoto.mymobi.SKM;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.velnoto.mymobi.Model.AdTo;
import com.velnoto.mymobi.Model.CharityTo;
import com.velnoto.mymobi.Model.SettingTo;
import com.velnoto.mymobi.dbModels.TblAd;
import com.velnoto.mymobi.dbModels.TblAdLog;
import com.velnoto.mymobi.dbModels.TblCharity;
import com.velnoto.mymobi.dbModels.TblCharityLogs;
import com.velnoto.mymobi.dbModels.TblPersonCallLog;
import com.velnoto.mymobi.dbModels.TblProfile;
import com.velnoto.mymobi.dbModels.TblSDK;
import com.velnoto.mymobi.dbModels.TblSetting;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataBase {
    
    
    Context mContext;
    /**
     * ActiveAndroid must be initialized before initDB queries anything, and the root folder must
     * exist before initActivationFile creates a file inside it, so these steps have to run in this
     * order.
     */
    public DataBase(Context context) {
        mContext = context;
        ActiveAndroid.initialize(mContext);
        initDB();
        initDirectories();
        initActivationFile();
    }
    
    
    /**
     * Each of the three tables gets one default row only when it is empty, so running this again,
     * for example on a second construction, adds nothing. The new rows start with whatever their
     * model constructors set.
     */
    private static void initDB(){
        List<TblProfile> tblProfileList = new Select().from(TblProfile.class).execute();
        if(tblProfileList.size() == 0){
            TblProfile tblProfile = new TblProfile() ;
            tblProfile.save();
        }
        
        List<TblSDK> tblSdkList = new Select().from(TblSDK.class).execute();
        if(tblSdkList.size() == 0){
            TblSDK tblSdk = new TblSDK();
            tblSdk.save();
        }
        
        List<TblSetting> settingList = new Select().from(TblSetting.class).execute();
        if(settingList.size() == 0){
            TblSetting setting = new TblSetting();
            setting.save();
        }
    }

    /**
     * mkdir creates only the last folder level, so the parent of the root directory has to exist
     * already.
     */
    private static void initDirectories(){
        File folder = new File(Current.ROOT_FILE_DIRECTORY);
        if(!folder.exists()){
            folder.mkdir();
        }
        
    }
    
    /**
     * An existing activation.txt is left as it is; only a missing one is created empty, and a
     * failure is printed rather than thrown so construction still finishes.
     */
    private static void initActivationFile(){
        File file = new File(Current.ROOT_FILE_DIRECTORY + "/activation.txt");
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Copies every server setting onto the single settings row and marks GetSetting true, which
     * GetSettingStatus later reports.
     */
    public static void SetSetting(SettingTo settingTo, Context con){
        TblSetting setting = new Select().from(TblSetting.class).execute().get(0);
        setting.setDataTransferPeriod(settingTo.getDataTransferPeriod());
        setting.setDataTransferRetryPeriod(settingTo.getDataTransferRetryPeriod());
        setting.setDefaultLanguageID(settingTo.getDefaultLanguageID());
        setting.setFirstPublishAfterInstallation(settingTo.getFirstPublishAfterInstallation());
        setting.setPublishInterval(settingTo.getPublishInterval());
        setting.setScore(settingTo.getScore());
        setting.setScoreTitle(settingTo.getScoreTitle());
        setting.setAfterUsingTime(settingTo.getAfterUsingTime());
        setting.setActions(settingTo.getActions());
        setting.setGetSetting(true);
        setting.save();
    }
    
    public static Boolean GetSettingStatus(){
        TblSetting setting = new Select().from(TblSetting.class).execute().get(0);
        return  setting.getGetSetting();
    }
    
    /**
     * executeSingle returns the first row, the same seeded row that the get(0) helpers use.
     */
    public static TblSetting GetSetting(){
        return new Select().from(TblSetting.class).executeSingle();
    }
    
    public static int GetScore(){
        TblSetting setting = new Select().from(TblSetting.class).execute().get(0);
        return  setting.getScore();
    }
    
    public static String GetScoreTitle(){
        TblSetting setting = new Select().from(TblSetting.class).execute().get(0);
        // The title gets a fixed suffix, so "Point" comes back as "Point(s)".
        return  setting.getScoreTitle() + "(s)";
    }
    
    /**
     * One character per element, so an actions string "ab" comes back as {'a','b'}.
     */
    public static char[] GetActions(){
        TblSetting setting = new Select().from(TblSetting.class).execute().get(0);
        return setting.getActions().toCharArray();
    }
    
    /**
     * For a stored retry period of 5 the result is 5 * 60000 = 300000.
     */
    public static int GetRetryInterval(){
        TblSetting tblSetting = new Select().from(TblSetting.class).executeSingle();
        // minutes to milliseconds
        return tblSetting.getDataTransferRetryPeriod() * 60000;
    }
    
    /**
     * A stored period of 30 gives 30 * 60000 = 1800000.
     */
    public static long GetUpdateServerInterval(){
        TblSetting tblSetting = new Select().from(TblSetting.class).executeSingle();
        
        // minutes to milliseconds
        return tblSetting.getDataTransferPeriod() * 60000;
    }
    
    
    
    /**
     * Loads every log row and deletes those whose ad ID matches; with no match nothing changes.
     */
    public static void DeleteAdLog(int adId) {
        List<TblAdLog> itemList = new Select().from(TblAdLog.class).execute();
        for (TblAdLog item : itemList) {
            if(item.getAdID() == adId){
                item.delete();
            }
        }
    }
    
    
    public static List<TblPersonCallLog> GetPersonCallLog(){
        return new Select().from(TblPersonCallLog.class).execute();
        
    }


    /**
     * Empties the table, so GetCallCnt returns 0 until addPersonCall adds rows again.
     */
    public static void DeleteAllPersonCallLog(){
        new Delete().from(TblPersonCallLog.class).execute();
    }

    
    /**
     * Keeps one counter row per (charityId, adId) pair. The first call creates it with Cnt 1 and each
     * later call adds 1, so three calls leave Cnt at 3.
     */
    public static void setCharityLog(int charityId, int adId){
        // The row is found by charity and ad together, so each pair keeps its own counter.
        TblCharityLogs item = new Select().from(TblCharityLogs.class).where(" IDCharityLogs = " + charityId).and(" IDAds = " + adId).executeSingle();
        if(item == null){
            item = new TblCharityLogs();
            item.setIDCharityLogs(charityId);
            item.setIDAds(adId);
            item.setCnt(1);
            item.save();
        }
        else{
            int count = item.getCnt();
            count ++;
            item.setCnt(count);
            item.save();
        }
    }

    public static List<TblCharityLogs> getCharityLog(){
        return new Select().from(TblCharityLogs.class).execute();
    }

    /**
     * Removes every row for charityId, whatever ad it belongs to.
     */
    public static void DeleteCharityLog(int charityId){
        // Filtering happens in memory over all rows, not in the query.
        List<TblCharityLogs> itemList = new Select().from(TblCharityLogs.class).execute();
        for (TblCharityLogs item : itemList) {
            if(item.getIDCharityLogs() == charityId){
                item.delete();
            }
        }
    }

    
    /**
     * This and the flag accessors below each touch one field of the seeded TblSDK row and save it
     * straight away, so every change is stored before the method returns.
     */
    public static void setPlayAdInterval(int interval) {
        TblSDK tblSdk = new Select().from(TblSDK.class).execute().get(0);
        tblSdk.setPlayAdInterval(interval);
        tblSdk.save();
    }
    
    
    /**
     * Builds one CharityTo per stored row, copying six fields, in table order; an empty table
     * gives an empty list. getCharities, by contrast, returns the rows themselves ordered by
     * "first".
     */
    public static ArrayList<CharityTo> GetCharitis(){
        List<TblCharity> tblCharities = new Select().from(TblCharity.class).execute();
        ArrayList<CharityTo> charities = new ArrayList<>();
        for(TblCharity tblCharity : tblCharities){
            CharityTo charity = new CharityTo();
            charity.setID(tblCharity.getID());
            charity.setImagePath(tblCharity.getImagePath());
            charity.setImageUrl(tblCharity.getImageUrl());
            charity.setTargetUrl(tblCharity.getTargetUrl());
            charity.setArTitle(tblCharity.getArTitle());
            charity.setEnTitle(tblCharity.getEnTitle());
            charities.add(charity);
        }
        
        return charities;
    }
    

    public static void setNeedUpdateProfile(boolean value) {
        TblSDK tblSdk = new Select().from(TblSDK.class).execute().get(0);
        tblSdk.setNeedUpdateProfile(value);
        tblSdk.save();
    }
    

    public static boolean isNeedUpdateProfile() {
        TblSDK tblSdk = new Select().from(TblSDK.class).execute().get(0);
        return tblSdk.isNeedUpdateProfile();
    }

    
    public static void setNeedUpdateAds(boolean isNeed) {
        TblSDK tblSdk = new Select().from(TblSDK.class).execute().get(0);
        tblSdk.setNeedUpdateAds(isNeed);
        tblSdk.save();
    }
    
    public static boolean isNeedUpdateAds() {
        TblSDK tblSdk = new Select().from(TblSDK.class).execute().get(0);
        return tblSdk.isNeedUpdateAds();
    }
    
    
    /**
     * Stored in the NeedDownloadAds field, which isNeedDownloadFiles reads back.
     */
    public static void setNeedDownloadFiles(boolean value) {
        TblSDK tblSdk = new Select().from(TblSDK.class).execute().get(0);
        tblSdk.setNeedDownloadAds(value);
        tblSdk.save();
    }
    
    public static boolean isNeedDownloadFiles() {
        TblSDK tblSdk = new Select().from(TblSDK.class).execute().get(0);
        return tblSdk.isNeedDownloadAds();
    }
    
    
    
    
    /**
     * Backed by the NeedSendLogs field, which isNeedSendAdLogs reads.
     */
    public static void setNeedSendAdLogs(boolean value) {
        TblSDK tblSdk = new Select().from(TblSDK.class).execute().get(0);
        tblSdk.setNeedSendLogs(value);
        tblSdk.save();
    }

    public static void setNeedSendCharityLogs(boolean value) {
        TblSDK tblSdk = new Select().from(TblSDK.class).execute().get(0);
        tblSdk.setNeedSendCharityLogs(value);
        tblSdk.save();
    }

    public static boolean isNeedSendAdLogs(){
        TblSDK tblSdk = new Select().from(TblSDK.class).execute().get(0);
        return tblSdk.isNeedSendLogs();
    }
    
    
    
    
    /**
     * Backed by the NeedSendPersonCalls field of the TblSDK row.
     */
    public static void setNeedSendPersonCallLog(boolean value) {
        TblSDK tblSdk = new Select().from(TblSDK.class).execute().get(0);
        tblSdk.setNeedSendPersonCalls(value);
        tblSdk.save();
    }


    public static boolean isNeedUpdateCharities() {
        TblSDK tblSdk = new Select().from(TblSDK.class).execute().get(0);
        return tblSdk.isNeedUpdateCharities();
    }
    
    
    public static void setNeedUpdateCharities(boolean value) {
        TblSDK tblSdk = new Select().from(TblSDK.class).execute().get(0);
        tblSdk.setNeedUpdateCharities(value);
        tblSdk.save();
    }

    
    
    
    public static String getAboutUsText() {
        TblSDK tblSdk = new Select().from(TblSDK.class).execute().get(0);
        return tblSdk.getAboutUs();
    }

    public static int getPlayAdInterval() {
        TblSDK tblSdk = new Select().from(TblSDK.class).execute().get(0);
        return tblSdk.getPlayAdInterval();
    }

    /**
     * Read, add, save: a score of 10 with scoreAmount 5 becomes 15, and a negative amount lowers
     * it.
     */
    public static void increaseScore(int scoreAmount) {
        TblSetting setting =  GetSetting();
        int score = setting.getScore();
        score += scoreAmount;
        setting.setScore(score);
        setting.save();
    }

    public static long getLastPlayedAdTime() {
        TblSDK tblSdk = new Select().from(TblSDK.class).execute().get(0);
        return tblSdk.getLastPlayedAdTime();
    }
    
    /**
     * executeSingle reaches the same seeded row that getLastPlayedAdTime reads through get(0).
     */
    public static void setLastPlayedAdTime(long value) {
        TblSDK tblSDK = new Select().from(TblSDK.class).executeSingle();
        tblSDK.setLastPlayedAdTime(value);
        tblSDK.save();
    }

    /**
     * Expired ads go first, then each server ad whose ID is not yet stored is inserted; stored ads
     * keep their current data. With stored IDs {1,2} and server IDs {2,3}, ad 1 is deleted unless
     * it is a favourite, 3 is added and 2 is left unchanged.
     */
    public static void updateAds(ArrayList<AdTo> adTos) {
        List<TblAd> ads = new Select().from(TblAd.class).execute();
        boolean isNew = false;
        // The list above was read before this delete, which does not change the result: any row
        // removed here has an ID absent from adTos, so it never matches below.
        deleteExpiredAds(adTos);
        for(AdTo adTo : adTos){
            // Reset for each server ad; it stays true unless some stored ad has the same ID.
            isNew = true;
            for(TblAd ad : ads){
                if(ad.getID() == adTo.getID()){
                    isNew = false;
                    break;
                }
            }
            if(isNew){
                TblAd tblAd = new TblAd();
                tblAd.fromGson(adTo);
                tblAd.save();
            }
        }
    }

    /**
     * Only ads not saved to favourites are checked, so a favourite survives even when the server
     * no longer lists it.
     */
    private static void deleteExpiredAds(ArrayList<AdTo> adTos) {
        List<TblAd> ads = new Select().from(TblAd.class)
                .where("IsSaveToFavorits = ?", false)
                .execute();
        boolean expired = false;
        for(TblAd ad : ads){
            expired = true;
            for(AdTo adTo : adTos){
                if(ad.getID() == adTo.getID()){
                    expired = false;
                    break;
                }
            }
            // Files are removed before the row so their paths are still at hand; image and video
            // preview go unconditionally, while audio, video and long audio only when a path was
            // stored.
            if(expired){
                //Delete downloaded files
                deleteDownloadedFile(ad.getImagePath());
                deleteDownloadedFile(ad.getVideoPreviewPath());
                if(!ad.getAudioPath().equals(""))
                    deleteDownloadedFile(ad.getAudioPath());
                if(!ad.getVideoPath().equals(""))
                    deleteDownloadedFile(ad.getVideoPath());
                if(!ad.getLongAudioPath().equals(""))
                    deleteDownloadedFile(ad.getLongAudioPath());
                ad.delete();
            }
        }
    }

    
    
    public static void setNeedUpdateContents(boolean status) {
        TblSDK tbl = new Select().from(TblSDK.class).execute().get(0);
        tbl.setNeedUpdateContents(status);
        tbl.save();
    }

    public static boolean isNeedUpdateContents() {
        TblSDK tblSdk = new Select().from(TblSDK.class).execute().get(0);
        return tblSdk.isNeedUpdateContents();
    }
    
    public static boolean isNeedSendCharityLogs() {
        TblSDK tblSdk = new Select().from(TblSDK.class).execute().get(0);
        return tblSdk.isNeedSendCharityLogs();
    }
    
    /**
     * Ads are checked in table order and, within each ad, image, audio, long audio and then video
     * preview; only after every ad is complete are charities without an image path tried. Each
     * call returns one URL.
     */
    public static String findUndownloadedFile() {
        List<TblAd> ads = new Select().from(TblAd.class).execute();
        for (TblAd ad : ads) {
            if(!ad.getImageDownloaded()){
                String path = ad.getImageUrl();
                // A "~/" marker is replaced by the server base address; either way
                // "/<id>_Image_Ad" is appended, the name setFileDonwloaded parses back. For ID 7
                // and "~/img/a.jpg" the result is the base address followed by
                // "img/a.jpg/7_Image_Ad".
                if(path.contains("~/")){
                    path = path.replace("~/", "https://www.adserver.example/");
                    path = path + "/" + ad.getID() + "_Image_Ad";
                }
                else{
                    path += "/" + ad.getID() + "_Image_Ad"; 
                }
                return path;
            }
            else if(!ad.getAudioDownloaded() && !ad.getAudioUrl().equals("")){
                String path = ad.getAudioUrl();
                if(path.contains("~/")){
                    path = path.replace("~/", "https://www.adserver.example/");
                    path += "/" + ad.getID() + "_Audio_Ad"; 
                }
                else{
                    path += "/" + ad.getID() + "_Audio_Ad";
                }
                return path;
            }
            else if(!ad.getLongAudioDownloaded()&& !ad.getLongAudioUrl().equals("")){
                String path = ad.getLongAudioUrl();
                if(path.contains("~/")){
                    path = path.replace("~/", "https://www.adserver.example/");
                    path += "/" + ad.getID() + "_LongAudio_Ad";
                }
                else{
                    path += "/" + ad.getID() + "_LongAudio_Ad";
                }
                return path;
            }
            else if(!ad.getVideoPreviewDownloaded()){
                String path = ad.getVideoPreviewUrl();
                if(path.contains("~/")){
                    path = path.replace("~/", "https://www.adserver.example/");
                    path += "/" + ad.getID() + "_VideoPreview_Ad";
                }
                else{
                    path += "/" + ad.getID() + "_VideoPreview_Ad"; 
                }
                return path;
            }
        }
        
        List<TblCharity> charities = new Select().from(TblCharity.class).execute();
        for (TblCharity charity : charities) {
            // A charity counts as downloaded once its image path is non-empty; it has no separate
            // flag.
            if(charity.getImagePath() == null || charity.getImagePath().length() == 0){
                String path = charity.getImageUrl();
                if(path.contains("~/")){
                    path = path.replace("~/", "https://www.adserver.example/");
                    path += "/" + charity.getID() + "_Image_Charity";
                }
                else{
                    path += "/" + charity.getID() + "_Image_Charity";
                }
                return path;
            }
        }
        
        // null means every ad and charity file has been recorded.
        return null;
    }
    
    /**
     * A path with no file behind it is ignored.
     */
    public static void deleteDownloadedFile(String path){
        File file = new File(path);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * Records only the path, with no downloaded flag for the full video; an unknown ID changes
     * nothing.
     */
    public static void setVideoFileDonwloaded(String fullPath, int id) {
        TblAd item  = new Select().from(TblAd.class).where("IDAd =" + id).executeSingle();
        if(item != null){
            item.setVideoPath(fullPath);
            item.save();
        }
    }
    /**
     * fileName has the form "<id>_<Type>_<Kind>" built by findUndownloadedFile, e.g.
     * "7_VideoPreview_Ad" gives ID 7, type VideoPreview, kind Ad. The type names contain no
     * underscore, so the split parts line up. A non-numeric ID throws NumberFormatException, and
     * fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    public static void setFileDonwloaded(String fileName, String fullPath) {
        int idAd = Integer.parseInt(fileName.split("_")[0]);
        String fileType = fileName.split("_")[1];
        String fileKind = fileName.split("_")[2];

        // Any kind other than "Ad" is handled as a charity, and the type part is then ignored.
        if(fileKind.equals("Ad")){
            List<TblAd> ads = new Select().from(TblAd.class).execute();
            for(TblAd ad : ads){
                if(ad.getID() == idAd){
                    // An unrecognised type leaves -1, which matches no case below, so the ad is
                    // not saved.
                    int mediaType = -1;
                    switch (fileType){
                        case "Image":
                            mediaType = 0;
                            break;
                        case "Audio":
                            mediaType = 1;
                            break;
                        case "LongAudio":
                            mediaType = 2;
                            break;
                        case "VideoPreview":
                            mediaType = 3;
                            break;
                        
                    }
                    
                    switch (mediaType){
                        case 0:
                            ad.setImageDownloaded(true);
                            ad.setImagePath(fullPath);
                            ad.save();
                            break;
                        case 1:
                            ad.setAudioDownloaded(true);
                            ad.setAudioPath(fullPath);
                            ad.save();
                            break;
                        case 2:
                            ad.setLongAudioDownloaded(true);
                            ad.setLongAudioPath(fullPath);
                            ad.save();
                            break;
                        case 3:
                            ad.setVideoPreviewDownloaded(true);
                            ad.setVideoPreviewPath(fullPath);
                            ad.save();
                            break;
                    }
                }
            }
        }
        else {
            List<TblCharity> charities = new Select().from(TblCharity.class).execute();
            for(TblCharity charity : charities){
                // In this branch idAd holds a charity ID.
                if(charity.getID() == idAd){
                    charity.setImagePath(fullPath);
                    charity.save();
                }
            }
        }
    }

    /**
     * Returns the ad matching the next call priority, publish limits and time window,
     * with the earliest DatePerShow.
     */
    public static TblAd getAdToShow() {
        TblAd ad = null;
        List<TblAd> ads = new Select().from(TblAd.class).execute();
        if(ads.size() > 0){
            // Runs before the query so daily counts left from an earlier day no longer exclude an
            // ad.
            startNewDay(ads);
            String hour = Base.getTimeHourMinute();
            // GetCallCnt also deletes call rows from earlier days. Priority 0 ads fit any call;
            // otherwise the priority must be today's count plus 1, so after two calls only
            // priority 0 or 3 qualify.
            int personCallCnt = GetCallCnt();
            // A FromTime or ToTime of '00:00' means no bound; other times are compared as text,
            // which follows clock order for zero-padded HH:mm strings, so a '09:00' to '17:00'
            // window accepts '12:30'.
            ad = new Select().from(TblAd.class)
                    .where("(CallPriority = 0 or CallPriority=" + (personCallCnt +1) + ")")
                    .and("PublishCnt > ShownCnt")
                    .and("(DailyPublishLimitPerUser = 0 or DailyPublishLimitPerUser > ShownCntPerDay)")
                    .and("LENGTH(ImagePath) > 0")
                    .and("LENGTH(VideoPreviewPath) > 0")
                    .and("(FromTime = '00:00' or FromTime <= '" + hour + "')")
                    .and("(ToTime = '00:00' or ToTime >= '" + hour + "')")
                    .orderBy("DatePerShow ASC")
                    .executeSingle();
            if(ad != null){
                // The daily count is raised as soon as an ad is picked, so a caller that receives
                // an ad has already had this show counted.
                setShownAd(ad.getID());
            }
        }
        return ad;
    }
    
    /**
     * Returns the ad matching the publish limits and time window, ignoring call priority,
     * with the earliest DatePerShow.
     */
    public static TblAd getAdToShowWithoutCallPriority() {
        TblAd ad = null;
        List<TblAd> ads = new Select().from(TblAd.class).execute();
        if(ads.size() > 0){
            // Same reset as in getAdToShow; no call count is read, so the call log is not pruned
            // on this path.
            startNewDay(ads);
            final String hour = Base.getTimeHourMinute();
            ad = new Select().from(TblAd.class)
                    .where("PublishCnt > ShownCnt")
                    .and("(DailyPublishLimitPerUser = 0 or DailyPublishLimitPerUser > ShownCntPerDay)")
                    .and("LENGTH(ImagePath) > 0")
                    .and("LENGTH(VideoPreviewPath) > 0")
                    .and("(FromTime = '00:00' or FromTime <= '" + hour + "')")
                    .and("(ToTime = '00:00' or ToTime >= '" + hour + "')")
                    .orderBy("DatePerShow ASC")
                    .executeSingle();
            if(ad != null){
                setShownAd(ad.getID());
            }
        }
        return ad;
    }

    /**
     * ShownCntPerDay counts the shows of DateShown's day only. Dates are "yyyy-MM-dd", so text
     * comparison follows calendar order: an ad last shown on an earlier day starts again from 0,
     * so one that reached its daily limit then is eligible again today.
     */
    private static void startNewDay(List<TblAd> ads){
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        String date = formater.format(new Date());
        for(TblAd ad : ads){
            // The > 0 test skips rows already at zero, so only rows that need the reset are saved.
            if(ad.getShownCntPerDay() > 0 && ad.getDateShown().compareTo(date) < 0){
                ad.setShownCntPerDay(0);
                ad.save();
            }
        }
    }

    /**
     * The query finds the row only on the ad's first show of a day, which moves DateShown to
     * today; startNewDay has already started its count again. Every show adds 1.
     */
    private static void setShownAd(int adId){
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        String date = formater.format(new Date());
        TblAd ad = new Select()
                .from(TblAd.class)
                .where("IDAd = " + adId)
                .and("(DateShown='' or DateShown < '" + date + "')")
                .executeSingle();
        if(ad != null){
            ad.setDateShown(date);
        }
        else
            ad = getAd(adId);
        int shownCntPerDay = ad.getShownCntPerDay();
        ++shownCntPerDay;
        ad.setShownCntPerDay(shownCntPerDay);
        ad.save();
    }

    /**
     * Each ad keeps one TblAdLog row with four counters; the first event for an ad creates it,
     * starting from the model's default count. This method and the three below each raise one
     * counter by 1 and save, here Heard.
     */
    public static void increamentAdHeard(TblAd selectedAd) {
        TblAdLog adLog = new Select().from(TblAdLog.class).where("adID = ?", selectedAd.getID()).executeSingle();
        if(adLog == null){
            adLog = new TblAdLog();
            adLog.setAdID(selectedAd.getID());
        }
        int cnt = adLog.getHeard();
        adLog.setHeard(++cnt);
        adLog.save();

    }

    /**
     * Same pattern, raising Longheard.
     */
    public static void increamentAdLongHeard(TblAd selectedAd) {
        TblAdLog adLog = new Select().from(TblAdLog.class).where("adID = ?", selectedAd.getID()).executeSingle();
        if(adLog == null){
            adLog = new TblAdLog();
            adLog.setAdID(selectedAd.getID());
        }
        int cnt = adLog.getLongheard();
        adLog.setLongheard(++cnt);
        adLog.save();
    }

    /**
     * Same pattern, raising Click.
     */
    public static void increamentAdClick(TblAd selectedAd) {
        TblAdLog adLog = new Select().from(TblAdLog.class).where("adID = ?", selectedAd.getID()).executeSingle();
        if(adLog == null){
            adLog = new TblAdLog();
            adLog.setAdID(selectedAd.getID());
        }
        int cnt = adLog.getClick();
        adLog.setClick(++cnt);
        adLog.save();
        
    }

    /**
     * Same pattern, raising Video.
     */
    public static void increamentAdVideo(TblAd selectedAd) {
        TblAdLog adLog = new Select().from(TblAdLog.class).where("adID = ?", selectedAd.getID()).executeSingle();
        if(adLog == null){
            adLog = new TblAdLog();
            adLog.setAdID(selectedAd.getID());
        }
        int cnt = adLog.getVideo();
        adLog.setVideo(++cnt);
        adLog.save();
    }

    /**
     * Before counting, rows dated earlier than today are deleted, so the count covers today only;
     * with three rows from yesterday and two from today it deletes three and returns 2.
     * "yyyy-MM-dd" text order matches calendar order.
     */
    public static int GetCallCnt() {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        String date = formater.format(new Date());
        List<TblPersonCallLog> oldDates = new Select().from(TblPersonCallLog.class).where("date < ?", date).execute();
        if(oldDates.size() > 0){
            for(TblPersonCallLog item : oldDates){
                item.delete();
            }
        }
        
        List<TblPersonCallLog> cntCall = new Select().from(TblPersonCallLog.class).execute();
        return cntCall.size();
    }

    /**
     * Each call adds one row dated today, which GetCallCnt counts; adsId 0 leaves AdsID at the
     * model default.
     */
    public static void addPersonCall(int adsId) {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        String date = formater.format(new Date()); 
        TblPersonCallLog tblPersonCallLog = new TblPersonCallLog();
        tblPersonCallLog.setDate(date);
        if(adsId != 0)
            tblPersonCallLog.setAdsID(adsId);
        tblPersonCallLog.save();
    }

    
    /**
     * Returns the first row with Selected = 1, or null when there is none.
     */
    public static TblAd getSelectedAd(){
        return new Select().from(TblAd.class).where("Selected = 1").executeSingle();
    }

    
    public static TblAd getAd(int id){
        return new Select().from(TblAd.class).where("IDAd = ?", id).executeSingle();
    }

    public static List<TblAd> getFavoritsAd() {
        return new Select().from(TblAd.class).where("IsSaveToFavorits  = ?", true).execute();
    }

    /**
     * Favourites are skipped by deleteExpiredAds, so marking one keeps it after the server drops
     * it.
     */
    public static void setIsSaveToFavorits(int adId, Boolean status) {
        TblAd tblAd = new Select().from(TblAd.class).where("IDAd = ?", adId).executeSingle();
        tblAd.setSaveToFavorits(status);
        tblAd.save();
    }
    
    
    public static List<TblAdLog> getAdLogs(){
        return new Select().from(TblAdLog.class).execute();
    }
    
    
    /**
     * Drops stored charities missing from the incoming list, then inserts incoming ones not yet
     * stored; stored ones keep their data. With stored {1,2} and incoming {2,3}, 1 is deleted, 3
     * added and 2 left unchanged.
     */
    public static void saveCharities(ArrayList<CharityTo> charities) {
        List<TblCharity> tblCharities = new Select().from(TblCharity.class).execute();
        boolean expired = false;
        for(TblCharity tblCharity : tblCharities){
            expired = true;
            for(CharityTo charityTo : charities){
                if(tblCharity.getID() == charityTo.getID()){
                    expired = false;
                    break;
                }
            }
            if(expired){
                tblCharity.delete();
            }
        }
        
        // Existence is checked with one query per incoming charity.
        for(CharityTo charityTo : charities){
            if(!charityAlreadyExist(charityTo)){
                TblCharity tblCharity = new TblCharity();
                tblCharity.fromGson(charityTo);
                tblCharity.save();
            }
        }
    }

    /**
     * True when any row has this IDCharity.
     */
    private static boolean charityAlreadyExist(CharityTo charityTo) {
        TblCharity tblCharity = new Select().from(TblCharity.class).where("IDCharity = ?", charityTo.getID()).executeSingle();
        return tblCharity != null;
    }

    /**
     * Ordered by the "first" column, highest value first.
     */
    public static List<TblCharity> getCharities() {
        return new Select().from(TblCharity.class).orderBy("first DESC").execute();
    }
}
