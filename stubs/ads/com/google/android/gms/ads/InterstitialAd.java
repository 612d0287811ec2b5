// Stand-in for the ad service's interstitial: no ad service is reached here, so no ad ever loads
// and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Always false, unlike the real one after a load.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
