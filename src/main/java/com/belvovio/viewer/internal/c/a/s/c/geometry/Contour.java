package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.core.engine.platform.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.core.engine.platform.graphics.runtime.TypeUtils;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.util.Iterator;

/// <summary>
/// The whole point of the Contour is that it describes a closed surface that may contour other contours. Likewise,
/// it may be a part of contour by itself.
/// </summary>
public final class Contour implements Enumerable<PathNode> {
    private int orientation;
    private boolean closed;
    private boolean reversed;

    private Vector2F min = new Vector2F();
    private Vector2F max = new Vector2F();

    private ItemList<PathNode> nodes = new ItemList<PathNode>();
    private ItemList<Contour> subContours = new ItemList<Contour>();
    private ContourBuilder builder;

    /// <summary>
    /// Initializes a new instance of the <see cref="Contour" /> class.
    /// </summary>
    /// <param name="builder">The builder.</param>
    public Contour(ContourBuilder builder) {
        this.builder = builder;
        setOrientation(0);
        setClosed(false);
        setReversed(false);
    }

    /// <summary>
    /// Gets the orientation.
    /// </summary>
    /// <value>The orientation.</value>
    public final int getOrientation() {
        return orientation;
    }

    /// <summary>
    /// Sets the orientation.
    /// </summary>
    /// <value>The orientation.</value>
    public final void setOrientation(int value) {
        orientation = value;
    }

    /// <summary>
    /// Gets a value indicating whether this <see cref="Contour" /> is closed.
    /// </summary>
    /// <value><c>true</c> if closed; otherwise, <c>false</c>.</value>
    public final boolean isClosed() {
        return closed;
    }

    /// <summary>
    /// Sets a value indicating whether this <see cref="Contour" /> is closed.
    /// </summary>
    /// <value><c>true</c> if it is closed; otherwise, <c>false</c>.</value>
    private void setClosed(boolean value) {
        closed = value;
    }

    /// <summary>
    /// Returns true if vertices has been reversed during normalisation
    /// </summary>
    /// <value><c>true</c> if contour is reversed; otherwise, <c>false</c>.</value>
    public final boolean isReversed() {
        return reversed;
    }

    private void setReversed(boolean value) {
        reversed = value;
    }

    /// <summary>
    /// Minimum point
    /// </summary>
    /// <value>The minimum point.</value>
    public final Vector2F getMin() {
        // Returns a copy, so changing the result never moves the stored bounds.
        return min.copy();
    }

    private void setMin(Vector2F value) {
        min = value.copy();
    }

    /// <summary>
    /// Maximum point
    /// </summary>
    /// <value>The maximum point.</value>
    public final Vector2F getMax() {
        return max.copy();
    }

    private void setMax(Vector2F value) {
        max = value.copy();
    }

    public final int getNodeCount() {
        return nodes.size();
    }

    public final PathNode getNode(int index) {
        return nodes.get_Item(index);
    }

    /// <summary>
    /// Adds a point to the list of points
    /// </summary>
    /// <param name="pt">The PT.</param>
    public final void addNode(PathNode pt) {
        nodes.addItem(pt);
    }

    /// <summary>
    /// Closes this instance.
    /// </summary>
    public final void close() {
        setClosed(true);
    }

    @Override
    public final EntryCollection<PathNode> getTypedEnumerator() {
        return nodes.enumerateItems();
    }

    /// <summary>
    /// A figure is considered as 'inside' another if it's bounding box is completely deeper than other
    /// </summary>
    /// <param name="other">The other.</param>
    /// <returns></returns>
    public final boolean isInside(Contour other) {
        // Compares bounding boxes only, with strict comparisons, so a box that shares any edge
        // with the other's box does not count as inside.
        return (getMin().getX() > other.getMin().getX())
                && (getMin().getY() > other.getMin().getY())
                && (getMax().getX() < other.getMax().getX())
                && (getMax().getY() < other.getMax().getY());
    }

    /// <summary>
    /// Reverses contour if its orientation is different than required
    /// </summary>
    public final void normalizeOrientation() {
        // Sums (x2 - x1) * (y2 + y1) over consecutive nodes. The square
        // (0,0),(1,0),(1,1),(0,1),(0,0) gives -2. The closing edge is counted only when the last
        // node repeats the first, as simplify ensures for closed contours.
        float area = 0;

        for (int i = 0; i < nodes.size() - 1; i++) {
            Vector2F p1 = nodes.get_Item(i).getPoint().copy();
            Vector2F p2 = nodes.get_Item(i + 1).getPoint().copy();

            area += ((p2.getX() - p1.getX()) * (p2.getY() + p1.getY()));
        }

        // Orientation 1 wants a non-positive sum and 2 a non-negative one. Any other orientation,
        // or a zero sum, leaves the order unchanged. Once set, the reversed flag is never cleared.
        if ((getOrientation() == 1) && (area > 0)) {
            nodes.reverse();
            setReversed(true);
        }
        else if ((getOrientation() == 2) && (area < 0)) {
            nodes.reverse();
            setReversed(true);
        }
    }

