/*
 * Holds the shared arithmetic for converters that look each source pixel up in a palette and pack
 * several small indices into each destination byte, most significant bits first. The constructor
 * derives the limits and counts from the destination bit depth. convertRows works out the bit
 * position of the first pixel from top, then hands the rows to the subclass's packRow.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * Base class for converters that write palette indices packed into bytes.
 */
public abstract class PackedPixelConverter extends PixelConverter {
    protected final int maxValue;
    protected final ColorTable palette;
    protected final int fillValue;
    protected final int bitShift;
    protected final int samplesPerRow;
    protected final int bytesPerRow;
    protected final int pixelsPerByte;

    protected PackedPixelConverter(
            int sourceFormat,
            int destinationFormat,
            int sourceLineSize,
            Matrix2 sourceRowShifts,
            Rectangle2 sourceBounds,
            Matrix2 destinationRowShifts,
            int destinationBitsPerPixel,
            ColorTable destinationPalette,
            int destinationBackgroundColorIndex) {
        super(sourceFormat,
                destinationFormat,
                sourceLineSize,
                sourceRowShifts,
                sourceBounds.copy(),
                destinationRowShifts,
                destinationBitsPerPixel);

        // Depths of eight bits or fewer hold palette indices, so they require a palette; a null
        // palette throws ArgumentNullException2.
        if (this.destinationBitsPerPixel <= 8 && destinationPalette == null)
            throw new ArgumentNullException2("destinationPalette");

        palette = destinationPalette;
        // For a depth of 4, this gives maxValue 15, pixelsPerByte 2 and bitShift 4, the shift of
        // the leftmost pixel in a byte. bytesPerRow is the source pixel size in bytes. A depth of
        // 0 makes the division 8 / 0 throw ArithmeticException.
        maxValue = (int) MathHelper.pow(2.0, this.destinationBitsPerPixel) - 1;
        fillValue = destinationBackgroundColorIndex;
        pixelsPerByte = 8 / this.destinationBitsPerPixel;
        samplesPerRow = sourceBitsPerPixel / this.destinationBitsPerPixel;
        bytesPerRow = sourceBitsPerPixel / 8;
        bitShift = 8 - this.destinationBitsPerPixel;
    }

    @Override
    protected void convertRows(byte[] decompressed, int decompressedOffset, int top, int width, int height, byte[] destinationRow, int destinationRowOffset, int destinationRowLength) {
        // The last argument is the starting shift. With depth 1 and top / sourceBitsPerPixel equal
        // to 3, it is (8 - 3 - 1) * 1 = 4, so the first pixel lands in bit 4 instead of bit 7.
        packRow(
                decompressed,
                decompressedOffset,
                top,
                width,
                height,
                destinationRow,
                destinationRowOffset,
                destinationRowLength,
                (pixelsPerByte - top / sourceBitsPerPixel % pixelsPerByte - 1) * destinationBitsPerPixel);
    }

    protected abstract void packRow(byte[] decompressed, int decompressedOffset, int top, int width, int height, byte[] destinationRow, int destinationRowOffset, int destinationRowLength, int shift);
}
