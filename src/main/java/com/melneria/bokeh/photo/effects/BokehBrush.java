/*
 * Alternates between QuickActivity's two brush bitmaps, drawing one per call on its shared canvas
 * at the given point.
 */
package com.melneria.bokeh.photo.effects;

import android.graphics.Bitmap;

/**
 * Stamps QuickActivity's chosen brush on its drawing canvas.
 */
class BokehBrush
{
    /**
     * Static, so the alternation carries on across strokes instead of restarting.
     */
    private static boolean second;

    /**
     * Draws the brush's two images in turn on successive calls, centred on the point.
     */
    static void drawAt( float x, float y )
    {
        Bitmap stamp = second ? QuickActivity.effectBitmap2 : QuickActivity.effectBitmap1;
        second = !second;
        // Centring example: a 40×40 stamp at (100, 100) has its top left corner at (80, 80).
        QuickActivity.canvas.drawBitmap( stamp, x - stamp.getWidth() / 2f, y - stamp.getHeight() / 2f, QuickActivity.paint );
        // Without this the view keeps showing its last frame.
        QuickActivity.imageView.invalidate();
    }
}
