/*
 * Reads the raw bytes of a rectangular region from a strip-organised TIFF image for
 * ColorConvertingRaster, which hands them to the raw data callback. A single TiffStrip helper
 * finds strips by row. A RasterStream reader, plus a Codec when the photometric and compression
 * values call for one, is rebuilt whenever a new run of strips must start. readRegion alternates
 * between advancing the reader over data it already holds and decoding the next block into a
 * shared strip buffer, copying the bytes into the region array from the region's offset inside its
 * first strip. In recovery mode corrupt strips are skipped by row; otherwise they abort the read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff5;

import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StripResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelreaders.RasterStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.ColorConvertingRaster;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.strips.TiffStrip;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.DecodableImage;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

/// <summary>
/// Implements loading of a partial TIFF strip region.
/// </summary>
public class TiffStripPartialLoader extends ColorConvertingRaster {
    private final DecodableImage source12;
    private final ArcShape loadedRectangle = new ArcShape();

    private final TiffStrip stripHelper;
    private final int rowsPerStrip;
    private final int bytesPerRow;

    private Codec stripDecoder;
    /**
     * Allocated on the first readRegion call and reused by later calls. Its size is reserved
     * through the memory manager and released in releaseManagedResources.
     */
    private byte[] stripBuffer;

    /**
     * Rows before this value belong to a corrupt strip skipped in recovery mode.
     */
    private int corruptStripLimit;
    private boolean needsStripReset;

    /**
     * Byte length from the current reader's start strip to the last row. When the reader's
     * position reaches it, a new reader is built.
     */
    private int lastStripEnd;
    private RasterStream stripReader;

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffStripPartialLoader"/> class.
    /// </summary>
    /// <param name="source">The source.</param>
    /// <param name="reader">The data stream container.</param>
    /// <param name="settings">The raw data settings.</param>
    /// <param name="callback">The raw data callback.</param>
    /// <param name="rectangle">The rectangle.</param>
    public TiffStripPartialLoader(DecodableImage source, ByteDataReader reader, RawDataSettings2 settings, RawDataCallback callback,
            final ArcShape rectangle) {
        super(reader, settings, callback, source);

        this.source12 = source;
        rectangle.CloneTo(this.loadedRectangle);
        this.rowsPerStrip = source.getRowsPerStrip();
        final int bitsPerPixel = this.getTargetFormat().bitsPerPixel;
        // Bits are rounded up to whole bytes, so a width of 10 at 12 bits per pixel gives 15
        // bytes.
        this.bytesPerRow = (this.source12.getWidth() * bitsPerPixel + 7) / 8;
        this.stripHelper = new TiffStrip(reader, source.getTiffOptions(), source.getRowCount(), this.rowsPerStrip);
    }

    /// <summary>
    /// Reads a part of the strip image.
    /// </summary>
    /// <param name="region">The region rectangle.</param>
    /// <returns>Returns the raw data of the region.</returns>
    @Override
    protected byte[] readRegion(final ArcShape region) {
        int startByte, startRow, startColumn;
        // A photometric value of 6 with a compression other than 7 or 6 routes strips through a
        // Codec before the reader sees them.
        boolean useCodec = (this.getTargetFormat().photometric == 6) &&
                (this.source12.getCompression() != 7) && (this.source12.getCompression() != 6);
        byte[] regionData = this.allocateBuffer(region);
        int targetOffset = 0;
        // Progress is counted in pixels (width times height), not in bytes.
        int strideLength = region.getWidth() * region.getHeight();
        int startLength = 0;

        // A reader left over from an earlier call first advances over data it already holds.
        if (this.stripReader != null) {
            int[] box1 = new int[]{startLength};

            this.stripReader.advance(strideLength, box1);
            startLength = box1[0];
        }

        if (this.stripBuffer == null) {
            long stripBufferSize;
            // The buffer is sized from the codec's decoded size when a codec is used, and from one
            // strip of rows otherwise. The allocation uses whatever size the memory manager's
            // reserve returns.
            if (useCodec) {
                this.stripDecoder = CodecFactory.create(this.source12.getTiffOptions(), this.source12.getWidth(), this.rowsPerStrip, this.getMemoryManager());
                stripBufferSize = this.stripDecoder.getDecodedSize();
            }
            else {
                stripBufferSize = (long) this.bytesPerRow * this.rowsPerStrip;
            }

            long bufferSize = this.getMemoryManager().reserve(byte.class, stripBufferSize, this);
            this.stripBuffer = (byte[]) ArrayFactory.getAllocator(0).allocate(byte.class, bufferSize);
        }

        int x = region.getTop() % this.rowsPerStrip;
        int y = region.getLeft();
        // Byte offset of the region inside its first strip, using the source format's bits per
        // pixel. With rowsPerStrip 16, top 35, left 4, 24 bits per pixel and 300 bytes per row,
        // the offset is 3 * 300 + 4 * 3 = 912.
        startByte = x * this.bytesPerRow + y * this.source.getPixelDataFormat().getBitsPerPixel() / 8;

        CancellationToken stripToken = CancellationToken2.getCurrent();
        while (startLength < strideLength) {
            // Cancellation is checked once per block, so a long region can be interrupted between
            // blocks.
            if (stripToken.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            if (this.stripReader != null) {
                int[] box1 = new int[]{startLength};

                this.stripReader.advance(strideLength, box1);
                startLength = box1[0];
            }

            startRow = startLength / region.getWidth() + region.getTop();
            // Inside a skipped strip, the pixel count jumps to the first row after it. With top
            // 100, width 50 and a limit of 120, the count becomes 1000.
            if ((startRow < this.corruptStripLimit)) {
                this.needsStripReset = true;
                startLength = (this.corruptStripLimit - region.getTop()) * region.getWidth();
                continue;
            }

            if ((startLength < strideLength)) {
                // A new reader starts when there is none, when the previous one reached
                // lastStripEnd, or when a reset is pending.
                if (this.stripReader == null || this.stripReader.getPosition() == this.lastStripEnd || this.needsStripReset) {
                    startColumn = this.stripHelper.findStripIndex(startRow);
                    this.source12.open(this.stripHelper);
                    int rowCount = MathUtils.roundUp(this.source12.getRowCount() - startColumn, this.rowsPerStrip);
                    this.lastStripEnd = rowCount * this.bytesPerRow;
                    this.stripReader = this.source12.createReader(this.targetFormat, this.getTargetFormat(), this.loadedRectangle);
                    this.stripReader.seek(startColumn);
                    if (useCodec) {
                        this.stripDecoder = CodecFactory.create(this.source12.getTiffOptions(), this.source12.getWidth(), rowCount, this.getMemoryManager());
                    }

                    this.needsStripReset = false;
                }

                // Block size is the codec's decoded size, or the bytes left before lastStripEnd
                // combined with the buffer length through MathUtils.roundUp.
                int pixelsToRead = useCodec ? (int) this.stripDecoder.getDecodedSize() : MathUtils.roundUp(this.lastStripEnd - this.stripReader.getPosition(), this.stripBuffer.length);
                StripResult result = this.source12.decodeBlock(this.stripBuffer, pixelsToRead);
                if (useCodec) {
                    // The codec decodes only valid blocks. The copy is bounded by both the decoded
                    // size past startByte and the room left in regionData.
                    if (result.isValid()) {
                        ByteBuffer2 decoded = this.stripDecoder.decode(this.stripBuffer);
                        int[] box1 = new int[]{startLength};

                        this.stripReader.readInto(decoded, decoded.getLength(), strideLength, box1);
                        startLength = box1[0];
                        long sizeToCopy = Math.min(decoded.getSize() - startByte, ((long) regionData.length) - targetOffset);
                        ByteRegionBuffer.copyBytes(decoded, startByte, regionData, targetOffset, sizeToCopy);
                        // Only the first copied block starts at the region's byte offset, and
                        // later blocks are copied from their start.
                        startByte = 0;

                        targetOffset += (int) sizeToCopy;
                    }
                }
                else {
                    int decodedLength = result.getCount();
                    if (decodedLength > 0) {
                        int[] box1 = new int[]{startLength};

                        this.stripReader.readInto(this.stripBuffer, decodedLength, strideLength, box1);
                        startLength = box1[0];

                        // Drops the startByte prefix, clamped at 0, then limits the length to the
                        // space left in regionData.
                        decodedLength = Math.max(0, decodedLength - startByte);
                        if (decodedLength > regionData.length - targetOffset) {
                            decodedLength = regionData.length - targetOffset;
                        }
                        System.arraycopy(this.stripBuffer, startByte, regionData, targetOffset, decodedLength);
                        startByte = 0;

                        targetOffset += decodedLength;
                    }
                }

                if (!result.isValid()) {
                    // With no options, or with recovery mode 0, a corrupt strip aborts the read.
                    if (this.options == null || this.options.getDataRecoveryMode() == 0) {
                        throw new CodedException(StringUtils.concat("The strip ", Int32Helper.toString(this.stripHelper.getIndex()),
                                " has corrupt data and cannot be decoded. Error: ", result.getError()));
                    }

                    // Skip the rest of the corrupt strip and continue.
                    this.corruptStripLimit = this.stripHelper.getStripEndRow(startRow);
                }
            }
        }

        return regionData;
    }

    /// <summary>
    /// Releases the memory reserved by the current instance and its managed resources.
    /// </summary>
    @Override
    protected void releaseManagedResources() {
        // Returns the strip buffer reservation made in readRegion before the base class releases
        // its own resources.
        this.getMemoryManager().release(this);

        super.releaseManagedResources();
    }
}
