/*
 * Walks the records of a WmfImage page through per-record handlers, either drawing onto an
 * EmfRenderer canvas or, in a bounds pass, measuring the area its points cover. renderPage first
 * loads the page setup into the canvas mapping state. Then renderPage and renderBounds each walk
 * the records, from the cached page list when the image is cached or has no data stream, and
 * otherwise by reading the stream record by record. Each record passes through shouldSkip, which
 * buffers compressed picture chunks and rasterizes them once complete, before HandlerRegistry
 * picks its handler. Handlers call back through the RenderTarget methods, which extend the shared
 * bounds rectangle; a finished picture can set stopped to end the walk early.
 */
package com.belvovio.viewer.internal.rendering.page;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.core.engine.drawing.StreamContainer;
import com.belvovio.viewer.internal.buffers2.FixedBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.imaging2.EmfRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.imaging2.MappingState;
import com.belvovio.viewer.internal.pathing.GeometryConverter;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.c.a.cd.g.render4.WmfImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.LegacyPageElement;
import com.belvovio.viewer.internal.core.engine.drawing.formats.pictures.PictureData;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.BaseRasterizer;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageList;
import com.belvovio.viewer.internal.drawing.records3.MetafileReader;
import com.belvovio.viewer.internal.core.engine.drawing.formats.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ImageRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.LinkMarker;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PageSetupRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ScaledRegion;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TextMarker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;

public class PageRenderer implements RenderTarget
{
    private final WmfImage source;
    /**
     * Holds the measured area in transformed coordinates. extendBounds grows it, and the first
     * point of each walk replaces it outright.
     */
    private final FloatRectangle bounds = new FloatRectangle();
    /**
     * Each walk sets this flag at its start, so the first reported point overwrites the previous
     * pass's rectangle instead of extending it.
     */
    private boolean firstPoint;

    /**
     * Holds compressed picture chunks gathered across consecutive image records. It is null
     * whenever no picture is being assembled.
     */
    private FixedBuffer buffer = null;
    /**
     * drawBuffer sets this after a successful picture draw in render modes 1 and 3. Both walks
     * break out once it is true, and renderPage and renderBounds clear it first.
     */
    private boolean stopped = false;

    /**
     * In mode 0, image records carrying picture data are skipped without buffering. Mode 1 also
     * keeps renderStream from calling any handler, and modes 1 and 3 stop the walk after a
     * buffered picture is drawn.
     */
    private final int renderMode;
    private boolean skipHidden;
    private boolean skipClipped;
    private boolean reversed;

    private EmfRenderer canvas;

    public PageRenderer(WmfImage source, EmfRenderer canvas, int renderMode)
    {
        this.source = source;
        this.canvas = canvas;
        this.renderMode = renderMode;
    }

    /**
     * Uses render mode 0, so picture data is never buffered or drawn by this class.
     */
    public PageRenderer(WmfImage source, EmfRenderer canvas)
    {
        this(source, canvas, 0);
    }

    /**
     * Each field is rounded up on its own. For example, x 1.2 with width 3.1 becomes x 2 with
     * width 4.
     */
    public Rectangle2 currentBounds()
    {
        return new Rectangle2(
                TypeHelper.toInt(MathOps.ceiling((double) bounds.getX())),
                TypeHelper.toInt(MathOps.ceiling((double) bounds.getY())),
                TypeHelper.toInt(MathOps.ceiling((double) bounds.getWidth())),
                TypeHelper.toInt(MathOps.ceiling((double) bounds.getHeight())));
    }

    public final boolean isSkipHidden()
    {
        return skipHidden;
    }

    /**
     * Together with skipClipped, this makes a bounds pass skip every record except LinkMarker and
     * TextMarker records.
     */
    @Override
    public final void setSkipHidden(boolean value)
    {
        skipHidden = value;
    }

    public final boolean isSkipClipped()
    {
        return skipClipped;
    }

    @Override
    public final void setSkipClipped(boolean value)
    {
        this.skipClipped = value;
    }

    private void renderCollection(PageList pages, boolean boundsOnly)
    {
        firstPoint = true;

        for (BaseRecord record : (Iterable<BaseRecord>) pages)
        {
            // Because of short-circuit evaluation, shouldSkip runs only for records not already
            // excluded by the marker test, and it may buffer or draw picture data as a side
            // effect.
            if ((boundsOnly && skipHidden && skipClipped && !TypeHelper.isOfType(record, LinkMarker.class) && !TypeHelper.isOfType(record, TextMarker.class)) || shouldSkip(record, boundsOnly))
                continue;

            HandlerRegistry.getHandler(record).render(record, boundsOnly, this);

            // stopped is checked after each record, so a picture drawn during this record ends the
            // walk at once.
            if (stopped)
                break;
        }
    }

