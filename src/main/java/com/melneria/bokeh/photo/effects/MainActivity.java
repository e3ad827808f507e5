/*
 * Home screen: two buttons start an edit in quick or custom mode, and a third opens the saved
 * creations grid. Either edit button first fixes tempImageFile and records the mode, then shows a
 * dialog to pick from the gallery or the camera. The gallery result is copied into tempImageFile
 * and the camera writes into it directly. Both paths then start QuickActivity or CustomActivity
 * with that file's path under "ImageUri", followed by an ad. Storage and camera permissions are
 * requested on API 23 and later.
 */
package com.melneria.bokeh.photo.effects;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity implements View.OnClickListener
{
    private Dialog optionsDialog;
    /**
     * This is the shared hand-off file. prepareTempFile must run before either picker, because
     * both result paths read its path.
     */
    public File tempImageFile;
    private Intent pickIntent;
    /**
     * Set by the edit buttons and read in onActivityResult to pick the editor; true picks
     * QuickActivity.
     */
    private boolean quickMode;
    public File fallbackFile = null;
    AdManager adManager;

    /**
     * Initializes the Application and Sets the Main View
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_main );

        // The banner loads on its own, while AdManager.showAd is called after each navigation away
        // from this screen.
        AdView adView = (AdView) findViewById( R.id.adView );
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd( adRequest );

        adManager = new AdManager( this );
        // Click Listeners for Main Options - Custom Effects, Quick Effects and
        // View the Edit Creations
        findViewById( R.id.btn_quickBokeh ).setOnClickListener( this );
        findViewById( R.id.btn_custom ).setOnClickListener( this );
        findViewById( R.id.btn_view ).setOnClickListener( this );

        // Gallery or camera, shown by Quick bokeh and Custom
        optionsDialog = new Dialog( this );
        optionsDialog.setContentView( R.layout.options_dialog );
        optionsDialog.findViewById( R.id.fromgallery ).setOnClickListener( this );
        optionsDialog.findViewById( R.id.fromcamera ).setOnClickListener( this );

        // Check For permissions
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
        {
            // Each permission is requested only when it is missing and no rationale is due.
            // Request codes 111 to 113 are not handled in this class.
            if ( ContextCompat.checkSelfPermission( this, Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED )
            {
                if ( !ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.READ_EXTERNAL_STORAGE ) )
                    ActivityCompat.requestPermissions( this, new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 112 );
            }
            if ( ContextCompat.checkSelfPermission( this, Manifest.permission.CAMERA ) != PackageManager.PERMISSION_GRANTED )
            {
                if ( !ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.CAMERA ) )
                    ActivityCompat.requestPermissions( this, new String[] {
                        Manifest.permission.CAMERA
                    }, 113 );
            }
        }
    }

    /**
     * Uses the same folder layout as CustomActivity's temp file but with a fixed name, so each new
     * edit reuses and overwrites Image_1.jpg.
     */
    private void prepareTempFile()
    {
        final String fileName = "Image_1.jpg";
        final String SDCARD = Environment.getExternalStorageDirectory().toString();
        new File( SDCARD + "/" + getString( R.string.app_name ) + "/temp" ).mkdirs();
        if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) )
        {
            tempImageFile = new File( SDCARD + "/" + getString( R.string.app_name ) + "/temp/", fileName );
        } else
        {
            tempImageFile = new File( getFilesDir(), fileName );
        }
    }
    
    @Override
    public void onClick( final View v )
    {
        switch ( v.getId() )
        {
            // Quick and custom differ only in the mode flag, and neither prepareTempFile nor the
            // flag reads the other, so their order does not matter.
            case R.id.btn_quickBokeh:
                requestWriteStoragePermission();
                prepareTempFile();
                quickMode = true;

                // Let the user choose between gallery and camera
                optionsDialog.show();
                break;

            case R.id.btn_custom:
                requestWriteStoragePermission();
                quickMode = false;
                prepareTempFile();
                // Let the user choose between gallery and camera
                optionsDialog.show();
                break;

            case R.id.btn_view:
                requestWriteStoragePermission();
                // Any failure to start the grid is swallowed, and no ad is shown in that case.
                try
                {
                    startActivity( new Intent( getApplicationContext(), CreationsGridLayoutActivity.class ) );
                    adManager.showAd();
                } catch ( Exception err )
                {
                    return;
                }
                break;

            case R.id.fromgallery:
                // Request code 1 marks a gallery pick in onActivityResult.
                pickIntent = new Intent( Intent.ACTION_PICK );
                pickIntent.setType( "image/*" );
                startActivityForResult( pickIntent, 1 );
                optionsDialog.dismiss();
                break;

            case R.id.fromcamera:
                Uri tempFileUri = null;
                pickIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
                try
                {
                    // Camera output goes to the temp file when storage is mounted, and to the
                    // internal content provider's URI otherwise.
                    if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) )
                    {
                        tempFileUri = Uri.fromFile( tempImageFile );
                    } else
                    {
                        tempFileUri = InternalStorageContentProvider.CONTENT_URI;
                    }
                    pickIntent.putExtra( MediaStore.EXTRA_OUTPUT, tempFileUri );
                    // return-data is passed alongside EXTRA_OUTPUT; the result branch ignores the
                    // returned intent and reads the file instead.
                    pickIntent.putExtra( "return-data", true );
                    startActivityForResult( pickIntent, 2 );
                    optionsDialog.dismiss();
                } catch ( ActivityNotFoundException ex )
                {
                    Log.d( "MainActivity", "cannot take picture", ex );
                }
                // The dialog is dismissed here too, so it closes even when no camera app handles
                // the intent.
                optionsDialog.dismiss();
                break;
        }
    }

    /**
     * Called on every main button. It returns at once, and the action goes ahead whether or not
     * the user grants access.
     */
    private void requestWriteStoragePermission()
    {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
        {
            if ( ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED )
            {
                if ( !ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) )
                    ActivityCompat.requestPermissions( this, new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 111 );
            }
        }
    }

    @Override
    protected void onActivityResult( final int requestCode, final int resultCode, final Intent data )
    {
        // Canceled or failed results are dropped, and super is then skipped.
        if ( resultCode != RESULT_OK )
        {
            return;
        }
        Intent setupBokeh;
        switch ( requestCode )
        {
            case 1:
                try
                {
                    // The picked content is copied into tempImageFile, so the editors always
                    // receive a file path rather than a content URI.
                    try ( InputStream in = getContentResolver().openInputStream( data.getData() );
                          FileOutputStream out = new FileOutputStream( tempImageFile ) )
                    {
                        copyStream( in, out );
                    }

                    // Start Bokeh Activity - quick or custom as per the choice
                    // of the user
                    if ( quickMode )
                    {
                        setupBokeh = new Intent( getApplicationContext(), QuickActivity.class );
                    } else
                    {
                        setupBokeh = new Intent( getApplicationContext(), CustomActivity.class );
                    }
                    setupBokeh.putExtra( "ImageUri", tempImageFile.getAbsolutePath() );
                    startActivity( setupBokeh );
                    adManager.showAd();
                } catch ( Exception ex )
                {
                    // Errors from opening or copying the picked image land here and show a toast
                    // without starting an editor.
                    Log.e( "MainActivity", "Error while creating temp file", ex );
                    Toast.makeText( this, "Error! Cannot open this image!", Toast.LENGTH_SHORT ).show();
                }
                break;
            // The camera wrote straight into the temp file, so no copy is needed.
            case 2:
                // Start Bokeh Activity - quick or custom as per the choice of
                // the user
                if ( quickMode )
                {
                    setupBokeh = new Intent( getApplicationContext(), QuickActivity.class );
                } else
                {
                    setupBokeh = new Intent( getApplicationContext(), CustomActivity.class );
                }
                setupBokeh.putExtra( "ImageUri", tempImageFile.getAbsolutePath() );
                startActivity( setupBokeh );
                adManager.showAd();
                break;
        }
        super.onActivityResult( requestCode, resultCode, data );
    }

    /**
     * Copies in 1 KB chunks until the end of the stream (-1); closing is left to the caller's
     * try-with-resources.
     */
    private static void copyStream( final InputStream input, final OutputStream output ) throws IOException
    {
        final byte[] buffer = new byte[1024];
        int bytesRead;
        while ( ( bytesRead = input.read( buffer ) ) != -1 )
        {
            output.write( buffer, 0, bytesRead );
        }
    }
    
    /**
     * These lifecycle and back handlers only call through to Activity.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

}
