/*
 * Robolectric tests of QuickActivity, the brush screen, built on a photo path in the ImageUri
 * extra under a chosen external storage state. The tests drive it with button clicks and
 * single-finger touches on the image view. They read its bitmap field as the layer of painted
 * marks, kept apart from the photo, which stays as MainLayout's background. Saves are looked for
 * under BokehFx on external storage and compared with assertClose, which LayersTest also uses.
 */
package com.melneria.bokeh.photo.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith( RobolectricTestRunner.class )
public class QuickActivityTest
{
    /**
     * The eight brush buttons; after any brush click, exactly one of them must show SELECTED.
     */
    private static final int[] BRUSH_BUTTONS = { R.id.heartBtn, R.id.circuleBtn, R.id.hexaganBtn, R.id.sparkBtn, R.id.flowrBtn, R.id.starBtn, R.id.iceBtn, R.id.leafBtn };
    private static final int SELECTED = Color.rgb( 0xFF, 0xD5, 0x4F );

    /**
     * A mounted card and a fresh 400 by 300 photo of Photos.COLOUR.
     */
    private QuickActivity start() throws Exception
    {
        return start( Environment.MEDIA_MOUNTED, Photos.write( "photo.png", 400, 300 ) );
    }

    /**
     * The storage state is set before the activity is built, so it holds from creation on,
     * including at save.
     */
    private QuickActivity start( String storage, File photo )
    {
        ShadowEnvironment.setExternalStorageState( storage );
        Intent intent = new Intent( RuntimeEnvironment.getApplication(), QuickActivity.class );
        intent.putExtra( "ImageUri", photo.getAbsolutePath() );
        return Robolectric.buildActivity( QuickActivity.class, intent ).setup().get();
    }

    private static void touch( View view, int action, float x, float y )
    {
        view.dispatchTouchEvent( MotionEvent.obtain( 0, 0, action, x, y, 0 ) );
    }

    /**
     * Down, a move at the start point, a move to the end, then up; the marks are checked at both
     * ends.
     */
    private static void drag( QuickActivity quick, float fromX, float fromY, float toX, float toY )
    {
        View image = quick.findViewById( R.id.MainImageView );
        touch( image, MotionEvent.ACTION_DOWN, fromX, fromY );
        touch( image, MotionEvent.ACTION_MOVE, fromX, fromY );
        touch( image, MotionEvent.ACTION_MOVE, toX, toY );
        touch( image, MotionEvent.ACTION_UP, toX, toY );
    }

