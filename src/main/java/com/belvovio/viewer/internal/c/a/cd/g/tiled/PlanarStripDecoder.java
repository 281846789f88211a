/*
 * Decodes tile areas of a planar stripped TIFF by reading each sample plane through its own
 * StripReader2, interleaving the planes into chunky bytes and feeding them to a RowReader. The
 * constructor splits the strip offset and byte count arrays into equal consecutive runs, one per
 * plane. decodeTile walks a pixel index over the area. If the row comes before nextRow, the
 * decoder is filled without new data. When the current strip is used up or a reset is flagged, a
 * new strip is sought and a fresh decoder is built. Otherwise the planes are read, interleaved,
 * given to the decoder and copied into the tile buffer. decodePredicted follows the same loop, but
 * reads planes 1 and 2 at the ChromaSubsampling block count and upsamples them first. decoder,
 * nextRow, stripSize and resetStrip stay on the instance between calls.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiled;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.libs.common.imaging.exceptions.data.InvalidValueException;
import com.belvovio.viewer.internal.libs.common.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorAttributes;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RowReader;
import com.belvovio.viewer.internal.fax.StripReader2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.flatarray.ByteArray;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.libs.common.imaging.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.imaging.engine.base.support.tilerendering.DecodingTileRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.ChromaSubsampling;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.tiff.raster.TiffRasterImage;

/**
 * Tile decoder for stripped TIFF images in planar configuration. Reads each colour plane
 * separately and interleaves the samples into chunky data.
 */
public class PlanarStripDecoder extends DecodingTileRenderer {

    private final TiffRasterImage imageInfo;
    /**
     * Passed as a copy to every readRaster call when a new strip's decoder is created.
     */
    private final Rectangle2 imageBuffer = new Rectangle2();
    /**
     * One reader per sample plane. Reader 0 alone decides the start row the decoder skips to.
     */
    private final StripReader2[] stripReaders;
    private final int rowsPerStrip;
    /**
     * Row size rounded up to whole bytes; e.g. width 100 at 24 bits gives (2400 + 7) / 8 = 300,
     * and width 3 at 1 bit gives 1.
     */
    private final int bytesPerRow;
    /**
     * Starts at 0. In recovery mode it is set to the row after a corrupt strip, and rows below it
     * are filled without reading plane data.
     */
    private int nextRow;
    /**
     * Bytes of one plane in the current strip, stripRows * bytesPerRow / samples. The strip counts
     * as finished once the decoder offset reaches this times samples.
     */
    private int stripSize;
    /**
     * Forces the next loop pass to seek a strip and build a new decoder, whatever the decoder
     * offset is.
     */
    private boolean resetStrip;
    /**
     * Recreated in decodePredicted for each strip, using the image width and that strip's row
     * count.
     */
    private ChromaSubsampling predictor;

    /**
     * Null until the first strip is opened, and kept across calls so a later tile can continue the
     * same strip.
     */
    private RowReader decoder;

