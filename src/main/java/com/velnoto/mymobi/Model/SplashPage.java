/*
 * Bundles an ID with three int values named as resource ids for an image, a title and a text. The
 * constructor stores all four as given, with no checks, and the class is Serializable, so
 * instances can go through Java object serialization.
 */
package com.velnoto.mymobi.Model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; changing the
 * fields can make previously serialized instances unreadable.
 */
public class SplashPage implements Serializable {

    private int ID;
    private int imageResId;
    private int titleResId;
    private int textResId;

    public SplashPage(int ID, int imageResId, int titleResId, int textResId) {
        this.ID = ID;
        this.imageResId = imageResId;
        this.titleResId = titleResId;
        this.textResId = textResId;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }
}
