/*
 * Loads a WMF stream into a RecordBuffer through WmfReader and then picks one of two renderers,
 * which handle every resolution, geometry and playback call. EmfDelegate forwards to an embedded
 * EMF when there is no placeable header, and DirectRenderer plays the WMF records itself. Geometry
 * is computed lazily by ensureBounds: bounds13 holds bounds in logical units, scale holds logical
 * units per inch, and bounds holds the same rectangle at the 96 dpi default. When no header gives
 * a size, bounds are measured by playing every record into a BoundsRecorder, which re-enters
 * createPlayback while computeBounds runs. Playing one record at a time keeps state in fields, so
 * iterateRecords must come before playRecord and beginPlayback.
 */
package com.belvovio.viewer.internal.metafile3;

import com.belvovio.viewer.internal.engine.imaging.core.formats.wmf.PlaceableHeader;
import com.belvovio.viewer.internal.engine.imaging.core.formats.wmf.WmfHeader;
import com.belvovio.viewer.internal.imaging.drawing.shared.core.bounds.BoundsRecorder;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.imaging.drawing.shared.core.records.RecordBase;
import com.belvovio.viewer.internal.common.imaging.shapes.core.records.DimensionOpcode9Record;
import com.belvovio.viewer.internal.core.api.shapes3.common.platform.SystemUtils;
import com.belvovio.viewer.internal.imaging.drawing.shared.core.dimension.DimensionRecord;
import com.belvovio.viewer.internal.c.a.s.c.ia.RecordBuffer;
import com.belvovio.viewer.internal.c.a.s.c.ia.RecordIterator;
import com.belvovio.viewer.internal.c.a.s.c.ia.RecordList;
import com.belvovio.viewer.internal.c.a.s.c.wmf.WmfReader;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing9.Rectangle2;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsHelper;
import com.belvovio.viewer.internal.graphics.render.ResetTransformGraphics;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.util.Iterator;

public final class WmfMetafile extends Metafile2 {

    /**
     * Built from the reader's end record and placeable header, then filled record by record in
     * Load.
     */
    private RecordBuffer records;
    /**
     * Null means not yet computed; with a placeable header this is the header's own rectangle
     * object.
     */
    private Rectangle bounds13;
    /**
     * Pixel bounds from a measuring playback, rounded to int; null forces the next getBoundsRect
     * to play the records again.
     */
    private Rectangle cachedBounds = null;
    private float scale;                        // logical units per inch
    private float defaultDpiX;
    private float defaultDpiY;

    /**
     * Starts as the screen size; with a placeable header it becomes the same Rectangle object as
     * bounds13.
     */
    private Rectangle pageSize;
    /**
     * Set by iterateRecords and cleared by beginPlayback; playRecord draws through it.
     */
    private ResetTransformGraphics playback;
    private RecordList recordIterator;
    private AffineTransform transform;

    private Renderer renderer;
    private static byte[] sharedBuffer = null;

    private WmfMetafile() {
        InitDefaultDpi();
    }

    public WmfMetafile(InputStream stream) throws ViewerException {
        this();
        Load(stream);
    }

    private void Load(InputStream stream) throws ViewerException {
        WmfReader reader = new WmfReader();
        reader.open(stream);

        // Without an end record the stream is rejected before any record is read.
        if (reader.getEndRecord() == null) {
            throw new ViewerException("Not WMF metafile");
        }

        records = new RecordBuffer(reader.getEndRecord(), reader.getPlaceableHeader());

        RecordBase r = null;
        // Reading stops at a null record or after appending a record of type 0, so a type 0 record
        // is the last one kept.
        do {
            r = reader.readRecord();
            if (r != null) {
                records.appendRecord(r);
            }
        } while (r != null && r.getType() != 0);

        records.finishLoading();
        // Every geometry, resolution and playback method goes through renderer, so it must be set
        // before any of them is called.
        selectRenderer();
    }

    private void selectRenderer() {
        // EmfDelegate is chosen only when there is no placeable header and there is embedded EMF
        // data; every other combination uses DirectRenderer.
        if (usesEmfRenderer()) {
            renderer = new EmfDelegate(records.getEmbeddedEmf());
        } else {
            renderer = new DirectRenderer();
        }
    }

