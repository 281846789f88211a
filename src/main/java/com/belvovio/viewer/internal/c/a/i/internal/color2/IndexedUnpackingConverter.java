/*
 * Narrows palette indices when source pixels are wider than destination pixels, so several source
 * bytes feed one destination byte. Each source byte is looked up in the single table built by
 * IndexedMultiBitConverter, whose entry holds the mapped index in its top bits. That value is
 * shifted into its slot and ORed into pendingByte until groupCount slots are filled, and the byte
 * is then written.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorMapper;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorPalette2;

public class IndexedUnpackingConverter extends IndexedMultiBitConverter {
    /**
     * Lives across calls; it is cleared when written out and between the rows of a block.
     */
    private byte pendingByte;

    public IndexedUnpackingConverter(int scanLimit, int scanContent, int pixelsPerScanline, ColorPalette2 sourcePalette,
                                     PixelFormat2 sourceFormat, Rectangle2 scanlineLength, int matchedColor, ColorPalette2 destinationPalette, PixelFormat2 matchingStrategy,
                                     int nearestColorOffset, ColorMapper colorMap, int scanlineImprecision) {
        super(scanLimit, scanContent, pixelsPerScanline, sourcePalette, sourceFormat, scanlineLength.copy(), matchedColor, destinationPalette, matchingStrategy, nearestColorOffset, colorMap, scanlineImprecision);
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceRowOffset, int sourceColumn, int pixelTotal,
                               int rowTotal, byte[] destinationBuffer, int destinationOffset, int destinationStriding) {
        int destinationStart = pixelTotal * srcBitsPerPixel;
        int lastBit = (sourceColumn + destinationStart) - 1;
        int lastByte = lastBit / 8;
        int length = lastByte - (sourceColumn / 8) + 1;
        int startColumn = sourceColumn;
        // Example: an 8-bit source into a 4-bit destination gives 2 source bytes per output byte,
        // groupBits 16 and a shift step of 4.
        int groupCount = srcBitsPerPixel / destBitsPerPixel;
        int groupBits = groupCount * 8;
        int shiftStep = 8 / groupCount;
        // Slot of the first source byte. With sourceColumn 8 and groupBits 16 it is 1, so the
        // first value goes to the low nibble.
        int startGroup = (startColumn % groupBits) / 8;
        int shifted = 0;
        boolean flag = false;
        // Bit end of the whole row taken from rowBox. If the run's last byte is also the row's
        // last byte, a half-filled pendingByte is written at the end instead of being held.
        int rowEndBits = rowBox.getRight() * srcBitsPerPixel;
        int rowLastByte = (rowEndBits - 1) / 8;
        // A partially filled byte is flushed only when the row ends inside it
        if (lastByte == rowLastByte) {
            flag = true;
        }
        for (int i = 0; i < rowTotal; i++) {
            int sourceIndex = sourceRowOffset + (i * srcBitsPerStride);
            int destinationIndex = destinationOffset + (i * destinationStriding);
            int group = startGroup;
            for (int j = 0; j < length; j++) {
                byte value = sourceData[sourceIndex++];
                byte packed = packedLookup[value & 255];
                // Table entries hold the index in their top bits, so slot g is reached by shifting
                // right by g * shiftStep.
                shifted = (byte) ((packed & 255) >> (shiftStep * group));
                pendingByte = (byte) (pendingByte & 255 | (shifted & 255));
                group++;
                if (group == groupCount) {
                    group = 0;
                    destinationBuffer[destinationIndex++] = pendingByte;
                    pendingByte = 0;
                }
            }
            if (flag && group > 0) {
                // Written without advancing destinationIndex; the unfilled low slots remain zero.
                destinationBuffer[destinationIndex] = pendingByte;
                pendingByte = 0;
            } else if (i < rowTotal - 1) {
                // Skipped for the last row, so that row's partial byte carries into the next call.
                pendingByte = 0;
            }
        }
    }
}
