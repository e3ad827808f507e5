/*
 * Maps a position of the filter strip to a new GPUImage filter; each call builds a fresh object.
 */
package com.melneria.bokeh.photo.effects.effect;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

/**
 * The filter of each position of the filter strip, in the order of R.array.effectNames.
 */
public class EffectFactory
{
    public static GPUImageFilter createFilter( Context context, int position )
    {
        // Positions outside 0 to 5 return null, so the names array must have no more entries than
        // there are cases here.
        switch ( position )
        {
            case 0:
                // The base filter passes the picture through unchanged.
                return new GPUImageFilter();
            case 1:
                return new GPUImageGrayscaleFilter();
            case 2:
                return new GPUImageSepiaToneFilter();
            case 3:
                return new GPUImageColorInvertFilter();
            case 4:
                // A contrast of 1.0 leaves the picture as it is; 2.0 raises the contrast.
                return new GPUImageContrastFilter( 2.0f );
            case 5:
                // A brightness of 0.0 leaves the picture as it is; 0.3 lightens it.
                return new GPUImageBrightnessFilter( 0.3f );
            default:
                return null;
        }
    }
}
