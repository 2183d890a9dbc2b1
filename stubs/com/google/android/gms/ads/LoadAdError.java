// Stand-in for Google Mobile Ads (ad service, not served here): only the members the app calls; no ad ever loads and none is shown.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
