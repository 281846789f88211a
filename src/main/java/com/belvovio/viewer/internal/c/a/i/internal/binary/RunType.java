/*
 * Encodes run kinds as 16-bit codes and converts between codes and names. The top three bits give
 * the category, 0x2000 for text and 0x4000 for objects. For object codes the LEVEL_BITS give a
 * nesting level, which the ...OrAbove and isBeforeParagraph checks compare against fixed reference
 * codes. Names and codes sit in two parallel arrays that parsing and naming walk index by index.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/** Defines names for run types. */
public final class RunType
{
	/**
	 * Category bits; SHAPE 0x6004 masks to 0x6000, which is neither the text nor the object
	 * category.
	 */
	private final static int TYPE_MASK = 0xE000; // 1110 0000 0000 0000
	private final static int TYPE_NONE = 0x0000;
	private final static int TEXT_FLAG_BASE = 0x2000; // 0010 0000 0000 0000
	public final static int OBJECT_FLAG = 0x4000; // 0100 0000 0000 0000
	private final static int OBJECT_MASK_FLAG = 0x6000; // 0110 0000 0000 0000

	private final static int LEVEL_MASK = 0x00E0; // 0000 0000 1110 0000
	private final static int SECTION_LEVEL = 0x0080; // 0000 0000 1000 0000
	private final static int TABLE_LEVEL = 0x0060; // 0000 0000 0110 0000
	private final static int ROW_LEVEL = 0x0040; // 0000 0000 0100 0000
	private final static int CELL_LEVEL = 0x0020; // 0000 0000 0010 0000
	private final static int STORY_LEVEL = 0x0000; // 0000 0000 0000 0000
	/**
	 * Level bits read by getLevelBits. STORY 0x4087 gives 0x80, SECTION 0x60, TABLE 0x58, ROW
	 * 0x50, CELL 0x48, PARAGRAPH 0x20, PAGE 0x18 and COLUMN 0x10, which orders them from story
	 * down.
	 */
	private final static int LEVEL_BITS = 0x00F8; // 0000 0000 1111 1000

	private final static int LOW_BYTE_MASK = 0x00FF;

	private final static int TEXT_NONE = 0x0000;
	private final static int TEXT_BASE = 0x2000;
	public final static int TEXT = 0x2001;
	private final static int EM_SPACE = 0x2010;
	private final static int EN_SPACE = 0x2011;
	private final static int EM14_SPACE = 0x2012;
	private final static int NON_BREAKING_SPACE = 0x2013;
	private final static int EM_DASH = 0x2014;
	private final static int EN_DASH = 0x2015;
	private final static int NON_BREAKING_HYPHEN = 0x2016;
	private final static int OPTIONAL_HYPHEN = 0x2017;
	private final static int ZERO_WIDTH_NON_JOINER = 0x2018;
	private final static int ZERO_WIDTH_JOINER = 0x2019;
	private final static int STORY = 0x4087;
	public final static int SECTION = 0x4061;
	public final static int TABLE = 0x405B;
	public final static int ROW = 0x4052;
	public final static int CELL = 0x4049;
	private final static int PARAGRAPH_UNKNOWN = 0x4020;
	public final static int PARAGRAPH = 0x4021;
	private final static int PAGE = 0x401C;
	private final static int COLUMN = 0x4013;
	private final static int LINE = 0x400A;
	private final static int WRAP = 0x4009;

	private final static int SHAPE = 0x6004;

	/**
	 * Parallel to RUN_TYPE_CODES: the name at index i belongs to the code at index i, so both
	 * arrays must change together; index 19 pairs "Paragraph" with 0x4021.
	 */
	private final static String[] RUN_TYPE_NAMES = { "None", "TextUnknown",
			"Text", "EmSpace", "EnSpace", "Em14Space", "NonBreakingSpace",
			"EmDash", "EnDash", "NonBreakingHyphen", "OptionalHyphen",
			"ZeroWidthNonJoiner", "ZeroWidthJoiner", "Story", "Section",
			"Table", "Row", "Cell", "ParagraphUnknown", "Paragraph", "Page",
			"Column", "Line", "Wrap", "Shape", };

	private final static int[] RUN_TYPE_CODES = { TYPE_NONE, TEXT_BASE, TEXT,
			EM_SPACE, EN_SPACE, EM14_SPACE, NON_BREAKING_SPACE, EM_DASH,
			EN_DASH, NON_BREAKING_HYPHEN, OPTIONAL_HYPHEN,
			ZERO_WIDTH_NON_JOINER, ZERO_WIDTH_JOINER, STORY, SECTION, TABLE,
			ROW, CELL, PARAGRAPH_UNKNOWN, PARAGRAPH, PAGE, COLUMN, LINE, WRAP,
			SHAPE, };

	/**
	 * Characters stripped from both ends of a name before it is matched.
	 */
	private final static char[] WHITESPACE_CHARS = { ' ', '\t' };

	private RunType()
	{
	}

	public static String[] getRunTypeNames()
	{
		return RUN_TYPE_NAMES;
	}

	public static int[] getRunTypeCodes()
	{
		return RUN_TYPE_CODES;
	}

