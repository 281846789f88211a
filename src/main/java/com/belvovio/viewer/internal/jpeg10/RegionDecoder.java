/*
 * Decodes a rectangle of a JPEG image in batches of whole MCU rows and turns each batch into
 * target-color pixels for a ByteRegionFilter. process resets the shared reader, lets the decoder
 * parse scan data, clips the request to the image, then for each batch sets bufferRect and
 * currentTile, builds a PixelCopier in prepareDecoder, allocates one buffer per component and asks
 * the decoder to fill it. releaseTile filters the component buffers, and emitTile crops and
 * converts the current tile and dispatches it through a TileCopier. When memory runs out, a batch
 * is retried with half as many MCU rows.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ConsoleStreams;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.block.JpegDecoder;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.jpeg.markers.BitMath;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorProfileProvider;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.GlobalState;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderDispatcher;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.c.a.t.b.palettes.SyncStreamManager;
import com.belvovio.viewer.internal.c.a.t.b.pixelconvert.InterleavedInvertedCmykaToRgbConverter;
import com.belvovio.viewer.internal.c.a.t.b.pixelconvert.PlanarInvertedCmykToRgbConverter;
import com.belvovio.viewer.internal.c.a.t.b.pixelconvert.PlanarToChunkyConverter;
import com.belvovio.viewer.internal.codecs.imaging.toolkit.graphics.pixelconvert.XPathNode;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Processor;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class RegionDecoder implements Processor {

    /**
     * Image-space area that the component buffers hold: full aligned width, starting at the
     * batch's first MCU row and numRows * mcuHeight tall. prepareDecoder and emitTile subtract its
     * origin to find the tile inside the buffers.
     */
    private IntRectangle bufferRect = new IntRectangle();
    /**
     * Part of the requested rectangle that the current batch produces; process sets it before
     * prepareDecoder runs.
     */
    private IntRectangle currentTile = new IntRectangle();
    private final boolean needsColorConversion;
    private final JpegDecoder decoder;
    private final ByteRegionFilter regionFilter;
    private final ColorProfileProvider profileProvider;
    private final RenderParameters targetParameters;
    /**
     * Taken from the load options and passed unchanged to every converter; it stays null when no
     * options are given.
     */
    private Object pixelState;
    /**
     * Rebuilt by prepareDecoder for every batch, because its strides and offsets depend on that
     * batch's bufferRect and currentTile.
     */
    private PixelCopier pixelCopier;

    public RegionDecoder(JpegDecoder jpegDecoder, ByteRegionFilter processRegion, RenderParameters toParameters, ColorProfileProvider colorProfileProvider, LoadOptions2 loadOptions) {
        this.decoder = jpegDecoder;
        this.regionFilter = processRegion;
        this.profileProvider = colorProfileProvider;
        RenderParameters parameters = toParameters;
        if (parameters == null) {
            parameters = this.decoder.getRenderParameters();
        }
        this.targetParameters = parameters;
        // True only when target parameters were passed in and their color type differs from the
        // decoder's; with null target parameters the decoder's own parameters are used and nothing
        // is converted.
        this.needsColorConversion = toParameters != null && this.decoder.getRenderParameters().getColorSpace().getColorType() != toParameters.getColorSpace().getColorType();
        if (loadOptions != null) {
            applyLoadOptions(loadOptions);
        }
    }

    @Override
    public final void process(IntRectangle rc) {
        try {
            DecoderContext decoderContext = this.decoder.getDecoderContext();
            // SegmentReader locks this same object around every seek and read, so holding it for
            // the whole decode keeps other holders of the lock from moving the stream between the
            // reset and the last batch.
            synchronized (decoderContext.getReader().getValue()) {
                decoderContext.getReader().reset();
                // The listener is removed in the finally block, so it is detached even when a
                // batch throws.
                this.decoder.addListener(this);
                this.decoder.decodeScanData(decoderContext.getReader(), rc.copy(), -1, -1, -1, false);
                this.decoder.prepareMcuSizes();
                // Width and height are read as unsigned 16-bit values, and the clipped bounds are
                // written back into the caller's rectangle.
                IntRectangle.intersect(new IntRectangle(0, 0, decoderContext.getPalette().getWidth() & 65535, decoderContext.getPalette().getHeight() & 65535), rc.copy()).copyTo(rc);
                // The width is rounded up to whole MCUs: width 100 with maximum horizontal
                // sampling 2 gives a multiple of 16, so 112.
                int alignedWidth = BitMath.roundUp(decoderContext.getPalette().getWidth() & 65535, 8 * decoderContext.getPalette().getMaxHorizontalSampling());
                int mcuHeight = 8 * decoderContext.getPalette().getMaxVerticalSampling();
                // Index of the image's last MCU row: height 100 with maximum vertical sampling 2
                // gives mcuHeight 16 and ceilDiv(100, 16) - 1 = 6.
                int rowOffset = BitMath.ceilDiv(decoderContext.getPalette().getHeight() & 65535, mcuHeight) - 1;
                int top = rc.getTop();
                int bottom = rc.getBottom();
                int startRow = rc.getTop() / mcuHeight;
                // For a request from y 20 to 70 with mcuHeight 16, startRow is 1 and endRow is
                // ceilDiv(70, 16) - 1 = 4, so the first attempt covers 4 rows.
                int endRow = BitMath.ceilDiv(rc.getBottom(), mcuHeight) - 1;
                // Upper bound for every later batch, since endRow moves as batches shrink and
                // advance.
                int maxEndRow = endRow;
                int numRows = (endRow - startRow) + 1;
                IntRectangle tileRect = new IntRectangle();
                while (top < rc.getBottom()) {
                    try {
                        tileRect.setX(rc.getLeft());
                        tileRect.setY(top);
                        tileRect.setWidth(rc.getWidth());
                        tileRect.setHeight(bottom - top);
                        // A positive counter acts as a byte limit. Over the limit, a multi-row
                        // batch raises OutOfMemoryError, so the handler below retries it with
                        // fewer rows. A single-row batch only warns and carries on.
                        if (GlobalState.getCounter() > 0) {
                            long estimate = estimateBufferMemory(startRow, endRow, rowOffset, alignedWidth, mcuHeight, tileRect.copy());
                            if (estimate > GlobalState.getCounter()) {
                                if (startRow != endRow) {
                                    throw new OutOfMemoryError();
                                }
                                ConsoleStreams.write("WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2} and related structures which require {3} bytes.", Integer.valueOf(GlobalState.getCounter()), Integer.valueOf(alignedWidth), Integer.valueOf(mcuHeight), Long.valueOf(estimate));
                            }
                        }
                        // In the example the buffer starts at y 16 (row 1) and is 64 pixels tall,
                        // covering rows 1 to 4 while the tile covers y 20 to 70.
                        this.bufferRect = new IntRectangle(0, startRow * mcuHeight, alignedWidth, numRows * mcuHeight);
                        tileRect.copyTo(this.currentTile);
                        // bufferRect and currentTile must be set first, since prepareDecoder
                        // derives strides and offsets from them, and the buffers must exist before
                        // decodeRegion runs.
                        prepareDecoder();
                        allocateBuffers(numRows, alignedWidth, mcuHeight);
                        this.decoder.decodeRegion(startRow, endRow, rowOffset, tileRect.copy());
                    } catch (OutOfMemoryError e) {
                        // Release the component buffers and retry with half as many MCU rows
                        if (this.decoder.getComponentData() != null) {
                            for (int component = 0; component < decoderContext.getPalette().getComponents().length; component++) {
                                if (this.decoder.getComponentData()[component] != null) {
                                    this.decoder.getComponentData()[component] = null;
                                }
                            }
                        }
                        // A single MCU row cannot be split further, so the error is passed on.
                        if (numRows <= 1) {
                            throw e;
                        }
                        // In the example 4 rows become 2, endRow becomes 2 and bottom becomes
                        // min(48, 70) = 48; continue skips the advance below, so the same top is
                        // retried.
                        numRows >>= 1;
                        endRow = startRow + numRows - 1;
                        DiagnosticLog.assertTrue(endRow <= maxEndRow);
                        bottom = MathHelper.min(mcuHeight * (endRow + 1), rc.getBottom());
                        continue;
                    }
                    top = bottom;
                    // After the batch ending at 48, the next one starts at row 3 with endRow 4 and
                    // bottom min(80, 70) = 70.
                    if (top < rc.getBottom()) {
                        startRow = top / mcuHeight;
                        endRow = startRow + numRows - 1;
                        // The last batch may be shorter than numRows, so it is clipped to
                        // maxEndRow and numRows shrinks to match.
                        if (endRow > maxEndRow) {
                            endRow = maxEndRow;
                            numRows = (maxEndRow - startRow) + 1;
                        }
                        bottom = MathHelper.min(mcuHeight * (endRow + 1), rc.getBottom());
                    }
                }
            }
        } finally {
            this.decoder.removeListener(this);
        }
    }

    // Estimates the bytes needed to decode the given range of MCU rows
    private long estimateBufferMemory(int startRow, int endRow, int rowOffset, int alignedWidth, int mcuHeight, IntRectangle tileRect) {
        DecoderContext decoderContext = this.decoder.getDecoderContext();
        long memoryUsage = 0;
        int totalMcus = (endRow - startRow) + 1;
        int numComponents = decoderContext.getPalette().getComponents().length;
        // Matches allocateBuffers: each component gets rows * alignedWidth * mcuHeight bytes, for
        // example 4 * 112 * 16 = 7168 per component.
        long bufferSize = (long) totalMcus * alignedWidth * mcuHeight * numComponents;
        long componentSize = 0;
        int entryBits = 8 * TypeHelper.sizeOf(7);
        for (int i = 0; i < decoderContext.getPalette().getComponents().length; i++) {
            ScanComponent scanComponent = decoderContext.getPalette().getComponents()[i];
            // Each component adds its two sampling factors times the row count, the context height
            // and entryBits.
            componentSize += (long) (scanComponent.getSamplingLow() & 255) * totalMcus * ((scanComponent.getSamplingHigh() & 255) * decoderContext.getHeight()) * entryBits;
        }
        IntRectangle output = BufferRegions.split(startRow, rowOffset, decoderContext.getPalette().getMaxVerticalSampling(), tileRect.copy()).copy();
        IntRectangle output2 = BufferRegions.split(endRow, rowOffset, decoderContext.getPalette().getMaxVerticalSampling(), tileRect.copy()).copy();
        // The span runs from the top of the first row's region to the bottom of the last row's
        // region and takes the last region's width.
        IntRectangle intRectangle = new IntRectangle(output.getX(), output.getY(), output2.getWidth(), output2.getBottom() - output.getTop());
        long samplesSize = (long) intRectangle.getWidth() * intRectangle.getHeight() * numComponents * TypeHelper.sizeOf(6);
        long resampledSize = 0;
        if (this.needsColorConversion) {
            ColorSpace2 colorSpace = this.decoder.getRenderParameters().getColorSpace();
            // Scales the sample bytes by target over source component count, multiplying first:
            // 4000 bytes with 4 source and 3 target components gives 3000.
            resampledSize = this.targetParameters.getColorSpace().getComponentCount() * samplesSize / colorSpace.getComponentCount();
        }
        return bufferSize + componentSize + samplesSize + resampledSize;
    }

    /**
     * Nothing is prepared when a tile starts; all per-tile work happens in releaseTile.
     */
    public final void onTileStart(Object pageName, int tile, IntRectangle rectangle) {
    }

    /**
     * Data that does not coerce to a JpegDecoder is ignored. The component slots are cleared in
     * finally, so the buffers are dropped even when filtering or emitting fails.
     */
    public final void releaseTile(Object data, int tile) {
        JpegDecoder tileDecoder = TypeHelper.coerce(data, JpegDecoder.class);
        if (tileDecoder == null) {
            return;
        }
        try {
            processComponents(tileDecoder.getComponentData());
            emitTile(tileDecoder.getComponentData());
        } finally {
            for (int i = 0; i < tileDecoder.getDecoderContext().getPalette().getComponents().length; i++) {
                tileDecoder.getComponentData()[i] = null;
            }
        }
    }

    private void applyLoadOptions(LoadOptions2 loadOptions) {
        this.pixelState = loadOptions.getPixelState();
    }

    private void processComponents(byte[][] outputBuffers) {
        DecoderContext decoderContext = this.decoder.getDecoderContext();
        for (int i = 0; i < decoderContext.getPalette().getComponents().length; i++) {
            // The component count comes from this decoder's context, not from the passed decoder,
            // and each buffer is replaced by what filter returns for the full bufferRect width and
            // height.
            outputBuffers[i] = decoderContext.getPalette().getComponents()[i].getHuffmanTable().filter(outputBuffers[i], this.bufferRect.getWidth(), this.bufferRect.getHeight());
        }
    }

    private void emitTile(byte[][] componentData) {
        IntRectangle offsetRect = this.currentTile.copy();
        // Moves the tile into buffer coordinates: a tile at y 20 in a buffer starting at y 16
        // begins at buffer row 4.
        offsetRect.offset(-this.bufferRect.getX(), -this.bufferRect.getY());
        byte[] pixels = this.pixelCopier.extract(componentData, offsetRect.copy());
        // The copier receives the tile's image-space bounds and uses the target component count as
        // bytes per pixel.
        RenderDispatcher.dispatch(this.currentTile.copy(), new TileCopier(pixels, this.currentTile.copy(), this.targetParameters.getColorSpace().getComponentCount(), this.regionFilter));
    }

    /**
     * Chooses the converter for the current batch: a plain planar-to-chunky copy when no
     * conversion is needed, one of two ICC-based converters for source color types 5 and 4, and
     * XPathNode.create for any other type.
     */
    public final void prepareDecoder() {
        IntRectangle offsetRect = this.currentTile.copy();
        offsetRect.offset(-this.bufferRect.getX(), -this.bufferRect.getY());
        ColorSpace2 sourceColorSpace = this.decoder.getRenderParameters().getColorSpace();
        ColorSpace2 targetColorSpace = this.targetParameters.getColorSpace();
        if (!this.needsColorConversion) {
            PlanarToChunkyConverter planarToChunkyConverter = new PlanarToChunkyConverter();
            // Source stride is buffer width * components * bit depth / 8, so 112 pixels with 3
            // components at 8 bits give 336 bytes; the target stride covers only the tile width.
            planarToChunkyConverter.initialize(this.bufferRect.getWidth(), this.bufferRect.getHeight(), (this.bufferRect.getWidth() * sourceColorSpace.getComponentCount() * (this.decoder.getDecoderContext().getPalette().getBitDepth() & 255)) / 8, null, sourceColorSpace, offsetRect.copy(), null, targetColorSpace, offsetRect.getWidth() * targetColorSpace.getComponentCount(), 0, null, null, 0, this.pixelState);
            this.pixelCopier = new PixelCopier(planarToChunkyConverter, targetColorSpace.getComponentCount(), this.bufferRect.getWidth());
        } else if (sourceColorSpace.getColorType() == 5) {
            // The provider's profiles are used only when it has them and hasProfile() is false;
            // otherwise the built-in SWOP profile serves as output and the embedded profile as
            // input.
            Stream2 outputStream = (this.profileProvider.getOutputProfile() == null || this.profileProvider.hasProfile()) ? IccProfiles.getSwopProfile().toStream() : this.profileProvider.getOutputProfile().toStream();
            Stream2 inputStream = (this.profileProvider.getInputProfile() == null || this.profileProvider.hasProfile()) ? IccProfiles.getEmbeddedProfile().toStream() : this.profileProvider.getInputProfile().toStream();
            OffsetStream outputProfileStream = new OffsetStream(outputStream);
            OffsetStream inputProfileStream = new OffsetStream(inputStream);
            try {
                PlanarInvertedCmykToRgbConverter planarInvertedCmykToRgbConverter = new PlanarInvertedCmykToRgbConverter();
                planarInvertedCmykToRgbConverter.initialize(this.bufferRect.getWidth(), this.bufferRect.getHeight(), (this.bufferRect.getWidth() * sourceColorSpace.getComponentCount() * (this.decoder.getDecoderContext().getPalette().getBitDepth() & 255)) / 8, null, sourceColorSpace, offsetRect.copy(), null, targetColorSpace, offsetRect.getWidth() * targetColorSpace.getComponentCount(), 0, null, null, 0, this.pixelState);
                planarInvertedCmykToRgbConverter.initConverter(outputProfileStream, inputProfileStream, true, true);
                this.pixelCopier = new PixelCopier(planarInvertedCmykToRgbConverter, targetColorSpace.getComponentCount(), this.bufferRect.getWidth());
            } finally {
                SyncStreamManager.getInstance().release(outputProfileStream);
                SyncStreamManager.getInstance().release(inputProfileStream);
            }
        } else if (sourceColorSpace.getColorType() == 4) {
            Stream2 outputStream = (this.profileProvider.getOutputProfile() == null || this.profileProvider.hasProfile()) ? IccProfiles.getSwopProfile().toStream() : this.profileProvider.getOutputProfile().toStream();
            Stream2 inputStream = (this.profileProvider.getInputProfile() == null || this.profileProvider.hasProfile()) ? IccProfiles.getEmbeddedProfile().toStream() : this.profileProvider.getInputProfile().toStream();
            OffsetStream outputProfileStream = new OffsetStream(outputStream);
            OffsetStream inputProfileStream = new OffsetStream(inputStream);
            try {
                InterleavedInvertedCmykaToRgbConverter interleavedInvertedCmykaToRgbConverter = new InterleavedInvertedCmykaToRgbConverter();
                interleavedInvertedCmykaToRgbConverter.initialize(this.bufferRect.getWidth(), this.bufferRect.getHeight(), (this.bufferRect.getWidth() * sourceColorSpace.getComponentCount() * (this.decoder.getDecoderContext().getPalette().getBitDepth() & 255)) / 8, null, sourceColorSpace, offsetRect.copy(), null, targetColorSpace, offsetRect.getWidth() * targetColorSpace.getComponentCount(), 0, null, null, 0, this.pixelState);
                interleavedInvertedCmykaToRgbConverter.initConverter(outputProfileStream, inputProfileStream, true, true);
                this.pixelCopier = new PixelCopier(interleavedInvertedCmykaToRgbConverter, targetColorSpace.getComponentCount(), this.bufferRect.getWidth());
            } finally {
                SyncStreamManager.getInstance().release(outputProfileStream);
                SyncStreamManager.getInstance().release(inputProfileStream);
            }
        } else {
            // Only this branch passes the target color map to the converter.
            this.pixelCopier = new PixelCopier(XPathNode.create(this.bufferRect.getWidth(), this.bufferRect.getHeight(), (this.bufferRect.getWidth() * sourceColorSpace.getComponentCount() * (this.decoder.getDecoderContext().getPalette().getBitDepth() & 255)) / 8, null, sourceColorSpace, offsetRect.copy(), this.targetParameters.getColorMap(), targetColorSpace, offsetRect.getWidth() * targetColorSpace.getComponentCount(), 0, null, null, 0, this.pixelState), targetColorSpace.getComponentCount(), this.bufferRect.getWidth());
        }
    }

    private void allocateBuffers(int numRows, int alignedWidth, int mcuHeight) {
        DecoderContext decoderContext = this.decoder.getDecoderContext();
        // Per-component size: 112 * 16 * 4 rows = 7168 bytes.
        int bufferSize = alignedWidth * mcuHeight * numRows;
        // The array always has 10 slots; slots beyond the component count stay null.
        this.decoder.setComponentData(new byte[10][]);
        for (int i = 0; i < decoderContext.getPalette().getComponents().length; i++) {
            this.decoder.getComponentData()[i] = new byte[bufferSize];
            // Each component's spectral end is set to 0 before every batch is decoded.
            decoderContext.getPalette().getComponents()[i].setSpectralEnd(0);
        }
    }

    /**
     * Holds one converted tile and passes either all of it or a cropped copy to the
     * ByteRegionFilter.
     */
    static class TileCopier implements Processor {
        private final byte[] data;
        private final IntRectangle bounds = new IntRectangle();
        private final int bytesPerPixel;
        private final ByteRegionFilter regionFilter;

        public TileCopier(byte[] data, IntRectangle rectangle, int bytesPerPixel, ByteRegionFilter processRegion) {
            this.data = data;
            rectangle.copyTo(this.bounds);
            this.bytesPerPixel = bytesPerPixel;
            this.regionFilter = processRegion;
        }

        @Override
        public final void process(IntRectangle intRectangle) {
            // A request equal to the tile bounds gets the tile's own array with no copy.
            if (intRectangle.getX() == this.bounds.getX() && intRectangle.getY() == this.bounds.getY() && intRectangle.getWidth() == this.bounds.getWidth() && intRectangle.getHeight() == this.bounds.getHeight()) {
                this.regionFilter.filterBytes(intRectangle.copy(), this.data, new IntPoint(intRectangle.getX(), intRectangle.getY()), new IntPoint(intRectangle.getRight(), intRectangle.getBottom()));
                return;
            }
            // Copy the requested sub-rectangle out of the tile, row by row
            int rowDelta = intRectangle.getY() - this.bounds.getY();
            // With bounds at x 10, y 20, width 100 and 3 bytes per pixel, a request at x 30, y 25
            // has rowDelta 5 and pixelOffset 20 + 500 = 520, so copying starts at byte 1560 with a
            // source stride of 300.
            int pixelOffset = (intRectangle.getX() - this.bounds.getX()) + (this.bounds.getWidth() * rowDelta);
            int sourceOffset = pixelOffset * this.bytesPerPixel;
            int sourceStride = this.bounds.getWidth() * this.bytesPerPixel;
            int targetStride = intRectangle.getWidth() * this.bytesPerPixel;
            // The request must lie inside the tile bounds, or the row copies read the wrong bytes
            // or run past the end of data.
            byte[] region = new byte[intRectangle.getWidth() * intRectangle.getHeight() * this.bytesPerPixel];
            int targetOffset = 0;
            for (int row = 0; row < intRectangle.getHeight(); row++) {
                System.arraycopy(this.data, sourceOffset, region, targetOffset, targetStride);
                sourceOffset += sourceStride;
                targetOffset += targetStride;
            }
            this.regionFilter.filterBytes(intRectangle.copy(), region, new IntPoint(intRectangle.getX(), intRectangle.getY()), new IntPoint(intRectangle.getRight(), intRectangle.getBottom()));
        }
    }
}
