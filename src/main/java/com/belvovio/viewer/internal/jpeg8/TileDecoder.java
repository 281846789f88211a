/*
 * Decodes a requested rectangle of a JPEG image in bands and passes the pixels to a PixelSink.
 * writeRow clips the rectangle to the image and splits it into bands of unit rows. For each band
 * it records tileRegion and outputRegion, builds the pixel transform, puts one buffer per
 * component in the decoder's quantization-table slots, and calls decodeRange. As the decoder's
 * listener, onComplete then transforms those buffers, converts them and writes them out through
 * TileWriter. writeRow and the callbacks share the band fields, so each band's setup must come
 * before its decodeRange.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.CmykInvertConverter;
import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.CmykPlanarConverter;
import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.ColorConverter2;
import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.PixelConverterRegistry;
import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.PlanarToInterleaved;
import com.belvovio.viewer.internal.c.a.s.c.png2.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.engine.core.graphics.math.MathUtils;
import com.belvovio.viewer.internal.imaging.engine.core.graphics.pixels.PixelSink;
import com.belvovio.viewer.internal.imaging.engine.core.graphics.pixels.RowWriter;
import com.belvovio.viewer.internal.imaging.engine.core.graphics.raster.ConversionSettings;
import com.belvovio.viewer.internal.imaging.raster3.DefaultRenderState;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.RasterOptions;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.imaging.raster3.StreamCacheRegistry;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.imaging.raster3.TileProcessor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.arrays2.ConsoleLogger;
import com.belvovio.viewer.internal.imaging.engine.core.system.util.Numbers;

public class TileDecoder implements RowWriter
{
    /**
     * Decode-buffer area of the current band. prepareTransform and compositeTile subtract its
     * position from outputRegion to get band-relative bounds, and its size sizes the converters
     * and the component transform.
     */
    private IntRect tileRegion = new IntRect();
    /**
     * Part of the requested rectangle that the current band produces, in image coordinates;
     * TileWriter emits exactly this area.
     */
    private IntRect outputRegion = new IntRect();
    private final ProgressiveJpegDecoder decoderContext;
    private final PixelSink tileConsumer;
    private final RasterOptions rasterOptions;
    private final RasterSettings targetFormat;
    /**
     * True only when explicit settings were given and their color space type differs from the
     * frame's; with null settings the frame's own format is the target.
     */
    private final boolean needsColorConversion;
    /**
     * Rebuilt by prepareTransform for every band, because its sizes depend on that band's regions.
     */
    private TileTransformer pixelTransform;
    /**
     * Tag taken from ConversionSettings and passed to every converter set up in prepareTransform;
     * it stays null when no settings are given.
     */
    private Object options;
    
    public TileDecoder(final ProgressiveJpegDecoder decoder, final PixelSink sink, final RasterSettings settings, final RasterOptions rasterOptions, final ConversionSettings conversionSettings) {
        super();
        this.decoderContext = decoder;
        this.tileConsumer = sink;
        this.rasterOptions = rasterOptions;
        RasterSettings value = settings;
        if (value == null) {
            value = this.decoderContext.getFrameInfo();
        }
        this.targetFormat = value;
        this.needsColorConversion = (settings != null && this.decoderContext.getFrameInfo().getPixelFormat().getColorSpaceType() != settings.getPixelFormat().getColorSpaceType());
        if (conversionSettings != null) {
            this.applyOptions(conversionSettings);
        }
    }
    
    /**
     * Decodes rect and delivers its pixels to the sink. rect is clipped in place to the image
     * bounds, so the caller's object holds the clipped area afterwards.
     */
    @Override
    public final void writeRow(final IntRect rect) {
        try {
            final RenderState decoderState = this.decoderContext.getDecoderState();
            // Decoding runs under the lock of the shared context value, so writeRow calls that
            // share that value proceed one at a time.
            synchronized (decoderState.getContext().getValue()) {
                decoderState.getContext().reset();
                this.decoderContext.addListener(this);
                this.decoderContext.decodeScan(decoderState.getContext(), rect.copy(), -1, -1, -1, false);
                this.decoderContext.computeScanBounds();
                final IntRect ImgRect = new IntRect(0, 0, decoderState.getTransform().getSamplesHeight() & 0xFFFF, decoderState.getTransform().getSamplesWidth() & 0xFFFF);
                IntRect.intersect(ImgRect, rect.copy()).copyTo(rect);
                final int tileHeight = MathUtils.roundUpSamples(decoderState.getTransform().getSamplesHeight() & 0xFFFF, 8 * decoderState.getTransform().getHeight());
                // A unit row spans 8 times the row stride in pixel rows; with a row stride of 2,
                // each unit row is 16 rows tall.
                final int unitWidth = 8 * decoderState.getTransform().getRowStride();
                final int unitCountX = MathUtils.ceilDiv(decoderState.getTransform().getSamplesWidth() & 0xFFFF, unitWidth) - 1;
                int y1 = rect.getTop();
                int y2 = rect.getBottom();
                // full_x and full_y hold the first and last unit rows of the current band. With
                // unitWidth 16, top 20 and bottom 70 they are 20 / 16 = 1 and ceilDiv(70, 16) - 1
                // = 4, so unitCount is 4 and maxHeight is 4.
                int full_x = rect.getTop() / unitWidth;
                int full_y = MathUtils.ceilDiv(rect.getBottom(), unitWidth) - 1;
                final int maxHeight = full_y;
                int unitCount = full_y - full_x + 1;
                final IntRect tile = new IntRect();
                // The first attempt covers the whole clipped rectangle in one band, since y2
                // starts at its bottom.
                while (y1 < rect.getBottom()) {
                    try {
                        tile.setX(rect.getLeft());
                        tile.setY(y1);
                        tile.setWidth(rect.getWidth());
                        tile.setHeight(y2 - y1);
                        if (DefaultRenderState.getWidth() > 0) {
                            final long memoryLimit = this.estimateMemory(full_x, full_y, unitCountX, tileHeight, unitWidth, tile.copy());
                            // A limit of zero or less disables this check. A band of several unit
                            // rows that is over the limit raises OutOfMemoryError, so the handler
                            // below retries it with fewer unit rows. A single-row band only logs a
                            // warning and goes ahead.
                            if (memoryLimit > DefaultRenderState.getWidth()) {
                                if (full_x != full_y) {
                                    throw new OutOfMemoryError();
                                }
                                ConsoleLogger.logFormat("WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2} and related structures which require {3} bytes.", DefaultRenderState.getWidth(), tileHeight, unitWidth, memoryLimit);
                            }
                        }
                        // Band setup order matters: prepareTransform reads tileRegion and
                        // outputRegion, and decodeRange fills the buffers that allocateBuffers has
                        // just created.
                        this.tileRegion = new IntRect(0, full_x * unitWidth, tileHeight, unitCount * unitWidth);
                        tile.copyTo(this.outputRegion);
                        this.prepareTransform();
                        this.allocateBuffers(unitCount, tileHeight, unitWidth);
                        this.decoderContext.decodeRange(full_x, full_y, unitCountX, tile.copy());
                    }
                    catch (OutOfMemoryError ex) {
                        // Releases the component buffers of the failed attempt so the retry can
                        // allocate fresh ones.
                        if (this.decoderContext.getQuantizationTables() != null) {
                            for (int i = 0; i < decoderState.getTransform().getComponents().length; ++i) {
                                if (this.decoderContext.getQuantizationTables()[i] != null) {
                                    this.decoderContext.getQuantizationTables()[i] = null;
                                }
                            }
                        }
                        // retry the same rows with half as many units at a time
                        if (unitCount <= 1) {
                            throw ex;
                        }
                        unitCount >>= 1;
                        // In the example, unitCount 4 becomes 2, full_y becomes 1 + 2 - 1 = 2, and
                        // y2 becomes min(3 * 16, 70) = 48, so the retry covers rows 20 to 48.
                        full_y = full_x + unitCount - 1;
                        // Halving only shrinks the band, so its last unit row never passes the one
                        // computed from the clipped bottom.
                        Diagnostics.assertTrue(full_y <= maxHeight);
                        y2 = Numbers.minInt((full_y + 1) * unitWidth, rect.getBottom());
                        continue;
                    }
                    // After a successful band, the next one starts where this one ended and keeps
                    // the possibly reduced unitCount. In the example, rows 48 to 70 follow with
                    // full_x 3 and full_y 4.
                    y1 = y2;
                    if (y1 < rect.getBottom()) {
                        full_x = y1 / unitWidth;
                        full_y = full_x + unitCount - 1;
                        // Trims the last band so it never runs past the rectangle's final unit
                        // row.
                        if (full_y > maxHeight) {
                            full_y = maxHeight;
                            unitCount = maxHeight - full_x + 1;
                        }
                        y2 = Numbers.minInt((full_y + 1) * unitWidth, rect.getBottom());
                    }
                }
            }
        }
        finally {
            // Runs even when decoding or the retry loop throws, so the decoder keeps no reference
            // to this object.
            this.decoderContext.removeListener(this);
        }
    }
    
    /**
     * Adds four estimates for one band. The first is the component buffers: row count times the
     * two size arguments times component count. The second is a per-component term built from each
     * component's packed nibbles, the row count and the scale factor. The third is the area
     * spanned by the blocks of the first and last unit, times component count and an element size.
     * When colors are converted, the fourth is that area rescaled by the target-to-source channel
     * ratio.
     */
    private long estimateMemory(final int firstUnitInRestartSegment, final int lastUnitInRestartSegment, final int unitsPerRow, final int tileWidth, final int tileHeight, final IntRect rect) {
        final RenderState decoderState = this.decoderContext.getDecoderState();
        long dcPredictorBufferBytes = 0L;
        final int rowCount = lastUnitInRestartSegment - firstUnitInRestartSegment + 1;
        final int componentCount = decoderState.getTransform().getComponents().length;
        // Casting to long before the first multiply keeps large bands from overflowing int.
        final long quantBufferBytes = (long) rowCount * tileWidth * tileHeight * componentCount;
        final int bitsPerItem = 8 * TypeUtil.byteSize(7);
        for (int componentImageIndex = 0; componentImageIndex < decoderState.getTransform().getComponents().length; ++componentImageIndex) {
            final DecoderState mp = decoderState.getTransform().getComponents()[componentImageIndex];
            final int widthSegment = (mp.getPackedLowNibble() & 0xFF) * rowCount;
            final int roundedHeight = mp.getPackedHighNibble() & 0xFF;
            final int heightSegment = decoderState.getScaleFactor();
            final int totalHeight = roundedHeight * heightSegment;
            final long componentDCPredictorsBufferBytes = (long) widthSegment * totalHeight * bitsPerItem;
            dcPredictorBufferBytes += componentDCPredictorsBufferBytes;
        }
        // The block regions of the first and last unit give the rectangle used for the next
        // estimate: it starts at the first block and ends at the bottom of the last one.
        final IntRect startRect = DateTime.getBlockRegion(firstUnitInRestartSegment, unitsPerRow, decoderState.getTransform().getRowStride(), rect.copy()).copy();
        final IntRect endRect = DateTime.getBlockRegion(lastUnitInRestartSegment, unitsPerRow, decoderState.getTransform().getRowStride(), rect.copy()).copy();
        final IntRect dctRect = new IntRect(startRect.getX(), startRect.getY(), endRect.getWidth(), endRect.getBottom() - startRect.getTop());
        final long dctBufferBytes = (long) dctRect.getWidth() * dctRect.getHeight() * componentCount * TypeUtil.byteSize(6);
        long transformBufferBytes = 0L;
        if (this.needsColorConversion) {
            final PixelFormat2 sourceFormat = this.decoderContext.getFrameInfo().getPixelFormat();
            // Multiplying before dividing keeps precision: a 1200-byte area with four source and
            // three target channels adds 3 * 1200 / 4 = 900.
            transformBufferBytes = this.targetFormat.getPixelFormat().getChannelCount() * dctBufferBytes / sourceFormat.getChannelCount();
        }
        return quantBufferBytes + dcPredictorBufferBytes + dctBufferBytes + transformBufferBytes;
    }
    
    /**
     * Progress updates are ignored; pixels are delivered only from onComplete.
     */
    public final void onUpdate(final Object sender, final int percentCompleted, final IntRect updatedArea) {
    }
    
    /**
     * Runs the component transform and compositing for the decoder passed as sender. The finally
     * block then sets each of the decoder's component slots to null, so the buffers are dropped
     * even if conversion throws.
     */
    public final void onComplete(final Object sender, final int percentCompleted) {
        final ProgressiveJpegDecoder decoder = TypeUtil.cast(sender, ProgressiveJpegDecoder.class);
        if (decoder == null) {
            return;
        }
        try {
            this.applyInverseDct(decoder.getQuantizationTables());
            this.compositeTile(decoder.getQuantizationTables());
        }
        finally {
            for (int i = 0; i < decoder.getDecoderState().getTransform().getComponents().length; ++i) {
                decoder.getQuantizationTables()[i] = null;
            }
        }
    }
    
    private void applyOptions(final ConversionSettings state) {
        this.options = state.getTag();
    }
    
    /**
     * Replaces each component's slot in place with the output of that component's handler, sized
     * by tileRegion; compositeTile reads these replaced buffers next.
     */
    private void applyInverseDct(final byte[][] targetBuffers) {
        final RenderState decoderState = this.decoderContext.getDecoderState();
        for (int i = 0; i < decoderState.getTransform().getComponents().length; ++i) {
            final byte[] quantCoefficients = targetBuffers[i];
            final byte[] spatialSamples = decoderState.getTransform().getComponents()[i].getHandler().transform(quantCoefficients, this.tileRegion.getWidth(), this.tileRegion.getHeight());
            targetBuffers[i] = spatialSamples;
        }
    }
    
    /**
     * Converts the component buffers into one pixel buffer for outputRegion, then passes that area
     * and a TileWriter over the buffer to TileProcessor.process.
     */
    private void compositeTile(final byte[][] comp) {
        final IntRect tileBounds = this.outputRegion.copy();
        // Band-relative bounds: with outputRegion at y 20 and tileRegion at y 16, the converter
        // starts at y 4.
        tileBounds.offset(-this.tileRegion.getX(), -this.tileRegion.getY());
        final byte[] b = this.pixelTransform.transformTile(comp, tileBounds.copy());
        final TileWriter writer = new TileWriter(b, this.outputRegion.copy(), this.targetFormat.getPixelFormat().getChannelCount(), this.tileConsumer);
        TileProcessor.process(this.outputRegion.copy(), writer);
    }
    
    /**
     * Picks the converter for the current band and must run after that band's tileRegion and
     * outputRegion are set. A converted source with color space type 5 uses CmykPlanarConverter
     * and type 4 uses CmykInvertConverter, both with profile streams. Any other converted type
     * comes from PixelConverterRegistry. Without conversion, PlanarToInterleaved is used.
     */
    public final void prepareTransform() {
        final IntRect tileBounds = this.outputRegion.copy();
        tileBounds.offset(-this.tileRegion.getX(), -this.tileRegion.getY());
        final PixelFormat2 srcFormat = this.decoderContext.getFrameInfo().getPixelFormat();
        final PixelFormat2 dstFormat = this.targetFormat.getPixelFormat();
        if (this.needsColorConversion) {
            if (srcFormat.getColorSpaceType() == 5) {
                // The source profile comes from the background option when it is set and there is
                // no transparency, otherwise from IccProfiles.getSwopProfile(). The destination
                // comes likewise from the foreground option or IccProfiles.getDefaultProfile().
                final AsyncStream srcStream = (this.rasterOptions.getBackground() != null && !this.rasterOptions.hasTransparency()) ? this.rasterOptions.getBackground().getStream() : IccProfiles.getSwopProfile().getStream();
                final AsyncStream dstStream = (this.rasterOptions.getForeground() != null && !this.rasterOptions.hasTransparency()) ? this.rasterOptions.getForeground().getStream() : IccProfiles.getDefaultProfile().getStream();
                final SubRangeStream inputStream = new SubRangeStream(srcStream);
                final SubRangeStream outputStream = new SubRangeStream(dstStream);
                try {
                    final CmykPlanarConverter c2 = new CmykPlanarConverter();
                    // Source stride is tile width times channels times precision bits over 8, for
                    // example 64 * 4 * 8 / 8 = 256 bytes; destination stride is the output width
                    // times the target channel count.
                    c2.configure(this.tileRegion.getWidth(), this.tileRegion.getHeight(), this.tileRegion.getWidth() * srcFormat.getChannelCount() * (this.decoderContext.getDecoderState().getTransform().getPrecision() & 0xFF) / 8, null, srcFormat, tileBounds.copy(), null, dstFormat, tileBounds.getWidth() * dstFormat.getChannelCount(), 0, null, null, 0, this.options);
                    c2.setProfiles(inputStream, outputStream, true, true);
                    this.pixelTransform = new TileTransformer(c2, dstFormat.getChannelCount(), this.tileRegion.getWidth());
                }
                finally {
                    // The wrapped profile streams are offered for disposal whether or not
                    // configuration succeeded.
                    final StreamCacheRegistry cacheRegistry = (StreamCacheRegistry) StreamCacheRegistry.getInstance();
                    cacheRegistry.disposeIfUnused(inputStream);
                    cacheRegistry.disposeIfUnused(outputStream);
                }
            }
            else if (srcFormat.getColorSpaceType() == 4) {
                final AsyncStream srcStream = (this.rasterOptions.getBackground() != null && !this.rasterOptions.hasTransparency()) ? this.rasterOptions.getBackground().getStream() : IccProfiles.getSwopProfile().getStream();
                final AsyncStream dstStream = (this.rasterOptions.getForeground() != null && !this.rasterOptions.hasTransparency()) ? this.rasterOptions.getForeground().getStream() : IccProfiles.getDefaultProfile().getStream();
                final SubRangeStream inputStream = new SubRangeStream(srcStream);
                final SubRangeStream outputStream = new SubRangeStream(dstStream);
                try {
                    final CmykInvertConverter c2 = new CmykInvertConverter();
                    c2.configure(this.tileRegion.getWidth(), this.tileRegion.getHeight(), this.tileRegion.getWidth() * srcFormat.getChannelCount() * (this.decoderContext.getDecoderState().getTransform().getPrecision() & 0xFF) / 8, null, srcFormat, tileBounds.copy(), null, dstFormat, tileBounds.getWidth() * dstFormat.getChannelCount(), 0, null, null, 0, this.options);
                    c2.setProfiles(inputStream, outputStream, true, true);
                    this.pixelTransform = new TileTransformer(c2, dstFormat.getChannelCount(), this.tileRegion.getWidth());
                }
                finally {
                    final StreamCacheRegistry cacheRegistry = (StreamCacheRegistry) StreamCacheRegistry.getInstance();
                    cacheRegistry.disposeIfUnused(inputStream);
                    cacheRegistry.disposeIfUnused(outputStream);
                }
            }
            else {
                // Other converted color spaces get their converter from the registry, which also
                // receives the target palette.
                final ColorConverter2 c3 = PixelConverterRegistry.convert(this.tileRegion.getWidth(), this.tileRegion.getHeight(), this.tileRegion.getWidth() * srcFormat.getChannelCount() * (this.decoderContext.getDecoderState().getTransform().getPrecision() & 0xFF) / 8, null, srcFormat, tileBounds.copy(), this.targetFormat.getColorPalette(), dstFormat, tileBounds.getWidth() * dstFormat.getChannelCount(), 0, null, null, 0, this.options);
                this.pixelTransform = new TileTransformer(c3, dstFormat.getChannelCount(), this.tileRegion.getWidth());
            }
        }
        else {
            final ColorConverter2 c3 = new PlanarToInterleaved();
            c3.configure(this.tileRegion.getWidth(), this.tileRegion.getHeight(), this.tileRegion.getWidth() * srcFormat.getChannelCount() * (this.decoderContext.getDecoderState().getTransform().getPrecision() & 0xFF) / 8, null, srcFormat, tileBounds.copy(), null, dstFormat, tileBounds.getWidth() * dstFormat.getChannelCount(), 0, null, null, 0, this.options);
            this.pixelTransform = new TileTransformer(c3, dstFormat.getChannelCount(), this.tileRegion.getWidth());
        }
    }
    
    /**
     * Replaces the decoder's table array with ten fresh slots, so at most ten components fit. Each
     * component gets a buffer as long as the product of the three arguments, for example 2 * 64 *
     * 16 = 2048 bytes, and its order is reset to 0. Slots past the component count stay null.
     */
    private void allocateBuffers(final int unitsPerRow, final int tileWidth, final int tileHeight) {
        final RenderState vc = this.decoderContext.getDecoderState();
        final int quantBufferLength = tileWidth * tileHeight * unitsPerRow;
        this.decoderContext.setQuantizationTables(new byte[10][]);
        for (int componentImageIndex = 0; componentImageIndex < vc.getTransform().getComponents().length; ++componentImageIndex) {
            this.decoderContext.getQuantizationTables()[componentImageIndex] = new byte[quantBufferLength];
            vc.getTransform().getComponents()[componentImageIndex].setOrder(0);
        }
    }
    
    /**
     * Serves a finished pixel buffer covering sourceRegion, stored row by row with bytesPerPixel
     * bytes per pixel, to the sink.
     */
    static class TileWriter implements RowWriter
    {
        private final byte[] pixelData;
        private final IntRect sourceRegion;
        private final int bytesPerPixel;
        private final PixelSink sink;
        
        public TileWriter(final byte[] pixelData, final IntRect rect, final int bytesPerPixel, final PixelSink sink) {
            super();
            this.sourceRegion = new IntRect();
            this.pixelData = pixelData;
            rect.copyTo(this.sourceRegion);
            this.bytesPerPixel = bytesPerPixel;
            this.sink = sink;
        }
        
        @Override
        public final void writeRow(final IntRect rect) {
            // A request for exactly the whole region passes the buffer through without copying.
            if (rect.getX() == this.sourceRegion.getX() && rect.getY() == this.sourceRegion.getY() && rect.getWidth() == this.sourceRegion.getWidth() && rect.getHeight() == this.sourceRegion.getHeight()) {
                this.sink.pushPixels(rect.copy(), this.pixelData, new IntPoint(rect.getX(), rect.getY()), new IntPoint(rect.getRight(), rect.getBottom()));
            }
            else {
                final int srcY = rect.getY() - this.sourceRegion.getY();
                final int srcX = rect.getX() - this.sourceRegion.getX();
                // Otherwise the sub-rectangle is copied row by row into a packed array. With
                // source x 0, y 48, width 100, 3 bytes per pixel and a request at x 10, y 50,
                // width 20, height 2, copying starts at (2 * 100 + 10) * 3 = 630, steps 300 per
                // row and yields 120 bytes.
                int srcPos = (srcY * this.sourceRegion.getWidth() + srcX) * this.bytesPerPixel;
                int dstPos = 0;
                final int srcRowStride = this.sourceRegion.getWidth() * this.bytesPerPixel;
                final int rowLength = rect.getWidth() * this.bytesPerPixel;
                // The request must lie inside sourceRegion, or the row copies reach outside
                // pixelData and throw.
                final byte[] dst = new byte[rect.getWidth() * rect.getHeight() * this.bytesPerPixel];
                for (int row = 0; row < rect.getHeight(); ++row) {
                    System.arraycopy(this.pixelData, srcPos, dst, dstPos, rowLength);
                    srcPos += srcRowStride;
                    dstPos += rowLength;
                }
                this.sink.pushPixels(rect.copy(), dst, new IntPoint(rect.getX(), rect.getY()), new IntPoint(rect.getRight(), rect.getBottom()));
            }
        }
    }
}
