/*
 * Walks a render node tree and collects one bounding rectangle for everything it draws. measure
 * resets the running bounds and starts the visit. Each element's rectangle goes through
 * extendBounds, which inflates it by half the enclosing path's outline width, maps it through the
 * accumulated matrix on top of canvasStack and merges it into bounds. Canvases that carry a path
 * save and restore bounds and pending around their children, then clip the children's result to
 * the path's own measured bounds.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;

public class BoundsVisitor extends RenderVisitor {
    private BezierFlattener path;
    private Rectangle2 bounds = new Rectangle2();
    /**
     * False until the first rectangle lands in bounds; while it is false, extendBounds copies the
     * rectangle in instead of unioning with the reset value.
     */
    private boolean pending;
    /**
     * The top of this stack holds the product of all enclosing node matrices. widthStack holds the
     * half outline width of each open path, and the last two stacks save bounds and pending for
     * clipping canvases.
     */
    private final ObjectList<Matrix2> canvasStack = new ObjectList<Matrix2>();
    private final ObjectList<Float> widthStack = new ObjectList<Float>();
    private final ObjectList<Rectangle2> boundsStack = new ObjectList<Rectangle2>();
    private final ObjectList<Boolean> flagStack = new ObjectList<Boolean>();

    @Override
    public void visitPageStart(Page2 page) {
    }

    @Override
    public void visitPageEnd(Page2 page) {
    }

    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        pushCanvas(canvas);
        // A canvas with a path starts a fresh collection for its children and saves the outer
        // result, so visitCanvasEnd can clip the children's bounds and merge them back.
        if (canvas.getPath() != null) {
            boundsStack.add(bounds.copy());
            flagStack.add(pending);
            Rectangle2.Empty.copyTo(bounds);
            pending = false;
        }
    }

    @Override
    public void visitCanvasEnd(Canvas2 canvas) {
        if (canvas.getPath() != null) {
            // The children's bounds must be copied before measure runs, because measure clears the
            // bounds field and then returns that field itself. The saved outer state is restored
            // only afterwards. The canvas matrix is still on the stack here, so the path is
            // measured in the same space as the children.
            Rectangle2 rect = bounds.copy();
            Rectangle2 pathBounds = measure(canvas.getPath()).copy();
            boundsStack.pop().copyTo(bounds);
            pending = flagStack.pop();
            // Only the overlap of the children and the path counts; if they do not intersect, or
            // the overlap is empty, the children add nothing to the outer bounds.
            if (pathBounds.intersects(rect.copy())) {
                pathBounds.intersect(rect.copy());
                if (!pathBounds.isEmpty()) {
                    if (pending) {
                        Rectangle2.union(bounds.copy(), pathBounds.copy()).copyTo(bounds);
                    } else {
                        pathBounds.copyTo(bounds);
                        pending = true;
                    }
                }
            }
        }
        popCanvas();
    }

    private void pushCanvas(Graphical canvas) {
        Matrix2 matrix = canvas.getMatrix();
        if (matrix == null) {
            matrix = new Matrix2();
        }

        // Each entry combines the node's own matrix with the current top, so nested nodes inherit
        // every enclosing transform; a node without a matrix contributes a new Matrix2.
        if (canvasStack.size() > 0) {
            Matrix2 current = canvasStack.peek();
            Matrix2 result = matrix.copy();
            current.copy();
            result.multiply(current, 1);

            canvasStack.add(result);
        } else {
            canvasStack.add(matrix);
        }
    }

    private void popCanvas() {
        canvasStack.pop();
    }

    @Override
    public void visitGlyphs(GlyphsNode node) {
        pushCanvas(node);
        extendBounds(node.getRectangle().copy());
        popCanvas();
    }

    @Override
    public void visitPathStart(Path2 path) {
        pushCanvas(path);

        // A stroke extends half its width past the geometry on each side, so a width of 4 inflates
        // every rectangle in this path by 2. Nested paths use the innermost value.
        float halfLineWidth = 0;
        if (path.getOutline() != null) {
            halfLineWidth = path.getOutline().getWidth() / 2;
        }

        widthStack.add(halfLineWidth);
    }

    @Override
    public void visitPathEnd(Path2 path) {
        widthStack.pop();
        popCanvas();
    }

    @Override
    public void visitPathFigureStart(PathFigure2 figure) {
    }

    @Override
    public void visitPathFigureEnd(PathFigure2 path) {
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment2 points) {
        for (PointF2 p : points.getPoints()) {
            addPoint(p.copy());
        }
    }

    @Override
    public void visitBezierSegment(BezierSegment b) {
        // Bezier bounds come from the lazily created BezierFlattener rather than from the four
        // control points directly.
        extendBounds(getPath().boundsOf(b).copy().copy());
    }

    @Override
    public void visitImage(Image2 image) {
        extendBounds(image.getBounds().copy());
    }

    @Override
    public void visitBookmark(Bookmark bookmark) {
        addPoint(bookmark.getLocation().copy());
    }

    @Override
    public void visitOutlineItem(OutlineItem item) {
        addPoint(item.getContext().copy());
    }

    @Override
    public void visitFormFieldText(TextFormField field) {
        extendBounds(field.getBounds().copy());
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox field) {
        extendBounds(field.getBounds().copy());
    }

    @Override
    public void visitFormComboBox(FormComboBox field) {
        extendBounds(field.getBounds().copy());
    }

    @Override
    public void visitFormFieldRadioButton(RadioButtonField field) {
        extendBounds(field.getBounds().copy());
    }

    @Override
    public void visitFormFieldButton(FormFieldButton field) {
        extendBounds(field.getBounds().copy());
    }

    @Override
    public boolean visitGroup(Group group) {
        return true;
    }

    /**
     * Measures bounds of specified <paramref name="node" />.
     *
     * @param node A node to measure bounds for.
     * @return Bounds of the node.
     */
    public Rectangle2 measure(ApsNode node) {
        // Resetting here lets one visitor be reused. The returned rectangle is the live field, so
        // the next measure call changes it.
        Rectangle2.Empty.copyTo(bounds);
        pending = false;

        if (node == null) {
            return Rectangle2.Empty.copy();
        }

        node.accept(this);
        return bounds;
    }

    protected Rectangle2 normalize(Rectangle2 value) {
        // A mirroring or rotating matrix can leave left greater than right; for example, left 10
        // and right 2 become a rectangle from 2 to 10.
        return Rectangle2.ofCorners(Math.min(value.getLeft(), value.getRight()),
                Math.min(value.getTop(), value.getBottom()), Math.max(value.getLeft(), value.getRight()),
                Math.max(value.getTop(), value.getBottom()));
    }

    private void extendBounds(Rectangle2 rect) {
        if (widthStack.size() > 0) {
            float halfLineWidth = widthStack.peek();
            // Inflation happens before the transform, so the stroke margin is scaled together with
            // the geometry.
            Rectangle2.inflate(rect.copy(), halfLineWidth, halfLineWidth).copyTo(rect);
        }

        if (canvasStack.size() > 0) {
            Rectangle2 r = canvasStack.peek().transformRect(rect.copy()).copy();
            normalize(r).copyTo(rect);
        }

        if (pending) {
            Rectangle2.union(bounds.copy(), rect.copy()).copyTo(bounds);
        } else {
            rect.copyTo(bounds);
            pending = true;
        }
    }

    private void addPoint(PointF2 p) {
        // A point becomes a zero-size rectangle, which still grows by the stroke width and follows
        // the current matrix.
        extendBounds(new Rectangle2(p.copy(), SizeF2.Empty.copy()));
    }

    private BezierFlattener getPath() {
        if (path == null) {
            path = new BezierFlattener();
        }

        return path;
    }

}
