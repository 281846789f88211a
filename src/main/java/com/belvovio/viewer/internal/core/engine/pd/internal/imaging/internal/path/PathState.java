/*
 * A mutable holder that ShapeConverter returns. It keeps a Path2, two CustomCap values under fill
 * and stroke names, and start, current, control and end points. Every field starts null and is set
 * and read directly, with no copying or checks, so the holder and its callers share whatever
 * objects are handed in.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.path;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.drawing2.PathOperation2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.CustomCap;

public class PathState {
    private Path2 path;
    private CustomCap fillPaint;
    private CustomCap strokePaint;
    private PathOperation2 startPoint;
    private PathOperation2 currentPoint;
    private PathOperation2 controlPoint;
    private PathOperation2 endPoint;

    public PathState() {
    }

    public Path2 getPath() {
        return this.path;
    }

    /**
     * ShapeConverter's curve route sets only this path and clears the current and end points, so
     * readers must accept null points.
     */
    public void setPath(Path2 path) {
        this.path = path;
    }

    public PathOperation2 getStartPoint() {
        return this.startPoint;
    }

    public void setStartPoint(PathOperation2 startPoint) {
        this.startPoint = startPoint;
    }

    public PathOperation2 getCurrentPoint() {
        return this.currentPoint;
    }

    public void setCurrentPoint(PathOperation2 currentPoint) {
        this.currentPoint = currentPoint;
    }

    public PathOperation2 getControlPoint() {
        return this.controlPoint;
    }

    public void setControlPoint(PathOperation2 controlPoint) {
        this.controlPoint = controlPoint;
    }

    public PathOperation2 getEndPoint() {
        return this.endPoint;
    }

    public void setEndPoint(PathOperation2 endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * Nothing here ties these two values to the path; they hold only what a caller sets.
     */
    public CustomCap getFillPaint() {
        return this.fillPaint;
    }

    public void setFillPaint(CustomCap fillPaint) {
        this.fillPaint = fillPaint;
    }

    public CustomCap getStrokePaint() {
        return this.strokePaint;
    }

    public void setStrokePaint(CustomCap strokePaint) {
        this.strokePaint = strokePaint;
    }
}
