// Stand-in for GPUImage's GPUImageBrightnessFilter (jp.co.cyberagent.android:gpuimage 2.1.0), on the test class path only:
// the brightness (-1 to 1) of full scale added to each channel.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageBrightnessFilter extends GPUImageFilter
{
    public GPUImageBrightnessFilter( float brightness )
    {
        colorMatrix.set( new float[] { 1, 0, 0, 0, 255 * brightness, 0, 1, 0, 0, 255 * brightness, 0, 0, 1, 0, 255 * brightness, 0, 0, 0, 1, 0 } );
    }
}
