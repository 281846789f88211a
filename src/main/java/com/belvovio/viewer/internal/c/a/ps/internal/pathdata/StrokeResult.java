/*
 * Holds the outcome of converting one shape: the output Path plus optional caps, start and end
 * points, and their control points, each null until set. StrokeConverter's closed-shape branch
 * gives a value only to the path.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pathdata;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing.LineCap;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;

public class StrokeResult {
    private Path path;
    private LineCap startCap;
    private LineCap endCap;
    /**
     * The points are stored as passed in, not copied, so a PointF2 changed by the caller
     * afterwards changes what the getters return.
     */
    private PointF2 startPoint;
    private PointF2 endPoint;
    private PointF2 controlPoint;
    private PointF2 endControl;

    public Path getPath() {
        return this.path;
    }

    public void setPath(Path value) {
        this.path = value;
    }

    public PointF2 getStartPoint() {
        return this.startPoint;
    }

    public void setStartPoint(PointF2 value) {
        this.startPoint = value;
    }

    public PointF2 getEndPoint() {
        return this.endPoint;
    }

    public void setEndPoint(PointF2 point) {
        this.endPoint = point;
    }

    public PointF2 getControlPoint() {
        return this.controlPoint;
    }

    public void setControlPoint(PointF2 value) {
        this.controlPoint = value;
    }

    public PointF2 getEndControl() {
        return this.endControl;
    }

    public void setEndControl(PointF2 value) {
        this.endControl = value;
    }

    public LineCap getStartCap() {
        return this.startCap;
    }

    public void setStartCap(LineCap value) {
        this.startCap = value;
    }

    public LineCap getEndCap() {
        return this.endCap;
    }

    public void setEndCap(LineCap cap) {
        this.endCap = cap;
    }
}
