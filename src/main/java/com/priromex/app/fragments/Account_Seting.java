/*
 * Lets a signed-in user edit name and phone and send the change to the server. onCreate fills the
 * form from values kept by SharedHelper and wires the submit and back buttons. A click that passes
 * the empty-field checks calls updateuser, which posts the form through the shared Volley queue.
 * On a success reply the edited values are written back to SharedHelper, so later screens reading
 * those keys see the update; on any failure the stored values stay as they were and only a toast
 * is shown. The progress bar appears when the request starts and is hidden on every outcome.
 */
package com.priromex.app.fragments;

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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.priromex.app.R;
import com.priromex.app.apihelper.Constants;
import com.priromex.app.apihelper.MySingleton;
import com.priromex.app.apihelper.SharedHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Account_Seting extends AppCompatActivity {
    EditText etname,erphone,etEmail,etpass;
    Button signupbtn;
    ProgressBar matchrecycler_load;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_account__seting);
        signupbtn=findViewById(R.id.signupbtn);
        etname=findViewById(R.id.etname);
        erphone=findViewById(R.id.erphone);
        etEmail=findViewById(R.id.etEmail);
        etpass=findViewById(R.id.etpass);
        // The password field starts as the literal text "no", so the non-empty password check
        // below passes unless the user clears it, and that text is what gets posted as password.
        etpass.setText("no");
        matchrecycler_load=findViewById(R.id.matchrecycler_load);

        etEmail.setText(SharedHelper.getKey(Account_Seting.this,SharedHelper.email));
        etname.setText(SharedHelper.getKey(Account_Seting.this,SharedHelper.Name));
        erphone.setText(SharedHelper.getKey(Account_Seting.this,SharedHelper.phone));



        signupbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order name, password, phone, and only the first empty field
                // gets an error; the email field is never checked here.
                if (etname.getText().toString().equals("")) {
                    etname.setError("Please Fill The Field First!");
                } else if (etpass.getText().toString().equals("")) {
                    etpass.setError("Please Fill The Field First!");
                }
                else if(erphone.getText().toString().equals("")) {
                    erphone.setError("Please Fill The Field First!");
                }else{
                    updateuser();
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

    private void updateuser() {
        matchrecycler_load.setVisibility(View.VISIBLE);
        // Values are captured once here, before the request is queued, and getParams later sends
        // these finals. The email posted comes from SharedHelper, not from etEmail, so edits to
        // the email field are not sent.
        final String password = etpass.getText().toString();
        final String email = SharedHelper.getKey(Account_Seting.this,SharedHelper.email);
        final String phone = erphone.getText().toString();
        final String name = etname.getText().toString();
        final String ding_id = SharedHelper.getKey(Account_Seting.this,SharedHelper.ding_id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.updateprofile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login",response);
                        try {
                            // The reply must be an object with a "response" object holding a
                            // boolean "error"; if either is missing, the JSONException lands in
                            // the catch below and the generic toast is shown.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject arrayData = jsonObject.getJSONObject("response");
                            if(!arrayData.getBoolean("error")) {
                                matchrecycler_load.setVisibility(View.GONE);
                                // These read the fields again at reply time rather than using the
                                // captured values, so text typed while the request was in flight
                                // is what gets stored; etEmail is stored here even though its text
                                // was not posted.
                                SharedHelper.putKey(Account_Seting.this, SharedHelper.Name,etname.getText().toString() );
                                SharedHelper.putKey(Account_Seting.this, SharedHelper.phone,erphone.getText().toString() );
                                SharedHelper.putKey(Account_Seting.this, SharedHelper.email,etEmail.getText().toString() );
                                Toast.makeText(Account_Seting.this, "Updated!", Toast.LENGTH_SHORT).show();
                            }else{

                                matchrecycler_load.setVisibility(View.GONE);
                                Toast.makeText(Account_Seting.this,arrayData.getString("message"),Toast.LENGTH_SHORT).show();


                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            matchrecycler_load.setVisibility(View.GONE);
                            Toast.makeText(Account_Seting.this, "Please try again later", Toast.LENGTH_SHORT).show();

                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VolleyError", "" + error);
                matchrecycler_load.setVisibility(View.GONE);
                Toast.makeText(Account_Seting.this,"Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("password", password);
                params.put("email",email);
                params.put("phone",phone);
                params.put("name",name);
                params.put("ding_id",ding_id);
                return params;
            }

        };
        // Each attempt waits up to 5000 ms; the retry count and backoff multiplier use Volley's
        // defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));


        MySingleton.getInstance(Account_Seting.this).addToRequestQueue(stringRequest);
    }

}
