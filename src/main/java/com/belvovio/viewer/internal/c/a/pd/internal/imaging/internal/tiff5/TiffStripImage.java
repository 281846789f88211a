/*
 * Decodes a region of a strip-organized TIFF frame into int or long pixels and pushes them to the
 * target. process first drains pixels left in the strip decoder from an earlier call, then loops
 * until the region is full. In that loop it fills rows of a skipped strip with the background
 * color, opens a new strip when the current one is exhausted or was background-filled, reads
 * encoded bytes into stripBuffer and decodes them, through the predictor when required. A failing
 * strip either throws or, in recovery mode, marks the rest of that strip for background fill.
 * Afterwards the buffer gets ICC conversion (int only) and post-processing and goes to process or
 * process64.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff5;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffColorConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.decoding.ArgbPixelDecoder;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.decoding.ColorConversion;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.strips.TiffStrip;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.DecodableImage;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.codecs.Codec;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.codecs.CodecFactory;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.budget.MemoryBudget;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorChannels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StripResult;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.LongImageSink;
import com.belvovio.viewer.internal.pdf.internal.drawing.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.pdf.internal.drawing.Point;
import com.belvovio.viewer.internal.pdf.internal.drawing.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.RasterSource;

/// <summary>
/// Core implementation of strip images.
/// </summary>
public class TiffStripImage extends RasterSource
{
    private final TiffStrip stripMap;
    private final Rectangle pendingRegion = new Rectangle();
    private final PixelProcessor target;
    /**
     * The row size is rounded up to whole bytes; for example, width 100 at 12 bits per pixel gives
     * (1200 + 7) / 8 = 150.
     */
    private final int bytesPerRow;
    private final int[][] bitsPerSample;
    private final int samplesPerPixel;
    private final ImageDataOptions loadOptions;
    private final DecodableImage tiff;
    private final ColorConversion colorTransform;
    /**
     * Fixed at construction. It selects long buffers, 8 bytes per pixel and process64, and it
     * rules out the predictor.
     */
    private final boolean is16Bit;

    /**
     * Rows above this value are filled with background; it is set only in recovery mode.
     */
    private int lastStripRow; // End row of the most recently skipped strip
    /**
     * When set, the next decode pass opens a new strip. The flag is cleared once that strip is
     * opened.
     */
    private boolean backgroundFilled; // Current strip has been filled with default background color
    /**
     * Reaching this offset is what marks the current strip as exhausted.
     */
    private int stripEndOffset; // End offset in cached strip
    /**
     * Kept between process calls so that pixels beyond one region are delivered first in the next
     * call.
     */
    private ArgbPixelDecoder stripDecoder; // Strip pixel decoder
    /**
     * Recreated for each strip when the predictor applies.
     */
    private Codec predictor; // Predictor codec
    /**
     * Allocated once, the first time decoding is needed, and then reused for every strip.
     */
    private byte[] stripBuffer; // Buffer for reading compressed strip data from the underlying stream

    /// <summary>
    /// Initializes a new instance of the <see cref="TiffStripImage"/> class.
    /// </summary>
    /// <param name="tiff">Image reader to use internally to enumerate frames.</param>
    /// <param name="source">Arbitrary data source.</param>
    /// <param name="target">Target for pixel processing.</param>
    /// <param name="activeArea">The region of interest expressed in data elements.</param>
    /// <param name="memoryManager">A data memory manager instance.</param>
    public TiffStripImage(DecodableImage tiff, ByteDataReader source, PixelProcessor target, Rectangle activeArea,
                          MemoryManager memoryManager)
    {
        super(tiff.getImageFormat(), memoryManager);
        activeArea.CloneTo(this.pendingRegion);
        this.target = target;
        this.tiff = tiff;

        this.samplesPerPixel = tiff.getSamplesPerPixel();
        final int bitsPerPixel = getColorInfo().bitsPerPixel;

        this.bytesPerRow = (this.tiff.getWidth() * bitsPerPixel + 7) / 8;
        // This strip map is built without offset or byte-count arrays, from the height and
        // samplesPerPixel only.
        this.stripMap = new TiffStrip(source, tiff.getImageFormat(), tiff.getHeight(), this.samplesPerPixel);
        this.bitsPerSample = TiffColorConverter.setColorInfo(this.getColorInfo());
        this.loadOptions = tiff.getImageOptions();

        this.is16Bit = isSixteenBit(this.target, this.tiff); // Check if a native 64bpp should be used instead
        if (this.loadOptions == null || this.loadOptions.getUseIccProfileConversion())
        {
            // Unlike the tile image, the transform receives activeArea itself rather than a clone.
            this.colorTransform = createColorTransform(this.getColorInfo(), activeArea, this.loadOptions);
        }
        else
        {
            this.colorTransform = null;
        }
    }

    /// <summary>
    /// Core raster conversion implementation which must copy pixel data from source to target rectangle.
    /// </summary>
    /// <param name="region">The region of interest.</param>
    @Override
    public void process(Rectangle region)
    {
        // size is reused: first for the output reservation, then for the strip buffer size.
        long size;
        final boolean is16Bit = this.is16Bit;
        // The predictor rule is re-evaluated on every call from the color info and compression.
        final boolean needsPredictor = this.getColorInfo().photometric == 6 &&
                this.tiff.getCompression() != 7 && this.tiff.getCompression() != 6;

        if (is16Bit && needsPredictor)
        {
            // The unsupported combination is rejected before any memory is reserved.
            throw new NotSupportedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
        }

        // Get buffer for decoded pixels
        final int pixelCount = region.getWidth() * region.getHeight();
        // 64-bit output needs pixelCount × 8 bytes with no budget overhead, while 32-bit needs
        // pixelCount × 4 plus any MemoryBudget overhead. For example, 5000 pixels need 40000 bytes
        // or 20000 bytes plus overhead.
        if (is16Bit) {
            // If 64bpp, reserve pixelCount * 8
            size = pixelCount * 8L;
        } else {
            // If 32bpp, reserve pixelCount * 4
            size = pixelCount * 4L;
            final MemoryBudget memoryBudget = TypeHelper.getService(this.target, MemoryBudget.class);
            if (memoryBudget != null) {
                size += memoryBudget.computeOverhead(size);
            }
        }
        this.tiff.reserveBuffer(size);
        // The buffer is held as Object and cast through TypeHelper.cast wherever its element type
        // matters.
        final Object buffer = is16Bit ? new long[pixelCount] : new int[pixelCount];
        int pixelsDone = 0;

        // Continue incomplete decoding operation
        if (this.stripDecoder != null) {
            // Pixels still pending in the decoder from a previous call are drained first, with
            // processed32 carrying pixelsDone in and out.
            final int[] processed32 = { pixelsDone };
            this.stripDecoder.decodePending(buffer, pixelCount, processed32);
            pixelsDone = processed32[0];
        }

        // If the pending pixels already fill the region, no strip is read.
        if (pixelsDone < pixelCount)
        {
            // Allocate buffer for encoded strip data
            if (this.stripBuffer == null)
            {
                // With a predictor, the codec is built from the frame width and samplesPerPixel,
                // and its encoded length becomes the buffer size.
                if (needsPredictor) {
                    // If predictor is used, allocate the predictor Codec and query the encoded strip length
                    this.predictor =
                            CodecFactory.create(this.tiff.getImageFormat(), this.tiff.getWidth(), this.samplesPerPixel,
                                                this.getMemoryManager());
                    size = this.predictor.getEncodedLength();
                } else {
                    // Without a predictor the buffer is bytesPerRow × samplesPerPixel bytes; for
                    // example, 150 × 3 gives 450.
                    size = (long) this.bytesPerRow * this.samplesPerPixel;
                }

                // The allocation is registered with the memory manager under this object as owner,
                // so release(this) in releaseManagedResources frees it.
                final long bufferHandle = this.getMemoryManager().allocate(byte.class, size, this);
                this.stripBuffer = (byte[]) ArrayFactory.getFactory(0).createArray(byte.class, bufferHandle);
            }

            // The fill color is the options' background color, or black without options.
            // background64 is the same color in the long layout.
            final int backgroundArgb = this.loadOptions != null ? this.loadOptions.getDataBackgroundColor().toArgb() : Color.getBlack().toArgb();
            final long background64 = ColorChannels.toLong(backgroundArgb);
            while (pixelsDone < pixelCount)
            {
                // Pending pixels are drained again on each pass before the current row is
                // computed.
                if (this.stripDecoder != null) {
                    final int[] processed32 = { pixelsDone };
                    this.stripDecoder.decodePending(buffer, pixelCount, processed32);
                    pixelsDone = processed32[0];
                }

                // The row follows from pixels done; for example, width 200, top 10 and 450 pixels
                // done give row 12.
                final int row = (pixelsDone / region.getWidth()) + region.getTop();

                // Rows of a skipped strip get the background color
                if (row < this.lastStripRow)
                {
                    // Fill with initial background color
                    final int fillCount = MathUtils.min((((this.lastStripRow - region.getTop()) * region.getWidth()) - pixelsDone),
                                              pixelCount - pixelsDone);
                    // The fill stops at lastStripRow or the region end. For example, with top 10,
                    // width 200, lastStripRow 13 and 450 pixels done, 3 × 200 − 450 = 150 pixels
                    // are filled.
                    if (is16Bit) {
                        final long[] buffer64 = TypeHelper.cast(buffer, long[].class);
                        for (int j = 0; j < fillCount; j++) {
                            buffer64[pixelsDone++] = background64;
                        }
                    } else {
                        final int[] intBuffer = TypeHelper.cast(buffer, int[].class);
                        for (int j = 0; j < fillCount; j++) {
                            intBuffer[pixelsDone++] = backgroundArgb;
                        }
                    }
                    // Setting the flag makes the next decode pass open a fresh strip instead of
                    // continuing the skipped one.
                    this.backgroundFilled = true;

                    // The loop restarts so the row is recomputed after the fill.
                    continue;
                }

                if (pixelsDone >= pixelCount) {
                    break;
                }

                // A new strip is opened when there is no decoder yet, the decoder offset has
                // reached stripEndOffset, or the last pass filled background.
                if (this.stripDecoder == null || this.stripDecoder.getOffset() == this.stripEndOffset || this.backgroundFilled)
                {
                    // Calculate decoded strip rect
                    final int stripStartRow = this.stripMap.getStripStartRow(row);
                    // stripMap is positioned from the row before tiff.open receives it.
                    this.tiff.open(this.stripMap);
                    // The row count is clipped at the frame height; for example, height 100 with
                    // the strip starting at 99 gives 1.
                    final int stripRows = MathUtils.min(this.tiff.getHeight() - stripStartRow, this.samplesPerPixel);
                    // The end offset is the clipped row count times bytesPerRow.
                    this.stripEndOffset = stripRows * this.bytesPerRow;
                    // Initialize the strip decoder for the new strip
                    this.stripDecoder = this.tiff.createDecoder(this.getColorInfo(), this.bitsPerSample, this.pendingRegion, is16Bit);
                    // Set initial offset (1st row index) for strip remap
                    this.stripDecoder.setOffset(stripStartRow);
                    if (needsPredictor) {
                        // With a predictor, a new codec sized for this strip's rows replaces the
                        // previous one.
                        this.predictor = CodecFactory.create(this.tiff.getImageFormat(), this.tiff.getWidth(), stripRows, this.getMemoryManager());
                    }
                    // Background-filled state ends once a real strip is open.
                    this.backgroundFilled = false;
                }

                // Read encoded strip data from stream
                final int stripLength = needsPredictor ? (int) this.predictor.getEncodedLength() : MathUtils.min(this.stripEndOffset - this.stripDecoder.getOffset(), this.stripBuffer.length);
                // Without a predictor, the read is limited to the bytes left before stripEndOffset
                // and to the buffer length, so a larger strip takes several passes. For example, a
                // gap of 900 with a 450-byte buffer reads 450.
                final StripResult stripResult = this.tiff.decodeBlock(this.stripBuffer, stripLength);

                // Decode pixels
                if (needsPredictor)
                {
                    // Predictor data is decoded only after a successful read.
                    if (stripResult.isSuccess()) {
                        final ByteBuffer2 unpackedBuffer = this.predictor.decode(this.stripBuffer);
                        final int[] processed32 = { pixelsDone };
                        this.stripDecoder.decodeBlock(unpackedBuffer, unpackedBuffer.getLength(), buffer, pixelCount, processed32);
                        pixelsDone = processed32[0];
                    }
                }
                else
                {
                    // Without a predictor, any bytes returned are decoded even when the read
                    // failed, so partial strip data still reaches the buffer.
                    final int count = stripResult.getCount();
                    if (count > 0) {
                        final int[] processed32 = { pixelsDone };
                        this.stripDecoder.decodeBlock(this.stripBuffer, count, buffer, pixelCount, processed32);
                        pixelsDone = processed32[0];
                    }
                }

                // Errors are handled after decoding, so pixels already decoded from a failed strip
                // are kept.
                if (!stripResult.isSuccess())
                {
                    // Error Recovery
                    if (this.loadOptions != null && this.loadOptions.getDataRecoveryMode() != 0) {
                        // Recovery mode moves lastStripRow to the end of this strip, so the next
                        // pass fills its remaining rows with background.
                        this.lastStripRow = this.stripMap.getStripEndRow(row);
                    } else {
                        // Outside recovery mode the call fails with a message naming the strip
                        // index and error.
                        throw new CodedException(StringUtils.concat(new String[] { "The strip ",
                                Int32Helper.toString(this.stripMap.getStripIndex()),
                                " has corrupt data and cannot be decoded. Error: ", stripResult.getError() }));
                    }
                }
            }
        }

        if (is16Bit)
        {
            // The target must implement LongImageSink, because the 64-bit buffer is cast and
            // passed to process64.
            final long[] buffer64 = TypeHelper.cast(buffer, long[].class);
            if (this.tiff.needsPostProcess())
            {
                this.tiff.postProcess(buffer64, 0, buffer64.length);
            }
            ((LongImageSink) this.target).process64(region, buffer64, region.getLocation(),
                new Point(region.getRight(), region.getBottom()));
        }
        else
        {
            final int[] intBuffer = TypeHelper.cast(buffer, int[].class);
            // ICC conversion applies only to int output and only when options allow it and the
            // transform is active. Memory is redistributed after the conversion.
            if ((this.loadOptions == null || this.loadOptions.getUseIccProfileConversion()) && this.colorTransform != null && this.colorTransform.isActive())
            {
                this.colorTransform.convert(intBuffer, region.Clone());
                this.getMemoryManager().redistributeMemory();
            }

            // Post process decoded pixels
            if (this.tiff.needsPostProcess())
            {
                // Post-processing runs after ICC conversion, over the whole int buffer.
                this.tiff.postProcess(intBuffer, 0, intBuffer.length);
            }
            // The target receives the region, its top-left location and a Point at the region's
            // right and bottom.
            this.target.process(region, intBuffer, region.getLocation(),
                new Point(region.getRight(), region.getBottom()));
        }
    }

    @Override
    public long getBytesPerPixel()
    {
        // Matches the long or int element chosen by is16Bit.
        return this.is16Bit ? 8 : 4;
    }

    @Override
    protected void releaseManagedResources()
    {
        if (this.colorTransform != null)
        {
            this.colorTransform.dispose();
        }

        // This frees every allocation registered under this object, including stripBuffer, before
        // the base class releases its own resources.
        this.getMemoryManager().release(this);

        super.releaseManagedResources();
    }
}
