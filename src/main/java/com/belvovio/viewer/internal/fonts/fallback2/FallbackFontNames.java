package com.belvovio.viewer.internal.fonts.fallback2;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontFamilyName;

/**
 * Per-script lists of font family names, mixing installed font names with the Java logical names
 * Serif, SansSerif, Monospaced, Dialog and DialogInput. The arrays are final references only, so
 * any class in the package can still overwrite their elements. Some lists share contents:
 * armenianFonts and georgianFonts both hold just Sylfaen, and koreanFonts and koreanAltFonts hold
 * the same four names, differing only in which comes first. defaultFonts is filled once, at class
 * initialization, from FontFamilyName.getDefault(); a later change to the default does not reach
 * it.
 */
public class FallbackFontNames {
    /**
     * Symbols
     */
    static final String[] symbolFonts = new String[]{"Wingdings", "Webdings", "Wingdings 2", "Wingdings 3", "Symbol", "Marlett", "MT Extra"};
    /**
     * The Chinese-Japanese-Korean fallback fonts
     */
    static final String[] cjkFonts = new String[]{"MS UI Gothic", "MS Gothic", "SimSun", "MingLiU"};
    /**
     * The Chinese-Japanese-Korean extended fallback fonts
     */
    static final String[] cjkExtBFonts = new String[]{"SimSun-ExtB", "MingLiU-ExtB", "MingLiU_HKSCS-ExtB", "PMingLiU-ExtB"};
    /**
     * The Arabic script fallback fonts
     */
    static final String[] latinFonts = new String[]{"Microsoft Sans Serif", "Arial", "Simplified Arabic", "Traditional Arabic", "Microsoft Uighur", "Arabic Typesetting", "Urdu Typessetting", "Tahoma", "Aldhabi", "Andalus", "Times New Roman"};
    /**
     * The Thai fallback fonts
     */
    static final String[] thaiFonts = new String[]{"Microsoft Sans Serif", "Tahoma", "Leelawadee", "Cordia New", "Browallia New", "Angsana New"};
    /**
     * The Generic families
     */
    static final String[] genericFamilies = new String[]{"SansSerif", "Serif", "Monospaced", "DialogInput", "Dialog"};
    /**
     * The Devanagari fallback fonts
     */
    static final String[] devanagariFonts = new String[]{"Mangal", "Aparajita", "Nirmala UI", "Utsaah"};
    /**
     * The Tamil fallback fonts
     */
    static final String[] tamilFonts = new String[]{"Latha"};
    /**
     * The Telugu fallback fonts
     */
    static final String[] teluguFonts = new String[]{"Gautami"};
    /**
     * The Himalaya fallback fonts
     */
    static final String[] himalayaFonts = new String[]{"Microsoft Himalaya"};
    /**
     * The Mongolian fallback fonts
     */
    static final String[] mongolianFonts = new String[]{"Mongolian Baiti"};
    /**
     * The Ethiopic fallback fonts
     */
    static final String[] ethiopicFonts = new String[]{"Nyala"};
    /**
     * The Syriac fallback fonts
     */
    static final String[] syriacFonts = new String[]{"Estrangelo Edessa"};
    /**
     * The Thaana fallback fonts
     */
    static final String[] thaanaFonts = new String[]{"MV Boli"};
    /**
     * The Armenian fallback fonts
     */
    static final String[] armenianFonts = new String[]{"Sylfaen"};
    /**
     * The Georgian fallback fonts
     */
    static final String[] georgianFonts = new String[]{"Sylfaen"};
    /**
     * The ui latin fallback fonts
     */
    static final String[] uiLatinFonts = new String[]{"Segoe UI", "Calibri", "Consolas", "Cambria", "Cambria Math"};
    /**
     * The Latin fallback fonts
     */
    static final String[] latinFallbackFonts = new String[]{"Calibri", "Dialog", "Microsoft Sans Serif", "Cambria Math", "Segoe UI Light", "Segoe UI", "Serif", "SansSerif", "Cambria", "Monospaced"};
    /**
     * The Lao fallback fonts
     */
    static final String[] laoFonts = new String[]{"DokChampa"};
    /**
     * The Khmer fallback fonts.
     */
    static final String[] khmerFonts = new String[]{"DaunPenh", "MoolBoran", "Khmer UI"};
    /**
     * The Han fallback fonts
     */
    static final String[] cjkFallbackFonts = new String[]{"MS UI Gothic", "MS Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei", "MingLiU"};
    /**
     * The Chinese fallback names.
     */
    static final String[] chineseFonts = new String[]{"MS UI Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei"};
    /**
     * The Yi fallback fonts
     */
    static final String[] yiFonts = new String[]{"Microsoft Yi Baiti"};
    /**
     * The Cherokee fallback fonts
     */
    static final String[] cherokeeFonts = new String[]{"Plantagenet Cherokee"};
    /**
     * The Canadian Aboriginal fallback fonts.
     */
    static final String[] canadianAboriginalFonts = new String[]{"Euphemia"};
    /**
     * The Hangul fallback fonts
     */
    static final String[] koreanFonts = new String[]{"SansSerif", "Monospaced", "Dialog", "Gulim"};
    /**
     * The Japanese fallback fonts.
     */
    static final String[] japaneseFonts = new String[]{"MS Gothic", "MS UI Gothic", "MS PGothic", "Arial Unicode MS", "Times New Roman"};
    /**
     * The Bengali fallback fonts
     */
    static final String[] bengaliFonts = new String[]{"Vrinda"};
    /**
     * Single-name lists for Gurmukhi, Gujarati, Kannada and Malayalam, kept as arrays like the
     * other script lists.
     */
    static final String[] gurmukhiFonts = new String[]{"Shruti"};
    static final String[] gujaratiFonts = new String[]{"Tunga"};
    static final String[] kannadaFonts = new String[]{"Kartika"};
    static final String[] malayalamFonts = new String[]{"Kalinga"};
    /**
     * The Sinhala fallback fonts
     */
    static final String[] sinhalaFonts = new String[]{"Iskoola Pota"};
    /**
     * The Hangul fallback fonts
     */
    static final String[] koreanAltFonts = new String[]{"Gulim", "SansSerif", "Monospaced", "Dialog"};
    /**
     * The CJK Extension B and logical fallback fonts
     */
    static final String[] cjkSymbolFonts = new String[]{"SimSun-ExtB", "PMingLiU-ExtB", "Serif", "SansSerif", "DialogInput", "Monospaced"};
    /**
     * The default fallback fonts
     */
    static final String[] defaultFonts = new String[]{FontFamilyName.getDefault().getName()};
    /**
     * The unicode fallback fonts
     */
    static final String[] unicodeFonts = new String[]{"Arial Unicode MS"};
}
