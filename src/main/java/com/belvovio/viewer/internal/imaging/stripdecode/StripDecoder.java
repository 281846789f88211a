/*
 * Decodes a rectangle of an image whose samples are stored one plane per strip, producing
 * interleaved bytes. The constructor splits the strip offset table by plane and derives plane row
 * sizes. decodeRectangle uses a plain path or, for photometric 6 with compression other than 6 or
 * 7, a path that upsamples planes 1 and 2. Each path walks rows from the top, reads bounded byte
 * ranges from every plane, and interleaves them into a slice. It feeds the slice to one scanline
 * filter that counts decoded samples, then appends it to the output. lastTop and errorRow persist
 * between calls.
 */
package com.belvovio.viewer.internal.imaging.stripdecode;

import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.internal.render.ImageHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey2;
import com.belvovio.viewer.internal.c.a.i.internal.subsampling.SubsamplingBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.shared.imaging.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.core.shared.imaging.exceptions.decoding.DecodeException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.decoders.ByteDecoderBase;
import com.belvovio.viewer.internal.drawing3.internal.streams.BoundedStreamReader;
import com.belvovio.viewer.internal.drawing3.internal.streams.RangeIndex;
import com.belvovio.viewer.internal.drawing3.internal.streams.ScanlineFilter;
import com.belvovio.viewer.internal.core.shared.imaging.threading.CancellationToken;
import com.belvovio.viewer.internal.core.shared.imaging.threading.CancellationTokens;
import com.belvovio.viewer.internal.core.shared.imaging.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Filter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Reads TIFF data organized in strips.
 */
public class StripDecoder extends ByteDecoderBase {
    /**
     * One filter for the whole decoder, made for the constructor's region; it keeps the
     * decoded-sample count across calls.
     */
    private final ScanlineFilter decompressor;
    private final ImageHeader source;
    /**
     * Strip offsets split by plane: planeOffsets[p][i] is the file offset of strip i of plane p.
     */
    private final long[][] planeOffsets;
    private final int planeCount;
    /**
     * Bytes per plane row, rounded up: 24 bits per pixel, width 10 and 3 planes give (240 + 7) / 8
     * / 3 = 10.
     */
    private final int stripStride;
    /**
     * Holds the settings' bits per pixel, which every column calculation multiplies by.
     */
    private final int samplesPerRow;
    /**
     * Index of the last byte in a plane row; with the same numbers (240 - 1) / 8 / 3 = 9. A read
     * from column 0 to here covers whole rows.
     */
    private final int lastColumn;
    /**
     * Edges of the region given at construction; each request is compared with them to decide
     * strip advancing and filter repositioning.
     */
    private final int regionRight;
    private final int regionLeft;
    /**
     * Maps rows to strips: offsetAt(i) is used as the first row of strip i, and findIndex as the
     * strip holding a row.
     */
    private final RangeIndex stripIndex;
    /**
     * Top of the previous request; a request with the same top resumes the filter. It starts at 0,
     * so a first request at top 0 also resumes.
     */
    private int lastTop;
    /**
     * First row after the last failed strip in recovery mode; rows above it are skipped as empty.
     */
    private int errorRow;

    /**
     * Initializes a new instance of the {@link StripDecoder} class.
     *
     * @param imageHeader The TIFF image info.
     * @param dataReader  Data reader instance.
     * @param settings    TIFF settings.
     * @param processor   The image options.
     * @param r           The region to process.
     */
    public StripDecoder(ImageHeader imageHeader, DataReader dataReader, RawDataSettings2 settings, RawDataProcessor processor, Rectangle2 r) {
        super(dataReader, settings, processor, imageHeader);

        this.source = imageHeader;
        this.regionLeft = r.getLeft();
        this.regionRight = r.getRight();

        // Only the low 16 bits of the sample count are kept, as a non-negative value.
        this.planeCount = getSettings().samplesPerPixel & 0xFFFF;

        this.decompressor = imageHeader.createFilter(options, getSettings(), r.copy());
        this.samplesPerRow = getSettings().bitsPerPixel;
        this.stripStride = (this.samplesPerRow * imageHeader.getWidth() + 7) / 8 / planeCount;
        this.lastColumn = (this.samplesPerRow * imageHeader.getWidth() - 1) / 8 / planeCount;
        // strip offsets (tag 273)
        long[] so = imageHeader.getDirectory().getLongValues(273);

        // Strips per plane is the offset count over the plane count, matching the split below.
        this.stripIndex = new RangeIndex(
                imageHeader.getRowsPerStrip(),
                so.length / planeCount,
                imageHeader.getHeight());
        this.planeOffsets = new long[planeCount][];

        int stripCount = so.length / planeCount;
        final long[] offsets = imageHeader.getDirectory().getLongValues(273);
        // Copies each plane's consecutive run; 6 offsets and 3 planes give plane 0 entries 0-1,
        // plane 1 entries 2-3 and plane 2 entries 4-5.
        for (int planeIndex = 0; planeIndex < planeCount; planeIndex++) {
            final long[] distinctOffsets = new long[stripCount];
            System.arraycopy(offsets, planeIndex * stripCount, distinctOffsets, 0, stripCount);
            planeOffsets[planeIndex] = distinctOffsets;
        }
    }

