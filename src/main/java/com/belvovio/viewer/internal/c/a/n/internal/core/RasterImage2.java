/*
 * Base for images that read and write pixels through a replaceable ExtendedRenderer source,
 * starting with an inner default source that returns blank blocks. A pixel read clips the area to
 * the image and may wrap the receiver in a dithering stage. requestPixels then cuts the area into
 * blocks with RegionTiler and asks the source to draw each block into the receiver; getPixels
 * gathers those blocks into one array. Raw-data reads go to the source's prepare, and writes are
 * clipped and handed to the subclass's applyPixels. The image owns its source: replacing or
 * releasing it disposes the old one.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.BlockDecoder;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ExtendedRenderer;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ImageFinalizer;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.PixelConverter;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.shaded.imaging.engine.internal.dithering.DitherBase;
import com.belvovio.viewer.internal.shaded.imaging.engine.internal.dithering.DitherSettings;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OverflowException;

abstract public class RasterImage2 extends ImageProcessor implements ExtendedRenderer {
    /// <summary>Gets image width.</summary>
    private int width;

    public int getStoredWidth() {
        return width;
    }

    /// <summary>Gets image palette.</summary>
    private PixelConverter rawPalette;

    public PixelConverter getRawPalette() {
        return rawPalette;
    }

    /// <summary>Gets image resolution.</summary>
    private BlockDecoder resolution;

    public BlockDecoder getResolution() {
        return resolution;
    }

    /// <summary>Gets image height.</summary>
    private int height;

    public int getStoredHeight() {
        return height;
    }

    /// <summary>Gets info about image pixels in raw data container.</summary>
    @Override
    public RawDataSettings2 getInfo() {
        // Starts from the source's own settings, then overwrites the palette, width, row stride
        // and resolution with this image's stored fields before returning them.
        RawDataSettings2 settings = source.getInfo();
        settings.setPalette(rawPalette);
        settings.setWidth(height);
        settings.setRowStride(width);
        settings.setResolution(resolution);

        return settings;
    }

    /// <summary>
    /// Gets a default pixel format, that is preferred by the image.
    /// </summary>
    public PixelFormat2 getDefaultPixelFormat() {
        return PixelFormat2.getRgbIndexed1Bpp();
    }

    /// <summary>Gets a value indicating whether this image is ready.</summary>
    @Override
    public boolean isReady() {
        checkNotDisposed();
        return this.source.isReady();
    }

    /// <summary>Gets dithering cache.</summary>
    private DitherSettings cache;

    public DitherSettings getCache() {
        return cache;
    }

    public boolean isCacheable() {
        return false;
    }

    public void setPreloaded(boolean value) {
    }

    /// <summary>Gets image page count.</summary>
    public int getPageCount() {
        return 0;
    }

    /// <summary>Gets inner lower level interface.</summary>
    private ExtendedRenderer source = new DefaultRasterSource(this);

    public ExtendedRenderer getSource() {
        return source;
    }

    /**
     * Null is rejected. Setting the current source again does nothing, so it is not disposed while
     * still in use. Otherwise the old source is disposed first, if it is Disposable, and only then
     * is the new one stored, so a failing dispose leaves the old source set.
     */
    public void setSource(ExtendedRenderer value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value != this.source) {
            Disposable disposable = TypeCast.as(this.source, Disposable.class);
            if (disposable != null) {
                disposable.dispose();
            }

            this.source = value;
        }
    }

    /// <summary>Splits the area into blocks and passes empty pixels of each block to the receiver.</summary>
    public void processLines(Rectangle2 bounds, LineProcessor receiver) {
        // Ignores what the image holds: the arrays come from createEmptyPixels, and each block
        // also carries its top-left corner and its (right, bottom) corner.
        // DefaultRasterSource.drawWith lands here.
        PixelArrayReceiver finalizer = new PixelArrayReceiver(this, receiver);
        RegionTiler.processArea(bounds.duplicate(), finalizer);
    }

    /// <summary>
    /// Prepares raster data. This method splits area into blocks and passes them by one into receiver.
    /// </summary>
    public void processRows(Rectangle2 bounds, RowRenderer receiver, RawDataSettings2 rds) {
        // Same tiling for raw data: each block gets a zero-filled byte array that readRawData
        // sizes from rds.
        RawDataReceiver finalizer = new RawDataReceiver(this, receiver, rds);
        RegionTiler.processArea(bounds.duplicate(), finalizer);
    }

    /// <summary>Creates an empty pixels array of given size.</summary>
    public int[] createEmptyPixels(Rectangle2 bounds) {
        // The fill color is palette entry 0 when a palette is set, and 0 otherwise.
        int color = 0;
        if (getPalette() != null) {
            color = getPalette().getColor(0);
        }

        int[] pixels = null;
        try {
            // The size is multiplied as a long, and an OverflowException from it is reported as
            // OutOfMemoryException. For a 3x2 area the array holds 6 pixels.
            pixels = new int[(int) (TypeCast.toLong(bounds.getWidth(), 9) * bounds.getHeight())];
        } catch (OverflowException ex) {
            throw new OutOfMemoryException();
        }

        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = color;
        }

        return pixels;
    }

    /// <summary>Creates an empty raw data of given size.</summary>
    public byte[] readRawData(Rectangle2 bounds, RawDataSettings2 raw) {
        if (raw == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        long len = 0;
        // A full-width request takes its bytes per row from raw.getHeight(). A partial row rounds
        // its left edge down and its right edge up to whole bytes. At 1 bit per pixel with left 3
        // and right 10: left is 3/8 = 0 and right is (10+7)/8 = 2, so a row takes 2 bytes and 4
        // rows take 8. At 24 bits with left 2 and right 5, bytes 6 to 15 give 9 bytes per row.
        if (bounds.getLeft() == 0 && bounds.getRight() == getWidth()) {
            len = raw.getHeight();
        } else {
            int bpp = raw.getPixelFormat().getBitsPerPixel();
            int left = bounds.getLeft() * bpp / 8;
            int right = (bounds.getRight() * bpp + 7) / 8;
            len = right - left;
        }
        len *= bounds.getHeight();

        byte[] rawData = null;
        try {
            // Java zero-fills the new array. An OverflowException raised while sizing it becomes
            // OutOfMemoryException.
            rawData = new byte[(int) len];
        } catch (OverflowException ex) {
            throw new OutOfMemoryException();
        }
        return rawData;
    }

    /// <summary>Fetches pixels of the area and passes them to the receiver.</summary>
    @Override
    public void drawWith(Rectangle2 bounds, LineProcessor receiver) {
        this.checkNotDisposed();
        // Takes the clipped and possibly dithered path. Nothing is returned; the receiver gets
        // every block.
        this.fetchPixelsInternal(bounds.duplicate(), true, receiver);
    }

    /// <summary>
    /// Returns an array of packed colors of selected area.
    /// </summary>
    public int[] getPixels(Rectangle2 bounds) {
        this.checkNotDisposed();
        // The writer is sized and laid out by the rectangle as passed in, before clipping, with
        // rows as long as its width. The result is null when no delivered block overlaps it.
        PixelBufferWriter bufReceiver = new PixelBufferWriter(bounds.duplicate());
        this.fetchPixelsInternal(bounds.duplicate(), true, bufReceiver);
        return bufReceiver.getPixels();
    }

    /// <summary>
    /// Returns an array of packed color pixels.
    /// </summary>
    public int[] getPixelsCopy(Rectangle2 rect) {
        return getPixels(rect.duplicate());
    }

    /// <summary>Fetches raw data from source and pass it to receiver.</summary>
    @Override
    public void prepare(Rectangle2 bounds, RawDataSettings2 rds, RowRenderer receiver) {
        // Raw data is clipped to the image but never dithered, and it goes straight to the
        // source's prepare.
        this.checkNotDisposed();
        this.fetchRawDataInternal(bounds.duplicate(), true, rds, receiver);
    }

    /// <summary>Stores array of packed colors into raster.</summary>
    public void setPixels(Rectangle2 rectangle2, int[] pixels) {
        checkNotDisposed();
        storePixels(rectangle2.duplicate(), pixels, true);
    }

    /// <summary>
    /// Writes a section of the array of packed colors into the image.
    /// </summary>
    public void writePixels(Rectangle2 rect, int[] pixels) {
        setPixels(rect.duplicate(), pixels);
    }

    /// <summary>Splits the area into blocks and lets the source draw each of them.</summary>
    protected void requestPixels(Rectangle2 requestedRectangle, LineProcessor resultReceiver) {
        // The forwarder captures the source at this moment, so every block of this request goes to
        // that source even if setSource runs in the meantime.
        RequestForwarder finalizer = new RequestForwarder(source, resultReceiver);
        RegionTiler.processArea(requestedRectangle.duplicate(), finalizer);
    }

    /// <summary>
    /// Stores the pixels of the given area.
    /// </summary>
    abstract protected void applyPixels(Rectangle2 requestedRect, int[] pixelsToStore);

    protected RasterImage2() {
    }

    protected RasterImage2(ColorTable palette) {
        super(palette);
    }

    @Override
    protected void onRelease() {
        // Disposes the source if it is Disposable and clears it before the base release runs.
        Disposable disposable = TypeCast.as(this.source, Disposable.class);
        if (disposable != null) {
            disposable.dispose();
        }

        this.source = null;

        super.onRelease();
    }

    /// <summary>
    /// Reads packed color pixels of the area.
    /// </summary>
    private int[] fetchPixelsInternal(Rectangle2 requestedArea, boolean writeFilling, LineProcessor resultReceiver) {
        this.checkNotDisposed();

        // clipToBounds returns a new rectangle, which is copied back into requestedArea so the
        // steps below see the clipped area.
        clipToBounds(requestedArea.duplicate()).copyTo(requestedArea);
        if (cache != null) {
            // With a dither cache, DitherBase wraps the receiver using the cache's offsets and
            // palette, the image size and the clipped area. The request is then widened to the
            // full image bounds, so the whole image is read and passed through the wrapper.
            resultReceiver = DitherBase.create(cache.getOffsetX(), cache.getOffsetY(), cache.getPalette(),
                    this.getWidth(), this.getHeight(), requestedArea.duplicate(), resultReceiver);
            this.getBounds().copyTo(requestedArea);
        }

        // readPixelsInternal returns null; the results reach the caller only through
        // resultReceiver.
        return this.readPixelsInternal(requestedArea.duplicate(), null, writeFilling, resultReceiver);
    }

    /// <summary>Stores given pixel into image.</summary>
    private void storePixels(Rectangle2 requestedRectangle, int[] pixelsToStore, boolean readFilling) {
        checkNotDisposed();

        // clipPixels may shrink the rectangle. The clipped rectangle is copied back, and it is
        // what applyPixels receives together with the unchanged pixel array.
        clipPixels(requestedRectangle.duplicate(), pixelsToStore)
                .copyTo(requestedRectangle);
        this.applyPixels(requestedRectangle.duplicate(), pixelsToStore);
    }

    /// <summary>
    /// Requests the pixels of the area for the receiver.
    /// </summary>
    private int[] readPixelsInternal(Rectangle2 requestedArea, int[] pixelsToStore, boolean readFilling,
                                     LineProcessor resultReceiver) {
        int[] pixels = null;

        this.requestPixels(requestedArea.duplicate(), resultReceiver);
        return pixels;
    }

    /// <summary>
    /// Reads raw data of the area.
    /// </summary>
    private byte[] fetchRawDataInternal(Rectangle2 requestedArea, boolean readFilling,
                                        RawDataSettings2 rawDataSettings, RowRenderer resultReceiver) {
        this.checkNotDisposed();

        clipToBounds(requestedArea.duplicate()).copyTo(requestedArea);

        byte[] pixels = new byte[8];

        return this.fetchRawDataInto(requestedArea.duplicate(), pixels, readFilling, rawDataSettings, resultReceiver);
    }

    /// <summary>
    /// Passes the raw data request of the area to the source.
    /// </summary>
    private byte[] fetchRawDataInto(Rectangle2 requestedArea, byte[] pixelsToStore, boolean readFilling,
                                    RawDataSettings2 rawDataSettings, RowRenderer resultReceiver) {
        byte[] result = null;

        // The source writes into resultReceiver; this method itself returns null.
        source.prepare(requestedArea.duplicate(), rawDataSettings, resultReceiver);

        return result;
    }

    /**
     * Assembles blocks, delivered in any order, into one row-major array that covers the rectangle
     * given at construction.
     */
    private static class PixelBufferWriter implements LineProcessor {
        private int[] pixels;

        public int[] getPixels() {
            return pixels;
        }

        private Rectangle2 bounds = new Rectangle2();

        public PixelBufferWriter(Rectangle2 area) {
            area.copyTo(bounds);
        }

        @Override
        public void process(Rectangle2 area, int[] buffer, Point2 ulPoint, Point2 brPoint) {
            // A block that matches the bounds exactly is adopted without copying, so the result is
            // that block's own array.
            if (area.equals(TypeCast.identity(bounds))) {
                pixels = buffer;
            } else {
                Rectangle2 part = Rectangle2.intersect(this.bounds.duplicate(), area.duplicate()).duplicate();
                // Blocks with no overlapping area are skipped. The target array is allocated on
                // the first block that overlaps, and an allocation failure or overflow becomes
                // ImageException2.
                if (part.getWidth() > 0 && part.getHeight() > 0) {
                    if (pixels == null) {
                        try {
                            pixels = new int[(int) (TypeCast.toLong(bounds.getWidth(), 9) * bounds.getHeight())];
                        } catch (OutOfMemoryError ex) {
                            throw new ImageException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (OverflowException ex) {
                            throw new ImageException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        }
                    }

                    // When the block spans the same columns, its rows are contiguous in both
                    // arrays and a single copy is enough. With bounds top 10 and width 100, a
                    // block at top 30 gives toIndex 2000. A block at top 8 gives -200, which
                    // becomes a skip of the first 200 source pixels.
                    if (area.getLeft() == this.bounds.getLeft() && area.getRight() == this.bounds.getRight()) {
                        int fromIndex = 0;
                        int toIndex = (area.getTop() - this.bounds.getTop()) * this.bounds.getWidth();
                        if (toIndex < 0) {
                            fromIndex = toIndex * -1;
                            toIndex = 0;
                        }

                        System.arraycopy(buffer, fromIndex, pixels, toIndex, part.getWidth() * part.getHeight());
                    } else {
                        // Otherwise rows are copied one at a time, skipping block rows above the
                        // bounds and block columns to their left. Take bounds left 10, top 10,
                        // width 50 and a block left 5, top 20, width 30. top becomes 10 and left
                        // -5 becomes a source skip of 5. Each row i of the part then copies 25
                        // pixels from 5 + i*30 to target row 10 + i at column 0.
                        int fromIndex = 0;
                        int top = area.getTop() - this.bounds.getTop();
                        if (top < 0) {
                            fromIndex = (this.bounds.getTop() - area.getTop()) * area.getWidth();
                            top = 0;
                        }

                        int left = area.getLeft() - this.bounds.getLeft();
                        if (left < 0) {
                            fromIndex += left * -1;
                            left = 0;
                        }

                        for (int i = 0; i < part.getHeight(); i++) {
                            int currFromIndex = fromIndex + i * area.getWidth();
                            int toIndex = top++ * this.bounds.getWidth() + left;
                            System.arraycopy(buffer, currFromIndex, pixels, toIndex, part.getWidth());
                        }
                    }
                }
            }
        }
    }

    /**
     * For each tiled block, hands the renderer a zero-filled buffer that readRawData sizes for the
     * settings, along with the block's top-left and (right, bottom) corners.
     */
    private static class RawDataReceiver implements ImageFinalizer {
        private final RowRenderer receiver;
        private final RasterImage2 raster;
        private final RawDataSettings2 settings;

        public RawDataReceiver(RasterImage2 raster, RowRenderer receiver, RawDataSettings2 settings) {
            this.raster = raster;
            this.receiver = receiver;
            this.settings = settings;
        }

        @Override
        public void finish(Rectangle2 bounds) {
            byte[] converted = raster.readRawData(bounds.duplicate(), settings);
            this.receiver.render(bounds.duplicate(), converted, bounds.getLocation().copy(),
                    new Point2(bounds.getRight(), bounds.getBottom()));
        }
    }

    /**
     * For each tiled block, hands the receiver a blank array from createEmptyPixels, along with
     * the block's corners.
     */
    private static class PixelArrayReceiver implements ImageFinalizer {
        private final LineProcessor receiver;
        private final RasterImage2 raster;

        public PixelArrayReceiver(RasterImage2 raster, LineProcessor receiver) {
            this.raster = raster;
            this.receiver = receiver;
        }

        @Override
        public void finish(Rectangle2 bounds) {
            int[] converted = raster.createEmptyPixels(bounds.duplicate());
            this.receiver.process(bounds.duplicate(), converted, bounds.getLocation().copy(),
                    new Point2(bounds.getRight(), bounds.getBottom()));
        }
    }

    /**
     * The source every image starts with. It holds no pixels and routes draw and prepare requests
     * back to the owning image's processLines and processRows, so reads yield blank blocks until a
     * subclass installs another source.
     */
    private static class DefaultRasterSource implements ExtendedRenderer {
        private final RasterImage2 raster;

        public DefaultRasterSource(RasterImage2 raster) {
            this.raster = raster;
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public RawDataSettings2 getInfo() {
            RawDataSettings2 info = new RawDataSettings2();
            info.setPixelFormat(PixelFormat2.getRgb32Bpp());
            // Stores four bytes per 32-bit pixel of one row in the height field. readRawData uses
            // that field as bytes per row for full-width requests, so a 100-pixel-wide image gives
            // 400.
            info.setHeight(this.raster.getWidth() * 4);

            return info;
        }

        @Override
        public void drawWith(Rectangle2 bounds, LineProcessor processor) {
            this.raster.processLines(bounds.duplicate(), processor);
        }

        @Override
        public void prepare(Rectangle2 bounds, RawDataSettings2 rds, RowRenderer renderer) {
            this.raster.processRows(bounds.duplicate(), renderer, rds);
        }
    }

    /**
     * Turns each tiled block into a drawWith call on the fixed source, using the same receiver for
     * every block.
     */
    private static class RequestForwarder implements ImageFinalizer {
        private final ExtendedRenderer source;
        private final LineProcessor receiver;

        public RequestForwarder(ExtendedRenderer source, LineProcessor receiver) {
            this.source = source;
            this.receiver = receiver;
        }

        @Override
        public void finish(Rectangle2 processedArea) {
            source.drawWith(processedArea.duplicate(), receiver);
        }
    }
}
