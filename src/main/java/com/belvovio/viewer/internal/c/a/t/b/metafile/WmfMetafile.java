/*
 * Loads a WMF stream through WmfReader into a SourcedContainer of records. Geometry, resolution
 * and playback queries are then handed to a delegate chosen once at load time. BitmapDelegate
 * forwards everything to the container's first item, an EmfMetafile, when there is no placeable
 * header but such an item exists. RecordDelegate plays the container's own records through a
 * DefaultRenderer and computes frame (logical units), units (units per inch) and bounds (pixels at
 * dpiX2) lazily through ensureComputed. It takes these from the placeable header, from the aux
 * source's map mode and extents, or by measuring a trial playback into TrackingGraphics.
 * Record-by-record drawing needs getRecords before playRecord and finish afterwards, because those
 * calls share the renderer and recordIterator fields.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile;

import com.belvovio.viewer.internal.c.a.t.b.containers.ChildIterator;
import com.belvovio.viewer.internal.c.a.t.b.containers.ErrorAwareIterator;
import com.belvovio.viewer.internal.c.a.t.b.containers.SourcedContainer;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.IntSize;
import com.belvovio.viewer.internal.c.a.t.b.records.SetDimensionRecord;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.core.imaging.formats.metafile.headers.WmfPlaceableHeader;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.metafile.wmf.reader.WmfReader;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.rendering3.DefaultRenderer;
import com.belvovio.viewer.internal.graphics.toolkit.core.engine.settings.ImagingOptions;
import com.belvovio.viewer.internal.graphics.toolkit.core.engine.tracking.TrackingGraphics;
import com.belvovio.viewer.internal.c.a.t.b.geometry.GraphicsUtils2;
import com.belvovio.viewer.internal.c.a.t.b.records3.SizeRecord;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.util.Iterator;

/**
 * This class represents the WMF metafile.
 */
public final class WmfMetafile extends Metafile2 {
    /**
     * Pixel rectangle of the area actually drawn, measured once by RecordDelegate.getHeaderRect
     * and reset to null by computeBoundsFromRecords.
     */
    private Rectangle cachedBounds = null;
    private SourcedContainer parser;
    /**
     * Frame in logical units; null means not yet computed, which ensureComputed checks together
     * with bounds.
     */
    private Rectangle frame;
    /**
     * Logical units per inch for frame; pixel values are frame / units * dpiX2.
     */
    private float units;
    private float dpiX2;
    private float dpiY;
    /**
     * Screen-sized rectangle used as the renderer's device and clip bounds.
     * computeBoundsFromRecords may shift its origin, and with a placeable header it becomes the
     * same object as frame.
     */
    private Rectangle defaultBounds;
    /**
     * These two fields are set by getRecords, used by playRecord and cleared by finish.
     */
    private DefaultRenderer renderer;
    private ChildIterator recordIterator;
    private AffineTransform transform;
    private Delegate delegate;
    private static byte[] scratch = null;

    private WmfMetafile() {
        // Runs before load so that dpiX2, dpiY and defaultBounds already hold their values when
        // bounds are first computed.
        initDefaults();
    }

    /**
     * Create and load Wmf image instance from stream.
     */
    public WmfMetafile(InputStream stream) throws ImageException2 {
        this();
        load(stream);
    }

    /**
     * Load Wmf image instance from stream.
     */
    private void load(InputStream stream) throws ImageException2 {
        WmfReader reader = new WmfReader();
        reader.open(stream);
        if (reader.getMetaHeader() == null)
            throw new ImageException2("Not WMF metafile");

        parser = new SourcedContainer(reader.getMetaHeader(), reader.getPlaceableHeader());
        WmfRecord rec = null;
        // reads records up to and including the terminating record (number 0)
        do {
            // A null record also ends the loop, so a stream without the terminating record keeps
            // every record read before the data ran out.
            rec = reader.nextRecord();
            if (rec != null)
                parser.addChild(rec);
        } while (rec != null && rec.getRecordCount() != 0);
        // chooseDelegate reads getFirstItem, so the first item must be resolved before the
        // delegate is picked.
        parser.resolveFirstItem();
        chooseDelegate();
    }

    /**
     * Choose rendering delegate
     */
    private void chooseDelegate() {
        // With a placeable header the record delegate is used even when an embedded item exists;
        // the bitmap delegate is used only when there is no header and an embedded item exists.
        if (isBitmapOnly())
            delegate = new BitmapDelegate(parser.getFirstItem());
        else
            delegate = new RecordDelegate();
    }

