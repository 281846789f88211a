/*
 * Builds, once, on the first getInstance call, a table of fallback fonts for each writing script.
 * Each ScriptRange constant gets one row of candidate font names and one row of loaded
 * java.awt.Font objects, in enum order, and a final row serves text of no known script. The
 * constructor fills the name table first, because loading each font row reads that table by
 * ScriptRange ordinal. A candidate is usable when the created font keeps the requested name, or
 * when it can display a sample code point from every Unicode range the script maps to. If no
 * candidate in a row is usable, every family the default provider lists is scanned instead.
 * FontFallbackHelper reads both tables and the per-script scale to choose a substitute font.
 */
package com.belvovio.viewer.internal.fontfallback;

import com.belvovio.viewer.internal.shared.platform.system.lib.fonts.DefaultNativeObject;
import com.belvovio.viewer.internal.shared.platform.system.lib.fonts.NativeObjectBase;
import com.belvovio.viewer.internal.common.base.engine.drawing.graphics.FontFamily2;
import com.belvovio.viewer.internal.engine.core.drawing.common.rendering.FontFactory;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads compatible font for a script.
 */
public class FallbackFonts {

    /**
     * Provider used both to create each candidate font and, in the wide scan, to list every
     * available font family.
     */
    private static NativeObjectBase defaultProvider = new DefaultNativeObject();
    /**
     * Single shared instance, created on the first getInstance call and returned by every later
     * call.
     */
    private static FallbackFonts instance = null;
    /**
     * Per-script size multipliers read by getScriptScale; a script with no entry here scales by 1.
     */
    private Map<ScriptRange, Float> fontScales = null;
    /**
     * Rows are indexed by ScriptRange ordinal, plus one extra last row used when the script is
     * null: 35 rows for the 34 constants.
     */
    private String[][] fontNames = null;
    /**
     * Same row layout as fontNames, but the wide scan may replace a whole row, so a row's length
     * can differ from the matching name row.
     */
    private Font[][] fonts = null;

    private FallbackFonts() {

        this.fontScales = new HashMap<>();

        // Must run before buildFonts, because loadFonts looks up each row of candidate names in
        // this table.
        this.fontNames = buildFontNames();
        this.fonts = buildFonts();
    }

    /**
     * The whole font table, including any scan of every installed family, is built inside this
     * first call, so the first caller pays that cost.
     */
    public static FallbackFonts getInstance() {
        if (instance == null) {
            instance = new FallbackFonts();
        }
        return instance;
    }

    /**
     * Rows must follow the ScriptRange declaration order exactly, because loadFonts indexes this
     * array by ordinal. A constant added without a matching row here shifts every later script
     * onto the wrong list. The field is set here as well as returned.
     */
    private String[][] buildFontNames() {
        this.fontNames = new String[][]{
                getCjkFontNames(),
                getArabicFontNames(),
                getThaiFontNames(),
                getHindiFontNames(),
                getTamilFontNames(),
                getTeluguFontNames(),
                getTibetanFontNames(),
                getMongolFontNames(),

                getEthiopicFontNames(),
                getSyriacFontNames(),
                getThaanaFontNames(),
                getArmenianFontNames(),
                getGeorgianFontNames(),
                getSuperscriptFontNames(),
                getSubscriptFontNames(),
                getLaoFontNames(),
                getKhmerFontNames(),

                getThaiExtraFontNames(),
                getHiraganaFontNames(),
                getKatakanaFontNames(),
                getYiFontNames(),
                getCherokeeFontNames(),
                getCanadianAboriginalFontNames(),
                getHangulJamoFontNames(),
                getFullwidthFontNames(),

                getBengaliFontNames(),
                getGujaratiFontNames(),
                getKannadaFontNames(),
                getMalayalamFontNames(),
                getOriyaFontNames(),
                getSinhalaFontNames(),
                getHangulSyllablesFontNames(),
                getSurrogateFontNames(),
                getLatinFontNames(),

                // Used for text of no known script
                getFallbackFontNames(),
        };
        return fontNames;
    }

