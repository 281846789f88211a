/*
 * Moves the points of one element group in place: translate adds a fixed offset and transform
 * applies the linear part of a glyph matrix. Both walk the group's items once, take the first
 * matching type in a fixed order (point element, path point, curve, plain point) and rewrite its
 * coordinates. Items of any other type are left as they are. The group is the one passed to the
 * constructor and is not copied, so every holder of it sees the changes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class Entry implements Transformable {
    public Entry(ElementGroup p_element) {
        _element = p_element;
    }

    /**
     * The group whose items are changed; it is set once in the constructor and never replaced.
     */
    private ElementGroup _element;

    @Override
    public ElementGroup getGroup() {
        return _element;
    }

    @Override
    public void translate(double p_h, double p_v) {
        // Each cast yields null when the item is not of that type, so the else chain tests the
        // types in order and a matched item is shifted only once.
        for (GraphicElement drawingElement : _element.getItems()) {
            //PointElement
            PointElement pointElement;
            if ((pointElement = TypeHelper.cast(drawingElement, PointElement.class)) != null) {
                pointElement.setX(pointElement.getX() + p_h);
                pointElement.setY(pointElement.getY() + p_v);
            }
            //PathPoint
            else {
                PathPoint pathPoint;
                if ((pathPoint = TypeHelper.cast(drawingElement, PathPoint.class)) != null) {
                    pathPoint.setX(pathPoint.getX() + p_h);
                    pathPoint.setY(pathPoint.getY() + p_v);
                }
                //CurveElement
                else {
                    CurveElement curveElement;
                    // A curve carries three points, all shifted by the same amount; for example
                    // p_h = 5 moves X1, X2 and X3 each by 5.
                    if ((curveElement = TypeHelper.cast(drawingElement, CurveElement.class)) != null) {
                        curveElement.setX1(curveElement.getX1() + p_h);
                        curveElement.setY1(curveElement.getY1() + p_v);
                        curveElement.setX2(curveElement.getX2() + p_h);
                        curveElement.setY2(curveElement.getY2() + p_v);
                        curveElement.setX3(curveElement.getX3() + p_h);
                        curveElement.setY3(curveElement.getY3() + p_v);
                    }
                    //Point2
                    else {
                        Point2 pt2;
                        if ((pt2 = TypeHelper.cast(drawingElement, Point2.class)) != null) {
                            pt2.setX(pt2.getX() + p_h);
                            pt2.setY(pt2.getY() + p_v);
                        }
                    }

                }

            }
        }
    }

    @Override
    public void transform(GlyphTable p_matrix) {
        for (GraphicElement drawingElement : _element.getItems()) {
            // Scratch values that carry a result out of transformPoint through the one-element
            // arrays below.
            double hh1 = 0d, hh2 = 0d;
            //PointElement
            PointElement pointElement;
            if ((pointElement = TypeHelper.cast(drawingElement, PointElement.class)) != null) {
                double[] h1 = {hh1};
                double[] h2 = {hh2};
                transformPoint(pointElement.getX(), pointElement.getY(), p_matrix, h1, h2);
                hh1 = h1[0];
                hh2 = h2[0];
                pointElement.setX(hh1);
                pointElement.setY(hh2);
            }
            //PathPoint
            else {
                PathPoint pathPoint;
                if ((pathPoint = TypeHelper.cast(drawingElement, PathPoint.class)) != null) {
                    double[] h1 = {hh1};
                    double[] h2 = {hh2};
                    transformPoint(pathPoint.getX(), pathPoint.getY(), p_matrix, h1, h2);
                    hh1 = h1[0];
                    hh2 = h2[0];
                    pathPoint.setX(hh1);
                    pathPoint.setY(hh2);
                }
                //CurveElement
                else {
                    CurveElement curveElement;
                    if ((curveElement = TypeHelper.cast(drawingElement, CurveElement.class)) != null) {
                        double[] h1 = {hh1};
                        double[] h2 = {hh2};
                        // Each of the three curve points is mapped on its own, and the getters are
                        // read before the setters, so every point is transformed from its old
                        // coordinates.
                        transformPoint(curveElement.getX1(), curveElement.getY1(), p_matrix, h1, h2);
                        hh1 = h1[0];
                        hh2 = h2[0];
                        curveElement.setX1(hh1);
                        curveElement.setY1(hh2);
                        h1[0] = hh1;
                        h2[0] = hh2;
                        transformPoint(curveElement.getX2(), curveElement.getY2(), p_matrix, h1, h2);
                        hh1 = h1[0];
                        hh2 = h2[0];
                        curveElement.setX2(hh1);
                        curveElement.setY2(hh2);
                        h1[0] = hh1;
                        h2[0] = hh2;
                        transformPoint(curveElement.getX3(), curveElement.getY3(), p_matrix, h1, h2);
                        hh1 = h1[0];
                        hh2 = h2[0];
                        curveElement.setX3(hh1);
                        curveElement.setY3(hh2);
                    }
                    //Point2
                    else {
                        Point2 pt2;
                        if ((pt2 = TypeHelper.cast(drawingElement, Point2.class)) != null) {
                            double[] h1 = {hh1};
                            double[] h2 = {hh2};
                            transformPoint(pt2.getX(), pt2.getY(), p_matrix, h1, h2);
                            hh1 = h1[0];
                            hh2 = h2[0];
                            pt2.setX(hh1);
                            pt2.setY(hh2);
                        }
                    }

                }

            }
        }
    }

    /**
     * Maps (x, y) through the 2x2 part A, B, C, D only; E and F are not read, so no offset is
     * added. Both outputs come from the original x and y, which matters for rotations: with A = 0,
     * B = -1, C = 1, D = 0 the point (2, 3) becomes (-3, 2).
     */
    private static void transformPoint(double x, double y, GlyphTable glyphTable, double[] x2, double[] y2) {
        x2[0] = glyphTable.getA() * x + glyphTable.getB() * y;
        y2[0] = glyphTable.getC() * x + glyphTable.getD() * y;
    }

}
