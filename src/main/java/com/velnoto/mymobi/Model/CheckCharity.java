/*
 * Pairs a charity id with a click flag; both are primitives, so the constructor always sets real
 * values and neither field can be null.
 */
package com.velnoto.mymobi.Model;

public class CheckCharity {

    private int CharityID;
    private boolean IsClick;

    public CheckCharity(int charityID, boolean isClick) {
        CharityID = charityID;
        IsClick = isClick;
    }

    public int getCharityID() {
        return CharityID;
    }

    public void setCharityID(int charityID) {
        CharityID = charityID;
    }

    public boolean isClick() {
        return IsClick;
    }

    public void setClick(boolean click) {
        IsClick = click;
    }
}
