/*
 * Holds one cubic Bézier curve as four points and splits it into smaller pieces for flattening.
 * Points are set by copying coordinates into the curve's own FloatPoint fields, but the getters
 * hand out those same field objects, so an edit made through a getter changes the curve. flatten()
 * halves the curve twice with de Casteljau splitting to get four sub-curves, then turns each into
 * a TriplePoint. The three-point constructor raises a quadratic curve to cubic form. copyFrom,
 * copy, Clone and CloneTo all write the four points into another curve.
 */
package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.core.drawing.engine.internal.resources2.ObjectHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class BezierCurve extends DeepCloneable
{
	/**
	 * Start and end points are final and only overwritten in place; the two control points are not
	 * final because the quadratic constructor replaces them with new objects.
	 */
	private final FloatPoint startPoint = new FloatPoint();
	private FloatPoint controlPoint1 = new FloatPoint();
	private FloatPoint controlPoint2 = new FloatPoint();
	private final FloatPoint endPoint = new FloatPoint();

	public BezierCurve()
	{
	}

	// Builds the cubic curve equivalent to a quadratic one with a single control point
	public BezierCurve(FloatPoint startPoint, FloatPoint controlPoint, FloatPoint endPoint)
	{
		startPoint.copyTo(this.startPoint);
		// Each control point lies two thirds of the way from an end point toward the quadratic
		// control. For example, start (0,0), control (3,3) and end (6,0) give control points (2,2)
		// and (4,2).
		controlPoint1 = new FloatPoint(blendOneThird(startPoint.getX(), controlPoint.getX()), blendOneThird(startPoint.getY(),
				controlPoint.getY()));
		controlPoint2 = new FloatPoint(blendOneThird(endPoint.getX(), controlPoint.getX()), blendOneThird(endPoint.getY(),
				controlPoint.getY()));
		endPoint.copyTo(this.endPoint);
	}

	private static float blendOneThird(float value1, float value2)
	{
		// Weights value2 twice as much as value1, so 0 and 3 give 2.
		return (value1 + 2 * value2) / 3;
	}

	/**
	 * Returns the live field, not a copy, so changing the returned point moves the curve's start.
	 */
	public FloatPoint getStartPoint()
	{
		return startPoint;
	}

	/**
	 * Overwrites the start point with value's coordinates, as the constructor's copyTo calls do;
	 * the other copy...To methods below work the same way for their own point.
	 */
	public void copyStartPointTo(FloatPoint value)
	{
		value.copyTo(startPoint);
	}

	public FloatPoint getControlPoint1()
	{
		return controlPoint1;
	}

	public void copyControlPoint1To(FloatPoint value)
	{
		value.copyTo(controlPoint1);
	}

	public FloatPoint getControlPoint2()
	{
		return controlPoint2;
	}

	public void copyControlPoint2To(FloatPoint value)
	{
		value.copyTo(controlPoint2);
	}

	public FloatPoint getEndPoint()
	{
		return endPoint;
	}

	public void copyEndPointTo(FloatPoint value)
	{
		value.copyTo(endPoint);
	}

	public TriplePoint[] flatten()
	{
		return flattenCurve(this);
	}
	
	// -----------------------------------------------------
	// Static Methods
	// -----------------------------------------------------

	private static TriplePoint[] flattenCurve(BezierCurve curve)
	{
		ObjectList<BezierCurve> flattened = new ObjectList<BezierCurve>();
		// A depth of 4 splits once, halves the depth to 2, then splits each half once more, so
		// flattened ends with four sub-curves ordered from start to end.
		subdivide(curve, 4, flattened);

		int length = flattened.size();
		TriplePoint[] result = new TriplePoint[length];
		for (int i = 0; i < length; i++)
			result[i] = toPathPoint(flattened.get_Item(i));

		return result;
	}

	private static TriplePoint toPathPoint(BezierCurve curve)
	{
		TriplePoint pathPoint = new TriplePoint();
		// The origin slot pairs with the sub-curve's start, the start slot with the midpoint of
		// its two control points, and the end slot with its end point.
		pathPoint.copyOriginTo(curve.startPoint);
		pathPoint.copyStartTo(midpoint(curve.controlPoint1, curve.controlPoint2));
		pathPoint.copyEndTo(curve.endPoint);
		return pathPoint;
	}

	private static void subdivide(BezierCurve curve, int depth, ObjectList<BezierCurve> collector)
	{
		BezierCurve[] subCurves = splitInHalf(curve);
		// Every call splits first. A depth above 2 recurses with half the depth; otherwise both
		// halves are collected. So depth 8 yields 8 pieces, depth 3 halves to 1 and yields 4, and
		// any depth of 2 or less yields 2.
		if (depth > 2)
		{
			depth = depth / 2;
			for (BezierCurve seg : subCurves)
			{
				subdivide(seg, depth, collector);
			}
		}
		else
		{
			for (BezierCurve seg : subCurves)
			{
				collector.addItem(seg);
			}
		}
	}

	// De Casteljau split at t = 0.5
	private static BezierCurve[] splitInHalf(BezierCurve curve)
	{
		BezierCurve[] result = new BezierCurve[2];
		FloatPoint p1 = midpoint(curve.startPoint, curve.controlPoint1);
		FloatPoint p2 = midpoint(curve.controlPoint1, curve.controlPoint2);
		FloatPoint p3 = midpoint(curve.controlPoint2, curve.endPoint);
		FloatPoint p4 = midpoint(p1, p2);
		FloatPoint p5 = midpoint(p2, p3);
		// p6 is the curve's point at t = 0.5 and becomes the shared end and start of the two
		// halves. p1 and p4 are the left half's controls; p5 and p3 are the right half's.
		FloatPoint p6 = midpoint(p4, p5);
		result[0] = new BezierCurve();
		result[0].copyStartPointTo(curve.startPoint);
		result[0].copyControlPoint1To(p1);
		result[0].copyControlPoint2To(p4);
		result[0].copyEndPointTo(p6);
		result[1] = new BezierCurve();
		result[1].copyStartPointTo(p6);
		result[1].copyControlPoint1To(p5);
		result[1].copyControlPoint2To(p3);
		result[1].copyEndPointTo(curve.endPoint);
		return result;
	}

	private static FloatPoint midpoint(FloatPoint p1, FloatPoint p2)
	{
		return new FloatPoint((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
	}

	public void copyFrom(BezierCurve target)
	{
		// Writes this curve's points into target and leaves the receiver unchanged, which is why
		// copy() passes its new instance here.
		startPoint.copyTo(target.startPoint);
		controlPoint1.copyTo(target.controlPoint1);
		controlPoint2.copyTo(target.controlPoint2);
		endPoint.copyTo(target.endPoint);
	}

	public BezierCurve copy()
	{
		BezierCurve value = new BezierCurve();
		copyFrom(value);
		return value;
	}

	private boolean pointsEqual(BezierCurve point)
	{
		// Compares points slot by slot, so a curve with start and end swapped is not equal.
		return ObjectHelper.isEqual(point.startPoint, startPoint) && ObjectHelper.isEqual(point.controlPoint1, controlPoint1)
				&& ObjectHelper.isEqual(point.controlPoint2, controlPoint2) && ObjectHelper.isEqual(point.endPoint, endPoint);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectHelper.isSame(null, obj))
			return false;
		if (ObjectHelper.isSame(this, obj))
			return true;
		if (!(obj instanceof BezierCurve))
			return false;

		return pointsEqual((BezierCurve) obj);
	}

	@Override
	public int hashCode()
	{
		// Combines the four hashes with bitwise OR, so two curves holding the same points in
		// different slots, such as start and end exchanged, hash alike.
		return controlPoint1.hashCode() | controlPoint2.hashCode() | endPoint.hashCode() | startPoint.hashCode();
	}

	public static boolean equal(BezierCurve value1, BezierCurve value2)
	{
		// value1 must not be null because equals is called on it; a null value2 just yields false.
		return value1.equals(value2);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		// target must be a BezierCurve, or the cast throws ClassCastException; its points are
		// overwritten with this curve's.
		copyFrom((BezierCurve) target);
	}
}
