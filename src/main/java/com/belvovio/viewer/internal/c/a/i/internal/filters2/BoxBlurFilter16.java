/*
 * Blurs a 16-bit-per-channel ARGB raster so that each output pixel is a scaled sum of the source
 * pixels in a box radiusX wide and radiusY tall. process first builds two sets of sums: per column
 * over the top radiusY rows, and per row over the left radiusX columns. sumRegion then adds up the
 * top-left box to seed the first output pixel. applyFilter walks the rows and columns and updates
 * a running sum through the row and column helper objects, rather than re-adding the whole box for
 * each pixel. Each channel sum is turned back into a pixel with a multiply and a right shift.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb64Raster;
import com.belvovio.viewer.internal.lib.imaging.core.processing.filters.AdaptiveResampler;

/**
 * Performs box blur computation on 16-bit raster.
 */
public class BoxBlurFilter16  extends Filter16Base {
    
    
          
    /**
     * Box width in pixels. It is clamped to the bounds width when the starting sums are built, and
     * the window moves along a row only while x + radiusX stays within the width.
     */
    private final int radiusX ;
    private final int radiusY ;
    /**
     * scale and shift form a fixed-point divisor: each channel sum is multiplied by scale and
     * shifted right by shift. A shift of zero or less makes the filter copy source pixels
     * unchanged.
     */
    private final int scale ;
    private final int shift ;
    
    public BoxBlurFilter16( int radiusX, int radiusY, int scale, int shift )
    {
        super( new AdaptiveResampler() );
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.scale = scale;
        this.shift = shift;
    }
    
    
    @Override
    protected void process( Argb64Raster source, Argb64Raster dest )
    {
        Rectangle2 bounds = getBounds();
        // One-element arrays act as out-parameters, so buildSums can hand back both helper objects
        // alongside its returned size.
        LongColumnWindow[] sumColumn = { null };
        IntegralArray[] sumRow = { null };
        // c holds the clamped box size (cols, rows), which sumRegion uses next to seed the first
        // window sum.
        Size2 c = buildSums( source, bounds, sumColumn, sumRow );
        applyFilter(dest, source, bounds, sumColumn[0], sumRow[0], sumRegion( source, bounds, c ));
        
    }
    
    
    
    
    private Size2 buildSums( Argb64Raster source, Rectangle2 bounds, LongColumnWindow[] sumColumn, IntegralArray[] sumRow )
    {
        // Each column and each row gets four long slots in A, R, G, B order, matching the shifts
        // of 48, 32, 16 and 0 below. For example, column 3's red sum lives at index 13.
        long[] _SumColumnArr = new long[ bounds.getWidth() << 2 ];
        long[] _SumRowArr = new long[ bounds.getHeight() << 2 ];
        
        // Clamping to the bounds means a radius larger than the image, or a radius of zero, only
        // shortens the loops. With height 4 and radiusY 10, rows is 4.
        int rows = Math.min( radiusY, bounds.getHeight() );
        int cols = Math.min( radiusX, bounds.getWidth() );
        
        int width = bounds.getWidth();
        // The raster is read as a flat row-major array whose stride is the bounds width, so pixel
        // (x, y) sits at index y * width + x.
        for( int y = 0; y < rows; y++ )
        {
            
            int row = y * width;
            for( int x = 0; x < width; x++ )
            {
                
                long pixelArgb64 = source.getPixel( ( row + x ) );		// ARGB
                int idx = x << 2;
                
                // Each 16-bit channel is extracted and masked to an unsigned value from 0 to 65535
                // before it is added, so the long sums never pick up sign bits.
                _SumColumnArr[ idx++ ] += ( ( (int)( pixelArgb64 >> 48 & 0xffff ) ) & 0xffff );
                _SumColumnArr[ idx++ ] += ( ( (int)( pixelArgb64 >> 32 & 0xffff ) ) & 0xffff );
                _SumColumnArr[ idx++ ] += ( ( (int)( pixelArgb64 >> 16 & 0xffff ) ) & 0xffff );
                _SumColumnArr[ idx++ ] += ( ( (int)( pixelArgb64 & 0xffff ) ) & 0xffff );
                
                // Only the first cols pixels of each row feed the row sums, giving the left part
                // of the box for rows inside the top band.
                if( x < cols )
                {
                    idx = y << 2;
                    _SumRowArr[ idx++ ] += ( ( (int)( pixelArgb64 >> 48 & 0xffff ) ) & 0xffff );
                    _SumRowArr[ idx++ ] += ( ( (int)( pixelArgb64 >> 32 & 0xffff ) ) & 0xffff );
                    _SumRowArr[ idx++ ] += ( ( (int)( pixelArgb64 >> 16 & 0xffff ) ) & 0xffff );
                    _SumRowArr[ idx++ ] += ( ( (int)( pixelArgb64 & 0xffff ) ) & 0xffff );
                }
                
            }
        }
        
        int height = bounds.getHeight();
        // Rows below the top band need only row sums, so just their first cols pixels are read.
        // The column sums stay limited to the first rows rows.
        for( int y = rows; y < height; y++ )
        {
            int row = y * width;
            for( int x = 0; x < cols; x++ )
            {
                
                long pixelArgb64 = source.getPixel( ( row + x ) );		// ARGB
                
                int idx = y << 2;
                _SumRowArr[ idx++ ] += ( ( (int)( pixelArgb64 >> 48 & 0xffff ) ) & 0xffff );
                _SumRowArr[ idx++ ] += ( ( (int)( pixelArgb64 >> 32 & 0xffff ) ) & 0xffff );
                _SumRowArr[ idx++ ] += ( ( (int)( pixelArgb64 >> 16 & 0xffff ) ) & 0xffff );
                _SumRowArr[ idx++ ] += ( ( (int)( pixelArgb64 & 0xffff ) ) & 0xffff );
                
            }
        }
        
        // The column helper receives the raw source and radiusY as well as the starting column
        // sums.
        sumColumn[ 0 ] = new LongColumnWindow( _SumColumnArr, bounds.copy(), source, radiusY );
        sumRow[ 0 ] = new IntegralArray( _SumRowArr );
        
        return new Size2( cols, rows );
    }
    