    /**
     * Computes metafile field informations if needed
     */
    private void ensureComputed() {
        // Both fields must be set; computeBounds sets both to null before rebuilding them, so a
        // partial result triggers a full recomputation.
        if (frame == null || bounds == null)
            computeBounds();
    }

    /**
     * Compute metafile bounds
     */
    private void computeBounds() {
        // Units start at the pixel resolution, so a frame from any source without its own units is
        // treated as pixels.
        units = dpiX2;
        frame = null;
        bounds = null;

        if (hasPlaceableHeader()) { // use placeable metafile coords
            // frame and defaultBounds both refer to the header's own bounds object from here on.
            frame = getPlaceableHeader().bounds;
            units = getPlaceableHeader().unitsPerInch;
            defaultBounds = frame;
        } else if (parser.getAuxSource() != null) {
            // Map mode picks the units per inch. For example, mode 6 gives 1440, and a 2880-unit
            // extent later becomes 2880 / 1440 * 96 = 192 pixels.
            switch (parser.getAuxSource().getMapMode()) {
                case 7:
                case 8:
                    units = 2540.0F; // metric
                    break;
                case 2:
                    units = 254.0F; // metric
                    break;
                case 3:
                    units = 2540.0F; // metric
                    break;
                case 4:
                    units = 100.0F; // english
                    break;
                case 5:
                    units = 1000.0F; // english
                    break;
                case 6:
                    units = 1440.0F; // twips
                    break;
                default:
                    units = dpiX2; // pixels
                    break;
            }
            // Math.abs turns negative extents into positive sizes, so only the size, not the
            // direction, reaches frame.
            frame = new Rectangle(0, 0, Math.abs(parser.getAuxSource().getExtentX()), Math.abs(parser.getAuxSource().getExtentY()));
        }

        if (frame == null) // compute bounds if we dont have absolute metafile coords
            computeBoundsFromRecords();
        if (frame == null) { // bad metafile (or real values is bad)
            // Falls back to the measured drawn area in pixels and converts it back to logical
            // units. With units 1440 and dpiX2 96, a 96-pixel width gives a frame width of 1440.
            // Each getWindowRect call after the first reads cachedBounds instead of replaying.
            Rectangle rclBounds = new Rectangle(getWindowRect().getLeft(),
                    getWindowRect().getTop(),
                    getWindowRect().getWidth(),
                    getWindowRect().getHeight());

            bounds = new Rectangle2D.Float(rclBounds.x, rclBounds.y, rclBounds.width, rclBounds.height);
            frame = new Rectangle(
                    Math.round(bounds.x / (float) dpiX2 * units),
                    Math.round(bounds.y / (float) dpiX2 * units),
                    Math.round(bounds.width / (float) dpiX2 * units),
                    Math.round(bounds.height / (float) dpiX2 * units));
        } else {
            // Converts logical units to pixels. With units 254 and dpiX2 96, a frame width of 508
            // gives 192 pixels.
            bounds = new Rectangle2D.Float(
                    frame.x / units * dpiX2,
                    frame.y / units * dpiX2,
                    frame.width / units * dpiX2,
                    frame.height / units * dpiX2);
        }
    }

    /**
     * Compute bounds from records
     */
    private void computeBoundsFromRecords() {
        Rectangle2 handeRect = getWindowRect();
        // Starts from the measured drawn rectangle, or 1×1 at the origin when measurement returned
        // null.
        frame = handeRect == null ? new Rectangle(0, 0, 1, 1) : new Rectangle(handeRect.getLeft(), handeRect.getTop(), handeRect.getWidth(), handeRect.getHeight());
        cachedBounds = null; // the header rectangle is recomputed on the next request

        Dimension setsz = null;
        MetafileRecord it = null;
        // Every record is scanned, so the last window-extent record in the file decides setsz.
        for (Iterator<MetafileRecord> ie = getRecordIterator(); ie.hasNext(); ) {
            it = ie.next();
            if (it.getRecordCount() == 524) { // META_SETWINDOWEXT
                setsz = ((SizeRecord) it).getSize();
            } else if (it.getRecordCount() == 9) { // EMR_SETWINDOWEXTEX
                setsz = ((SetDimensionRecord) it).getSize();
            }
        }
        // shrink the frame to the default bounds unless a larger window extent was set
        if (setsz == null || setsz.width <= defaultBounds.width && setsz.height <= defaultBounds.height) {
            // Clamps the frame to the screen-sized default and moves the default's origin left by
            // half the excess. With frame width 2000 and default 1920, x drops by 40. The compound
            // assignment narrows to int, so an excess of 81 gives -40.5, which becomes -40 when x
            // starts at 0.
            if (frame.width > defaultBounds.width) {
                defaultBounds.x -= (frame.width - defaultBounds.width) / 2.0f;
                frame.width = defaultBounds.width;
            }
            if (frame.height > defaultBounds.height) {
                defaultBounds.y -= (frame.height - defaultBounds.height) / 2.0f;
                frame.height = defaultBounds.height;
            }
        }
        // An empty frame is dropped so that computeBounds falls back to the measured drawn area.
        if (frame.width == 0 || frame.height == 0)
            frame = null;
    }

