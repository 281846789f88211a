/*
 * Loads a Windows Metafile from a stream into an in-memory record list, works out its size and
 * resolution, renders it, and writes it back out. After loading, a Surface2 is chosen once:
 * ProxySurface forwards every call to the EmfMetafile held by the record list, while RenderSurface
 * plays the records itself through a DefaultMetafileContext. Bounds are computed lazily by
 * ensureBounds and cached in bounds4 (source units) and the inherited bounds field (pixels).
 * Measuring bounds from the records replays them into a BoundsCollector and caches the result in
 * renderBounds. Rendering either runs whole through play, or step by step as iterate, then
 * playRecord per record, then finish.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.core.imaging.drawing.support.bounds.BoundsCollector;
import com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus.DrawingRecordList;
import com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus.ErrorHandlingIterator;
import com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus.SimpleRecordIterator;
import com.belvovio.viewer.internal.core.imaging.drawing.support.config.Defaults;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.core.imaging.drawing.support.extents.ExtentRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.core.imaging.drawing.support.graphics.GraphicsWrapper;
import com.belvovio.viewer.internal.imaging.formats.metafiles.wmf.headers.PlaceableHeader;
import com.belvovio.viewer.internal.imaging.formats.metafiles.wmf.headers.WmfHeader;
import com.belvovio.viewer.internal.core.imaging.drawing.support.platform.PlatformConstants;
import com.belvovio.viewer.internal.core.imaging.drawing.support.records.BaseRecord;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.ShortValueRecord;
import com.belvovio.viewer.internal.metafile.records3.WindowExtentRecord;
import com.belvovio.viewer.internal.c.a.cd.g.render.DefaultMetafileContext;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.wmf.WmfReader;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Represents a Windows Metafile Format (WMF) vector image.
 */
public final class WmfImage extends Metafile2 {
    /**
     * Holds the file header, the optional placeable header and every record read, in file order;
     * all queries and writes go through it.
     */
    private DrawingRecordList metafileData;
    /**
     * Extent in source logical units (units per sourceDpi inch); the inherited bounds field holds
     * the same extent in pixels at horizontalDpi.
     */
    private Rectangle bounds4;
    /**
     * Extent measured by playing the records into a BoundsCollector; null until measured, and
     * reset by computeBoundsFromRecords so the next request measures again.
     */
    private Rectangle renderBounds = null;
    /**
     * Logical units per inch of the source, set by computeBounds from the placeable header, the
     * mapping mode or the pixel DPI.
     */
    private float sourceDpi;
    private float horizontalDpi;
    private float verticalDpi;
    /**
     * Page rectangle used to set up the renderer; starts at the default page size and becomes the
     * very same object as bounds4 when a placeable header exists.
     */
    private Rectangle pageBounds;
    /**
     * Together with recordIterator, set by iterate and then used by playRecord and finish, so
     * iterate must come first.
     */
    private DefaultMetafileContext renderer;
    private SimpleRecordIterator recordIterator;
    /**
     * When non-null, finish restores this transform onto the graphics.
     */
    private AffineTransform transform;
    private Surface2 surface;
    private static byte[] scratchBuffer = null;

    private WmfImage() {
        initDefaults();
    }

    /**
     * Initializes a new instance of the WmfImage class.
     *
     * @param stream The stream.
     * @throws GraphicsException Error reading WMF.
     */
    public WmfImage(InputStream stream) throws GraphicsException {
        this();
        // Throws GraphicsException when the reader yields no file header.
        loadFrom(stream);
    }

    private void loadFrom(InputStream stream) throws GraphicsException {
        WmfReader reader = new WmfReader();
        reader.load(stream);

        if (reader.getFileHeader() == null) {
            throw new GraphicsException("Not WMF metafile");
        }

        metafileData = new DrawingRecordList(reader.getFileHeader(), reader.getPlaceableHeader());
        BaseRecord record;
        // The end record (type 0) is added before the loop test sees it, so it stays in the list
        // as the last record; a null record also stops reading.
        do {
            record = reader.nextRecord();
            if (record != null) {
                metafileData.addRecord(record);
            }
        } while (record != null && record.getType() != 0);

        metafileData.resolveFont();
        // The surface can only be chosen once the headers are in metafileData, since the choice
        // depends on them.
        chooseSurface();
    }

