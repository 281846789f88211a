package com.belvovio.viewer.internal.c.a.i.internal.convexhull;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Stack2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ComparisonTask;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Represents a convex hull operation.
 */
public final class ConvexHull {
    private ConvexHull() {
    }

    /**
     * Returns a stack of vertices discovered along a perimeter of convex hull.
     */
    public static Stack2<CartesianPolarPoint> convexHull(RasterImage3 objRasterImage, int[] imgData, int pixel) {
        // This is a Graham scan. If fewer than two points remain after collinear removal, those
        // points are returned as they are.
        CartesianPolarPoint objgLeastPointPolar = new CartesianPolarPoint();
        CartesianPolarPoint[] objgRef_objgLeastPointPolar = new CartesianPolarPoint[] { objgLeastPointPolar };
        ObjectList<CartesianPolarPoint>[] collRef_coll = new ObjectList[] { null };
        prepareHullPoints(objRasterImage, imgData, pixel, objgRef_objgLeastPointPolar, collRef_coll);
        ObjectList<CartesianPolarPoint> coll = collRef_coll[0];

        Stack2<CartesianPolarPoint> stck = new Stack2<CartesianPolarPoint>();
        for (int i = 0; i < coll.size() && i < 2; i++) {
            stck.push(coll.get_Item(i));
        }

        for (int i = 2; i < coll.size(); i++) {
            CartesianPolarPoint objgPoint = stck.pop();
            boolean booContinue = PolarUtils.crossProduct(stck.peek().getCartesian(), objgPoint.getCartesian(),
                    coll.get_Item(i).getCartesian()) >= 0;
            // Pops continue while the turn is zero or positive, so middle points that are
            // collinear are dropped as well.
            while (stck.size() > 1 && booContinue) {
                objgPoint = stck.pop();
                if (stck.size() > 0) {
                    booContinue = PolarUtils.crossProduct(stck.peek().getCartesian(), objgPoint.getCartesian(),
                            coll.get_Item(i).getCartesian()) >= 0;
                }
            }
            // The last popped point passed the test, so it is pushed back before the new point.
            stck.push(objgPoint);
            stck.push(coll.get_Item(i));
        }

        return stck;
    }

    /**
     * Prepare hull's points.
     */
    private static void prepareHullPoints(RasterImage3 objRasterImage, int[] imgData, int pixel, CartesianPolarPoint[] objgRef_objgRasterLowestPoint, ObjectList<CartesianPolarPoint>[] collRef_coll) {
        // The anchor is the leftmost pixel in the lowest row, so no collected point lies below it.
        // That puts all angles in 0..180, with the anchor first at angle 0 and radius 0.
        objgRef_objgRasterLowestPoint[0] = findLowestPoint(objRasterImage, imgData, pixel);
        collRef_coll[0] = PolarUtils.collectPolarPoints(objRasterImage, imgData, pixel, objgRef_objgRasterLowestPoint[0]);

        // sort points by polar angle, then by radius
        collRef_coll[0].sort(new ComparisonTask<CartesianPolarPoint>() {
            @Override
            public int compare(CartesianPolarPoint arg1, CartesianPolarPoint arg2) {
                int intComparison = DoubleUtil.compare(arg1.getPolar().getAngle(), arg2.getPolar().getAngle());
                if (intComparison != 0) {
                    return intComparison;
                }
                return DoubleUtil.compare(arg1.getPolar().getRadius(), arg2.getPolar().getRadius());
            }
        });

        collRef_coll[0] = removeCollinear(collRef_coll[0]);
    }

    /**
     * Finds the vector with the lowest vertical position in our input.
     */
    private static CartesianPolarPoint findLowestPoint(RasterImage3 objRasterImage, int[] imgData, int pixel) {
        int intHeight = objRasterImage.getHeight() - 1;
        int intWidth = objRasterImage.getWidth();
        for (int y = intHeight; y >= 0; y--) {
            for (int x = 0; x < intWidth; x++) {
                if (imgData[(intWidth * y) + x] != pixel) {
                    // If the image has no pixel other than pixel, the fallback anchor (0,0) is
                    // returned. The point list is then empty, and convexHull returns an empty
                    // stack.
                    return new CartesianPolarPoint(new PolarCoordinate(0, 0), new Point2(x, y));
                }
            }
        }

        // Not found
        return new CartesianPolarPoint(new PolarCoordinate(0, 0), new Point2(0, 0));
    }

    /**
     * Removes the collinear points.
     */
    private static ObjectList<CartesianPolarPoint> removeCollinear(ObjectList<CartesianPolarPoint> objCollPoints) {
        // The first items, up to two, are kept without comparison. A later point within 0.0001
        // degrees of the last kept point replaces it.
        ObjectList<CartesianPolarPoint> coll = new ObjectList<CartesianPolarPoint>();
        for (int i = 0; i < objCollPoints.size() && i < 2; i++) {
            coll.addItem(objCollPoints.get_Item(i));
        }

        for (int i = 2; i < objCollPoints.size(); i++) {
            if (isNearlySame(objCollPoints.get_Item(i), coll.get_Item(coll.size() - 1))) {
                coll.set_Item(coll.size() - 1, objCollPoints.get_Item(i));
            } else {
                coll.addItem(objCollPoints.get_Item(i));
            }
        }

        return coll;
    }

    /**
     * Returns <c>true</c> if the followings <paramref name="objLeft"/> and <paramref name="objRight"/> are nearly the same.
     */
    private static boolean isNearlySame(CartesianPolarPoint objLeft, CartesianPolarPoint objRight) {
        return isNearlySameAngle(objLeft, objRight, 0.0001);
    }

    /**
     * Returns <c>true</c> if the followings <paramref name="objLeft"/> and <paramref name="objRight"/> have nearly the same angle.
     */
    private static boolean isNearlySameAngle(CartesianPolarPoint objLeft, CartesianPolarPoint objRight, double epsilon) {
        return MathHelper.Abs(objLeft.getPolar().getAngle() - objRight.getPolar().getAngle()) < epsilon;
    }
}
