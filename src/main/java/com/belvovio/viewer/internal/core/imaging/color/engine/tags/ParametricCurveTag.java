package com.belvovio.viewer.internal.core.imaging.color.engine.tags;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException;
import com.belvovio.viewer.internal.core.imaging.color.engine.icc.IccHelper;
import com.belvovio.viewer.internal.core.imaging.color.engine.profile.ArcTo;

class ParametricCurveTag extends InvertibleCurve
{
	public static final int Signature = 0x70617261;

	private short functionType;

	public void read(ArcTo reader)
	{
		this.signature = (int)reader.readUInt32();
		checkSignature();
		this.reserved = reader.readUInt32();
		this.functionType = (short)reader.readUInt16();
		reader.readUInt16();

		// Parameters go into points in the order gamma, a, b, c, d, e, f, and each type reads a
		// prefix of that list; type 4 reads all 7. An unknown type reads none and leaves points
		// null, and evaluate and isIdentity then treat it as the identity.
		int parameterCount = 0;

		switch (this.functionType)
		{
			case 0:
				parameterCount = 1;
				break;
			case 1:
				parameterCount = 3;
				break;
			case 2:
				parameterCount = 4;
				break;
			case 3:
				parameterCount = 5;
				break;
			case 4:
				parameterCount = 7;
				break;
		}

		if ((parameterCount & 0xFFFF) != 0)
		{
			this.points = reader.readS15Fixed16Array((parameterCount & 0xFFFF));
		}
	}

	public boolean isIdentity()
	{
		switch (this.functionType)
		{
			case 0: // Y = X gamma
				return IccHelper.isUnity(this.points[0]);
			case 1: // Y = (aX + b)Gamma
			case 2: // Y = (aX + b)Gamma + c ; X >= -b/a, Y = c ; X < -b/a
			case 3: // Y = (aX + b)Gamma ; X >= d, Y = cX; X < d
			case 4: // Y = (aX + b)Gamma + e ; X >= d, Y = cX + f ; X < d
				// Types 1 to 4 are never reported as identity, even when their parameters would
				// make one.
				return false;

			default: return true;
		}
	}

	public float evaluate(float x)
	{
		x = IccHelper.clamp(x);

		switch (this.functionType)
		{
			case 0: // Y = X gamma
				return (float)MathHelper.pow(x, this.points[0]);
			case 1: // Y = (aX + b)Gamma
				// Below -b/a the base aX + b is negative, so the curve returns 0 there.
				if (x >= -this.points[2] / this.points[1])
				{
					return (float)MathHelper.pow((this.points[1] * x) + this.points[2], this.points[0]);
				}
				else
				{
					return 0.0f;
				}
			case 2: // Y = (aX + b)Gamma + c ; X >= -b/a, Y = c ; X < -b/a
				if (x >= -this.points[2] / this.points[1])
				{
					return (float)MathHelper.pow((double)this.points[1] * x + this.points[2], this.points[0]) + this.points[3];
				}
				else
				{
					return this.points[3];
				}
			case 3: // Y = (aX + b)Gamma ; X >= d, Y = cX; X < d
				// Break point d is points[4] and slope c is points[3].
				if (x >= this.points[4])
				{
					return (float)MathHelper.pow(((double)this.points[1] * x) + this.points[2], this.points[0]);
				}
				else
				{
					return this.points[3] * x;
				}
			case 4: // Y = (aX + b)Gamma + e ; X >= d, Y = cX + f ; X < d
				if (x >= this.points[4])
				{
					return (float)MathHelper.pow(((double)this.points[1] * x) + this.points[2], this.points[0]) + this.points[5];
				}
				else
				{
					return (this.points[3] * x) + this.points[6];
				}

			default:
				return x; // Y = X
		}
	}

	protected void checkSignature()
	{
		if (this.signature != Signature)
		{
			throw new TagMismatchException();
		}
	}
}
