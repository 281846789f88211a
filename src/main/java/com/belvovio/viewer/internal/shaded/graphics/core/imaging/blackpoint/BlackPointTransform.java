/*
 * Derives a profile's black point as XYZ relative to the settings' white point, and convert turns
 * it into an encoded XYZ grey, recomputing it on every call. computeBlackPoint refuses mode 3 and
 * link or abstract profiles. computeDefault then takes the neutral route for reversed settings and
 * the range-adjusted route otherwise. The neutral route pushes device black through the profile
 * and caps L. The range-adjusted route probes L from 0 to 100 through a round-trip chain and fits
 * a quadratic to the dark end of the response. toPcs and fromPcs wrap each Lab probe, moving it
 * into and out of the connection-space encoding.
 */
package com.belvovio.viewer.internal.shaded.graphics.core.imaging.blackpoint;

import com.belvovio.viewer.internal.shaded.graphics.core.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shaded.graphics.core.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.shaded.graphics.core.imaging.colorerrors.ColorTransformException;
import com.belvovio.viewer.internal.shaded.graphics.core.imaging.colormanagement.ColorConversions;
import com.belvovio.viewer.internal.shaded.graphics.core.imaging.colormanagement.ColorUtils;
import com.belvovio.viewer.internal.shaded.graphics.core.imaging.colormanagement.TransformChain;
import com.belvovio.viewer.internal.shaded.graphics.core.imaging.colortransforms.TransformSettings;
import com.belvovio.viewer.internal.icc3.IccProfileReader;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class BlackPointTransform implements ColorTransform
{
	/**
	 * Its header class, color space and connection space pick the branches, and it is added to
	 * every chain built here.
	 */
	private final IccProfileReader profile;

	/**
	 * Provides the mode used as rendering intent, the reversed flag and the white point for
	 * Lab/XYZ conversion.
	 */
	private final TransformSettings context;

	public BlackPointTransform(IccProfileReader profile, TransformSettings context)
	{
		this.profile = profile;
		this.context = context;
		if (this.profile == null)
		{
			throw new ArgumentNullException3("profile");
		}
		if (this.context == null)
		{
			throw new ArgumentNullException3("form");
		}
	}

	/**
	 * The caller's input values are not read: input[0..2] becomes scratch for one scale taken from
	 * the black point's Y, and output is (1 − scale) times the D50 white, XYZ-encoded. Not
	 * reversed with Y = 0.1, the scale is 0.9 / 0.99652690 ≈ 0.90314, so output[1] ≈ 0.09686
	 * before encoding.
	 */
	@Override
	public final void convert(float[] input, float[] output)
	{
		float[] blackPoint = this.computeBlackPoint();
		// Reversed settings invert the ratio: Y = 0.1 gives 0.99652690 / 0.9 ≈ 1.1073, so each 1 −
		// scale turns negative.
		if (this.context.isReversed())
		{
			input[0] = (float)(0.9965268999803811 / (1.0 - blackPoint[1]));
		}
		else
		{
			input[0] = (float)((1.0 - blackPoint[1]) / 0.9965268999803811);
		}
		input[1] = input[0];
		input[2] = input[0];

		// scaled by the D50 white point
		output[0] = (float)((1.0 - input[0]) * 0.9642000198364258);
		output[1] = (float)((1.0 - input[1]) * 1.0);
		output[2] = (float)((1.0 - input[2]) * 0.8248999714851379);
		ColorConversions.encodeXyz(output);
	}

	/**
	 * Returns a new three-element XYZ array, and refusals raise FontFormatException2 before any
	 * chain is built.
	 */
	public final float[] computeBlackPoint()
	{
		if (this.context.getMode() == 3)
		{
			throw new FontFormatException2("Black point compensation not supported for absolute colorimetric");
		}

		// 'link' and 'abst' profile classes
		if (this.profile.getHeader().profileClass == 1818848875L ||
		    this.profile.getHeader().profileClass == 1633842036L)
		{
			throw new FontFormatException2("The LinkClass and AbstractClass profile classes are not supported");
		}

		float[] blackPoint = new float[3];
		this.computeDefault(blackPoint);
		return blackPoint;
	}

	/**
	 * Rewrites Lab in place into the connection-space encoding: Lab is encoded directly, XYZ is
	 * first converted with the settings' white point, and other spaces leave the values as they
	 * are.
	 */
	private void toPcs(float[] values)
	{
		switch ((int)this.profile.getHeader().connectionSpace)
		{
			// 'Lab '
			case 1281450528:
				ColorConversions.encodeLab(values);
				break;

			// 'XYZ '
			case 1482250784:
				ColorConversions.labToXyz(values, this.context.getWhitePoint());
				ColorConversions.encodeXyz(values);
				break;

			default:
				break;
		}
	}

	/**
	 * Inverse of toPcs, decoding connection-space values back to Lab in place.
	 */
	private void fromPcs(float[] values)
	{
		switch ((int)this.profile.getHeader().connectionSpace)
		{
			case 1281450528:
				ColorConversions.decodeLab(values);
				break;

			case 1482250784:
				ColorConversions.decodeXyz(values);
				ColorConversions.xyzToLab(values, this.context.getWhitePoint());
				break;

			default:
				break;
		}
	}

	/**
	 * Sums values1[i]^exponent1 · values2[i]^exponent2 over the first size entries; a zero
	 * exponent drops its factor and two zeros return size. For example, values1 = {1, 2, 3} with
	 * exponents 2 and 0 gives 14.
	 */
	private float sumPowers(float[] values1, float[] values2, int size, int exponent1, int exponent2)
	{
		float sum = 0;
		if (exponent1 == 0 || exponent2 == 0)
		{
			if (exponent1 != 0)
			{
				for (int i = 0; i < size; i++)
				{
					sum += (float)MathUtils.pow(values1[i], exponent1);
				}
			}
			else if (exponent2 != 0)
			{
				for (int i = 0; i < size; i++)
				{
					sum += (float)MathUtils.pow(values2[i], exponent2);
				}
			}
			else
			{
				sum = size;
			}
		}
		else
		{
			for (int i = 0; i < size; i++)
			{
				sum += (float)(MathUtils.pow(values1[i], exponent1) * MathUtils.pow(
						values2[i], exponent2));
			}
		}
		return sum;
	}

	/**
	 * Least-squares fits y ≈ c0 + c1·x + c2·x² and returns (−c1 + √(c1² − 4·c2·c0)) / (2·c2), or 0
	 * when size ≤ 3 or the result is not finite. For example, c0 = −0.04, c1 = 0 and c2 = 0.01
	 * give 0.04 / 0.02 = 2.
	 */
	private float estimateGamma(float[] x, float[] y, int size)
	{
		float gamma = 0;
		if (size > 3)
		{
			// least squares fit of a quadratic, then its root
			double[][] a = new double[4][4];
			a[1][1] = size;
			a[1][2] = this.sumPowers(x, y, size, 1, 0);
			a[1][3] = this.sumPowers(x, y, size, 2, 0);
			a[2][1] = this.sumPowers(x, y, size, 1, 0);
			a[2][2] = this.sumPowers(x, y, size, 2, 0);
			a[2][3] = this.sumPowers(x, y, size, 3, 0);
			a[3][1] = this.sumPowers(x, y, size, 2, 0);
			a[3][2] = this.sumPowers(x, y, size, 3, 0);
			a[3][3] = this.sumPowers(x, y, size, 4, 0);
			a = ColorUtils.invertMatrix(a);
			double[] b = new double[] {
			        this.sumPowers(x, y, size, 0, 1),
			        this.sumPowers(x, y, size, 1, 1),
			        this.sumPowers(x, y, size, 2, 1)
			};
			double constantTerm = a[1][1] * b[0] + a[1][2] * b[1] + a[1][3] * b[2];
			double linearTerm = a[2][1] * b[0] + a[2][2] * b[1] + a[2][3] * b[2];
			double quadraticTerm = a[3][1] * b[0] + a[3][2] * b[1] + a[3][3] * b[2];
			gamma = (float)((-1.0 * linearTerm + MathUtils.sqrt(linearTerm * linearTerm - 4.0 * quadraticTerm * constantTerm)) /
			                (2.0 * quadraticTerm));
			if (Float.isNaN(gamma) || Float.isInfinite(gamma))
			{
				gamma = 0;
			}
		}
		return gamma;
	}

	/**
	 * Builds a one-use chain from the given input space, adds the profile once with the given
	 * intent and pushes from into to.
	 */
	private void applyCurve(float[] to, float[] from, boolean checkGamut, int renderingIntent, long input)
	{
		TransformChain transform =
		        new TransformChain(
		                checkGamut,
		                input,
		                1061109567L);
		transform.addProfile(
		        this.profile,
		        renderingIntent,
		        false,
		        false);
		transform.transform(from, to);
	}

	private void computeNeutral(float[] blackPoint)
	{
		float[] values = new float[16];
		// 'CMYK' output ('prtr') profile
		if (this.profile.getHeader().colorSpace == 1129142603L &&
		    this.profile.getHeader().profileClass == 1886549106L)
		{
			// For a CMYK output-class profile, Lab 0,0,0 is first sent from the connection space
			// into the device with intent 0, so device black comes from the profile's own mapping.
			boolean checkGamut = !ColorUtils.isGamutCheckSkipped(this.profile.getHeader().connectionSpace);
			values = new float[4];
			blackPoint[2] = 0;
			blackPoint[1] = 0;
			blackPoint[0] = 0;
			this.toPcs(blackPoint);
			this.applyCurve(values, blackPoint, checkGamut, 0, this.profile.getHeader().connectionSpace);
		}
		else
		{
			switch ((int)this.profile.getHeader().colorSpace)
			{
				// 'CMYK'
				case 1129142603:
					values = new float[4];
					int channels = ColorUtils.getChannelCount(1129142603L) & 255;
					for (int i = 0; i < channels; i++)
					{
						values[i] = 1;
					}
					break;
				// 'GRAY'
				case 1196573017:
					values = new float[1];

					values[0] = 0;
					break;
				// 'RGB '
				case 1380401696:
					values = new float[3];

					values[0] = 0;
					values[1] = 0;
					values[2] = 0;
					break;

				// Any other space keeps the 16-element zero array from the start as its input.
				default:
					break;
			}
		}
		// Sends device values to the connection space, using the settings' mode as intent and
		// gamut checking chosen by the device color space.
		this.applyCurve(blackPoint, values, !ColorUtils.isGamutCheckSkipped(this.profile.getHeader().colorSpace), this.context.getMode(),
		        this.profile.getHeader().colorSpace);
		this.fromPcs(blackPoint);
		if (this.profile.getHeader().colorSpace == 1129142603L)
		{
			blackPoint[1] = 0;
			blackPoint[2] = 0;
		}
		// For example, L = 62 becomes 50, while L = 8 is kept.
		blackPoint[0] = MathUtils.minFloat(50, blackPoint[0]);
		ColorConversions.labToXyz(blackPoint, this.context.getWhitePoint());
	}

	/**
	 * Falls back to computeNeutral when the check below fails. Otherwise every probe keeps a and b
	 * from source, which is 0,0 except in mode 1, where the neutral black supplies them.
	 */
	private void computeRangeAdjusted(float[] blackPoint)
	{
		int renderingIntent = this.context.getMode();
		float[] values1 = new float[3];
		float[] values2 = new float[3];
		// needs a 'B2A0' tag and a GRAY, RGB or CMYK space
		if (this.profile.getTag(1110589744) == null ||
		    (this.profile.getHeader().colorSpace != 1196573017L && this.profile.getHeader().colorSpace != 1380401696L &&
		     this.profile.getHeader().colorSpace != 1129142603L))
		{
			this.computeNeutral(blackPoint);
		}
		else
		{
			TransformChain transform = this.createChain(renderingIntent);
			float[] source = new float[] { 0, 0, 0 };
			if (renderingIntent == 1)
			{
				computeNeutral(source);
				ColorConversions.xyzToLab(source, this.context.getWhitePoint());
			}

			// min and max are the output L at input L = 0 and 100, the range used later to
			// normalize samples.
			values2[0] = 0;
			values2[1] = source[1];
			values2[2] = source[2];
			this.toPcs(values2);
			transform.transform(values2, values1);
			this.fromPcs(values1);
			float min = values1[0];
			values2[0] = 100;
			values2[1] = source[1];
			values2[2] = source[2];
			this.toPcs(values2);
			transform.transform(values2, values1);
			this.fromPcs(values1);
			float max = values1[0];
			boolean useBreakpoint = false;
			if (renderingIntent == 1)
			{
				computeNeutral(source);
				ColorConversions.xyzToLab(source, this.context.getWhitePoint());
				useBreakpoint = true;
				// Runs i = 0..100 inclusive. The breakpoint survives only if no output above min +
				// 20% of the range differs from its input by more than 4. With min 5 and max 95
				// the threshold is 23, so output 30 passes at input 28 but fails at input 35.
				for (float i = 0; i < 100 + 0.1; i = i + 1)
				{
					values2[0] = i;
					values2[1] = source[1];
					values2[2] = source[2];
					this.toPcs(values2);
					transform.transform(values2, values1);
					this.fromPcs(values1);
					float value = values1[0];
					if (value > min + 0.2 * (max - min) && MathUtils.absFloat(value - i) > 4)
					{
						useBreakpoint = false;
						break;
					}
				}
			}

			if (useBreakpoint)
			{
				blackPoint[0] = source[0];
				blackPoint[1] = source[1];
				blackPoint[2] = source[2];
				ColorConversions.labToXyz(blackPoint, this.context.getWhitePoint());
				return;
			}

			// Only normalized outputs in [low, high) feed the fit: [0.03, 0.25) by default and
			// [0.1, 0.5) in mode 1.
			float low = 0.03f, high = 0.25f;
			if (renderingIntent == 1)
			{
				low = 0.1f;
				high = 0.5f;
			}
			float[] x = new float[101];
			float[] y = new float[101];
			for (int j = 0; j < x.length; j++)
			{
				x[j] = j;
				values2[0] = x[j];
				values2[1] = source[1];
				values2[2] = source[2];
				this.toPcs(values2);
				transform.transform(values2, values1);
				this.fromPcs(values1);
				// For example, min 5, max 95 and output 14 give 0.1. If max equals min, each y is
				// NaN or infinite, none passes the range test, and the exception below fires.
				y[j] = (values1[0] - min) / (max - min);
			}

			int count = 0;
			// Compacts kept samples to the front in place; count never exceeds k, so no unread
			// sample is overwritten.
			for (int k = 0; k < y.length; k++)
			{
				if (y[k] >= low && y[k] < high)
				{
					x[count] = x[k];
					y[count] = y[k];
					++count;
				}
			}
			if (count == 0)
			{
				throw new ColorTransformException("There should be at least one point in range.");
			}

			// Black L is where the fitted curve reaches normalized 0, clamped at 0, and a and b
			// come from source.
			blackPoint[0] = this.estimateGamma(x, y, count);
			if (blackPoint[0] < 0)
			{
				blackPoint[0] = 0;
			}
			blackPoint[1] = source[1];
			blackPoint[2] = source[2];
			ColorConversions.labToXyz(blackPoint, this.context.getWhitePoint());
		}
	}

	/**
	 * Reversed settings go straight to computeNeutral; otherwise computeRangeAdjusted may still
	 * fall back to it.
	 */
	private void computeDefault(float[] blackPoint)
	{
		if (this.context.isReversed())
		{
			this.computeNeutral(blackPoint);
		}
		else
		{
			this.computeRangeAdjusted(blackPoint);
		}
	}

	/**
	 * The chain starts from the connection space and holds the profile twice, the second time with
	 * intent 1. Callers feed it encoded Lab and decode its result the same way.
	 */
	private TransformChain createChain(int renderingIntent)
	{
		TransformChain transform =
		        new TransformChain(
		                false,
		                this.profile.getHeader().connectionSpace,
		                1061109567L);
		transform.addProfile(this.profile, renderingIntent, false, false);
		transform.addProfile(this.profile, 1, false, false);
		return transform;
	}
}
