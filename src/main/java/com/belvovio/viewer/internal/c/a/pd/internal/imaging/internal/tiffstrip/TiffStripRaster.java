/*
 * Decodes rectangular regions of a strip-organized TIFF image into an int[] (4 bytes per pixel) or
 * long[] (8 bytes per pixel) buffer and hands each buffer to a PixelProcessor. The constructor
 * splits the strip offsets into one array per sample plane and sets up a row decoder, a strip
 * table that maps rows to strips, and an optional color converter. decodeRegion picks
 * readUpsampled when photometric is 6 and compression is neither 6 nor 7, and readStrips
 * otherwise. Both readers load each plane's bytes per strip or per row, interleave them and let
 * the row decoder turn them into pixels. A strip that fails to load either throws or, when data
 * recovery mode is nonzero, is filled with a background color; decodedTop and currentStripEnd
 * carry state from one call to the next.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffstrip;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.strips.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.strips.ColorConverter3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.strips.StripReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.strips.StripTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.TiffDirectory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.MemoryBudget;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CadFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorChannels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RawImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.LongImageSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PointPair;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.RasterSource;

/**
 * Planar data is handled by reading every sample plane separately at the same strip index and byte
 * range, then interleaving the bytes before conversion.
 */
public class TiffStripRaster extends RasterSource {
    /**
     * Set from RasterSource.isAlphaChannelRequired. When true, buffers are long[] and the element
     * size is 8; otherwise they are int[] with an element size of 4.
     */
    private final boolean is16Bit;
    private final ColorConverter3 rowDecoder;
    private final ColorConverter2 colorConverter;
    private final StripTable stripMap;
    private final int imageWidth;
    /**
     * Bytes in one row of a single plane, rounded up to a whole byte. For example, width 100, 24
     * bits and 3 planes give (2400 + 7) / 8 / 3 = 100.
     */
    private final int rowBytes;
    private final int samplesPerPixel;
    /**
     * Indexed as [plane][strip]. Each inner array holds offsets.length / samplesPerPixel entries.
     */
    private final long[][] stripOffsets;
    private final TiffDirectory tiffImage;
    private final ImageDataOptions options;
    /**
     * Index of the last byte in one plane row. With the numbers above, (2400 - 1) / 8 / 3 = 99. A
     * read whose right byte equals this value and whose left byte is 0 spans the full row.
     */
    private final int lastByteColumn;
    /**
     * Replaced by the options' background color only when data recovery mode is nonzero.
     * fillBackground writes it into rows of failed strips.
     */
    private int backgroundColor = ColorChannels.getDefaultColor();
    /**
     * Top row of the last region passed to the processor. When the next region starts at the same
     * row, the row decoder's decode fills the start of the target first.
     */
    private int decodedTop;
    /**
     * First row after the last strip that failed in recovery mode. Rows above this value are
     * filled with the background color and are not read again.
     */
    private int currentStripEnd;
    private final PixelProcessor processor;
    /**
     * regionRight and regionLeft keep the edges of the region given to the constructor. They are
     * compared with each region decoded later.
     */
    private final int regionRight;
    private final int regionLeft;
    private final ByteDataReader source;

