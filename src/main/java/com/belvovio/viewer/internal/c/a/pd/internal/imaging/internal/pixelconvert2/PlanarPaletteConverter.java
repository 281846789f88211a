/*
 * Precomputes, for every possible source byte value, the destination bytes of all palette-indexed
 * pixels packed into that byte, so a row can be converted by one table lookup per source byte.
 * Each pixel's palette color is expanded into three bytes in blue, green, red order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;

public class PlanarPaletteConverter extends IndexedConverter {
    

    public PlanarPaletteConverter(
        int sourceLineSize,
        int sourceBitsPerPixel,
        int destinationBitsPerPixel, 
        PixelFormat2 sourceFormat,
        Rectangle2 scanLineRectangle,
        PixelFormat2 destinationFormat,
        int fillValue,
        ColorPalette2 colorPalette        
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
                colorPalette
      );
    }
    
    @Override
    protected  byte[][] buildPaletteTable(int[] palColors){
            
            byte[][] res;            
            res = new byte[256][];            
 
            int pixelsInByte = this.pixelsPerByte;
            int sizeOfRow = this.destinationBytesPerPixel * pixelsInByte;
            
            for (int i = 0; i < 256; i++)
            {
                // bytes: pixels in src byte
                res[i] = new byte[sizeOfRow];     
                
                for (int j = 0, z =0; j < pixelsInByte; j++)
                {
                    // Pixel j takes the bits just below those of pixel j-1, starting from the top;
                    // with 4 bits per pixel and i = 0x3A, pixel 0 shifts by 4 giving 0x3 and pixel
                    // 1 by 0 giving 0xA, each then masked with paletteIndexBits.
                    int colIndex = (palColors[i >> (8 - (j+1) * this.sourceBitsPerPixel ) & this.paletteIndexBits]);

                    // The palette entry is read as 0x..RRGGBB; its top byte is ignored.
                    byte r = (byte)((colIndex >> 16) & 0xFF);
                    byte g = (byte)((colIndex >> 8) & 0xFF);
                    byte b = (byte)(colIndex & 0xFF);
                    
                    res[i][z++] = b;
                    res[i][z++] = g;                
                    res[i][z++] = r;

                }
            }

            return res;
    }
}
