/*
 * An ordered list of points joined by straight LineSegments, which can be closed back to the first
 * point. getPageInfos builds one segment for each pair of neighbouring points, plus a closing
 * segment when needed. getStart and getEnd read the first and last points of the list. transform
 * sends every point through a ColorValue and writes the results back in place. The closed flag is
 * used only by isClosed and by segment building.
 */
package com.belvovio.viewer.internal.geometry.path;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Connector;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PageCollection;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.geometry.segment.LineSegment;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

@MarkerAttribute
public class Polyline2 extends PageCollection implements Connector {
    private final ItemList<PointF2> points;
    private boolean closed;

    public Polyline2() {
        this.points = new ItemList<PointF2>();
    }

    public Polyline2(PointF2[] points) {
        this(points, false);
    }

    public Polyline2(PointF2[] points, boolean closed) {
        this.points = new ItemList<PointF2>();
        // A null array throws here rather than giving an empty path. setPoints instead treats null
        // as clearing the list.
        if (points == null) throw new ArgumentNullException2("points");
        this.points.addRange(points);
        this.closed = closed;
    }

    public PointF2[] getPoints() {
        return this.points.toArray(new PointF2[0]);
    }

    public void setPoints(PointF2[] value) {
        this.points.clear();
        // The list is cleared first, so a null value leaves the path with no points and isLoaded
        // then returns false.
        if (value != null) this.points.addRange(value);
    }

    @Override
    public boolean isClosed() {
        return this.closed;
    }

    public void setClosed(boolean value) {
        this.closed = value;
    }

    @Override
    public PageInfo[] getPageInfos() {
        PageInfo[] result = new PageInfo[0];

        int length = this.points.size();
        // With 0 or 1 points no segment can be formed, and the empty array set above is returned.
        if (length > 1) {
            // A closing segment is added only when closed and the first and last points differ.
            // For example, 4 points give 4 segments instead of 3.
            if (this.closed && !PointF2.areEqual(this.points.get_Item(0), this.points.get_Item(length - 1))) {
                result = new PageInfo[length];
                result[length - 1] = new LineSegment(this.points.get_Item(length - 1), this.points.get_Item(0));
            } else {
                result = new PageInfo[length - 1];
            }

            // Open segment i-1 joins point i-1 to point i. For 3 points A, B, C this gives A to B
            // and B to C, and a closed path adds C to A in the last slot.
            for (int i = 1; i < length; i++) {
                result[i - 1] = new LineSegment(this.points.get_Item(i - 1), this.points.get_Item(i));
            }
        }

        return result;
    }

    @Override
    public boolean isLoaded() {
        return this.points.size() > 1;
    }

    @Override
    public PointF2 getStart() {
        return this.points.get_Item(0);
    }

    @Override
    public PointF2 getEnd() {
        return this.points.get_Item(this.points.size() - 1);
    }

    @Override
    public void transform(ColorValue transform) {
        if (transform == null) throw new ArgumentNullException2("transform");
        // The points are handed over as an array and each array entry is then written back at the
        // same index. This keeps the list order and the number of points unchanged.
        PointF2[] points = this.points.toArray(new PointF2[0]);
        transform.transform(points);
        for (int i = 0; i < points.length; i++) this.points.set_Item(i, points[i]);
    }
}