    /**
     * True only when every pixel is 0, fully transparent black; any alpha or colour counts as a
     * mark.
     */
    private static boolean blank( Bitmap bitmap )
    {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels( pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight() );
        for ( int pixel : pixels )
        {
            if ( pixel != 0 )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads pixel (1, 1) of the view's background, which suits one-colour backgrounds; the cast
     * throws if the background is not a BitmapDrawable.
     */
    private static int background( View view )
    {
        return ( (BitmapDrawable) view.getBackground() ).getBitmap().getPixel( 1, 1 );
    }

    @Test
    public void dragPaintsTheChosenBrushWhereTheFingerWentAndATapPaintsNothing() throws Exception
    {
        QuickActivity quick = start();
        View image = quick.findViewById( R.id.MainImageView );
        touch( image, MotionEvent.ACTION_DOWN, 60, 60 );
        touch( image, MotionEvent.ACTION_UP, 60, 60 );
        // A tap, down and up with no move, must paint nothing.
        assertTrue( blank( quick.bitmap ) );

        quick.findViewById( R.id.heartBtn ).performClick();
        drag( quick, 60, 60, 150, 100 );
        int heart = Color.rgb( 0xFF, 0x17, 0x44 );
        // The heart brush paints both ends of the drag, while (300, 200), off the path, stays 0.
        assertEquals( heart, quick.bitmap.getPixel( 60, 60 ) );
        assertEquals( heart, quick.bitmap.getPixel( 150, 100 ) );
        assertEquals( 0, quick.bitmap.getPixel( 300, 200 ) );
    }

    @Test
    public void brushButtonChangesTheBrushAndIsTheOnlyOneSelected() throws Exception
    {
        QuickActivity quick = start();
        quick.findViewById( R.id.starBtn ).performClick();
        quick.findViewById( R.id.leafBtn ).performClick();
        // The leaf button sets both static brush bitmaps, replacing the star choice made just
        // before.
        assertTrue( QuickActivity.effectBitmap1.sameAs( BitmapFactory.decodeResource( quick.getResources(), R.drawable.leaf_1 ) ) );
        assertTrue( QuickActivity.effectBitmap2.sameAs( BitmapFactory.decodeResource( quick.getResources(), R.drawable.leaf_2 ) ) );
        for ( int id : BRUSH_BUTTONS )
        {
            // Only the leaf button may show SELECTED, so the star button must have lost it.
            assertEquals( id == R.id.leafBtn, background( quick.findViewById( id ) ) == SELECTED );
        }
    }

    @Test
    public void resetErasesTheMarksAndKeepsThePhoto() throws Exception
    {
        QuickActivity quick = start();
        drag( quick, 60, 60, 150, 100 );
        assertFalse( blank( quick.bitmap ) );
        quick.findViewById( R.id.btn_reset ).performClick();
        assertTrue( blank( quick.bitmap ) );
        // The photo is still MainLayout's background, reading COLOUR at (1, 1).
        assertEquals( Photos.COLOUR, background( quick.findViewById( R.id.MainLayout ) ) );
    }

    @Test
    public void arrowOpensAndClosesTheBrushPanel() throws Exception
    {
        QuickActivity quick = start();
        View panel = quick.findViewById( R.id.sideBtn );
        assertEquals( View.GONE, panel.getVisibility() );
        quick.findViewById( R.id.btn_arrow ).performClick();
        assertEquals( View.VISIBLE, panel.getVisibility() );
        quick.findViewById( R.id.btn_arrow ).performClick();
        assertEquals( View.GONE, panel.getVisibility() );
    }

    @Test
    public void helpShowsOnTheFirstTwoLaunchesAndGotItClosesIt() throws Exception
    {
        // Each start counts as a launch within this test: help shows on the first two and not the
        // third, so the shown dialogs stay at 2.
        start();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue( help.isShowing() );
        help.findViewById( R.id.btn_gotIt ).performClick();
        assertFalse( help.isShowing() );
        start();
        assertEquals( 2, ShadowDialog.getShownDialogs().size() );
        start();
        assertEquals( 2, ShadowDialog.getShownDialogs().size() );
    }

    @Test
    public void saveWritesThePhotoWithTheMarksAndOpensTheShareScreen() throws Exception
    {
        QuickActivity quick = start();
        drag( quick, 60, 60, 150, 100 );
        quick.findViewById( R.id.btn_save ).performClick();
        // Only names in the save's pattern are taken, so the one file found is this save.
        File[] saved = new File( Environment.getExternalStorageDirectory(), "BokehFx" ).listFiles( ( dir, name ) -> name.matches( "Bokeh_photo_effects_.*\\.png" ) );
        assertEquals( 1, saved.length );
        Bitmap picture = BitmapFactory.decodeFile( saved[0].getPath() );
        assertClose( Photos.COLOUR, picture.getPixel( 300, 200 ) );
        // No brush was clicked, so (60, 60) shows the default brush's colour, while (300, 200)
        // keeps the photo's.
        assertClose( Color.rgb( 0x00, 0xE5, 0xFF ), picture.getPixel( 60, 60 ) );
        Intent share = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity();
        assertEquals( ShareActivity.class.getName(), share.getComponent().getClassName() );
        // ShareActivity gets the path under imageUri, with a small i, unlike the ImageUri key
        // QuickActivity is started with.
        assertEquals( saved[0].getAbsolutePath(), share.getStringExtra( "imageUri" ) );
        assertTrue( quick.isFinishing() );
    }

    @Test
    public void photoThatDoesNotDecodeClosesTheScreenWithAMessage() throws Exception
    {
        QuickActivity quick = start( Environment.MEDIA_MOUNTED, Photos.broken() );
        assertTrue( quick.isFinishing() );
        assertEquals( "Error! Cannot open this image!", ShadowToast.getTextOfLatestToast() );
    }

    @Test
    public void saveThatCannotWriteSaysSoAndKeepsTheEdit() throws Exception
    {
        QuickActivity quick = start();
        // A folder stands where the picture would go, for each second the save may take
        SimpleDateFormat name = new SimpleDateFormat( "'BokehFx/Bokeh_photo_effects_'HH-mm-ss-yyyy-MM-dd'.png'" );
        long now = System.currentTimeMillis();
        for ( int second = 0; second < 10; second++ )
        {
            new File( Environment.getExternalStorageDirectory(), name.format( new Date( now + second * 1000 ) ) ).mkdirs();
        }
        View photo = quick.findViewById( R.id.MainLayout );
        // The photo's top before the save; after the looper runs the tasks the save posted, it
        // must be the same.
        int top = photo.getTop();
        quick.findViewById( R.id.btn_save ).performClick();
        assertEquals( "Error! Image not saved!", ShadowToast.getTextOfLatestToast() );
        assertNull( shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity() );
        assertFalse( quick.isFinishing() );
        ShadowLooper.idleMainLooper();
        assertEquals( top, photo.getTop() );
    }

    @Test
    public void saveWithoutACardKeepsThePicture() throws Exception
    {
        // With no card, the save still writes a file; its path goes to the share screen, and the
        // photo colour sits at (300, 200).
        QuickActivity quick = start( Environment.MEDIA_UNMOUNTED, Photos.write( "photo.png", 400, 300 ) );
        quick.findViewById( R.id.btn_save ).performClick();
        Intent share = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity();
        assertClose( Photos.COLOUR, BitmapFactory.decodeFile( share.getStringExtra( "imageUri" ) ).getPixel( 300, 200 ) );
    }

    /**
     * Passes when red, green and blue each differ by less than 16, ignoring alpha, and shows the
     * actual colour in hex on failure. For example, 0xFF1744 against 0xF0204A differs by 15, 9 and
     * 6 and passes.
     */
    static void assertClose( int expected, int actual )
    {
        assertTrue( Integer.toHexString( actual ), Math.abs( Color.red( expected ) - Color.red( actual ) ) < 16
            && Math.abs( Color.green( expected ) - Color.green( actual ) ) < 16 && Math.abs( Color.blue( expected ) - Color.blue( actual ) ) < 16 );
    }
}
