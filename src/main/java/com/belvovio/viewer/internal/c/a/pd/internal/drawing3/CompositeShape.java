/*
 * Combines child shapes into one drawable. Bounds, transform and reversal are applied child by
 * child, and getSegments flattens every child into a single segment list. While flattening, each
 * open path is joined by a straight line to the next child that has segments. When the closed flag
 * is set, the last open path of a run is also joined back to the first. The private createCursor
 * search wraps to the list head, decides which child comes next and lets getSegments skip children
 * without segments.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BoundsCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.LineSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

import java.util.Iterator;

@MarkerAttribute()
public class CompositeShape extends GraphicsObject {

    /**
     * Result of createCursor: the next child with segments and its list position. When no other
     * such child exists, shape stays null and index holds the starting position again.
     */
    private static class Cursor {
        private Shape2 shape;
        private int index;

        public Shape2 getShape() {
            return this.shape;
        }

        public void setShape(Shape2 value) {
            this.shape = value;
        }

        public int getIndex() {
            return this.index;
        }

        public void setIndex(int value) {
            this.index = value;
        }
    }

    /**
     * Child order matters: getSegments links neighbours in this order and reverse flips it.
     */
    private final ItemList<Shape2> shapes = new ItemList<Shape2>();

    /**
     * Read only by getSegments, where it turns on the lines that close a run of open paths or a
     * single open path.
     */
    private boolean closed;

    /**
     * Returns the shapes of this composite shape.
     */
    public Shape2[] getShapes() {
        return shapes.toArray(new Shape2[0]);
    }

    /**
     * Gets the union of the bounds of all shapes.
     */
    @Override
    public RectangleF2 getBounds() {
        // Builds one rectangle per child and hands the array to BoundsCalculator.union; with no
        // children that array is empty.
        int j = shapes.size();
        RectangleF2[] tmpRectArray = new RectangleF2[j];
        for (int i = 0; i < j; i++) {
            tmpRectArray[i] = shapes.get_Item(i).getBounds();
        }
        return BoundsCalculator.union(tmpRectArray);
    }

    /**
     * Gets information about is this shape is closed or not.
     */
    public boolean isClosed() {
        return closed;
    }

    /** Sets information about is this shape is closed or not. */
    public void setClosed(boolean value) {
        this.closed = value;
    }

    /** Returns the segments of all shapes, with connecting lines added between open paths. */
    public PathSegment[] getSegments() {
        ItemList<PathSegment> result = new ItemList<PathSegment>();

        // start is the index of the first open path in the current run and last is the latest one
        // after it. Both go back to -1 when a run ends without a link to the next child.
        int start = -1;
        int last = -1;

        for (int i = 0, j = shapes.size(); i < j; i++) {
            Shape2 s = shapes.get_Item(i);
            if (s.hasSegments()) {

                PathSegment[] segments = s.getSegments();
                result.addRange(segments);

                Path2 p = TypeHelper.as(s, Path2.class);
                if (p != null && !p.isClosed()) {
                    if (start < 0) {
                        start = i;
                    } else {
                        last = i;
                    }

                    boolean end = false;
                    boolean closed = false;
                    // Find the next shape that has segments to connect this open path to.
                    Cursor cursor = createCursor(i);
                    if (cursor.getShape() != null) {
                        Path2 op = TypeHelper.as(cursor.getShape(), Path2.class);

                        // A link goes to the next open path only moving forward, or, on
                        // wrap-around, only back to the run's first path and only if closed is
                        // set. Example with open paths A at 0 and B at 1 and closed set: at A, a
                        // line from A's end to B's start is added. At B the cursor wraps to 0,
                        // which equals start, so a line from B's end to A's start is added and the
                        // loop ends.
                        if (op != null && !op.isClosed() && (cursor.getIndex() > i ||
                                cursor.getIndex() < i && cursor.getIndex() == start && this.closed)) {
                            result.addItem(new LineSegment(p.getEndPoint(), op.getStartPoint()));
                            closed = true;
                        } else {
                            // When the run can't continue, a closed composite links the end of the
                            // run's last path back to the start of its first; last is above 0 only
                            // once a second path joined the run.
                            if (this.closed && start >= 0 && last > 0) {
                                result.addItem(new LineSegment(((Path2) shapes.get_Item(last)).getEndPoint(),
                                        ((Path2) shapes.get_Item(start)).getStartPoint()));
                                closed = true;
                            }

                            start = -1;
                            last = -1;
                        }

                        // Setting i to one before the cursor index makes the loop's i++ land on
                        // that child, skipping children without segments. A cursor that didn't
                        // move forward means the search wrapped, so the loop stops after this
                        // child.
                        if (cursor.getIndex() > i) {
                            i = cursor.getIndex() - 1;
                        } else {
                            end = true;
                        }
                    } else {
                        end = true;
                    }

                    // When a closed composite added no link for this open path, the path is closed
                    // on itself, provided it has more than one segment and its ends differ.
                    if (this.closed && !closed && segments.length > 1 &&
                            PointF2.op_Inequality(segments[0].getStartPoint(), segments[segments.length - 1].getEndPoint())) {
                        result.addItem(new LineSegment(segments[segments.length - 1].getEndPoint(), segments[0].getStartPoint()));
                    }

                    if (end) {
                        break;
                    }
                }
            }
        }

        return result.toArray(new PathSegment[0]);
    }

    public void addShape(Shape2 shape) {
        shapes.addItem(shape);
    }

    public void addShapes(Shape2[] shape) {
        shapes.addRange(ArrayUtils.toCollection(shape));
    }

    public void removeShape(Shape2 shape) {
        shapes.removeItem(shape);
    }

    public void removeShapes(Shape2[] shape) {
        for (Shape2 s : shape) {
            shapes.removeItem(s);
        }
    }

    /**
     * Reverses each child path in place, then the child order, so the flattened outline runs
     * backwards; children that aren't Path2 are only moved.
     */
    public void reverse() {
        Iterator<Shape2> iterator = shapes.iterator();
        try {
            while (iterator.hasNext()) {
                Path2 p = TypeHelper.as(iterator.next(), Path2.class);

                if (p != null) {
                    p.reverse();
                }
            }
        } finally {
            // The iterator is disposed only if it implements Disposable, even when a child's
            // reverse throws.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        shapes.reverse();
    }

    @Override
    public RectangleF2 getBounds(Matrix2 matrix) {

        // Same union as getBounds(), but each child reports its bounds under the given matrix.
        int j = shapes.size();
        RectangleF2[] tmpRectArray = new RectangleF2[j];
        for (int i = 0; i < j; i++) {
            tmpRectArray[i] = shapes.get_Item(i).getBounds(matrix);
        }
        return BoundsCalculator.union(tmpRectArray);
    }

    @Override
    public RectangleF2 getBounds(Matrix2 matrix, Pen pen) {
        int j = shapes.size();
        RectangleF2[] tmpRectArray = new RectangleF2[j];
        for (int i = 0; i < j; i++) {
            tmpRectArray[i] = shapes.get_Item(i).getBounds(matrix, pen);
        }
        return BoundsCalculator.union(tmpRectArray);
    }

    /**
     * Applies the specified transformation.
     */
    @Override
    public void transform(Matrix2 matrix) {
        // Each child is transformed in place; a throw stops at that child and leaves earlier
        // children changed.
        Iterator<Shape2> iterator = shapes.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().transform(matrix);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Steps forward from index, wrapping from the end to 0, and returns at the first child with
     * segments. Arriving back at index ends the search with a null shape, which is always the
     * outcome for a one-child list. Example with three children where only child 0 has segments,
     * starting at 0: it checks 1, then 2, wraps to 0 and stops with no shape.
     */
    private Cursor createCursor(int index) {
        Cursor cursor = new Cursor();

        cursor.setIndex(index);
        while (cursor.getShape() == null) {
            cursor.setIndex(cursor.getIndex() + 1);

            if (cursor.getIndex() == shapes.size()) {
                cursor.setIndex(0);
            }

            if (cursor.getIndex() == index) {
                break;
            }

            Shape2 shape = shapes.get_Item(cursor.getIndex());
            if (shape.hasSegments()) {
                cursor.setShape(shape);
            }
        }

        return cursor;
    }
}
