/*
 * Holds fixed lists of font family names that are visible within this package. They are grouped by
 * script, such as Thai, Devanagari or Khmer, and by role, such as symbol, logical, default and
 * fallback fonts. The class has no methods; other classes in this package read the arrays
 * directly. The array references are final, but any code in the package can still reassign their
 * elements.
 */
package com.belvovio.viewer.internal.rendering.core.text.layout.fonts;

import com.belvovio.viewer.internal.drawing10.FontFamily2;

public class FontNameLists {
	// Fonts typically used to represent the name of Symbol fonts
	static final String[] symbolFontNames =
		{ "Wingdings", "Webdings", "Wingdings 2", "Wingdings 3", "Symbol", "Marlett", "MT Extra" };

	static final String[] cjkFonts = { "MS UI Gothic", "MS Gothic", "SimSun", "MingLiU" };

	static final String[] cjkExtBFonts = { "SimSun-ExtB", "MingLiU-ExtB", "MingLiU_HKSCS-ExtB", "PMingLiU-ExtB" };

	/**
	 * Mixes Latin families with Arabic-script families, Tahoma and Times New Roman.
	 */
	static final String[] latinFonts = { "Microsoft Sans Serif", "Arial", "Simplified Arabic", "Traditional Arabic",
			"Microsoft Uighur", "Arabic Typesetting", "Urdu Typessetting", "Tahoma", "Aldhabi", "Andalus",
			"Times New Roman"
	};

	static final String[] thaiFonts =
		{ "Microsoft Sans Serif", "Tahoma", "Leelawadee", "Cordia New", "Browallia New", "Angsana New" };

	/**
	 * Java's logical font names, which the JDK maps to physical fonts itself rather than being
	 * installed families.
	 */
	static final String[] logicalFontNames =
		{ "SansSerif", "Serif", "Monospaced", "DialogInput", "Dialog" };

	static final String[] devanagariFonts = { "Mangal", "Aparajita", "Nirmala UI", "Utsaah" };

	static final String[] tamilFonts = { "Latha" };

	static final String[] teluguFonts = { "Gautami" };

	static final String[] tibetanFonts = { "Microsoft Himalaya" };

	static final String[] mongolianFonts = { "Mongolian Baiti" };

	static final String[] ethiopicFonts = { "Nyala" };

	static final String[] syriacFonts = { "Estrangelo Edessa" };

	static final String[] thaanaFonts = { "MV Boli" };

	static final String[] armenianFonts = { "Sylfaen" };

	/**
	 * Same single entry as armenianFonts; the two arrays are separate objects.
	 */
	static final String[] georgianFonts = { "Sylfaen" };

	static final String[] modernFonts =
		{ "Segoe UI", "Calibri", "Consolas", "Cambria", "Cambria Math" };

	static final String[] defaultFontNames = { "Calibri", "Dialog", "Microsoft Sans Serif", "Cambria Math",
			"Segoe UI Light", "Segoe UI", "Serif", "SansSerif", "Cambria", "Monospaced" };

	static final String[] laoFonts = { "DokChampa" };

	static final String[] khmerFonts = { "DaunPenh", "MoolBoran", "Khmer UI" };

	static final String[] eastAsiaFonts =
		{ "MS UI Gothic", "MS Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei", "MingLiU" };

	static final String[] chineseFonts =
		{ "MS UI Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei" };

	static final String[] yiFonts = { "Microsoft Yi Baiti" };

	static final String[] cherokeeFonts = { "Plantagenet Cherokee" };

	static final String[] canadianFonts = { "Euphemia" };

	/**
	 * Starts with Java logical names and lists Gulim last, while koreanFallbackFonts below puts
	 * Gulim first.
	 */
	static final String[] koreanFonts = { "SansSerif", "Monospaced", "Dialog", "Gulim" };

	static final String[] japaneseFonts =
		{ "MS Gothic", "MS UI Gothic", "MS PGothic", "Arial Unicode MS", "Times New Roman" };

	static final String[] bengaliFonts = { "Vrinda" };

	static final String[] gurmukhiFonts = { "Shruti" };

	static final String[] kannadaFonts = { "Tunga" };

	static final String[] malayalamFonts = { "Kartika" };

	static final String[] oriyaFonts = { "Kalinga" };

	static final String[] sinhalaFonts = { "Iskoola Pota" };

	static final String[] koreanFallbackFonts =
		{ "Gulim", "SansSerif", "Monospaced", "Dialog" };

	/**
	 * After two ExtB CJK families, this list ends with Java logical names.
	 */
	static final String[] japaneseFallbackFonts =
		{ "SimSun-ExtB", "PMingLiU-ExtB", "Serif", "SansSerif", "DialogInput", "Monospaced" };

	static final String[] japaneseGothicFonts =
		{ "MS Gothic", "MS PGothic", "MS UI Gothic" };

	/**
	 * Computed during class initialization from FontFamily2.getDefaultFamily(), so an exception
	 * there makes the first access to any list in this class fail.
	 */
	static final String[] defaultFontName =
		{ FontFamily2.getDefaultFamily().getName() };

	static final String[] arialUnicodeFonts =
		{ "Arial Unicode MS" };

}
