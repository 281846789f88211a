/*
 * Lists the object kinds 0 through 9 as byte constants and registers the same values, under
 * ObjectType-prefixed names, with EnumBase when the class is initialized.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ObjectType extends EnumBase
{
	/**
	 * INVALID takes 0, so a byte left at its default value maps to it rather than to a real kind.
	 */
	public static final byte INVALID = 0;
	public static final byte BRUSH = 1;
	public static final byte PEN = 2;
	public static final byte PATH = 3;
	public static final byte REGION = 4;
	public static final byte IMAGE = 5;
	public static final byte FONT = 6;
	public static final byte STRING_FORMAT = 7;
	public static final byte IMAGE_ATTRIBUTES = 8;
	public static final byte CUSTOM_LINE_CAP = 9;
	
	private ObjectType() { }
	
	private static final class ConstantTable extends EnumBase.PlainEnumInfo
	{
		ConstantTable()
		{
			// Byte.class matches the byte fields; the largest value, 9, fits well inside the byte
			// range.
			super(ObjectType.class, Byte.class);
			this.addConstant("ObjectTypeInvalid", 0L);
			this.addConstant("ObjectTypeBrush", 1L);
			this.addConstant("ObjectTypePen", 2L);
			this.addConstant("ObjectTypePath", 3L);
			this.addConstant("ObjectTypeRegion", 4L);
			this.addConstant("ObjectTypeImage", 5L);
			this.addConstant("ObjectTypeFont", 6L);
			this.addConstant("ObjectTypeStringFormat", 7L);
			this.addConstant("ObjectTypeImageAttributes", 8L);
			this.addConstant("ObjectTypeCustomLineCap", 9L);
		}
	}
	
	static
	{
		EnumBase.register(new ObjectType.ConstantTable());
	}
}
