/*
 * Plays back the records of a WMF image, either drawing them onto an EmfCanvas or only measuring
 * the device-space area they cover. renderPage sets up the graphics state from the header and then
 * draws. renderToBounds runs the same loop with the point flag set, so each handler calls back
 * into addPoint or addRect instead of drawing, and getBounds reports the result. Records come from
 * the image's cached collection, or, when it is not cached and has a data stream, are read one at
 * a time from that stream. Checked palette objects are gathered into a buffer, loaded as an
 * embedded image and copied onto the surface, which can end playback early.
 */
package com.belvovio.viewer.internal.drawing3.internal.rendering;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.formats.metafile.ImageSource;
import com.belvovio.viewer.internal.drawing3.formats.metafile.RecordCollection;
import com.belvovio.viewer.internal.imaging.wmf.WmfImage;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.ObjectHolderRecord;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.RecordType523;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.RecordType524;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.objects.CheckedPaletteData;
import com.belvovio.viewer.internal.binarywriter.WmfImageReader;
import com.belvovio.viewer.internal.core.engine.rendering.internal.bytebuffer.FixedBuffer;
import com.belvovio.viewer.internal.bundled.engine.imaging.internal.rendering.EmfCanvas;
import com.belvovio.viewer.internal.drawing3.internal.canvas.GraphicsState;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.internal.header.PageInfo;
import com.belvovio.viewer.internal.drawing3.internal.header.WmfHeader;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.drawing3.options.Bounds;

/**
 * Object to represent renderer for a WMF page
 */
public class PageRenderer implements RenderContext {
    private final WmfImage source;
    private EmfCanvas surface;
    /**
     * Measured area in device coordinates; extendBounds grows it and resets it at the first point
     * of each pass.
     */
    private final RectF bounds = new RectF();
    /**
     * Set at the start of each pass so that the first measured point discards bounds left over
     * from an earlier pass.
     */
    private boolean clipPending;
    /**
     * Collects chunks of checked palette objects until write reports true; it is null when nothing
     * is pending.
     */
    private FixedBuffer regionCache = null;

    /**
     * Set after an embedded image has been copied in mode 1 or 3; both record loops stop as soon
     * as they see it.
     */
    private boolean done = false;

    /**
     * Playback mode: 0 drops checked palette objects, 1 and 3 end playback after the first
     * embedded image, and in stream playback 1 also keeps every record away from its handler.
     */
    private final int mode;
    /**
     * Together with fixedTop, this limits the bounds pass to RecordType523 and RecordType524
     * records; both are set through the RenderContext setters.
     */
    private boolean fixedLeft;
    private boolean fixedTop;
    /**
     * renderPage sets this to true when the header is not verified.
     */
    private boolean fixedRight;

    public PageRenderer(WmfImage srcImage, EmfCanvas surface, int mode) {
        this.source = srcImage;
        this.surface = surface;
        this.mode = mode;
    }

    /**
     * Uses mode 0, in which checked palette objects are never gathered.
     */
    public PageRenderer(WmfImage srcImage, EmfCanvas surface) {
        this(srcImage, surface, 0);
    }

    /**
     * Each component is rounded up on its own, so x 1.2 and width 3.1 become 2 and 4.
     */
    public Rectangle2 getBounds() {
        return new Rectangle2(
            TypeHelper.toInt(MathHelper.Ceiling((double) bounds.getX())),
            TypeHelper.toInt(MathHelper.Ceiling((double) bounds.getY())),
            TypeHelper.toInt(MathHelper.Ceiling((double) bounds.getWidth())),
            TypeHelper.toInt(MathHelper.Ceiling((double) bounds.getHeight())));
    }

    @Override
    public final boolean isFixedLeft() {
        return fixedLeft;
    }

    @Override
    public final void setFixedLeft(boolean value) {
        fixedLeft = value;
    }

    @Override
    public final boolean isFixedTop() {
        return fixedTop;
    }

    @Override
    public final void setFixedTop(boolean value) {
        fixedTop = value;
    }

    @Override
    public final boolean isFixedRight() {
        return fixedRight;
    }

    @Override
    public final void setFixedRight(boolean value) {
        fixedRight = value;
    }

    private void renderRecords(RecordCollection records, boolean point) {
        // Marks the pass as fresh, so extendBounds clears any bounds from an earlier pass at the
        // first point.
        clipPending = true;
        for (WmfRecord record : (Iterable<WmfRecord>) records) {
            // On a bounds pass with both fixedLeft and fixedTop set, only RecordType523 and
            // RecordType524 records go on to skipRecord and a handler.
            if ((point && fixedLeft && fixedTop) &&
                !TypeHelper.isInstance(record, RecordType523.class) &&
                !TypeHelper.isInstance(record, RecordType524.class)) {
                continue;
            }

            if (skipRecord(record, point)) {
                continue;
            }

            // TypeMapping picks the handler for the record's type; the handler draws or, with
            // point true, measures through this context.
            RecordHandler handler = TypeMapping.resolve(record);
            handler.render(record, point, this);
            // loadRegionCache sets done in modes 1 and 3, which ends playback right after the
            // embedded image.
            if (done) {
                break;
            }
        }
    }

