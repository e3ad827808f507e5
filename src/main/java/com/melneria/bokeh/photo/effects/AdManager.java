/*
 * Keeps one interstitial ad per activity loading in the background, so that showAd() either shows
 * an ad that has already loaded or starts another load.
 */
package com.melneria.bokeh.photo.effects;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Interstitial ad of one activity: requested when the activity builds it, shown at the points where
 * the activity calls showAd().
 */
public class AdManager
{
    private final InterstitialAd interstitialAd;

    public AdManager( Activity activity )
    {
        interstitialAd = new InterstitialAd( activity );
        // Loading starts at once, so an ad has time to arrive before the first showAd().
        requestAd();
    }

    private void requestAd()
    {
        interstitialAd.loadAd( new AdRequest.Builder().build() );
    }

    /**
     * Shows the ad when one has loaded; else asks for one for the next call.
     */
    public void showAd()
    {
        if ( interstitialAd.isLoaded() )
        {
            interstitialAd.show();
        } else
        {
            // Nothing is shown on this call, even if this load finishes quickly.
            requestAd();
        }
    }
}
