/*
 * Abstract base for region-limited pixel conversion between two formats. The constructor fixes the
 * source and destination geometry and rejects line sizes too small for a row. convert then
 * intersects the stored region with the region the data covers and locates the first source byte.
 * It sizes each output row with computeRowBytes and hands the work to a subclass's convertRow. The
 * two static helpers serve indexed formats: ensurePaletteSize pads a palette to 2^bits entries,
 * and buildIndexMap validates a source-to-destination index map.
 */
package com.belvovio.viewer.internal.imaging.engine.raster.support.pixelconvert2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IndexedPalette;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ByteTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public abstract class NodeWriter
{
    public final int width;
    public final int height;
    /**
     * Filled from the constructor argument through copyTo; convert intersects it with each call's
     * region.
     */
    public final ColorModelSource region = new ColorModelSource();
    public final int sourceLineSize;
    public final PixelFormat2 sourceFormat;
    /**
     * Last source byte touched by the region's right edge; computeRowBytes uses it so a row
     * reaching that edge is never trimmed.
     */
    private final int lastSourceRowByte;
    public final int sourceBitsPerPixel;
    public final int destinationLineSize;
    public final PixelFormat2 destinationFormat;
    public final int destinationBitsPerPixel;
    /**
     * firstBitIndex through lastByteIndex give the region's span in destination bits and bytes.
     */
    public final int firstBitIndex;
    public final int lastBitIndex;
    public final int firstByteIndex;
    public final int lastByteIndex;
    /**
     * Last byte of a full-width destination row, counted from 0; computeRowBytes compares against
     * it to detect full rows.
     */
    public final int lastDestByteIndex;

    protected NodeWriter(int width, int height, int sourceLineSize, PixelFormat2 sourceFormat, ColorModelSource region, PixelFormat2 destinationFormat, int destinationLineSize)
    {
        this.width = width;
        this.height = height;
        this.sourceLineSize = sourceLineSize;
        this.sourceFormat = sourceFormat;
        region.copyTo(this.region);
        this.destinationLineSize = destinationLineSize;
        this.destinationFormat = destinationFormat;
        destinationBitsPerPixel = destinationFormat.getBitsPerPixel();
        firstBitIndex = this.region.getLeft() * destinationBitsPerPixel;
        lastBitIndex = this.region.getRight() * destinationBitsPerPixel - 1;
        firstByteIndex = firstBitIndex / 8;
        lastByteIndex = lastBitIndex / 8;
        // The region needs this many bytes per destination row. For example, left 3, right 10 and
        // 24 bits per pixel give bits 72..239, which is bytes 9..29, so 21 bytes.
        int minRequiredDestLineSize = lastByteIndex - firstByteIndex + 1;
        if (destinationLineSize < minRequiredDestLineSize)
        {
            throw new ArgumentOutOfRangeException2(
                "destinationLineSize",
                Strings.concat(new String[]{
                    "Expected at least ",
                    IntFormatter.toString(minRequiredDestLineSize),
                    " bytes for the line size, otherwise the destination data does not fit."}));
        }
        sourceBitsPerPixel = sourceFormat.getBitsPerPixel();
        // The source width rounded up to whole bytes; width 10 at 32 bits needs 40 bytes.
        int minRequiredSourceLineSize = (sourceBitsPerPixel * this.width + 7) / 8;
        if (sourceLineSize < minRequiredSourceLineSize)
        {
            throw new ArgumentOutOfRangeException2(
                "lineSize", Strings.concat(new String[]{"Expected at least ", IntFormatter.toString(minRequiredSourceLineSize), " bytes for the line size, otherwise the source data does not fit."}));
        }

        // Truncating division: 10 pixels at 4 bits end in byte (40 - 1) / 8 = 4.
        lastDestByteIndex = (width * destinationBitsPerPixel - 1) / 8;
        lastSourceRowByte = (this.region.getRight() * sourceBitsPerPixel - 1) / 8;
    }

    public int convert(ColorModelSource region, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset)
    {
        if (data == null)
        {
            throw new ArgumentNullException2("data");
        } else if ((data.length - dataOffset) <= 0 || (data.length - dataOffset) > data.length)
        {
            throw new ArgumentOutOfRangeException2("dataOffset", "Incorrect data offset.");
        }

        if (outputData == null)
        {
            throw new ArgumentNullException2("outputData");
        } else if ((outputData.length - outputDataOffset) < 0 || (outputData.length - outputDataOffset) > outputData.length)
        {
            throw new ArgumentOutOfRangeException2("outputDataOffset", "Incorrect output data offset.");
        }

        int outputDataSize = 0;
        // The argument region gives the pixel rectangle that data starts at. Only the overlap with
        // this writer's region is converted.
        ColorModelSource finalRegion = ColorModelSource.intersect(this.region, region);
        int finalWidth = finalRegion.getWidth(), finalHeight = finalRegion.getHeight();
        int finalWidthOffset = finalRegion.getLeft(), finalSrcWidthOffset = region.getLeft();
        // An empty overlap writes nothing and returns 0.
        if (finalWidth > 0 && finalHeight > 0)
        {
            // Find aligned data offset inside source data by offsets of given and final regions.
            int dataShift = finalWidthOffset*sourceBitsPerPixel;
            int finalHeightOffset = finalRegion.getTop(), srcHeightOffset = region.getTop();
            // Example: data region at (2, 1), writer region at (5, 3), 32 bits and sourceLineSize
            // 100. dataShift is 160, lineOffset 200 and widthOffset 20 - 8 = 12, so reading starts
            // 212 bytes past dataOffset.
            int lineOffset = sourceLineSize * (finalHeightOffset - srcHeightOffset);
            int widthOffset = dataShift / 8 - finalSrcWidthOffset*sourceBitsPerPixel / 8;
            int finalHeightOffsetOfDataOffset = lineOffset + widthOffset; //in bytes
            final int finalDataOffset = dataOffset + finalHeightOffsetOfDataOffset;

            // The output row stride comes from the clipped area. It is the full
            // destinationLineSize only when computeRowBytes finds full rows.
            int dataLineSize = computeRowBytes(dataShift, finalWidth, finalHeight);
            outputDataSize = dataLineSize * finalHeight;
            // Guards the whole output block, stride times rows, before any byte is written.
            if ((outputData.length - outputDataOffset) < outputDataSize)
            {
                String message = Strings.format(
                    "Not enough data to convert to, expected {0} bytes but got only {1} free bytes",
                    new Object[]{outputDataSize, (outputData.length - outputDataOffset)});
                throw new ArgumentOutOfRangeException2("outputData", message);
            }

            // The computed stride replaces the field of the same name inside convertRow, while
            // source rows still step by sourceLineSize.
            convertRow(data, finalDataOffset, dataShift, finalWidth, finalHeight, outputData, outputDataOffset, dataLineSize);
        }
        // Returns the bytes reserved in the output, stride times rows, not just the pixel bytes.
        return outputDataSize;
    }

    protected abstract void convertRow(byte[] data, int offset, int bitOffset, int width, int height, byte[] destData, int destPosition, int destinationLineSize);

    /**
     * Computes row bytes to output the specified amount of pixels.
     *
     * @param sourceSourceEndOffset Source offset in source scan lines.
     * @param width                 Width of the data to be output.
     * @param rowsCount             The rows count to be converted.
     * @return The region bytes count.
     */
    protected int computeRowBytes(int sourceSourceEndOffset, int width, int rowsCount)
    {
        // Despite its name, this is the destination bit offset of the first pixel: the source bit
        // offset divided by source bits, times destination bits.
        int dataBytesPerLineIncludeOffset = sourceSourceEndOffset / sourceBitsPerPixel * destinationBitsPerPixel;
        int firstIndex = dataBytesPerLineIncludeOffset / 8;
        int lastSourceIndex = (sourceSourceEndOffset + width * sourceBitsPerPixel - 1) / 8;
        int lastIndex = (dataBytesPerLineIncludeOffset + width * destinationBitsPerPixel - 1) / 8;
        int rowBytes = lastIndex - firstIndex + 1;
        // A multi-row block that starts at byte 0 and ends on the last byte of a full row keeps
        // the full line size, so padding stays in step.
        if (firstIndex == 0 && ((lastIndex == (lastDestByteIndex)) && (rowsCount > 1)))
        {
            return destinationLineSize;
        }
        // Trim one byte when the last source byte does not end a full group.
        if (sourceBitsPerPixel / destinationBitsPerPixel > 1 && (lastSourceIndex % (sourceBitsPerPixel / destinationBitsPerPixel)) < (sourceBitsPerPixel / destinationBitsPerPixel - 1) && lastSourceIndex != lastSourceRowByte
            && rowBytes > (width * destinationBitsPerPixel + 7) / 8)
        {
            // Example: 8-bit source, 4-bit destination, source offset 8 and width 2. The
            // destination bits are 4..11, so rowBytes is 2 while 2 pixels need 1. The last source
            // byte is 2, and 2 % 2 = 0 is less than 1, so unless that is the region's last byte
            // the result is 1.
            rowBytes--;
        }
        return rowBytes;
    }

    protected static PixelTable ensurePaletteSize(PixelTable paletteInfo, int newBitsPerPixel)
    {
        // 2^bits entries; 4 bits give 16.
        int paletteSize = (int) MathOps.pow(2.0, newBitsPerPixel);
        // Only a smaller palette is replaced: 10 entries at 4 bits become 16, with 6 zero entries
        // appended. A larger palette is returned unchanged.
        if (paletteInfo.getSize() < paletteSize)
        {
            int[] originalPalette = paletteInfo.getPalette();
            int[] newPalette = new int[paletteSize];
            System.arraycopy(originalPalette, 0, newPalette, 0, originalPalette.length);
            paletteInfo = new IndexedPalette(newPalette);
        }
        return paletteInfo;
    }

    protected static byte[] buildIndexMap(ByteTransform indexedConverter, PixelFormat2 sourceFormat, PixelFormat2 destinationFormat, int sourcePaletteSize, int destinationPaletteSize)
    {
        if (indexedConverter == null)
        {
            throw new ArgumentNullException2("indexedConverter");
        }
        // One entry per source index, filled in by the converter.
        byte[] indexMap = new byte[sourcePaletteSize];

        // Convert indexes from source to destination palette.
        indexedConverter.apply(indexMap, sourceFormat, destinationFormat);

        // Check indexes range, make sure they meaningful for destination palette.
        for (int i = 0; i < indexMap.length; i++)
        {
            // Entries are read unsigned, 0..255, and each must index into the destination palette.
            // A destination of 256 entries or more accepts every value.
            if ((indexMap[i] & 0xFF) >= destinationPaletteSize)
            {
                throw new ArgumentOutOfRangeException2(
                    "indexedConverter",
                    Strings.concat(new String[]{
                        "The converted value at map index ", IntFormatter.toString(i), " is not valid since it goes out of destination entries range."}));
            }
        }
        return indexMap;
    }
}
