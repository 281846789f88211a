/*
 * Decodes a rectangle of a TIFF image whose strip offsets are split into one group per sample
 * plane, producing one int per pixel, or one long per pixel for 16-bit output, and writes them to
 * a PixelSink. The constructor divides the StripOffsets values per plane and builds the row writer
 * that turns interleaved sample bytes into pixels. flush picks a raw path or, for photometric 6
 * (YCbCr), a chroma upsampling path, then applies optional alpha processing and background
 * blending before writing. Both paths find the strip holding each row, read the matching bytes
 * from every plane, interleave them and feed the row writer until the region is full. A strip that
 * fails to read either raises an error or, when the color map has a non-zero level, is painted
 * with the background color; lastRowDecoded and nextStripRow carry this state across flush calls.
 */
package com.belvovio.viewer.internal.c.a.cd.g.striped;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.libs.graphics.imaging.common.errors.InvalidValueException;
import com.belvovio.viewer.internal.libs.graphics.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LongPixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArgbUtil;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CacheEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RasterStream;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.SegmentTable;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.ConfigurableCodec;
import com.belvovio.viewer.internal.tiff.raster.TiffDefaultRasterImage;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.resources.LongConverter;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.ChromaSubsampling;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffColorConverterBase;
import com.belvovio.viewer.internal.imaging.engine.base.support.tilerendering.BaseTileRenderer;

public class TiffStripDecoder extends BaseTileRenderer {
    private final TiffStreamReader stream;
    /**
     * Strip start offsets indexed as [sample plane][strip]; values are masked to unsigned 32 bits
     * when a read position is computed.
     */
    private final long[][] stripOffsets;
    private final PixelSink output;
    private final SegmentTable stripTable;
    /**
     * Bytes in one row of a single plane, rounded up to whole bytes before dividing by the plane
     * count. Example: 24 bits per pixel, 100 pixels wide, 3 planes gives (2400 + 7) / 8 / 3 = 100.
     */
    private final int bytesPerStripRow;
    private final RowWriter predictorDecoder;
    private final ContextOptions colorMap;
    /**
     * Color written over rows of failed strips; stays white unless the color map has a non-zero
     * level.
     */
    private int backgroundArgb = ArgbUtil.getWhite();
    /**
     * Despite its name this holds the tile cache's bits per pixel, not a width; every byte
     * position below multiplies it by a column index.
     */
    private final int imageWidth;
    private final int regionRight;
    private final int regionLeft;
    /**
     * Index of the last byte column in a plane row. With the example above, (2400 - 1) / 8 / 3 =
     * 99; a read whose column range runs from 0 to this value covers whole plane rows.
     */
    private final int lastStripColumn;
    private final TiffDefaultRasterImage tiffImage;
    private final int samplesPerPixel;
    private final ConfigurableCodec alphaProcessor;
    /**
     * Top row of the region most recently written by flush; a decode whose top matches it first
     * lets the row writer fill from what it already holds.
     */
    private int lastRowDecoded;
    /**
     * First row after the last strip that failed to read; rows above it are filled with the
     * background color instead of being read again.
     */
    private int nextStripRow;
    private final boolean isSixteenBit;

