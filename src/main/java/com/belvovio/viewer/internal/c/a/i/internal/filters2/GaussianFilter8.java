/*
 * Smooths an 8-bit ARGB raster while keeping edges. Each red, green and blue output is a weighted
 * average over a square neighbourhood, and each weight multiplies a spatial factor for the offset
 * by a range factor for the difference from the centre pixel's value in that channel. The
 * constructor builds both tables once from the options. process then walks every pixel in the
 * bounds, skips neighbours outside the raster, guards against a zero total weight and keeps the
 * centre alpha byte.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.lib.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.lib.imaging.core.processing.filters.ArchiveException;
import com.belvovio.viewer.internal.lib.imaging.core.processing.filters.FilterOptionsBase;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;

/**
 * Performs gaussian filter computation on 8-bit raster.
 */
public class GaussianFilter8  extends Filter8Base {

    private final double[][] spatialKernel;
    /**
     * A 256 by 256 table of range weights, indexed by the neighbour's channel value and the centre
     * pixel's channel value.
     */
    private final double[][] rgbKernel;
    private final int size ;
    private static final int TABLE_SIZE = 256;


    public GaussianFilter8( FilterOptionsBase filterOptions )
    {
        super( filterOptions );
        // The options provide the size and the sigma and power values. A null cast result stops
        // construction with ArgumentException.
        ArchiveException temp = TypeHelper.cast(options, ArchiveException.class) ;
        if ((temp==null))
        {
            throw new ArgumentException("Error filter options");
	    }
        size = temp.getSize();

        spatialKernel = buildSpatialKernel( size, temp.getSpatialSigma(), temp.getSpatialPower() );
        rgbKernel = buildRangeTable( temp.getRangeSigma(), temp.getRangePower() );
    }

    
    @Override
    protected void process(Argb32Raster source, Argb32Raster dest )
    {
        Rectangle2 bounds = getBounds().copy();
        int middle = size / 2;
        // Rows in the raster, taken from its length with the bounds width as the stride. The
        // lower-edge test compares against this value.
        int height = source.getLength() / bounds.getWidth();
	    int m_Height = bounds.getHeight();
        int m_Width = bounds.getWidth();
        double[][] rgbData = rgbKernel;
        double[][] spatialData = spatialKernel;

        for( int y = 0; y < m_Height; y++ )
            for( int x = 0; x < m_Width; x++ )
            {
                int sourceIdx = y * m_Width + x;
                
                double rR = 0, rG = 0, rB = 0;
                double rSum = 0;
                double gSum = 0;
                double bSum = 0;
                int colorArgb32 = source.getPixel( sourceIdx );
                // Channels are stored as bytes and masked with 0xff when used, so a value of 200
                // held as byte -56 is read back as 200.
                byte rCntr = (byte)( colorArgb32 >> 16 & 0xff );
                byte gCnrt = (byte)( colorArgb32 >> 8 & 0xff );
                byte bCntr = (byte)( colorArgb32 & 0xff );
                for( int i = -middle; i <= middle; i++ )
                {
                    int m_iWidth = i * m_Width;
                    for( int j = -middle; j <= middle; j++ )
                    {
                        int index = sourceIdx + j + m_iWidth;
                        
                        // A negative flat index means the neighbour's row is above the raster.
                        if( index >= 0 )
                        {
                            // Keeps the neighbour in the same row, so offsets at the left and
                            // right edges do not wrap into the adjacent rows.
                            if( x + j >= 0 && x + j < m_Width )
                            {
                                if( y + i < height )
                                {
                                    // Calculate weight
                                    int colorArgb320 = source.getPixel( index );
                                    byte r = (byte)( colorArgb320 >> 16 & 0xff );
                                    byte g = (byte)( colorArgb320 >> 8 & 0xff );
                                    byte b = (byte)( colorArgb320 & 0xff );
                                    // Spatial weight for offset (j, i), shifted by middle so that
                                    // -middle maps to index 0.
                                    double pT = spatialData[ j + middle ][ i + middle ];
                                    // Entries depend only on |i - j|, so reading
                                    // [neighbour][centre] gives the same weight as reading
                                    // [centre][neighbour].
                                    double ScR = rgbData[ r & 0xff ][ rCntr & 0xff ] * pT;
                                    double ScG = rgbData[ g & 0xff ][ gCnrt & 0xff ] * pT;
                                    double ScB = rgbData[ b & 0xff ][ bCntr & 0xff ] * pT;
                                    rR += ScR;
                                    rG += ScG;
                                    rB += ScB;
                                    
                                    // Calculate color value
                                    rSum += ScR * ( r & 0xff );
                                    gSum += ScG * ( g & 0xff );
                                    bSum += ScB * ( b & 0xff );
                                }
                            }
                        }
                    }
                }
                
                // A total weight of zero or less is replaced by 1 so that the division below is
                // defined.
                if( rR <= 0 )
                    rR = 1;
                if( rG <= 0 )
                    rG = 1;
                if( rB <= 0 )
                    rB = 1;
                
                // Shift binds tighter than &, so 0xff00 << 16 is evaluated first, giving
                // 0xff000000 and keeping the centre pixel's alpha byte. Each colour is clamped to
                // 0 to 255 before it is placed.
                dest.setPixel( sourceIdx,
                    colorArgb32 & 0xff00 << 16 |											// Alpha
                    ( TypeHelper.clampToByte( rSum / rR ) & 0xff ) << 16 |				// R
                    ( TypeHelper.clampToByte( gSum / rG ) & 0xff ) << 8 |               // G
                    TypeHelper.clampToByte( bSum / rB ) & 0xff );
            }
    }

    /**
     * Entry [i][j] = exp(-0.5 * (|i - j| / sigma)^power). With sigma 10 and power 2, the values
     * 100 and 110 give exp(-0.5) ≈ 0.607.
     */
    private static double[][] buildRangeTable( double sigma, double param3 )
    {
        double[][] rgbTable = new double[ 256 ][ 256 ];
        for( int i = 0; i < 256; i++ )
            for( int j = 0; j < 256; j++ )
                rgbTable[ i ][ j ] = MathHelper.Exp( -0.5 * MathHelper.Pow( MathHelper.Abs( i - j ) / sigma, param3 ) );
        return rgbTable;
    }

    /**
     * Entry [i][j] = exp(-0.5 * (sqrt((x*x + y*y) / sigma))^power), where x = i - middle and y = j
     * - middle. With power 2 this reduces to exp(-0.5 * (x*x + y*y) / sigma), so the centre entry
     * is 1.
     */
    private static double[][] buildSpatialKernel( int size, double sigma, double param3 )
    {
        int middle = size >> 1;
        double[][] result = new double[ size + 1 ][ size + 1 ];
        for( int i = 0; i < size + 1; i++ )
        {
            int x = i - middle;
            int xSqr = x * x;
            for( int j = 0; j < size + 1; ++j )
            {
                int y = j - middle;
                result[ i ][ j ] = MathHelper.Exp( -0.5 * MathHelper.Pow( MathHelper.Sqrt( ( xSqr + y * y ) / sigma ), param3 ) );
            }
        }
        return result;
    }
}
