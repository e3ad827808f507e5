/*
 * Wraps one bitmap as an EffectLayer whose size is the bitmap's pixel size. The base class handles
 * placing, turning and hit tests.
 */
package com.melneria.bokeh.photo.effects.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The layer of one bitmap.
 */
public class BitmapEffectLayer extends EffectLayer
{
    private final Bitmap bitmap;

    public BitmapEffectLayer( Bitmap bitmap )
    {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth()
    {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight()
    {
        return bitmap.getHeight();
    }

    @Override
    protected void drawContent( Canvas canvas )
    {
        // Drawn with default paint settings at the origin, which the base class has already moved
        // to the layer's corner.
        canvas.drawBitmap( bitmap, 0, 0, null );
    }
}
