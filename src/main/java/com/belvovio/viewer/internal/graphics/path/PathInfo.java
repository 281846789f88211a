/*
 * Mutable holder that bundles a GraphicsPath with optional paints and reference points. Every
 * field starts null and changes only through its setter, with no checks and no copying.
 */
package com.belvovio.viewer.internal.graphics.path;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.FillStrokePath;

public class PathInfo {
    private GraphicsPath path;

    /**
     * Fill and stroke paints are kept separately, and either one may be null.
     */
    private FillStrokePath fillPaint;
    private FillStrokePath strokePaint;

    /**
     * PathBuilder's curved-path branch sets only the path and nulls curvePoint and endPoint, so
     * readers must allow null here.
     */
    private PointF2 moveToPoint;
    private PointF2 curvePoint;
    private PointF2 lastPoint;
    private PointF2 endPoint;

    public GraphicsPath getPath() {
        return path;
    }

    public void setPath(GraphicsPath path) {
        this.path = path;
    }

    public PointF2 getMoveToPoint() {
        return moveToPoint;
    }

    public void setMoveToPoint(PointF2 moveToPoint) {
        this.moveToPoint = moveToPoint;
    }

    public PointF2 getCurvePoint() {
        return curvePoint;
    }

    public void setCurvePoint(PointF2 curvePoint) {
        this.curvePoint = curvePoint;
    }

    public PointF2 getLastPoint() {
        return lastPoint;
    }

    public void setLastPoint(PointF2 lastPoint) {
        this.lastPoint = lastPoint;
    }

    public PointF2 getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(PointF2 endPoint) {
        this.endPoint = endPoint;
    }

    public FillStrokePath getFillPaint() {
        return fillPaint;
    }

    public void setFillPaint(FillStrokePath fillPaint) {
        this.fillPaint = fillPaint;
    }

    public FillStrokePath getStrokePaint() {
        return strokePaint;
    }

    public void setStrokePaint(FillStrokePath strokePaint) {
        this.strokePaint = strokePaint;
    }
}
