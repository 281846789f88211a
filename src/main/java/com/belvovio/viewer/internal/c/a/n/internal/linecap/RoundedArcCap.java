/*
 * Type 2 cap that draws a half circle from two quarter-circle cubics, with no preparation or
 * outline trimming. With the end flag set it is centred on endCapBase with the negated hint;
 * otherwise it uses capBase, possibly shifted by flags, with hintData.
 */
package com.belvovio.viewer.internal.c.a.n.internal.linecap;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.path.PathBuilder;

public class RoundedArcCap extends LineEndBase
{

	private boolean reversed;

	private FloatPoint offset;

	private FloatPoint step;

	private int variant;

	public RoundedArcCap(boolean end, float width, PathBuilder path, FloatPoint point1, FloatPoint point2, FloatPoint capTip, FloatPoint capBase, FloatPoint hint,
						 FloatPoint hintData, int flags)
	{
		super(width, path, point1, point2, capTip, capBase);
		this.reversed = end;
		this.offset = hint;
		this.step = hintData;
		this.variant = flags;
	}

	@Override
	public void prepareCap()
	{
	}

	@Override
	public void finishCap()
	{
	}

	@Override
	public void paintCap()
	{
		if (reversed)
		{
			drawEllipseQuadrant(endCapBase.getX(), endCapBase.getY(), -offset.getX(), -offset.getY());
		}
		else
		{
			// flags 2 shifts the center by step turned a quarter turn, flags 3 by twice that, and
			// any other value not at all. For example, step (0,3) with flags 3 moves the center by
			// (6,0).
			int variantEffect = (variant == 2) ? 1 :
				((variant == 3) ? 2 : 0);
			drawEllipseQuadrant(
				capBase.getX() + variantEffect * step.getY(),
				capBase.getY() - variantEffect * step.getX(),
				step.getX(),
				step.getY()
			);
		}
	}

	/**
	 * Starts at center plus (sizeX,sizeY) and turns that vector a quarter turn twice. Each
	 * cubicToLast gets the start point, two controls at KAPPA along the tangents, and the end
	 * point.
	 */
	private void drawEllipseQuadrant(float x, float y, float sizeX, float sizeY)
	{
		// Bezier control point factor for approximating a quarter circle
		final float KAPPA = 0.5522848f;
		path.moveToLast(x + sizeX, y + sizeY);
		path.lineToLast(x + sizeX, y + sizeY);
		path.cubicToLast(
			x + sizeX, y + sizeY,
			x + sizeX - KAPPA * sizeY, y + sizeY + KAPPA * sizeX,
			x - sizeY + KAPPA * sizeX, y + sizeX + KAPPA * sizeY,
			x - sizeY, y + sizeX
		);
		path.cubicToLast(
			x - sizeY, y + sizeX,
			x - sizeY - KAPPA * sizeX, y + sizeX - KAPPA * sizeY,
			x - sizeX - KAPPA * sizeY, y - sizeY + KAPPA * sizeX,
			x - sizeX, y - sizeY
		);
	}
}