    /**
     * Prepare init values.
     */
    private void initDefaults() {
        // Both axes use 96 pixels per inch, and the default device rectangle sits at the origin
        // with the screen size reported by GraphicsUtils2.
        dpiY = 96.0f;
        dpiX2 = 96.0f;
        IntSize sz = GraphicsUtils2.getScreenSize();
        defaultBounds = new Rectangle(sz.getWidth(), sz.getHeight());
    }

    /**
     * Gets placeable header values if any.
     */
    private WmfPlaceableHeader getPlaceableHeader() {
        return parser.getAltSource();
    }

    /**
     * Has placeable header.
     */
    public boolean hasPlaceableHeader() {
        return getPlaceableHeader() != null;
    }

    /**
     * Has embedded image instead of records.
     */
    public boolean hasEmbeddedImage() {
        return parser.getFirstItem() != null;
    }

    /**
     * Only records in container.
     */
    public boolean isBare() {
        return !hasPlaceableHeader() && !hasEmbeddedImage();
    }

    /**
     * Image container object.
     */
    private boolean isBitmapOnly() {
        return !hasPlaceableHeader() && hasEmbeddedImage();
    }

    /**
     * Is metafile stretchable
     */
    @Override
    public boolean isPlaceable() {
        // Returns true with or without a placeable header; getType is what tells the two cases
        // apart.
        return true;
    }

    /**
     * Get metafile type
     */
    @Override
    public int getType() {
        // Returns 2 with a placeable header and 1 without. renderImage in the base class only
        // casts for types 4 and 5, so a WMF never takes that path.
        return hasPlaceableHeader() ? 2 : 1;
    }

    /**
     * Returns horizontal resolution
     */
    @Override
    public float getDpiX() {
        return delegate.getDpiX();
    }

    /**
     * Returns vertical resolution
     */
    @Override
    public float getDpiY() {
        return delegate.getDpiY();
    }

    /**
     * Gets x-coordinate of logical frame
     */
    @Override
    public float getX() {
        return delegate.getX();
    }

    /**
     * Gets y-coordinate of logical frame
     */
    @Override
    public float getY() {
        return delegate.getY();
    }

    /**
     * Gets width of logical frame
     */
    @Override
    public int getWidth() {
        return delegate.getWidth();
    }

    /**
     * Gets height of logical frame
     */
    @Override
    public int getHeight() {
        return delegate.getHeight();
    }

    /**
     * Gets rectangle of logical frame
     */
    public Rectangle2 getWindowRect() {
        // For the record delegate, the first call plays the whole metafile to measure it; the
        // result is null if that playback fails.
        return delegate.getHeaderRect();
    }

    @Override
    public Rectangle2D.Float getBounds() {
        return delegate.getBounds();
    }

    /**
     * Get records iterator
     */
    @Override
    public Iterator<MetafileRecord> getRecords(Canvas2 canvas) {
        return delegate.getRecords(canvas);
    }

    /**
     * Finishes record iteration.
     */
    @Override
    public void finish(Canvas2 canvas) {
        delegate.finish(canvas);
    }

    /**
     * Play metafile record
     */
    @Override
    public void playRecord(int idx, MetafileRecord record, Canvas2 canvas) {
        delegate.playRecord(idx, record, canvas);
    }

    /**
     * Plays the whole metafile
     */
    @Override
    public void play(Canvas2 canvas, AffineTransform transform) throws ImageException2 {
        delegate.play(canvas, transform);
    }

    public Iterator<MetafileRecord> getRecordIterator() {
        // Each call returns a new iterator over the container, independent of the one held in
        // recordIterator.
        return parser.createIterator();
    }

    @Override
    public void addRecord(MetafileRecord rs) {
        // Inserts before the last child, so a terminating record read by load stays at the end.
        parser.addBeforeLast(rs);
    }

    /**
     * Gets wmf frame in device units
     */
    private Rectangle getFrame() {
        ensureComputed();
        return frame;
    }

