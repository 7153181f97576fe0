/*
 * Maps one ad row of the ActiveAndroid table "Ads". Each row holds two kinds of data. One is the
 * server-supplied description: ids, media URLs, titles, a time window, limits, priority and a
 * sponsored flag. The other is device-local state: downloaded file paths, download flags, show
 * counters, selection and a favourite flag. fromGson fills only the server part from an AdTo, so
 * an existing row can be refreshed without losing its downloads or counts, and the caller still
 * has to save() it. Every accessor is a plain field read or write except getAudioDuration, which
 * substitutes a default when the duration is unset.
 */
package com.velnoto.mymobi.dbModels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velnoto.mymobi.Model.AdTo;

@Table(name = "Ads")
public class TblAd extends Model {
    /**
     * Ad id copied from AdTo and returned by getID(). It is separate from the row id that
     * ActiveAndroid's Model keeps and returns from getId().
     */
    @Column(name = "IDAd")
    private int IDAd;

    @Column(name = "PublishCnt")
    private int PublishCnt = 0;

    /**
     * Copied from AdTo in fromGson together with PublishCnt and CallPriority. TblAd only stores
     * these values and applies no limit or ordering itself.
     */
    @Column(name = "DailyPublishLimitPerUser")
    private int DailyPublishLimitPerUser = 0;

    @Column(name = "CallPriority")
    private int CallPriority = 0;

    @Column(name = "AudioUrl")
    private String AudioUrl = "";

    /**
     * Local file path. fromGson never sets it, so this path and IsAudioDownloaded survive a
     * refresh from the server.
     */
    @Column(name = "AudioPath")
    private String AudioPath = "";

    @Column(name = "LongAudioUrl")
    private String LongAudioUrl = "";

    @Column(name = "LongAudioPath")
    private String LongAudioPath = "";

    /**
     * Boxed Boolean that defaults to false. If a setter is given null, null is stored, and a
     * caller that unboxes the getter's result would then throw.
     */
    @Column(name = "IsAudioDownloaded")
    private Boolean IsAudioDownloaded = false;

    @Column(name = "IsLongAudioDownloaded")
    private Boolean IsLongAudioDownloaded = false;

    /**
     * Start and end (ToTime) of the time window are kept as strings, both defaulting to "00:00".
     * fromGson copies whatever text AdTo supplies, and nothing here parses it.
     */
    @Column(name = "FromTime")
    private String FromTime = "00:00";

    @Column(name = "ImageUrl")
    private String ImageUrl = "";

    @Column(name = "ImagePath")
    private String ImagePath = "";

    @Column(name = "IsImageDownloaded")
    private Boolean IsImageDownloaded = false;

    @Column(name = "TargetUrl")
    private String TargetUrl = "";

    @Column(name = "arTitle")
    private String arTitle = "";

    @Column(name = "enTitle")
    private String enTitle = "";

    @Column(name = "ToTime")
    private String ToTime = "00:00";

    @Column(name = "VideoUrl")
    private String VideoUrl = "";

    /**
     * ShownCnt, ShownCntPerDay, DateShown, Selected and DatePerShow are local state that fromGson
     * leaves alone. Callers change them through the setters and then save().
     */
    @Column(name = "ShownCnt")
    private int ShownCnt = 0;

    @Column(name = "ShownCntPerDay")
    private int ShownCntPerDay = 0;

    @Column(name = "DateShown")
    private String DateShown = "";

    @Column(name = "Selected")
    private int Selected = 0;

    @Column(name = "VideoPreviewUrl")
    private String VideoPreviewUrl = "";

    @Column(name = "VideoPreviewPath")
    private String VideoPreviewPath = "";

    @Column(name = "IsVideoPreviewDownloaded")
    private Boolean IsVideoPreviewDownloaded = false;

    /**
     * Has no initializer, so a new object holds 0 here, and getAudioDuration reports that 0 as
     * 10000.
     */
    @Column(name = "AudioDuration")
    private int AudioDuration;

    /**
     * Boxed Long that starts at 0L, so it is not null on a fresh object, unlike LongAudioDuration.
     */
    @Column(name = "DatePerShow")
    private Long DatePerShow = 0L;

    @Column(name = "IsSaveToFavorits")
    private Boolean IsSaveToFavorits = false;

    @Column(name = "VideoPath")
    private String VideoPath = "";

    @Column(name = "Sponsored")
    private boolean Sponsored = false;

    /**
     * Boxed Long with no initializer. It stays null on a new object until fromGson or the setter
     * assigns it, so unboxing getLongAudioDuration() before then throws NullPointerException.
     */
    @Column(name = "LongAudioDuration")
    private Long LongAudioDuration;

    // CTOR
    public TblAd() {}

    public boolean isSponsored() {
        return Sponsored;
    }

    public void setSponsored(boolean sponsored) {
        Sponsored = sponsored;
    }

