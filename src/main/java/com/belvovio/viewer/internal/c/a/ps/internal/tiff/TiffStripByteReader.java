/*
 * Reads the raw bytes of a strip-organized TIFF raster for a requested rectangle and returns them
 * as one byte array. readSourceData finds the strip holding the current row through StripReader2
 * and binds it as the decoder's data source. It decodes into a reused raw buffer, upsampling
 * through an Unpacker when needed, feeds each decoded chunk to a per-strip PixelSource and copies
 * the requested span into the output. The fields predictor, pendingBytes, resumeRow and
 * backgroundFilled persist between calls, so a later request continues the strip already in
 * progress. A corrupt strip either throws or, in recovery mode, moves resumeRow to the next strip.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiff;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DefaultState;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.ps.exceptions.image.ImageReadException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.FormatState;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.buffer.BytePixelBuffer;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.PixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.processing.ColorConvertingProcessor;
import com.belvovio.viewer.internal.c.a.ps.io.imaging.streams.DataStream;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;

public class TiffStripByteReader extends ColorConvertingProcessor {
    private final com.belvovio.viewer.internal.c.a.ps.internal.packbits.RasterDecoderBase source;
    /**
     * Copy of the constructor's bounds, passed to every createSource call, so each per-strip
     * source is built for these bounds rather than for the rectangle of a single request.
     */
    private final Rectangle2 scratchArea = new Rectangle2();
    private final StripReader2 stripLayout;
    /**
     * Besides going to StripReader2, this value caps the rows taken from one strip and is the
     * modulus for the row offset inside a strip.
     */
    private final int samplesPerPixel;
    private final int bytesPerRow;
    private com.belvovio.viewer.internal.c.a.ps.internal.subsampling.Unpacker tileDecoder;
    private byte[] rawBuffer;
    /**
     * First row that is decoded again after a corrupt strip was skipped in recovery mode; rows
     * above it are not decoded.
     */
    private int resumeRow;
    /**
     * Set when a row below resumeRow is met, which forces a fresh strip seek on the next decodable
     * row.
     */
    private boolean backgroundFilled;
    /**
     * Byte size of the current strip, rows times bytesPerRow; the strip counts as used up once
     * predictor.getWidth() reaches this value.
     */
    private int pendingBytes;
    private PixelSource predictor;

    public TiffStripByteReader(com.belvovio.viewer.internal.c.a.ps.internal.packbits.RasterDecoderBase source, DataStream stream, ConversionOptions options, DefaultState state, Rectangle2 bounds) {
        super(stream, options, state, source);
        this.source = source;
        bounds.copyTo(this.scratchArea);
        this.samplesPerPixel = source.getSamplesPerPixel();
        final int bitsPerSample = getContext().bitsPerPixel;
        // Rounds bits up to whole bytes, e.g. line width 10 at 12 bits gives (120 + 7) / 8 = 15
        // bytes.
        this.bytesPerRow = (this.source.getLineWidth() * bitsPerSample + 7) / 8;
        this.stripLayout = new StripReader2(stream, source.getWidth(), source.getHeight(), this.samplesPerPixel);
    }

    @Override
    protected byte[] readSourceData(Rectangle2 bounds) {
        // Subsampled YCbCr data that is not JPEG-compressed has to be upsampled first
        final boolean isUpsampled = getContext().photometricInterpretation == 6 && this.source.getCompression() != 7 && this.source.getCompression() != 6;
        final byte[] data = this.allocateBuffer(bounds);
        final int requestedPixels = bounds.getWidth() * bounds.getHeight();
        int pixelIndex = 0;
        // Pixels left over from a strip decoded during an earlier call are drained first; the
        // one-element array serves as an in/out index.
        if (this.predictor != null) {
            final int[] localIndex = {0};
            this.predictor.fill(requestedPixels, localIndex);
            pixelIndex = localIndex[0];
        }
        // Allocated once and reused: sized for one packed unit when upsampling, otherwise
        // bytesPerRow times samplesPerPixel, with the count passed through fitElementCount; each
        // later read is capped at rawBuffer.length.
        if (this.rawBuffer == null) {
            long bufferLength;
            if (isUpsampled) {
                this.tileDecoder = com.belvovio.viewer.internal.c.a.ps.internal.subsampling.UnpackerFactory.createUnpacker(source.getWidth(), source.getLineWidth(), this.samplesPerPixel, getOptions());
                bufferLength = this.tileDecoder.getPackedLength();
            } else {
                bufferLength = (long) this.bytesPerRow * this.samplesPerPixel;
            }
            long elementCount = this.getOptions().fitElementCount(byte.class, bufferLength, this);
            this.rawBuffer = (byte[]) ArrayAllocator.groupTable(0).allocate(byte.class, elementCount);
        }
        // Byte offset of the request inside its first strip, e.g. top 5, samplesPerPixel 4,
        // bytesPerRow 15, left 2 at 24 bits: 1 * 15 + 2 * 24 / 8 = 21.
        int bytesToSkip = bounds.getTop() % this.samplesPerPixel * this.bytesPerRow + bounds.getLeft() * this.sourceFormat.getPixelDataFormat().getBitsPerPixel() / 8;
        int skipped = 0;
        final CancellationToken cancellation = CancellationSource.getCurrent();
        while (pixelIndex < requestedPixels) {
            if (cancellation.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            if (this.predictor != null) {
                final int[] localIndex = {pixelIndex};
                this.predictor.fill(requestedPixels, localIndex);
                pixelIndex = localIndex[0];
            }
            // Maps the linear pixel index to an image row, e.g. index 35 in a 10-wide request
            // starting at top 2 gives row 5.
            final int currentRow = pixelIndex / bounds.getWidth() + bounds.getTop();
            if (currentRow < this.resumeRow) {
                this.backgroundFilled = true;
            } else if (pixelIndex < requestedPixels) {
                // A new strip is sought when no source exists yet, when the current strip is used
                // up, or after skipped rows left the old source pointing into an abandoned strip.
                if (this.predictor == null || this.predictor.getWidth() == this.pendingBytes || this.backgroundFilled) {
                    final int startLine = this.stripLayout.seekStrip(currentRow);
                    this.source.setDataSource(this.stripLayout);
                    // The last strip can be short, e.g. height 100, startLine 96 and
                    // samplesPerPixel 8 give 4 rows.
                    final int rowsInStrip = MathUtils.min(this.source.getHeight() - startLine, this.samplesPerPixel);
                    this.pendingBytes = rowsInStrip * this.bytesPerRow;
                    this.predictor = this.source.createSource(this.targetFormat, getContext(), this.scratchArea);
                    this.predictor.setLength(startLine);
                    if (isUpsampled) {
                        this.tileDecoder = com.belvovio.viewer.internal.c.a.ps.internal.subsampling.UnpackerFactory.createUnpacker(this.source.getWidth(), this.source.getLineWidth(), rowsInStrip, getOptions());
                    }
                    this.backgroundFilled = false;
                }
                // When not upsampling, only the bytes still missing from the strip are read,
                // bounded by the raw buffer size.
                final int readLength = isUpsampled ? (int) this.tileDecoder.getPackedLength() : MathUtils.min(this.pendingBytes - this.predictor.getWidth(), this.rawBuffer.length);
                final FormatState stripState = this.source.decodeRow(this.rawBuffer, readLength);
                if (isUpsampled) {
                    // Unpacked data is used only when decoding succeeded; a failed decode adds
                    // nothing here.
                    if (stripState.getFlag()) {
                        final ByteSource buffer = this.tileDecoder.unpack(this.rawBuffer);
                        final int[] localIndex = {pixelIndex};
                        this.predictor.writeRows(buffer, buffer.getLength(), requestedPixels, localIndex);
                        pixelIndex = localIndex[0];
                        // Bounded both by what the unpacked buffer holds beyond the skip and by
                        // the room left in the output array.
                        long chunkSize = Math.min(buffer.getLongLength() - bytesToSkip, (long) data.length - skipped);
                        BytePixelBuffer.copy(buffer, bytesToSkip, data, skipped, chunkSize);
                        skipped += (int) chunkSize;
                        bytesToSkip = 0;
                    }
                } else {
                    int bytesToCopy = stripState.getSize();
                    if (bytesToCopy > 0) {
                        final int[] localIndex = {pixelIndex};
                        this.predictor.writeRows(this.rawBuffer, bytesToCopy, requestedPixels, localIndex);
                        pixelIndex = localIndex[0];
                        // Only the first copy drops bytesToSkip, and the length is clipped to the
                        // remaining output space; later copies start at offset 0.
                        bytesToCopy -= bytesToSkip;
                        if (bytesToCopy > data.length - skipped) {
                            bytesToCopy = data.length - skipped;
                        }
                        System.arraycopy(this.rawBuffer, bytesToSkip, data, skipped, bytesToCopy);
                        skipped += bytesToCopy;
                        bytesToSkip = 0;
                    }
                }
                if (!stripState.getFlag()) {
                    // Without a converter context, or with recovery mode 0, a bad strip aborts the
                    // read; otherwise decoding resumes at the strip after the current row.
                    if (this.converterContext == null || this.converterContext.getDataRecoveryMode() == 0) {
                        throw new ImageReadException(StringFormatter.format(new String[]{"The strip ", IntFormatter.format(this.stripLayout.getStripIndex()), " has corrupt data and cannot be decoded. Error: ", stripState.getName()}));
                    }
                    this.resumeRow = this.stripLayout.findNextStrip(currentRow);
                }
            }
        }
        return data;
    }

    @Override
    protected void releaseManagedResources() {
        // The options' processor registration is released before the base class frees its own
        // resources.
        getOptions().releaseProcessor(this);
        super.releaseManagedResources();
    }
}