    private void chooseSurface() {
        if (isBareMetafile()) {
            surface = new ProxySurface(metafileData.getFontRecord());
        } else {
            surface = new RenderSurface();
        }
    }

    private void ensureBounds() {
        // Either cache being null forces a full recompute of both.
        if (bounds4 == null || bounds == null) {
            computeBounds();
        }
    }

    private void computeBounds() {
        // Pixel DPI is the fallback when no header says otherwise.
        sourceDpi = horizontalDpi;
        bounds4 = null;
        bounds = null;

        if (hasPlaceableHeader()) {
            // pageBounds now shares this Rectangle, so later changes to one show in the other.
            bounds4 = getPlaceableHeader().bounds;
            sourceDpi = getPlaceableHeader().unitsPerInch;
            pageBounds = bounds4;

        } else if (metafileData.getFontInfo() != null) {
            // Logical units per inch for the header's mapping mode.
            switch (metafileData.getFontInfo().getUnits()) {
                case 2:
                    sourceDpi = 254;
                    break;
                case 3:
                case 7:
                case 8:
                    sourceDpi = 2540;
                    break;
                case 4:
                    sourceDpi = 100;
                    break;
                case 5:
                    sourceDpi = 1000;
                    break;
                case 6:
                    sourceDpi = 1440;
                    break;

                default: // treat as pixel
                    sourceDpi = horizontalDpi;
                    break;
            }

            // Negative header extents are taken by magnitude.
            bounds4 = new Rectangle(
                    0, 0,
                    Math.abs(metafileData.getFontInfo().getWidth()),
                    Math.abs(metafileData.getFontInfo().getHeight()));
        }

        // Reached only when there is neither a placeable header nor header font info.
        if (bounds4 == null) {
            computeBoundsFromRecords();
        }

        if (bounds4 == null) {
            // Converts pixel bounds to source units; at 96 DPI with sourceDpi 1440, a width of 192
            // becomes 192 / 96 * 1440 = 2880.
            Rectangle rectangle = new Rectangle(this.getBounds5().getX(), this.getBounds5().getY(), this.getBounds5().getWidth(), this.getBounds5().getHeight());
            bounds = new Rectangle2D.Float(rectangle.x, rectangle.y, rectangle.width, rectangle.height);

            bounds4 = new Rectangle(
                Math.round(bounds.x / horizontalDpi * sourceDpi),
                Math.round(bounds.y / horizontalDpi * sourceDpi),
                Math.round(bounds.width / horizontalDpi * sourceDpi),
                Math.round(bounds.height / horizontalDpi * sourceDpi));
        } else {
            // Converts source units to pixels; a width of 2880 at sourceDpi 1440 becomes 2880 /
            // 1440 * 96 = 192.
            bounds = new Rectangle2D.Float(
                bounds4.x / sourceDpi * horizontalDpi,
                bounds4.y / sourceDpi * horizontalDpi,
                bounds4.width / sourceDpi * horizontalDpi,
                bounds4.height / sourceDpi * horizontalDpi);
        }
    }

    private void computeBoundsFromRecords() {
        // On RenderSurface this plays the records into a BoundsCollector; createRenderer skips
        // ensureBounds for that collector, so this does not recurse back into computeBounds.
        ColorModelSource extent = getBounds5();
        bounds4 = (extent == null) ?
                new Rectangle(0, 0, 1, 1) :
                new Rectangle(extent.getX(), extent.getY(), extent.getWidth(), extent.getHeight());

        renderBounds = null;
        Dimension dimension = null;

        // Every record is scanned, so the last window-extent or extent record seen wins.
        Iterator iterator = getRecords();
        while (iterator.hasNext()) {
            MetafileRecord record = (MetafileRecord)iterator.next();

            if (record.getType() == 524) {
                dimension = ((WindowExtentRecord)record).getSize3();
            } else if (record.getType() == 9) {
                dimension = ((ExtentRecord)record).getSize();
            }
        }

        // Clip to the page only when the declared extent fits on it.
        if (dimension == null || (dimension.width <= pageBounds.width && dimension.height <= pageBounds.height)) {
            if (bounds4.width > pageBounds.width) {
                // Keeps the clip centred. With bounds 1200 wide on a 1000 page, x is set to -100.
                // The cast narrows the float result back to int.
                pageBounds.x = (int) (-(bounds4.width - pageBounds.width) / 2f);
                bounds4.width = pageBounds.width;
            }

            // Same centring as for the width, applied to the height.
            if (bounds4.height > pageBounds.height) {
                pageBounds.y = (int) (-(bounds4.height - pageBounds.height) / 2f);
                bounds4.height = pageBounds.height;
            }
        }

        // A zero-sized result is dropped so computeBounds falls back to the measured record
        // bounds.
        if (bounds4.width == 0 || bounds4.height == 0) {
            bounds4 = null;
        }
    }

