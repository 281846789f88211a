/*
 * Walks a page's drawing tree as a NodeVisitor and writes what it finds into a PsdImage that is
 * held only through a weak reference. Page start and end go to the PathsGroupProvider. Each group,
 * frame and text item is registered with the LayerTracker on entry and reset on exit, and the
 * pushOverlay and popOverlay hooks bracket each one for subclasses. Between onFrameStart and
 * onFrameEnd, figures, polylines and markers are sent to one shared ShapeRenderer. That renderer
 * is pointed at the layer the provider returns at frame start and is flushed at frame end.
 * applyTransform composites a source image into a new page layer using the tracked matrices.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.overlays;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.layers.AffineMatrix;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.core.api.imaging.internal.layers.TransformContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.pathgroups.PathsGroupProvider;
import com.belvovio.viewer.internal.core.api.imaging.internal.paths.AllocatorFactory;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Decorated;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.NodeVisitor;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.core.api.imaging.internal.resampling.ResampleSource;
import com.belvovio.viewer.internal.c.a.i.internal.shapes4.ShapeRenderer;
import com.belvovio.viewer.internal.core.api.imaging.internal.shapes.ShapeTracker;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.tracking.LayerTracker;
import com.belvovio.viewer.internal.drawing5.Matrix2;

import java.lang.ref.WeakReference;

/**
 * Render page overlays into PSD page.
 */
public class OverlayRendererBase extends NodeVisitor implements OverlayRenderer {
    /**
     * Held weakly so the renderer does not keep the page alive. Once the page is collected,
     * getPage and the page callbacks see null, and drawTransformed returns early.
     */
    private final WeakReference<PsdImage> pageRef;
    private final PathsGroupProvider provider;
    /**
     * One instance serves every frame; onFrameStart points it at the current layer and shapes each
     * time.
     */
    private final ShapeRenderer transforms;
    private final LayerTracker paths;
    /**
     * Built over the same LayerTracker, so text items it records share the tracked state of groups
     * and frames.
     */
    private final ShapeTracker pathsHelper;

    /**
     * The page is held weakly, while the provider and tracker are kept as given and shared with
     * the caller.
     */
    public OverlayRendererBase(PsdImage page, PathsGroupProvider provider, LayerTracker paths) {
        this.pageRef = new WeakReference<PsdImage>(page);
        this.provider = provider;
        this.transforms = new ShapeRenderer();
        this.paths = paths;
        this.pathsHelper = new ShapeTracker(this.paths);
    }

    protected final PsdImage getPage() {
        return this.pageRef.get();
    }

    protected final LayerTracker getPaths() {
        return this.paths;
    }

    protected final ShapeRenderer getTransforms() {
        return this.transforms;
    }

    /**
     * Apply tracked state prior to drawing starts.
     */
    @Override
    public void onPageStart(PageNode page) {
        super.onPageStart(page);
        // Lets the provider set up its group or layer for this page before any frame asks it for a
        // layer.
        this.provider.onPageStart(this.pageRef.get());
    }

    /**
     * Complete page rendering.
     */
    @Override
    public void onPageEnd(PageNode page) {
        super.onPageEnd(page);
        this.provider.onPageEnd(this.pageRef.get());
    }

    /**
     * Append group paths into tracked groups.
     */
    @Override
    public void onGroupStart(CanvasElement group) {
        super.onGroupStart(group);
        this.paths.addGroup(group);
        // The tracker is updated first, so a subclass hook that builds from the tracker sees this
        // group already added.
        this.pushOverlay(group);
    }

    /**
     * Remove group paths from tracked groups.
     */
    @Override
    public void onGroupEnd(CanvasElement group) {
        super.onGroupEnd(group);
        // Follows the same tracker-then-hook order as onGroupStart.
        this.paths.resetGroup(group);
        this.popOverlay(group);
    }

