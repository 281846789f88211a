package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.PointF2;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a vector graphics drawn using Bezier curve algorithm.<br>
 */
public class BezierPath extends PageElement implements Visitable, ResourceProvider
{
	private CubicBezier controlPoints;

	/**
	 * Defaults to black when no winding is passed to the constructor.
	 */
	private PdfColor winding = PdfColor.black;

	/**
	 * Initializes a new instance of the {@link BezierPath} class.<br>
	 */
	public BezierPath()
	{

	}

	/**
	 * Initializes a new instance of the {@link BezierPath} class with the
	 * specified control points.<br>
	 *
	 * @param controlPoints
	 *            the control points.
	 */
	public BezierPath(final CubicBezier controlPoints)
	{
		this.controlPoints = controlPoints;
	}

	/**
	 * Initializes a new instance of the {@link BezierPath} class with
	 * specified control points and winding.<br>
	 *
	 * @param controlPoints
	 *            the control points.
	 * @param winding
	 *            the winding.
	 */
	public BezierPath(final CubicBezier controlPoints, final PdfColor winding)
	{
		this(controlPoints);

		this.winding = winding;
	}

	/**
	 * Initializes a new instance of the {@link BezierPath} class with the
	 * specified collection of points.<br>
	 *
	 * @param start the start
	 * @param control1 the control1
	 * @param control2 the control2
	 * @param end the end
	 */
	public BezierPath(
			PointF2 start,
			PointF2 control1,
			PointF2 control2,
			PointF2 end)
	{
		controlPoints = new CubicBezier();
		controlPoints.setStart(start);
		controlPoints.setControl1(control1);
		controlPoints.setControl2(control2);
		controlPoints.setEnd(end);
	}

	/**
	 * Initializes a new instance of the {@link BezierPath} class with the
	 * specified collection of points.<br>
	 */
	public BezierPath(PointF2 start, PointF2 control1, PointF2 control2)
	{
		controlPoints = new CubicBezier(start, control1, control2);
	}

	/**
			 * Gets a value indicating the control points.
			 */
	public CubicBezier getControlPoints()
	{
		return controlPoints;
	}

	@Override
	public void accept(final ElementVisitor visitor) throws Exception
	{
		visitor.visit(this);
	}

	@Override
	public void transform(final Matrix2 matrix)
	{
		// The array order start, control1, control2, end must match the indices used to write the
		// points back.
		final PointF2[] points = { controlPoints.getStart(),
				controlPoints.getControl1(), controlPoints.getControl2(), controlPoints.getEnd() };

		matrix.transformPoints(points);

		controlPoints.setStart(points[0]);
		controlPoints.setControl1(points[1]);
		controlPoints.setControl2(points[2]);
		controlPoints.setEnd(points[3]);
	}

	@Override
	public PageElement getResources()
	{
		// Every point is copied, so transforming the returned path leaves this one unchanged.
		final CubicBezier myControlPoints = new CubicBezier();
		myControlPoints.setStart(new PointF2(controlPoints.getStart().getX(), controlPoints.getStart().getY()));
		myControlPoints.setEnd(new PointF2(controlPoints.getEnd().getX(), controlPoints.getEnd().getY()));
		myControlPoints.setControl1(new PointF2(controlPoints.getControl1().getX(),
				controlPoints.getControl1().getY()));
		myControlPoints.setControl2(new PointF2(controlPoints.getControl2().getX(),
				controlPoints.getControl2().getY()));

		BezierPath clone = new BezierPath(myControlPoints, winding);
		clone.controlPoints = myControlPoints;
		return clone;
	}

	@Override
	public void computeBounds(final PointF2[] rightBottom, final PointF2[] leftTop, final Matrix2 clipRegion)
	{
		float maxX = 0;
		float maxY = 0;
		float minX = 0;
		float minY = 0;
		boolean firstPoint = true;

		// Bounds come from points sampled on the curve, not from the control points alone, so they
		// follow the drawn shape.
		final PointF2[] pointsToExaminate = flatten(
				new PointF2[] { controlPoints.getStart(), controlPoints.getControl1(), controlPoints.getControl2(),
						controlPoints.getEnd() });

		// find out which points of the flattened bezier curve are outer on the x and y
		// axis
		for (final PointF2 point : pointsToExaminate)
		{
			if (firstPoint)
			{
				maxX = point.getX();
				maxY = point.getY();
				minX = point.getX();
				minY = point.getY();

				firstPoint = false;
			}
			else
			{

				if (point.getX() > maxX)
					maxX = point.getX();
				if (point.getY() > maxY)
					maxY = point.getY();
				if (point.getX() < minX)
					minX = point.getX();
				if (point.getY() < minY)
					minY = point.getY();
			}
		}

		// Both arrays must already hold a point at index 0; that point is updated in place, not
		// replaced.
		rightBottom[0].setX(minX);
		rightBottom[0].setY(minY);
		leftTop[0].setX(maxX);
		leftTop[0].setY(maxY);
	}

