/*
 * Robolectric tests of the launcher screen: its labels and camera permission request, and the two
 * ways a photo comes in, a gallery pick and a camera capture. Each path clicks a button, picks the
 * source in the dialog that opens, feeds a result back with receiveResult, and reads the next
 * screen from the application's queue of started activities. choose empties that queue after
 * taking the picker intent, so each later read sees only what the result started.
 */
package com.melneria.bokeh.photo.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith( RobolectricTestRunner.class )
public class MainActivityTest
{
    /**
     * Uses the launch intent the package manager gives for the app's package, so the test also
     * proves that MainActivity is the screen the launcher opens.
     */
    private MainActivity start()
    {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage( "com.melneria.bokeh.photo.effects" );
        assertEquals( MainActivity.class.getName(), launch.getComponent().getClassName() );
        return Robolectric.buildActivity( MainActivity.class, launch ).setup().get();
    }

    /**
     * The first activity started after the source click is the picker or camera intent that choose
     * returns.
     */
    private Intent choose( MainActivity main, int button, int source )
    {
        main.findViewById( button ).performClick();
        ShadowDialog.getLatestDialog().findViewById( source ).performClick();
        Intent chosen = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity();
        // Leaves out the permission requests of the start
        shadowOf( RuntimeEnvironment.getApplication() ).clearNextStartedActivities();
        return chosen;
    }

    @Test
    public void launcherShowsThreeButtonsAndAsksForTheCamera()
    {
        MainActivity main = start();
        assertEquals( "Quick bokeh", ( (Button) main.findViewById( R.id.btn_quickBokeh ) ).getText().toString() );
        assertEquals( "Custom", ( (Button) main.findViewById( R.id.btn_custom ) ).getText().toString() );
        assertEquals( "My creations", ( (Button) main.findViewById( R.id.btn_view ) ).getText().toString() );
        ShadowActivity.PermissionsRequest request = shadowOf( main ).getLastRequestedPermission();
        assertEquals( 113, request.requestCode );
    }

    @Test
    public void galleryPickOpensQuickActivityWithACopy() throws Exception
    {
        ShadowEnvironment.setExternalStorageState( Environment.MEDIA_MOUNTED );
        MainActivity main = start();
        File picked = Photos.write( "picked.png", 40, 30 );
        Intent pick = choose( main, R.id.btn_quickBokeh, R.id.fromgallery );
        assertEquals( Intent.ACTION_PICK, pick.getAction() );
        // The pick answers with a file URI for the photo; the screen must open QuickActivity on a
        // new file whose bytes equal the picked ones.
        shadowOf( main ).receiveResult( pick, Activity.RESULT_OK, new Intent().setData( Uri.fromFile( picked ) ) );
        Intent opened = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity();
        assertEquals( QuickActivity.class.getName(), opened.getComponent().getClassName() );
        File copy = new File( opened.getStringExtra( "ImageUri" ) );
        assertTrue( !copy.equals( picked ) );
        assertTrue( java.util.Arrays.equals( Files.readAllBytes( picked.toPath() ), Files.readAllBytes( copy.toPath() ) ) );
    }

    @Test
    public void cameraWithoutStorageWritesThroughTheProviderAndOpensCustomActivity() throws Exception
    {
        // With storage unmounted, the camera is told to write through
        // InternalStorageContentProvider rather than to a file on the card.
        ShadowEnvironment.setExternalStorageState( Environment.MEDIA_UNMOUNTED );
        MainActivity main = start();
        Intent capture = choose( main, R.id.btn_custom, R.id.fromcamera );
        assertEquals( MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction() );
        Uri output = capture.getParcelableExtra( MediaStore.EXTRA_OUTPUT );
        assertEquals( InternalStorageContentProvider.CONTENT_URI, output );
        // The camera app writes its picture through the URI
        try ( OutputStream out = main.getContentResolver().openOutputStream( output ) )
        {
            out.write( new byte[] { 1, 2, 3 } );
        }
        // The three bytes written through the URI must land in Image_1.jpg under the app's files
        // directory.
        File image = new File( main.getFilesDir(), "Image_1.jpg" );
        assertEquals( 3, image.length() );
        // The camera answers with no data, and CustomActivity is opened on the path of that
        // internal file.
        shadowOf( main ).receiveResult( capture, Activity.RESULT_OK, null );
        Intent opened = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity();
        assertEquals( CustomActivity.class.getName(), opened.getComponent().getClassName() );
        assertEquals( image.getAbsolutePath(), opened.getStringExtra( "ImageUri" ) );
    }

    @Test
    public void cancelledPickStartsNothing()
    {
        MainActivity main = start();
        Intent pick = choose( main, R.id.btn_quickBokeh, R.id.fromgallery );
        shadowOf( main ).receiveResult( pick, Activity.RESULT_CANCELED, null );
        // A cancelled pick must start nothing; choose emptied the queue, so any activity found
        // here would have come from the result.
        assertNull( shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity() );
    }
}
