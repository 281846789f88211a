/*
 * Blurs an 8-bit-per-channel ARGB raster so that each output pixel is a scaled sum of the source
 * pixels in a box radiusX wide and radiusY tall. process builds int sums per column over the top
 * radiusY rows and per row over the left radiusX columns, then adds up the top-left box to seed
 * the running sum. applyFilter moves that sum down the rows and along each row through the row and
 * column helpers, rather than re-adding the whole box per pixel. It then turns each channel sum
 * back into a byte with a multiply and a right shift.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.lib.imaging.core.processing.filters.AdaptiveResampler;

/**
 * Performs box blur computation on 8-bit raster.
 */
public class BoxBlurFilter8 extends Filter8Base {
      
    /**
     * Box size in pixels. Both values are clamped to the bounds in buildSums, and each one also
     * limits how far the window slides in applyFilter.
     */
    private final int radiusX ;
    private final int radiusY ;
    /**
     * Fixed-point divisor: when shift is positive, a channel sum becomes sum * scale >> shift.
     * Otherwise the source pixel is copied as is.
     */
    private final int scale ;
    private final int shift ;
    
    public BoxBlurFilter8( int radiusX, int radiusY, int scale, int shift )
    {
        super( new AdaptiveResampler() );
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.scale = scale;
        this.shift = shift;
    }
    
    
    @Override
    protected void process( Argb32Raster source, Argb32Raster dest )
    {
        Rectangle2 bounds = getBounds();
        // Single-slot arrays let buildSums return both helpers in addition to its Size2 result.
        IntColumnWindow[] sumColumn = { null };
        IntRowWindow[] sumRow = { null };
        Size2 c = buildSums( source, bounds, sumColumn, sumRow );
        applyFilter(dest, source, bounds, sumColumn[0], sumRow[0], sumRegion( source, bounds, c ));
        
    }
        
    private Size2 buildSums( Argb32Raster source, Rectangle2 bounds, IntColumnWindow[] sumColumn, IntRowWindow[] sumRow )
    {
        // Each column and each row gets four int slots in A, R, G, B order, matching the shifts of
        // 24, 16, 8 and 0. For example, row 5's blue sum sits at index 23.
        int[] _SumColumnArr = new int[ bounds.getWidth() << 2 ];
        int[] _SumRowArr = new int[ bounds.getHeight() << 2 ];
        
        // A radius larger than the image shrinks to the image size, and a radius of 0 leaves all
        // sums at zero. With width 6 and radiusX 8, cols is 6.
        int rows = Math.min( radiusY, bounds.getHeight() );
        int cols = Math.min( radiusX, bounds.getWidth() );
        
        // Pixels are addressed row-major with the bounds width as the stride, so (x, y) is index y
        // * width + x.
        int width = bounds.getWidth();
        for( int y = 0; y < rows; y++ )
        {
            int row = y * width;
            for( int x = 0; x < width; x++ )
            {
                int pixelArgb32 = source.getPixel( ( row + x ) );		// ARGB
                int idx = x << 2;
                
                
                // Casting to byte and then masking with 0xff turns each channel into a value from
                // 0 to 255, so a red of 200 adds 200 rather than -56.
                _SumColumnArr[ idx++ ] += ( (byte)( pixelArgb32 >> 24 & 0xff ) ) & 0xff;
                _SumColumnArr[ idx++ ] += ( (byte)( pixelArgb32 >> 16 & 0xff ) ) & 0xff;
                _SumColumnArr[ idx++ ] += ( (byte)( pixelArgb32 >> 8 & 0xff ) ) & 0xff;
                _SumColumnArr[ idx++ ] += ( (byte)( pixelArgb32 & 0xff ) ) & 0xff;
                
                // Inside the top band, the row sums take only the first cols pixels of each row.
                if( x < cols )
                {
                    idx = y << 2;
                    _SumRowArr[ idx++ ] += ( (byte)( pixelArgb32 >> 24 & 0xff ) ) & 0xff;
                    _SumRowArr[ idx++ ] += ( (byte)( pixelArgb32 >> 16 & 0xff ) ) & 0xff;
                    _SumRowArr[ idx++ ] += ( (byte)( pixelArgb32 >> 8 & 0xff ) ) & 0xff;
                    _SumRowArr[ idx++ ] += ( (byte)( pixelArgb32 & 0xff ) ) & 0xff;
                }
                
            }
        }
        
        int height = bounds.getHeight();
        // Below the top band only the row sums grow, using each row's first cols pixels. The
        // column sums keep covering just the first rows rows.
        for( int y = rows; y < height; y++ )
        {
            int row = y * width;
            for( int x = 0; x < cols; x++ )
            {
                int pixelArgb32 = source.getPixel( ( row + x ) );		// ARGB
                
                int idx = y << 2;
                _SumRowArr[ idx++ ] += ( (byte)( pixelArgb32 >> 24 & 0xff ) ) & 0xff;
                _SumRowArr[ idx++ ] += ( (byte)( pixelArgb32 >> 16 & 0xff ) ) & 0xff;
                _SumRowArr[ idx++ ] += ( (byte)( pixelArgb32 >> 8  & 0xff ) ) & 0xff;
                _SumRowArr[ idx++ ] += ( (byte)( pixelArgb32 & 0xff ) ) & 0xff;
            }
        }
        
        // The column helper also receives the source and radiusY along with the starting column
        // sums.
        sumColumn[ 0 ] = new IntColumnWindow( _SumColumnArr, bounds, source, radiusY );
        sumRow[ 0 ] = new IntRowWindow( _SumRowArr );
        
        
        return new Size2( cols, rows );
    }
    