    public TiffStripDecoder(TiffDefaultRasterImage tiffImage, TiffStreamReader stream, PixelSink output, Rectangle2 region, MemoryManager memoryManager) {
        super(tiffImage.getOptions(), memoryManager);
        this.regionLeft = region.getLeft();
        this.regionRight = region.getRight();
        this.output = output;
        this.stream = stream;
        this.tiffImage = tiffImage;
        this.isSixteenBit = BaseTileRenderer.hasSixteenBitSamples(this.output, this.tiffImage);
        // 273 is the StripOffsets tag
        long[] offsets = tiffImage.getOptions().getTagValues(273);
        // Masked to read the 16-bit count as unsigned. A zero count or an offset list that does
        // not split evenly across planes is rejected here, before any division by the count.
        this.samplesPerPixel = getTileCache().samplesPerPixel & 0xffff;
        if (this.samplesPerPixel == 0 || offsets.length % this.samplesPerPixel != 0) {
            throw new InvalidValueException(Strings.format("Invalid strip offsets value {0} for samples count {1}",
                    new Object[]{Integer.valueOf(offsets.length), Integer.valueOf(getTileCache().samplesPerPixel)}));
        }

        int stripsPerSample = offsets.length / this.samplesPerPixel;
        int[][] palette = TiffColorConverterBase.buildPaletteTable(getTileCache());
        this.predictorDecoder = tiffImage.createColorConverter(getTileCache(), palette, region.copy(), this.isSixteenBit);
        this.imageWidth = getTileCache().bitsPerPixel;
        // Relies on the check above: samplesPerPixel is known to be non-zero at this point.
        this.bytesPerStripRow = (this.imageWidth * tiffImage.getImageWidth() + 7) / 8 / this.samplesPerPixel;
        this.colorMap = tiffImage.getStripLayout();
        this.lastStripColumn = (this.imageWidth * tiffImage.getImageWidth() - 1) / 8 / this.samplesPerPixel;
        // Only a color map with a non-zero level replaces the white background; the same level
        // decides below whether a failed strip throws or is painted.
        if (this.colorMap != null && this.colorMap.getLevel() != 0) {
            this.backgroundArgb = this.colorMap.getSettings().toArgb();
        }

        // Built with the number of strips per plane, so strip indices from findSegment index
        // straight into each stripOffsets row.
        this.stripTable = new SegmentTable(tiffImage.getImageHeight(), offsets.length / this.samplesPerPixel, tiffImage.getRowsPerStrip());

        // Offsets are stored plane by plane; split them per sample
        this.stripOffsets = new long[this.samplesPerPixel][];
        long[] allOffsets = tiffImage.getOptions().getTagValues(273);
        for (int sample = 0; sample < this.samplesPerPixel; ++sample) {
            long[] stripRow = new long[stripsPerSample];
            System.arraycopy(allOffsets, sample * stripsPerSample, stripRow, 0, stripsPerSample);
            this.stripOffsets[sample] = stripRow;
        }

        // No alpha processor is created when a color map exists but is disabled; flush and
        // releaseManagedResources both check for null.
        this.alphaProcessor = this.colorMap != null && !this.colorMap.isEnabled() ? null : this.createTileRenderer(getTileCache(), region.copy(), this.colorMap);
    }

    /**
     * Copies the specified area of the input data into the specified sink (output) object.
     *
     * @param region the area to be processed
     */
    @Override
    public void flush(Rectangle2 region) {
        // Captured before decoding so lastRowDecoded can be set to it once the pixels are written.
        int top = region.getTop();
        Object buffer;
        // Photometric 6 is YCbCr in TIFF; the upsampling path is skipped when the image reports 6
        // or 7 samples per pixel, and every other case goes through the raw decoder.
        if (getTileCache().photometric == 6 && this.tiffImage.getSamplesPerPixel() != 7 && this.tiffImage.getSamplesPerPixel() != 6) {
            buffer = this.decodeUpsampled(region.copy());
        } else {
            buffer = this.decodeRawSamples(region.copy());
        }

        if (this.isSixteenBit) {
            long[] longs = TypeHelper.castTo(buffer, long[].class);
            if (this.colorMap != null && this.colorMap.isEnabled()) {
            }

            // Blending runs after decoding and before the write, over the whole buffer.
            if (this.tiffImage.isAlphaChannelOnly()) {
                this.tiffImage.blendWithBackgroundWide(longs, 0, longs.length);
            }

            // Set before writePixels, so the next decode with the same top asks the row writer to
            // fill first.
            this.lastRowDecoded = top;
            ((LongPixelSink) this.output).writePixels(region.copy(), longs, region.getLocation().copy(), new Point2(region.getRight(), region.getBottom()));
        } else {
            int[] pixels = TypeHelper.castTo(buffer, int[].class);
            // Alpha processing runs only when there is no color map or it is enabled, and the
            // processor exists and reports ready.
            if ((this.colorMap == null || this.colorMap.isEnabled()) && this.alphaProcessor != null && this.alphaProcessor.isReady()) {
                this.alphaProcessor.apply(pixels, region.copy());
            }

            if (this.tiffImage.isAlphaChannelOnly()) {
                this.tiffImage.blendWithBackground(pixels, 0, pixels.length);
            }

            this.lastRowDecoded = top;
            this.output.writePixels(region.copy(), pixels, region.getLocation().copy(), new Point2(region.getRight(), region.getBottom()));
        }
    }

