// Stand-in for the Google Mobile Ads SDK (not served by any registry): a plain view whose ad always
// loads, reported later on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Gives this class's name even before a load; the SDK gives the name of the mediation adapter
     * that served the ad.
     */
    public String getMediationAdapterClassName() {
        return getClass().getName();
    }

    public void destroy() {
        adListener = null;
    }
}
