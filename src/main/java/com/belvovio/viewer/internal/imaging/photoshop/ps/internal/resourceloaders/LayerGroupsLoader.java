/*
 * Stores the payload array in a BlobRecord without any length check, so an empty array yields a
 * record with empty data; getChannelCount reports 1072.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.BlobRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

public class LayerGroupsLoader implements ImageDecoderFactory
{
	@Override
	public final int getChannelCount()
	{
		return 1072;
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		BlobRecord resource = new BlobRecord();
		resource.setData(bytes);

		return resource;
	}
}
