/*
 * Keeps an ordered list of points, built from flat coordinate pairs or a point array. The points
 * can be transformed in place or copied point by point into a new polyline that keeps the fill
 * rule.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class Polyline2 extends Element2 implements AsyncResult, Copyable {

    private Color2 fillRule = Color2.Black;

    private ItemList<FloatPoint> points = new ItemList<FloatPoint>();

    public Polyline2() {
    }

    public Polyline2(Color2 fillRule) {
        this.fillRule = fillRule;
    }

    public Polyline2(float[] coordinates) {
        // Integer division drops a trailing odd value: five coordinates give two points and the
        // fifth is ignored.
        int numPairs = coordinates.length / 2;

        for (int i = 0; i < numPairs; i++) {
            points.addItem(new FloatPoint(coordinates[i * 2], coordinates[i * 2 + 1]));
        }
    }

    public final ItemList<FloatPoint> getPoints() {
        return points;
    }

    @Override
    public final void transform(Matrix2 matrix) {
        // Points are copied into an array because matrix.transformPoints works on arrays; the
        // transformed values are then copied back into the same list positions.
        FloatPoint[] arr = (FloatPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), points.size()));

        for (int i = 0; i < points.size(); i++) {
            points.get_Item(i).copyTo(arr[i]);
        }

        matrix.transformPoints(arr);

        for (int i = 0; i < arr.length; i++) {
            points.set_Item(i, arr[i].copy());
        }
    }

    public Polyline2(FloatPoint[] points) {
        for (FloatPoint pt : points) {
            // Each point is copied, so later changes to the caller's array entries do not reach
            // this polyline.
            this.points.addItem(pt.copy());
        }
    }

    /**
     * Creates a deep copy of the current Polyline2 object.
     */
    @Override
    public final Element2 copy() {
        Polyline2 polyline = new Polyline2(this.fillRule);
        for (int i = 0; i < this.points.size(); i++) {
            FloatPoint tempVar = this.points.get_Item(i);
            FloatPoint newPoint = tempVar.copy();
            polyline.points.addItem(new FloatPoint(newPoint.getX(), newPoint.getY()));
        }
        return polyline;
    }

}
