/*
 * City row in the ActiveAndroid table "Cities" with its own CityID, an int PID defaulting to 0,
 * and the titles arTitle and enTitle, both defaulting to empty strings. It has accessors only,
 * with no logic.
 */
package com.velnoto.mymobi.dbModels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Cities")
public class TblCity extends Model {

    /**
     * Separate from the ActiveAndroid row id returned by Model.getId(). It holds 0 until setCityID
     * is called.
     */
    @Column(name = "CityID")
    private int CityID;

    /**
     * Stored and returned as given. Nothing here checks it against any other table.
     */
    @Column(name = "PID")
    private int PID = 0;

    @Column(name = "arTitle")
    private String arTitle = "";

    @Column(name = "enTitle")
    private String enTitle = "";

    // CTOR
    public TblCity() {}

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int cityID) {
        CityID = cityID;
    }

    public int getPID() {
        return PID;
    }

    public void setPID(int pid) {
        PID = pid;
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
}
