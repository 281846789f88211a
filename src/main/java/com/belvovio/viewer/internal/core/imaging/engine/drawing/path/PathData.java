/*
 * Holds a built path, its optional points and two PathBrush values, where every setter stores the
 * reference as given, with no copy or null check, so each field reads null until it is set.
 */
package com.belvovio.viewer.internal.core.imaging.engine.drawing.path;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.paint.PathBrush;

public class PathData {

    /**
     * The list is shared with whoever set it, so a change made through either reference shows in
     * both.
     */
    private PathItemList path;
    private PathBrush clipBox;
    private PathBrush origin;

    private FloatPoint center;
    /**
     * For paths with curve segments, PathBuilder sets this point and the control point to null.
     */
    private FloatPoint startPoint;
    private FloatPoint endPoint;
    private FloatPoint controlPoint;

    public PathItemList getPath() {
        return path;
    }

    public void setPath(PathItemList path) {
        this.path = path;
    }

    public FloatPoint getCenter() {
        return center;
    }

    public void setCenter(FloatPoint center) {
        this.center = center;
    }

    public FloatPoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(FloatPoint point) {
        this.startPoint = point;
    }

    public FloatPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(FloatPoint endPoint) {
        this.endPoint = endPoint;
    }

    public FloatPoint getControlPoint() {
        return controlPoint;
    }

    public void setControlPoint(FloatPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    public PathBrush getClipBox() {
        return clipBox;
    }

    public void setClipBox(PathBrush clipBox) {
        this.clipBox = clipBox;
    }

    public PathBrush getOrigin() {
        return origin;
    }

    public void setOrigin(PathBrush origin) {
        this.origin = origin;
    }
}
