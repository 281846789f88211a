/*
 * Decodes a strip-organized TIFF raster region into 32-bit ARGB ints, or into 64-bit values for
 * wide samples, and hands the finished block to a PixelProcessor. process finds each strip through
 * StripReader2 and decodes it into a reused raw buffer, upsampling through an Unpacker where
 * needed. A per-strip LongPixelSource color converter then writes pixels into the output array.
 * Rows lost to a corrupt strip are filled with the background color when data recovery is enabled.
 * After the loop, the int path can run an ICC transform, either path can run the predictor, and
 * the block goes to the consumer through process or process64.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiff;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.ColorKeyMarker;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.image.ImageReadException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.FormatState;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffColorConverterBase;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.LongPixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.processing.BaseRasterProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.LongTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.io.imaging.streams.DataStream;

public class TiffStripRasterizer extends BaseRasterProcessor {
    private final com.belvovio.viewer.internal.c.a.ps.internal.packbits.RasterDecoderBase source;
    private final PixelProcessor consumer;
    private final StripReader2 stripLayout;
    private final Rectangle2 scratchArea = new Rectangle2();
    private final ImageLoadOptions loadOptions;
    private final int samplesPerPixel;
    private final int bytesPerRow;
    /**
     * Fixed at construction: selects long[] over int[] output, an 8-byte over a 4-byte stride,
     * process64 over process, and makes upsampling unsupported.
     */
    private final boolean wideSamples;
    /**
     * Lookup table built once from the context and passed to every per-strip color converter.
     */
    private final int[][] palette;
    /**
     * Created only when there are no load options or ICC conversion is requested; otherwise null,
     * which skips conversion in process.
     */
    private final com.belvovio.viewer.internal.c.a.ps.internal.pixels2.PixelBufferCodec iccTransform;
    /**
     * Set after background-filling skipped rows, which forces a new strip seek before decoding
     * resumes.
     */
    private boolean backgroundFilled;
    /**
     * Per-strip converter; it keeps decoded pixels beyond the current request, which the next
     * process call drains first.
     */
    private LongPixelSource predictor;
    private byte[] rawBuffer;
    /**
     * Rows above this index were lost to a corrupt strip and are filled with background instead of
     * being decoded.
     */
    private int resumeRow;
    /**
     * Byte size of the current strip; once predictor.getWidth() equals it, the next strip is
     * sought.
     */
    private int pendingBytes;
    private com.belvovio.viewer.internal.c.a.ps.internal.subsampling.Unpacker tileDecoder;

    public TiffStripRasterizer(com.belvovio.viewer.internal.c.a.ps.internal.packbits.RasterDecoderBase dataSource, DataStream source, PixelProcessor consumer, Rectangle2 bounds, MemoryScope memoryScope) {
        super(dataSource.getWidth(), memoryScope);
        bounds.copyTo(scratchArea);
        this.consumer = consumer;
        this.source = dataSource;
        this.samplesPerPixel = this.source.getSamplesPerPixel();
        final int bitsPerSample = getContext().bitsPerPixel;
        this.bytesPerRow = (this.source.getLineWidth() * bitsPerSample + 7) / 8;
        this.stripLayout = new StripReader2(source, this.source.getWidth(), this.source.getHeight(), this.samplesPerPixel);
        this.palette = TiffColorConverterBase.createLookupTable(getContext());
        this.loadOptions = this.source.getOptions();
        this.wideSamples = BaseRasterProcessor.isSixteenBit(consumer, this.source);
        if (this.loadOptions == null || this.loadOptions.getUseIccProfileConversion()) {
            this.iccTransform = createPixelReader(getContext(), bounds, this.loadOptions);
        } else {
            this.iccTransform = null;
        }
    }

    @Override
    public void process(Rectangle2 areaToProcess) {
        final boolean intermediateConversions = this.wideSamples;
        // Subsampled YCbCr data that is not JPEG-compressed has to be upsampled first
        final boolean upsampling = getContext().photometricInterpretation == 6 && source.getCompression() != 7 && source.getCompression() != 6;
        // Rejected before any memory is reserved or decoded.
        if (intermediateConversions && upsampling) {
            throw new NotSupportedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
        }
        final int requestedPixels = areaToProcess.getWidth() * areaToProcess.getHeight();
        // Estimated output size, e.g. 1000 pixels on the int path gives 4000 bytes, plus whatever
        // a LongTransform found in the consumer adds for that length.
        long memoryLength = (long) requestedPixels * (this.wideSamples ? 8 : 4);
        if (!this.wideSamples) {
            final LongTransform pixelRebuilder = TypeHelper.findInstance(consumer, LongTransform.class);
            if (pixelRebuilder != null) {
                memoryLength += pixelRebuilder.transform(memoryLength);
            }
        }
        source.reserve(memoryLength);
        // Held as Object so one loop serves both element types; TypeHelper.cast recovers the
        // concrete array where it is needed.
        final Object pixels = this.wideSamples ? new long[requestedPixels] : new int[requestedPixels];
        int offset = 0;
        // Pixels already decoded by the converter from an earlier call fill the start of this
        // block; the one-element array carries the offset in and out.
        if (this.predictor != null) {
            final int[] localOffset = {0};
            this.predictor.fill(pixels, requestedPixels, localOffset);
            offset = localOffset[0];
        }
        // The raw buffer is allocated only when pixels are still missing, once per instance, sized
        // for one packed unit or one strip of rows.
        if (offset < requestedPixels) {
            if (this.rawBuffer == null) {
                long bufferLength;
                if (upsampling) {
                    this.tileDecoder = com.belvovio.viewer.internal.c.a.ps.internal.subsampling.UnpackerFactory.createUnpacker(source.getWidth(), source.getLineWidth(), samplesPerPixel, getOptions());
                    bufferLength = this.tileDecoder.getPackedLength();
                } else {
                    bufferLength = (long) this.bytesPerRow * this.samplesPerPixel;
                }
                long elementCount = this.getOptions().fitElementCount(byte.class, bufferLength, this);
                this.rawBuffer = (byte[]) ArrayAllocator.groupTable(0).allocate(byte.class, elementCount);
            }

            // The background comes from the load options when present, otherwise from a fixed
            // known color; rgba64 is the same color for the wide path.
            final int argb = this.loadOptions != null ? this.loadOptions.getDataBackgroundColor().toArgb() : Color2.getKnownColor35().toArgb();
            final long rgba64 = com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils.toRgba64(argb);
            while (offset < requestedPixels) {
                if (this.predictor != null) {
                    final int[] localOffset2 = {offset};
                    this.predictor.fill(pixels, requestedPixels, localOffset2);
                    offset = localOffset2[0];
                }
                final int currentRow = offset / areaToProcess.getWidth() + areaToProcess.getTop();
                if (currentRow < this.resumeRow) {
                    // Rows skipped after a corrupt strip are filled with the background color
                    final int fillTo = MathUtils.min((this.resumeRow - areaToProcess.getTop()) * areaToProcess.getWidth() - offset, requestedPixels - offset);
                    if (this.wideSamples) {
                        final long[] longPixels = TypeHelper.cast(pixels, long[].class);
                        for (int k = 0; k < fillTo; ++k) {
                            longPixels[offset++] = rgba64;
                        }
                    } else {
                        final int[] intPixels = TypeHelper.cast(pixels, int[].class);
                        for (int k = 0; k < fillTo; ++k) {
                            intPixels[offset++] = argb;
                        }
                    }
                    this.backgroundFilled = true;
                } else if (offset < requestedPixels) {
                    // A new strip is sought when no converter exists, when the current strip is
                    // used up, or when background filling moved past the converter's strip.
                    if (this.predictor == null || this.predictor.getWidth() == this.pendingBytes || this.backgroundFilled) {
                        final int startLine = this.stripLayout.seekStrip(currentRow);
                        this.source.setDataSource(this.stripLayout);
                        // The last strip may hold fewer rows, e.g. height 100 with startLine 96
                        // and samplesPerPixel 8 gives 4 rows.
                        final int rowsInStrip = MathUtils.min(this.source.getHeight() - startLine, this.samplesPerPixel);
                        this.pendingBytes = rowsInStrip * this.bytesPerRow;
                        this.predictor = this.source.createColorConverter(getContext(), this.palette, this.scratchArea, this.wideSamples);
                        this.predictor.setLength(startLine);
                        if (upsampling) {
                            this.tileDecoder = com.belvovio.viewer.internal.c.a.ps.internal.subsampling.UnpackerFactory.createUnpacker(source.getWidth(), source.getLineWidth(), rowsInStrip, getOptions());
                        }
                        this.backgroundFilled = false;
                    }
                    // When not upsampling, the read covers only the strip bytes not yet consumed,
                    // capped at the raw buffer length.
                    final int readLength = upsampling ? (int) this.tileDecoder.getPackedLength() : MathUtils.min(this.pendingBytes - this.predictor.getWidth(), this.rawBuffer.length);
                    final FormatState stripState = source.decodeRow(this.rawBuffer, readLength);
                    if (upsampling) {
                        // Only successfully decoded data is unpacked; a failed decode writes no
                        // pixels here.
                        if (stripState.getFlag()) {
                            final ByteSource buffer = this.tileDecoder.unpack(this.rawBuffer);
                            final int[] localOffset3 = {offset};
                            this.predictor.writeRows(buffer, buffer.getLength(), pixels, requestedPixels, localOffset3);
                            offset = localOffset3[0];
                        }
                    } else {
                        final int bytesAvailable = stripState.getSize();
                        if (bytesAvailable > 0) {
                            final int[] localOffset3 = {offset};
                            this.predictor.writeRows(this.rawBuffer, bytesAvailable, pixels, requestedPixels, localOffset3);
                            offset = localOffset3[0];
                        }
                    }
                    if (!stripState.getFlag()) {
                        // Without load options, or with recovery mode 0, a corrupt strip aborts;
                        // otherwise resumeRow jumps past it and later rows are background-filled.
                        if (this.loadOptions == null || this.loadOptions.getDataRecoveryMode() == 0) {
                            throw new ImageReadException(StringFormatter.format(new String[]{"The strip ",
                                    IntFormatter.format(this.stripLayout.getStripIndex()), " has corrupt data and cannot be decoded. Error: ", stripState.getName()}));
                        }
                        this.resumeRow = this.stripLayout.findNextStrip(currentRow);
                    }
                }
            }
        }
        // The wide path gets the predictor but no ICC conversion, then goes to the consumer cast
        // as ColorKeyMarker.
        if (this.wideSamples) {
            final long[] samples = TypeHelper.cast(pixels, long[].class);
            if (source.needsPredictor()) {
                source.applyPredictor(samples, 0, samples.length);
            }
            ((ColorKeyMarker) consumer).process64(areaToProcess, samples, areaToProcess.toPoint(), new Point2(areaToProcess.getRight(), areaToProcess.getBottom()));
        } else {
            final int[] chunk = TypeHelper.cast(pixels, int[].class);
            // ICC conversion runs only when requested, created and ready, and unused memory is
            // released right after it.
            if ((this.loadOptions == null || this.loadOptions.getUseIccProfileConversion()) && this.iccTransform != null && this.iccTransform.isReady()) {
                this.iccTransform.convertRegion(chunk, areaToProcess.copy());
                this.getOptions().releaseUnusedMemory();
            }
            // On the int path the predictor runs after ICC conversion, over the whole block.
            if (source.needsPredictor()) {
                source.applyPredictor(chunk, 0, chunk.length);
            }
            // The consumer receives the area with its top-left and bottom-right corners as points.
            consumer.process(areaToProcess, chunk, areaToProcess.toPoint(), new Point2(areaToProcess.getRight(), areaToProcess.getBottom()));
        }
    }

    @Override
    public long getPixelStride() {
        // Matches the output element size: 8 bytes per long pixel, 4 per int pixel.
        return this.wideSamples ? 8L : 4L;
    }

    @Override
    protected void releaseManagedResources() {
        // The ICC transform is disposed before the options' processor registration and the base
        // resources are released.
        if (this.iccTransform != null) {
            this.iccTransform.dispose();
        }
        getOptions().releaseProcessor(this);
        super.releaseManagedResources();
    }
}