    private void renderStream(StreamContainer stream, boolean boundsOnly)
    {
        firstPoint = true;

        // Reading holds the stream's sync root for the whole walk, so other code locking on that
        // root cannot interleave reads.
        synchronized (stream.getSyncRoot())
        {
            MetafileReader reader = new MetafileReader(stream.getInnerStream());

            try
            {
                reader.beginRecordScan();

                while (!reader.isEnded())
                {
                    BaseRecord record = reader.readNextRecord();

                    // Null records, excluded markers, picture chunks and, in render mode 1, every
                    // record bypass their handlers. stopped is still checked here because
                    // shouldSkip may have drawn a finished picture and set it.
                    if (record == null || (boundsOnly && skipHidden && skipClipped && !TypeHelper.isOfType(record, LinkMarker.class) && !TypeHelper.isOfType(record, TextMarker.class)) || shouldSkip(record, boundsOnly) || renderMode == 1)
                    {
                        if (stopped)
                            break;
                        continue;
                    }

                    HandlerRegistry.getHandler(record).render(record, boundsOnly, this);

                    if (stopped)
                        break;
                }

                // The reader position is reset only when the loop ends without an exception; the
                // finally block closes the reader either way.
                reader.resetPosition();
            }
            finally
            {
                reader.close();
            }
        }
    }

    @Override
    public EmfRenderer getCanvas()
    {
        return canvas;
    }

    public void renderPage()
    {
        PageSetupRecord pageSetup = source.getStore();
        // This flag is true when the page setup reports itself invalid.
        reversed = !pageSetup.isValid();

        MappingState mapping = canvas.getCanvasState();
        ScaledRegion scaled = pageSetup.getDimensions();

        // The mapping gets the region's location as source offset and the scaled size as both view
        // and target size.
        mapping.setSourceOffset(GeometryConverter.toPoint(scaled.getRegion().getLocation()));
        Size2 size = scaled.getScaleSize();
        mapping.setViewSize(new IntDimension(size.getWidth(), size.getHeight()));
        mapping.setTargetSize(new IntDimension(size.getWidth(), size.getHeight()));
        // Map mode is 8 for a valid page setup and 1 otherwise.
        mapping.setMapMode((pageSetup.isValid() ? 8 : 1));

        stopped = false;

        // The stream is read only when the image is neither cached nor lacking a data stream;
        // otherwise the cached page list is walked.
        if (source.isCached() || source.getDataStreamContainer() == null)
            renderCollection(source.getPages(), false);
        else
            renderStream(source.getDataStreamContainer(), false);
    }

    /**
     * Runs a bounds-only walk over the same source as renderPage and returns the area rounded by
     * currentBounds. It does not load the page setup, so it measures with whatever mapping the
     * canvas already holds.
     */
    public Rectangle2 renderBounds()
    {
        stopped = false;
        if (source.isCached() || source.getDataStreamContainer() == null)
            renderCollection(source.getPages(), true);
        else
            renderStream(source.getDataStreamContainer(), true);

        return currentBounds();
    }

    @Override
    public void renderAt(Point2 point)
    {
        // The point goes through the canvas's effective transform before extending bounds, so the
        // measured area is in transformed coordinates.
        extendBounds(getCanvas().getState().getEffectiveTransform().transform(new Vector3(point.getX(), point.getY())).toPoint());
    }

    @Override
    public final void clipTo(Rectangle2 rect)
    {
        // Builds the rectangle's four corners in the order top-left, top-right, bottom-right,
        // bottom-left.
        FloatPoint[] points = new FloatPoint[4];
        points[0] = new FloatPoint(rect.getLeft(), rect.getTop());
        points[1] = new FloatPoint(rect.getRight(), rect.getTop());
        points[2] = new FloatPoint(rect.getRight(), rect.getBottom());
        points[3] = new FloatPoint(rect.getLeft(), rect.getBottom());

        Vector3[] vectors = Vector3.fromPointArray(points);
        // The corner vectors are handed to the effective transform's setPoints before each one
        // extends bounds. As a result, this grows the measured area rather than narrowing it.
        canvas.getState().getEffectiveTransform().setPoints(vectors);

        for (Vector3 vector : vectors)
        {
            extendBounds(vector.toPoint());
        }
    }