    /**
     * Scripts must be listed in the same order as in buildFontNames. The final null entry makes
     * loadFonts take the last name row.
     */
    private Font[][] buildFonts() {
        return new Font[][]{
                loadFonts(ScriptRange.CJK),
                loadFonts(ScriptRange.ARABIC),
                loadFonts(ScriptRange.THAI),
                loadFonts(ScriptRange.HINDI),
                loadFonts(ScriptRange.TAMIL),
                loadFonts(ScriptRange.TELUGU),
                loadFonts(ScriptRange.TIBET),
                loadFonts(ScriptRange.MONGOL),

                loadFonts(ScriptRange.ETHIOPIC),
                loadFonts(ScriptRange.SYRIAC),
                loadFonts(ScriptRange.THAANA),
                loadFonts(ScriptRange.ARMENIAN),
                loadFonts(ScriptRange.GEORGIAN),
                loadFonts(ScriptRange.SUPERSCRIPT),
                loadFonts(ScriptRange.SUBSCRIPT),
                loadFonts(ScriptRange.LAO),
                loadFonts(ScriptRange.KHMER),

                loadFonts(ScriptRange.THAI_EXTRA),
                loadFonts(ScriptRange.HIRAGANA),
                loadFonts(ScriptRange.KATAKANA),
                loadFonts(ScriptRange.YI_SYLLABLES),
                loadFonts(ScriptRange.CHEROKEE),
                loadFonts(ScriptRange.CANADIAN_ABORIGINAL),
                loadFonts(ScriptRange.HANGUL_JAMO),
                loadFonts(ScriptRange.FULLWIDTH),

                loadFonts(ScriptRange.BENGALI),
                loadFonts(ScriptRange.GUJARATI),
                loadFonts(ScriptRange.KANNADA),
                loadFonts(ScriptRange.MALAYALAM),
                loadFonts(ScriptRange.ORIYA),
                loadFonts(ScriptRange.SINHALA),
                loadFonts(ScriptRange.HANGUL_SYLLABLES),
                loadFonts(ScriptRange.HIGH_AND_LOW_SURROGATES),

                loadFonts(ScriptRange.LATIN),

                // Used for text of no known script
                loadFonts(null),
        };
    }

    /**
     * Returns the shared table itself, not a copy; FontFallbackHelper uses it to name fonts when a
     * font row is as long as its name row.
     */
    public String[][] getFontNames() {
        return fontNames;
    }

    /**
     * Returns the shared table itself; rows may be longer or shorter than the matching name rows
     * after a wide scan.
     */
    public Font[][] getFonts() {
        return fonts;
    }

    /**
     * Each name getter returns a clone of its FontLists array, so callers can change the result
     * without altering the shared list.
     */
    public static String[] getSymbolFontNames() {
        return FontLists.SYMBOL_FONTS.clone();
    }

    public static String[] getCjkFontNames() {
        return FontLists.CJK_FONTS.clone();
    }

    public static String[] getArabicFontNames() {
        return FontLists.ARABIC_FONTS.clone();
    }

    public static String[] getThaiFontNames() {
        return FontLists.THAI_FONTS.clone();
    }

    public static String[] getHindiFontNames() {
        return FontLists.DEVANAGARI_FONTS.clone();
    }

    public static String[] getTamilFontNames() {
        return FontLists.TAMIL_FONTS.clone();
    }

    public static String[] getTeluguFontNames() {
        return FontLists.TELUGU_FONTS.clone();
    }

    public static String[] getTibetanFontNames() {
        return FontLists.TIBETAN_FONTS.clone();
    }

    public static String[] getMongolFontNames() {
        return FontLists.MONGOLIAN_FONTS.clone();
    }

    public static String[] getEthiopicFontNames() {
        return FontLists.ETHIOPIC_FONTS.clone();
    }

    public static String[] getSyriacFontNames() {
        return FontLists.SYRIAC_FONTS.clone();
    }

    public static String[] getThaanaFontNames() {
        return FontLists.THAANA_FONTS.clone();
    }

    public static String[] getArmenianFontNames() {
        return FontLists.ARMENIAN_FONTS.clone();
    }

    public static String[] getGeorgianFontNames() {
        return FontLists.GEORGIAN_FONTS.clone();
    }

    public static String[] getSuperscriptFontNames() {
        return FontLists.WESTERN_FONTS.clone();
    }

