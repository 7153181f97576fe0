/*
 * Holds a user profile read from a JSONObject. The JSON constructor is the only constructor, so
 * every instance comes from parsing, and setters change fields afterwards. Several fields are ints
 * whose names end in ID, while BirthDate, FavoriteIDs and IsMale stay raw Strings with no parsing
 * or format check.
 */
package com.velnoto.mymobi.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileTo {

    private String BirthDate;
    private int CityID;
    /**
     * Kept as one String exactly as received; nothing here splits it into separate ids.
     */
    private String FavoriteIDs;
    private String FirstName;
    private int InstallID;
    private int InvitedByInstallID;
    /**
     * A String, not a boolean: the JSON text is kept as is, and getString converts a non-string
     * JSON value to its text form.
     */
    private String IsMale;
    private String LastName;
    private int ProvinceID;
    private int MarriageStatusID;
    private String Mobile;
    private int MonthlyIncomeID;
    private int NationalityCountryID;




    /**
     * Keys are read in a different order from the field list. If Mobile is missing, BirthDate
     * through MarriageStatusID are set, but Mobile, MonthlyIncomeID, NationalityCountryID and
     * ProvinceID remain null or 0, and the exception is only printed.
     */
    public ProfileTo(JSONObject json){
        try {
            this.BirthDate = json.getString("BirthDate");
            this.CityID = json.getInt("CityID");
            this.FavoriteIDs = json.getString("FavoriteIDs");
            this.FirstName = json.getString("FirstName");
            this.LastName = json.getString("LastName");
            this.IsMale = json.getString("IsMale");
            // getInt throws if the key is absent or the value cannot become a number, which also
            // skips every read below it.
            this.InstallID = json.getInt("InstallID");
            this.InvitedByInstallID = json.getInt("InvitedByInstallID");
            this.MarriageStatusID = json.getInt("MarriageStatusID");
            this.Mobile = json.getString("Mobile");
            this.MonthlyIncomeID = json.getInt("MonthlyIncomeID");
            this.NationalityCountryID = json.getInt("NationalityCountryID");
            // ProvinceID is read last, so it is set only when all twelve earlier reads succeed.
            this.ProvinceID = json.getInt("ProvinceID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int cityID) {
        CityID = cityID;
    }

    public String getFavoriteIDs() {
        return FavoriteIDs;
    }

    public void setFavoriteIDs(String favoriteIDs) {
        FavoriteIDs = favoriteIDs;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public int getInstallID() {
        return InstallID;
    }

    public void setInstallID(int installID) {
        InstallID = installID;
    }

    public int getInvitedByInstallID() {
        return InvitedByInstallID;
    }

    public void setInvitedByInstallID(int invitedByInstallID) {
        InvitedByInstallID = invitedByInstallID;
    }

    public String getIsMale() {
        return IsMale;
    }

    public void setIsMale(String isMale) {
        IsMale = isMale;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public int getMarriageStatusID() {
        return MarriageStatusID;
    }

    public void setMarriageStatusID(int marriageStatusID) {
        MarriageStatusID = marriageStatusID;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public int getMonthlyIncomeID() {
        return MonthlyIncomeID;
    }

    public void setMonthlyIncomeID(int monthlyIncomeID) {
        MonthlyIncomeID = monthlyIncomeID;
    }

    public int getNationalityCountryID() {
        return NationalityCountryID;
    }

    public void setNationalityCountryID(int nationalityCountryID) {
        NationalityCountryID = nationalityCountryID;
    }

    public int getProvinceID() {
        return ProvinceID;
    }

    public void setProvinceID(int provinceID) {
        ProvinceID = provinceID;
    }
}
