/*
 * Row of the ActiveAndroid table "PeronCallLogs" that pairs an ad id with a date string, with
 * plain accessors.
 */
package com.velnoto.mymobi.dbModels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "PeronCallLogs")
public class TblPersonCallLog extends Model {
    @Column(name = "AdsID")
    private int AdsID;

    /**
     * The date is kept as text defaulting to "", and its format is whatever callers store.
     */
    @Column(name = "date")
    private String date = "";

    // CTOR
    public TblPersonCallLog() {}

    public int getAdsID() {
        return AdsID;
    }

    public void setAdsID(int adsID) {
        AdsID = adsID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