    /**
     * Append paths from the figure into tracked groups.
     */
    @Override
    public void onFrameStart(GraphicsPath path) {
        this.paths.addFrame(path);
        this.pushOverlay(path);

        // obtain the layer for drawing of the figure
        PsdLayer layer = this.provider.provide(pageRef.get());

        // change context to specified layer and apply paths obtained from figure
        this.transforms.setPage(layer);
        this.transforms.setShapes(path);
    }

    /**
     * Render figure overlays into layer and flush transforms.
     */
    @Override
    public void onFrameEnd(GraphicsPath path) {
        // Order matters here. The shapes are merged, then the renderer receives the tracker
        // entries while this frame is still tracked, and the frame is reset from the tracker only
        // after flushing.
        this.transforms.mergeShapes(path);
        this.transforms.setTrackedPaths(this.paths.getEntries());
        this.transforms.flushShapes();
        this.paths.resetFrame(path);
        this.popOverlay(path);
    }

    /**
     * Pass figure geometry to the shape renderer.
     */
    @Override
    public void addGeometry(Figure figure) {
        this.transforms.applyFigure(figure);
    }

    /**
     * Remove figure geometry from the shape renderer.
     */
    @Override
    public void removeGeometry(Figure figure) {
        this.transforms.removeFigure(figure);
    }

    /**
     * Pass subpath geometry to the shape renderer.
     */
    @Override
    public void addClip(PolyLineSegment2 segment) {
        this.transforms.applyPolyline(segment);
    }

    /**
     * Pass marker to the shape renderer.
     */
    @Override
    public void addMarker(BezierSegment marker) {
        this.transforms.applyImage(marker);
    }

    /**
     * Record the text item with the tracked paths.
     */
    @Override
    public void onPath(TextItem item) {
        // The overlay hooks bracket the record call, so a subclass's overlay state for this item
        // is in place while ShapeTracker records it against the page.
        this.pushOverlay(item);
        this.pathsHelper.record(this.pageRef.get(), item);
        this.popOverlay(item);
    }

    @Override
    public void applyTransform(AllocatorFactory factory) {
        // If drawing throws a RuntimeException, it is retried once with the factory returned by
        // AllocatorFactory.create. A failure on the retry propagates to the caller.
        try {
            this.drawTransformed(factory);
        } catch (RuntimeException ex) {
            this.drawTransformed(AllocatorFactory.create(factory));
        }
    }

    @Override
    public void initialize() {
    }

    /**
     * No-op hooks, called around each group, frame and text item; PageOverlayRenderer overrides
     * them.
     */
    protected void pushOverlay(Decorated node) {
    }

    protected void popOverlay(Decorated node) {
    }

