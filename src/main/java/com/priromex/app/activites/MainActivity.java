/*
 * Home screen that wires each menu button to open its own screen, then asks the backend for the
 * app settings and stores them in shared preferences for the other screens to read. Every button
 * starts its screen through an explicit Intent. Only the whitepaper button adds an extra, the page
 * address under "url". The settings request goes onto the shared Volley queue and its answer
 * arrives later on the main thread, so onCreate returns before any setting is stored.
 */
package com.priromex.app.activites;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.priromex.app.R;
import com.priromex.app.apihelper.Constants;
import com.priromex.app.apihelper.MySingleton;
import com.priromex.app.apihelper.SharedHelper;
import com.priromex.app.fragments.Account_Seting;
import com.priromex.app.fragments.Hitory;
import com.priromex.app.fragments.Myteam;
import com.priromex.app.fragments.Send_ding;
import com.priromex.app.fragments.webview_load;
import com.priromex.app.fragments.withdraw_Hitory;
import com.priromex.app.fragments.withdraw_req;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // open only attaches listeners; no screen starts until its button is clicked.
        open(R.id.btn_lootbox, lootbox_activity.class);
        open(R.id.btn_send, Send_ding.class);
        open(R.id.btn_withdraw, withdraw_req.class);
        open(R.id.btn_withdraw_history, withdraw_Hitory.class);
        open(R.id.btn_history, Hitory.class);
        open(R.id.btn_team, Myteam.class);
        open(R.id.btn_account, Account_Seting.class);
        findViewById(R.id.btn_whitepaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other buttons, this one hands the page its address; HomeTest checks
                // that the page loads exactly Constants.whitepaper.
                Intent i = new Intent(MainActivity.this, webview_load.class);
                i.putExtra("url", Constants.whitepaper);
                startActivity(i);
            }
        });

        // This runs on every onCreate, so a recreated home screen fetches and rewrites all seven
        // settings again.
        getsettings();
    }

    /**
     * screen is final so the anonymous listener can capture it; each call builds a separate
     * listener bound to its own class.
     */
    private void open(int button, final Class<?> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    // the app settings that the other screens read
    public void getsettings() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.settings, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response_settings", response);
                try {
                    // The expected shape is an object "response" holding a boolean "error" and an
                    // array "data"; only the first element of "data" is read.
                    JSONObject arrayData = new JSONObject(response).getJSONObject("response");
                    if (!arrayData.getBoolean("error")) {
                        JSONObject obj = arrayData.getJSONArray("data").getJSONObject(0);
                        // optString gives an empty string for a missing field, so a field absent
                        // from the answer overwrites the stored value with "" instead of keeping
                        // it.
                        SharedHelper.putKey(MainActivity.this, SharedHelper.is_withdraw, obj.optString("is_withdraw"));
                        SharedHelper.putKey(MainActivity.this, SharedHelper.withdraw_limit, obj.optString("withdraw_limit"));
                        SharedHelper.putKey(MainActivity.this, SharedHelper.Coin_price, obj.optString("coin_price"));
                        SharedHelper.putKey(MainActivity.this, SharedHelper.is_admob, obj.optString("is_admob"));
                        SharedHelper.putKey(MainActivity.this, SharedHelper.is_unity, obj.optString("is_unity"));
                        SharedHelper.putKey(MainActivity.this, SharedHelper.is_applovin, obj.optString("is_applovin"));
                        SharedHelper.putKey(MainActivity.this, SharedHelper.admob_inter_id, obj.optString("admob_inter_id"));
                    } else {
                        // When "error" is true nothing is written, so settings stored earlier stay
                        // in place.
                        Toast.makeText(MainActivity.this, arrayData.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON, or a missing "response", "data" or "error", ends here: the
                    // trace is printed, no toast is shown and the stored settings are left
                    // untouched.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VolleyError", "" + error);
                // Every Volley failure (timeout, HTTP error status or no network) shows this same
                // toast.
                Toast.makeText(MainActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
        // Starts with a 5000 ms timeout and keeps Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }
}
