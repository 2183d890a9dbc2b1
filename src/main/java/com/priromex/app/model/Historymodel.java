/*
 * Plain row data for the transfer history list, read by History_adapter.
 */
package com.priromex.app.model;

public class Historymodel {
    public String id, amount, date, from_user, to_user, title;
}
