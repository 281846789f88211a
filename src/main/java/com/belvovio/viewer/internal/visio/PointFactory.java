/*
 * Builds a point object from x and y and initializes it before returning it.
 */
package com.belvovio.viewer.internal.visio;

class PointFactory {
    public static GlitterMapper createPoint(double x, double y) {
        double[] pt = {x, y};
        BaseException point = new BaseException();
        point.setValues(pt);
        point.init();
        return point;
    }
}
