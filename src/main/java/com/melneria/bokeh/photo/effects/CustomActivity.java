/*
 * Edits one photo: the picture passed under "ImageUri" is decoded, scaled to the screen and drawn
 * as the background of a centered layout, over which PhotoSortrView shows movable layers. Picking
 * an entry in the filter gallery renders the source bitmap through a GPUImage filter off-screen
 * and swaps the background for the result. The text and bokeh buttons open TextActivity and
 * StickerActivity. The static addEffectBitmap appends a bitmap layer to the shared effectLayers
 * list and relies on instance and photoSorterView being set by onCreate. Save snapshots the layout
 * to a temp PNG, copies it to a timestamped file, asks the media scanner to index it and opens
 * ShareActivity.
 */
package com.melneria.bokeh.photo.effects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melneria.bokeh.photo.effects.layer.BitmapEffectLayer;
import com.melneria.bokeh.photo.effects.layer.EffectLayer;
import com.melneria.bokeh.photo.effects.effect.EffectFactory;
import com.melneria.bokeh.photo.effects.effect.EffectGalleryAdapter;
import com.melneria.bokeh.photo.effects.photosortr.PhotoSortrView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class CustomActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    
    /**
     * Both are filled once in onCreate before decodeScaledBitmap runs, because the decode sizes
     * everything from them.
     */
    private int screenWidth, screenHeight;
    /**
     * This is the unfiltered decoded photo; every filter renders from it, so filters never stack.
     */
    private Bitmap sourceBitmap;
    private Bitmap resultBitmap;
    private Gallery filterGallery;
    private RelativeLayout photoLayout;
    /**
     * outputFile is the saved picture's path and is set on each save; tempFile holds the layout
     * snapshot before it is copied there.
     */
    public File outputFile = null, tempFile;
    static ImageView mainImageView;
    /**
     * Holds the last applied filter and source; onItemClick reads its flip flags to orient each
     * new off-screen render.
     */
    private GPUImageRenderer gpuRenderer;
    private static CustomActivity instance;
    private GPUImageFilter effect;
    private Display display;
    private Point screenSize;

    /**
     * These are static so addEffectBitmap can reach the view and the layer list without an
     * activity reference. The list keeps its layers across activity instances because nothing in
     * this class clears it.
     */
    static PhotoSortrView photoSorterView;
    public static ArrayList<EffectLayer> effectLayers = new ArrayList<EffectLayer>();
    AdManager adManager;

    @SuppressLint( "NewApi" )
    @Override
    public void onCreate( Bundle bundle )
    {
        super.onCreate( bundle );
        setContentView( R.layout.activity_custom );
        AdView adView = (AdView) findViewById( R.id.adView );
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd( adRequest );
        adManager = new AdManager( this );
        mainImageView = (ImageView) findViewById( R.id.MainImageView );
        photoLayout = (RelativeLayout) findViewById( R.id.MainLayout );
        findViewById( R.id.btn_filter ).setOnClickListener( this );
        findViewById( R.id.btn_bokeh ).setOnClickListener( this );
        findViewById( R.id.btn_text ).setOnClickListener( this );
        findViewById( R.id.btn_save ).setOnClickListener( this );
        effect = new GPUImageFilter();
        gpuRenderer = new GPUImageRenderer( effect );
        findViewById( R.id.btn_back ).setOnClickListener( this );
        display = ( ( WindowManager ) getBaseContext().getSystemService( Context.WINDOW_SERVICE ) ).getDefaultDisplay();
        screenSize = new Point();
        // getSize needs API 13, so older devices use the width and height getters instead.
        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1 )
        {
            display.getSize( screenSize );
            screenWidth = screenSize.x;
            screenHeight = screenSize.y;
        } else
        {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
        // This must follow the screen size lookup and the photoLayout lookup, since
        // decodeScaledBitmap uses both.
        sourceBitmap = decodeScaledBitmap( getIntent().getExtras().getString( "ImageUri" ) );
        filterGallery = ( Gallery ) findViewById( R.id.filterGallery );
        filterGallery.setAdapter( new EffectGalleryAdapter( this ) );
        filterGallery.setOnItemClickListener( this );
        photoSorterView = (PhotoSortrView) findViewById( R.id.photoSorter );
        photoSorterView.setVisibility( View.VISIBLE );
        // Published for addEffectBitmap, which passes it to PhotoSortrView.loadImages.
        instance = this;
        final String SDCARD = Environment.getExternalStorageDirectory().toString();
        // The temp folder is created even when storage is not mounted; in that case tempFile falls
        // back to internal storage below.
        new File( SDCARD + "/" + getString( R.string.app_name ) + "/temp" ).mkdirs();
        if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) )
        {
            tempFile = new File( SDCARD + "/" + getString( R.string.app_name ) + "/temp/", "TEMP_PHOTO_FILE_NAME1" );
            FileOutputStream fos;
            try
            {
                // Opening and closing the stream creates or empties the temp file up front. On
                // failure, onCreate returns with tempFile already pointing at this path.
                fos = new FileOutputStream( tempFile );
                fos.close();
            } catch ( IOException e )
            {
                e.printStackTrace();
                return;
            }
        } else
        {
            tempFile = new File( getFilesDir(), "TEMP_PHOTO_FILE_NAME1" );
        }
    }
    
    /**
     * Decodes in two steps: a bounds-only pass reads the size, then the file is decoded with a
     * power-of-two sample size that doubles until both sides fit within twice the screen. Example:
     * a 4000x3000 photo on a 1080x1920 screen halves once to 2000x1500, so inSampleSize is 2. The
     * decoded bitmap is then cropped to the layout size, the layout is resized and centered, and
     * the bitmap becomes its background. A failed decode skips the crop and resize and returns
     * null.
     */
    private Bitmap decodeScaledBitmap( String path )
    {
        int inSampleSize = 1;
        int srcWidth, srcHeight;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile( path, options );
        srcWidth = options.outWidth;
        srcHeight = options.outHeight;
        while ( srcWidth > screenWidth * 2 || srcHeight > screenHeight * 2 )
        {
            srcWidth /= 2;
            srcHeight /= 2;
            inSampleSize *= 2;
        }
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile( path, options2 );
        if ( bitmap != null )
        {
            int w;
            RelativeLayout.LayoutParams params;
            // In the landscape or square case, the width fills the screen and w is the matching
            // height. Continuing the example, 2000x1500 gives a rate of 0.75 and a 1080x810 crop.
            if ( bitmap.getWidth() >= bitmap.getHeight() )
            {
                final float rate = ( (float) bitmap.getHeight() / bitmap.getWidth() );
                w = (int) ( rate * screenWidth );
                // extractThumbnail scales and center-crops to exactly the requested size.
                bitmap = ThumbnailUtils.extractThumbnail( bitmap, screenWidth, w );
                params = new RelativeLayout.LayoutParams( screenWidth, w );
                params.addRule( RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE );
                photoLayout.setLayoutParams( params );
            } else
            {
                // Portrait: the height is capped at three quarters of the screen and the width
                // follows the aspect ratio. Example: on a 1920 screen padding is 480, so the height is
                // 1440; a 1500x2000 bitmap becomes 1080 wide.
                final int padding = screenHeight / 4;
                w = (int) ( bitmap.getWidth() / (float) bitmap.getHeight() * ( screenHeight - padding ) );
                bitmap = ThumbnailUtils.extractThumbnail( bitmap, w, screenHeight - padding );
                params = new RelativeLayout.LayoutParams( w, screenHeight - padding );
                params.addRule( RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE );
                photoLayout.setLayoutParams( params );
            }
        }
        final BitmapDrawable background = new BitmapDrawable( bitmap );
        photoLayout.setBackgroundDrawable( background );
        return bitmap;
    }
    
    @Override
    public void onClick( View v )
    {
        Intent intent;
        SharedPreferences sharedpreferences;
        SharedPreferences.Editor editor;
        switch ( v.getId() )
        {
            case R.id.btn_back:
                finish();
                adManager.showAd();
                break;
            // The filter strip is only shown here, and the text button hides it again.
            case R.id.btn_filter:
                filterGallery.setVisibility( View.VISIBLE );
                break;
            case R.id.btn_text:
                filterGallery.setVisibility( View.GONE );
                intent = new Intent( this, TextActivity.class );
                // Request codes 1 and 2 are matched in onActivityResult.
                startActivityForResult( intent, 1 );
                adManager.showAd();
                break;
            case R.id.btn_bokeh:
                intent = new Intent( this, StickerActivity.class );
                startActivityForResult( intent, 2 );
                adManager.showAd();
                break;
            case R.id.btn_save:
                // The save path snapshots the laid-out layout, writes it to tempFile, then copies
                // it to a timestamped file.
                photoLayout.setDrawingCacheEnabled( true );
                final int measuredWidth = photoLayout.getMeasuredWidth();
                final int measuredHeight = photoLayout.getMeasuredHeight();
                // Laying the view out at its measured size before reading the cache makes the
                // snapshot cover the whole photo area.
                photoLayout.layout( 0, 0, measuredWidth, measuredHeight );
                final Bitmap b = photoLayout.getDrawingCache( true );
                FileOutputStream fos;
                try
                {
                    fos = new FileOutputStream( tempFile );
                    b.compress( Bitmap.CompressFormat.PNG, 90, fos );
                    fos.close();
                } catch ( IOException e )
                {
                    e.printStackTrace();
                    // Without the temp file the copy below fails, so no stale picture is saved.
                    tempFile.delete();
                }
                sharedpreferences = PreferenceManager.getDefaultSharedPreferences( this );
                // A running save count is kept in the default preferences and incremented on every
                // save, whether or not writing succeeds; nothing in this class reads it back.
                int count = sharedpreferences.getInt( "count", 0 );
                editor = sharedpreferences.edit();
                editor.putInt( "count", ++count );
                editor.commit();
                final Calendar cal = Calendar.getInstance();
                // The name has one-second resolution, so two saves in the same second target the
                // same file and the second overwrites the first.
                final SimpleDateFormat sdf = new SimpleDateFormat( "HH-mm-ss-yyyy-MM-dd" );
                final String strDate = sdf.format( cal.getTime() );
                final String SDCARD = Environment.getExternalStorageDirectory().toString();
                final File folder = new File( SDCARD + "/" + getString( R.string.app_name ) );
                folder.mkdir();
                if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) )
                {
                    outputFile = new File( SDCARD + "/" + getString( R.string.app_name ) + "/Bokeh_quick_effects_" + strDate + ".png" );
                    FileOutputStream fos1;
                    try
                    {
                        // This creates the empty target here; a failure is only logged, and
                        // copyFile then tries to open it again.
                        fos1 = new FileOutputStream( outputFile );
                        fos1.close();
                    } catch ( IOException e )
                    {
                        e.printStackTrace();
                    }
                } else
                {
                    // Without mounted storage, the output has a fixed name in internal storage, so
                    // each save replaces the last one.
                    outputFile = new File( getFilesDir(), "Bokeh_quick_effects_" );
                }
                try
                {
                    copyFile( tempFile, outputFile );
                } catch ( IOException e )
                {
                    e.printStackTrace();
                    Toast.makeText( this, "Error! Image not saved!", Toast.LENGTH_SHORT ).show();
                    photoLayout.requestLayout();
                    photoLayout.setDrawingCacheEnabled( false );
                    break;
                }
                // The layout is pinned to the snapshot's own size, which keeps it centered at the
                // size that was saved.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( b.getWidth(), b.getHeight() );
                params.addRule( RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE );
                photoLayout.setLayoutParams( params );
                photoLayout.setDrawingCacheEnabled( false );
                Toast.makeText( this, "Save to : " + SDCARD, Toast.LENGTH_SHORT ).show();
                try
                {
                    // Scanning registers the new file with the media store so galleries can list
                    // it; the callback does nothing.
                    MediaScannerConnection.scanFile( getApplicationContext(), new String[] {
                        outputFile.getAbsolutePath()
                    }, null, new MediaScannerConnection.OnScanCompletedListener()
                    {
                        public void onScanCompleted( final String path, final Uri uri )
                        {
                        }
                    } );
                } catch ( Exception e )
                {
                    Log.i( "inCathc Block", "Hello welcome in catch blocke" );
                    System.out.println( "error is==" + e );
                }
                // ShareActivity receives the saved path under "imageUri", and this screen closes
                // before the ad is shown.
                intent = new Intent( getApplicationContext(), ShareActivity.class );
                intent.putExtra( "imageUri", outputFile.getAbsolutePath() );
                startActivity( intent );
                finish();
                adManager.showAd();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onItemClick( AdapterView<?> parent, View v, int position, long id )
    {
        final GPUImageFilter newEffect = EffectFactory.createFilter( this, position );
        // Skips work when the picked filter is the same class as the current one, or when the
        // factory returns null while a filter is set. Since effect starts as a plain
        // GPUImageFilter, picking first an entry that maps to that same class does nothing.
        if ( effect != null && !( newEffect != null && !effect.getClass().equals( newEffect.getClass() ) ) )
        {
            return;
        }
        // A photo that did not decode leaves nothing to filter.
        if ( sourceBitmap == null )
        {
            return;
        }
        effect = newEffect;
        // Renders off-screen: a fresh renderer inside a PixelBuffer of the source size draws the
        // source once through the new filter, and the buffer is destroyed once the bitmap is read.
        final GPUImageRenderer renderer = new GPUImageRenderer( effect );
        renderer.setRotation( Rotation.NORMAL, gpuRenderer.isFlippedHorizontally(), gpuRenderer.isFlippedVertically() );
        final PixelBuffer pixelBuffer = new PixelBuffer( sourceBitmap.getWidth(), sourceBitmap.getHeight() );
        pixelBuffer.setRenderer( renderer );
        renderer.setImageBitmap( sourceBitmap );
        final Bitmap result = pixelBuffer.getBitmap();
        pixelBuffer.destroy();
        // gpuRenderer tracks the current filter and source; its values supply the rotation arguments
        // for the next render.
        gpuRenderer.setFilter( effect );
        if ( sourceBitmap != null )
        {
            gpuRenderer.setImageBitmap( sourceBitmap );
        }
        resultBitmap = result;
        final BitmapDrawable background = new BitmapDrawable( resultBitmap );
        photoLayout.setBackgroundDrawable( background );
    }
    
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        if ( resultCode == RESULT_OK )
        {
            // On success, the matching editor is started again as a plain activity, without a
            // result callback.
            switch ( requestCode )
            {
                case 1:
                    startActivity( new Intent( this, TextActivity.class ) );
                    break;
                case 2:
                    startActivity( new Intent( this, StickerActivity.class ) );
                    break;
            }
            super.onActivityResult( requestCode, resultCode, data );
        }
    }
    
    /**
     * Must only be called after onCreate has set instance and photoSorterView. Each call adds one
     * layer and reloads the full list into the view.
     */
    static void addEffectBitmap( final Bitmap imgSrc )
    {
        effectLayers.add( new BitmapEffectLayer( imgSrc ) );
        photoSorterView.loadImages( instance, effectLayers );
        photoSorterView.invalidate();
    }
    
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // The D-pad center key goes to the layer view and is consumed; other keys keep the default
        // handling.
        if ( keyCode == KeyEvent.KEYCODE_DPAD_CENTER )
        {
            photoSorterView.onCenterKey();
            return true;
        }
        return super.onKeyDown( keyCode, event );
    }
    
    /**
     * Copies in 1 KB chunks until read returns 0 or less. Try-with-resources closes both streams
     * even on failure, and the exception reaches the caller, which shows the error toast.
     */
    private static void copyFile( File src, File dest ) throws IOException
    {
        try ( InputStream in = new FileInputStream( src );
              OutputStream out = new FileOutputStream( dest ) )
        {
            byte[] buf = new byte[1024];
            int len;
            while ( ( len = in.read( buf ) ) > 0 )
            {
                out.write( buf, 0, len );
            }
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