    @Override
    public long getMaxSize() {
        // Bytes per output pixel, matching the long and int buffers the decoders allocate.
        return this.isSixteenBit ? 8L : 4L;
    }

    @Override
    protected void releaseManagedResources() {
        // The alpha processor is owned by this renderer and is disposed before the base class
        // releases its own resources.
        if (this.alphaProcessor != null) {
            this.alphaProcessor.dispose();
        }

        super.releaseManagedResources();
    }

    private Object decodeRawSamples(Rectangle2 region) {
        int width = region.getWidth();
        int left = region.getLeft();
        int height = region.getHeight();
        int right = region.getRight();
        int top = region.getTop();
        int bottom = region.getBottom();
        int pixelCount = width * height;

        // The byte size of the output buffer, plus whatever the sink adds through LongConverter
        // when it implements it, is passed to tiffImage.seekOffset before allocation.
        long bufferBytes;
        if (this.isSixteenBit) {
            bufferBytes = (long) pixelCount * 8L;
        } else {
            bufferBytes = (long) pixelCount * 4L;
            LongConverter longConverter = TypeHelper.tryCast(this.output, LongConverter.class);
            if (longConverter != null) {
                bufferBytes += longConverter.convert(pixelCount);
            }
        }

        this.tiffImage.seekOffset(bufferBytes);
        int filled = 0;
        Object buffer;
        if (this.isSixteenBit) {
            buffer = new long[pixelCount];
        } else {
            buffer = new int[pixelCount];
        }

        // When the previous flush began on this same top row, the row writer fills the buffer
        // first and returns how many pixels it wrote through the one-element holder.
        if (this.lastRowDecoded == top) {
            int[] holder = new int[]{0};
            this.predictorDecoder.fill(buffer, pixelCount, holder);
            filled = holder[0];
        }

        // True only when every entry of bitsPerSample is 16 (masked as unsigned); it picks
        // two-byte interleaving below. An empty array leaves it true.
        boolean allSixteenBit = true;
        int[] bitsPerSample = getTileCache().bitsPerSample;

        for (int i = 0; i < bitsPerSample.length; ++i) {
            if ((bitsPerSample[i] & '\uffff') != 16) {
                allSixteenBit = false;
                break;
            }
        }

        if (filled < pixelCount) {
            // Byte position of the first pixel still missing, then converted to a byte column
            // within one plane. Example: 24 bits per pixel, 3 planes, left 10, filled 0 gives 240
            // >> 3 = 30, and 30 / 3 = 10; right 50 gives (1200 - 1) >> 3 = 149, 149 / 3 = 49, so
            // 40 columns.
            int i = this.imageWidth * (left + filled) >> 3;
            int stripColumnStart = i / this.samplesPerPixel;
            int stripColumnEnd = (this.imageWidth * right - 1 >> 3) / this.samplesPerPixel;
            int stripColumnCount = stripColumnEnd - stripColumnStart + 1;
            int stripIndex = 0;
            // A region starting at row 0 begins in strip 0; otherwise the strip table finds the
            // strip containing top.
            if (top > 0) {
                stripIndex = this.stripTable.findSegment(top);
            }

            int row = top;
            while (filled < pixelCount && row < bottom) {
                // Moves to the next strip when row reaches that strip's first row, but only when
                // this region's right edge equals the right edge the renderer was built with.
                if (row == this.stripTable.getOffset(stripIndex + 1) && regionRight == right) {
                    ++stripIndex;
                }

                if (row < this.nextStripRow) {
                    // Rows of a strip that failed to decode are painted with the background color
                    int backgroundCount = width * (this.nextStripRow - top);
                    int[] cursor = new int[]{filled};
                    this.fillBackground(buffer, pixelCount, backgroundCount, cursor);
                    filled = cursor[0];
                    row = filled / width + top;
                } else {
                    // The row writer's position is reset only when the region starts at the
                    // constructor region's left edge.
                    if (left == this.regionLeft) {
                        this.predictorDecoder.setRange(left, row);
                    }

                    int rowsInStrip = 1;
                    // Several rows go into one read only when it covers every byte column of a
                    // plane row, because only then are consecutive rows adjacent in the file.
                    // Otherwise rows are read one at a time, and a read never runs past the next
                    // strip's first row or past the region bottom.
                    if (stripColumnStart == 0 && stripColumnEnd == this.lastStripColumn) {
                        rowsInStrip = MathOps.min(this.stripTable.getOffset(stripIndex + 1) - row, bottom - row);
                    }

                    // Buffer index just past the last row this read covers; decoding repeats until
                    // filled reaches it. stripBytes is the bytes read from each plane.
                    long rowEnd = (long) (row + rowsInStrip - top) * (long) width;
                    long stripBytes = (long) rowsInStrip * (long) stripColumnCount;
                    CacheEntry[] entries = (CacheEntry[]) ((CacheEntry[]) ArrayUtils2.toArray(ArrayUtils2.createInstance(TypeHelper.typeOf(CacheEntry.class), this.samplesPerPixel)));
                    RasterStream[] streams = new RasterStream[this.samplesPerPixel];

                    int i9;
                    for (i9 = 0; i9 < this.samplesPerPixel; ++i9) {
                        // Plane strip start, plus whole plane rows already passed in this strip,
                        // plus the first byte column. Example: strip starts at row 32, row 40, 100
                        // bytes per plane row, column 10 gives strip offset + 810.
                        long offset = (this.stripOffsets[i9][stripIndex] & 0xFFFFFFFFL) + (long) (row - this.stripTable.getOffset(stripIndex)) * (long) this.bytesPerStripRow + (long) stripColumnStart;
                        streams[i9] = new RasterStream(this.stream, offset, stripBytes);
                    }

                    do {
                        for (i9 = 0; i9 < this.samplesPerPixel; ++i9) {
                            streams[i9].readAll().copyTo(entries[i9]);
                        }

                        // A read counts as successful only when every entry's length is zero; a
                        // non-zero length marks a failed plane, and the first such plane's name
                        // goes into the error message.
                        if (!ArrayUtils2.trueForAll(entries, new FuncDelegate<CacheEntry>() {
                            @Override
                            public boolean invoke(CacheEntry entry) {
                                return entry.length == 0;
                            }
                        })) {
                            // Without a color map, or with level 0, a failed strip is fatal.
                            if (this.colorMap == null || this.colorMap.getLevel() == 0) {
                                int failedIndex = ArrayUtils2.findIndex(entries, new FuncDelegate<CacheEntry>() {
                                    @Override
                                    public boolean invoke(CacheEntry entry) {
                                        return entry.length != 0;
                                    }
                                });
                                throw new InvalidValueException(Strings.concat(new String[]{"Failed to decode the image strip ", IntFormatter.formatInt(stripIndex), ". Details: ", entries[failedIndex].name}));
                            }

                            // Otherwise the rest of the strip is painted with the background and
                            // nextStripRow makes later rows of it skip reading.
                            this.nextStripRow = this.stripTable.getOffset(stripIndex + 1);
                            int backgroundCount = width * (this.nextStripRow - top);
                            int[] cursor = new int[]{filled};
                            this.fillBackground(buffer, pixelCount, backgroundCount, cursor);
                            filled = cursor[0];
                        } else {
                            // Interleave the per-sample planes into one pixel stream
                            byte[] packed = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, stripBytes * (long) this.samplesPerPixel);
                            int j;
                            long i11;
                            // With 16-bit samples the planes are interleaved two bytes at a time,
                            // e.g. R0 R1 G0 G1 B0 B1; otherwise one byte from each plane per step.
                            if (allSixteenBit) {
                                j = 0;

                                for (i11 = 0L; i11 < stripBytes; i11 += 2L) {
                                    for (int i10 = 0; i10 < this.samplesPerPixel; ++i10) {
                                        packed[j++] = entries[i10].data[(int) i11];
                                        packed[j++] = entries[i10].data[(int) (i11 + 1L)];
                                    }
                                }
                            } else {
                                j = 0;

                                for (i11 = 0L; i11 < stripBytes; ++i11) {
                                    for (int i10 = 0; i10 < this.samplesPerPixel; ++i10) {
                                        packed[j++] = entries[i10].data[(int) i11];
                                    }
                                }
                            }

                            int[] cursor = new int[]{filled};
                            // The row writer consumes the interleaved bytes and advances filled
                            // through the cursor array.
                            this.predictorDecoder.readBytesInto(packed, packed.length, buffer, pixelCount, cursor);
                            filled = cursor[0];
                            // If fewer pixels than rowEnd were produced, the loop calls readAll on
                            // every stream again and feeds the result before moving row forward.
                            if (filled < rowEnd) {
                                continue;
                            }
                        }

                        // Reached after a successful read that covered rowEnd or after a failed
                        // strip was painted; either way row moves past the rows this read covered.
                        row += rowsInStrip;
                        break;
                    } while(true);
                }
            }
        }