    public static String[] getSubscriptFontNames() {
        return FontLists.GENERAL_FONTS.clone();
    }

    public static String[] getLaoFontNames() {
        return FontLists.LAO_FONTS.clone();
    }

    public static String[] getKhmerFontNames() {
        return FontLists.KHMER_FONTS.clone();
    }

    public static String[] getThaiExtraFontNames() {
        return FontLists.JAVA_LOGICAL_FONTS.clone();
    }

    public static String[] getHiraganaFontNames() {
        return FontLists.CJK_UI_FONTS.clone();
    }

    public static String[] getKatakanaFontNames() {
        return FontLists.CJK_SANS_FONTS.clone();
    }

    public static String[] getYiFontNames() {
        return FontLists.YI_FONTS.clone();
    }

    public static String[] getCherokeeFontNames() {
        return FontLists.CHEROKEE_FONTS.clone();
    }

    public static String[] getCanadianAboriginalFontNames() {
        return FontLists.CANADIAN_SYLLABICS_FONTS.clone();
    }

    public static String[] getHangulJamoFontNames() {
        return FontLists.KOREAN_FONTS.clone();
    }

    public static String[] getFullwidthFontNames() {
        return FontLists.JAPANESE_FONTS.clone();
    }

    public static String[] getBengaliFontNames() {
        return FontLists.BENGALI_FONTS.clone();
    }

    public static String[] getGujaratiFontNames() {
        return FontLists.GUJARATI_FONTS.clone();
    }

    public static String[] getKannadaFontNames() {
        return FontLists.KANNADA_FONTS.clone();
    }

    public static String[] getMalayalamFontNames() {
        return FontLists.MALAYALAM_FONTS.clone();
    }

    public static String[] getOriyaFontNames() {
        return FontLists.ORIYA_FONTS.clone();
    }

    public static String[] getSinhalaFontNames() {
        return FontLists.SINHALA_FONTS.clone();
    }

    public static String[] getSurrogateFontNames() {
        return FontLists.CJK_EXT_FONTS.clone();
    }

    public static String[] getHangulSyllablesFontNames() {
        return FontLists.KOREAN_FALLBACK_FONTS.clone();
    }

    public static String[] getLatinFontNames() {
        return FontLists.PRIMARY_FONTS.clone();
    }

    public static String[] getFallbackFontNames() {
        return FontLists.UNICODE_FONTS.clone();
    }