    /**
     * Adds up each channel (A, R, G, B) over the top-left c.getWidth() by c.getHeight() block,
     * which gives the box sum for the first output pixel. A zero-sized c returns four zeros.
     */
    private static long[] sumRegion( Argb64Raster raster, Rectangle2 bounds, Size2 c  )
    {
        
        long[] result = new long[ 4 ];
        
        int width = bounds.getWidth();
        for( int y = 0; y < c.getHeight(); y++ )
        {
            int row = y * width;
            
            for( int x = 0; x < c.getWidth(); x++ )
            {
                long pixelArgb64 = raster.getPixel( ( row + x ) );		// ARGB
                int idx = 0;
                result[ idx++ ] += ( ( (int)( pixelArgb64 >> 48 & 0xffff ) ) & 0xffff );
                result[ idx++ ] += ( ( (int)( pixelArgb64 >> 32 & 0xffff ) ) & 0xffff );
                result[ idx++ ] += ( ( (int)( pixelArgb64 >> 16 & 0xffff ) ) & 0xffff );
                result[ idx++ ] += ( ( (int)( pixelArgb64 & 0xffff ) ) & 0xffff );
            }
        }
        
        return result;
        
    }
    
    
    private void applyFilter( Argb64Raster dest, Argb64Raster source, Rectangle2 bounds, LongColumnWindow sumColumn, IntegralArray sumRow, long[] sumInitial )
    {
        
        long[] sum = new long[ 4 ];
        
        int height = bounds.getHeight();
        int width = bounds.getWidth();
        for( int y = 0; y < height; y++ )
        {
            // The row step runs for y from 1 while y + radiusY fits in the height, and it is given
            // the index pair y - 1 and y - 1 + radiusY. With height 10 and radiusY 3 it runs for y
            // = 1 to 7, so rows 8 and 9 reuse the sum left from row 7.
            if( y > 0 && y + radiusY <= height )
            {
                
                long[][] sumB = { sumInitial };
                sumRow.accumulateDifference ( y - 1, y - 1 + radiusY, sumB );
                
                sumInitial = sumB[ 0 ];
            }
            
            // Write destination pixels.
            int row = y * width;
            // Each row's column steps start from that row's sum, which is copied into the working
            // array here.
            System.arraycopy( sumInitial, 0, sum, 0, sumInitial.length );
            for( int x = 0; x < width; x++ )
            {
                // The column step follows the same rule along x, so the last columns of a row keep
                // the final window's sum.
                if( x > 0 && x + radiusX <= width )
                {
                    long[][] sumR = { sum };
                    sumColumn.accumulateDifference( x - 1, x - 1 + radiusX, sumR );
                    sum = sumR[ 0 ];
                }
                
                // For example, with a 2 by 2 box, scale 1 and shift 2 divide by 4, so a channel
                // sum of 4000 becomes 1000. Each result is then shifted back to bit position 48,
                // 32, 16 or 0.
                if( shift > 0 )
                    dest.setPixel( ( row + x ),  ( (					// ARGB
                        ( ( sum[ 0 ] * scale ) >> shift ) << 48 |
                        ( ( sum[ 1 ] * scale ) >> shift ) << 32 |
                        ( ( sum[ 2 ] * scale ) >> shift ) << 16 |
                        ( ( sum[ 3 ] * scale ) >> shift )  ) ) );
                else
                    dest.setPixel( ( row + x ), source.getPixel( ( x + y * width ) ) );
                
            }
            
            // advance is called once after each finished row, which keeps the column helper's
            // state in step with y.
            sumColumn.advance();
            
        }
        
    }
    
}
