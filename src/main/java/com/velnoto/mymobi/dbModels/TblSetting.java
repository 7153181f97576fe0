/*
 * Stores one ActiveAndroid row of settings. Each field maps to a column named exactly as the
 * field. The accessors read and write the fields without any checks, so a change is persisted only
 * through an explicit save via the inherited Model methods.
 */
package com.velnoto.mymobi.dbModels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Setting")
public class TblSetting extends Model {

    /**
     * Fields and column names start with a capital letter; setters assign without this. because
     * their lowercase parameter names do not shadow the fields.
     */
    @Column(name = "AfterUsingTime")
    private long AfterUsingTime;

    @Column(name = "Actions")
    private String Actions;

    @Column(name = "DataTransferRetryPeriod")
    private int DataTransferRetryPeriod;

    @Column(name = "DataTransferPeriod")
    private int DataTransferPeriod;

    @Column(name = "DefaultLanguageID")
    private int DefaultLanguageID;

    @Column(name = "FirstPublishAfterInstallation")
    private int FirstPublishAfterInstallation;

    @Column(name = "PublishInterval")
    private int PublishInterval;

    @Column(name = "Score")
    private int Score;

    @Column(name = "ScoreTitle")
    private String ScoreTitle;

    /**
     * Boxed Boolean initialized to false, so getGetSetting returns false rather than null on a new
     * instance; setGetSetting accepts null, after which unboxing the getter's result into a
     * boolean throws NullPointerException.
     */
    @Column(name = "IsGetSetting")
    private Boolean IsGetSetting = false;

    public long getAfterUsingTime() {
        return AfterUsingTime;
    }

    public void setAfterUsingTime(long afterUsingTime) {
        AfterUsingTime = afterUsingTime;
    }

    public String getActions() {
        return Actions;
    }

    public void setActions(String actions) {
        Actions = actions;
    }

    public int getDataTransferRetryPeriod() {
        return DataTransferRetryPeriod;
    }

    public void setDataTransferRetryPeriod(int dataTransferRetryPeriod) {
        DataTransferRetryPeriod = dataTransferRetryPeriod;
    }

    public int getDataTransferPeriod() {
        return DataTransferPeriod;
    }

    public void setDataTransferPeriod(int dataTransferPeriod) {
        DataTransferPeriod = dataTransferPeriod;
    }

    public int getDefaultLanguageID() {
        return DefaultLanguageID;
    }

    public void setDefaultLanguageID(int defaultLanguageID) {
        DefaultLanguageID = defaultLanguageID;
    }

    public int getFirstPublishAfterInstallation() {
        return FirstPublishAfterInstallation;
    }

    public void setFirstPublishAfterInstallation(int firstPublishAfterInstallation) {
        FirstPublishAfterInstallation = firstPublishAfterInstallation;
    }

    public int getPublishInterval() {
        return PublishInterval;
    }

    public void setPublishInterval(int publishInterval) {
        PublishInterval = publishInterval;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }

    /**
     * The accessor names drop the Is prefix, giving getGetSetting and setGetSetting, while the
     * column keeps the name IsGetSetting.
     */
    public Boolean getGetSetting() {
        return IsGetSetting;
    }

    public void setGetSetting(Boolean getSetting) {
        IsGetSetting = getSetting;
    }

    public String getScoreTitle() {
        return ScoreTitle;
    }

    public void setScoreTitle(String scoreTitle) {
        ScoreTitle = scoreTitle;
    }
}