	public static boolean isTextFlag(int type)
	{
		return RunType.TEXT_FLAG_BASE == (type & RunType.TYPE_MASK);
	}

	/**
	 * True for text codes whose low byte is 0x10 or more, such as EM_SPACE 0x2010; plain TEXT
	 * 0x2001 gives false.
	 */
	public static boolean isTextWithLevel(int type)
	{
		return RunType.isTextFlag(type) && (type & LOW_BYTE_MASK) >= 0x10;
	}

	/**
	 * Compares the whole category, so SHAPE's 0x6000 category is not an object even though it
	 * shares bit 0x4000.
	 */
	public static boolean isObjectFlag(int type)
	{
		return (type & RunType.TYPE_MASK) == RunType.OBJECT_FLAG;
	}

	public static boolean isStoryType(int type)
	{
		return RunType.isObjectFlag(type) && (type & LEVEL_MASK) == STORY_LEVEL;
	}

	public static boolean isSectionType(int type)
	{
		return RunType.isObjectFlag(type)
				&& (type & LEVEL_MASK) == SECTION_LEVEL;
	}

	public static boolean isTableType(int type)
	{
		return RunType.isObjectFlag(type) && (type & LEVEL_MASK) == TABLE_LEVEL;
	}

	public static boolean isRowType(int type)
	{
		return RunType.isObjectFlag(type) && (type & LEVEL_MASK) == ROW_LEVEL;
	}

	public static boolean isCellType(int type)
	{
		return RunType.isObjectFlag(type) && (type & LEVEL_MASK) == CELL_LEVEL;
	}

	/**
	 * Non-object codes report level 0, so text and shape codes always count as before a paragraph;
	 * PAGE gives 0x18 < 0x20, also true.
	 */
	public static boolean isBeforeParagraph(int type)
	{
		return RunType.getLevelBits(type) < RunType
				.getLevelBits(RunType.PARAGRAPH);
	}

	/**
	 * isSectionOrAbove(STORY) compares 0x80 >= 0x60 and is true; isSectionOrAbove(TABLE) compares
	 * 0x58 >= 0x60 and is false.
	 */
	public static boolean isSectionOrAbove(int type)
	{
		return getLevelBits(type) >= getLevelBits(RunType.SECTION);
	}

	public static boolean isParagraphOrAbove(int type)
	{
		return getLevelBits(type) >= getLevelBits(RunType.PARAGRAPH);
	}

	public static boolean isCellOrAbove(int type)
	{
		return getLevelBits(type) >= getLevelBits(RunType.CELL);
	}

	public static boolean isRowOrAbove(int type)
	{
		return getLevelBits(type) >= getLevelBits(RunType.ROW);
	}

	public static boolean isTableOrAbove(int type)
	{
		return getLevelBits(type) >= getLevelBits(RunType.TABLE);
	}

	/**
	 * Returns level bits from type.
	 *
	 * @param type
	 *            RunType.
	 * @return level Level bits (SectionType, TableType, RowType, etc.)
	 */
	public static int getLevelBits(int type)
	{
		// Only object codes carry a level; any other code maps to STORY_LEVEL, which is 0 and so
		// the lowest level.
		return RunType.isObjectFlag(type) ? (type & RunType.LEVEL_BITS)
				: RunType.STORY_LEVEL;
	}

	public static boolean isRunTypeName(String value)
	{
		// Both sides are lower-cased and the input loses leading and trailing spaces and tabs, so
		// " Cell\t" matches "Cell".
		String trimmed = StringHelper.trim(StringHelper.toLower(value),
				RunType.WHITESPACE_CHARS);
		for (String name : RunType.getRunTypeNames())
		{
			if (StringHelper.areEqual(StringHelper.toLower(name), trimmed))
				return true;

		}
		return false;
	}

	/**
	 * Linear scan of the code table; a code not listed there, such as 0x4022, throws instead of
	 * returning a name.
	 */
	public static String getRunTypeName(int type)
	{
		for (int i = 0; i < RunType.getRunTypeCodes().length; i++)
		{
			if (type == RunType.getRunTypeCodes()[i])
				return getRunTypeNames()[i];
		}
		throw new InvalidOperationException("Invalid value for RunType.");
	}

	/**
	 * Returns RunType code.
	 *
	 * @param value
	 *            Can be "Text", "Section", ...
	 * @return int code of corresponding to the name RunType
	 */
	public static int parseRunType(String value)
	{
		// Normalises the input the same way as isRunTypeName: " paragraph " becomes "paragraph",
		// matches index 19 and returns 0x4021. An unknown name throws ArgumentException quoting
		// the trimmed text.
		String trimmed = StringHelper.trim(StringHelper.toLower(value),
				RunType.WHITESPACE_CHARS);
		for (int i = 0; i < RunType.getRunTypeNames().length; i++)
		{
			if (StringHelper.areEqual(StringHelper.toLower(RunType.getRunTypeNames()[i]),
					trimmed))
				return RunType.getRunTypeCodes()[i];

		}
		throw new ArgumentException(StringHelper.concat(new String[] {
				"Value ", trimmed, " cannot be converted to RunType." }));
	}
}
