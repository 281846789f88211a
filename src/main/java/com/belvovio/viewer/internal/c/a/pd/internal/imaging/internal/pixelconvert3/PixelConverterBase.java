package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.interop.DataIdProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorConverter3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.IndexedColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/**
 * Represents a pixel conversion utility that performs initial setup and validations.
 */
public abstract class PixelConverterBase {

    protected final Rectangle2 bounds = new Rectangle2();
    private int bitEnd;
    private int byteEnd;
    PixelFormat2 sourceFormat;
    protected int destLineSize;
    int sourceBpp;
    private int bitStart;
    private int byteStart;
    private int height;
    protected int srcLineSize;
    protected int srcLastByte;
    PixelFormat2 targetFormat;
    protected int targetBpp;
    private int width;
    protected int pixelsPerByte;
    ColorPalette4 sourcePalette;
    ColorPalette4 targetPalette;
    protected int entryCount;
    IndexedColorConverter indexedConverter;
    int maxEntryValue;
    ColorConverter3 customConverter;
    private int targetLastByte;
    private boolean initialized;
    protected Object converterData;

    /**
     * Gets a rectangle containing the bounds of the data.
     *
     * @return Returns {@link Rectangle2}.
     */
    public Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Gets pixel format of the converted data.
     *
     * @return Returns {@link PixelFormat2}.
     */
    public PixelFormat2 getSourceFormat() {
        return sourceFormat;
    }

    /**
     * Gets destination data line size in bytes.
     *
     * @return Returns Size of a data line.
     */
    public int getDestLineSize() {
        return destLineSize;
    }

    /**
     * Gets height of the data.
     *
     * @return Returns Height of the data.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets source data line size in bytes.
     *
     * @return Returns Size of a data line.
     */
    public int getSrcLineSize() {
        return srcLineSize;
    }

    /**
     * Gets pixel format of the data to convert.
     *
     * @return Returns {@link PixelFormat2}.
     */
    public PixelFormat2 getTargetFormat() {
        return targetFormat;
    }

    /**
     * Gets color depth in bits per pixel of the data to convert.
     *
     * @return Returns Color depth in bits per pixel.
     */
    public int getTargetBpp() {
        return targetBpp;
    }

