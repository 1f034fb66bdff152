/* Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the editor
 * calls. No ad ever loads, so nothing is shown and no listener is called. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
