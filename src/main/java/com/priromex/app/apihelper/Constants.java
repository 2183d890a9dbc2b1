/*
 * Endpoint addresses, each one the base address followed by a path. All of them are computed once,
 * when the class loads, so the priromex.backend property must be set before any code first touches
 * Constants; AppTest sets it in its static initializer for that reason.
 */
package com.priromex.app.apihelper;

public class Constants {

    // the backend's address: system property priromex.backend, by default the stand-in on this machine (stubs/backend)
    public static final String BASE_URL = System.getProperty("priromex.backend", "http://127.0.0.1:8080/");

    /**
     * Paths are appended with no separator, so the base must end with "/".
     */
    public static final String loginurl = BASE_URL + "login";
    public static final String getwalet = BASE_URL + "getwalet";
    public static final String insertcoin = BASE_URL + "insertcoin";
    public static final String insert_transation = BASE_URL + "insert_transation";
    public static final String withdraw_historyurl = BASE_URL + "withdraw_history";
    public static final String historyurl = BASE_URL + "history";
    public static final String GET_TEAM = BASE_URL + "get_team";
    public static final String updateprofile = BASE_URL + "updateprofile";
    public static final String update_lootbox = BASE_URL + "update_lootbox";
    public static final String settings = BASE_URL + "settings";
    public static final String whitepaper = BASE_URL + "whitepaper";

    // Unity Ads test mode
    public static final boolean test = true;
}
