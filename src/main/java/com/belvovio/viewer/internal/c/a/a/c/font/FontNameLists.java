/*
 * Holds fixed lists of font family names grouped by writing system or character group, for other
 * classes in this package, which is why every array is package-private. Every array is built once
 * during class initialization. defaultFonts is the only entry computed at run time, so loading
 * this class calls FontFamily2.getDefaultFamily. The same family can appear in several lists:
 * "Sylfaen" serves both Armenian and Georgian, and "Microsoft Sans Serif" appears in the Arabic,
 * Thai and Latin fallback lists.
 */
package com.belvovio.viewer.internal.c.a.a.c.font;

import com.belvovio.viewer.internal.drawing.FontFamily2;

public class FontNameLists {
    static final String[] symbolFonts = new String[]{
            "Wingdings", "Webdings", "Wingdings 2", "Wingdings 3", "Symbol", "Marlett", "MT Extra"};

    static final String[] eastAsianFonts = new String[]{
            "MS UI Gothic", "MS Gothic", "SimSun", "MingLiU"};

    static final String[] eastAsianExtFonts = new String[]{
            "SimSun-ExtB", "MingLiU-ExtB", "MingLiU_HKSCS-ExtB", "PMingLiU-ExtB"};

    static final String[] arabicFonts = new String[]{
            "Microsoft Sans Serif", "Arial", "Simplified Arabic", "Traditional Arabic",
            "Microsoft Uighur", "Arabic Typesetting", "Urdu Typessetting", "Tahoma", "Aldhabi",
            "Andalus", "Times New Roman"};

    static final String[] thaiFonts = new String[]{
            "Microsoft Sans Serif", "Tahoma", "Leelawadee", "Cordia New",
            "Browallia New", "Angsana New"};

    /**
     * These five are the Java logical font names, which the JDK maps to installed physical fonts
     * on every platform instead of naming one family.
     */
    static final String[] basicFonts = new String[]{
            "SansSerif", "Serif", "Monospaced", "DialogInput", "Dialog"};

    static final String[] indicFonts = new String[]{
            "Mangal", "Aparajita", "Nirmala UI", "Utsaah"};

    static final String[] tamilFonts = new String[]{
            "Latha"};

    static final String[] teluguFonts = new String[]{
            "Gautami"};

    static final String[] tibetanFonts = new String[]{
            "Microsoft Himalaya"};

    static final String[] mongolianFonts = new String[]{
            "Mongolian Baiti"};

    static final String[] ethiopicFonts = new String[]{
            "Nyala"};

    static final String[] syriacFonts = new String[]{
            "Estrangelo Edessa"};

    static final String[] thaanaFonts = new String[]{
            "MV Boli"};

    static final String[] armenianFonts = new String[]{
            "Sylfaen"};

    static final String[] georgianFonts = new String[]{
            "Sylfaen"};

    static final String[] latinFonts = new String[]{
            "Segoe UI", "Calibri",
            "Consolas", "Cambria", "Cambria Math"};

    /**
     * Mixes Windows family names with the Java logical names "Dialog", "Serif", "SansSerif" and
     * "Monospaced". The logical entries resolve on any Java platform even where none of the
     * Windows families are installed.
     */
    static final String[] latinFallbackFonts = new String[]{
            "Calibri", "Dialog", "Microsoft Sans Serif",
            "Cambria Math", "Segoe UI Light", "Segoe UI", "Serif", "SansSerif", "Cambria",
            "Monospaced"};

    static final String[] laoFonts = new String[]{
            "DokChampa"};

    static final String[] khmerFonts = new String[]{
            "DaunPenh", "MoolBoran", "Khmer UI"};

    static final String[] cjkFonts = new String[]{
            "MS UI Gothic", "MS Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei",
            "SimHei", "MingLiU"};

    static final String[] cjkFallbackFonts = new String[]{
            "MS UI Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei"};

    static final String[] yiFonts = new String[]{
            "Microsoft Yi Baiti"};

    static final String[] cherokeeFonts = new String[]{
            "Plantagenet Cherokee"};

    static final String[] canadianFonts = new String[]{
            "Euphemia"};

    /**
     * Lists the Java logical names ahead of "Gulim", while hangulSyllableFonts holds the same four
     * names with "Gulim" first.
     */
    static final String[] hangulFonts = new String[]{
            "SansSerif", "Monospaced", "Dialog", "Gulim"};

    static final String[] japaneseFonts = new String[]{
            "MS Gothic", "MS UI Gothic", "MS PGothic", "Arial Unicode MS", "Times New Roman"};

    static final String[] bengaliFonts = new String[]{
            "Vrinda"};

    static final String[] gujaratiFonts = new String[]{
            "Shruti"};

    static final String[] kannadaFonts = new String[]{
            "Tunga"};

    static final String[] malayalamFonts = new String[]{
            "Kartika"};

    static final String[] oriyaFonts = new String[]{
            "Kalinga"};

    static final String[] sinhalaFonts = new String[]{
            "Iskoola Pota"};

    static final String[] hangulSyllableFonts = new String[]{
            "Gulim",
            "SansSerif", "Monospaced", "Dialog"};

    /**
     * Pairs two Ext-B CJK families with Java logical names, so the list ends in entries every Java
     * runtime provides.
     */
    static final String[] mathFonts = new String[]{
            "SimSun-ExtB", "PMingLiU-ExtB", "Serif", "SansSerif", "DialogInput", "Monospaced"};

    static final String[] halfwidthFonts = new String[]{
            "MS Gothic", "MS PGothic", "MS UI Gothic"};

    /**
     * Holds a single entry, the default family's name read when the class loads. The String is
     * captured then, so later changes to what getDefaultFamily returns do not reach this array.
     */
    static final String[] defaultFonts = new String[]{
            FontFamily2.getDefaultFamily().getFamilyName()};

    static final String[] unicodeFonts = new String[]{
            "Arial Unicode MS"};
}
