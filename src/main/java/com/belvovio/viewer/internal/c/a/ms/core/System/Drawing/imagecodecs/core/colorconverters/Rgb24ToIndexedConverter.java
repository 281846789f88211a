/*
 * Converts rows of three-byte pixels into packed palette indexes, reading each pixel's third byte
 * as red and its first byte as blue. Each pixel becomes an opaque ARGB int, the palette picks its
 * nearest entry, and the index is OR-ed into currentByte at a falling bit shift. The byte is
 * written and cleared when the shift drops below zero or the row's last pixel is reached, so no
 * bits carry into the next row.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;

public class Rgb24ToIndexedConverter
    extends RgbToIndexedConverter {
    /**
     * Holds the output byte being filled across loop passes; it is zero when each row begins
     * because every row ends with a write and reset.
     */
    private byte currentByte;

    public Rgb24ToIndexedConverter(final int srcWidth, final int srcHeight, final int lineSize, final PixelDataFormat srcPixelDataFormat,
                                   final Rectangle desiredRectangle, final PixelDataFormat destPixelDataFormat, final int destLineSize,
                                   final IColorPalette destColorPalette,
                                   final int fallbackIndex) {
        super(srcWidth, srcHeight, lineSize, srcPixelDataFormat, desiredRectangle.Clone(), destPixelDataFormat, destLineSize, destColorPalette,
            fallbackIndex);
    }

    @Override
    protected void convertToIndexed(byte[] srcData, int srcLinePosition, int srcBitPosition, int srcLineBytesLength, int linesCount, byte[] destData,
                                    int destLinePosition,
                                    int destLineByteLength, int initialBitShift) {
        for (int lineId = 0; lineId < linesCount; lineId++) {
            int lineStart = srcLinePosition + lineId * LineSize;
            int destLineStart = destLinePosition + lineId * destLineByteLength;
            int destBitShift = initialBitShift;
            for (int pos = lineStart, pixelId = 0; pixelId < srcLineBytesLength; pixelId++) {
                // Bytes are read at fixed offsets from pos without advancing it; the byte at pos+2
                // fills bits 16-23, the red field.
                int destColor = 0xff000000 // alpha
                    | (srcData[pos+2] & 0xff) << 16 // red
                    | (srcData[pos+1] & 0xff) << 8 // green
                    | (srcData[pos] & 0xff); // blue
                int colorIndex = this.DestinationPalette.getNearestColorIndex(destColor);
                // An index above DestMask does not fit in DestinationPixelSize bits, so
                // FallbackIndex is written instead.
                if (colorIndex > this.DestMask) {
                    colorIndex = this.FallbackIndex;
                }

                this.currentByte = (byte) ((this.currentByte & 0xff)
                    | (byte) (colorIndex << destBitShift) & 0xff);
                destBitShift -= this.DestinationPixelSize;
                // A row's first byte uses the initialBitShift argument and later ones the
                // InitialBitShift field. For example, with 2-bit pixels and shift 6, four indexes
                // fill shifts 6, 4, 2 and 0 before the shift reaches -2 and the byte is written.
                if (destBitShift < 0 || pixelId + 1 == srcLineBytesLength) {
                    destBitShift = this.InitialBitShift;
                    destData[destLineStart++] = this.currentByte;
                    this.currentByte = 0;
                }

                // pos is recomputed from pixelId because the reads above leave it unchanged;
                // without this step every pixel would reread the row's first three bytes.
                pos = lineStart + (pixelId + 1) * SampleSize;
            }
        }
    }
}
