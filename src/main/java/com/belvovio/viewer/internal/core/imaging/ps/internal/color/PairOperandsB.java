/*
 * Adjusts packed ARGB colours in three independent ways. The static adjust needs no tables: it
 * pushes each channel away from, or toward, a weighted grey by a factor derived from the amount.
 * transform and shiftColor use the ConditionalOperand built from the constructor's amount.
 * transform maps the channels through its channel and sum tables and blends them toward the
 * largest mapped channel. shiftColor converts to HsbColor and remaps hue, saturation and
 * brightness through tables. It then adds a hue shift from computeHueShift, which quantises or
 * calls lookupHueShift, and a brightness correction from adjustBrightness. adjust and transform
 * carry alpha over unchanged.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.color;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.core.imaging.ps.internal.types.TypeHelper;

/**
 * The PairOperandsB class adjusts colours using precomputed lookup tables.
 * 
 */
public class PairOperandsB {

	private static final int MAX_LEVEL = 9;
	private static final int HUE_OFFSET = -360;

	/**
	 * The amount is kept only for adjustBrightness. The table is built once from the same value
	 * and is shared by transform and shiftColor.
	 */
	private int amount;
	private ConditionalOperand table;

	/**
	 * Initializes a new instance of the PairOperandsB class.
	 * 
	 */
	public PairOperandsB(int bAmount) {
		amount = bAmount;
		table = new ConditionalOperand(bAmount);
	}

	/**
	 * Moves the colour channels of the specified value away from (or towards) their grey level.
	 * 
	 */
	public final static int adjust(int argb, int amount) {
		/* Amount scaled by one and a half */
		int difference = amount + TypeHelper.toInt(amount * 0.5f);

		byte a = (byte) ((argb >> 24) & 0xFF);
		byte r = (byte) ((argb >> 16) & 0xFF);
		byte g = (byte) ((argb >> 8) & 0xFF);
		byte b = (byte) (argb & 0xFF);
		
		/* Calculate intensity by Dotmult */
		final double a1 = 0.299, a2 = 0.587, a3 = 0.114;
		
		// For amount 20 the difference is 20 + 10 = 30, so intensity is -0.3. For the pixel (200,
		// 100, 50) the grey is 59.8 + 58.7 + 5.7 = 124.2.
		final double intensity = -difference / 100.0f;
		final double grey = (a1 * (double) ((int) r & 0xFF) + a2 * (double) ((int) g & 0xFF) + a3 * (double) ((int) b & 0xFF));

		// A negative intensity moves each channel away from grey, and a positive one moves it
		// toward grey. In the example, red becomes 200 + 22.74 = 222.74, green 92.74 and blue
		// 27.74, which round to 223, 93 and 28.
		double newR = (r & 0xFF) + intensity * (grey - (r & 0xFF));
		double newG = (g & 0xFF) + intensity * (grey - (g & 0xFF));
		double newB = (b & 0xFF) + intensity * (grey - (b & 0xFF));

		r = (byte) HsbColor.clampChannel(TypeHelper.toInt(MathUtils.round(newR)));
		g = (byte) HsbColor.clampChannel(TypeHelper.toInt(MathUtils.round(newG)));
		b = (byte) HsbColor.clampChannel(TypeHelper.toInt(MathUtils.round(newB)));
		
		return (((int) a & 0xFF) << 24) |
			(((int) r & 0xFF) << 16) |
			(((int) g & 0xFF) << 8) |
			(((int) b & 0xFF) & 0xFF);
	}

	/**
	 * Applies the table based adjustment to the specified ARGB value.
	 * 
	 */
	public final int transform(int argb) {
		int alpha = (argb >> 24) & 0xFF;
		int red = (argb >> 16) & 0xFF;
		int green = (argb >> 8) & 0xFF;
		int blue = argb & 0xFF;
		
		// The channel table is indexed by 0 to 255. The sum table is indexed by r + g + b, up to
		// 765, so it needs at least 766 entries.
		double nRed = table.getChannelTable()[red];
		double nGreen = table.getChannelTable()[green];
		double nBlue = table.getChannelTable()[blue];
		double c = table.getSumTable()[red + green + blue];

		double hi = MathUtils.max(nRed, MathUtils.max(nGreen, nBlue));
		double lo = MathUtils.min(nRed, MathUtils.min(nGreen, nBlue));
		// i is the gap between the largest mapped channel and the sum-table value, scaled by the
		// negated amount factor.
		double i = (hi - c) * (-table.getAmountFactor());
		
		// When the channel spread exceeds c, i is damped. For example, hi - lo = 0.6 and c = 0.2
		// divide i by 6.
		if (c > 0 && (hi - lo) > c)
			i /= (hi - lo) / c * 2.0f;
		
		// A channel equal to hi is left as it is. The others move toward hi by the fraction i.
		red = blend(nRed, hi, i);
		green = blend(nGreen, hi, i);
		blue = blend(nBlue, hi, i);
		
		return (((int) alpha & 0xFF) << 24) |
			(((int) red & 0xFF) << 16) |
			(((int) green & 0xFF) << 8) |
			(((int) blue & 0xFF) & 0xFF);
	}