    /// <summary>
    /// Removes duplicated points
    /// </summary>
    public final void simplify() {
        // Remove duplicate points
        for (int i = 1; i < nodes.size(); i++) {
            // Nodes less than 1 unit from the previous kept node are dropped. The index steps back
            // so the node that shifts into this slot is tested too, and a run of close points
            // collapses into its first point.
            if (Vector2F.subtract(nodes.get_Item(i).getPoint(), nodes.get_Item(i - 1).getPoint()).length() < 1) {
                nodes.removeAt(i--);
            }
        }

        // Make it truly closed
        if (isClosed() && !GeometryUtils.almostEquals(nodes.get_Item(0).getPoint().copy(), nodes.get_Item(nodes.size() - 1).getPoint().copy())) {
            nodes.addItem(new PathNode(nodes.get_Item(0).getPoint().copy(), 1));
        }

        // Recalculate bounds
        updateBounds();
    }

    public final void collapseCrossings() {
        // Collapse lines crossings
        int offsetsCount;

        // A closing node that repeats the first is left out of the modular indexing, so the
        // wrap-around never compares a segment with its own duplicate.
        if (!GeometryUtils.almostEquals(nodes.get_Item(0).getPoint().copy(), nodes.get_Item(nodes.size() - 1).getPoint().copy())) {
            offsetsCount = nodes.size();
        } else {
            offsetsCount = nodes.size() - 1;
        }

        // Needs four distinct nodes to form two segments separated by one node. Node 0 is read
        // above, so the list must not be empty.
        if (offsetsCount < 4) {
            return;
        }

        // Tests segment i to i+1 against segment i+2 to i+3. On a crossing, node i+1 moves to the
        // crossing point, node i+2 is removed, and the count shrinks to match.
        for (int i = 0; i < offsetsCount; i++) {
            Vector2F r = new Vector2F();
            int a1 = (i + 1) % offsetsCount;
            int b1 = (i + 2) % offsetsCount;
            int b2 = (i + 3) % offsetsCount;

            // One-element array that receives the intersection point from intersectSegments.
            Vector2F[] r_ = {
                    r
            };
            boolean intersect = GeometryUtils.intersectSegments(nodes.get_Item(i).getPoint().copy(), nodes.get_Item(a1).getPoint().copy(),
                    nodes.get_Item(b1).getPoint().copy(), nodes.get_Item(b2).getPoint().copy(), r_);
            r_[0].copyTo(r);

            if (intersect) {
                nodes.get_Item(a1).setPoint(r.copy());
                nodes.removeAt(b1);

                offsetsCount--;

                // Keep the repeated closing node on the first node when the wrap reaches node zero.
                if (offsetsCount < nodes.size() && (a1 == 0 || b1 == 0)) {
                    nodes.get_Item(nodes.size() - 1).setPoint(nodes.get_Item(0).getPoint().copy());
                }
            }
        }
    }

    /**
     * Shifts by the offset and flips Y. With offset (10,100), point (15,30) becomes (5,70). Bounds
     * are recomputed because every point moves.
     */
    public final void offsetFlipY(Vector2F offset) {
        Iterator iterator = nodes.enumerateItems();
        try {
            while (iterator.hasNext()) {
                PathNode node = (PathNode) iterator.next();
                node.setPoint(new Vector2F(node.getPoint().getX() - offset.getX(), offset.getY() - node.getPoint().getY()));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        updateBounds();
    }

    public final void addSubContour(Contour contour) {
        subContours.addItem(contour);
    }

    /**
     * Returns the live list, so changes through it alter this contour.
     */
    public final ItemList<Contour> getSubContours() {
        return subContours;
    }

    public final GraphicsPath toPath() {
        GraphicsPath path = new GraphicsPath();
        appendTo(path);
        return path;
    }

    /**
     * Adds one line per consecutive node pair. Sub-contours follow in the same path, each as its
     * own figure.
     */
    private void appendTo(GraphicsPath path) {
        for (int i = 0; i < nodes.size() - 1; i++)
            path.addLine(nodes.get_Item(i).getX(), nodes.get_Item(i).getY(), nodes.get_Item(i + 1).getX(),
                    nodes.get_Item(i + 1).getY());

        if (isClosed()) {
            path.closeFigureIfAny();
        } else {
            // An open contour ends its subpath so the next figure does not join onto it.
            path.startNewSubpath();
        }

        Iterator iterator = subContours.enumerateItems();
        try {
            while (iterator.hasNext()) {
                ((Contour) iterator.next()).appendTo(path);
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void updateBounds() {
        // The infinite starting values let the first node set both bounds. An empty list keeps
        // them.
        setMin(new Vector2F(Float.POSITIVE_INFINITY));
        setMax(new Vector2F(Float.NEGATIVE_INFINITY));

        if (nodes.size() == 0) {
            return;
        }

        Iterator iterator = nodes.enumerateItems();
        try {
            while (iterator.hasNext()) {
                PathNode node = (PathNode) iterator.next();
                setMin(new Vector2F(MathUtils.minFloat(getMin().getX(), node.getX()),
                        MathUtils.minFloat(getMin().getY(), node.getY())));

                setMax(new Vector2F(MathUtils.maxFloat(getMax().getX(), node.getX()),
                        MathUtils.maxFloat(getMax().getY(), node.getY())));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final ContourBuilder getBuilder() {
        return builder;
    }

    @Override
    public Enumerator getEnumerator() {
        return getTypedEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getTypedEnumerator();
    }
}
