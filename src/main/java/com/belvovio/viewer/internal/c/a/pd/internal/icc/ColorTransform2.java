/*
 * Converts three-component colour values in place between encodings named by the space codes
 * 1482250784 and 1281450528, using Lab/XYZ formulas, a 65535/65280 rescale, a 32768/65535 PCS
 * scale and a Lab normalisation. An instance keeps the previous stage's space code and a LUT flag.
 * setIntent seeds them, and each transform call adapts the values to the next stage's source and
 * then records that stage's target. transformIntent applies the same checks without recording
 * anything, and the static helpers are composed in fixed orders.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class ColorTransform2 {
	private static float[] WHITE_POINT_D50 = new float[]{0.9642F, 1.0F, 0.8249F};
	private boolean isPerceptual = false;
	/**
	 * This starting code matches neither 1482250784 nor 1281450528, so before setIntent runs, a
	 * transform call never does a Lab/XYZ conversion and can at most run fromV4Range.
	 */
	private long previousIntent = 1061109567L;

	public ColorTransform2() {
		this.isPerceptual = false;
		this.previousIntent = 1061109567L;
	}

	/**
	 * Seeds the state before a chain of transform calls; the flag is set only when
	 * MatrixMath.isLabSpace accepts the code and the stage is LUT-based.
	 */
	public void setIntent(long space, boolean lutBased) {
		this.isPerceptual = MatrixMath.isLabSpace(space) && lutBased;
		this.previousIntent = space;
	}

	/**
	 * Branches on the recorded state versus this stage. If the flag is set and the source is not a
	 * LUT with code 1281450528, it runs toV4Range, plus labToXyz for source 1482250784. If the
	 * flag is clear and the source is such a LUT, it runs xyzToLab when the recorded code is
	 * 1482250784, then fromV4Range. Otherwise, differing codes convert directly between 1482250784
	 * and 1281450528, and any other pair is left as is.
	 */
	public void transform(float[] values, ColorTransform3 transform) {
		long sourceSpace = transform.getSourceSpace();
		boolean lutBased = transform.isLutBased();
		boolean labLutSource = lutBased && sourceSpace == 1281450528L;
		boolean clampResult = true;
		if (this.isPerceptual && !labLutSource) {
			toV4Range(values, clampResult);
			if (sourceSpace == 1482250784L) {
				labToXyz(values, clampResult);
			}
		} else if (!this.isPerceptual && labLutSource) {
			if (this.previousIntent == 1482250784L) {
				xyzToLab(values, clampResult);
			}

			fromV4Range(values, clampResult);
		} else if (this.previousIntent != sourceSpace) {
			if (this.previousIntent == 1482250784L && sourceSpace == 1281450528L) {
				xyzToLab(values, clampResult);
			} else if (this.previousIntent == 1281450528L && sourceSpace == 1482250784L) {
				labToXyz(values, clampResult);
			}
		}

		// Recording the target lets the next call adapt this stage's output; the flag stays set
		// only for a LUT stage whose target is 1281450528.
		this.previousIntent = transform.getTargetSpace();
		this.isPerceptual = lutBased && this.previousIntent == 1281450528L;
	}

	/**
	 * Unlike transform, this leaves both state fields unchanged, so repeated calls act on the same
	 * recorded stage; with the flag clear and equal codes, the values are not touched.
	 */
	public void transformIntent(float[] values, long space) {
		boolean clampResult = true;
		if (this.isPerceptual) {
			toV4Range(values, clampResult);
			if (space == 1482250784L) {
				labToXyz(values, clampResult);
			}
		} else {
			if (this.previousIntent == space) {
				return;
			}

			if (this.previousIntent == 1482250784L && space == 1281450528L) {
				xyzToLab(values, clampResult);
			} else if (this.previousIntent == 1281450528L && space == 1482250784L) {
				labToXyz(values, clampResult);
			}
		}

	}

	/**
	 * Input is Lab normalised to 0..1: (1, 128/255, 128/255) denormalises to L=100, a=b=0,
	 * converts to X=0.9642, Y=1, Z=0.8249, and PCS-encodes Y to about 0.50001 before the optional
	 * clamp.
	 */
	public static void labToXyz(float[] values, boolean clampResult) {
		denormalizeLab(values);
		labToXyzCore(values);
		encodeToPcs(values);
		if (clampResult) {
			MatrixMath.clamp(values);
		}

	}

	public static void labToXyzWithWhite(float[] values, boolean clampResult, float[] whitePoint) {
		denormalizeLab(values);
		labToXyzCoreWhite(values, whitePoint);
		encodeToPcs(values);
		if (clampResult) {
			MatrixMath.clamp(values);
		}

	}

	/**
	 * Runs the steps of labToXyz in reverse order (decode, convert, normalise), and here the clamp
	 * also runs on the input, not only on the result.
	 */
	public static void xyzToLab(float[] values, boolean clampResult) {
		if (clampResult) {
			MatrixMath.clamp(values);
		}

		decodeFromPcs(values);
		xyzToLabCore(values);
		normalizeLab(values);
		if (clampResult) {
			MatrixMath.clamp(values);
		}

	}

	public static void xyzToLabWithWhite(float[] values, boolean clampResult, float[] whitePoint) {
		if (clampResult) {
			MatrixMath.clamp(values);
		}

		decodeFromPcs(values);
		xyzToLabCoreWhite(values, whitePoint);
		normalizeLab(values);
		if (clampResult) {
			MatrixMath.clamp(values);
		}

	}

	public static void labToXyzNormalizedWithWhite(float[] values, boolean clampResult, float[] whitePoint) {
		toV4Range(values, clampResult);
		labToXyzWithWhite(values, clampResult, whitePoint);
	}

	/**
	 * toV4Range runs before the Lab decode, which mirrors xyzToLabNormalized, where fromV4Range
	 * runs after the encode.
	 */
	public static void labToXyzNormalized(float[] values, boolean clampResult) {
		toV4Range(values, clampResult);
		labToXyz(values, clampResult);
	}

	public static void xyzToLabNormalizedWithWhite(float[] values, boolean clampResult, float[] whitePoint) {
		xyzToLabWithWhite(values, clampResult, whitePoint);
		fromV4Range(values, clampResult);
	}

	public static void xyzToLabNormalized(float[] values, boolean clampResult) {
		xyzToLab(values, clampResult);
		fromV4Range(values, clampResult);
	}

	/**
	 * Multiplies by 65535/65280, so 65280/65535 (about 0.99611) becomes exactly 1.0 and 1.0
	 * becomes about 1.0039 before the optional clamp.
	 */
	public static void toV4Range(float[] values, boolean clampResult) {
		values[0] = values[0] * 65535.0F / 65280.0F;
		values[1] = values[1] * 65535.0F / 65280.0F;
		values[2] = values[2] * 65535.0F / 65280.0F;
		if (clampResult) {
			MatrixMath.clamp(values);
		}

	}

	public static void fromV4Range(float[] values, boolean clampResult) {
		values[0] = values[0] * 65280.0F / 65535.0F;
		values[1] = values[1] * 65280.0F / 65535.0F;
		values[2] = values[2] * 65280.0F / 65535.0F;
	}

	/**
	 * Maps L from 0..100 to 0..1 and maps a and b through (v + 128) / 255; for example, L=50 and
	 * a=0 give 0.5 and about 0.50196, and denormalizeLab reverses this exactly.
	 */
	public static void normalizeLab(float[] values) {
		values[0] /= 100.0F;
		values[1] = (values[1] + 128.0F) / 255.0F;
		values[2] = (values[2] + 128.0F) / 255.0F;
	}

	public static void denormalizeLab(float[] values) {
		values[0] *= 100.0F;
		values[1] = values[1] * 255.0F - 128.0F;
		values[2] = values[2] * 255.0F - 128.0F;
	}

	/**
	 * Returns a new array of (L, chroma, hue in degrees). For a=3, b=4 it gives chroma 5 and hue
	 * about 53.13. atan2 yields -180..180, so a=0, b=-10 gives -90, which the loop lifts to 270.
	 */
	public static float[] labToLch(float[] values) {
		float[] result = new float[3];
		float chroma = TypeHelper.toSingle(MathHelper.sqrt(values[1] * values[1] + values[2] * values[2]), 14);

		float hue;
		// wrap the hue angle into the non-negative range
		for (hue = TypeHelper.toSingle(MathHelper.atan2(values[2], values[1]) * 180.0D / 3.141592653589793D, 14); hue < 0.0D; hue += 360.0F) {
		}

		result[0] = values[0];
		result[1] = chroma;
		result[2] = hue;
		return result;
	}

	public static float[] lchToLab(float[] values) {
		float[] result = new float[3];
		result[0] = values[0];
		result[1] = TypeHelper.toSingle(values[1] * MathHelper.cos(values[2] * 3.141592653589793D / 180.0D), 14);
		result[2] = TypeHelper.toSingle(values[1] * MathHelper.sin(values[2] * 3.141592653589793D / 180.0D), 14);
		return result;
	}

	/**
	 * A value of 1.0 scales to about 0.50001, and fromPcsScale maps 0.5 back to about 0.99998.
	 */
	public static float toPcsScale(float value) {
		return value * 32768.0F / 65535.0F;
	}

	public static float fromPcsScale(float value) {
		return value * 65535.0F / 32768.0F;
	}

	public static void encodeToPcs(float[] values) {
		for (int i = 0; i < 3; ++i) {
			values[i] = toPcsScale(values[i]);
		}

	}

	public static void decodeFromPcs(float[] values) {
		for (int i = 0; i < 3; ++i) {
			values[i] = fromPcsScale(values[i]);
		}

	}

	/**
	 * fy is taken from L before values[0] is overwritten, and X reads a before values[1] is
	 * replaced, so the assignment order matters.
	 */
	public static void labToXyzCore(float[] values) {
		float fy = (values[0] + 16.0F) / 116.0F;
		values[0] = labInverseF(values[1] / 500.0F + fy) * WHITE_POINT_D50[0];
		values[1] = labInverseF(fy) * WHITE_POINT_D50[1];
		values[2] = labInverseF(fy - values[2] / 200.0F) * WHITE_POINT_D50[2];
	}

	/**
	 * All three f values are computed before any output is written, because each output mixes two
	 * of them; XYZ equal to the white point gives L=100, a=b=0.
	 */
	public static void xyzToLabCore(float[] values) {
		float fx = labForwardF(values[0] / WHITE_POINT_D50[0]);
		float fy = labForwardF(values[1] / WHITE_POINT_D50[1]);
		float fz = labForwardF(values[2] / WHITE_POINT_D50[2]);
		values[0] = 116.0F * fy - 16.0F;
		values[1] = 500.0F * (fx - fy);
		values[2] = 200.0F * (fy - fz);
	}

	public static void labToXyzCoreWhite(float[] values, float[] whitePoint) {
		if (whitePoint == null) {
			whitePoint = WHITE_POINT_D50;
		}

		float fy = (values[0] + 16.0F) / 116.0F;
		values[0] = labInverseF(values[1] / 500.0F + fy) * whitePoint[0];
		values[1] = labInverseF(fy) * whitePoint[1];
		values[2] = labInverseF(fy - values[2] / 200.0F) * whitePoint[2];
	}

	public static void xyzToLabCoreWhite(float[] values, float[] whitePoint) {
		if (whitePoint == null) {
			whitePoint = WHITE_POINT_D50;
		}

		float fx = labForwardF(values[0] / whitePoint[0]);
		float fy = labForwardF(values[1] / whitePoint[1]);
		float fz = labForwardF(values[2] / whitePoint[2]);
		values[0] = 116.0F * fy - 16.0F;
		values[1] = 500.0F * (fx - fy);
		values[2] = 200.0F * (fy - fz);
	}

	/**
	 * Uses a cube root above about 0.008856 and the linear segment 7.787 t + 0.1379 otherwise, so
	 * t=0 maps to about 0.1379.
	 */
	private static float labForwardF(float t) {
		return t > 0.008856451679 ? TypeHelper.toSingle(MathHelper.pow(t, 0.3333333333333333D), 14) : TypeHelper.toSingle(7.787037037037037D * t + 0.13793103448275862D, 14);
	}

	/**
	 * Above about 0.2069 it cubes t (0.2069 cubed is about 0.008856, the forward threshold);
	 * between about 0.1379 and 0.2069 it undoes the linear segment; at or below 0.1379 it returns
	 * 0.
	 */
	private static float labInverseF(float t) {
		if (t > 0.20689303448275861D) {
			return t * t * t;
		} else {
			return t > 0.13793103448275862D ? TypeHelper.toSingle((t - 0.13793103448275862D) / 7.787037037037037D, 14) : 0.0F;
		}
	}
}
