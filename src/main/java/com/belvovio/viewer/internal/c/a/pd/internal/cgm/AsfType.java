/*
 * Defines eighteen named int constants, 0 through 17, and registers each one with EnumBase so a
 * value can be paired with its name. Registration happens in the static initializer, once, when
 * the class is initialized. Because the fields are compile-time constants, reading them from other
 * classes does not by itself initialize this class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

public final class AsfType extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase
{
	/**
	 * Values run from 0 with no gaps, in the order line, marker, text, fill, edge.
	 * CgmAttributeCode repeats this sequence offset by 46, so an insertion here breaks that
	 * correspondence.
	 */
	public static final int LINE_TYPE_ASF = 0;
	public static final int LINE_WIDTH_ASF = 1;
	public static final int LINE_COLOUR_ASF = 2;
	public static final int MARKER_TYPE_ASF = 3;
	public static final int MARKER_SIZE_ASF = 4;
	public static final int MARKER_COLOUR_ASF = 5;
	public static final int TEXT_FONT_INDEX_ASF = 6;
	public static final int TEXT_PRECISION_ASF = 7;
	public static final int CHARACTER_EXPANSION_FACTOR_ASF = 8;
	public static final int CHARACTER_SPACING_ASF = 9;
	public static final int TEXT_COLOUR_ASF = 10;
	public static final int INTERIOR_STYLE_ASF = 11;
	public static final int FILL_COLOUR_ASF = 12;
	public static final int HATCH_INDEX_ASF = 13;
	public static final int PATTERN_INDEX_ASF = 14;
	public static final int EDGE_TYPE_ASF = 15;
	public static final int EDGE_WIDTH_ASF = 16;
	public static final int EDGE_COLOUR_ASF = 17;
	
	static
	{
		// Each addConstant pairs a name string with the field's value. The Integer class argument
		// gives the type of the registered values.
		com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(AsfType.class, java.lang.Integer.class)
		{
			{
				addConstant("LINE_TYPE_ASF", LINE_TYPE_ASF);
				addConstant("LINE_WIDTH_ASF", LINE_WIDTH_ASF);
				addConstant("LINE_COLOUR_ASF", LINE_COLOUR_ASF);
				addConstant("MARKER_TYPE_ASF", MARKER_TYPE_ASF);
				addConstant("MARKERSIZEASF", MARKER_SIZE_ASF);
				addConstant("MARKER_COLOUR_ASF", MARKER_COLOUR_ASF);
				addConstant("TEXT_FONT_INDEX_ASF", TEXT_FONT_INDEX_ASF);
				addConstant("TEXT_PRECISION_ASF", TEXT_PRECISION_ASF);
				addConstant("CHARACTER_EXPANSION_FACTOR_ASF", CHARACTER_EXPANSION_FACTOR_ASF);
				addConstant("CHARACTER_SPACING_ASF", CHARACTER_SPACING_ASF);
				addConstant("TEXT_COLOUR_ASF", TEXT_COLOUR_ASF);
				addConstant("INTERIOR_STYLE_ASF", INTERIOR_STYLE_ASF);
				addConstant("FILL_COLOUR_ASF", FILL_COLOUR_ASF);
				addConstant("HATCH_INDEX_ASF", HATCH_INDEX_ASF);
				addConstant("PATTERN_INDEX_ASF", PATTERN_INDEX_ASF);
				addConstant("EDGE_TYPE_ASF", EDGE_TYPE_ASF);
				addConstant("EDGE_WIDTH_ASF", EDGE_WIDTH_ASF);
				addConstant("EDGE_COLOUR_ASF", EDGE_COLOUR_ASF);
			}
		});
	}
	
	/**
	 * Private, so the class serves only as a holder of constants and is never instantiated.
	 */
	private AsfType()
	{
	}
}
