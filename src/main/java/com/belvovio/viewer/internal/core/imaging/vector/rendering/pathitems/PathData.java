/*
 * Mutable holder that bundles a PathContext with two PathStyle values and four points. Every field
 * starts null, and each setter stores the reference as given, with no checks.
 */
package com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems;

import com.belvovio.viewer.internal.c.geometry.transform.PathStyle;
import com.belvovio.viewer.internal.drawing10.FloatPoint;

public class PathData {
    /**
     * Stays null until setPath is called, so callers of getPath must handle null.
     */
    private PathContext path;
    private PathStyle firstStyle;
    private PathStyle secondStyle;
    /**
     * Stored without a copy. FloatPoint is mutable (PathBuilder changes one in place), so later
     * edits to a passed point show through here.
     */
    private FloatPoint startPoint;
    private FloatPoint startControl;
    private FloatPoint endControl;
    private FloatPoint endPoint;

    public PathData() {
    }

    public PathContext getPath() {
        return path;
    }

    public void setPath(PathContext path) {
        this.path = path;
    }

    public FloatPoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(FloatPoint startPoint) {
        this.startPoint = startPoint;
    }

    public FloatPoint getStartControl() {
        return startControl;
    }

    public void setStartControl(FloatPoint startControl) {
        this.startControl = startControl;
    }

    public FloatPoint getEndControl() {
        return endControl;
    }

    public void setEndControl(FloatPoint endControl) {
        this.endControl = endControl;
    }

    public FloatPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(FloatPoint endPoint) {
        this.endPoint = endPoint;
    }

    public PathStyle getFirstStyle() {
        return firstStyle;
    }

    public void setFirstStyle(PathStyle firstStyle) {
        this.firstStyle = firstStyle;
    }

    public PathStyle getSecondStyle() {
        return secondStyle;
    }

    public void setSecondStyle(PathStyle secondStyle) {
        this.secondStyle = secondStyle;
    }
}
