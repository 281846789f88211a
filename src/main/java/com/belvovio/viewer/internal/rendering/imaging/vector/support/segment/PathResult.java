/*
 * Mutable holder for the outcome of turning a path into segments: the segment list, two graphics
 * paths and four marker points, each with its own getter and setter and no checks.
 */
package com.belvovio.viewer.internal.rendering.imaging.vector.support.segment;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsPath;
import com.belvovio.viewer.internal.geometry6.FloatPoint;

public class PathResult {
    /**
     * The setter stores the given list itself, so later changes to that list show through
     * getSegments.
     */
    private SegmentList segments;
    private GraphicsPath primaryPath;
    private GraphicsPath secondaryPath;

    /**
     * All four points start as null. SegmentBuilder's closed-figure branch sets only the segments
     * and explicitly leaves the end and last points null, so readers must handle null here.
     */
    private FloatPoint startPoint;
    private FloatPoint endPoint;
    private FloatPoint midPoint;
    private FloatPoint lastPoint;

    public SegmentList getSegments() {
        return segments;
    }

    public void setSegments(SegmentList segments) {
        this.segments = segments;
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

    public FloatPoint getMidPoint() {
        return midPoint;
    }

    public void setMidPoint(FloatPoint midPoint) {
        this.midPoint = midPoint;
    }

    public FloatPoint getLastPoint() {
        return lastPoint;
    }

    public void setLastPoint(FloatPoint lastPoint) {
        this.lastPoint = lastPoint;
    }

    public GraphicsPath getPrimaryPath() {
        return primaryPath;
    }

    public void setPrimaryPath(GraphicsPath primaryPath) {
        this.primaryPath = primaryPath;
    }

    public GraphicsPath getSecondaryPath() {
        return secondaryPath;
    }

    public void setSecondaryPath(GraphicsPath secondaryPath) {
        this.secondaryPath = secondaryPath;
    }
}
