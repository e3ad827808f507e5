// Stand-in for GPUImage's GPUImageGrayscaleFilter (jp.co.cyberagent.android:gpuimage 2.1.0), on the test class path only:
// each pixel's luminance in all three channels.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageGrayscaleFilter extends GPUImageFilter
{
    public GPUImageGrayscaleFilter()
    {
        colorMatrix.setSaturation( 0 );
    }
}
