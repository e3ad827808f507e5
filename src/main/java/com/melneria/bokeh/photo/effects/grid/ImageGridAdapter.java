/*
 * Fills a grid with square thumbnails of image files. Each cell is sized to the grid's column
 * width and decodes its file afresh in three steps: bounds first, then a downsampled decode, then
 * a cut to 200×200 pixels.
 */
package com.melneria.bokeh.photo.effects.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * One square thumbnail per image path, in the order of the array.
 */
public class ImageGridAdapter extends BaseAdapter
{
    private static final int THUMB_SIZE = 200;
    private final Context context;
    private final String[] paths;

    public ImageGridAdapter( Context context, String[] paths )
    {
        this.context = context;
        this.paths = paths;
    }

    public int getCount()
    {
        return paths.length;
    }

    public Object getItem( int position )
    {
        return paths[position];
    }

    public long getItemId( int position )
    {
        return position;
    }

    public View getView( int position, View convertView, ViewGroup parent )
    {
        // Recycled cells are reused, so size and bitmap are set again each time.
        ImageView image = convertView == null ? new ImageView( context ) : (ImageView) convertView;
        // A square as wide as the grid's column
        int side = ( (GridView) parent ).getColumnWidth();
        image.setLayoutParams( new GridView.LayoutParams( side, side ) );
        image.setImageBitmap( decodeThumbnail( paths[position] ) );
        return image;
    }

    /**
     * Decodes at the largest power-of-two sample that keeps both sides at least the thumbnail's,
     * then crops the middle square.
     */
    private static Bitmap decodeThumbnail( String path )
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile( path, options );
        int sample = 1;
        // For 1600×1200 the sample goes from 1 to 2 to 4 and stops there, since 1600/8 = 200 but
        // 1200/8 = 150; decoding at 4 gives 400×300. A 300×500 file keeps a sample of 1.
        while ( options.outWidth / ( sample * 2 ) >= THUMB_SIZE && options.outHeight / ( sample * 2 ) >= THUMB_SIZE )
        {
            sample *= 2;
        }
        // Fresh options are needed, because with inJustDecodeBounds still set the next decode
        // would return no bitmap.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // Scales the shorter side to 200 first, so 400×300 becomes about 267×200 before the sides
        // are trimmed.
        return ThumbnailUtils.extractThumbnail( BitmapFactory.decodeFile( path, options ), THUMB_SIZE, THUMB_SIZE );
    }
}
