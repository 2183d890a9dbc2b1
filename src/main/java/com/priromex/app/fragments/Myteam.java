/*
 * Lists the members of the user's team, fetched once when the screen opens. onCreate shares one
 * ArrayList between this activity and myteam_adapter. getteam then posts the user's referral code
 * and, on success, appends one myteammodel per entry of the reply's "data" array and notifies the
 * adapter. Failure paths only show a toast and leave the list as it was.
 */
package com.priromex.app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.priromex.app.R;
import com.priromex.app.adapter.myteam_adapter;
import com.priromex.app.apihelper.Constants;
import com.priromex.app.apihelper.MySingleton;
import com.priromex.app.apihelper.SharedHelper;
import com.priromex.app.model.myteammodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Myteam extends AppCompatActivity {

    /**
     * Holds the team list despite its name; it is bound to the R.id.historyrecycler view.
     */
    RecyclerView historyrecycler;
    List<myteammodel> teammodels;
    myteam_adapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_myteam);
        historyrecycler=findViewById(R.id.historyrecycler);
        // The adapter keeps this same list, so appending here and calling notifyDataSetChanged is
        // all a refresh needs.
        teammodels=new ArrayList<>();
        adapter=new myteam_adapter(Myteam.this,teammodels);
        historyrecycler.setLayoutManager(new LinearLayoutManager(
                Myteam.this,
                LinearLayoutManager.VERTICAL,
                false
        ));
        historyrecycler.setAdapter(adapter);
        getteam();


        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void getteam(){



        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.GET_TEAM,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject arrayData = jsonObject.getJSONObject("response");
                            // An "error" of true shows the server's "message"; a reply without
                            // "response" or "error" goes to the catch instead.
                            if(!arrayData.getBoolean("error")) {


                                JSONArray jsonArray = arrayData.getJSONArray("data");
                                // Each call appends to the existing rows without clearing them;
                                // onCreate is its only caller here, so the list is filled a single
                                // time.
                                for(int i=0;i<jsonArray.length();i++){
                                    myteammodel teammodel=new myteammodel();

                                    JSONObject jsonObject1=jsonArray.getJSONObject(i);

                                    teammodel.name=jsonObject1.optString("name");
                                    // The server's "ding_id" is stored in the model's user_id
                                    // field; missing keys become empty strings through optString.
                                    teammodel.user_id=jsonObject1.optString("ding_id");
                                    teammodel.email=jsonObject1.optString("email");
                                    teammodel.status=jsonObject1.optString("status");
                                    teammodels.add(teammodel);
                                }
                                adapter.notifyDataSetChanged();


                            }else{
                                Toast.makeText(Myteam.this,arrayData.getString("message"),Toast.LENGTH_SHORT).show();


                            }
                        }catch (Exception e){
                            // Also reached if an entry in "data" is not an object; rows parsed
                            // before it stay in the list, but the adapter is not notified.
                            e.printStackTrace();
                            Toast.makeText(Myteam.this, "Please try again later", Toast.LENGTH_SHORT).show();

                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VolleyError", "" + error);
                Toast.makeText(Myteam.this,"Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The referral code is read from SharedHelper when Volley builds the request body,
                // not when getteam starts.
                params.put("refral", SharedHelper.getKey(Myteam.this,SharedHelper.myRefral) );
                return params;
            }

        };
        // Each attempt waits up to 5000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));


        MySingleton.getInstance(Myteam.this).addToRequestQueue(stringRequest);




    }
}
