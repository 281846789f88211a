/*
 * Decodes a rectangle of a JPEG scan in horizontal strips of whole block rows and passes the
 * converted pixels to a PathSegmentSink. begin registers this object as a listener on the
 * ScanDecoder. For each strip it then sets tileRect and outRect, builds postProcessor in
 * createCoder, allocates the component planes and calls decodeTile. encodeSource takes decoded
 * planes from a ScanDecoder sender and reads those same fields, so they are set before each
 * decodeTile call. When a strip runs out of memory its planes are dropped and begin retries with
 * half as many block rows, and output reaches the sink through RegionCropper.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.PathStarter;
import com.belvovio.viewer.internal.imaging.color.GlobalSettings;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.PixelSourceProvider;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.imaging.color.StreamSyncRegistry;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.imaging.color.TileProcessor;
import com.belvovio.viewer.internal.imaging.lib.base.core.color2.ColorConverterRegistry;
import com.belvovio.viewer.internal.c.a.a.c.color2.PixelConverter;
import com.belvovio.viewer.internal.imaging.lib.base.core.color2.PixelConverterImpl;
import com.belvovio.viewer.internal.imaging.lib.base.core.color2.ProfilePixelConverter;
import com.belvovio.viewer.internal.c.a.a.c.color2.TileCopy;
import com.belvovio.viewer.internal.jpeg.ScanDecoder;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.MathUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.ConsoleIo;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

/**
 * Decodes a JPEG region in chunks of block rows and delivers the converted pixels to the sink.
 */
public class TileEncoder implements PathStarter {

    /**
     * tileRect is the strip's whole buffer area in image coordinates, made of whole block rows at
     * padded width; outRect is the requested part inside it. Both are replaced for each strip.
     */
    private Rectangle2 tileRect = new Rectangle2();
    private Rectangle2 outRect = new Rectangle2();
    /**
     * True only when an output handler was passed and its color mode differs from the decoder's.
     */
    private final boolean needsColorConvert;
    private final ScanDecoder source;
    private final PathSegmentSink sink;
    private final PixelSourceProvider settings;
    private final RenderContext2 targetModel;
    private Object transformHints;
    /**
     * Built by createCoder for the current strip; emitOutput uses it to turn planes into
     * interleaved output pixels.
     */
    private TileDecoder postProcessor;

    /**
     * Creates a tile encoder for the specified source and sink.
     */
    public TileEncoder(ScanDecoder source, PathSegmentSink sink, RenderContext2 outHandler, PixelSourceProvider settings,
                       LoadState loadHints) {

        this.source = source;
        this.sink = sink;
        this.settings = settings;
        RenderContext2 target = outHandler;

        // Without an output handler the decoder's own table is the target, and needsColorConvert
        // stays false.
        if (target == null) {
            target = this.source.getDecodeTable();
        }

        targetModel = target;
        needsColorConvert = outHandler != null &&
            this.source.getDecodeTable().getHandler().getColorMode() != outHandler.getHandler().getColorMode();

        if (loadHints != null) {
            loadHints(loadHints);
        }
    }

