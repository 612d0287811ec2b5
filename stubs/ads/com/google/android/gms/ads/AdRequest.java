// Stand-in for the ad service's AdRequest: no ad service is reached here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Ignores deviceId, unlike the real builder.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
