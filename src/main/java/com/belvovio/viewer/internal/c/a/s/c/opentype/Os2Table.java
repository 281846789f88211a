/*
 * Reads an OS/2-style metrics table from a BinaryReader into public fields in a fixed order, since
 * each call consumes bytes. The low 16 bits of the version decide how far the read goes: version 0
 * stops after typoDescender, 1 adds the two code page ranges, and 2 or more also reads five
 * trailing fields. getStyleFlags derives a compact style bit set from fsSelection.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.core.engine.shared.graphics.io.BinaryReader;

public class Os2Table
{
    public int version;
	public short weightClass;
	public int widthClass;
	public int fsType;
	public int subscriptXSize;
	public short shortValue1;
	public short shortValue2;
	public short shortValue3;
	public short shortValue4;
	public short shortValue5;
	public short shortValue6;
	public short shortValue7;
	public short shortValue8;
	public short shortValue9;
	public short shortValue10;
	public short shortValue11;
	public byte[] panose;
	public long unicodeRange1;
	public long unicodeRange2;
	public long unicodeRange3;
	public long unicodeRange4;
	public byte[] achVendId;
	public int fsSelection;
	public int firstCharIndex;
	public int lastCharIndex;
	public short shortValue12;
	public short shortValue13;
	public short shortValue14;
	public int typoAscender;
	public int typoDescender;

	public long codePageRange1;

	public long codePageRange2;

	public short shortValue15;

	public short shortValue16;

	public int usWinAscent;
	public int usWinDescent;
	public int sxHeight;

	/**
	 * Considers only the low 16 bits of fsSelection and maps mask 1 to 2, mask 2 to 4, mask 16 to
	 * 8 and mask 32 to 1, ORing the results; for example, fsSelection 0x21 gives 2|1 = 3.
	 */
	public final int getStyleFlags()
	{
		return 0 | (((fsSelection & 0xFFFF)&(1)) != 0 ? 2:0) | 
				(((fsSelection & 0xFFFF)&(2)) != 0 ? 4:0) | 
				(((fsSelection & 0xFFFF)&(16)) != 0 ? 8:0) | 
				(((fsSelection & 0xFFFF)&(32)) != 0 ? 1:0);
	}

	public Os2Table(BinaryReader reader)
	{
		this.version = reader.readIntLe();
		this.weightClass = reader.readShort();
		this.widthClass = reader.readIntLe();
		this.fsType = reader.readIntLe();
		this.subscriptXSize = reader.readIntLe();
		this.shortValue1 = reader.readShort();
		this.shortValue2 = reader.readShort();
		this.shortValue3 = reader.readShort();
		this.shortValue4 = reader.readShort();
		this.shortValue5 = reader.readShort();
		this.shortValue6 = reader.readShort();
		this.shortValue7 = reader.readShort();
		this.shortValue8 = reader.readShort();
		this.shortValue9 = reader.readShort();
		this.shortValue10 = reader.readShort();
		this.shortValue11 = reader.readShort();
		// panose always takes exactly 10 bytes and achVendId 4 bytes, whatever the version.
		this.panose = reader.readBytes(10);
		this.unicodeRange1 = reader.readLong();
		this.unicodeRange2 = reader.readLong();
		this.unicodeRange3 = reader.readLong();
		this.unicodeRange4 = reader.readLong();
		this.achVendId = reader.readBytes(4);
		this.fsSelection = reader.readIntLe();
		this.firstCharIndex = reader.readIntLe();
		this.lastCharIndex = reader.readIntLe();
		this.shortValue12 = reader.readShort();
		this.shortValue13 = reader.readShort();
		this.shortValue14 = reader.readShort();
		this.typoAscender = reader.readIntLe();
		this.typoDescender = reader.readIntLe();
		if ((version & 0xFFFF) >= 1)
		{
			this.codePageRange1 = reader.readLong();
			this.codePageRange2 = reader.readLong();
		}
		else
		{
			// These explicit zeros equal the defaults the fields would have anyway.
			this.codePageRange1 = 0;
			this.codePageRange2 = 0;
		}
		// Below version 2, shortValue15, shortValue16, usWinAscent, usWinDescent and sxHeight stay
		// 0, and the reader stops before them.
		if ((version & 0xFFFF) >= 2)
		{
			this.shortValue15 = reader.readShort();
			this.shortValue16 = reader.readShort();
			this.usWinAscent = reader.readIntLe();
			this.usWinDescent = reader.readIntLe();
			this.sxHeight = reader.readIntLe();
		}
	}
}
