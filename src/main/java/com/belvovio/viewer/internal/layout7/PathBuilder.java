/*
 * Collects polygons into segments of path data. Each segment is opened with a line width and an
 * optional fill and stroke, and every polygon added to it becomes an Item whose points carry that
 * width as their third coordinate. A segment is finished when the next one starts or when
 * takeSegments is called. Finishing marks each polygon inner or outer by containment and appends
 * the segment to the list. takeSegments hands out the finished segments and starts a new empty
 * list, so a builder can be reused batch after batch.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.Item;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatrixItem;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.crypto.internal.PointValue2;
import com.belvovio.viewer.internal.crypto.internal.Polygon;

import java.util.ArrayList;

abstract class PathBuilder {
    protected float originX;
    protected float originY;
    protected Node3 strokeStyle;
    protected Content2 fillStyle;
    /**
     * Width of the open segment, stored as the z value of every point added while it is set.
     */
    private float lineWidth;
    /**
     * Segment receiving polygons; null before the first start and again after takeSegments.
     */
    private MatrixItem currentSegment;
    /**
     * Finished segments in the order they were closed; replaced by a new list in takeSegments.
     */
    private ArrayList<MatrixItem> segments;

    protected PathBuilder(float originX, float originY) {
        this.originX = originX;
        this.originY = originY;
        this.segments = new ArrayList<MatrixItem>();
    }

    final void setStrokeStyle(Node3 value) {
        this.strokeStyle = value;
    }

    final void setFillStyle(Content2 value) {
        this.fillStyle = value;
    }

    /**
     * Starts a segment with no fill or stroke of its own; the stroke style field is still set as
     * its target.
     */
    final void beginSegment(float lineWidth) {
        this.startSegment(lineWidth, null, null);
    }

    final void startSegment(float lineWidth, Content2 fill, Node3 stroke) {
        // Flushing first finishes the previous segment, so the polygons it already holds keep
        // their own line width.
        this.flush();
        this.lineWidth = lineWidth;
        // The second argument is the size of the segment list, read after the previous segment was
        // flushed.
        this.currentSegment = new MatrixItem(1, this.segments.size(), fill, stroke);
        this.currentSegment.setTarget(this.strokeStyle);
    }

    /**
     * Adds the rectangle as an open four-point polygon in the order top-left, top-right,
     * bottom-right, bottom-left.
     */
    final void addRectangle(BoundsRect rect) {
        Polygon polygon = new Polygon();
        polygon.addPoint(GeometryMath.packPoint(rect.getLeft(), rect.getTop()));
        polygon.addPoint(GeometryMath.packPoint(rect.getRight(), rect.getTop()));
        polygon.addPoint(GeometryMath.packPoint(rect.getRight(), rect.getBottom()));
        polygon.addPoint(GeometryMath.packPoint(rect.getLeft(), rect.getBottom()));
        this.addPolygon(polygon, false);
    }

    final void addPolygon(Polygon data, boolean close) {
        Item item = new Item(data.getCount(), close);
        int i = 0;
        while (i < data.getCount()) {
            // a point is packed into a long: the low 32 bits hold the x coordinate's float bits
            long pt = data.getPoint(i);
            item.add(new PointValue2(Float.intBitsToFloat((int) pt), GeometryMath.unpackY(pt), this.lineWidth));
            ++i;
        }
        // A polygon added before any start, or after takeSegments, opens a segment of line width
        // 0.
        if (this.currentSegment == null) {
            this.startSegment(0.0f, null, null);
        }
        this.currentSegment.add(PathBuilder.removeClosingPoint(item));
    }

    /**
     * Marks each polygon inner when markCrossings found it inside another polygon of the segment,
     * and outer otherwise. For example, a square holding a smaller square marks the big one outer
     * and the small one inner.
     */
    private static void applyFillRule(MatrixItem item) {
        boolean[] contains = new boolean[item.getCount()];
        PathBuilder.markCrossings(item, contains);
        int i = 0;
        while (i < item.getCount()) {
            Item data = item.get(i);
            if (contains[i]) {
                data.markInner();
            } else {
                data.markOuter();
            }
            ++i;
        }
    }

    // flags every polygon whose points all lie inside another polygon of the segment
    private static void markCrossings(MatrixItem item, boolean[] usedPolygons) {
        for (int i = 0; i < item.getCount(); ++i) {
            // A polygon already found inside another is not used as a container.
            if (usedPolygons[i]) continue;
            Item current = item.get(i);
            for (int j = 0; j < item.getCount(); ++j) {
                PathBuilder.markPair(i, j, usedPolygons, item, current);
            }
        }
    }

    /**
     * Flags polygon j only when every one of its points lies inside current, which is polygon i.
     * The loop stops at the first point outside. An empty polygon, or j equal to i, is not
     * flagged.
     */
    private static void markPair(int i, int j, boolean[] usedPolygons, MatrixItem item, Item current) {
        if (i == j || usedPolygons[j]) {
            return;
        }
        Item poly = item.get(j);
        if (poly.getCount() == 0) {
            return;
        }
        usedPolygons[j] = ArchiveUtil.isPointInside(poly.get(0), current);
        int k = 1;
        while (k < poly.getCount() && usedPolygons[j]) {
            usedPolygons[j] = ArchiveUtil.isPointInside(poly.get(k), current);
            ++k;
        }
    }

    /**
     * Drops the last point when it repeats the first in x, y and z. A closed ring such as
     * (0,0),(1,0),(1,1),(0,0) is stored as three points, and a one-point polygon stays as it is.
     */
    private static Item removeClosingPoint(Item seg) {
        if (seg.getCount() > 1) {
            PointValue2 first = seg.get(0);
            PointValue2 last = seg.get(seg.getCount() - 1);
            if (first.getX() == last.getX() && first.getY() == last.getY() && first.getZ() == last.getZ()) {
                seg.removeAt(seg.getCount() - 1);
            }
        }
        return seg;
    }

    /**
     * Finishes the open segment and returns every finished segment, leaving the builder with an
     * empty list.
     */
    protected final MatrixItem[] takeSegments() {
        this.flush();
        // Nulling after the flush keeps a later flush from finishing and appending the same
        // segment twice.
        this.currentSegment = null;
        MatrixItem[] result = this.segments.toArray((MatrixItem[])new MatrixItem[0]);
        this.segments = new ArrayList();
        return result;
    }

    /**
     * Does nothing when no segment is open.
     */
    private void flush() {
        if (this.currentSegment != null) {
            PathBuilder.applyFillRule(this.currentSegment);
            ListUtil.add(this.segments, this.currentSegment);
        }
    }
}
