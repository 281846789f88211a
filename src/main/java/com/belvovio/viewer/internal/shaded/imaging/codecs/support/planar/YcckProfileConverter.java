/*
 * Converts four 8-bit YCCK planes into 3-byte pixels through a profile transform. The transform is
 * set up as in the CMYK converter: the source profile with a SWOP fallback, then the destination
 * with a system-profile fallback. writeRows first inverts every plane and turns the first three
 * into RGB with YCbCr formulas. It then inverts that result back and passes it, together with the
 * inverted fourth plane, all scaled to 0–1, to transform.
 */
package com.belvovio.viewer.internal.shaded.imaging.codecs.support.planar;

import com.belvovio.viewer.internal.c.a.cd.g.values.ProfileTransform;
import com.belvovio.viewer.internal.c.a.cd.g.values.ValidationException;
import com.belvovio.viewer.internal.c.a.cd.g.values.CachingConverter;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IccProfiles;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckProfileConverter extends PlanarImageConverter
{
	protected ProfileTransform transform = new CachingConverter();

	public YcckProfileConverter(int width, int height, SubStream src, SubStream dst, BufferedImage image)
	{
		super(width, height, image);
		try
		{
			this.transform.addProfile(src.getBaseStream());
		}
		catch (ValidationException error)
		{
			this.transform.addProfile(IccProfiles.createSwopProfile().getData());
		}
		try
		{
			this.transform.addProfile(dst.getBaseStream());
		}
		catch (ValidationException error2)
		{
			this.transform.addProfile(IccProfiles.createSystemProfile().getData());
		}
	}

	@Override protected void writeRows(byte[][] planes, int stride)
	{
		int inCount = 4;
		int outCount = 3;
		int planeIndex = 0;
		int outIndex = 0;
		double[] inValues = new double[inCount];
		double[] outValues = new double[outCount];
		byte[] data = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();
		for (int y = 0; y < this.height; y++)
		{
			for (int x = 0; x < this.width; x++)
			{
				int c0 = 255 - (planes[0][planeIndex] & 0xFF);
				int c1 = 255 - (planes[1][planeIndex] & 0xFF);
				int c2 = 255 - (planes[2][planeIndex] & 0xFF);
				int c3 = 255 - (planes[3][planeIndex] & 0xFF);
				// Each constant is a chroma coefficient times 128, for example 1.402 × 128 =
				// 179.456, which centers chroma on 128. Planes 0, 127, 127 give c0 = 255 and c1 =
				// c2 = 128, so r = 0, g = 0 and b ≈ 0.03.
				double r = 255.0 - (c0 + 1.402*c2 - 179.456);
				double g = 255.0 - (c0 - 0.34414*c1 - 0.71414*c2 + 135.45984);
				double b = 255.0 - (c0 + 1.7718*c1 - 226.816);
				double k = c3;
				inValues[0] = r/255.0;
				inValues[1] = g/255.0;
				inValues[2] = b/255.0;
				inValues[3] = k/255.0;
				this.transform.transform(inValues, outValues);
				for (int c = 0; c < outCount; c++)
				{
					// The scaled output is truncated to a byte, not rounded.
					data[outIndex++] = (byte)(255*outValues[c]);
				}
				planeIndex++;
			}
			// Skips stride - width padding bytes so the next row starts at the next multiple of
			// stride.
			planeIndex += stride - width;
		}
	}
}
