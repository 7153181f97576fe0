/*
 * Holds one charity entry: an id, image and target URLs, two titles and an image path. It is built
 * either empty or from a JSONObject.
 */
package com.velnoto.mymobi.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class CharityTo {


    private int ID;
    private String ImageUrl;
    private String TargetUrl;
    private String arTitle;
    private String enTitle;
    private String ImagePath;

    /**
     * All fields start as 0 or null.
     */
    public CharityTo() {
    }

    /**
     * Unlike AdTo, ImagePath is read from the JSON here too. Reads run in order, and the first
     * missing or mistyped key ends parsing, leaving that field and the ones after it null or 0,
     * with only a printed stack trace.
     */
    public CharityTo(JSONObject json){
        try {
            this.ID = json.getInt("ID");
            this.ImageUrl = json.getString("ImageUrl");
            this.TargetUrl = json.getString("TargetUrl");
            this.arTitle = json.getString("arTitle");
            this.enTitle = json.getString("enTitle");
            this.ImagePath = json.getString("ImagePath");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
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
}
