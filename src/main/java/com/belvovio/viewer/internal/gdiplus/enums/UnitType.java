/*
 * Defines seven measurement unit codes, 0 through 6, as ints and registers them with EnumBase
 * under UnitType-prefixed names.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class UnitType extends EnumBase
{
	/**
	 * WORLD is 0, so an int left at its default value reads as world units.
	 */
	public static final int WORLD = 0;
	public static final int DISPLAY = 1;
	public static final int PIXEL = 2;
	public static final int POINT = 3;
	public static final int INCH = 4;
	public static final int DOCUMENT = 5;
	public static final int MILLIMETER = 6;
	
	private UnitType() { }
	
	private static final class ConstantTable extends EnumBase.PlainEnumInfo
	{
		ConstantTable()
		{
			// Each field value appears here exactly once, so a new unit needs both a field and a
			// matching addConstant line.
			super(UnitType.class, Integer.class);
			this.addConstant("UnitTypeWorld", 0L);
			this.addConstant("UnitTypeDisplay", 1L);
			this.addConstant("UnitTypePixel", 2L);
			this.addConstant("UnitTypePoint", 3L);
			this.addConstant("UnitTypeInch", 4L);
			this.addConstant("UnitTypeDocument", 5L);
			this.addConstant("UnitTypeMillimeter", 6L);
		}
	}
	
	static
	{
		EnumBase.register(new UnitType.ConstantTable());
	}
}
