/*
 * Decodes TIFF image data stored as one set of strips per sample into ARGB pixels for a requested
 * rectangle and writes them to a pixel sink. The constructor splits the strip offset and byte
 * count tables into one StripReader2 per sample, and flush picks either a chroma-upsampling path
 * or a generic path. Both paths walk the rectangle's pixels in row-major order. At each step they
 * drain pixels the RowWriter already holds, start a new RowWriter at each strip boundary, read one
 * chunk from every sample's strip, interleave those bytes and hand them back to the RowWriter. The
 * RowWriter, its byte limit, the reset flag and the end row of a corrupt strip are fields, so a
 * later flush continues from where the previous one stopped.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiled;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.common.lib.imaging.base.errors.InvalidValueException;
import com.belvovio.viewer.internal.common.lib.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffColorConverterBase;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArgbUtil;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorAttributes;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LongPixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.ConfigurableCodec;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.imaging.engine.base.support.tilerendering.BaseTileRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.resources.LongConverter;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.ChromaSubsampling;
import com.belvovio.viewer.internal.tiff.raster.TiffRasterImage;
import com.belvovio.viewer.internal.fax.StripReader2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * getTileCache, from BaseTileRenderer, supplies the bit depths, sample count and photometric value
 * used throughout.
 */
public class StripPixelLoader extends BaseTileRenderer {
    private final TiffRasterImage source;
    private final PixelSink target;
    /**
     * One reader per sample plane, each holding that plane's slice of the strip offsets and byte
     * counts.
     */
    private final StripReader2[] strips;
    private final int rowsPerStrip;
    private final Rectangle2 clipBounds = new Rectangle2();
    /**
     * Bytes in one image row across all samples, rounded up to whole bytes; the constructor
     * ensures that this times rowsPerStrip fits in an int.
     */
    private final int stripRowBytes;
    private final int[][] sampleLayout;
    private final ContextOptions fillInfo;
    private final ConfigurableCodec alphaMask;
    /**
     * Rows above this value belong to a strip that failed to decode and are painted with the fill
     * colour; it starts at 0, so nothing is filled until a read falls short.
     */
    private int stripEndRow;
    /**
     * Kept between flush calls so a later rectangle can continue the current strip; null until the
     * first restart.
     */
    private RowWriter decoder;
    /**
     * Bytes per plane in the current strip; with decoder null and this at 0, the first pass always
     * triggers a restart.
     */
    private int decodeLimit;
    private boolean needsReset;
    /**
     * Rebuilt at every restart of the upsampling path because it is built from the strip's row
     * count.
     */
    private ChromaSubsampling planarHelper;
    private final boolean sixteenBit;

