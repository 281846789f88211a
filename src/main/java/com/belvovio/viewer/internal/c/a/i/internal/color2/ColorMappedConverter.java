package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.colors.ColorConverter;

/**
 * Converter that uses custom color converter for mapping.
 */
public class ColorMappedConverter extends PixelConverter {
    
    /**
     * This field is non-null after construction. The constructor throws before it could be set to
     * null.
     */
    private final ColorConverter colorConverter;
    
    /**
     * Create a color mapped converter.
     * 
     * @param destinationPixelSize First size value passed to the base converter
     * @param sourceLineSize Second size value passed to the base converter
     * @param sourceLineCount Third size value passed to the base converter
     * @param sourcePixelFormat Source pixel format
     * @param rect Region to copy
     * @param destinationPixelFormat Destination pixel format
     * @param destinationLineSize Destination line size in bytes
     * @param colorConverter Custom color converter
     */
    public ColorMappedConverter(
            int destinationPixelSize,
            int sourceLineSize,
            int sourceLineCount,
            PixelFormat2 sourcePixelFormat,
            Rectangle2 rect,
            PixelFormat2 destinationPixelFormat,
            int destinationLineSize,
            ColorConverter colorConverter) {
        
        // Java requires the super call first, so the base constructor runs and rect.copy() is
        // taken before the null check. A null rect fails there, before the ArgumentNullException.
        super(destinationPixelSize, sourceLineSize, sourceLineCount, sourcePixelFormat, 
                rect.copy(), destinationPixelFormat, 
                destinationLineSize);
                
        if (colorConverter == null) {
            throw new ArgumentNullException("colorConverter");
        }
        
        this.colorConverter = colorConverter;
    }
    
    /**
     * Perform color mapping for a region using the custom color converter.
     */
    @Override
    protected void convertRows(byte[] sourcePixelData, int rowStartByte, 
            int startBit, int pixelCountPerRow, int rowsToCopy, 
            byte[] destinationPixelData, int startByte, int destinationRowStride) {

        // The whole region goes to the custom converter in a single call. destinationRowStride is
        // not forwarded; only startByte and the two formats describe the destination.
        colorConverter.convert(
            srcFormat,
            sourcePixelData,
            rowStartByte,
            startBit,
            pixelCountPerRow,
            rowsToCopy,
            destFormat,
            destinationPixelData,
            startByte
        );
    }
}
