/*
 * A view that owns the editing of overlay layers. Once the view has a size, each layer gets a
 * first placement: centred, shrunk to fit and unturned, recorded per object in firstScales. onDraw
 * paints the layers in list order. Touch picks a layer when the first finger goes down, or on the
 * second finger if the first missed. One finger then moves the layer; two fingers rescale and turn
 * it from their distance and angle, always relative to the values saved when the second finger
 * landed.
 */
package com.melneria.bokeh.photo.effects.photosortr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melneria.bokeh.photo.effects.layer.EffectLayer;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Draws the layers over the photo, the last on top. One finger drags the topmost layer under it;
 * two fingers scale and turn it.
 */
public class PhotoSortrView extends View
{
    /**
     * loadImages replaces this with the caller's list itself, not a copy. Layers added to that
     * list later are placed only at the next loadImages, size change or centre key.
     */
    private ArrayList<EffectLayer> layers = new ArrayList<EffectLayer>();
    // The first scale of each placed layer, which the centre key goes back to.
    private final Map<EffectLayer, Float> firstScales = new IdentityHashMap<EffectLayer, Float>();
    /**
     * The layer under the gesture. It is null when the first touch missed every layer, and is
     * cleared when the last finger lifts.
     */
    private EffectLayer touched;
    /**
     * True only while a two-finger gesture is scaling and turning a layer.
     */
    private boolean twoFingers;
    /**
     * lastX and lastY are the previous point of the dragging finger. The start values record the
     * state when the second finger landed, and every move is measured from them.
     */
    private float lastX, lastY, startDistance, startFingerAngle, startScale, startAngle;

    public PhotoSortrView( Context context )
    {
        super( context );
    }

    public PhotoSortrView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    /**
     * Takes the list as the layers; those not placed yet go to the middle at a size that fits.
     */
    public void loadImages( Context context, ArrayList<EffectLayer> effectLayers )
    {
        layers = effectLayers;
        placeNewLayers();
    }

    /**
     * Puts every layer back in the middle at its first size, unturned.
     */
    public void onCenterKey()
    {
        // Places any layers not seen yet first, so they too have a first scale to return to.
        placeNewLayers();
        for ( EffectLayer layer : layers )
        {
            if ( firstScales.containsKey( layer ) )
            {
                centre( layer, firstScales.get( layer ) );
            }
        }
        invalidate();
    }

    // Placing waits until the view has a size.
    private void placeNewLayers()
    {
        // Before layout the size is 0, and fitting would then give a scale of 0. Placement waits
        // for onSizeChanged instead.
        if ( getWidth() == 0 || getHeight() == 0 )
        {
            return;
        }
        for ( EffectLayer layer : layers )
        {
            if ( !firstScales.containsKey( layer ) )
            {
                // Shrinks a layer to fit but never enlarges it: an 800×600 layer in a 400×300 view
                // gets 0.5, while a 100×100 layer keeps 1.
                float fit = Math.min( 1f, Math.min( getWidth() / (float) layer.getWidth(), getHeight() / (float) layer.getHeight() ) );
                firstScales.put( layer, fit );
                centre( layer, fit );
            }
        }
    }

    private void centre( EffectLayer layer, float scale )
    {
        layer.centerX = getWidth() / 2f;
        layer.centerY = getHeight() / 2f;
        layer.scale = scale;
        layer.angle = 0;
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh )
    {
        placeNewLayers();
    }

    @Override
    protected void onDraw( Canvas canvas )
    {
        for ( EffectLayer layer : layers )
        {
            layer.draw( canvas );
        }
    }

    private EffectLayer layerAt( float x, float y )
    {
        // Searches from the end because later layers are drawn on top, so the visible layer wins.
        for ( int i = layers.size() - 1; i >= 0; i-- )
        {
            if ( layers.get( i ).contains( x, y ) )
            {
                return layers.get( i );
            }
        }
        return null;
    }

    private static float distance( MotionEvent event )
    {
        // Uses pointers 0 and 1 only; a third finger is ignored.
        return (float) Math.hypot( event.getX( 1 ) - event.getX( 0 ), event.getY( 1 ) - event.getY( 0 ) );
    }

    private static float fingerAngle( MotionEvent event )
    {
        // The angle, in radians, of the line from the first finger to the second, in the same unit
        // as EffectLayer.angle.
        return (float) Math.atan2( event.getY( 1 ) - event.getY( 0 ), event.getX( 1 ) - event.getX( 0 ) );
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        switch ( event.getActionMasked() )
        {
            case MotionEvent.ACTION_DOWN:
                // May be null, in which case the whole gesture does nothing.
                touched = layerAt( event.getX(), event.getY() );
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if ( touched == null )
                {
                    touched = layerAt( event.getX( 1 ), event.getY( 1 ) );
                }
                startDistance = distance( event );
                // A zero distance would make the scale ratio divide by zero, so two fingers on one
                // spot start no pinch.
                twoFingers = touched != null && startDistance > 0;
                if ( twoFingers )
                {
                    startFingerAngle = fingerAngle( event );
                    startScale = touched.scale;
                    startAngle = touched.angle;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if ( touched == null )
                {
                    break;
                }
                if ( twoFingers && event.getPointerCount() > 1 )
                {
                    // Scaling is relative to the start: fingers going from 100 to 150 pixels apart
                    // turn a start scale of 0.5 into 0.75.
                    touched.scale = startScale * distance( event ) / startDistance;
                    touched.angle = startAngle + fingerAngle( event ) - startFingerAngle;
                } else if ( !twoFingers )
                {
                    touched.centerX += event.getX() - lastX;
                    touched.centerY += event.getY() - lastY;
                    // Only the change since the last event is applied, so the layer keeps its
                    // offset from the finger.
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Once any finger lifts, the pinch ends and the remaining finger drags.
                twoFingers = false;
                // The finger that stays drags on from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX( stays );
                lastY = event.getY( stays );
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = null;
                twoFingers = false;
                break;
        }
        // Returning true claims the whole gesture, so its later events keep arriving.
        return true;
    }
}