    private void initDefaults() {
        verticalDpi = 96f;
        horizontalDpi = 96f;

        // Page bounds start at the origin with the default page size.
        Dimension dimension = Defaults.getDefaultPageSize();
        pageBounds = new Rectangle(dimension);
    }

    public WmfHeader getHeader() {
        return metafileData.getFontFamily();
    }

    private PlaceableHeader getPlaceableHeader() {
        return metafileData.getFontStyle();
    }

    /**
     * Gets a value indicating whether this instance has placeable header.
     *
     * @return Boolean.
     */
    public boolean hasPlaceableHeader() {
        return getPlaceableHeader() != null;
    }

    /**
     * Gets a value indicating whether this instance has extended header.
     *
     * @return Boolean.
     */
    public boolean hasExtendedHeader() {
        return metafileData.getFontRecord() != null;
    }

    /**
     * Gets a value indicating whether this instance has no header.
     *
     * @return Boolean.
     */
    public boolean hasNoHeader() {
        return !hasPlaceableHeader() && !hasExtendedHeader();
    }

    /**
     * True only with an extended header and no placeable header; this case selects ProxySurface.
     */
    private boolean isBareMetafile() {
        return !hasPlaceableHeader() && hasExtendedHeader();
    }

    @Override
    public boolean isBitmapBased() {
        return true;
    }

    @Override
    public int getType() {
        // 2 when a placeable header exists, otherwise 1.
        return hasPlaceableHeader() ? 2 : 1;
    }

    @Override
    public float getDpiX() {
        return surface.getDpiX();
    }

    @Override
    public float getDpiY() {
        return surface.getDpiY();
    }

    @Override
    public float getX() {
        return surface.getX();
    }

    @Override
    public float getY() {
        return surface.getY();
    }

    @Override
    public int getWidth6() {
        return surface.getWidth();
    }

    @Override
    public int getHeight5() {
        return surface.getHeight();
    }

    /**
     * Gets the horizontal resolution used to convert logical units to pixels.
     *
     * @return The horizontal resolution.
     */
    public float getHorizontalDpi() {
        return horizontalDpi;
    }

    /**
     * Returns the number of logical units per inch in 'source' space,
     * which may differ from the DPI of the device context,
     * for example when defined by a placeable header.
     *
     * @return Units per inch.
     */
    public float getSourceDpi() {
        // May trigger the full bounds computation before returning.
        ensureBounds();
        return sourceDpi;
    }

    public ColorModelSource getBounds5() {
        // On RenderSurface this may replay every record, and it returns null if playback throws.
        return surface.getRecordBounds();
    }
    @Override
    public Rectangle2D.Float getBounds() {
        return surface.getBounds();
    }

    @Override
    public Iterator<MetafileRecord> iterate(GraphicsWrapper graphics) {
        return surface.iterate(graphics);
    }

    @Override
    public void finish(GraphicsWrapper graphics) {
        surface.finish(graphics);
    }

    @Override
    public void playRecord(int index, MetafileRecord record, GraphicsWrapper graphics) {
        surface.playRecord(index, record, graphics);
    }

    @Override
    public void play(GraphicsWrapper graphics, AffineTransform transform) throws GraphicsException {
        surface.play(graphics, transform);
    }

    public Iterator<MetafileRecord> getRecords() {
        return metafileData.createIterator();
    }

    @Override
    public void addRecord(MetafileRecord record) {
        // Inserting before the last record keeps the end record last.
        metafileData.insertBeforeLast(record);
    }

    private Rectangle getBoundsChecked() {
        ensureBounds();
        return bounds4;
    }

