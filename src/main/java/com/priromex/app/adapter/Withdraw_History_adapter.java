/*
 * Fills a withdrawal history row with amount, date and status; the model's id and dingid are not
 * shown. ListsTest compares each row with this exact text, so a label change must be matched
 * there.
 */
package com.priromex.app.adapter;

import android.content.Context;
import android.view.View;

import com.priromex.app.R;
import com.priromex.app.model.Withdraw_Historymodel;

import java.util.List;

public class Withdraw_History_adapter extends RowAdapter<Withdraw_Historymodel> {

    public Withdraw_History_adapter(Context context, List<Withdraw_Historymodel> models) {
        super(context, models, R.layout.item_withdraw_history);
    }

    @Override
    void bind(View row, Withdraw_Historymodel model) {
        text(row, R.id.tv_amount, "Amount: " + model.amount);
        text(row, R.id.tv_date, model.date);
        text(row, R.id.tv_status, "Status: " + model.status);
    }
}
