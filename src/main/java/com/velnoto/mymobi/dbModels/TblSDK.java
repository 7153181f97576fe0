/*
 * Holds one ActiveAndroid row of app-wide configuration and sync state. Each annotated field maps
 * to a column of the given name in the stored table. The getters and setters only read and write
 * those fields, so a change reaches the database only when the caller saves the model through the
 * inherited Model methods. The fields cover text shown or linked by the app, timing values, a
 * messaging token, and a set of boolean need flags that other code can set and clear to mark
 * pending download, send and update work.
 */
package com.velnoto.mymobi.dbModels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The stored table is named "SKD", not after the class, so raw queries and migrations must use
 * that name.
 */
@Table(name = "SKD")
public class TblSDK extends Model {

    /**
     * A newly constructed instance starts at 3; when ActiveAndroid loads an existing row, the
     * stored column value replaces this initializer.
     */
    @Column(name = "softwareId")
    private int softwareId = 3;

    @Column(name = "aboutUs")
    private String aboutUs;

    @Column(name = "activationText")
    private String activationText;

    @Column(name = "awards")
    private String awards;

    /**
     * Kept as a long while playAdInterval is an int; nothing in this class relates the two, so any
     * elapsed-time check between them is left to callers.
     */
    @Column(name = "lastPlayedAdTime")
    private long lastPlayedAdTime;

    @Column(name = "playAdInterval")
    private int playAdInterval;

    /**
     * New instances start at 24; like every numeric column here it is never range-checked, so zero
     * or negative values are stored exactly as given.
     */
    @Column(name = "updateDelay")
    private int updateDelay = 24;

    /**
     * The field is appUrl but its column is "appurl", so raw SQL must use the lowercase column
     * name while Java code goes through the accessors.
     */
    @Column(name = "appurl")
    private String appUrl;

    @Column(name = "telegram")
    private String telegram;

    /**
     * Initialized to a non-null value, so getFcmToken on a fresh unsaved instance returns non-null
     * unless setFcmToken(null) is called.
     */
    @Column(name = "fcmToken")
    private String fcmToken = "";

    /**
     * This and the other primitive boolean flag columns start false on a new instance; each is/set
     * pair only flips the field and triggers no work by itself.
     */
    @Column(name = "needDownloadAds")
    private boolean needDownloadAds;

    @Column(name = "needSendLogs")
    private boolean needSendLogs;

    @Column(name = "needSendCharityLogs")
    private boolean needSendCharityLogs;

    @Column(name = "needSendPersonCalls")
    private boolean needSendPersonCalls;

    @Column(name = "needSendNotificationLogs")
    private boolean needSendNotificationLogs;

    @Column(name = "needSetActivation")
    private boolean needSetActivation;

    @Column(name = "needUpdateAds")
    private boolean needUpdateAds;

    @Column(name = "needUpdateCharities")
    private boolean needUpdateCharities;

    @Column(name = "needUpdateContents")
    private boolean needUpdateContents;

    @Column(name = "needUpdateNotifications")
    private boolean needUpdateNotifications;

    @Column(name = "needUpdateProfile")
    private boolean needUpdateProfile;

    /**
     * Has no initializer, so it is null on a new instance until setEmail is called or a stored row
     * is loaded.
     */
    @Column(name = "email")
    private String email;

    public int getSoftwareId() {
        return softwareId;
    }

    /**
     * Like every setter here, this only changes the in-memory field; the row keeps its old value
     * until save() is called on this model.
     */
    public void setSoftwareId(int softwareId) {
        this.softwareId = softwareId;
    }

    public boolean isNeedDownloadAds() {
        return needDownloadAds;
    }

    public void setNeedDownloadAds(boolean needDownloadAds) {
        this.needDownloadAds = needDownloadAds;
    }

    public boolean isNeedSendLogs() {
        return needSendLogs;
    }

    public void setNeedSendLogs(boolean needSendLogs) {
        this.needSendLogs = needSendLogs;
    }

    public boolean isNeedSendPersonCalls() {
        return needSendPersonCalls;
    }

    public void setNeedSendPersonCalls(boolean needSendPersonCalls) {
        this.needSendPersonCalls = needSendPersonCalls;
    }

    public boolean isNeedSetActivation() {
        return needSetActivation;
    }

    public void setNeedSetActivation(boolean needSetActivation) {
        this.needSetActivation = needSetActivation;
    }

    public boolean isNeedUpdateAds() {
        return needUpdateAds;
    }

    public void setNeedUpdateAds(boolean needUpdateAds) {
        this.needUpdateAds = needUpdateAds;
    }

    public boolean isNeedUpdateCharities() {
        return needUpdateCharities;
    }

    public void setNeedUpdateCharities(boolean needUpdateCharities) {
        this.needUpdateCharities = needUpdateCharities;
    }

    public boolean isNeedUpdateContents() {
        return needUpdateContents;
    }

    public void setNeedUpdateContents(boolean needUpdateContents) {
        this.needUpdateContents = needUpdateContents;
    }

    public boolean isNeedUpdateNotifications() {
        return needUpdateNotifications;
    }

    public void setNeedUpdateNotifications(boolean needUpdateNotifications) {
        this.needUpdateNotifications = needUpdateNotifications;
    }

    public boolean isNeedUpdateProfile() {
        return needUpdateProfile;
    }

    public void setNeedUpdateProfile(boolean needUpdateProfile) {
        this.needUpdateProfile = needUpdateProfile;
    }

    public boolean isNeedSendNotificationLogs() {
        return needSendNotificationLogs;
    }

    public void setNeedSendNotificationLogs(boolean needSendNotificationLogs) {
        this.needSendNotificationLogs = needSendNotificationLogs;
    }

    public String getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(String aboutUs) {
        this.aboutUs = aboutUs;
    }

    public String getActivationText() {
        return activationText;
    }

    public void setActivationText(String activationText) {
        this.activationText = activationText;
    }

    public String getAwards() {
        return awards;
    }

    public void setAwards(String awards) {
        this.awards = awards;
    }

    public long getLastPlayedAdTime() {
        return lastPlayedAdTime;
    }

    public void setLastPlayedAdTime(long lastPlayedAdTime) {
        this.lastPlayedAdTime = lastPlayedAdTime;
    }

    public int getPlayAdInterval() {
        return playAdInterval;
    }

    public void setPlayAdInterval(int playAdInterval) {
        this.playAdInterval = playAdInterval;
    }

    public int getUpdateDelay() {
        return updateDelay;
    }

    public void setUpdateDelay(int updateDelay) {
        this.updateDelay = updateDelay;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getTelegram() {
        return telegram;
    }

    public void setTelegram(String telegram) {
        this.telegram = telegram;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public boolean isNeedSendCharityLogs() {
        return needSendCharityLogs;
    }

    public void setNeedSendCharityLogs(boolean needSendCharityLogs) {
        this.needSendCharityLogs = needSendCharityLogs;
    }
}