    private Rectangle2D.Float getFloatBoundsChecked() {
        ensureBounds();
        return bounds;
    }

    public void save(OutputSink outputSink) throws IOException {
        writeRecords(outputSink.toOutputStream());
    }

    /**
     * A first pass over headers and records gathers sizes for the header fields and the shared
     * buffer; a second pass writes the bytes.
     */
    private void writeRecords(OutputStream stream) throws IOException {
        // Use some temp vars to do only a single pass.
        int maxHeaderSize = 0;
        int maxRecordSize = 0;
        int totalSize = 0;
        int placeableSize = 0;

        if (hasPlaceableHeader()) {
            int headerLength = getPlaceableHeader().getLength();
            totalSize += headerLength;
            maxHeaderSize = (headerLength > maxHeaderSize) ? headerLength : maxHeaderSize;
            // Tracked apart because the size stored in the file header excludes the placeable
            // header.
            placeableSize += headerLength;
        }

        if (getHeader() != null) {
            int headerLength = getHeader().getByteSize();
            totalSize += headerLength;
            maxHeaderSize = (headerLength > maxHeaderSize) ? headerLength : maxHeaderSize;
        }

        int maxObjectIndex = 0;
        for (MetafileRecord rec : metafileData.getRecords()) {
            // Records of these two types carry an object index, and the object count becomes the
            // highest index plus one; with indices 0 and 4 it is 5.
            if (rec.getType() == 301
                    || rec.getType() == 496) {
                maxObjectIndex = Math.max(
                        ((ShortValueRecord)rec).getValue() + 1,
                        maxObjectIndex);
            }

            // Each record counts at its align2 size towards the total and the largest record.
            int alignedSize = ByteUtils.align2(rec.getSize());
            totalSize += alignedSize;
            maxRecordSize = (alignedSize > maxRecordSize) ? alignedSize : maxRecordSize;
        }

        metafileData.getFontFamily().setObjectCount((short)maxObjectIndex);
        // Sizes are stored in 16-bit words: with totalSize 122 and a 22-byte placeable header the
        // size is (100 + 1) / 2 = 50.
        metafileData.getFontFamily().setSize(((totalSize - placeableSize) + 1) / 2);
        metafileData.getFontFamily().setMaxRecordSize(maxRecordSize / 2);

        // Streams of other types are wrapped in a BufferedOutputStream so the many small writes
        // are buffered.
        if (!(stream instanceof FileOutputStream)
                && !(stream instanceof ByteArrayOutputStream)
                && !(stream instanceof BufferedOutputStream)) {
            stream = new BufferedOutputStream(stream);
        }

        try {
            // One buffer, reused for every write, sized to the largest header or aligned record.
            byte[] buffer = new byte[Math.max(maxHeaderSize, maxRecordSize)];
            if (hasPlaceableHeader()) {
                //write the placeable leader
                int headerLength = getPlaceableHeader().getLength();
                // write must fill exactly getLength bytes, otherwise an AssertionError is thrown.
                int written = getPlaceableHeader().write(buffer, 0);
                if (headerLength != written) {
                    throw new AssertionError("Internal error writing WmfPlaceableHeader");
                }

                stream.write(buffer, 0, written);
            }

            if (getHeader() != null) {
                int headerLength = getHeader().getByteSize();
                int written = getHeader().write(buffer, 0);
                if (headerLength != written) {
                    throw new AssertionError("Internal error writing WmfHeader");
                }

                stream.write(buffer, 0, written);
            }

            for (MetafileRecord rec : metafileData.getRecords()) {
                int length = rec.getSize();
                short type = (short)rec.getType();
                // Record layout: a 4-byte length in words at offset 0, the 2-byte type at offset
                // 4, then the body from offset 6; a size of 13 gives (13 + 1) / 2 = 7 words.
                ByteUtils.writeInt(buffer, 0, (length + 1) / 2);
                ByteUtils.writeShort(buffer, 4, type);

                int start = 6;
                int written = rec.writeTo(buffer, start);

                // The size the record reports and the count writeTo returns must agree, otherwise
                // an AssertionError is thrown.
                if (length != written) {
                    throw new AssertionError("Internal error writing WMF record (" + rec.getType() + ")");
                }

                // The align2 count of bytes from the buffer start is written.
                written = ByteUtils.align2(written);
                stream.write(buffer, 0, written);
            }
        } finally {
            // Flushing is needed so data held in a BufferedOutputStream wrapper reaches the
            // caller's stream, even when writing fails.
            stream.flush();
            // The stream is flushed but not closed; the caller owns it.
        }
    }

