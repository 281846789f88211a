package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;

/// <summary>
/// Spatial info line point
/// </summary>
public final class SpatialInfo
{
    /**
     * Byte count of the body that writeTo emits after its 4-byte length prefix: 8 per point, as
     * two 4-byte ints. For example, an origin plus 3 points gives 32.
     */
    public int size() {
        int length = 0;

        if (origin != null) {
            length += 8;
        }

        if (points != null) {
            length += 8 * points.length;
        }

        return length;
    }

    private SpatialPoint origin;
    /**
     * Gets or sets Spatial line points on active layer
     */
    private SpatialPoint [] points;

    /**
     * Gets origin point
     */
    public SpatialPoint getOrigin()
    {
        return this.origin;
    }

    /**
     * Sets origin point
     */
    public void setOrigin(SpatialPoint value)
    {
        this.origin = value;
    }

    public SpatialPoint[] getPoints()
    {
        return this.points;
    }

    public void setPoints(SpatialPoint[] points)
    {
        this.points = points;
    }

    /**
     * Copies a given spatial info instance
     * @param toCopy An instance to copy
     * @return A copy or null if null given
     */
    public static SpatialInfo copyOrNull(SpatialInfo toCopy)
    {
        // Null gives null. Otherwise deepCopy copies it, keeping a null points array null.
        return (toCopy == null) ? null :
                toCopy.deepCopy();
    }

    /**
     * Each point is copied, but origin is shared with the source instance. The local points
     * variable shadows the field.
     */
    public final SpatialInfo deepCopy()
    {
        int pointsLength = (points == null) ? 0 : points.length;

        SpatialPoint[] points = new SpatialPoint[pointsLength];
        SpatialInfo result = new SpatialInfo();
        result.origin = this.origin;
        result.points = (this.points == null) ? null : points;

        for (int i = 0; i < pointsLength; i++)
        {
            SpatialPoint src = this.points[i];
            points[i] = new SpatialPoint();
            points[i].setX(src.getX());
            points[i].setY(src.getY());
        }

        return result;
    }

    public void writeTo(OffsetStream streamContainer)
    {
        if (streamContainer == null)
        {
            throw new ArgumentNullException("streamContainer");
        }

        // The prefix must equal the bytes that follow. Origin and each point are written X then Y,
        // and a null origin or null points array is simply left out.
        streamContainer.write(ByteConverter2.intToBytes(size()));

        if (origin != null) {
            streamContainer.write(ByteConverter2.intToBytes(origin.getX()));
            streamContainer.write(ByteConverter2.intToBytes(origin.getY()));
        }

        if(points!= null) {
            for (SpatialPoint point : points) {
                streamContainer.write(ByteConverter2.intToBytes(point.getX()));
                streamContainer.write(ByteConverter2.intToBytes(point.getY()));
            }
        }
    }
}
