/*
 * Holds TIFF subfile type bit values and registers them with EnumBase through PlainEnumInfo, not
 * FlagsEnumInfo.
 */
package com.belvovio.viewer.internal.imaging.tiff.tags;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class SubFileType extends EnumBase
{
	public static final long fileTypeDefault = 0b0000;
	public static final long fileTypeReducedImage = 0b0001;
	public static final long fileTypePage = 0b0010;
	public static final long fileTypeMask = 0b0100;
	/**
	 * fileTypeLast, 0b0101, equals fileTypeReducedImage | fileTypeMask (1 | 4), so a bitwise test
	 * for either bit also matches it.
	 */
	public static final long fileTypeLast = 0b0101;

	static
	{
		EnumBase.register(new SubFileTypeEntries());
	}

	private static final class SubFileTypeEntries extends EnumBase.PlainEnumInfo
	{
		SubFileTypeEntries()
		{
			super(SubFileType.class, Long.class);

			addConstant("FileTypeDefault", fileTypeDefault);
			addConstant("FileTypeReducedImage", fileTypeReducedImage);
			addConstant("FileTypePage", fileTypePage);
			addConstant("FileTypeMask", fileTypeMask);
			addConstant("FileTypeLast", fileTypeLast);
		}
	}

	private SubFileType()
	{
	}
}