    /**
     * Gets width of the data.
     *
     * @return Returns Width of the data.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Initializes conversion.
     *
     * @param width             Processing image width.
     * @param height            Processing image height.
     * @param srcLineSize       Source line size, in bytes.
     * @param targetPalette     Colors palette.
     * @param targetFormat      {@link PixelFormat2} of the data to convert.
     * @param bounds            {@link Rectangle2} to be processed.
     * @param sourcePalette     Source palette.
     * @param sourceFormat      {@link PixelFormat2} of the converted data.
     * @param destLineSize      <c>destinationData</c> line size, in bytes.
     * @param entryCount        Number of palette entries.
     * @param indexedConverter  Indexed converter.
     * @param customConverter   Custom converter.
     * @param maxEntryValue     Maximum entry value.
     * @param converterData     Data passed to the converter.
     */
    public void initialize(
            int width,
            int height,
            int srcLineSize,
            ColorPalette4 targetPalette,
            PixelFormat2 targetFormat,
            Rectangle2 bounds,
            ColorPalette4 sourcePalette,
            PixelFormat2 sourceFormat,
            int destLineSize,
            int entryCount,
            IndexedColorConverter indexedConverter,
            ColorConverter3 customConverter,
            int maxEntryValue,
            Object converterData) {
        this.width = width;
        this.height = height;
        this.srcLineSize = srcLineSize;
        this.targetFormat = targetFormat;
        // The field is final, so the incoming bounds are written into the existing instance
        // instead of replacing it.
        bounds.CloneTo(this.bounds);
        this.destLineSize = destLineSize;
        this.sourceFormat = sourceFormat;
        // A null sourceFormat fails here with a NullPointerException, after width, height and the
        // formats are already stored.
        this.sourceBpp = sourceFormat.getBitsPerPixel();
        // Bounds right is exclusive: the last bit is the final bit of pixel right - 1. Example:
        // left 3, right 10, 4 bpp gives bits 12..39, bytes 1..4, byteCount 4.
        this.bitStart = this.bounds.getLeft() * this.sourceBpp;
        this.bitEnd = this.bounds.getRight() * this.sourceBpp - 1;
        this.byteStart = this.bitStart / 8;
        this.byteEnd = this.bitEnd / 8;
        int byteCount = this.byteEnd - this.byteStart + 1;
        this.converterData = converterData;
        // The destination line must hold every byte the bounds span at the source depth. Nothing
        // past here is stored if this throws.
        if (destLineSize < byteCount) {
            throw new ArgumentOutOfRangeException("destinationLineSize", StringUtils.concat(new String[]{
                    "Expected at least ",
                    Int32Helper.toString( byteCount),
                    " bytes for the line size, otherwise the destination data does not fit."
            }));
        }

        this.targetBpp = targetFormat.getBitsPerPixel();
        // This is a full-width row at the target depth, rounded up to whole bytes. Example: 1 bpp
        // and width 10 gives (10 + 7) / 8 = 2 bytes.
        int minSourceSize = (this.targetBpp * this.width + 7) / 8;
        if (srcLineSize < minSourceSize) {
            throw new ArgumentOutOfRangeException("lineSize", StringUtils.concat(new String[]{
                    "Expected at least ",
                    Int32Helper.toString( minSourceSize),
                    " bytes for the line size, otherwise the source data does not fit."
            }));
        }

        // This is the index of the last byte holding pixel data in a full row. Example: width 10
        // at 4 bpp gives (40 - 1) / 8 = 4. getBytesPerRow uses it to detect whole-row requests.
        this.srcLastByte = (width * this.sourceBpp - 1) / 8;
        this.targetLastByte = (this.bounds.getRight() * this.targetBpp - 1) / 8;
        // Integer division makes this 0 for depths above 8 bpp. A sourceBpp of 0 throws
        // ArithmeticException.
        this.pixelsPerByte = 8 / this.sourceBpp;
        this.sourcePalette = sourcePalette;
        this.targetPalette = targetPalette;
        this.entryCount = entryCount;
        this.indexedConverter = indexedConverter;
        this.maxEntryValue = maxEntryValue;
        this.customConverter = customConverter;
        // Subclass checks run before the flag is set, so a throwing onInitialize leaves the
        // converter uninitialized and convert keeps refusing.
        this.onInitialize();
        this.initialized = true;
    }