    /**
     * Used when the record list holds an EmfMetafile: every method forwards unchanged to that
     * metafile, and the WMF records are not played here.
     */
    private class ProxySurface implements Surface2
    {
        private EmfMetafile metafile;

        public ProxySurface(EmfMetafile metafile)
        {
            this.metafile = metafile;
        }
        @Override
        public float getDpiX()
        {
            return metafile.getDpiX();
        }

        @Override
        public float getDpiY()
        {
            return metafile.getDpiY();
        }

        @Override
        public int getWidth()
        {
            return metafile.getWidth6();
        }

        @Override
        public int getHeight()
        {
            return metafile.getHeight5();
        }

        @Override
        public float getX()
        {
            return metafile.getX();
        }

        @Override
        public float getY()
        {
            return metafile.getY();
        }

        @Override
        public ColorModelSource getRecordBounds()
        {
            return metafile.getHeaderBounds();
        }

        @Override
        public Rectangle2D.Float getBounds()
        {
            return metafile.getBounds();
        }

        @Override
        public Iterator<MetafileRecord> iterate(GraphicsWrapper graphics)
        {
            return metafile.iterate(graphics);
        }

        @Override
        public void finish(GraphicsWrapper graphics)
        {
            metafile.finish(graphics);
        }

        @Override
        public void playRecord(int index, MetafileRecord record, GraphicsWrapper graphics)
        {
            metafile.playRecord(index, record, graphics);
        }

        @Override
        public void play(GraphicsWrapper graphics, AffineTransform transform) throws GraphicsException
        {
            metafile.play(graphics, transform);
        }
    }

    /**
     * Renders the WMF records directly; size and resolution come from the lazily computed bounds
     * of the enclosing image.
     */
    private class RenderSurface implements Surface2 {
        public RenderSurface() {
        }

        @Override
        public float getDpiX() {
            // Returns 72 only when the platform forces default DPI and the image has neither
            // header; otherwise the source DPI, which may trigger bounds computation.
            return PlatformConstants.forceDefaultDpi && hasNoHeader() ? 72.0F : getSourceDpi();
        }

        @Override
        public float getDpiY() {
            return PlatformConstants.forceDefaultDpi && hasNoHeader() ? 72.0F : getSourceDpi();
        }

        @Override
        public int getWidth() {
            return (int)getBoundsChecked().getWidth();
        }

        @Override
        public int getHeight() {
            return (int)getBoundsChecked().getHeight();
        }

        @Override
        public float getX() {
            // The minimum is truncated to an int before being returned as a float.
            return (int)getBoundsChecked().getMinX();
        }

        @Override
        public float getY() {
            return (int)getBoundsChecked().getMinY();
        }

        @Override
        public ColorModelSource getRecordBounds() {
            try {
                // Bounds are measured once by playing the records into a collector.
                if (renderBounds == null) {
                    BoundsCollector collector = new BoundsCollector();
                    play(GraphicsWrapper.wrapGraphics(collector), null);

                    Rectangle2D collected = collector.getBounds();

                    if (collected == null) {
                        // An empty drawing still gets a 1 by 1 extent.
                        collected = new Rectangle2D.Float(0, 0, 1, 1);
                    }

                    // Adding 0.5 before the int cast rounds non-negative values to nearest, so
                    // 10.6 becomes 11 and 10.4 becomes 10.
                    renderBounds = new Rectangle(
                        (int)(collected.getX() + 0.5),
                        (int)(collected.getY() + 0.5),
                        (int)(collected.getWidth() + 0.5),
                        (int)(collected.getHeight() + 0.5));
                }

                // A new ColorModelSource is built each call from the cache.
                return new ColorModelSource(renderBounds.x, renderBounds.y, renderBounds.width, renderBounds.height);
            } catch (GraphicsException ex) {}

            // Reached only when playback threw a GraphicsException.
            return null;
        }

