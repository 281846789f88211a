package com.belvovio.viewer.internal.c.a.i.internal.fieldcache;

import com.belvovio.viewer.internal.cad.dxf.entities.Point2D2;
import com.belvovio.viewer.internal.cad.engine.core.internal.numeric.DoubleList;

public class PathStyle implements GraphicsState {

	private short segmentCount;
    /**
     * Gets the segment count.
     *
     * @return The segment count.
     */
    @Override
    public final short getSegmentCount() {
        return segmentCount;
    }
    /**
     * Sets the segment count.
     *
     * @param value The segment count.
     */
    @Override
    public final void setSegmentCount(short value) {
        segmentCount = value;
    }
    private DoubleList transform;
    /**
     * Gets the transform.
     *
     * @return The transform.
     */
    @Override
    public final DoubleList getTransform() {
        return transform;
    }
    /**
     * Sets the transform.
     *
     * @param value The transform.
     */
    @Override
    public final void setTransform(DoubleList value) {
        transform = value;
    }
    private double width;
    /**
     * Gets the width.
     *
     * @return The width.
     */
    @Override
    public final double getLineWidth() {
        return width;
    }
    /**
     * Sets the width.
     *
     * @param value The width.
     */
    @Override
    public final void setLineWidth(double value) {
        width = value;
    }
    private Point2D2 startPoint;
    /**
     * Gets the start point.
     *
     * @return The start point.
     */
    @Override
    public final Point2D2 getStartPoint() {
        return startPoint;
    }
    /**
     * Sets the start point.
     *
     * @param value The start point.
     */
    @Override
    public final void setStartPoint(Point2D2 value)  {
    	startPoint = value;
    }
    private Point2D2 endPoint;
    /**
     * Gets the end point.
     *
     * @return The end point.
     */
    @Override
    public final Point2D2 getEndPoint() {
        return endPoint;
    }
    /**
     * Sets the end point.
     *
     * @param value The end point.
     */
    @Override
    public final void setEndPoint(Point2D2 value)  {
        endPoint = value;
    }   
    public PathStyle() {
        transform = new DoubleList();
        startPoint = new Point2D2();
        endPoint = new Point2D2();
    }
}
