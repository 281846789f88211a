package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

/**
 * Converter that performs direct copy when source and destination formats are compatible.
 */
public final class DirectCopyConverter extends PixelConverter {
    
    /**
     * This is true only when the source and destination strides match.
     */
    private final boolean isDirectCopy;
    
    /**
     * Create a direct copy converter.
     * 
     * @param destinationPixelSize First size value passed to the base converter
     * @param sourceLineSize Second size value passed to the base converter
     * @param sourceLineCount Third size value passed to the base converter
     * @param rect Region of source to convert
     * @param destinationLineSize Destination line size in bytes
     * @param pixelFormat Pixel format used for both source and destination
     */
    public DirectCopyConverter(
            int destinationPixelSize,
            int sourceLineSize,
            int sourceLineCount,
            Rectangle2 rect,
            int destinationLineSize,
            PixelFormat2 pixelFormat) {
        
        // The same format is used on both sides, so srcBitsPerPixel describes the destination
        // layout too.
        super(destinationPixelSize, sourceLineSize, sourceLineCount, pixelFormat, 
              rect.copy(), pixelFormat, 
              destinationLineSize);
        
        // A single-block copy only keeps rows aligned when both strides are equal. With different
        // strides, every row after the first would be shifted.
        this.isDirectCopy = this.destLineSize == this.srcLineSize;
    }
    
    /**
     * Copy pixels directly between buffers.
     */
    @Override
    protected void convertRows(byte[] sourcePixelData, int rowStartByte, 
            int startBit, int pixelCountPerRow, int rowsToCopy, 
            byte[] destinationPixelData, int startByte, int destinationRowStride) {
        
        // Calculate the actual bytes needed for the pixel data
        int lastByte = (startBit + pixelCountPerRow * srcBitsPerPixel - 1) / 8;
        // Example: startBit 4 with 3 pixels at 4 bits gives lastByte (4 + 12 - 1) / 8 = 1.
        // firstByte is 0, so 2 bytes are copied per line.
        int firstByte = startBit / 8;
        
        // Try to copy the entire block at once if possible
        boolean canCopyEntireBlock = 
                isDirectCopy && 
                rowsToCopy > 1 && 
                firstByte == 0 && 
                lastByte == rowEndByte;
        
        // The block path needs equal strides, more than one row, a region starting at byte 0 and
        // ending at rowEndByte. It copies destinationRowStride * rowsToCopy bytes, so each
        // stride's trailing padding is copied too.
        if (canCopyEntireBlock) {
            // Optimization: Copy entire block with a single call
            System.arraycopy(sourcePixelData, rowStartByte, destinationPixelData, startByte, 
                            destinationRowStride * rowsToCopy);
        } else {
            // Normal line by line copy

            int byteCountPerLine = lastByte - firstByte + 1;
            // In the line path, partial bytes at either end are copied whole. Bits that sit beside
            // the region in those bytes are written to the destination as well.
            int sourceRow = rowStartByte;
            
            for (int line = 0; line < rowsToCopy; line++) {
                System.arraycopy(sourcePixelData, sourceRow, destinationPixelData, line * destinationRowStride + startByte, byteCountPerLine);
                // The source advances by its own stride, while the destination offset is computed
                // from destinationRowStride.
                sourceRow += srcLineSize;
            }
        }
    }
}
