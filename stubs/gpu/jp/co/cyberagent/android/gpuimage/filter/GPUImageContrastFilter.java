// Stand-in for GPUImage's GPUImageContrastFilter (jp.co.cyberagent.android:gpuimage 2.1.0), on the test class path only:
// each channel's distance from the middle grey times the contrast.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageContrastFilter extends GPUImageFilter
{
    public GPUImageContrastFilter( float contrast )
    {
        colorMatrix.set( new float[] { contrast, 0, 0, 0, 127.5f * ( 1 - contrast ), 0, contrast, 0, 0, 127.5f * ( 1 - contrast ), 0, 0, contrast, 0, 127.5f * ( 1 - contrast ), 0, 0, 0, 1, 0 } );
    }
}
