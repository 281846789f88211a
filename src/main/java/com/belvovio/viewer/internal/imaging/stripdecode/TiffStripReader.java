/*
 * Decodes a rectangle of a strip-organised TIFF frame into a 32-bit (int[]) or 64-bit (long[])
 * pixel buffer and hands it to the image sink. The strip offsets are split into one group per
 * sample, so each sample is read as its own plane. decodeRegion picks decodeSubsampled for YCbCr
 * data with subsampled chroma planes and decodeStrips otherwise. Both paths find the strip for
 * each row, read byte ranges per plane, interleave them into pixel order and pass them to
 * sampleWriter, which fills the buffer and advances a written-pixel count. ICC conversion and the
 * context's pixel transform run last. The fields startRow and stripEndRow carry state from one
 * call to the next.
 */
package com.belvovio.viewer.internal.imaging.stripdecode;

import com.belvovio.viewer.internal.bundled.graphics.imaging.ChartRootContext;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.bundled.graphics.imaging.PixelProcessor64;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.bundled.graphics.imaging.common.errors.DecodeException;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.bitmap.ColorConverter2;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.decoding.DecoderBaseSingle;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.memory.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.render.ImageHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Filter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.sizing.BufferSizer;
import com.belvovio.viewer.internal.drawing3.internal.streams.BoundedStreamReader;
import com.belvovio.viewer.internal.drawing3.internal.streams.DataSource;
import com.belvovio.viewer.internal.drawing3.internal.streams.RangeIndex;
import com.belvovio.viewer.internal.c.a.i.internal.subsampling.SubsamplingBase;
import com.belvovio.viewer.internal.tiff3.TiffColorConverter;

import java.util.Arrays;

public class TiffStripReader extends DecoderBaseSingle {

    /**
     * Created by the context for the options, colour map and constructor region. writeSamples
     * turns interleaved sample bytes into pixels and advances the caller's written count.
     * flushPending and beginRow are the other calls made on it here.
     */
    private final DataSource sampleWriter;

    private final DataReader stream;
    /**
     * Absolute stream offsets, indexed as [plane][strip]; each plane holds the same number of
     * strips.
     */
    private final long[][] stripOffsets;
    private final ChartRootContext image;
    private final ImageHeader context;
    private final LoadOptions2 options;

    /**
     * Selects long[] buffers, 8 bytes per pixel in memory accounting, and process64 instead of
     * process.
     */
    private final boolean sixteenBit;
    private final ColorConverter2 iccConverter;

    private final int samplesPerPixel;
    private final int bitsPerSample;

    /**
     * Maps rows to strips. startRowOf(strip + 1) is the first row past the strip and serves as its
     * end.
     */
    private final RangeIndex stripTable;
    /**
     * Bytes in one row of one plane. Example: 24 bits per pixel, width 100, 3 samples gives (2400
     * + 7) / 8 / 3 = 100.
     */
    private final int bytesPerRow;
    /**
     * Byte column of the last pixel in a plane row; with the same example, 2399 / 8 / 3 = 99. A
     * span from byte 0 to this column covers the whole row, which allows reading several rows at
     * once.
     */
    private final int lastByteColumn;
    /**
     * Edges of the constructor region. Each decode region is compared with them to decide when to
     * call beginRow and when to move to the next strip.
     */
    private final int regionLeft;
    private final int regionRight;

    /**
     * Top row of the last region passed to the sink. A later region with the same top first gets
     * the samples that sampleWriter still holds.
     */
    private int startRow;
    /**
     * End row of the last strip that failed under data recovery. Later rows above it are filled
     * with background instead of being read. It starts at 0, so at first it has no effect.
     */
    private int stripEndRow;
    /**
     * White unless data recovery is on, in which case the configured background colour is used.
     */
    private int backgroundColor = ArgbColors.getWhite();

