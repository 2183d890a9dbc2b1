/*
 * Runs a timed reward box. Pressing start records the current time under lootboxTime, starts a
 * countdown, draws a random reward and shows an ad. Tapping the reward opens a dialog where
 * claiming triples it; either choice posts the reward to update_lootbox and stores the returned
 * coin balance. Each countdown tick recomputes the remaining time from the stored start, so the
 * cooldown carries over when the activity is reopened. A primary AppLovin interstitial is shown on
 * user actions; when it closes or fails to load, LoadAd shows, 8 s later, an interstitial from the
 * first enabled provider.
 */
package com.priromex.app.activites;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class lootbox_activity extends AppCompatActivity {

    ImageView iv_box;
    LinearLayout ll_reward,ll_hr;
    Button imgStart;
    TextView tv_timerhr,tv_reward_point;

    ProgressDialog progressDialog;
    DecimalFormat df;

    /**
     * Cooldown in minutes. 30 becomes a wait of 1,800,000 ms. The field is static, so every
     * instance shares it.
     */
    static int duration=30;
    Animation animation;

    /**
     * A provider is enabled by the value "1". The flags are checked in the order admob, unity,
     * applovin, and only the first enabled one is used.
     */
    String is_admob="0",is_unity="0",is_applovin;

    private InterstitialAd admobInterstitialAd;
    /**
     * interstitialAd is the primary unit and is created on every adLoad; interstitialAd_2nd is
     * created only when the applovin flag is the one selected.
     */
    private MaxInterstitialAd interstitialAd,interstitialAd_2nd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lootbox);



        // adLoad creates interstitialAd, so it must run before any listener can call
        // showInterstitial_applovin.
        adLoad();



        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait...");
        progressDialog.setCancelable(false);
        // The pattern keeps at most two fraction digits, so a rate such as 0.1234 is shown and
        // sent rounded to two places.
        df = new DecimalFormat("#");
        df.setMaximumFractionDigits(2);
        iv_box=findViewById(R.id.iv_box);
        ll_reward=findViewById(R.id.ll_reward);
        ll_hr=findViewById(R.id.ll_hr);

        tv_timerhr=findViewById(R.id.tv_timerhr);
        tv_reward_point=findViewById(R.id.tv_reward_point);
        imgStart=findViewById(R.id.imgStart);
        animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // The bounce repeats until the reward click calls clearAnimation.
        animation.setRepeatCount(Animation.INFINITE);

        iv_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitial_applovin();
            }
        });
        findViewById(R.id.ivback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imgStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until lootBox_available re-enables it. The timestamp
                // is stored before runTimerhr, so that call sees a fresh start and shows the
                // countdown.
                imgStart.setEnabled(false);

                Calendar calendar = Calendar.getInstance();
                long currentTime = calendar.getTimeInMillis();
                SharedHelper.putKey(lootbox_activity.this, SharedHelper.lootboxTime, ""+currentTime);
                runTimerhr();

                random_point();
                showInterstitial_applovin();
            }
        });

        ll_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_reward.clearAnimation();
                ll_reward.setVisibility(View.GONE);
                showDialog();
            }
        });

        // On every creation, resumes the countdown from the stored start time, or enables start if
        // there is none or it has expired.
        runTimerhr();

    }
    /**
     * Tick period of 1000 ms for the countdown timer.
     */
    public static final long NOTIFY_INTERVAL_hr = 1 * 1000;
    private Handler mHandler_hr = new Handler();
    private Timer mTimer_hr = null;

    private void lootBox_available() {
        ll_hr.setVisibility(View.GONE);

        imgStart.setEnabled(true);
    }
    private void runTimerhr() {
        try {
            // The code treats the value "no" as meaning no start time has been stored yet.
            String time = SharedHelper.getKey(this, SharedHelper.lootboxTime);

            if (!time.equals("no")) {

                Calendar calendar = Calendar.getInstance();
                long currentTime = calendar.getTimeInMillis();
                long startTime=Long.parseLong(time);

                // For example, a start 10 minutes ago gives diff 600,000 and time_left 1,800,000 −
                // 600,000 = 1,200,000 ms, so the countdown is shown.
                long diff = currentTime- startTime;

                //convert duration minutes into milliseconds
                long wait_time=TimeUnit.MINUTES.toMillis(duration);

                long time_left =  wait_time - diff;

                long  seconds_left =time_left / 1000 % 60;
                Log.e("TIME..", diff+" initime="+wait_time+" hours="+time_left+" sec="+seconds_left);

                if (time_left > 0) {

                    // time_left can exceed wait_time only when diff is negative, meaning the
                    // stored start lies after the current clock; in that case the box is made
                    // available.
                    if (time_left <= wait_time) {
                        ll_hr.setVisibility(View.VISIBLE);

                        mTimer_hr = new Timer();
                        // The first tick comes after 5 ms, then one every second. Each call
                        // creates a new Timer, and mTimer_hr holds only the latest one.
                        mTimer_hr.scheduleAtFixedRate(new TimeDisplayTimerTask_hr(), 5, NOTIFY_INTERVAL_hr);
                    }else {
                        lootBox_available();
                    }

                } else {
                    lootBox_available();
                }

            }else {
                lootBox_available();
            }
        }catch (Exception e){
            // A stored value that is not a number throws NumberFormatException and is reported as
            // 703. The box state is left as it was.
            Toast.makeText(this, "Error-703: "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticking while the activity is hidden. Because the remaining time is recomputed
        // from the stored start, nothing drifts.
        if (mTimer_hr != null) {
            mTimer_hr.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only if a timer was created earlier. onResume also runs right after onCreate,
        // so an active countdown is cancelled and started again at once.
        if (mTimer_hr != null) {
            mTimer_hr.cancel();
            runTimerhr();
        }
    }

    class TimeDisplayTimerTask_hr extends TimerTask {

        @Override
        public void run() {
            // TimerTask.run executes on the Timer's thread. Posting to mHandler_hr, which is built
            // during construction on the main thread, keeps the view updates on the UI thread.
            mHandler_hr.post(new Runnable() {

                public void run() {
                    try {

                        Calendar calendar = Calendar.getInstance();
                        long currentTime = calendar.getTimeInMillis();
                        long startTime=Long.parseLong(SharedHelper.getKey(lootbox_activity.this,SharedHelper.lootboxTime));

                        long diff = currentTime- startTime;

                        long wait_time=TimeUnit.MINUTES.toMillis(duration);

                        long time_left = wait_time - diff;

                        long  seconds_left =time_left / 1000 % 60;
                        // For example, time_left 1,234,000 ms gives 20 minutes and 34 seconds,
                        // shown as "20:34". Seconds are not zero-padded, so 65,000 ms shows "1:5".
                        long  minutes_left = time_left / (60 * 1000) % 60;
                        Log.e("TIME", diff+" initime="+wait_time+" hours="+time_left+" sec="+seconds_left);

                        if (time_left > 0) {
                            String countdown = minutes_left + ":" + seconds_left;

                            tv_timerhr.setText(countdown);
                            Log.e("TIME", ""+countdown);
                        }
                        else {
                            // Once the time runs out, the start button is re-enabled and this
                            // timer stops.
                            lootBox_available();

                            mTimer_hr.cancel();

                        }
                    }catch (Exception e){
                        // Any failure while ticking stops the timer and reports code 704.
                        mTimer_hr.cancel();
                        Toast.makeText(lootbox_activity.this, "Error-704: "+e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    /**
     * These fields hold the pending reward from random_point until lootbox_API sends it. The type
     * is -1 before the first draw.
     */
    int random_reward_type=-1;
    int random_coin=0;
    double random_hash_rate=0;
    private void random_point(){

        //considering 0 coin rate , 1 hashrate
        random_reward_type=new Random().nextInt(2);

        // Type 0 draws 1 to 6 coins; type 1 draws a rate in [0, 0.19). Only the drawn kind is
        // updated, but the other field keeps its earlier value and is still sent.
        if (random_reward_type==0){
            random_coin = new Random().nextInt(6) + 1;
            tv_reward_point.setText("+ "+random_coin+" loop coins");

        }else if (random_reward_type==1){
            random_hash_rate =  new Random().nextDouble() * (0.19);
            tv_reward_point.setText("+ "+df.format(random_hash_rate)+" Rate");
        }
        ll_reward.setVisibility(View.VISIBLE);
        ll_reward.startAnimation(animation);
        // Switches the box image to its opened state.
        iv_box.setImageResource(R.drawable.boxopen);
    }

    public void showDialog() {
        // The dialog cannot be cancelled, so only its three buttons close it, and each of them
        // triggers the API call.
        final Dialog dialog = new Dialog(lootbox_activity.this,  R.style.NewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_reward);


        TextView tv_point=dialog.findViewById(R.id.tv_point);
        // Copies the displayed text, so the dialog shows the base amount before any tripling.
        tv_point.setText(tv_reward_point.getText().toString());

        dialog.findViewById(R.id.iv_cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                claim(false);
            }
        });

        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                claim(false);
            }
        });
        dialog.findViewById(R.id.ll_claim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                claim(true);
            }
        });

        dialog.show();

    }
    /**
     * Claiming triples the pending reward in place: 4 coins become 12, and a rate of 0.05 becomes
     * 0.15. Closing keeps the base value.
     */
    private void claim(boolean isclaim){
        ll_reward.setVisibility(View.GONE);
        if (isclaim){
            if (random_reward_type==0){
                random_coin = random_coin*3;
            }else if (random_reward_type==1){
                random_hash_rate = random_hash_rate*3;

            }
        }
        // Both paths post the reward; only the amount differs.
        lootbox_API();
    }

    public void lootbox_API() {
        // The progress dialog is dismissed in both the success and the error listener.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.update_lootbox, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    Log.d("responsereward", response);
                    JSONObject arrayData = new JSONObject(response);
                    JSONObject arrayData2 = arrayData.getJSONObject("response");
                    if (!arrayData2.getBoolean("error")) {

                        JSONArray arrayData_response = arrayData2.getJSONArray("data");

                        JSONObject responseInnerArray = arrayData_response.getJSONObject(0);
                        // Only the server's coin balance is used, and it replaces the stored one.
                        String  coins=responseInnerArray.optString("coins");

                        SharedHelper.putKey(lootbox_activity.this, SharedHelper.coins,coins);


                    } else {
                        String message = arrayData2.getString("message");

                        Toast.makeText(lootbox_activity.this, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
                // The ad is shown after success, after a server error or after a parse failure,
                // but not after a network error.
                showInterstitial_applovin();


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VolleyError", "" + error);

                Toast.makeText(lootbox_activity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<>();
                // Sends the ding_id stored at login, the reward type 0 or 1, the coin count and
                // the rate formatted by df.
                hashMap.put("ding_id", SharedHelper.getKey(lootbox_activity.this,SharedHelper.ding_id));
                hashMap.put("lootbox_reward_type", ""+random_reward_type);
                hashMap.put("lootbox_coins",""+random_coin);
                hashMap.put("lootbox_rate",df.format(random_hash_rate));
                return hashMap;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }


    /*Ads*/

    private void adLoad(){
        // The provider flags are re-read from SharedHelper each time the activity is created.
        is_admob=SharedHelper.getKey(this,SharedHelper.is_admob);
        is_unity=SharedHelper.getKey(this,SharedHelper.is_unity);
        is_applovin=SharedHelper.getKey(this,SharedHelper.is_applovin);

        // AppLovin is initialised whatever the flags say, because the primary interstitial is
        // always used.
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener()
        {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
            }
        } );

        // Only the first provider whose flag is "1" is initialised and preloaded.
        if (is_admob.equals("1")) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            Load_Admob_Ads();
        } else if (is_unity.equals("1")) {
            UnityAds.initialize(this, getString(R.string.unityAppID), Constants.test);
            Load_Unity_Ads();
        }else if(is_applovin.equals("1")){
            loadInterstitial_applovin_2nd();
        }
        // The primary unit is created here, and the listener below attaches only to this instance.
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
                // When the primary ad closes or fails to load, LoadAd schedules the fallback
                // provider's ad. A failed reload requested by showInterstitial_applovin therefore
                // also triggers it.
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

    //applovin ads
    private void showInterstitial_applovin() {
        // If the ad is not ready, a load is requested and nothing is shown for this tap.
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();

        } else {
            interstitialAd.loadAd();

        }

    }


    private void loadInterstitial_applovin() {
        // Each call builds a new instance, which has no listener until adLoad sets one. It is
        // called only from adLoad.
        interstitialAd = new MaxInterstitialAd( getString(R.string.APPLOVINID), this);
        interstitialAd.loadAd();
    }

    private void showInterstitial_applovin_2nd() {
        if (interstitialAd_2nd.isReady()) {
            interstitialAd_2nd.showAd();

        } else {
            // If the ad is not ready, the unit is rebuilt and reloaded, so it can be shown on a
            // later LoadAd.
            loadInterstitial_applovin_2nd();

        }

    }

    private void loadInterstitial_applovin_2nd() {
        interstitialAd_2nd = new MaxInterstitialAd(  getString(R.string.APPLOVINID_2nd), this);
        interstitialAd_2nd.loadAd();
    }

    //unity ads

    private void showInterstitial_unity() {
        // Shows the ad when ready; otherwise requests a load for the next attempt.
        if (UnityAds.isReady(getString(R.string.unityInter))) {
            UnityAds.show(this, getString(R.string.unityInter));
        }else {
            Load_Unity_Ads();
        }
    }

    private void Load_Unity_Ads(){
        // The load is skipped until Unity reports it is initialised, so an early call loads
        // nothing.
        if (UnityAds.isInitialized()){
            UnityAds.load(getString(R.string.unityInter));
        }
    }


    //admob ads
    private void Load_Admob_Ads() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The AdMob ad unit id comes from SharedHelper. A loaded ad is cached in
        // admobInterstitialAd, and a failed load clears it.
        InterstitialAd.load(this,SharedHelper.getKey(this,SharedHelper.admob_inter_id), adRequest,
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
    private void LoadAd( ){
        // Waits 8000 ms. The isFinishing check skips showing an ad if the activity is closing by
        // then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isFinishing()) return;
                if (is_admob.equals("1")) {
                    showInterstitial_Admob();
                } else if (is_unity.equals("1")) {
                    showInterstitial_unity();
                }else if (is_applovin.equals("1")) {
                    showInterstitial_applovin_2nd();
                }

            }
        }, 8000);


    }

}
