/*
 * Classifies int type masks: masks in category 0x4000 carry a subtype in bits 5 to 7 and a level
 * in bits 3 to 7, which overlap, and the level is compared against fixed thresholds; masks in
 * category 0x2000 are checked by their low byte.
 */
package com.belvovio.viewer.internal.layout7;

// Provides classification helpers for node kind type masks.
final class NodeKindChecks
{
	// Node kind names; not referenced anywhere.
	static
	{
		String[] typeNames = new String[] 
		{
			 "None", "TextUnknown", "Text", "EmSpace", "EnSpace",
			 "Em14Space", "NonBreakingSpace", "EmDash", "EnDash",
			 "NonBreakingHyphen", "OptionalHyphen", "ZeroWidthNonJoiner",
			 "ZeroWidthJoiner", "Story", "Section", "Table", "Row", "Cell",
			 "ParagraphUnknown", "Paragraph", "Page", "Column", "Line",
			 "ParagraphInline", "Wrap", "Shape"
		};
	}
	
	/**
	 * Only bits 3 to 7 count through getLevelBits, so these give levels 32, 72 and 96; the low
	 * three bits are dropped.
	 */
	private static final int LevelBase = 16417;   // 0x4021
	private static final int LevelMin = 16457; // 0x4049
	private static final int LevelMax = 16481; // 0x4061
	
	// The top three bits of the type mask select the node category.
	static boolean isMarkerFlagged(int typeMask)
	{
		return (typeMask & 57344) == 8192;
	}
	
	static boolean isMarkerFlaggedAboveSixteen(int typeMask)
	{
		// Example: 0x2010 passes with low byte 16, while 0x200F fails.
		return isMarkerFlagged(typeMask) && (typeMask & 255) >= 16;
	}
	
	static boolean isNodeTagged(int typeMask)
	{
		return (typeMask & 57344) == 16384;
	}
	
	static boolean isNodeTypeZero(int typeMask)
	{
		return isNodeTagged(typeMask) && (typeMask & 224) == 0;
	}
	
	static boolean isNodeType128(int typeMask)
	{
		return isNodeTagged(typeMask) && (typeMask & 224) == 128;
	}
	
	static boolean isNodeType96(int typeMask)
	{
		return isNodeTagged(typeMask) && (typeMask & 224) == 96;
	}
	
	static boolean isNodeType64(int typeMask)
	{
		return isNodeTagged(typeMask) && (typeMask & 224) == 64;
	}
	
	static boolean isNodeType32(int typeMask)
	{
		return isNodeTagged(typeMask) && (typeMask & 224) == 32;
	}
	
	static boolean isLevelBelowMinimum(int typeMask)
	{
		// Any mask outside category 0x4000 has level 0, so it is always below the minimum 32 and
		// fails every at-least test.
		return getLevelBits(typeMask) < getLevelBits(LevelBase);
	}
	
	static boolean isLevelAboveLimit(int typeMask)
	{
		return getLevelBits(typeMask) >= getLevelBits(LevelMax);
	}
	
	static boolean isLevelAtLeastMinimum(int typeMask)
	{
		return getLevelBits(typeMask) >= getLevelBits(LevelBase);
	}

	static boolean isLevelAtLeastMiddle(int typeMask)
	{
		return getLevelBits(typeMask) >= getLevelBits(LevelMin);
	}

	static boolean isLevelAtLeastUpper(int typeMask)
	{
		// 16466 and 16475 give levels 80 and 88.
		return getLevelBits(typeMask) >= getLevelBits(16466);
	}

	static boolean isLevelAtLeastHigh(int typeMask)
	{
		return getLevelBits(typeMask) >= getLevelBits(16475);
	}

	private static int getLevelBits(int typeMask)
	{
		// Example: 0x4052 gives 0x50, level 80; 0x2052 gives 0.
		return isNodeTagged(typeMask)
			? typeMask & 248
			: 0;
	}
}
