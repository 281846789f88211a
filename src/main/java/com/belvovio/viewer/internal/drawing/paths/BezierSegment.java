/*
 * Wraps one cubic BezierCurve and a Color2 as a visitable node in the drawing tree. Constructors
 * take the four cubic points, a four-element array, an existing curve, or three quadratic points,
 * which BezierCurve converts to cubic form. transform maps the points through a Matrix2 and writes
 * them back. prepare samples the curve through toPolyline and reports the smallest and largest
 * sampled coordinates. The static helpers evaluate the cubic formula and turn chains of curves
 * into sampled polylines.
 */
package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.core.drawing.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class BezierSegment extends Node2 implements Reversible, Transformable
{

	private BezierCurve curve = new BezierCurve();
	/**
	 * Stays Color2.DEFAULT for constructors without a color; a color passed in is stored by
	 * reference.
	 */
	private Color2 color = Color2.DEFAULT;

	public BezierSegment()
	{
	}

	public BezierSegment(Color2 color)
	{
		this.color = color;
	}
	
	public BezierSegment(BezierCurve curve)
	{
		// Copies the argument's points into this segment's own curve, so later changes to the
		// argument don't reach it.
		curve.copyFrom(this.curve);
	}

	public BezierSegment(BezierCurve curve, Color2 color)
	{
		this(curve);
		this.color = color;
	}

	public BezierSegment(FloatPoint startPoint, FloatPoint controlPoint1, FloatPoint controlPoint2, FloatPoint endPoint)
	{
		curve = new BezierCurve();
		curve.copyStartPointTo(startPoint);
		curve.copyControlPoint1To(controlPoint1);
		curve.copyControlPoint2To(controlPoint2);
		curve.copyEndPointTo(endPoint);
	}

	public BezierSegment(FloatPoint startPoint, FloatPoint controlPoint1, FloatPoint controlPoint2,
			FloatPoint endPoint, Color2 color)
	{
		this(startPoint, controlPoint1, controlPoint2, endPoint);
		this.color = color;
	}

	public BezierSegment(FloatPoint[] floatPoints)
	{
		// Only the first four elements are used; an array shorter than four throws
		// ArrayIndexOutOfBoundsException.
		this(floatPoints[0], floatPoints[1], floatPoints[2], floatPoints[3]);
	}

	public BezierSegment(FloatPoint[] floatPoints, Color2 color)
	{
		this(floatPoints[0], floatPoints[1], floatPoints[2], floatPoints[3], color);
	}

	public BezierSegment(FloatPoint startPoint, FloatPoint controlPoint, FloatPoint endPoint)
	{
		curve = new BezierCurve(startPoint, controlPoint, endPoint);
	}

	public BezierSegment(FloatPoint startPoint, FloatPoint controlPoint, FloatPoint endPoint, Color2 color)
	{
		this(startPoint, controlPoint, endPoint);
		this.color = color;
	}

	public BezierCurve getCurve()
	{
		return curve;
	}

	public void copyCurveTo(BezierCurve value)
	{
		// Overwrites this segment's curve with value's points, because BezierCurve.copyFrom writes
		// its receiver into its argument.
		value.copyFrom(this.curve);
	}

	@Override
	public void accept(NodeVisitor visitor)
	{
		// Hidden segments are skipped, so visitors never see them.
		if (isVisible())
		{
			visitor.visit(this);
		}
	}

	@Override
	public void transform(Matrix2 transform)
	{
		// The points are copied into an array for transformPoints, and the results are then
		// written back into the curve's own point objects.
		FloatPoint[] points = new FloatPoint[] { curve.getStartPoint().copy(), curve.getControlPoint1().copy(),
				curve.getControlPoint2().copy(), curve.getEndPoint().copy() };
		transform.transformPoints(points);
		curve.copyStartPointTo(points[0]);
		curve.copyControlPoint1To(points[1]);
		curve.copyControlPoint2To(points[2]);
		curve.copyEndPointTo(points[3]);
	}

	@Override
	public Node2 copy()
	{
		BezierCurve temp = new BezierCurve();
		// Each point is rebuilt from its coordinates, so the new segment shares no point objects
		// with this one; the color reference is shared.
		temp.copyStartPointTo(new FloatPoint(curve.getStartPoint().getX(), curve.getStartPoint().getY()));
		temp.copyEndPointTo(new FloatPoint(curve.getEndPoint().getX(), curve.getEndPoint().getY()));
		temp.copyControlPoint1To(new FloatPoint(curve.getControlPoint1().getX(), curve.getControlPoint1().getY()));
		temp.copyControlPoint2To(new FloatPoint(curve.getControlPoint2().getX(), curve.getControlPoint2().getY()));

		BezierSegment value = new BezierSegment(temp, color);
		temp.copyFrom(value.curve);		
		return value;
	}

	@Override
	public void prepare(FloatPoint[] startPoints, FloatPoint[] endPoints, Matrix2 matrix)
	{
		boolean init = true;
		float currentStartPointX = 0;
		float currentStartPointY = 0;
		float currentEndPointX = 0;
		float currentEndPointY = 0;

		// Four points make exactly one curve in toPolyline, which yields 11 samples for a short
		// control polygon and 101 for a long one. The loop therefore always runs, and the init
		// branch always fires once.
		for (FloatPoint point : toPolyline(new FloatPoint[] { curve.getStartPoint(), curve.getControlPoint1(), curve.getControlPoint2(), curve.getEndPoint() }))
		{
			if (init)
			{
				init = false;
				currentEndPointX = point.getX();
				currentEndPointY = point.getY();
				currentStartPointX = point.getX();
				currentStartPointY = point.getY();
			}
			else
			{
				// Keeps a running maximum in currentEnd and a running minimum in currentStart,
				// giving an axis-aligned box of the sampled points rather than of the control
				// points.
				currentEndPointX = point.getX() > currentEndPointX ? point.getX() : currentEndPointX;
				currentEndPointY = point.getY() > currentEndPointY ? point.getY() : currentEndPointY;
				currentStartPointX = point.getX() < currentStartPointX ? point.getX() : currentStartPointX;
				currentStartPointY = point.getY() < currentStartPointY ? point.getY() : currentStartPointY;
			}
		}

		// startPoints and endPoints must each have a non-null element 0; only that element is
		// written.
		startPoints[0].setX(currentStartPointX);
		startPoints[0].setY(currentStartPointY);

		endPoints[0].setX(currentEndPointX);
		endPoints[0].setY(currentEndPointY);
	}

	public Color2 getColor()
	{
		return color;
	}

	public void setColor(Color2 color)
	{
		this.color = color;
	}
	
	// ------------------------------------------------------------------------
	// Static Methods
	// ------------------------------------------------------------------------
	
	// Evaluates the cubic curve at t in Bernstein form
	static FloatPoint bezierPoint(double t, FloatPoint start, FloatPoint control1, FloatPoint control2, FloatPoint end)
	{
		FloatPoint polylinePoint = new FloatPoint();

        // The weights are u³, 3u²t, 3ut² and t³ with u = 1 - t. At t = 0.5 they are 1/8, 3/8, 3/8
        // and 1/8; at t = 0 or t = 1 the result is exactly start or end.
        double t3 = t * t * t;
        double t2 = t * t;
        double u = 1.0 - t;
        double u3 = u * u * u;
        double u2 = u * u;

        // Computed in double and narrowed to float only at the end.
        polylinePoint.setX((float) (u3 * start.getX() + 3.0 * u2 * t * control1.getX() + 3.0 * u * t2 * control2.getX() + t3 * end.getX()));
        polylinePoint.setY((float) (u3 * start.getY() + 3.0 * u2 * t * control1.getY() + 3.0 * u * t2 * control2.getY() + t3 * end.getY()));

        return polylinePoint;
	}
	
	static FloatPoint[] toPolyline(FloatPoint[] points) {
        // Lengths 4, 7 and 10 are accepted. Length 1 passes as zero curves and returns an empty
        // array, while length 0 gives remainder -1 and throws.
        if((points.length - 1) % 3 != 0)
            throw new ArgumentException(StringHelper.concat(new String[] { "The number of points is not correct, count= ",
                    IntFormatter.toString(points.length),
                    " The count MUST be one more than three times the number of curves to be drawn, because each Bezier curve requires two control points and an endpoint, and the initial curve requires an additional starting point." }));

        int numberOfCurves = (points.length - 1) / 3;
        ObjectList polyline = new ObjectList<>();
        // A copy, so moving the anchor forward with end.copyTo below never alters points[0].
        FloatPoint startAnchorPoint = points[0].copy();
        int currentPoint = 1;
        for(int curve = 0; curve < numberOfCurves; ++curve) {
        	// Here start and control are the two control points and end is the end point; the
        	// curve's first point is startAnchorPoint.
        	FloatPoint start = points[currentPoint++];
        	FloatPoint control = points[currentPoint++];
        	FloatPoint end = points[currentPoint++];
            
            // short curves are sampled with a coarser step
            double step = distance(startAnchorPoint, start) + distance(start, control) + distance(control, end) < 100D ? 0.1D : 0.01D;
            // Control legs of 20, 20 and 20 give a length of 60, so the step is 0.1. The limit
            // sits half a step past 1 so the sample near t = 1 survives rounding in the repeated
            // additions.
            double limit = 1.0D + step / 2.0D;
            
            // Every curve emits a sample at t = 0 and one near t = 1, so the joint between
            // consecutive curves appears twice in the result.
            for(double t = 0.0D; t < limit; t += step)
            {
            	polyline.addItem(bezierPoint(t, startAnchorPoint, start, control, end));
            }

            // The end point becomes the anchor of the next curve in the chain.
            end.copyTo(startAnchorPoint);
        }
        
        return (FloatPoint[])polyline.toArray(new FloatPoint[0]);
    }

	@Override
	public String toString()
	{
		// The placeholders follow the array order: color, start, end, then both control points.
		return StringHelper.format("ApsBezierSegment Color = \"{0}\", StartPoint = \"{1}\", EndPoint = \"{2}\", ControlPoint1 = \"{3}\", ControlPoint2 = \"{4}\"",
				new Object[] { color, curve.getStartPoint(), curve.getEndPoint(), curve.getControlPoint1(), curve.getControlPoint2() });
	}
	
	private static double distance(FloatPoint target1, FloatPoint target2) {
		double deltaX = target2.getX() - target1.getX();
		double deltaY = target2.getY() - target1.getY();
		// Euclidean distance, so (0,0) to (3,4) gives 5.
		return MathHelper.Sqrt(deltaX * deltaX + deltaY * deltaY);
	}
}
