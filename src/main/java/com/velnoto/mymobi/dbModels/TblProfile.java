/*
 * User profile stored as a row of the ActiveAndroid table "Profile". It holds an operator name, an
 * IP address, a mobile number, first and last names, birth and resign dates, and the installation
 * id of the inviter. It also holds numeric ids for nationality, province, city, monthly income and
 * marriage status, plus a FavoriteIDs string. Every field has an initializer ("" or 0), so a newly
 * constructed profile contains no nulls until a setter stores one. Every accessor is a plain field
 * read or write, and callers persist changes with Model.save().
 */
package com.velnoto.mymobi.dbModels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Profile")
public class TblProfile extends Model {

    @Column(name = "OperatorName")
    private String OperatorName = "";

    @Column(name = "IPAddress")
    private String IPAddress = "";

    @Column(name = "InvitedByInstallID")
    private int InvitedByInstallID = 0;

    @Column(name = "Mobile")
    private String Mobile = "";

    /**
     * Held as a String, not a boolean. getMale/setMale and getIsMale/setIsMale both read and write
     * this same field.
     */
    @Column(name = "IsMale")
    private String IsMale = "";

    @Column(name = "MarriageStatus")
    private int MarriageStatus = 0;

    @Column(name = "FirstName")
    private String FirstName = "";

    @Column(name = "LastName")
    private String LastName = "";

    @Column(name = "BirthDate")
    private String BirthDate = "";

    @Column(name = "NationalityCountryID")
    private int NationalityCountryID = 0;

    /**
     * ProvinceID and CityID are plain ints that default to 0. Nothing in this class ties them to
     * TblProvince or TblCity rows.
     */
    @Column(name = "ProvinceID")
    private int ProvinceID = 0;

    @Column(name = "CityID")
    private int CityID = 0;

    @Column(name = "MonthlyIncomeID")
    private int MonthlyIncomeID = 0;

    /**
     * Stored as a single String. This class neither parses nor validates its contents, so the
     * format is set by whatever code calls setFavoriteIDs.
     */
    @Column(name = "FavoriteIDs")
    private String FavoriteIDs = "";

    /**
     * ResignDate, like BirthDate, is text defaulting to "", and no date parsing happens here.
     */
    @Column(name = "ResignDate")
    private String ResignDate = "";

    // CTOR
    public TblProfile() {}


    public String getOperatorName() {
        return OperatorName;
    }

    public void setOperatorName(String operatorName) {
        OperatorName = operatorName;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public void setIPAddress(String ipAddress) {
        IPAddress = ipAddress;
    }

    public int getInvitedByInstallID() {
        return InvitedByInstallID;
    }

    public void setInvitedByInstallID(int invitedByInstallID) {
        InvitedByInstallID = invitedByInstallID;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    /**
     * Reads the same field as getIsMale(), so the two accessor pairs are interchangeable and a
     * write through either is seen by both.
     */
    public String getMale() {
        return IsMale;
    }

    public void setMale(String male) {
        IsMale = male;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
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

    public int getMonthlyIncomeID() {
        return MonthlyIncomeID;
    }

    public void setMonthlyIncomeID(int monthlyIncomeID) {
        MonthlyIncomeID = monthlyIncomeID;
    }

    public String getFavoriteIDs() {
        return FavoriteIDs;
    }

    public void setFavoriteIDs(String favoriteIDs) {
        FavoriteIDs = favoriteIDs;
    }

    public String getIsMale() {
        return IsMale;
    }

    public void setIsMale(String isMale) {
        IsMale = isMale;
    }

    public int getMarriageStatus() {
        return MarriageStatus;
    }

    public void setMarriageStatus(int marriageStatus) {
        MarriageStatus = marriageStatus;
    }
    public String getResignDate() {
        return ResignDate;
    }

    public void setResignDate(String resignDate) {
        ResignDate = resignDate;
    }
    public int getCityID() {
        return CityID;
    }

    public void setCityID(int cityID) {
        CityID = cityID;
    }
}