    /**
     * The constructor fails with DecodeException if the sample count is zero or if the strip
     * offset count is not a multiple of it. sixteenBit must be set before the sample writer is
     * created, because the writer is built for that pixel width.
     */
    public TiffStripReader(ImageHeader context, DataReader stream, ChartRootContext image, Rectangle2 region, MemoryManager memory) {
        super(context.getFrame(), memory);

        this.regionLeft = region.getLeft();
        this.regionRight = region.getRight();

        this.image = image;
        this.stream = stream;
        this.context = context;
        this.sixteenBit = isArgb64(this.image, this.context);

        // Masked to read the field as unsigned 16-bit. A zero value would later divide by zero in
        // the byte arithmetic.
        this.samplesPerPixel = getTiffOptions().samplesPerPixel & 0xffff;
        if (this.samplesPerPixel == 0) {
            throw new DecodeException(StringHelper.format("Invalid samples count {0}",
                    new Object[]{getTiffOptions().samplesPerPixel}));
        }
        int[][] colorMap = TiffColorConverter.buildColorMap(getTiffOptions());
        this.sampleWriter = context.createSampleWriter(getTiffOptions(), colorMap, region, this.sixteenBit);
        this.bitsPerSample = getTiffOptions().bitsPerPixel;
        // Divides by samplesPerPixel because each plane stores only its share of bitsPerPixel.
        this.bytesPerRow = (this.bitsPerSample * context.getWidth() + 7) / 8 / this.samplesPerPixel;

        this.options = context.getLoadOptions();
        this.lastByteColumn = (this.bitsPerSample * context.getWidth() - 1) / 8 / this.samplesPerPixel;
        if (this.options != null && this.options.getDataRecoveryMode() != 0) {
            this.backgroundColor = this.options.getDataBackgroundColor().toArgb();
        }

        // Tag 273 holds the strip offsets.
        long[] stripOffsetList = context.getFrame().getLongValues(273);
        // Strips per plane is the offset count divided by the sample count. The division is
        // checked just below, after this table is already built.
        this.stripTable = new RangeIndex(context.getHeight(), stripOffsetList.length / this.samplesPerPixel, context.getRowsPerStrip());

        if (stripOffsetList.length % this.samplesPerPixel != 0) {
            throw new DecodeException(StringHelper.format("Invalid strip offsets value {0} for samples count {1}",
                    new Object[]{stripOffsetList.length, getTiffOptions().samplesPerPixel}));
        }

        this.stripOffsets = new long[this.samplesPerPixel][];
        long[] offsets = context.getFrame().getLongValues(273);
        int rowsPerStripCount = stripOffsetList.length / this.samplesPerPixel;
        // Offsets are stored plane after plane. With 6 offsets and 3 samples, plane 0 gets entries
        // 0 and 1, plane 1 gets 2 and 3, and plane 2 gets 4 and 5.
        for (int i = 0; i < this.samplesPerPixel; ++i) {
            long[] plane = new long[rowsPerStripCount];
            System.arraycopy(offsets, i * rowsPerStripCount, plane, 0, rowsPerStripCount);
            this.stripOffsets[i] = plane;
        }

        // No converter is made when options exist and disable ICC conversion; decodeRegion checks
        // for null.
        if (this.options == null || this.options.getUseIccProfileConversion()) {
            this.iccConverter = createColorConverter(this.getTiffOptions(), region, this.options);
        } else {
            this.iccConverter = null;
        }
    }

