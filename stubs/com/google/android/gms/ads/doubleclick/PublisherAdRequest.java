// Stand-in for the ad service's request, which is not served here: it carries nothing.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