    /**
     * decode the specified rectangle.
     *
     * @param rect The rectangle.
     * @return The decoded rectangle.
     */
    @Override
    protected byte[] decodeRectangle(Rectangle2 rect) {
        final int top = rect.getTop();
        final byte[] r;
        // Photometric 6 with compression other than 6 or 7 needs planes 1 and 2 upsampled;
        // anything else is read without upsampling.
        if (getSettings().photometric == 6 && source.getCompression() != 7 && source.getCompression() != 6) {
            r = decodeSubsampled(rect.copy());
        } else {
            r = decodeInterleaved(rect.copy());
        }

        // Recorded after decoding, from the top taken before, so the next call with the same top
        // resumes.
        this.lastTop = top;
        return r;
    }

    private byte[] decodeInterleaved(Rectangle2 rect) {
        final int width = rect.getWidth();
        final int left = rect.getLeft();
        final int height = rect.getHeight();
        final int right = rect.getRight();
        int top = rect.getTop();
        final int bottom = rect.getBottom();
        final int totalCount = width * height;
        int remaining = 0;

        int[] decompressedCount = {0};
        // On a repeated top the filter reports how many samples it already holds, and only the
        // rest is read.
        if (lastTop == top) {
            decompressor.resume(totalCount, decompressedCount);
            remaining = decompressedCount[0];
        }

        // check if any of the samples are not 16 bits
        boolean isConvert = true;
        int[] bps = getSettings().bitsPerSample;
        for (int b : bps) {
            if ((b & 0xFFFF) != 16) {
                isConvert = false;
                break;
            }
        }

        // Slices are appended here in row order.
        byte[] convertedBuffer = createBuffer(rect.copy());
        int convertedBufferOffset = 0;

        if (remaining < totalCount) {
            // Byte columns within a plane row, from the first undecoded pixel to the right edge.
            // With 24 bits per pixel, 3 planes, left 0, right 10 and nothing decoded, leftStrip is
            // 0. rightStrip is (239 >> 3) / 3 = 9, giving 10 columns.
            final int leftStrip = (this.samplesPerRow * (left + remaining) >> 3) / this.planeCount;
            final int rightStrip = (this.samplesPerRow * right - 1 >> 3) / this.planeCount;
            int columnCount = rightStrip - leftStrip + 1;

            // position stripIndex to the correct strip
            int stripEnum = 0;
            // At top 0 the first strip is used; otherwise the strip holding top is looked up.
            if (top > 0) {
                stripEnum = stripIndex.findIndex(top);

            }

            // Checked on every pass of the read loop below.
            CancellationToken token = CancellationTokens.current();

            for (int y = top; remaining < totalCount && y < bottom; ) {
                // Moves to the next strip when y reaches its first row, but only when the request
                // reaches the region's right edge.
                if (y == stripIndex.offsetAt(stripEnum + 1) && regionRight == right) {
                    stripEnum += 1;
                }

                if (y < errorRow) {
                    // the rows of a failed strip stay empty but count as decoded
                    remaining += (errorRow - y) * width;
                    // The output offset moves by the bytes those rows would have filled, so later
                    // slices keep their positions.
                    convertedBufferOffset += (errorRow - y) * columnCount * planeCount;
                    y = errorRow;
                    continue;
                }

                // The filter is repositioned only for requests starting at the region's left edge.
                if (left == regionLeft) {
                    decompressor.setPosition(left, y);
                }

                int rowCount = 1;
                // A read spanning whole plane rows takes the rest of the strip up to bottom at
                // once, otherwise one row; 16-row strips, y 20 and bottom 40 give min(32 - 20, 40
                // - 20) = 12 rows.
                if (leftStrip == 0 && rightStrip == this.lastColumn) {
                    rowCount = MathHelper.Min(stripIndex.offsetAt(stripEnum + 1) - y, bottom - y);
                }

                // Sample count, counted from top, the filter must reach for this slice; 12 rows
                // from y 20 with top 20 and width 10 make 120.
                long decompressedPos = (long) (y + rowCount - top) * width;
                // Bytes read per plane: rows times byte columns.
                long compressedSize = (long) rowCount * columnCount;

                // one read result per plane
                CacheKey2[] interleavedPlanes = (CacheKey2[]) Array2.unbox(Array2.createInstance(TypeHelper.typeOf(CacheKey2.class), planeCount));
                BoundedStreamReader[] planeReaders = new BoundedStreamReader[planeCount];

                for (int p = 0; p < planeCount; p++) {

                    long newRegionOffset = planeOffsets[p][stripEnum];
                    int rowOffset = y - stripIndex.offsetAt(stripEnum);

                    // Strip start plus whole rows into the strip plus the left column; a strip at
                    // 1000 starting at row 16, with y 20, stride 10 and leftStrip 0, is read from
                    // 1040.
                    long stripOffset = newRegionOffset + (long) rowOffset * this.stripStride + leftStrip;

                    planeReaders[p] = new BoundedStreamReader(this.stream, stripOffset, compressedSize);
                }

                while (true) {
                    if (token.isInterrupted()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    for (int p = 0; p < planeCount; p++) {

                        interleavedPlanes[p] = planeReaders[p].readAll();
                    }

                    // A result with a nonzero length counts as a failed read; the slice is used
                    // only when every plane's result has length 0.
                    if (!Array2.trueForAll(interleavedPlanes, new Filter<CacheKey2>() {
                        @Override
                        public boolean matches(CacheKey2 rr) {
                            return rr.length == 0;
                        }
                    })) {
                        // With no decode options or recovery mode 0 the failure throws, naming the
                        // strip and the first failing result; otherwise the rest of the strip is
                        // marked for skipping.
                        if (decodeOptions == null || decodeOptions.getDataRecoveryMode() == 0) {
                            int failedIndex = Array2.findIndex(interleavedPlanes, new Filter<CacheKey2>() {
                                @Override
                                public boolean matches(CacheKey2 rr) {
                                    return rr.length != 0;
                                }
                            });

                            throw new DecodeException(
                                    StringHelper.concat(new String[]{"Failed to decode the image strip ",
                                            IntFormatter.format(stripEnum),
                                            ". Details: ",
                                            interleavedPlanes[failedIndex].name}));
                        } else {
                            errorRow = stripIndex.offsetAt(stripEnum + 1);
                        }

                        // This slice's rows get no output; the errorRow check on the next pass
                        // skips whatever rows remain in the strip.
                        y += rowCount;
                        break;
                    }

                    // Holds every plane's bytes for this slice, taken from a shared allocator.
                    final byte[] sliceBuffer = (byte[]) AllocatorFactory.getSharedAllocator(2)
                            .allocate(byte.class, compressedSize * planeCount);
                    int bufferIndex = 0;
                    long outerIndex;
                    // 16-bit samples move two bytes at a time so each sample stays whole: with 3
                    // planes the slice gets p0[0], p0[1], p1[0], p1[1], p2[0], p2[1], then index 2
                    // onward.
                    if (isConvert) {
                        // efficiently interleave the bytes from the interleaved planes
                        for (outerIndex = 0; outerIndex < compressedSize; outerIndex += 2) {
                            for (int p = 0; p < planeCount; p++) {
                                sliceBuffer[bufferIndex++] = interleavedPlanes[p].bytes[(int) outerIndex];
                                sliceBuffer[bufferIndex++] = interleavedPlanes[p].bytes[(int) outerIndex + 1];
                            }
                        }
                    } else {
                        // efficiently interleave the bytes from the interleaved planes
                        for (outerIndex = 0; outerIndex < compressedSize; outerIndex++) {
                            for (int p = 0; p < planeCount; p++) {
                                sliceBuffer[bufferIndex++] = interleavedPlanes[p].bytes[(int) outerIndex];
                            }
                        }
                    }

                    // The filter continues from the running count and returns the new total in the
                    // same array.
                    decompressedCount[0] = remaining;

                    decompressor.decode(sliceBuffer, sliceBuffer.length, totalCount, decompressedCount);

                    remaining = decompressedCount[0];

                    // append to the output buffer
                    System.arraycopy(sliceBuffer, 0, convertedBuffer, convertedBufferOffset, sliceBuffer.length);
                    // The whole interleaved slice is appended, and the offset moves by its length.
                    convertedBufferOffset += sliceBuffer.length;

                    // Until the filter reaches this slice's target, the loop reads from the same
                    // plane readers again.
                    if (remaining < decompressedPos) {
                        continue;
                    }

                    y += rowCount;

                    break;
                }
            }
        }

        return convertedBuffer;
    }

    private byte[] decodeSubsampled(Rectangle2 rect) {
        final int width = rect.getWidth();
        final int left = rect.getLeft();
        final int height = rect.getHeight();
        final int right = rect.getRight();
        int top = rect.getTop();
        final int bottom = rect.getBottom();
        final int totalCount = width * height;
        int remaining = 0;

        // Horizontal and vertical subsampling factors, kept as unsigned 16-bit values.
        int horizontal = getSettings().subsampling[0] & 0xFFFF;
        int vertical = getSettings().subsampling[1] & 0xFFFF;

        // Chroma bytes per row: width 100 with factor 2 gives 50.
        int strideU = (int) getSettings().width / horizontal;

        // Chroma columns covering the request; Max keeps maxU at least minU when right is not past
        // left.
        int minU = left / horizontal;
        int maxU = MathHelper.Max(left, right - 1) / horizontal;

        byte[] decodedBuffer = createBuffer(rect.copy());
        int decodedPos = 0;

        int[] decompressedCount = {0};
        if (lastTop == top) {
            decompressor.resume(totalCount, decompressedCount);
            remaining = decompressedCount[0];
        }

        CancellationToken token = CancellationTokens.current();

        if (remaining < totalCount) {
            // Same byte-column range as the plain path, from the first undecoded pixel to the
            // right edge.
            final int leftStrip = (this.samplesPerRow * (left + remaining)) / 8 / planeCount;
            final int rightStrip = (this.samplesPerRow * right - 1) / 8 / planeCount;
            int columnCount = rightStrip - leftStrip + 1;

            // position stripIndex to the correct strip
            int stripEnum = 0;
            if (top > 0) {
                stripEnum = stripIndex.findIndex(top);

            }

            for (int y = top; remaining < totalCount && y < bottom; ) {
                if (y == stripIndex.offsetAt(stripEnum + 1) && regionRight == right) {
                    stripEnum += 1;
                }

                if (y < errorRow) {
                    // the rows of a failed strip stay empty but count as decoded
                    remaining += (errorRow - y) * width;
                    decodedPos += (errorRow - y) * columnCount * planeCount;
                    y = errorRow;
                    continue;
                }

                if (left == regionLeft) {
                    decompressor.setPosition(left, y);
                }

                // Chroma row holding y: y 20 with vertical factor 2 is row 10.
                int v = y / vertical;

                int rowCount = 1;
                boolean isFullSlice = false;
                // isFullSlice marks that whole rows are read in one pass; it decides below how
                // rows are cut from the upsampled planes.
                if (leftStrip == 0 && rightStrip == this.lastColumn) {
                    rowCount = MathHelper.Min(stripIndex.offsetAt(stripEnum + 1) - y, bottom - y);
                    isFullSlice = true;
                }

                int vBegin = v;
                int vEnd = (y + rowCount - 1) / vertical;

                // size of the subsampled block covering the remaining rows of the current strip
                int w = (maxU - minU + 1) * horizontal;
                // Both are in full-resolution units: chroma columns 0-4 with factor 2 give w 10,
                // and rows 20-31 with factor 2 cover chroma rows 10-15, giving h 12.
                int h = (vEnd - vBegin + 1) * vertical;
                long decompressedPos = (long) (y + rowCount - top) * width;
                long compressedSize = (long) rowCount * columnCount;

                CacheKey2[] interleavedPlanes = (CacheKey2[]) Array2.unbox(Array2.createInstance(TypeHelper.typeOf(CacheKey2.class), planeCount));
                BoundedStreamReader[] planeReader = new BoundedStreamReader[planeCount];

                for (int p = 0; p < planeCount; p++) {

                    if (p == 1 || p == 2) {
                        // subsampled chroma planes
                        long newRegionOffset = planeOffsets[p][stripEnum];
                        int rowBegin = stripIndex.offsetAt(stripEnum);
                        // Strip start plus the chroma rows from the strip's first row to vBegin,
                        // plus minU. With strideU 50, vertical 2, a strip from row 16, vBegin 10
                        // and minU 0, this adds 10 * 50 - 50 * 16 / 2 = 100.
                        long stripOffset = newRegionOffset + (long) vBegin * strideU + minU - (long) strideU * rowBegin / vertical;
                        // Each chroma read is bounded to w * h bytes.
                        planeReader[p] = new BoundedStreamReader(this.stream, stripOffset, (long) w * h);
                    } else {
                        long newRegionOffset = planeOffsets[p][stripEnum];
                        int rowOffset = y - stripIndex.offsetAt(stripEnum);
                        // Other planes use the full-resolution offset, as in the plain path.
                        long stripOffset = newRegionOffset + (long) rowOffset * this.stripStride + leftStrip;
                        planeReader[p] = new BoundedStreamReader(this.stream, stripOffset, compressedSize);
                    }
                }

                while (true) {
                    if (token.isInterrupted()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    for (int p = 0; p < planeCount; p++) {

                        interleavedPlanes[p] = planeReader[p].readAll();
                    }

                    // Same failure rule as the plain path: any nonzero-length result fails the
                    // slice, which throws unless recovery mode is on.
                    if (!Array2.trueForAll(interleavedPlanes, new Filter<CacheKey2>() {
                        @Override
                        public boolean matches(CacheKey2 rr) {
                            return rr.length == 0;
                        }
                    })) {
                        if (decodeOptions == null || decodeOptions.getDataRecoveryMode() == 0) {
                            int failedIndex = Array2.findIndex(interleavedPlanes, new Filter<CacheKey2>() {
                                @Override
                                public boolean matches(CacheKey2 rr) {
                                    return rr.length != 0;
                                }
                            });

                            throw new DecodeException(
                                    StringHelper.concat(new String[]{"Failed to decode the image strip ",
                                            IntFormatter.format(stripEnum),
                                            ". Details: ",
                                            interleavedPlanes[failedIndex].name}));
                        } else {
                            errorRow = stripIndex.offsetAt(stripEnum + 1);
                        }

                        y += rowCount;
                        break;
                    }

                    byte[][] planes = new byte[planeCount][];

                    for (int p = 0; p < planeCount; p++) {

                        if (p == 1 || p == 2) {
                            // upsample
                            SubsamplingBase upsampler =
                                    new SubsamplingBase(this.source.getDirectory(), w, h);
                            byte[] upsampled = upsampler.upsample(interleavedPlanes[p].bytes);

                            // A full slice takes compressedSize bytes as one row; otherwise
                            // rowCount rows of columnCount bytes each.
                            long planeWidth = isFullSlice ? compressedSize : columnCount;
                            int planeHeight = isFullSlice ? 1 : rowCount;

                            // The upsampled plane is used unchanged only for a full slice of
                            // exactly the needed size; otherwise rows are copied out of it.
                            boolean usePlaneDirectly = isFullSlice && upsampled.length == planeWidth;
                            byte[] rowBuffer =
                                usePlaneDirectly ? upsampled : new byte[(int) (planeWidth * planeHeight)];

                            if (!usePlaneDirectly) {
                                for (int r = 0; r < planeHeight; r++) {
                                    // The source row is y + r, measured from the first row of
                                    // chroma row v, and the source column is left, measured from
                                    // minU * horizontal. With y 20, v 10, vertical 2, left 0 and
                                    // minU 0, copying starts at 0.
                                    System.arraycopy(upsampled,
                                        (int) ((y + r - (long) v * vertical) * w + left - (long) minU * horizontal),
                                        rowBuffer, (int) (r * planeWidth), (int) planeWidth);
                                }
                            }

                            planes[p] = rowBuffer;
                        } else {
                            planes[p] = interleavedPlanes[p].bytes;
                        }
                    }

                    // Shared buffer holding one byte from each plane per sample.
                    byte[] sliceBuffer = (byte[]) AllocatorFactory.getSharedAllocator(2)
                            .allocate(byte.class, compressedSize * planeCount);

                    // efficiently interleave the bytes from the planes
                    for (long outerIndex = 0; outerIndex < compressedSize; outerIndex += 1) {
                        for (long p = 0; p < planeCount; p++) {
                            sliceBuffer[(int) (outerIndex * planeCount + p)] = planes[(int) p][(int) outerIndex];
                        }
                    }

                    // Same counting as the plain path: the filter continues from remaining and
                    // returns the new total.
                    decompressedCount[0] = remaining;

                    decompressor.decode(sliceBuffer, sliceBuffer.length, totalCount, decompressedCount);

                    remaining = decompressedCount[0];

                    // append to the output buffer
                    System.arraycopy(sliceBuffer, 0, decodedBuffer, decodedPos, sliceBuffer.length);
                    decodedPos += sliceBuffer.length;

                    // Reads again until the filter reaches this slice's target.
                    if (remaining < decompressedPos) {
                        continue;
                    }

                    y += rowCount;

                    break;
                }
            }
        }

        return decodedBuffer;
    }
}
