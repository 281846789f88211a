/*
 * Converts three-byte pixels to three luma and chroma bytes using integer lookups in 16.16 fixed
 * point. The constructor fills one table of 256-entry blocks with each input channel's
 * contribution to each output, folding rounding and chroma bias into single blocks. Per pixel the
 * work is then three sums of three lookups, each shifted right by 16 bits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

public class RgbToYCbCrConverter extends PixelConverter {

    /**
     * 128 in 16.16 fixed point, added to both chroma outputs so they centre on 128.
     */
    private static final int CHROMA_BIAS = 0x800000;
    /**
     * 2048 slots; the offsets below use blocks 0 to 7.
     */
    private static final int TABLE_SIZE = 256 * 2 * 4;

    private static final int Y_RED_OFFSET = 256 * 0;
    private static final int Y_GREEN_OFFSET = 256 * 1;
    private static final int Y_BLUE_OFFSET   = 256 * 2; 

    private static final int CB_RED_OFFSET   = 256 * 3;
    private static final int CB_GREEN_OFFSET = 256 * 4;
    private static final int CB_BLUE_OFFSET  = 256 * 5;

    // Cr red uses the same table entries as Cb blue.
    private static final int CR_RED_OFFSET   = 256 * 5;
    private static final int CR_GREEN_OFFSET = 256 * 6;
    private static final int CR_BLUE_OFFSET  = 256 * 7;

    /**
     * One half in 16.16 fixed point, so the final shift rounds instead of truncating.
     */
    private static final int ROUNDING = 32768;
    private static final int FIXED_SHIFT = 16;
    private final int[] lookupTable;

    public RgbToYCbCrConverter(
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

        this.lookupTable = new int[TABLE_SIZE];
        for (int i = 0; i <= 255; ++i) 
        {
            // The luma weights become 19595, 38470 and 7471, summing to 65536; for input 255, 255,
            // 255 the sum is 65536 × 255 + 32768, which shifts down to 255.
            this.lookupTable[i + Y_RED_OFFSET]   = (toFixedPoint(0.29900) * i);
            this.lookupTable[i + Y_GREEN_OFFSET] = (toFixedPoint(0.58700) * i);
            this.lookupTable[i + Y_BLUE_OFFSET]  = (toFixedPoint(0.11400) * i) + ROUNDING;

            this.lookupTable[i + CB_RED_OFFSET]    = (-toFixedPoint(0.16874) * i);
            this.lookupTable[i + CB_GREEN_OFFSET]  = (-toFixedPoint(0.33126) * i);
            // Cr reads this 0.5 block through CR_RED_OFFSET, so it carries the bias and rounding
            // for both chroma outputs. The chroma weights of each output add to zero (32768 -
            // 11059 - 21709), so a gray input such as 128, 128, 128 yields (8388608 + 32767) >> 16
            // = 128.
            this.lookupTable[i + CB_BLUE_OFFSET]   = (toFixedPoint(0.50000) * i) + CHROMA_BIAS + ROUNDING - 1;

            this.lookupTable[i + CR_GREEN_OFFSET]  = (-toFixedPoint(0.41869) * i);
            this.lookupTable[i + CR_BLUE_OFFSET]   = (-toFixedPoint(0.08131) * i);
        } 
    }

    private static int toFixedPoint(double x)
    {
        // Scales by 65536 and adds 0.5 before truncation; e.g. 0.29900 becomes 19595.
        return (int)(x * 65536.0 + 0.5);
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
        for (int i = 0; i < rowsCount; i++)
        {
            int sourcePos  = sourceByteOffset       + (this.sourceLineSize * i);
            int destPos    = destinationByteOffset  + (bytesPerDestinationRow * i);

            int ssb = sourcePos;
            for(int x = 0; x < bitsPerDestinationRow; x++)
            {
                byte r = sourceBytes[ssb++];
                byte g = sourceBytes[ssb++];
                byte b = sourceBytes[ssb++];

                destinationBytes[destPos++] = (byte)((this.lookupTable[(r & 0xff) + Y_RED_OFFSET] 
                                                    + this.lookupTable[(g & 0xff) + Y_GREEN_OFFSET] 
                                                    + this.lookupTable[(b & 0xff) + Y_BLUE_OFFSET]) >> FIXED_SHIFT); //Y
                
                destinationBytes[destPos++] = (byte)((this.lookupTable[(r & 0xff) + CB_RED_OFFSET] 
                                                    + this.lookupTable[(g & 0xff) + CB_GREEN_OFFSET] 
                                                    + this.lookupTable[(b & 0xff) + CB_BLUE_OFFSET]) >> FIXED_SHIFT); //Cb

                destinationBytes[destPos++] = (byte)((this.lookupTable[(r & 0xff) + CR_RED_OFFSET] 
                                                    + this.lookupTable[(g & 0xff) + CR_GREEN_OFFSET] 
                                                    + this.lookupTable[(b & 0xff) + CR_BLUE_OFFSET]) >> FIXED_SHIFT); //Cr
            
            }
        }
    }
}