        return buffer;
    }

    private Object decodeUpsampled(Rectangle2 region) {
        if (this.isSixteenBit) {
            // Only the int output path supports chroma upsampling; 16-bit output is rejected
            // before any reading.
            throw new NotImplementedException2("Upsampling 16-bit TIFF image data is not supported at the moment.");
        }

        int width = region.getWidth();
        int left = region.getLeft();
        int height = region.getHeight();
        int right = region.getRight();
        int top = region.getTop();
        int bottom = region.getBottom();
        int pixelCount = width * height;
        // Horizontal and vertical chroma subsampling factors, masked as unsigned; zero is rejected
        // because both are used as divisors below.
        int subX = getTileCache().yCbCrSubsampling[0] & '\uffff';
        int subY = getTileCache().yCbCrSubsampling[1] & '\uffff';
        if (subX == 0 || subY == 0) {
            throw new InvalidValueException(Strings.format("Invalid YCbCr subsampling value {0}x{1}",
                    new Object[]{Integer.valueOf(subX), Integer.valueOf(subY)}));
        }
        // Chroma samples per row of a subsampled plane.
        int rowStride = (int) getTileCache().imageWidth / subX;
        int chromaLeft = left / subX;
        // max keeps chromaRight from falling below chromaLeft when right is not past left.
        // Example: subX 2, left 10, right 50 gives chromaLeft 5 and chromaRight 49 / 2 = 24.
        int chromaRight = MathOps.max(left, right - 1) / subX;

        long bufferBytes;
        // This path always produces int pixels, so only the 4-byte size plus any LongConverter
        // amount is passed to seekOffset.
        bufferBytes = (long) pixelCount * 4L;
        LongConverter longConverter = TypeHelper.tryCast(this.output, LongConverter.class);
        if (longConverter != null) {
            bufferBytes += longConverter.convert(pixelCount);
        }

        this.tiffImage.seekOffset(bufferBytes);
        int filled = 0;
        int[] buffer = new int[pixelCount];
        // Same rule as the raw path: a repeated top row lets the row writer fill first.
        if (this.lastRowDecoded == top) {
            int[] holder = new int[]{0};
            this.predictorDecoder.fill(buffer, pixelCount, holder);
            filled = holder[0];
        }

        if (filled < pixelCount) {
            // Same byte column arithmetic as the raw path, using division by 8 instead of a shift.
            int i = this.imageWidth * (left + filled);
            int stripColumnStart = i / 8 / this.samplesPerPixel;
            int stripColumnEnd = (this.imageWidth * right - 1) / 8 / this.samplesPerPixel;
            int stripColumnCount = stripColumnEnd - stripColumnStart + 1;
            int stripIndex = 0;
            if (top > 0) {
                stripIndex = this.stripTable.findSegment(top);
            }

            int row = top;
            while (filled < pixelCount && row < bottom) {
                if (row == this.stripTable.getOffset(stripIndex + 1) && regionRight == right) {
                    ++stripIndex;
                }

                // Rows inside a strip that already failed are painted, as in the raw path.
                if (row < this.nextStripRow) {
                    int backgroundCount = width * (this.nextStripRow - top);
                    int[] cursor = new int[]{filled};
                    this.fillBackground(buffer, pixelCount, backgroundCount, cursor);
                    filled = cursor[0];
                    row = filled / width + top;
                } else {
                    if (left == this.regionLeft) {
                        this.predictorDecoder.setRange(left, row);
                    }

                    // chromaRow through lastChromaRow is the span of chroma rows these luma rows
                    // fall in; the block width and height are scaled back to full resolution.
                    // Example: subY 2, row 41, one row gives chroma row 20 and a block height of
                    // 2.
                    int chromaRow = row / subY;
                    int rowsInStrip = 1;
                    // fullStrip records that the read covers whole plane rows, so several rows are
                    // read at once.
                    boolean fullStrip = false;
                    if (stripColumnStart == 0 && stripColumnEnd == this.lastStripColumn) {
                        rowsInStrip = MathOps.min(this.stripTable.getOffset(stripIndex + 1) - row, bottom - row);
                        fullStrip = true;
                    }

                    int lastChromaRow = (row + rowsInStrip - 1) / subY;
                    int chromaBlockWidth = (chromaRight - chromaLeft + 1) * subX;
                    int chromaBlockHeight = (lastChromaRow - chromaRow + 1) * subY;
                    long rowEnd = (long) (row + rowsInStrip - top) * (long) width;
                    long stripBytes = (long) rowsInStrip * (long) stripColumnCount;
                    CacheEntry[] entries = (CacheEntry[]) ((CacheEntry[]) ArrayUtils2.toArray(ArrayUtils2.createInstance(TypeHelper.typeOf(CacheEntry.class), this.samplesPerPixel)));
                    RasterStream[] streams = new RasterStream[this.samplesPerPixel];

                    int sampleIndex;
                    for (int i9 = 0; i9 < this.samplesPerPixel; ++i9) {
                        long offset;
                        // Samples 1 and 2 are the subsampled chroma planes
                        if (i9 != 1 && i9 != 2) {
                            // Full-resolution planes use the same offset formula as the raw path.
                            offset = (this.stripOffsets[i9][stripIndex] & 0xFFFFFFFFL) + (long) (row - this.stripTable.getOffset(stripIndex)) * (long) this.bytesPerStripRow + (long) stripColumnStart;
                            streams[i9] = new RasterStream(this.stream, offset, stripBytes);
                        } else {
                            // Chroma offset is the chroma row and column within the plane, less
                            // the chroma rows before the strip's first row. Example: stride 50,
                            // chroma row 20, chroma left 5, strip starting at row 32 gives 1005 -
                            // 800 = 205 past the strip start.
                            offset = (this.stripOffsets[i9][stripIndex] & 0xFFFFFFFFL) + (long) (chromaRow * rowStride + chromaLeft) - rowStride * this.stripTable.getOffset(stripIndex) / subY;
                            streams[i9] = new RasterStream(this.stream, offset, (long) chromaBlockWidth * (long) chromaBlockHeight);
                        }
                    }

                    do {
                        for (sampleIndex = 0; sampleIndex < this.samplesPerPixel; ++sampleIndex) {
                            streams[sampleIndex].readAll().copyTo(entries[sampleIndex]);
                        }

                        // Same success test as the raw path: every entry must have zero length.
                        if (!ArrayUtils2.trueForAll(entries, new FuncDelegate<CacheEntry>() {
                            @Override
                            public boolean invoke(CacheEntry entry) {
                                return entry.length == 0;
                            }
                        })) {
                            // A failed chroma or luma plane throws unless the color map has a
                            // non-zero level.
                            if (this.colorMap == null || this.colorMap.getLevel() == 0) {
                                int failedIndex = ArrayUtils2.findIndex(entries, new FuncDelegate<CacheEntry>() {
                                    @Override
                                    public boolean invoke(CacheEntry entry) {
                                        return entry.length != 0;
                                    }
                                });
                                throw new InvalidValueException(Strings.concat(new String[]{"Failed to decode the image strip ", IntFormatter.formatInt(stripIndex), ". Details: ", entries[failedIndex].name}));
                            }

                            // The rest of the failed strip is painted and later rows of it skip
                            // reading.
                            this.nextStripRow = this.stripTable.getOffset(stripIndex + 1);
                            int backgroundCount = width * (this.nextStripRow - top);
                            int[] cursor = new int[]{filled};
                            this.fillBackground(buffer, pixelCount, backgroundCount, cursor);
                            filled = cursor[0];
                        } else {
                            // Collects one byte array per plane, all aligned to the same
                            // stripBytes pixel bytes, before interleaving.
                            byte[][] planes = new byte[this.samplesPerPixel][];

                            int useDirect;
                            for (sampleIndex = 0; sampleIndex < this.samplesPerPixel; ++sampleIndex) {
                                if (sampleIndex != 1 && sampleIndex != 2) {
                                    planes[sampleIndex] = entries[sampleIndex].data;
                                } else {
                                    byte[] upsampled = (new ChromaSubsampling(this.tiffImage.getOptions(), chromaBlockWidth, chromaBlockHeight)).upsampleChannel(entries[sampleIndex].data);
                                    // Either way the plane holds stripBytes bytes, since
                                    // rowsInStrip is 1 whenever fullStrip is false.
                                    long planeLength = fullStrip ? stripBytes : (long) stripColumnCount;
                                    int planeRows = fullStrip ? 1 : rowsInStrip;
                                    // The upsampled block is used as is only for a full-strip read
                                    // whose size already matches; otherwise it is cropped.
                                    useDirect = fullStrip && upsampled.length == planeLength ? 1 : 0;
                                    byte[] plane = useDirect != 0 ? upsampled : new byte[(int) (planeLength * (long) planeRows)];
                                    if (useDirect == 0) {
                                        // Crop the upsampled block to the requested columns and rows
                                        for (int rowIndex = 0; rowIndex < planeRows; ++rowIndex) {
                                            // Source index skips block rows above the current row
                                            // and block columns left of the region. Example: row
                                            // 41, chroma row 20, subY 2, block width 40, left 10,
                                            // chroma left 5, subX 2 gives (41 - 40) * 40 + 10 - 10
                                            // = 40.
                                            System.arraycopy(upsampled, (int) (((long) (row + rowIndex) - chromaRow * subY) * chromaBlockWidth + left - chromaLeft * subX), plane, (int) ((long) rowIndex * planeLength), (int) planeLength);
                                        }
                                    }

                                    planes[sampleIndex] = plane;
                                }
                            }

                            byte[] packed = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, stripBytes * (long) this.samplesPerPixel);

                            long p;
                            // Interleaves one byte from each plane per position, with no two-byte
                            // mode because 16-bit data never reaches this path.
                            for (p = 0L; p < stripBytes; ++p) {
                                for (long sampleIdx = 0L; sampleIdx < this.samplesPerPixel; ++sampleIdx) {
                                    packed[(int) (p * (long) this.samplesPerPixel + sampleIdx)] = planes[(int) sampleIdx][(int) p];
                                }
                            }

                            int[] cursor = new int[]{filled};
                            this.predictorDecoder.readBytesInto(packed, packed.length, buffer, pixelCount, cursor);
                            filled = cursor[0];
                            // As in the raw path, reading repeats until the row writer has
                            // produced pixels up to rowEnd.
                            if (filled < rowEnd) {
                                continue;
                            }
                        }

                        row += rowsInStrip;
                        break;
                    } while(true);
                }
            }
        }

        return buffer;
    }

    private void fillBackground(Object buffer, int count, int limit, int[] cursor) {
        // limit is an absolute buffer index, so at most limit - cursor pixels are written and
        // never past count; a negative result writes nothing.
        int fillCount = MathOps.min(count - cursor[0], limit - cursor[0]);
        int[] intBuffer = TypeHelper.tryCast(buffer, int[].class);
        if (intBuffer != null) {
            // int buffers get the background ARGB value directly; long buffers get it widened by
            // ArgbUtil.expandToLong.
            int color = this.backgroundArgb;

            for (int i = 0; i < fillCount; ++i) {
                intBuffer[cursor[0]++] = color;
            }
        } else {
            // A buffer of any other type is left unchanged and the cursor does not move.
            long[] longBuffer = TypeHelper.tryCast(buffer, long[].class);
            if (longBuffer != null) {
                long longColor = ArgbUtil.expandToLong(this.backgroundArgb);

                for (int i = 0; i < fillCount; ++i) {
                    longBuffer[cursor[0]++] = longColor;
                }
            }
        }
    }
}