    /**
     * Warps the source image by the product of every tracked matrix except the last, then scales
     * it by the last matrix's M11 and M22. It then writes the pixels into a new page layer at the
     * spot where the full product maps the factory rectangle.
     */
    private void drawTransformed(AllocatorFactory factory) {
        PsdImage page = this.pageRef.get();
        if (page == null) {
            return;
        }

        // The unwrapped source is cast to RasterImage3, and the finally block closes it whatever
        // happens afterwards.
        RasterImage3 image = (RasterImage3) Image2.unwrap(factory.getSource());
        try {
            // A new layer is created on every call, even when both transforms turn out to be
            // identity.
            PsdLayer layer = page.createLayer();
            Matrix2 matrix = new Matrix2();

            // At least one entry is needed, because the last one is read on its own below. With a
            // single entry the loop does nothing and matrix stays identity.
            Matrix2[] matrices = this.paths.getEntries().toArray(new Matrix2[0]);
            for (int i = 0; i < matrices.length - 1; i += 1) {
                matrix.append(matrices[i], 1);
            }

            AffineMatrix affineMatrix = new AffineMatrix();
            // The six affine values go in the order M11, M12, M21, M22, M31, M32, with the
            // translation last.
            affineMatrix.setElements(new double[]{matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), matrix.getM31(), matrix.getM32()});

            // An identity matrix skips the resampling pass and leaves the image untouched.
            if (affineMatrix.isNotIdentity()) {
                TransformContext transformContext = new TransformContext(affineMatrix.getElements(), image.getWidth(), image.getHeight());
                ResampleSource resampleSource = new ResampleSource(image, transformContext);
                AreaProcessor.processArea(image.getBounds(), resampleSource);
                // The image is resized to the output bounds before the resampled ARGB pixels are
                // saved into them.
                image.resize(transformContext.getOutputBounds().getWidth(), transformContext.getOutputBounds().getHeight(), 0);
                image.saveArgb32Pixels(transformContext.getOutputBounds(), transformContext.getOutputPixels());
            }

            Matrix2 last = matrices[(matrices.length - 1)];
            // Only the scale terms of the last matrix are applied here. For example, a 200x100
            // image with M11 = 0.5 and M22 = 2 becomes 100x200.
            if (!last.isIdentity()) {
                image.resize(TypeHelper.toInt(image.getWidth() * last.getM11()), TypeHelper.toInt(image.getHeight() * last.getM22()));
            }

            // From here on, matrix is the full product, used both for the rectangle origin and by
            // computeBounds.
            matrix.append(last, 1);
            RectF rect = matrix.transform(factory.getRect());
            // The layer must reach the image size plus the transformed rectangle's origin. For
            // example, a 100x50 image at x=20, y=10 needs a layer of at least 120x60.
            int width = image.getBounds().getWidth() + TypeHelper.toInt(rect.getX());
            int height = image.getBounds().getHeight() + TypeHelper.toInt(rect.getY());
            if ((layer.getBounds().getWidth() < width) || (layer.getBounds().getHeight() < height)) {
                // Each dimension only grows, taking the larger of the current size and the
                // required size.
                layer.resize(MathHelper.Max(layer.getWidth(), width), MathHelper.Max(layer.getBounds().getHeight(), height));
            }

            Rectangle2 bounds = image.getBounds();
            Rectangle2 container = computeBounds(factory, matrix);
            // The image's bounds are shifted to the top-left of the transformed rectangle, so the
            // pixels land where the factory rectangle maps on the page.
            bounds.offset(container.getX(), container.getY());
            layer.saveArgb32Pixels(bounds, image.loadArgb32Pixels(image.getBounds()));
        } finally {
            image.close();
        }
    }

    /**
     * Transforms the four corners of the factory rectangle and returns their integer bounding box,
     * which stays correct when the matrix rotates or flips the rectangle. For corners mapped to
     * (10,5), (30,5), (10,25) and (30,25), it returns x=10, y=5, width=20, height=20.
     */
    private static Rectangle2 computeBounds(AllocatorFactory factory, Matrix2 matrix) {
        // Starting at the integer extremes lets the first corner set all four edges.
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;

        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;

        FloatPoint[] points = new FloatPoint[]{factory.getRect().getLocation(),
                new FloatPoint(factory.getRect().getX() + factory.getRect().getWidth(), factory.getRect().getY()),
                new FloatPoint(factory.getRect().getX(), factory.getRect().getY() + factory.getRect().getHeight()),
                new FloatPoint(factory.getRect().getX() + factory.getRect().getWidth(),
                        factory.getRect().getY() + factory.getRect().getHeight())};
        matrix.transformPoints(points);

        for (FloatPoint p : points) {
            left = MathHelper.Min(left, TypeHelper.toInt(p.getX()));
            top = MathHelper.Min(top, TypeHelper.toInt(p.getY()));

            right = MathHelper.Max(right, TypeHelper.toInt(p.getX()));
            bottom = MathHelper.Max(bottom, TypeHelper.toInt(p.getY()));
        }

        return new Rectangle2(left, top, right - left, bottom - top);
    }
}
