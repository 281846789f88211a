/*
 * Decodes a rectangular region of a strip image whose colour planes are stored separately, by
 * decoding one block from each plane's strips and interleaving the bytes into pixel order. The
 * constructor splits the cached strip offset and byte-count arrays evenly across planes, giving
 * each plane its own TiffStrip. readRegion and getStride run the same loop: find the current row,
 * reopen a scanline reader when a strip is exhausted, decode a block per plane, interleave, feed
 * the scanline reader and copy into the result buffer. Fields such as skipRows, needsNewStrip,
 * stripRowBytes and scanlineReader carry state between iterations, which is what lets recovery
 * mode jump past a corrupt strip. getStride is used for one compression combination and also runs
 * planes 1 and 2 through a predictor codec.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff5;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.scanline.RasterStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.strips.TiffStrip;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CadFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StripResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.DecodableImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.predictor.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.aggregation.IntArrays;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.ColorConvertingRaster;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationScope;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

/**
 * Segmented image decoder (strips)
 */
public class PlanarStripDecoder extends ColorConvertingRaster {
    /**
     * The source image reader.
     */
    private final DecodableImage reader;
    /**
     * The region of interests.
     */
    private final Rectangle region = new Rectangle();
    /**
     * The data strips.
     */
    private final TiffStrip[] strips;
    /**
     * The rows per strip.
     */
    private final int rowsPerStrip;
    /**
     * The bytes per row.
     */
    private final int bytesPerRow;
    /**
     * The rows count to skip.
     */
    private int skipRows;
    /**
     * The strip row bytes.
     */
    private int stripRowBytes;
    /**
     * Indicates that the new strips needs decoding.
     */
    private boolean needsNewStrip;
    /**
     * The predictor decoder.
     */
    private CodecFactory predictor;
    /**
     * The scanline reader.
     */
    private RasterStream scanlineReader;

    /**
     * Builds one TiffStrip per plane from the shared strip tag arrays. Throws CodedException when
     * the plane count is zero, or when either tag array's length is not a multiple of the plane
     * count. Example: 12 offsets and 3 planes give 4 segments per plane, and plane 1 takes
     * offsets[4..7].
     */
    public PlanarStripDecoder(DecodableImage image, ByteDataReader stream, RawDataSettings rawDataSettings, RawDataCallback rawDataCallback, Rectangle region) {
        super(stream, rawDataSettings, rawDataCallback, image);

        this.reader = image;
        region.CloneTo(this.region);

        TiffOptions options = image.getOptions();
        // 273 is the StripOffsets tag, 279 the StripByteCounts tag
        long[] offsets = options.getCachedTagValues(273);
        long[] byteCounts = options.getCachedTagValues(279);
        this.rowsPerStrip = image.getRowsPerStrip();
        int samplesPerPixel = this.getHeader().samplesPerPixel;
        // Assume bits per sample for each channel are same
        int bitsPerSample = this.getHeader().bitsPerSample[0] & 0xffff;
        // Row size covers every sample of a pixel, rounding the total bit count up to whole bytes.
        // For example, width 10, 3 samples and 1 bit per sample give 30 bits, and (30 + 7) / 8 = 4
        // bytes. Per-plane sizes are derived later by dividing by the plane count.
        this.bytesPerRow = (this.reader.getWidth() * samplesPerPixel * bitsPerSample + 7) / 8;

        // Segment count per plane, assume planes have the same number of segment to make things simple
        int planeCount = this.getHeader().planeCount & 0xffff;
        // This check must come before the division and modulo below, which would otherwise throw
        // ArithmeticException on a zero plane count.
        if (planeCount == 0) {
            throw new CodedException(
                    StringUtils.format(
                            "Invalid plane count {0} for samples count {1}",
                            new Object[]{
                                    planeCount,
                                    options.getSamplesPerPixelCount()
                            }));
        }
        // Integer division; the remainder checks that follow reject any split that is not even.
        // Both the offset and byte-count slices use this offset-derived count.
        int segmentsPerPlane = offsets.length / planeCount;
        if (offsets.length % planeCount != 0) {
            throw new CodedException(
                    StringUtils.format(
                            "Invalid strip offsets value {0} for samples count {1}",
                            new Object[]{
                                    offsets.length,
                                    options.getSamplesPerPixelCount()
                            }));
        } else if (byteCounts.length % planeCount != 0) {
            throw new CodedException(
                    StringUtils.format(
                            "Invalid strip bytes count {0} for samples count {1}",
                            new Object[]{
                                    byteCounts.length,
                                    options.getSamplesPerPixelCount()
                            }));
        }

        this.strips = new TiffStrip[planeCount];
        for (int i = 0; i < planeCount; i++) {
            long[] planeOffsets = new long[segmentsPerPlane];
            long[] planeByteCounts = new long[segmentsPerPlane];
            // The tag arrays are read as stored plane after plane, so plane i owns the contiguous
            // range starting at i * segmentsPerPlane.
            System.arraycopy(options.getCachedTagValues(273), i * segmentsPerPlane, planeOffsets, 0, segmentsPerPlane);
            System.arraycopy(options.getCachedTagValues(279), i * segmentsPerPlane, planeByteCounts, 0, segmentsPerPlane);
            // Each plane strip receives the full image height and rowsPerStrip so that seekRow and
            // rowsBefore can map an image row to a strip.
            this.strips[i] = new TiffStrip(stream, options, image.getHeight(), planeOffsets, planeByteCounts, this.rowsPerStrip);
        }
    }

