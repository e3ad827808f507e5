// Stand-in for GPUImage's GPUImageSepiaToneFilter (jp.co.cyberagent.android:gpuimage 2.1.0), on the test class path only:
// the usual sepia tone matrix.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSepiaToneFilter extends GPUImageFilter
{
    public GPUImageSepiaToneFilter()
    {
        colorMatrix.set( new float[] { 0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0 } );
    }
}
