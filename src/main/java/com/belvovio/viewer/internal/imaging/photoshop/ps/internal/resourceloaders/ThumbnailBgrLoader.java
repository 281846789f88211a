/*
 * Builds a ThumbnailBgrResource and packs the three colour planes in reverse order compared with
 * ThumbnailLoader; getChannelCount reports 1033.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.core.render.ps.psd.image.records.ThumbnailBgrResource;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.ThumbnailResource;

public class ThumbnailBgrLoader extends ThumbnailLoader
{
	@Override
	public int getChannelCount()
	{
		return 1033;
	}

	@Override
	protected ThumbnailResource createThumbnailData()
	{
		return new ThumbnailBgrResource();
	}

	@Override
	protected int[] readPalette(byte[] bytes, int pixelCount)
	{
		int[] pixels = new int[pixelCount];
		for (int i = 0; i < pixelCount; i++)
		{
			byte blue = bytes[headerSize + i];
			byte green = bytes[headerSize + i + pixelCount];

			// The first plane goes to bits 0-7, the second to 8-15 and the third to 16-23, with
			// alpha fixed at 255; bytes 10, 20, 30 give 0xFF1E140A.
			pixels[i] = ((255 << 24) |
					((int)bytes[headerSize + i + 2 * pixelCount] & 0xff) << 16) | (((int)green & 0xff) << 8) |
					((int)blue & 0xff);
		}


		return pixels;
	}
}
