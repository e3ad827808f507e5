/*
 * Base of the movable overlays. Subclasses give a size and draw at the origin. This class turns
 * centre, scale and angle into a canvas transform for drawing, and inverts that transform for hit
 * tests.
 */
package com.melneria.bokeh.photo.effects.layer;

import android.graphics.Canvas;

/**
 * A layer over the photo: content of a given size, placed by its centre, scale and angle (in
 * radians).
 */
public abstract class EffectLayer
{
    /**
     * Public, and written directly by PhotoSortrView's touch handling; a scale of 1 means actual
     * pixel size.
     */
    public float centerX, centerY, scale = 1, angle;

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the content unscaled, its top left corner at the origin.
     */
    protected abstract void drawContent( Canvas canvas );

    public void draw( Canvas canvas )
    {
        // save and restore keep this layer's transform from leaking into the next layer drawn on
        // the same canvas.
        canvas.save();
        canvas.translate( centerX, centerY );
        canvas.rotate( (float) Math.toDegrees( angle ) );
        canvas.scale( scale, scale );
        // The steps act on the content in reverse order: it is shifted so its middle sits at the
        // origin, then scaled, turned and moved to the centre.
        canvas.translate( -getWidth() / 2f, -getHeight() / 2f );
        drawContent( canvas );
        canvas.restore();
    }

    /**
     * Whether the point falls on the layer: the point is turned and scaled back into the content.
     */
    public boolean contains( float x, float y )
    {
        // Example: a 100×50 layer at (0, 0) with scale 2 and angle π/2. The point (0, 60) maps
        // back to (30, 0), which lies within the half sizes 50 and 25, so it is inside.
        double dx = x - centerX, dy = y - centerY;
        double cos = Math.cos( -angle ), sin = Math.sin( -angle );
        double contentX = ( dx * cos - dy * sin ) / scale;
        double contentY = ( dx * sin + dy * cos ) / scale;
        return Math.abs( contentX ) <= getWidth() / 2f && Math.abs( contentY ) <= getHeight() / 2f;
    }
}
