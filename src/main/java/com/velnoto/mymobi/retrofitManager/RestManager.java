package com.velnoto.mymobi.retrofitManager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
        // Answers come on the main thread, as Retrofit gives them on a phone (which it knows by the
        // VM's name alone).
        crbtAPI = new Retrofit.Builder().baseUrl(Current.BASE_URL)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build().create(CrbtAPI.class);
    }

    public Call<ResponseBody> downloadFile(String url) {
        return crbtAPI.downloadFile(url);
    }
}