	/**
	 * Shifts argb value by calculated amount of brightness and saturation.
	 * 
	 */
	public final int shiftColor(int argb) {
		HsbColor hsb = new HsbColor(argb);
		
		// The HSB components are truncated to int and used as indexes, so each table must cover
		// every integer value HsbColor can return for its component.
		int h = table.getHueTable()[(int) hsb.getHue()];
		int s = table.getSaturationTable()[(int) hsb.getSaturation()];
		int v = table.getBrightnessTable()[(int) hsb.getBrightness()];

		int hueShift = computeHueShift(hsb, h, s);
		int brightnessShift = v + adjustBrightness(hsb, s, amount);

		int newHue = h + hueShift;
		int newBrightness = brightnessShift;

		// A hue pushed below zero, or to 360 or above, is set to 0 rather than wrapped.
		if (newHue < 0)
			newHue = 0;

		if (newHue >= 360)
			newHue = 0;

		// Brightness is capped at 100 only from above. No lower bound is applied here.
		if (newBrightness > 100)
			newBrightness = 100;

		hsb.setHue(newHue);
		hsb.setSaturation(s);
		hsb.setBrightness(newBrightness);
		
		return hsb.toArgb();
	}

	/**
	 * Returns a brightness correction fitted by polynomials in saturation and brightness.
	 * Saturation above 40 (with a table saturation above 5) and saturation below 20 are the only
	 * regions that give a non-zero c. Between them the result is 0.
	 */
	private static int adjustBrightness(HsbColor hsb, double s, double amount) {
		int result = 0;
		double c = 0;
		double v = hsb.getBrightness();
		
		if (hsb.getSaturation() > 40 && s > 5) {
			final double f = (hsb.getSaturation() - 45) / 10.0f;

			final double A0 = 0.0007d;
			final double A1 = 0.0002d;

			final double a0 = ConditionalOperand.evaluatePolynomial(f, (A0), (A1));

			final double B0 = -0.0132d;
			final double B1 = 0.1443d;
			final double B2 = -0.0452d;

			final double a1 = ConditionalOperand.evaluatePolynomial(f, B0, B1, B2);

			final double C0 = -0.0955d;
			final double C1 = 1.0358d;
			final double C2 = 0.4012d;

			final double a2 = ConditionalOperand.evaluatePolynomial(f, (C0), C1, (C2));

			c = ConditionalOperand.evaluatePolynomial(v, -(a0), (a1), -(a2));

			// In the high-saturation region c is capped at 8. The low-saturation region below caps
			// it at 9.
			if (c > 8)
				c = 8;
		}

		if (hsb.getSaturation() < 20) {
			final double f = (hsb.getSaturation() / 5 + 1);
			final double A0 = 0.0002d;
			final double A1 = -0.0019d;
			final double A2 = 0.0055d;

			final double a0 = ConditionalOperand.evaluatePolynomial(f, (A0), (A1), (A2));

			final double B0 = 0.0211d;
			final double B1 = -0.2261d;
			final double B2 = 0.6166d;

			final double a1 = ConditionalOperand.evaluatePolynomial(f, (B0), (B1), (B2));

			final double C0 = -0.1593d;
			final double C1 = -1.6359d;
			final double C2 = 4.4034d;

			final double a2 = ConditionalOperand.evaluatePolynomial(f, -(C0), (C1), (C2));

			c = ConditionalOperand.evaluatePolynomial(v, -(a0), (a1), -(a2));

			if (c > 9) {
				c = 9;
			}
		}
		
		// A negative fit is discarded, so with a positive amount the correction can only darken.
		if (c < 0)
			c = 0;

		// With c = 8 and amount 50 the result is round(-4.0) = -4.
		result = TypeHelper.toInt(MathUtils.round(c * -amount / 100.0));
		return result;
	}

	/**
	 * The blend is scaled by 255 before rounding. With v = 0.4, hi = 0.8 and i = 0.5 it gives 0.6
	 * * 255 = 153.
	 */
	private static int blend(double v, double hi, double i) {
		int result = (int) HsbColor.clampChannel(TypeHelper.toInt(MathUtils.round((v + (hi - v) * i) * 255.0f))) & 0xFF;
		return result;
	}