    /**
     * Decodes the region into a fresh buffer, converts and transforms it, and then passes it to
     * the sink with the region's top-left and bottom-right points. ICC conversion runs only for
     * 32-bit output.
     */
    @Override
    public void decodeRegion(Rectangle2 region) {
        int top = region.getTop();

        Object buffer;

        // Photometric 6 data not handled by compression 6 or 7 carries subsampled chroma planes.
        if (getTiffOptions().photometric == 6 && context.getCompression() != 7 && context.getCompression() != 6) {
            // This path rejects 16-bit output with NotImplementedException.
            buffer = decodeSubsampled(region);
        } else {
            buffer = decodeStrips(region);
        }

        if (sixteenBit) {
            long[] buffer16 = TypeHelper.cast(buffer, long[].class);

            if (this.context.hasPixelTransform()) {
                this.context.transformPixels64(buffer16, 0, buffer16.length);
            }

            // Set only after decoding, so the next call sees this region's top and can flush what
            // this call left pending.
            startRow = top;

            ((PixelProcessor64) image).process64(region, buffer16, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
        } else {
            int[] buffer32 = TypeHelper.cast(buffer, int[].class);

            // The converter may exist and still report itself disabled, so isEnabled is checked on
            // top of the option.
            if ((options == null || options.getUseIccProfileConversion()) && iccConverter != null && iccConverter.isEnabled()) {
                iccConverter.convert(buffer32, region);
            }

            if (this.context.hasPixelTransform()) {
                this.context.transformPixels(buffer32, 0, buffer32.length);
            }

            startRow = top;

            image.process(region, buffer32, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
        }
    }

    /**
     * Size of one output pixel: a long for 64-bit pixels, an int for 32-bit pixels.
     */
    @Override
    public long getBytesPerSample() {
        return sixteenBit ? 8 : 4;
    }

    /**
     * Disposes the ICC converter before the base class releases its own resources.
     */
    @Override
    protected void releaseManagedResources() {
        if (iccConverter != null) {
            iccConverter.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * Reads planar strips for the region row by row, or several rows at once when the span covers
     * full plane rows. Each read is interleaved and passed to the sample writer until pixelCount
     * pixels are written or the bottom is reached. Under data recovery, failed strips become
     * background.
     */
    private Object decodeStrips(Rectangle2 region) {
        int width = region.getWidth();
        int left = region.getLeft();
        int height = region.getHeight();
        int right = region.getRight();
        int top = region.getTop();
        int bottom = region.getBottom();

        // Memory is reserved before the buffer is allocated. Extra space from a BufferSizer sink
        // is counted only for 32-bit output.
        int pixelCount = width * height;
        long memoryQuota;
        if (sixteenBit) {
            memoryQuota = pixelCount * 8L;
        } else {
            memoryQuota = pixelCount * 4L;

            BufferSizer getBufferSize = TypeHelper.tryCast(image, BufferSizer.class);
            if (getBufferSize != null) {
                memoryQuota += getBufferSize.getExtraSize(pixelCount);
            }
        }

        this.context.reserveMemory(memoryQuota);

        int pixelsWritten = 0;
        Object buffer;
        if (sixteenBit) {
            buffer = new long[pixelCount];
        } else {
            buffer = new int[pixelCount];
        }

        // One-element holder, so the writer and fillBackground can advance the count. It is copied
        // back into pixelsWritten after each call.
        int[] pixelsWrittenVar = new int[]{pixelsWritten};

        // Same start row as the last decoded region: write its pending samples first.
        if (startRow == top) {
            sampleWriter.flushPending(buffer, pixelCount, pixelsWrittenVar);
            pixelsWritten = pixelsWrittenVar[0];
        }

        // When every sample depth is 16 (or no depths are listed), samples are interleaved as
        // 2-byte pairs rather than single bytes.
        boolean allBitsDepthIs16 = true;
        for (int i : getTiffOptions().sampleBitDepths) {
            if ((i & 0xFFFF) != 16) {
                allBitsDepthIs16 = false;
                break;
            }
        }

        if (pixelsWritten < pixelCount) {
            // Byte column, within a plane row, of the first pixel not yet written. Example: 24
            // bits, 3 samples, left 10, nothing written gives 240 >> 3 = 30, and 30 / 3 = 10.
            int byteOffsetIn = ((bitsPerSample * (left + pixelsWritten)) >> 3) / samplesPerPixel;
            // Byte column of the last pixel in the region. With right 20: 479 >> 3 = 59, and 59 /
            // 3 = 19, so byteWidth is 10.
            int byteOffsetOut = ((bitsPerSample * right - 1) >> 3) / samplesPerPixel;

            int byteWidth = byteOffsetOut - byteOffsetIn + 1;
            int strip = 0;

            // A region starting at row 0 begins with strip 0 without a lookup.
            if (top > 0) {
                strip = stripTable.indexOfRow(top);
            }

            for (int row = top; pixelsWritten < pixelCount && row < bottom; ) {
                // The strip index moves forward at a strip boundary only when this region's right
                // edge matches the constructor region's right edge.
                if (row == stripTable.startRowOf(strip + 1) && regionRight == right) {
                    ++strip;
                }

                // These rows belong to a strip that failed earlier under recovery. The buffer is
                // filled up to that strip's end, and row is recomputed from the written count.
                if (row < stripEndRow) {
                    // Despite its name, this is an end index in pixels: the pixel count from the
                    // region top to stripEndRow.
                    int bytesToFill = width * (stripEndRow - top);
                    pixelsWrittenVar[0] = pixelsWritten;
                    fillBackground(buffer, pixelCount, bytesToFill, pixelsWrittenVar);
                    pixelsWritten = pixelsWrittenVar[0];
                    row = pixelsWritten / width + top;
                    continue;
                }

                // Rows are started on the writer only for regions whose left edge matches the
                // constructor region's left edge.
                if (left == regionLeft) {
                    sampleWriter.beginRow(left, row);
                }

                int regionHeight = 1;
                // For a full-width span, reading runs to the strip end or the region bottom,
                // whichever comes first. Example: 16-row strips, row 5, bottom 100 gives min(11,
                // 95) = 11 rows. Otherwise rows are read one at a time.
                if (byteOffsetIn == 0 && byteOffsetOut == lastByteColumn) {
                    regionHeight = MathHelper.Min(stripTable.startRowOf(strip + 1) - row, bottom - row);
                }

                // Cumulative target: the written count the buffer must reach once this chunk is
                // done.
                long pixelsInRegion = (long) (row + regionHeight - top) * width;
                long regionDataSize = (long) regionHeight * byteWidth;

                CacheKey2[] data = (CacheKey2[]) Array2.unboxArray(Array2.createInstance(TypeHelper.typeOf(CacheKey2.class), this.samplesPerPixel));
                BoundedStreamReader[] readers = new BoundedStreamReader[this.samplesPerPixel];
                for (int i = 0; i < this.samplesPerPixel; ++i) {
                    // Strip start, plus whole plane rows skipped inside the strip, plus the byte
                    // column. Each reader is limited to regionDataSize bytes.
                    long offset = stripOffsets[i][strip] + ((long) (row - stripTable.startRowOf(strip))) * bytesPerRow + byteOffsetIn;
                    readers[i] = new BoundedStreamReader(stream, offset, regionDataSize);
                }

                // The same readers are read again until the written count reaches pixelsInRegion
                // for this chunk.
                do_while:
                do {
                    for (int i = 0; i < this.samplesPerPixel; ++i) {
                        data[i] = readers[i].read();
                    }

                    // A result with a non-zero length field counts as a failure, and its name is
                    // used as the error detail. Any failure aborts the read unless data recovery
                    // is on.
                    if (!Array2.trueForAll(data, new Filter<CacheKey2>() {
                        @Override
                        public boolean matches(CacheKey2 key) {
                            return key.length == 0;
                        }
                    })) {
                        // If data recovery is disabled, throw an exception.
                        if (options == null || options.getDataRecoveryMode() == 0) {
                            int index = Array2.findIndex(data, new Filter<CacheKey2>() {
                                @Override
                                public boolean matches(CacheKey2 key) {
                                    return key.length != 0;
                                }
                            });

                            throw new DecodeException(StringHelper.concat(new String[]{"Failed to decode the image strip ",
                                    IntFormatter.format(strip), ". Details: ", data[index].name}));
                        }

                        // Under recovery, the rest of the strip becomes background. stripEndRow
                        // stays set, so later rows and later calls inside this strip are filled
                        // rather than read.
                        stripEndRow = stripTable.startRowOf(strip + 1);
                        int bytesToFill = width * (stripEndRow - top);
                        pixelsWrittenVar[0] = pixelsWritten;
                        fillBackground(buffer, pixelCount, bytesToFill, pixelsWrittenVar);
                        pixelsWritten = pixelsWrittenVar[0];
                        break;
                    }

                    // Plane-ordered bytes become pixel-ordered bytes. With 16-bit depths and 3
                    // samples, the order is R0 hi, R0 lo, G0 hi, G0 lo, B0 hi, B0 lo, then the
                    // next pixel.
                    byte[] bufferEx = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, regionDataSize * samplesPerPixel);
                    int j = 0;

                    if (allBitsDepthIs16) {
                        for (long pos = 0; pos < regionDataSize; pos += 2) {
                            for (int i = 0; i < samplesPerPixel; ++i) {
                                bufferEx[j++] = data[i].bytes[(int) pos];
                                bufferEx[j++] = data[i].bytes[(int) (pos + 1)];
                            }
                        }
                    } else {
                        for (long pos = 0; pos < regionDataSize; ++pos) {
                            for (int i = 0; i < samplesPerPixel; ++i) {
                                bufferEx[j++] = data[i].bytes[(int) pos];
                            }
                        }
                    }

                    pixelsWrittenVar[0] = pixelsWritten;
                    sampleWriter.writeSamples(bufferEx, bufferEx.length, buffer, pixelCount, pixelsWrittenVar);
                    pixelsWritten = pixelsWrittenVar[0];

                    // The written count can stay below the target when the writer uses fewer
                    // pixels than the chunk holds, so another read is made.
                    if (pixelsWritten < pixelsInRegion) {
                        continue do_while;
                    }
                    break do_while;
                } while (true);

                // A failed strip also moves row past regionHeight. The background check at the top
                // of the loop covers the remaining rows of that strip.
                row += regionHeight;
            }
        }

        return buffer;
    }

    /**
     * Decodes YCbCr strips where planes 1 and 2 hold chroma reduced by the subsampling factors.
     * Chroma blocks are read and upsampled, then cut to the luma span and interleaved one byte per
     * sample. Row stepping, strip lookup and recovery follow decodeStrips.
     */
    private Object decodeSubsampled(Rectangle2 region) {
        if (sixteenBit) {
            throw new NotImplementedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
        }

        int width = region.getWidth();
        int left = region.getLeft();
        int height = region.getHeight();
        int right = region.getRight();
        int top = region.getTop();
        int bottom = region.getBottom();

        int pixelCount = width * height;
        // Masked to read as unsigned 16-bit values. Zero factors are rejected because every chroma
        // coordinate is divided by them.
        int chromaScaleX = getTiffOptions().yCbCrSubsampling[0] & 0xFFFF;
        int chromaScaleY = getTiffOptions().yCbCrSubsampling[1] & 0xFFFF;
        if (chromaScaleX == 0 || chromaScaleY == 0) {
            throw new DecodeException(StringHelper.format("Invalid YCbCr subsampling value {0}x{1}",
                    new Object[]{chromaScaleX, chromaScaleY}));
        }
        // Number of chroma samples in one image row of a chroma plane.
        int chromaStripLength = (int) getTiffOptions().imageWidth / chromaScaleX;
        int chromaLeft = left / chromaScaleX;
        // Chroma columns that cover the region. With a factor of 2, left 10 and right 20, they are
        // 5 and 19 / 2 = 9. Max keeps a zero-width region on the left column.
        int chromaRight = MathHelper.Max(left, right - 1) / chromaScaleX;

        long memoryQuota = pixelCount * 4L;

        BufferSizer getBufferSize = TypeHelper.tryCast(image, BufferSizer.class);
        if (getBufferSize != null) {
            memoryQuota += getBufferSize.getExtraSize(pixelCount);
        }

        this.context.reserveMemory(memoryQuota);

        int pixelsWritten = 0;
        int[] pixels32 = new int[pixelCount];
        int[] pixelsWrittenVar = new int[]{pixelsWritten};

        // Same start row as the last decoded region: write its pending samples first.
        if (startRow == top) {
            sampleWriter.flushPending(pixels32, pixelCount, pixelsWrittenVar);
            pixelsWritten = pixelsWrittenVar[0];
        }

        if (pixelsWritten < pixelCount) {
            int byteOffsetIn = (bitsPerSample * (left + pixelsWritten)) / 8 / samplesPerPixel;
            int byteOffsetOut = (bitsPerSample * right - 1) / 8 / samplesPerPixel;

            int byteWidth = byteOffsetOut - byteOffsetIn + 1;
            int strip = 0;

            if (top > 0) {
                strip = stripTable.indexOfRow(top);
            }

            for (int row = top; pixelsWritten < pixelCount && row < bottom; ) {

                if (row == stripTable.startRowOf(strip + 1) && regionRight == right) {
                    ++strip;
                }

                if (row < stripEndRow) {
                    int bytesToFill = width * (stripEndRow - top);
                    pixelsWrittenVar[0] = pixelsWritten;
                    fillBackground(pixels32, pixelCount, bytesToFill, pixelsWrittenVar);
                    pixelsWritten = pixelsWrittenVar[0];
                    row = pixelsWritten / width + top;
                    continue;
                }

                if (left == regionLeft) {
                    sampleWriter.beginRow(left, row);
                }

                // Chroma rows that cover the luma rows being read. With a factor of 2, row 5 over
                // one row gives chromaTop = chromaBottom = 2, so chromaHeight is 2 luma rows.
                int chromaTop = row / chromaScaleY;
                int regionHeight = 1;
                boolean fullStripInRegion = false;
                if (byteOffsetIn == 0 && byteOffsetOut == lastByteColumn) {
                    regionHeight = MathHelper.Min(stripTable.startRowOf(strip + 1) - row, bottom - row);
                    fullStripInRegion = true;
                }

                int chromaBottom = (row + regionHeight - 1) / chromaScaleY;
                // Width and height of the chroma block in luma units, rounded out to whole chroma
                // cells. In the example, (9 - 5 + 1) * 2 = 10.
                int chromaWidth = (chromaRight - chromaLeft + 1) * chromaScaleX;
                int chromaHeight = (chromaBottom - chromaTop + 1) * chromaScaleY;
                long pixelsInRegion = (long) (row + regionHeight - top) * width;
                long regionDataSize = (long) regionHeight * byteWidth;

                CacheKey2[] data = (CacheKey2[]) Array2.unboxArray(Array2.createInstance(TypeHelper.typeOf(CacheKey2.class), this.samplesPerPixel));
                BoundedStreamReader[] readers = new BoundedStreamReader[this.samplesPerPixel];

                for (int i = 0; i < this.samplesPerPixel; ++i) {
                    long offset;
                    // Planes 1 and 2 start at the chroma row and column, less the chroma rows
                    // before the strip start. They read the whole chroma block of chromaWidth *
                    // chromaHeight bytes. All other planes are read like luma.
                    if (i == 1 || i == 2) {
                        offset
                            = stripOffsets[i][strip]
                            + ((long) chromaTop * chromaStripLength + chromaLeft) - ((long) chromaStripLength * stripTable.startRowOf(strip)) / chromaScaleY;
                        readers[i] = new BoundedStreamReader(stream, offset, ((long) chromaWidth) * chromaHeight);
                    } else {
                        offset
                            = stripOffsets[i][strip]
                            + ((long) (row - stripTable.startRowOf(strip))) * bytesPerRow + byteOffsetIn;
                        readers[i] = new BoundedStreamReader(stream, offset, regionDataSize);
                    }
                }

                do_while:
                do {
                    for (int i = 0; i < this.samplesPerPixel; ++i) {
                        data[i] = readers[i].read();
                    }
                    if (!Array2.trueForAll(data, new Filter<CacheKey2>() {
                        @Override
                        public boolean matches(CacheKey2 key) {
                            return key.length == 0;
                        }
                    })) {
                        // If data recovery is disabled, throw an exception.
                        if (options == null || options.getDataRecoveryMode() == 0) {
                            int index = Array2.findIndex(data, new Filter<CacheKey2>() {
                                @Override
                                public boolean matches(CacheKey2 key) {
                                    return key.length != 0;
                                }
                            });

                            throw new DecodeException(StringHelper.concat(new String[]{"Failed to decode the image strip ",
                                    IntFormatter.format(strip), ". Details: ", data[index].name}));
                        }

                        stripEndRow = stripTable.startRowOf(strip + 1);
                        int bytesToFill = width * (stripEndRow - top);
                        pixelsWrittenVar[0] = pixelsWritten;
                        fillBackground(pixels32, pixelCount, bytesToFill, pixelsWrittenVar);
                        pixelsWritten = pixelsWrittenVar[0];
                        break;
                    }

                    byte[][] planes = new byte[this.samplesPerPixel][];
                    for (int plane = 0; plane < this.samplesPerPixel; ++plane) {
                        if (plane == 1 || plane == 2) {
                            SubsamplingBase upsamplingAlg = new SubsamplingBase(this.context.getFrame(), chromaWidth, chromaHeight);
                            byte[] upsampledPlane = upsamplingAlg.upsample(data[plane].bytes);
                            // A full-row read takes the whole chunk as one line. Otherwise
                            // regionHeight is 1 here, so either way a single copy of srcStep bytes
                            // is made.
                            long srcStep = (fullStripInRegion) ? regionDataSize : byteWidth;
                            int srcHeight = (fullStripInRegion) ? 1 : regionHeight;
                            // The upsampled block is used directly only when it is exactly the
                            // chunk's size. Otherwise the chunk is cut from it.
                            boolean commitRef = fullStripInRegion && upsampledPlane.length == srcStep;

                            byte[] trimmedPlane = commitRef ? upsampledPlane : new byte[(int) (srcStep * srcHeight)];

                            if (commitRef == false) {
                                for (int i = 0; i < srcHeight; ++i) {
                                    // The source start skips rows above the current row inside the
                                    // block, then columns left of the region. Example: row 5,
                                    // chromaTop 2, factor 2, width 10, left 10, chromaLeft 5 gives
                                    // 1 * 10 + 0 = 10.
                                    System.arraycopy(upsampledPlane, (int) ((row + i - ((long) chromaTop) * chromaScaleY) * chromaWidth + left - ((long) chromaLeft) * chromaScaleX), trimmedPlane, (int) (i * srcStep), (int) srcStep);
                                }
                            }
                            planes[plane] = trimmedPlane;
                        } else {
                            planes[plane] = data[plane].bytes;
                        }
                    }

                    byte[] bufferEx = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, regionDataSize * samplesPerPixel);

                    // Every plane contributes one byte per position, and the 16-bit pairing is not
                    // used here.
                    for (long pos = 0; pos < regionDataSize; ++pos) {
                        for (long i = 0; i < samplesPerPixel; ++i) {
                            bufferEx[(int) (pos * samplesPerPixel + i)] = planes[(int) i][(int) pos];
                        }
                    }

                    pixelsWrittenVar[0] = pixelsWritten;
                    sampleWriter.writeSamples(bufferEx, bufferEx.length, pixels32, pixelCount, pixelsWrittenVar);
                    pixelsWritten = pixelsWrittenVar[0];

                    if (pixelsWritten < pixelsInRegion) {
                        continue do_while;
                    }
                    break do_while;
                } while (true);

                row += regionHeight;
            }
        }

        return pixels32;
    }

    /**
     * Fills pixels from the current written count up to end, but never past length, with the
     * background colour. The colour is packed to 64 bits for long[] buffers. The count is advanced
     * by the number of pixels filled.
     */
    private void fillBackground(Object buffer, int length, int end, int[] pixelsWritten) {
        int len = MathHelper.Min(length - pixelsWritten[0], end - pixelsWritten[0]);

        int[] buffer32 = TypeHelper.tryCast(buffer, int[].class);
        if (buffer32 != null) {
            Arrays.fill(buffer32, pixelsWritten[0], pixelsWritten[0] + len, backgroundColor);
            pixelsWritten[0] += len;
        } else {
            // A buffer that is neither int[] nor long[] is left unchanged, and the count is not
            // advanced.
            long[] buffer64 = TypeHelper.tryCast(buffer, long[].class);
            if (buffer64 != null) {
                long color64 = ArgbColors.toPacked64(backgroundColor);
                Arrays.fill(buffer64, pixelsWritten[0], pixelsWritten[0] + len, color64);
                pixelsWritten[0] += len;
            }
        }
    }
}
