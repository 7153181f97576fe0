/*
 * Holds an error code and message parsed from a JSONObject's ErrCode and ErrMessage keys.
 */
package com.velnoto.mymobi.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultTo {

    private int ErrCode;
    private String ErrMessage;

    /**
     * If ErrCode fails to parse, ErrMessage is skipped too and stays null; if only ErrMessage
     * fails, ErrCode is still set.
     */
    public ResultTo(JSONObject json){
        try {

            this.ErrCode = json.getInt("ErrCode");
            this.ErrMessage = json.getString("ErrMessage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getErrCode() {
        return ErrCode;
    }

    public void setErrCode(int errCode) {
        ErrCode = errCode;
    }

    public String getErrMessage() {
        return ErrMessage;
    }

    public void setErrMessage(String errMessage) {
        ErrMessage = errMessage;
    }
}
