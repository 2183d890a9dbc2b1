/*
 * Fills a team member row: name and email as they are, user_id behind "Ding id: " and status
 * behind "Status: ". ListsTest checks this text line by line, in the layout's view order.
 */
package com.priromex.app.adapter;

import android.content.Context;
import android.view.View;

import com.priromex.app.R;
import com.priromex.app.model.myteammodel;

import java.util.List;

public class myteam_adapter extends RowAdapter<myteammodel> {

    public myteam_adapter(Context context, List<myteammodel> models) {
        super(context, models, R.layout.item_myteam);
    }

    @Override
    void bind(View row, myteammodel model) {
        text(row, R.id.tv_name, model.name);
        text(row, R.id.tv_dingid, "Ding id: " + model.user_id);
        text(row, R.id.tv_email, model.email);
        text(row, R.id.tv_status, "Status: " + model.status);
    }
}
