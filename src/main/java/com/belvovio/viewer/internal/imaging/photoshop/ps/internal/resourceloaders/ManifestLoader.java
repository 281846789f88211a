/*
 * Reads a 4-character block id from the start of the payload and maps it through the names table
 * to an id. It then hands that id and the whole payload to ImageResourceReader.load, which builds
 * the returned record; getChannelCount reports 4000.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageResourceReader;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.imaging.photoshop.ps.system.collections.generic.Dictionary2;

public class ManifestLoader implements ImageDecoderFactory
{
	/**
	 * Block-id lookup table filled once in the constructor; its only entry maps "mani" to 4003.
	 */
	private final Dictionary2<String, Integer> names = new Dictionary2<String, Integer>();

	@Override
	public final int getChannelCount()
	{
		return 4000;
	}

	public ManifestLoader()
	{
		names.set_Item("mani", 4003);
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		String blockId = EncodingBase.getSignatureEncoding().getString(bytes, 0, 4);
		// One-element array that serves as the out parameter of tryGetValue.
		Integer[] foundId = {0};
		boolean notFound = !names.tryGetValue(blockId, foundId);
		int channelId = foundId[0];
		// unknown block ids are passed on as -1
		if (notFound)
		{
			channelId = -1;
		}

		return ImageResourceReader.load(channelId, bytes);
	}
}