	/**
	 * Cubic Bezier point in Bernstein form. t = 0 gives p0 and t = 1 gives p3. At t = 0.5 the
	 * result is (p0 + 3p1 + 3p2 + p3) / 8.
	 */
	public static PointF2 interpolate(
			double t,
			PointF2 p0,
			PointF2 p1,
			PointF2 p2,
			PointF2 p3)
	{
		PointF2 res = new PointF2();
		double paramPow3t = t * t * t;
		double paramPow2t = t * t;
		double paramPowt = t;

		double paramPow3tReverse = (1 - t) * (1 - t) * (1 - t);
		double paramPow2tReverse = (1 - t) * (1 - t);
		double paramN = (1 - t);

		res.setX((float) (paramPow3tReverse * p0.getX() + 3 * paramPow2tReverse * paramPowt * p1.getX()
				+ 3 * paramN * paramPow2t * p2.getX()
				+ paramPow3t * p3.getX()));

		res.setY((float) (paramPow3tReverse * p0.getY() + 3 * paramPow2tReverse * paramPowt * p1.getY()
				+ 3 * paramN * paramPow2t * p2.getY()
				+ paramPow3t * p3.getY()));
		return res;
	}

	public static PointF2[] flatten(final PointF2[] origControlPoints)
	{
		// The count must be 3n + 1: 4 points make one curve and 7 make two. An empty array throws,
		// because (-1) % 3 is -1 in Java. A single point gives no curves and an empty result.
		if ((origControlPoints.length - 1) % 3 != 0)
			throw new IllegalArgumentException(
					"The number of points is not correct, count= " + origControlPoints.length
							+ " The count MUST be one more than three times the number of curves to be drawn, because each Bezier curve requires two control points and an endpoint, and the initial curve requires an additional starting point.");

		final int numberOfCurves = (origControlPoints.length - 1) / 3;

		final List<PointF2> wayPoints = new ArrayList<>();

		{
			int absoluteIndex = 0;
			// The end point of each curve becomes the start of the next, so consecutive curves
			// share that point.
			PointF2 startPoint = origControlPoints[absoluteIndex];
			absoluteIndex++;
			for (int curveIndex = 0; curveIndex < numberOfCurves; curveIndex++)
			{
				final PointF2 control1 = origControlPoints[absoluteIndex];
				absoluteIndex++;
				final PointF2 control2 = origControlPoints[absoluteIndex];
				absoluteIndex++;
				final PointF2 endPoint = origControlPoints[absoluteIndex];
				absoluteIndex++;

				// The control polygon length is an upper bound on the arc length and is used only
				// to pick a sampling density.
				final double curveLength = distance(startPoint, control1) + distance(control1, control2)
						+ distance(control2, endPoint);

				double samplingRatio;
				// Short curves get steps of 0.1, about 11 samples, and longer ones get steps of
				// 0.01, about 101 samples.
				if (curveLength < 100)
				{
					samplingRatio = 0.1;
				}
				else
				{
					samplingRatio = 0.01;
				}

				// The bound 1 + samplingRatio / 2 keeps the sample near t = 1 despite
				// floating-point drift, and takes none past the curve end.
				for (double linearParam = 0; linearParam < 1 + samplingRatio / 2; linearParam += samplingRatio)
				{
					wayPoints.add(interpolate(linearParam, startPoint, control1, control2, endPoint));
				}

				// The shared point is sampled twice, once as this end and once as the next start.
				startPoint = endPoint;
			}
		}

		final PointF2[] pointsToExaminate = new PointF2[wayPoints
				.size()];
		for (int i = 0; i < wayPoints.size(); i++)
		{
			final PointF2 point = wayPoints.get(i);
			pointsToExaminate[i] = point;
		}
		return pointsToExaminate;

	}

	private static double distance(final PointF2 point1, final PointF2 point2)
	{
		final double deltaX = point2.getX() - point1.getX();
		final double deltaY = point2.getY() - point1.getY();
		return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
	}
}
