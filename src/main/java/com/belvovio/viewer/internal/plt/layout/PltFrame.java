/*
 * Holds four corner points of the plot frame. All the setters are private, so the points are fixed
 * once a constructor has run. Each getter returns copy() of its point, and each setter stores
 * copy() of its argument. The default constructor places A and C at the origin and B and D at 7100
 * by 9600, the same extent as the default axis settings.
 */
package com.belvovio.viewer.internal.plt.layout;

import com.belvovio.viewer.internal.geometry6.FloatPoint;

public class PltFrame {
    private FloatPoint pointA = new FloatPoint();
    private FloatPoint pointB = new FloatPoint();
    private FloatPoint pointC = new FloatPoint();
    private FloatPoint pointD = new FloatPoint();

    PltFrame(PltFrame frame) {
        setPointA(frame.getPointA().copy());
        setPointB(frame.getPointB().copy());
        setPointC(frame.getPointC().copy());
        setPointD(frame.getPointD().copy());
    }
    PltFrame() {
        setPointA(new FloatPoint(0.0F, 0.0F));
        setPointB(new FloatPoint(7100.0F, 9600.0F));
        setPointC(new FloatPoint(0.0F, 0.0F));
        setPointD(new FloatPoint(7100.0F, 9600.0F));
    }

    public final FloatPoint getPointA() {
        return pointA.copy();
    }

    private void setPointA(FloatPoint pt) {
        pointA = pt.copy();
    }

    public final FloatPoint getPointB() {
        return pointB.copy();
    }

    private void setPointB(FloatPoint pt) {
        pointB = pt.copy();
    }

    final FloatPoint getPointC() {
        return pointC.copy();
    }

    private void setPointC(FloatPoint pt) {
        pointC = pt.copy();
    }

    final FloatPoint getPointD() {
        return pointD.copy();
    }

    private void setPointD(FloatPoint pt) {
        pointD = pt.copy();
    }
}
