// Stand-in for the AppLovin SDK (ad service, not served here): only the members the app calls; no ad is ever ready and none is shown.
package com.applovin.mediation;

public interface MaxError {
}
