/*
 * Draws a flat, square-ended cap centered on one end point of a stroke. prepare calls
 * computeCapPoints on either pointB toward pointA or pointD toward pointC, depending on the tail
 * flag, and in the second case also connects the corners; paint then outlines the four corners in
 * an order that depends on the same flag.
 */
package com.belvovio.viewer.internal.arrowheads;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.path2.PathWriter;

public class DirectionalFlatCap extends ArrowheadBase
{
	private boolean tail;
	/**
	 * Corners from computeCapPoints: p1b and p3b lie either side of the point half a size back
	 * toward the first argument, p2b and p4b either side of the point half a size beyond.
	 */
	protected FloatPoint p1b, p2b, p3b, p4b;

	public DirectionalFlatCap(boolean isTail, float size, PathWriter writer, FloatPoint stroke1a, FloatPoint stroke2a, FloatPoint stroke2b, FloatPoint stroke1b)
	{
		super(size, writer, stroke1a, stroke2a, stroke2b, stroke1b);
		this.tail = isTail;
	}

	@Override
	public void prepare()
	{

		// With tail set the cap is centered on pointA, otherwise on pointC.
		if (tail)
		{
			this.computeCapPoints(pointB, pointA);
		}
		else
		{
			this.computeCapPoints(pointD, pointC);
			this.connect(p1b, p3b);
			this.connect(p2b, p4b);
		}
	}

	@Override
	public void finish()
	{

	}

	@Override
	public void paint()
	{
		if (tail)
		{
			path.moveTo(p3b.getX(), p3b.getY());
			path.lineTo(p4b.getX(), p4b.getY());
			path.lineTo(p2b.getX(), p2b.getY());
			path.lineTo(p1b.getX(), p1b.getY());
		}
		else
		{
			path.moveTo(p1b.getX(), p1b.getY());
			path.lineTo(p2b.getX(), p2b.getY());
			path.lineTo(p4b.getX(), p4b.getY());
			path.lineTo(p3b.getX(), p3b.getY());
		}
	}

	/**
	 * The cap is centered on p2 and spans size along the p1-to-p2 line. For p1 (0,0), p2 (10,0),
	 * size 4: perpT 2, x2d 2, y2d 0, so xs1 8, xs2 12, ys1 and ys2 0, vdir (2,0), and ox starts as
	 * (-0, 1) before scaling.
	 */
	protected void computeCapPoints(FloatPoint p1, FloatPoint p2)
	{
		float perpT = size / 2;

		float dy = Math.abs(p1.getY() - p2.getY());
		float dx = Math.abs(p1.getX() - p2.getX());
		float len = (float)Math.sqrt(dx * dx + dy * dy);

		float y2c = dy / len;
		float x2s = dx / len;

		float y2d = y2c * perpT;
		float x2d = x2s * perpT;

		float x1 = p2.getX();
		float y1 = p2.getY();

		// dx and dy are absolute values, so the sign is taken back from comparing p1 and p2: xs1
		// and ys1 step toward p1, xs2 and ys2 away from it.
		float xs1 = p1.getX() < p2.getX() ? x1 - x2d : x1 + x2d;
		float ys1 = p1.getY() < p2.getY() ? y1 - y2d : y1 + y2d;

		float xs2 = p1.getX() < p2.getX() ? x1 + x2d : x1 - x2d;
		float ys2 = p1.getY() < p2.getY() ? y1 + y2d : y1 - y2d;

		FloatPoint vdir = new FloatPoint(x1 - xs1, y1 - ys1);
		FloatPoint ox = null;

		// perpendicular to the direction vector
		if (vdir.getY() == 0)
		{
			ox = new FloatPoint(-vdir.getY() / vdir.getX(), 1);
		}
		else
		{
			ox = new FloatPoint(1, -vdir.getX() / vdir.getY());
		}

		ox = scale(ox, perpT);

		float vxs = Math.abs(ox.getX());
		float vys = Math.abs(ox.getY());

		// The quadrant of vdir picks signs that keep the offset perpendicular to vdir, placing p1b
		// and p2b on one side of the line and p3b and p4b on the other.
		if (vdir.getX() > 0)
		{
			if (vdir.getY() > 0)
			{
				p1b = new FloatPoint(xs1 - vxs, ys1 + vys);
				p2b = new FloatPoint(xs2 - vxs, ys2 + vys);
				p3b = new FloatPoint(xs1 + vxs, ys1 - vys);
				p4b = new FloatPoint(xs2 + vxs, ys2 - vys);
			}
			else
			{
				p1b = new FloatPoint(xs1 + vxs, ys1 + vys);
				p2b = new FloatPoint(xs2 + vxs, ys2 + vys);
				p3b = new FloatPoint(xs1 - vxs, ys1 - vys);
				p4b = new FloatPoint(xs2 - vxs, ys2 - vys);
			}
		}
		else
		{
			if (vdir.getY() > 0)
			{
				p1b = new FloatPoint(xs1 - vxs, ys1 - vys);
				p2b = new FloatPoint(xs2 - vxs, ys2 - vys);
				p3b = new FloatPoint(xs1 + vxs, ys1 + vys);
				p4b = new FloatPoint(xs2 + vxs, ys2 + vys);
			}
			else
			{
				p1b = new FloatPoint(xs1 + vxs, ys1 - vys);
				p2b = new FloatPoint(xs2 + vxs, ys2 - vys);
				p3b = new FloatPoint(xs1 - vxs, ys1 + vys);
				p4b = new FloatPoint(xs2 - vxs, ys2 + vys);
			}
		}
	}
}
