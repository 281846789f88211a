package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class CurveTag extends ToneCurve {

	public CurveTag() {
	}

	@Override
	public void read(ProfileDataReader reader) {
		// The entry count selects the curve form: 0 means identity, 1 means a gamma value, and
		// more means a sampled table.
		this.typeSignature = TypeHelper.toInt(reader.readUInt32(), 10);
		checkSignature();
		this.reserved = reader.readUInt32();
		this.samples = reader.readNormalizedUInt16s(TypeHelper.toInt(reader.readUInt32(), 10));
	}

	@Override
	protected void checkSignature() {
		if (typeSignature != 1668641398) {
			throw new ValidationException();
		}
	}

	/**
	 * Tests whether the curve is an identity mapping.
	 *
	 * @return {@code true} if the curve leaves values unchanged
	 */
	@Override
	public boolean isInvertible() {
		if (getSamples().length == 0) {
			return true;
		} else if (getSamples().length == 1) {
			// The single sample is a normalised 8.8 gamma; a raw 256 gives 256/65535 * 65535/256 =
			// 1.0, an identity.
			return ColorUtil.isNearlyOne(((samples[0] * 65535.0f) / 256.0f));
		} else {
			int countMinusOne = samples.length - 1;
			for (int i = 0; i < samples.length; i++) {
				// Every sample must lie within 1e-7 of the straight line from 0 to 1.
				if (MathHelper.abs(samples[i] - ((1.0f * i) / countMinusOne)) > 1.0E-7F) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * @param v
	 *            Value to apply curve to, normalized 0...1
	 * @return Output value, normalized 0...1
	 */
	@Override
	public float evaluate(float v) {
		float result = v;

		// Clip the input to 0...1
		if (result < 0) {
			result = 0;
		}

		if (result > 1) {
			result = 1;
		}

		if (samples.length == 0) {
			// Assume f(t) = t
			return result;
		} else if (samples.length == 1) {
			// A single entry holds the gamma exponent
			float gamma = samples[0];
			gamma *= 65535.0;
			gamma /= 256.0f;

			result = (float)MathHelper.pow((double)result, gamma);
		} else {
			// Compute position in array
			int count = samples.length;
			int countMinusOne = count - 1;
			float valFloat = result * countMinusOne;
			// Truncation picks the lower sample. At input 1, valInt is the last index, so index +
			// 1 is never read. Example: 5 samples, v = 0.6 gives 2.4, blending samples 2 and 3 by
			// 0.4.
			int valInt = TypeHelper.toInt(valFloat, 13);
			if (valInt == countMinusOne) {
				result = samples[valInt];
			} else {
				float interpFactor = valFloat - valInt;

				// Linear interpolation between neighbouring samples
				float lowerVal = samples[valInt];
				float interpVal = samples[valInt + 1] - lowerVal;
				result = lowerVal + (interpVal * interpFactor);

				// Clip the interpolated result
				if (result > 1) {
					result = 1;
				}
			}
		}

		return result;
	}
}
