/*
 * Charity entry stored in the ActiveAndroid table "Charities": a server id, an image URL and a
 * local image path, a target URL and the titles arTitle and enTitle. fromGson copies all six
 * fields from a CharityTo, including the local image path. Refreshing an existing row therefore
 * replaces any path the device had set, and the caller must call save() afterwards.
 */
package com.velnoto.mymobi.dbModels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velnoto.mymobi.Model.CharityTo;

@Table(name = "Charities")
public class TblCharity extends Model {
    /**
     * Charity id returned by getID(). It is distinct from the ActiveAndroid row id returned by
     * getId().
     */
    @Column(name = "IDCharity")
    private int IDCharity;

    @Column(name = "ImageUrl")
    private String ImageUrl = "";

    @Column(name = "TargetUrl")
    private String TargetUrl = "";

    @Column(name = "arTitle")
    private String arTitle = "";

    @Column(name = "enTitle")
    private String enTitle = "";

    /**
     * The column is named "imagePath" while the field is ImagePath, and queries must use the
     * column name.
     */
    @Column(name = "imagePath")
    private String ImagePath = "";

    // CTOR
    public TblCharity() {}

    public int getID() {
        return IDCharity;
    }

    public void setID(int id) {
        IDCharity = id;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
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

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    /**
     * Unlike TblAd.fromGson, this also overwrites the local image path, taking it from
     * charityTo.getImagePath().
     */
    public void fromGson(CharityTo charityTo) {

        this.IDCharity = charityTo.getID();
        this.ImageUrl = charityTo.getImageUrl();
        this.TargetUrl = charityTo.getTargetUrl();
        this.arTitle = charityTo.getArTitle();
        this.enTitle = charityTo.getEnTitle();
        this.ImagePath = charityTo.getImagePath();
    }
}
