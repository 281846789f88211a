package com.belvovio.viewer.internal.c.a.i.internal.fieldcache;

import com.belvovio.viewer.internal.cad.engine.core.internal.dxf.DxfReader;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.cad.dxf.entities.Point2D2;
import com.belvovio.viewer.internal.cad.engine.core.internal.numeric.DoubleList;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;

public class ShadingParser implements GraphicsState {

    private final ShortParameter segmentCount;
    private DoubleList transform;

    /**
     * Gets the segment count.
     *
     * @return The segment count.
     */
    @Override
    public final short getSegmentCount() {
        return segmentCount.getValueOrDefault();
    }

    /**
     * Sets the segment count.
     *
     * @param value The segment count.
     */
    @Override
    public final void setSegmentCount(short value) {
        segmentCount.setValue(value);
    }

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
        setSegmentCount((short) transform.getCount());
    }

    private final DoubleParameter lineWidth;

    /**
     * Gets the width.
     *
     * @return The width.
     */
    @Override
    public final double getLineWidth() {
        return lineWidth.getValueOrDefault();
    }

    /**
     * Sets the width.
     *
     * @param value The width.
     */
    @Override
    public final void setLineWidth(double value) {
        lineWidth.setValue(value);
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
    public final void setStartPoint(Point2D2 value) {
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
    public final void setEndPoint(Point2D2 value) {
        endPoint = value;
    }

    public ShadingParser() {

        lineWidth = new DoubleParameter();
        startPoint = new Point2D2();
        endPoint = new Point2D2();
        segmentCount = new ShortParameter();
        transform = new DoubleList();
    }

    public final Variant readStyle(Variant current, DxfReader reader) {
    	double startX = Double.NaN;
		double endX = Double.NaN;

		if (current.getHandle() == 53) {
			lineWidth.setValue(Double.valueOf(current.asDouble()));
		}

		current = reader.next();
		if (current.getHandle() == 43) {
			startX = current.asDouble();
		}
		current = reader.next();
		if (current.getHandle() == 44) {
			double sY1 = current.asDouble();
			startPoint.setX(startX);
			startPoint.setY(sY1);
		}

		current = reader.next();
		if (current.getHandle() == 45) {
			endX = current.asDouble();
		}
		
		current = reader.next();
		if (current.getHandle() == 46) {
			double sY2 = current.asDouble();
			endPoint.setX(endX);
			endPoint.setY(sY2);
		}
		
		current = reader.next();
		if (current.getHandle() == 79) {
			segmentCount.setValue(current.asShort());
			for (int i = 0; i < segmentCount.getValueOrDefault(); i++) {
				current = reader.next();
				if (current.getHandle() == 49) {
					transform.add(current.asDouble());
				}
			}
		}
		return current;
    }
}