    public PlanarStripDecoder(TiffRasterImage imageInfo, TiffStreamReader source, RawDataSettings2 secondaryInfo, BytePixelSink pageStream,
            Rectangle2 imageBuffer) {
        super(source, secondaryInfo, pageStream, imageInfo);
        this.imageInfo = imageInfo;
        imageBuffer.copyTo(this.imageBuffer);
        TiffOptions2 options = imageInfo.getOptions();
        // Values under tags 273 and 279 serve as the strip offsets and byte counts that are split
        // per plane below.
        long[] stripOffsets = options.getLongValuesCached(273);
        long[] stripByteCounts = options.getLongValuesCached(279);
        this.rowsPerStrip = imageInfo.getRowsPerStrip();
        int bitsPerPixel = getTileCache().bitsPerPixel;
        int unpackedRowSize = (imageInfo.getWidth() * bitsPerPixel + 7) / 8;
        this.bytesPerRow = unpackedRowSize;
        int samples = getTileCache().samplesPerPixel & 0xFFFF;
        if (samples == 0) {
            throw new InvalidValueException(Strings.format("Invalid samples count {0}",
                                                      new Object[]{options.getSamplesPerPixel()}));
        }

        // Strips per plane; e.g. 30 offsets over 3 samples give 10. The length must divide evenly,
        // which is checked next.
        int stripsPerPlane = stripOffsets.length / samples;
        if (stripOffsets.length % samples != 0) {

            throw new InvalidValueException(Strings.format("Invalid strip offsets value {0} for samples count {1}",
                                                      new Object[]{stripOffsets.length, options.getSamplesPerPixel()}));
        }

        if (stripByteCounts.length % samples != 0) {
            throw new InvalidValueException(Strings.format("Invalid strip bytes count {0} for samples count {1}",
                                                      new Object[]{stripByteCounts.length, options.getSamplesPerPixel()}));
        }

        stripReaders = new StripReader2[samples];
        for (int i = 0; i < samples; i++) {
            long[] offsets = new long[stripsPerPlane];
            long[] counts = new long[stripsPerPlane];
            // Plane i takes the consecutive run starting at i * stripsPerPlane; e.g. with 10
            // strips per plane, plane 2 gets entries 20 to 29 of both arrays.
            System.arraycopy(options.getLongValuesCached(273), i * stripsPerPlane, offsets, 0,
                             stripsPerPlane);
            System.arraycopy(options.getLongValuesCached(279), i * stripsPerPlane, counts, 0,
                             stripsPerPlane);
            stripReaders[i] = new StripReader2(source, options, imageInfo.getHeight(), offsets, counts, rowsPerStrip);
        }
    }

