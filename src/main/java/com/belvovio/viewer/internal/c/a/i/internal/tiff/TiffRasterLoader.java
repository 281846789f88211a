/*
 * Decodes a rectangle of a strip-based TIFF page whose samples sit in separate planes, one strip
 * list per sample, into packed ARGB pixels. The constructor splits the StripOffsets and
 * StripByteCounts arrays into one StripDecoder per plane. decodeTile then runs one of two loops.
 * Each loop drains pixels the current strip source has already decoded, reads the next bytes from
 * every plane, interleaves them and feeds them back to the source. A short plane read either
 * throws or, in recovery mode, paints background up to a recovery line. The fields pixelDecoder,
 * stripBytes, recoveryLine, needsRestart and predictor keep their values from one decodeTile call
 * to the next.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiff;

import com.belvovio.viewer.internal.drawing3.Binding;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.PixelProcessor16;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.exceptions.decoding.DecodeException;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey;
import com.belvovio.viewer.internal.c.a.i.internal.loaders.DecoderBaseSingle;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.ArrayHelper2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.subsampling.SubsamplingBase;
import com.belvovio.viewer.internal.drawing3.internal.streams.DataSource;
import com.belvovio.viewer.internal.c.a.i.internal.bitmap.ColorConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.buffers.BufferSizer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.memory2.Allocator;
import com.belvovio.viewer.internal.c.a.i.internal.memory.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.tiffstrips.StripDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.tiffpages.TiffPageDecoder;
import com.belvovio.viewer.internal.tiff3.TiffColorConverter;

/**
 * Loads pixels for one region of a TiffPageDecoder page, working with the page's strip source,
 * predictor and optional ICC transform.
 */
public class TiffRasterLoader extends DecoderBaseSingle {
    private final TiffPageDecoder page;
    /**
     * bytesPerRow is the packed row size in bytes, rounded up to whole bytes.
     */
    private final int rowsPerStrip, bytesPerRow;

    private final ColorConverter2 iccTransform;

    private final PixelProcessor pixelProcessor;

    private final Rectangle2 region = new Rectangle2();
    private final Binding options;

    /**
     * The current strip source turns interleaved sample bytes into pixels. It is replaced whenever
     * a strip is restarted.
     */
    private DataSource pixelDecoder;

    /**
     * The number of bytes each plane holds for the current strip. It starts at 0, so the first
     * decode pass always creates a strip source.
     */
    private int stripBytes;
    private final int[][] decodeTables;
    private final StripDecoder[] strips;

    private final boolean sixteenBit;

