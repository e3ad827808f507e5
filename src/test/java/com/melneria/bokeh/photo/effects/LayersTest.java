/*
 * Robolectric tests that drive CustomActivity through its text and sticker screens and through raw
 * touch and key events. They then check the static CustomActivity.effectLayers list, each layer's
 * position, scale and angle, and the pixels drawn or saved. open and addText follow a child
 * screen's path: a click starts an activity for result, and the test rebuilds that activity from
 * the same intent and acts on it. The first test asserts the static list is empty after a refused
 * add, so it relies on CustomActivityTest.start() leaving the list empty.
 */
package com.melneria.bokeh.photo.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.melneria.bokeh.photo.effects.layer.EffectLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith( RobolectricTestRunner.class )
public class LayersTest
{
    /**
     * Clicks the button and takes the intent the custom screen started for result, which the
     * shadow hands out once. It asserts the intent names type, then builds that activity from the
     * same intent through setup, so the activity is created, started and resumed.
     */
    private static <T extends Activity> T open( CustomActivity custom, int button, Class<T> type )
    {
        custom.findViewById( button ).performClick();
        Intent intent = shadowOf( custom ).getNextStartedActivityForResult().intent;
        assertEquals( type.getName(), intent.getComponent().getClassName() );
        return Robolectric.buildActivity( type, intent ).setup().get();
    }

    /**
     * The caller checks isFinishing on the returned screen to see whether the text was taken.
     */
    private static TextActivity addText( CustomActivity custom, String text )
    {
        TextActivity texts = open( custom, R.id.btn_text, TextActivity.class );
        ( (EditText) texts.findViewById( R.id.textInput ) ).setText( text );
        texts.findViewById( R.id.btn_add ).performClick();
        return texts;
    }

    /**
     * xy holds flat pairs: x0, y0, x1, y1 and so on. Pointer i gets id i and the values at 2i and
     * 2i + 1, so four values give two fingers, and integer halving drops an odd last value.
     */
    private static void touch( View view, int action, float... xy )
    {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for ( int i = 0; i < count; i++ )
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent( MotionEvent.obtain( 0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0 ) );
    }

    @Test
    public void textAddsALayerOverThePhotoAndEmptyTextIsRefused() throws Exception
    {
        CustomActivity custom = CustomActivityTest.start();
        TextActivity empty = addText( custom, "" );
        assertEquals( "Please enter some text", ShadowToast.getTextOfLatestToast() );
        assertFalse( empty.isFinishing() );
        assertTrue( CustomActivity.effectLayers.isEmpty() );

        TextActivity texts = addText( custom, "Hello" );
        assertTrue( texts.isFinishing() );
        assertEquals( 1, CustomActivity.effectLayers.size() );
        // Draws the sorter into a bitmap of its own size and counts pure white pixels along the
        // middle row; at least one is taken as the text over the photo.
        View sorter = custom.findViewById( R.id.photoSorter );
        Bitmap frame = Bitmap.createBitmap( sorter.getWidth(), sorter.getHeight(), Bitmap.Config.ARGB_8888 );
        sorter.draw( new android.graphics.Canvas( frame ) );
        int white = 0;
        for ( int x = 0; x < frame.getWidth(); x++ )
        {
            if ( frame.getPixel( x, frame.getHeight() / 2 ) == Color.WHITE )
            {
                white++;
            }
        }
        assertTrue( white > 0 );
    }

    @Test
    public void stickerAddsItsImageOnTopAndTheSaveHoldsIt() throws Exception
    {
        CustomActivity custom = CustomActivityTest.start();
        StickerActivity stickers = open( custom, R.id.btn_bokeh, StickerActivity.class );
        // The grid is taken as the first child of the sticker screen's content view; an item click
        // at position 0 with a null view picks the first sticker.
        GridView grid = (GridView) ( (android.view.ViewGroup) stickers.findViewById( android.R.id.content ) ).getChildAt( 0 );
        grid.performItemClick( null, 0, 0 );
        assertTrue( stickers.isFinishing() );
        assertEquals( 1, CustomActivity.effectLayers.size() );
        View sorter = custom.findViewById( R.id.photoSorter );
        QuickActivityTest.assertClose( Color.rgb( 0xFF, 0x17, 0x44 ), CustomActivityTest.saved( custom ).getPixel( sorter.getWidth() / 2, sorter.getHeight() / 2 ) );
    }

    @Test
    public void touchesMoveScaleAndTurnTheTopLayerAndTheCentreKeyPutsThemBack() throws Exception
    {
        CustomActivity custom = CustomActivityTest.start();
        // Two layers of the same bitmap, both starting at the sorter's centre; the one added last,
        // at index 1, is the one that touches must reach.
        Bitmap square = BitmapFactory.decodeResource( custom.getResources(), R.drawable.circule_1 );
        CustomActivity.addEffectBitmap( square );
        CustomActivity.addEffectBitmap( square );
        EffectLayer bottom = CustomActivity.effectLayers.get( 0 ), top = CustomActivity.effectLayers.get( 1 );
        View sorter = custom.findViewById( R.id.photoSorter );
        float cx = sorter.getWidth() / 2f, cy = sorter.getHeight() / 2f;
        assertEquals( cx, top.centerX, 0.01 );

        // The finger lands where both layers overlap, yet only the top one may follow it, ending
        // offset by the move of 30 and 20.
        touch( sorter, MotionEvent.ACTION_DOWN, cx, cy );
        touch( sorter, MotionEvent.ACTION_MOVE, cx + 30, cy + 20 );
        touch( sorter, MotionEvent.ACTION_UP, cx + 30, cy + 20 );
        assertEquals( cx + 30, top.centerX, 0.01 );
        assertEquals( cy + 20, top.centerY, 0.01 );
        assertEquals( cx, bottom.centerX, 0.01 );

        // Two fingers on the top layer spread to twice their distance and turn a quarter
        touch( sorter, MotionEvent.ACTION_DOWN, cx + 20, cy + 20 );
        // The second finger is pointer index 1, packed above ACTION_POINTER_INDEX_SHIFT. The
        // fingers start 20 apart along x, and the move puts the second one 40 straight below the
        // first. The doubled distance gives scale 2, and the line turns from +x to +y, an angle of
        // pi / 2 with y growing down the screen.
        touch( sorter, MotionEvent.ACTION_POINTER_DOWN | ( 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT ), cx + 20, cy + 20, cx + 40, cy + 20 );
        touch( sorter, MotionEvent.ACTION_MOVE, cx + 20, cy + 20, cx + 20, cy + 60 );
        touch( sorter, MotionEvent.ACTION_UP, cx + 20, cy + 60 );
        assertEquals( 2, top.scale, 0.01 );
        assertEquals( Math.PI / 2, top.angle, 0.01 );
        assertEquals( 1, bottom.scale, 0.01 );

        // The centre key puts the top layer back at the sorter's centre with scale 1 and angle 0.
        custom.onKeyDown( KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER ) );
        assertEquals( cx, top.centerX, 0.01 );
        assertEquals( cy, top.centerY, 0.01 );
        assertEquals( 1, top.scale, 0.01 );
        assertEquals( 0, top.angle, 0.01 );
    }
}
