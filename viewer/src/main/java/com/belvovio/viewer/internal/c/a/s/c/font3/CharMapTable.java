/*
 * Maps characters in one contiguous code range to 32-bit values through glyphIds, and offers
 * static predicates on those values. Some predicates compare the low 16 bits with a code, and
 * others test single high bits. The instance is*Char methods look a character up and test the
 * result.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class CharMapTable
{
	public CharMapTable(long startCode, int offset, long flag, long[] glyphIds, long[][] glyphIdRanges)
	{
		super();
		
		this.startCode = startCode;
		// endCode is the last code covered, so a start of 65 with 26 ids gives 90; the arithmetic
		// is masked to 32 bits. With no ids and a nonzero start, endCode is startCode − 1 and no
		// character is in range.
		this.endCode = ((this.startCode & 0xFFFFFFFFL) + (glyphIds.length & 0xFFFFFFFFL) & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL;
		this.offset = offset;
		this.flags = flag;
		this.glyphIds = glyphIds;
		this.glyphIdRanges = glyphIdRanges;
	}
	
	public long startCode;
	public long endCode;
	public int offset;
	public long flags;
	public long[] glyphIds;
	public long[][] glyphIdRanges;
	
	public final long getGlyphId(char glyphId)
	{
		// Two character codes bypass the table with fixed values. The value for 8205 has the top
		// bit set, so isMarkChar is true for 8205 and false for 8204. Codes outside the range give
		// 0, for which every predicate here is false.
		switch (glyphId)
		{
			case 8204:
				return 0x0000000DL;
			case 8205:
				return 0x8000000DL;
			default:
				return (glyphId >= (startCode & 0xFFFFFFFFL)) && (glyphId <= (endCode & 0xFFFFFFFFL)) 
					? (glyphIds[(int)(glyphId - (startCode & 0xFFFFFFFFL))] & 0xFFFFFFFFL)
					: 0L;
		}
	}
	
	public final long[] getRange(long offset)
	{
		// Bits 16 to 19 of offset form a 1-based index, so 0x20000 selects glyphIdRanges[1]. When
		// those bits are 0, which hasPlaneBits reports, the index would be -1.
		return glyphIdRanges[(((int)offset & 0xF0000) >> 16) - 1];
	}
	
	public static boolean isSpace(long flag)
	{
		  return (flag & 0xFFFFL & 0xFFFFFFFFL) == 1L; 
	}

	public static boolean isJoiner (long flag)
	{
		  return (flag & 0xFFFFL & 0xFFFFFFFFL) == 2L; 
	}

	public static boolean isMarkFlag (long flag)
	{
			return (flag & 0x80000000L & 0xFFFFFFFFL) != 0L;
	}

	public static boolean isSecondaryFlag (long flag)
	{
			return (flag & 0x40000000L & 0xFFFFFFFFL) != 0L;
	}

	public static boolean isTabFlag (long flag)
	{
		  return (flag & 0xFFFFL & 0xFFFFFFFFL) == 7L; 
	}

	public static boolean isBreakFlag (long flag)
	{
		return (flag & 0xFFFFL & 0xFFFFFFFFL) == 12L; 
	}

	public static boolean isVisibleFlag (long flag)
	{
			return (flag & 0x20000000L & 0xFFFFFFFFL) != 0L;
	}

	public static boolean isRangeFlag (long flag)
	{
            long rangeFlag = (flag & 0xFFFFL & 0xFFFFFFFFL);
            // Accepts low 16-bit codes 8 through 11.
            return (rangeFlag & 0xFFFFFFFFL) >= 8L && (rangeFlag & 0xFFFFFFFFL) <= 11L;
	}

	public static boolean hasPlaneBits (long flag)
	{
			return (flag & 0xF0000L & 0xFFFFFFFFL) != 0L;
	}

	public static boolean isControlFlag (long flag)
	{
			return (flag & 0x04000000L & 0xFFFFFFFFL) != 0L;
	}

	public static boolean isCombiningFlag (long flag)
	{
			// Tests both bits that isJoinerFlag and isNonJoinerFlag test separately.
			return (flag & 0x18000000L & 0xFFFFFFFFL) != 0L;
	}

	public static boolean isJoinerFlag (long flag)
	{
			return (flag & 0x08000000L & 0xFFFFFFFFL) != 0L;
	}

	public static boolean isNonJoinerFlag (long flag)
	{
			return (flag & 0x10000000L & 0xFFFFFFFFL) != 0L;
	}
	
	public final boolean isSpaceChar(char c)
	{
		return isSpace(getGlyphId(c));
	}

	public final boolean isJoinerChar(char c)
	{
		return isJoiner(getGlyphId(c));
	}

	public final boolean isMarkChar(char c)
	{
		return isMarkFlag(getGlyphId(c));
	}

	public final boolean isSecondaryChar(char c)
	{
		return isSecondaryFlag(getGlyphId(c));
	}

	public final boolean isBreakChar(char c)
	{
		return isBreakFlag(getGlyphId(c));
	}

	public final boolean isTabChar(char c)
	{
		return isTabFlag(getGlyphId(c));
	}
}