        @Override
        public Rectangle2D.Float getBounds() {
            return getFloatBoundsChecked();
        }

        @Override
        public Iterator<MetafileRecord> iterate(GraphicsWrapper graphics) {
            // Stores the renderer and iterator in shared fields for playRecord and finish; calling
            // iterate again replaces both.
            renderer = createRenderer(graphics, null);

            recordIterator = (SimpleRecordIterator) metafileData.createIterator();
            return recordIterator;
        }

        private DefaultMetafileContext createRenderer(GraphicsWrapper graphics, AffineMatrix renderTransform) {
            DefaultMetafileContext renderer = new DefaultMetafileContext(graphics, renderTransform);

            // Skipped while measuring, since measuring is itself part of computing the bounds.
            if (!(graphics.getGraphics2D() instanceof BoundsCollector)) {
                ensureBounds();
            }

            renderer.getState().mapMode = 8;
            // Clones keep renderer state changes from altering pageBounds.
            renderer.getState().viewportExtent = (Rectangle) pageBounds.clone();
            renderer.getState().windowExtent = (Rectangle) pageBounds.clone();
            renderer.setPrinting(true);

            renderer.setPageSize(pageBounds.getSize());

            // Canvas size is the page size scaled by 25 over the DPI; a 1000-wide page at 96 DPI
            // gives round(1000 * 25 / 96) = 260.
            renderer.setCanvasSize(new Dimension(
                (int)Math.round(pageBounds.getWidth() * 25.0 / horizontalDpi),
                (int)Math.round(pageBounds.getHeight() * 25.0 / verticalDpi)));

            // Scale is page over canvas, so 1000 over 260 gives about 3.85.
            renderer.setScaleX(renderer.getPageSize().getWidth() / renderer.getCanvasSize().getWidth());
            renderer.setScaleY(renderer.getPageSize().getHeight() / renderer.getCanvasSize().getHeight());
            // Receives the source-to-pixel DPI ratio, for example 1440 / 96 = 15.
            renderer.setOpacity(sourceDpi / horizontalDpi);

            return renderer;
        }

        @Override
        public void finish(GraphicsWrapper graphics) {
            if (renderer != null) {
                renderer.finish();
            }
            // Restored after the renderer finishes.
            if (transform != null) {
                graphics.restoreTransform(AffineMatrix.wrap(transform));
            }
        }

        @Override
        public void playRecord(int index, MetafileRecord record, GraphicsWrapper graphics) {
            // The index and graphics arguments are not used; the record plays on the renderer and
            // iterator from iterate, always at index 0.
            playRecordAt(record, renderer, recordIterator, 0);
        }

        @Override
        public void play(GraphicsWrapper graphics, AffineTransform renderTransform) throws GraphicsException {
            // Uses a local renderer, so the fields set by iterate stay unchanged.
            DefaultMetafileContext renderer = createRenderer(graphics, AffineMatrix.wrap(renderTransform));

            ErrorHandlingIterator iterator = metafileData.createIterator();

            renderer.setRecords(metafileData.getRecords());
            int recordIndex = 0;
            try {
                while (iterator.hasNext()) {
                    MetafileRecord record = iterator.next();
                    // The post-increment runs before the call, so if the first record fails the
                    // message reports record number 1.
                    playRecordAt(record, renderer, iterator, recordIndex++);
                }
            } catch (GraphicsException ex) {
                throw new GraphicsException("Error playing metafile",
                    new GraphicsException("Error rendering record number " + recordIndex, ex));
            } finally {
                // The renderer is finished on success and on failure alike.
                renderer.finish();
            }
        }
    }

    /**
     * Lets WmfImage forward every size, bounds and playback call to whichever implementation
     * chooseSurface picked.
     */
    private interface Surface2 {
        float getDpiX();

        float getDpiY();

        int getWidth();

        int getHeight();

        float getX();

        float getY();

        ColorModelSource getRecordBounds(); // the bounds might be computed.

        Rectangle2D.Float getBounds();

        Iterator<MetafileRecord> iterate(GraphicsWrapper graphics);

        void finish(GraphicsWrapper graphics);

        void playRecord(int index, MetafileRecord record, GraphicsWrapper graphics);

        void play(GraphicsWrapper graphics, AffineTransform transform) throws GraphicsException;
    }
}