    public TiffRasterLoader(TiffPageDecoder page, DataReader reader, PixelProcessor pixelProcessor, Rectangle2 region, MemoryManager memoryManager) {
        super(page.getImageOptions(), memoryManager);
        region.copyTo(this.region);
        this.pixelProcessor = pixelProcessor;
        this.page = page;
        this.rowsPerStrip = page.getRowsPerStrip();
        int bitsPerSample = this.getHeader().bitsPerSample;
        // For example, width 100 at 1 bit gives (100 + 7) / 8 = 13 bytes, and at 8 bits gives 100
        // bytes.
        this.bytesPerRow = (this.page.getImageWidth() * bitsPerSample + 7) / 8;

        // Masking with 0xffff reads the sample count as unsigned. A zero count would make the
        // per-plane division below meaningless, so it is rejected.
        int sampleCount = this.getHeader().samplesPerPixel & 0xffff;
        if (sampleCount == 0) {
            throw new DecodeException(StringHelper.format("Invalid samples count {0}", sampleCount));
        }

        TiffImageOptions imageOptions = page.getImageOptions();
        // 273 = StripOffsets tag
        long[] offsets = imageOptions.getCachedLongArray(273);
        // The offsets are laid out plane after plane. For example, 12 offsets with 3 samples give
        // 4 strips per plane.
        int stripsPerPlane = offsets.length / sampleCount;
        int samplesPerPixel = imageOptions.getSamplesPerPixel();
        // A count that does not divide evenly cannot be split into equal planes, so decoding stops
        // here.
        if ((offsets.length % sampleCount) != 0) {
            throw new DecodeException(StringHelper.format("Invalid strip offsets value {0} for samples count {1}", offsets.length, samplesPerPixel));
        }

        // 279 = StripByteCounts tag
        long[] bytes = imageOptions.getCachedLongArray(279);
        if ((bytes.length % sampleCount) != 0) {
            throw new DecodeException(StringHelper.format("Invalid strip bytes count {0} for samples count {1}", bytes.length, samplesPerPixel));
        }


        this.strips = new StripDecoder[sampleCount];

        for (int i = 0; i < sampleCount; i++) {
            long[] planeOffsets = new long[stripsPerPlane];
            long[] planeLengths = new long[stripsPerPlane];

            // Plane i takes entries i * stripsPerPlane up to (i + 1) * stripsPerPlane - 1. With 4
            // strips per plane, plane 2 takes offsets 8 to 11.
            System.arraycopy(imageOptions.getCachedLongArray(273), i * stripsPerPlane, planeOffsets, 0, stripsPerPlane);
            System.arraycopy(imageOptions.getCachedLongArray(279), i * stripsPerPlane, planeLengths, 0, stripsPerPlane);

            this.strips[i] = new StripDecoder(reader, imageOptions, page.getImageHeight(), planeOffsets, planeLengths, rowsPerStrip);
        }

        this.decodeTables = TiffColorConverter.createDecodeTables(this.getHeader());

        this.options = page.getOptions();
        this.sixteenBit = DecoderBaseSingle.isSixteenBit(this.pixelProcessor, this.page);
        // The ICC converter is built when there are no options, or when the options ask for
        // profile conversion. Otherwise it stays null and every later conversion step is skipped.
        if (this.options == null || this.options.getUseIccProfileConversion()) {
            this.iccTransform = createColorConverter(this.getHeader(), region, this.options);
        } else {
            this.iccTransform = null;
        }
    }

    @Override
    public void decodeTile(Rectangle2 region) {
        // photometric 6 = YCbCr; compression 7 = JPEG, 6 = old-style JPEG
        if (this.getHeader().photometric == 6
                && page.getCompression() != 7
                && page.getCompression() != 6) {
            // YCbCr data that is not JPEG-compressed has its chroma planes upsampled before
            // interleaving. All other data takes the plain interleaving path.
            this.decodeUpsampled(region);
        } else {
            this.decodeInterleaved(region);
        }
    }

    @Override
    public long getBytesPerPixel() {
        // A 16-bit pixel is packed into a 64-bit long and an 8-bit pixel into a 32-bit int.
        return this.sixteenBit ? 8 : 4;
    }

