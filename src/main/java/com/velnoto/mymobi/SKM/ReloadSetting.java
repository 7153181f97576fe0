package com.velnoto.mymobi.SKM;

import android.content.Context;

/**
 * Reloads the stored settings into Current, so that a retry is scheduled with the retry interval
 * the service last sent.
 */
public class ReloadSetting {
    public ReloadSetting(Context context) {
        new DataBase(context);
        Current.RETRY_INTERVAL = DataBase.GetRetryInterval();
    }
}
