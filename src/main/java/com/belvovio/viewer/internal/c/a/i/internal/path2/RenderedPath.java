/*
 * Holds what PathConverter produces: the path items plus optional bounds paths and start, end and
 * control points. The closed-shape route sets only the path, so the other fields stay null. Every
 * field starts null, and each setter stores its argument as given, without copying or checks.
 */
package com.belvovio.viewer.internal.c.a.i.internal.path2;

import com.belvovio.viewer.internal.c.a.i.internal.patterns.FillStrokePath;
import com.belvovio.viewer.internal.drawing6.FloatPoint;

public class RenderedPath {
    /**
     * The list is kept by reference, so later edits to it show through getPath.
     */
    private PathItemList path;
    private FillStrokePath boundsMin;
    private FillStrokePath boundsMax;
    private FloatPoint startPoint;
    private FloatPoint endPoint;
    private FloatPoint controlPoint1;
    private FloatPoint controlPoint2;

    public PathItemList getPath() {
        return path;
    }

    public void setPath(PathItemList path) {
        this.path = path;
    }

    public FloatPoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(FloatPoint startPoint) {
        this.startPoint = startPoint;
    }

    public FloatPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(FloatPoint endPoint) {
        this.endPoint = endPoint;
    }

    public FloatPoint getControlPoint1() {
        return controlPoint1;
    }

    public void setControlPoint1(FloatPoint controlPoint1) {
        this.controlPoint1 = controlPoint1;
    }

    public FloatPoint getControlPoint2() {
        return controlPoint2;
    }

    public void setControlPoint2(FloatPoint controlPoint2) {
        this.controlPoint2 = controlPoint2;
    }

    public FillStrokePath getBoundsMin() {
        return boundsMin;
    }

    public void setBoundsMin(FillStrokePath boundsMin) {
        this.boundsMin = boundsMin;
    }

    public FillStrokePath getBoundsMax() {
        return boundsMax;
    }

    public void setBoundsMax(FillStrokePath boundsMax) {
        this.boundsMax = boundsMax;
    }
}
