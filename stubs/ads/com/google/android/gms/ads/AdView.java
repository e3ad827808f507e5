// Stand-in for the banner view of Google's Mobile Ads SDK, which no registry here serves: a plain
// View that takes the banner's place in a layout. No ad service here: loadAd shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
    public AdView( Context context )
    {
        super( context );
    }

    public AdView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public void loadAd( AdRequest request )
    {
    }
}
