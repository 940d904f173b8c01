// Stand-in for the ad service's banner, which is not served here: it lets MainActivity inflate and
// load its banners, and fetches and shows no ad.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PublisherAdView extends View {
    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the request; no ad is fetched.
     */
    public void loadAd(PublisherAdRequest request) {
    }
}