    /**
     * Sums each channel over the top-left c.getWidth() by c.getHeight() block, which gives the box
     * sum for pixel (0, 0). A zero width or height yields four zeros.
     */
    private static int[] sumRegion( Argb32Raster raster, Rectangle2 bounds, Size2 c  )
    {
        
        int[] result = new int[ 4 ];
        
        int width = bounds.getWidth();
        int x1 = c.getWidth();
        int y1 = c.getHeight();
        for( int y = 0; y < y1; y++ )
        {
            
            int row = y * width;
            
            for( int x = 0; x < x1; x++ )
            {
                
                int pixelArgb32 = raster.getPixel( ( row + x ) );		// ARGB
                int idx = 0;
                result[ idx++ ] += ( (byte)( pixelArgb32 >> 24 & 0xff ) ) & 0xff;
                result[ idx++ ] += ( (byte)( pixelArgb32 >> 16 & 0xff ) ) & 0xff;
                result[ idx++ ] += ( (byte)( pixelArgb32 >> 8  & 0xff ) ) & 0xff;
                result[ idx++ ] += ( (byte)( pixelArgb32 & 0xff ) ) & 0xff;
            }
        }
        
        return result;
    }
    
    
    private void applyFilter( Argb32Raster dest, Argb32Raster source, Rectangle2 bounds, IntColumnWindow sumColumn, IntRowWindow sumRow, int[] sumInitial )
    {
        int[] sum = new int[ 4 ];
        
        int height = bounds.getHeight();
        int width = bounds.getWidth();
        for( int y = 0; y < height; y++ )
        {
            // The row step runs for y from 1 while y + radiusY stays within the height, passing
            // the pair y - 1 and y - 1 + radiusY. With height 8 and radiusY 3 it runs for y = 1 to
            // 5, so rows 6 and 7 keep the sum from row 5.
            if( y > 0 && y + radiusY <= height )
            {
                
                int[][] sumB = { sumInitial };
                sumRow.accumulateDifference( y - 1, y - 1 + radiusY, sumB );
                
                sumInitial = sumB[ 0 ];
            }
            
            // Write destination pixels.
            int row = y * width;
            // Each row starts its column steps from that row's sum, which is copied into the
            // working array here.
            System.arraycopy( sumInitial, 0, sum, 0, sumInitial.length );
            for( int x = 0; x < width; x++ )
            {
                // The column step follows the same rule along x, so pixels near the right edge
                // keep the last window's sum.
                if( x > 0 && x + radiusX <= width )
                {
                    int[][] sumR = { sum };
                    sumColumn.accumulateDifference( x - 1, x - 1 + radiusX, sumR );
                    sum = sumR[ 0 ];
                }
                
                // For example, with scale 7282 and shift 16, a channel sum of 2295 (nine pixels of
                // 255) gives 2295 * 7282 >> 16 = 255. Each result is shifted back to bit position
                // 24, 16, 8 or 0.
                if( shift > 0 )
                    dest.setPixel( ( row + x ), (					// ARGB
                        ( sum[ 0 ] * scale >> shift ) << 24 |
                        ( sum[ 1 ] * scale >> shift ) << 16 |
                        ( sum[ 2 ] * scale >> shift ) << 8 |
                        ( sum[ 3 ] * scale >> shift ) ) );
                else
                {
                    dest.setPixel( ( row + x ), source.getPixel( ( x + y * width ) ) );              
                }
                
            }
            
            // advance runs once per finished row, so the column helper's state moves in step with
            // y.
            sumColumn.advance();
            
        }
        
    }    
}
