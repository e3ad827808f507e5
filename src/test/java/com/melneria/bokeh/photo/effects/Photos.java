/*
 * Writes files into the app's cache directory for tests to hand in as picked or captured photos; a
 * second write under the same name replaces the first.
 */
package com.melneria.bokeh.photo.effects;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A photo of one known colour, written to a file as a gallery or camera would leave it.
 */
class Photos
{
    static final int COLOUR = Color.rgb( 200, 60, 40 );

    /**
     * PNG is lossless, so every pixel of the file decodes to COLOUR, and saved copies can be
     * checked against it.
     */
    static File write( String name, int width, int height ) throws IOException
    {
        Bitmap photo = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
        photo.eraseColor( COLOUR );
        File file = new File( RuntimeEnvironment.getApplication().getCacheDir(), name );
        try ( FileOutputStream out = new FileOutputStream( file ) )
        {
            photo.compress( Bitmap.CompressFormat.PNG, 100, out );
        }
        return file;
    }

    /** A picked file that is no image. */
    static File broken() throws IOException
    {
        File file = new File( RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt" );
        Files.write( file.toPath(), "hello".getBytes() );
        return file;
    }
}
