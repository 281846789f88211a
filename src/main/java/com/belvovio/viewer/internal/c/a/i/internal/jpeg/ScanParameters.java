/*
 * Mutable holder for one scan's geometry, component sampling and coding options, read by
 * ScanEncodeJob and ScanEncoder. After the sample arrays, horizontalScale, verticalScale and
 * alphabetSize are set, computeScaling derives each component's scaled dimensions from the largest
 * sampling factors. Setters do no validation or copying; arrays are stored and returned as given.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.jpeg4.JpegLsParameters;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.IntMath;

public class ScanParameters
{
    /**
     * Full width; lumaScaled entries are derived from it, and the planar run limit reads it
     * directly.
     */
    private int horizontalScale;

    private int verticalScale;

    private int componentCount;

    private int bitDepthShift;

    // Number of color channels present in the scan.
    private int alphabetSize;

    private int contextParam;

    // Interleave mode.
    private int interleaveMode;

    private JpegLsParameters jpegLsParameters;

    /**
     * Stays 0 unless set.
     */
    private int restartInterval = 0;

    /**
     * Per-component horizontal sampling factors, read as unsigned and used with horizontalScale.
     */
    private byte[] lumaSamples;

    /**
     * Per-component vertical sampling factors, read as unsigned and used with verticalScale.
     */
    private byte[] chromaSamples;

    /**
     * Per-component line length in samples after scaling; ScanEncoder uses it as the run limit.
     */
    private int[] lumaScaled;

    private int[] chromaScaled;

    /**
     * Byte fields read back with & 0xff to recover values up to 255.
     */
    private byte maxLuma;

    private byte maxChroma;

    public int getHorizontalScale()
    {
        return horizontalScale;
    }

    public void setHorizontalScale( int horizontalScale )
    {
        this.horizontalScale = horizontalScale;
    }

    public int getVerticalScale()
    {
        return verticalScale;
    }

    public void setVerticalScale( int verticalScale )
    {
        this.verticalScale = verticalScale;
    }

    public int getComponentCount()
    {
        return componentCount;
    }

    public void setComponentCount( int componentCount )
    {
        this.componentCount = componentCount;
    }

    public int getBitDepthShift()
    {
        return bitDepthShift;
    }

    public void setBitDepthShift( int bitDepthShift )
    {
        this.bitDepthShift = bitDepthShift;
    }

    public int getAlphabetSize()
    {
        return alphabetSize;
    }

    public void setAlphabetSize( int alphabetSize )
    {
        this.alphabetSize = alphabetSize;
    }

    public int getContextParam()
    {
        return contextParam;
    }

    public void setContextParam( int contextParam )
    {
        this.contextParam = contextParam;
    }

    public int getInterleaveMode()
    {
        return interleaveMode;
    }

    public void setInterleaveMode( int interleaveMode )
    {
        this.interleaveMode = interleaveMode;
    }

    public JpegLsParameters getJpegLsParameters()
    {
        return jpegLsParameters;
    }

    public void setJpegLsParameters( JpegLsParameters jpegLsParameters )
    {
        this.jpegLsParameters = jpegLsParameters;
    }

    public int getRestartInterval()
    {
        return restartInterval;
    }

    public void setRestartInterval( int restartInterval )
    {
        this.restartInterval = restartInterval;
    }

    public byte[] getLumaSamples()
    {
        return lumaSamples;
    }

    public void setLumaSamples( byte[] lumaSamples )
    {
        this.lumaSamples = lumaSamples;
    }

    public byte[] getChromaSamples()
    {
        return chromaSamples;
    }

    public void setChromaSamples( byte[] chromaSamples )
    {
        this.chromaSamples = chromaSamples;
    }

    public byte getMaxLuma()
    {
        return maxLuma;
    }

    public void setMaxLuma( byte maxLuma )
    {
        this.maxLuma = maxLuma;
    }

    public byte getMaxChroma()
    {
        return maxChroma;
    }

    public void setMaxChroma( byte maxChroma )
    {
        this.maxChroma = maxChroma;
    }

    public int[] getLumaScaled()
    {
        return lumaScaled;
    }

    public void setLumaScaled( int[] lumaScaled )
    {
        this.lumaScaled = lumaScaled;
    }

    public int[] getChromaScaled()
    {
        return chromaScaled;
    }

    public void setChromaScaled( int[] chromaScaled )
    {
        this.chromaScaled = chromaScaled;
    }

    /**
     * Both sample arrays must hold at least alphabetSize entries, and every call replaces both
     * scaled arrays. Each dimension is rounded up in proportion to the largest factor. For
     * example, width 640 with factors 2, 1, 1 gives 640, 320, 320, and height 480 with the same
     * factors gives 480, 240, 240.
     */
    public void computeScaling()
    {
        int max = 0;
        int maxChroma = 0;
        for ( int i = 0; i < this.alphabetSize; i++ )
        {
            // Only the first alphabetSize entries count, so longer arrays do not change the
            // maxima.
            if ( ( this.getLumaSamples()[ i ] & 0xff ) > max )
            {
                max = this.getLumaSamples()[ i ] & 0xff;
            }

            if ( ( this.getChromaSamples()[ i ] & 0xff ) > maxChroma )
            {
                maxChroma = this.getChromaSamples()[ i ] & 0xff;
            }
        }

        this.maxLuma = ( byte ) max;
        this.maxChroma = ( byte ) maxChroma;
        this.lumaScaled = new int[ alphabetSize ];
        this.chromaScaled = new int[ alphabetSize ];

        for ( int i = 0; i < this.alphabetSize; i++ )
        {
            // Multiplies before dividing so the rounding up applies to the exact product.
            this.getLumaScaled()[ i ] = IntMath.divideRoundUp( ( this.getLumaSamples()[ i ] & 0xff ) * this.horizontalScale, max );
            this.getChromaScaled()[ i ] = IntMath.divideRoundUp( ( this.getChromaSamples()[ i ] & 0xff ) * this.verticalScale, maxChroma );
        }
    }
}
