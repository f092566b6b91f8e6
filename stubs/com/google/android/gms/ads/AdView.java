// Plain stand-in for the ad service's banner view (com.google.android.gms.ads), a service this
// build does not rebuild: a view that can sit in a layout and never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requests nothing, unlike the real view.
     */
    public void loadAd(AdRequest adRequest) {
    }

    /** No ad is ever shown, so it takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