    public TiffStripRaster(final TiffDirectory tiffDir, final ByteDataReader source, final PixelProcessor processor, final ArcShape region, MemoryManager memoryManager) {
        super(tiffDir.getTiff(), memoryManager);
        this.regionLeft = region.getLeft();
        this.regionRight = region.getRight();
        this.processor = processor;
        this.source = source;
        this.tiffImage = tiffDir;
        this.is16Bit = RasterSource.isAlphaChannelRequired(this.processor, this.tiffImage);
        final long[] offsets = tiffDir.getTiff().getTagLongs(273);
        // The mask reads planeCount as an unsigned 16-bit value. Zero is rejected here because it
        // is later used as a divisor.
        this.samplesPerPixel = (this.getHeader().planeCount & 0xFFFF);
        if (this.samplesPerPixel == 0) {
            throw new CodedException(StringUtils.format("Invalid samples count {0}", new Object[]{Integer.valueOf(this.getHeader().planeCount)}));
        }
        // Number of strips per plane. For example, 6 offsets across 3 planes give 2.
        final int stripRows = offsets.length / this.samplesPerPixel;
        final int[][] colorMap = TiffColorConverter.setOptions(this.getHeader());
        this.rowDecoder = tiffDir.createStripReader(this.getHeader(), colorMap, region.Clone(), this.is16Bit);
        this.imageWidth = this.getHeader().width;
        this.rowBytes = (this.imageWidth * tiffDir.getBitsPerSample() + 7) / 8 / this.samplesPerPixel;
        this.options = tiffDir.getImageOptions();
        this.lastByteColumn = (this.imageWidth * tiffDir.getBitsPerSample() - 1) / 8 / this.samplesPerPixel;
        if (this.options != null && this.options.getDataRecoveryMode() != 0) {
            this.backgroundColor = this.options.getDataBackgroundColor().toArgb();
        }
        // The strip count given to StripTable is computed before the divisibility check below. A
        // bad offset count therefore fails only after the table has been built.
        this.stripMap = new StripTable(tiffDir.getStream(), offsets.length / this.samplesPerPixel, tiffDir.getRowsPerStrip());
        if (offsets.length % this.samplesPerPixel != 0) {
            throw new CodedException(StringUtils.format("Invalid strip offsets value {0} for samples count {1}", new Object[]{Integer.valueOf(offsets.length), Integer.valueOf(this.getHeader().planeCount)}));
        }
        this.stripOffsets = new long[this.samplesPerPixel][];
        final long[] offsetsCopy = tiffDir.getTiff().getTagLongs(273);
        // Plane p receives the offsets in the range [p * stripRows, (p + 1) * stripRows). With 6
        // offsets and 3 planes, plane 1 gets entries 2 and 3.
        for (int plane = 0; plane < this.samplesPerPixel; ++plane) {
            final long[] planeOffsets = new long[stripRows];
            System.arraycopy(offsetsCopy, plane * stripRows, planeOffsets, 0, stripRows);
            this.stripOffsets[plane] = planeOffsets;
        }
        // The converter exists only when options are absent or ICC conversion is enabled.
        // decodeRegion checks again for null before using it.
        if (this.options == null || this.options.getUseIccProfileConversion()) {
            this.colorConverter = createColorConverterFor(this.getHeader(), region.Clone(), this.options);
        } else {
            this.colorConverter = null;
        }
    }

    @Override
    public void decodeRegion(final ArcShape region) {
        final int top = region.getTop();
        Object target;
        // Photometric 6, when compression is not 6 or 7, goes through the path that reads
        // subsampled planes 1 and 2.
        if (this.getHeader().photometric == 6 && this.tiffImage.getCompression() != 7 && this.tiffImage.getCompression() != 6) {
            target = this.readUpsampled(region);
        } else {
            target = this.readStrips(region);
        }
        // In the 64-bit path the processor must be a LongImageSink. ICC conversion is applied only
        // in the 32-bit path.
        if (this.is16Bit) {
            final long[] longs = TypeHelper.<long[]>castTo(target, long[].class);
            if (this.tiffImage.needsPostProcessing()) {
                this.tiffImage.postProcess(longs, 0, longs.length);
            }
            // decodedTop is recorded before the processor runs. The next region starting at this
            // row therefore takes the row decoder's decode path.
            this.decodedTop = top;
            ((LongImageSink) this.processor).process64(region.Clone(), longs, region.getLocation().Clone(), new PointPair(region.getRight(), region.getBottom()));
        } else {
            final int[] ints = TypeHelper.<int[]>castTo(target, int[].class);
            if ((this.options == null || this.options.getUseIccProfileConversion()) && this.colorConverter != null && this.colorConverter.needsConversion()) {
                this.colorConverter.applyConversion(ints, region.Clone());
            }
            if (this.tiffImage.needsPostProcessing()) {
                this.tiffImage.postProcess(ints, 0, ints.length);
            }
            this.decodedTop = top;
            this.processor.process(region, ints, region.getLocation(), new PointPair(region.getRight(), region.getBottom()));
        }
    }

    @Override
    public long getElementSize() {
        // Matches the element type of the buffer that readStrips and readUpsampled allocate.
        return this.is16Bit ? 8L : 4L;
    }

