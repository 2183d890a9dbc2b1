/*
 * Plain row data for one withdrawal; only amount, date and status are displayed.
 */
package com.priromex.app.model;

public class Withdraw_Historymodel {
    public String id, dingid, amount, date, status;
}
