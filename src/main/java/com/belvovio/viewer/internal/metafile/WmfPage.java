/*
 * Loads a WMF stream into a sequence of records and picks one of two page strategies. With a
 * document header and no placeable header, every query and rendering call goes to the embedded
 * EmfMetafile. Otherwise the records are played through a PlainGraphicsRecorder set up from this
 * object's scale and default size. Bounds are worked out lazily, from the placeable header, from
 * the cached header's map mode and size, or by measuring a render into a BoundsCollector. They are
 * kept both in logical units and in pixels at 96 dpi. Stepwise playback needs iterator first, then
 * playRecord calls, then dispose, since these share the recorder and iterator fields.
 */
package com.belvovio.viewer.internal.metafile;

import com.belvovio.viewer.internal.buffers.Rectangle2;
import com.belvovio.viewer.internal.graphics.wmf.PlaceableHeader;
import com.belvovio.viewer.internal.c.a.a.c.elements.ElementIterator;
import com.belvovio.viewer.internal.c.a.a.c.elements.ElementSequence;
import com.belvovio.viewer.internal.c.a.a.c.elements.SimpleElementIterator;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.bounds.BoundsCollector;
import com.belvovio.viewer.internal.c.a.a.c.graphics.DpiDefaults;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.PlainGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.metafile.WmfReader;
import com.belvovio.viewer.internal.c.a.a.c.reflection.ProductConstants;
import com.belvovio.viewer.internal.wmfrecords.WmfRecord;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.Size2;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.metafile.records2.WindowExtRecord;
import com.belvovio.viewer.internal.tags.DimensionTag;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.util.Iterator;

public final class WmfPage extends Metafile2 {
    /**
     * Holds the records and both headers and is filled once by load.
     */
    private ElementSequence metafile;    
    /**
     * Integer bounds in logical units, with scale units per inch; it stays null until ensureBounds
     * runs.
     */
    private Rectangle bounds2;
    /**
     * Drawn area measured by MetafilePage.getRawBounds, reused until computeBoundsFromRecords
     * clears it.
     */
    private java.awt.Rectangle cachedBounds = null;
    private WmfPage.Page2 page;
    /**
     * Logical units per inch; computeBounds resets it to dpiX and then overrides it from the
     * placeable header or map mode.
     */
    private float scale;
    private float dpiX;
    private float dpiY;
    /**
     * Starts as the screen size at the origin; in the placeable branch it becomes the same
     * Rectangle object as bounds2, so a change to one shows in the other.
     */
    private Rectangle defaultSize;
    /**
     * Set by MetafilePage.iterator and cleared by dispose; playRecord needs it non-null in
     * between.
     */
    private PlainGraphicsRecorder renderContext;
    private SimpleElementIterator recordIterator;
    private AffineTransform transform;
    private static byte[] buffer = null;

    private WmfPage() {
        this.initDefaults();        
    }

    public WmfPage(InputStream stream) throws StreamException {
        this();
        this.load(stream);
    }

    /**
     * Throws when the reader finds no WMF header; otherwise it stores every record read, up to the
     * stream's end or the first type 0 record.
     */
    private void load(InputStream stream) throws StreamException {
        WmfReader reader = new WmfReader();
        reader.open(stream);
        if (reader.getWmfHeader() == null) {
            throw new StreamException("Not WMF metafile");
        }

        this.metafile = new ElementSequence(reader.getWmfHeader(), reader.getPlaceableHeader());

        WmfRecord record = null;
        // read records up to and including the end-of-file record (type 0)
        do {
            record = reader.readRecord();
            if (record != null) {
                this.metafile.addRecord(record);
            }
        } while(record != null && record.getType() != 0);

        // Must precede choosePage, because isBodyOnly reads getCurrent through hasDocumentHeader.
        this.metafile.resolveCurrent();

        this.choosePage();
    }

    private void choosePage() {
        // Without a placeable header but with a document header, the page is delegated; every
        // other case, including an empty metafile, plays its own records.
        if (this.isBodyOnly()) {
            this.page = new WmfPage.DelegatePage(this.metafile.getCurrent());
        } else {
            this.page = new WmfPage.MetafilePage();
        }

    }
    
