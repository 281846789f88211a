/*
 * Lists image file kinds as integer constants from 0 to 8 and registers each under a display name
 * with EnumBase in a static initializer, so the constants and the registered names must be changed
 * together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ImageFileType extends EnumBase
{
	public static final int unknown = 0;
	public static final int emf = 1;
	public static final int wmf = 2;
	public static final int pict = 3;
	public static final int jpeg = 4;
	public static final int png = 5;
	public static final int bmp = 6;
	public static final int gif = 7;
	public static final int tiff = 8;

	private ImageFileType()
	{
	}

	static
	{
		// Values 0 to 8 are registered in ascending order, one name per constant.
		EnumBase.register(new EnumBase.EnumBuilder(ImageFileType.class, Integer.class)
		{
			{
				addValue("Unknown", 0L);
				addValue("Emf", 1L);
				addValue("Wmf", 2L);
				addValue("Pict", 3L);
				addValue("Jpeg", 4L);
				addValue("Png", 5L);
				addValue("Bmp", 6L);
				addValue("Gif", 7L);
				addValue("Tiff", 8L);
			}
		});
	}
}
