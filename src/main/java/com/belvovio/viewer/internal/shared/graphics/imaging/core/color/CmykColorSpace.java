/*
 * Converts CMYK colors to and from RGB through two ICC-based transforms. It reaches CIE XYZ by
 * chaining through the platform sRGB space. The constructor builds both transforms once from the
 * same two profile streams, loaded in opposite orders. After that, the conversion methods only
 * read them.
 */
package com.belvovio.viewer.internal.shared.graphics.imaging.core.color;

import com.belvovio.viewer.internal.icc2.CachingColorConverter;
import com.belvovio.viewer.internal.icc2.ColorTransform;
import com.belvovio.viewer.internal.icc2.TagTypeException;
import com.belvovio.viewer.internal.drawing9.IccProfiles;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

import java.awt.color.ColorSpace;

public class CmykColorSpace extends ColorSpace
{
	private ColorTransform forwardTransform;
	private ColorTransform inverseTransform;

	public CmykColorSpace(AsyncStream swopStream, AsyncStream embeddedStream)
	{
		super(ColorSpace.TYPE_CMYK, 4);

		forwardTransform = new CachingColorConverter();
		try
		{
			// Load order sets the direction: swopStream first, then embeddedStream. A
			// TagTypeException on either load is retried with the bundled IccProfiles stream of
			// the same kind.
			forwardTransform.load(swopStream);
		}
		catch (TagTypeException e1)
		{
			forwardTransform.load(IccProfiles.getSwopProfile().getStream());
		}
		try
		{
			forwardTransform.load(embeddedStream);
		}
		catch (TagTypeException e)
		{
			forwardTransform.load(IccProfiles.getEmbeddedProfile().getStream());
		}

		inverseTransform = new CachingColorConverter();
		try
		{
			// The order is reversed here, embedded first, so this transform maps RGB back to CMYK.
			inverseTransform.load(embeddedStream);
		}
		catch (TagTypeException e)
		{
			inverseTransform.load(IccProfiles.getEmbeddedProfile().getStream());

		}
		try
		{
			inverseTransform.load(swopStream);
		}
		catch (TagTypeException e1)
		{
			inverseTransform.load(IccProfiles.getSwopProfile().getStream());
		}
	}

	@Override
	public float[] toRGB(float[] cmykValues)
	{
		float[] rgb = new float[3];
		// The output array is sized here to three components for transform to fill.
		forwardTransform.transform(cmykValues, rgb);
		return rgb;
	}

	@Override
	public float[] fromRGB(float[] rgb)
	{
		float[] cmyk = new float[4];
		inverseTransform.transform(rgb, cmyk);

		return cmyk;
	}

	@Override
	public float[] toCIEXYZ(float[] colorvalue)
	{
		ColorSpace srgb = ColorSpace.getInstance(ColorSpace.CS_sRGB);
		return srgb.toCIEXYZ(toRGB(colorvalue));
	}

	@Override
	public float[] fromCIEXYZ(float[] colorvalue)
	{
		ColorSpace srgb = ColorSpace.getInstance(ColorSpace.CS_sRGB);
		return fromRGB(srgb.fromCIEXYZ(colorvalue));
	}
}
