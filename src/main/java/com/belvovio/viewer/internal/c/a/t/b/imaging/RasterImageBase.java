/*
 * Base raster image that answers pixel and raw-byte requests as a pipeline stage by routing them
 * through a replaceable source stage. By default the source is a SourceAdapter that calls back
 * into readPixelsAsync or readRawDataAsync. Those hand the area to RegionProcessor with a listener
 * whose begin builds a buffer with readIntPixels or readRawData and passes it to the handler. run,
 * configure and loadPixels clip the area first; loadPixels gathers the handler output into one
 * array through PartialPixelCollector. Writes go to the subclass's writePixelData, and disposing
 * disposes a closeable source and clears it.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.errors.gif.GifWrappedException;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.sinks.ByteHandler;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;
import com.belvovio.viewer.internal.c.a.t.b.sinks.Listener;
import com.belvovio.viewer.internal.c.a.t.b.sinks.Marker;
import com.belvovio.viewer.internal.c.a.t.b.sinks.PassHandler;
import com.belvovio.viewer.internal.c.a.t.b.sinks.PipelineStage;
import com.belvovio.viewer.internal.c.a.t.b.sinks.Tag;
import com.belvovio.viewer.internal.bundled.engine.graphics.runtime.ArgumentNullException3;
import com.belvovio.viewer.internal.bundled.engine.graphics.runtime.BufferException;
import com.belvovio.viewer.internal.bundled.engine.graphics.runtime.ByteRecord;

public abstract class RasterImageBase extends ImageLayer implements PipelineStage {

    /**
     * Starts as an adapter around this same instance, so a fresh image answers with its own
     * fill-color and zeroed buffers until setSource replaces it.
     */
    private PipelineStage source = new SourceAdapter(this);
    private Marker pixelFormat;
    private Tag palette;
    private int pitch;

    // Protected constructors
    protected RasterImageBase() {
        super();
    }

    protected RasterImageBase(IndexTable dataProvider) {
        super(dataProvider);
    }

    // Properties
    @Override
    public ImageSettings getHeader() {
        // The source builds the settings, then this layer's pixelFormat, pitch and palette
        // overwrite those three fields.
        ImageSettings settings = source.getHeader();
        settings.setPixelFormat(pixelFormat);
        settings.setPitch(pitch);
        settings.setPalette(palette);
        return settings;
    }

    @Override
    public boolean isReady() {
        checkNotDisposed();
        return source.isReady();
    }

    public boolean isIndexed() {
        return false;
    }

    public void disposeCore(boolean disposing) {
        // Method intentionally left empty;
    }

    // Public methods
    public PipelineStage getSource() {
        return source;
    }

    public void setSource(PipelineStage value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        // The old source is disposed only if it is a CloseableIterator. Setting the same instance
        // again does nothing, so a source still in use is not disposed.
        if (value != source) {
            CloseableIterator closeable = TypeHelper.coerce(source, CloseableIterator.class);
            if (closeable != null) {
                closeable.dispose();
            }
            source = value;
        }
    }

    public void readPixelsAsync(Rectangle2 area, PassHandler handler) {
        Listener listener = new PixelDecodeCallback(this, handler);
        // Passes a copy so the caller's rectangle is not shared with the processor or listener.
        RegionProcessor.processWhole(area.copy(), listener);
    }

    public void readRawDataAsync(Rectangle2 area, ByteHandler handler, ImageSettings rawDataSettings) {
        Listener listener = new RawDecodeCallback(this, handler, rawDataSettings);
        RegionProcessor.processWhole(area.copy(), listener);
    }

    /**
     * Returns a width*height buffer filled with the color space's palette index 0, or 0 when there
     * is no color space. No image data is read here. The size is multiplied as a long before it is
     * narrowed to int.
     */
    public int[] readIntPixels(Rectangle2 area) {
        int backColor = 0;
        if (getColorSpace() != null) {
            backColor = getColorSpace().getPaletteIndex(0);
        }
        int[] ret = null;
        try {
            // A ByteRecord raised by the allocation is rethrown as BufferException.
            ret = new int[(int) ((long) area.getWidth() * area.getHeight())];
        } catch (ByteRecord ex) {
            throw new BufferException();
        }

        for (int i = 0; i < ret.length; i++) {
            ret[i] = backColor;
        }
        return ret;
    }

    public byte[] readRawData(Rectangle2 area, ImageSettings rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException3("rawDataSettings");
        }
        long bytesCount = 0;
        int left = area.getX();
        int right = area.getRight();
        // For a partial row span, the bytes cover every bit from left to right, rounded out to
        // whole bytes. At 4 bits per pixel, left 3 and right 10 give x1 = 12/8 = 1 and x2 = 47/8 =
        // 5, so 4 bytes per row. A full-width span uses the settings' row length instead.
        if (left != 0 || right != getWidth()) {
            int bitsPerPixel = rawDataSettings.getColorModel().getBitsPerPixel();
            int x1 = (bitsPerPixel * left) / 8;
            int x2 = (bitsPerPixel * right + 7) / 8;
            bytesCount = x2 - x1;
        } else {
            bytesCount = rawDataSettings.getRowLength();
        }

        // The returned buffer is zero-filled and only sized for the area; nothing is decoded into
        // it here.
        bytesCount *= area.getHeight();
        byte[] ret = null;
        try {
            ret = new byte[(int) bytesCount];
        } catch (ByteRecord ex) {
            throw new BufferException();
        }
        return ret;
    }

    @Override
    public void run(Rectangle2 area, PassHandler target) {
        checkNotDisposed();
        // Goes through loadPixelsInto so the area is clipped before it reaches the source.
        loadPixelsInto(area.copy(), true, target);
    }

    public int[] loadPixels(Rectangle2 area) {
        checkNotDisposed();
        // The collector keeps the unclipped requested area and sizes its buffer to that. getPixels
        // stays null if no handler pass overlapped it.
        PartialPixelCollector callback = new PartialPixelCollector(area.copy());
        loadPixelsInto(area.copy(), true, callback);
        return callback.getPixels();
    }

    public int[] loadPixelsCopy(Rectangle2 area) {
        return loadPixels(area.copy());
    }

    @Override
    public void configure(Rectangle2 area, ImageSettings rawDataSettings, ByteHandler target) {
        checkNotDisposed();
        readRawInto(area.copy(), true, rawDataSettings, target);
    }

    public void writePixels(Rectangle2 area, int[] intArgbPixels) {
        checkNotDisposed();
        storeIntPixels(area.copy(), intArgbPixels, true);
    }

    public void savePixels(Rectangle2 area, int[] pixels) {
        writePixels(area.copy(), pixels);
    }

    // Protected methods
    protected void copyPixelsAsync(Rectangle2 area, PassHandler handler) {
        // Captures the current source so that the listener forwards to the stage that was set when
        // the request began.
        PipelineStage source = this.source;
        Listener listener = new ForwardCallback(source, handler);
        RegionProcessor.processWhole(area.copy(), listener);
    }

    protected abstract void writePixelData(Rectangle2 area, int[] intArgbPixels);

    @Override
    protected void onDispose() {
        // Disposes the source only if it is a CloseableIterator, then clears the field before the
        // base class disposes.
        CloseableIterator closeable = TypeHelper.coerce(source, CloseableIterator.class);
        if (closeable != null) {
            closeable.dispose();
        }
        this.source = null;
        super.onDispose();
    }

    private int[] loadPixelsInto(Rectangle2 area, boolean notify, PassHandler target) {
        checkNotDisposed();
        // Replaces area in place with what getClippedArea returns for it, so later steps see that
        // rectangle.
        getClippedArea(area.copy()).copyTo(area);
        int[] pixels = new int[1];
        return fetchPixels(area.copy(), pixels, notify, target);
    }

    private void storeIntPixels(Rectangle2 area, int[] intArgbPixels, boolean immediate) {
        checkNotDisposed();
        if (immediate) {
            writePixelData(area.copy(), intArgbPixels);
        }
    }

    /**
     * Always returns null; the pixels reach the caller only through target's process calls.
     */
    private int[] fetchPixels(Rectangle2 area, int[] intArgbPixels, boolean immediate, PassHandler target) {
        int[] result = null;
        copyPixelsAsync(area.copy(), target);
        return result;
    }

    private byte[] readRawInto(Rectangle2 area, boolean notify, ImageSettings rawDataSettings, ByteHandler target) {
        checkNotDisposed();
        getClippedArea(area.copy()).copyTo(area);
        byte[] result = new byte[4];
        byte[] pixels = new byte[8];
        fetchRawData(area.copy(), result, notify, rawDataSettings, target);
        return result;
    }

    private byte[] fetchRawData(Rectangle2 area, byte[] rawIndexedPixels, boolean notify, ImageSettings rawDataSettings, ByteHandler target) {
        byte[] result = null;
        source.configure(area.copy(), rawDataSettings, target);
        return result;
    }

    // Private static classes
    private static class SourceAdapter implements PipelineStage {

        private final RasterImageBase owner;

        public SourceAdapter(RasterImageBase owner) {
            this.owner = owner;
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public ImageSettings getHeader() {
            // A fresh settings object with a 32-bit RGB color model and 4 bytes per pixel per row,
            // so width 100 gives a row length of 400.
            ImageSettings settings = new ImageSettings();
            settings.setColorModel(PixelFormat2.createRgb32Bpp());
            settings.setRowLength(owner.getWidth() * 4);
            return settings;
        }

        @Override
        public void run(Rectangle2 area, PassHandler target) {
            owner.readPixelsAsync(area.copy(), target);
        }

        @Override
        public void configure(Rectangle2 area, ImageSettings rawDataSettings, ByteHandler target) {
            owner.readRawDataAsync(area.copy(), target, rawDataSettings);
        }
    }

    private static class RawDecodeCallback implements Listener {

        private final RasterImageBase owner;
        private final ByteHandler rawHandler;
        private final ImageSettings settings;

        public RawDecodeCallback(RasterImageBase owner, ByteHandler rawHandler, ImageSettings settings) {
            this.owner = owner;
            this.rawHandler = rawHandler;
            this.settings = settings;
        }

        @Override
        public void begin(Rectangle2 area) {
            byte[] data = owner.readRawData(area.copy(), settings);
            // The handler receives the area, the buffer, the area's top-left corner and a point at
            // its right and bottom edges.
            rawHandler.process(area.copy(), data, area.getLocation().copy(), new Point2(area.getRight(), area.getBottom()));
        }
    }

    private static class PixelDecodeCallback implements Listener {

        private final PassHandler pixelHandler;
        private final RasterImageBase owner;

        public PixelDecodeCallback(RasterImageBase owner, PassHandler pixelHandler) {
            this.owner = owner;
            this.pixelHandler = pixelHandler;
        }

        @Override
        public void begin(Rectangle2 area) {
            int[] data = owner.readIntPixels(area.copy());
            pixelHandler.process(area.copy(), data, area.getLocation().copy(), new Point2(area.getRight(), area.getBottom()));
        }
    }

    private static class PartialPixelCollector implements PassHandler {

        private Rectangle2 requestedArea = new Rectangle2();
        private int[] pixels;

        public PartialPixelCollector(Rectangle2 partialArea) {
            partialArea.copyTo(requestedArea);
        }

        public int[] getPixels() {
            return pixels;
        }

        @Override
        public void process(Rectangle2 area, int[] decoded, Point2 shift, Point2 thumbSize) {
            // If a pass covers exactly the requested area, its buffer is kept as the result
            // without copying. Otherwise only the overlapping part is copied into a buffer sized
            // to the requested area.
            if (area.equals(TypeHelper.cloneIfCloneable(requestedArea))) {
                // Pass have done the work for us: just store the result
                pixels = decoded;
            } else {
                // The intersection has zero width or height when the pass does not overlap the
                // request, and that pass is then skipped.
                Rectangle2 copiedPasses = Rectangle2.intersect(requestedArea.copy(), area.copy()).copy();
                if (copiedPasses.getWidth() > 0 && copiedPasses.getHeight() > 0) {
                    if (pixels == null) {
                        // Initialize the collecting buffer
                        try {
                            pixels = new int[(int) ((long) requestedArea.getWidth() * requestedArea.getHeight())];
                        } catch (OutOfMemoryError oome) {
                            throw new GifWrappedException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (ByteRecord ex) {
                            throw new GifWrappedException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        }
                    }
                    // When the pass spans the same columns, rows sit next to each other in both
                    // buffers. A negative row offset means the pass starts above the request, so
                    // the source skips those rows instead. For example, a request at y 10 with
                    // width 50 and a pass at y 8 give x2 = -100, so the copy reads from
                    // decoded[100] into pixels[0].
                    if (area.getX() == requestedArea.getX() && area.getRight() == requestedArea.getRight()) {
                        // Contiguous copy
                        int x1 = 0;
                        int x2 = (area.getY() - requestedArea.getY()) * requestedArea.getWidth();
                        if (x2 < 0) {
                            x1 = x2 * -1;
                            x2 = 0;
                        }
                        System.arraycopy(decoded, x1, pixels, x2, copiedPasses.getWidth() * copiedPasses.getHeight());
                    } else {
                        // Scattered copy
                        int x1 = 0;
                        // y1 is the destination row, x1 the source offset past rows above and
                        // columns left of the request, and x2 the destination column. For example,
                        // a request at x 5 and a pass at x 2 give x2 = -3, which becomes a source
                        // offset of 3 and destination column 0.
                        int y1 = area.getY() - requestedArea.getY();
                        if (y1 < 0) {
                            x1 = (requestedArea.getY() - area.getY()) * area.getWidth();
                            y1 = 0;
                        }
                        int x2 = area.getX() - requestedArea.getX();
                        if (x2 < 0) {
                            x1 += x2 * -1;
                            x2 = 0;
                        }
                        // Source rows step by the pass width and destination rows by the request
                        // width, copying only the overlap width each time.
                        for (int y = 0; y < copiedPasses.getHeight(); y++) {
                            int srcIndex = x1 + y * area.getWidth();
                            int dstIndex = y1++ * requestedArea.getWidth() + x2;
                            System.arraycopy(decoded, srcIndex, pixels, dstIndex, copiedPasses.getWidth());
                        }
                    }
                }
            }
        }
    }

    private static class ForwardCallback implements Listener {

        private final PipelineStage source;
        private final PassHandler handler;

        public ForwardCallback(PipelineStage source, PassHandler handler) {
            this.source = source;
            this.handler = handler;
        }

        @Override
        public void begin(Rectangle2 area) {
            // Sends the area to the captured stage's run with the original handler, so pixels flow
            // from that stage straight to the handler.
            source.run(area.copy(), handler);
        }
    }
}
