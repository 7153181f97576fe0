/*
 * Row of the ActiveAndroid table "AdLogs" holding an ad id and four int counters (heard,
 * Longheard, click, video), each starting at 0. There is no logic here, so callers read a counter,
 * change it and save() the row themselves.
 */
package com.velnoto.mymobi.dbModels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "AdLogs")
public class TblAdLog extends Model {
    /**
     * Plain int with no initializer, so a new row holds 0 until setAdID is called. Nothing in this
     * class keeps the value unique across rows.
     */
    @Column(name = "adID")
    private int adID;

    @Column(name = "heard")
    private int heard = 0;

    @Column(name = "Longheard")
    private int Longheard = 0;

    @Column(name = "click")
    private int click = 0;

    @Column(name = "video")
    private int video = 0;

    // CTOR
    public TblAdLog() {}

    public int getLongheard() {
        return Longheard;
    }

    public void setLongheard(int longheard) {
        Longheard = longheard;
    }

    public int getAdID() {
        return adID;
    }

    public void setAdID(int adID) {
        this.adID = adID;
    }

    public int getHeard() {
        return heard;
    }

    public void setHeard(int heard) {
        this.heard = heard;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }
}
