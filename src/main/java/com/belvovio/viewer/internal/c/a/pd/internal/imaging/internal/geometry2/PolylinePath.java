package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pathdata.PolylineData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.primitives.PointD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.PathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * Holds a polyline's points together with the flags, transform and weight copied from a
 * PolylineData, and caches the points' bounding box.
 */
public class PolylinePath {
    private final boolean closed;
    /**
     * Path points
     */
    private ItemList<PointD> points;
    private boolean smooth;
    private boolean reversed;
    private Edge[] segments;
    private PathElement transform;
    private float weight;
    private PointD minPoint;
    private PointD maxPoint;
    /**
     * Set to true after a bounds computation. It is set back to false whenever the points list is
     * replaced or handed out for editing, so the cached corners are computed again.
     */
    private boolean boundsComputed = false;
    /**
     * Starts at -1, which no list index can equal.
     */
    private int selectedIndex = -1;

    /**
     * Gets the points.
     *
     * @return the points
     */
    public final ItemList<PointD> getPoints() {
        boundsComputed = false;
        return points;
    }

    /**
     * Sets the points.
     *
     * @param value The value.
     */
    public final void setPoints(ItemList<PointD> value) {
        points = value;
        boundsComputed = false;
    }

    /**
     * Gets a value indicating whether this <see cref="PolylinePath"/> is smooth.
     *
     * @return <b>true</b> if smooth; otherwise, <b>false</b>.
     */
    public final boolean isSmooth() {
        return smooth;
    }

    /**
     * Sets a value indicating whether this <see cref="PolylinePath"/> is smooth.
     *
     * @param value if set <b>true</b> then smooth.
     */
    public final void setSmooth(boolean value) {
        smooth = value;
    }

    /**
     * Gets a value indicating whether this <see cref="PolylinePath"/> is reversed.
     *
     * @return <b>true</b> if reversed; otherwise, <b>false</b>.
     */
    public final boolean isReversed() {
        return reversed;
    }

    /**
     * Sets a value indicating whether this <see cref="PolylinePath"/> is reversed.
     *
     * @param value if set <b>true</b> then reversed.
     */
    public final void setReversed(boolean value) {
        reversed = value;
    }

    /**
     * Gets the segments.
     *
     * @return the segments
     */
    public final Edge[] getSegments() {
        return segments;
    }

    /**
     * Sets the segments.
     *
     * @param value The value.
     */
    public final void setSegments(Edge[] value) {
        segments = value;
    }

    /**
     * Gets a value indicating whether this <see cref="PolylinePath"/> is closed.
     *
     * @return <b>true</b> if closed; otherwise, <b>false</b>.
     */
    public final boolean isClosed() {
        return closed;
    }

    /**
     * Computes the bounds when none are cached, or again after the points were replaced or handed
     * out, and returns the cached corner otherwise. Points must be non-null by then.
     */
    public final PointD getMinPoint() {
        if (!boundsComputed) {
            computeBounds();
        }
        return minPoint;
    }

    public final PointD getMaxPoint() {
        if (!boundsComputed) {
            computeBounds();
        }
        return maxPoint;
    }

    /**
     * Gets the selected index.
     *
     * @return Selected index.
     */
    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Sets the selected index.
     *
     * @param value The value.
     */
    public final void setSelectedIndex(int value) {
        selectedIndex = value;
    }

    /**
     * Initializes a new instance of the <see cref="PolylinePath"/> class.
     *
     * @param path The path.
     */
    public PolylinePath(PolylineData path) {
        // Only the closed flag is fixed at construction. If the source has no points array, points
        // stays null until setPoints is called.
        closed = path.isClosed();
        if (path.getPoints() != null) {
            points = new ItemList<PointD>(ArrayUtils.toList(path.getPoints()));
        }

        transform = path.getTransform();
        weight = path.getWeight();
    }

    /**
     * Gets the transform.
     *
     * @return the transform
     */
    public final PathElement getTransform() {
        return transform;
    }

    /**
     * Sets the transform.
     *
     * @param value The value.
     */
    public final void setTransform(PathElement value) {
        transform = value;
    }

    /**
     * Gets the weight.
     *
     * @return the weight
     */
    public final float getWeight() {
        return weight;
    }

    /**
     * Sets the weight.
     *
     * @param value The value.
     */
    public final void setWeight(float value) {
        weight = value;
    }

    /**
     * Whether path is closed
     *
     * @return true if there are fewer than two points or start and end points are equal
     */
    public final boolean isLoop() {
        // Empty and single-point paths count as loops, because they have no distinct end to
        // compare.
        if (points.size() < 2) {
            return true;
        }
        // A loop means the first and last points are equal under PointD.equals. The closed flag is
        // not consulted.
        return points.get_Item(0).equals(points.get_Item(points.size() - 1));
    }

    /**
     * Finds the axis-aligned bounding box of the points. For (1,5), (4,2) and (3,7), min is (1,2)
     * and max is (4,7).
     */
    private void computeBounds() {
        ItemList path = points;
        if (path.size() > 0) {
            // Seeding all four extremes from the first point lets the scan start at index 1. A
            // single point gives min equal to max.
            double minX = ((PointD) path.get_Item(0)).getX();
            double minY = ((PointD) path.get_Item(0)).getY();
            double maxX = ((PointD) path.get_Item(0)).getX();
            double maxY = ((PointD) path.get_Item(0)).getY();
            for (int pathIndex = 1; pathIndex < path.size(); pathIndex++) {
                PointD point = (PointD) path.get_Item(pathIndex);
                if (point.getX() < minX) {
                    minX = point.getX();
                }

                if (point.getX() > maxX) {
                    maxX = point.getX();
                }

                if (point.getY() < minY) {
                    minY = point.getY();
                }

                if (point.getY() > maxY) {
                    maxY = point.getY();
                }
            }

            minPoint = new PointD(minX, minY);
            maxPoint = new PointD(maxX, maxY);
        } else {
            // An empty list yields two default-constructed points, not null.
            minPoint = new PointD();
            maxPoint = new PointD();
        }

        boundsComputed = true;
    }
}
