/*
 * Defines region node type codes as ints and registers them with EnumBase under
 * RegionNodeDataType-prefixed names.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class RegionNodeDataType extends EnumBase
{
	/**
	 * The five combining kinds take the small consecutive values 1 to 5, and no kind uses 0.
	 */
	public static final int AND = 1;
	public static final int OR = 2;
	public static final int XOR = 3;
	public static final int EXCLUDE = 4;
	public static final int COMPLEMENT = 5;
	/**
	 * RECT starts a second run at 268435456, which is 2 to the 28th, and PATH, EMPTY and INFINITE
	 * follow one apart up to 268435459, so the two groups never collide.
	 */
	public static final int RECT = 268435456;
	public static final int PATH = 268435457;
	public static final int EMPTY = 268435458;
	public static final int INFINITE = 268435459;
	
	private RegionNodeDataType() { }
	
	private static final class ConstantTable extends EnumBase.PlainEnumInfo
	{
		ConstantTable()
		{
			super(RegionNodeDataType.class, Integer.class);
			this.addConstant("RegionNodeDataTypeAnd", 1L);
			this.addConstant("RegionNodeDataTypeOr", 2L);
			this.addConstant("RegionNodeDataTypeXor", 3L);
			this.addConstant("RegionNodeDataTypeExclude", 4L);
			this.addConstant("RegionNodeDataTypeComplement", 5L);
			this.addConstant("RegionNodeDataTypeRect", 268435456L);
			this.addConstant("RegionNodeDataTypePath", 268435457L);
			this.addConstant("RegionNodeDataTypeEmpty", 268435458L);
			this.addConstant("RegionNodeDataTypeInfinite", 268435459L);
		}
	}
	
	static
	{
		EnumBase.register(new RegionNodeDataType.ConstantTable());
	}
}