    public final void begin(Rectangle2 rect) {
        try {
            DecoderState dd = source.getScanInfo();
            // All parser work happens while holding the lock on the parser's value, so begin calls
            // sharing that parser run one at a time; the listener is removed in the finally block
            // even on failure.
            synchronized (dd.getParser().getValue()) {
                dd.getParser().reset();
                source.addListener(this);
                source.decodeEntropyData(dd.getParser(), rect.clone(), -1, -1, -1, false);
                source.computeScanSize();

                // Clip the region to the image dimensions.
                Rectangle2.intersect(new Rectangle2(0, 0, dd.getScanInfo().getWidth() & 0xffff,
                    dd.getScanInfo().getHeight() & 0xffff), rect.clone()).copyTo(rect);

                // Example: width 1000, getSampleCountA 2, height 100 and getSampleCountC 2 give
                // maxAcross 1008, blockHeight 16 and lastBlockRow 6, since seven rows of 16 cover
                // 100.
                int maxAcross = MathUtils.roundUpToMultiple(dd.getScanInfo().getWidth() & 0xffff,
                    8 * dd.getScanInfo().getSampleCountA()); // rounds width up to block boundary
                int blockHeight = 8 * dd.getScanInfo().getSampleCountC(); // block height in pixels
                int lastBlockRow = MathUtils.ceilDiv(dd.getScanInfo().getHeight() & 0xffff,
                    blockHeight) - 1; // index of the last block row covering the image height

                int y = rect.top();
                int bottom = rect.bottom();
                // For rect rows 20 to 70 with blockHeight 16, minY is 1 and maxY 4, so the first
                // attempt, with blockChunk 4, covers the whole rect.
                int minY = rect.top() / blockHeight;
                int maxY = MathUtils.ceilDiv(rect.bottom(),
                    blockHeight) - 1; // converts bottom edge to max Y block index
                int maxYIndex = maxY;
                int blockChunk = maxY - minY + 1;
                Rectangle2 chunk = new Rectangle2();

                // Each pass decodes rows y to bottom. y moves forward only after a strip succeeds,
                // so a failed strip is retried from the same y with a smaller bottom.
                while (y < rect.bottom()) {
                    try {
                        chunk.setLeft(rect.left());
                        chunk.setTop(y);
                        chunk.setWidth(rect.width());
                        chunk.setHeight(bottom - y);

                        // With a positive limit, an estimate above it throws OutOfMemoryError to
                        // force the halving path. A single block row cannot shrink, so in that
                        // case only a warning is logged and decoding goes on.
                        if (GlobalSettings.getLevel() > 0) {
                            long memEst = estimateMemory(minY, maxY, lastBlockRow, maxAcross, blockHeight,
                                chunk.clone());
                            if (memEst > GlobalSettings.getLevel()) {
                                if (minY != maxY) {
                                    throw new OutOfMemoryError();
                                }
                                ConsoleIo.logFormat(
                                        "WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2} and related structures which require {3} bytes.",
                                        GlobalSettings.getLevel(),
                                        maxAcross, blockHeight, memEst);
                            }
                        }

                        // tileRect starts at x 0 on the strip's first block row. createCoder and
                        // emitOutput express outRect relative to it, so both fields must be set
                        // before createCoder runs.
                        tileRect = new Rectangle2(0, minY * blockHeight, maxAcross,
                            blockChunk * blockHeight);
                        chunk.copyTo(outRect);
                        createCoder();
                        // Planes are allocated just before decodeTile fills them; encodeSource or
                        // the catch block drops them again.
                        allocateBuffers(blockChunk, maxAcross, blockHeight);
                        source.decodeTile(minY, maxY, lastBlockRow, chunk.clone());
                    } catch (OutOfMemoryError error) {
                        if (source.getComponentData() != null) {
                            for (int i = 0; i < dd.getScanInfo().getComponents().length; i++) {
                                if (source.getComponentData()[i] != null) {
                                    source.getComponentData()[i] = null;
                                }
                            }
                        }

                        // Retry with half as many block rows per chunk.
                        if (blockChunk > 1) {
                            // Continuing the example: blockChunk 4 becomes 2, maxY becomes 2 and
                            // bottom becomes min(48, 70) = 48, so rows 20 to 48 are retried. When
                            // blockChunk is already 1 the error propagates.
                            blockChunk >>= 1;
                            maxY = minY + blockChunk - 1;
                            DebugLog.check(maxY <= maxYIndex);

                            bottom = DoubleMath.min((maxY + 1) * blockHeight,
                                rect.bottom());
                        } else {
                            throw error;
                        }

                        continue;
                    }

                    // bottom always lies on a block-row boundary or at rect bottom, so the next
                    // strip starts on whole block rows.
                    y = bottom;
                    if (y >= rect.bottom()) {
                        continue;
                    }

                    // The reduced chunk size is kept, and the last strip is clipped to maxYIndex;
                    // e.g. y 48 gives minY 3, maxY 4 and bottom 70.
                    minY = y / blockHeight;
                    maxY = minY + blockChunk - 1;
                    if (maxY > maxYIndex) {
                        maxY = maxYIndex;
                        blockChunk = maxYIndex - minY + 1;
                    }

                    bottom = DoubleMath.min((maxY + 1) * blockHeight, rect.bottom());
                }
            }

        } finally {
            source.removeListener(this);
        }
    }