	private int computeHueShift(HsbColor hsb, double h, double s) {
		double shift = 0;
		double shiftH = 0;

		// Quantising only happens for a positive mapped hue and a non-zero mapped saturation.
		if ((h > 0) && (s != 0)) {
			if (hsb.getSaturation() < 45) {
				// The shift snaps h to the nearest multiple of the step c. With c = 15 and h =
				// 100, round(6.67) = 7 gives 105 - 100 = 5.
				double c = table.getStepTable()[(int) hsb.getSaturation()];
				if (c > 1)
					shift = c * TypeHelper.toInt(MathUtils.round(h / c)) - h;
				else
					shift = 0;
			} else if (hsb.getSaturation() > 65)
				shift = lookupHueShift((int) hsb.getHue(), (int) hsb.getSaturation());

			// A brightness-based snap uses the same step table and is added to the
			// saturation-based shift. When both apply, the two shifts add up.
			if (hsb.getBrightness() < 45) {
				double c = table.getStepTable()[(int) hsb.getBrightness()];
				if (c > 1)
					shiftH = c * TypeHelper.toInt(MathUtils.round(h / c)) - h;
				else
					shiftH = 0;
			}
		}

		// For dark or unsaturated colours the shift is replaced by -360. With a small shiftH this
		// drives the new hue below zero, and shiftColor then clamps it to 0.
		if (hsb.getBrightness() < 9 || s == 0)
			shift = HUE_OFFSET;

		return TypeHelper.toInt(MathUtils.round(shift + shiftH));
	}

	private int lookupHueShift(int hue, int s) {
		double shift = 0;

		// f rescales saturation so that 65 maps to 1 and 75 maps to 2. Each quarter evaluates its
		// coefficient rows at f and then evaluates a polynomial in the hue offset inside that
		// quarter.
		final double f = (s - 65.0) / 10.0 + 1.0;

		// 0-90
		if (hue > 0 && hue <= 90) {
			// The first quarter uses three coefficients and divides the result by 100.
			final double a0 = ConditionalOperand.evaluatePolynomial(f, table.getFirstQuarterCoefficients()[0]);
			final double a1 = ConditionalOperand.evaluatePolynomial(f, table.getFirstQuarterCoefficients()[1]);
			final double a2 = ConditionalOperand.evaluatePolynomial(f, table.getFirstQuarterCoefficients()[2]);

			shift = ConditionalOperand.evaluatePolynomial(hue, a0, a1, a2);
			return TypeHelper.toInt(MathUtils.round(shift / 100.0f));
		}

		// 90-180
		if (hue > 90 && hue <= 180) {
			final double a0 = ConditionalOperand.evaluatePolynomial(f, table.getSecondQuarterCoefficients()[0]);
			final double a1 = ConditionalOperand.evaluatePolynomial(f, table.getSecondQuarterCoefficients()[1]);
			final double a2 = ConditionalOperand.evaluatePolynomial(f, table.getSecondQuarterCoefficients()[2]);
			// The fourth coefficient of the second quarter is divided by 100 before use. The final
			// shift is then clamped to ±5.
			final double a3 = ConditionalOperand.evaluatePolynomial(f, table.getSecondQuarterCoefficients()[3]) / 100.0f;
			final double a4 = ConditionalOperand.evaluatePolynomial(f, table.getSecondQuarterCoefficients()[4]);

			shift = ConditionalOperand.evaluatePolynomial(hue - 90, a0, a1, a2, a3, a4);
			shift /= 100.0f;

			if (shift > +5)
				shift = +5;
			if (shift < -5)
				shift = -5;

			return TypeHelper.toInt(MathUtils.round(shift));
		}

		// 180-270
		if (hue > 180 && hue <= 270) {
			final double a0 = ConditionalOperand.evaluatePolynomial(f, table.getThirdQuarterCoefficients()[0]);
			final double a1 = ConditionalOperand.evaluatePolynomial(f, table.getThirdQuarterCoefficients()[1]);
			final double a2 = ConditionalOperand.evaluatePolynomial(f, table.getThirdQuarterCoefficients()[2]);
			final double a3 = ConditionalOperand.evaluatePolynomial(f, table.getThirdQuarterCoefficients()[3]);
			final double a4 = ConditionalOperand.evaluatePolynomial(f, table.getThirdQuarterCoefficients()[4]);

			shift = ConditionalOperand.evaluatePolynomial(hue - 180, a0, a1, a2, a3, a4);
			// The third quarter divides by 1000 instead of 100.
			shift /= 1000.0f;

			return TypeHelper.toInt(MathUtils.round(shift));
		}

		// 270-360, the fifth coefficient stays zero
		final double a0 = ConditionalOperand.evaluatePolynomial(f, table.getFourthQuarterCoefficients()[0]);
		// Hue 0 fails the first test, so it lands in this branch with an offset of -270.
		final double a1 = ConditionalOperand.evaluatePolynomial(f, table.getFourthQuarterCoefficients()[1]);
		final double a2 = ConditionalOperand.evaluatePolynomial(f, table.getFourthQuarterCoefficients()[2]);
		final double a3 = ConditionalOperand.evaluatePolynomial(f, table.getFourthQuarterCoefficients()[3]);

		shift = ConditionalOperand.evaluatePolynomial(hue - 270, a0, a1, a2, a3, 0.0);
		shift /= 100.0f;

		return TypeHelper.toInt(MathUtils.round(shift));
	}
}