    /**
     * Gets frame in pixels
     */
    private Rectangle2D.Float getFrameBounds() {
        ensureComputed();
        return bounds;
    }

    /**
     * Gets the reference horizontal resolution
     */
    public float getDpiXValue() {
        // Raw reference resolution; getDpiX instead asks the delegate and can return units or 72.
        return dpiX2;
    }

    /**
     * Gets metafile units per inch
     */
    public float getUnits() {
        ensureComputed();
        return units;
    }

    /**
     * Metafile rendering delegate
     */
    private interface Delegate {
        /**
         * Gets horizontal resolution
         */
        float getDpiX();

        /**
         * Gets vertical resolution
         */
        float getDpiY();

        /**
         * Gets width of logical frame
         */
        int getWidth();

        /**
         * Gets height of logical frame
         */
        int getHeight();

        /**
         * Gets x-coordinate of logical frame
         */
        float getX();

        /**
         * Gets y-coordinate of logical frame
         */
        float getY();

        /**
         * Gets rectangle of logical frame
         */
        Rectangle2 getHeaderRect();

        /**
         * Gets bounds
         */
        Rectangle2D.Float getBounds();

        /**
         * Get records iterator
         */
        Iterator<MetafileRecord> getRecords(Canvas2 canvas);

        /**
         * Finish iteration
         */
        void finish(Canvas2 canvas);

        /**
         * Play current records
         */
        void playRecord(int idx, MetafileRecord record, Canvas2 canvas);

        /**
         * Render all metafile
         */
        void play(Canvas2 canvas, AffineTransform transform) throws ImageException2;
    }

    /**
     * Delegate renders embedded bitmap
     */
    private class BitmapDelegate implements Delegate {
        /**
         * Embedded EMF taken from the container's first item; every method below forwards to it
         * unchanged.
         */
        private EmfMetafile source;

        public BitmapDelegate(EmfMetafile source) {
            this.source = source;
        }

        @Override
        public float getDpiX() {
            return source.getDpiX();
        }

        @Override
        public float getDpiY() {
            return source.getDpiY();
        }

        @Override
        public int getWidth() {
            return source.getWidth();
        }

        @Override
        public int getHeight() {
            return source.getHeight();
        }

        @Override
        public float getX() {
            return source.getX();
        }

        @Override
        public float getY() {
            return source.getY();
        }

        @Override
        public Rectangle2 getHeaderRect() {
            return source.getWindowBounds();
        }

        @Override
        public Rectangle2D.Float getBounds() {
            return source.getBounds();
        }

        @Override
        public Iterator<MetafileRecord> getRecords(Canvas2 canvas) {
            return source.getRecords(canvas);
        }

        @Override
        public void finish(Canvas2 canvas) {
            source.finish(canvas);
        }

        @Override
        public void playRecord(int idx, MetafileRecord record, Canvas2 canvas) {
            source.playRecord(idx, record, canvas);
        }

        @Override
        public void play(Canvas2 canvas, AffineTransform transform) throws ImageException2 {
            source.play(canvas, transform);
        }
    }

    /**
     * Delegate renders metafile records
     */
    private class RecordDelegate implements Delegate {
        @Override
        public float getDpiX() {
            // When ImagingOptions.fixedDpiForBareMetafiles is set and the file has neither a
            // placeable header nor an embedded item, this reports 72. Otherwise it reports units
            // per inch, so a header with 1440 units reports 1440.
            return ImagingOptions.fixedDpiForBareMetafiles && isBare()
                    ? 72.0F
                    : getUnits();
        }

        @Override
        public float getDpiY() {
            return ImagingOptions.fixedDpiForBareMetafiles && isBare()
                    ? 72.0F
                    : getUnits();
        }

        @Override
        public int getWidth() {
            return (int) getFrame().getWidth();
        }

        @Override
        public int getHeight() {
            return (int) getFrame().getHeight();
        }

        @Override
        public float getX() {
            return (int) getFrame().getMinX();
        }

        @Override
        public float getY() {
            return (int) getFrame().getMinY();
        }

