/*
 * Keeps one Volley RequestQueue for the process. It is created on the first getInstance call and
 * shared by every caller after that.
 */
package com.velnoto.mymobi.Services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class VolleyClass {
    private static VolleyClass mInstance;
    private RequestQueue requestQueue;

    private VolleyClass(Context context) {
        // The application context keeps the queue from holding on to whichever receiver or
        // activity asked first.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyClass getInstance(Context context) {
        if (mInstance == null)
            mInstance = new VolleyClass(context);
        return mInstance;
    }

    public <T> void AddToRequstQue(Request<T> request) {
        requestQueue.add(request);
    }
}
