/*
 * Shows the signed-in user's transaction history in a vertical list. onCreate builds the list,
 * hands the same List instance to History_adapter, and then calls gethistory once. The reply
 * handler appends parsed rows to that shared list and calls notifyDataSetChanged so the adapter
 * redraws from it. The request is keyed by the ding_id kept in SharedHelper, and failures are
 * reported with a toast without touching the list.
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
import com.priromex.app.adapter.History_adapter;
import com.priromex.app.apihelper.Constants;
import com.priromex.app.apihelper.MySingleton;
import com.priromex.app.apihelper.SharedHelper;
import com.priromex.app.model.Historymodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Hitory extends AppCompatActivity {
    RecyclerView historyrecycler;
    List<Historymodel> historymodels;
    History_adapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_hitory);
        historyrecycler=findViewById(R.id.historyrecycler);
        // The adapter keeps this exact list, so rows added to it later appear after
        // notifyDataSetChanged without building a new adapter.
        historymodels=new ArrayList<>();
        adapter=new History_adapter(Hitory.this,historymodels);
        historyrecycler.setLayoutManager(new LinearLayoutManager(
                Hitory.this,
                LinearLayoutManager.VERTICAL,
                false
        ));
        historyrecycler.setAdapter(adapter);
        gethistory();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void gethistory(){

        // Read once before queuing; getParams sends it under the key "id", not "ding_id".
        final String ding_id = SharedHelper.getKey(Hitory.this,SharedHelper.ding_id);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.historyurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_login",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject arrayData = jsonObject.getJSONObject("response");
                            // A reply of {"response":{"error":false,"data":[...]}} fills the list;
                            // when "error" is true, the server's "message" is shown in a toast
                            // instead.
                            if(!arrayData.getBoolean("error")) {


                                JSONArray jsonArray = arrayData.getJSONArray("data");
                                // Rows are appended and never replace what is already there, so
                                // calling gethistory a second time would show each entry twice.
                                for(int i=0;i<jsonArray.length();i++){
                                    Historymodel historymodel=new Historymodel();

                                    // If an element of "data" is not an object, getJSONObject
                                    // throws after earlier rows were already added, and the catch
                                    // skips notifyDataSetChanged, so those rows stay hidden until
                                    // something else notifies the adapter.
                                    JSONObject jsonObject1=jsonArray.getJSONObject(i);

                                    // optString yields an empty string for a missing key, so a row
                                    // lacking a field still shows with that field blank. The
                                    // sender and receiver keys contain a space ("from user", "to
                                    // user") and must match the server exactly.
                                    historymodel.id=jsonObject1.optString("id");
                                    historymodel.amount=jsonObject1.optString("amount");
                                    historymodel.date=jsonObject1.optString("date");
                                    historymodel.from_user=jsonObject1.optString("from user");
                                    historymodel.to_user=jsonObject1.optString("to user");
                                    historymodel.title=jsonObject1.optString("title");
                                    historymodels.add(historymodel);
                                }
                                adapter.notifyDataSetChanged();


                            }else{
                                Toast.makeText(Hitory.this,arrayData.getString("message"),Toast.LENGTH_SHORT).show();


                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(Hitory.this, "Please try again later", Toast.LENGTH_SHORT).show();

                        }
                    }
                },new Response.ErrorListener() {
            // Network or HTTP failures come here, and the list is left as it is.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VolleyError", "" + error);
                Toast.makeText(Hitory.this,"Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", ding_id);
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));


        MySingleton.getInstance(Hitory.this).addToRequestQueue(stringRequest);





    }
}
