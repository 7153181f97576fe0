/*
 * Holds settings read from one JSONObject: integer periods and counters, a score with its title,
 * an Actions string and a long AfterUsingTime. It also reads the same ErrCode and ErrMessage pair
 * that ResultTo reads, so one response carries both settings and error status. Only the JSON
 * constructor exists, and setters let callers overwrite values later.
 */
package com.velnoto.mymobi.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingTo {


    private int DataTransferPeriod;
    private int DataTransferRetryPeriod;
    private int DefaultLanguageID;
    private int FirstPublishAfterInstallation;
    private int PublishInterval;
    private int Score;
    private String ScoreTitle;
    /**
     * Kept as the raw String from the JSON; nothing here parses it.
     */
    private String Actions;
    private int ErrCode;
    private String ErrMessage;
    /**
     * Read with getLong, so it can hold values beyond the int range used by the period fields.
     */
    private long AfterUsingTime;


    /**
     * Assignments run in the order written, which differs from the field order:
     * DataTransferRetryPeriod is read before DataTransferPeriod, and Actions is read last. A
     * missing or mistyped key stops parsing there. For example, a missing Score leaves Score,
     * ScoreTitle, ErrCode, ErrMessage, AfterUsingTime and Actions at 0 or null, so ErrCode then
     * reads 0.
     */
    public SettingTo(JSONObject json){
        try {
            this.DataTransferRetryPeriod = json.getInt("DataTransferRetryPeriod");
            this.DataTransferPeriod = json.getInt("DataTransferPeriod");
            this.DefaultLanguageID = json.getInt("DefaultLanguageID");
            this.FirstPublishAfterInstallation = json.getInt("FirstPublishAfterInstallation");
            this.PublishInterval = json.getInt("PublishInterval");
            this.Score = json.getInt("Score");
            this.ScoreTitle = json.getString("ScoreTitle");
            this.ErrCode = json.getInt("ErrCode");
            this.ErrMessage = json.getString("ErrMessage");
            this.AfterUsingTime = json.getLong("AfterUsingTime");
            this.Actions = json.getString("Actions");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getScoreTitle() {
        return ScoreTitle;
    }

    public void setScoreTitle(String scoreTitle) {
        ScoreTitle = scoreTitle;
    }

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

    public int getErrCode() {
        return ErrCode;
    }

    public void setErrCode(int errCode) {
        ErrCode = errCode;
    }

    public String getErrMessage() {
        return ErrMessage;
    }

    public void setErrMessage(String errMessage) {
        ErrMessage = errMessage;
    }


}
