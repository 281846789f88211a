/*
 * Holds one path's points during conversion, together with the closed flag, text item and scale
 * taken from the source path. It also caches the X/Y bounds shared by getMinPoint and getMaxPoint,
 * which are recomputed only after the points were touched.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.conversion;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.drawing.ArchiveException;
import com.belvovio.viewer.internal.c.a.i.internal.geometry2.Point3D2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.drawing.paths.TextItem;

public class ShapePath {
    private ObjectList<Point3D2> points;
    private boolean filled;
    private boolean reversed;
    private PathSegment[] segments;
    /**
     * Set only in the constructor, so a ring is closed by appending a point, never by changing
     * this flag.
     */
    private final boolean closed;
    private boolean boundsComputed = false;
    private Point3D2 minPoint;
    private Point3D2 maxPoint;
    private int selectedIndex = -1;
    private TextItem source;
    private float scale;

    /**
     * Clears the bounds flag on every call, even when the caller only reads, so the next bounds
     * request rescans all points.
     */
    public final ObjectList<Point3D2> getPoints() {
        this.boundsComputed = false;
        return this.points;
    }

    public final void setPoints(ObjectList<Point3D2> value) {
        this.points = value;
        this.boundsComputed = false;
    }

    public final boolean isFilled() {
        return this.filled;
    }

    public final void setFilled(boolean value) {
        this.filled = value;
    }

    public final boolean isReversed() {
        return this.reversed;
    }

    public final void setReversed(boolean value) {
        this.reversed = value;
    }

    public final PathSegment[] getSegments() {
        return this.segments;
    }

    public final void setSegments(PathSegment[] value) {
        this.segments = value;
    }

    public final boolean isClosed() {
        return this.closed;
    }

    public final Point3D2 getMinPoint() {
        // Bounds are computed again after the points were replaced or handed out for editing.
        if (!this.boundsComputed) {
            computeBounds();
        }
        return this.minPoint;
    }

    public final Point3D2 getMaxPoint() {
        if (!this.boundsComputed) {
            computeBounds();
        }
        return this.maxPoint;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setSelectedIndex(int value) {
        this.selectedIndex = value;
    }

    public final TextItem getSource() {
        return this.source;
    }

    public final void setSource(TextItem value) {
        this.source = value;
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float value) {
        this.scale = value;
    }

    // True when there are fewer than two points or the last point repeats the first.
    public final boolean isRingClosed() {
        // Treating fewer than two points as closed lets closeRing skip empty and one-point paths
        // instead of reading item 0 of an empty list.
        if (this.points.size() < 2) {
            return true;
        }
        return this.points.get_Item(0).equals(this.points.get_Item(this.points.size() - 1));
    }

    /**
     * Scans X and Y only; Z is ignored. Points (1, 5), (3, 2) and (2, 7) give a minimum of (1, 2)
     * and a maximum of (3, 7). An empty list yields two default-constructed points.
     */
    private void computeBounds() {
        ObjectList<Point3D2> pts = this.points;
        if (pts.size() > 0) {
            double minX = pts.get_Item(0).getX();
            double minY = pts.get_Item(0).getY();
            double maxX = pts.get_Item(0).getX();
            double maxY = pts.get_Item(0).getY();

            for (int idx = 1; idx < pts.size(); idx++) {
                Point3D2 p = pts.get_Item(idx);
                if (p.getX() < minX) minX = p.getX();
                if (p.getX() > maxX) maxX = p.getX();
                if (p.getY() < minY) minY = p.getY();
                if (p.getY() > maxY) maxY = p.getY();
            }

            this.minPoint = new Point3D2(minX, minY);
            this.maxPoint = new Point3D2(maxX, maxY);
        } else {
            this.minPoint = new Point3D2();
            this.maxPoint = new Point3D2();
        }
        this.boundsComputed = true;
    }

    /**
     * points is left null when the path has no point array; otherwise it is a new list built from
     * that array, so appending to it cannot grow the array itself.
     */
    public ShapePath(ArchiveException path) {
        this.closed = path.isClosed();
        if (path.getPoints() != null) {
            this.points = new ObjectList<>(Array2.asEnumerable(path.getPoints()));
        }
        this.source = path.getTextItem();
        this.scale = path.getScale();
    }
}
