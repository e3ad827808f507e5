// Stand-in for GPUImage's GPU renderer (jp.co.cyberagent.android:gpuimage 2.1.0), on the test class
// path only: under Robolectric there is no EGL to render with. It holds the image, the filter and
// the flips that PixelBuffer draws with; the rotation is taken and not applied.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

public class GPUImageRenderer implements GLSurfaceView.Renderer
{
    GPUImageFilter filter;
    Bitmap image;
    private boolean flipHorizontal, flipVertical;

    public GPUImageRenderer( GPUImageFilter filter )
    {
        this.filter = filter;
    }

    public void setFilter( GPUImageFilter filter )
    {
        this.filter = filter;
    }

    public void setImageBitmap( Bitmap bitmap )
    {
        image = bitmap;
    }

    public void setRotation( Rotation rotation, boolean flipHorizontal, boolean flipVertical )
    {
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    public boolean isFlippedHorizontally()
    {
        return flipHorizontal;
    }

    public boolean isFlippedVertically()
    {
        return flipVertical;
    }

    public void onSurfaceCreated( GL10 gl, EGLConfig config )
    {
    }

    public void onSurfaceChanged( GL10 gl, int width, int height )
    {
    }

    /**
     * Draws nothing, unlike GPUImage's renderer, which runs the filter on the current GL surface;
     * PixelBuffer reads image and filter from this stub instead.
     */
    public void onDrawFrame( GL10 gl )
    {
    }
}
