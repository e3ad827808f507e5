/*
 * Renders the typed text in white, 48-pixel anti-aliased type onto a transparent bitmap cut to the
 * text's size. It then adds that bitmap to CustomActivity as a layer and closes.
 */
package com.melneria.bokeh.photo.effects;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Turns the typed text into a bitmap layer of CustomActivity.
 */
public class TextActivity extends Activity implements View.OnClickListener
{
    private EditText textInput;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_text );
        textInput = (EditText) findViewById( R.id.textInput );
        findViewById( R.id.btn_add ).setOnClickListener( this );
    }

    @Override
    public void onClick( View v )
    {
        String text = textInput.getText().toString();
        // Text made only of spaces counts as empty: a message shows and the screen stays open.
        if ( text.trim().length() == 0 )
        {
            Toast.makeText( this, "Please enter some text", Toast.LENGTH_SHORT ).show();
            return;
        }
        // The bitmap below is ARGB_8888 and starts transparent, so only the glyphs show on the
        // photo.
        Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setColor( Color.WHITE );
        paint.setTextSize( 48 );
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Just large enough for the text: its advance wide, ascent to descent high.
        Bitmap bitmap = Bitmap.createBitmap( (int) Math.ceil( paint.measureText( text ) ), (int) Math.ceil( metrics.descent - metrics.ascent ), Bitmap.Config.ARGB_8888 );
        // Drawing at y = −ascent places the baseline just low enough for the tallest glyph. With
        // an ascent of −45 and a descent of 12, the bitmap is 57 high and the baseline sits at 45.
        new Canvas( bitmap ).drawText( text, 0, -metrics.ascent, paint );
        CustomActivity.addEffectBitmap( bitmap );
        finish();
    }
}
