/*
 * Paints a half-circle cap at one end of a stroke from the given normals. It trims no edges, so
 * prepare and finish do nothing; paint draws around pointA using the negated forward normal, or
 * around pointC using the backward normal, shifted sideways by an amount chosen from factor.
 */
package com.belvovio.viewer.internal.arrowheads;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.path2.PathWriter;

public class RoundCap extends ArrowheadBase
{
	private boolean leading;
	private FloatPoint bwNorm, fwNorm;
	private int factor;

	public RoundCap(boolean isLeading, float size, PathWriter writer, FloatPoint stroke1a, FloatPoint stroke2a, FloatPoint stroke2b,
                    FloatPoint stroke1b, FloatPoint fwNorm, FloatPoint bwNorm, int factor)
	{
		super(size, writer, stroke1a, stroke2a, stroke2b, stroke1b);
		this.leading = isLeading;
		this.fwNorm = fwNorm;
		this.bwNorm = bwNorm;
		this.factor = factor;

	}

	@Override
	public void prepare()
	{

	}

	@Override
	public void finish()
	{

	}

	@Override
	public void paint()
	{
		if (leading)
		{
			drawArc(pointA.getX(), pointA.getY(), -fwNorm.getX(), -fwNorm.getY());
		}
		else
		{
			// factor 2 shifts the center by 1 and factor 3 by 2; any other value leaves it. With
			// bwNorm (0,1) and factor 3 the arc is centered at pointC plus (2, 0).
			int extra = 0;
			if (factor == 2)
			{
				extra = 1;
			}
			else if (factor == 3)
			{
				extra = 2;
			}
			drawArc(pointC.getX() + extra * bwNorm.getY(), pointC.getY() - extra * bwNorm.getX(), bwNorm.getX(), bwNorm.getY());
		}
	}

	/**
	 * Two cubic curves, each turning (h,k) a quarter circle about (x,y), give a half circle whose
	 * radius is the length of (h,k). For x=y=0, h=1, k=0 the curves end at (0,1) and then (-1,0).
	 */
	private void drawArc(float x, float y, float h, float k)
	{
		// Bezier control distance for a quarter circle
		float kappa = 0.5522848f;

		path.moveTo(x + h, y + k);
		path.lineTo(x + h, y + k);
		path.curveTo(x + h, y + k, x + h - kappa * k, y + k + kappa * h, x - k + kappa * h, y + h + kappa * k, x - k, y + h);
		path.curveTo(x - k, y + h, x - k - kappa * h, y + h - kappa * k, x - h - kappa * k, y - k + kappa * h, x - h, y - k);
	}

}