    /**
     * Estimates the temporary memory needed to decode a candidate region.
     */
    private long estimateMemory(int minY, int maxY, int lastBlockRow, int bufferWidth, int blockHeight, Rectangle2 chunk) {
        DecoderState dd = source.getScanInfo();
        long estimate = 0L;
        int rowCount = maxY - minY + 1;
        int componentCount = dd.getScanInfo().getComponents().length;
        // Matches the planes allocateBuffers creates, one per component.
        long bufferBytes = (long) rowCount * bufferWidth * blockHeight * componentCount;
        long componentBytes = 0L;
        int coefficientBits = 8 * CharFactory.bitsOf(7);

        for (int i = 0; i < dd.getScanInfo().getComponents().length; i++) {
            FrameComponent component = dd.getScanInfo().getComponents()[i];
            // Adds a term per component from horizontal sampling, strip rows, precision times
            // getHeight() and coefficientBits; it is linear in rowCount, so halving the strip
            // halves it.
            componentBytes += (long) (component.getHSampling() & 0xFF) * rowCount * ((component.getPrecision() & 0xFF) * dd.getHeight()) * coefficientBits;
        }

        // The span from the first strip row's region to the last one's sizes the color-conversion
        // buffer.
        Rectangle2 rectangle = RegionSplitter.splitRegion(minY, lastBlockRow, dd.getScanInfo().getSampleCountC(), chunk.clone())
                .clone(); // first chunk
        Rectangle2 rectangle2 = RegionSplitter.splitRegion(maxY, lastBlockRow, dd.getScanInfo().getSampleCountC(), chunk.clone())
                .clone(); // last chunk
        Rectangle2 step = new Rectangle2(rectangle.x(), rectangle.y(),
            rectangle2.width(),
            rectangle2.bottom() - rectangle.top());

        long convertBytes = (long) step.width() * step.height() * componentCount * CharFactory.bitsOf(6); // estimates color-convert buffer
        if (needsColorConvert) {
            PixelFormat2 decodeHandler = source.getDecodeTable().getHandler();
            // Scales by output over input channels, multiplying before dividing; e.g. 1000 bytes
            // with 4 output and 3 input channels adds 1333.
            convertBytes += targetModel.getHandler().getChannelCount() * convertBytes / decodeHandler
                .getChannelCount(); // compensates for output/input channel count ratio
        }

        return bufferBytes + componentBytes + convertBytes;
    }

    public final void onTileReady(Object sender, int message, Rectangle2 region) {
    }

    /**
     * Handles decoded tile data and streams the tile to the sink.
     */
    public final void encodeSource(Object sender, int channels) {
        // A sender that is not a ScanDecoder is ignored.
        ScanDecoder dd = CharFactory.castTo(sender, ScanDecoder.class);
        if (dd == null) {
            return;
        }


        try {
            // Filtering replaces the plane arrays in place before emitOutput reads them.
            applyComponentFilters(dd.getComponentData());
            emitOutput(dd.getComponentData());
        } finally {
            // Null each slot after staging to free per-component buffers early
            for (int i = 0; i < dd.getScanInfo().getScanInfo().getComponents().length; i++) {
                dd.getComponentData()[i] = null;
            }
        }

    }

    /**
     * The tag is kept and passed to every converter createCoder builds.
     */
    private void loadHints(LoadState loadHints) {
        transformHints = loadHints.getTag();
    }

    private void applyComponentFilters(byte[][] dst) {
        DecoderState dd = source.getScanInfo();
        for (int i = 0;
             i < dd.getScanInfo().getComponents().length;
             i++) // iterates over each decoded component plane for finalization
        {
            // Each plane is replaced by what its component's table returns over the full tileRect
            // area.
            byte[] componentData =
                    dd.getScanInfo().getComponents()[i].getHuffmanTable().apply(dst[i], tileRect.width(), tileRect.height());
            dst[i] = componentData;
        }

    }

    private void emitOutput(byte[][] dd) {
        // postProcessor works in buffer coordinates, so outRect is shifted by tileRect's origin;
        // e.g. outRect top 20 with tileRect top 16 becomes 4.
        Rectangle2 rel = outRect.clone();
        rel.offset(-tileRect.x(), -tileRect.y());
        byte[] interleaved = postProcessor.decodeRegion(dd, rel.clone());
        // The cropper keeps outRect in image coordinates, with the output channel count as bytes
        // per pixel. runTiles then requests sub-rectangles of outRect from it.
        RegionCropper sourceAdapter = new RegionCropper(interleaved, outRect.clone(), targetModel.getHandler().getChannelCount(), sink);
        TileProcessor.runTiles(outRect.clone(), sourceAdapter);
    }