    @Override
    protected void releaseManagedResources() {
        // The converter is disposed before the base class releases its own resources. It is null
        // when ICC conversion was turned off.
        if (this.colorConverter != null) {
            this.colorConverter.dispose();
        }
        super.releaseManagedResources();
    }

    private Object readStrips(final ArcShape region) {
        final int regionWidth = region.getWidth();
        final int bufferStartIndex = region.getLeft();
        final int regionHeight = region.getHeight();
        final int regionRight = region.getRight();
        final int regionTop = region.getTop();
        final int regionBottom = region.getBottom();
        final int regionSize = regionWidth * regionHeight;
        // Estimated bytes for the target buffer, reserved through the directory before allocation.
        // Only the 32-bit path adds the processor's own memory budget for the region.
        long bufferSize;
        if (this.is16Bit) {
            bufferSize = regionSize * 8L;
        } else {
            bufferSize = regionSize * 4L;
            final MemoryBudget budget = TypeHelper.<MemoryBudget>tryCast(this.processor, MemoryBudget.class);
            if (budget != null) {
                bufferSize += budget.getSize(regionSize);
            }
        }
        this.tiffImage.reserveBuffer(bufferSize);
        int bufferOffset = 0;
        Object target;
        if (this.is16Bit) {
            target = new long[regionSize];
        } else {
            target = new int[regionSize];
        }
        // When this region starts where the last one did, the row decoder first writes what it can
        // into the target. offsetRef returns the next free index, and strip reading continues from
        // there.
        if (this.decodedTop == regionTop) {
            int[] offsetRef = new int[]{0};
            this.rowDecoder.decode(target, regionSize, offsetRef);
            bufferOffset = offsetRef[0];
        }
        // True only when every bitsPerSample entry, read as unsigned 16 bits, equals 16. An empty
        // array leaves it true. It selects the interleaving below, which works in byte pairs.
        boolean is16 = true;
        final int[] bitsPerSample = this.getHeader().bitsPerSample;
        for (int k = 0; k < bitsPerSample.length; ++k) {
            if ((bitsPerSample[k] & 0xFFFF) != 0x10) {
                is16 = false;
                break;
            }
        }
        if (bufferOffset < regionSize) {
            // Converts the first pixel still needed into a byte column within one plane row. For
            // example, 24 bits, left 10, offset 0 and 3 planes give 240 >> 3 = 30, then 30 / 3 =
            // 10.
            final int stripsBeforeRegion = this.tiffImage.getBitsPerSample() * (bufferStartIndex + bufferOffset) >> 3;
            final int stripLeft = stripsBeforeRegion / this.samplesPerPixel;
            // The shift binds after the subtraction, so this is (bits * right - 1) >> 3. With
            // right 50 that is 1199 >> 3 = 149, then 149 / 3 = 49, so stripWidth is 49 - 10 + 1 =
            // 40 bytes.
            final int stripsBeforeEndOfRegion = (this.tiffImage.getBitsPerSample() * regionRight - 1 >> 3) / this.samplesPerPixel;
            final int stripRight = stripsBeforeEndOfRegion;
            final int stripWidth = stripRight - stripLeft + 1;
            int i = 0;
            // The strip index is looked up only for a nonzero top. Row 0 is always in strip 0.
            if (regionTop > 0) {
                i = this.stripMap.getStripIndex(regionTop);
            }
            int row = regionTop;
            while (bufferOffset < regionSize && row < regionBottom) {
                // Move on to the next strip once its first row is reached
                if (row == this.stripMap.getStripRow(i + 1) && this.regionRight == regionRight) {
                    ++i;
                }

                // Previous strip was corrupted
                if (row < this.currentStripEnd) {
                    // Index in the target where the failed strip's rows end. For example, width
                    // 100, currentStripEnd 48 and top 40 give 800. After the fill, row is
                    // recomputed from the offset, so 800 / 100 + 40 = 48.
                    final int stripBufferEnd = regionWidth * (this.currentStripEnd - regionTop);
                    final int[] offsetRef = new int[]{bufferOffset};
                    this.fillBackground(target, regionSize, stripBufferEnd, offsetRef);
                    bufferOffset = offsetRef[0];
                    row = bufferOffset / regionWidth + regionTop;
                } else {
                    // The row decoder is told the starting column and row only when this region's
                    // left edge matches the constructor's region.
                    if (bufferStartIndex == this.regionLeft) {
                        this.rowDecoder.startRow(bufferStartIndex, row);
                    }
                    int rowsToRead = 1;
                    // A strip is read in one go only when the byte range covers the full plane
                    // row. Otherwise rows go one at a time. The count stops at the next strip
                    // start and at the region bottom. Example: row 20 with the next strip at 32
                    // reads 12 rows.
                    if (stripLeft == 0 && stripRight == this.lastByteColumn) {
                        rowsToRead = MathUtils.min(this.stripMap.getStripRow(i + 1) - row, regionBottom - row);
                    }
                    // Target index just past the rows read in this pass. For example, row 20, 12
                    // rows, top 16 and width 100 give (20 + 12 - 16) * 100 = 1600.
                    final long targetOffset = (long) (row + rowsToRead - regionTop) * regionWidth;
                    // Bytes to load from each plane: rows times the byte width of the requested
                    // columns.
                    final long rasterBytes = (long) rowsToRead * stripWidth;

                    final RawImageData[] rawData = (RawImageData[]) ArrayUtils.toNativeArray(ArrayUtils.createArray(TypeHelper.getType(RawImageData.class), this.samplesPerPixel));
                    final StripReader2[] readers = new StripReader2[this.samplesPerPixel];
                    for (int m = 0; m < this.samplesPerPixel; ++m) {
                        // Each plane starts at its strip's offset, read as unsigned 32 bits, plus
                        // the rows already inside the strip times rowBytes, plus the left byte
                        // column. For example, 5000 + (20 - 16) * 100 + 10 = 5410.
                        final long rasterOffset = (this.stripOffsets[m][i] & 0xFFFFFFFFL) + (long) (row - this.stripMap.getStripRow(i)) * this.rowBytes + stripLeft;
                        readers[m] = new StripReader2(this.source, rasterOffset, rasterBytes);
                    }

                    while (true) {
                        for (int m = 0; m < this.samplesPerPixel; ++m) {
                            // Every plane loads before any check, so all planes of one pass are
                            // tested together.
                            readers[m].getLoader().load(rawData[m]);
                        }
                        // A loaded block with a nonzero height counts as a failure. Conversion
                        // runs only when all planes report height 0.
                        if (!ArrayUtils.allMatch(rawData, new CadFilter<RawImageData>() {
                            @Override
                            public boolean test(final RawImageData data) {
                                return data.height == 0;
                            }

                        })) {
                            // Without recovery mode the read throws. The message names the strip
                            // index and the name from the first failing plane.
                            if (this.options == null || this.options.getDataRecoveryMode() == 0) {
                                final int dataIndex = ArrayUtils.findIndex(rawData, new CadFilter<RawImageData>() {
                                    @Override
                                    public boolean test(final RawImageData data) {
                                        return data.height != 0;
                                    }
                                });
                                throw new CodedException(StringUtils.join(new String[]{"Failed to decode the image strip ", Int32Helper.toString(i), ". Details: ", rawData[dataIndex].name}));
                            }
                            // Fill the rest of the broken strip with the background color
                            this.currentStripEnd = this.stripMap.getStripRow(i + 1);
                            final int stripBufferEnd = regionWidth * (this.currentStripEnd - regionTop);
                            final int[] offsetRef = new int[]{bufferOffset};
                            this.fillBackground(target, regionSize, stripBufferEnd, offsetRef);
                            bufferOffset = offsetRef[0];
                        } else {
                            // The output buffer holds one block of rasterBytes for each plane,
                            // interleaved sample by sample.
                            byte[] buffer = (byte[]) ArrayFactory.getInstance(0).newArray(byte.class, rasterBytes * this.samplesPerPixel);
                            // For 16-bit samples, each plane contributes two bytes per step. Three
                            // planes give the order p0 b0, p0 b1, p1 b0, p1 b1, p2 b0, p2 b1.
                            if (is16) {
                                int arrayIndex = 0;
                                for (long x = 0L; x < rasterBytes; x += 2L) {
                                    for (int j = 0; j < this.samplesPerPixel; ++j) {
                                        buffer[arrayIndex++] = rawData[j].data[(int) x];
                                        buffer[arrayIndex++] = rawData[j].data[(int) (x + 1L)];
                                    }
                                }
                            } else {
                                int arrayIndex = 0;
                                for (long x = 0L; x < rasterBytes; ++x) {
                                    for (int j = 0; j < this.samplesPerPixel; ++j) {
                                        buffer[arrayIndex++] = rawData[j].data[(int) x];
                                    }
                                }
                            }
                            final int[] offsetRef = new int[]{bufferOffset};
                            // The converter writes pixels into the target from offsetRef and
                            // returns the advanced index.
                            this.rowDecoder.convert(buffer, buffer.length, target, regionSize, offsetRef);
                            bufferOffset = offsetRef[0];
                            // If the converted pixels have not yet reached the end of the rows for
                            // this pass, the same readers are loaded again and the result
                            // converted again.
                            if (bufferOffset < targetOffset) {
                                continue;
                            }
                        }
                        // Runs after a successful conversion and also after a recovery fill. In
                        // both cases the rows of this pass are treated as done.
                        row += rowsToRead;
                        break;
                    }
                }
            }
        }
        return target;
    }

