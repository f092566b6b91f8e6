// Plain stand-in for the ad service's request (com.google.android.gms.ads), a service this build
// does not rebuild.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
