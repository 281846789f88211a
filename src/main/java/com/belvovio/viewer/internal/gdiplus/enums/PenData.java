/*
 * Defines thirteen pen data bits as int constants and registers them with EnumBase as a flags
 * table, so several can be combined in one int with bitwise OR and tested with AND.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class PenData extends EnumBase
{
	/**
	 * Each value is the next power of two, from 1 (bit 0) up to 4096 (bit 12), so no two flags
	 * overlap: START_CAP | END_CAP is 6, and 6 & JOIN is 0 because bit 3 is clear.
	 */
	public static final int TRANSFORM = 1;
	public static final int START_CAP = 2;
	public static final int END_CAP = 4;
	public static final int JOIN = 8;
	public static final int MITER_LIMIT = 16;
	public static final int LINE_STYLE = 32;
	public static final int DASHED_LINE_CAP = 64;
	public static final int DASHED_LINE_OFFSET = 128;
	public static final int DASHED_LINE = 256;
	public static final int NON_CENTER = 512;
	public static final int COMPOUND_LINE = 1024;
	public static final int CUSTOM_START_CAP = 2048;
	public static final int CUSTOM_END_CAP = 4096;
	
	private PenData() { }
	
	private static final class ConstantTable extends EnumBase.FlagsEnumInfo
	{
		ConstantTable()
		{
			// Integer.class matches the int fields; the highest value, 4096, needs only 13 bits.
			super(PenData.class, Integer.class);
			this.addConstant("PenDataTransform", 1L);
			this.addConstant("PenDataStartCap", 2L);
			this.addConstant("PenDataEndCap", 4L);
			this.addConstant("PenDataJoin", 8L);
			this.addConstant("PenDataMiterLimit", 16L);
			this.addConstant("PenDataLineStyle", 32L);
			this.addConstant("PenDataDashedLineCap", 64L);
			this.addConstant("PenDataDashedLineOffset", 128L);
			this.addConstant("PenDataDashedLine", 256L);
			this.addConstant("PenDataNonCenter", 512L);
			this.addConstant("PenDataCompoundLine", 1024L);
			this.addConstant("PenDataCustomStartCap", 2048L);
			this.addConstant("PenDataCustomEndCap", 4096L);
		}
	}
	
	static
	{
		EnumBase.register(new PenData.ConstantTable());
	}
}
