// Stand-in for GPUImage's GPUImageColorInvertFilter (jp.co.cyberagent.android:gpuimage 2.1.0), on the test class path only:
// each colour channel turned to 255 less itself.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageColorInvertFilter extends GPUImageFilter
{
    public GPUImageColorInvertFilter()
    {
        colorMatrix.set( new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 } );
    }
}