    /**
     * Finds ranges of unicode codes that should be in fonts for this script.
     * Each range holds the first code, the last code and a sample code.
     *
     * @param script the script to look up
     * @return Array of Unicode ranges or null.
     */
    public static int[][] findFontsCovering(ScriptRange script) {
        // Every ScriptRange constant has a branch, so null comes back only for a null script.
        // loadFonts passes null for the last row, and that row then skips both the sample check
        // and the wide scan.
        if (script == ScriptRange.LATIN) {
            // Covers printable ASCII from '!' to 127. loadFonts tests only the sample 33 with
            // canDisplay, while FontFallbackHelper matches characters against the first and last
            // codes and also counts a space as Latin.
            return new int[][]{
                    new int[]{33, 127, 33}
            };
        } else if (script == ScriptRange.CJK) {
            // A font must display both samples, 0x4e00 and 0xf900, to qualify for CJK.
            return new int[][]{
                    new int[]{0x4e00, 0x9fcf, 0x4e00},
                    new int[]{0xf900, 0xfaff, 0xf900}
            };
        } else if (script == ScriptRange.ARABIC) {
            return new int[][]{
                    new int[]{0x600, 0x6ff, 0x600},
                    new int[]{0xfb50, 0xfdff, 0xfb50},
                    new int[]{0xfe70, 0xfeff, 0xfe70}
            };
        } else if (script == ScriptRange.THAI) {
            // The Thai block is split around 0xe31–0xe4e, which THAI_EXTRA covers with its own
            // font list; both scripts use sample 0xe01.
            return new int[][]{
                    new int[]{0xe00, 0xe30, 0xe01},
                    new int[]{0xe4f, 0xe7f, 0xe01},
            };
        } else if (script == ScriptRange.THAI_EXTRA) {
            return new int[][]{
                    new int[]{0xe31, 0xe4e, 0xe01},
            };
        } else if (script == ScriptRange.HINDI) {
            // The sample need not be the first code of a range: here 0x904 is tested, not 0x900.
            return new int[][]{
                    new int[]{0x900, 0x97f, 0x904},
                    new int[]{0xa8e0, 0xa8ff, 0xa8e0},
            };
        } else if (script == ScriptRange.TAMIL) {
            return new int[][]{
                    new int[]{0xb80, 0xbff, 0xb82}
            };
        } else if (script == ScriptRange.TELUGU) {
            return new int[][]{
                    new int[]{0xc00, 0xc7f, 0xc00}
            };
        } else if (script == ScriptRange.TIBET) {
            return new int[][]{
                    new int[]{0xf00, 0xfff, 0xf00}
            };
        } else if (script == ScriptRange.MONGOL) {
            return new int[][]{
                    new int[]{0x1800, 0x18af, 0x1800}
            };
        } else if (script == ScriptRange.ETHIOPIC) {
            return new int[][]{
                    new int[]{0x1200, 0x137f, 0x1200}
            };
        } else if (script == ScriptRange.SYRIAC) {
            return new int[][]{
                    new int[]{0x700, 0x74f, 0x710}
            };
        } else if (script == ScriptRange.THAANA) {
            return new int[][]{
                    new int[]{0x780, 0x7bf, 0x780}
            };
        } else if (script == ScriptRange.ARMENIAN) {
            return new int[][]{
                    new int[]{0x530, 0x58f, 0x531},
                    new int[]{0xfb13, 0xfb17, 0xfb13}
            };
        } else if (script == ScriptRange.GEORGIAN) {
            return new int[][]{
                    new int[]{0x10a0, 0x10ff, 0x10d0}
            };
        } else if (script == ScriptRange.SUPERSCRIPT) {
            // Codes 0x2072 and 0x2073 fall outside both rows, so FontFallbackHelper does not class
            // them as superscript.
            return new int[][]{
                    new int[]{0x2070, 0x2071, 0x2070},
                    new int[]{0x2074, 0x207f, 0x2074}
            };
        } else if (script == ScriptRange.SUBSCRIPT) {
            return new int[][]{
                    new int[]{0x2080, 0x209f, 0x2080}
            };
        } else if (script == ScriptRange.LAO) {
            return new int[][]{
                    new int[]{0xe80, 0xeff, 0xe81}
            };
        } else if (script == ScriptRange.KHMER) {
            return new int[][]{
                    new int[]{0x1780, 0x17ff, 0x1780}
            };
        } else if (script == ScriptRange.HIRAGANA) {
            return new int[][]{
                    new int[]{0x3040, 0x309f, 0x3041}
            };
        } else if (script == ScriptRange.KATAKANA) {
            return new int[][]{
                    new int[]{0x30a0, 0x30ff, 0x30a1}
            };
        } else if (script == ScriptRange.YI_SYLLABLES) {
            return new int[][]{
                    new int[]{0xa000, 0xa48f, 0xa000}
            };
        } else if (script == ScriptRange.CHEROKEE) {
            return new int[][]{
                    new int[]{0x13a0, 0x13ff, 0x13a0}
            };
        } else if (script == ScriptRange.CANADIAN_ABORIGINAL) {
            return new int[][]{
                    new int[]{0x1400, 0x167f, 0x1401}
            };
        } else if (script == ScriptRange.HANGUL_JAMO) {
            return new int[][]{
                    new int[]{0x1100, 0x11ff, 0x1100},
                    new int[]{0x3130, 0x318e, 0x3131}
            };
        } else if (script == ScriptRange.FULLWIDTH) {
            return new int[][]{
                    new int[]{0xff01, 0xff5e, 0xff01},
                    new int[]{0xffe0, 0xffe6, 0xffe0}
            };
        } else if (script == ScriptRange.BENGALI) {
            return new int[][]{
                    new int[]{0x0981, 0x09fa, 0x0985}
            };
        } else if (script == ScriptRange.GUJARATI) {
            return new int[][]{
                    new int[]{0x0a81, 0x0af1, 0x0a85}
            };
        } else if (script == ScriptRange.KANNADA) {
            return new int[][]{
                    new int[]{0x0c82, 0x0cf2, 0x0c85}
            };
        } else if (script == ScriptRange.MALAYALAM) {
            return new int[][]{
                    new int[]{0x0d00, 0x0d7f, 0x0d05}
            };
        } else if (script == ScriptRange.ORIYA) {
            return new int[][]{
                    new int[]{0x0b00, 0x0b7f, 0x0b05}
            };
        } else if (script == ScriptRange.SINHALA) {
            return new int[][]{
                    new int[]{0x0d80, 0x0dff, 0x0d85}
            };
        } else if (script == ScriptRange.HANGUL_SYLLABLES) {
            return new int[][]{
                    new int[]{0xac00, 0xd7a3, 0xac00}
            };
        } else if (script == ScriptRange.HIGH_AND_LOW_SURROGATES) {
            // FontFallbackHelper compares single UTF-16 char values, so each half of a
            // supplementary character falls in this range.
            return new int[][]{
                    new int[]{0xd800, 0xdfff, 0xd800},
            };
        }
        return null;
    }