    /**
     * Copies bounds into clipBounds, builds the per-plane readers, and creates the alpha mask
     * renderer unless fill info is present but disabled.
     */
    public StripPixelLoader(TiffRasterImage source, TiffStreamReader reader, PixelSink target, Rectangle2 bounds, MemoryManager memoryManager) {
        super(source.getOptions(), memoryManager);
        bounds.copyTo(this.clipBounds);
        this.target = target;
        this.source = source;
        TiffOptions2 options = source.getOptions();
        // 273 is the StripOffsets tag, 279 the StripByteCounts tag
        long[] stripOffsets = options.getLongValuesCached(273);
        long[] stripByteCounts = options.getLongValuesCached(279);
        this.rowsPerStrip = source.getRowsPerStrip();
        int bitsPerPixel = this.getTileCache().bitsPerPixel;
        // Rounds the row's bit count up to whole bytes: width 1000 at 24 bits per pixel gives
        // (24000 + 7) / 8 = 3000.
        long rowBytes = ((long)this.source.getImageWidth() * bitsPerPixel + 7L) / 8L;
        // Rejects row sizes or whole-strip sizes that do not fit in an int, since strip buffers
        // are later allocated from stripRowBytes * rowsPerStrip.
        if (rowBytes < 0L || rowBytes > Integer.MAX_VALUE || this.rowsPerStrip < 0 || rowBytes * this.rowsPerStrip > Integer.MAX_VALUE) {
            throw new InvalidValueException(Strings.format("Invalid strip size for image width {0} and rows per strip {1}", new Object[]{this.source.getImageWidth(), this.rowsPerStrip}));
        }

        this.stripRowBytes = (int)rowBytes;
        // The mask reads the sample count as an unsigned 16-bit value; each sample becomes its own
        // plane.
        int planeCount = this.getTileCache().samplesPerPixel & 65535;
        // With 12 strip offsets and 3 planes each plane gets 4 strips, and plane 1 takes entries 4
        // to 7.
        int stripsPerPlane = stripOffsets.length / planeCount;
        int samplesPerPixel = options.getSamplesPerPixel();
        // Both tables must divide evenly between the planes; the messages report the options'
        // samples-per-pixel value rather than planeCount.
        if (stripOffsets.length % planeCount != 0) {
            throw new InvalidValueException(Strings.format("Invalid strip offsets value {0} for samples count {1}", new Object[]{stripOffsets.length, samplesPerPixel}));
        } else if (stripByteCounts.length % planeCount != 0) {
            throw new InvalidValueException(Strings.format("Invalid strip bytes count {0} for samples count {1}", new Object[]{stripByteCounts.length, samplesPerPixel}));
        } else {
            this.strips = new StripReader2[planeCount];

            for(int plane = 0; plane < planeCount; ++plane) {
                long[] planeOffsets = new long[stripsPerPlane];
                long[] planeByteCounts = new long[stripsPerPlane];
                System.arraycopy(options.getLongValuesCached(273), plane * stripsPerPlane, planeOffsets, 0, stripsPerPlane);
                System.arraycopy(options.getLongValuesCached(279), plane * stripsPerPlane, planeByteCounts, 0, stripsPerPlane);
                // Each reader gets the shared stream reader, the image height and rowsPerStrip
                // along with its own slice of the tables.
                this.strips[plane] = new StripReader2(reader, options, source.getImageHeight(), planeOffsets, planeByteCounts, this.rowsPerStrip);
            }

            // The result is passed to every createColorConverter call when a strip restarts.
            this.sampleLayout = TiffColorConverterBase.calculateRowsPerStrip(this.getTileCache());
            this.fillInfo = source.getStripLayout();
            // Decides between long[] and int[] pixel buffers for all later decoding.
            this.sixteenBit = hasSixteenBitSamples(this.target, this.source);
            if (this.fillInfo != null && !this.fillInfo.isEnabled()) {
                this.alphaMask = null;
            } else {
                this.alphaMask = this.createTileRenderer(this.getTileCache(), bounds, this.fillInfo);
            }

        }
    }

    /**
     * Chooses the decoding path; the upsampling path throws when sixteenBit is set, so 16-bit
     * YCbCr data with other sample counts cannot be flushed.
     */
    @Override
    public void flush(Rectangle2 bounds) {
        // Photometric interpretation 6 is YCbCr, whose chroma planes may have to be upsampled
        if (this.getTileCache().photometric == 6 && this.source.getSamplesPerPixel() != 7 && this.source.getSamplesPerPixel() != 6) {
            this.decodeUpsampledArgb(bounds);
        } else {
            this.decodeStripsArgb(bounds);
        }

    }

    /**
     * Bytes per pixel of the decoded buffers: a long per pixel for 16-bit samples, an int
     * otherwise.
     */
    @Override
    public long getMaxSize() {
        return this.sixteenBit ? 8L : 4L;
    }