    private void ensureBounds() {
        // Either field being null starts a full recompute, which resets both of them.
        if (bounds13 == null || bounds == null) {
            computeBounds();
        }
    }

    private void computeBounds() {
        scale = defaultDpiX;
        bounds13 = null;
        bounds = null;

        // A placeable header's bounds and units per inch take priority over mapping info and
        // measured bounds.
        if (hasPlaceableHeader()) {
            bounds13 = getPlaceableHeader().bounds;
            scale = getPlaceableHeader().unitsPerInch;
            pageSize = bounds13;
        } else if (records.getMappingInfo() != null) {
            // units per inch for the mapping mode
            switch (records.getMappingInfo().getType()) {
                // Example: type 2 gives 254 units per inch, so an extent 2540 wide later converts
                // to 2540 / 254 * 96 = 960 pixels.
                case 2:
                    scale = 254.0f;
                    break;
                case 3:
                case 7:
                case 8:
                    scale = 2540.0f;
                    break;
                case 4:
                    scale = 100;
                    break;
                case 5:
                    scale = 1000;
                    break;
                case 6:
                    scale = 1440;
                    break;
                default:
                    scale = defaultDpiX;
                    break;
            }
            // The extents are taken as absolute values, and the origin is always 0, 0.
            bounds13 = new Rectangle(0, 0, Math.abs(records.getMappingInfo().getWidth()), Math.abs(records.getMappingInfo().getHeight()));
        }

        if (bounds13 == null) {
            // Without a header or mapping info the bounds come from the records, which may still
            // leave bounds13 null.
            computeBoundsFromRecords();
        }

        if (bounds13 == null) {
            // Here the measured pixel bounds are stored in bounds unchanged and converted to
            // logical units as pixels / 96 * scale, rounded; at a scale of 1440 a 192-pixel width
            // would give 2880.
            Rectangle rectangle = new Rectangle(getBoundsRect().getX(),
                    getBoundsRect().getY(),
                    getBoundsRect().getWidth(),
                    getBoundsRect().getHeight());
            bounds = new Rectangle2D.Float(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
            bounds13 = new Rectangle(Math.round((bounds.x / defaultDpiX * scale)),
                    Math.round((bounds.y / defaultDpiX * scale)),
                    Math.round((bounds.width / defaultDpiX * scale)),
                    Math.round((bounds.height / defaultDpiX * scale)));
        } else {
            // Logical units convert to 96 dpi pixels: a placeable header of 1440 units per inch
            // and 2880 units wide gives 2880 / 1440 * 96 = 192.
            bounds = new Rectangle2D.Float(bounds13.x / scale * defaultDpiX,
                    bounds13.y / scale * defaultDpiX,
                    bounds13.width / scale * defaultDpiX,
                    bounds13.height / scale * defaultDpiX);
        }
    }

    private void computeBoundsFromRecords() {
        Rectangle2 h1 = getBoundsRect();
        // Starts from the measured pixel bounds, or 1 by 1 at the origin when measuring returned
        // null.
        bounds13 = (h1 == null) ? new Rectangle(0, 0, 1, 1) : new Rectangle(h1.getX(), h1.getY(), h1.getWidth(), h1.getHeight());
        // Clearing the cache makes the next getBoundsRect, including the one in computeBounds,
        // play the records again.
        cachedBounds = null;
        Dimension dimension = null;
        Iterator iterator = this.getRecords();
        // When several records of type 524 or 9 are present, the last one sets dimension; each
        // type is cast to its own record class.
        while (iterator.hasNext()) {
            MetafileRecord metafileRecord = (MetafileRecord) iterator.next();
            if (metafileRecord.getType() == 524) {
                dimension = ((DimensionRecord) metafileRecord).getSize();
            } else if (metafileRecord.getType() == 9) {
                dimension = ((DimensionOpcode9Record) metafileRecord).getSize();
            }
        }

        // The centering below runs only when there is no such record or its size fits pageSize in
        // both directions, because && binds tighter than ||.
        if (dimension == null || dimension.width <= this.pageSize.width
                && dimension.height <= this.pageSize.height) {
            if (this.bounds13.width > this.pageSize.width) {
                // Overflow is split evenly. For example, bounds width 1200 on a 1000-wide page
                // sets pageSize.x to -100 and cuts the width to 1000. pageSize stays changed
                // for later playbacks.
                pageSize.x = (int) (-(this.bounds13.width - this.pageSize.width) / 2.0F);
                this.bounds13.width = this.pageSize.width;
            }

            // Height overflow is split evenly in the same way as width.
            if (this.bounds13.height > this.pageSize.height) {
                pageSize.y = (int) (-(this.bounds13.height - this.pageSize.height) / 2.0F);
                this.bounds13.height = this.pageSize.height;
            }
        }

        // A zero width or height drops the result, so computeBounds falls back to the measured
        // pixel bounds.
        if (this.bounds13.width == 0 || this.bounds13.height == 0) {
            this.bounds13 = null;
        }
    }

    private void InitDefaultDpi() {
        defaultDpiY = 96;
        defaultDpiX = 96;

        // pageSize starts as the screen size from GraphicsHelper; both default resolutions are 96.
        IntSize size = GraphicsHelper.getScreenSize2();
        pageSize = new Rectangle(size.getWidth(), size.getHeight());

    }

    public WmfHeader getHeader() {
        return records.getHeader();
    }

    private PlaceableHeader getPlaceableHeader() {
        return records.getPlaceableHeader();
    }

    public boolean hasPlaceableHeader() {
        return getPlaceableHeader() != null;
    }

    public boolean hasEmfData() {
        return records.getEmbeddedEmf() != null;
    }

    public boolean isUnknownFormat() {
        return !hasPlaceableHeader() && !hasEmfData();
    }

    private boolean usesEmfRenderer() {
        return !hasPlaceableHeader() && hasEmfData();
    }

    @Override
    public boolean isVector() {
        return true;
    }

    @Override
    public int getType() {
        // Only the placeable header decides the type; embedded EMF data does not change it.
        return hasPlaceableHeader() ? 2 : 1;
    }

    @Override
    public float getDpiX() {
        // With an embedded EMF and no placeable header, resolution, position and size all describe
        // the EMF.
        return renderer.getDpiX();
    }

    @Override
    public float getDpiY() {
        return renderer.getDpiY();
    }

    @Override
    public float getX() {
        return renderer.getX();
    }

    @Override
    public float getY() {
        return renderer.getY();
    }

    @Override
    public int getWidth55() {
        return renderer.getWidth();
    }

    @Override
    public int getHeight49() {
        return renderer.getHeight();
    }

    public Rectangle2 getBoundsRect() {
        // On a cache miss with DirectRenderer this plays every record to measure them.
        return renderer.getBoundsRect();
    }

    @Override
    public Rectangle2D.Float getBounds() {
        // Through DirectRenderer this returns the lazily computed bounds field; through
        // EmfDelegate it returns the EMF's bounds.
        return renderer.getBounds();
    }

    public Iterator<MetafileRecord> getRecords() {
        return records.getRecordIterator();
    }

    private Rectangle getBoundsInternal() {
        ensureBounds();
        return bounds13;
    }

    private Rectangle2D.Float getFloatBounds() {
        ensureBounds();
        return bounds;
    }

    public float getDefaultDpi() {
        return defaultDpiX;
    }

    public float getScale() {
        // May run computeBounds first, and with it a measuring playback.
        ensureBounds();
        return scale;
    }

    @Override
    public void addRecord(MetafileRecord record) {
        records.addRecord(record);
    }

    @Override
    public void playRecord(int offset, MetafileRecord record, Graphics2 target) {
        renderer.playRecord(offset, record, target);
    }

    @Override
    public void play(Graphics2 target, AffineTransform transform) throws ViewerException {
        renderer.play(target, transform);
    }

    @Override
    public void beginPlayback(Graphics2 target) {
        renderer.beginPlayback(target);
    }

    @Override
    public Iterator<MetafileRecord> iterateRecords(Graphics2 target) {
        return renderer.iterateRecords(target);
    }

    private interface Renderer {

        float getDpiX();

        float getDpiY();

        int getWidth();

        int getHeight();

        float getX();

        float getY();

        Rectangle2 getBoundsRect();

        Rectangle2D.Float getBounds();

        Iterator<MetafileRecord> iterateRecords(Graphics2 target);

        void beginPlayback(Graphics2 target);

        void playRecord(int offset, MetafileRecord record, Graphics2 target);

        void play(Graphics2 target, AffineTransform transform) throws ViewerException;
    }

    private class DirectRenderer implements Renderer {

        @Override
        public float getDpiX() {
            // The platform flag combined with a metafile that has neither a placeable header nor
            // EMF data gives 72 dpi; otherwise the resolution is scale, in logical units per inch.
            if (SystemUtils.isWindows7 && isUnknownFormat()) {
                return 72;
            }
            return getScale();
        }

        @Override
        public float getDpiY() {
            if (SystemUtils.isWindows7 && isUnknownFormat()) {
                return 72;
            }
            return getScale();
        }

        @Override
        public int getWidth() {
            return (int) getBoundsInternal().getWidth();

        }

        @Override
        public int getHeight() {
            return (int) getBoundsInternal().getHeight();

        }

        @Override
        public float getX() {
            // The int cast truncates the origin before it is returned as a float.
            return (int) getBoundsInternal().getMinX();
        }

        @Override
        public float getY() {
            return (int) getBoundsInternal().getMinY();

        }

        @Override
        public Rectangle2 getBoundsRect() {

            try {
                if (cachedBounds == null) {
                    BoundsRecorder recorder = new BoundsRecorder();
                    // Measuring plays the whole metafile once with no transform; the result is
                    // cached until computeBoundsFromRecords clears it.
                    play(Graphics2.fromRecorder(recorder), null);
                    Rectangle2D b = recorder.getRecordedBounds();
                    if (b == null) {
                        b = new Rectangle2D.Float(0, 0, 1, 1);
                    }

                    // Adding 0.5 before the cast rounds halves up for non-negative values: 10.5
                    // gives 11, 10.4 gives 10.
                    cachedBounds = new Rectangle((int) (b.getX() + 0.5), (int) (b.getY() + 0.5), (int) (b.getWidth() + 0.5), (int) (b.getHeight() + 0.5));
                }
                // Each call builds a new Rectangle2, so a caller cannot change the cache through
                // the returned value.
                return new Rectangle2(cachedBounds.x, cachedBounds.y, cachedBounds.width, cachedBounds.height);
            } catch (ViewerException e) {
            }
            // A ViewerException during measuring yields null, not a default rectangle.
            return null;
        }

        @Override
        public Rectangle2D.Float getBounds() {
            return getFloatBounds();
        }

        @Override
        public Iterator<MetafileRecord> iterateRecords(Graphics2 target) {
            // playback state is kept in fields, so only one playback at a time
            playback = createPlayback(target, null);
            recordIterator = (RecordList) records.getRecordIterator();
            return recordIterator;
        }

        @Override
        public void beginPlayback(Graphics2 target) {
            // Requires an earlier iterateRecords, since the stored playback is flushed and then
            // discarded together with the iterator.
            playback.flushTarget();
            playback = null;
            recordIterator = null;
            // The stored transform reaches the target only when it is non-null.
            if (transform != null) {
                target.setTransform(TransformMatrix.wrap(transform));
            }
        }

        @Override
        public void playRecord(int offset, MetafileRecord record, Graphics2 target) {
            // offset and target are not used: the record plays on the playback from
            // iterateRecords, always with index 0.
            playRecordSafely(record, playback, recordIterator, 0);
        }

        @Override
        public void play(Graphics2 target, AffineTransform transform) throws ViewerException {

            // using graphics and transform to play on graphics2d
            ResetTransformGraphics playback = createPlayback(target, TransformMatrix.wrap(transform));
            // Each play call uses its own playback and iterator, so it leaves the fields used by
            // iterateRecords alone.
            RecordIterator it = records.getRecordIterator();
            int i = 0;

            playback.setPathCollection(records.getPathCollection());
            
            try {
                while (it.hasNext()) {
                    MetafileRecord record = it.next();

                    // Each record gets its running index, which reaches MetafileRecord.play as its
                    // position.
                    playRecordSafely(record, playback, it, i++);
                }
            } catch (ViewerException e) {
                throw new ViewerException("Error playing metafile", new ViewerException("Error rendering record number " + i, e));
            } finally {
                // Flushing in finally runs both after the last record and when a ViewerException
                // ends playback.
                playback.flushTarget();
            }
        }

        private ResetTransformGraphics createPlayback(Graphics2 outputTarget, TransformMatrix transform) {

            ResetTransformGraphics target = new ResetTransformGraphics(outputTarget, transform);

            // When bounds are being measured, this runs from inside computeBounds with both bounds
            // fields still null; calling ensureBounds then would start computeBounds again without
            // end. computeBounds sets scale first, so a 0 scale means a measuring pass started
            // before any computeBounds, and that pass ensures bounds first.
            if (!(outputTarget.getGraphics() instanceof BoundsRecorder) || scale == 0) {
                ensureBounds();
            }

            target.getState().mapMode = 8;
            // The window and viewport start as copies of pageSize, so changes made during playback
            // never reach pageSize.
            target.getState().windowBounds = (Rectangle) pageSize.clone();
            target.getState().viewportBounds = (Rectangle) pageSize.clone();
            target.setSpreadsheetMode(true);
            target.setPageSize(pageSize.getSize());
            // Example: a 1920 by 1080 page gives a clip size of round(25 * 1920 / 96) = 500 by
            // round(25 * 1080 / 96) = 281, and so a page width of 1920 / 500 = 3.84.
            target.setClipSize(new Dimension((int) Math.round((25.0 * pageSize.getWidth()) / defaultDpiX),
                    (int) Math.round((25.0 * pageSize.getHeight()) / defaultDpiY)));
            target.setPageWidth(target.getPageSize().getWidth() / target.getClipSize().getWidth());
            target.setPageHeight(target.getPageSize().getHeight() / target.getClipSize().getHeight());
            // Example: 1440 logical units per inch over the default 96 gives a playback scale of
            // 15.
            target.setScale(scale / defaultDpiX);
            
            return target;
        }
    }

    /**
     * Delegates calls to the embedded EMF metafile.
     *
     */
    private class EmfDelegate implements Renderer {

        /**
         * The EMF taken from the record buffer in selectRenderer; each method below forwards to it
         * unchanged.
         */
        private EmfMetafile emf;

        public EmfDelegate(EmfMetafile emf) {
            this.emf = emf;
        }

        @Override
        public float getDpiX() {
            return emf.getDpiX();
        }

        @Override
        public float getDpiY() {
            return emf.getDpiY();
        }

        @Override
        public int getWidth() {
            return emf.getWidth55();
        }

        @Override
        public int getHeight() {
            return emf.getHeight49();
        }

        @Override
        public float getX() {
            return emf.getX();
        }

        @Override
        public float getY() {
            return emf.getY();
        }

        @Override
        public Rectangle2 getBoundsRect() {
            // The bounds rectangle comes from the EMF's getBounds41.
            return emf.getBounds41();
        }

        @Override
        public Rectangle2D.Float getBounds() {
            return emf.getBounds();
        }

        @Override
        public Iterator<MetafileRecord> iterateRecords(Graphics2 target) {
            return emf.iterateRecords(target);
        }

        @Override
        public void beginPlayback(Graphics2 target) {
            emf.beginPlayback(target);
        }

        @Override
        public void playRecord(int offset, MetafileRecord record, Graphics2 target) {
            emf.playRecord(offset, record, target);
        }

        @Override
        public void play(Graphics2 target, AffineTransform transform) throws ViewerException {
            emf.play(target, transform);
        }
    }
}
