/*
 * Robolectric tests of CustomActivity, built from an intent that carries a photo path under
 * "ImageUri". They cover the filter strip, saving to BokehFx with the hand-over to ShareActivity,
 * a photo that fails to decode, saving with no storage card, and the back button.
 */
package com.melneria.bokeh.photo.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith( RobolectricTestRunner.class )
public class CustomActivityTest
{
    /**
     * Package-visible, like saved(). It starts with a 400×300 photo on mounted storage.
     */
    static CustomActivity start() throws Exception
    {
        return start( Environment.MEDIA_MOUNTED, Photos.write( "photo.png", 400, 300 ) );
    }

    private static CustomActivity start( String storage, File photo )
    {
        ShadowEnvironment.setExternalStorageState( storage );
        // effectLayers is static and outlives each activity, so it is emptied to keep an earlier
        // test's layers out of this one.
        CustomActivity.effectLayers.clear();
        Intent intent = new Intent( RuntimeEnvironment.getApplication(), CustomActivity.class );
        // The key here is "ImageUri" with a capital I, unlike ShareActivity's "imageUri".
        intent.putExtra( "ImageUri", photo.getAbsolutePath() );
        return Robolectric.buildActivity( CustomActivity.class, intent ).setup().get();
    }

    private static BitmapDrawable shown( CustomActivity custom )
    {
        // The filtered photo is read from the background of MainLayout.
        return (BitmapDrawable) custom.findViewById( R.id.MainLayout ).getBackground();
    }

    static Bitmap saved( CustomActivity custom )
    {
        custom.findViewById( R.id.btn_save ).performClick();
        // Only files matching the save name pattern count, and exactly one must exist after one
        // save.
        File[] saved = new File( Environment.getExternalStorageDirectory(), "BokehFx" ).listFiles( ( dir, name ) -> name.matches( "Bokeh_quick_effects_.*\\.png" ) );
        assertEquals( 1, saved.length );
        Intent share = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity();
        assertEquals( ShareActivity.class.getName(), share.getComponent().getClassName() );
        assertEquals( saved[0].getAbsolutePath(), share.getStringExtra( "imageUri" ) );
        // Saving also closes the editing screen.
        assertTrue( custom.isFinishing() );
        return BitmapFactory.decodeFile( saved[0].getPath() );
    }

    @Test
    public void filterStripShowsAndEachPickShowsThePhotoThroughItsFilter() throws Exception
    {
        CustomActivity custom = start();
        Gallery strip = (Gallery) custom.findViewById( R.id.filterGallery );
        // The strip stays hidden until the filter button is pressed.
        assertEquals( View.GONE, strip.getVisibility() );
        custom.findViewById( R.id.btn_filter ).performClick();
        assertEquals( View.VISIBLE, strip.getVisibility() );

        // Position 1 is the greyscale filter, so a pixel's red, green and blue match.
        strip.performItemClick( null, 1, 1 );
        int grey = shown( custom ).getBitmap().getPixel( 10, 10 );
        assertTrue( Color.red( grey ) == Color.green( grey ) && Color.green( grey ) == Color.blue( grey ) );
        // Position 3 inverts the colours, so the pixel changes.
        strip.performItemClick( null, 3, 3 );
        BitmapDrawable inverted = shown( custom );
        assertNotEquals( grey, inverted.getBitmap().getPixel( 10, 10 ) );
        // Picking the same filter again keeps the very same drawable, so the photo is not filtered
        // a second time.
        strip.performItemClick( null, 3, 3 );
        assertSame( inverted, shown( custom ) );
        // Position 0 passes the photo through unchanged, giving back its exact colour.
        strip.performItemClick( null, 0, 0 );
        assertEquals( Photos.COLOUR, shown( custom ).getBitmap().getPixel( 10, 10 ) );
    }

    @Test
    public void saveWritesTheFrameAsShownAndOpensTheShareScreen() throws Exception
    {
        CustomActivity custom = start();
        ( (Gallery) custom.findViewById( R.id.filterGallery ) ).performItemClick( null, 1, 1 );
        int grey = shown( custom ).getBitmap().getPixel( 10, 10 );
        // Save must write the filtered pixels, not the original ones. The check uses
        // QuickActivityTest.assertClose rather than exact equality.
        QuickActivityTest.assertClose( grey, saved( custom ).getPixel( 10, 10 ) );
    }

    @Test
    public void filterOnAPhotoThatDoesNotDecodeLeavesTheScreenAsItIs() throws Exception
    {
        // Photos.broken() supplies a file that does not decode.
        CustomActivity custom = start( Environment.MEDIA_MOUNTED, Photos.broken() );
        ( (Gallery) custom.findViewById( R.id.filterGallery ) ).performItemClick( null, 1, 1 );
        // The background's bitmap is still null after a filter is picked.
        assertNull( shown( custom ).getBitmap() );
    }

    @Test
    public void saveWithoutACardKeepsThePicture() throws Exception
    {
        // Storage reads as unmounted, so nothing can be written to BokehFx.
        CustomActivity custom = start( Environment.MEDIA_UNMOUNTED, Photos.write( "photo.png", 400, 300 ) );
        custom.findViewById( R.id.btn_save ).performClick();
        Intent share = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity();
        // The share screen still gets a path, and the picture there keeps the photo's colour.
        QuickActivityTest.assertClose( Photos.COLOUR, BitmapFactory.decodeFile( share.getStringExtra( "imageUri" ) ).getPixel( 10, 10 ) );
    }

    @Test
    public void backClosesTheScreen() throws Exception
    {
        CustomActivity custom = start();
        custom.findViewById( R.id.btn_back ).performClick();
        // Back only finishes the activity.
        assertTrue( custom.isFinishing() );
    }
}
