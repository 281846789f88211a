/*
 * Builds a map from format id to format info once, at class load, over every entry of
 * ImageFormatInfo.getAll(); a later entry with the same id replaces an earlier one. getCodec
 * returns null for a format with no entry.
 */
package com.belvovio.viewer.internal.bitmap5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.metafile2.ImageFormatInfo;
import com.belvovio.viewer.internal.c.a.n.system.drawing.ImageFormat;

import java.util.HashMap;
import java.util.Map;

public class CodecRegistry
{
	private final static Map<Guid3, ImageFormatInfo> codecsByGuid = new HashMap<Guid3, ImageFormatInfo>();

	static
	{
		for (ImageFormatInfo imageFormatInfo : ImageFormatInfo.getAll())
		{
			codecsByGuid.put(imageFormatInfo.getFormatId().getId(), imageFormatInfo);
		}
	}

	public static ImageFormatInfo getCodec(ImageFormat imageFormat)
	{
		return codecsByGuid.get(imageFormat.getGuid());
	}
}