    @Override
    protected byte[] decodeTile(Rectangle2 area) {
        // Same condition the constructor has no field for: photometric 6 with compression neither
        // 7 nor 6 goes to the predicted path.
        if (getTileCache().photometric == 6 && this.imageInfo.getCompression() != 7 && this.imageInfo.getCompression() != 6) {
            return decodePredicted(area.copy());
        }

        byte[] tileBuffer = allocateBuffer(area.copy());
        int bufferIndex = 0;
        int areaSize = area.getWidth() * area.getHeight();
        int samples = getTileCache().samplesPerPixel & 0xFFFF;

        int index = 0;
        // Room for one strip of interleaved bytes, with each plane buffer getting an equal share;
        // e.g. 300 bytes per row, 8 rows and 3 samples give 2400 and 800.
        int bufferSize = bytesPerRow * rowsPerStrip;
        byte[] rowBuffer = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, bufferSize);
        byte[][] planeBuffers = new byte[samples][];
        for (int i = 0; i < samples; i++) {
            planeBuffers[i] = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, bufferSize / samples);
        }

        // Cancellation is checked once per loop pass, so a long area can be stopped between
        // strips.
        CancellationToken cancellationToken = ThreadCancellationToken.getCurrent();

        while (index < areaSize) {
            if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            int bufferOffset = 0;

            // Image row of the current pixel; e.g. area width 100, index 250 and top 40 give row
            // 42.
            int requestedRow = index / area.getWidth() + area.getTop();

            // Rows before nextRow belong to a skipped corrupt strip. The decoder fills what it can
            // without new bytes, and the loop ends if the area is complete; otherwise a reset is
            // flagged.
            if (requestedRow < nextRow) {
                if (decoder != null) {
                    int position[] = {index};
                    decoder.fill(areaSize, position);
                    index = position[0];
                    if (index == areaSize) {
                        continue;
                    }
                }

                resetStrip = true;
                continue;
            }

            boolean hasMore = false;
            if (decoder != null) {
                bufferOffset = decoder.getOffset();
                hasMore = decoder.hasMore();
            }

            boolean isNextStrip = false;

            // A new strip is needed on a reset, or when the decoder has used stripSize * samples
            // bytes and reports nothing more buffered.
            if (resetStrip || (bufferOffset == stripSize * samples && !hasMore)) {
                isNextStrip = true;

                // Reader 0 seeks the strip holding the row and returns the strip's first row,
                // which the new decoder skips to. The other readers seek later, under isNextStrip.
                int stripOffset = stripReaders[0].seekOffset(requestedRow);
                decoder = imageInfo.readRaster(secondaryInfo, getTileCache(), imageBuffer.copy());
                // The last strip may be shorter; e.g. height 100, start row 96 and 8 rows per
                // strip give 4 rows.
                int stripRows = MathOps.min(imageInfo.getHeight() - stripOffset, rowsPerStrip);
                stripSize = stripRows * bytesPerRow / samples;
                decoder.skip(stripOffset);
                resetStrip = false;
            }

            int[] j = {index};
            // The decoder first emits what it already holds. Plane data is read only if the area
            // is still incomplete.
            decoder.fill(areaSize, j);
            index = j[0];
            if (index < areaSize) {
                int[] col = new int[samples];
                ColorAttributes[] attrs = (ColorAttributes[]) ArrayUtils2.toTypedArray(
                            ArrayUtils2.createInstance(TypeHelper.getType(ColorAttributes.class), samples));
                // Bytes to read per plane: the rest of the strip past the decoder offset, capped
                // by the plane buffer length; e.g. offset 0, buffer 800 and stripSize 400 give
                // 400. It is held in an array so the anonymous classes below can read it.
                int[] count = {MathOps.min(decoder.getOffset() / samples + planeBuffers[0].length, stripSize) -
                        (decoder.getOffset() / samples)};

                for (int i = 0; i < samples; i++) {
                    if (isNextStrip) {
                        stripReaders[i].seekOffset(requestedRow);
                    }

                    // Each plane's reader must be installed as the row buffer before
                    // createImageFromBytes, which reads from it; the returned code is the byte
                    // count decoded.
                    imageInfo.setRowBuffer(stripReaders[i]);
                    imageInfo.createImageFromBytes(planeBuffers[i], count[0]).copyTo(attrs[i]);
                    col[i] = attrs[i].getCode();
                }

                // The read is full only when every plane returned exactly count[0] bytes.
                boolean _full = ArrayUtils2.trueForAll(ArrayUtils2.boxInts(col), new FuncDelegate<Integer>() {
                            @Override
                            public boolean invoke(Integer e) {
                                return e == count[0];
                            }
                        });

                int[] colNumber = {count[0]};

                if (!_full) {
                    // On a short read, colNumber becomes the smallest of the counts that differ
                    // from count[0], limiting how many bytes are interleaved.
                    colNumber[0] = ArrayUtils.reduce(col,
                                                     new ArrayUtils.IntReducer() {
                                                         @Override
                                                         public int apply(int current, int aByVal) {
                                                             return aByVal != count[0] ? Math.min(current, aByVal) : current;
                                                         }
                                                     });
                }

                // When every sample is 16-bit, each plane contributes two adjacent bytes per pixel
                // so a sample's bytes stay together. Otherwise one byte per plane is taken, e.g.
                // R0 G0 B0 R1 for three 8-bit planes.
                boolean isInt16 = true;

                for (int item : getTileCache().bitsPerSample) {
                    if ((item & 0xffff) != 16) {
                        isInt16 = false;
                        break;
                    }
                }
                if (isInt16) {
                    int cx = 0;
                    for (int idx = 0; idx < colNumber[0]; idx = idx + 2) {
                        for (int s = 0; s < samples; s++) {
                            rowBuffer[cx++] = planeBuffers[s][idx];
                            rowBuffer[cx++] = planeBuffers[s][idx + 1];
                        }
                    }
                } else {
                    int cx = 0;
                    for (int idx = 0; idx < colNumber[0]; idx++) {
                        for (int s = 0; s < samples; s++) {
                            rowBuffer[cx++] = planeBuffers[s][idx];
                        }
                    }
                }

                // Sized from count[0], so the decoder and tile buffer receive a full span even
                // after a short read.
                int bytesCount = samples * count[0];

                j[0] = index;
                // Hands the interleaved bytes to the decoder, which advances index by the pixels
                // it produced.
                decoder.fill(rowBuffer, bytesCount, areaSize, j);
                index = j[0];

                // The same interleaved bytes are appended to the tile buffer, and bufferIndex
                // tracks the append position.
                BufferUtils.copyBufferRange(new ByteArray(rowBuffer),
                                            0,
                                            new ByteArray(tileBuffer),
                                            bufferIndex,
                                            bytesCount);
                bufferIndex += bytesCount;
                if (!_full) {
                    // The failed plane is the first whose count equals the reduced colNumber.
                    int failedPlane = ArrayUtils2.findIndex(ArrayUtils2.boxInts(col), new FuncDelegate<Integer>() {
                                @Override
                                public boolean invoke(Integer e) {
                                    return e == colNumber[0];
                                }
                            });

                    // With a render context and a nonzero recovery mode, decoding jumps to the row
                    // after the failed plane's strip. Otherwise it throws with that strip index,
                    // the plane number and its label.
                    boolean recover = renderContext != null && renderContext.getDataRecoveryMode() != 0;
                    if (recover) {
                        nextRow = stripReaders[failedPlane].stripAfter(requestedRow);
                        resetStrip = true;
                        continue;
                    } else {
                        throw new InvalidValueException(Strings.format(
                                                                "The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                                                new Object[]{stripReaders[failedPlane].getStripIndex(),
                                                                failedPlane,
                                                                attrs[failedPlane].getLabel()}));
                    }
                }
            }
        }

        return tileBuffer;
    }

    /**
     * Planar decoding for the predicted case: planes 1 and 2 are read at the subsampled block
     * count and upsampled before interleaving. Strip switching, nextRow skipping and recovery
     * follow decodeTile.
     */
    private byte[] decodePredicted(Rectangle2 area) {
        int areaSize = area.getWidth() * area.getHeight();
        int samples = getTileCache().samplesPerPixel & 0xFFFF;

        int index = 0;
        int bufferSize = bytesPerRow * rowsPerStrip;
        byte[] rowBuffer = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, bufferSize);
        byte[][] planeBuffers = new byte[samples][];
        for (int i = 0; i < samples; i++) {
            planeBuffers[i] = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, bufferSize / samples);
        }

        byte[] tileBuffer = allocateBuffer(area.copy());
        int bufferIndex = 0;

        CancellationToken cancellationToken = ThreadCancellationToken.getCurrent();

        while (index < areaSize) {
            if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            int bufferOffset = 0;

            int requestedRow = index / area.getWidth() + area.getTop();

            if (requestedRow < nextRow) {
                if (decoder != null) {
                    int position[] = {index};
                    decoder.fill(areaSize, position);
                    index = position[0];
                    if (index == areaSize) {
                        continue;
                    }
                }

                resetStrip = true;
                continue;
            }

            boolean hasMore = false;
            if (decoder != null) {
                bufferOffset = decoder.getOffset();
                hasMore = decoder.hasMore();
            }

            boolean isNextStrip = false;

            if (resetStrip || (bufferOffset == stripSize * samples && !hasMore)) {
                isNextStrip = true;

                int stripOffset = stripReaders[0].seekOffset(requestedRow);
                decoder = imageInfo.readRaster(secondaryInfo, getTileCache(), imageBuffer.copy());
                int stripRows = MathOps.min(imageInfo.getHeight() - stripOffset, rowsPerStrip);
                stripSize = stripRows * bytesPerRow / samples;
                decoder.skip(stripOffset);
                resetStrip = false;

                // reset predictor
                predictor = new ChromaSubsampling(imageInfo.getOptions(), imageInfo.getWidth(), stripRows);
            }

            int[] j = {index};
            decoder.fill(areaSize, j);
            index = j[0];
            if (index < areaSize) {
                int[] col = new int[samples];
                int[] expectedRows = new int[samples];
                ColorAttributes[] attrs = (ColorAttributes[]) ArrayUtils2.toTypedArray(
                            ArrayUtils2.createInstance(TypeHelper.getType(ColorAttributes.class), samples));

                // Same per-plane byte count as in decodeTile, taken from the decoder offset and
                // capped by the buffer and the strip.
                int rowsCount = MathOps.min(decoder.getOffset() / samples + planeBuffers[0].length, stripSize) -
                        (decoder.getOffset() / samples);
                for (int rIndex = 0; rIndex < samples; rIndex++) {
                    if (isNextStrip) {
                        this.stripReaders[rIndex].seekOffset(requestedRow);
                    }

                    imageInfo.setRowBuffer(stripReaders[rIndex]);
                    // Subsampled planes 1 and 2 are expected to return the predictor's block
                    // count; other planes are expected to return rowsCount.
                    expectedRows[rIndex] = rIndex == 1 || rIndex == 2 ? predictor.getBlockCount() : rowsCount;
                    imageInfo.createImageFromBytes(planeBuffers[rIndex], expectedRows[rIndex]).copyTo(attrs[rIndex]);
                    col[rIndex] = attrs[rIndex].getCode();
                }

                // Only the first plane whose decoded count differs from its expected size is
                // recorded as failed.
                boolean _full = true;
                int failedPlane = 0;
                for (int s = 0; s < samples; s++) {
                    if (col[s] != expectedRows[s]) {
                        _full = false;
                        failedPlane = s;
                        break;
                    }
                }

                // If decoding of one of the planes has failed, set number of decoded rows to its
                // decoded columns count
                int colNumber = _full ? rowsCount : (col[failedPlane]);

                // upsample horizontal and vertical subsampled colour channels
                byte[][] planeBuffers2 = new byte[samples][];
                // Plane 0 and any plane above 2 are used as read, without upsampling.
                for (int s = 0; s < samples; s++) {
                    planeBuffers2[s] = (s == 1 || s == 2)
                        ? predictor.upsampleChannel(planeBuffers[s])
                        : planeBuffers[s];
                }

                for (int idx = 0; idx < colNumber; idx++) {
                    for (int s = 0; s < samples; s++) {
                        // Byte of plane s for pixel idx lands at idx * samples + s; e.g. 3
                        // samples, pixel 2, plane 1 goes to 7.
                        rowBuffer[idx * samples + s] = planeBuffers2[s][idx];
                    }
                }

                // Sized from rowsCount rather than colNumber, so a full span is passed on even
                // after a failed plane.
                int bytesCount = samples * rowsCount;

                j[0] = index;
                decoder.fill(rowBuffer, bytesCount, areaSize, j);
                index = j[0];

                BufferUtils.copyBufferRange(new ByteArray(rowBuffer),
                                            0,
                                            new ByteArray(tileBuffer),
                                            bufferIndex,
                                            bytesCount);
                bufferIndex += bytesCount;
                if (!_full) {
                    // Recovery follows the same rule as decodeTile: skip past the failed strip
                    // when a recovery mode is set, otherwise throw.
                    boolean recover = renderContext != null && renderContext.getDataRecoveryMode() != 0;
                    if (recover) {
                        nextRow = stripReaders[failedPlane].stripAfter(requestedRow);
                        resetStrip = true;
                        continue;
                    } else {
                        throw new InvalidValueException(Strings.format(
                                                                "The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                                                new Object[]{stripReaders[failedPlane].getStripIndex(),
                                                                failedPlane,
                                                                attrs[failedPlane].getLabel()}));
                    }
                }
            }
        }

        return tileBuffer;
    }
}
