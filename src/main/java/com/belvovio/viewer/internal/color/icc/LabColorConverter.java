/*
 * Rewrites a pixel array in place between normalized Lab, XYZ and two rescaled forms while a chain
 * of color transforms runs. An instance tracks which space the data is in and whether it holds the
 * reduced Lab scaling. setColorSpace starts a pixel, applyTransform runs before each step and
 * records that step's output, and applyTransformForSpace makes the last conversion. The static
 * helpers build on small stages: normalized Lab is expanded to L 0..100 with a and b centred on
 * zero, converted against a white point and then scaled, and the reverse path undoes each stage in
 * the opposite order.
 */
package com.belvovio.viewer.internal.color.icc;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.color.transform.ColorTransform;

/**
 * Converts pixel data between Lab and XYZ between the steps of a color transform.
 * Color spaces are ICC signatures: 1281450528L is 'Lab ', 1482250784L is 'XYZ '.
 */
public class LabColorConverter {

	/**
	 * True after a step that reports usesBlackPoint and outputs Lab, or as set by setColorSpace;
	 * the data is then in the reduced Lab scaling and is scaled up before a step that does not
	 * read it that way.
	 */
	private boolean active;
	private long lastSpace;
	private static float[] D50_WHITE_POINT = new float[] {
            0.9642f,
            1.0f,
            0.8249f
        };

	public LabColorConverter() {
		this.active = false;
		this.lastSpace = 1061109567L;
	}

	public void setColorSpace(long space, boolean usesBlackPoint) {
		this.active = IccUtils.isPcsSpace(space) && usesBlackPoint;
		this.lastSpace = space;
	}

	/**
	 * Data in the reduced scaling that goes to a step not reading it that way is scaled up, and
	 * turned into XYZ if the step reads XYZ. Unscaled data going to a Lab step with that flag is
	 * turned into Lab if it was XYZ, then scaled down. Otherwise only a plain Lab/XYZ swap is made
	 * when the spaces differ, so scaled data entering a scaled Lab step from Lab is left as is.
	 */
	public void applyTransform(float[] data, ColorTransform transform) {
		boolean labMustDropWhenEnabled;
		long previousSpace = this.lastSpace;

		long targetSpace = transform.getInputSpace();
		boolean usesBlackPointCompensation = transform.usesBlackPoint();
		labMustDropWhenEnabled = usesBlackPointCompensation && targetSpace == 1281450528L;
		boolean clampChannels = true;
		if (active && !labMustDropWhenEnabled) {
			LabColorConverter.encodeLabWord(data, clampChannels);
			if (targetSpace == 1482250784L) {
				labToXyzNormalized(data, clampChannels);
			}
		} else if (!active && labMustDropWhenEnabled) {
			if (previousSpace == 1482250784L) {
				xyzToLabNormalized(data, clampChannels);
			}
			LabColorConverter.decodeLabWord(data, clampChannels);
		} else if (previousSpace != targetSpace) {
			if (previousSpace == 1482250784L && targetSpace == 1281450528L) {
				LabColorConverter.xyzToLabNormalized(data, clampChannels);
			} else if (previousSpace == 1281450528L && targetSpace == 1482250784L) {
				LabColorConverter.labToXyzNormalized(data, clampChannels);
			}
		}
		// Records the step's output so the next call, or applyTransformForSpace, knows what the
		// data now holds.
		this.lastSpace = transform.getOutputSpace();
		this.active = usesBlackPointCompensation && this.lastSpace == 1281450528L;
	}

	/**
	 * Scaled Lab is always scaled up at the end; otherwise only a plain Lab/XYZ swap is made, and
	 * any other pair of spaces leaves the data untouched.
	 */
	public void applyTransformForSpace(float[] data, long nextSpace) {
		boolean clampChannels = true;
		if (active) {
			LabColorConverter.encodeLabWord(data, clampChannels);
			if (nextSpace == 1482250784L) {
				LabColorConverter.labToXyzNormalized(data, clampChannels);
			}
		} else {
			if (lastSpace == 1482250784L && nextSpace == 1281450528L) {
				LabColorConverter.xyzToLabNormalized(data, clampChannels);
			} else if (lastSpace == 1281450528L && nextSpace == 1482250784L) {
				LabColorConverter.labToXyzNormalized(data, clampChannels);
			}
		}
	}

