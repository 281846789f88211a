package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

class ColorSpaceConverter {

	// D50 White Point
	private static float[] whitePoint = { 0.9642f, 1.0f, 0.8249f };

	/**
	 * Converts color data from the output space of the previous transform to the
	 * input space of the current transform.
	 */
	public static void convertColor(float[] source, ColorTransform previousTx,

			ColorTransform currentTx) {
		// Only 'Lab ' and 'XYZ ' inputs are converted; any other input space leaves source
		// untouched.
		int inputSpace = currentTx.getInputSpace();
		// '????' signature when there is no previous transform
		int prevOutputSpace = previousTx != null ? previousTx.getOutputSpace() : 1061109567;

		// Convert data between color spaces
		boolean xyzAdapted = currentTx.isXyzAdapted();
		boolean prevXyzAdapted = previousTx != null ? previousTx.isXyzAdapted() : false;

		switch (inputSpace) {
			case 1281450528: // 'Lab '
				switch (prevOutputSpace) {
					case 1281450528: // 'Lab '
						// Lab to Lab is rescaled only when the two transforms disagree on the
						// adapted encoding; matching flags leave the values as they are.
						if (prevXyzAdapted && !xyzAdapted) {
							scaleUp16(source, true);
						} else if (!prevXyzAdapted && xyzAdapted) {
							scaleDown16(source, true);
						}
						break;
					case 1482250784: // 'XYZ '
						if (xyzAdapted) {
							unscaleAndDenormalize(source, true);
						} else {
							xyzToLabPipeline(source, true);
						}
						break;
					// With no previous transform, prevOutputSpace is '????' and lands here.
					default:
						if (xyzAdapted) {
							scaleDown16(source, true);
						}
						break;
				}
				break;
			case 1482250784: // 'XYZ '
				if (prevOutputSpace == 1281450528) {

					if (prevXyzAdapted) {
						scaleAndNormalize(source, true);
					} else {
						labToXyzPipeline(source, true);
					}
				}
				break;
		}
	}

	/**
	 * Undoes the adapted 16-bit scaling on Lab output of an adapted transform; other transforms
	 * are left unchanged.
	 */
	public static void adjustLegacyEncoding(float[] source,

			ColorTransform transform) {
		// 'Lab '
		if ((transform.getOutputSpace() == 1281450528) && transform.isXyzAdapted()) {
			scaleUp16(source, true);
		}
	}

	public static void labToXyzPipeline(float[] values, boolean clip) {
		denormalizeLab(values);
		labToXyz(values);
		encodeAll15(values);
		if (clip) {
			ColorUtil.clampAll(values);
		}
	}

	/**
	 * Input is clamped before decoding so that out-of-range XYZ never reaches the Lab functions.
	 */
	public static void xyzToLabPipeline(float[] values, boolean clip) {
		if (clip) {
			ColorUtil.clampAll(values);
		}
		decodeAll15(values);
		xyzToLab(values);
		normalizeLab(values);
		if (clip) {
			ColorUtil.clampAll(values);
		}
	}

	public static void scaleAndNormalize(float[] values, boolean clip) {
		scaleUp16(values, clip);
		labToXyzPipeline(values, clip);
	}

	public static void unscaleAndDenormalize(float[] values, boolean clip) {
		xyzToLabPipeline(values, clip);
		scaleDown16(values, clip);
	}

	/**
	 * Example: 0.5 becomes 0.5 * 65535 / 65280, about 0.50195, and 1.0 becomes about 1.0039, which
	 * exceeds 1 unless clipped.
	 */
	public static void scaleUp16(float[] values, boolean clip) {
		values[0] = (values[0] * 65535) / 65280;
		values[1] = (values[1] * 65535) / 65280;
		values[2] = (values[2] * 65535) / 65280;

		if (clip) {
			ColorUtil.clampAll(values);
		}
	}

