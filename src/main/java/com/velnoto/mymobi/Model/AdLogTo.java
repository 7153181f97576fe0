/*
 * Carries four int values (id, heard, click, video). Gson's SerializedName ties each one to a JSON
 * key of the same name, so renaming a Java field leaves the JSON keys unchanged. The class has no
 * constructor logic or checks, and each value defaults to 0.
 */
package com.velnoto.mymobi.Model;

import com.google.gson.annotations.SerializedName;

public class AdLogTo {

    @SerializedName("id")
    private int id ;

    @SerializedName("heard")
    private  int heard;

    @SerializedName("click")
    private int click ;

    @SerializedName("video")
    private int video;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
