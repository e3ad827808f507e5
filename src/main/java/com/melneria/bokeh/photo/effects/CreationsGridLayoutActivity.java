/*
 * Lists the PNG files in a folder named after the app on external storage and shows them in a
 * grid, with a banner ad at the top. Tapping a tile passes that file's absolute path to
 * ShareActivity under the key "imageUri" and closes this screen, and the back button also closes
 * it. Both exits ask AdManager to show an ad after finish().
 */
package com.melneria.bokeh.photo.effects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.melneria.bokeh.photo.effects.grid.ImageGridAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class CreationsGridLayoutActivity extends Activity {

    ImageGridAdapter imageAdapter;
    File appDir;
    public static Bitmap cachedBitmap;
    private String[] imagePaths;
    private File[] imageFiles;
    private AdManager adManager;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView( R.layout.my_creations_grid_layout );
        AdView adView = (AdView) findViewById( R.id.adView );
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd( adRequest );
        this.adManager = new AdManager( this );
        findViewById( R.id.btn_back ).setOnClickListener( new View.OnClickListener() {
            public final void onClick( View view ) {
                CreationsGridLayoutActivity.this.finish();
                CreationsGridLayoutActivity.this.adManager.showAd();
            }
        } );
        // Two passes go over the listing: the first counts PNG names so the array can be sized
        // exactly, and the second fills it in listing order. Example: a.png, b.jpg, c.png gives a
        // two-entry array holding the a and c paths.
        int pngCount;
        int pngIndex;
        try {
            if ( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ) {
                final String SDCARD = Environment.getExternalStorageDirectory().toString();
                appDir = new File( SDCARD + "/" + getString( R.string.app_name ) );
            } else {
                Toast.makeText( this, "Error! No SDCARD Found!", Toast.LENGTH_LONG ).show();
            }
            if ( appDir.isDirectory() ) {
                imageFiles = appDir.listFiles();
                pngCount = 0;
                for ( int i = 0; i < imageFiles.length; i++ ) {
                    // The match is on the path suffix and is case-sensitive, so a name ending in
                    // .PNG is skipped.
                    if ( imageFiles[i].getAbsolutePath().endsWith( ".png" ) ) {
                        pngCount++;
                    }
                }
                imagePaths = new String[pngCount];
                pngIndex = 0;
                for ( int i = 0; i < imageFiles.length; i++ ) {
                    if ( imageFiles[i].getAbsolutePath().endsWith( ".png" ) ) {
                        imagePaths[pngIndex] = imageFiles[i].getAbsolutePath();
                        pngIndex++;
                    }
                }
            }
            // A missing or empty folder shows a toast, and the grid is left without an adapter.
            if ( imagePaths == null || imagePaths.length == 0 ) {
                Toast.makeText( this, "No image to show !!", Toast.LENGTH_SHORT ).show();
            } else {
                GridView gridView = (GridView) findViewById( R.id.grid_view1 );
                imageAdapter = new ImageGridAdapter( this, imagePaths );
                gridView.setAdapter( imageAdapter );
                gridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick( AdapterView<?> parent, View v, int position, long id ) {
                        Intent i = new Intent( getApplicationContext(), ShareActivity.class );
                        // position indexes imagePaths directly, which holds because the adapter
                        // was built from that same array.
                        i.putExtra( "imageUri", imagePaths[position] );
                        startActivity( i );
                        finish();
                        adManager.showAd();
                    }
                } );
            }
        } catch ( Exception err ) {
            // Any exception in the scan or the grid setup ends onCreate silently, and the layout
            // stays on screen with whatever was set before the throw.
            return;
        }
    }
}
