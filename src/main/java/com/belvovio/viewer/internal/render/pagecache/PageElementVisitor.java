/*
 * Turns a walk over page elements into PSD layers. Container callbacks forward to the page
 * provider, and group and path callbacks register the element with the shape tracker before
 * onEnterElement and unregister it before onExitElement. Each path gets a fresh layer from the
 * provider, which becomes the ShapeBuilder's target; subpaths and segments are appended between
 * beginPath and endPath, and the result is transformed by the tracker's current matrices and
 * committed. Frames are decoded as raster images, transformed by the same matrices and written
 * into a new layer of the image.
 */
package com.belvovio.viewer.internal.render.pagecache;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Decorated;
import com.belvovio.viewer.internal.core.imaging.psd.engine.elements.ElementVisitorBase;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ImageWarper;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.core.imaging.psd.engine.layers.WarpTransform;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.core.imaging.psd.engine.pageproviders.PageProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Painter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.shapes2.ShapeBuilder;
import com.belvovio.viewer.internal.shapes2.VectorNodeRenderer;
import com.belvovio.viewer.internal.components.imaging.psd.core.tracking.ShapeChangeTracker;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.lang.ref.WeakReference;

/**
 * Writes the visited page elements into layers of a PSD image.
 */
public class PageElementVisitor extends ElementVisitorBase implements ElementVisitor {
    /**
     * Held weakly, so getContext can return null once the image is no longer reachable elsewhere;
     * only doRender checks for this.
     */
    private final WeakReference<PsdImage> contextRef;
    private final PageProvider pageProvider;
    private final ShapeBuilder outputBuffer;
    private final ShapeChangeTracker elementRegistry;
    /**
     * Built on the same tracker as the visitor, so documents rendered through it see the same
     * matrices and state as paths.
     */
    private final VectorNodeRenderer elementCollector;

    public PageElementVisitor(PsdImage context, PageProvider pageProvider, ShapeChangeTracker elementRegistry) {
        this.contextRef = new WeakReference<PsdImage>(context);
        this.pageProvider = pageProvider;
        this.outputBuffer = new ShapeBuilder();
        this.elementRegistry = elementRegistry;
        this.elementCollector = new VectorNodeRenderer(this.elementRegistry);
    }

    protected final PsdImage getContext() {
        return contextRef.get();
    }

    protected final ShapeChangeTracker getElementRegistry() {
        return elementRegistry;
    }

    protected final ShapeBuilder getOutputBuffer() {
        return outputBuffer;
    }

    @Override
    public void beginContainer(PageSize2 e) {
        super.beginContainer(e);
        pageProvider.onPageStart(contextRef.get());
    }

    @Override
    public void endContainer(PageSize2 e) {
        super.endContainer(e);
        pageProvider.onPageEnd(contextRef.get());
    }

    @Override
    public void beginGroup(CanvasGroup group) {
        super.beginGroup(group);
        elementRegistry.onItemAdded(group);
        onEnterElement(group);
    }

    @Override
    public void endGroup(CanvasGroup group) {
        super.endGroup(group);
        elementRegistry.onItemRemoved(group);
        onExitElement(group);
    }

    @Override
    public void visitContent(GraphicsPath e) {
        // push element info into the tracker
        elementRegistry.onItemAdded(e);
        onEnterElement(e);

        // create new layer before writing first primitive
        PsdLayer layer = pageProvider.createPage(contextRef.get());
        outputBuffer.setPage(layer);
        outputBuffer.beginPath(e);
    }

    @Override
    public void processElement(GraphicsPath e) {
        outputBuffer.endPath(e);
        // The path is transformed by the matrices the tracker holds while the path is still
        // registered, then committed to the layer set in visitContent.
        outputBuffer.transform(elementRegistry.getListeners());

        outputBuffer.commit();

        // emit information about layer transitions into open layer information lists
        elementRegistry.onItemRemoved(e);
        onExitElement((Decorated) e);
    }

    @Override
    public void visitStroke(Subpath e) {
        outputBuffer.beginSubpath(e);
    }

    @Override
    public void finishStroke(Subpath e) {
        outputBuffer.endSubpath(e);
    }

    @Override
    public void visitImage(PolyLineSegment2 e) {
        outputBuffer.addPolyLine(e);
    }

    @Override
    public void visitText(BezierSegment e) {
        outputBuffer.addBezier(e);
    }

    @Override
    public void visitDocument(TextElement3 e) {
        // Documents are bracketed by the enter and exit hooks but are not added to or removed from
        // the tracker.
        onEnterElement(e);
        elementCollector.renderNode(contextRef.get(), e);
        onExitElement(e);
    }

    @Override
    public void renderFrame(ImageElement e) {
        // A runtime failure on the first attempt triggers one retry on a copy of the element; an
        // exception from the retry propagates to the caller.
        try {
            doRender(e);
        } catch (RuntimeException ex) {
            // retry with a copy of the element
            doRender(ImageElement.copy(e));
        }
    }

    @Override
    public void initialize() {
    }

    protected void onEnterElement(Decorated e) {
    }

