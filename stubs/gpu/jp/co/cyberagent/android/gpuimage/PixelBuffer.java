// Stand-in for GPUImage's off-screen buffer (jp.co.cyberagent.android:gpuimage 2.1.0), on the test
// class path only: the real one needs EGL, which Robolectric lacks. getBitmap() draws the
// renderer's image at the buffer's size through its filter's colour matrix, on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;

public class PixelBuffer
{
    private final int width, height;
    private GPUImageRenderer renderer;

    public PixelBuffer( int width, int height )
    {
        this.width = width;
        this.height = height;
    }

    /**
     * Any renderer other than GPUImageRenderer throws ClassCastException here, while GPUImage's
     * PixelBuffer takes any GLSurfaceView.Renderer.
     */
    public void setRenderer( GLSurfaceView.Renderer renderer )
    {
        this.renderer = (GPUImageRenderer) renderer;
    }

    public Bitmap getBitmap()
    {
        Bitmap result = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( result );
        canvas.scale( renderer.isFlippedHorizontally() ? -1 : 1, renderer.isFlippedVertically() ? -1 : 1, width / 2f, height / 2f );
        Paint paint = new Paint( Paint.FILTER_BITMAP_FLAG );
        paint.setColorFilter( new ColorMatrixColorFilter( renderer.filter.getColorMatrix() ) );
        canvas.drawBitmap( renderer.image, null, new Rect( 0, 0, width, height ), paint );
        return result;
    }

    public void destroy()
    {
        renderer = null;
    }
}
