// Stand-in for GPUImage's base filter (jp.co.cyberagent.android:gpuimage 2.1.0), on the test class
// path only. It carries its colour change as a ColorMatrix, the identity here; getColorMatrix() is
// the stand-in's own, for PixelBuffer.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

public class GPUImageFilter
{
    final ColorMatrix colorMatrix = new ColorMatrix();

    public GPUImageFilter()
    {
    }

    public ColorMatrix getColorMatrix()
    {
        return colorMatrix;
    }
}
