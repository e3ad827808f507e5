// Stand-in for the interstitial ad of Google's Mobile Ads SDK, which no registry here serves.
// No ad service here: no ad ever loads, so isLoaded() answers false and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    public InterstitialAd( Context context )
    {
    }

    public void loadAd( AdRequest request )
    {
    }

    public boolean isLoaded()
    {
        return false;
    }

    public void show()
    {
    }
}
