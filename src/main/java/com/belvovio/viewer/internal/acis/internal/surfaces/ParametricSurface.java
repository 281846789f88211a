/*
 * Holds a pivot shared by surface entities, plus helpers they use for text output and for ordering
 * polygon corners. appendItems walks a record's items, turning the first Direction into forward_v
 * or reverse_v and sending the rest through formatValue, then appends each non-empty result after
 * a space. orderVertices asks computeOrder for an index order of the points and then arranges the
 * vertices in that order. For at most ten points, computeOrder may run an exhaustive permutation
 * search that keeps the shortest closed loop as measured by tourLength.
 */
package com.belvovio.viewer.internal.acis.internal.surfaces;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.acis.internal.geometry.Entity2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.formats.acis.internal.linear.Vector3;
import com.belvovio.viewer.internal.parsing.Direction;
import com.belvovio.viewer.internal.c.a.i.internal.geometry2.Point3D2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public abstract class ParametricSurface extends Entity2 {
    private Vector3 pivot;

    public final Vector3 getPivot() {
        return this.pivot;
    }

    public final void setPivot(Vector3 value) {
        this.pivot = value;
    }

    /**
     * Fixed tolerance; searchBestOrder replaces its best loop only when a new length is shorter by
     * more than this amount.
     */
    public final float getEpsilon() {
        return 0.0001f;
    }

    /**
     * Treats each pair as an infinite line y = a*x + b in the XY plane, solves for the crossing X,
     * and accepts it only inside the X range both segments share; near-parallel lines (slopes
     * within about 0.0001) count as not intersecting. Example: (0,0)-(2,2) and (0,2)-(2,0) give
     * slopes 1 and -1 and intercepts 0 and 2, so xi = 1 lies in [0,2] and the result is true.
     */
    protected static boolean segmentsIntersect(FloatPoint p0, FloatPoint p1, FloatPoint p2, FloatPoint p3) {
        double a1 = (p0.getY() - p1.getY()) / (p0.getX() - p1.getX());
        double a2 = (p2.getY() - p3.getY()) / (p2.getX() - p3.getX());
        if (MathHelper.Abs(a1 - a2) < (double) 0.00009999999747378752f)
            return false;
        double b1 = p0.getY() - (a1 * p0.getX());
        double b2 = p2.getY() - (a2 * p2.getX());
        double xi = (b2 - b1) / (a1 - a2);
        double minX = MathHelper.Max(MathHelper.Min(p0.getX(), p1.getX()), MathHelper.Min(p2.getX(), p3.getX()));
        double maxX = MathHelper.Min(MathHelper.Max(p0.getX(), p1.getX()), MathHelper.Max(p2.getX(), p3.getX()));
        return xi >= minX && xi <= maxX;
    }

    /**
     * Compares only X and Y, each within an absolute 5 units; Z is ignored.
     */
    protected static boolean isNear(Point3D2 a, Point3D2 b) {
        float epsilon = 5;
        return MathHelper.Abs(a.getX() - b.getX()) < epsilon && MathHelper.Abs(a.getY() - b.getY()) < epsilon;
    }

    @Override
    protected String appendItems(String result, ObjectList<Object> items) {
        // Only the first Direction gets the forward_v/reverse_v wording; any later Direction goes
        // through formatValue, where a forward value prints as I.
        boolean orientationGot = false;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                Object item = iterator.next();
                String name;
                if (TypeHelper.is(item, Direction.class) && !orientationGot) {
                    name = formatDirection((Direction) item);
                    orientationGot = true;
                } else
                    name = formatValue(item);

                // Items that format to null or empty are dropped, so no stray separator space is
                // added.
                if (StringHelper.isNullOrEmpty(name)) continue;
                result = StringHelper.concat(result, StringHelper.format(" {0}", new Object[]{name}));
            }
        } finally {
            // Runs even when formatting throws, so a disposable iterator is always released.
            if (TypeHelper.as(iterator, Disposable.class) != null)
                ((Disposable) iterator).dispose();
        }
        return result;
    }

    protected static String formatDirection(Direction value) {
        return value == Direction.Forward ? "forward_v" : "reverse_v";
    }

    @Override
    protected String formatValue(Object value) {
        if (TypeHelper.is(value, Direction.class))
            return value == Direction.Forward ? "I" : "reverse_v";
        return super.formatValue(value);
    }

    @Override
    public boolean equals(Object obj) {
        // Super's checks run first, and pivot equality is added on top.
        if (!super.equals(obj))
            return false;

        ParametricSurface surface = TypeHelper.as(obj, ParametricSurface.class);
        if (surface == null)
            return false;

        return Vector3.areEqual(this.pivot, surface.pivot);
    }

    @Override
    public int hashCode() {
        // Only super's hash is used; pivot does not contribute.
        return super.hashCode();
    }

    /**
     * order is an out parameter whose order[0] receives the chosen index order. loop has one slot
     * per point but is filled from vertices, so vertices is expected to have as many entries as
     * points and to match them index by index.
     */
    protected final Point3D2[] orderVertices(ObjectList<Vector3> points, ObjectList<Point3D2> vertices, boolean forceSearch, int[][] order) {
        order[0] = this.computeOrder(points, forceSearch);

        Point3D2[] loop = new Point3D2[points.size()];
        for (int i = 0; i < vertices.size(); ++i)
            loop[i] = vertices.get_Item(order[0][i]);

        return loop;
    }

    private int[] computeOrder(ObjectList<Vector3> points, boolean forceSearch) {
        int[] order = new int[points.size()];
        int[] bestOrder = new int[points.size()];

        for (int i = 0; i < points.size(); ++i) {
            order[i] = i;
            bestOrder[i] = i;
        }

        // Acts as "no loop scored yet", so the first complete permutation always becomes the best
        // so far.
        double bestOrderLength = Float.MAX_VALUE;

        // The search visits size! permutations, so it is capped at ten points (10! = 3,628,800
        // leaves); larger lists keep the identity order.
        if (points.size() <= 10) {
            // Without forceSearch, triangles keep the identity order, as do hexagons that pass the
            // self-intersection test, while every other size up to ten is searched. Example: four
            // points are searched across 24 orders.
            if (forceSearch || points.size() != 3 && points.size() != 6 || points.size() == 6 && isSelfIntersecting(points)) {
                // Single-element arrays let the recursion update the order, the best order and the
                // best length in place.
                int[][] tempOrder = {order};
                int[][] tempBestOrder = {bestOrder};
                double[] bestOrderLengthRef = {bestOrderLength};
                this.searchBestOrder(0, tempOrder, tempBestOrder, bestOrderLengthRef, points);
                // searchBestOrder copies into this same bestOrder array, so the reassignment keeps
                // the same instance.
                bestOrder = tempBestOrder[0];
            }
        }

        return bestOrder;
    }

    // Reports whether any pair of non-adjacent edges yields a zero triple product (coplanar edges).
    private static boolean isSelfIntersecting(ObjectList<Vector3> points) {
        for (int i = 0; i < points.size(); ++i) {
            Vector3 q = points.get_Item(i);
            Vector3 p = points.get_Item(i == points.size() - 1 ? 0 : i + 1);

            for (int j = 0; j < points.size(); ++j) {
                int jIndex = j == points.size() - 1 ? 0 : j + 1;
                // Skips the edge itself and the edges sharing a point with it; the size - 1 test
                // catches wrap-around neighbours such as edges 0 and 5 of a hexagon.
                if (MathHelper.Abs(j - i) > 1 && MathHelper.Abs(j - i) != points.size() - 1) {
                    Vector3 r = points.get_Item(j);
                    Vector3 s = points.get_Item(jIndex);
                    Vector3 QP = Vector3.subtract(p, q);
                    Vector3 SR = Vector3.subtract(s, r);
                    Vector3 RP = Vector3.subtract(r, q);
                    // Scalar triple product QP · (SR × RP), written out as a 3x3 determinant and
                    // tested for exact zero. If all points share one Z, every term has a zero Z
                    // factor, so a flat hexagon always reports true and gets searched.
                    double intersection = QP.getX() * SR.getY() * RP.getZ() - QP.getX() * RP.getY() * SR.getZ() - SR.getX() * QP.getY() * RP.getZ() + SR.getX() * RP.getY() * QP.getZ() + RP.getX() * QP.getY() * SR.getZ() - RP.getX() * SR.getY() * QP.getZ();
                    if (intersection == 0.0)
                        return true;
                }
            }
        }
        return false;
    }

    // Tries every permutation of the point order and keeps the one with the shortest closed loop.
    private void searchBestOrder(int level, int[][] holder, int[][] bestHolder, double[] bestLengthHolder, ObjectList<Vector3> points) {
        int size = points.size();
        if (level == size) {
            double length = tourLength(points, holder[0]);
            // Requiring an improvement beyond getEpsilon keeps the earlier of two tied orders, so
            // the identity order, which is the first leaf visited, wins ties.
            if (length - bestLengthHolder[0] < -this.getEpsilon()) {
                bestLengthHolder[0] = length;
                System.arraycopy(holder[0], 0, bestHolder[0], 0, holder[0].length);
            }
        } else {
            for (int i = level; i < size; ++i) {
                // Swap, recurse, swap back: backtracking permutation that leaves holder[0]
                // unchanged when the loop ends.
                swap(holder, level, i);
                searchBestOrder(level + 1, holder, bestHolder, bestLengthHolder, points);
                swap(holder, level, i);
            }
        }
    }

    private static void swap(int[][] holder, int a, int b) {
        int temp = holder[0][a];
        holder[0][a] = holder[0][b];
        holder[0][b] = temp;
    }

    private static double tourLength(ObjectList<Vector3> points, int[] order) {
        double length = 0.0;
        for (int k = 0; k < order.length; ++k) {
            // Wraps to index 0 so the edge from the last point back to the first is counted.
            // Example: a unit square's corners in order give 4, while the crossed order 0,2,1,3
            // gives 2 + 2*sqrt(2), about 4.83.
            int kIncr = k == order.length - 1 ? 0 : k + 1;
            double dx = points.get_Item(order[k]).getX() - points.get_Item(order[kIncr]).getX();
            double dy = points.get_Item(order[k]).getY() - points.get_Item(order[kIncr]).getY();
            double dz = points.get_Item(order[k]).getZ() - points.get_Item(order[kIncr]).getZ();
            length += MathHelper.Sqrt(dx * dx + dy * dy + dz * dz);
        }
        return length;
    }
}