    private void ensureBounds() {
        // Recomputes when either form is missing, so clearing one of them forces both to be
        // rebuilt together.
        if(this.bounds2 == null || this.bounds == null) this.computeBounds();
    }

    /**
     * For example, a placeable header with 1440 units per inch and width 2880 gives bounds width
     * 2880 / 1440 * 96 = 192 pixels.
     */
    private void computeBounds() {
        this.scale = this.dpiX;
        this.bounds2 = null;
        this.bounds = null;
        if (this.hasPlaceableHeader()) {
            this.bounds2 = this.getPlaceableHeader().bounds;
            this.scale = this.getPlaceableHeader().unitsPerInch;
            this.defaultSize = this.bounds2;
        } else if (this.metafile.getCache() != null) {
            // logical units per inch for the mapping mode
            switch(this.metafile.getCache().getMapMode()) {
                case 2:
                    this.scale = 254.0F;
                    break;
                case 3:
                case 7:
                case 8:
                    this.scale = 2540.0F;
                    break;
                case 4:
                    this.scale = 100.0F;
                    break;
                case 5:
                    this.scale = 1000.0F;
                    break;
                case 6:
                    this.scale = 1440.0F;
                    break;
                default:
                    this.scale = this.dpiX;
            }

            // Math.abs keeps the size positive when the cached width or height is negative.
            this.bounds2 = new Rectangle(0, 0, Math.abs(this.metafile.getCache().getWidth()), Math.abs(this.metafile.getCache().getHeight()));
        }

        // Reached only when neither header supplied a size; it may leave bounds2 null again.
        if (this.bounds2 == null) this.computeBoundsFromRecords();

        if (this.bounds2 == null) {
            // Pixel bounds come from the measured drawing; for example, width 192 at scale 2540
            // converts to 192 / 96 * 2540 = 5080 logical units.
            java.awt.Rectangle rectangle = new java.awt.Rectangle(this.getRawBounds().getX(), this.getRawBounds().getY(), this.getRawBounds().getWidth(), this.getRawBounds().getHeight());
            this.bounds = new java.awt.geom.Rectangle2D.Float((float) rectangle.x, (float) rectangle.y, (float) rectangle.width, (float) rectangle.height);
            this.bounds2 = new Rectangle(Math.round(this.bounds.x / this.dpiX * this.scale), Math.round(this.bounds.y / this.dpiX * this.scale), Math.round(this.bounds.width / this.dpiX * this.scale), Math.round(this.bounds.height / this.dpiX * this.scale));
        } else {
            // Converts logical units back to pixels at dpiX, the reverse of the branch above.
            this.bounds = new java.awt.geom.Rectangle2D.Float((float) this.bounds2.x / this.scale * this.dpiX, (float) this.bounds2.y / this.scale * this.dpiX, (float) this.bounds2.width / this.scale * this.dpiX, (float) this.bounds2.height / this.scale * this.dpiX);
        }
    }
    
    /**
     * Starts from the measured drawn area, or from a 1x1 rectangle if measuring failed, and then
     * clamps it to defaultSize unless an extent record is larger.
     */
    private void computeBoundsFromRecords() {
        Rectangle2 rawBounds = this.getRawBounds();
        this.bounds2 = rawBounds == null ? new Rectangle(0, 0, 1, 1) : new Rectangle(rawBounds.getX(), rawBounds.getY(), rawBounds.getWidth(), rawBounds.getHeight());
        this.cachedBounds = null;
        java.awt.Dimension dimension = null;
        Iterator records = this.getRecords();

        // the last extent record wins
        while(records.hasNext()) {
            MetafileRecord record = (MetafileRecord)records.next();
            // Type 524 records are read as WindowExtRecord and type 9 records as DimensionTag;
            // both give a size.
            if (record.getType() == 524) {
                WindowExtRecord tag = (WindowExtRecord)record;
                dimension = tag.getSize();
            } else if (record.getType() == 9) {
                DimensionTag tag = (DimensionTag)record;
                dimension = tag.getSize();
            }
        }

        // Clamps when there is no extent record or when the extent fits inside defaultSize on both
        // axes.
        if (dimension == null || dimension.width <= this.defaultSize.width && dimension.height <= this.defaultSize.height) {
            if (this.bounds2.width > this.defaultSize.width) {
                // Shifts defaultSize left by half the overflow. For example, defaultSize width
                // 1920 and drawn width 2000 move x by -40 and cut the width to 1920.
                this.defaultSize.x = (int)(this.defaultSize.x - (this.bounds2.width - this.defaultSize.width) / 2.0F);
                this.bounds2.width = this.defaultSize.width;
            }

            if (this.bounds2.height > this.defaultSize.height) {
                this.defaultSize.y = (int)(this.defaultSize.y - (this.bounds2.height - this.defaultSize.height) / 2.0F);
                this.bounds2.height = this.defaultSize.height;
            }
        } 

        // A zero-sized result is dropped, so computeBounds falls back to converting the raw
        // bounds.
        if (this.bounds2.width == 0 || this.bounds2.height == 0) {
            this.bounds2 = null;
        }

    }

