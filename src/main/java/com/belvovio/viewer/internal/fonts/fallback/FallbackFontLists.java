/*
 * Package-private static arrays of candidate font family names, grouped by script or use. No logic
 * runs here except the last-but-one field, which asks FontFamily for its sans-serif family when
 * the class is initialized.
 */
package com.belvovio.viewer.internal.fonts.fallback;

import com.belvovio.viewer.internal.core.runtime.system.components.drawing.FontFamily;

public class FallbackFontLists {

    /**
     * Symbol and dingbat families, kept apart from the text-script lists.
     */
    static final String[] symbolFonts = new String[]{"Wingdings", "Webdings", "Wingdings 2", "Wingdings 3", "Symbol", "Marlett", "MT Extra"};
    static final String[] cjkGothicFonts = new String[]{"MS UI Gothic", "MS Gothic", "SimSun", "MingLiU"};
    static final String[] cjkExtBFonts = new String[]{"SimSun-ExtB", "MingLiU-ExtB", "MingLiU_HKSCS-ExtB", "PMingLiU-ExtB"};
    /**
     * Mixes general Latin families with Arabic-script families in one list.
     */
    static final String[] arabicFonts = new String[]{"Microsoft Sans Serif", "Arial", "Simplified Arabic", "Traditional Arabic", "Microsoft Uighur", "Arabic Typesetting", "Urdu Typessetting", "Tahoma", "Aldhabi", "Andalus", "Times New Roman"};
    static final String[] thaiFonts = new String[]{"Microsoft Sans Serif", "Tahoma", "Leelawadee", "Cordia New", "Browallia New", "Angsana New"};
    /**
     * SansSerif, Serif, Monospaced, DialogInput and Dialog are the Java logical font names, which
     * the Java runtime maps to real fonts, so these names resolve on any JVM.
     */
    static final String[] genericFallbacks = new String[]{"SansSerif", "Serif", "Monospaced", "DialogInput", "Dialog"};
    static final String[] devanagariFonts = new String[]{"Mangal", "Aparajita", "Nirmala UI", "Utsaah"};
    static final String[] tamilFonts = new String[]{"Latha"};
    static final String[] teluguFonts = new String[]{"Gautami"};
    static final String[] tibetanFonts = new String[]{"Microsoft Himalaya"};
    static final String[] mongolianFonts = new String[]{"Mongolian Baiti"};
    static final String[] ethiopicFonts = new String[]{"Nyala"};
    static final String[] syriacFonts = new String[]{"Estrangelo Edessa"};
    static final String[] thaanaFonts = new String[]{"MV Boli"};
    static final String[] armenianFonts = new String[]{"Sylfaen"};
    /**
     * Armenian and Georgian both list the same single family in separate arrays.
     */
    static final String[] georgianFonts = new String[]{"Sylfaen"};
    static final String[] latinUiFonts = new String[]{"Segoe UI", "Calibri", "Consolas", "Cambria", "Cambria Math"};
    static final String[] modernLatinFonts = new String[]{"Calibri", "Dialog", "Microsoft Sans Serif", "Cambria Math", "Segoe UI Light", "Segoe UI", "Serif", "SansSerif", "Cambria", "Monospaced"};
    static final String[] laoFonts = new String[]{"DokChampa"};
    static final String[] khmerFonts = new String[]{"DaunPenh", "MoolBoran", "Khmer UI"};
    static final String[] cjkFallbackFonts = new String[]{"MS UI Gothic", "MS Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei", "MingLiU"};
    static final String[] cjkUiFonts = new String[]{"MS UI Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei"};
    static final String[] yiFonts = new String[]{"Microsoft Yi Baiti"};
    static final String[] cherokeeFonts = new String[]{"Plantagenet Cherokee"};
    static final String[] canadianFonts = new String[]{"Euphemia"};
    /**
     * koreanFonts below holds the same four names in a different order.
     */
    static final String[] hangulFonts = new String[]{"SansSerif", "Monospaced", "Dialog", "Gulim"};
    static final String[] japaneseFonts = new String[]{"MS Gothic", "MS UI Gothic", "MS PGothic", "Arial Unicode MS", "Times New Roman"};
    static final String[] bengaliFonts = new String[]{"Vrinda"};
    static final String[] gujaratiFonts = new String[]{"Shruti"};
    static final String[] kannadaFonts = new String[]{"Tunga"};
    static final String[] malayalamFonts = new String[]{"Kartika"};
    static final String[] oriyaFonts = new String[]{"Kalinga"};
    static final String[] sinhalaFonts = new String[]{"Iskoola Pota"};
    static final String[] koreanFonts = new String[]{"Gulim", "SansSerif", "Monospaced", "Dialog"};
    /**
     * Pairs supplementary-plane CJK families with Java logical font names.
     */
    static final String[] cjkPunctuationFonts = new String[]{"SimSun-ExtB", "PMingLiU-ExtB", "Serif", "SansSerif", "DialogInput", "Monospaced"};
    static final String[] katakanaFonts = new String[]{"MS Gothic", "MS PGothic", "MS UI Gothic"};
    /**
     * Computed during class initialization, so loading this class calls FontFamily.getSansSerif
     * and fails if that call throws.
     */
    static final String[] defaultFont = new String[]{FontFamily.getSansSerif().getFamilyName()};
    static final String[] arialUnicodeFonts = new String[]{"Arial Unicode MS"};
}
