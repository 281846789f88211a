/*
 * Decodes a requested rectangle of a JPEG image in horizontal bands of strips, each stripHeight
 * rows tall, and hands the converted pixels to a RawDataCallback. processRegion walks the bands
 * from top to bottom under the stream's lock. For each band it checks an estimated memory need
 * against the MemoryManager budget, sets tileRect and region, builds a RowPipeline, sizes the
 * component buffers and calls finishRegion. If an OutOfMemoryError occurs, it frees the buffers
 * and retries the same band with half as many strips. onImageReady reads tileRect, region and
 * pipeline to resample the component planes, convert them and pass the result on through
 * RegionBuffer and EffectRunner.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger2;
import com.belvovio.viewer.internal.imaging.internal.jpeg.IntMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ResourceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorSourceOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SystemDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.GenericPixelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.RgbRowRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.IndexedRowRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PlanarToPackedConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointPair;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken2;

public class PaintSource implements FillRenderer {

    /**
     * True only when explicit target settings were given and their pixel format differs from the
     * image's own format.
     */
    private final boolean needsConversion;
    private final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.ObjectType image;
    private final RawDataCallback processor;
    private final ColorSourceOptions colorProfiles;
    private final RawDataSettings2 targetOptions;
    /**
     * Shared with every RowPipeline built here and released when processRegion finishes.
     */
    private final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ElementArray<Byte> bufferPool;
    /**
     * Band of whole strips in image coordinates: x is 0, width is mcusPerLine, and y and height
     * are multiples of stripHeight.
     */
    private ArcShape tileRect = new ArcShape();
    /**
     * The requested area limited to the current band; writeTile and createPipeline shift it into
     * tile coordinates.
     */
    private final ArcShape region = new ArcShape();
    private Object decodeState;
    private RowPipeline pipeline;
    private ImageDataOptions context;
    /**
     * processRegion calls this without a null check, so it must be set before processRegion runs.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager memoryLimiter;

    /**
     * With null targetSettings, the image's own settings are used and needsConversion stays false.
     */
    public PaintSource(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.ObjectType image, RawDataCallback processor,
                       RawDataSettings2 targetSettings, ColorSourceOptions colorProfiles, ImageDataOptions context) {

        this.image = image;
        this.processor = processor;
        this.colorProfiles = colorProfiles;
        RawDataSettings2 settings = targetSettings;

        if (settings == null) {
            settings = this.image.getRawDataSettings();
        }

        this.targetOptions = settings;

        this.needsConversion = targetSettings != null && this.image.getRawDataSettings().getPixelDataFormat().getPixelFormat() != targetSettings.getPixelDataFormat().getPixelFormat();

        if (context != null) {
            this.loadState(context);
            this.context = context;
        }

        this.bufferPool = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ArrayFactory.create(byte.class, 1);
    }

    public final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager getMemoryLimiter() {
        return this.memoryLimiter;
    }

    public final void setMemoryLimiter(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager value) {
        this.memoryLimiter = value;
    }

    @Override
    public void processRegion(ArcShape area) {
        try {
            JpegDecodingContext context = this.image.getDecodingContext();
            CancellationToken token = CancellationToken2.getCurrent();

            // The lock is held for the whole decode because reset, prepareRegion and every band
            // read move the shared stream's position.
            synchronized (context.getStream().getSyncRoot()) {
                context.getStream().reset();
                this.image.attach(this);
                this.image.prepareRegion(context.getStream(), area, -1, -1, -1, false);
                this.image.flushRegion();
                // Frame sizes are unsigned 16-bit values, hence the mask; clipping to the frame
                // keeps every band inside the image.
                ArcShape intersection = ArcShape.intersect(new ArcShape(0, 0, ((context.getFrame().getWidth() & 0xFFFF)), ((context.getFrame().getHeight() & 0xFFFF))), area);
                int mcusPerLine = IntMath.roundUpToMultiple((context.getFrame().getWidth() & 0xFFFF), 8 * context.getFrame().getMaxHorizontalSampling());
                int stripHeight = 8 * context.getFrame().getMaxVerticalSampling();
                // Example: height 50 and maximum vertical sampling 2 give stripHeight 16 and
                // maxStripY = ceil(50 / 16) - 1 = 3. An area from row 20 to 50 then gives stripY
                // 1, stripBottom 3 and 3 strip units.
                int maxStripY = IntMath.ceilDivide((context.getFrame().getHeight() & 0xFFFF), stripHeight) - 1;
                int stripY = intersection.getTop() / stripHeight;
                int stripBottom = IntMath.ceilDivide(intersection.getBottom(), stripHeight) - 1;
                int stripBottomMax = stripBottom;
                int stripHeightUnits = stripBottom - stripY + 1;
                ArcShape streamRegion = new ArcShape();
                int streamLeft = intersection.getLeft();
                int streamWidth = intersection.getWidth();
                int streamTop = intersection.getTop();
                int streamBottomActual = intersection.getBottom();

                // Each pass decodes strips stripY to stripBottom, which cover rows streamTop up to
                // streamBottomActual. A failed pass shrinks that range and leaves streamTop where
                // it was.
                while (streamTop < streamBottomActual) {
                    // Cancellation is only checked when streamTop is a multiple of 100.
                    if (streamTop % 100 == 0 && token.isCancelled()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    try {
                        streamRegion.setLeft(streamLeft);
                        streamRegion.setTop(streamTop);
                        streamRegion.setWidth(streamWidth);
                        streamRegion.setHeight(streamBottomActual - streamTop);
                        // Only half of what registerBuffer returns is offered as the budget; a
                        // threshold of zero or less skips the estimate.
                        int availableMemory = (int) this.memoryLimiter.registerBuffer(this) / 2;
                        int memoryThreshold = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager.computeLimit(availableMemory, BufferUtils.getMaxBufferSize());

                        if (memoryThreshold > 0) {
                            long estimatedMemRequired = estimateMemory(stripY, stripBottom, maxStripY, mcusPerLine, stripHeight, streamRegion);
                            if (estimatedMemRequired > (long) memoryThreshold) {
                                // Over budget with more than one strip, the OutOfMemoryError lands
                                // in the catch below and forces halving. A single strip cannot
                                // shrink, so it only logs a warning and decodes anyway.
                                if (stripY != stripBottom) {
                                    throw new OutOfMemoryError();
                                }
                                DebugLog.warn("WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2} and related structures which require {3} bytes.", memoryThreshold, mcusPerLine, stripHeight, estimatedMemRequired);
                            }
                        }

                        this.tileRect = new ArcShape(0, stripY * stripHeight, mcusPerLine, stripHeightUnits * stripHeight);
                        streamRegion.CloneTo(this.region);
                        // Must follow the tileRect and region updates because createPipeline reads
                        // both.
                        this.createPipeline();
                        allocateBuffers(stripHeightUnits, mcusPerLine, stripHeight);
                        this.image.finishRegion(stripY, stripBottom, maxStripY, streamRegion);
                        this.memoryLimiter.redistributeMemory();

                    } catch (OutOfMemoryError e) {
                        byte[][] buffers = this.image.getBuffers();
                        if (buffers != null) {
                            int numComponents = context.getFrame().getComponents().length;
                            for (int i = 0; i < numComponents; i++) {
                                buffers[i] = null;
                            }
                        }

                        // Retry with half as many strips until a single strip remains.
                        if (stripHeightUnits <= 1) throw e;
                        // The unit count halves with rounding down: 3 becomes 1, and 4 becomes 2
                        // and then 1. Once it reaches 1, the error propagates.
                        stripHeightUnits >>= 1;
                        stripBottom = stripY + stripHeightUnits - 1;
                        Logger2.assertValid(stripBottom <= stripBottomMax);
                        // Only the bottom changes; streamTop stays put, so the same band is tried
                        // again.
                        streamBottomActual = MathHelper.min((stripBottom + 1) * stripHeight, intersection.getBottom());
                        continue;
                    }

                    streamTop = streamBottomActual;
                    // Here continue ends the loop, since the while condition now fails.
                    if (streamTop >= intersection.getBottom()) continue;

                    // Later bands keep the possibly reduced unit count, clamped at the last strip
                    // of the area. Example: with 1 unit, after rows 16 to 32, stripY becomes 2 and
                    // stripBottom 2.
                    stripY = streamTop / stripHeight;
                    stripBottom = stripY + stripHeightUnits - 1;
                    if (stripBottom > stripBottomMax) {
                        stripBottom = stripBottomMax;
                        stripHeightUnits = stripBottomMax - stripY + 1;
                    }
                    streamBottomActual = MathHelper.min((stripBottom + 1) * stripHeight, intersection.getBottom());
                }
            }
        } finally {
            // Runs on success, cancellation and failure alike, so the image is detached, the pool
            // released and the budget handed back every time.
            this.image.detach(this);
            this.bufferPool.release();
            this.memoryLimiter.unregisterBuffer(this);
            this.memoryLimiter.redistributeMemory();
        }
    }

    // Estimates the bytes needed to decode the given range of strips.
    private long estimateMemory(int stripY, int stripBottom, int maxStripY, int mcusPerLine, int stripHeight, ArcShape streamRegion) {

        // The total is the sum of four parts: output planes, coefficients, DCT block region and an
        // optional conversion copy.
        JpegDecodingContext decodingContext = this.image.getDecodingContext();
        int stripHeightUnits = stripBottom - stripY + 1;
        ComponentInfo[] componentInfos = decodingContext.getFrame().getComponents();
        int numComps = componentInfos.length;
        // Example: 2 units, mcusPerLine 112, stripHeight 16 and 3 components need 2 × 112 × 16 × 3
        // = 10752 bytes.
        long memForOutput = (long) stripHeightUnits * (long) mcusPerLine * (long) stripHeight * (long) numComps;
        long memForCoeffs = 0;
        int bytesPerCoeff = 16;

        for (ComponentInfo c : componentInfos) {
            // Each component counts 16 bytes per sampling block and unit, multiplied by the
            // decoder's scan count.
            memForCoeffs += (long) (c.getHorizontalSampling() & 0xFF) * (long) stripHeightUnits * (long) ((c.getVerticalSampling() & 0xFF) * decodingContext.getScanCount()) * (long) bytesPerCoeff;
        }

        ArcShape startingDctBlocks = PrimitiveSerializer.alignRegion(stripY, maxStripY, decodingContext.getFrame().getMaxVerticalSampling(), streamRegion);
        ArcShape endingDctBlocks = PrimitiveSerializer.alignRegion(stripBottom, maxStripY, decodingContext.getFrame().getMaxVerticalSampling(), streamRegion);
        // The region spans from the top of the first strip's aligned region to the bottom of the
        // last strip's, using the last strip's width.
        ArcShape dctBlocksRegion = new ArcShape(startingDctBlocks.getX(), startingDctBlocks.getY(), endingDctBlocks.getWidth(), endingDctBlocks.getBottom() - startingDctBlocks.getTop());

        long memForDctBlocks = (long) dctBlocksRegion.getWidth() * (long) dctBlocksRegion.getHeight() * (long) numComps;
        long memForConversion = 0;

        if (this.needsConversion) {
            PixelFormat2 pixelFormat = this.image.getRawDataSettings().getPixelDataFormat();
            // Scaled by the ratio of target to source channels; for example, 3 source and 4 target
            // channels add 4/3 of memForDctBlocks.
            memForConversion = memForDctBlocks * (long) this.targetOptions.getPixelDataFormat().getChannelsCount() / pixelFormat.getChannelsCount();
        }

        return memForOutput + memForCoeffs + memForDctBlocks + memForConversion;
    }

    public void handleRegion(Object source, int rowsCompleted, ArcShape streamRegion) {
    }

    /**
     * Sources other than this image type are ignored. Resampling must come first because the
     * pipeline expects tile-sized planes.
     */
    public void onImageReady(Object source, int numLines) {
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.ObjectType image = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.TypeHelper.cast(source, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.ObjectType.class);
        if (image == null)
            return;

        byte[][] buffers = image.getBuffers();
        this.convertComponents(buffers);
        this.writeTile(buffers);
    }

    private void loadState(ImageDataOptions context) {
        this.decodeState = context.getTag();
    }

    /**
     * Each component plane is replaced in place by a copy resampled to the width and height of
     * tileRect.
     */
    private void convertComponents(byte[][] buffers) {
        ComponentInfo[] componentInfos = this.image.getDecodingContext().getFrame().getComponents();
        for (int i = 0; i < componentInfos.length; i++) {
            buffers[i] = componentInfos[i].getResampler().resample(buffers[i], this.tileRect.getWidth(), this.tileRect.getHeight());
        }
    }

    /**
     * Shifts region into tile coordinates for the pipeline; for example, a tile at y 16 and a
     * region top of 20 give a local top of 4. The consumer still receives the region in image
     * coordinates.
     */
    private void writeTile(byte[][] buffers) {
        ArcShape clippedRegion = this.region.Clone();
        clippedRegion.offset(-this.tileRect.getX(), -this.tileRect.getY());

        byte[] data = this.pipeline.process(buffers, clippedRegion);

        FillRenderer producer = new RegionBuffer(data, this.region, this.targetOptions.getPixelDataFormat().getChannelsCount(), this.processor);
        EffectRunner.run(this.region, producer, this.context);
    }

    /**
     * Picks the converter. Without conversion it uses PlanarToPackedConverter. Source format 5
     * uses RgbRowRenderer when any non-default profile is set, otherwise GenericPixelConverter.
     * Format 4 always uses IndexedRowRenderer with profiles, substituting system defaults for
     * missing ones. YCbCr into a target that supports it uses YCbCrConverter, and anything else
     * comes from ConverterRegistry.
     */
    public void createPipeline() {
        OffsetStream srcProfile = null;
        OffsetStream destProfile = null;

        ArcShape clippedRegion = this.region.Clone();
        clippedRegion.offset(-this.tileRect.getX(), -this.tileRect.getY());

        // Source stride is tile width × channels × bitsPerSample / 8, for example 112 × 3 × 8 / 8
        // = 336 bytes; target stride is the clipped width × target channels.
        PixelFormat2 sourceFormat = this.image.getRawDataSettings().getPixelDataFormat();
        PixelFormat2 targetFormat = this.targetOptions.getPixelDataFormat();

        if (this.needsConversion) {

            if (sourceFormat.getPixelFormat() == 5) {
                PixelConverterBase converter;
                boolean useColorProfile = false;

                // If isDefault is true, neither profile counts, whatever has been set.
                if (colorProfiles.getSourceProfile() != null && !colorProfiles.isDefault() || colorProfiles.getTargetProfile() != null && !colorProfiles.isDefault()) {
                    useColorProfile = true;

                    Stream2 srcStream = colorProfiles.getSourceProfile() != null && !colorProfiles.isDefault() ? colorProfiles.getSourceProfile().getStream() : SystemDefaults.getDefaultSource().getStream();
                    Stream2 targetStream = colorProfiles.getTargetProfile() != null && !colorProfiles.isDefault() ? colorProfiles.getTargetProfile().getStream() : SystemDefaults.getDefaultTarget().getStream();

                    srcProfile = new OffsetStream(srcStream);
                    destProfile = new OffsetStream(targetStream);
                    converter = new RgbRowRenderer();
                } else {
                    converter = new GenericPixelConverter();
                }

                try {
                    converter.initialize(this.tileRect.getWidth(), this.tileRect.getHeight(), this.tileRect.getWidth() * sourceFormat.getChannelsCount() * (this.image.getDecodingContext().getFrame().getBitsPerSample() & 0xFF) / 8,
                        null, sourceFormat, clippedRegion, null, targetFormat, clippedRegion.getWidth() * targetFormat.getChannelsCount(), 0, null, null, 0, this.decodeState);

                    if (useColorProfile) {
                        ((RgbRowRenderer) converter).setProfiles(srcProfile, destProfile, true, true);
                    }

                    this.pipeline = new RowPipeline(converter, targetFormat.getChannelsCount(), this.tileRect.getWidth(), this.bufferPool);

                } finally {
                    // The profile streams are closed whether or not initialization throws, and
                    // only when they were opened.
                    if (useColorProfile) {
                        ResourceHelper.closeQuietly(srcProfile);
                        ResourceHelper.closeQuietly(destProfile);
                    }
                }
            } else if (sourceFormat.getPixelFormat() == 4) {
                Stream2 srcStream = colorProfiles.getSourceProfile() != null && !colorProfiles.isDefault() ? colorProfiles.getSourceProfile().getStream() : SystemDefaults.getDefaultSource().getStream();
                Stream2 targetStream = colorProfiles.getTargetProfile() != null && !colorProfiles.isDefault() ? colorProfiles.getTargetProfile().getStream() : SystemDefaults.getDefaultTarget().getStream();

                srcProfile = new OffsetStream(srcStream);
                destProfile = new OffsetStream(targetStream);

                try {

                    IndexedRowRenderer converter = new IndexedRowRenderer();
                    converter.initialize(this.tileRect.getWidth(), this.tileRect.getHeight(), this.tileRect.getWidth() * sourceFormat.getChannelsCount() * (this.image.getDecodingContext().getFrame().getBitsPerSample() & 0xFF) / 8,
                        null, sourceFormat, clippedRegion, null, targetFormat, clippedRegion.getWidth() * targetFormat.getChannelsCount(), 0, null, null, 0, this.decodeState);

                    converter.setProfiles(srcProfile, destProfile, true, true);
                    this.pipeline = new RowPipeline(converter, targetFormat.getChannelsCount(), this.tileRect.getWidth(), this.bufferPool);
                } finally {
                    ResourceHelper.closeQuietly(srcProfile);
                    ResourceHelper.closeQuietly(destProfile);
                }

            } else if (PixelFormat2.op_Equality(sourceFormat, PixelFormat2.getYCbCr()) && targetFormat.supportsYCbCr()) {
                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.YCbCrConverter converter = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.YCbCrConverter();
                converter.initialize(this.tileRect.getWidth(), this.tileRect.getHeight(), this.tileRect.getWidth() * sourceFormat.getChannelsCount() * (this.image.getDecodingContext().getFrame().getBitsPerSample() & 0xFF) / 8,
                    null, sourceFormat, clippedRegion, this.targetOptions.getColorPalette(), targetFormat, clippedRegion.getWidth() * targetFormat.getChannelsCount(), 0, null, null, 0, this.decodeState);

                this.pipeline = new RowPipeline(converter, targetFormat.getChannelsCount(), this.tileRect.getWidth(), this.bufferPool);
            } else {
                PixelConverterBase converter = ConverterRegistry.convertPixels(this.tileRect.getWidth(), this.tileRect.getHeight(), this.tileRect.getWidth() * sourceFormat.getChannelsCount() * (this.image.getDecodingContext().getFrame().getBitsPerSample() & 0xFF) / 8,
                    null, sourceFormat, clippedRegion, this.targetOptions.getColorPalette(), targetFormat, clippedRegion.getWidth() * targetFormat.getChannelsCount(), 0, null, null, 0, this.decodeState);

                this.pipeline = new RowPipeline(converter, targetFormat.getChannelsCount(), this.tileRect.getWidth(), this.bufferPool);
            }
        } else {
            PixelConverterBase converter = new PlanarToPackedConverter();
            converter.initialize(
                this.tileRect.getWidth(),
                this.tileRect.getHeight(),
                this.tileRect.getWidth() * sourceFormat.getChannelsCount() * (this.image.getDecodingContext().getFrame().getBitsPerSample() & 0xFF) / 8,
                null,
                sourceFormat,
                clippedRegion,
                null,
                targetFormat,
                clippedRegion.getWidth() * targetFormat.getChannelsCount(),
                0,
                null,
                null,
                0,
                this.decodeState);

            this.pipeline = new RowPipeline(converter, targetFormat.getChannelsCount(), this.tileRect.getWidth(), this.bufferPool);
        }
    }

    /**
     * The ten-slot plane array is created lazily and stored on the image. Each plane is kept if it
     * already holds len bytes, for example 112 × 16 × 3 = 5376. Each component's state is cleared
     * for the new band.
     */
    private void allocateBuffers(int blocksHigh, int mcusPerLine, int unitHeight) {
        JpegDecodingContext decodingContext = this.image.getDecodingContext();

        byte[][] buffers = this.image.getBuffers();
        if (buffers == null) {
            buffers = new byte[10][];
            this.image.setBuffers(buffers);
        }

        int len = mcusPerLine * unitHeight * blocksHigh;
        ComponentInfo[] comps = decodingContext.getFrame().getComponents();
        int i = 0;

        for (i = 0; i < comps.length; i++) {
            byte[] component = buffers[i];

            if (component == null || component.length < len) {
                buffers[i] = new byte[len];
            }

            comps[i].clear(0);
        }
    }

    /**
     * Holds converted pixels for bounds, with channels bytes per pixel, and serves any
     * sub-rectangle of them to the sink.
     */
    static class RegionBuffer implements FillRenderer {
        private final byte[] pixels;
        private final ArcShape bounds = new ArcShape();
        private final int channels;
        private final RawDataCallback sink;

        public RegionBuffer(byte[] pixels, ArcShape bounds, int channels, RawDataCallback sink) {
            this.pixels = pixels;
            bounds.CloneTo(this.bounds);
            this.channels = channels;
            this.sink = sink;
        }

        @Override
        public void processRegion(ArcShape area) {
            int height = area.getHeight();

            if (area.getX() == bounds.getX() && area.getY() == bounds.getY() && area.getWidth() == bounds.getWidth() && height == bounds.getHeight()) {
                // When the area matches bounds exactly, the stored array goes to the sink without
                // copying.
                this.sink.process(area, this.pixels, new PointPair(area.getX(), area.getY()), new PointPair(area.getRight(), area.getBottom()));
            } else {
                // Copy the requested sub-rectangle line by line out of the stored pixels.
                int startLinePos = ((area.getY() - this.bounds.getY()) * this.bounds.getWidth() + area.getX() - this.bounds.getX()) * this.channels;
                int dstLinePos = 0;
                // Source row stride: the full bounds width in bytes.
                int srcLineDst = this.bounds.getWidth() * this.channels;
                int copyLen = area.getWidth() * this.channels;

                byte[] data = new byte[area.getWidth() * height * this.channels];

                for (int y = 0; y < height; y++) {
                    System.arraycopy(this.pixels, startLinePos, data, dstLinePos, copyLen);
                    startLinePos += srcLineDst;
                    dstLinePos += copyLen;
                }

                this.sink.process(area, data, new PointPair(area.getX(), area.getY()), new PointPair(area.getRight(), area.getBottom()));
            }
        }
    }

}
