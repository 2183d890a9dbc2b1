/*
 * Lazily created singleton holding one Volley RequestQueue. The queue is built from the
 * application context, so it keeps no Activity alive. getInstance is synchronized so two threads
 * cannot create two queues, and every call after the first ignores its context argument.
 */
package com.priromex.app.apihelper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

// one Volley request queue for the app
public class MySingleton {
    private static MySingleton mInstance;
    private final RequestQueue requestQueue;

    private MySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        requestQueue.add(req);
    }
}
