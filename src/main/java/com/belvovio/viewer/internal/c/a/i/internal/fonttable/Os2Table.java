/*
 * Reads the font's OS/2 metrics table field by field in file order. How many trailing fields are
 * read depends on the version, and fields left unread keep their default of zero. getStyleFlags
 * condenses fsSelection into a combined style value.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryReader;

class Os2Table {
	int version;
	short xAvgCharWidth;
	int usWeightClass;
	int usWidthClass;
	int fsType;
	short ySubscriptXSize;
	short ySubscriptYSize;
	short ySubscriptXOffset;
	short ySubscriptYOffset;
	short ySuperscriptXSize;
	short ySuperscriptYSize;
	short ySuperscriptXOffset;
	short ySuperscriptYOffset;
	short yStrikeoutSize;
	short yStrikeoutPosition;
	short sFamilyClass;
	byte[] panose;
	long ulUnicodeRange1;
	long ulUnicodeRange2;
	long ulUnicodeRange3;
	long ulUnicodeRange4;
	byte[] achVendId;
	int fsSelection;
	int usFirstCharIndex;
	int usLastCharIndex;
	short sTypoAscender;
	short sTypoDescender;
	short sTypoLineGap;
	int usWinAscent;
	int usWinDescent;
	long ulCodePageRange1;
	long ulCodePageRange2;
	short sxHeight;
	short sCapHeight;
	int usDefaultChar;
	int usBreakChar;
	int usMaxContext;

	final int getStyleFlags() {
        // translates fsSelection bits into style flags
        int styleFlag = 0;
        // fsSelection 0x01 maps to 2, 0x02 to 4, 0x10 to 8 and 0x20 to 1; e.g. 0x21 gives 1 | 2 =
        // 3, and all other bits are ignored.
        styleFlag |= (fsSelection & 0xFFFF & 1) != 0 ? 2 : 0;
        styleFlag |= (fsSelection & 0xFFFF & 2) != 0 ? 4 : 0;
        styleFlag |= (fsSelection & 0xFFFF & 0x10) != 0 ? 8 : 0;
        styleFlag |= (fsSelection & 0xFFFF & 0x20) != 0 ? 1 : 0;
        return styleFlag;
	}

	Os2Table(BinaryReader reader) {

		version = reader.readSwappedInt();
		xAvgCharWidth = reader.readShort();
		usWeightClass = reader.readSwappedInt();
		usWidthClass = reader.readSwappedInt();
		fsType = reader.readSwappedInt();
		ySubscriptXSize = reader.readShort();
		ySubscriptYSize = reader.readShort();
		ySubscriptXOffset = reader.readShort();
		ySubscriptYOffset = reader.readShort();
		ySuperscriptXSize = reader.readShort();
		ySuperscriptYSize = reader.readShort();
		ySuperscriptXOffset = reader.readShort();
		ySuperscriptYOffset = reader.readShort();
		yStrikeoutSize = reader.readShort();
		yStrikeoutPosition = reader.readShort();
		sFamilyClass = reader.readShort();
		// Fixed-size byte runs: 10 bytes for panose and, further on, 4 for achVendId.
		panose = reader.readBytes(10);
		ulUnicodeRange1 = reader.readLong();
		ulUnicodeRange2 = reader.readLong();
		ulUnicodeRange3 = reader.readLong();
		ulUnicodeRange4 = reader.readLong();
		achVendId = reader.readBytes(4);
		fsSelection = reader.readSwappedInt();
		usFirstCharIndex = reader.readSwappedInt();
		usLastCharIndex = reader.readSwappedInt();
		sTypoAscender = reader.readShort();
		sTypoDescender = reader.readShort();
		sTypoLineGap = reader.readShort();
		usWinAscent = reader.readSwappedInt();
		usWinDescent = reader.readSwappedInt();
		// A version whose low 16 bits are 0 stops after usWinDescent, 1 also reads the two
		// code-page ranges, and 2 or more reads through usMaxContext.
		if ((version & 0xFFFF) <= 0) {
			return;
		}
		ulCodePageRange1 = reader.readLong();
		ulCodePageRange2 = reader.readLong();
		if ((version & 0xFFFF) <= 1) {
			return;
		}
		sxHeight = reader.readShort();
		sCapHeight = reader.readShort();
		usDefaultChar = reader.readSwappedInt();
		usBreakChar = reader.readSwappedInt();
		usMaxContext = reader.readSwappedInt();
	}
}