    private void renderStream(OffsetStream recordStream, boolean point) {
        clipPending = true;

        // The lock is held on the stream's sync root because the reader moves the shared base
        // stream's position; markPosition and resetPosition put that position back once the loop
        // finishes.
        synchronized(recordStream.getSyncRoot()) {
            WmfImageReader reader = new WmfImageReader(recordStream.getBaseStream());
            try{
                reader.markPosition();
                for (WmfRecord record = reader.readNextRecord(); record != null; record = reader.readNextRecord()) {
                    // Same filter as in renderRecords; when it holds, skipRecord is not called for
                    // the record.
                    boolean isFixed = (point && fixedLeft && fixedTop &&
                        !TypeHelper.isInstance(record, RecordType523.class) &&
                        !TypeHelper.isInstance(record, RecordType524.class));

                    // skipRecord runs before the mode test, so in mode 1 checked palette chunks
                    // are still gathered and loaded while every record is kept from its handler.
                    // done is checked here as well because skipRecord can set it while loading the
                    // buffer.
                    if ((isFixed || skipRecord(record, point)) || mode == 1) {
                        if (done) {
                            break;
                        }
                        continue;
                    }

                    RecordHandler handler = TypeMapping.resolve(record);
                    handler.render(record, point, this);
                    if (done) {
                        break;
                    }
                }
                reader.resetPosition();
            }finally {
                // Closing in finally releases the reader even when a handler throws.
                reader.close();
            }
        }
    }

    @Override
    public EmfCanvas getSurface() {
        return this.surface;
    }

    @Override
    public void setSurface(EmfCanvas value) {
        this.surface = value;
    }

    @Override
    public void renderPage() {
        WmfHeader wmfRecord = this.source.getRasterImage();
        // An unverified header sets fixedRight and selects map mode 1 below; a verified one
        // selects map mode 8.
        this.fixedRight = !wmfRecord.isVerified();
        GraphicsState state = this.surface.getState();
        PageInfo pageInfo = wmfRecord.getPageInfo();
        // The view origin moves to the page bounds' location only when the page info flag is
        // clear; otherwise the state's origin is left as it is.
        if (!pageInfo.isFlag()) {
            state.setViewOrigin(GeometryConverter.toPointF(pageInfo.getBounds().getLocation()));
        }

        Size2 size = pageInfo.getSize();
        // View box and window both get the page size from the header.
        state.setViewBox(new DrawContext(size.getWidth(), size.getHeight()));
        state.setWindow(new DrawContext(size.getWidth(), size.getHeight()));
        // MM_ANISOTROPIC : MM_TEXT
        state.setMapMode(wmfRecord.isVerified() ? 8 : 1);

        // Cleared before playback so that a previous run that stopped early does not end this one
        // at once.
        done = false;
        // The stream is used only when the image is not cached and has one; otherwise the already
        // parsed records are played.
        if (!source.isCached() && source.getDataStreamContainer() != null) {
            renderStream(source.getDataStreamContainer(), false);

        } else {
            renderRecords(source.getRecords(), false);
        }
    }

    /**
     * Runs the same playback with point true, so handlers only report points and rectangles and
     * nothing is drawn; the rounded-up bounds of everything reported are returned. Unlike
     * renderPage, it does not set up the graphics state first, so it measures with whatever
     * transform the surface currently holds.
     */
    public Rectangle2 renderToBounds() {
        done = false;
        if (!source.isCached() && source.getDataStreamContainer() != null) {
            renderStream(source.getDataStreamContainer(), true);

        } else {
            renderRecords(source.getRecords(), true);
        }
        return getBounds();
    }

    /**
     * @param point Point in WMF coordinates
     */
    @Override
    public void addPoint(Point2 point) {
        // Maps the point through the graphics' current path transform, so bounds are kept in
        // device space.
        FloatPoint deviceCoord = surface.getGraphics().getPathTransform()
            .transform(new FloatPoint(point.getX(), point.getY()));
        extendBounds(deviceCoord);
    }

