/*
 * Decodes a region of a DCT-coded JPEG in horizontal bands of whole MCU rows, converts each band
 * to the target pixel format and hands the pixels to a RegionConsumer. renderRegion rewinds the
 * shared input, attaches itself to the DctSource and parses, then loops over bands. For each band
 * it sets currentRegion (the full, MCU-aligned band) and tileRegion (the requested part of it),
 * builds a PixelConverter in prepareTransform, sizes the component buffers and calls decodeRows.
 * applyDecoding, given the DctSource as sender, post-processes each component buffer, converts the
 * band and crops the result through RegionProcessor. When a band exceeds the memory budget or
 * allocation fails, its row count is halved and the band is retried.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.PixelDataFormat;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RegionConsumer;
import com.belvovio.viewer.internal.c.a.i.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.i.cancellation.CancellationTokens;
import com.belvovio.viewer.internal.c.a.i.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.i.internal.buffers.TypedBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.buffers.TypedBufferFactory;
import com.belvovio.viewer.internal.c.a.i.internal.dct.DctSource;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.IntMath;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.AnnotationItem;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.ColorConverter;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.Decoder;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.FontMetricsBase;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.RawPixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ColorProfileOptions;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IccProfiles;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCache;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DiagnosticLog;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class TileRenderer implements PixelOperation {
    /**
     * True only when a target format was passed and it differs from the source in pixel format or
     * bits per pixel; a null target falls back to the source settings and needs no conversion.
     */
    private final boolean needsColorConversion;

    /**
     * Passes a converted pixel buffer that covers bounds to a RegionConsumer, copying out
     * sub-rectangles when only part of it is requested.
     */
    static class RegionProcessor implements PixelOperation {
        private final byte[] buffer;
        private final Rectangle2 bounds = new Rectangle2();
        private final int bytesPerPixel;
        private final RegionConsumer processor;

        public RegionProcessor(byte[] buffer, Rectangle2 bounds, int bytesPerPixel, RegionConsumer processor) {
            this.buffer = buffer;
            bounds.copyTo(this.bounds);
            this.bytesPerPixel = bytesPerPixel;
            this.processor = processor;
        }

        @Override
        public void renderRegion(Rectangle2 region) {
            int height = region.getHeight();
            // When the whole of bounds is requested, the buffer is passed on without a copy.
            if (region.getX() == this.bounds.getX() && region.getY() == this.bounds.getY()
                    && region.getWidth() == this.bounds.getWidth() && height == this.bounds.getHeight()) {
                this.processor.process(region, this.buffer, new Point2(region.getX(), region.getY()),
                        new Point2(region.getRight(), region.getBottom()));
            } else {

                // Byte offset of the sub-rectangle's first pixel in the row-major buffer; e.g.
                // bounds (0,0,100,50), 3 bytes per pixel and region (10,20,30,5) give
                // (20*100+10)*3 = 6030, then 5 rows of 90 bytes are copied with a 300-byte source
                // stride. The region must lie inside bounds.
                int rectHeight = region.getY() - this.bounds.getY();
                int startLeft = region.getX() - this.bounds.getX();
                int startTop = (rectHeight * this.bounds.getWidth() + startLeft) * this.bytesPerPixel;
                int offset = 0;
                int sourceStride = this.bounds.getWidth() * this.bytesPerPixel;
                int destStride = region.getWidth() * this.bytesPerPixel;

                byte[] croppedBuffer = new byte[region.getWidth() * height * this.bytesPerPixel];

                for (int row = 0; row < height; row++) {
                    System.arraycopy(this.buffer, startTop, croppedBuffer, offset, destStride);
                    startTop += sourceStride;
                    offset += destStride;
                }

                this.processor.process(region, croppedBuffer, new Point2(region.getX(), region.getY()),
                        new Point2(region.getRight(), region.getBottom()));
            }
        }
    }

    /**
     * Receives the final cropped pixels.
     */
    private final RegionConsumer options;
    /**
     * The part of the requested region that falls in the current band, in image coordinates.
     */
    private final Rectangle2 tileRegion = new Rectangle2();
    private final ColorProfileOptions colorSettings;
    private final RawDataSettings2 targetFormat;
    /**
     * Rebuilt by prepareTransform for each band, because its geometry comes from currentRegion and
     * tileRegion.
     */
    private PixelConverter transformer;
    private LoadOptions2 decodeOptions;
    private Object decodeParams;
    private int decodeFlags;
    private MemoryManager memoryMonitor;
    /**
     * Scratch buffer given to every PixelConverter built here; released when renderRegion ends.
     */
    private final TypedBuffer<Byte> rowBuffer = TypedBufferFactory.create(byte.class, 1);

    /**
     * The whole band being decoded: x 0, the aligned tile width, and a height that is a whole
     * number of MCU rows.
     */
    private Rectangle2 currentRegion = new Rectangle2();

    private final DctSource source;

    public TileRenderer(DctSource image, RegionConsumer source, RawDataSettings2 targetFormat,
                        ColorProfileOptions cmsSettings, LoadOptions2 decodeOptions) {
        this.source = image;
        this.options = source;
        this.colorSettings = cmsSettings;
        this.targetFormat = targetFormat == null ? this.source.getSettings() : targetFormat;
        PixelDataFormat pixelFormat = this.source.getSettings().getPixelDataFormat();
        PixelDataFormat newFormat = targetFormat == null ? null : targetFormat.getPixelDataFormat();
        this.needsColorConversion = newFormat != null
                && (pixelFormat.getPixelFormat() != newFormat.getPixelFormat()
                || pixelFormat.getBitsPerPixel() != newFormat.getBitsPerPixel());
        // Without load options, decodeParams stays null, decodeFlags stays 0 and decodeOptions
        // stays null.
        if (decodeOptions != null) {
            this.setDecodeParams(decodeOptions);
            this.setDecodeFlags(decodeOptions);
            this.decodeOptions = decodeOptions;
        }
    }

    public final MemoryManager getMemoryMonitor() {
        return this.memoryMonitor;
    }

    /**
     * Must be set before renderRegion, which uses it for the memory budget and again in its
     * finally block.
     */
    public final void setMemoryMonitor(MemoryManager value) {
        this.memoryMonitor = value;
    }

    @Override
    public void renderRegion(Rectangle2 region) {
        try {
            FrameState state = this.source.getFrame();
            CancellationToken token = CancellationTokens.getCurrent();
            // The input reader is shared, so the reset, header parsing and all band decoding
            // happen under its sync root.
            synchronized (state.getInput().getSyncRoot()) {
                state.getInput().reset();
                this.source.attach(this);
                this.source.prepare(state.getInput(), region, -1, -1, -1, false);
                this.source.finish();
                // Clips the request to the image, reading width and height as unsigned 16-bit
                // values.
                Rectangle2 imageBounds = Rectangle2.intersect(new Rectangle2(0, 0,
                        state.getHeader().getImageWidth() & 0xFFFF, state.getHeader().getImageHeight() & 0xFFFF), region);
                // Bands span the image width rounded up to whole MCUs, and MCU rows are 8 times
                // the largest vertical sampling factor; e.g. height 1000 with that factor 2 gives
                // 16-row MCU rows, and tileCount = 63 - 1 = 62 is the index of the last MCU row.
                int tileWidth = IntMath.alignUp(state.getHeader().getImageWidth() & 0xFFFF,
                        8 * state.getHeader().getMaxHorizontalSampling());
                int tileHeight = 8 * state.getHeader().getMaxVerticalSampling();
                int tileCount = IntMath.divideRoundUp(state.getHeader().getImageHeight() & 0xFFFF, tileHeight) - 1;
                int currentY = imageBounds.getTop();
                int bottom = imageBounds.getBottom();
                // currentTile through endRow is the MCU row range of the current band; the first
                // attempt covers every row the region touches, and lastRow keeps the final one.
                int currentTile = imageBounds.getTop() / tileHeight;
                int numRows = IntMath.divideRoundUp(imageBounds.getBottom(), tileHeight);
                int endRow = numRows - 1;
                int lastRow = endRow;
                int tileCount2 = endRow - currentTile + 1;
                Rectangle2 currentBounds = new Rectangle2();
                int tileX = imageBounds.getLeft();
                int availableWidth = imageBounds.getWidth();

                while (currentY < bottom) {
                    // Cancellation is checked only when a band starts on a row divisible by 100,
                    // e.g. the first band when the region starts at row 0.
                    if (currentY % 100 == 0) {
                        if (token.isCancellationRequested()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                    }

                    try {
                        currentBounds.setLeft(tileX);
                        currentBounds.setTop(currentY);
                        currentBounds.setWidth(availableWidth);
                        int currentHeightWidth = bottom - currentY;
                        currentBounds.setHeight(currentHeightWidth);
                        // The budget is half the processor cost times a stored factor; a result of
                        // zero or less skips the check.
                        int memoryLimit = (int) this.memoryMonitor.getProcessorCost(this) / 2;
                        int maxAmount = BufferUtils.getStoredValue();
                        int maxMemoryBytes = MemoryManager.multiplyBounded(memoryLimit, maxAmount);

                        if (maxMemoryBytes > 0) {
                            long totalAllocation = this.estimateMemory(currentTile, endRow, tileCount, tileWidth,
                                    tileHeight, currentBounds);
                            // An oversized band of several rows is treated like a failed
                            // allocation so that the catch below halves it; a single MCU row
                            // cannot shrink, so it is decoded anyway after a warning.
                            if (totalAllocation > maxMemoryBytes) {
                                if (currentTile != endRow) {
                                    throw new OutOfMemoryError();
                                }
                                DiagnosticLog.warn("WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2} and related structures which require {3} bytes.", maxMemoryBytes, tileWidth, tileHeight, totalAllocation);
                            }
                        }
                        // currentRegion and tileRegion must both be set before prepareTransform
                        // and allocateBuffers, which size everything from them.
                        this.currentRegion = new Rectangle2(0, currentTile * tileHeight, tileWidth, tileCount2 * tileHeight);
                        currentBounds.copyTo(this.tileRegion);
                        this.prepareTransform();
                        this.allocateBuffers(tileCount2, tileWidth, tileHeight);
                        this.source.decodeRows(currentTile, endRow, tileCount, currentBounds);
                        this.memoryMonitor.requestCollection();
                    } catch (OutOfMemoryError ex) {
                        // Dropping the component buffers makes allocateBuffers allocate smaller
                        // ones for the retry.
                        byte[][] buffers = this.source.getBuffers();
                        if (buffers != null) {
                            int componentsLength = state.getHeader().getComponents().length;
                            for (int i = 0; i < componentsLength; i++) {
                                buffers[i] = null;
                            }
                        }

                        // retry the same area with half as many rows
                        if (tileCount2 > 1) {
                            // The band keeps its start row and takes half as many MCU rows, e.g.
                            // 63 rows of 16 pixels become 31, so the band ends at row 496 of a
                            // 1000-row image.
                            tileCount2 >>= 1;
                            endRow = currentTile + tileCount2 - 1;
                            Debug.assertTrue(endRow <= lastRow);
                            bottom = MathHelper.Min((endRow + 1) * tileHeight, imageBounds.getBottom());
                            continue;
                        } else {
                            throw ex;
                        }
                    }

                    // Moves past the decoded band; later bands keep the reduced row count, clipped
                    // at lastRow, e.g. a band starting at 992 gets endRow 62, one row and bottom
                    // 1000.
                    currentY = bottom;
                    if (currentY >= imageBounds.getBottom()) {
                        continue;
                    }

                    currentTile = currentY / tileHeight;
                    endRow = currentTile + tileCount2 - 1;
                    if (endRow > lastRow) {
                        endRow = lastRow;
                        tileCount2 = lastRow - currentTile + 1;
                    }
                    bottom = MathHelper.Min((endRow + 1) * tileHeight, imageBounds.getBottom());
                }
            }

        } finally {
            // Detaches, returns the scratch buffer and releases the memory reservation even after
            // cancellation or a failure.
            this.source.detach(this);
            this.rowBuffer.release();
            this.memoryMonitor.releaseProcessor(this);
            this.memoryMonitor.requestCollection();
        }
    }

    /**
     * Adds up the sample planes of every component, a per-component term of both sampling values
     * times rows, MCU count and 16, the output area between the first and last MCU rows as split
     * by McuRegionSplitter, and a converted copy scaled by the target-to-source channel ratio.
     * E.g. 4 rows, 640-wide tiles, 16-row MCUs and 3 components give 4*640*16*3 = 122880 bytes of
     * planes.
     */
    private long estimateMemory(int currentTile, int endRow, int tileCount, int tileWidth, int tileHeight, Rectangle2 bounds) {
        FrameState state = this.source.getFrame();
        int rowCount = endRow - currentTile + 1;
        ComponentInfo[] components = state.getHeader().getComponents();
        int componentsLength = components.length;
        long temporaryMemory = (long) rowCount * (long) tileWidth * (long) tileHeight * (long) componentsLength;

        long dctMemory = 0;
        int dctFactorSize = 16;

        for (ComponentInfo component : components) {
            dctMemory += (long) (component.getLowSampling() & 255) * rowCount * ((component.getComponentSampling() & 255) * state.getMcuCount()) * dctFactorSize;
        }


        Rectangle2 firstMcu = McuRegionSplitter.splitRegion(currentTile, tileCount, state.getHeader().getMaxVerticalSampling(), bounds);
        Rectangle2 lastMcu = McuRegionSplitter.splitRegion(endRow, tileCount, state.getHeader().getMaxVerticalSampling(), bounds);

        Rectangle2 allocatedRegion = new Rectangle2(firstMcu.getX(), firstMcu.getY(), lastMcu.getWidth(), lastMcu.getBottom() - firstMcu.getTop());

        long bufferMemory = (long) allocatedRegion.getWidth() * (long) allocatedRegion.getHeight() * (long) componentsLength;
        long tempConversionBufferSize = 0;

        // The converted copy is counted only when the pixel format changes.
        if (this.needsColorConversion) {
            PixelDataFormat dataFormat = this.source.getSettings().getPixelDataFormat();
            tempConversionBufferSize = this.targetFormat.getPixelDataFormat().getChannelsCount() * bufferMemory / (long) dataFormat.getChannelsCount();
        }
        return temporaryMemory + dctMemory + bufferMemory + tempConversionBufferSize;
    }


    public void onTileProcessed(Object sender, int index, Rectangle2 region) {
    }

    /**
     * Applies color-space post-processing to the decoded buffers and outputs the tile.
     */
    public void applyDecoding(Object sender, int index) {
        // Callbacks from a sender that is not a DctSource are ignored.
        DctSource decoder = TypeHelper.tryCast(sender, DctSource.class);
        if (decoder == null)
            return;

        byte[][] buffers = decoder.getBuffers();
        this.postProcessComponents(buffers);
        this.outputRegion(buffers);
    }

    private void setDecodeParams(LoadOptions2 decodeOptions) {
        this.decodeParams = decodeOptions.getParams();
    }

    private void setDecodeFlags(LoadOptions2 decodeOptions) {
        this.decodeFlags = decodeOptions.getFlags();
    }

    /**
     * Converts each component buffer through its component's color space.
     */
    private void postProcessComponents(byte[][] buffers) {
        FrameState state = this.source.getFrame();
        ComponentInfo[] components = state.getHeader().getComponents();
        for (int i = 0; i < components.length; i++) {
            // Each buffer is replaced by the converted result, sized to the full band.
            buffers[i] = components[i].getColorSpace().convert(buffers[i], this.currentRegion.getWidth(),
                    this.currentRegion.getHeight());
        }
    }

    private void outputRegion(byte[][] buffers) {
        // Shifts tileRegion into band-relative coordinates, e.g. a tile starting at row 500 in a
        // band starting at 496 gets y 4.
        Rectangle2 conversionSource = this.tileRegion.copy();
        conversionSource.offset(-this.currentRegion.getX(), -this.currentRegion.getY());
        byte[] converted = this.transformer.decodeTiles(buffers, conversionSource);
        // The target channel count serves as bytes per pixel when cropping.
        TileRenderer.RegionProcessor processor = new RegionProcessor(converted, this.tileRegion,
                this.targetFormat.getPixelDataFormat().getChannelsCount(), this.options);
        AreaProcessor.processAreaWithProgress(this.tileRegion, processor,
                this.decodeOptions);
    }

    /**
     * Source stride is band width times channels times precision divided by 8, e.g. 640 * 3 * 8 /
     * 8 = 1920 bytes; target stride is tile width times target channels.
     */
    public void prepareTransform() {
        Rectangle2 conversionSource = this.tileRegion.copy();
        conversionSource.offset(-this.currentRegion.getX(), -this.currentRegion.getY());
        PixelDataFormat sourceFormatData = this.source.getSettings().getPixelDataFormat();
        PixelDataFormat targetFormatData = this.targetFormat.getPixelDataFormat();
        if (this.needsColorConversion) {
            ColorConverter transform = null;
            OffsetStream swopStream = null;
            OffsetStream srgbStream = null;
            boolean useSourceStream = false;
            // For pixel format 5, profile streams and a profile-based converter are used only when
            // a custom SWOP or sRGB profile is set and defaults are not forced; otherwise a
            // Decoder is used without profiles.
            if (sourceFormatData.getPixelFormat() == 5) {
                if ((this.colorSettings.getSwopProfile() != null && !this.colorSettings.isUseDefault())
                        || (this.colorSettings.getSrgbProfile() != null && !this.colorSettings.isUseDefault())) {
                    Stream2 swVal;
                    // Each profile falls back to its built-in default when no custom one is set.
                    if (this.colorSettings.getSwopProfile() != null && !this.colorSettings.isUseDefault()) {
                        swVal = this.colorSettings.getSwopProfile().openStream();
                    } else {
                        swVal = IccProfiles.loadSwopProfile().openStream();
                    }

                    Stream2 srgVal;
                    if (this.colorSettings.getSrgbProfile() != null && !this.colorSettings.isUseDefault()) {
                        srgVal = this.colorSettings.getSrgbProfile().openStream();
                    } else {
                        srgVal = IccProfiles.loadSrgbProfile().openStream();
                    }
                    swopStream = new OffsetStream(swVal);
                    srgbStream = new OffsetStream(srgVal);
                    transform = new FontMetricsBase();
                    useSourceStream = true;
                } else {
                    transform = new Decoder();
                }
                try {
                    transform.initialize(this.currentRegion.getWidth(), this.currentRegion.getHeight(), this.currentRegion.getWidth() * sourceFormatData.getChannelsCount() * (this.source.getFrame().getHeader().getPrecision() & 255) / 8, null, sourceFormatData, conversionSource, null, targetFormatData, conversionSource.getWidth() * targetFormatData.getChannelsCount(), 0, null, null, 0, this.decodeParams, this.decodeFlags);
                    if (useSourceStream) {
                        FontMetricsBase fontMetricsBase = (FontMetricsBase) transform;
                        fontMetricsBase.initConverters(swopStream, srgbStream, true, true);
                    }

                    this.transformer = new PixelConverter(transform, targetFormatData.getChannelsCount(),
                            this.currentRegion.getWidth(), this.rowBuffer);
                } finally {
                    // Profile streams are returned right after initialization, whether or not it
                    // succeeded; the Decoder path opens none.
                    if (useSourceStream) {
                        StreamCache.releaseStream(swopStream);
                        StreamCache.releaseStream(srgbStream);
                    }
                }
            } else if (sourceFormatData.getPixelFormat() == 4) {
                Stream2 swVal;
                if (this.colorSettings.getSwopProfile() != null && !this.colorSettings.isUseDefault()) {
                    swVal = this.colorSettings.getSwopProfile().openStream();
                } else {
                    swVal = IccProfiles.loadSwopProfile().openStream();
                }

                Stream2 srgVal;
                if (this.colorSettings.getSrgbProfile() != null && !this.colorSettings.isUseDefault()) {
                    srgVal = this.colorSettings.getSrgbProfile().openStream();
                } else {
                    srgVal = IccProfiles.loadSrgbProfile().openStream();
                }
                swopStream = new OffsetStream(swVal);
                srgbStream = new OffsetStream(srgVal);
                try {
                    DiagonalPaintContext converter = new DiagonalPaintContext();
                    converter.initialize(this.currentRegion.getWidth(), this.currentRegion.getHeight(), this.currentRegion.getWidth() * sourceFormatData.getChannelsCount() * (this.source.getFrame().getHeader().getPrecision() & 255) / 8, null, sourceFormatData, conversionSource, null, targetFormatData, conversionSource.getWidth() * targetFormatData.getChannelsCount(), 0, null, null, 0, this.decodeParams, this.decodeFlags);
                    converter.initConverters(swopStream, srgbStream, true, true);
                    this.transformer = new PixelConverter(converter, targetFormatData.getChannelsCount(), this.currentRegion.getWidth(), this.rowBuffer);
                } finally {
                    StreamCache.releaseStream(swopStream);
                    StreamCache.releaseStream(srgbStream);
                }
            } else if (PixelDataFormat.areEqual(sourceFormatData, PixelDataFormat.getYCbCr()) && targetFormatData.isIndexed()) {
                AnnotationItem transform1 = new AnnotationItem();
                transform1.initialize(this.currentRegion.getWidth(), this.currentRegion.getHeight(), this.currentRegion.getWidth() * sourceFormatData.getChannelsCount() * (this.source.getFrame().getHeader().getPrecision() & 255) / 8, null, sourceFormatData, conversionSource, this.targetFormat.getColorPalette(), targetFormatData, conversionSource.getWidth() * targetFormatData.getChannelsCount(), 0, null, null, 0, this.decodeParams, this.decodeFlags);
                this.transformer = new PixelConverter(transform1, targetFormatData.getChannelsCount(),
                        this.currentRegion.getWidth(), this.rowBuffer);
            } else {
                // All other format changes get their converter from the registry, which also
                // receives the palette.
                transform = ConverterRegistry.convert(this.currentRegion.getWidth(), this.currentRegion.getHeight(), this.currentRegion.getWidth() * sourceFormatData.getChannelsCount() * (this.source.getFrame().getHeader().getPrecision() & 255) / 8, null, sourceFormatData, conversionSource, this.targetFormat.getColorPalette(), targetFormatData, conversionSource.getWidth() * targetFormatData.getChannelsCount(), 0, null, null, 0, this.decodeParams, this.decodeFlags);
                this.transformer = new PixelConverter(transform, targetFormatData.getChannelsCount(),
                        this.currentRegion.getWidth(), this.rowBuffer);
            }
        } else {
            // Without a format change, a raw converter is still wrapped, so output always goes
            // through the same PixelConverter path.
            ColorConverter transform = new RawPixelConverter();
            transform.initialize(this.currentRegion.getWidth(), this.currentRegion.getHeight(), this.currentRegion.getWidth() * sourceFormatData.getChannelsCount() * (this.source.getFrame().getHeader().getPrecision() & 255) / 8, null, sourceFormatData, conversionSource, null, targetFormatData, conversionSource.getWidth() * targetFormatData.getChannelsCount(), 0, null, null, 0, this.decodeParams, this.decodeFlags);
            this.transformer = new PixelConverter(transform, targetFormatData.getChannelsCount(),
                    this.currentRegion.getWidth(), this.rowBuffer);
        }
    }

    /**
     * Gives each component one byte per sample of the band, e.g. 640*16*4 = 40960 for 4 MCU rows;
     * existing buffers that are large enough are reused, and the 10-slot array is created once and
     * kept on the source.
     */
    private void allocateBuffers(int tileCount, int tileWidth, int tileHeight) {
        FrameState state = this.source.getFrame();
        byte[][] buffers = this.source.getBuffers();
        if (buffers == null) {
            buffers = new byte[10][];
            this.source.setBuffers(buffers);
        }

        int size = tileWidth * tileHeight * tileCount;
        ComponentInfo[] components = state.getHeader().getComponents();
        for (int i = 0; i < components.length; i++) {
            byte[] buffer = buffers[i];
            if (buffer == null || buffer.length < size) {
                buffers[i] = new byte[size];
            }

            components[i].setStride(0);
        }
    }
}
