/*
 * Changes the path segments of a wrapped Block in place: translate shifts each point of every
 * recognised segment, and transform maps those points through the linear part of an affine matrix.
 * Nothing is copied, so every holder of the same Block sees the changes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

/**
 * Glyph transformer.
 */
class ElementsTransformer implements ElementsContainer {
    private Block elements;

    /**
     * The Block is kept by reference and all later changes are made on its segments.
     */
    public ElementsTransformer(Block elements) {
        this.elements = elements;
    }

    @Override
    public Block getElements() {
        return elements;
    }

    /**
     * Moves the single point of OffsetPoint, Point2 and Point3 items and all three points of an
     * AffineMatrix3 by (dx, dy); other segment types are left as they are. E.g. (1, 1) shifted by
     * (2, -1) becomes (3, 0).
     */
    @Override
    public void translate(double dx, double dy) {
        for (PathSegment item : elements.getSegments()) {
            OffsetPoint p;
            if ((p = TypeHelper.tryCast(item, OffsetPoint.class)) != null) {
                p.setX(p.getX() + dx);
                p.setY(p.getY() + dy);
            } else {
                Point2 p2;
                if ((p2 = TypeHelper.tryCast(item, Point2.class)) != null) {
                    p2.setX(p2.getX() + dx);
                    p2.setY(p2.getY() + dy);
                } else {
                    AffineMatrix3 p3;
                    if ((p3 = TypeHelper.tryCast(item, AffineMatrix3.class)) != null) {
                        p3.setX1(p3.getX1() + dx);
                        p3.setY1(p3.getY1() + dy);
                        p3.setX2(p3.getX2() + dx);
                        p3.setY2(p3.getY2() + dy);
                        p3.setX3(p3.getX3() + dx);
                        p3.setY3(p3.getY3() + dy);
                    } else {
                        Point3 p4;
                        if ((p4 = TypeHelper.tryCast(item, Point3.class)) != null) {
                            p4.setX(p4.getX() + dx);
                            p4.setY(p4.getY() + dy);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the same points through the matrix's A to D entries only, so E and F have no effect; a
     * matrix with A=D=1 and B=C=0 leaves every point unchanged whatever its E and F.
     */
    @Override
    public void transform(AffineMatrix2 matrix) {
        for (PathSegment item : elements.getSegments()) {
            double x = 0;
            double y = 0;

            OffsetPoint p;
            if ((p = TypeHelper.tryCast(item, OffsetPoint.class)) != null) {
                double[] tempRef_x = new double[]{x};
                double[] tempRef_y = new double[]{y};
                transformPoint(p.getX(), p.getY(), matrix, tempRef_x, tempRef_y);
                x = tempRef_x[0];
                y = tempRef_y[0];
                p.setX(x);
                p.setY(y);
            } else {
                Point2 p2;
                if ((p2 = TypeHelper.tryCast(item, Point2.class)) != null) {
                    double[] tempRef_x2 = new double[]{x};
                    double[] tempRef_y2 = new double[]{y};
                    transformPoint(p2.getX(), p2.getY(), matrix, tempRef_x2, tempRef_y2);
                    x = tempRef_x2[0];
                    y = tempRef_y2[0];
                    p2.setX(x);
                    p2.setY(y);
                } else {
                    AffineMatrix3 p3;
                    if ((p3 = TypeHelper.tryCast(item, AffineMatrix3.class)) != null) {
                        double[] tempRef_x3 = new double[]{x};
                        double[] tempRef_y3 = new double[]{y};
                        // Each cubic point is mapped from its own stored coordinates; the x and y
                        // locals only carry results from one step to the next.
                        transformPoint(p3.getX1(), p3.getY1(), matrix, tempRef_x3, tempRef_y3);
                        x = tempRef_x3[0];
                        y = tempRef_y3[0];
                        p3.setX1(x);
                        p3.setY1(y);
                        x = tempRef_x3[0];
                        y = tempRef_y3[0];
                        double[] tempRef_x32 = new double[]{x};
                        double[] tempRef_y32 = new double[]{y};
                        transformPoint(p3.getX2(), p3.getY2(), matrix, tempRef_x32, tempRef_y32);
                        x = tempRef_x32[0];
                        y = tempRef_y32[0];
                        p3.setX2(x);
                        p3.setY2(y);
                        x = tempRef_x32[0];
                        y = tempRef_y32[0];
                        double[] tempRef_x33 = new double[]{x};
                        double[] tempRef_y33 = new double[]{y};
                        transformPoint(p3.getX3(), p3.getY3(), matrix, tempRef_x33, tempRef_y33);
                        x = tempRef_x33[0];
                        y = tempRef_y33[0];
                        p3.setX3(x);
                        p3.setY3(y);
                    } else {
                        Point3 p4;
                        if ((p4 = TypeHelper.tryCast(item, Point3.class)) != null) {
                            double[] tempRef_x2 = new double[]{x};
                            double[] tempRef_y2 = new double[]{y};
                            transformPoint(p4.getX(), p4.getY(), matrix, tempRef_x2, tempRef_y2);
                            x = tempRef_x2[0];
                            y = tempRef_y2[0];
                            p4.setX(x);
                            p4.setY(y);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes x*A + y*B and x*C + y*D into the first slot of each array; e.g. A=0, B=-1, C=1, D=0
     * turns (2, 3) into (-3, 2).
     */
    private static void transformPoint(double x, double y, AffineMatrix2 matrix, double[] xResult, double[] yResult) {
        xResult[0] = (x * matrix.getA()) + (y * matrix.getB());
        yResult[0] = (x * matrix.getC()) + (y * matrix.getD());
    }
}
