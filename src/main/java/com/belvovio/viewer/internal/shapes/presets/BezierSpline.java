/*
 * Represents a cubic curve as a polyline fitted by CurveFitter, keeping the points, the length of
 * each segment and their sum. locate maps a fraction of the total length to a segment and a
 * position inside it; pointAt interpolates that position, and arcTo turns the segment into a
 * sideways offset vector. withWidth builds a parallel polyline shifted sideways, and append joins
 * two splines that share an end point.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;

class BezierSpline extends AbstractGeometry
{
	/**
	 * Sum of all segment lengths; it is returned as the width and used by locate to turn a
	 * fraction into a distance.
	 */
	private double length;
	private FloatPoint[] points;
	/**
	 * Entry i holds the distance from point i-1 to point i; entry 0 stays zero, so the array has
	 * one slot per point.
	 */
	private double[] segmentLengths;
	
	@Override
	public double getWidth()
	{
		return length;
	}
	
	@Override
	public AbstractGeometry copy()
	{
		// The copy shares the point and length arrays with this instance instead of duplicating
		// them.
		return new BezierSpline(length, points, segmentLengths);
	}
	
	@Override
	public AbstractGeometry withWidth(double value)
	{
		FloatPoint[] newPoints = (FloatPoint[])(Object)SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), points.length));
		double[] newSegmentLengths = new double[points.length];
		
		// Each point is shifted along the normal of the segment leading to it.
		FloatPoint temp = points[0].copy();
		for (int i = 0; i < points.length; i++)
		{
			FloatPoint p2 = points[i].copy();
			// The first point takes its direction from points[1], the same segment that point 1
			// uses, so the spline needs at least two points.
			FloatPoint p1 = (i == 0 ? points[i + 1] : p2).copy();
			Vector2D v = new Vector2D(temp.getX() - p1.getX(), temp.getY() - p1.getY());
			v.normalize().copyTo(v);
			
			// The offset (-dy, dx) times value is perpendicular to the segment direction; a
			// negative value shifts the point to the other side.
			newPoints[i] = new FloatPoint
			(
				(float)(p2.getX() - (v.getDy() * value)), 
				(float)(p2.getY() + (v.getDx() * value))
			);
			
			(i == 0 ? temp : p1).copyTo(temp);
		}
		
		double l = 0;
		for (int i = 1; i < points.length; i++)
		{
			newSegmentLengths[i] = distance(newPoints[i - 1].copy(), newPoints[i].copy());
			l += newSegmentLengths[i];
		}
		
		return new BezierSpline(l, newPoints, newSegmentLengths);
	}
	
	@Override
	public Point2D2 pointAt(double t)
	{
		double dt = 0;
		FloatPoint start = new FloatPoint();
		FloatPoint end = new FloatPoint();
		
		FloatPoint[] start3 = new FloatPoint[]{ start };
		FloatPoint[] end3 = new FloatPoint[]{ end };
		double[] dt3 = new double[]{ dt };
		// locate hands back the segment ends and the fraction through these one-element arrays,
		// which are read back below.
		locate(t, start3, end3, dt3);
		start3[0].copyTo(start);
		end3[0].copyTo(end);
		dt = dt3[0];
		
		return new Point2D2
		(
			start.getX() + (end.getX() - start.getX()) * dt, 
			start.getY() + (end.getY() - start.getY()) * dt
		);
	}
	
	@Override
	public Vector2D arcTo(double t, double offset, boolean flag)
	{
		double dt = 0;
		FloatPoint start = new FloatPoint();
		FloatPoint end = new FloatPoint();
		
		FloatPoint[] start3 = new FloatPoint[]{ start };
		FloatPoint[] end3 = new FloatPoint[]{ end };
		double[] dt3 = new double[]{ dt };
		locate(t, start3, end3, dt3);
		start3[0].copyTo(start);
		end3[0].copyTo(end);
		dt = dt3[0];
		
		Vector2D v = Point2D2.subtract
		(
			new Point2D2(start.getX(), start.getY()), 
			new Point2D2(end.getX(), end.getY())
		).copy();
		v.normalize().copyTo(v);
		
		// The two branches return opposite vectors of length offset, each perpendicular to the
		// segment that holds position t.
		if (flag)
			return new Vector2D(-(v.getDy() * offset), v.getDx() * offset);
		else
			return new Vector2D(v.getDy() * offset, -(v.getDx() * offset));
	}

	public final BezierSpline append(BezierSpline spline)
	{
		// The appended spline's first point is dropped because it duplicates this spline's last
		// point, so the result has one point fewer than the two inputs together.
		FloatPoint[] newPoints = (FloatPoint[])(Object)SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), points.length + spline.points.length - 1));
		double[] newSegmentLengths = new double[segmentLengths.length + spline.points.length - 1];

		System.arraycopy(points, 0, newPoints, 0, points.length);
		System.arraycopy(spline.points, 1, newPoints, points.length, spline.points.length - 1);

		System.arraycopy(segmentLengths, 0, newSegmentLengths, 0, segmentLengths.length);
		// The other spline's entry 0 is skipped for the same reason; its entry 1 now measures the
		// step from this spline's last point.
		System.arraycopy(spline.segmentLengths, 1, newSegmentLengths, segmentLengths.length, spline.segmentLengths.length - 1);

		return new BezierSpline(getWidth() + spline.getWidth(), newPoints, newSegmentLengths);
	}

	public BezierSpline(Point2D2 a, Point2D2 b, Point2D2 c, Point2D2 d)
	{
		length = fitCurve(a.copy(), b.copy(), c.copy(), d.copy());
	}

	private BezierSpline(double l, FloatPoint[] p, double[] sp)
	{
		length = l;
		points = p;
		segmentLengths = sp;
	}
	
	// Finds the segment holding the fraction t of the total length and the relative position inside it.
	private void locate(double t, FloatPoint[] start, FloatPoint[] end, double[] dt)
	{	
		// Example: segment lengths 3 and 5 (total 8) with t 0.5 give remain 4; the first segment
		// ends at 3 and the second at 8, so dt is (5 - (8 - 4)) / 5 = 0.2. A zero-length segment
		// gives dt 0.
		double moved = 0;
		double remain = t * length;
		points[0].copyTo(start[0]);
		
		for (int i = 1; i < points.length; i++)
		{
			points[i].copyTo(end[0]);
			double segmentLength = segmentLengths[i];
		    moved += segmentLength;

		    if (remain <= moved)
		    {
		        dt[0] = segmentLength != 0 ? ((segmentLength - (moved - remain)) / segmentLength) : 0;
				return;
		    }
		    end[0].copyTo(start[0]);
		}
		
		// Reached only when remain lies past the summed lengths, for example when t is above 1;
		// the last segment is then used and dt exceeds 1, extending the result beyond the end.
		int i2 = points.length - 1;
		double segmentLength = segmentLengths[i2];
		points[i2 - 1].copyTo(start[0]);
		points[i2].copyTo(end[0]);
		
		double tail = length;
		dt[0] = segmentLength != 0 ? ((segmentLength - (tail - remain)) / segmentLength) : 0;
	}
	
	private double fitCurve(Point2D2 a, Point2D2 b, Point2D2 c, Point2D2 d)
	{
		ItemList<FloatPoint> res = new ItemList<FloatPoint>();

		CurveFitter f = new CurveFitter();
		
		ItemList<FloatPoint>[] res3 = new ItemList[]{ res };
		f.fit(a.toFloatPoint().copy(), b.toFloatPoint().copy(), c.toFloatPoint().copy(), d.toFloatPoint().copy(), res3);
		res = res3[0];

		points = res.toArray(new FloatPoint[0]);

		segmentLengths = new double[res.size()];
		double l = 0;
		for (int i = 1; i < points.length; i++)
		{
			segmentLengths[i] = distance(points[i - 1].copy(), points[i].copy());
			l += segmentLengths[i];
		}

		return l;
	}

	private double distance(FloatPoint a, FloatPoint b)
	{
		float dx = a.getX() - b.getX();
		float dy = a.getY() - b.getY();

		return MathUtils.sqrt(dx * dx + dy * dy);
	}

	@Override
	public Object clone()
    {
        return this.copy();
    }
}