	/**
	 * Example: normalized (1.0, 128/255, 128/255) expands to L 100, a 0, b 0, becomes XYZ (0.9642,
	 * 1.0, 0.8249) against the default white, and Y ends at 1.0 × 32768 / 65535 ≈ 0.50001 after
	 * encoding.
	 */
	public static void labToXyzNormalized(float[] data, boolean clampRgb) {
		denormalizeLab(data);
		labToXyz(data);
		encodeArray(data);
		if (clampRgb) {
			IccUtils.clampRgb(data);
		}
	}

	public static void labToXyzWithWhitePoint(float[] data, boolean clampRgb, float[] whitePoint) {
		denormalizeLab(data);
		labToXyzWhite(data, whitePoint);
		encodeArray(data);
		if (clampRgb) {
			IccUtils.clampRgb(data);
		}
	}

	/**
	 * Clamps before decoding so out-of-range input is limited first, then undoes
	 * labToXyzNormalized stage by stage and clamps again.
	 */
	public static void xyzToLabNormalized(float[] data, boolean clampRgb) {
		if (clampRgb) {
			IccUtils.clampRgb(data);
		}
		decodeArray(data);
		xyzToLab(data);
		normalizeLab(data);
		if (clampRgb) {
			IccUtils.clampRgb(data);
		}
	}

	public static void xyzToLabWithWhitePoint(float[] data, boolean clampRgb, float[] whitePoint) {
		if (clampRgb) {
			IccUtils.clampRgb(data);
		}
		decodeArray(data);
		xyzToLabWhite(data, whitePoint);
		normalizeLab(data);
		if (clampRgb) {
			IccUtils.clampRgb(data);
		}
	}

	/**
	 * Scales reduced-form Lab up before the usual Lab to XYZ path; a null whitePoint falls back to
	 * the default white.
	 */
	public static void labToXyzScaled(float[] data, boolean clampRgb, float[] whitePoint) {
		LabColorConverter.encodeLabWord(data, clampRgb);
		LabColorConverter.labToXyzWithWhitePoint(data, clampRgb, whitePoint);
	}

	public static void xyzToLabScaled(float[] data, boolean clampRgb, float[] whitePoint) {
		LabColorConverter.xyzToLabWithWhitePoint(data, clampRgb, whitePoint);
		LabColorConverter.decodeLabWord(data, clampRgb);
	}

	/**
	 * Example: 0.5 becomes 0.5 × 65535 / 65280 ≈ 0.50195 and is then clamped if asked;
	 * decodeLabWord is the inverse and never clamps.
	 */
	public static void encodeLabWord(float[] data, boolean clampRgb) {
		data[0] = data[0] * 65535.0f / 65280.0f;
		data[1] = data[1] * 65535.0f / 65280.0f;
		data[2] = data[2] * 65535.0f / 65280.0f;
		if (clampRgb) {
			IccUtils.clampRgb(data);
		}
	}

	public static void decodeLabWord(float[] data, boolean clampRgb) {
		data[0] = data[0] * 65280.0f / 65535.0f;
		data[1] = data[1] * 65280.0f / 65535.0f;
		data[2] = data[2] * 65280.0f / 65535.0f;
	}

	/**
	 * Example: L 50, a 0, b 0 become 0.5, 128/255 ≈ 0.502 and 0.502; denormalizeLab is the exact
	 * inverse.
	 */
	public static void normalizeLab(float[] lab) {
		lab[0] = lab[0] / 100.0f;
		lab[1] = (lab[1] + 128.0f) / 255.0f;
		lab[2] = (lab[2] + 128.0f) / 255.0f;
	}

	public static void denormalizeLab(float[] lab) {
		lab[0] = lab[0] * 100.0f;
		lab[1] = lab[1] * 255.0f - 128.0f;
		lab[2] = lab[2] * 255.0f - 128.0f;
	}

	/**
	 * Example: a 0, b -10 give chroma 10 and an atan2 angle of -90°, which the loop lifts to 270°;
	 * atan2 stays within ±180°, so the loop runs at most once.
	 */
	public static float[] labToLch(float[] lab) {
		float[] lch = new float[3];
		float chroma = (float) Math.sqrt(lab[1] * lab[1] + lab[2] * lab[2]);
		float hue = (float) (StrictMath.atan2(lab[2], lab[1]) * 180.0 / Math.PI);
		while (hue < 0.0f) {
			hue += 360.0f;
		}
		lch[0] = lab[0];
		lch[1] = chroma;
		lch[2] = hue;
		return lch;
	}