    /**
     * Creates the color-converter pipeline required for the current tile.
     */
    public final void createCoder() {
        // The same buffer-relative rectangle as in emitOutput, used as each converter's region.
        Rectangle2 tileRel = outRect.clone();
        tileRel.offset(-tileRect.x(), -tileRect.y());

        PixelFormat2 decodeHandler = source.getDecodeTable().getHandler();
        PixelFormat2 outHandler = targetModel.getHandler();

        // Color modes 5 and 4 convert through ICC profile streams with different converter
        // classes. Other conversions come from ColorConverterRegistry, and with no conversion
        // TileCopy is used.
        if (needsColorConvert) {
            if (decodeHandler.getColorMode() == 5) {
                // A configured target or source format is used only when it is non-null and
                // isValid() returns false; otherwise the built-in profiles from IccProfiles are
                // used.
                Stream2 targetStream =
                    settings.getTargetFormat() == null || settings.isValid() ? IccProfiles.getSwopProfile().toStream()
                        : settings.getTargetFormat().toStream();
                Stream2 sourceStream =
                    settings.getSourceFormat() == null || settings.isValid() ? IccProfiles.getDefaultProfile().toStream()
                        : settings.getSourceFormat().toStream();
                StreamWrapper targetProfile = new StreamWrapper(targetStream);
                StreamWrapper sourceProfile = new StreamWrapper(sourceStream);

                try {

                    PixelConverterImpl converter = new PixelConverterImpl();
                    // Input row stride in bytes is width times channels times precision / 8, e.g.
                    // 1008 × 3 × 8 / 8 = 3024. Output stride is the relative width times output
                    // channels.
                    converter.initialize(tileRect.width(), tileRect.height(),
                        tileRect.width() * decodeHandler.getChannelCount() *
                            (source.getScanInfo().getScanInfo().getPrecision() & 0xFF) / 8,
                        null, decodeHandler, tileRel.clone(), null, outHandler,
                        tileRel.width() * outHandler.getChannelCount(), 0, null, null, 0,
                        transformHints);

                    converter.setup(targetProfile, sourceProfile, true, true);
                    postProcessor =
                            new TileDecoder(converter, outHandler.getChannelCount(), tileRect.width());
                } finally {
                    // Both profile holders are released even when initialize or setup throws.
                    StreamSyncRegistry registry = (StreamSyncRegistry) StreamSyncRegistry.getInstance();
                    registry.releaseHolder(targetProfile);
                    registry.releaseHolder(sourceProfile);
                }

            } else if (decodeHandler.getColorMode() == 4) {
                Stream2 targetStream =
                    settings.getTargetFormat() == null || settings.isValid() ? IccProfiles.getSwopProfile().toStream()
                        : settings.getTargetFormat().toStream();
                Stream2 sourceStream =
                    settings.getSourceFormat() == null || settings.isValid() ? IccProfiles.getDefaultProfile().toStream()
                        : settings.getSourceFormat().toStream();
                StreamWrapper targetProfile = new StreamWrapper(targetStream);
                StreamWrapper sourceProfile = new StreamWrapper(sourceStream);

                try {

                    ProfilePixelConverter converter = new ProfilePixelConverter();
                    converter.initialize(tileRect.width(), tileRect.height(), tileRect.width() * decodeHandler.getChannelCount() *
                        (source.getScanInfo().getScanInfo().getPrecision() & 0xFF) / 8, null,
                        decodeHandler, tileRel.clone(), null, outHandler, tileRel.width() * outHandler.getChannelCount(), 0,
                        null, null, 0,
                        transformHints);
                    converter.setup(targetProfile, sourceProfile, true, true);
                    postProcessor = new TileDecoder(converter, outHandler.getChannelCount(), tileRect.width());
                } finally {
                    StreamSyncRegistry registry = (StreamSyncRegistry) StreamSyncRegistry.getInstance();
                    registry.releaseHolder(targetProfile);
                    registry.releaseHolder(sourceProfile);
                }

            } else {
                PixelConverter ciEnc =
                    ColorConverterRegistry.convert(tileRect.width(), tileRect.height(),
                        tileRect.width() * decodeHandler.getChannelCount() *
                            (source.getScanInfo().getScanInfo().getPrecision() & 0xFF) / 8, null, decodeHandler,
                        tileRel.clone(), targetModel.getSource(), outHandler,
                        tileRel.width() * outHandler.getChannelCount(), 0,
                        null, null, 0, transformHints);
                postProcessor = new TileDecoder(ciEnc, outHandler.getChannelCount(), tileRect.width());
            }

        } else {
            // TileCopy gets the same geometry as the converters.
            PixelConverter ciEnc = new TileCopy();
            ciEnc.initialize(tileRect.width(), tileRect.height(),
                tileRect.width() * decodeHandler.getChannelCount() *
                    (source.getScanInfo().getScanInfo().getPrecision() & 0xFF) / 8, null, decodeHandler,
                tileRel.clone(), null, outHandler, tileRel.width() * outHandler.getChannelCount(), 0,
                null, null, 0, transformHints);
            postProcessor = new TileDecoder(ciEnc, outHandler.getChannelCount(), tileRect.width());
        }
    }

