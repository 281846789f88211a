/*
 * Holds the shared state and geometry helpers for surface types built on ByteCollection: a
 * position vector that takes part in equality, a 2D segment-crossing test, a box-shaped proximity
 * test, and description formatting that names the first direction argument specially. Its main
 * routine reorders image-space vertices to follow a closed path through the 3D true vertices.
 * computeVertexOrder decides whether to search, searchBestOrder enumerates permutations by
 * backtracking, and perimeter scores each one, keeping the shortest. The chosen permutation goes
 * back to the caller through a one-element array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.surfaces;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.algebra.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.entities.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.PointD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Base class for surfaces.
 */
public abstract class SurfaceBase extends ByteCollection {
    /**
     * Set by subclasses when they read their data (the torus takes it from values 0–2) and
     * compared in equals.
     */
    private Matrix2 position;

    public final Matrix2 getPosition() {
        return this.position;
    }

    public final void setPosition(Matrix2 value) {
        this.position = value;
    }

    // Tolerance used when comparing perimeters.
    public final float getEpsilon() {
        // searchBestOrder replaces its best order only when a perimeter is shorter by more than
        // this amount, so near-ties keep the order found first.
        return 0.0001F;
    }

    /**
     * Tests whether segments A1–A2 and B1–B2 cross in the x/y plane, using cross-product signs
     * when either segment is vertical and slope-intercept lines otherwise. Example: A (0,0)-(2,2)
     * and B (0,2)-(2,0) give slopes 1 and -1 and intercepts 0 and 2, so the crossing is at x =
     * (0-2)/(-1-1) = 1, inside [0,2], and the result is true.
     */
    protected static boolean linesIntersect(FloatPoint pointA1, FloatPoint pointA2, FloatPoint pointB1, FloatPoint pointB2) {
        boolean verticalA = pointA1.getX() == pointA2.getX();
        boolean verticalB = pointB1.getX() == pointB2.getX();
        if (verticalA || verticalB) {
            // Two vertical lines are parallel.
            if (verticalA && verticalB) {
                return false;
            }
            // Otherwise each segment's endpoints must lie on opposite sides of (or on) the other.
            double d1 = cross(pointB1, pointB2, pointA1);
            double d2 = cross(pointB1, pointB2, pointA2);
            double d3 = cross(pointA1, pointA2, pointB1);
            double d4 = cross(pointA1, pointA2, pointB2);
            // Example: A (1,0)-(1,2) and B (0,1)-(2,1) give d1 = -2, d2 = 2, d3 = 2, d4 = -2, so
            // both products are -4 and the result is true. A zero product means an endpoint lies
            // on the other line, which still counts.
            return d1 * d2 <= 0 && d3 * d4 <= 0;
        }

        // Both x differences are non-zero here, because the vertical cases have already returned.
        double slope1 = (pointA1.getY() - pointA2.getY()) / (pointA1.getX() - pointA2.getX());
        double slope2 = (pointB1.getY() - pointB2.getY()) / (pointB1.getX() - pointB2.getX());

        double moment1 = pointA1.getY() - (slope1 * pointA1.getX());
        double moment2 = pointB1.getY() - (slope2 * pointB1.getX());
        // Lines are parallel
        if (MathUtils.abs(slope1 - slope2) < 1e-4F) {
            // Collinear segments have equal slopes as well, so they also return false even when
            // they overlap.
            return false;
        }

        double intersectionX = ((moment1 - moment2) / (slope2 - slope1));
        // Only x is checked: the crossing point lies on both lines, so lying within both x spans
        // puts it on both segments.
        double lowerXBound = MathUtils.max(MathUtils.min(pointA1.getX(), pointA2.getX()), MathUtils.min(pointB1.getX(), pointB2.getX()));
        double higherXBound = MathUtils.min(MathUtils.max(pointA1.getX(), pointA2.getX()), MathUtils.max(pointB1.getX(), pointB2.getX()));
        return intersectionX >= lowerXBound && intersectionX <= higherXBound;
    }

    /**
     * Returns the z component of (a - o) × (b - o). It is positive when b is left of the direction
     * o→a, negative when b is right of it, and zero when b is on the line.
     */
    private static double cross(FloatPoint o, FloatPoint a, FloatPoint b) {
        return ((double) a.getX() - o.getX()) * ((double) b.getY() - o.getY())
                - ((double) a.getY() - o.getY()) * ((double) b.getX() - o.getX());
    }