    /**
     * @param rectGDI Rectangle in WMF coordinates
     */
    @Override
    public final void addRect(Rectangle2 rectGDI) {
        // All four corners go through the transform and into the bounds, not just two opposite
        // ones, so a transform that turns the rectangle still yields its full extent.
        FloatPoint[] rect = new FloatPoint[]
            {
                new FloatPoint(rectGDI.getLeft(), rectGDI.getTop()),
                new FloatPoint(rectGDI.getRight(), rectGDI.getTop()),
                new FloatPoint(rectGDI.getRight(), rectGDI.getBottom()),
                new FloatPoint(rectGDI.getLeft(), rectGDI.getBottom()),
            };

        surface.getGraphics().getPathTransform().transform(rect);
        for (FloatPoint pointF : rect) {
            extendBounds(pointF);
        }
    }

    private void extendBounds(FloatPoint pt) {
        // Example after a reset: bounds become (0, 0, 0, 0). Point (10, 20) fails both lower
        // tests, then sets width 10 and height 20, giving (0, 0, 10, 20). Within a pass the origin
        // therefore always stays inside the measured area.
        if (clipPending) {
            bounds.setX(0);
            bounds.setY(0);
            bounds.setWidth(0);
            bounds.setHeight(0);
            clipPending = false;
        }

        // Moving the left edge grows the width by the distance moved, so the right edge stays put;
        // point (-5, 3) on (0, 0, 10, 20) gives x -5 and width 15.
        if (pt.getX() < bounds.getLeft()) {
            bounds.setWidth(bounds.getWidth() + (bounds.getLeft() - pt.getX()));
            bounds.setX(pt.getX());
        }

        if (pt.getY() < bounds.getTop()) {
            bounds.setHeight(bounds.getHeight() + (bounds.getTop() - pt.getY()));
            bounds.setY(pt.getY());
        }

        // The right and bottom tests compare against the edges after any left or top move made
        // above.
        if (pt.getX() > bounds.getRight()) {
            bounds.setWidth(pt.getX() - bounds.getX());
        }

        if (pt.getY() > bounds.getBottom()) {
            bounds.setHeight(pt.getY() - bounds.getY());
        }
    }

    /**
     * Returns true when a record must not reach a handler. That covers checked palette objects,
     * whether gathered or dropped, and any record that arrives while gathered chunks are pending,
     * after first flushing them.
     */
    private boolean skipRecord(WmfRecord record, boolean point) {
        boolean retrResult = true;
        ObjectHolderRecord object = TypeHelper.tryCast(record, ObjectHolderRecord.class);
        CheckedPaletteData checkedHeldObject = object == null
            ? null : TypeHelper.tryCast(object.getHeldObject(), CheckedPaletteData.class);

        if (checkedHeldObject != null) {
            // In the bounds pass, for unchecked objects and in mode 0, the chunk is dropped
            // without being gathered.
            if (point || !checkedHeldObject.getChecked() || mode == 0) {
                return true;
            }

            // The first chunk sizes a new buffer from the object's buffer value; later chunks are
            // written into the same buffer until it is flushed.
            if (regionCache == null) {
                regionCache = new FixedBuffer(checkedHeldObject.getBuffer());
            }

            // When write reports true, the gathered bytes are loaded at once and the buffer is
            // dropped, so the next chunk starts a new one.
            if (regionCache.write(checkedHeldObject.getChunk())) {
                applyRegionCache();
            }

        } else if (regionCache != null) {
            applyRegionCache();

        } else {
            retrResult = false;
        }

        return retrResult;
    }

    private void clearRegionCache() {
        regionCache = null;
    }

    /**
     * Loading has to come before clearing because loadRegionCache reads regionCache.
     */
    private void applyRegionCache() {
        loadRegionCache();
        clearRegionCache();
    }

    private void loadRegionCache() {
        try {
            byte[] v4Image = regionCache.getData();
            // Copies the bytes into a new stream and rewinds it, so Image2.load reads from the
            // first byte.
            OffsetStream stream = StreamFactory.createStream((long) v4Image.length);
            try {
                stream.write(v4Image, 0, v4Image.length);
                stream.setPosition(0L);

                ImageSource image = (ImageSource) Image2.load(stream.getBaseStream());
                try {
                    // The default options get BlanchedAlmond as the colour plus the image's own
                    // width and height, so the image is rendered at its own size before its result
                    // is copied onto the surface.
                    Bounds opts = (Bounds) image.getDefaultOptions(new Object[]{Color2.getBlanchedAlmond(),
                        image.getSize().getWidth(), image.getSize().getHeight()});
                    surface.copyProperties(image.renderWith(opts).getResult());
                    // This is reached only when rendering succeeded; a failure leaves done
                    // unchanged and playback continues.
                    done = mode == 3 || mode == 1;
                } finally {
                    image.close();
                }
            } finally {
                stream.close();
            }
        } catch (RuntimeException e) {
            Debug2.writeObject(e);
        }
    }
}
