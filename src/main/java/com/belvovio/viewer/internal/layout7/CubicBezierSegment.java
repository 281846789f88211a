package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ListEvent;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

/**
 * Specifies a cubic Bezier curve drawn from the previous end point through two control points
 * to an end point.
 */
final class CubicBezierSegment implements PathSegment, Cloneable
{
    /**
     * The first control point of the Bezier curve.
     */
    private SizePair control1;

    /**
     * The second control point of the Bezier curve.
     */
    private SizePair control2;

    /**
     * The end point of the Bezier curve.
     */
    private SizePair endPoint;

    /**
     * Initializes a new instance of the class.
     *
     * @param points An array that contains the two control points and the end point of the Bezier curve.
     */
    CubicBezierSegment(SizePair[] points)
    {
        // Null entries become default points, so the three points are never null. The array needs
        // at least three elements.
        this.control1 = points[0] != null ? points[0] : new SizePair();
        this.control2 = points[1] != null ? points[1] : new SizePair();
        this.endPoint = points[2] != null ? points[2] : new SizePair();
    }

    /**
     * Creates a fully independent copy.
     */
    @Override
    public final PathSegment copy()
    {
        CubicBezierSegment val = (CubicBezierSegment) this.memberwiseClone();
        // Each point is copied so the new segment shares no points with this one.
        if (this.control1 != null) val.control1 = this.control1.copy();
        if (this.control2 != null) val.control2 = this.control2.copy();
        if (this.endPoint != null) val.endPoint = this.endPoint.copy();

        return val;
    }

    /**
     * Adds the curve to the path and moves the current position to its end point.
     */
    @Override
    public final void render(GeometryContext context, ListData path)
    {
        long p1 = context.computeLength(this.control1);
        long p2 = context.computeLength(this.control2);
        long p3 = context.computeLength(this.endPoint);

        // The curve starts at the context's current position, as left by the previous segment.
        ListEvent n = new ListEvent(context.getPosition(), p1, p2, p3);

        ListUtil.add(path.getCommandList(), n);

        // The position moves to the end point only after the curve is added, so the next segment
        // starts there.
        context.setPosition(p3);
    }

    @Override
    public final void writeXml(AttributeWriter w)
    {
        w.writeStartElement("a:cubicBezTo");
        {
            // Written in constructor order: control1, control2, then the end point. Readers must
            // keep this order.
            w.writePoint(this.control1);
            w.writePoint(this.control2);
            w.writePoint(this.endPoint);
        }
        w.writeEndElement("a:cubicBezTo");
    }

    private Object memberwiseClone()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException exception)
        {
            throw new IllegalStateException(exception);
        }
    }
}
