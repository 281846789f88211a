/*
 * Holds fixed tables of font family names grouped by script or by purpose, for other classes in
 * this package to read; nothing here chooses among them. The arrays are built once at class load.
 * final fixes only each reference, so elements stay writable and every reader shares the same
 * array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontFamily2;

/**
 * Internal list of fonts used within the engine
 */
public class FontNameLists {
    // List of symbol fonts
    static final String[] SYMBOL_FONTS = new String[]{"Wingdings", "Webdings", "Wingdings 2", "Wingdings 3", "Symbol", "Marlett", "MT Extra"};
    static final String[] JAPANESE_FONTS = new String[]{"MS UI Gothic",
            "MS Gothic", "SimSun", "MingLiU"};
    static final String[] CHINESE_EXTB_FONTS = new String[]{"SimSun-ExtB", "MingLiU-ExtB", "MingLiU_HKSCS-ExtB", "PMingLiU-ExtB"};
    static final String[] WESTERN_FONTS = new String[]{"Microsoft Sans Serif", "Arial", "Simplified Arabic", "Traditional Arabic", "Microsoft Uighur",
            "Arabic Typesetting", "Urdu Typessetting", "Tahoma", "Aldhabi", "Andalus", "Times New Roman"};
    static final String[] THAI_FONTS = new String[]{"Microsoft Sans Serif", "Tahoma", "Leelawadee", "Cordia New", "Browallia New", "Angsana New"};
    /**
     * Names the logical font families defined by the Java platform rather than installed fonts;
     * the same names also appear inside UNICODE_FALLBACK_FONTS, KOREAN_FONTS and
     * CHINESE_FALLBACK_FONTS.
     */
    static final String[] JAVA_LOGICAL_FONTS = new String[]{"SansSerif", "Serif", "Monospaced", "DialogInput", "Dialog"};
    static final String[] DEVANAGARI_FONTS = new String[]{"Mangal", "Aparajita", "Nirmala UI", "Utsaah"};
    static final String[] TAMIL_FONTS = new String[]{"Latha"};
    static final String[] TELUGU_FONTS = new String[]{"Gautami"};
    static final String[] TIBETAN_FONTS = new String[]{"Microsoft Himalaya"};
    static final String[] MONGOLIAN_FONTS = new String[]{"Mongolian Baiti"};
    static final String[] ETHIOPIC_FONTS = new String[]{"Nyala"};
    static final String[] SYRIAC_FONTS = new String[]{"Estrangelo Edessa"};
    static final String[] THAANA_FONTS = new String[]{"MV Boli"};
    static final String[] ARMENIAN_FONTS = new String[]{"Sylfaen"};
    /**
     * Georgian and Armenian each list only Sylfaen, so both scripts map to the same single family.
     */
    static final String[] GEORGIAN_FONTS = new String[]{"Sylfaen"};
    static final String[] DEFAULT_SANS_FONTS = new String[]{"Segoe UI", "Calibri", "Consolas", "Cambria", "Cambria Math"};
    static final String[] UNICODE_FALLBACK_FONTS = new String[]{"Calibri", "Dialog", "Microsoft Sans Serif", "Cambria Math", "Segoe UI Light",
            "Segoe UI", "Serif", "SansSerif", "Cambria", "Monospaced"};
    static final String[] LAO_FONTS = new String[]{"DokChampa"};
    static final String[] KHMER_FONTS = new String[]{"DaunPenh", "MoolBoran", "Khmer UI"};
    static final String[] CJK_FONTS = new String[]{"MS UI Gothic", "MS Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei", "MingLiU"};
    /**
     * Equals CJK_FONTS without MS Gothic and MingLiU, keeping the remaining names in the same
     * relative order.
     */
    static final String[] CJK_UI_FONTS = new String[]{"MS UI Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei"};
    static final String[] YI_FONTS = new String[]{"Microsoft Yi Baiti"};
    static final String[] CHEROKEE_FONTS = new String[]{"Plantagenet Cherokee"};
    static final String[] CANADIAN_SYLLABICS_FONTS = new String[]{"Euphemia"};
    /**
     * Holds the same four names as KOREAN_FALLBACK_FONTS, but with the Java logical families ahead
     * of Gulim.
     */
    static final String[] KOREAN_FONTS = new String[]{"SansSerif", "Monospaced", "Dialog", "Gulim"};
    static final String[] JAPANESE_FALLBACK_FONTS = new String[]{"MS Gothic", "MS UI Gothic", "MS PGothic", "Arial Unicode MS", "Times New Roman"};
    static final String[] BENGALI_FONTS = new String[]{"Vrinda"};
    static final String[] GUJARATI_FONTS = new String[]{"Shruti"};
    static final String[] KANNADA_FONTS = new String[]{"Tunga"};
    static final String[] MALAYALAM_FONTS = new String[]{"Kartika"};
    static final String[] ORIYA_FONTS = new String[]{"Kalinga"};
    static final String[] SINHALA_FONTS = new String[]{"Iskoola Pota"};
    static final String[] KOREAN_FALLBACK_FONTS = new String[]{"Gulim", "SansSerif", "Monospaced", "Dialog"};
    /**
     * Begins with two entries also found in CHINESE_EXTB_FONTS, followed by Java logical families.
     */
    static final String[] CHINESE_FALLBACK_FONTS = new String[]{"SimSun-ExtB", "PMingLiU-ExtB", "Serif", "SansSerif", "DialogInput", "Monospaced"};
    /**
     * Unlike the other tables this one is computed. Its name comes from FontFamily2.getSansSerif()
     * when the class initializes, so the first access to any field here runs that call.
     */
    static final String[] DEFAULT_FONT_NAMES = new String[]{FontFamily2.getSansSerif().getName()};
    static final String[] ARIAL_UNICODE_FONTS = new String[]{"Arial Unicode MS"};
}