	public static float[] lchToLab(float[] lch) {
		float[] lab = new float[3];
		lab[0] = lch[0];
		lab[1] = (float) ((double) lch[1] * Math.cos((double) lch[2] * Math.PI / 180.0));
		lab[2] = (float) ((double) lch[1] * Math.sin((double) lch[2] * Math.PI / 180.0));
		return lab;
	}

	/**
	 * Example: 1.0 becomes 32768 / 65535 ≈ 0.500008; fromEncodedValue multiplies back by 65535 /
	 * 32768.
	 */
	public static float toEncodedValue(float value) {
		return value * 32768.0f / 65535.0f;
	}

	public static float fromEncodedValue(float value) {
		return value * 65535.0f / 32768.0f;
	}

	/**
	 * Touches only the first three entries, so any extra channels in a longer array are left
	 * unchanged.
	 */
	public static void encodeArray(float[] values) {
		for (int index = 0; index < 3; ++index) {
			values[index] = LabColorConverter.toEncodedValue(values[index]);
		}
	}

	public static void decodeArray(float[] values) {
		for (int index = 0; index < 3; ++index) {
			values[index] = LabColorConverter.fromEncodedValue(values[index]);
		}
	}

	/**
	 * Y uses the term f built from L, while X and Z shift f by a/500 and b/200; lab[1] is read for
	 * X before it is replaced by Y.
	 */
	public static void labToXyz(float[] lab) {
		float f = (lab[0] + 16.0f) / 116.0f;
		lab[0] = LabColorConverter.labCompandInverse(f + lab[1] / 500.0f) * D50_WHITE_POINT[0];
		lab[1] = LabColorConverter.labCompandInverse(f) * D50_WHITE_POINT[1];
		lab[2] = LabColorConverter.labCompandInverse(f - lab[2] / 200.0f) * D50_WHITE_POINT[2];
	}

	public static void xyzToLab(float[] xyz) {
		float fx = LabColorConverter.xyzCompand(xyz[0] / D50_WHITE_POINT[0]);
		float fy = LabColorConverter.xyzCompand(xyz[1] / D50_WHITE_POINT[1]);
		float fz = LabColorConverter.xyzCompand(xyz[2] / D50_WHITE_POINT[2]);
		xyz[0] = 116.0f * fy - 16.0f;
		xyz[1] = 500.0f * (fx - fy);
		xyz[2] = 200.0f * (fy - fz);
	}

	/**
	 * Same as labToXyz, but uses the given white, or the default white when whitePoint is null.
	 */
	public static void labToXyzWhite(float[] lab, float[] whitePoint) {
		float[] white = whitePoint;
		if (white == null) {
			white = D50_WHITE_POINT;
		}
		float f = (lab[0] + 16.0f) / 116.0f;
		lab[0] = LabColorConverter.labCompandInverse(f + lab[1] / 500.0f) * white[0];
		lab[1] = LabColorConverter.labCompandInverse(f) * white[1];
		lab[2] = LabColorConverter.labCompandInverse(f - lab[2] / 200.0f) * white[2];
	}

	public static void xyzToLabWhite(float[] xyz, float[] whitePoint) {
		float[] white = whitePoint;
		if (white == null) {
			white = D50_WHITE_POINT;
		}
		float fx = LabColorConverter.xyzCompand(xyz[0] / white[0]);
		float fy = LabColorConverter.xyzCompand(xyz[1] / white[1]);
		float fz = LabColorConverter.xyzCompand(xyz[2] / white[2]);
		xyz[0] = 116.0f * fy - 16.0f;
		xyz[1] = 500.0f * (fx - fy);
		xyz[2] = 200.0f * (fy - fz);
	}

	/**
	 * Piecewise: cube root above the threshold and a straight line below it; labCompandInverse
	 * applies the matching cube and straight-line pieces.
	 */
	private static float xyzCompand(float value) {
		if (value > 0.008856451679) {
			return (float) MathOps.pow(value, 0.3333333333333333);
		}
		return (float) (7.787037037037037 * (double) value + 0.13793103448275862);
	}

	private static float labCompandInverse(float value) {
		if (value > 0.20689655172413793) {
			return value * value * value;
		}
		return (float) (((double) value - 0.13793103448275862) * 0.128418459346);
	}
}
