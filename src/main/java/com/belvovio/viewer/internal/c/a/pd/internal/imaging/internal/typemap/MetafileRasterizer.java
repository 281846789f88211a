/*
 * Replays a WmfImage's records against an ImageRenderer, either to draw or only to measure the
 * area they cover. Records come from the image's in-memory list when it is cached or has no data
 * stream, otherwise from its stream. Each record passes through shouldSkip and is then dispatched
 * through ImplementationRegistry, whose handlers call back into addPoint and addRectangle to grow
 * the shared bounds. shouldSkip gathers the data of embedded image header records into palette and
 * decodes the gathered bytes into the renderer's image. Depending on renderMode, that decode can
 * end the pass through stopRequested.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.TempStreamCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.SizedReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.WmfImageReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmfimage.PlaceableHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderer.DeviceContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderer.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imageheader.ImageHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ClipPathInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.records.FloatArrayProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ResolutionBlock;
import com.belvovio.viewer.internal.wmf2.WmfImage;

public class MetafileRasterizer implements GraphicsCanvas {

    /**
     * Bounds grown by every point added during a pass; boundsInitialized true means the next point
     * replaces them instead of extending them.
     */
    private final RectangleF2 bounds = new RectangleF2();
    private final WmfImage image;
    private boolean boundsInitialized;
    /**
     * Gathers embedded image bytes across consecutive header records; it is null when nothing is
     * pending.
     */
    private SizedReader palette = null;
    private boolean stopRequested = false;
    /**
     * 0 makes shouldSkip drop every embedded header, 1 skips all other stream records and stops
     * after a decode, and 3 also stops after a decode.
     */
    private int renderMode;
    private boolean visibleOnly;
    private boolean strictMode;
    private ImageRenderer source;


    public MetafileRasterizer(WmfImage image, ImageRenderer source) {
        this(image, source, 0);
    }

    public MetafileRasterizer(WmfImage image, ImageRenderer source, int renderMode) {
        this.image = image;
        this.source = source;
        this.renderMode = renderMode;
    }

    /**
     * For a first point (3, 4) the bounds become (3, 4, 0, 0); a next point (1, 6) widens width by
     * 3 - 1 = 2 and moves x to 1, then sets height to 6 - 4 = 2, giving (1, 4, 2, 2).
     */
    private void expandBounds(FloatPoint point) {
        if (this.boundsInitialized) {
            this.bounds.setX(point.getX());
            this.bounds.setY(point.getY());
            this.bounds.setWidth(0);
            this.bounds.setHeight(0);
            this.boundsInitialized = false;
            return;
        }

        if (point.getX() < this.bounds.getLeft()) {
            this.bounds.setWidth(this.bounds.getWidth() + (this.bounds.getLeft() - point.getX()));
            this.bounds.setX(point.getX());
        }

        if (point.getY() < this.bounds.getTop()) {
            this.bounds.setHeight(this.bounds.getHeight() + (this.bounds.getTop() - point.getY()));
            this.bounds.setY(point.getY());
        }

        if (point.getX() > this.bounds.getRight()) {
            this.bounds.setWidth(point.getX() - this.bounds.getX());
        }

        if (point.getY() > this.bounds.getBottom()) {
            this.bounds.setHeight(point.getY() - this.bounds.getY());
        }
    }

    private void renderItems(ObjectList items, boolean boundsOnly) {
        this.boundsInitialized = true;
        for (PathNode item : (Iterable<PathNode>) items) {
            // In a bounds pass with both visibleOnly and strictMode set, only ResolutionBlock and
            // FloatArrayProperty records are replayed.
            if (boundsOnly && this.visibleOnly && this.strictMode
                    && !TypeHelper.isInstanceOf(item, ResolutionBlock.class)
                    && !TypeHelper.isInstanceOf(item, FloatArrayProperty.class)) {
                continue;
            }

            if (this.shouldSkip(item, boundsOnly)) {
                continue;
            }

            ImplementationRegistry.resolve(item).apply(item, boundsOnly, this);
            if (this.stopRequested) {
                break;
            }
        }
    }

    /**
     * Returns true for embedded image header records and also for the first non-header record
     * after pending image bytes, which is consumed by flushing them. It returns false only for a
     * non-header record with nothing pending.
     */
    private boolean shouldSkip(PathNode item, boolean boundsOnly) {
        boolean result = true;
        ClipPathInfo clipInfo = TypeHelper.castTo(item, ClipPathInfo.class);
        ImageHeader header = null;
        if (clipInfo != null) {
            header = TypeHelper.castTo(clipInfo.getPathSegments(), ImageHeader.class);
        }
        if (header != null) {
            // Headers are never gathered in a bounds pass, when invalid, or in mode 0.
            if (boundsOnly || !header.isValid() || this.renderMode == 0) {
                return true;
            }

            if (this.palette == null) {
                // The first header of a run sizes the reader from its checksum field; later
                // headers append to it.
                this.palette = new SizedReader(header.getChecksum());
            }

            if (this.palette.matches(header.getData())) {
                this.resetCache();
            }
        } else if (this.palette != null) {
            this.resetCache();
        } else
            result = false;
        return result;
    }

    /**
     * Holds the stream's sync root for the whole pass, and restores the saved reader position
     * afterwards so the stream looks untouched to later readers. The reader is disposed even when
     * a record handler throws.
     */
    private void renderStream(OffsetStream stream, boolean boundsOnly) {
        this.boundsInitialized = true;
        synchronized (stream.getSyncRoot()) {
            WmfImageReader reader = new WmfImageReader(stream.getBaseStream());
            try {
                reader.savePosition();
                while (!reader.isEndReached()) {
                    PathNode record = reader.readNextRecord();
                    if (record == null) {
                        continue;
                    }

                    if (boundsOnly && this.visibleOnly && this.strictMode
                            && !TypeHelper.isInstanceOf(record, ResolutionBlock.class)
                            && !TypeHelper.isInstanceOf(record, FloatArrayProperty.class)) {
                        continue;
                    }

                    if (shouldSkip(record, boundsOnly)) {
                        // A decode inside shouldSkip can request a stop, so the flag is checked on
                        // this path as well.
                        if (this.stopRequested) {
                            break;
                        }
                        continue;
                    }

                    // In mode 1 a stream pass only gathers and decodes embedded images; nothing
                    // else is drawn.
                    if (this.renderMode == 1) {
                        continue;
                    }

                    ImplementationRegistry.resolve(record).apply(record, boundsOnly, this);
                    if (this.stopRequested) {
                        break;
                    }
                }

                reader.restorePosition();
            } finally {
                reader.disposeStream();
            }
        }
    }

    @Override
    public final boolean isVisibleOnly() {
        return this.visibleOnly;
    }

    @Override
    public final void setVisibleOnly(boolean value) {
        this.visibleOnly = value;
    }

    @Override
    public final boolean isStrictMode() {
        return this.strictMode;
    }

    @Override
    public final void setStrictMode(boolean value) {
        this.strictMode = value;
    }

    @Override
    public ImageRenderer getSource() {
        return this.source;
    }

    @Override
    public void setSource(ImageRenderer source) {
        this.source = source;
    }

    @Override
    public void render() {
        DeviceContext state = this.source.getRenderState();
        PlaceableHeader header = this.image.getImageData().getHeader();
        state.setOrigin(GeometryConverter.toPointF(header.getBoundingBox().getLocation()));
        Size2 size = header.getSize();
        state.setSize(new IntSize(size.getWidth(), size.getHeight()));
        state.setViewportSize(new IntSize(size.getWidth(), size.getHeight()));
        state.setColorDepth(this.image.getImageData().isCompressed() ? 8 : 1);
        this.stopRequested = false;

        if (this.image.isCached() || this.image.getDataStreamContainer() == null) {
            this.renderItems(this.image.getRecords(), false);
        } else {
            this.renderStream(this.image.getDataStreamContainer(), false);
        }
    }

    /**
     * Runs a measuring pass with the same source selection as render, then returns the rounded
     * bounds.
     */
    public Rectangle2 renderBounds() {
        this.stopRequested = false;
        if (this.image.isCached() || this.image.getDataStreamContainer() == null) {
            this.renderItems(this.image.getRecords(), true);
        } else {
            this.renderStream(this.image.getDataStreamContainer(), true);
        }

        return this.getBounds();
    }

    @Override
    public void addPoint(Point2 point) {
        // The point is appended to the current state's flattened path, and the point that append
        // returns is what grows the bounds.
        this.expandBounds(this.source.getCurrentState().getFlattened().appendPoint(new FloatPoint(point.getX(), point.getY())));
    }

    public Rectangle2 getBounds() {
        // Each float component is rounded separately, so bounds (1.4, 2.6, 10.2, 4.7) become (1,
        // 3, 10, 5).
        return new Rectangle2(TypeHelper.toInt32(MathHelper.round((double) this.bounds.getX())), TypeHelper.toInt32(MathHelper.round((double) this.bounds.getY())), TypeHelper.toInt32(
                MathHelper.round((double) this.bounds.getWidth())), TypeHelper.toInt32(MathHelper.round((double) this.bounds.getHeight())));
    }

    public int getRenderMode() {
        return this.renderMode;
    }

    public void setRenderMode(int value) {
        this.renderMode = value;
    }

    @Override
    public final void addRectangle(Rectangle2 point) {
        // Corners go top-left, top-right, bottom-right, bottom-left and are appended together
        // before each one grows the bounds.
        FloatPoint[] rectPoints = {
                new FloatPoint(point.getLeft(), point.getTop()), new FloatPoint(point.getRight(), point.getTop()),
                new FloatPoint(point.getRight(), point.getBottom()), new FloatPoint(point.getLeft(), point.getBottom())
        };
        this.source.getCurrentState().getFlattened().appendPoints(rectPoints);
        for (FloatPoint rectPoint : rectPoints) {
            this.expandBounds(rectPoint);
        }
    }

    private void resetPalette() {
        this.palette = null;
    }

    private void resetCache() {
        // The decode reads palette, so it must run before the palette is cleared; the palette is
        // cleared even if the decode failed.
        this.decodeCachedImage();
        this.resetPalette();
    }

    private void decodeCachedImage() {
        RasterImage2 image;
        ImageOptions options;

        // Copies the gathered bytes into a temporary stream, rewinds it and loads an image from
        // it. A copy rendered over white at the image's own size becomes the renderer's image. The
        // loaded image and the stream are closed on every path.
        try {
            byte[] data = this.palette.getBytes();
            OffsetStream ms = TempStreamCache.allocate((long) data.length);
            try {
                ms.write(data, 0, data.length);
                ms.setPosition(0);
                image = (RasterImage2) FloatValue.load(ms.getBaseStream());
                try {
                    options = (ImageOptions) image.getDefaultOptions(new Object[]{
                            Color2.getWhite(), image.getSize().getWidth(), image.getSize().getHeight()
                    });
                    this.source.setImage(image.createImage(options).getImage());
                    // Modes 1 and 3 end the current pass once one embedded image has been placed.
                    this.stopRequested = this.renderMode == 3 || this.renderMode == 1;
                } finally {
                    image.close();
                }
            } finally {
                ms.close();
            }
        } catch (RuntimeException se) {
            Logger2.logException(se);
        }
    }
}
