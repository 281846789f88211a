/*
 * Converts four 8-bit planes into 3-byte pixels through a profile transform. The constructor adds
 * the source profile first and then the destination profile. If a stream fails validation, a
 * built-in profile takes its place: SWOP for the source, the system profile for the destination.
 * writeRows then runs each pixel through transform.
 */
package com.belvovio.viewer.internal.shaded.imaging.codecs.support.planar;

import com.belvovio.viewer.internal.c.a.cd.g.values.ProfileTransform;
import com.belvovio.viewer.internal.c.a.cd.g.values.ValidationException;
import com.belvovio.viewer.internal.c.a.cd.g.values.CachingConverter;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IccProfiles;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykProfileConverter extends PlanarImageConverter
{
	protected ProfileTransform transform = new CachingConverter();

	public CmykProfileConverter(int width, int height, SubStream src, SubStream dst,  BufferedImage image)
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
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				for (int c = 0; c < inCount; c++)
				{
					// Each byte is read unsigned and scaled to 0–1, so 255 gives 1.0 and 128 gives
					// about 0.502.
					inValues[c] = (planes[c][planeIndex] & 255)/255.0;
				}
				transform.transform(inValues, outValues);
				for (int c = 0; c < outCount; c++)
				{
					// The product is truncated, not rounded, so an output of 0.5 gives 127.
					data[outIndex++] = (byte)(255*outValues[c]);
				}
				planeIndex++;
			}
			// Skips the padding past the visible width: with stride 8 and width 6, each row ends
			// by advancing 2 more.
			planeIndex += stride - width;
		}
	}
}