    /**
     * Converts pixels to a specified pixel format.
     *
     * @param bounds           Region to be processed.
     * @param data             The Source data to be converted.
     * @param dataOffset       Start offset in <c>data</c>.
     * @param outputData       Output data.
     * @param outputDataOffset Output data offset from which the result is to be written.
     * @return Returns bytes written to <c>outputData</c>.
     */
    public int convert(Rectangle2 bounds, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset) {
        if (!this.initialized) {
            throw new NotInitializedException("The color converter is not initialized.");
        } else if (data == null) {
            throw new ArgumentNullException("data");
        } else if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length) {
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        } else if (outputData == null) {
            throw new ArgumentNullException("outputData");
        } else if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        } else {
            int writtenBytes = 0;
            // Only the overlap with the initialized bounds is converted. An empty overlap writes
            // nothing and returns 0.
            Rectangle2 intersect = Rectangle2.intersect(this.bounds, bounds);
            int width = intersect.getWidth();
            int height = intersect.getHeight();
            int extraLeft = intersect.getLeft();
            int left = bounds.getLeft();
            if (width > 0 && height > 0) {
                // The intersection left is an absolute column, so this is the bit position from
                // column 0 at the target depth.
                int bitCount = extraLeft * this.targetBpp;
                // This skips the source rows between the requested top and the overlap top.
                int extraLine = (intersect.getTop() - bounds.getTop()) * this.srcLineSize;
                // The two divisions round separately. Example: 4 bpp, left 1, overlap left 3 gives
                // 12 / 8 - 4 / 8 = 1 byte.
                int destOffset = bitCount / 8 - left * this.targetBpp / 8;
                int srcOffsetByte = destOffset + extraLine + dataOffset;
                int destLineSize = this.getBytesPerRow(bitCount, width, height);
                writtenBytes = destLineSize * height;
                // The output capacity is checked before any byte is written, so a failure leaves
                // outputData untouched.
                if (outputData.length - outputDataOffset < writtenBytes) {
                    String message = StringUtils.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[]{writtenBytes, outputData.length - outputDataOffset});
                    throw new ArgumentOutOfRangeException("outputData", message);
                }

                this.convertRow(data, srcOffsetByte, bitCount, width, height, outputData, outputDataOffset, destLineSize);
            }

            return writtenBytes;
        }
    }

    /**
     * Converts pixels to specified pixel format.
     *
     * @param bounds           A {@link Rectangle2} to be processed.
     * @param data             The Source data to be converted divided into planes.
     * @param dataOffset       Start offset in pixels in <c>data</c>.
     * @param outputData       Output data.
     * @param outputDataOffset Output data offset from which the result is to be written to.
     * @param planeLineSize    Line size in pixels for plane data.
     * @return Returns bytes written to <c>outputData</c>.
     */
    public int convert(Rectangle2 bounds, byte[][] data, int dataOffset, byte[] outputData, int outputDataOffset, int planeLineSize) {
        if (!this.initialized) {
            throw new NotInitializedException("The color converter is not initialized.");
        } else if (data == null) {
            throw new ArgumentNullException("data");
        } else if (data[0].length - dataOffset <= 0 || data[0].length - dataOffset > data[0].length) {
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        } else if (outputData == null) {
            throw new ArgumentNullException("outputData");
        } else if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        } else {
            int writtenBytes = 0;
            Rectangle2 processingRect = Rectangle2.intersect(this.bounds, bounds);
            int width = processingRect.getWidth();
            int height = processingRect.getHeight();
            int extraLeft = processingRect.getLeft();
            int left = bounds.getLeft();
            if (width > 0 && height > 0) {
                int bitCount = extraLeft * this.targetBpp;
                int extraLine = (processingRect.getTop() - bounds.getTop()) * this.srcLineSize;
                int destOffset = bitCount / 8 - left * this.targetBpp / 8;
                int srcOffsetByte = destOffset + extraLine + dataOffset;
                int destLineSize = this.getBytesPerRow(bitCount, width, height);
                writtenBytes = destLineSize * height;
                this.convertPlanarRows(processingRect, data, srcOffsetByte, bitCount, width, height, outputData, outputDataOffset, destLineSize, planeLineSize);
            }

            return writtenBytes;
        }
    }

    /**
     * The palette is padded to 2^bitsPerPixel entries with 0 (fully transparent black). Example: 4
     * bpp needs 16 entries. A palette already large enough is returned as the same instance.
     */
    protected static ColorPalette4 expandPalette(ColorPalette4 palette, int bitsPerPixel) {
        int requiredEntries = NumberConverter.toInt32(MathUtils.pow(2.0D, bitsPerPixel));
        ColorPalette4 result = palette;
        if (palette.getEntriesCount() < requiredEntries) {
            int[] argb32Entries = palette.getArgb32Entries();
            int[] entries = new int[requiredEntries];
            System.arraycopy(argb32Entries, 0, entries, 0, argb32Entries.length);
            result = new ColorPalette3(entries);
        }

        return result;
    }

    protected byte[] buildIndexMap(IndexedColorConverter converter,
                                   PixelFormat2 sourceFormat,
                                   PixelFormat2 targetFormat,
                                   int endEntry,
                                   int sourceEntryCount) {
        byte[] map = new byte[endEntry];
        if (converter == null) {
            throw new ArgumentNullException("indexedConverter");
        } else {
            int dataId = 0;
            if (this.converterData != null) {
                dataId = DataIdProvider.getDataId(this.converterData);
            }

            // A converter is refused when converterData yields no nonzero id and the license state
            // is not Licensed.
            if (dataId == 0 && LicenseContext.getState() != LicenseState.Licensed) {
                throw new ArgumentNullException("indexedConverter", "The custom converter cannot be used in non-licensed mode.");
            } else {
                converter.fillIndexedtoIndexedMap(map, sourceFormat, targetFormat);

                for (int i = 0; i < endEntry; ++i) {
                    // The byte is read unsigned (0..255). Every mapped index must fall below
                    // sourceEntryCount, and the first bad index is reported.
                    if ((map[i] & 255) >= sourceEntryCount) {
                        throw new ArgumentOutOfRangeException("indexedConverter", StringUtils.concat(new String[]{
                                "The converted value at map index ",
                                Int32Helper.toString( i),
                                " is not valid since it goes out of destination entries range."
                        }));
                    }
                }

                return map;
            }
        }
    }

    protected abstract void convertRow(byte[] data, int dataOffset, int bitCount, int width, int height, byte[] outputData, int outputDataOffset, int destLineSize);

    protected void convertPlanarRows(Rectangle2 processingRect,
                                     byte[][] data,
                                     int srcOffsetByte,
                                     int bitCount,
                                     int width,
                                     int height,
                                     byte[] outputData,
                                     int outputDataOffset,
                                     int destLineSize,
                                     int planeLineSize) {
        int channelsCount = this.targetFormat.getChannelsCount();
        // The buffer holds srcOffsetByte bytes, then height rows of srcLineSize bytes. Row i is
        // written at srcOffsetByte + i * srcLineSize.
        byte[] buffer = new byte[srcOffsetByte + this.srcLineSize * height];
        int firstPixelOffset = srcOffsetByte + processingRect.getTop() * planeLineSize;
        int bufferOffset = srcOffsetByte;
        int heightLimit = height;

        int widthLimit;
        int channel;
        int j;
        int offset;
        // Interleave the planes into a packed buffer before converting
        for (int i = 0; i < heightLimit; ++i) {
            offset = bufferOffset;
            widthLimit = width;

            for (j = 0; j < widthLimit; ++j) {
                for (channel = 0; channel < channelsCount; ++channel) {
                    buffer[offset++] = data[channel][firstPixelOffset + j];
                }
            }

            firstPixelOffset += planeLineSize;
            bufferOffset += this.srcLineSize;
        }

        this.convertRow(buffer, srcOffsetByte, bitCount, width, height, outputData, outputDataOffset, destLineSize);
    }

    protected void onInitialize() {
    }

    protected int getBytesPerRow(int bitCount, int width, int height) {
        // Dividing by targetBpp recovers the pixel column, which is then rescaled to source bits.
        // Example: bitCount 24 at 8 bpp is column 3, which is bit 12 (start byte 1) at 4 bpp.
        int pixelIndex = bitCount / this.targetBpp * this.sourceBpp;
        int startByte = pixelIndex / 8;
        int endByte = (pixelIndex + width * this.sourceBpp - 1) / 8;
        int byteCount = endByte - startByte + 1;
        // Only a request spanning the whole source row, over more than one row, returns
        // destLineSize so the row padding stays part of the stride. All other requests get a
        // packed byte count.
        if (startByte != 0 || endByte != this.srcLastByte || height <= 1) {
            int pixelRatio = this.targetBpp / this.sourceBpp;
            // When targetBpp is a multiple above 1 of sourceBpp, one byte is dropped if the target
            // end byte is not the row's last and falls before the last slot of its group, unless the
            // row would keep fewer bytes than its pixels need. Example: 4 to 8 bpp, width 3 from 0
            // gives end byte 2, and 2 % 2 = 0 < 1, but the 2 bytes that 3 pixels need are kept.
            if (pixelRatio > 1) {
                endByte = (bitCount + width * this.targetBpp - 1) / 8;
                if (endByte % pixelRatio < pixelRatio - 1 && endByte != this.targetLastByte
                        && byteCount > (width * this.sourceBpp + 7) / 8) {
                    --byteCount;
                }
            }

            return byteCount;
        } else {
            return this.destLineSize;
        }
    }
}
