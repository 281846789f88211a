/*
 * Base for converting a rectangular region between pixel formats. initialize records source and
 * destination geometry, checks both strides, stores the palettes and converter hooks, and calls
 * afterInitialize before it marks the instance ready. convert clips the caller's rectangle to the
 * stored bounds, finds the clipped region's byte offset in the source, sizes each output row with
 * getRegionByteCount, checks the output space and hands the work to the subclass's convertRow.
 * convertPlanar takes the same steps but goes through gatherPlanarRows, which interleaves one
 * array per channel before convertRow runs. Calling convert or convertPlanar before a successful
 * initialize throws ImagingException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.components.imaging.core.ConnectionState;
import com.belvovio.viewer.internal.drawing3.CustomColorConverter;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.components.imaging.core.exceptions.ImagingException;
import com.belvovio.viewer.internal.components.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.components.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.licensing.PayloadReader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LicenseType;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RuntimeProvider;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public abstract class PixelConverter
{
    private static final String outputDataParamName = "outputData";

    // Dimensions
    private int width;
    private int height;

    /**
     * sourcePalette and destinationPalette are stored for subclasses; nothing in this class reads
     * them.
     */
    Palette sourcePalette;

    PixelFormat2 destinationFormat;
    int destinationBitsPerPixel;
    protected int destinationLineSize;

    Palette destinationPalette;

    PixelFormat2 sourceFormat;

    protected int sourceLineSize;
    protected int sourceBitsPerPixel;

    /**
     * Clipping rectangle for every conversion; because it is final, initialize fills this instance
     * through copyTo instead of replacing it.
     */
    protected final Rectangle2 bounds = new Rectangle2();

    /**
     * Set to 8 / destinationBitsPerPixel with integer division, so it is 0 for destination formats
     * wider than 8 bits.
     */
    protected int pixelsPerByte;
    /**
     * Byte span of the bounds measured in destination pixels; in this class it is only used by
     * initialize to check destinationLineSize.
     */
    private int leftBit;
    private int rightBit;
    private int leftByte;
    private int rightByte;

    protected int colorMode;
    /**
     * Hooks kept for subclasses: CustomPixelConverter calls customConverter, while createIndexMap
     * takes its indexed converter as an argument.
     */
    ConnectionState indexedConverter;
    CustomColorConverter customConverter;
    int converterFlags;
    /**
     * Index of the byte holding the last source pixel of the bounds; getRegionByteCount does not
     * trim a row whose last read byte is this one.
     */
    private int lastSourceByte;
    /**
     * Index of the last byte of a full-width destination row; a region reaching it from byte 0
     * counts as a whole row.
     */
    protected int lastDestByte;

    /**
     * customMode and customData feed the licensing checks in createIndexMap and
     * CustomPixelConverter.afterInitialize.
     */
    protected int customMode;
    protected Object customData;

    /**
     * Set only as the last step of initialize, after afterInitialize returns, so a throw anywhere
     * in initialize leaves it as it was.
     */
    private boolean initialized;

    public Rectangle2 getBounds()
    {
        return bounds;
    }

    public PixelFormat2 getDestinationFormat()
    {
        return destinationFormat;
    }

    public int getDestinationLineSize()
    {
        return destinationLineSize;
    }

    public int getHeight()
    {
        return height;
    }

    public int getSourceLineSize()
    {
        return sourceLineSize;
    }

    public PixelFormat2 getSourceFormat()
    {
        return sourceFormat;
    }

    public int getSourceBitsPerPixel()
    {
        return this.sourceBitsPerPixel;
    }

    public int getWidth()
    {
        return width;
    }

    public final void initialize(int width,
        int height,
        int lineSize,
        Palette sourcePalette,
        PixelFormat2 sourcePixelFormat,
        Rectangle2 bounds,
        Palette destinationPalette,
        PixelFormat2 destinationPixelFormat,
        int destinationLineSize,
        int colorMode,
        ConnectionState indexedConverter,
        CustomColorConverter customConverter,
        int converterFlags,
        Object customPayload,
        int customMode
    )
    {
        this.width = width;
        this.height = height;

        this.sourceLineSize = lineSize;
        this.sourceFormat = sourcePixelFormat;

        bounds.copyTo(this.bounds);

        this.destinationLineSize = destinationLineSize;
        this.destinationFormat = destinationPixelFormat;
        this.destinationBitsPerPixel = destinationPixelFormat.getBitsPerPixel();
        // These values come from the bounds measured in destination bits: left 3, right 10 and 4
        // bits per pixel give bits 12 and 39, bytes 1 to 4 and a minimum line size of 4.
        this.leftBit = this.bounds.getLeft() * this.destinationBitsPerPixel;
        this.rightBit = this.bounds.getRight() * this.destinationBitsPerPixel - 1;
        this.leftByte = this.leftBit / 8;
        this.rightByte = this.rightBit / 8;
        int minLineSize = this.rightByte - this.leftByte + 1;
        this.customData = customPayload;
        this.customMode = customMode;

        // Both stride checks run after some fields are already assigned, so a throw leaves the
        // object partly updated without setting initialized.
        if (destinationLineSize < minLineSize)
        {
            throw new ArgumentOutOfRangeException(
                "destinationLineSize",
                StringHelper.concat("Expected at least ", IntFormatter.toString(minLineSize), " bytes for the line size, otherwise the destination data does not fit.")
            );
        }

        this.sourceBitsPerPixel = sourcePixelFormat.getBitsPerPixel();
        // Rounds the source row up to whole bytes: 10 pixels at 12 bits need (120 + 7) / 8 = 15
        // bytes.
        int minSourceLineSize = (this.sourceBitsPerPixel * this.width + 7) / 8;

        if (lineSize < minSourceLineSize)
        {
            throw new ArgumentOutOfRangeException(
                "lineSize",
                StringHelper.concat("Expected at least ", IntFormatter.toString(minSourceLineSize), " bytes for the line size, otherwise the source data does not fit.")
            );
        }

        // For width 10 at 8 bits, lastDestByte is (80 - 1) / 8 = 9.
        this.lastDestByte = (width * this.destinationBitsPerPixel - 1) / 8;
        this.lastSourceByte = (this.bounds.getRight() * this.sourceBitsPerPixel - 1) / 8;

        this.pixelsPerByte = 8 / this.destinationBitsPerPixel;
        this.sourcePalette = sourcePalette;
        this.destinationPalette = destinationPalette;
        this.colorMode = colorMode;
        this.indexedConverter = indexedConverter;
        this.converterFlags = converterFlags;
        this.customConverter = customConverter;

        // Subclass hooks run here with every field set; they read customConverter, customData and
        // the line sizes, so all assignments must stay above this call.
        this.afterInitialize();
        this.initialized = true;
    }

    public int convert(Rectangle2 sourceRectangle, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset)
    {
        if (!this.initialized)
        {
            throw new ImagingException("The color converter is not initialized.");
        }

        if (data == null)
        {
            throw new ArgumentNullException("data");
        }

        // Rejects a negative offset, where the difference exceeds the length, and one at or past
        // the end, where nothing is left to read.
        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length)
        {
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        }

        if (outputData == null)
        {
            throw new ArgumentNullException(outputDataParamName);
        }

        // Unlike the source check, an offset equal to outputData.length passes; that is enough
        // when the clipped region is empty and nothing is written.
        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length)
        {
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        }

        int result = 0;

        // Only the overlap of the bounds and the caller's rectangle is converted; an empty overlap
        // returns 0 and leaves outputData untouched.
        Rectangle2 convertedRectangle = Rectangle2.intersect(this.bounds, sourceRectangle);
        int regionWidth = convertedRectangle.getWidth();
        int regionHeight = convertedRectangle.getHeight();
        int regionLeft = convertedRectangle.getLeft();
        int sourceLeft = sourceRectangle.getLeft();
        if (regionWidth > 0 && regionHeight > 0)
        {
            int regionLeftBit = regionLeft * this.sourceBitsPerPixel;
            int yMin = convertedRectangle.getTop() - sourceRectangle.getTop();
            // srcPos is the byte of the region's first pixel in data, which starts at the top-left
            // of sourceRectangle: at 32 bits, sourceRectangle at left 2, top 5 and bounds at left
            // 4, top 6 give 16 - 8 = 8 bytes, plus one sourceLineSize, plus dataOffset.
            int srcPos = regionLeftBit / 8 - sourceLeft * this.sourceBitsPerPixel / 8 + yMin * this.sourceLineSize + dataOffset;

            int lineSize = getRegionByteCount(regionLeftBit, regionWidth, regionHeight);
            int outputDataLength = lineSize * regionHeight;
            // Space for every row is checked before any write, so a buffer that is too small
            // throws with nothing converted.
            if (outputData.length - outputDataOffset < outputDataLength)
            {
                throw new ArgumentOutOfRangeException(
                    outputDataParamName,
                    StringHelper.format(
                        "Not enough data to convert to, expected {0} bytes but got only {1} free bytes",
                        outputDataLength,
                        outputData.length - outputDataOffset
                    )
                );
            }

            // The returned count is lineSize times regionHeight, which includes row padding when
            // lineSize is the full destinationLineSize.
            result = outputDataLength;

            this.convertRow(data, srcPos, regionLeftBit, regionWidth, regionHeight, outputData, outputDataOffset, lineSize);
        }

        return result;
    }

    public int convertPlanar(Rectangle2 sourceRectangle, byte[][] data, int dataOffset, byte[] outputData, int outputDataOffset, int lineSize)
    {
        if (!this.initialized)
        {
            throw new ImagingException("The color converter is not initialized.");
        }

        if (data == null)
        {
            throw new ArgumentNullException("data");
        }

        if (data[0].length - dataOffset <= 0 || data[0].length - dataOffset > data[0].length)
        {
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        }

        if (outputData == null)
        {
            throw new ArgumentNullException(outputDataParamName);
        }

        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length)
        {
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        }

        int result = 0;

        Rectangle2 convertedRectangle = Rectangle2.intersect(this.bounds, sourceRectangle);
        int regionWidth = convertedRectangle.getWidth();
        int regionHeight = convertedRectangle.getHeight();
        int regionLeft = convertedRectangle.getLeft();
        int sourceLeft = sourceRectangle.getLeft();
        if (regionWidth > 0 && regionHeight > 0)
        {
            int regionLeftBit = regionLeft * this.sourceBitsPerPixel;
            int yMin = convertedRectangle.getTop() - sourceRectangle.getTop();
            int dataPos = regionLeftBit / 8 - sourceLeft * this.sourceBitsPerPixel / 8 + yMin * this.sourceLineSize + dataOffset;

            int regionLineSize = getRegionByteCount(regionLeftBit, regionWidth, regionHeight);
            // result is the amount convertRow is told to produce: regionLineSize bytes per row
            // times regionHeight.
            result = regionLineSize * regionHeight;

            // The clipped rectangle, not the caller's, is passed on, and the caller's lineSize
            // becomes dataLineSize, the row stride inside each plane.
            this.gatherPlanarRows(convertedRectangle, data, dataPos, regionLeftBit, regionWidth, regionHeight, outputData, outputDataOffset, regionLineSize, lineSize);
        }

        return result;
    }

    protected static Palette expandPalette(Palette palette, int bitsPerPixel)
    {
        int destColorCount = TypeHelper.toInt32(MathHelper.pow(2.0, bitsPerPixel));
        Palette dstPalette = palette;
        // A palette that already holds destColorCount entries or more is returned as is; a shorter
        // one is copied into a new ColorPalette2 whose extra trailing entries are 0, so 2 entries
        // become 16 when destColorCount is 16.
        if (palette.getEntriesCount() < destColorCount)
        {
            int[] entries = palette.getArgb32Entries();
            int[] newEntries = new int[destColorCount];
            System.arraycopy(entries, 0, newEntries, 0, entries.length);
            dstPalette = new ColorPalette2(newEntries);
        }

        return dstPalette;
    }

    protected byte[] createIndexMap(ConnectionState indexedConverter, PixelFormat2 input, PixelFormat2 output, int length, int colorCount)
    {
        // The map is allocated before the null check, and all length entries stay 0 until
        // indexedConverter fills them.
        byte[] result = new byte[length];

        if (indexedConverter == null)
        {
            throw new ArgumentNullException("indexedConverter");
        }

        boolean isLicensed = false;

        int mode = this.customMode;

        if (this.customData != null)
        {
            isLicensed = PayloadReader.readValue(this.customData) != 0;
        }

        // && binds tighter than ||, so mode 2 always throws, while mode 0 throws only when there
        // is no payload or its value is 0 and the default factory is not LicenseType.Licensed.
        if (!isLicensed && mode == 0 && RuntimeProvider.getDefaultFactory() != LicenseType.Licensed || mode == 2)
        {
            throw new ArgumentNullException("indexedConverter", "The custom converter cannot be used in non-licensed mode.");
        }

        indexedConverter.convert(result, input, output);
        // Entries are compared as unsigned bytes, so 0xF0 counts as 240, and with colorCount 16 it
        // throws and names its index.
        for (int i = 0; i < length; ++i)
        {
            if ((result[i] & 0xff) >= colorCount)
            {
                throw new ArgumentOutOfRangeException(
                    "indexedConverter",
                    StringHelper.concat(
                        "The converted value at map index ", IntFormatter.toString(i), " is not valid since it goes out of destination entries range."
                    )
                );
            }
        }

        return result;
    }

    /**
     * Callers pass data with the region's first byte at dataOffset, source rows sourceLineSize
     * apart, output rows lineSize apart from outputDataOffset, and regionLeftBit as the region's
     * left edge in source bits.
     */
    protected abstract void convertRow(byte[] data, int dataOffset, int regionLeftBit, int regionWidth, int regionHeight, byte[] outputData, int outputDataOffset, int lineSize);

    protected void gatherPlanarRows(Rectangle2 sourceRectangle, byte[][] data, int dataOffset, int leftBit, int regionWidth, int regionHeight, byte[] outputData, int outputDataOffset, int lineSize, int dataLineSize)
    {
        // One plane per channel, each read at one byte per pixel.
        int srcComponentCount = this.sourceFormat.getChannelsCount();

        // Interleave the planes into a single buffer, then convert it
        byte[] mergedRow = new byte[dataOffset + this.sourceLineSize * regionHeight];
        // Plane rows are read from the rectangle's top, dataLineSize apart, and merged rows are
        // written sourceLineSize apart from dataOffset, so convertRow sees the layout that convert
        // would give it.
        int srcPos = dataOffset + sourceRectangle.getTop() * dataLineSize;
        int dstRowStart = dataOffset;
        for (int row = 0; row < regionHeight; ++row)
        {
            int dstPos = dstRowStart;
            for (int col = 0; col < regionWidth; ++col)
            {
                // With 3 channels and width 2, a merged row holds channels 0, 1 and 2 of pixel 0,
                // then those of pixel 1.
                for (int k = 0; k < srcComponentCount; ++k)
                {
                    mergedRow[dstPos++] = data[k][srcPos + col];
                }
            }

            srcPos += dataLineSize;
            dstRowStart += this.sourceLineSize;
        }

        // convertRow runs once on the merged buffer, so subclasses need no planar code of their
        // own.
        this.convertRow(mergedRow, dataOffset, leftBit, regionWidth, regionHeight, outputData, outputDataOffset, lineSize);
    }

    /**
     * Hook that initialize runs once every field is set and before initialized becomes true; a
     * throw here makes initialize fail.
     */
    protected void afterInitialize()
    {
    }

    // Returns the number of output bytes per line for the specified region
    protected int getRegionByteCount(int regionLeftBit, int regionWidth, int regionHeight)
    {
        int bpp = this.destinationBitsPerPixel;
        // Moves the region's left edge from source to destination bits: pixel index times
        // destination bits per pixel.
        int leftInverseBit = regionLeftBit / this.sourceBitsPerPixel * bpp;
        int leftInverseByte = leftInverseBit / 8;
        int rightInverseByte = (leftInverseBit + regionWidth * bpp - 1) / 8;
        // For a region at pixel 0, width 3, with a 32-bit source and 8-bit destination, bytes 0 to
        // 2 are touched, so 3 bytes.
        int resultLineSize = rightInverseByte - leftInverseByte + 1;
        // A region that spans a whole destination row and more than one row keeps the full
        // destinationLineSize, padding included; any other region gets only the bytes its pixels
        // touch.
        if (leftInverseByte != 0 || rightInverseByte != this.lastDestByte || regionHeight <= 1)
        {
            // Check block alignment
            int pptRatio = this.sourceBitsPerPixel / bpp;
            // Drops one byte when the last source byte read ends partway through a block of
            // pptRatio bytes and is not the last source byte of the bounds, unless the row would
            // then be shorter than its pixels need.
            if (pptRatio > 1)
            {
                // Tracing the 3-pixel example: pptRatio is 32 / 8 = 4 and lastReadByte is (96 - 1)
                // / 8 = 11; 11 % 4 = 3 is not below 3, so nothing is dropped and 3 bytes are
                // returned.
                int lastReadByte = (regionLeftBit + regionWidth * this.sourceBitsPerPixel - 1) / 8;
                if (lastReadByte % pptRatio < pptRatio - 1 && lastReadByte != this.lastSourceByte
                    && resultLineSize > (regionWidth * bpp + 7) / 8)
                {
                    --resultLineSize;
                }
            }
        }
        else
        {
            resultLineSize = this.destinationLineSize;
        }

        return resultLineSize;
    }

}
