/*
 * Lists the TIFF field type codes that say how each directory entry's values are stored, and
 * registers them with EnumBase under display names when the class initializes.
 */
package com.belvovio.viewer.internal.imaging.tiff.tags;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class FieldType extends EnumBase
{
	public static final int byteType = 1;
	public static final int ascii = 2;
	public static final int shortType = 3;
	public static final int longType = 4;
	public static final int rational = 5;
	public static final int sbyte = 6;
	public static final int undefined = 7;
	public static final int sshort = 8;
	public static final int slong = 9;
	public static final int srational = 10;
	public static final int floatType = 11;
	public static final int doubleType = 12;
	/**
	 * No codes 14 and 15 are defined here; the next three are the 8-byte types used by BigTIFF.
	 */
	public static final int ifd = 13;
	public static final int long8 = 16;
	public static final int slong8 = 17;
	public static final int ifd8 = 18;

	static
	{
		EnumBase.register(new FieldTypeEntries());
	}

	private static final class FieldTypeEntries extends EnumBase.PlainEnumInfo
	{
		FieldTypeEntries()
		{
			super(FieldType.class, Integer.class);

			// Registered names do not always follow the field names: byteType is registered as
			// Byte, slong8 as SLong8 and ifd8 as IFD8, so name lookups must use these spellings.
			addConstant("Byte", byteType);
			addConstant("Ascii", ascii);
			addConstant("Short", shortType);
			addConstant("Long", longType);
			addConstant("Rational", rational);
			addConstant("Sbyte", sbyte);
			addConstant("Undefined", undefined);
			addConstant("Sshort", sshort);
			addConstant("Slong", slong);
			addConstant("Srational", srational);
			addConstant("Float", floatType);
			addConstant("Double", doubleType);
			addConstant("Ifd", ifd);
			addConstant("Long8", long8);
			addConstant("SLong8", slong8);
			addConstant("IFD8", ifd8);
		}
	}

	private FieldType()
	{
		/* This prevents creating default constructor, that for enums is private */
	}
}