    @Override
    protected byte[] readRegion(Rectangle region) {
        // For header compression 6 combined with a reader compression that is neither 7 nor 6,
        // decoding is handed to getStride, which applies the predictor to planes 1 and 2.
        if (this.getHeader().compression == 6
                && this.reader.getCompression() != 7
                && this.reader.getCompression() != 6) {
            return this.getStride(region.Clone());
        }

        // readRawRegion supplies the output array; decoded blocks are copied into it sequentially
        // starting at offset 0.
        byte[] resultBuffer = this.readRawRegion(region.Clone());

        int resultOffset = 0;
        final int pixelsCount = region.getWidth() * region.getHeight();

        // planar
        final int planeCount = this.getHeader().planeCount & 0xffff;
        int pixelsRead = 0;
        // Buffers are sized for one full strip: the interleaved buffer holds every plane, and each
        // plane buffer holds a 1/planeCount share. Example: 30 bytes per row, 8 rows and 3 planes
        // give 240 and 80 bytes.
        int maxRowBytes = this.bytesPerRow * this.rowsPerStrip;
        byte[] interleavedBuffer = (byte[]) ArrayFactory.get(0).create(byte.class, maxRowBytes);
        byte[][] buffers = new byte[planeCount][];
        for (int i = 0; i < planeCount; i++) {
            buffers[i] = (byte[]) ArrayFactory.get(0).create(byte.class, maxRowBytes / planeCount);
        }

        // The token is checked once per loop pass, so cancellation takes effect between decoded
        // blocks.
        CancellationToken cancellationToken = CancellationScope.getCurrentToken();
        while (pixelsRead < pixelsCount) {
            if (cancellationToken.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            boolean startNewStrip = false;

            // The image row comes from the number of pixels already produced. Example: width 100,
            // top 20 and pixelsRead 250 give row 22.
            int row = (pixelsRead / region.getWidth()) + region.getTop();
            // Rows above skipRows, set after a corrupt strip in recovery mode, are not decoded;
            // the scanline reader only advances over them, and needsNewStrip forces a fresh strip
            // once they are passed.
            if (row < this.skipRows) {
                if (this.scanlineReader != null) {
                    int[] pixelsReadRef = {pixelsRead};
                    this.scanlineReader.advance(pixelsCount, pixelsReadRef);
                    pixelsRead = pixelsReadRef[0];

                    if (pixelsRead == pixelsCount) {
                        continue;
                    }
                }

                this.needsNewStrip = true;
                continue;
            }

            int currentOffset = 0;
            boolean isEndOfStrip = false;
            if (this.scanlineReader != null) {
                currentOffset = this.scanlineReader.getOffset();
                isEndOfStrip = this.scanlineReader.isEndOfStrip();
            }

            // A new strip reader is opened when one is requested, or when the reader's offset has
            // reached the current strip span (stripRowBytes for every plane) and the reader does
            // not already report end of strip.
            if (this.needsNewStrip || (currentOffset == this.stripRowBytes * planeCount && !isEndOfStrip)) {
                startNewStrip = true;
                // Plane 0 decides the starting row for the new reader; the other planes are
                // aligned to the same row in the per-plane loop below.
                int startRow = this.strips[0].seekRow(row);
                this.scanlineReader = this.reader.createStripReader(this.targetFormat, this.getHeader(), this.region.Clone());

                // stripRowBytes is the per-plane byte count from startRow to the image bottom,
                // with the remaining rows passed through MathUtils.roundUp against rowsPerStrip.
                this.stripRowBytes = MathUtils.roundUp(this.reader.getHeight() - startRow, this.rowsPerStrip) * this.bytesPerRow / planeCount;
                this.scanlineReader.setOffset(startRow);
                this.needsNewStrip = false;
            }

            // advance first consumes pixels the scanline reader already holds; a new block is
            // decoded only if pixels are still missing.
            int[] pixelsReadRef = {pixelsRead};
            if (this.scanlineReader != null) {
                this.scanlineReader.advance(pixelsCount, pixelsReadRef);
            }
            pixelsRead = pixelsReadRef[0];
            if (pixelsRead < pixelsCount) {
                int[] resultBytesRead = new int[planeCount];
                StripResult[] results = (StripResult[]) ArrayUtils.asArray(ArrayUtils.newArray(TypeHelper.typeOf(StripResult.class), planeCount));

                // Per-plane block size: the per-plane reader offset plus one plane buffer length,
                // passed through roundUp with stripRowBytes, minus that same per-plane offset.
                // This keeps a block from crossing the strip span.
                final int bytesReadCount = MathUtils.roundUp(this.scanlineReader.getOffset() / planeCount + buffers[0].length, this.stripRowBytes) - this.scanlineReader.getOffset() / planeCount;

                for (int plane = 0; plane < planeCount; plane++) {
                    if (startNewStrip) {
                        this.strips[plane].seekRow(row);
                    }

                    // The single reader is pointed at this plane's strip before decodeBlock, so
                    // open must precede each plane's decode.
                    this.reader.open(this.strips[plane]);
                    this.reader.decodeBlock(buffers[plane], bytesReadCount).decode(results[plane]);
                    resultBytesRead[plane] = results[plane].getLength();
                }

                final int blockSize = bytesReadCount;
                // A block counts as decoded only when every plane returned exactly bytesReadCount
                // bytes.
                boolean successDecoded = ArrayUtils.allMatch(ArrayUtils.boxAll(resultBytesRead), new CadFilter<Integer>() {
                    @Override
                    public boolean test(Integer item) {
                        return item == blockSize;
                    }
                });

                // On a short decode, the combiner ignores planes that reached the full block size
                // and keeps the smallest count among the rest, so only bytes present in that plane
                // are interleaved.
                int min = successDecoded ? bytesReadCount : IntArrays.reduce(resultBytesRead, new IntArrays.IntCombiner() {
                    @Override
                    public int combine(int aggregate, int item) {
                        return item != blockSize ? Math.min(aggregate, item) : aggregate;
                    }
                });

                // The 16-bit path is taken only when every bitsPerSample entry is 16; any other
                // depth uses byte-wise interleaving.
                boolean is16Bit = true;
                for (int bitsPerSample : this.getHeader().bitsPerSample) {
                    if ((bitsPerSample & 0xffff) != 16) {
                        is16Bit = false;
                        break;
                    }
                }

                int startIdx = 0;

                // Samples are copied as byte pairs, so each 16-bit value stays intact. For three
                // planes the output is R[c] R[c+1] G[c] G[c+1] B[c] B[c+1].
                if (is16Bit) {
                    // interleave 16bit
                    for (int c = 0; c < min; c += 2) {
                        for (int p = 0; p < planeCount; p++) {
                            interleavedBuffer[startIdx++] = buffers[p][c];
                            interleavedBuffer[startIdx++] = buffers[p][c + 1];
                        }
                    }
                } else {
                    // Single-byte interleave: for three planes, byte c of the output group is
                    // R[c], G[c], B[c].
                    for (int c = 0; c < min; c++) {
                        // interleave
                        for (int p = 0; p < planeCount; p++) {
                            interleavedBuffer[startIdx++] = buffers[p][c];
                        }
                    }
                }

                // entryCount is based on the full block size for every plane, independent of min.
                int entryCount = planeCount * bytesReadCount;
                pixelsReadRef[0] = pixelsRead;
                if (this.scanlineReader != null) {
                    // fill hands the interleaved bytes to the scanline reader, which advances the
                    // shared pixel count through pixelsReadRef.
                    this.scanlineReader.fill(interleavedBuffer, entryCount, pixelsCount, pixelsReadRef);
                }
                pixelsRead = pixelsReadRef[0];
                // The same interleaved bytes are also appended to resultBuffer at resultOffset,
                // which moves forward by entryCount per block.
                BufferUtils.copy(
                        new ByteArrayStream(interleavedBuffer),
                        0L,
                        new ByteArrayStream(resultBuffer),
                        resultOffset,
                        entryCount);

                resultOffset += entryCount;

                if (!successDecoded) {
                    final int minimum = min;

                    // The failing plane is the first plane whose decoded length equals the minimum
                    // short count.
                    int failedPlane = ArrayUtils.indexOf(ArrayUtils.boxAll(resultBytesRead), new CadFilter<Integer>() {
                        @Override
                        public boolean test(Integer item) {
                            return item == minimum;
                        }
                    });

                    // When recovery mode is non-zero, rows before the failed strip's boundary are
                    // skipped and a new strip is forced. Otherwise the strip index, plane index
                    // and decoder error message are reported in the exception.
                    if (this.rawDataSettings != null && this.rawDataSettings.getDataRecoveryMode() != 0) {
                        this.skipRows = this.strips[failedPlane].rowsBefore(row);
                        this.needsNewStrip = true;
                    } else {
                        throw new CodedException(
                                StringUtils.format(
                                        "The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                        new Object[]{
                                                this.strips[failedPlane].getStripIndex(),
                                                failedPlane,
                                                results[failedPlane].getErrorMessage()
                                        }));
                    }
                }
            }
        }

        return resultBuffer;
    }