    /**
     * Each axis is compared separately, so the accepted area is a square reaching 5 pixels either
     * way, not a circle. (0,0) and (4.9,4.9) are near; (5,0) and (0,0) are not, because the bound
     * is strict.
     */
    protected static boolean isNear(PointD pointA, PointD pointB) {
        float distanceThresholdInPixels = 5F;

        return (MathUtils.abs(pointA.getX() - pointB.getX()) < distanceThresholdInPixels) && (MathUtils.abs(pointA.getY() - pointB.getY()) < distanceThresholdInPixels);
    }


    @Override
    protected String describe(String format, ItemList<Object> args) {
        String output = format;
        boolean bDirDescribed = false;

        Iterator<Object> iterator = args.iterator();
        try {
            while (iterator.hasNext()) {
                Object arg = iterator.next();
                String argDescription;

                if (TypeHelper.isInstance(arg, IntCollection.class) && !bDirDescribed) {
                    argDescription = describeDirection((IntCollection) arg);
                    bDirDescribed = true;
                } else {
                    argDescription = describe(arg);
                }

                // Append a value description only if there is one.
                if (!StringUtils.isNullOrEmpty(argDescription)) {
                    output = StringUtils.concat(output, StringUtils.format(" {0}", new Object[]{argDescription}));
                }
            }
        } finally {
            // Release the iterator when it is disposable.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return output;
    }

    protected static String describeDirection(IntCollection dir) {
        // The comparison is by reference, so any value other than Forward, including null, maps to
        // reverse_v.
        return dir == IntCollection.Forward ? "forward_v" : "reverse_v";
    }


    @Override
    protected String describe(Object arg) {
        if (TypeHelper.isInstance(arg, IntCollection.class)) {
            return arg == IntCollection.Forward ? "I" : "reverse_v";
        } else return super.describe(arg);
    }


    @Override
    public boolean equals(Object o) {
        // The inherited comparison runs first, and position is compared only after it passes.
        if (!super.equals(o))
            return false;

        SurfaceBase other = TypeHelper.cast(o, SurfaceBase.class);
        if (other == null)
            return false;

        return Matrix2.areEqual(this.position, other.position);
    }


    @Override
    public int hashCode() {
        // Position is not mixed in. Objects equal here also pass super.equals, so they share a
        // hash whenever the inherited hashCode agrees with the inherited equals.
        return super.hashCode();
    }

    /**
     * Stores the computed order in reverseOrder[0] and returns the image vertices in that order.
     * Entry i is the image vertex at index order[i], so order {0,2,1} gives {img0, img2, img1}.
     * The order has one entry per true vertex and indexes the image list, so both lists are
     * expected to be the same length.
     */
    protected final PointD[] reorderVertices(ItemList<Matrix2> trueVertices, ItemList<PointD> unorderedImageVertices, boolean reverseOrderRequired, int[][] reverseOrder) {
        // reverseOrder array is an output parameter.
        reverseOrder[0] = computeVertexOrder(trueVertices, reverseOrderRequired);

        PointD[] reorderedVertices = new PointD[trueVertices.size()];
        for (int i = 0; i < unorderedImageVertices.size(); i++)
            reorderedVertices[i] = unorderedImageVertices.get_Item(reverseOrder[0][i]);

        return reorderedVertices;
    }

    /**
     * Returns the identity order unless a search runs, and a search runs only for at most 10
     * vertices (at most 10! = 3,628,800 orders). Within that limit reverseFirst forces a search.
     * Otherwise triangles are never searched, six vertices are searched only when
     * isSelfIntersecting is true, and every other count is searched.
     */
    private int[] computeVertexOrder(ItemList<Matrix2> orig, boolean reverseFirst) {
        int[] reorderedIdx = new int[orig.size()];
        int[] reorderedOptimalIdx = new int[orig.size()];

        for (int i = 0; i < orig.size(); i++) {
            reorderedIdx[i] = i;
            reorderedOptimalIdx[i] = i;
        }

        // Brute-force to find optimal rendering order.
        double distMinimum = Float.MAX_VALUE;
        if (orig.size() <= 10) {
            // Triangles keep their order; six vertices are reordered only when self-intersecting.
            if (reverseFirst || orig.size() != 3 && orig.size() != 6 || orig.size() == 6 && isSelfIntersecting(orig)) {
                // Single-element arrays let the recursive search replace the order and minimum it
                // shares with this method.
                int[][] rf = new int[][]{reorderedIdx};
                int[][] ro = new int[][]{reorderedOptimalIdx};
                double[] dm = new double[]{distMinimum};

                searchBestOrder(0, rf, ro, dm, orig);
                reorderedIdx = rf[0];
                reorderedOptimalIdx = ro[0];
                distMinimum = dm[0];
            }
        }

        return reorderedOptimalIdx;
    }

    /**
     * For each edge i→i+1 (the last edge closes back to vertex 0) and each edge j→j+1 that shares
     * no vertex with it, evaluates a determinant and returns true at the first exact zero.
     */
    private boolean isSelfIntersecting(ItemList<Matrix2> p) {
        for (int i = 0; i < p.size(); i++) {
            Matrix2 l1p1 = p.get_Item(i);
            Matrix2 l1p2 = p.get_Item(i == p.size() - 1 ? 0 : i + 1);

            for (int j = 0; j < p.size(); j++) {
                // Equal and neighbouring edges share a vertex, and the size - 1 test catches the
                // wrap-around pair (first edge, last edge).
                if (MathUtils.abs(j - i) <= 1 || MathUtils.abs(j - i) == p.size() - 1) {
                    // skip intersection test between neighbour underline line and source polygon line
                    continue;
                }

                // l1 = p[i] -> p[i+1]          p._1.-----.p._2
                //                               |         |
                // l2 = p[j] -> p[j+1]  p._0.----|---------|---.p._3
                Matrix2 l2p1 = p.get_Item(j);
                Matrix2 l2p2 = p.get_Item(j == p.size() - 1 ? 0 : j + 1);

                Matrix2 v1 = Matrix2.subtract(l1p2, l1p1);
                Matrix2 v2 = Matrix2.subtract(l2p2, l2p1);
                Matrix2 t = Matrix2.subtract(l2p1, l1p1);
                // This is the 3x3 determinant of rows v1, v2, t. When all vertices share one z
                // value, every z component is 0 and every term has a z factor, so a is 0 and the
                // first checked pair returns true.
                double a = ((v1.getX() * v2.getY() * t.getZ()) - (v1.getX() * t.getY() * v2.getZ())
                        - (v2.getX() * v1.getY() * t.getZ()) + (v2.getX() * t.getY() * v1.getZ())
                        + (t.getX() * v1.getY() * v2.getZ()) - (t.getX() * v2.getY() * v1.getZ()));
                if (a == 0) // i.e. v1, v2 and t lie in the same plane
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * At depth k each index from k onward is swapped into position k, the rest is permuted
     * recursively, and the swap is undone so the next branch starts from the same order. Four
     * vertices give 4! = 24 full orders. The first full order reached is the identity, which
     * replaces the Float.MAX_VALUE start for any finite perimeter.
     */
    private void searchBestOrder(int levelNesting, int[][] currentOrder, int[][] optimalOrder, double[] minimumDistance, ItemList<Matrix2> orig) {
        if (levelNesting == orig.size()) {
            // Keep the order with the shortest perimeter.
            double distance = perimeter(orig, currentOrder[0]);
            if (distance - minimumDistance[0] < -getEpsilon()) {
                minimumDistance[0] = distance;
                // Copies the contents rather than the reference, because currentOrder keeps being
                // permuted after this leaf.
                System.arraycopy(currentOrder[0], 0, optimalOrder[0], 0, currentOrder[0].length);
            }
        } else {
            for (int i = levelNesting; i < orig.size(); i++) {
                swap(currentOrder, levelNesting, i);
                searchBestOrder(levelNesting + 1, currentOrder, optimalOrder, minimumDistance, orig);
                swap(currentOrder, levelNesting, i);
            }
        }
    }

    private void swap(int[][] a, int l, int r) {
        int tmp = a[0][l];
        a[0][l] = a[0][r];
        a[0][r] = tmp;
    }

    /**
     * Sums the 3D Euclidean edge lengths of the closed path in the given order, closing from the
     * last vertex back to the first. For a unit square, order 0,1,2,3 gives 4, while the crossing
     * order 0,2,1,3 gives 2 + 2·√2 ≈ 4.83.
     */
    private double perimeter(ItemList<Matrix2> orig, int[] order) {
        double perimeterLength = 0;
        for (int i = 0; i < order.length; i++) {
            int next = i == order.length - 1 ? 0 : i + 1;
            double dx = orig.get_Item(order[i]).getX() - orig.get_Item(order[next]).getX();
            double dy = orig.get_Item(order[i]).getY() - orig.get_Item(order[next]).getY();
            double dz = orig.get_Item(order[i]).getZ() - orig.get_Item(order[next]).getZ();
            perimeterLength += MathUtils.sqrt(dx * dx + dy * dy + dz * dz);
        }

        return perimeterLength;
    }
}