    private void initDefaults() {
        // Both axes start at 96 dpi, and all pixel conversions divide by dpiX.
        this.dpiY = this.dpiX = 96.0F;
        Size2 dims = DpiDefaults.getScreenSize();
        this.defaultSize = new Rectangle(dims.getWidth(), dims.getHeight());
    }

    private PlaceableHeader getPlaceableHeader() {
        return this.metafile.getContext();
    }

    public boolean hasPlaceableHeader() {
        return this.getPlaceableHeader() != null;
    }

    public boolean hasDocumentHeader() {
        return this.metafile.getCurrent() != null;
    }

    public boolean isEmpty2() {
        return !this.hasPlaceableHeader() && !this.hasDocumentHeader();
    }

    private boolean isBodyOnly() {
        return !this.hasPlaceableHeader() && this.hasDocumentHeader();
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int getFormat() {
        // Returns 2 when a placeable header is present and 1 otherwise.
        return this.hasPlaceableHeader() ? 2 : 1;
    }

    @Override
    public float getDpiX() {
        // Gives the page's width value, which for MetafilePage is the scale in units per inch
        // rather than a size.
        return this.page.getWidth();
    }

    @Override
    public float getDpiY() {
        return this.page.getHeight();
    }

    @Override
    public float getX() {
        return this.page.getMinX();
    }

    @Override
    public float getY() {
        return this.page.getMinY();
    }

    @Override
    public int getWidth2() {
        return this.page.getIntWidth();
    }

    @Override
    public int getHeight2() {
        return this.page.getIntHeight();
    }

    public Rectangle2 getRawBounds() {
        return this.page.getRawBounds();
    }

    @Override
    public java.awt.geom.Rectangle2D.Float getBounds() {
        return this.page.getBounds2D();
    }

    @Override
    public Iterator<MetafileRecord> iterator(Graphics2 graphics) {
        return this.page.iterator(graphics);
    }

    @Override
    public void dispose(Graphics2 graphics) {
        this.page.dispose(graphics);
    }

    @Override
    public void playRecord(int index, MetafileRecord record, Graphics2 graphics) {
        this.page.playRecord(index, record, graphics);
    }

    @Override
    public void render(Graphics2 graphics, AffineTransform transform) throws StreamException {
        this.page.render(graphics, transform);
    }

    public Iterator<MetafileRecord> getRecords() {
        return this.metafile.iterator();
    }

    @Override
    public void processRecord(MetafileRecord record) {
        // Inserts before the last stored record, so the record read last stays at the end.
        this.metafile.insertBeforeLast(record);
    }

    private java.awt.Rectangle getBounds2() {
        // May trigger a full bounds computation, including a measuring render.
        this.ensureBounds();
        return this.bounds2;
    }

    private java.awt.geom.Rectangle2D.Float getFloatBounds() {
        this.ensureBounds();
        return this.bounds;
    }
    
    public float getDpiX2() {
        return this.dpiX;
    }

    public float getScale() {
        this.ensureBounds();
        return this.scale;
    }

    /**
     * Forwards every call unchanged to the embedded EmfMetafile found by resolveCurrent.
     */
    private class DelegatePage implements WmfPage.Page2 {
        private EmfMetafile metafile;

        public DelegatePage(EmfMetafile metafile) {
            this.metafile = metafile;
        }

        public float getWidth() {
            return this.metafile.getDpiX();
        }

        public float getHeight() {
            return this.metafile.getDpiY();
        }

        public int getIntWidth() {
            return this.metafile.getWidth2();
        }

        public int getIntHeight() {
            return this.metafile.getHeight2();
        }

        public float getMinX() {
            return this.metafile.getX();
        }

        public float getMinY() {
            return this.metafile.getY();
        }

        public Rectangle2 getRawBounds() {            
            return this.metafile.getClipRect();
        }

        public java.awt.geom.Rectangle2D.Float getBounds2D() {
            return this.metafile.getBounds();
        }

        public Iterator<MetafileRecord> iterator(Graphics2 graphics) {
            return this.metafile.iterator(graphics);
        }

        public void dispose(Graphics2 graphics) {
            this.metafile.dispose(graphics);
        }

        public void playRecord(int index, MetafileRecord record, Graphics2 graphics) {
            this.metafile.playRecord(index, record, graphics);
        }

        public void render(Graphics2 graphics, AffineTransform transform) throws StreamException {
            this.metafile.render(graphics, transform);
        }
    }

    /**
     * Plays the WMF records itself, using this object's bounds, scale and shared playback fields.
     */
    private class MetafilePage implements WmfPage.Page2 {

        public float getWidth() {
            // Returns a fixed 72 only when the product flag is set and neither header exists;
            // otherwise it returns the scale.
            return !ProductConstants.useFixedDpiForEmpty || !WmfPage.this.isEmpty2() ? WmfPage.this.getScale() : 72.0F;
        }

        public float getHeight() {
            return !ProductConstants.useFixedDpiForEmpty || !WmfPage.this.isEmpty2() ? WmfPage.this.getScale() : 72.0F;
        }

        public int getIntWidth() {
            return (int)WmfPage.this.getBounds2().getWidth();
        }

        public int getIntHeight() {
            return (int)WmfPage.this.getBounds2().getHeight();
        }

        public float getMinX() {
            // Truncates toward zero before widening, so a minimum x of 3.7 reports 3.0.
            return (float)((int)WmfPage.this.getBounds2().getMinX());
        }

        public float getMinY() {
            return (float)((int)WmfPage.this.getBounds2().getMinY());
        }

        public Rectangle2 getRawBounds() {
            // Renders with no transform into a BoundsCollector once, then returns a fresh
            // Rectangle2 copy of the cached area on each call.
            try {
                if (WmfPage.this.cachedBounds == null) {
                    // render once into a collector to measure the drawn area
                    BoundsCollector collector = new BoundsCollector();
                    this.render(Graphics2.wrap(collector), (AffineTransform)null);
                    Rectangle2D area = collector.getBounds();
                    if(area == null) area = new Rectangle2D.Float(0.0F, 0.0F, 1.0F, 1.0F);
                    // Adds 0.5 and truncates, so an area x of 10.6 becomes 11 and a width of 4.4
                    // becomes 4.
                    WmfPage.this.cachedBounds = new java.awt.Rectangle((int)(area.getX() + 0.5D), (int)(area.getY() + 0.5D), (int)(area.getWidth() + 0.5D), (int)(area.getHeight() + 0.5D));
                }

                return new Rectangle2(WmfPage.this.cachedBounds.x, WmfPage.this.cachedBounds.y, WmfPage.this.cachedBounds.width, WmfPage.this.cachedBounds.height);
            } catch (StreamException e) {
                // A failed render yields null, which computeBoundsFromRecords turns into a 1x1
                // rectangle.
                return null;
            }
        }

        public java.awt.geom.Rectangle2D.Float getBounds2D() {
            return WmfPage.this.getFloatBounds();
        }

        public Iterator<MetafileRecord> iterator(Graphics2 graphics) {
            // Replaces any earlier recorder and iterator, so only one stepwise playback can run at
            // a time.
            WmfPage.this.renderContext = this.createRecorder(graphics, (Matrix2)null);
            WmfPage.this.recordIterator = (SimpleElementIterator)WmfPage.this.metafile.iterator();
            return WmfPage.this.recordIterator;
        }

        public void dispose(Graphics2 graphics) {
            // Calls refreshClip before the fields are cleared; calling dispose without a prior
            // iterator call fails on the null recorder.
            WmfPage.this.renderContext.refreshClip();
            WmfPage.this.renderContext = null;
            WmfPage.this.recordIterator = null;
            // When a transform is stored, it is applied to the graphics after playback.
            if (WmfPage.this.transform != null) {
                Matrix2 matrix = Matrix2.wrap(WmfPage.this.transform);
                graphics.setTransform3(matrix);
            }

        }

        public void playRecord(int index, MetafileRecord record, Graphics2 graphics) {
        	// Uses the recorder and iterator from iterator(), not its own arguments, and always
        	// passes 0 as the record index.
        	WmfPage.this.drawRecord(record, WmfPage.this.renderContext, WmfPage.this.recordIterator, 0);
        }

        /**
         * Plays every record in order through a fresh recorder that carries the metafile header.
         */
        public void render(Graphics2 graphics, AffineTransform transform) throws StreamException {
            PlainGraphicsRecorder recorder = this.createRecorder(graphics, Matrix2.wrap(transform));
            ElementIterator records = WmfPage.this.metafile.iterator();
            recorder.setHeader(WmfPage.this.metafile.getHeader());

            int i = 0;
            try {
                while (records.hasNext()) {
                    MetafileRecord record = records.next();
                    // The index is incremented before drawRecord runs, so a failure reports a
                    // one-based number: a failure on the first record reports 1.
                    WmfPage.this.drawRecord(record, recorder, records, i++);
                }

            } catch (StreamException e) {
                throw new StreamException("Error playing metafile", new StreamException("Error rendering record number " + i, e));
            } finally {
            	// Runs whether playback succeeds or fails.
            	recorder.refreshClip();
            }
        }

        /**
         * Builds the recorder with a window and viewport equal to the default size and text
         * scaling on.
         */
        private PlainGraphicsRecorder createRecorder(Graphics2 graphics, Matrix2 matrix) {
            PlainGraphicsRecorder recorder = new PlainGraphicsRecorder(graphics, matrix);
            // Skips bounds computation while measuring into a BoundsCollector with a non-zero
            // scale; computeBounds is then already running, and calling it again would recurse
            // through getRawBounds.
            if(!(graphics.getNativeGraphics() instanceof BoundsCollector) || WmfPage.this.scale == 0) WmfPage.this.ensureBounds();

            // anisotropic mapping
            recorder.getState().mapMode = 8;
            // Clones the rectangles so that changes to the recorder state cannot alter
            // defaultSize.
            recorder.getState().windowBounds = (java.awt.Rectangle)WmfPage.this.defaultSize.clone();
            recorder.getState().viewportBounds = (java.awt.Rectangle)WmfPage.this.defaultSize.clone();
            recorder.setTextScaled(true);
            recorder.setViewSize(WmfPage.this.defaultSize.getSize());
            // Page size is pixels * 25 / dpi; for example, 1920 pixels at 96 dpi gives 500, which
            // makes the logical factor below 1920 / 500 = 3.84.
            recorder.setPageSize(new Dimension((int)Math.round(WmfPage.this.defaultSize.getWidth() * 25.0D / (double)WmfPage.this.dpiX), (int)Math.round(WmfPage.this.defaultSize.getHeight() * 25.0D / (double)WmfPage.this.dpiY)));
            recorder.setLogicalX(recorder.getViewSize().getWidth() / recorder.getPageSize().getWidth());
            recorder.setLogicalY(recorder.getViewSize().getHeight() / recorder.getPageSize().getHeight());
            // For example, a scale of 1440 units per inch at 96 dpi gives a factor of 15.
            recorder.setScaleFactor(WmfPage.this.scale / WmfPage.this.dpiX);
            return recorder;
        }
    }

    /**
     * Common contract for both page strategies; every public query and rendering method of the
     * outer class goes through it.
     */
    private interface Page2 {
        float getWidth();

        float getHeight();

        int getIntWidth();

        int getIntHeight();

        float getMinX();

        float getMinY();

        Rectangle2  getRawBounds();

        java.awt.geom.Rectangle2D.Float getBounds2D();

        Iterator<MetafileRecord> iterator(Graphics2 graphics);

        void dispose(Graphics2 graphics);

        void playRecord(int index, MetafileRecord record, Graphics2 graphics);
        
        void render(Graphics2 graphics, AffineTransform transform) throws StreamException;
    }
}
