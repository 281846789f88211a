/*
 * Smooths a 16-bit ARGB raster while keeping edges. Each output colour channel is a weighted
 * average of the neighbours in a square around the pixel. Each weight is a spatial factor for the
 * neighbour's offset times a range factor for how far that neighbour's channel value is from the
 * centre pixel's. Both factor tables are built once in the constructor from the options' size,
 * sigma and power values. process visits every pixel in the bounds, skips neighbours that fall
 * outside the raster, and keeps the centre pixel's alpha.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.lib.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.lib.imaging.core.processing.filters.ArchiveException;
import com.belvovio.viewer.internal.lib.imaging.core.processing.filters.FilterOptionsBase;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb64Raster;

/**
 * Performs gaussian filter computation on 16-bit raster.
 */
public class GaussianFilter16 extends Filter16Base {

    /**
     * Indexed [column offset + middle][row offset + middle]. It is built size + 1 wide, so an even
     * size still covers offsets from -size/2 to size/2: with size 4 these are indices 0 to 4.
     */
    private final double[][] spatialKernel;
    /**
     * A single row of 65536 range weights, indexed by the absolute difference between two 16-bit
     * channel values.
     */
    private final double[][] rgbKernel;    
    private final int size ;
    private static final int TABLE_SIZE = 65535;


    public GaussianFilter16( FilterOptionsBase filterOptions )
    {
        super( filterOptions );
        // The options supply the size and the sigma and power values. If the cast yields null,
        // construction fails with ArgumentException.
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
    protected void process( Argb64Raster source, Argb64Raster dest )
    {
        Rectangle2 bounds = getBounds().copy();
        int middle = size / 2;
        // height counts the rows in the raster, using the bounds width as the stride. The
        // lower-edge test below compares against this value rather than the bounds height.
        int height = source.getLength() / bounds.getWidth();
	int m_Height = bounds.getHeight();
        int m_Width = bounds.getWidth();
        double[][] rgbData = rgbKernel;

        for( int y = 0; y < m_Height; y++ )
            for( int x = 0; x < m_Width; x++ )
            {
                int sourceIdx = y * m_Width + x;
                
                double rR = 0, rG = 0, rB = 0;
                double rSum = 0;
                double gSum = 0;
                double bSum = 0;
                long colorArgb32 = source.getPixel( sourceIdx );
                // Centre channels as unsigned 16-bit values. Alpha in bits 48 to 63 takes no part
                // in the weighting.
                int rCntr = (int)( colorArgb32 >> 32 & 0xffff );
                int gCnrt = (int)( colorArgb32 >> 16 & 0xffff );
                int bCntr = (int)( colorArgb32 & 0xffff );
                for( int i = -middle; i <= middle; i++ )
                {
                    int m_iWidth = i * m_Width;
                    for( int j = -middle; j <= middle; j++ )
                    {
                        // Flat index of neighbour (x + j, y + i). A negative value means the
                        // neighbour's row lies above the raster.
                        int index = sourceIdx + j + m_iWidth;
                        
                        if( index >= 0 )
                        {
                            // Without this column test, the flat index would wrap into the
                            // previous or next row at the left and right edges.
                            if( x + j >= 0 && x + j < m_Width )
                            {
                                if( y + i < height )
                                {
                                    // Calculate weight
                                    long colorArgb320 = source.getPixel( index );
                                    int r = (int)( colorArgb320 >> 32 & 0xffff );
                                    int g = (int)( colorArgb320 >> 16 & 0xffff );
                                    int b = (int)( colorArgb320 & 0xffff );
                                    // With size 5, middle is 2, so the offset (j, i) = (-2, 1)
                                    // reads [0][3].
                                    double pT = spatialKernel[ j + middle ][ i + middle ];
                                    // Each channel takes its own weight from its own difference,
                                    // so red, green and blue are averaged separately. For a
                                    // positive power, a difference of 0 gives the largest range
                                    // factor, exp(0) = 1.
                                    double ScR = rgbData[ 0 ][ Math.abs( ( r & 0xffff ) - ( rCntr & 0xffff ) ) ] * pT;
                                    double ScG = rgbData[ 0 ][ Math.abs( ( g & 0xffff ) - ( gCnrt & 0xffff ) ) ] * pT;
                                    double ScB = rgbData[ 0 ][ Math.abs( ( b & 0xffff ) - ( bCntr & 0xffff ) ) ] * pT;
                                    rR += ScR;
                                    rG += ScG;
                                    rB += ScB;
                                    
                                    // Calculate color value
                                    rSum += ScR * ( r & 0xffff );
                                    gSum += ScG * ( g & 0xffff );
                                    bSum += ScB * ( b & 0xffff );
                                }
                            }
                        }
                    }
                }
                
                // Each weighted sum is divided by its total weight and clamped to 0 to 65535.
                // Alpha is carried over from the centre pixel by keeping its top 16 bits.
                dest.setPixel( sourceIdx,
                    ( colorArgb32 >> 48 ) << 48 | // Alpha
                    TypeHelper.clampToUnsignedShort( rSum / nonZeroOrOne( rR ) ) << 32 | // R
                    TypeHelper.clampToUnsignedShort( gSum / nonZeroOrOne( rG ) ) << 16 | // G
                    TypeHelper.clampToUnsignedShort( bSum / nonZeroOrOne( rB ) ) );
            }
    }
    
    // Returns the value, or 1 when it is zero or too small to divide by.
    private static double nonZeroOrOne( double value )
    {
        if( value != 0.0 && !( Math.abs( value ) < Double.MIN_VALUE ) )
            return value;
        return 1.0;
    }
    
    /**
     * Entry [0][d] = exp(-0.5 * (d/sigma)^power) for a channel difference d. With sigma 1000 and
     * power 2, a difference of 1000 gives exp(-0.5) ≈ 0.607.
     */
    private static double[][] buildRangeTable( double sigma, double param3 )
    {
        double[][] rgbTable = new double[ 1 ][ 65536 ];
        for( int d = 0; d < 65536; d++ )
            rgbTable[ 0 ][ d ] = MathHelper.Exp( -0.5 * MathHelper.Pow( d / sigma, param3 ) );
        return rgbTable;
    }

    /**
     * Entry [i][j] = exp(-0.5 * (sqrt((x*x + y*y) / sigma))^power), where x = i - middle and y = j
     * - middle. With sigma 2 and power 2, the corner offset (-2, -2) gives sqrt(8 / 2) = 2, and
     * then exp(-0.5 * 4) = exp(-2) ≈ 0.135.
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
