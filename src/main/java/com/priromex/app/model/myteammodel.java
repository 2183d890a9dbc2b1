/*
 * Plain row data for one team member, shown by myteam_adapter.
 */
package com.priromex.app.model;

public class myteammodel {
    public String name, user_id, email, status;
}
