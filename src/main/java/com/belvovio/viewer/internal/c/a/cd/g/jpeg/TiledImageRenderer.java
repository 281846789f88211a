/*
 * Decodes a clipped area of a JPEG frame in horizontal strips of MCU rows and writes converted
 * pixels to a BytePixelSink. flush rewinds the input, registers as a listener of the
 * JpegScanDecoder and, per strip, sets tileRect and clipRect, builds a TileDecoder with a
 * converter chosen by source and target color models, allocates per-component buffers and asks the
 * decoder for that row range. applyBuffers filters a sending decoder's component buffers and
 * submits the clipped pixels through a RegionCopier. When a strip's estimated size exceeds the
 * memory limit or allocation fails, it is retried with half as many rows, and later strips keep
 * that smaller size.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.codepages.PaletteMode;
import com.belvovio.viewer.internal.codepages.PixelFormat2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Stream;
import com.belvovio.viewer.internal.c.a.cd.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.cache.ArrayCache;
import com.belvovio.viewer.internal.cache.ArrayPool;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationContext;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.jpeg.decoder.JpegScanDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.IntMath;
import com.belvovio.viewer.internal.pixelconvert3.ColorManagedCmykConverter;
import com.belvovio.viewer.internal.pixelconvert3.ConverterRegistry;
import com.belvovio.viewer.internal.pixelconvert3.InvertedCmykConverter;
import com.belvovio.viewer.internal.pixelconvert3.PaletteDitherConverter;
import com.belvovio.viewer.internal.pixelconvert3.PixelConverter;
import com.belvovio.viewer.internal.pixelconvert3.RawPixelConverter;
import com.belvovio.viewer.internal.pixelconvert3.YcckToCmykScaled;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BoundsProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.IccProfiles;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ConsoleHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.system.io.MemoryStream;

public class TiledImageRenderer implements Flusher {
    /**
     * Band being decoded, in image coordinates: full aligned width, starting at the strip's first
     * MCU row; converters and filters use its size, and clips are shifted by its origin.
     */
    private Rectangle2 tileRect = new Rectangle2();
    /**
     * The current strip's part of the requested area; its values are overwritten each strip via
     * copyTo rather than the object being replaced.
     */
    private final Rectangle2 clipRect = new Rectangle2();
    /**
     * True only when target settings were given whose color model differs from the frame's; it
     * selects the converter branch and adds converted bytes to the memory estimate.
     */
    private final boolean colorSpaceConverted;
    private final JpegScanDecoder frame;
    private final BytePixelSink outputSink;
    private final BoundsProvider profiles;
    private final RawDataSettings2 targetColorSpace;
    /**
     * Byte array cache handed to each TileDecoder and cleared when flush finishes.
     */
    private final ArrayPool<Byte> coeffBuffer;
    /**
     * ContextOptions tag, passed unchanged as the last argument to every converter's
     * configuration.
     */
    private Object extraParams;
    private TileDecoder tileDecoder;
    private ContextOptions options;
    private MemoryManager memoryLimiter;

    public TiledImageRenderer(final JpegScanDecoder frame, final BytePixelSink outputSink,
            final RawDataSettings2 targetSettings, final BoundsProvider profiles, final ContextOptions options) {
        this.frame = frame;
        this.outputSink = outputSink;
        this.profiles = profiles;
        final RawDataSettings2 settings = targetSettings;
        // Without target settings the frame's own info is the target, so no color conversion
        // happens.
        this.targetColorSpace = (settings == null) ? this.frame.getFrameInfo() : settings;
        this.colorSpaceConverted = (targetSettings != null && this.frame.getFrameInfo().getPixelFormat()
                .getColorModel() != targetSettings.getPixelFormat().getColorModel());
        if (options != null) {
            this.captureExtra(options);
            this.options = options;
        }
        this.coeffBuffer = ArrayCache.create(byte.class, 1);
    }

    /**
     * flush uses the limiter without a null check for limits, release and garbage collection, so
     * this must be called first.
     */
    public final void setMemoryLimiter(final MemoryManager memoryLimiter) {
        this.memoryLimiter = memoryLimiter;
    }

    @Override
    public void flush(final Rectangle2 clipRect) {
        try {
            final JpegDecoderState2 scanInfo = this.frame.getScanInfo();
            final CancellationToken current = CancellationContext.getCurrent();
            // The whole decode holds the input stream's sync root, so other readers of that stream
            // wait until all strips are done.
            synchronized (scanInfo.getInput().getSyncRoot()) {
                // Rewinding makes decodeScans read from stream position 0 each time flush runs.
                scanInfo.getInput().rewind();
                // Registering lets the decoder report back to this renderer; the finally block
                // removes it so a failed flush leaves no listener behind.
                this.frame.addListener(this);
                this.frame.decodeScans(scanInfo.getInput(), clipRect, -1, -1, -1, false);
                this.frame.computeScanRows();
                // The clip is limited to the image, whose 16-bit width and height are read
                // unsigned through & 0xFFFF.
                final Rectangle2 intersect = Rectangle2.intersect(
                        new Rectangle2(0, 0, scanInfo.getFrameHeader().getWidth() & 0xFFFF,
                                scanInfo.getFrameHeader().getHeight() & 0xFFFF),
                        clipRect);
                // Buffer width is the image width rounded up to whole MCUs: width 100 with maximum
                // horizontal sampling 2 gives 16-pixel MCUs and 112.
                final int alignUp = IntMath.alignUp(scanInfo.getFrameHeader().getWidth() & 0xFFFF,
                        8 * scanInfo.getFrameHeader().getMaxHorizontalSampling());
                // Maximum vertical sampling 2 gives 16-pixel MCU rows; lastMcuRow is then 6 for a
                // height of 100.
                int mcuHeight = 8 * scanInfo.getFrameHeader().getMaxVerticalSampling();
                final int lastMcuRow = IntMath
                        .ceilDiv(scanInfo.getFrameHeader().getHeight() & 0xFFFF, mcuHeight) - 1;
                int stripTop = intersect.getTop();
                int stripBottom = intersect.getBottom();
                // The first attempt covers every MCU row of the clip in one strip: a clip from 0
                // to 100 with 16-pixel rows gives rows 0 to 6, rowCount 7, stripBottom 100.
                int firstRow = intersect.getTop() / mcuHeight;
                int lastRow = IntMath.ceilDiv(intersect.getBottom(), mcuHeight) - 1;
                // maxRow caps later strips so none reaches past the clip's last MCU row.
                final int maxRow = lastRow;
                int rowCount = lastRow - firstRow + 1;
                final Rectangle2 stripRect = new Rectangle2();
                final int left = intersect.getLeft();
                final int width = intersect.getWidth();
                while (stripTop < stripBottom) {
                    // Cancellation is polled only when a strip starts on a multiple of 100 pixels.
                    if (stripTop % 100 == 0 && current.isCancellationRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }
                    try {
                        stripRect.setLeft(left);
                        stripRect.setTop(stripTop);
                        stripRect.setWidth(width);
                        stripRect.setHeight(stripBottom - stripTop);
                        // Half the processor memory granted to this renderer is combined with the
                        // buffer limit; a result of zero or less turns the estimate check off.
                        final int minLimit = MemoryManager
                                .minLimit((int) this.memoryLimiter.getProcessorMemory(this) / 2, BufferUtils.getLimit());
                        if (minLimit > 0) {
                            final long estimateBufferBytes = this.estimateBufferBytes(firstRow, lastRow, lastMcuRow,
                                    alignUp, mcuHeight, stripRect);
                            // A multi-row strip over the limit is sent to the catch below as an
                            // OutOfMemoryError to be halved; a single-row strip cannot shrink, so
                            // it only logs a warning and proceeds.
                            if (estimateBufferBytes > minLimit) {
                                if (firstRow == lastRow) {
                                    ConsoleHelper.writeFormat(
                                            "WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2} and related structures which require {3} bytes.",
                                            minLimit, alignUp, mcuHeight, estimateBufferBytes);
                                } else {
                                    throw new OutOfMemoryError();
                                }
                            }
                        }
                        // Order matters: tileRect and clipRect must be set before initTileDecoder
                        // sizes the converter from them, and buffers must be allocated before
                        // decodeRegion.
                        this.tileRect = new Rectangle2(0, firstRow * mcuHeight, alignUp, rowCount * mcuHeight);
                        stripRect.copyTo(this.clipRect);
                        this.initTileDecoder();
                        this.allocateBuffers(rowCount, alignUp, mcuHeight);
                        this.frame.decodeRegion(firstRow, lastRow, lastMcuRow, stripRect);
                        this.memoryLimiter.collectGarbageIfLow();
                    } catch (final OutOfMemoryError out) {
                        // Dropping every component buffer frees memory so the smaller retry gets
                        // fresh ones from allocateBuffers.
                        final byte[][] componentData = this.frame.getComponentData();
                        if (componentData != null) {
                            for (int length = scanInfo.getFrameHeader().getComponents().length, i = 0; i < length; ++i) {
                                componentData[i] = null;
                            }
                        }
                        // A one-row strip that still fails cannot shrink, so the error reaches the
                        // caller after the finally cleanup.
                        if (rowCount <= 1) {
                            throw out;
                        }
                        // Retry the same strip with half as many MCU rows.
                        rowCount >>= 1;
                        // Example: 7 rows from row 0 become 3, rows 0 to 2, stripBottom 48;
                        // stripTop stays where it was.
                        lastRow = firstRow + rowCount - 1;
                        Logger2.check(lastRow <= maxRow);
                        stripBottom = MathOps.min((lastRow + 1) * mcuHeight, intersect.getBottom());
                        continue;
                    }
                    // The next strip starts where this one ended; once that reaches the clip
                    // bottom, the continue ends the loop because its condition is false.
                    if ((stripTop = stripBottom) >= intersect.getBottom()) {
                        continue;
                    }
                    // Later strips keep the possibly halved rowCount: after the example the next
                    // strip is rows 3 to 5 ending at 96, and the last is clamped to row 6 with
                    // rowCount 1, ending at the clip bottom 100.
                    firstRow = stripTop / mcuHeight;
                    lastRow = firstRow + rowCount - 1;
                    if (lastRow > maxRow) {
                        lastRow = maxRow;
                        rowCount = maxRow - firstRow + 1;
                    }
                    stripBottom = MathOps.min((lastRow + 1) * mcuHeight, intersect.getBottom());
                }
            }
        } finally {
            // Each step runs after success, cancellation or failure alike.
            this.frame.removeListener(this);
            this.coeffBuffer.clear();
            this.memoryLimiter.releaseProcessor(this);
            this.memoryLimiter.collectGarbageIfLow();
        }
    }

    /**
     * Sums four byte counts: component sample buffers, coefficient storage, decoded pixels of the
     * strip, and converted pixels when the color model changes.
     */
    private long estimateBufferBytes(final int firstRow, final int lastRow, final int lastMcuRow, final int width,
            final int mcuHeight, final Rectangle2 region) {
        final JpegDecoderState2 scanInfo = this.frame.getScanInfo();
        final int rowCount = lastRow - firstRow + 1;
        final FrameComponent[] components = scanInfo.getFrameHeader().getComponents();
        final int length = components.length;
        // Matches what allocateBuffers gives each component, times the component count: 7 rows ×
        // 112 × 16 × 3 components = 37632.
        long bufferBytes = rowCount * (long) width * mcuHeight * (long) length;
        long coefficientBytes = 0L;
        for (final FrameComponent frameComponent : components) {
            coefficientBytes += (frameComponent.getVerticalSampling() & 0xFFL) * rowCount
                    * ((frameComponent.getHorizontalSampling() & 0xFF) * scanInfo.getRestartInterval()) * 16L;
        }
        // The strip's pixel area spans from the split of the first row to that of the last row,
        // taking the last one's width.
        final Rectangle2 firstStrip = JpegRegionSplitter.splitRow(firstRow, lastMcuRow,
                scanInfo.getFrameHeader().getMaxVerticalSampling(), region);
        final Rectangle2 lastStrip = JpegRegionSplitter.splitRow(lastRow, lastMcuRow,
                scanInfo.getFrameHeader().getMaxVerticalSampling(), region);
        final Rectangle2 combined = new Rectangle2(firstStrip.getX(), firstStrip.getY(), lastStrip.getWidth(),
                lastStrip.getBottom() - firstStrip.getTop());
        long pixelBytes = combined.getWidth() * (long) combined.getHeight() * length;
        long convertedBytes = 0L;
        // Converted output scales by the ratio of channel counts, so 4 target channels from 3
        // source channels turn 30000 pixel bytes into 40000.
        if (this.colorSpaceConverted) {
            convertedBytes = pixelBytes * this.targetColorSpace.getPixelFormat().getChannelCount()
                    / this.frame.getFrameInfo().getPixelFormat().getChannelCount();
        }
        return bufferBytes + coefficientBytes + pixelBytes + convertedBytes;
    }

    /**
     * Does nothing; only applyBuffers acts on decoder events.
     */
    public void onRegion(final Object sender, final int index, final Rectangle2 region) {
    }

    /**
     * Ignores senders that are not a JpegScanDecoder; otherwise filters that decoder's component
     * buffers and writes the current clip.
     */
    public void applyBuffers(final Object sender, final int index) {
        final JpegScanDecoder jpegScanDecoder = TypeHelper.tryCast(sender, JpegScanDecoder.class);
        if (jpegScanDecoder == null) {
            return;
        }
        final byte[][] componentData = jpegScanDecoder.getComponentData();
        this.filterBuffers(componentData);
        this.submitTile(componentData);
    }

    private void captureExtra(final ContextOptions contextOptions) {
        this.extraParams = contextOptions.getTag();
    }

    /**
     * Each component's decoder processes its buffer at the full tile size, and the result replaces
     * the array entry, which may then hold a new array.
     */
    private void filterBuffers(final byte[][] buffers) {
        final FrameComponent[] components = this.frame.getScanInfo().getFrameHeader().getComponents();
        for (int i = 0; i < components.length; ++i) {
            buffers[i] = components[i].getDecoder().process(buffers[i], this.tileRect.getWidth(),
                    this.tileRect.getHeight());
        }
    }

    /**
     * The TileDecoder works in tile-local coordinates, so the clip is shifted by the tile origin:
     * a strip at y 48 with tile origin (0, 48) gives a local clip at y 0. The bytes then reach the
     * sink through a RegionCopier that keeps the clip in image coordinates.
     */
    private void submitTile(final byte[][] buffers) {
        final Rectangle2 copy = this.clipRect.copy();
        copy.offset(-this.tileRect.getX(), -this.tileRect.getY());
        PaintUtils.flushRegion(this.clipRect, new RegionCopier(
                this.tileDecoder.decodeTile(buffers, copy), this.clipRect,
                this.targetColorSpace.getPixelFormat().getChannelCount(), this.outputSink), this.options);
    }

    /**
     * Converter choice: no conversion uses RawPixelConverter; a YCCK source uses
     * InvertedCmykConverter with ICC profiles when a profile is available, otherwise
     * YcckToCmykScaled; a CMYK source always uses ColorManagedCmykConverter with profiles; a YCbCr
     * source with an alpha target uses PaletteDitherConverter; anything else comes from
     * ConverterRegistry. Each branch wraps it in a TileDecoder of tile width and target channel
     * count.
     */
    public void initTileDecoder() {
        final Rectangle2 copy = this.clipRect.copy();
        copy.offset(-this.tileRect.getX(), -this.tileRect.getY());
        // Every branch uses source stride tile width × source channels × precision / 8, such as
        // 112 × 3 × 8 / 8 = 336, and target stride clip width × target channels.
        final ColorSpace2 pixelFormat = this.frame.getFrameInfo().getPixelFormat();
        final ColorSpace2 pixelFormat2 = this.targetColorSpace.getPixelFormat();
        if (this.colorSpaceConverted) {
            if (pixelFormat.getColorModel() == PixelFormat2.Ycck) {
                boolean useProfiles = false;
                PixelConverter pixelConverter;
                Stream inputStream = null;
                Stream inputStream2 = null;
                // Profiles are used only when the provider is not empty and has at least one of
                // the two points; getMaxPoint supplies the source profile, else RSWOP, and
                // getMinPoint the target, else sRGB.
                if ((this.profiles.getMaxPoint() != null && !this.profiles.isEmpty())
                        || (this.profiles.getMinPoint() != null && !this.profiles.isEmpty())) {
                    final MemoryStream sourceProfile = (this.profiles.getMaxPoint() != null && !this.profiles.isEmpty())
                            ? this.profiles.getMaxPoint().getDataStream()
                            : IccProfiles.getRswopProfile().getDataStream();
                    final MemoryStream targetProfile = (this.profiles.getMinPoint() != null && !this.profiles.isEmpty())
                            ? this.profiles.getMinPoint().getDataStream()
                            : IccProfiles.getSRgbProfile().getDataStream();
                    inputStream = new Stream(sourceProfile.toInputStream());
                    inputStream2 = new Stream(targetProfile.toInputStream());
                    pixelConverter = new InvertedCmykConverter();
                    useProfiles = true;
                } else {
                    pixelConverter = new YcckToCmykScaled();
                }
                try {
                    pixelConverter.configure(this.tileRect.getWidth(), this.tileRect.getHeight(),
                            this.tileRect.getWidth() * pixelFormat.getChannelCount()
                                    * (this.frame.getScanInfo().getFrameHeader().getPrecision() & 0xFF) / 8,
                            null, pixelFormat, copy, null, pixelFormat2,
                            copy.getWidth() * pixelFormat2.getChannelCount(), PaletteMode.PaletteIgnore,
                            null, null, 0, this.extraParams);
                    if (useProfiles) {
                        ((InvertedCmykConverter) pixelConverter).setProfiles(inputStream, inputStream2, true, true);
                    }
                    this.tileDecoder = new TileDecoder(pixelConverter, pixelFormat2.getChannelCount(),
                            this.tileRect.getWidth(), this.coeffBuffer);
                } finally {
                    // Profile streams are disposed here whether configure or setProfiles succeeded
                    // or threw; only the profile path opened any.
                    if (useProfiles) {
                        StreamCache2.disposeStream(inputStream);
                        StreamCache2.disposeStream(inputStream2);
                    }
                }
            } else if (pixelFormat.getColorModel() == PixelFormat2.Cmyk) {
                // Same fallbacks as the YCCK branch, but CMYK always goes through profiles.
                final MemoryStream sourceProfile = (this.profiles.getMaxPoint() != null && !this.profiles.isEmpty())
                        ? this.profiles.getMaxPoint().getDataStream()
                        : IccProfiles.getRswopProfile().getDataStream();
                final MemoryStream targetProfile = (this.profiles.getMinPoint() != null && !this.profiles.isEmpty())
                        ? this.profiles.getMinPoint().getDataStream()
                        : IccProfiles.getSRgbProfile().getDataStream();
                final Stream inputStream3 = new Stream(sourceProfile.toInputStream());
                final Stream inputStream4 = new Stream(targetProfile.toInputStream());
                try {
                    final ColorManagedCmykConverter colorManagedCmykConverter = new ColorManagedCmykConverter();
                    colorManagedCmykConverter.configure(this.tileRect.getWidth(), this.tileRect.getHeight(),
                            this.tileRect.getWidth() * pixelFormat.getChannelCount()
                                    * (this.frame.getScanInfo().getFrameHeader().getPrecision() & 0xFF) / 8,
                            null, pixelFormat, copy, null, pixelFormat2,
                            copy.getWidth() * pixelFormat2.getChannelCount(), PaletteMode.PaletteIgnore,
                            null, null, 0, this.extraParams);
                    colorManagedCmykConverter.setProfiles(inputStream3, inputStream4, true, true);
                    this.tileDecoder = new TileDecoder(colorManagedCmykConverter, pixelFormat2.getChannelCount(),
                            this.tileRect.getWidth(), this.coeffBuffer);
                } finally {
                    StreamCache2.disposeStream(inputStream3);
                    StreamCache2.disposeStream(inputStream4);
                }
            } else if (ColorSpace2.isSame(pixelFormat, ColorSpace2.getYCbCr()) && pixelFormat2.getAlphaFlag()) {
                final PaletteDitherConverter paletteDitherConverter = new PaletteDitherConverter();
                paletteDitherConverter.configure(this.tileRect.getWidth(), this.tileRect.getHeight(),
                        this.tileRect.getWidth() * pixelFormat.getChannelCount()
                                * (this.frame.getScanInfo().getFrameHeader().getPrecision() & 0xFF) / 8,
                        null, pixelFormat, copy, this.targetColorSpace.getColorModel(), pixelFormat2,
                        copy.getWidth() * pixelFormat2.getChannelCount(), PaletteMode.PaletteIgnore,
                        null, null, 0, this.extraParams);
                this.tileDecoder = new TileDecoder(paletteDitherConverter, pixelFormat2.getChannelCount(),
                        this.tileRect.getWidth(), this.coeffBuffer);
            } else {
                final PixelConverter converter = ConverterRegistry.createConverter(this.tileRect.getWidth(),
                        this.tileRect.getHeight(), this.tileRect.getWidth() * pixelFormat.getChannelCount()
                                * (this.frame.getScanInfo().getFrameHeader().getPrecision() & 0xFF) / 8,
                        null, pixelFormat, copy, this.targetColorSpace.getColorModel(), pixelFormat2,
                        copy.getWidth() * pixelFormat2.getChannelCount(), PaletteMode.PaletteIgnore,
                        null, null, 0, this.extraParams);
                this.tileDecoder = new TileDecoder(converter, pixelFormat2.getChannelCount(),
                        this.tileRect.getWidth(), this.coeffBuffer);
            }
        } else {
            final RawPixelConverter rawPixelConverter = new RawPixelConverter();
            rawPixelConverter.configure(this.tileRect.getWidth(), this.tileRect.getHeight(),
                    this.tileRect.getWidth() * pixelFormat.getChannelCount()
                            * (this.frame.getScanInfo().getFrameHeader().getPrecision() & 0xFF) / 8,
                    null, pixelFormat, copy, null, pixelFormat2,
                    copy.getWidth() * pixelFormat2.getChannelCount(), PaletteMode.PaletteIgnore, null, null, 0,
                    this.extraParams);
            this.tileDecoder = new TileDecoder(rawPixelConverter, pixelFormat2.getChannelCount(),
                    this.tileRect.getWidth(), this.coeffBuffer);
        }
    }

    /**
     * Each component buffer is reused if it holds rows × width × MCU height bytes and replaced if
     * shorter, such as 7 × 112 × 16 = 12544; each scan length is reset to 0 before decoding.
     */
    private void allocateBuffers(final int rowCount, final int width, final int mcuHeight) {
        final JpegDecoderState2 scanInfo = this.frame.getScanInfo();
        byte[][] componentData = this.frame.getComponentData();
        if (componentData == null) {
            // A ten-slot array is created on first use and stored on the frame, so later strips
            // and the out-of-memory handler work on the same array.
            componentData = new byte[10][];
            this.frame.setComponentData(componentData);
        }
        final int size = width * mcuHeight * rowCount;
        final FrameComponent[] components = scanInfo.getFrameHeader().getComponents();
        for (int i = 0; i < components.length; ++i) {
            if (componentData[i] == null || componentData[i].length < size) {
                componentData[i] = new byte[size];
            }
            components[i].setScanLength(0);
        }
    }

    /**
     * Holds one clip's converted pixels, row-major at bytesPerPixel bytes each with sourceRect's
     * width as row stride, and hands all or part of them to the sink.
     */
    static class RegionCopier implements Flusher {
        private final byte[] pixels;
        private final Rectangle2 sourceRect = new Rectangle2();
        private final int bytesPerPixel;
        private final BytePixelSink sink;

        public RegionCopier(final byte[] pixels, final Rectangle2 rect, final int bytesPerPixel,
                final BytePixelSink sink) {
            this.pixels = pixels;
            rect.copyTo(this.sourceRect);
            this.bytesPerPixel = bytesPerPixel;
            this.sink = sink;
        }

        @Override
        public void flush(final Rectangle2 rect) {
            // An exactly matching rect passes the whole buffer without copying; any other rect is
            // taken to lie inside sourceRect and is copied row by row.
            final int height = rect.getHeight();
            if (rect.getX() == this.sourceRect.getX() && rect.getY() == this.sourceRect.getY()
                    && rect.getWidth() == this.sourceRect.getWidth()
                    && height == this.sourceRect.getHeight()) {
                this.sink.writePixels(rect, this.pixels,
                        new Point2(rect.getX(), rect.getY()),
                        new Point2(rect.getRight(), rect.getBottom()));
                return;
            }
            // Offset in pixels from the buffer start: sourceRect at (10, 20) width 50 and rect at
            // (12, 21) give 1 × 50 + 2 = 52, so at 3 bytes per pixel copying starts at byte 156,
            // steps 150 bytes per row and copies 15 bytes per row for a 5-wide rect.
            final int offset = (rect.getY() - this.sourceRect.getY()) * this.sourceRect.getWidth()
                    + (rect.getX() - this.sourceRect.getX());
            int row = 0;
            int destIndex = 0;
            int srcIndex = offset * this.bytesPerPixel;
            final int width = this.sourceRect.getWidth();
            final int bytesPerPixel = this.bytesPerPixel;
            final int srcStride = width * bytesPerPixel;
            final int rowBytes = rect.getWidth() * bytesPerPixel;
            final byte[] region = new byte[rect.getWidth() * height * this.bytesPerPixel];
            while (row < height) {
                System.arraycopy(this.pixels, srcIndex, region, destIndex, rowBytes);
                srcIndex += srcStride;
                destIndex += rowBytes;
                ++row;
            }
            this.sink.writePixels(rect, region, new Point2(rect.getX(), rect.getY()),
                    new Point2(rect.getRight(), rect.getBottom()));
        }
    }
}
