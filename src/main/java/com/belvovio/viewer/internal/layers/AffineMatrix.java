/*
 * Holds a 2D affine matrix as six numbers, m11, m12, m21, m22, dx and dy, and derives rotation,
 * scale, shear, translation, a normalized copy, an identity flag and a determinant from them. The
 * constructor and setElements each run decompose, which refreshes every derived field in one pass.
 * Scale, shear and translation are returned as copies, while getElements and getDecomposed return
 * the stored arrays themselves.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.core.imaging.drawing.internal.graphics2.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing3.PointF2;

public class AffineMatrix
{
	public static final double TOLERANCE = 0.0001;
	private double[] elements;
	private boolean notIdentity;
	private double rotation;
	private final PointF2 scale = new PointF2();
	private final PointF2 shear = new PointF2();
	private final PointF2 translation = new PointF2();
	private double[] decomposed;
	private double determinant;

	public AffineMatrix()
	{
		elements = new double[6];
		elements[0] = 1;
		elements[3] = 1;
		decompose();
	}

	public final double[] getElements()
	{
		return elements;
	}

	public final void setElements(double[] value)
	{
		if (value.length != 6)
		{
			throw new InvalidOperationException2("The length of transform matrix must be 6");
		}

		// The array is stored as given, not copied, so later writes to it do not rerun decompose.
		elements = value;
		decompose();
	}

	public final boolean isNotIdentity()
	{
		return notIdentity;
	}

	public final double getRotation()
	{
		return rotation;
	}

	public final PointF2 getScale()
	{
		return scale.copy();
	}

	public final PointF2 getShear()
	{
		return shear.copy();
	}

	public final PointF2 getTranslation()
	{
		return translation.copy();
	}

	public final double[] getDecomposed()
	{
		return decomposed;
	}

	public final double getDeterminant()
	{
		return determinant;
	}

	// splits the matrix into rotation, scale, shear and translation
	private void decompose()
	{
		double m11 = elements[0];
		double m12 = elements[1];
		double m21 = elements[2];
		double m22 = elements[3];
		double dx = elements[4];
		double dy = elements[5];
		double m = m11 * m22 - m12 * m21;
		PointF2 pt3 = new PointF2((float) dx, (float) dy);
		double rota = 0;
		PointF2 pt1 = new PointF2();
		PointF2 pt2 = new PointF2();
		// Uses the row (m11, m12) when it is nonzero, else (m21, m22); if all four are zero,
		// rotation stays 0. Example: m11 = 0, m12 = 1, m21 = -1, m22 = 0 gives temp 1, m 1 and
		// scale (1, 1).
		if (m11 != 0 || m12 != 0)
		{
			double temp = MathHelper.Sqrt(m11 * m11 + m12 * m12);
			rota = m12 > 0 ? MathHelper.Acos(m11 / temp) : -MathHelper.Acos(m11 / temp);
			pt1.setX((float) temp);
			pt1.setY((float) (m / temp));
			// Shear is the arctangent of the two rows' dot product over the first row's squared
			// length.
			pt2.setX((float) MathHelper.Atan((m11 * m21 + m12 * m22) / (temp * temp)));
			pt2.setY(0);
		}
		else if (m21 != 0 || m22 != 0)
		{
			double temp = MathHelper.Sqrt(m21 * m21 + m22 * m22);
			rota = Math.PI / 2 - (m22 > 0 ? MathHelper.Acos(-m21 / temp) : -MathHelper.Acos(m21 / temp));
			pt1.setX((float) (m / temp));
			pt1.setY((float) temp);
			pt2.setX(0);
			pt2.setY((float) MathHelper.Atan((m11 * m21 + m12 * m22) / (temp * temp)));
		}

		rotation = rota;
		pt1.copyTo(scale);
		pt2.copyTo(shear);
		pt3.copyTo(translation);

		// Must come before updateIdentityFlag, which reads the array built here.
		normalizeDecomposed();
		updateIdentityFlag();
		computeDeterminant();
	}

	private void computeDeterminant()
	{
		determinant = RenderState.computeDeterminant(elements);
	}

	private void updateIdentityFlag()
	{
		double[] values = getDecomposed();
		// Only the normalized 2x2 part is tested, so translation never affects the flag.
		notIdentity =
			!((MathHelper.Abs(values[0] - 1.0) < 0.0001) &&
				(MathHelper.Abs(values[1] - 0) < 0.0001) &&
				(MathHelper.Abs(values[2] - 0) < 0.0001) &&
				(MathHelper.Abs(values[3] - 1.0) < 0.0001));
	}

	private void normalizeDecomposed()
	{
		double[] normalized = new double[6];
		float det = RenderState.computeDeterminant(elements);
		for (int i = 0; i < 4; i++)
		{
			// Any entry within 0.0001 of 1 is snapped to exactly 1, and translation is copied
			// without scaling.
			normalized[i] = elements[i] / det;
			if (MathHelper.Abs(normalized[i] - 1.0) < 0.0001)
			{
				normalized[i] = 1.0;
			}
		}

		normalized[4] = elements[4];
		normalized[5] = elements[5];
		decomposed = normalized;
	}
}
