// Stand-in for Google Mobile Ads (an ad service that these machines cannot reach): only the members
// that the app calls. loadAd hands one plain house ad to the listener on the main thread.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
