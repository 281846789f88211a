/*
 * Converts three-byte luma and chroma pixels into four bytes. Each pixel becomes floating-point
 * red, green and blue, which are inverted; the smallest inverted amount becomes the shared fourth
 * component. The output holds the other three amounts inverted back and scaled by what the fourth
 * component leaves. Fixed-point chroma tables filled by buildTables are held in fields of the
 * instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.JpegConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.numeric.FixedPointUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public class YCbCrToCmykConverter extends PixelConverter {
    /**
     * Each table has 256 entries indexed by the chroma byte, entry x holding the contribution for
     * the signed value x - 128.
     */
    private int[] cbToBlueTable;
    private int[] cbToGreenTable;
    private int[] crToGreenTable;
    private int[] crToRedTable;
    private JpegConverter ycckConverter;
    /**
     * One half in 16.16 fixed point, added before the 16-bit shift so the result rounds.
     */
    private static final int ROUNDING = 32768;
    private static final int FIXED_SHIFT = 16;

    public YCbCrToCmykConverter(
            int sourceLineSize,
            int sourceBitsPerPixel,
            int destinationBitsPerPixel, 
            PixelFormat2 sourcePixelFormat,
            Rectangle2 scanLineRectangle,
            PixelFormat2 destinationPixelFormat,
            int fillValue
           )    
    {
        super(
                sourceLineSize,
                sourceBitsPerPixel, 
                destinationBitsPerPixel,
                sourcePixelFormat,
                scanLineRectangle.getRowBits(), 
                destinationPixelFormat, 
                fillValue);
    }

    private static int toFixedPoint(double x) {
        return (int)(x * 65536.0 + 0.5);
    }
    
    private void buildTables()
    {
        this.crToRedTable = new int[256];
        this.cbToBlueTable = new int[256];
        this.crToGreenTable = new int[256];
        this.cbToGreenTable = new int[256];
        int x = 0;
        for (int i = -128; i <= 255 - 128; i++) {
            // Red and blue contributions are shifted down to whole values here; for x = 255 (i =
            // 127) the red entry is 91881 × 127 + 32768 before the shift, which gives 178.
            this.crToRedTable[x] = FixedPointUtils.shiftRight((toFixedPoint(1.402) * i) + ROUNDING, FIXED_SHIFT);
            this.cbToBlueTable[x] = FixedPointUtils.shiftRight((toFixedPoint(1.772) * i) + ROUNDING, FIXED_SHIFT);
            // The two green parts stay in 16.16 form with ROUNDING only in the Cb part, so their
            // sum shifted once comes out rounded.
            this.crToGreenTable[x] = -toFixedPoint(0.71414) * i;
            this.cbToGreenTable[x] = (-toFixedPoint(0.34414) * i) + ROUNDING;
            x++;
        }
    }
    
    @Override
    protected void convertRows(
            byte[]  sourceBytes, 
            int     sourceByteOffset,
            int     rowBitOffset,
            int     bitsPerDestinationRow, 
            int     rowsCount, 
            byte[]  destinationBytes,
            int     destinationByteOffset, 
            int     bytesPerDestinationRow) 
    {
        // Walks rowsCount source rows three bytes at a time, starting each row at its source line
        // offset, and writes four bytes per pixel starting at the destination row offset. By
        // position, bitsPerDestinationRow is the pixel count of a row.
        for (int row = 0; row < rowsCount; row++)
        for (int i = destinationByteOffset + row * bytesPerDestinationRow,
                src = sourceByteOffset + row * this.sourceLineSize,
                end = src + bitsPerDestinationRow * 3; src < end; src+=3)
        {
            // Clamp the converted values to the range [0, 255].
            short y = (short)(sourceBytes[src] & 0xFF);
            short cb = (short)(sourceBytes[src + 1] & 0xFF);
            short cr = (short)(sourceBytes[src + 2] & 0xFF);
                
            // With y = 128 and both chroma bytes at 128, the offsets vanish and r = g = b = 128.
            var r = (float)(y + 1.402 * (cr - 128));
            var g = (float)(y - 0.34414 * (cb - 128) - 0.71414 * (cr - 128));
            var b = (float)(y + 1.772 * (cb - 128));   
            
            var c0 = 1 - r / 255.0f;
            var c1 = 1 - g / 255.0f;
            var c2 = 1 - b / 255.0f;
            
            var c3 = MathUtils.min(1.0f,c0); 
            c3 = MathUtils.min(c3, c1);
            c3 = MathUtils.min(c3, c2);
            
            float c0f = 0;
            float c1f = 0;
            float c2f = 0;
            
            // For a black pixel c3 is about 1, which would make the divisor below near zero, so
            // the three values stay 0.
            if(MathUtils.abs(c3 - 1.0f) < 0.001)
            {
                c0f =0.0f;
                c1f =0.0f;
                c2f =0.0f;                
            }
            else
            {  
                // Since c0f = (c0 - c3)/(1 - c3), the product (1 - c0f)(1 - c3) used below reduces
                // to 1 - c0 = r / 255, so the first three bytes are red, green and blue limited to
                // 0..255, and the fourth is 255 × (1 - c3).
                c0f = (c0 - c3)/(1.0f - c3);
                c1f = (c1 - c3)/(1.0f - c3);
                c2f = (c2 - c3)/(1.0f - c3);
            } 
          
            // Scale the inverted CMY and K values back to bytes.
            destinationBytes[i++] = (byte)MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f*(1 - c0f)*(1 - c3)));
            destinationBytes[i++] = (byte)MathUtils.max(0.0f,MathUtils.min(255.0f, 255.0f*(1 - c1f)*(1 - c3)));
            destinationBytes[i++] = (byte)MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f*(1 - c2f)*(1 - c3)));
            // In the 128, 128, 128 example c3 is about 0.498, so each of the four bytes is about
            // 128; the cast truncates any fraction.
            destinationBytes[i++] = (byte)MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f*(1 - c3)));
        }
    }   
}
