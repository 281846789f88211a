/*
 * Reads a sampled tone curve made of a signature, a reserved word, a 32-bit entry count and then
 * that many 16-bit values, which the reader normalizes. evaluate first clamps its input, then
 * handles three cases: no entries is the identity, one entry is a gamma exponent, and more entries
 * form a table interpolated linearly between neighbours. isIdentity checks the same three cases.
 */
package com.belvovio.viewer.internal.core.imaging.color.engine.tags;

import java.util.Arrays;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.imaging.color.engine.errors.InvalidDataException2;
import com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException;
import com.belvovio.viewer.internal.core.imaging.color.engine.icc.IccHelper;
import com.belvovio.viewer.internal.core.imaging.color.engine.profile.ArcTo;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class CurveTag extends InvertibleCurve
{
	public static final int Signature = 0x63757276;
	private static final int READ_CHUNK = 4096;

	public void read(ArcTo reader)
	{
		this.signature = (int)reader.readUInt32();
		checkSignature();
		this.reserved = reader.readUInt32();
		// Masking keeps the count as an unsigned 32-bit value, so a high bit never turns it
		// negative.
		this.points = readPoints(reader, reader.readUInt32() & 0xFFFFFFFFL);
	}

	// Reads the entries in chunks so that storage grows only with the data actually present
	private static float[] readPoints(ArcTo reader, long count)
	{
		// Counts up to 4294967295 fit the long but not an array length, so larger ones are
		// rejected before the int cast.
		if (count > Integer.MAX_VALUE)
		{
			throw new InvalidDataException2("Curve entry count is out of range");
		}

		int total = (int)count;
		float[] result = new float[Math.min(total, READ_CHUNK)];
		int filled = 0;

		while (filled < total)
		{
			int n = Math.min(total - filled, READ_CHUNK);
			float[] chunk = reader.readUInt16NormalizedArray(n);

			if (filled + n > result.length)
			{
				// Growth doubles but never passes total; for example, with 10000 entries the array
				// goes from 4096 to 8192 on the second chunk and to 10000 on the third, where n is
				// 1808.
				result = Arrays.copyOf(result, (int)Math.min((long)total, Math.max(result.length * 2L, (long)filled + n)));
			}

			System.arraycopy(chunk, 0, result, filled, n);
			filled += n;
		}

		return result;
	}

	public float evaluate(float x)
	{
		x = IccHelper.clamp(x);

		if (this.points.length == 0)
		{
			return x;
		}
		else if (this.points.length == 1)
		{
			// Multiplying by 65535 restores the raw 16-bit entry, and dividing by 256 reads it as
			// a gamma with 8 fractional bits; for example, a raw 563 gives 563/256 ≈ 2.2.
			return (float)MathHelper.pow(x, (float)(this.points[0] * 65535.0 / 256));
		}
		else
		{
			int offset = this.points.length - 1;
			int xi = TypeHelper.toInt(Float.valueOf(x * offset), 13);

			// At x equal to 1 the index is the last entry and has no neighbour xi+1, so that entry
			// is returned directly.
			if (xi != offset)
			{
				// dx is the fraction between samples xi and xi+1; for example, with 5 entries and
				// x = 0.3, x*offset is 1.2, so if xi is 1 then dx is 0.2 and y = p[1] +
				// 0.2*(p[2]-p[1]).
				float dx = (x * offset) - xi;
				float y = this.points[xi] + (dx * (this.points[xi + 1] - this.points[xi]));

				// Only the upper bound is enforced on the interpolated value.
				if (y > 1)
				{
					y = 1;
				}

				return y;
			}
			else
			{
				return this.points[xi];
			}
		}
	}

	public boolean isIdentity()
	{
		if (this.getPoints().length == 0)
		{
			return true;
		}
		else if (this.getPoints().length == 1)
		{
			return IccHelper.isUnity((this.points[0] * 65535.0f) / 256);
		}
		else
		{
			int offset = this.points.length - 1;

			for (int i = 0; i < this.points.length; i++)
			{
				// A table is identity when every entry lies within 1e-7 of i/offset; for example,
				// 3 entries must be 0, 0.5 and 1.
				if (MathHelper.abs((this.points[i] - (float)i / offset)) > 0.0000001f)
				{
					return false;
				}
			}

			return true;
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
