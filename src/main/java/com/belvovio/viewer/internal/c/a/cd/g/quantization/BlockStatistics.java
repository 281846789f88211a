/*
 * Collects value statistics for each pixel of one component, creating a pixel's PixelStatistics on
 * its first value. It turns them into an inclusive range of quantization levels per pixel, which
 * the rate and distortion matrices iterate over.
 */
package com.belvovio.viewer.internal.c.a.cd.g.quantization;

import com.belvovio.viewer.internal.exceptions2.IndexOutOfRangeException2;

public class BlockStatistics {

    private final PixelStatistics[] pixelStats;
    private int componentIndex;

    public BlockStatistics( int pixelCount, int componentIndex){
        this.pixelStats = new PixelStatistics[pixelCount];
        this.componentIndex = componentIndex;
    }

    public int getComponentIndex(){
        return componentIndex;
    }

    public void addValue( double v, int pixelIndex ){

        if ( pixelIndex > pixelStats.length )
            throw new IndexOutOfRangeException2("Pixel number exceeds block size");

        // A pixel has statistics only after addValue; the pixel index is passed to the
        // PixelStatistics constructor.
        if ( pixelStats[pixelIndex] == null )
            pixelStats[pixelIndex] = new PixelStatistics(pixelIndex);

        pixelStats[pixelIndex].addValue(v);
    }

    public PixelStatistics getPixelStats(int pixelIndex){
        if ( pixelIndex > pixelStats.length )
            throw new IndexOutOfRangeException2("Pixel number exceeds block size");

        if ( pixelStats[pixelIndex] == null )
            throw new IndexOutOfRangeException2("The statistics for pixel is not ready");

        return pixelStats[pixelIndex];
    }

    // Row 0 holds the lower and row 1 the upper level bound for each pixel.
    public int[][] computeRanges( int resolution, int stride, int maxQLevel ){
        int[][] prec = new int[2][];
        prec[0] = new int[pixelStats.length];
        prec[1] = new int[pixelStats.length];

        // Every slot must be filled by addValue before this call. PixelStatistics.toIndex returns
        // resolution unchanged, so each lower bound equals resolution.
        for( int pixelIndex = 0; pixelIndex < pixelStats.length; ++pixelIndex){
            prec[0 ][pixelIndex] = pixelStats[pixelIndex].toIndex(resolution);
            prec[1 ][pixelIndex] = pixelStats[pixelIndex].computeMaxBucket(stride, maxQLevel);

            // An upper bound below the lower one is raised to it, so each range holds at least one
            // level; e.g. resolution 3 with an upper bound of 1 gives the range 3 to 3.
            if ( prec[1 ][pixelIndex] < prec[0 ][pixelIndex] ) {
                prec[1 ][pixelIndex] = prec[0 ][pixelIndex];
            }
        }

        return prec;
    }
}
