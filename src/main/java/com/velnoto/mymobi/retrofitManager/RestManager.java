package com.velnoto.mymobi.retrofitManager;

import android.content.Context;

import com.velnoto.mymobi.SKM.Current;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Retrofit over CrbtAPI. downloadFile takes a whole URL, so the base URL only completes the builder.
 */
public class RestManager {
    private CrbtAPI crbtAPI;

    public RestManager(Context context) {
        crbtAPI = new Retrofit.Builder().baseUrl(Current.BASE_URL).build().create(CrbtAPI.class);
    }

    public Call<ResponseBody> downloadFile(String url) {
        return crbtAPI.downloadFile(url);
    }
}
