/*
 * Declares package-visible arrays of font family names, one named list per group, and has no
 * methods of its own. Every list except defaultSystemFonts is a fixed literal.
 */
package com.belvovio.viewer.internal.font.fallback;

import com.belvovio.viewer.internal.geometry6.FontFamily2;

public class FontNameLists {
    final static String[] symbolFonts = new String[]{
        "Wingdings",
        "Webdings",
        "Wingdings 2",
        "Wingdings 3",
        "Symbol",
        "Marlett",
        "MT Extra"
    };
    final static String[] cjkGothicFonts = new String[]{
        "MS UI Gothic",
        "MS Gothic",
        "SimSun",
        "MingLiU"
    };
    final static String[] cjkExtBFonts = new String[]{
        "SimSun-ExtB",
        "MingLiU-ExtB",
        "MingLiU_HKSCS-ExtB",
        "PMingLiU-ExtB"
    };
    final static String[] latinFonts = new String[]{
        "Microsoft Sans Serif",
        "Arial",
        "Simplified Arabic",
        "Traditional Arabic",
        "Microsoft Uighur",
        "Arabic Typesetting",
        "Urdu Typessetting",
        "Tahoma",
        "Aldhabi",
        "Andalus",
        "Times New Roman"
    };
    final static String[] thaiFonts = new String[]{
        "Microsoft Sans Serif",
        "Tahoma",
        "Leelawadee",
        "Cordia New",
        "Browallia New",
        "Angsana New"
    };
    /**
     * The Java platform defines these five logical font names on every runtime and maps each of
     * them onto installed physical fonts.
     */
    final static String[] javaLogicalFonts = new String[]{
        "SansSerif",
        "Serif",
        "Monospaced",
        "DialogInput",
        "Dialog"
    };
    final static String[] devanagariFonts = new String[]{
        "Mangal",
        "Aparajita",
        "Nirmala UI",
        "Utsaah"
    };
    final static String[] tamilFonts = new String[]{
        "Latha"
    };
    final static String[] teluguFonts = new String[]{
        "Gautami"
    };
    final static String[] himalayaFonts = new String[]{
        "Microsoft Himalaya"
    };
    final static String[] mongolianFonts = new String[]{
        "Mongolian Baiti"
    };
    final static String[] nyalaFonts = new String[]{
        "Nyala"
    };
    final static String[] syriacFonts = new String[]{
        "Estrangelo Edessa"
    };
    final static String[] mvBoliFonts = new String[]{
        "MV Boli"
    };
    final static String[] sylfaenFonts = new String[]{
        "Sylfaen"
    };
    /**
     * Holds the same single name as sylfaenFonts, but in a distinct array object, so the two
     * fields are not == to each other.
     */
    final static String[] sylfaenAltFonts = new String[]{
        "Sylfaen"
    };
    final static String[] modernLatinFonts = new String[]{
        "Segoe UI",
        "Calibri",
        "Consolas",
        "Cambria",
        "Cambria Math"
    };
    /**
     * Mixes installed-font names with the Java logical names Dialog, Serif, SansSerif and
     * Monospaced, interleaved with the other names instead of placed at the end.
     */
    final static String[] generalFonts = new String[]{
        "Calibri",
        "Dialog",
        "Microsoft Sans Serif",
        "Cambria Math",
        "Segoe UI Light",
        "Segoe UI",
        "Serif",
        "SansSerif",
        "Cambria",
        "Monospaced"
    };
    final static String[] dokChampaFonts = new String[]{
        "DokChampa"
    };
    final static String[] khmerFonts = new String[]{
        "DaunPenh",
        "MoolBoran",
        "Khmer UI"
    };
    final static String[] cjkFallbackFonts = new String[]{
        "MS UI Gothic",
        "MS Gothic",
        "Meiryo UI",
        "Arial Unicode MS",
        "Microsoft YaHei",
        "SimHei",
        "MingLiU"
    };
    /**
     * A subset of cjkFallbackFonts: it drops MS Gothic and MingLiU and keeps the other five names
     * in the same relative order.
     */
    final static String[] cjkSimplifiedFonts = new String[]{
        "MS UI Gothic",
        "Meiryo UI",
        "Arial Unicode MS",
        "Microsoft YaHei",
        "SimHei"
    };
    final static String[] yiFonts = new String[]{
        "Microsoft Yi Baiti"
    };
    final static String[] cherokeeFonts = new String[]{
        "Plantagenet Cherokee"
    };
    final static String[] euphemiaFonts = new String[]{
        "Euphemia"
    };
    /**
     * Holds the same four names as fallbackKoreanFonts in a different order: here Gulim comes
     * last, there it comes first.
     */
    final static String[] koreanFonts = new String[]{
        "SansSerif",
        "Monospaced",
        "Dialog",
        "Gulim"
    };
    final static String[] japaneseFonts = new String[]{
        "MS Gothic",
        "MS UI Gothic",
        "MS PGothic",
        "Arial Unicode MS",
        "Times New Roman"
    };
    final static String[] vrindaFonts = new String[]{
        "Vrinda"
    };
    final static String[] shrutiFonts = new String[]{
        "Shruti"
    };
    final static String[] tungaFonts = new String[]{
        "Tunga"
    };
    final static String[] kartikaFonts = new String[]{
        "Kartika"
    };
    final static String[] kalingaFonts = new String[]{
        "Kalinga"
    };
    final static String[] iskoolaPotaFonts = new String[]{
        "Iskoola Pota"
    };
    final static String[] fallbackKoreanFonts = new String[]{
        "Gulim",
        "SansSerif",
        "Monospaced",
        "Dialog"
    };
    /**
     * Starts with two of the names also found in cjkExtBFonts, then continues with four Java
     * logical names.
     */
    final static String[] extBFallbackFonts = new String[]{
        "SimSun-ExtB",
        "PMingLiU-ExtB",
        "Serif",
        "SansSerif",
        "DialogInput",
        "Monospaced"
    };
    /**
     * Unlike every other list, this one is computed: the default family name is read once, when
     * this class is initialized, and the stored string does not follow later changes to the
     * default.
     */
    final static String[] defaultSystemFonts = new String[]{
        FontFamily2.getDefaultFamily().getFamilyName()
    };
    final static String[] arialUnicodeFonts = new String[]{
        "Arial Unicode MS"
    };
}
