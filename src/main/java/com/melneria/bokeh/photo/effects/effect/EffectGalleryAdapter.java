/*
 * Supplies one white text label per entry of R.array.effectNames. A tapped label's position is
 * therefore the number EffectFactory.createFilter takes.
 */
package com.melneria.bokeh.photo.effects.effect;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melneria.bokeh.photo.effects.R;

/**
 * The filter strip: one item with the effect's name per position of EffectFactory.
 */
public class EffectGalleryAdapter extends BaseAdapter
{
    private final Context context;
    private final String[] names;

    public EffectGalleryAdapter( Context context )
    {
        this.context = context;
        // Read once; the item count comes from this array.
        names = context.getResources().getStringArray( R.array.effectNames );
    }

    public int getCount()
    {
        return names.length;
    }

    public Object getItem( int position )
    {
        return names[position];
    }

    public long getItemId( int position )
    {
        // The id equals the position, so either one can be passed to the factory.
        return position;
    }

    public View getView( int position, View convertView, ViewGroup parent )
    {
        // A recycled label is reused and only its text is reset.
        TextView label = convertView == null ? new TextView( context ) : (TextView) convertView;
        label.setText( names[position] );
        label.setTextColor( Color.WHITE );
        label.setPadding( 16, 12, 16, 12 );
        return label;
    }
}
