/*
 * Fills a transfer history row: title and date as they are, amount, sender and receiver behind
 * fixed labels. A null field shows as "null" in the labelled lines, because string concatenation
 * writes it that way.
 */
package com.priromex.app.adapter;

import android.content.Context;
import android.view.View;

import com.priromex.app.R;
import com.priromex.app.model.Historymodel;

import java.util.List;

public class History_adapter extends RowAdapter<Historymodel> {

    public History_adapter(Context context, List<Historymodel> models) {
        super(context, models, R.layout.item_history);
    }

    @Override
    void bind(View row, Historymodel model) {
        text(row, R.id.tv_title, model.title);
        text(row, R.id.tv_amount, "Amount: " + model.amount);
        text(row, R.id.tv_date, model.date);
        text(row, R.id.tv_from, "From: " + model.from_user);
        text(row, R.id.tv_to, "To: " + model.to_user);
    }
}
