/*
 * Lays a text shape along the first source path: each packed point is scaled, moved onto a point
 * of the path and rotated to the path's local direction there. computeLengths must run before
 * prepare, because it creates the BoundsCalculator that prepare uses to measure the text bounds.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.render.layout.internal.BoundsCalculator;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.core.render.layout.internal.ObjectUtil;
import com.belvovio.viewer.internal.core.render.layout.internal.DoubleComparer;
import com.belvovio.viewer.internal.core.render.layout.internal.PathGeometry;
import com.belvovio.viewer.internal.core.render.layout.internal.PathSampler;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.core.render.layout.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class RotatedLabelLayout extends GeometryTransformer
{
	private float scale;
	private boolean anchorTop;
	private BoundsRect targetBox;
	private BoundsRect sourceBox;
	private BoundsCalculator transformer;

	@Override
	public final void prepare(DecorationRenderer plane) throws Exception
	{
		sourceBox = transformer.compute((RenderContext2)plane);
		super.prepare(plane);
	}

	@Override
	protected final long scaleValue(long t) throws Exception
	{
		ListData path = sourcePaths[0];

		// Ratio of path length to mode width. Above 1, an open layout shifts the text instead of
		// enlarging it. For example, length 200, mode width 100 and target width 300 give progress
		// 0.5, which moves the center halfway from mode's x toward the target box's x and holds
		// the scale at 1.
		float effectiveScale = scale / mode.getWidth();
		long textCenter = GeometryMath.packPoint(sourceBox.getX() + sourceBox.getWidth() / 2.0F, sourceBox.getY() + sourceBox.getHeight() / 2.0F);

		if (effectiveScale > 1.0F && !preserveClosed)
		{
			float progress = (scale - mode.getWidth()) / (targetBox.getWidth() - mode.getWidth());
			float translateX = mode.getX() - (mode.getX() - targetBox.getX()) * progress;
			textCenter = GeometryMath.packPoint(Float.intBitsToFloat((int)textCenter) - translateX, GeometryMath.getY(textCenter));
			effectiveScale = 1.0F;
		}

		// Packed points keep x in their low 32 bits as float bits. tScale is the text center's
		// fraction along the path. The second sample steps 0.001 forward, or backward near the
		// end, to get the local direction.
		float tScale = Float.intBitsToFloat((int)textCenter) * effectiveScale / scale;
		int sgn = tScale < 0.999F ? 1 : -1;
		long pT = PathSampler.pointAt(path, tScale * scale);
		long pTPlusDt = PathSampler.pointAt(path, (tScale + sgn * 0.001F) * scale);

		float j = sgn * (GeometryMath.getY(pT) - GeometryMath.getY(pTPlusDt));
		float i = Float.intBitsToFloat((int)pT) - Float.intBitsToFloat((int)pTPlusDt);
		float angle = (float)DoubleComparer.toDegrees(Math.atan(j / i));

		// Flips the angle when the sampled direction runs toward decreasing x, since atan alone
		// covers only half the circle.
		if (sgn * (Float.intBitsToFloat((int)pT) - Float.intBitsToFloat((int)pTPlusDt)) > 0)
		{
			angle -= 180.0F;
		}

		Matrix3 tm = new Matrix3();
		tm.translate(-(sourceBox.getX() + sourceBox.getWidth() / 2.0F), -(mode.getY() + mode.getHeight() / 2.0F), 1);

		if (preserveClosed)
		{
			tm.scale(effectiveScale, effectiveScale, 1);
			tm.translate(0.0F, mode.getHeight() / 2.0F * effectiveScale, 1);
			tm.translate(Float.intBitsToFloat((int)pT), GeometryMath.getY(pT) - mode.getHeight() / 2.0F * effectiveScale, 1);
		}
		else
		{
			// Open layouts shrink by an extra factor of 0.8 and align to mode's top or bottom
			// edge, depending on anchorTop.
			tm.scale(effectiveScale * 0.8F, effectiveScale * 0.8F, 1);
			tm.translate(0.0F, mode.getY() + mode.getHeight() / 2.0F, 1);
			tm.translate(Float.intBitsToFloat((int)pT), GeometryMath.getY(pT) - (anchorTop ? mode.getY() : mode.getBottom()), 1);
		}

		tm.rotateAt(angle, pT, 1);

		return tm.transform(t);
	}

	@Override
	protected final void computeLengths() throws Exception
	{
		super.computeLengths();
		scale = lengths[0];
		transformer = new BoundsCalculator();
		targetBox = PathGeometry.getBounds(sourcePaths[0]);
		anchorTop = hasUniformSamples(sourcePaths[0]);
	}

	/**
	 * Samples the path at its start, midpoint and end, and reports whether those three points turn
	 * clockwise.
	 */
	private boolean hasUniformSamples(ListData path) throws Exception
	{
		long[] int8 = new long[3];
		for (int i = 0; i < 3; i++)
		{
			int8[i] = PathSampler.pointAt(path, 0.5F * i * scale);
		}

		return ObjectUtil.isClockwise(int8);
	}
}
