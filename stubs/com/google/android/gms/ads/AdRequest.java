// Stand-in for Google Mobile Ads (ad service, not served here): only the members the app calls; no ad ever loads and none is shown.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