    /**
     * Allocates temporary component buffers for the current tile shape.
     */
    private void allocateBuffers(int blockRows, int bufferWidth, int blockHeight) {
        DecoderState dd = source.getScanInfo();
        // Example: maxAcross 1008, blockHeight 16 and 2 block rows give 32256 bytes per component.
        int bufferSize = bufferWidth * blockHeight * blockRows;
        // The holder has 10 slots, and only the first component-count slots get buffers.
        source.setComponentData(new byte[10][]);

        for (int i = 0;
             i < dd.getScanInfo().getComponents().length;
             i++) // allocates one buffer per component
        {
            source.getComponentData()[i] = new byte[bufferSize];
            // Each component's scan index is reset to 0 for the new strip.
            dd.getScanInfo().getComponents()[i].setScanIndex(0);
        }

    }

    /**
     * Serves sub-rectangles of one row-major interleaved buffer covering rect, with bytesPerPixel
     * bytes per pixel; a requested rectangle must lie inside rect.
     */
    static class RegionCropper implements PathStarter {
        private final byte[] data;
        private final Rectangle2 rect = new Rectangle2(); // bounds of the buffered region
        private final int bytesPerPixel;
        private final PathSegmentSink downstream;

        public RegionCropper(byte[] dd, Rectangle2 region, int mode, PathSegmentSink output) {
            data = dd;
            region.copyTo(rect);
            bytesPerPixel = mode;
            this.downstream = output;
        }

        public final void begin(Rectangle2 rect2) {
            byte[] pixel;
            // An exact match passes the buffer itself without copying, so the sink receives the
            // shared array.
            if (rect2.x() == rect.x() && rect2.y() == rect.y() && rect2.width() == rect.width() &&
                rect2.height() == rect.height()) {
                pixel = data;
                downstream.accept(rect2.clone(), pixel, new PointInt(rect2.x(), rect2.y()),
                    new PointInt(rect2.right(), rect2.bottom()));

            } else {
                int rowOffset = rect2.y() - rect.y();
                int colOffset = rect2.x() - rect.x();
                // Example: buffered rect x 0, y 32, width 100, 3 bytes per pixel; a request at x
                // 10, y 40 starts at (8 × 100 + 10) × 3 = 2430 and steps 300 bytes per row.
                int src = (rowOffset * rect.width() + colOffset) * bytesPerPixel;
                int dst = 0;
                int stride = rect.width() * bytesPerPixel;
                int copyLen = rect2.width() * bytesPerPixel;
                pixel = new byte[rect2.width() * rect2.height() * bytesPerPixel];

                for (int y = 0;
                     y < rect2.height();
                     y++) // copies the requested rows out of the buffered region
                {
                    System.arraycopy(data, src, pixel, dst, copyLen);
                    src += stride;
                    dst += copyLen;
                }


                downstream.accept(rect2.clone(), pixel, new PointInt(rect2.x(), rect2.y()),
                    new PointInt(rect2.right(), rect2.bottom()));
            }
        }
    }

}