    private Object readUpsampled(final ArcShape region) {
        if (this.is16Bit) {
            // The upsampling path allocates only an int[] target, so 64-bit output is refused
            // here.
            throw new NotImplementedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
        }
        final int regionWidth = region.getWidth();
        final int bufferStartIndex = region.getLeft();
        final int regionHeight = region.getHeight();
        final int regionRight = region.getRight();
        final int regionTop = region.getTop();
        final int regionBottom = region.getBottom();
        final int regionSize = regionWidth * regionHeight;
        int bufferOffset = 0;
        // At least two subsampling factors are needed: a horizontal one and a vertical one. Both
        // must be nonzero because they divide rows and columns below.
        if (getHeader().subsampling == null || getHeader().subsampling.length < 2) {
            throw new CodedException("Invalid subsampling value");
        }
        final int uW = getHeader().subsampling[0] & 0xFFFF;
        final int uH = getHeader().subsampling[1] & 0xFFFF;
        if (uW == 0 || uH == 0) {
            throw new CodedException(StringUtils.format("Invalid subsampling value {0}x{1}", new Object[]{Integer.valueOf(uW), Integer.valueOf(uH)}));
        }
        // stripRowWidth, stripLeft and stripRight are in subsampled units. For example, uW 2 with
        // left 10 and right 50 gives stripLeft 5 and stripRight 49 / 2 = 24.
        final int stripRowWidth = (int) getHeader().stripBytes / uW;
        final int stripLeft = bufferStartIndex / uW;
        final int stripRight = MathUtils.max(bufferStartIndex, regionRight - 1) / uW;
        long bufferSize = regionSize * 4L;
        final MemoryBudget budget = TypeHelper.<MemoryBudget>tryCast(this.processor, MemoryBudget.class);
        if (budget != null) {
            bufferSize += budget.getSize(regionSize);
        }
        this.tiffImage.reserveBuffer(bufferSize);
        int[] target = new int[regionSize];
        if (this.decodedTop == regionTop) {
            final int[] offsetRef = new int[]{0};
            this.rowDecoder.decode(target, regionSize, offsetRef);
            bufferOffset = offsetRef[0];
        }
        if (bufferOffset < regionSize) {
            // These byte columns are derived exactly as in readStrips and are used for the planes
            // that are not subsampled.
            final int stripLeft2 = this.tiffImage.getBitsPerSample() * (bufferStartIndex + bufferOffset) / 8 / this.samplesPerPixel;
            final int stripRight2 = (this.tiffImage.getBitsPerSample() * regionRight - 1) / 8 / this.samplesPerPixel;
            final int stripWidth = stripRight2 - stripLeft2 + 1;
            int i = 0;
            if (regionTop > 0) {
                i = this.stripMap.getStripIndex(regionTop);
            }
            int row = regionTop;
            while (bufferOffset < regionSize && row < regionBottom) {
                if (row == this.stripMap.getStripRow(i + 1) && this.regionRight == regionRight) {
                    ++i;
                }
                if (row < this.currentStripEnd) {
                    final int stripBufferEnd = regionWidth * (this.currentStripEnd - regionTop);
                    final int[] offsetRef = new int[]{bufferOffset};
                    this.fillBackground(target, regionSize, stripBufferEnd, offsetRef);
                    bufferOffset = offsetRef[0];
                    row = bufferOffset / regionWidth + regionTop;
                } else {
                    if (bufferStartIndex == this.regionLeft) {
                        this.rowDecoder.startRow(bufferStartIndex, row);
                    }
                    // Subsampled row that contains the current row. With uH 2, row 20 maps to 10.
                    final int subStrip = row / uH;
                    int rowsToRead = 1;
                    boolean wholeStrip = false;
                    // wholeStrip also decides below how the decoded chroma block is copied.
                    if (stripLeft2 == 0 && stripRight2 == this.lastByteColumn) {
                        rowsToRead = MathUtils.min(this.stripMap.getStripRow(i + 1) - row, regionBottom - row);
                        wholeStrip = true;
                    }
                    // Subsampled rows spanned by this pass. With row 20, 12 rows and uH 2,
                    // eSubStrip is 31 / 2 = 15, so actualRows is (15 - 10 + 1) * 2 = 12. With the
                    // columns above, actualPixels is (24 - 5 + 1) * 2 = 40.
                    final int eSubStrip = (row + rowsToRead - 1) / uH;
                    final int actualPixels = (stripRight - stripLeft + 1) * uW;
                    final int actualRows = (eSubStrip - subStrip + 1) * uH;
                    final long targetOffset = (long) (row + rowsToRead - regionTop) * regionWidth;
                    final long rasterBytes = (long) rowsToRead * stripWidth;
                    final RawImageData[] rawData = (RawImageData[]) ArrayUtils.toNativeArray(ArrayUtils.createArray(TypeHelper.getType(RawImageData.class), this.samplesPerPixel));
                    final StripReader2[] readers = new StripReader2[this.samplesPerPixel];
                    for (int m = 0; m < this.samplesPerPixel; ++m) {
                        if (m == 1 || m == 2) {
                            // Subsampled chroma planes
                            final long rasterOffset = (this.stripOffsets[m][i] & 0xFFFFFFFFL) + (subStrip * stripRowWidth + stripLeft) - stripRowWidth * this.stripMap.getStripRow(i) / uH;
                            // Chroma planes read a block of actualPixels * actualRows bytes, not
                            // rasterBytes.
                            readers[m] = new StripReader2(this.source, rasterOffset, actualPixels * (long) actualRows);
                        } else {
                            final long rasterOffset = (this.stripOffsets[m][i] & 0xFFFFFFFFL) + (long) (row - this.stripMap.getStripRow(i)) * this.rowBytes + stripLeft2;
                            readers[m] = new StripReader2(this.source, rasterOffset, rasterBytes);
                        }
                    }

                    while (true) {
                        for (int m = 0; m < this.samplesPerPixel; ++m) {
                            readers[m].getLoader().load(rawData[m]);
                        }
                        if (!ArrayUtils.allMatch(rawData, new CadFilter<RawImageData>() {
                            @Override
                            public boolean test(final RawImageData data) {
                                return data.height == 0;
                            }

                        })) {
                            // Failure handling matches readStrips: throw without recovery mode,
                            // otherwise fill up to the next strip's first row.
                            if (this.options == null || this.options.getDataRecoveryMode() == 0) {
                                final int dataIndex2 = ArrayUtils.findIndex(rawData, new CadFilter<RawImageData>() {
                                    @Override
                                    public boolean test(final RawImageData data) {
                                        return data.height != 0;
                                    }
                                });
                                throw new CodedException(StringUtils.join(new String[]{"Failed to decode the image strip ", Int32Helper.toString(i), ". Details: ", rawData[dataIndex2].name}));
                            }
                            this.currentStripEnd = this.stripMap.getStripRow(i + 1);
                            final int stripBufferEnd = regionWidth * (this.currentStripEnd - regionTop);
                            final int[] offsetRef = new int[]{bufferOffset};
                            this.fillBackground(target, regionSize, stripBufferEnd, offsetRef);
                            bufferOffset = offsetRef[0];
                        } else {
                            final byte[][] upsampledData = new byte[this.samplesPerPixel][];
                            for (int j = 0; j < this.samplesPerPixel; ++j) {
                                if (j == 1 || j == 2) {
                                    // Each chroma block is decoded to actualPixels by actualRows
                                    // before any bytes are picked from it.
                                    final byte[] decodedBlock = new CodecFactory(this.tiffImage.getTiff(), actualPixels, actualRows).decodeBlock(rawData[j].data);
                                    final long targetSpan = wholeStrip ? rasterBytes : stripWidth;
                                    final int rowSpan = wholeStrip ? 1 : rowsToRead;
                                    // A decoded whole-strip block whose length already equals the
                                    // target span is used as is. Otherwise rows are copied out of
                                    // it.
                                    final boolean arrayCopy = wholeStrip && decodedBlock.length == targetSpan;
                                    final byte[] upsampledBlock = arrayCopy ? decodedBlock : new byte[(int) (targetSpan * rowSpan)];
                                    if (!arrayCopy) {
                                        for (int r = 0; r < rowSpan; ++r) {
                                            // Source index is the rows below subStrip's first row
                                            // times actualPixels, plus the region's left minus the
                                            // block's left pixel. For example, row 21, subStrip 10
                                            // and uH 2 give 1 * 40 + 10 - 10 = 40.
                                            System.arraycopy(decodedBlock, (int) (((long) (row + r) - subStrip * uH) * actualPixels + bufferStartIndex - stripLeft * uW), upsampledBlock, (int) (r * targetSpan), (int) targetSpan);
                                        }
                                    }
                                    upsampledData[j] = upsampledBlock;
                                } else {
                                    upsampledData[j] = rawData[j].data;
                                }
                            }
                            // Bytes are interleaved one per plane per step. Plane 0 and any plane
                            // beyond 2 come straight from the loaded data; planes 1 and 2 come
                            // from the copied blocks.
                            final byte[] p = (byte[]) ArrayFactory.getInstance(0).newArray(Byte.TYPE, rasterBytes * this.samplesPerPixel);
                            for (long k = 0L; k < rasterBytes; ++k) {
                                for (long l = 0L; l < this.samplesPerPixel; ++l) {
                                    p[(int) (k * this.samplesPerPixel + l)] = upsampledData[(int) l][(int) k];
                                }
                            }
                            final int[] offsetRef = new int[]{bufferOffset};
                            this.rowDecoder.convert(p, p.length, target, regionSize, offsetRef);
                            bufferOffset = offsetRef[0];
                            // As in readStrips, the readers are loaded and converted again until
                            // the target reaches targetOffset.
                            if (bufferOffset < targetOffset) {
                                continue;
                            }
                        }
                        row += rowsToRead;
                        break;
                    }
                }
            }
        }
        return target;
    }

    private void fillBackground(Object target, int regionSize, int stripBufferEnd, int[] offsetRef) {
        // Fills up to the nearer of the target's end and the failed strip's end. If the offset is
        // already past either one, count is zero or negative and nothing is written.
        int count = MathUtils.min(regionSize - offsetRef[0], stripBufferEnd - offsetRef[0]);

        // An int[] target gets the 32-bit color. A long[] target gets its 64-bit form from
        // ColorChannels.toArgb64. Any other type is left untouched.
        int[] ints = TypeHelper.<int[]>tryCast(target, int[].class);
        if (ints != null) {
            int color = backgroundColor;
            for (int k = 0; k < count; ++k) {
                ((int[]) ints)[offsetRef[0]++] = color;
            }
        } else {
            long[] longs = TypeHelper.<long[]>tryCast(target, long[].class);
            if (longs != null) {
                long color = ColorChannels.toArgb64(backgroundColor);
                for (int k = 0; k < count; ++k) {
                    ((long[]) longs)[offsetRef[0]++] = color;
                }
            }
        }
    }
}