    protected void onExitElement(Decorated e) {
    }

    private void doRender(ImageElement e) {
        // Nothing is drawn if the image has already been reclaimed.
        if (contextRef.get() == null)
            return;
        RasterImageBase image = (RasterImageBase) RasterImage2.openFromStart(new ByteStream(e.getData()));
        try {
            // create output layer
            PsdLayer layer = getContext().createLayer();
            Matrix2 transform = new Matrix2();
            // Expects at least one matrix from the tracker, because the last one is indexed
            // directly below.
            Matrix2[] transforms = elementRegistry.getListeners().toArray(new Matrix2[0]);
            // Combines every matrix except the last, appending each in order; the last one is
            // handled separately as a scale of the image size.
            for (int index = 0; index < transforms.length - 1; index++) {
                transform.multiply(transforms[index], MatrixOrder.Append);
            }
            WarpTransform rf = new WarpTransform();
            rf.setMatrix(new double[]{
                    (transform.getM11()),
                    (transform.getM12()),
                    (transform.getM21()),
                    (transform.getM22()),
                    (transform.getDx()),
                    (transform.getDy())
            });
            // The warp step runs only when the combined matrix is not a plain identity; the image
            // is redrawn into the warper's surface, then resized to its destination bounds and
            // refilled with the warped pixels.
            if (rf.hasTransform()) {
                ImageWarper surface = new ImageWarper(rf.getMatrix(), image.getImageWidth(), image.getImageHeight());
                // rotate/zoom image
                Painter painter = new Painter(image, surface);
                PaintUtils.paint(image.getBounds().copy(), painter);
                image.resize(surface.getDestBounds().getWidth(), surface.getDestBounds().getHeight(), 0);
                image.savePixels(surface.getDestBounds().copy(), surface.getPixelBuffer());
            }
            // The last matrix's M11 and M22 act as scale factors: a 200x100 image with M11 = 1.5
            // and M22 = 2 becomes 300x200.
            if (!transforms[transforms.length - 1].isIdentity())
                image.resize(TypeHelper.round((image.getImageWidth() * transforms[transforms.length - 1].getM11())), TypeHelper.round((image.getImageHeight() * transforms[transforms.length - 1].getM22())));
            // Appending the last matrix gives the full transform, used both for the bounds check
            // and for placement.
            transform.multiply(transforms[transforms.length - 1], MatrixOrder.Append);
            FloatRectangle bounds = transform.transformRectangle((e.getBounds()).copy()).copy();
            // Required size is the image size plus the rounded origin of the transformed frame: a
            // 300x200 image at (10.4, 20.6) needs a 310x221 layer.
            int requiredWidth = image.getBounds().getWidth() + TypeHelper.round(bounds.getX());
            int requiredHeight = image.getBounds().getHeight() + TypeHelper.round(bounds.getY());
            // The layer only grows; each side keeps the larger of its current and required size.
            if (layer.getBounds().getWidth() < requiredWidth || layer.getBounds().getHeight() < requiredHeight)
                layer.resize(MathOps.max(layer.getImageWidth(), requiredWidth), MathOps.max(layer.getBounds().getHeight(), requiredHeight));
            Rectangle2 targetBounds = image.getBounds().copy();
            Rectangle2 placement = computeBounds(e, transform);
            // Only the placement's top-left corner is used; the pixels keep the image's own size.
            targetBounds.offset(placement.getX(), placement.getY());
            layer.savePixels(targetBounds.copy(), (image.loadPixels(image.getBounds().copy())));
        } finally {
            // The decoded image is closed even when writing pixels fails, before any retry in
            // renderFrame.
            image.close();
        }
    }

    /**
     * Maps the frame's top-left, top-right and bottom-left corners through the matrix, rounds
     * each, and returns the rectangle spanning their extremes; with an identity matrix and bounds
     * (5, 5, 10, 20) the corners are (5,5), (15,5) and (5,25), giving back (5, 5, 10, 20).
     */
    private static Rectangle2 computeBounds(ImageElement e, Matrix2 m) {
        // three corners of the frame, mapped through the transform
        Vector3[] corners = {
                Vector3.fromPoint((e.getBounds().getLocation())),
                new Vector3(e.getBounds().getX() + e.getBounds().getWidth(), e.getBounds().getY()),
                new Vector3(e.getBounds().getX(), e.getBounds().getY() + e.getBounds().getHeight())
        };
        m.transformPoints(corners);
        // The extremes start at the opposite integer limits, so the first corner sets both minimum
        // and maximum.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (int index = 0; index < corners.length; index++) {
            minX = MathOps.min(minX, (TypeHelper.round((corners[index].getX()))));
            minY = MathOps.min(minY, (TypeHelper.round((corners[index].getY()))));
            maxX = MathOps.max(maxX, (TypeHelper.round((corners[index].getX()))));
            maxY = MathOps.max(maxY, (TypeHelper.round((corners[index].getY()))));
        }
        return (new Rectangle2(minX, minY, maxX - minX, maxY - minY));
    }
}
