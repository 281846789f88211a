/*
 * Parses an ICC 'curv' tag into normalized samples and evaluates it. No samples means identity,
 * one sample means a power curve, and more samples form a table spread evenly over 0..1 and
 * interpolated linearly.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.lib.common.imaging.engine.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;

class CurveTag extends TransferCurve {

	public CurveTag() {
	}

	@Override
	public void read(IccDataReader reader) {
		typeSignature = TypeHelper.toInt32(Long.valueOf(reader.readUInt32()), 10);
		checkSignature();
		reserved = reader.readUInt32();
		// Each 16-bit sample comes back already divided by 0xFFFF.
		samples = reader.readFloat16Array(TypeHelper.toInt32(Long.valueOf(reader.readUInt32()), 10));
	}

	@Override
	protected void checkSignature() {
		if (typeSignature != 1668641398) // 'curv'
			throw new IccFormatException();
	}

	@Override
	public boolean isInvertible() {
		if (getSamples().length == 0)
			return true;
		else if (getSamples().length == 1) {
			// samples[0]*65535 restores the raw 16-bit value, and /256 reads it as 8.8 fixed
			// point, so raw 256 gives exponent 1.
			return ColorUtils.isApproximatelyOne(samples[0] * 65535F / 256F);
		} else {
			int i;
			int top;
			top = samples.length - 1;

			// A table counts as invertible only when every entry lies within 1e-7 of i/top; with
			// three samples that is 0, 0.5, 1.
			for (i = 0; i < samples.length; ++i)
				if (MathUtils.abs(samples[i] - (float) i / top) > 0.0000001F)
					return false;

			return true;
		}
	}

	@Override
	public float evaluate(float value) {
		if (value < 0.0)
			value = 0;

		if (value > 1.0)
			value = 1;

		if (samples.length == 0)
			return value;
		else if (samples.length == 1) {
			return (float) MathUtils.pow(value, (float) (samples[0] * 65535.0 / 256.0));
		} else {
			int top = samples.length - 1;
			int x = TypeHelper.toInt32(Float.valueOf(value * top), 13);

			if (x == top)
				return samples[x];
			else {
				float delta = value * top - x;
				float ret = samples[x] + delta * (samples[x + 1] - samples[x]);
				return ret > 1.0 ? 1 : ret;
			}
		}
	}
}
