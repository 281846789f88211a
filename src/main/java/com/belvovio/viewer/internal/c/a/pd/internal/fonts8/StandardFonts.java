/*
 * Knows the fourteen standard PDF font names and answers lookups on them: case-insensitive
 * matches, matches after separator replacement, and index lookups in both directions. It lazily
 * builds two substitution tables, one general and one for CJK families, under a shared lock. It
 * also names encodings by index and checks whether text falls within a fixed character set.
 * standardFontNames is filled at class load from getStandardFontNames, and normalizedFontNames is
 * derived from its keys on first use.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts8;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;

public class StandardFonts {

    /**
     * Keys are the lowercased standard names; every value is 1, so only membership matters.
     */
    private static Dictionary3<String, Integer> standardFontNames = buildStandardFontNames();
    private static Dictionary3<String, Integer> normalizedFontNames = null;
    private static Dictionary3<String, String> fontSubstitutes = null;
    private static Dictionary3<String, String> cjkFontSubstitutes = null;
    /**
     * A single lock guards the building of all three lazily filled tables.
     */
    private static final Object syncLock = new Object();
    /**
     * Positions match lookupFontName and getStandardFontNames; for example, position 5 is
     * "helvetica_bold" here and "Helvetica-Bold" there.
     */
    private final static NameIndex standardFontTable = new NameIndex("times_roman", "helvetica", "courier", "symbol", "times_bold", "helvetica_bold", "courier_bold", "zapfdingbats", "times_italic", "helvetica_oblique", "courier_oblique", "times_bolditalic", "helvetica_boldoblique", "courier_boldoblique");

    public static String[] getStandardFontNames() {
        // A new array is built on each call in index order, so callers may change it without
        // affecting the lookup tables.
        String[] result = new String[14];
        int i = 0;
        result[(int) i++] = "Times-Roman";
        result[(int) i++] = "Helvetica";
        result[(int) i++] = "Courier";
        result[(int) i++] = "Symbol";
        result[(int) i++] = "Times-Bold";
        result[(int) i++] = "Helvetica-Bold";
        result[(int) i++] = "Courier-Bold";
        result[(int) i++] = "ZapfDingbats";
        result[(int) i++] = "Times-Italic";
        result[(int) i++] = "Helvetica-Oblique";
        result[(int) i++] = "Courier-Oblique";
        result[(int) i++] = "Times-BoldItalic";
        result[(int) i++] = "Helvetica-BoldOblique";
        result[(int) i++] = "Courier-BoldOblique";
        return result;
    }

    public static Dictionary3<String, Integer> getNormalizedFontNames() {
        // The table is checked once without the lock and again inside it, so only the first caller
        // builds it and later callers skip locking.
        if (normalizedFontNames == null) {
            synchronized (syncLock) {
                if (normalizedFontNames == null) {
                    normalizedFontNames = new Dictionary3<String, Integer>();
                    for (String fontName : standardFontNames.getKeys()) {
                        fontName = normalizeFontName(fontName);
                        normalizedFontNames.addItem(fontName, 1);
                    }
                }
            }
        }
        return normalizedFontNames;
    }

    public static Dictionary3<String, String> getFontSubstitutes() {
        if (fontSubstitutes != null) return fontSubstitutes;
        synchronized (syncLock) {
            if (fontSubstitutes == null) {
                fontSubstitutes = new Dictionary3<String, String>();
                fontSubstitutes.addItem("CenturyGothic", "SegoeUI");
                // lookupFontName(1) is "Helvetica", so Helvetica is substituted with Arial.
                fontSubstitutes.addItem(lookupFontName(1), "Arial");
            }
        }
        return fontSubstitutes;
    }


    public static Dictionary3<String, String> getCjkFontSubstitutes() {
        if (cjkFontSubstitutes != null) return cjkFontSubstitutes;
        synchronized (syncLock) {
            if (cjkFontSubstitutes == null) {
                cjkFontSubstitutes = new Dictionary3<String, String>();
                cjkFontSubstitutes.addItem("stsongstd", "SimSun");
                // Keys are stored in lowercase, and some of them end with a hyphen.
                cjkFontSubstitutes.addItem("stsong-", "MingLiU");
                cjkFontSubstitutes.addItem("msung-", "MingLiU");

                String nfKey = "DotumChe";
                // The choice is made once, when the table is built: DotumChe if the font registry
                // finds it, otherwise GulimChe.
                if (FontRegistry.getInstance().findFont(nfKey)==null)
                    nfKey = "GulimChe";
                cjkFontSubstitutes.addItem("hygothic", nfKey);
                cjkFontSubstitutes.addItem("kozminpro", "MS Mincho");
            }
        }

        return cjkFontSubstitutes;
    }

    private static Dictionary3<String, Integer> buildStandardFontNames() {
        Dictionary3<String, Integer> sfn = new Dictionary3<String, Integer>();
        String[] names = StandardFonts.getStandardFontNames();
        for (String name : names)
            sfn.set_Item(StringHelper.toLower(name), 1);
        return sfn;
    }

    /**
     * First tries an exact lowercase match, so "HELVETICA-BOLD" matches "helvetica-bold". Failing
     * that, it runs the name through stripSeparators, lowercases it and checks the normalized
     * table. A null name returns false.
     */
    public static boolean isStandardFont(String fontName) {
        if (fontName != null) {
            boolean result = standardFontNames.containsKey(StringHelper.toLower(fontName));
            if (result != false) {
                return result;
            }
            fontName = StringHelper.toLower(StandardFonts.stripSeparators(fontName));
            return getNormalizedFontNames().containsKey(fontName);
        }
        else return false;
    }

    /**
     * Turns '-' and ',' into '_' and lowercases the name before the table lookup. For example,
     * "Times-Bold" becomes "times_bold" and yields index 4. result must have at least one slot.
     */
    public static boolean tryGetStandardFontIndex(String name, int[] result) {
        name = StringHelper.replace(name, '-', '_');
        name = StringHelper.replace(name, ',', '_');
        name = StringHelper.toLower(name);
        return tryGetFontIndex(name, result);
    }

    public static String getFontName(int i) {
        return lookupFontName(i);
    }

    public static boolean tryGetFontIndex(String name, int[] result) {
        boolean gt;
        // Each table position maps to the same index. An unknown name writes 0 and returns false,
        // so callers must check the return value, because 0 is also Times-Roman's index.
        switch (standardFontTable.indexOf(StringHelper.toLower(name))) {
            case 0:
                result[0] = 0;
                gt = true;
                break;
            case 1:
                result[0] = 1;
                gt = true;
                break;
            case 2:
                result[0] = 2;
                gt = true;
                break;
            case 3:
                result[0] = 3;
                gt = true;
                break;
            case 4:
                result[0] = 4;
                gt = true;
                break;
            case 5:
                result[0] = 5;
                gt = true;
                break;
            case 6:
                result[0] = 6;
                gt = true;
                break;
            case 7:
                result[0] = 7;
                gt = true;
                break;
            case 8:
                result[0] = 8;
                gt = true;
                break;
            case 9:
                result[0] = 9;
                gt = true;
                break;
            case 10:
                result[0] = 10;
                gt = true;
                break;
            case 11:
                result[0] = 11;
                gt = true;
                break;
            case 12:
                result[0] = 12;
                gt = true;
                break;
            case 13:
                result[0] = 13;
                gt = true;
                break;
            default:
                result[0] = 0;
                gt = false;
                break;
        }
        return gt;
    }

    /**
     * Inverse of tryGetFontIndex for indices 0 to 13. Any other index throws
     * ArgumentOutOfRangeException2, and getFontName passes that exception on.
     */
    public static String lookupFontName(int i) {
        switch (i) {
            case 0:
                return "Times-Roman";
            case 1:
                return "Helvetica";
            case 2:
                return "Courier";
            case 3:
                return "Symbol";
            case 4:
                return "Times-Bold";
            case 5:
                return "Helvetica-Bold";
            case 6:
                return "Courier-Bold";
            case 7:
                return "ZapfDingbats";
            case 8:
                return "Times-Italic";
            case 9:
                return "Helvetica-Oblique";
            case 10:
                return "Courier-Oblique";
            case 11:
                return "Times-BoldItalic";
            case 12:
                return "Helvetica-BoldOblique";
            case 13:
                return "Courier-BoldOblique";
            default:
                throw new ArgumentOutOfRangeException2("font1Name");
        }
    }

    public static String normalizeFontName(String fontName) {
        // The replacements for '-', ' ' and ',' run before the prefix test, so the test sees the
        // name as already replaced.
        fontName = StringHelper.replace(fontName, "-", StringHelper.ORDINAL);
        fontName = StringHelper.replace(fontName, " ", StringHelper.ORDINAL);
        fontName = StringHelper.replace(fontName, ",", StringHelper.ORDINAL);
        // Drops a six-uppercase-letter subset prefix followed by '+'
        if (fontName.length() <= 6 || fontName.charAt(6) != '+') {
            return fontName;
        }
        // All six leading characters must be uppercase. For example, "ABCDEF+Arial" yields
        // "Arial", while "AbCDEF+Arial" is returned unchanged because 'b' fails the check.
        for (int i = 0; i < 6; i++) {
            if (!Character.isUpperCase(fontName.charAt(i))) {
                return fontName;
            }
        }
        return fontName.substring(7);
    }

    /**
     * Applies the same replacements as normalizeFontName plus one for '_', but without the
     * subset-prefix step. Only isStandardFont calls it.
     */
    private static String stripSeparators(String fontName) {
        fontName = StringHelper.replace(fontName, "-", StringHelper.ORDINAL);
        fontName = StringHelper.replace(fontName, " ", StringHelper.ORDINAL);
        fontName = StringHelper.replace(fontName, ",", StringHelper.ORDINAL);
        fontName = StringHelper.replace(fontName, "_", StringHelper.ORDINAL);
        return fontName;
    }

    public static String getEncodingName(int index) {
        // There is no case for 5, so index 5 throws like any other unknown index; the valid
        // indices are 0 to 4 and 6 to 12.
        switch (index) {
            case 0:
                return "StandardEncoding";
            case 1:
                return "MacRomanEncoding";
            case 2:
                return "WinAnsiEncoding";
            case 3:
                return "PDFDocEncoding";
            case 4:
                return "MacExpertEncoding";
            case 6:
                return "BigEndianEncoding";
            case 7:
                return "BigEndianEncodingWoBOM";
            case 8:
                return "DifferencesEncoding";
            case 9:
                return "CMapEncoding";
            case 10:
                return "SymbolEncoding";
            case 11:
                return "ZapfDingbatsEncoding";
            case 12:
                return "None";
            default:
                throw new ArgumentOutOfRangeException2("encodingType");
        }
    }

    public static boolean isEncodable(String text) {
        // Printable ASCII from space to '~' passes, as do U+00E8 to U+00EB, U+00F8 to U+00FB and
        // the four single accented letters listed. Any other character fails if it is one of the
        // six listed exclusions or lies outside U+00A1 to U+00D0. For example, U+00E9 passes,
        // U+00A9 passes, U+00B0 fails and a newline fails. An empty string returns true, and a
        // null one throws NullPointerException.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (((c < ' ') || (c > '~')) && ((c < '\u00f8') || (c > '\u00fb')) && ((c < '\u00e8') || (c > '\u00eb')) && (c != '\u00e1') && (c != '\u00e3') && (c != '\u00f1') && (c != '\u00f5')) {
                if ((c == '\u00b0') || (c == '\u00b5') || (c == '\u00be') || (c == '\u00c0') || (c == '\u00c9') || (c == '\u00cc')) {
                    return false;
                } else if ((c < '\u00a1') || (c > '\u00d0'))
                    return false;
            }
        }

        return true;
    }
}
