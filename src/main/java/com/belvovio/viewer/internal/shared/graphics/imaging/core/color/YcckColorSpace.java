/*
 * Treats four-component input as Y, Cb, Cr and K. It converts that to CMYK before the inherited
 * profile transform, and converts back again after the inverse one. The profiles always come from
 * the bundled IccProfiles streams.
 */
package com.belvovio.viewer.internal.shared.graphics.imaging.core.color;

import com.belvovio.viewer.internal.drawing9.IccProfiles;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class YcckColorSpace extends CmykColorSpace
{
	public YcckColorSpace()
	{
		super(IccProfiles.getSwopProfile().getStream(), IccProfiles.getEmbeddedProfile().getStream());
	}

	@Override
	public float[] toRGB(float[] color)
	{
		float y = color[0];
		float cb = color[1];
		float cr = color[2];
		float k = color[3];

		// Each channel is clamped to 0..1 and inverted, and K passes through unchanged. For
		// Y=Cb=Cr=0.5, the first term is 0.5+0.701−0.703749=0.497251, giving C≈0.5027.
		float[] cmyk = new float[] {
				1.0f - MathUtils.max(0.0f, MathUtils.min(1.0f, (y * 1.0f) + (cb * 0.0f) + (cr * 1.402f) + -0.703749f)),
				1.0f - MathUtils.max(0.0f, MathUtils.min(1.0f, (y * 1.0f) + (cb * -0.34414f) + (cr * -0.71414f) + 0.5312151f)),
				1.0f - MathUtils.max(0.0f, MathUtils.min(1.0f, (y * 1.0f) + (cb * 1.7718f) + (cr * 0.0f) + -0.8894745f)),
				k };

		return super.toRGB(cmyk);
	}

	@Override
	public float[] fromRGB(float[] rgb)
	{
		float[] cmyk = super.fromRGB(rgb);

		float c = cmyk[0];
		float m = cmyk[1];
		float y = cmyk[2];
		float k = cmyk[3];

		// The same clamp-and-invert is applied on the way back, and K is copied as is.
		return new float[] {
				1.0f - MathUtils.max(0.0f, MathUtils.min(1.0f, (c * 0.299f) + (m * 0.587f) + (y * 0.114f) + 0.0f)),
				1.0f - MathUtils.max(0.0f, MathUtils.min(1.0f, (c * -0.16874f) + (m * -0.33126f) + (y * 0.5f) + 0.5019608f)),
				1.0f - MathUtils.max(0.0f, MathUtils.min(1.0f, (c * 0.5f) + (m * -0.41869f) + (y * -0.08131f) + 0.5019608f)),
				cmyk[3] };
	}
}
