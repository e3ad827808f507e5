/*
 * Finds the start activity through the package manager rather than naming a class, so the test
 * follows whatever the manifest declares. setup() takes it through create, start and resume before
 * its window is drawn into a bitmap.
 */
package com.melneria.bokeh.photo.effects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host: mvn -q test -Dtest=AppStart. Starts the launcher
 * activity of the manifest, writes its window to target/screens/start.png and prints the activity
 * and the texts of its visible buttons.
 */
@RunWith( RobolectricTestRunner.class )
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        // Like a phone with its card in
        ShadowEnvironment.setExternalStorageState( Environment.MEDIA_MOUNTED );
        // Null if the manifest declares no launcher activity; the next line would then fail.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage( "com.melneria.bokeh.photo.effects" );
        // The class comes from the intent's component name and is checked to be an Activity before
        // it is built.
        Activity activity = Robolectric.buildActivity( Class.forName( launch.getComponent().getClassName() ).asSubclass( Activity.class ), launch ).setup().get();
        View window = activity.getWindow().getDecorView();
        // The capture is exactly as big as the laid-out decor view.
        Bitmap screen = Bitmap.createBitmap( window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888 );
        window.draw( new Canvas( screen ) );
        // mkdirs creates the folder when it is missing and does nothing when it exists.
        new File( "target/screens" ).mkdirs();
        try ( FileOutputStream out = new FileOutputStream( "target/screens/start.png" ) )
        {
            // PNG is lossless, so the quality value does not change the output.
            screen.compress( Bitmap.CompressFormat.PNG, 100, out );
        }
        System.out.println( "Started " + activity.getClass().getName() );
        printButtons( window );
    }

    private static void printButtons( View view )
    {
        // isShown also requires every ancestor to be visible, so buttons inside hidden panels are
        // skipped.
        if ( view instanceof Button && view.isShown() )
        {
            System.out.println( "  button: " + ( (Button) view ).getText() );
        }
        // Walks the whole view tree depth first, printing buttons in layout order.
        if ( view instanceof ViewGroup )
        {
            for ( int i = 0; i < ( (ViewGroup) view ).getChildCount(); i++ )
            {
                printButtons( ( (ViewGroup) view ).getChildAt( i ) );
            }
        }
    }
}
