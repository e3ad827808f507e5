/*
 * Robolectric tests of the saved-pictures flow. The main screen's view button opens a grid of the
 * pictures in the BokehFx folder on simulated external storage. A tap opens ShareActivity with
 * that file's path, and sharing sends the file through a chooser. A second test covers a missing
 * or empty folder.
 */
package com.melneria.bokeh.photo.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith( RobolectricTestRunner.class )
public class CreationsTest
{
    private static File folder()
    {
        // Storage must read as mounted before the directory is looked up.
        ShadowEnvironment.setExternalStorageState( Environment.MEDIA_MOUNTED );
        File folder = new File( Environment.getExternalStorageDirectory(), "BokehFx" );
        folder.mkdirs();
        return folder;
    }

    /**
     * Opens the grid the way the app does, from MainActivity's view button. The grid is then built
     * from the recorded intent, so it gets exactly what MainActivity passed.
     */
    private static CreationsGridLayoutActivity start()
    {
        MainActivity main = Robolectric.buildActivity( MainActivity.class ).setup().get();
        main.findViewById( R.id.btn_view ).performClick();
        // Robolectric records started activities instead of starting them; this takes the latest
        // one.
        Intent open = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity();
        assertEquals( CreationsGridLayoutActivity.class.getName(), open.getComponent().getClassName() );
        return Robolectric.buildActivity( CreationsGridLayoutActivity.class, open ).setup().get();
    }

    @Test
    public void savedPicturesShowAsThumbnailsAndATapOpensTheShareScreen() throws Exception
    {
        File folder = folder();
        // Written elsewhere and then moved in, as a 640×480 and a 300×500 picture.
        Photos.write( "a.png", 640, 480 ).renameTo( new File( folder, "a.png" ) );
        Photos.write( "b.png", 300, 500 ).renameTo( new File( folder, "b.png" ) );
        // A file that is not an image, which must not get a cell.
        new File( folder, "notes.txt" ).createNewFile();
        CreationsGridLayoutActivity grid = start();
        GridView thumbnails = (GridView) grid.findViewById( R.id.grid_view1 );
        assertEquals( 2, thumbnails.getAdapter().getCount() );
        // Asked of the adapter directly with no recycled cell, so the thumbnail is decoded here.
        ImageView first = (ImageView) thumbnails.getAdapter().getView( 0, null, thumbnails );
        BitmapDrawable thumbnail = (BitmapDrawable) first.getDrawable();
        // Only squareness is checked, not a particular size.
        assertEquals( thumbnail.getBitmap().getWidth(), thumbnail.getBitmap().getHeight() );

        // Clicks the second cell; its position and id are both 1.
        thumbnails.performItemClick( null, 1, 1 );
        Intent open = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity();
        assertEquals( ShareActivity.class.getName(), open.getComponent().getClassName() );
        // The listing order is not fixed, so the expected path comes from the adapter rather than
        // from a file name.
        String second = (String) thumbnails.getAdapter().getItem( 1 );
        assertEquals( second, open.getStringExtra( "imageUri" ) );

        ShareActivity share = Robolectric.buildActivity( ShareActivity.class, open ).setup().get();
        BitmapDrawable shown = (BitmapDrawable) ( (ImageView) share.findViewById( R.id.shareImage ) ).getDrawable();
        // Whichever file came second, the shown picture must have that file's full width.
        assertEquals( second.endsWith( "a.png" ) ? 640 : 300, shown.getBitmap().getWidth() );
        share.findViewById( R.id.btn_share ).performClick();
        Intent chooser = shadowOf( share ).getNextStartedActivity();
        assertEquals( Intent.ACTION_CHOOSER, chooser.getAction() );
        // The chooser carries the send intent inside EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra( Intent.EXTRA_INTENT );
        assertEquals( Intent.ACTION_SEND, send.getAction() );
        // Any image type is accepted.
        assertTrue( send.getType().startsWith( "image/" ) );
        // The stream must point at the same file as the path.
        assertEquals( Uri.fromFile( new File( second ) ), send.getParcelableExtra( Intent.EXTRA_STREAM ) );
    }

    @Test
    public void missingOrEmptyFolderSaysSoAndBackClosesTheGrid()
    {
        // First run before write permission: the main screen could not make the folder
        ShadowEnvironment.setExternalStorageState( Environment.MEDIA_MOUNTED );
        // No folder exists yet, and the grid must still start and show the message.
        Robolectric.buildActivity( CreationsGridLayoutActivity.class ).setup();
        assertEquals( "No image to show !!", ShadowToast.getTextOfLatestToast() );
        // Cleared so the next check sees only the toast from the second start.
        ShadowToast.reset();
        // The folder now exists but holds nothing.
        folder();
        CreationsGridLayoutActivity grid = start();
        assertEquals( "No image to show !!", ShadowToast.getTextOfLatestToast() );
        grid.findViewById( R.id.btn_back ).performClick();
        // Back only finishes the activity.
        assertTrue( grid.isFinishing() );
    }
}