        @Override
        public Rectangle2 getHeaderRect() {
            try {
                // Measures only once. The first call plays with a null transform into a
                // TrackingGraphics, and createRenderer skips ensureComputed for that canvas. Each
                // component is rounded half up, so x 3.4 gives 3 and width 10.6 gives 11, and an
                // empty drawing becomes 1×1 at the origin.
                if (cachedBounds == null) {
                    // play into a tracking graphics to measure the drawn area
                    TrackingGraphics trackGraph = new TrackingGraphics();
                    play(Canvas2.fromGraphics(trackGraph), null);
                    Rectangle2D rc = trackGraph.getDrawnBounds();
                    if (rc == null)
                        rc = new Rectangle2D.Float(0.0F, 0.0F, 1.0F, 1.0F);
                    cachedBounds = new Rectangle((int) (rc.getX() + 0.5), (int) (rc.getY() + 0.5), (int) (rc.getWidth() + 0.5), (int) (rc.getHeight() + 0.5));
                }
                return new Rectangle2(cachedBounds.x, cachedBounds.y, cachedBounds.width, cachedBounds.height);
            } catch (ImageException2 ex) {
                // A failed measurement is not cached, so the next call plays the metafile again.
                return null;
            }
        }

        @Override
        public Rectangle2D.Float getBounds() {
            return getFrameBounds();
        }

        @Override
        public Iterator<MetafileRecord> getRecords(Canvas2 canvas) {
            // Replaces any earlier renderer and iterator; the renderer gets no initial matrix,
            // unlike play.
            renderer = createRenderer(canvas, null);
            recordIterator = (ChildIterator) parser.createIterator();
            return recordIterator;
        }

        @Override
        public void finish(Canvas2 canvas) {
            // Flushes pending output and clears both fields, so playRecord after finish has no
            // renderer to use until getRecords runs again.
            renderer.refresh();
            renderer = null;
            recordIterator = null;
            if (transform != null)
                canvas.setTransform(Matrix2.wrap(transform));
        }

        @Override
        public void playRecord(int index, MetafileRecord record, Canvas2 canvas) {
            // Uses the renderer and iterator stored by getRecords, so getRecords must come first;
            // the iterator also receives non-fatal record errors.
            playRecordSafely(record, renderer, recordIterator, 0);
        }

        @Override
        public void play(Canvas2 canvas, AffineTransform transform) throws ImageException2 {
            DefaultRenderer renderer = createRenderer(canvas, Matrix2.wrap(transform));
            ErrorAwareIterator iterator = parser.createIterator();
            // The renderer receives the full child list before playback begins, alongside the
            // iterator used to step through it.
            renderer.setRecordList(parser.getChildren());
            int verticalIndex = 0;
            try {
                while (iterator.hasNext()) {
                    MetafileRecord r = iterator.next();
                    playRecordSafely(r, renderer, iterator, verticalIndex++);
                }
            } catch (ImageException2 ex) {
                throw new ImageException2("Error playing metafile",
                        new ImageException2("Error rendering record number " + verticalIndex, ex));
            } finally {
                // refresh runs on both success and failure, so output drawn before an error is
                // still flushed.
                renderer.refresh();
            }
        }

        private DefaultRenderer createRenderer(Canvas2 canvas, Matrix2 initialMatrix) {
            DefaultRenderer dr = new DefaultRenderer(canvas, initialMatrix);
            // Building a renderer for a TrackingGraphics canvas skips ensureComputed unless units
            // is still 0, as computeBounds sets units before it measures. Bounds
            // computation measures the drawing by playing into a TrackingGraphics, so computing
            // here too would re-enter computeBounds without end.
            if (!(canvas.getGraphics() instanceof TrackingGraphics) || units == 0)
                ensureComputed();

            // Every renderer starts in map mode 8, with device and clip bounds set to clones of
            // defaultBounds so renderer changes do not alter the shared rectangle.
            dr.getState().mapMode = 8;
            dr.getState().deviceBounds = (Rectangle) defaultBounds.clone();
            dr.getState().clipBounds = (Rectangle) defaultBounds.clone();
            dr.setInitialized(true);

            dr.setDevicePixelSize(defaultBounds.getSize());
            // At 96 DPI a 1920×1080 screen gives 1920 * 25 / 96 = 500 by 1080 * 25 / 96 = 281.25,
            // rounded to 281 millimetres, so pixels per millimetre are 3.84 and about 3.84 (1080 /
            // 281).
            dr.setDeviceMillimeterSize(new Dimension((int) Math.round(defaultBounds.getWidth() * 25.0 / dpiX2), (int) Math.round(defaultBounds.getHeight() * 25.0 / dpiY)));
            dr.setPixelsPerMillimeterX(dr.getDevicePixelSize().getWidth() / dr.getDeviceMillimeterSize().getWidth());
            dr.setPixelsPerMillimeterY(dr.getDevicePixelSize().getHeight() / dr.getDeviceMillimeterSize().getHeight());
            // Scale from logical units to pixels; a twips frame gives 1440 / 96 = 15.
            dr.setUnitScale(units / dpiX2);
            return dr;
        }

    }
}