    /**
     * Disposes the alpha mask renderer before the base class releases its own resources.
     */
    @Override
    protected void releaseManagedResources() {
        if (this.alphaMask != null) {
            this.alphaMask.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * Fills a row-major pixel buffer for bounds strip by strip, paints rows of corrupt strips with
     * the fill colour when fill info allows it, then post-processes the pixels and writes them to
     * the target.
     */
    private void decodeStripsArgb(Rectangle2 bounds) {
        boolean sixteenBit = this.sixteenBit;
        int pixelCount = bounds.getWidth() * bounds.getHeight();
        if (sixteenBit) {
            long requiredBytes = pixelCount * 8L;
        } else {
            long requiredBytes = pixelCount * 4L;
            LongConverter overhead = TypeHelper.tryCast(this.target, LongConverter.class);
            if (overhead != null) {
                requiredBytes += overhead.convert(requiredBytes);
            }

            // Only the 32-bit branch reserves memory: four bytes per pixel plus whatever extra the
            // target reports through LongConverter.
            this.source.ensureMemory(requiredBytes);
        }

        Object pixels = sixteenBit ? new long[pixelCount] : new int[pixelCount];
        int planeCount = this.getTileCache().samplesPerPixel & 65535;
        int pixelIndex = 0;
        int failedPlane = 0;
        // Each plane buffer gets an equal share: 3000 * 16 = 48000 bytes split into three
        // 16000-byte buffers.
        int bufferSize = this.stripRowBytes * this.rowsPerStrip;
        byte[] interleaved = (byte[])AllocatorFactory.getAllocator(0).allocateArray(Byte.TYPE, bufferSize);
        byte[][] planeBuffers = new byte[planeCount][];

        for(int plane = 0; plane < planeCount; ++plane) {
            planeBuffers[plane] = (byte[])AllocatorFactory.getAllocator(0).allocateArray(Byte.TYPE, bufferSize / planeCount);
        }

        // Without fill info the colour falls back to Color2's default; the 64-bit copy is used for
        // long buffers.
        int fillArgb = this.fillInfo != null ? this.fillInfo.getSettings().toArgb() : Color2.getDefault().toArgb();
        long fillArgb64 = ArgbUtil.expandToLong(fillArgb);

        while(pixelIndex < pixelCount) {
            int decodedOffset = 0;
            // Maps the linear index back to an image row: with top 10 and width 100, index 250 is
            // row 12.
            int row = pixelIndex / bounds.getWidth() + bounds.getTop();
            if (row < this.stripEndRow) {
                // Rows of a corrupt strip are filled with the fill colour
                if (this.decoder != null) {
                    int[] pendingPosition = new int[]{pixelIndex};
                    // Pixels the decoder still holds are drained first, so they land before the
                    // filled run.
                    this.decoder.fill(pixels, pixelCount, pendingPosition);
                    pixelIndex = pendingPosition[0];
                    if (pixelIndex == pixelCount) {
                        continue;
                    }
                }

                // Fills up to the row stripAfter reports for the failed plane, capped at the
                // pixels left: with stripAfter 16, top 10, width 100 and index 250 that is 600 -
                // 250 = 350 pixels.
                int fillCount = MathOps.min((this.strips[failedPlane].stripAfter(row) - bounds.getTop()) * bounds.getWidth() - pixelIndex, pixelCount - pixelIndex);
                if (sixteenBit) {
                    long[] longPixels = TypeHelper.cast(pixels, long[].class);

                    for(int i = 0; i < fillCount; ++i) {
                        longPixels[pixelIndex++] = fillArgb64;
                    }
                } else {
                    int[] intPixels = TypeHelper.cast(pixels, int[].class);

                    for(int i = 0; i < fillCount; ++i) {
                        intPixels[pixelIndex++] = fillArgb;
                    }
                }

                // Forces a fresh decoder at the first row past the corrupt strip.
                this.needsReset = true;
                continue;
            }

            boolean hasMore = false;
            if (this.decoder != null) {
                decodedOffset = this.decoder.getOffset();
                hasMore = this.decoder.hasMore();
            }

            boolean restarted = false;
            // Restarts when asked to, or when the decoder has consumed decodeLimit bytes from
            // every plane and holds nothing pending; on the first call decoder is null and
            // decodeLimit 0, so 0 == 0 triggers it.
            if (this.needsReset || decodedOffset == this.decodeLimit * planeCount && !hasMore) {
                restarted = true;
                // seekOffset gives the first row of the strip holding row, and the new decoder
                // skips to that row.
                int stripStartRow = this.strips[0].seekOffset(row);
                this.decoder = this.source.createColorConverter(this.getTileCache(), this.sampleLayout, this.clipBounds, sixteenBit);
                // The last strip may be short: with height 100, 16 rows per strip and a strip
                // starting at row 96, 4 rows * 3000 bytes / 3 planes = 4000 bytes per plane.
                this.decodeLimit = MathOps.min(this.source.getImageHeight() - stripStartRow, this.rowsPerStrip) * this.stripRowBytes / planeCount;
                this.decoder.skip(stripStartRow);
                this.needsReset = false;
            }

            int[] position = new int[]{pixelIndex};
            // The single-element array is an in-out cursor: fill writes pixels from that index and
            // leaves it at the next free one.
            this.decoder.fill(pixels, pixelCount, position);
            pixelIndex = position[0];
            if (pixelIndex < pixelCount) {
                int[] readCounts = new int[planeCount];
                ColorAttributes[] results = (ColorAttributes[])ArrayUtils2.unwrap(ArrayUtils2.createInstance(TypeHelper.typeOf(ColorAttributes.class), planeCount));
                // Bytes to read from each plane are the buffer size clipped to what remains of the
                // strip: with offset 0, a 16000-byte buffer and decodeLimit 4000 it is 4000. It is
                // held in an array so the anonymous filters below can read it.
                final int[] expectedCount = new int[]{MathOps.min(this.decoder.getOffset() / planeCount + planeBuffers[0].length, this.decodeLimit) - this.decoder.getOffset() / planeCount};

                for(int plane = 0; plane < planeCount; ++plane) {
                    // After a restart every plane's reader moves to the same strip as plane 0.
                    if (restarted) {
                        this.strips[plane].seekOffset(row);
                    }

                    // The source reads through the reader set last, so setRowBuffer must come
                    // right before each plane's read; the result's code is the byte count read.
                    this.source.setRowBuffer(this.strips[plane]);
                    ColorAttributes result = this.source.createImageFromBytes(planeBuffers[plane], expectedCount[0]);
                    result.copyTo(results[plane]);
                    readCounts[plane] = result.getCode();
                }

                boolean allComplete = ArrayUtils.allMatch(readCounts, new ArrayUtils.IntFilter() {
                    @Override
                    public boolean test(int count) {
                        return count == expectedCount[0];
                    }
                });
                final int[] usableCount = new int[]{expectedCount[0]};
                if (!allComplete) {
                    // The smallest incomplete read limits how much can be interleaved
                    usableCount[0] = ArrayUtils.reduce(readCounts, new ArrayUtils.IntReducer() {
                        @Override
                        public int apply(int current, int count) {
                            return count != expectedCount[0] ? Math.min(current, count) : current;
                        }
                    });
                }

                // Sample widths are masked as unsigned 16-bit values; only when all are 16 bits is
                // each sample copied as a byte pair.
                boolean allSixteenBit = true;
                int[] bitsPerSample = this.getTileCache().bitsPerSample;

                for(int sample = 0; sample < bitsPerSample.length; ++sample) {
                    if ((bitsPerSample[sample] & 0xFFFF) != 16) {
                        allSixteenBit = false;
                        break;
                    }
                }

                // Interleave the planar samples, two bytes at a time for 16-bit samples
                if (allSixteenBit) {
                    int outIndex = 0;

                    // With three 8-bit planes a, b and c the output is a0 b0 c0 a1 b1 c1; with
                    // 16-bit planes each sample contributes two consecutive bytes.
                    for(int offset = 0; offset < usableCount[0]; offset += 2) {
                        for(int plane = 0; plane < planeCount; ++plane) {
                            interleaved[outIndex++] = planeBuffers[plane][offset];
                            interleaved[outIndex++] = planeBuffers[plane][offset + 1];
                        }
                    }
                } else {
                    int outIndex = 0;

                    for(int offset = 0; offset < usableCount[0]; ++offset) {
                        for(int plane = 0; plane < planeCount; ++plane) {
                            interleaved[outIndex++] = planeBuffers[plane][offset];
                        }
                    }
                }

                position[0] = pixelIndex;
                // The decoder is handed planeCount * expectedCount interleaved bytes and moves the
                // cursor past the pixels it produced.
                this.decoder.fillFromBytes(interleaved, planeCount * expectedCount[0], pixels, pixelCount, position);
                pixelIndex = position[0];
                if (!allComplete) {
                    // The failed plane is the first whose count equals the shortest read.
                    failedPlane = ArrayUtils.indexOfMatch(readCounts, new ArrayUtils.IntFilter() {
                        @Override
                        public boolean test(int count) {
                            return count == usableCount[0];
                        }
                    });
                    // Without fill info, or at level 0, a short read is fatal, and the message
                    // names the strip, the plane and the read result's label.
                    if (this.fillInfo == null || this.fillInfo.getLevel() == 0) {
                        throw new InvalidValueException(Strings.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}", new Object[]{this.strips[failedPlane].getStripIndex(), failedPlane, results[failedPlane].getLabel()}));
                    }

                    // Otherwise the rows up to the end of the failed strip are painted with the
                    // fill colour on the next passes.
                    this.stripEndRow = this.strips[failedPlane].stripAfter(row);
                    this.needsReset = true;
                }
            }
        }

        // The 16-bit branch casts the target to LongPixelSink and skips the alpha mask; both
        // branches write the whole of bounds, from its location to its bottom-right point.
        if (sixteenBit) {
            long[] longPixels = TypeHelper.cast(pixels, long[].class);
            // Alpha-only sources have their pixels adjusted before output.
            if (this.source.isAlphaChannelOnly()) {
                this.source.adjustLongPixels(longPixels, 0, longPixels.length);
            }

            ((LongPixelSink)this.target).writeLongPixels(bounds, longPixels, bounds.getLocation(), new Point2(bounds.getRight(), bounds.getBottom()));
        } else {
            int[] intPixels = TypeHelper.cast(pixels, int[].class);
            // The mask is applied only when fill info is absent or enabled and the renderer
            // reports it is ready.
            if ((this.fillInfo == null || this.fillInfo.isEnabled()) && this.alphaMask != null && this.alphaMask.isReady()) {
                this.alphaMask.apply(intPixels, bounds);
            }

            if (this.source.isAlphaChannelOnly()) {
                this.source.adjustPixels(intPixels, 0, intPixels.length);
            }

            this.target.writePixels(bounds, intPixels, bounds.getLocation(), new Point2(bounds.getRight(), bounds.getBottom()));
        }

    }

    /**
     * Runs the same strip loop as decodeStripsArgb for 32-bit output, except that planes 1 and 2
     * are read at their subsampled size and expanded before interleaving.
     */
    private void decodeUpsampledArgb(Rectangle2 bounds) {
        boolean sixteenBit = this.sixteenBit;
        if (sixteenBit) {
            throw new NotImplementedException2("Upsampling 16-bit TIFF data is not supported at the moment. Please use IPartialArgb32PixelLoader instead.");
        } else {
            int pixelCount = bounds.getWidth() * bounds.getHeight();
            long requiredBytes = pixelCount * 4L;
            LongConverter overhead = TypeHelper.tryCast(this.target, LongConverter.class);
            if (overhead != null) {
                requiredBytes += overhead.convert(requiredBytes);
            }

            // Reserves four bytes per pixel plus the target's reported extra before allocating the
            // buffer.
            this.source.ensureMemory(requiredBytes);
            int[] pixels = new int[pixelCount];
            int planeCount = this.getTileCache().samplesPerPixel & 65535;
            int pixelIndex = 0;
            int failedPlane = 0;
            int bufferSize = this.stripRowBytes * this.rowsPerStrip;
            byte[] interleaved = (byte[])AllocatorFactory.getAllocator(0).allocateArray(Byte.TYPE, bufferSize);
            byte[][] planeBuffers = new byte[planeCount][];

            for(int plane = 0; plane < planeCount; ++plane) {
                planeBuffers[plane] = (byte[])AllocatorFactory.getAllocator(0).allocateArray(Byte.TYPE, bufferSize / planeCount);
            }

            while(pixelIndex < pixelCount) {
                int decodedOffset = 0;
                int row = pixelIndex / bounds.getWidth() + bounds.getTop();
                if (row < this.stripEndRow) {
                    // Rows of a corrupt strip are filled with the fill colour
                    if (this.decoder != null) {
                        int[] pendingPosition = new int[]{pixelIndex};
                        this.decoder.fill(pixels, pixelCount, pendingPosition);
                        pixelIndex = pendingPosition[0];
                        if (pixelIndex == pixelCount) {
                            continue;
                        }
                    }

                    // fillInfo cannot be null here, because stripEndRow is only raised after the
                    // check that throws when it is null.
                    int fillArgb = this.fillInfo.getSettings().toArgb();
                    int fillCount = MathOps.min((this.strips[failedPlane].stripAfter(row) - bounds.getTop()) * bounds.getWidth() - pixelIndex, pixelCount - pixelIndex);

                    for(int i = 0; i < fillCount; ++i) {
                        pixels[pixelIndex++] = fillArgb;
                    }

                    this.needsReset = true;
                    continue;
                }

                boolean hasMore = false;
                if (this.decoder != null) {
                    decodedOffset = this.decoder.getOffset();
                    hasMore = this.decoder.hasMore();
                }

                boolean restarted = false;
                if (this.needsReset || decodedOffset == this.decodeLimit * planeCount && !hasMore) {
                    restarted = true;
                    int stripStartRow = this.strips[0].seekOffset(row);
                    this.decoder = this.source.createColorConverter(this.getTileCache(), this.sampleLayout, this.clipBounds, sixteenBit);
                    int stripRows = MathOps.min(this.source.getImageHeight() - stripStartRow, this.rowsPerStrip);
                    this.decodeLimit = stripRows * this.stripRowBytes / planeCount;
                    this.decoder.skip(stripStartRow);
                    this.needsReset = false;
                    // The helper is sized from the image width and this strip's row count.
                    this.planarHelper = new ChromaSubsampling(this.source.getOptions(), this.source.getImageWidth(), stripRows);
                }

                int[] position = new int[]{pixelIndex};
                this.decoder.fill(pixels, pixelCount, position);
                pixelIndex = position[0];
                if (pixelIndex < pixelCount) {
                    int[] readCounts = new int[planeCount];
                    int[] expectedCounts = new int[planeCount];
                    ColorAttributes[] results = new ColorAttributes[planeCount];
                    int expectedCount = MathOps.min(this.decoder.getOffset() / planeCount + planeBuffers[0].length, this.decodeLimit) - this.decoder.getOffset() / planeCount;

                    for(int plane = 0; plane < planeCount; ++plane) {
                        if (restarted) {
                            this.strips[plane].seekOffset(row);
                        }

                        this.source.setRowBuffer(this.strips[plane]);
                        // Planes 1 and 2 hold the subsampled chroma samples
                        expectedCounts[plane] = plane != 1 && plane != 2 ? expectedCount : this.planarHelper.getBlockCount();
                        // Results are kept per plane so the error message can report the failing
                        // plane's label.
                        results[plane] = this.source.createImageFromBytes(planeBuffers[plane], expectedCounts[plane]);
                        readCounts[plane] = results[plane].getCode();
                    }

                    boolean allComplete = true;
                    int incompletePlane = 0;

                    // Unlike the generic path, the first plane whose count differs from its own
                    // expected count sets usableCount.
                    for(int plane = 0; plane < planeCount; ++plane) {
                        if (readCounts[plane] != expectedCounts[plane]) {
                            incompletePlane = plane;
                            allComplete = false;
                            break;
                        }
                    }

                    int usableCount = allComplete ? expectedCount : readCounts[incompletePlane];
                    byte[][] fullPlanes = new byte[planeCount][];

                    for(int plane = 0; plane < planeCount; ++plane) {
                        // Chroma planes are expanded to full size so that every plane can be
                        // indexed by the same offset.
                        fullPlanes[plane] = plane != 1 && plane != 2 ? planeBuffers[plane] : this.planarHelper.upsampleChannel(planeBuffers[plane]);
                    }

                    for(int offset = 0; offset < usableCount; ++offset) {
                        for(int plane = 0; plane < planeCount; ++plane) {
                            // Samples of the same offset from each plane sit side by side, at
                            // index offset * planeCount + plane.
                            interleaved[offset * planeCount + plane] = fullPlanes[plane][offset];
                        }
                    }

                    position[0] = pixelIndex;
                    // The decoder is handed planeCount * expectedCount bytes and advances the
                    // cursor past the pixels it produced.
                    this.decoder.fillFromBytes(interleaved, planeCount * expectedCount, pixels, pixelCount, position);
                    pixelIndex = position[0];
                    if (!allComplete) {
                        failedPlane = incompletePlane;
                        // As in the generic path, a short read without fill info, or at level 0,
                        // is fatal.
                        if (this.fillInfo == null || this.fillInfo.getLevel() == 0) {
                            throw new InvalidValueException(Strings.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}", new Object[]{this.strips[failedPlane].getStripIndex(), failedPlane, results[failedPlane].getLabel()}));
                        }

                        this.stripEndRow = this.strips[failedPlane].stripAfter(row);
                        this.needsReset = true;
                    }
                }
            }

            // The alpha mask receives a copy of bounds rather than bounds itself.
            if ((this.fillInfo == null || this.fillInfo.isEnabled()) && this.alphaMask != null && this.alphaMask.isReady()) {
                this.alphaMask.apply(pixels, bounds.copy());
            }

            if (this.source.isAlphaChannelOnly()) {
                this.source.adjustPixels(pixels, 0, pixels.length);
            }

            // Writes the whole rectangle from its location to its bottom-right point.
            this.target.writePixels(bounds, pixels, bounds.getLocation(), new Point2(bounds.getRight(), bounds.getBottom()));
        }
    }
}
