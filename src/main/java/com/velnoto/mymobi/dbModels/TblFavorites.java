/*
 * Row of the ActiveAndroid table "Favorites" with an id FavoritesID, the titles arTitle and
 * enTitle, and an int flag isSelected defaulting to 0. It has accessors only.
 */
package com.velnoto.mymobi.dbModels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Favorites")
public class TblFavorites extends Model {

    @Column(name = "FavoritesID")
    private int FavoritesID;

    @Column(name = "arTitle")
    private String arTitle = "";

    @Column(name = "enTitle")
    private String enTitle = "";

    /**
     * Stored as an int rather than a boolean. getIsSelected returns whatever value was set, which
     * is not limited to 0 and 1, so callers must compare numbers themselves.
     */
    @Column(name = "isSelected")
    private int isSelected = 0;

    // CTOR
    public TblFavorites() {}

    public int getFavoritesID() {
        return FavoritesID;
    }

    public void setFavoritesID(int favoritesID) {
        FavoritesID = favoritesID;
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

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
