/*
 * Province row in the ActiveAndroid table "Province" with its ProvinceID, an int PID defaulting to
 * 0, and the titles arTitle and enTitle defaulting to "". It has the same shape as TblCity and
 * accessors only.
 */
package com.velnoto.mymobi.dbModels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Province")
public class TblProvince extends Model {

    /**
     * Has no initializer, so a new object holds 0 until setProvinceID is called. The ActiveAndroid
     * row id from Model.getId() is a separate value.
     */
    @Column(name = "ProvinceID")
    private int ProvinceID;

    @Column(name = "PID")
    private int PID = 0;

    @Column(name = "arTitle")
    private String arTitle = "";

    @Column(name = "enTitle")
    private String enTitle = "";

    // CTOR
    public TblProvince() {}
    public int getProvinceID() {
        return ProvinceID;
    }

    public void setProvinceID(int provinceID) {
        ProvinceID = provinceID;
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
