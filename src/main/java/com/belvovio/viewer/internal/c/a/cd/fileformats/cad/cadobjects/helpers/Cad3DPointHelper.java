/*
 * Static vector helpers for Cad3DPoint values, treated as positions or as vectors from the origin.
 * The angle and rotation methods work only in the XY plane. Distance, length, cross and dot
 * products, component-wise min and max, and negation use all three axes. Each method only reads
 * its arguments through getters and returns a scalar or a newly constructed point. No state is
 * shared, so the methods can be called in any order.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.helpers;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public final class Cad3DPointHelper {

	/**
	 * Angle between 3 points. Is calculated by cosine formula
	 * 
	 * @param point1 end of the first line segment
	 * @param commonPoint start point shared by both line segments
	 * @param point2 end of the second line segment
	 * @return The angle between two line segments that starts from common point
	 */
	public static double angleBetween3Points(Cad3DPoint point1, Cad3DPoint commonPoint, Cad3DPoint point2) {
		// The differences are the two segment vectors measured from commonPoint; Z is never read,
		// so the angle is taken in the XY projection.
		double senX1 = point1.getX() - commonPoint.getX();
		double senX2 = point2.getX() - commonPoint.getX();
		double senY1 = point1.getY() - commonPoint.getY();
		double senY2 = point2.getY() - commonPoint.getY();
	    // cos(angle) = dot(v1, v2) / (|v1| * |v2|), giving radians. Example: point1 (1,0),
	    // commonPoint (0,0), point2 (0,1) gives dot 0 and lengths 1, so acos(0) = pi/2. If either
	    // point coincides with commonPoint, the denominator is 0 and the ratio is 0/0, which is
	    // NaN.
	    double angle = MathOps.acos((senX1 * senX2 + senY1 * senY2) / (MathOps.sqrt(senX1 * senX1 + senY1 * senY1)
				* MathOps.sqrt(senX2 * senX2 + senY2 * senY2)));
		return angle;
	}

	/**
	 * Rotates a around centre c by angle radians, counterclockwise in XY, using the standard 2D
	 * rotation about c. Example: a (1,0), c (0,0), angle pi/2 gives cos 0 and sin 1, so the result
	 * is (0,1). The result is built with the two-argument constructor, so a's Z is not copied into
	 * it.
	 */
	public static Cad3DPoint rotatePoint(Cad3DPoint a, Cad3DPoint c, double angle) {

		double Cos = MathOps.cos(angle);
		double Sin = MathOps.sin(angle);

		return new Cad3DPoint(Cos * (a.getX() - c.getX()) - Sin * (a.getY() - c.getY()) + c.getX(), Sin
				* (a.getX() - c.getX()) + Cos * (a.getY() - c.getY()) + c.getY());
	}
	
	public static double distance(Cad3DPoint a, Cad3DPoint b)
	{
		// Euclidean distance over all three axes; (0,0,0) to (1,2,2) gives sqrt(1+4+4) = 3.
		return MathOps.sqrt((a.getX() - b.getX()) * (a.getX() - b.getX()) + (a.getY() - b.getY())
				* (a.getY() - b.getY()) + (a.getZ() - b.getZ()) * 
				(a.getZ() - b.getZ()));
	}
	
	public static double length(Cad3DPoint a)
	{
		return MathOps.sqrt(a.getX() * a.getX() + a.getY() * a.getY() + a.getZ() * a.getZ());
	}

	public static Cad3DPoint cross(Cad3DPoint a, Cad3DPoint b)
	{
		// Right-handed cross product; (1,0,0) x (0,1,0) yields (0,0,1), and swapping the arguments
		// negates the result.
		return new Cad3DPoint(a.getY() * b.getZ() - a.getZ() * b.getY(), a.getZ() * b.getX() - a.getX() * b.getZ(), a.getX() * b.getY() - a.getY() * b.getX());
	}

	public static double dot(Cad3DPoint a, Cad3DPoint b)
	{
		return a.getX() * b.getX()+ a.getY() * b.getY()+ a.getZ() * b.getZ();
	}
	
	public static Cad3DPoint min(Cad3DPoint a, Cad3DPoint b)
    {
        // Takes the smaller value per axis independently, so the result can match neither input:
        // min((1,5,0),(3,2,0)) = (1,2,0). Paired with max, this yields opposite corners of an
        // axis-aligned box around two points.
        return new Cad3DPoint(MathOps.min(a.getX(), b.getX()), MathOps.min(a.getY(), b.getY()), MathOps.min(a.getZ(), b.getZ()));
    }

	public static Cad3DPoint max(Cad3DPoint a, Cad3DPoint b)
    {
        return new Cad3DPoint(MathOps.max(a.getX(), b.getX()), MathOps.max(a.getY(), b.getY()), MathOps.max(a.getZ(), b.getZ()));
    }

	public static Cad3DPoint inverse(Cad3DPoint a)
    {
		return new Cad3DPoint(-a.getX(), -a.getY(), -a.getZ());
    }
}