	/**
	 * Inverse of scaleUp16; for example 1.0 becomes 65280 / 65535, about 0.99611. No clamping is
	 * done here.
	 */
	public static void scaleDown16(float[] values, boolean clip) {
		values[0] = (values[0] * 65280) / 65535;
		values[1] = (values[1] * 65280) / 65535;
		values[2] = (values[2] * 65280) / 65535;
	}

	/**
	 * Normalize L range 0..1 &nbsp;&nbsp; a* range 0..1 &nbsp;&nbsp; b* range 0..1
	 */
	public static void normalizeLab(float[] labData) {
		// L
		labData[0] = labData[0] / 100.0f;

		// a* and b*
		labData[1] = (labData[1] + 128.0f) / 255.0f;
		labData[2] = (labData[2] + 128.0f) / 255.0f;
	}

	/**
	 * De normalize L range 0..100 &nbsp;&nbsp; a* range -128..127 &nbsp;&nbsp; b* range
	 * -128..127
	 */
	public static void denormalizeLab(float[] labData) {
		// L
		labData[0] *= 100.0f;

		// a* and b*
		labData[1] = (labData[1] * 255.0f) - 128.0f;
		labData[2] = (labData[2] * 255.0f) - 128.0f;
	}

	/**
	 * Example: 1.0 encodes to 32768 / 65535, about 0.500008; decode15Bit reverses it exactly.
	 */
	public static float encode15Bit(float v) {
		return (v * 32768.0f) / 65535.0f;
	}

	public static float decode15Bit(float v) {
		return (v * 65535.0f) / 32768.0f;
	}

	public static void encodeAll15(float[] v) {
		for (int i = 0; i < 3; i++) {
			v[i] = encode15Bit(v[i]);
		}
	}

	public static void decodeAll15(float[] v) {
		for (int i = 0; i < 3; i++) {
			v[i] = decode15Bit(v[i]);
		}
	}

	/**
	 * Conversion from Lab to CIE XYZ.
	 *
	 * @param values
	 *            array of 3 items where 3 components are: L, a*, b*
	 */
	public static void labToXyz(float[] values) {
		// Example: L = 100 with a* = b* = 0 gives fy = 1, so XYZ equals the D50 white point.
		float fy = (values[0] + 16.0f) / 116.0f;
		values[0] = labFInverse(fy + (values[1] / 500.0f)) * whitePoint[0];
		values[1] = labFInverse(fy) * whitePoint[1];
		values[2] = labFInverse(fy - (values[2] / 200.0f)) * whitePoint[2];
	}

	/**
	 * Conversion from CIE XYZ to Lab.
	 *
	 * @param values
	 *            array of 3 items where 3 components are: X, Y, Z
	 */
	public static void xyzToLab(float[] values) {
		float x = ColorSpaceConverter.labFForward(values[0] / whitePoint[0]);
		float y = ColorSpaceConverter.labFForward(values[1] / whitePoint[1]);
		float z = ColorSpaceConverter.labFForward(values[2] / whitePoint[2]);

		values[0] = (116.0f * y) - 16.0f;
		values[1] = 500.0f * (x - y);
		values[2] = 200.0f * (y - z);
	}

	/**
	 * Below 0.008856 the cube root is replaced by the linear segment, slope 7.787 plus 16/116, so
	 * that small values stay finite and continuous.
	 */
	private static float labFForward(float originalValue) {
		if (originalValue > 0.008856) {
			return (float) MathHelper.pow(originalValue, 1.0 / 3.0);
		}

		return (float) ((7.787037037037037 * originalValue) + (16.0 / 116.0));
	}

	/**
	 * 0.2069 is the cube root of the forward threshold. Inputs at or below 16/116 return 0, so the
	 * result is never negative.
	 */
	private static float labFInverse(float originalValue) {
		if (originalValue > 0.20689303448275861) {
			return originalValue * originalValue * originalValue;
		}
		if (originalValue > (16 / 116.0)) {
			return (float) ((originalValue - (16.0 / 116.0)) / 7.787037037037037);
		}

		return 0.0f;
	}
}
