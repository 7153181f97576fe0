/*
 * Holds one ad record. Server fields come from a JSONObject, while local-only fields (AudioPath,
 * LongAudioPath, ImagePath, the two download flags and IsGetSetting) are set by no constructor and
 * must be assigned through setters. The JSON constructor reads keys one by one and stops at the
 * first missing or mistyped key. That can leave a partly filled object, and the caller gets no
 * signal beyond a printed stack trace.
 */
package com.velnoto.mymobi.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTo {


    private int ID;
    private int PublishCnt;
    private int DailyPublishLimitPerUser;
    private int CallPriority;
    private String AudioUrl;
    private String LongAudioUrl;
    private String FromTime;
    private String ImageUrl;
    private String TargetUrl;
    private String arTitle;
    private String enTitle;
    private String ToTime;
    private String VideoUrl;
    private String VideoPreviewUrl;
    /**
     * AudioPath, IsAudioDownloaded, ImagePath, IsImageDownloaded, IsGetSetting and LongAudioPath
     * are not read by the JSON constructor, so they stay null until a setter runs.
     */
    private String AudioPath;
    /**
     * These are boxed Boolean rather than boolean, so an unset flag is null, not false, and
     * unboxing it in a condition throws NullPointerException.
     */
    private Boolean IsAudioDownloaded;
    private String ImagePath;
    private Boolean IsImageDownloaded;
    private Boolean IsGetSetting;
    private int AudioDuration;
    private long LongAudioDuration;
    private String LongAudioPath;
    private Boolean Sponsored;

    /**
     * Leaves every field at its default: 0 for ints and longs, null for Strings and Booleans.
     */
    public AdTo() {
    }

    /**
     * Reads run in statement order, and a JSONException (key absent or value not convertible)
     * jumps to the catch. The failing field and every field read after it keep their defaults. For
     * example, if AudioUrl is missing, ID through CallPriority are set, but AudioUrl, both
     * durations, the URLs, titles, times and Sponsored are not.
     */
    public AdTo(JSONObject json){
        try {
            this.ID = json.getInt("ID");
            this.PublishCnt = json.getInt("PublishCnt");
            this.DailyPublishLimitPerUser = json.getInt("DailyPublishLimitPerUser");
            this.CallPriority = json.getInt("CallPriority");
            this.AudioUrl = json.getString("AudioUrl");
            this.AudioDuration = json.getInt("AudioDuration");
            this.LongAudioUrl = json.getString("LongAudioUrl");
            // Read with getLong and stored in a long, unlike AudioDuration, which is an int.
            this.LongAudioDuration = json.getLong("LongAudioDuration");
            this.FromTime = json.getString("FromTime");
            this.ImageUrl = json.getString("ImageUrl");
            this.TargetUrl = json.getString("TargetUrl");
            this.arTitle = json.getString("arTitle");
            this.enTitle = json.getString("enTitle");
            this.ToTime = json.getString("ToTime");
            this.VideoUrl = json.getString("VideoUrl");
            this.VideoPreviewUrl= json.getString("VideoPreviewUrl");
            // Sponsored is read last, so any earlier parse failure leaves it null rather than
            // false.
            this.Sponsored = json.getBoolean("Sponsored");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for objects built with the no-arg constructor, or whose JSON parse failed
     * before the Sponsored key.
     */
    public Boolean getSponsored() {
        return Sponsored;
    }

    public void setSponsored(Boolean sponsored) {
        Sponsored = sponsored;
    }

    public String getLongAudioUrl() {
        return LongAudioUrl;
    }

    public void setLongAudioUrl(String longAudioUrl) {
        LongAudioUrl = longAudioUrl;
    }

    public long getLongAudioDuration() {
        return LongAudioDuration;
    }

    public void setLongAudioDuration(long longAudioDuration) {
        LongAudioDuration = longAudioDuration;
    }

    public String getLongAudioPath() {
        return LongAudioPath;
    }

    public void setLongAudioPath(String longAudioPath) {
        LongAudioPath = longAudioPath;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getPublishCnt() {
        return PublishCnt;
    }

    public void setPublishCnt(int publishCnt) {
        PublishCnt = publishCnt;
    }

    public int getDailyPublishLimitPerUser() {
        return DailyPublishLimitPerUser;
    }

    public void setDailyPublishLimitPerUser(int dailyPublishLimitPerUser) {
        DailyPublishLimitPerUser = dailyPublishLimitPerUser;
    }

    public int getCallPriority() {
        return CallPriority;
    }

    public void setCallPriority(int callPriority) {
        CallPriority = callPriority;
    }

    public String getAudioUrl() {
        return AudioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        AudioUrl = audioUrl;
    }

    public String getFromTime() {
        return FromTime;
    }

    public void setFromTime(String fromTime) {
        FromTime = fromTime;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getTargetUrl() {
        return TargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        TargetUrl = targetUrl;
    }

    public String getArTitle() {
        return arTitle;
    }

    public void setArTitle(String arTitle) {
        this.arTitle = arTitle;
    }

    public String getEnTitle() {
        return enTitle;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    public String getToTime() {
        return ToTime;
    }

    public void setToTime(String toTime) {
        ToTime = toTime;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public String getAudioPath() {
        return AudioPath;
    }

    public void setAudioPath(String audioPath) {
        AudioPath = audioPath;
    }

    /**
     * Returns null until setAudioDownloaded is called, because neither constructor assigns it.
     */
    public Boolean getAudioDownloaded() {
        return IsAudioDownloaded;
    }

    public void setAudioDownloaded(Boolean audioDownloaded) {
        IsAudioDownloaded = audioDownloaded;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public Boolean getImageDownloaded() {
        return IsImageDownloaded;
    }

    public void setImageDownloaded(Boolean imageDownloaded) {
        IsImageDownloaded = imageDownloaded;
    }

    public String getVideoPreviewUrl() {
        return VideoPreviewUrl;
    }

    public void setVideoPreviewUrl(String videoPreviewUrl) {
        VideoPreviewUrl = videoPreviewUrl;
    }

    public int getAudioDuration() {
        return AudioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        AudioDuration = audioDuration;
    }

    /**
     * Like the download flags, this is null until setGetSetting runs.
     */
    public Boolean getGetSetting() {
        return IsGetSetting;
    }

    public void setGetSetting(Boolean getSetting) {
        IsGetSetting = getSetting;
    }
}
