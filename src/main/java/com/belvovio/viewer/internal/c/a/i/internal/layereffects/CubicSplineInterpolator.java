/*
 * Fits a natural cubic spline through points and evaluates it at any x. build rejects duplicate x,
 * solves a tridiagonal system for each node's second derivative with both ends fixed at zero, then
 * stores per-node coefficients in SplinePoint objects. interpolate clamps x, binary-searches the
 * node right of it and evaluates from there. build must run first, and the search assumes points
 * ordered by increasing x.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArithmeticException;
import com.belvovio.viewer.internal.collections.hashing.ByteIndexCache;
import com.belvovio.viewer.internal.c.a.i.internal.enums.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

/// <summary>
/// Builds spline points from given input, and interpolate all other values from given source points
/// </summary>
public class CubicSplineInterpolator
{
	/**
	 * Lets TypeHelper-based array creation produce SplinePoint instances; build writes into
	 * nodes[i] right after createArray without allocating elements itself.
	 */
	static
	{
		TypeHelper.register(SplinePoint.class, new ObjectFactory()
		{
			public SplinePoint create()
			{
				return new SplinePoint();
			}

			@Override
			public Object createObject()
			{
				return create();
			}
		});
	}

	private SplinePoint[] nodes;

	/// <summary>
	/// Builds the specified input points.
	/// </summary>
	/// <param name="points">The input points.</param>
	public final void build(Point2[] points)
	{
		// A duplicate x would make a segment width zero and the divisions below infinite or NaN.
		checkDistinctX(points);

		int n = points.length;

		nodes = (SplinePoint[])Array2.toArray(Array2.createArray(TypeHelper.typeOf(SplinePoint.class), n));

		for (int i = 0; i < n; i++)
		{
			nodes[i].xValue = points[i].getX();
			nodes[i].y = points[i].getY();
		}

		// Natural boundary: zero curvature at both ends. At least two points are needed, or p[0]
		// or nodes[n - 1] is out of range.
		nodes[n - 1].curvature = 0;
		nodes[0].curvature = 0;

		double[] auxArray1 = new double[n - 1];
		final double[] p = new double[n - 1];

		p[0] = 0;
		auxArray1[0] = 0;

		for (int i = 1; i < n - 1; i++)
		{
			double h1 = (double)points[i].getX() - points[i - 1].getX();
			double h2 = (double)points[i + 1].getX() - points[i].getX();
			final double q = h1;
			final double s = 2 * (h1 + h2);
			final double r = h2;

			final double past = 6 * ((points[i + 1].getY() - points[i].getY()) / h2 -
					(points[i].getY() - points[i - 1].getY()) / h1);

			// Thomas forward sweep: the zeros in slot 0 encode the fixed end curvature, and q *
			// auxArray1[i - 1] + s is the pivot left after eliminating the sub-diagonal. For
			// (0,0),(1,1),(2,0): s = 4, past = -12, t = -0.25, p[1] = -3.
			final double t = -r / (q * auxArray1[i - 1] + s);
			p[i] = (past - q * p[i - 1]) / (q * auxArray1[i - 1] + s);
			auxArray1[i] = t;
		}

		for (int i = n - 2; i > 0; i--)
		{
			// Back substitution from the right end; the example gives nodes[1].curvature = -3.
			nodes[i].curvature = auxArray1[i] * nodes[i + 1].curvature + p[i];
		}

		for (int i = n - 1; i > 0; i--)
		{
			double h = (double)points[i].getX() - points[i - 1].getX();
			// Each node keeps the slope and third derivative at its own x for the segment to its
			// left; nodes[0] keeps zeros, used only at offset zero. Example node 2: cubic = 3,
			// slope = -3/6 + (0 - 1) = -1.5.
			nodes[i].cubic = (nodes[i].curvature - nodes[i - 1].curvature) / h;
			nodes[i].slope = h * (2 * nodes[i].curvature + nodes[i - 1].curvature) / 6.0 +
					(points[i].getY() - points[i - 1].getY()) / h;
		}
	}

	/// <summary>
	/// Interpolates a value for the specified x coordinate.
	/// </summary>
	/// <param name="xCoord">The x coordinate.</param>
	/// <returns>y value at x</returns>
	/// <exception cref="ArithmeticException">Splines haven't built</exception>
	public final double interpolate(double xCoord)
	{
		if (nodes == null)
		{
			throw new ArithmeticException("Splines haven't built");
		}

		// Out-of-range inputs are pinned to the end nodes, so the curve is never extrapolated.
		xCoord = clampX(xCoord);

		final int nodesCount = nodes.length;
		SplinePoint nearestNode = new SplinePoint();

		if (xCoord <= nodes[0].xValue)
		{
			nodes[0].copyTo(nearestNode);
		}
		else if (xCoord >= nodes[nodesCount - 1].xValue)
		{
			nodes[nodesCount - 1].copyTo(nearestNode);
		}
		else
		{
			int l = 0;
			int r = nodesCount - 1;

			// Keeps nodes[l].xValue < xCoord <= nodes[r].xValue until r = l + 1, so r ends the
			// segment holding xCoord.
			while (l + 1 < r)
			{
				int k = l + (r - l) / 2;
				if (xCoord <= nodes[k].xValue)
				{
					r = k;
				}
				else
				{
					l = k;
				}
			}

			nodes[r].copyTo(nearestNode);
		}

		final double x = xCoord - nearestNode.xValue;
		// Expansion around the right node with a negative offset. Example: xCoord 0.5 picks node 1
		// (y 1, slope 0, curvature -3, cubic -3), x = -0.5, result 0.6875.
		double y = nearestNode.y + x * (nearestNode.slope + (x * (0.5 * nearestNode.curvature + x * nearestNode.cubic / 6.0)));
		return y;
	}

	private static void checkDistinctX(Point2[] values)
	{
		// Serves only as a set of x values already seen; the stored byte is just a marker.
		ByteIndexCache xset = new ByteIndexCache();
		for (Point2 p : values)
		{
			if (xset.contains(p.getX()))
			{
				throw new ArgumentException("The data for spline you trying to build consists duplicate points");
			}
			xset.add(p.getX(), (byte)1);
		}
	}

	private double clampX(double x)
	{
		final int nodesCount = nodes.length;
		if (x <= nodes[0].xValue)
		{
			return nodes[0].xValue;
		}

		if (x >= nodes[nodesCount - 1].xValue)
		{
			return nodes[nodesCount - 1].xValue;
		}

		return x;
	}
}