    /**
     * Gets the scale factor registered for a script, or 1 if there is none.
     */
    public float getScriptScale(ScriptRange script) {
        // Looks the script up in fontScales and returns the stored value, or 1 when the map has no
        // entry for it.
        if (fontScales.containsKey(script)) {
            return fontScales.get(script);
        }
        return 1;
    }

    /**
     * Loads one row: each candidate is created at size 10 through the default provider and kept in
     * the row whether or not it proves usable.
     */
    private Font[] loadFonts(ScriptRange script) {
        // A null script selects the last name row; otherwise the ordinal picks the row, which
        // relies on the order in buildFontNames.
        String[] suggestedFonts = (script == null)
                ? fontNames[fontNames.length - 1] : fontNames[script.ordinal()];
        Font[] fonts = new Font[suggestedFonts.length];
        int[][] intervals = findFontsCovering(script);

        boolean found = false;
        for (int fontIndex = 0; fontIndex < fonts.length; ++fontIndex) {
            Font font = FontFactory.createFont(suggestedFonts[fontIndex], 10f, defaultProvider);
            // This name match is case-sensitive. If the created font kept the requested name, it
            // counts as found without any sample check.
            if (font.getName().equals(suggestedFonts[fontIndex])) {
                found = true;
            } else if (intervals != null) {
                // See if font can cover the specified intervals

                boolean ok = true;
                // A renamed candidate qualifies only if it can display the sample (third element)
                // of every range. For example, Arabic needs 0x600, 0xfb50 and 0xfe70 all
                // displayable.
                for (int intervalIndex = 0; intervalIndex < intervals.length; ++intervalIndex) {
                    if (!font.canDisplay(intervals[intervalIndex][2])) {
                        ok = false;
                    }
                }

                if (ok) {
                    found = true;
                }
            }
            fonts[fontIndex] = font;
        }

        // The wide scan runs only when no candidate qualified and the script has ranges. A
        // non-empty result replaces the whole row; otherwise the unqualified candidates are kept
        // as loaded.
        if (!found && intervals != null) {
            Font[] newFonts = findFontsCovering(intervals, defaultProvider);
            if (newFonts.length > 0) {
                return newFonts;
            }
        }

        return fonts;
    }

    /**
     * Creates every family the provider lists at size 10 and keeps, in provider order, those that
     * display the sample of every range. Returns an empty array when none qualify, which loadFonts
     * treats as no replacement.
     */
    private Font[] findFontsCovering(int[][] intervals, NativeObjectBase defProvider) {
        List results = new ArrayList<>();
        FontFamily2[] fonts = defProvider.getItems();
        for (FontFamily2 family : fonts) {
            Font font = FontFactory.createFont(family.getFamilyName(), 10f, defProvider);
            boolean ok = true;
            for (int intervalIndex = 0; intervalIndex < intervals.length; ++intervalIndex) {
                if (!font.canDisplay(intervals[intervalIndex][2])) {
                    ok = false;
                }
            }
            if (ok) {
                results.add(font);
            }
        }
        return (Font[]) results.toArray(new Font[0]);
    }
}