    @Override
    protected void releaseManagedResources() {
        // The ICC transform is disposed before the base class releases its own resources.
        if (iccTransform != null) {
            iccTransform.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * Image rows above recoveryLine are painted with the background color instead of being
     * decoded. The value is set after a corrupt strip in recovery mode. needsRestart forces a new
     * strip source on the next pass.
     */
    private int recoveryLine;
    private boolean needsRestart;

    private void decodeInterleaved(Rectangle2 region) {
        final boolean sixteenBit = this.sixteenBit;

        int pixelCount = region.getWidth() * region.getHeight();

        // Memory is reserved on the page before the pixel array is allocated. Any extra bytes the
        // processor asks for through BufferSizer are included.
        long memorySize = sixteenBit ? (pixelCount * 8L) : (pixelCount * 4L);
        BufferSizer reserve = TypeHelper.tryCast(this.pixelProcessor, BufferSizer.class);
        if (reserve != null) {
            memorySize += reserve.extraBytes(memorySize);
        }

        this.page.reserve(memorySize);
        Object pixels = sixteenBit ? new long[pixelCount] : new int[pixelCount];

        int pixelPos = 0;
        int sampleCount = this.getHeader().samplesPerPixel & 0xffff;

        Allocator sharedAllocator = AllocatorFactory.getSharedAllocator(0);
        int stripIndex = 0;
        // The scratch buffer holds one full strip of interleaved bytes. Each plane buffer holds an
        // equal share of that size.
        long bufferSize = (long) this.bytesPerRow * this.rowsPerStrip;
        byte[] bytes = (byte[]) sharedAllocator.createArray(byte.class, bufferSize);
        byte[][] planeBytes = new byte[sampleCount][];
        for (int i = 0; i < planeBytes.length; i++) {
            planeBytes[i] = (byte[]) sharedAllocator.createArray(byte.class, bufferSize / sampleCount);
        }

        // Without options, a fixed known color is used as background. big is the same color in the
        // 64-bit packed form.
        int argb = this.options != null ? this.options.getDataBackgroundColor().toArgb() : Color2.getKnownColorId35().toArgb();
        long big = ArgbColors.toPacked64(argb);

        // byteCount is an in/out cell. It carries the current pixel position into readElements and
        // readBytes, and returns the position after the pixels they wrote.
        final int[] byteCount = {0};
        while (pixelPos < pixelCount) {
            // This is the image row of the next pixel still to fill, counted from the top of the
            // page, not of the region.
            int fileLine = (pixelPos / region.getWidth()) + region.getTop();
            if (fileLine < this.recoveryLine) {
                // Pixels the source already holds are flushed first, so only the rows that are
                // truly missing get the background color.
                if (this.pixelDecoder != null) {
                    byteCount[0] = pixelPos;
                    this.pixelDecoder.readElements(pixels, pixelCount, byteCount);
                    pixelPos = byteCount[0];
                    if (pixelPos == pixelCount) {
                        continue;
                    }
                }

                // Background fills up to the row returned by nextCode, converted to a position in
                // the region and clamped to pixelCount. For example, with top 10, width 50 and
                // nextCode 14, positions up to 200 are filled.
                int end = MathHelper.Min((this.strips[stripIndex].nextCode(fileLine) - region.getTop()) * region.getWidth(), pixelCount);

                if (sixteenBit) {
                    long[] longPixels = TypeHelper.castTo(pixels, long[].class);
                    for (; pixelPos < end; pixelPos++) {
                        longPixels[pixelPos] = big;
                    }
                } else {
                    int[] intPixels = TypeHelper.castTo(pixels, int[].class);
                    for (; pixelPos < end; pixelPos++) {
                        intPixels[pixelPos] = argb;
                    }
                }

                // After a skipped stretch, the decoder must restart at the strip holding the next
                // decoded row.
                this.needsRestart = true;
                continue;
            }

            int available = 0;
            boolean closed = false;
            if (this.pixelDecoder != null) {
                available = this.pixelDecoder.getCount();
                closed = this.pixelDecoder.isClosed();
            }

            boolean changed = false;
            // A new source is opened on request, or when the current one has taken exactly one
            // full strip from all planes and is not closed.
            if (this.needsRestart || (available == this.stripBytes * sampleCount && !closed)) {
                changed = true;
                // The value from selectStripByCode is used both as a row in the strip-height limit
                // and as the skip amount for the new source.
                int offset = strips[0].selectStripByCode(fileLine);
                this.pixelDecoder = this.page.createStripSource(this.getHeader(), this.decodeTables, this.region, sixteenBit);
                // The last strip may be shorter. For example, height 100, 32 rows per strip,
                // offset 96 and 300 bytes per row over 3 planes gives min(4, 32) * 300 / 3 = 400.
                this.stripBytes = MathHelper.Min(page.getImageHeight() - offset, this.rowsPerStrip) * this.bytesPerRow / sampleCount;

                this.pixelDecoder.skip(offset);
                this.needsRestart = false;
            }

            byteCount[0] = pixelPos;
            this.pixelDecoder.readElements(pixels, pixelCount, byteCount);
            pixelPos = byteCount[0];

            if (pixelPos < pixelCount) {
                final int[] count = new int[sampleCount];
                CacheKey[] labels = new CacheKey[sampleCount];

                // newBytes is what each plane may still read. It is limited by the plane buffer
                // length and by what is left of the strip. For example, with stripBytes 400, a
                // plane buffer of 3200 and 300 bytes taken over 3 planes, newBytes is min(100 +
                // 3200, 400) - 100 = 300.
                int baseBytes = MathHelper.Min(this.pixelDecoder.getCount() / sampleCount + (planeBytes[0].length), this.stripBytes);
                int newBytes = baseBytes - (this.pixelDecoder.getCount() / sampleCount);
                for (int j = 0; j < sampleCount; j++) {
                    // After a restart, every plane, not just plane 0, is moved to the strip for
                    // this row before reading.
                    if (changed) {
                        this.strips[j].selectStripByCode(fileLine);
                    }
                    this.page.setSource(this.strips[j]);

                    labels[j] = this.page.readStripBytes(planeBytes[j], newBytes);
                    count[j] = labels[j].getCount();
                }

                // The filters are shared instances, so their reference is set right before each
                // use.
                this.equalsFilter.setReference(newBytes);
                boolean allFull = ArrayHelper2.allMatchInts(count, this.equalsFilter);
                final int[] maxCount = {newBytes};

                if (!allFull) {
                    this.minFilter.setReference(newBytes);
                    // Counts equal to newBytes are skipped by MinUnlessEqual. A shorter count
                    // lowers the result, so maxCount reflects the short plane.
                    maxCount[0] = ArrayHelper2.reduce(count, this.minFilter);
                }

                boolean is16bit = true;
                for (int k : this.getHeader().bitsPerSampleList) {
                    if ((k & 0xffff) != 16) {
                        is16bit = false;
                        break;
                    }
                }

                int pos = 0;
                // 16-bit samples are moved as byte pairs. With 3 planes, the output is R0 R1 G0 G1
                // B0 B1, then R2 R3 and so on.
                if (is16bit) {
                    for (int j = 0; j < maxCount[0]; j += 2) {
                        for (int k = 0; k < sampleCount; k++) {
                            bytes[pos++] = planeBytes[k][j];
                            bytes[pos++] = planeBytes[k][j + 1];
                        }
                    }
                } else {
                    // 8-bit samples are moved one byte at a time. Planes R, G and B give r0 g0 b0
                    // r1 g1 b1.
                    for (int j = 0; j < maxCount[0]; j++) {
                        for (int k = 0; k < sampleCount; k++) {
                            bytes[pos++] = planeBytes[k][j];
                        }
                    }
                }

                byteCount[0] = pixelPos;
                this.pixelDecoder.readBytes(bytes, sampleCount * newBytes, pixels, pixelCount, byteCount);
                pixelPos = byteCount[0];

                if (!allFull) {
                    // The plane to report is the first one whose count matches the reduced short
                    // count.
                    stripIndex = ArrayHelper2.indexOfMatch(count, new ArrayHelper2.IntPredicate() {
                        @Override
                        public boolean test(int value) {
                            return value == maxCount[0];
                        }
                    });

                    // With no options, or with recovery mode 0, a short plane read ends the decode
                    // with an error naming the strip and the plane.
                    if (this.options == null || this.options.getDataRecoveryMode() == 0) {
                        throw new DecodeException(StringHelper.format("The strip {0} in {1} colour plane has Corrupted data and cannot be decoded. Error: {2}", this.strips[stripIndex].getStripIndex(), stripIndex, labels[stripIndex].getLabel()));
                    }

                    // In recovery mode, rows up to the next strip boundary of the failing plane
                    // are painted with background on the following passes.
                    this.recoveryLine = this.strips[stripIndex].nextCode(fileLine);
                    this.needsRestart = true;

                    continue;
                }
            }
        }

        if (sixteenBit) {
            long[] longPixels = TypeHelper.castTo(pixels, long[].class);
            // The predictor is undone on the whole region buffer once all rows are filled. The
            // 16-bit result then goes to the processor's 64-bit entry point.
            if (this.page.usesPredictor()) {
                this.page.applyPredictor(longPixels, 0, longPixels.length);
            }
            ((PixelProcessor16) this.pixelProcessor).process64(region, longPixels, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
        } else {
            int[] intPixels = TypeHelper.castTo(pixels, int[].class);
            // In the 32-bit path, the ICC conversion runs before the predictor is undone, and then
            // the pixels go to the processor.
            if ((this.options == null || this.options.getUseIccProfileConversion())
                    && this.iccTransform != null && iccTransform.needsConversion()) {
                iccTransform.convert(intPixels, region);
            }
            if (this.page.usesPredictor()) {
                this.page.applyPredictor(intPixels, 0, intPixels.length);
            }

            this.pixelProcessor.process(region, intPixels, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
        }
    }

    /**
     * A reusable predicate that checks a plane count against the expected byte count set in
     * reference.
     */
    private static class StripEqualsFilter implements ArrayHelper2.IntPredicate {
        private int reference;

        public void setReference(int reference) {
            this.reference = reference;
        }

        @Override
        public boolean test(int value) {
            return value == this.reference;
        }
    }

    private final StripEqualsFilter equalsFilter = new StripEqualsFilter();

    private static class MinUnlessEqual implements ArrayHelper2.IntReducer {
        private int reference;

        public void setReference(int reference) {
            this.reference = reference;
        }

        @Override
        public int apply(int value, int any) {
            // Values equal to the reference are ignored, so only counts below the full read affect
            // the running minimum.
            return any != this.reference ? Math.min(value, any) : value;
        }

    }

    private final MinUnlessEqual minFilter = new MinUnlessEqual();

    /**
     * Holds the chroma subsampling helper for the current strip. It is rebuilt on every strip
     * restart with the image width and that strip's height.
     */
    private SubsamplingBase predictor;

    private void decodeUpsampled(Rectangle2 region) {
        final boolean sixteenBit = this.sixteenBit;

        // Only the 32-bit path exists for upsampled data.
        if (sixteenBit) {
            throw new NotImplementedException("Upsampling 16-bit TIFF data is not supported at the moment. Please use IPartialArgb32PixelLoader instead.");
        }

        int pixelCount = region.getWidth() * region.getHeight();

        long memorySize = pixelCount * 4L;
        BufferSizer reserve = TypeHelper.tryCast(this.pixelProcessor, BufferSizer.class);
        if (reserve != null) {
            memorySize += reserve.extraBytes(memorySize);
        }

        this.page.reserve(memorySize);
        int[] pixels = new int[pixelCount];

        int pixelPos = 0;
        int sampleCount = this.getHeader().samplesPerPixel & 0xffff;

        Allocator sharedAllocator = AllocatorFactory.getSharedAllocator(0);
        int stripIndex = 0;
        long bufferSize = (long) this.bytesPerRow * this.rowsPerStrip;
        byte[] bytes = (byte[]) sharedAllocator.createArray(byte.class, bufferSize);
        byte[][] planeBytes = new byte[sampleCount][];
        for (int i = 0; i < planeBytes.length; i++) {
            planeBytes[i] = (byte[]) sharedAllocator.createArray(byte.class, bufferSize / sampleCount);
        }

        final int[] byteCount = {0};
        while (pixelPos < pixelCount) {
            int fileLine = (pixelPos / region.getWidth()) + region.getTop();
            if (fileLine < this.recoveryLine) {
                if (this.pixelDecoder != null) {
                    byteCount[0] = pixelPos;
                    this.pixelDecoder.readElements(pixels, pixelCount, byteCount);
                    pixelPos = byteCount[0];
                    if (pixelPos == pixelCount) {
                        continue;
                    }
                }

                // Unlike the interleaved path, the background color is read from options without a
                // fallback.
                int argb = this.options.getDataBackgroundColor().toArgb();
                int end = MathHelper.Min((this.strips[stripIndex].nextCode(fileLine) - region.getTop()) * region.getWidth(), pixelCount);
                while (pixelPos < end) {
                    pixels[pixelPos++] = argb;
                }

                this.needsRestart = true;
                continue;
            }

            int available = 0;
            boolean closed = false;
            if (this.pixelDecoder != null) {
                available = this.pixelDecoder.getCount();
                closed = this.pixelDecoder.isClosed();
            }

            boolean changed = false;
            if (this.needsRestart || (available == this.stripBytes * sampleCount && !closed)) {
                changed = true;
                int offset = strips[0].selectStripByCode(fileLine);
                this.pixelDecoder = this.page.createStripSource(this.getHeader(), this.decodeTables, this.region, sixteenBit);

                int sh = MathHelper.Min(page.getImageHeight() - offset, this.rowsPerStrip);
                this.stripBytes = sh * this.bytesPerRow / sampleCount;

                this.pixelDecoder.skip(offset);
                this.needsRestart = false;

                // A new strip can have a different height, so the subsampler that sizes the chroma
                // reads must be recreated with it.
                this.predictor = new SubsamplingBase(page.getImageOptions(), page.getImageWidth(), sh);
            }

            byteCount[0] = pixelPos;
            this.pixelDecoder.readElements(pixels, pixelCount, byteCount);
            pixelPos = byteCount[0];

            if (pixelPos < pixelCount) {
                final int[] count = new int[sampleCount];
                final int[] maxCount = new int[sampleCount];
                CacheKey[] labels = new CacheKey[sampleCount];

                int maxRead = MathHelper.Min(this.pixelDecoder.getCount() / sampleCount + (planeBytes[0].length), this.stripBytes);
                int newBytes = maxRead - (this.pixelDecoder.getCount() / sampleCount);
                for (int j = 0; j < sampleCount; j++) {
                    if (changed) {
                        this.strips[j].selectStripByCode(fileLine);
                    }
                    this.page.setSource(this.strips[j]);

                    // Planes 1 and 2 hold the chroma samples, so they read only the subsampler's
                    // block count. The other planes read newBytes.
                    maxCount[j] = (j == 1 || j == 2) ? this.predictor.getBlockCount() : newBytes;

                    labels[j] = this.page.readStripBytes(planeBytes[j], maxCount[j]);
                    count[j] = labels[j].getCount();
                }

                boolean ok = true;
                int wrongPlane = 0;

                // The first plane whose count differs from its expected size is taken as the
                // failing plane.
                for (int j = 0; j < sampleCount; j++) {
                    if (count[j] != maxCount[j]) {
                        ok = false;
                        wrongPlane = j;
                        break;
                    }
                }

                // When a plane is short, only as many positions as it returned are interleaved.
                int stripSize = ok ? newBytes : count[wrongPlane];

                byte[][] upsampled= new byte[sampleCount][];
                for (int j = 0; j < sampleCount; j++) {
                    // The chroma planes are expanded to full resolution before interleaving, so
                    // every sample index j has a value in every plane.
                    upsampled[j] = (j == 1 || j == 2) ? this.predictor.upsample(planeBytes[j])
                            : planeBytes[j];
                }

                for (int j = 0; j < stripSize; j++) {
                    for (int k = 0; k < sampleCount; k++) {

                        // This produces one byte per sample per pixel. For 3 planes it gives Y0
                        // Cb0 Cr0 Y1 Cb1 Cr1.
                        bytes[j * sampleCount + k] = upsampled[k][j];
                    }
                }

                byteCount[0] = pixelPos;
                this.pixelDecoder.readBytes(bytes, sampleCount * newBytes, pixels, pixelCount, byteCount);
                pixelPos = byteCount[0];

                // A short read is handled as in the interleaved path, and the loop's own condition
                // moves on to the background fill.
                if (!ok) {
                    stripIndex = wrongPlane;
                    if (this.options == null || this.options.getDataRecoveryMode() == 0) {
                        throw new DecodeException(StringHelper.format("The strip {0} in {1} colour plane has Corrupted data and cannot be decoded. Error: {2}", this.strips[stripIndex].getStripIndex(), stripIndex, labels[stripIndex].getLabel()));
                    }

                    this.recoveryLine = this.strips[stripIndex].nextCode(fileLine);
                    this.needsRestart = true;
                }
            }
        }

        if ((this.options == null || this.options.getUseIccProfileConversion()) && this.iccTransform != null && iccTransform.needsConversion()) {
            // The ICC converter here receives a copy of the region rather than the caller's
            // rectangle.
            iccTransform.convert(pixels, region.copy());
        }
        if (this.page.usesPredictor()) {
            this.page.applyPredictor(pixels, 0, pixels.length);
        }
        // The finished buffer covers the whole region, from its location to its right and bottom
        // edges.
        this.pixelProcessor.process(region, pixels, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
    }

}
