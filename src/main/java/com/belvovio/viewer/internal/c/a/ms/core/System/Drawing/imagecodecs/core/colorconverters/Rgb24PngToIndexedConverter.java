/*
 * Converts rows of three-byte pixels, read in red, green, blue order, into palette indexes packed
 * several to a byte. Each pixel becomes an opaque ARGB int, the destination palette picks its
 * nearest entry, and that index is OR-ed into currentByte at a falling bit shift. The byte is
 * written and cleared once the shift goes negative or the row's last pixel is reached.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;

public class Rgb24PngToIndexedConverter extends RgbToIndexedConverter {
    /**
     * Holds the bits of pixels not yet written; because every row ends with a forced write and
     * reset, it is zero whenever a new row begins.
     */
    private byte currentByte;

    public Rgb24PngToIndexedConverter(final int srcWidth, final int srcHeight, final int lineSize, final PixelDataFormat srcPixelDataFormat,
                                      final Rectangle desiredRectangle, final PixelDataFormat destPixelDataFormat, final int destLineSize,
                                      final IColorPalette destColorPalette, final int fallbackIndex) {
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
            // srcLineBytesLength is used here as the pixel count of a row; each pass reads three
            // bytes through pos, so pos advances by three per pixel.
            for (int pos = lineStart, pixelId = 0; pixelId < srcLineBytesLength; pixelId++) {
                int destColor = 0xff000000 // alpha
                    | (srcData[pos++] & 0xff) << 16 // red
                    | (srcData[pos++] & 0xff) << 8 // green
                    | (srcData[pos++] & 0xff); // blue
                int colorIndex = this.DestinationPalette.getNearestColorIndex(destColor);
                // An index above DestMask cannot fit in the destination bit width, so
                // FallbackIndex is used instead.
                if (colorIndex > this.DestMask) {
                    colorIndex = this.FallbackIndex;
                }

                this.currentByte = (byte) ((this.currentByte & 0xff) | (byte) (colorIndex << destBitShift) & 0xff);
                destBitShift -= this.DestinationPixelSize;
                // Only a row's first output byte starts at the initialBitShift argument; later
                // bytes restart at the InitialBitShift field. Example: with a pixel size of 4 and
                // shift 4, the first index fills the high nibble, the second goes in at shift 0,
                // the shift then drops to -4 and the byte is written.
                if (destBitShift < 0 || pixelId + 1 == srcLineBytesLength) {
                    destBitShift = this.InitialBitShift;
                    destData[destLineStart++] = this.currentByte;
                    this.currentByte = 0;
                }
            }
        }
    }
}
