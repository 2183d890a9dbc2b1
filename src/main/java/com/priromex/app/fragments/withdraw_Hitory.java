/*
 * Lists the signed-in user's past withdrawals in a vertical RecyclerView. onCreate binds the
 * adapter to the historymodels list, then gethistory posts the stored ding_id to the
 * withdraw-history endpoint. When the reply arrives, its listener appends one
 * Withdraw_Historymodel per row of response.data to that same list and tells the adapter to
 * redraw. A server-side error shows the server's message; an unparsable reply or a network failure
 * shows a fixed toast.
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
import com.priromex.app.adapter.Withdraw_History_adapter;
import com.priromex.app.apihelper.Constants;
import com.priromex.app.apihelper.MySingleton;
import com.priromex.app.apihelper.SharedHelper;
import com.priromex.app.model.Withdraw_Historymodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class withdraw_Hitory extends AppCompatActivity {
    RecyclerView historyrecycler;
    List<Withdraw_Historymodel> historymodels;
    Withdraw_History_adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_withdrawhitory);
        historyrecycler = findViewById(R.id.historyrecycler);
        historymodels = new ArrayList<>();
        // The adapter holds this list by reference, so adding rows to it and calling
        // notifyDataSetChanged is enough to show them.
        adapter = new Withdraw_History_adapter(this, historymodels);
        historyrecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        historyrecycler.setAdapter(adapter);
        // Called after the adapter is attached, so the reply fills an already bound list. The call
        // returns at once, and the list stays empty until the response arrives.
        gethistory();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    public void gethistory() {
        // Read at call time and captured by getParams, which Volley runs later when it builds the
        // POST body as the "id" field.
        String ding_id = SharedHelper.getKey(this, SharedHelper.ding_id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.withdraw_historyurl,
                response -> {
                    Log.d("response_login", response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONObject jsonObject = obj.getJSONObject("response");
                        // The reply must be an object holding a "response" object with a boolean
                        // "error". A missing key throws a JSONException, which lands in the catch
                        // below with the generic toast.
                        if (!jsonObject.getBoolean("error")) {
                            JSONArray userdata = jsonObject.getJSONArray("data");
                            for (int i = 0; i < userdata.length(); i++) {
                                Withdraw_Historymodel h_model = new Withdraw_Historymodel();
                                // obj is reused for each row. optString gives an empty string for
                                // a missing field instead of throwing, so a partial row still
                                // becomes a list entry.
                                obj = userdata.getJSONObject(i);
                                h_model.id = obj.optString("id");
                                h_model.dingid = obj.optString("user_id");
                                h_model.amount = obj.optString("amount");
                                h_model.date = obj.optString("date");
                                h_model.status = obj.optString("status");
                                // Rows are appended without clearing, so calling gethistory again
                                // on the same activity lists each row twice.
                                historymodels.add(h_model);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            String msg = jsonObject.getString("message");
                            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Please try again later", Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VolleyError", error + "");
                Toast.makeText(withdraw_Hitory.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", ding_id);
                return params;
            }
        };

        // Sets a 5000 ms initial timeout with Volley's default retry count and backoff multiplier.
        // With the defaults of one retry and multiplier 1, a slow server gets a 5000 ms attempt
        // and then a 10000 ms one.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide queue from MySingleton. Volley delivers responses on the main
        // thread, which is why the listener can touch the adapter and show toasts directly.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }
}
