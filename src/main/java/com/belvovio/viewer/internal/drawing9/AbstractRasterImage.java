/*
 * Serves an image's pixels through a replaceable source, with reads and writes going to different
 * places. Integer pixel reads go through renderPath or readPixels: the selection is clipped, then
 * each region that RegionProcessor hands to a ForwardingRegionLoader is passed to the source's
 * renderPath. Raw byte reads go through paint: the selection is clipped and passed to the source's
 * paint. The default source calls back into this image, which makes fill-valued integer pixels and
 * zeroed byte buffers for each region. Writes skip the source and go straight to the subclass's
 * writeRegion.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.c.a.s.c.callbacks.Blitter;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Compositor;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Emitter;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Marker;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PathRenderer;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Sentinel;
import com.belvovio.viewer.internal.c.a.s.c.exceptions2.FontResolveException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.imaging.lib.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.imaging.lib.exceptions.MaskSpec;
import com.belvovio.viewer.internal.core.imaging.lib.exceptions.OutOfRangeException;
import com.belvovio.viewer.internal.arrays2.Disposable;

public abstract class AbstractRasterImage extends Layer2 implements PathRenderer {
    /**
     * Starts as a DefaultPixelSource that calls back into this image, so until setSource is
     * called, pixel reads give the fill value and raw reads give zeroed buffers.
     */
    private PathRenderer source = new DefaultPixelSource(this);
    /**
     * These three fields override the source's brush settings in getBrush only while they are
     * non-null or, for bitDepth, non-zero.
     */
    private Sentinel colorModel;
    private Marker palette;
    private int bitDepth;

    protected AbstractRasterImage() {
    }

    protected AbstractRasterImage(PixelSource pixelSource) {
        super(pixelSource);
    }

    @Override
    public RasterState getBrush() {
        // The settings object the source returns is changed and handed back, so this image's color
        // model, bit depth and palette replace the source's values for those fields when they are set.
        RasterState settings = this.source.getBrush();
        if (this.colorModel != null) {
            settings.setWeights(this.colorModel);
        }
        if (this.bitDepth != 0) {
            settings.setStride(this.bitDepth);
        }
        if (this.palette != null) {
            settings.setTarget(this.palette);
        }
        return settings;
    }

    @Override
    public boolean isOpaque() {
        // checkNotDisposed throws PaintFill once this image has been disposed, because the source
        // is set to null at that point.
        checkNotDisposed();
        return this.source.isOpaque();
    }

    public boolean isPartial() {
        return false;
    }

    public void setPartial(boolean value) {
    }

    public PathRenderer getSource() {
        return this.source;
    }

    /**
     * The image owns its source: a replaced source is disposed if it implements Disposable, and a
     * null value is rejected with ArgumentNullException3.
     */
    public void setSource(PathRenderer value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        // Setting the same instance again is skipped, so the source being kept is never disposed.
        if (value != this.source) {
            Disposable disposable = TypeUtil.safeCast(this.source, Disposable.class);
            if (disposable != null) {
                disposable.dispose();
            }
            this.source = value;
        }
    }

    /**
     * Called by DefaultPixelSource: each region that RegionProcessor emits is filled by
     * createFilledPixels and blitted to the given blitter.
     */
    public void readPixelsTo(Rectangle2 selection, Blitter blitter) {
        RegionWriter regionToLoadPixelsLoader = new RegionWriter(this, blitter);
        RegionProcessor.processArea(selection.copy(), regionToLoadPixelsLoader);
    }

    public void readRawPixelsTo(Rectangle2 selection, Compositor compositor, RasterState rawDataSettings) {
        RawRegionWriter regionToLoadRawDataLoader = new RawRegionWriter(this, compositor, rawDataSettings);
        RegionProcessor.processArea(selection.copy(), regionToLoadRawDataLoader);
    }

    /**
     * Makes a width-by-height array in which every entry is the fill's value at index 0, or 0 when
     * there is no fill.
     */
    public int[] createFilledPixels(Rectangle2 selection) {
        int fillValue = 0;
        if (this.getFill() != null) {
            fillValue = this.getFill().getHeightAt(0);
        }
        try {
            // The product is taken in long before the cast, so a 100 by 50 selection gives 5000
            // entries; an OutOfRangeException raised here is rethrown as MaskSpec.
            int[] dstPixels = new int[(int) ((long) selection.getWidth() * selection.getHeight())];

            for (int i = 0; i < dstPixels.length; i++) {
                dstPixels[i] = fillValue;
            }

            return dstPixels;
        } catch (OutOfRangeException ex) {
            throw new MaskSpec();
        }
    }

    /**
     * Returns a zeroed buffer of stride times height bytes, where the stride depends on whether
     * the selection covers whole rows.
     */
    public byte[] createRawBuffer(Rectangle2 selection, RasterState rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException3("rawDataSettings");
        }
        long stride;
        int left = selection.getLeft();
        int right = selection.getRight();
        // A selection that spans the image's full width uses the settings' width as its row
        // stride, which DefaultPixelSource sets to four bytes per pixel.
        if (left == 0 && right == this.getWidth()) {
            stride = (long) rawDataSettings.getWidth();
        } else {
            // A narrower selection takes only the bytes its pixel columns touch: with 4 bits per
            // pixel, left 3 and right 10, leftByte is 1, rightByte is (40+7)/8 = 5, so the stride
            // is 4 bytes.
            int bitsPerPixel = rawDataSettings.getDither().getBitsPerPixel();
            int leftByte = bitsPerPixel * left / 8;
            int rightByte = (bitsPerPixel * right + 7) / 8;
            stride = rightByte - leftByte;
        }

        long length = stride * selection.getHeight();
        try {
            byte[] targetPixels = new byte[(int) length];
            return targetPixels;
        } catch (OutOfRangeException ex) {
            throw new MaskSpec();
        }
    }

    /**
     * @param selection Rectangle which is being rendered
     * @param target Drawing context to render to
     */
    @Override
    public void renderPath(Rectangle2 selection, Blitter target) {
        checkNotDisposed();
        this.loadPixelsInternal(selection.copy(), true, target);
    }

    public int[] readPixels(Rectangle2 selection) {
        checkNotDisposed();
        RegionCollector regionToLoadPixelsCollector = new RegionCollector(selection.copy());
        this.loadPixelsInternal(selection.copy(), true, regionToLoadPixelsCollector);
        return regionToLoadPixelsCollector.getCollectedPixels();
    }

    public int[] getPixels(Rectangle2 selection) {
        return this.readPixels(selection.copy());
    }

    @Override
    public void paint(Rectangle2 selection, RasterState target, Compositor compositor) {
        checkNotDisposed();
        this.loadRawInternal(selection.copy(), true, target, compositor);
    }

    public void storePixels(Rectangle2 selection, int[] pixels) {
        this.checkNotDisposed();
        this.storePixelsInternal(selection.copy(), pixels, true);
    }

    public void storePixelsAlias(Rectangle2 selection, int[] pixels) {
        this.storePixels(selection.copy(), pixels);
    }

    protected void forwardPixelsTo(Rectangle2 selection, Blitter target) {
        ForwardingRegionLoader loader = new ForwardingRegionLoader(this.source, target);
        RegionProcessor.processArea(selection.copy(), loader);
    }

    /**
     * Subclasses store the pixels of the already copied selection; storePixels passes the caller's
     * array on unchanged.
     */
    protected abstract void writeRegion(Rectangle2 selection, int[] pixels);

    @Override
    protected void onDisposed() {
        // Disposes the source only if it implements Disposable, then clears it so that later calls
        // fail in checkNotDisposed.
        Disposable disposable = TypeUtil.safeCast(this.source, Disposable.class);
        if (disposable != null) {
            disposable.dispose();
        }

        this.source = null;
        super.onDisposed();
    }

    private int[] loadPixelsInternal(Rectangle2 selection, boolean cropToArea, Blitter target) {
        this.checkNotDisposed();
        // clipRegion works on a copy, and its result is copied back into selection, so the rest of
        // the path sees only the clipped area.
        this.clipRegion(selection.copy()).copyTo(selection);
        int[] destination = new int[1];
        return this.loadIntoArray(selection.copy(), destination, cropToArea, target);
    }

    private void storePixelsInternal(Rectangle2 selection, int[] values, boolean cropToArea) {
        this.checkNotDisposed();
        if (cropToArea) {
            this.writeRegion(selection.copy(), values);
        }
    }

    private int[] loadIntoArray(Rectangle2 selection, int[] destination, boolean cropToArea, Blitter target) {
        int[] result = null;
        this.forwardPixelsTo(selection.copy(), target);
        return result;
    }

    /**
     * The clipped selection is passed to the source's paint with the caller's format and
     * compositor; the compositor receives the bytes, and the returned buffer does not hold them.
     */
    private byte[] loadRawInternal(Rectangle2 selection, boolean cropToArea, RasterState target, Compositor compositor) {
        this.checkNotDisposed();
        this.clipRegion(selection.copy()).copyTo(selection);
        byte[] buffer = new byte[4];
        byte[] spareBuffer = new byte[8];
        this.loadRawIntoBuffer(selection.copy(), buffer, cropToArea, target, compositor);
        return buffer;
    }

    private byte[] loadRawIntoBuffer(Rectangle2 selection, byte[] destination, boolean cropToArea, RasterState format, Compositor compositor) {
        byte[] result = null;
        this.source.paint(selection.copy(), format, compositor);
        return result;
    }

    /**
     * Builds one array covering the whole requested region from patches that may overlap it only
     * in part, in row-major order with the region's width as the row length.
     */
    private static class RegionCollector implements Blitter {
        private int[] pixels;
        private Rectangle2 region = new Rectangle2();

        public RegionCollector(Rectangle2 region) {
            region.copyTo(this.region);
        }

        public int[] getCollectedPixels() {
            return this.pixels;
        }

        /**
         * Draw a set of pixels to the canvas.
         *
         * @param destArea   Target bounds
         * @param pixels     Pixel data
         * @param sourceArea Source location
         * @param patchSize  Source right and bottom edges
         */
        @Override
        public void blit(Rectangle2 destArea, int[] pixels, Point2 sourceArea, Point2 patchSize) {
            // A patch that matches the region exactly is used as the result array itself, without
            // copying.
            if (destArea.equals(TypeUtil.box(this.region))) {

                this.pixels = pixels;
            } else {
                Rectangle2 destinationRect = Rectangle2.intersect(this.region.copy(), destArea.copy()).copy();
                if (destinationRect.getWidth() > 0 && destinationRect.getHeight() > 0) {

                    // The full-region array is made only when the first partial patch arrives, and
                    // an allocation failure is rethrown as FontResolveException.
                    if (this.pixels == null) {
                        try {
                            this.pixels = new int[(int) ((long) this.region.getWidth() * (long) this.region.getHeight())];
                        } catch (OutOfMemoryError ex) {
                            throw new FontResolveException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (OutOfRangeException ex) {
                            throw new FontResolveException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        }
                    }

                    // When the patch's columns match the region's, rows are contiguous in both
                    // arrays and one copy is enough.
                    if (destArea.getLeft() == this.region.getLeft() && destArea.getRight() == this.region.getRight()) {
                        int sourceIndex = 0;
                        int targetIndex = (destArea.getTop() - this.region.getTop()) * this.region.getWidth();
                        // A patch that starts above the region gives a negative offset: with
                        // region top 10, width 100 and patch top 8, targetIndex is -200, so the
                        // copy starts at source index 200 and target index 0.
                        if (targetIndex < 0) {
                            sourceIndex = targetIndex * -1;
                            targetIndex = 0;
                        }

                        System.arraycopy(pixels, sourceIndex, this.pixels, targetIndex, destinationRect.getWidth() * destinationRect.getHeight());
                    } else {
                        // Otherwise rows are copied one at a time, skipping the rows and columns
                        // of the patch that lie above or to the left of the region.
                        int sourceIndex = 0;
                        int y = destArea.getTop() - this.region.getTop();
                        if (y < 0) {
                            sourceIndex = (this.region.getTop() - destArea.getTop()) * destArea.getWidth();
                            y = 0;
                        }

                        int x = destArea.getLeft() - this.region.getLeft();
                        if (x < 0) {
                            sourceIndex += x * -1;
                            x = 0;
                        }

                        // Example: region left 10, top 10, width 50 and patch left 5, top 12,
                        // width 20 give y 2, x -5, so sourceIndex becomes 5 and x 0; row r copies
                        // 15 pixels from 5+r*20 to (2+r)*50.
                        for (int row = 0; row < destinationRect.getHeight(); ++row) {
                            int srcPos = sourceIndex + row * destArea.getWidth();
                            int dstPos  = y++ * this.region.getWidth() + x;
                            System.arraycopy(pixels, srcPos, this.pixels, dstPos, destinationRect.getWidth());
                        }
                    }
                }
            }
        }
    }

    /**
     * For each emitted region, gets a zeroed buffer from the owner and passes it to the
     * compositor.
     */
    private static class RawRegionWriter implements Emitter {
        private final Compositor rawSink;
        private final AbstractRasterImage owner;
        private final RasterState rawSettings;

        public RawRegionWriter(AbstractRasterImage owner, Compositor rawSink, RasterState rawSettings) {
            this.owner = owner;
            this.rawSink = rawSink;
            this.rawSettings = rawSettings;
        }

        @Override
        public void emit(Rectangle2 selection) {
            byte[] buffer = this.owner.createRawBuffer(selection.copy(), this.rawSettings);
            // The last argument is the region's right and bottom edges, not its size.
            this.rawSink.composite(selection.copy(), buffer, selection.getLocation().copy(), new Point2(selection.getRight(), selection.getBottom()));
        }
    }

    /**
     * For each emitted region, passes fill-valued integer pixels from the owner to the blitter.
     */
    private static class RegionWriter implements Emitter {
        private final Blitter blitter;
        private final AbstractRasterImage owner;

        public RegionWriter(AbstractRasterImage owner, Blitter blitter) {
            this.owner = owner;
            this.blitter = blitter;
        }

        /**
         * Creates filled pixels for the area and blits them to the target.
         *
         * @param selection - area to produce
         */
        @Override
        public void emit(Rectangle2 selection) {
            int[] pixels = this.owner.createFilledPixels(selection.copy());
            this.blitter.blit(selection.copy(), pixels, selection.getLocation().copy(), new Point2(selection.getRight(), selection.getBottom()));
        }
    }

    /**
     * Default pixel source that delegates to the owning image.
     */
    private static class DefaultPixelSource implements PathRenderer {
        private final AbstractRasterImage owner;

        public DefaultPixelSource(AbstractRasterImage owner) {
            this.owner = owner;
        }

        @Override
        public boolean isOpaque() {
            // Always reports opaque, so the image's isOpaque is true until another source is set.
            return true;
        }

        /**
         * Returns 32-bit RGB raw data settings with a row stride of four bytes per pixel.
         */
        @Override
        public RasterState getBrush() {
            RasterState settings = new RasterState();
            settings.setSampler(PixelFormat2.getRgb32());
            // For an image 100 pixels wide this gives a stride of 400 bytes, which createRawBuffer
            // uses for selections that span the full width.
            settings.setWidth(this.owner.getWidth() * 4);
            return settings;
        }

        /**
         * Reads the pixels of the area from the owning image.
         *
         * @param selection - area to produce
         * @param target    - blitter which receives the pixels
         */
        @Override
        public void renderPath(Rectangle2 selection, Blitter target) {
            this.owner.readPixelsTo(selection.copy(), target);
        }

        /**
         * Reads the raw data of the area from the owning image.
         *
         * @param selection     Area to read
         * @param format        Target pixel format
         * @param compositor Target access point
         */
        @Override
        public void paint(Rectangle2 selection, RasterState format, Compositor compositor) {
            this.owner.readRawPixelsTo(selection.copy(), compositor, format);
        }
    }

    /**
     * Lets each region from RegionProcessor.processArea go to the image's current source, which
     * draws into the sink.
     */
    private static class ForwardingRegionLoader implements Emitter {
        private final PathRenderer source;
        private final Blitter sink;

        public ForwardingRegionLoader(PathRenderer source, Blitter sink) {
            this.source = source;
            this.sink = sink;
        }

        @Override
        public void emit(Rectangle2 selection) {
            this.source.renderPath(selection.copy(), this.sink);
        }
    }
}
