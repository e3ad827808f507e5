/*
 * Displays the image whose file path arrives in the "imageUri" extra, and when the share button is
 * pressed sends that same file through the system's app chooser.
 */
package com.melneria.bokeh.photo.effects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows a saved picture, whose path comes under "imageUri", and shares it with another app.
 */
public class ShareActivity extends Activity implements View.OnClickListener
{
    private String imagePath;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_share );
        // Holds a plain file path, not a uri. Both display and sharing read it.
        imagePath = getIntent().getStringExtra( "imageUri" );
        ( (ImageView) findViewById( R.id.shareImage ) ).setImageBitmap( BitmapFactory.decodeFile( imagePath ) );
        findViewById( R.id.btn_share ).setOnClickListener( this );
    }

    @Override
    public void onClick( View v )
    {
        Intent send = new Intent( Intent.ACTION_SEND );
        send.setType( "image/png" );
        // A file: uri built from the same path the picture was shown from.
        send.putExtra( Intent.EXTRA_STREAM, Uri.fromFile( new File( imagePath ) ) );
        // The chooser, titled "Share", lets the user pick the receiving app each time.
        startActivity( Intent.createChooser( send, "Share" ) );
    }
}
