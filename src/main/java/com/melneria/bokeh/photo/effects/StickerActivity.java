/*
 * Builds a four-column grid of sixteen drawable images in code, with no layout file. Tapping an
 * image decodes it at full size, hands it to CustomActivity as a new layer and closes this screen.
 * The adapter reads straight from the STICKERS array, so position, item and id all match the array
 * index.
 */
package com.melneria.bokeh.photo.effects;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * A grid of the bokeh images of QuickActivity's brushes; a tap adds one as a layer of
 * CustomActivity.
 */
public class StickerActivity extends Activity implements AdapterView.OnItemClickListener
{
    /**
     * Two images per shape, in pairs; sixteen images in four columns make four rows.
     */
    private static final int[] STICKERS = {
        R.drawable.heart_1, R.drawable.heart_2, R.drawable.circule_1, R.drawable.circule_2,
        R.drawable.hexagan_1, R.drawable.hexagan_2, R.drawable.spark_1, R.drawable.spark_2,
        R.drawable.flower_1, R.drawable.flower_2, R.drawable.star_1, R.drawable.star_2,
        R.drawable.snowflake_1, R.drawable.snowflake_2, R.drawable.leaf_1, R.drawable.leaf_2
    };

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        GridView grid = new GridView( this );
        grid.setNumColumns( 4 );
        // Opaque dark grey behind the images.
        grid.setBackgroundColor( 0xFF333333 );
        grid.setAdapter( new BaseAdapter()
        {
            public int getCount()
            {
                return STICKERS.length;
            }

            public Object getItem( int position )
            {
                return STICKERS[position];
            }

            public long getItemId( int position )
            {
                return position;
            }

            public View getView( int position, View convertView, ViewGroup parent )
            {
                // Recycled cells are reused, so the image must be set again on every call.
                ImageView image = convertView == null ? new ImageView( StickerActivity.this ) : (ImageView) convertView;
                image.setImageResource( STICKERS[position] );
                // Keeps every row at least 96 pixels tall, whatever the image's own height.
                image.setMinimumHeight( 96 );
                return image;
            }
        } );
        grid.setOnItemClickListener( this );
        setContentView( grid );
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View v, int position, long id )
    {
        // The bitmap goes over through a static call rather than a result intent. finish() then
        // returns to the screen below.
        CustomActivity.addEffectBitmap( BitmapFactory.decodeResource( getResources(), STICKERS[position] ) );
        finish();
    }
}
