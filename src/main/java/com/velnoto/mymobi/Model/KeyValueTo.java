package com.velnoto.mymobi.Model;

/**
 * A choice shown in a spinner, with its title in both languages.
 */
public class KeyValueTo {

    private String arTitle;
    private String enTitle;

    public KeyValueTo(String arTitle, String enTitle) {
        this.arTitle = arTitle;
        this.enTitle = enTitle;
    }

    public String getArTitle() {
        return arTitle;
    }

    public String getEnTitle() {
        return enTitle;
    }
}
