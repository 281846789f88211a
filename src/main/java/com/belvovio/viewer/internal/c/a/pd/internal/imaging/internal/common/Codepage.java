/*
 * Defines code pages as plain int constants 0 to 45 and registers a builder with EnumBase that
 * pairs each value with a name. The builder's names are the Pascal-case spellings of the constant
 * names, in the same order and with the same numbers, so the two lists must be changed together.
 * CodepageLookup switches over these same ints to get a charset label or a numeric code page, and
 * throws for any value it has no case for.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class Codepage extends EnumBase {
	public static final int DEFAULT = 0;
	public static final int THAI = 1;
	public static final int JAPANESE = 2;
	public static final int SIMP_CHINESE = 3;
	public static final int KOREAN = 4;
	public static final int TRAD_CHINESE = 5;
	public static final int CENTRAL_EUROPE = 6;
	public static final int CYRILLIC = 7;
	public static final int ENGLISH = 8;
	public static final int GREEK = 9;
	public static final int TURKISH = 10;
	public static final int HEBREW = 11;
	public static final int ARABIC = 12;
	public static final int BALTIC = 13;
	public static final int VIETNAM = 14;
	public static final int WESTERN_EUROPEAN_ISO = 15;
	public static final int CENTRAL_EUROPEAN_ISO = 16;
	public static final int LATIN3_ISO = 17;
	public static final int BALTIC_ISO = 18;
	public static final int CYRILLIC_ISO = 19;
	public static final int ARABIC_ISO = 20;
	public static final int GREEK_ISO = 21;
	public static final int HEBREW_ISO = 22;
	public static final int LATIN5_ISO = 23;
	public static final int US_ASCII = 24;
	public static final int OEM_US = 25;
	public static final int WESTERN_EUROPEAN_DOS = 26;
	public static final int CENTRAL_EUROPEAN_DOS = 27;
	public static final int CYRILLIC_DOS = 28;
	public static final int TURKISH_DOS = 29;
	public static final int PORTUGESE_DOS = 30;
	public static final int ICELANDIC_DOS = 31;
	public static final int FRENCH_CANADA_DOS = 32;
	public static final int ARABIC_DOS = 33;
	public static final int NORDIC_DOS = 34;
	public static final int GREEK_MODERN_DOS = 35;
	public static final int JAPANESE_DOS = 36;
	public static final int MACINTOSH_ROMAN = 37;
	public static final int TRAD_CHINESE_BIG5 = 38;
	public static final int KOREAN_KSC5601 = 39;
	public static final int KOREAN_JOHAB = 40;
	public static final int CYRILLIC_DOS866 = 41;
	public static final int SIMP_CHINESE_OTHER_GB2312 = 42;
	public static final int KOREAN_JOHAB_WIN = 43;
	public static final int UTF16 = 44;
	public static final int UTF8 = 45;

	static {
		// This runs only when the class is initialized. Reading one of the int constants does not
		// initialize it, because compile-time constants are inlined where they are used.
		EnumBase.register(new CodepageBuilder());
	}

	/**
	 * The class is never instantiated, and callers pass the int values directly.
	 */
	private Codepage() {
	}

	private static final class CodepageBuilder extends ConstantEnumBuilder {
		public CodepageBuilder() {
			// Integer.class matches the int type of the public constants, even though addConstant
			// is given long literals.
			super(Codepage.class, Integer.class);
			// Each pair must equal its constant above. A new code page also needs a case in both
			// CodepageLookup switches, or those methods throw for it.
			addConstant("Default", 0L);
			addConstant("Thai", 1L);
			addConstant("Japanese", 2L);
			addConstant("SimpChinese", 3L);
			addConstant("Korean", 4L);
			addConstant("TradChinese", 5L);
			addConstant("CentralEurope", 6L);
			addConstant("Cyrillic", 7L);
			addConstant("English", 8L);
			addConstant("Greek", 9L);
			addConstant("Turkish", 10L);
			addConstant("Hebrew", 11L);
			addConstant("Arabic", 12L);
			addConstant("Baltic", 13L);
			addConstant("Vietnam", 14L);
			addConstant("WesternEuropeanIso", 15L);
			addConstant("CentralEuropeanIso", 16L);
			addConstant("Latin3Iso", 17L);
			addConstant("BalticIso", 18L);
			addConstant("CyrillicIso", 19L);
			addConstant("ArabicIso", 20L);
			addConstant("GreekIso", 21L);
			addConstant("HebrewIso", 22L);
			addConstant("Latin5Iso", 23L);
			addConstant("UsAscii", 24L);
			addConstant("OemUs", 25L);
			addConstant("WesternEuropeanDos", 26L);
			addConstant("CentralEuropeanDos", 27L);
			addConstant("CyrillicDos", 28L);
			addConstant("TurkishDos", 29L);
			addConstant("PortugeseDos", 30L);
			addConstant("IcelandicDos", 31L);
			addConstant("FrenchCanadaDos", 32L);
			addConstant("ArabicDos", 33L);
			addConstant("NordicDos", 34L);
			addConstant("GreekModernDos", 35L);
			addConstant("JapaneseDos", 36L);
			addConstant("MacintoshRoman", 37L);
			addConstant("TradChineseBig5", 38L);
			addConstant("KoreanKsc5601", 39L);
			addConstant("KoreanJohab", 40L);
			addConstant("CyrillicDos866", 41L);
			addConstant("SimpChineseOtherGb2312", 42L);
			addConstant("KoreanJohabWin", 43L);
			addConstant("Utf16", 44L);
			addConstant("Utf8", 45L);
		}
	}
}