    /**
     * Returns the AdTo-supplied id IDAd as an int. This is not ActiveAndroid's Model.getId(),
     * which differs only in letter case and returns the local row id as a Long.
     */
    public int getID() {
        return IDAd;
    }

    public void setID(int id) {
        IDAd = id;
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

    public String getAudioPath() {
        return AudioPath;
    }

    public void setAudioPath(String audioPath) {
        AudioPath = audioPath;
    }

    public Boolean getAudioDownloaded() {
        return IsAudioDownloaded;
    }

    public void setAudioDownloaded(Boolean audioDownloaded) {
        IsAudioDownloaded = audioDownloaded;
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

    public int getShownCnt() {
        return ShownCnt;
    }

    public void setShownCnt(int shownCnt) {
        ShownCnt = shownCnt;
    }

    public int getShownCntPerDay() {
        return ShownCntPerDay;
    }

    public void setShownCntPerDay(int shownCntPerDay) {
        ShownCntPerDay = shownCntPerDay;
    }

    public String getDateShown() {
        return DateShown;
    }

    public void setDateShown(String dateShown) {
        DateShown = dateShown;
    }

    public int getSelected() {
        return Selected;
    }

    public void setSelected(int selected) {
        Selected = selected;
    }

    public String getVideoPreviewUrl() {
        return VideoPreviewUrl;
    }

    public void setVideoPreviewUrl(String videoPreviewUrl) {
        VideoPreviewUrl = videoPreviewUrl;
    }

    public String getVideoPreviewPath() {
        return VideoPreviewPath;
    }

    public void setVideoPreviewPath(String videoPreviewPath) {
        VideoPreviewPath = videoPreviewPath;
    }

    public Boolean getVideoPreviewDownloaded() {
        return IsVideoPreviewDownloaded;
    }

    public void setVideoPreviewDownloaded(Boolean videoPreviewDownloaded) {
        IsVideoPreviewDownloaded = videoPreviewDownloaded;
    }

    /**
     * Treats 0 as unset. A stored 0 returns 10000, while any other value, e.g. 4500, is returned
     * as stored, so setAudioDuration(0) can never make this method return 0.
     */
    public int getAudioDuration() {

        if(this.AudioDuration == 0)
            return 10000;

        return AudioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        AudioDuration = audioDuration;
    }

    public Long getDatePerShow() { return DatePerShow; }

    public void setDatePerShow(Long datePerShow) { DatePerShow = datePerShow; }

    public Boolean getSaveToFavorits() {
        return IsSaveToFavorits;
    }

    public void setSaveToFavorits(Boolean saveToFavorits) {
        IsSaveToFavorits = saveToFavorits;
    }

    public String getVideoPath() {
        return VideoPath;
    }

    public void setVideoPath(String videoPath) {
        VideoPath = videoPath;
    }

    public String getLongAudioUrl() {
        return LongAudioUrl;
    }

    public void setLongAudioUrl(String longAudioUrl) {
        LongAudioUrl = longAudioUrl;
    }

    public String getLongAudioPath() {
        return LongAudioPath;
    }

    public void setLongAudioPath(String longAudioPath) {
        LongAudioPath = longAudioPath;
    }

    public Long getLongAudioDuration() {
        return LongAudioDuration;
    }

    public void setLongAudioDuration(Long longAudioDuration) {
        LongAudioDuration = longAudioDuration;
    }

    public Boolean getLongAudioDownloaded() {
        return IsLongAudioDownloaded;
    }

    public void setLongAudioDownloaded(Boolean longAudioDownloaded) {
        IsLongAudioDownloaded = longAudioDownloaded;
    }

    /**
     * Overwrites the server fields with whatever adTo's getters return, including null where a
     * getter returns it. Audio, long-audio, image and video-preview paths and their download
     * flags, VideoPath, show counters, dates, Selected and the favourite flag keep their current
     * values. Nothing is written to the database until save() is called.
     */
    public void fromGson(AdTo adTo) {
        this.IDAd = adTo.getID();
        this.PublishCnt = adTo.getPublishCnt();
        this.DailyPublishLimitPerUser = adTo.getDailyPublishLimitPerUser();
        this.CallPriority = adTo.getCallPriority();
        this.AudioUrl = adTo.getAudioUrl();
        this.AudioDuration = adTo.getAudioDuration();
        this.LongAudioUrl = adTo.getLongAudioUrl();
        this.LongAudioDuration = adTo.getLongAudioDuration();
        this.FromTime = adTo.getFromTime();
        this.ImageUrl = adTo.getImageUrl();
        this.TargetUrl = adTo.getTargetUrl();
        this.arTitle = adTo.getArTitle();
        this.enTitle = adTo.getEnTitle();
        this.ToTime = adTo.getToTime();
        this.VideoUrl = adTo.getVideoUrl();
        this.VideoPreviewUrl = adTo.getVideoPreviewUrl();
        this.Sponsored = adTo.getSponsored();
    }
}
