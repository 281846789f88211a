/*
 * Converts between code page names and integer code page numbers in both directions. NAMES fixes a
 * position for each name. getCodePageNumber normalizes the name, finds its position in NAMES and
 * switches on that position. getCodePageName switches on the number itself and returns a name
 * literal. Both switches are written by hand, so a name added, removed or moved in NAMES must be
 * matched in both methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

// CodePage names map
public final class CodePageMap
{
	/**
	 * Order matters because getCodePageNumber switches on a name's position in this table, with
	 * "undefined" at position 0. So "ascii" is case 3 and "ansi_1258" is case 46. Appending a new
	 * name at the end keeps the existing cases valid, while inserting one anywhere else shifts
	 * every later case.
	 */
	public static final KeywordTable NAMES = new KeywordTable(
		"undefined",
		"dummy",
		"default",
		"ascii",
		"iso8859-1",
		"iso8859-2",
		"iso8859-3",
		"iso8859-4",
		"iso8859-5",
		"iso8859-6",
		"iso8859-7",
		"iso8859-8",
		"iso8859-9",
		"dos437",
		"dos850",
		"dos852",
		"dos855",
		"dos857",
		"dos860",
		"dos861",
		"dos863",
		"dos864",
		"dos865",
		"dos869",
		"dos932",
		"mac-roman",
		"big5",
		"ksc5601",
		"johab",
		"dos866",
		"ansi_1250",
		"ansi_1251",
		"ansi_1252",
		"gb2312",
		"ansi_1253",
		"ansi_1254",
		"ansi_1255",
		"ansi_1256",
		"ansi_1257",
		"ansi_874",
		"ansi_932",
		"ansi_936",
		"ansi_949",
		"ansi_950",
		"ansi_1361",
		"ansi_1200",
		"ansi_1258"
		);

	/**
	 * Returns 0 for "undefined", "dummy" and "default", and for any position the switch does not
	 * list. For example, "ansi_1252" sits at position 32 and returns 8. Every result lies in
	 * 0..44, so this method never yields 45.
	 */
	public static int getCodePageNumber(String name)
	{
		name = StringUtils.normalize(name);
		switch (NAMES.indexOf(name))
		{
			case 1: // "dummy"
			case 2: // "default"
				return 0;
			case 3: // "ascii":
				return 24;
			case 4: // "iso8859-1":
				return 15;
			case 5: // "iso8859-2":
				return 16;
			case 6: // "iso8859-3":
				return 17;
			case 7: // "iso8859-4":
				return 18;
			case 8: // "iso8859-5":
				return 19;
			case 9: // "iso8859-6":
				return 20;
			case 10: // "iso8859-7":
				return 21;
			case 11: // "iso8859-8":
				return 22;
			case 12: // "iso8859-9":
				return 23;
			case 13: // "dos437":
				return 25;
			case 14: // "dos850":
				return 26;
			case 15: // "dos852":
				return 27;
			case 16: // "dos855":
				return 28;
			case 17: // "dos857":
				return 29;
			case 18: // "dos860":
				return 30;
			case 19: // "dos861":
				return 31;
			case 20: // "dos863":
				return 32;
			case 21: // "dos864":
				return 33;
			case 22: // "dos865":
				return 34;
			case 23: // "dos869":
				return 35;
			case 24: // "dos932":
				return 36;
			case 25: // "mac-roman":
				return 37;
			case 26: // "big5":
				return 38;
			case 27: // "ksc5601":
				return 39;
			case 28: // "johab":
				return 40;
			case 29: // "dos866":
				return 41;
			case 30: // "ansi_1250":
				return 6;
			case 31: // "ansi_1251":
				return 7;
			case 32: // "ansi_1252":
				return 8;
			case 33: // "gb2312":
				return 42;
			case 34: // "ansi_1253":
				return 9;
			case 35: // "ansi_1254":
				return 10;
			case 36: // "ansi_1255":
				return 11;
			case 37: // "ansi_1256":
				return 12;
			case 38: // "ansi_1257":
				return 13;
			case 39: // "ansi_874":
				return 1;
			case 40: // "ansi_932":
				return 2;
			case 41: // "ansi_936":
				return 3;
			case 42: // "ansi_949":
				return 4;
			case 43: // "ansi_950":
				return 5;
			case 44: // "ansi_1361":
				return 43;
			case 45: // "ansi_1200":
				return 44;
			case 46: // "ansi_1258"
				return 14;
			default:
				return 0;
		}
	}

	/**
	 * Reverses getCodePageNumber for every number from 1 to 44, so each maps back to the name it
	 * came from; for example, 8 gives "ansi_1252". Zero and any number outside 1..44 give
	 * "undefined". As a result "dummy" and "default" do not survive a round trip: both become 0
	 * and then "undefined".
	 */
	public static String getCodePageName(int codePage)
	{
		switch (codePage)
		{
			case 24:
				return "ascii";
			case 15:
				return "iso8859-1";
			case 16:
				return "iso8859-2";
			case 17:
				return "iso8859-3";
			case 18:
				return "iso8859-4";
			case 19:
				return "iso8859-5";
			case 20:
				return "iso8859-6";
			case 21:
				return "iso8859-7";
			case 22:
				return "iso8859-8";
			case 23:
				return "iso8859-9";
			case 25:
				return "dos437";
			case 26:
				return "dos850";
			case 27:
				return "dos852";
			case 28:
				return "dos855";
			case 29:
				return "dos857";
			case 30:
				return "dos860";
			case 31:
				return "dos861";
			case 32:
				return "dos863";
			case 33:
				return "dos864";
			case 34:
				return "dos865";
			case 35:
				return "dos869";
			case 36:
				return "dos932";
			case 37:
				return "mac-roman";
			case 38:
				return "big5";
			case 39:
				return "ksc5601";
			case 40:
				return "johab";
			case 41:
				return "dos866";
			case 6:
				return "ansi_1250";
			case 7:
				return "ansi_1251";
			case 8:
				return "ansi_1252";
			case 9:
				return "ansi_1253";
			case 10:
				return "ansi_1254";
			case 11:
				return "ansi_1255";
			case 12:
				return "ansi_1256";
			case 13:
				return "ansi_1257";
			case 14:
				return "ansi_1258";
			case 1:
				return "ansi_874";
			case 2:
				return "ansi_932";
			case 3:
				return "ansi_936";
			case 4:
				return "ansi_949";
			case 5:
				return "ansi_950";
			case 43:
				return "ansi_1361";
			case 44:
				return "ansi_1200";
			case 42:
				return "gb2312";
			default:
				return "undefined";
		}
	}

	/**
	 * Private constructor, so the class is only used through its static members.
	 */
	private CodePageMap()
	{
	}
}
