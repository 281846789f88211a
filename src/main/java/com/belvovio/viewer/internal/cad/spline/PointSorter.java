/*
 * Orders points by their angle about the center of their bounding box and returns them as a list.
 * getBounds supplies the min and max, whose midpoints give the center, and AngleComparator ranks
 * each point by the atan2 of its offset from that center.
 */
package com.belvovio.viewer.internal.cad.spline;

import com.belvovio.viewer.internal.c.a.cd.g.collections.ComparerBase;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public final class PointSorter {

    public static ItemList<Vector3> sortPointsByAngle(Vector3[] points) {
        double[] bounds = PointTransforms.getBounds(points);
        Vector3 center = new Vector3(bounds[0] + (bounds[2] - bounds[0]) / 2,
                bounds[1] + (bounds[3] - bounds[1]) / 2);
        ItemList<Vector3> sorted = new ItemList<>(ArrayUtils2.toList(points));
        sorted.sort(new AngleComparator(center));
        return sorted;
    }

    private static class AngleComparator extends ComparerBase {
        private Vector3 center;

        public AngleComparator(Vector3 center) {
            this.center = center;
        }

        public int compareAngles(Vector3 first, Vector3 second) {
            // atan2 gives angles from -π to π, so points below and left of the center come first
            // and those directly left of it come last.
            double angle1 = MathOps.atan2((first.getY() - center.getY()), (first.getX() - center.getX()));
            double angle2 = MathOps.atan2((second.getY() - center.getY()), (second.getX() - center.getX()));

            if (angle1 < angle2) {
                return -1;
            } else if (angle2 < angle1) {
                return 1;
            }
            // Points on the same ray from the center compare equal.
            return 0;
        }

        @Override
        public int compare(Object x, Object y) {
            return compareAngles((Vector3) x, (Vector3) y);
        }
    }

}
