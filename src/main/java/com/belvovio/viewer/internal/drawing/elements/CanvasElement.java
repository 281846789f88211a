/*
 * Wraps a parsed canvas as a page element that groups other page elements. The constructor hands
 * each canvas item to addResolvedChild, and later calls read the children back as PageElement
 * instances. The render transform and clip are resolved lazily, from either a string attribute or
 * a nested element, and then cached. Bounds are the union of the children's bounds mapped through
 * the canvas transform, and drawing builds a group drawable from the children's drawables.
 * resetLargeTransform pushes a canvas transform with an oversized offset down into the children,
 * recursing through nested canvases.
 */
package com.belvovio.viewer.internal.drawing.elements;

import com.belvovio.viewer.internal.core.formats.cad.fileformats.dwf.dwfxps.fixedpage.dto.Canvas;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.GeometryNode;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.TransformNode;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.VisualNode;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.cad.graphics.drawables.GroupDrawable;
import com.belvovio.viewer.internal.dwfxps.values.IdValue;
import com.belvovio.viewer.internal.dwfxps.values.MatrixValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class CanvasElement extends PageElement {
    /**
     * A null canvas throws before any item is read, but super(parent) has already run by then.
     */
    public CanvasElement(Canvas element, VisualNode parent) {
        super(parent);
        this.canvas = element;
        if (canvas == null) {
            throw new ArgumentNullException2("element");
        }

        for (Object itemBase : canvas.getItems())
            addResolvedChild(itemBase);
    }

    private Canvas canvas;

    /**
     * A non-empty attribute string takes precedence over the nested transform element even when it
     * fails to parse. A failed parse leaves the field null, so the next call parses the string
     * again and the nested element is never consulted.
     */
    public Matrix2 getRenderTransform() {
        if (renderTransform == null) {
            if (!Strings.isNullOrEmpty(canvas.getRenderTransform())) {
                MatrixValue matrixValue = new MatrixValue();
                if (matrixValue.parse(canvas.getRenderTransform())) {
                    renderTransform = matrixValue.getMatrix();
                }
            } else if (canvas.getCanvasRenderTransform() != null) {
                renderTransform = new TransformNode(canvas.getCanvasRenderTransform(), this).createTransform();
            }

        }
        return renderTransform;
    }

    private Matrix2 renderTransform;
    private ItemList<PageElement> childElements = null;
    /**
     * The list is built once, on the first call, by keeping only the VisualNode children that cast
     * to PageElement. Children added after that first call are not seen by later calls.
     */
    final PageElement[] getChildren2() {
        if (childElements == null) {
            childElements = new ItemList<>();
            for(VisualNode child : getChildren()) {
                PageElement pageElement = TypeHelper.safeCast(child, PageElement.class);
                if(pageElement != null)
                    childElements.addItem(pageElement);

            }
        }
        return childElements.toArray(new PageElement[0]);
    }

    /**
     * Uses the same precedence as the transform: a non-empty clip string is parsed and converted,
     * otherwise the nested clip geometry is built. A null result is not cached, so the next call
     * tries again.
     */
    public final GraphicsPath getClip() {
        if (clip == null) {
            if (!Strings.isNullOrEmpty(canvas.getClip())) {
                IdValue idValue = new IdValue();
                if (idValue.parse(canvas.getClip())) {
                    clip = idValue.convert();
                }
            } else if (canvas.getCanvasClip() != null) {
                clip = new GeometryNode(canvas.getCanvasClip(), this).createGeometry();
            }
        }
        return clip;
    }

    private GraphicsPath clip;

    private Vector3 maxBoundCache;

    /**
     * The cache is filled on first read by computeBounds, which assigns the fields directly. When
     * the canvas has no children with bounds, it stays null and every read recomputes.
     */
    @Override
    protected Vector3 readMaxBound() {
        if (maxBoundCache == null) {
            computeBounds();
        }
        return maxBoundCache;
    }

    @Override
    protected void setMaxBound(Vector3 maxBoundCache) {
        this.maxBoundCache = maxBoundCache;
    }

    private Vector3 minBoundCache;

    @Override
    protected Vector3 readMinBound() {
        if (minBoundCache == null) {
            computeBounds();
        }
        return minBoundCache;
    }

    @Override
    protected void setMinBound(Vector3 minBoundCache) {
        this.minBoundCache = minBoundCache;
    }

    @Override
    public DwfWhipDrawable createDrawable() {
        GroupDrawable groupDrawable = new GroupDrawable(this);

        for (PageElement child : getChildren2()) {
            DwfWhipDrawable drawable = child.createDrawable();
            if (drawable != null)
                groupDrawable.addChild(drawable);

        }
        return groupDrawable;
    }

    @Override
    void appendTransform(Matrix2 transform) {
        if (getRenderTransform() != null) {
            renderTransform.multiply(transform, MatrixOrder.Append);
        } else {
            renderTransform = transform;
        }

    }

    public final void resetLargeTransform() {
        // A transform with a very large offset is pushed down into the children and replaced by identity
        if (getRenderTransform() != null && (MathOps.abs(renderTransform.getOffsetX()) > 32767 || MathOps.abs(renderTransform.getOffsetY()) > 32767)) {
            for (PageElement child : getChildren2()) {
                child.appendTransform(renderTransform);
            }
            renderTransform = new Matrix2();
        }

        // Recursion runs after the push, so a nested canvas checks its offset with this canvas's
        // transform already appended to its own.
        for (PageElement child : getChildren2()) {
            CanvasElement canvasElement = TypeHelper.safeCast(child, CanvasElement.class);
            if (canvasElement != null)
                canvasElement.resetLargeTransform();

        }
    }

    /**
     * Starts from inverted extremes so that the first child with bounds sets all four values.
     * Children without bounds are skipped. If none remain, minX stays above maxX and nothing is
     * cached.
     */
    private void computeBounds() {
        if (getChildren2() == null || getChildren2().length <= 0) {
            return;
        }

        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (PageElement child : getChildren2()) {
            Vector3 childMin = child.getMinBound();
            Vector3 childMax = child.getMaxBound();
            if (childMin == null || childMax == null)
                continue;
            minX = MathOps.min(minX, childMin.getX());
            maxX = MathOps.max(maxX, childMax.getX());
            minY = MathOps.min(minY, childMin.getY());
            maxY = MathOps.max(maxY, childMax.getY());

        }
        if (minX > maxX || minY > maxY) {
            return;
        }
        minBoundCache = new Vector3(minX, minY);
        maxBoundCache = new Vector3(maxX, maxY);
        // All four corners are mapped because a rotation or flip can make any of them extreme. For
        // example, child bounds (0,0)-(10,5) under a transform that scales by 2 and shifts X by
        // 100 give corners spanning (100,0)-(120,10).
        if (getRenderTransform() != null) {
            Matrix2 transform = getRenderTransform();
            Vector3[] corners = {
                transform.transformPoint(new Vector3(minX, minY)),
                transform.transformPoint(new Vector3(maxX, minY)),
                transform.transformPoint(new Vector3(minX, maxY)),
                transform.transformPoint(new Vector3(maxX, maxY)) };
            double tMinX = Double.MAX_VALUE;
            double tMaxX = -Double.MAX_VALUE;
            double tMinY = Double.MAX_VALUE;
            double tMaxY = -Double.MAX_VALUE;
            for (Vector3 corner : corners) {
                tMinX = MathOps.min(tMinX, corner.getX());
                tMaxX = MathOps.max(tMaxX, corner.getX());
                tMinY = MathOps.min(tMinY, corner.getY());
                tMaxY = MathOps.max(tMaxY, corner.getY());
            }
            minBoundCache = new Vector3(tMinX, tMinY);
            maxBoundCache = new Vector3(tMaxX, tMaxY);
        }

    }

}