    /**
     * Same strip loop as readRegion, but it rebuilds a CodecFactory predictor for each new strip
     * and decodes planes 1 and 2 through it before interleaving. Cancellation, recovery mode and
     * error reporting behave exactly as in readRegion.
     */
    private byte[] getStride(Rectangle region) {
        final int pixelsCount = region.getWidth() * region.getHeight();

        // planar
        final int planeCount = this.getHeader().planeCount & 0xffff;
        int pixelsRead = 0;
        int maxRowBytes = this.bytesPerRow * this.rowsPerStrip;
        byte[] interleavedBuffer = (byte[]) ArrayFactory.get(0).create(byte.class, maxRowBytes);
        byte[][] buffers = new byte[planeCount][];
        for (int i = 0; i < planeCount; i++) {
            buffers[i] = (byte[]) ArrayFactory.get(0).create(byte.class, maxRowBytes / planeCount);
        }

        // Unlike readRegion, the working buffers are allocated here before readRawRegion supplies
        // the output array.
        byte[] resultBuffer = this.readRawRegion(region.Clone());

        int resultOffset = 0;
        CancellationToken cancellationToken = CancellationScope.getCurrentToken();
        while (pixelsRead < pixelsCount) {
            if (cancellationToken.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            boolean startNewStrip = false;

            int row = (pixelsRead / region.getWidth()) + region.getTop();
            if (row < this.skipRows) {
                if (this.scanlineReader != null) {
                    int[] pixelsReadRef = {pixelsRead};
                    this.scanlineReader.advance(pixelsCount, pixelsReadRef);
                    pixelsRead = pixelsReadRef[0];

                    if (pixelsRead == pixelsCount) {
                        continue;
                    }
                }

                this.needsNewStrip = true;
                continue;
            }

            int currentOffset = 0;
            boolean isEndOfStrip = false;
            if (this.scanlineReader != null) {
                currentOffset = this.scanlineReader.getOffset();
                isEndOfStrip = this.scanlineReader.isEndOfStrip();
            }

            if (this.needsNewStrip || (currentOffset == this.stripRowBytes * planeCount && !isEndOfStrip)) {
                startNewStrip = true;
                int startRow = this.strips[0].seekRow(row);
                this.scanlineReader = this.reader.createStripReader(this.targetFormat, this.getHeader(), this.region.Clone());
                int height = this.reader.getHeight() - startRow;
                height = MathUtils.roundUp(height, this.rowsPerStrip);
                this.stripRowBytes = height * this.bytesPerRow / planeCount;
                this.scanlineReader.setOffset(startRow);
                this.needsNewStrip = false;
                // The predictor is created with the image width and the roundUp-adjusted height,
                // so its expected byte count follows the rows left from startRow.
                this.predictor = new CodecFactory(this.reader.getOptions(), this.reader.getWidth(), height);
            }

            int[] pixelsReadRef = {pixelsRead};
            if (this.scanlineReader != null) {
                this.scanlineReader.advance(pixelsCount, pixelsReadRef);
            }
            pixelsRead = pixelsReadRef[0];
            if (pixelsRead < pixelsCount) {
                int[] resultBytesRead = new int[planeCount];
                int[] segmentSizes = new int[planeCount];
                StripResult[] results = (StripResult[]) ArrayUtils.asArray(ArrayUtils.newArray(TypeHelper.typeOf(StripResult.class), planeCount));

                int segmentSize = MathUtils.roundUp(this.scanlineReader.getOffset() / planeCount + buffers[0].length, this.stripRowBytes) - this.scanlineReader.getOffset() / planeCount;

                for (int i = 0; i < planeCount; i++) {
                    if (startNewStrip) {
                        this.strips[i].seekRow(row);
                    }

                    this.reader.open(this.strips[i]);

                    // planes 1 and 2 go through the predictor
                    segmentSizes[i] = (i == 1 || i == 2) ? this.predictor.getExpectedBytes() : segmentSize;
                    // Planes 1 and 2 request predictor.getExpectedBytes() bytes; every other plane
                    // requests segmentSize.
                    this.reader.decodeBlock(buffers[i], segmentSizes[i]).decode(results[i]);
                    resultBytesRead[i] = results[i].getLength();
                }

                // Each plane is compared with its own requested size, and the first mismatch
                // becomes failedPlane.
                boolean successDecoded = true;
                int failedPlane = 0;
                for (int i = 0; i < planeCount; i++) {
                    if (resultBytesRead[i] != segmentSizes[i]) {
                        successDecoded = false;
                        failedPlane = i;
                        break;
                    }
                }

                // On failure, only the failed plane's decoded length sets how many bytes per plane
                // are interleaved.
                int min = successDecoded ? segmentSize : resultBytesRead[failedPlane];

                byte[][] uncompPlaneBuffers = new byte[planeCount][];
                for (int i = 0; i < planeCount; i++) {
                    // The predictor output replaces the raw buffers of planes 1 and 2; the other
                    // planes are interleaved as decoded.
                    uncompPlaneBuffers[i] = (i == 1 || i == 2) ? this.predictor.decode(buffers[i]) : buffers[i];
                }

                for (int c = 0; c < min; c++) {
                    // interleave
                    for (int p = 0; p < planeCount; p++) {
                        // This path always interleaves byte by byte at index c * planeCount + p,
                        // with no 16-bit pairing.
                        interleavedBuffer[c * planeCount + p] = uncompPlaneBuffers[p][c];
                    }
                }

                // The byte count handed to fill and copied into the result is planeCount *
                // segmentSize, independent of min.
                int entryCount = planeCount * segmentSize;
                pixelsReadRef[0] = pixelsRead;
                this.scanlineReader.fill(interleavedBuffer, entryCount, pixelsCount, pixelsReadRef);
                pixelsRead = pixelsReadRef[0];
                BufferUtils.copy(
                        new ByteArrayStream(interleavedBuffer),
                        0L,
                        new ByteArrayStream(resultBuffer),
                        resultOffset,
                        entryCount);

                resultOffset += entryCount;

                if (!successDecoded) {
                    if (this.rawDataSettings != null && this.rawDataSettings.getDataRecoveryMode() != 0) {
                        // Recovery mode marks rows before the failed strip as skipped and forces a
                        // new strip reader on the next pass; otherwise the CodedException below is
                        // thrown.
                        this.skipRows = this.strips[failedPlane].rowsBefore(row);
                        this.needsNewStrip = true;
                    } else {
                        throw new CodedException(
                                StringUtils.format(
                                        "The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                        new Object[]{
                                                this.strips[failedPlane].getStripIndex(),
                                                failedPlane,
                                                results[failedPlane].getErrorMessage()
                                        }));
                    }
                }
            }
        }

        // The buffer holds every block copied in; in recovery mode, rows that were skipped are not
        // written by this loop.
        return resultBuffer;
    }
}
