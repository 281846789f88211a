/*
 * Decodes a clipped region of a JPEG image in horizontal stripes that are whole MCU rows tall,
 * converts each stripe to the target pixel format and hands the pixels to a RawDataLoader. process
 * holds the input's sync root throughout, rewinds and scans the input, then walks the clip from
 * top to bottom. Before each stripe it sets tileArea and regionArea, builds the conversion
 * pipeline and sizes the per-component buffers, and only then asks the decoder to decode the rows.
 * loadFrom reads those same fields to post-process, convert and emit the decoded stripe. When
 * memory runs short, the stripe is retried with half as many rows.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Logger2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ChartTypes;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorConvertingConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamPool;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.CmykToBgrClampConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterBase;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterRegistry;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.IccCmykConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.InvertedCmykToRgbConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.PassthroughConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.JpegDecoder;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.ArrayFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.TypedBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.IntMath;
import com.belvovio.viewer.internal.c.a.ps.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;

public class TiledRegionProcessor implements PaintOperation {
    /**
     * Current stripe in image coordinates, copied from the loop's tile rectangle before each
     * decode.
     */
    private final Rectangle2 regionArea = new Rectangle2();
    /**
     * True only when a target format was passed and its pixel format differs from the decoder's.
     */
    private final boolean convertColors;
    private final JpegDecoder imageSource;
    private final RawDataLoader converter;
    private final ColorConvertingConverter profiles;
    private final ConversionOptions targetFormat;
    private final TypedBuffer<Byte> byteBuffer;
    private Object decodeContext;
    private ImageConverter pipeline;
    /**
     * Decode buffer area in image coordinates: x 0, starting at the stripe's first MCU row,
     * tileWidthPx wide and maxTileCount rows of tileHeightPx tall.
     */
    private Rectangle2 tileArea = new Rectangle2();
    private ImageLoadOptions settings;
    /**
     * Must be set before process runs, which dereferences it both in the loop and in its finally
     * block.
     */
    private MemoryScope memoryMonitor;

    public TiledRegionProcessor(final JpegDecoder imageSource, final RawDataLoader converter, final ConversionOptions targetFormat, final ColorConvertingConverter profileOptions, final ImageLoadOptions loadOptions) {
        this.imageSource = imageSource;
        this.converter = converter;
        this.profiles = profileOptions;
        // A null target falls back to the decoder's own options; the convertColors test below
        // checks the parameter, so this case never converts colors.
        ConversionOptions conversionOptions = targetFormat;
        if (conversionOptions == null) {
            conversionOptions = this.imageSource.getConversionOptions();
        }
        this.targetFormat = conversionOptions;
        this.convertColors = (targetFormat != null && this.imageSource.getConversionOptions().getPixelDataFormat().getPixelFormat() != targetFormat.getPixelDataFormat().getPixelFormat());
        if (loadOptions != null) {
            this.initContext(loadOptions);
            this.settings = loadOptions;
        }
        // One-element buffer shared with every pipeline built by configurePipeline and released
        // when process ends.
        this.byteBuffer = ArrayFactory.create(byte.class, 1);
    }

    public final MemoryScope getMemoryMonitor() {
        return this.memoryMonitor;
    }

    public final void setMemoryMonitor(final MemoryScope value) {
        this.memoryMonitor = value;
    }

    @Override
    public void process(Rectangle2 clippingArea) {
        try {
            final DecodeState decodeState = this.imageSource.getDecodeState();
            final CancellationToken cancellationToken = CancellationSource.getCurrent();
            // The lock is held across rewind, scan and every stripe, so other code locking the
            // same root cannot move the shared stream mid-decode.
            synchronized (decodeState.getInput().getSyncRoot()) {
                decodeState.getInput().reset();
                this.imageSource.addListener(this);
                this.imageSource.decodeScans(decodeState.getInput(), clippingArea, -1, -1, -1, false);
                this.imageSource.computeScanLayout();
                // Clips the request to the image bounds, reading header width and height as
                // unsigned 16-bit values.
                clippingArea = Rectangle2.intersect(new Rectangle2(0, 0, decodeState.getHeader().getWidth() & 0xFFFF, decodeState.getHeader().getHeight() & 0xFFFF), clippingArea);
                // tileWidthPx is the image width rounded up to whole MCUs and tileHeightPx is one
                // MCU row; e.g. width 1000 with 2x2 maximum sampling gives 1008 by 16. With height
                // 600, imageMaxYIdx is ceil(600 / 16) - 1 = 37.
                final int tileWidthPx = IntMath.alignUp(decodeState.getHeader().getWidth() & 0xFFFF, 8 * decodeState.getHeader().getMaxHorizontalSampling());
                final int tileHeightPx = 8 * decodeState.getHeader().getMaxVerticalSampling();
                final int imageMaxYIdx = IntMath.divideRoundUp(decodeState.getHeader().getHeight() & 0xFFFF, tileHeightPx) - 1;
                int areaTopY = clippingArea.getTop();
                int areaBottomY = clippingArea.getBottom();
                // MCU row range covered by the clip; e.g. top 100 and bottom 300 with 16-pixel
                // rows give rows 6 to 18, so the first attempt decodes 13 rows at once.
                int topYIdx = clippingArea.getTop() / tileHeightPx;
                int bottomYIdx = IntMath.divideRoundUp(clippingArea.getBottom(), tileHeightPx) - 1;
                int tileMaxYIdx = bottomYIdx;
                int maxTileCount = bottomYIdx - topYIdx + 1;
                final Rectangle2 tileRect = new Rectangle2();
                final int tileX = clippingArea.getLeft();
                final int tileWidth = clippingArea.getWidth();
                while (areaTopY < areaBottomY) {
                    // Cancellation is polled only when the stripe top is a multiple of 100.
                    if (areaTopY % 100 == 0 && cancellationToken.isInterrupted()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }
                    try {
                        tileRect.setLeft(tileX);
                        tileRect.setTop(areaTopY);
                        tileRect.setWidth(tileWidth);
                        tileRect.setHeight(areaBottomY - areaTopY);
                        // The estimate is checked only against a positive budget derived from half
                        // this processor's allowance and the default limit.
                        final int freeMemory = MemoryScope.minPositive((int)this.memoryMonitor.bytesForProcessor(this) / 2, MemoryLimits.getDefault());
                        if (freeMemory > 0) {
                            final long requiredMemory = this.estimateMemory(topYIdx, bottomYIdx, imageMaxYIdx, tileWidthPx, tileHeightPx, tileRect);
                            if (requiredMemory > freeMemory) {
                                // A multi-row stripe over budget raises OutOfMemoryError to reuse
                                // the halving path below; a single row cannot shrink, so it only
                                // logs a warning and carries on.
                                if (topYIdx != bottomYIdx) {
                                    throw new OutOfMemoryError();
                                }
                                Logger2.warn("WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2} and related structures which require {3} bytes.", freeMemory, tileWidthPx, tileHeightPx, requiredMemory);
                            }
                        }
                        // Order matters: configurePipeline reads tileArea and regionArea, and
                        // allocateBuffers must size the component buffers before decodeRegion
                        // fills them.
                        this.tileArea = new Rectangle2(0, topYIdx * tileHeightPx, tileWidthPx, maxTileCount * tileHeightPx);
                        tileRect.copyTo(this.regionArea);
                        this.configurePipeline();
                        this.allocateBuffers(maxTileCount, tileWidthPx, tileHeightPx);
                        this.imageSource.decodeRegion(topYIdx, bottomYIdx, imageMaxYIdx, tileRect);
                        this.memoryMonitor.releaseUnusedMemory();
                    } catch (final OutOfMemoryError err) {
                        // Drops the component buffers so allocateBuffers reallocates them at the
                        // smaller size instead of keeping the oversized ones.
                        final byte[][] imageData = this.imageSource.getComponentData();
                        if (imageData != null) {
                            for (int componentCount = decodeState.getHeader().getComponents().length, i = 0; i < componentCount; ++i) {
                                imageData[i] = null;
                            }
                        }
                        // Retry the same stripe with half as many tile rows.
                        if (maxTileCount > 1) {
                            // areaTopY is unchanged, so the same stripe restarts with fewer rows;
                            // e.g. 13 rows become 6, then 3, then 1, after which the error is
                            // rethrown.
                            maxTileCount >>= 1;
                            bottomYIdx = topYIdx + maxTileCount - 1;
                            Assert.isTrue(bottomYIdx <= tileMaxYIdx);
                            areaBottomY = MathUtils.min((bottomYIdx + 1) * tileHeightPx, clippingArea.getBottom());
                            continue;
                        }
                        throw err;
                    }
                    // After a success the next stripe starts where this one ended; once the clip
                    // bottom is reached, continue goes to the loop test, which then exits.
                    areaTopY = areaBottomY;
                    if (areaTopY >= clippingArea.getBottom()) {
                        continue;
                    }
                    // Later stripes keep the possibly reduced row count, trimmed at the clip's
                    // last MCU row, and end on a row boundary or the clip bottom.
                    topYIdx = areaTopY / tileHeightPx;
                    bottomYIdx = topYIdx + maxTileCount - 1;
                    if (bottomYIdx > tileMaxYIdx) {
                        bottomYIdx = tileMaxYIdx;
                        maxTileCount = tileMaxYIdx - topYIdx + 1;
                    }
                    areaBottomY = MathUtils.min((bottomYIdx + 1) * tileHeightPx, clippingArea.getBottom());
                }
            }
        } finally {
            // Runs on success, cancellation and rethrown errors alike, unregistering the listener
            // and returning the shared buffer and the memory allowance.
            this.imageSource.removeListener(this);
            this.byteBuffer.release();
            this.memoryMonitor.releaseProcessor(this);
            this.memoryMonitor.releaseUnusedMemory();
        }
    }

    /**
     * Sums four byte estimates: decoded samples at one byte per component per pixel, coefficient
     * blocks at 16 bytes each scaled by each component's sampling factors, the stripe's output
     * area from StripeBounds, and, when colors are converted, that output scaled by the
     * target-to-source channel ratio.
     */
    private long estimateMemory(final int topYIdx, final int maxYIdx, final int imageMaxYIdx, final int tileWidthPx, final int tileHeightPx, final Rectangle2 tileRect) {
        final DecodeState decodeState = this.imageSource.getDecodeState();
        final int tileCount = maxYIdx - topYIdx + 1;
        final FrameComponent[] frameComponents = decodeState.getHeader().getComponents();
        final int componentCount = frameComponents.length;
        final long pixelsMemory = (long) tileCount * tileWidthPx * tileHeightPx * componentCount;
        long blocksMemory = 0L;
        final int coefficientBytes = 16;
        for (final FrameComponent c : frameComponents) {
            blocksMemory += (long) (c.getVerticalSampling() & 0xFF) * tileCount * ((c.getHorizontalSampling() & 0xFF) * decodeState.getHeight()) * coefficientBytes;
        }
        final Rectangle2 firstTile = StripeBounds.getStripeRectangle(topYIdx, imageMaxYIdx, decodeState.getHeader().getMaxVerticalSampling(), tileRect);
        final Rectangle2 lastTile = StripeBounds.getStripeRectangle(maxYIdx, imageMaxYIdx, decodeState.getHeader().getMaxVerticalSampling(), tileRect);
        // Spans from the first row's top to the last row's bottom.
        final Rectangle2 stripeRect = new Rectangle2(firstTile.getX(), firstTile.getY(), lastTile.getWidth(), lastTile.getBottom() - firstTile.getTop());
        final long targetMemory = (long) stripeRect.getWidth() * stripeRect.getHeight() * componentCount;
        long colorConversionMemory = 0L;
        if (this.convertColors) {
            final PixelFormat2 sourcePixelFormat = this.imageSource.getConversionOptions().getPixelDataFormat();
            // e.g. a 300000-byte output converted from 3 to 4 channels adds 400000.
            colorConversionMemory = this.targetFormat.getPixelDataFormat().getChannelsCount() * targetMemory / sourcePixelFormat.getChannelsCount();
        }
        return pixelsMemory + blocksMemory + targetMemory + colorConversionMemory;
    }

    public void onTileDecoded(final Object sender, final int stripeHeight, final Rectangle2 rect) {
    }

    /**
     * Ignores senders that are not a JpegDecoder; otherwise it post-processes each component
     * buffer, then converts and emits the current stripe.
     */
    public void loadFrom(final Object source, final int offset) {
        final JpegDecoder decoder = TypeHelper.<JpegDecoder>tryCast(source, JpegDecoder.class);
        if (decoder == null) {
            return;
        }
        final byte[][] imageData = decoder.getComponentData();
        this.postProcessComponents(imageData);
        this.convertAndEmit(imageData);
    }

    private void initContext(final ImageLoadOptions options) {
        this.decodeContext = options.getTag();
    }

    /**
     * Each component's decoder works over the full tileArea size, and its returned array replaces
     * the stored one.
     */
    private void postProcessComponents(final byte[][] imageData) {
        final FrameComponent[] frameComponents = this.imageSource.getDecodeState().getHeader().getComponents();
        for (int i = 0; i < frameComponents.length; ++i) {
            imageData[i] = frameComponents[i].getDecoder().decodeComponent(imageData[i], this.tileArea.getWidth(), this.tileArea.getHeight());
        }
    }

    private void convertAndEmit(final byte[][] imageData) {
        // Expresses the stripe relative to the buffer origin; e.g. a stripe top of 100 in a
        // tileArea starting at y 96 begins at row 4.
        final Rectangle2 decodeRect = this.regionArea.copy();
        decodeRect.offset(-this.tileArea.getX(), -this.tileArea.getY());
        final byte[] buffer = this.pipeline.convertRows(imageData, decodeRect);
        // The converted bytes cover regionArea, row-major, with the target channel count per
        // pixel.
        final ClippingRegionProcessor processor = new ClippingRegionProcessor(buffer, this.regionArea, this.targetFormat.getPixelDataFormat().getChannelsCount(), this.converter);
        PixelRegionProcessor.processRegionWithProgress(this.regionArea, processor, this.settings);
    }

    /**
     * Picks the converter for the current tileArea and regionArea, so it must run after both are
     * set for the stripe. Source stride is buffer width times channels times precision over 8,
     * e.g. 1008 * 3 * 8 / 8 = 3024 bytes, and target stride is the stripe width times target
     * channels.
     */
    public void configurePipeline() {
        final Rectangle2 decodeRect = this.regionArea.copy();
        decodeRect.offset(-this.tileArea.getX(), -this.tileArea.getY());
        final PixelFormat2 sourcePixelFormat = this.imageSource.getConversionOptions().getPixelDataFormat();
        final PixelFormat2 targetPixelFormat = this.targetFormat.getPixelDataFormat();
        if (this.convertColors) {
            if (sourcePixelFormat.getPixelFormat() == 5) {
                StreamContainer2 inputProfileStream = null;
                StreamContainer2 outputProfileStream = null;
                boolean useIccProfile = false;
                ColorConverterBase converter;
                // A custom profile counts only when it is set and default profiles are not forced;
                // if either side is custom, the ICC converter is used and the default profile
                // fills in the other side.
                if ((this.profiles.getInputProfile() != null && !this.profiles.isUseDefaultProfiles()) || (this.profiles.getOutputProfile() != null && !this.profiles.isUseDefaultProfiles())) {
                    useIccProfile = true;
                    ImageSource inputProfile;
                    if (this.profiles.getInputProfile() != null && !this.profiles.isUseDefaultProfiles()) {
                        inputProfile = this.profiles.getInputProfile().getImageSource();
                    } else {
                        inputProfile = ChartTypes.getDefaultInput().getImageSource();
                    }
                    ImageSource outputProfile;
                    if (this.profiles.getOutputProfile() != null && !this.profiles.isUseDefaultProfiles()) {
                        outputProfile = this.profiles.getOutputProfile().getImageSource();
                    } else {
                        outputProfile = ChartTypes.getDefaultOutput().getImageSource();
                    }
                    inputProfileStream = new StreamContainer2(inputProfile);
                    outputProfileStream = new StreamContainer2(outputProfile);
                    converter = new IccCmykConverter();
                } else {
                    converter = new CmykToBgrClampConverter();
                }
                try {
                    converter.configure(this.tileArea.getWidth(), this.tileArea.getHeight(), this.tileArea.getWidth() * sourcePixelFormat.getChannelsCount() * (this.imageSource.getDecodeState().getHeader().getPrecision() & 0xFF) / 8, null, sourcePixelFormat, decodeRect, null, targetPixelFormat, decodeRect.getWidth() * targetPixelFormat.getChannelsCount(), 0, null, null, 0, this.decodeContext);
                    // setProfiles runs after configure, and the profile streams go back to the
                    // pool in the finally block whether or not either call succeeds.
                    if (useIccProfile) {
                        ((IccCmykConverter)converter).setProfiles(inputProfileStream, outputProfileStream, true, true);
                    }
                    this.pipeline = new ImageConverter(converter, targetPixelFormat.getChannelsCount(), this.tileArea.getWidth(), this.byteBuffer);
                } finally {
                    if (useIccProfile) {
                        StreamPool.releaseStream(inputProfileStream);
                        StreamPool.releaseStream(outputProfileStream);
                    }
                }
            } else if (sourcePixelFormat.getPixelFormat() == 4) {
                // Format 4 always uses the profile-based converter, taking the default profiles
                // where no custom one applies.
                ImageSource inputProfile;
                if (this.profiles.getInputProfile() != null && !this.profiles.isUseDefaultProfiles()) {
                    inputProfile = this.profiles.getInputProfile().getImageSource();
                } else {
                    inputProfile = ChartTypes.getDefaultInput().getImageSource();
                }
                ImageSource outputProfile;
                if (this.profiles.getOutputProfile() != null && !this.profiles.isUseDefaultProfiles()) {
                    outputProfile = this.profiles.getOutputProfile().getImageSource();
                } else {
                    outputProfile = ChartTypes.getDefaultOutput().getImageSource();
                }
                final StreamContainer2 inputProfileStream = new StreamContainer2(inputProfile);
                final StreamContainer2 outputProfileStream = new StreamContainer2(outputProfile);
                try {
                    final InvertedCmykToRgbConverter converter2 = new InvertedCmykToRgbConverter();
                    converter2.configure(this.tileArea.getWidth(), this.tileArea.getHeight(), this.tileArea.getWidth() * sourcePixelFormat.getChannelsCount() * (this.imageSource.getDecodeState().getHeader().getPrecision() & 0xFF) / 8, null, sourcePixelFormat, decodeRect, null, targetPixelFormat, decodeRect.getWidth() * targetPixelFormat.getChannelsCount(), 0, null, null, 0, this.decodeContext);
                    converter2.setProfiles(inputProfileStream, outputProfileStream, true, true);
                    this.pipeline = new ImageConverter(converter2, targetPixelFormat.getChannelsCount(), this.tileArea.getWidth(), this.byteBuffer);
                } finally {
                    StreamPool.releaseStream(inputProfileStream);
                    StreamPool.releaseStream(outputProfileStream);
                }
            } else {
                // Any other format pair is resolved by the registry, the only path that receives
                // the target palette.
                final ColorConverterBase converter = ColorConverterRegistry.createConverter(this.tileArea.getWidth(), this.tileArea.getHeight(), this.tileArea.getWidth() * sourcePixelFormat.getChannelsCount() * (this.imageSource.getDecodeState().getHeader().getPrecision() & 0xFF) / 8, null, sourcePixelFormat, decodeRect, this.targetFormat.getColorPalette(), targetPixelFormat, decodeRect.getWidth() * targetPixelFormat.getChannelsCount(), 0, null, null, 0, this.decodeContext);
                this.pipeline = new ImageConverter(converter, targetPixelFormat.getChannelsCount(), this.tileArea.getWidth(), this.byteBuffer);
            }
        } else {
            // With matching formats a passthrough converter gets the same geometry and strides as
            // the converting paths.
            final ColorConverterBase converter3 = new PassthroughConverter();
            converter3.configure(this.tileArea.getWidth(), this.tileArea.getHeight(), this.tileArea.getWidth() * sourcePixelFormat.getChannelsCount() * (this.imageSource.getDecodeState().getHeader().getPrecision() & 0xFF) / 8, null, sourcePixelFormat, decodeRect, null, targetPixelFormat, decodeRect.getWidth() * targetPixelFormat.getChannelsCount(), 0, null, null, 0, this.decodeContext);
            this.pipeline = new ImageConverter(converter3, targetPixelFormat.getChannelsCount(), this.tileArea.getWidth(), this.byteBuffer);
        }
    }

    /**
     * Reuses each component buffer when it already holds tileWidth * tileHeight * stripeCount
     * bytes, e.g. 1008 * 16 * 13 = 209664, and otherwise replaces it. The array of buffers is
     * created with ten slots on first use, and each component's restart interval is reset to 0
     * before every stripe.
     */
    private void allocateBuffers(final int stripeCount, final int tileWidth, final int tileHeight) {
        final DecodeState decodeState = this.imageSource.getDecodeState();
        byte[][] imageData = this.imageSource.getComponentData();
        if (imageData == null) {
            imageData = new byte[10][];
            this.imageSource.setComponentData(imageData);
        }
        final int requiredBufferSize = tileWidth * tileHeight * stripeCount;
        final FrameComponent[] frameComponents = decodeState.getHeader().getComponents();
        for (int i = 0; i < frameComponents.length; ++i) {
            final byte[] buffer = imageData[i];
            if (buffer == null || buffer.length < requiredBufferSize) {
                imageData[i] = new byte[requiredBufferSize];
            }
            frameComponents[i].setRestartInterval(0);
        }
    }

    /**
     * Holds one converted stripe (bounds-sized, row-major, componentCount bytes per pixel) and
     * passes the requested part of it to the pixel loader.
     */
    static class ClippingRegionProcessor implements PaintOperation
    {
        private final byte[] data;
        private final Rectangle2 bounds;
        private final int componentCount;
        private final RawDataLoader pixelProcessor;
        
        public ClippingRegionProcessor(final byte[] data, final Rectangle2 bounds, final int componentCount, final RawDataLoader pixelProcessor) {
            // Keeps its own copy of bounds, since the caller's regionArea is overwritten for each
            // stripe.
            this.bounds = new Rectangle2();
            this.data = data;
            bounds.copyTo(this.bounds);
            this.componentCount = componentCount;
            this.pixelProcessor = pixelProcessor;
        }
        
        @Override
        public void process(final Rectangle2 rect) {
            final int rows = rect.getHeight();
            // A request equal to the bounds gets the whole buffer without copying.
            if (rect.getX() == this.bounds.getX() && rect.getY() == this.bounds.getY() && rect.getWidth() == this.bounds.getWidth() && rows == this.bounds.getHeight()) {
                this.pixelProcessor.process(rect, this.data, new Point2(rect.getX(), rect.getY()), new Point2(rect.getRight(), rect.getBottom()));
            }
            else {
                // Otherwise copies the sub-rectangle row by row; e.g. bounds at (10, 100) 200 wide
                // and a request at (20, 110) 50 wide with 3 bytes per pixel give start 6030,
                // source stride 600 and row length 150. The request must lie inside the bounds.
                final int deltaInY = rect.getY() - this.bounds.getY();
                final int deltaInX = rect.getX() - this.bounds.getX();
                int srcOffset = (deltaInY * this.bounds.getWidth() + deltaInX) * this.componentCount;
                int destOffset = 0;
                final int srcRowStride = this.bounds.getWidth() * this.componentCount;
                final int destRowStride = rect.getWidth() * this.componentCount;
                final byte[] clippedData = new byte[rect.getWidth() * rows * this.componentCount];
                for (int row = 0; row < rows; ++row) {
                    System.arraycopy(this.data, srcOffset, clippedData, destOffset, destRowStride);
                    srcOffset += srcRowStride;
                    destOffset += destRowStride;
                }
                this.pixelProcessor.process(rect, clippedData, new Point2(rect.getX(), rect.getY()), new Point2(rect.getRight(), rect.getBottom()));
            }
        }
    }
}
