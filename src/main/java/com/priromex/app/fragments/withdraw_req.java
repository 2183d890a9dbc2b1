/*
 * Takes a withdrawal request (account number, account title and coin amount), checks it against
 * the stored coin balance, coin price and minimum USD limit, and posts it to the server. A
 * successful insert is followed by a wallet refresh, which writes the new coins, mining coins and
 * coin price back to SharedHelper for the next validation to read. Interstitial ads run around
 * this flow. adLoad prepares one secondary network, chosen by stored flags, plus a first AppLovin
 * interstitial that is shown after each parsed insert reply. When that ad closes or fails to load,
 * a secondary ad is scheduled eight seconds later.
 */
package com.priromex.app.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.priromex.app.R;
import com.priromex.app.apihelper.Constants;
import com.priromex.app.apihelper.MySingleton;
import com.priromex.app.apihelper.SharedHelper;
import com.unity3d.ads.UnityAds;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class withdraw_req extends AppCompatActivity {

    /**
     * These names do not match their layout IDs: etacc_no is bound to etdingname, etamount to
     * etname and etacc_title to etMobile.
     */
    EditText etacc_no, etacc_title, etamount;
    ProgressDialog progressDialog;
    Button sign_btn;
    TextView tv_coin_rate;
    private MaxInterstitialAd interstitialAd;
    private MaxInterstitialAd interstitialAd_2nd;
    private InterstitialAd admobInterstitialAd;
    /**
     * Filled from SharedHelper in adLoad. Only the value "1" turns a network on, and admob takes
     * priority over unity, which takes priority over applovin.
     */
    String is_admob = "0", is_unity = "0", is_applovin;
    TextView tv_withdrawlimit;
    String ding_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_withdraw_req);
        // Runs before the views are bound because it creates interstitialAd, which
        // showInterstitial_applovin uses after any parsed insert reply.
        adLoad();
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait...");
        progressDialog.setCancelable(false);

        tv_coin_rate = findViewById(R.id.tv_coin_rate);
        etacc_no = findViewById(R.id.etdingname);
        etamount = findViewById(R.id.etname);
        etacc_title = findViewById(R.id.etMobile);
        // The field starts with the whole stored coin balance, so by default the user withdraws
        // everything they hold.
        etamount.setText(SharedHelper.getKey(this, SharedHelper.coins));
        ding_id = SharedHelper.getKey(this, SharedHelper.ding_id);
        sign_btn = findViewById(R.id.sign_btn);
        tv_withdrawlimit = findViewById(R.id.tv_withdrawlimit);

        // Both values are read once here and captured by the click listener. A change saved to
        // SharedHelper while this screen is open is not seen until the screen is created again.
        String withdrawlimit = SharedHelper.getKey(this, SharedHelper.withdraw_limit);
        String is_withdraw = SharedHelper.getKey(this, SharedHelper.is_withdraw);
        tv_coin_rate.setText("1 coin = " + SharedHelper.getKey(this, SharedHelper.Coin_price) + " USD");
        tv_withdrawlimit.setText("Minimum Withdraw limit is " + withdrawlimit + " USD");

        sign_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first problem: withdrawals enabled, then
                // title, then amount (empty or the exact text "0"), then account number, then the
                // numeric limits. An amount such as "0.0" passes the text check and is left to the
                // numeric test.
                if (is_withdraw.equals("1")) {
                    if (etacc_title.getText().toString().equals("")) {
                        etacc_title.setError("Field Must Be Filled");
                    } else if (etamount.getText().toString().equals("") || etamount.getText().toString().equals("0")) {
                        etamount.setError("Field Must Be Filled");
                    } else if (etacc_no.getText().toString().equals("")) {
                        etacc_no.setError("Field Must Be Filled");
                    } else {
                        try {
                            // A NumberFormatException from any of these parses, or from the
                            // BigDecimal built from the stored coin price, is reported against the
                            // amount field. This happens even when the bad value is a stored one
                            // rather than the typed amount.
                            double withdraw_limit = Double.parseDouble(withdrawlimit);
                            double amount = Double.parseDouble(etamount.getText().toString());
                            double coin = Double.parseDouble(SharedHelper.getKey(withdraw_req.this, SharedHelper.coins));
                            // The USD value is the amount times the coin price, multiplied in
                            // BigDecimal. For example, 500 coins at a price of 0.01 gives 5.0 USD,
                            // which passes a limit of 5 but not a limit of 10.
                            double usd = BigDecimal.valueOf(amount).multiply(new BigDecimal(SharedHelper.getKey(withdraw_req.this, SharedHelper.Coin_price))).doubleValue();
                            // Both conditions must hold: the amount may not exceed the stored
                            // balance, and its USD value must reach the minimum. Failing either
                            // one shows the same message.
                            if (amount <= coin && usd >= withdraw_limit) {
                                inserttransaction();
                            } else {
                                Toast.makeText(withdraw_req.this, "You don't have enough point", Toast.LENGTH_SHORT).show();
                            }
                        } catch (NumberFormatException e) {
                            etamount.setError("Enter a valid amount");
                        }
                    }
                } else {
                    Toast.makeText(withdraw_req.this, "Withdraw Not available, try again later!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    public void inserttransaction() {
        // The dialog is not cancelable, so it blocks the screen until one of the two listeners
        // below dismisses it.
        progressDialog.show();
        // The fields are read and trimmed now and captured by getParams, so edits made while the
        // request is in flight are not sent.
        String amount = etamount.getText().toString().trim();
        String acc_no = etacc_no.getText().toString().trim();
        String acc_title = etacc_title.getText().toString().trim();
        String user_id = SharedHelper.getKey(withdraw_req.this, SharedHelper.ding_id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.insert_transation, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response_match", response);
                progressDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject response_obj = obj.getJSONObject("response");
                    // On failure the server's reason is read from "data", not from "message" as in
                    // the history screen.
                    boolean error = response_obj.getBoolean("error");
                    if (!error) {
                        Toast.makeText(withdraw_req.this, "Transaction Inserted!", Toast.LENGTH_SHORT).show();
                        // Refreshes the stored balance so the next validation compares against the
                        // post-withdrawal coin count; the amount field itself keeps its old text.
                        getwalet();
                    } else {
                        Toast.makeText(withdraw_req.this, response_obj.getString("data"), Toast.LENGTH_SHORT).show();
                    }
                    // Runs after every parsed reply, whether it reports success or a server error,
                    // but not after a network failure or an unparsable reply.
                    showInterstitial_applovin();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(withdraw_req.this, "Please try again later", Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VolleyError", error + "");
                // Only the dialog is dismissed. A network failure shows no message and attempts no
                // ad.
                progressDialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("title", acc_title);
                params.put("acc_no", acc_no);
                params.put("amount", amount);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(withdraw_req.this).addToRequestQueue(stringRequest);
    }

    private void getwalet() {
        String id = SharedHelper.getKey(this, SharedHelper.ding_id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.getwalet, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject response_obj = obj.getJSONObject("response");
                    boolean error = response_obj.getBoolean("error");
                    if (!error) {
                        JSONArray jsonarr = response_obj.getJSONArray("data");
                        // Only the first wallet entry is used. An empty array throws, and the
                        // exception is only logged, so the stored values stay unchanged.
                        JSONObject obj2 = jsonarr.getJSONObject(0);
                        String coins = obj2.optString("coins");
                        String minningcoins = obj2.optString("minningcoins");
                        String coin_price = obj2.optString("coin_price");
                        // optString turns a missing field into an empty string, which is stored as
                        // is. That empty value would later fail to parse in the click handler and
                        // show the amount error.
                        SharedHelper.putKey(withdraw_req.this, SharedHelper.coins, coins);
                        SharedHelper.putKey(withdraw_req.this, SharedHelper.minningCoin, minningcoins);
                        SharedHelper.putKey(withdraw_req.this, SharedHelper.Coin_price, coin_price);


                    } else {
                        Toast.makeText(withdraw_req.this, "Error 601: please try again later", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VolleyError", error + "");
                Toast.makeText(withdraw_req.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // This endpoint takes the user ID under "ding_id", whereas the insert call sends
                // it as "user_id".
                params.put("ding_id", id);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(withdraw_req.this).addToRequestQueue(stringRequest);
    }

    private void adLoad() {
        is_admob = SharedHelper.getKey(this, SharedHelper.is_admob);
        is_unity = SharedHelper.getKey(this, SharedHelper.is_unity);
        is_applovin = SharedHelper.getKey(this, SharedHelper.is_applovin);

        // Selects the MAX mediation provider before initialization. The init callback is empty, so
        // nothing below waits for initialization before creating ads.
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }} );

        // At most one secondary network is prepared, in this priority order. If no flag is "1",
        // LoadAd later does nothing.
        if (is_admob.equals("1")) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            Load_Admob_Ads();
        } else if (is_unity.equals("1")) {
            // Constants.test is passed as the SDK's test-mode flag.
            UnityAds.initialize(this, getString(R.string.unityAppID), Constants.test);
            Load_Unity_Ads();
        } else if (is_applovin.equals("1")) {
            loadInterstitial_applovin_2nd();
        }

        // Created on every launch whatever the flags say, because it is the ad shown after insert
        // replies and the listener below needs it to exist.
        loadInterstitial_applovin();

        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // When the first interstitial closes, or fails to load, the chosen secondary
                // network takes over after a delay.
                LoadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                LoadAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });

    }

    //Applovin_ADS
    private void showInterstitial_applovin() {

        // If the ad is not ready, this only starts a reload. Nothing is shown for the current
        // reply, and the ad can be ready for the next one.
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        } else {
            interstitialAd.loadAd();
        }
    }

    private void loadInterstitial_applovin() {
        interstitialAd = new MaxInterstitialAd(getString(R.string.APPLOVINID), this);
        interstitialAd.loadAd();
    }


    //Applovin_ADS
    private void showInterstitial_applovin_2nd() {

        // interstitialAd_2nd exists only when applovin was the selected network in adLoad, and
        // LoadAd calls this only under that same flag.
        if (interstitialAd_2nd.isReady()) {
            interstitialAd_2nd.showAd();
        } else {
            // Creates a fresh MaxInterstitialAd to replace the old one instead of reloading it.
            loadInterstitial_applovin_2nd();
        }
    }

    private void loadInterstitial_applovin_2nd() {
        interstitialAd_2nd = new MaxInterstitialAd(getString(R.string.APPLOVINID_2nd), this);
        interstitialAd_2nd.loadAd();
    }


    //Unity_ADS
    private void showInterstitial_unity() {

        if (UnityAds.isReady(getString(R.string.unityInter))) {
            UnityAds.show(this, getString(R.string.unityInter));
        } else {
            Load_Unity_Ads();
        }
    }

    private void Load_Unity_Ads() {
        // The load is skipped until initialization has completed, so an early call just returns.
        // showInterstitial_unity calls this again on a later attempt.
        if (UnityAds.isInitialized()) {
            UnityAds.load(getString(R.string.unityInter));
        }

    }


    //ADMOB_ADS
    private void Load_Admob_Ads() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit ID is taken from SharedHelper rather than from resources.
        InterstitialAd.load(this, SharedHelper.getKey(this, SharedHelper.admob_inter_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Stored for showInterstitial_Admob. A failed load clears it, so the next
                        // show attempt reloads instead of showing.
                        admobInterstitialAd = interstitialAd;
                        Log.i("TAG", "onAdLoaded");

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("TAG", loadAdError.getMessage());
                        admobInterstitialAd = null;
                    }
                });
    }

    private void showInterstitial_Admob() {
        if (admobInterstitialAd != null) {
            admobInterstitialAd.show(this);
        } else {
            Load_Admob_Ads();
        }
    }


    private void LoadAd(){
        // 8000 ms after the first interstitial closes or fails, one secondary ad is shown, or
        // loaded if it is not ready. This Handler is bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the ad if the user has left the screen during the delay.
                if (isFinishing()) return;
                if (is_admob.equals("1")) {
                    showInterstitial_Admob();
                } else if (is_unity.equals("1")) {
                    showInterstitial_unity();
                } else if (is_applovin.equals("1")) {
                    showInterstitial_applovin_2nd();
                }
            }
        }, 8000);
    }
}
