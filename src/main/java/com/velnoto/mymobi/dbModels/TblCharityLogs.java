/*
 * Row of the ActiveAndroid table "CharityLogs" holding two int ids and a counter Cnt that starts
 * at 0. It has plain accessors only, and persistence is left to Model.save().
 */
package com.velnoto.mymobi.dbModels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "CharityLogs")
public class TblCharityLogs extends Model {

    /**
     * Neither id has an initializer, so an unsaved row holds 0 in both until they are set.
     */
    @Column(name = "IDCharityLogs")
    private int IDCharityLogs;

    @Column(name = "IDAds")
    private int IDAds;

    @Column(name = "Cnt")
    private int Cnt = 0;

    // CTOR
    public TblCharityLogs() {}

    public int getIDAds() {
        return IDAds;
    }

    public void setIDAds(int iDAds) {
        IDAds = iDAds;
    }

    public int getIDCharityLogs() {
        return IDCharityLogs;
    }

    public void setIDCharityLogs(int iDCharityLogs) {
        IDCharityLogs = iDCharityLogs;
    }

    public int getCnt() {
        return Cnt;
    }

    public void setCnt(int cnt) {
        Cnt = cnt;
    }
}
