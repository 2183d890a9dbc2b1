/*
 * Transfers coins from the signed-in user to another user id and shows interstitial ads around the
 * transfer. On submit, the amount is checked against the coin balance cached in SharedHelper.
 * sendcoin posts the transfer and, on success, getwalet refreshes that cached balance and the
 * mining coins from the server. Ads follow a two-stage flow: adLoad always prepares a primary
 * AppLovin interstitial and, based on stored flags, one secondary network. The primary ad is
 * offered after each parsed transfer reply, and when it closes or fails to load, LoadAd shows the
 * secondary ad eight seconds later.
 */
package com.priromex.app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Send_ding extends AppCompatActivity {
    ProgressBar matchrecycler_load;
    Button submitbtn;
    EditText etdingid,etamount;

    /**
     * interstitialAd is the primary AppLovin ad, created on every visit; interstitialAd_2nd exists
     * only when the AppLovin branch of adLoad was taken.
     */
    private MaxInterstitialAd interstitialAd,interstitialAd_2nd;
    String is_applovin;
    private InterstitialAd admobInterstitialAd;
    /**
     * These network flags are compared against "1"; adLoad overwrites both defaults with the
     * values stored in SharedHelper before any comparison.
     */
    String is_admob = "0";
    String is_unity = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_send_ding);
        // Runs before the views are bound; it only touches ad objects and stored flags, not the
        // form.
        adLoad();
        submitbtn=findViewById(R.id.submitbtn);
        etdingid=findViewById(R.id.etdingid);
        etamount=findViewById(R.id.etamount);
        matchrecycler_load=findViewById(R.id.matchrecycler_load);
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etdingid.getText().toString().equals("")){
                    etdingid.setError("Please Fill the Field First");
                }else if(etamount.getText().toString().equals("")){
                    etamount.setError("Please Fill the Field First");
                }
                else{

                    try {
                        // Either parse can throw, so a non-numeric stored balance also ends up as
                        // the amount-field error. Example: balance "10" and amount "12.5" give 10
                        // < 12.5 and the insufficient-coins toast, while amount "10" passes and
                        // calls sendcoin.
                        double amt = Double.parseDouble(etamount.getText().toString());
                        double wal = Double.parseDouble(SharedHelper.getKey(Send_ding.this,SharedHelper.coins));
                        if(wal<amt){
                            Toast.makeText(Send_ding.this,"You have insufficient coins to transfer",Toast.LENGTH_SHORT).show();
                        }else{
                            sendcoin();
                        }
                    } catch (NumberFormatException e) {
                        etamount.setError("Enter a valid amount");
                    }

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

    private void adLoad() {
        is_admob = SharedHelper.getKey(this, SharedHelper.is_admob);
        is_unity = SharedHelper.getKey(this, SharedHelper.is_unity);
        is_applovin=SharedHelper.getKey(Send_ding.this,SharedHelper.is_applovin);
        // The mediation provider is set before initializeSdk, and the empty callback means nothing
        // waits for initialization to finish.
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // AppLovin SDK is initialized
            }
        } );


        // Exactly one secondary network is prepared, in the priority AdMob, then Unity, then
        // AppLovin's second unit. If no flag is "1", none is prepared, and LoadAd later finds
        // nothing to show.
        if (is_admob.equals("1")) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                }
            });
            Load_Admob_Ads();
        } else if (is_unity.equals("1")) {
            // Constants.test is passed as Unity's test-mode argument. If the SDK does not yet
            // report itself initialized, Load_Unity_Ads skips the load, and showInterstitial_unity
            // loads it later.
            UnityAds.initialize(this, getString(R.string.unityAppID), Constants.test);
            Load_Unity_Ads();
        }else if(is_applovin.equals("1")){

            loadInterstitial_applovin_2nd();



        }


        // Must run before setListener below, which dereferences interstitialAd.
        loadInterstitial_applovin();

        // Hiding the primary ad and failing to load it both lead to LoadAd, which chains to the
        // secondary network; a display failure does not.
        interstitialAd.setListener(new MaxAdListener()
        {
            @Override
            public void onAdLoaded(final MaxAd maxAd)
            {
                // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {}

            @Override
            public void onAdHidden(final MaxAd maxAd)
            {
                // Interstitial ad is hidden. Show the selected network's ad after a delay
                LoadAd();
            }

            @Override
            public void onAdClicked(final MaxAd maxAd) {}

            @Override
            public void onAdLoadFailed(final String s, final MaxError maxError)
            {
                // Interstitial ad failed to load
                LoadAd();
            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError)
            {
                // Interstitial ad failed to display
            }
        });

    }

    public void sendcoin(){
        matchrecycler_load.setVisibility(View.VISIBLE);
        // The button stays disabled while the transfer is in flight, so a second tap cannot post
        // it again; both the reply and error listeners turn it back on.
        submitbtn.setEnabled(false);
        // The sender comes from SharedHelper and the receiver and amount from the form, all
        // captured now; the amount is posted as typed, not as the parsed double.
        final String from = SharedHelper.getKey(Send_ding.this,SharedHelper.ding_id);
        final String to = etdingid.getText().toString();
        final String amount = etamount.getText().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.insertcoin,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login", response);
                        // Re-enabled first, so even a reply that fails to parse leaves the button
                        // usable.
                        submitbtn.setEnabled(true);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject arrayData = jsonObject.getJSONObject("response");
                            if (!arrayData.getBoolean("error")) {
                                matchrecycler_load.setVisibility(View.GONE);
                                Toast.makeText(Send_ding.this,"Amount sended!", Toast.LENGTH_SHORT).show();
                                etamount.setText("");
                                etdingid.setText("");
                                // Refreshes the cached balance so the next submit compares against
                                // the server's value rather than the one read before this
                                // transfer.
                                getwalet();
                            } else {
                                matchrecycler_load.setVisibility(View.GONE);
                                // On a server-side error the text shown comes from "data", not
                                // from "message" as on the other calls here.
                                Toast.makeText(Send_ding.this, arrayData.getString("data"), Toast.LENGTH_SHORT).show();


                            }
                            // Runs after both success and server-error replies, but not when the
                            // reply cannot be parsed or the request fails; if the ad is not ready,
                            // it starts a load instead of showing.
                            showInterstitial_applovin();

                        } catch (Exception e) {
                            e.printStackTrace();
                            matchrecycler_load.setVisibility(View.GONE);
                            Toast.makeText(Send_ding.this, "Please try again later", Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VolleyError", "" + error);
                matchrecycler_load.setVisibility(View.GONE);
                submitbtn.setEnabled(true);
                Toast.makeText(Send_ding.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("from_userId", from);
                params.put("to_userId", to);
                params.put("amount", amount);
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));


        MySingleton.getInstance(Send_ding.this).addToRequestQueue(stringRequest);


    }

    public void getwalet(){
        final String id = SharedHelper.getKey(Send_ding.this,SharedHelper.ding_id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.getwalet,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject arrayData = jsonObject.getJSONObject("response");
                            if(!arrayData.getBoolean("error")) {


                                // Only the first element of "data" is used; an empty array throws,
                                // which the catch only logs, leaving the cached balance unchanged.
                                JSONArray jsonArray = arrayData.getJSONArray("data");
                                JSONObject jsonObject1=jsonArray.getJSONObject(0);

                                String coins = jsonObject1.optString("coins");
                                String minningcoins = jsonObject1.optString("minningcoins");
                                SharedHelper.putKey(Send_ding.this,SharedHelper.coins, coins);
                                SharedHelper.putKey(Send_ding.this,SharedHelper.minningCoin,minningcoins);



                            }else{
                                Toast.makeText(Send_ding.this,arrayData.getString("message"),Toast.LENGTH_SHORT).show();


                            }
                        }catch (Exception e){
                            e.printStackTrace();

                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VolleyError", "" + error);
                Toast.makeText(Send_ding.this,"Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("ding_id", id);
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));


        MySingleton.getInstance(Send_ding.this).addToRequestQueue(stringRequest);
    }



    /**
     * Shows the primary ad if it is loaded, otherwise requests one. The listener set in adLoad
     * still sees that load, so a failed load also triggers LoadAd.
     */
    private void showInterstitial_applovin() {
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

    /**
     * Reached only from LoadAd's AppLovin branch, whose flag test matches the branch in adLoad
     * that created interstitialAd_2nd. When the ad is not ready, a fresh instance replaces the old
     * one and starts loading.
     */
    private void showInterstitial_applovin_2nd() {
        if (interstitialAd_2nd.isReady()) {
            interstitialAd_2nd.showAd();
        } else {
            loadInterstitial_applovin_2nd();
        }
    }

    private void loadInterstitial_applovin_2nd() {
        interstitialAd_2nd = new MaxInterstitialAd(getString(R.string.APPLOVINID_2nd), this);
        interstitialAd_2nd.loadAd();
    }

    private void showInterstitial_unity() {
        // Uses the placement id from R.string.unityInter for both the ready check and the show.
        if (UnityAds.isReady(getString(R.string.unityInter))) {
            UnityAds.show(this, getString(R.string.unityInter));
        } else {
            Load_Unity_Ads();
        }
    }

    private void Load_Unity_Ads() {
        if (UnityAds.isInitialized()) {
            UnityAds.load(getString(R.string.unityInter));
        }
    }

    private void Load_Admob_Ads() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id is read from SharedHelper, not from resources. A loaded ad is kept in
        // admobInterstitialAd, and a failed load sets it to null, which makes
        // showInterstitial_Admob load again instead of showing.
        InterstitialAd.load(this, SharedHelper.getKey(this, SharedHelper.admob_inter_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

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

    private void LoadAd() {
        // The no-argument Handler posts to the looper of the calling thread. The runnable runs
        // 8000 ms later and returns early if the activity is finishing, so no ad is shown over a
        // closing screen. The flags use the same priority order as adLoad, so the network shown is
        // the one prepared there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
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
