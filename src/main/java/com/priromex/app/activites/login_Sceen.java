/*
 * Collects an email and password, posts them to the login endpoint through the shared Volley queue
 * and, on a successful reply, stores the first user record's fields through SharedHelper before
 * replacing itself with MainActivity. Control runs from the button listener set up in onCreate
 * into fetch_user. Its response and error listeners run later, once the request finishes. The
 * password is not passed in: getParams reads it from the field when the request body is built.
 */
package com.priromex.app.activites;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.priromex.app.R;
import com.priromex.app.apihelper.Constants;
import com.priromex.app.apihelper.MySingleton;
import com.priromex.app.apihelper.SharedHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class login_Sceen extends AppCompatActivity {

    EditText etEmail, etpass;
    Button signupbtn;
    ProgressBar matchrecycler_load;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login__sceen);


        matchrecycler_load = findViewById(R.id.matchrecycler_load);
        signupbtn = findViewById(R.id.signupbtn);

        etEmail = findViewById(R.id.etEmail);
        etpass = findViewById(R.id.etpass);



        signupbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks compare the raw text, so whitespace-only input passes. Only the first
                // empty field is flagged, and no request is sent.
                if (etEmail.getText().toString().equals("")) {
                    etEmail.setError("Fill Feild");
                } else if (etpass.getText().toString().equals("")) {

                    etpass.setError("Fill Feild");

                } else {

                    // Only the email is passed here; the password is read from etpass later,
                    // inside getParams.
                    fetch_user(etEmail.getText().toString());
                }

            }

        });
    }

    public void fetch_user(String email) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.loginurl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response_login", response);
                try {

                    // The reply is expected to be an outer object whose "response" holds a boolean
                    // "error" and then either a "data" array or a "message" string. Any missing
                    // key throws and ends in the catch below.
                    JSONObject arrayData = new JSONObject(response);
                    JSONObject arrayData2 = arrayData.getJSONObject("response");
                    if (!arrayData2.getBoolean("error")) {

                        JSONArray userdata=arrayData2.getJSONArray("data");
                        // Only the first element of data is used. An empty array throws and falls
                        // into the generic "try again" toast.
                        JSONObject obj = userdata.getJSONObject(0);

                        // optString returns an empty string for an absent key, so missing fields
                        // are stored as empty instead of failing. The key "ding id" contains a
                        // space but is stored under SharedHelper.ding_id.
                        String  id=obj.optString("id");
                        String  ding_id=obj.optString("ding id");
                        String  Name=obj.optString("Name");
                        String  phone=obj.optString("phone");
                        String  email=obj.optString("email");
                        String  coins=obj.optString("coins");
                        String  my_refral=obj.optString("refral");
                        String  minningcoins=obj.optString("minningcoins");

                        SharedHelper.putKey(login_Sceen.this,SharedHelper.minningCoin,minningcoins);

                        SharedHelper.putKey(login_Sceen.this,SharedHelper.id,id);
                        SharedHelper.putKey(login_Sceen.this,SharedHelper.ding_id,ding_id);
                        SharedHelper.putKey(login_Sceen.this,SharedHelper.Name,Name);
                        SharedHelper.putKey(login_Sceen.this,SharedHelper.phone,phone);
                        SharedHelper.putKey(login_Sceen.this,SharedHelper.email,email);
                        SharedHelper.putKey(login_Sceen.this,SharedHelper.coins,coins);
                        SharedHelper.putKey(login_Sceen.this,SharedHelper.myRefral,my_refral);

                        // Calling finish removes the login screen from the back stack, so Back
                        // from MainActivity does not return here.
                        Intent i=new Intent(login_Sceen.this,MainActivity.class);
                        startActivity(i);
                        finish();

                    }else {

                        String message = arrayData2.getString("message");
                        Toast.makeText(login_Sceen.this, message, Toast.LENGTH_SHORT).show();

                    }


                } catch (Exception e) {
                    // Parse failures land here, including a reply that has "error" set but no
                    // "message".
                    e.printStackTrace();
                    Toast.makeText(login_Sceen.this, "Please try again later", Toast.LENGTH_SHORT).show();
                }


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on a network failure, on a timeout after all retries, or on an HTTP
                // error status.
                Log.d("VolleyError", "" + error);
                Toast.makeText(login_Sceen.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("email",email);
                hashMap.put("password",etpass.getText().toString());
                return hashMap;
            }
        };
        // Each attempt waits 5000 ms, with Volley's default retry count and backoff multiplier, so
        // a slow server can receive the login POST more than once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

}
