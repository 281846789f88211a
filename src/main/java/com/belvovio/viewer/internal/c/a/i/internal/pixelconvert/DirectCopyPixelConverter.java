/*
 * Copies source bytes to the output unchanged, using either one block copy or a copy per row.
 * afterInitialize caches whether the source and destination strides match, and convertRow needs
 * that flag to choose the block path.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

final class DirectCopyPixelConverter extends PixelConverter
{
    private boolean sameLineSize;

    @Override
    protected void afterInitialize()
    {
        this.sameLineSize = this.destinationLineSize == this.sourceLineSize;
    }

    @Override
    protected void convertRow(byte[] data, int dataOffset, int regionLeftBit, int regionWidth, int regionHeight, byte[] outputData, int outputDataOffset, int lineSize)
    {
        int leftByte = regionLeftBit / 8;
        int rightByte = (regionLeftBit + regionWidth * this.sourceBitsPerPixel - 1) / 8;
        int regionByteWidth = rightByte - leftByte + 1;

        // One block copy is used only when the strides match, more than one row is copied, and the
        // region spans byte 0 through lastDestByte, so row padding travels along with the pixels.
        boolean directCopy = this.sameLineSize
            && regionHeight > 1
            && leftByte == 0
            && rightByte == this.lastDestByte;

        if (directCopy)
        {
            System.arraycopy(data, dataOffset, outputData, outputDataOffset, lineSize * regionHeight);
        }
        else
        {
            // Otherwise whole bytes are copied per row without bit shifting: at 1 bit per pixel,
            // regionLeftBit 3 and width 10 copy bytes 0 to 1 (2 bytes), with source rows
            // sourceLineSize apart.
            int current = dataOffset;
            for (int i = 0; i < regionHeight; ++i)
            {
                System.arraycopy(data, current, outputData, outputDataOffset + i * lineSize, regionByteWidth);
                current += this.sourceLineSize;
            }
        }
    }
}
