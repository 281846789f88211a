/*
 * Converts rows of three-byte pixels into packed palette indices. Each pixel's bytes are joined
 * into an opaque 32-bit color, looked up in the destination palette, and OR-ed into a one-byte
 * accumulator at a shift that falls by destinationBitsPerPixel. A byte is written out when the
 * shift goes below zero or the row ends, so several pixels share each destination byte. The
 * accumulator is an instance field and is cleared after every write.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;

public class BitPackingConverter extends PackedIndexedConverter {
    /**
     * Holds the destination byte being built; it is zero again after each write, so a row starts
     * empty once the previous row has written its last byte.
     */
    private byte acc;
    
    public BitPackingConverter(
        int sourceLineSize,
        int sourceBitsPerPixel,
        int destinationBitsPerPixel, 
        PixelFormat2 sourceFormat,
        Rectangle2 scanLineRectangle,
        PixelFormat2 destinationFormat,
        int fillValue,        
        ColorPalette2 palette ,
        int initialShift
    )
    {
        super(
                sourceLineSize,
                sourceBitsPerPixel,
                destinationBitsPerPixel, 
                sourceFormat,
                scanLineRectangle.getRowBits(),
                destinationFormat,
                fillValue,
                palette,
                initialShift
     
        );                 
    }

    @Override
    protected void convertRowIndexed(
            byte[]          sourceBytes, 
            int             sourceByteOffset,            
            int             rowBitOffset, 
            int             bitsPerDestinationRow, 
            int             rowsCount,             
            byte[]          destinationBytes,
            int             destinationByteOffset,
            int             bytesPerDestinationRow,
            int             currentShift
    ) 
    {
        for (int i = 0; i < rowsCount; i++)
        {
            int sourcePos = sourceByteOffset + (this.sourceLineSize * i);
            int destPos = destinationByteOffset + (bytesPerDestinationRow * i);
            
            
            int ssb = sourcePos;
            int shift = currentShift;
            for(int x = 0; x < bitsPerDestinationRow; x++)
            {
                int pixelPos = ssb;
                byte b  = sourceBytes[pixelPos++];
                byte g  = sourceBytes[pixelPos++];
                byte r  = sourceBytes[pixelPos];               

                // The first source byte lands in the low 8 bits and the third in bits 16-23, with
                // alpha forced to 0xFF; e.g. bytes 10, 20, 30 give 0xFF1E140A.
                int clr = 0xFF<<24 | ((r & 0xFF)<<16) | ((g & 0xFF)<<8) | (b & 0xFF);
                int idx = this.destinationPalette.findIndex(clr);
                // An index above maxIndex is replaced by DEFAULT_INDEX, so it cannot spill into
                // neighbouring bit fields.
                if (idx > this.maxIndex) idx = this.DEFAULT_INDEX;
                this.acc =(byte)((this.acc & 0xFF) | ((byte)(idx << shift) & 0xFF));
                shift -= this.destinationBitsPerPixel;

                // With 4 bits per pixel and an initial shift of 4, the first pixel fills the high
                // nibble and the second the low nibble; the shift then reaches -4 and the byte is
                // written. An odd last pixel is written with its low nibble still zero.
                if(shift < 0 || (x+1) == bitsPerDestinationRow)
                {
                    shift = this.initialShift;
                    destinationBytes[destPos++] = this.acc;
                    this.acc = 0;
                }			
                ssb+=bytesPerRow;
            }
        }
    }    
}