    /**
     * Grows bounds so that it includes the point. For example, bounds at x 0, y 0, width 10,
     * height 5 with point (-2, 8) become x -2, width 12, and then height 8.
     */
    public void extendBounds(FloatPoint point)
    {
        if (firstPoint)
        {
            bounds.setX(point.getX());
            bounds.setY(point.getY());
            bounds.setWidth(0);
            bounds.setHeight(0);

            firstPoint = false;
        }
        else
        {
            if (point.getX() < bounds.getLeft())
            {
                // Moving the left or top edge adds the distance moved to the size, so the opposite
                // edge stays where it was.
                bounds.setWidth(bounds.getWidth() + (bounds.getLeft() - point.getX()));
                bounds.setX(point.getX());
            }

            if (point.getY() < bounds.getTop())
            {
                bounds.setHeight(bounds.getHeight() + (bounds.getTop() - point.getY()));
                bounds.setY(point.getY());
            }

            // The right and bottom edges grow by measuring from the current x and y, which may
            // have just moved.
            if (point.getX() > bounds.getRight())
                bounds.setWidth(point.getX() - bounds.getX());

            if (point.getY() > bounds.getBottom())
                bounds.setHeight(point.getY() - bounds.getY());
        }
    }

    // Collects compressed picture chunks into the buffer and draws it once complete;
    // returns true when the record must not be rendered by its handler.
    private boolean shouldSkip(BaseRecord record, boolean boundsOnly)
    {
        boolean skip = true;

        ImageRecord imageRecord = TypeHelper.tryCast(record, ImageRecord.class);

        PictureData imageData = null;

        if (imageRecord != null)
            imageData = TypeHelper.tryCast(imageRecord.getPicture(), PictureData.class);

        if (imageData != null)
        {
            // An image record with picture data never reaches its handler. In a bounds pass, when
            // the data is uncompressed, or in render mode 0, it is dropped without buffering.
            if (boundsOnly || !imageData.isCompressed() || renderMode == 0)
                return true;

            // The buffer is built from the first chunk's flags, and later chunks are appended to
            // that same buffer.
            if (buffer == null)
                buffer = new FixedBuffer(imageData.getFlags());

            // When append reports the picture complete, it is drawn and the buffer cleared; this
            // record is still skipped.
            if (buffer.append(imageData.getPixels()))
                finishBuffer();
        }
        else
        {
            // Any other record that arrives while a picture is partly buffered flushes that
            // picture and is itself skipped. With no buffer, the record goes to its handler.
            if (buffer != null)
                finishBuffer();
            else
                skip = false;
        }

        return skip;
    }

    private void resetBuffer()
    {
        buffer = null;
    }

    private void finishBuffer()
    {
        drawBuffer();
        resetBuffer();
    }

    private void drawBuffer()
    {
        // Any RuntimeException while copying, decoding or drawing is discarded. stopped is then
        // left unchanged, and finishBuffer still clears the buffer.
        try
        {
            byte[] bs = buffer.getData();

            // The buffered bytes are written into a stream from StreamCache sized to the data, and
            // that stream is closed in the finally block below.
            StreamContainer stream = StreamCache.allocate(bs.length);

            try
            {
                stream.write(bs, 0, bs.length);

                // Rewinds the stream so that RasterImage2 reads from its first byte.
                stream.setPosition(0L);

                BaseRasterizer rasterizer = (BaseRasterizer) RasterImage2.open(stream.getInnerStream());

                try
                {
                    // Rasterizes at the image's own width and height on a transparent background,
                    // then adds the resulting paths to the canvas.
                    LegacyPageElement page = (LegacyPageElement) rasterizer.createOptions(new Object[]{Color2.getTransparent(), rasterizer.getSize7().getWidth(), rasterizer.getSize7().getHeight()});
                    canvas.addPaths(rasterizer.rasterize(page).getPaths());

                    // Only a draw that completes can stop the walk, and only in render modes 3 and
                    // 1.
                    stopped = renderMode == 3 || renderMode == 1;
                }
                finally
                {
                    rasterizer.close();
                }
            }
            finally
            {
                stream.close();
            }
        }
        catch (RuntimeException ignore)
        {

        }
    }
}
