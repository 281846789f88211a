/*
 * Builds and caches, for each writing script, a table of configured fallback font names and the
 * AWT fonts those names resolve to, plus the code-point ranges used to tell which script a
 * character belongs to. One lazily created instance holds two parallel tables whose rows are
 * indexed by the UnicodeScript ordinal, with one extra last row for the default names.
 * Construction fills the name table first, because building each font row reads it. It then
 * resolves every name through the static glyph source, and a row whose names all fail the
 * sample-character check is replaced by matching fonts found in the source itself. Changing or
 * resetting the source drops the cached instance, so the next getInstance call rebuilds both
 * tables.
 */
package com.belvovio.viewer.internal.fallback;

import com.belvovio.viewer.internal.core.rendering.imaging.internal.drawing.FontFamily;
import com.belvovio.viewer.internal.core.rendering.imaging.internal.fonts.AttributeMapper;
import com.belvovio.viewer.internal.c.a.i.internal.glyphs2.AbstractGlyphSource;
import com.belvovio.viewer.internal.c.a.i.internal.glyphs2.DefaultFontSource;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maintains a table of fonts and Unicode ranges for fallback
 */
public class FontFallbackManager {
    /**
     * Extra size multiplier per script, read by getScaleFactor; a script with no entry gets 1.0.
     */
    private Map<UnicodeScript, Float> scaleFactors = new HashMap();
    /**
     * Rows of candidate names, one per script in UnicodeScript ordinal order, followed by the
     * default row. createFallbackFonts finds a script's row by its ordinal, so the row order must
     * follow the enum order.
     */
    private String[][] fontNames;
    /**
     * Resolved fonts, row for row parallel to fontNames. A row may instead hold fonts found in the
     * glyph source, and then its length need not equal the length of the matching name row.
     */
    private Font[][] fallbackFonts;
    /**
     * Glyph source shared by every instance build; each font lookup made while building the tables
     * goes through it.
     */
    private static AbstractGlyphSource fontSource = new DefaultFontSource();
    /**
     * Cached instance; null means the next getInstance call builds a fresh one from the current
     * fontSource.
     */
    private static FontFallbackManager instance = null;

    public static void setFontSource(AbstractGlyphSource source) {
        fontSource = source;
        // Clearing the cache is what makes the new source take effect; a caller that still holds
        // the old instance keeps fonts resolved from the old source.
        instance = null;
    }

    public static void resetFontSource() {
        // A new default source replaces whatever was set, and the cache is cleared for the same
        // reason as in setFontSource.
        fontSource = new DefaultFontSource();
        instance = null;
    }

    public static FontFallbackManager getInstance() {
        // The same instance is returned until setFontSource or resetFontSource clears it; the
        // first call after that pays for resolving every font name again.
        if (instance == null)
            instance = new FontFallbackManager();
        return instance;
    }

    private FontFallbackManager() {
        fontNames = initFontNames();
        // Must run after initFontNames, since createFallbackFonts reads the fontNames field by row
        // index.
        fallbackFonts = initFallbackFonts();
    }

    /**
     * Obtain the default font names for each script that will be supported using
     * fallback fonts
     */
    private String[][] initFontNames() {
        // Each getter returns a fresh copy of its static table, so these rows cannot change the
        // shared tables. Position in this list is the row index, and the default names form the
        // last row, which createFallbackFonts reaches with a null script. The field is assigned
        // here as well as by the constructor, so it is already set when initFallbackFonts runs.
        fontNames = new String[][]{getCjkFontNames() //CJK
                ,getArabicFontNames() //Arabic
                , getThaiFontNames() , getHindiFontNames() , getTamilFontNames() , getTeluguFontNames() , getTibetanFontNames() , getMongolianFontNames() , getEthiopicFontNames() , getSyriacFontNames() , getThaanaFontNames() , getArmenianFontNames() , getGeorgianFontNames() , getSuperscriptFontNames() , getSubscriptFontNames() , getLaoFontNames() , getKhmerFontNames() , getThaiExtraFontNames() , getHiraganaFontNames() , getKatakanaFontNames() , getYiFontNames() , getCherokeeFontNames() , getCanadianFontNames() , getHangulJamoFontNames() , getFullwidthFontNames() , getBengaliFontNames() , getGujaratiFontNames() , getKannadaFontNames() , getMalayalamFontNames() , getOriyaFontNames() , getSinhalaFontNames() , getHangulSyllablesFontNames() , getHighAndLowSurrogatesFontNames() , getLatinFontNames() , getDefaultFontNames() };

        // Returns the same array it just stored in the field.
        return fontNames;
    }

    private Font[][] initFallbackFonts() {
        // One row per script, in the same order as initFontNames. The final null argument builds
        // the default row, which gets no range check and no source search because
        // getUnicodeRanges(null) returns null.
        return new Font[][]{createFallbackFonts(UnicodeScript.CJK) //CJK
                , createFallbackFonts(UnicodeScript.ARABIC), createFallbackFonts(UnicodeScript.THAI), createFallbackFonts(UnicodeScript.HINDI), createFallbackFonts(UnicodeScript.TAMIL), createFallbackFonts(UnicodeScript.TELUGU), createFallbackFonts(UnicodeScript.TIBET), createFallbackFonts(UnicodeScript.MONGOL), createFallbackFonts(UnicodeScript.ETHIOPIC), createFallbackFonts(UnicodeScript.SYRIAC), createFallbackFonts(UnicodeScript.THAANA), createFallbackFonts(UnicodeScript.ARMENIAN), createFallbackFonts(UnicodeScript.GEORGIAN), createFallbackFonts(UnicodeScript.SUPERSCRIPT), createFallbackFonts(UnicodeScript.SUBSCRIPT), createFallbackFonts(UnicodeScript.LAO), createFallbackFonts(UnicodeScript.KHMER), createFallbackFonts(UnicodeScript.THAI_EXTRA), createFallbackFonts(UnicodeScript.HIRAGANA), createFallbackFonts(UnicodeScript.KATAKANA), createFallbackFonts(UnicodeScript.YI_SYLLABLES), createFallbackFonts(UnicodeScript.CHEROKEE), createFallbackFonts(UnicodeScript.CANADIAN_ABORIGINAL), createFallbackFonts(UnicodeScript.HANGUL_JAMO), createFallbackFonts(UnicodeScript.FULLWIDTH), createFallbackFonts(UnicodeScript.BENGALI), createFallbackFonts(UnicodeScript.GUJARATI), createFallbackFonts(UnicodeScript.KANNADA), createFallbackFonts(UnicodeScript.MALAYALAM), createFallbackFonts(UnicodeScript.ORIYA), createFallbackFonts(UnicodeScript.SINHALA), createFallbackFonts(UnicodeScript.HANGUL_SYLLABLES), createFallbackFonts(UnicodeScript.HIGH_AND_LOW_SURROGATES), createFallbackFonts(UnicodeScript.LATIN), createFallbackFonts(null)};
    }

    public String[][] getFontNames() {
        // Returns the live table rather than a copy, so a change made by a caller affects every
        // later lookup through this instance.
        return fontNames;
    }

    public Font[][] getFallbackFonts() {
        // Also the live table; FontFallbackUtils reads it row by row, alongside getFontNames,
        // using the same index.
        return fallbackFonts;
    }

    public static String[] getAllFontNames() {
        // The full list of known names, used by FontFallbackUtils for case-insensitive membership
        // tests and private-use remapping; a copy is returned on each call.
        return FontNameTables.ALL.clone();
    }

    public static String[] getCjkFontNames() {
        // Like every per-script getter below, returns a clone of its static table, so callers may
        // change the returned array freely.
        return FontNameTables.CJK.clone();
    }

    public static String[] getSecondaryFontNames() {
        return FontNameTables.SECONDARY.clone();
    }

    public static String[] getArabicFontNames() {
        return FontNameTables.ARABIC.clone();
    }

    public static String[] getThaiFontNames() {
        return FontNameTables.THAI.clone();
    }

    public static String[] getHindiFontNames() {
        return FontNameTables.HINDI.clone();
    }

    public static String[] getTamilFontNames() {
        return FontNameTables.TAMIL.clone();
    }

    public static String[] getTeluguFontNames() {
        return FontNameTables.TELUGU.clone();
    }

    public static String[] getTibetanFontNames() {
        return FontNameTables.TIBETAN.clone();
    }

    public static String[] getMongolianFontNames() {
        return FontNameTables.MONGOLIAN.clone();
    }

    public static String[] getEthiopicFontNames() {
        return FontNameTables.ETHIOPIC.clone();
    }

    public static String[] getSyriacFontNames() {
        return FontNameTables.SYRIAC.clone();
    }

    public static String[] getThaanaFontNames() {
        return FontNameTables.THAANA.clone();
    }

    public static String[] getArmenianFontNames() {
        return FontNameTables.ARMENIAN.clone();
    }

    public static String[] getGeorgianFontNames() {
        return FontNameTables.GEORGIAN.clone();
    }

    public static String[] getSuperscriptFontNames() {
        return FontNameTables.SUPERSCRIPT.clone();
    }

    public static String[] getSubscriptFontNames() {
        return FontNameTables.SUBSCRIPT.clone();
    }

    public static String[] getLaoFontNames() {
        return FontNameTables.LAO.clone();
    }

    public static String[] getKhmerFontNames() {
        return FontNameTables.KHMER.clone();
    }

    public static String[] getThaiExtraFontNames() {
        return FontNameTables.THAI_EXTRA.clone();
    }

    public static String[] getHiraganaFontNames() {
        return FontNameTables.HIRAGANA.clone();
    }

    public static String[] getKatakanaFontNames() {
        return FontNameTables.KATAKANA.clone();
    }

    public static String[] getYiFontNames() {
        return FontNameTables.YI.clone();
    }

    public static String[] getCherokeeFontNames() {
        return FontNameTables.CHEROKEE.clone();
    }

    public static String[] getCanadianFontNames() {
        return FontNameTables.CANADIAN.clone();
    }

    public static String[] getHangulJamoFontNames() {
        return FontNameTables.HANGUL_JAMO.clone();
    }

    public static String[] getFullwidthFontNames() {
        return FontNameTables.FULLWIDTH.clone();
    }

    public static String[] getBengaliFontNames() {
        return FontNameTables.BENGALI.clone();
    }

    public static String[] getGujaratiFontNames() {
        return FontNameTables.GUJARATI.clone();
    }

    public static String[] getKannadaFontNames() {
        return FontNameTables.KANNADA.clone();
    }

    public static String[] getMalayalamFontNames() {
        return FontNameTables.MALAYALAM.clone();
    }

    public static String[] getOriyaFontNames() {
        return FontNameTables.ORIYA.clone();
    }

    public static String[] getSinhalaFontNames() {
        return FontNameTables.SINHALA.clone();
    }

    public static String[] getHighAndLowSurrogatesFontNames() {
        return FontNameTables.HIGH_AND_LOW_SURROGATES.clone();
    }

    public static String[] getHangulSyllablesFontNames() {
        return FontNameTables.HANGUL_SYLLABLES.clone();
    }

    public static String[] getLatinFontNames() {
        return FontNameTables.LATIN.clone();
    }

    public static String[] getDefaultFontNames() {
        // Names of the last row. FontFallbackUtils also treats a font with one of these names as
        // already being a fallback and returns it unchanged.
        return FontNameTables.DEFAULT.clone();
    }

    /**
     * Obtain the Unicode ranges for a given script
     *
     * @param ur script to be found
     * @return Double array with each sub-array containing begin index, end
     * index, and sample character. Null if the script is unknown.
     */
    public static int[][] getUnicodeRanges(UnicodeScript ur) {
        // The following table maps the base fonts to their ranges.
        // If you change this table, it must be kept in sync with
        // initFontNames above.

        final int UR_LATIN_INDEX_BEGIN = 33;
        // Callers compare with >= and <=, so both ends are inclusive; Latin therefore covers 33
        // through 127, which is 95 values.
        final int UR_LATIN_INDEX_END = 127;
        final int UR_LATIN_INDEX_SAMPLE = 33;

        // First CJK range, 19968 through 40911, with its first code point as the sample.
        final int UR_CJK_INDEX_BEGIN1 = 19968;
        final int UR_CJK_INDEX_END1 = 40911;
        final int UR_CJK_INDEX_SAMPLE1 = 19968;

        final int UR_CJK_INDEX_BEGIN2 = 63744;
        final int UR_CJK_INDEX_END2 = 64255;
        final int UR_CJK_INDEX_SAMPLE2 = 63744;

        final int UR_CJK_INDEX_BEGIN3 = 131072;
        final int UR_CJK_INDEX_END3 = 173791;
        final int UR_CJK_INDEX_SAMPLE3 = 131072;

        // Arabic has three ranges. A character in any one of them marks Arabic when text is
        // scanned, but a font must display all three samples to pass the display check.
        final int UR_ARABIC_INDEX_BEGIN1 = 1536;
        final int UR_ARABIC_INDEX_END1 = 1791;
        final int UR_ARABIC_INDEX_SAMPLE1 = 1536;

        final int UR_ARABIC_INDEX_BEGIN2 = 64336;
        final int UR_ARABIC_INDEX_END2 = 65023;
        final int UR_ARABIC_INDEX_SAMPLE2 = 64336;

        final int UR_ARABIC_INDEX_BEGIN3 = 65136;
        final int UR_ARABIC_INDEX_END3 = 65279;
        final int UR_ARABIC_INDEX_SAMPLE3 = 65136;

        final int UR_THAI_INDEX_BEGIN = 3584;
        final int UR_THAI_INDEX_END = 3632;
        // Thai is split into 3584–3632 and 3663–3711, leaving 3633–3662 to THAI_EXTRA. All three
        // rows probe the same sample, 3585, which lies in the first range.
        final int UR_THAI_INDEX_SAMPLE = 3585;

        final int UR_THAI_INDEX_BEGIN2 = 3663;
        final int UR_THAI_INDEX_END2 = 3711;
        final int UR_THAI_INDEX_SAMPLE2 = 3585;

        final int UR_THAI_EXTRA_INDEX_BEGIN1 = 3633;
        final int UR_THAI_EXTRA_INDEX_END1 = 3662;
        final int UR_THAI_EXTRA_INDEX_SAMPLE1 = 3585;

        final int UR_HINDI_INDEX_BEGIN1 = 2304;
        final int UR_HINDI_INDEX_END1 = 2431;
        final int UR_HINDI_INDEX_SAMPLE1 = 2308;

        // A second Hindi range far above the first; a char at 43232 flags Hindi just as one at
        // 2304 does.
        final int UR_HINDI_INDEX_BEGIN2 = 43232;
        final int UR_HINDI_INDEX_END2 = 43263;
        final int UR_HINDI_INDEX_SAMPLE2 = 43232;

        final int UR_TAMIL_INDEX_BEGIN = 2944;
        final int UR_TAMIL_INDEX_END = 3071;
        final int UR_TAMIL_INDEX_SAMPLE = 2946;

        final int UR_TELUGU_INDEX_BEGIN = 3072;
        final int UR_TELUGU_INDEX_END = 3199;
        final int UR_TELUGU_INDEX_SAMPLE = 3072;

        final int UR_TIBETAN_INDEX_BEGIN = 3840;
        final int UR_TIBETAN_INDEX_END = 4095;
        final int UR_TIBETAN_INDEX_SAMPLE = 3840;

        final int UR_MONGOLIAN_INDEX_BEGIN = 6144;
        final int UR_MONGOLIAN_INDEX_END = 6319;
        final int UR_MONGOLIAN_INDEX_SAMPLE = 6144;

        final int UR_ETHIOPIC_INDEX_BEGIN = 4608;
        final int UR_ETHIOPIC_INDEX_END = 4991;
        final int UR_ETHIOPIC_INDEX_SAMPLE = 4608;

        final int UR_SYRIAC_INDEX_BEGIN = 1792;
        final int UR_SYRIAC_INDEX_END = 1871;
        final int UR_SYRIAC_INDEX_SAMPLE = 1808;

        final int UR_THAANA_INDEX_BEGIN = 1920;
        final int UR_THAANA_INDEX_END = 1983;
        final int UR_THAANA_INDEX_SAMPLE = 1920;

        final int UR_ARMENIAN_INDEX_BEGIN1 = 1328;
        final int UR_ARMENIAN_INDEX_END1 = 1423;
        final int UR_ARMENIAN_INDEX_SAMPLE1 = 1329;

        // Only five code points, 64275 through 64279.
        final int UR_ARMENIAN_INDEX_BEGIN2 = 64275;
        final int UR_ARMENIAN_INDEX_END2 = 64279;
        final int UR_ARMENIAN_INDEX_SAMPLE2 = 64275;

        final int UR_GEORGIAN_INDEX_BEGIN = 4256;
        final int UR_GEORGIAN_INDEX_END = 4351;
        final int UR_GEORGIAN_INDEX_SAMPLE = 4304;

        final int UR_SUPERSCRIPT_INDEX_BEGIN1 = 8304;
        final int UR_SUPERSCRIPT_INDEX_END1 = 8305;
        final int UR_SUPERSCRIPT_INDEX_SAMPLE1 = 8304;

        // Superscript is two ranges, 8304–8305 and 8308–8319, so 8306 and 8307 belong to no script
        // in this table.
        final int UR_SUPERSCRIPT_INDEX_BEGIN2 = 8308;
        final int UR_SUPERSCRIPT_INDEX_END2 = 8319;
        final int UR_SUPERSCRIPT_INDEX_SAMPLE2 = 8308;

        final int UR_SUBSCRIPT_INDEX_BEGIN = 8320;
        final int UR_SUBSCRIPT_INDEX_END = 8351;
        final int UR_SUBSCRIPT_INDEX_SAMPLE = 8320;

        final int UR_LAO_INDEX_BEGIN = 3712;
        final int UR_LAO_INDEX_END = 3839;
        final int UR_LAO_INDEX_SAMPLE = 3713;

        final int UR_KHMER_INDEX_BEGIN = 6016;
        final int UR_KHMER_INDEX_END = 6143;
        final int UR_KHMER_INDEX_SAMPLE = 6016;

        final int UR_HIRAGANA_INDEX_BEGIN = 12352;
        final int UR_HIRAGANA_INDEX_END = 12447;
        // Hiragana, 12352–12447, and Katakana, 12448–12543, are adjacent, so a char in 12352–12543
        // belongs to exactly one of them.
        final int UR_HIRAGANA_INDEX_SAMPLE = 12353;

        final int UR_KATAKANA_INDEX_BEGIN = 12448;
        final int UR_KATAKANA_INDEX_END = 12543;
        final int UR_KATAKANA_INDEX_SAMPLE = 12449;

        final int UR_YI_SYLLABLES_INDEX_BEGIN = 40960;
        final int UR_YI_SYLLABLES_INDEX_END = 42127;
        final int UR_YI_SYLLABLES_INDEX_SAMPLE = 40960;

        final int UR_CHEROKEE_INDEX_BEGIN = 5024;
        final int UR_CHEROKEE_INDEX_END = 5119;
        final int UR_CHEROKEE_INDEX_SAMPLE = 5024;

        final int UR_CANADIAN_ABORIGINAL_INDEX_BEGIN = 5120;
        final int UR_CANADIAN_ABORIGINAL_INDEX_END = 5759;
        final int UR_CANADIAN_ABORIGINAL_INDEX_SAMPLE = 5121;

        final int UR_HANGUL_JAMO_INDEX_BEGIN1 = 4352;
        final int UR_HANGUL_JAMO_INDEX_END1 = 4607;
        final int UR_HANGUL_JAMO_INDEX_SAMPLE1 = 4352;

        final int UR_HANGUL_JAMO_INDEX_BEGIN2 = 12592;
        final int UR_HANGUL_JAMO_INDEX_END2 = 12686;
        // Unlike the first Hangul Jamo range, this one probes a sample one above its start, 12593.
        final int UR_HANGUL_JAMO_INDEX_SAMPLE2 = 12593;

        // Fullwidth has two ranges. A char in either one flags the script, but a font must display
        // both samples, 65281 and 65504.
        final int UR_FULLWIDTH_INDEX_BEGIN1 = 65281;
        final int UR_FULLWIDTH_INDEX_END1 = 65374;
        final int UR_FULLWIDTH_INDEX_SAMPLE1 = 65281;

        final int UR_FULLWIDTH_INDEX_BEGIN2 = 65504;
        final int UR_FULLWIDTH_INDEX_END2 = 65510;
        final int UR_FULLWIDTH_INDEX_SAMPLE2 = 65504;

        final int UR_BENGALI_INDEX_BEGIN = 2433;
        final int UR_BENGALI_INDEX_END = 2554;
        final int UR_BENGALI_INDEX_SAMPLE = 2437;

        final int UR_GUJARATI_INDEX_BEGIN = 2689;
        final int UR_GUJARATI_INDEX_END = 2801;
        final int UR_GUJARATI_INDEX_SAMPLE = 2693;

        final int UR_KANNADA_INDEX_BEGIN = 3202;
        final int UR_KANNADA_INDEX_END = 3314;
        final int UR_KANNADA_INDEX_SAMPLE = 3205;

        final int UR_MALAYALAM_INDEX_BEGIN = 3328;
        final int UR_MALAYALAM_INDEX_END = 3455;
        final int UR_MALAYALAM_INDEX_SAMPLE = 3333;

        final int UR_ORIYA_INDEX_BEGIN = 2816;
        final int UR_ORIYA_INDEX_END = 2943;
        final int UR_ORIYA_INDEX_SAMPLE = 2821;

        final int UR_SINHALA_INDEX_BEGIN = 3456;
        final int UR_SINHALA_INDEX_END = 3583;
        final int UR_SINHALA_INDEX_SAMPLE = 3461;

        final int UR_HANGUL_SYLLABLES_INDEX_BEGIN = 44032;
        // Hangul syllables end at 55203, just below the surrogate range that starts at 55296.
        final int UR_HANGUL_SYLLABLES_INDEX_END = 55203;
        final int UR_HANGUL_SYLLABLES_INDEX_SAMPLE = 44032;

        // Covers both surrogate halves, 55296 through 57343. Callers compare single UTF-16 chars,
        // so either char of a pair for a code point above 65535 falls here.
        final int UR_HIGH_AND_LOW_SURROGATES_INDEX_BEGIN = 55296;
        final int UR_HIGH_AND_LOW_SURROGATES_INDEX_END = 57343;
        final int UR_HIGH_AND_LOW_SURROGATES_INDEX_SAMPLE = 55296;

        // --Latin
        if (ur == UnicodeScript.LATIN) {
            // Each call builds a new array, so the caller may change it without affecting later
            // calls.
            return new int[][]{{UR_LATIN_INDEX_BEGIN, UR_LATIN_INDEX_END, UR_LATIN_INDEX_SAMPLE}};
        }
        // --CJK
        if (ur == UnicodeScript.CJK) {
            return new int[][]{{UR_CJK_INDEX_BEGIN1, UR_CJK_INDEX_END1, UR_CJK_INDEX_SAMPLE1}
                    , {UR_CJK_INDEX_BEGIN2, UR_CJK_INDEX_END2, UR_CJK_INDEX_SAMPLE2}
            };
        }
        // --Arabic
        if (ur == UnicodeScript.ARABIC) {
            return new int[][]{{UR_ARABIC_INDEX_BEGIN1, UR_ARABIC_INDEX_END1, UR_ARABIC_INDEX_SAMPLE1}
                    , {UR_ARABIC_INDEX_BEGIN2, UR_ARABIC_INDEX_END2, UR_ARABIC_INDEX_SAMPLE2}
                    , {UR_ARABIC_INDEX_BEGIN3, UR_ARABIC_INDEX_END3, UR_ARABIC_INDEX_SAMPLE3}
            };
        }
        // --Thai
        if (ur == UnicodeScript.THAI) {
            return new int[][]{{UR_THAI_INDEX_BEGIN, UR_THAI_INDEX_END, UR_THAI_INDEX_SAMPLE}
                    , {UR_THAI_INDEX_BEGIN2, UR_THAI_INDEX_END2, UR_THAI_INDEX_SAMPLE2}
            };
        }
        // THAI_EXTRA gets its own branch; its single row fills the gap between the two Thai rows.
        if (ur == UnicodeScript.THAI_EXTRA) {
            return new int[][]{{UR_THAI_EXTRA_INDEX_BEGIN1, UR_THAI_EXTRA_INDEX_END1, UR_THAI_EXTRA_INDEX_SAMPLE1}
            };
        }
        // --Hindi
        if (ur == UnicodeScript.HINDI) {
            return new int[][]{{UR_HINDI_INDEX_BEGIN1, UR_HINDI_INDEX_END1, UR_HINDI_INDEX_SAMPLE1}
                    , {UR_HINDI_INDEX_BEGIN2, UR_HINDI_INDEX_END2, UR_HINDI_INDEX_SAMPLE2}
            };
        }
        // --Tamil
        if (ur == UnicodeScript.TAMIL) {
            return new int[][]{{UR_TAMIL_INDEX_BEGIN, UR_TAMIL_INDEX_END, UR_TAMIL_INDEX_SAMPLE}
            };
        }
        // --Telugu
        if (ur == UnicodeScript.TELUGU) {
            return new int[][]{{UR_TELUGU_INDEX_BEGIN, UR_TELUGU_INDEX_END, UR_TELUGU_INDEX_SAMPLE}
            };
        }
        // --Tibetan
        if (ur == UnicodeScript.TIBET) {
            return new int[][]{{UR_TIBETAN_INDEX_BEGIN, UR_TIBETAN_INDEX_END, UR_TIBETAN_INDEX_SAMPLE}
            };
        }

        // --Mongolian
        if (ur == UnicodeScript.MONGOL) {
            return new int[][]{{UR_MONGOLIAN_INDEX_BEGIN, UR_MONGOLIAN_INDEX_END, UR_MONGOLIAN_INDEX_SAMPLE}
            };
        }
        // --Ethiopic
        if (ur == UnicodeScript.ETHIOPIC) {
            return new int[][]{{UR_ETHIOPIC_INDEX_BEGIN, UR_ETHIOPIC_INDEX_END, UR_ETHIOPIC_INDEX_SAMPLE}
            };
        }
        // --Syriac
        if (ur == UnicodeScript.SYRIAC) {
            return new int[][]{{UR_SYRIAC_INDEX_BEGIN, UR_SYRIAC_INDEX_END, UR_SYRIAC_INDEX_SAMPLE}
            };
        }
        // --Thaana
        if (ur == UnicodeScript.THAANA) {
            return new int[][]{{UR_THAANA_INDEX_BEGIN, UR_THAANA_INDEX_END, UR_THAANA_INDEX_SAMPLE}
            };
        }
        // --Armenian
        if (ur == UnicodeScript.ARMENIAN) {
            return new int[][]{{UR_ARMENIAN_INDEX_BEGIN1, UR_ARMENIAN_INDEX_END1, UR_ARMENIAN_INDEX_SAMPLE1}
                    , {UR_ARMENIAN_INDEX_BEGIN2, UR_ARMENIAN_INDEX_END2, UR_ARMENIAN_INDEX_SAMPLE2}
            };
        }
        // --Georgian
        if (ur == UnicodeScript.GEORGIAN) {
            return new int[][]{{UR_GEORGIAN_INDEX_BEGIN, UR_GEORGIAN_INDEX_END, UR_GEORGIAN_INDEX_SAMPLE}
            };
        }
        // --Superscript
        if (ur == UnicodeScript.SUPERSCRIPT) {
            return new int[][]{{UR_SUPERSCRIPT_INDEX_BEGIN1, UR_SUPERSCRIPT_INDEX_END1, UR_SUPERSCRIPT_INDEX_SAMPLE1}
                    , {UR_SUPERSCRIPT_INDEX_BEGIN2, UR_SUPERSCRIPT_INDEX_END2, UR_SUPERSCRIPT_INDEX_SAMPLE2}
            };
        }
        // --Subscript
        if (ur == UnicodeScript.SUBSCRIPT) {
            return new int[][]{
                    {UR_SUBSCRIPT_INDEX_BEGIN, UR_SUBSCRIPT_INDEX_END, UR_SUBSCRIPT_INDEX_SAMPLE}};
        }
        // --Lao
        if (ur == UnicodeScript.LAO) {
            return new int[][]{{UR_LAO_INDEX_BEGIN, UR_LAO_INDEX_END, UR_LAO_INDEX_SAMPLE}
            };
        }
        // --Khmer
        if (ur == UnicodeScript.KHMER) {
            return new int[][]{{UR_KHMER_INDEX_BEGIN, UR_KHMER_INDEX_END, UR_KHMER_INDEX_SAMPLE}
            };
        }

        // --Hiragana
        if (ur == UnicodeScript.HIRAGANA) {
            return new int[][]{{UR_HIRAGANA_INDEX_BEGIN, UR_HIRAGANA_INDEX_END, UR_HIRAGANA_INDEX_SAMPLE}
            };
        }
        // --Katakana
        if (ur == UnicodeScript.KATAKANA) {
            return new int[][]{{UR_KATAKANA_INDEX_BEGIN, UR_KATAKANA_INDEX_END, UR_KATAKANA_INDEX_SAMPLE}
            };
        }
        // --Yi

        if (ur == UnicodeScript.YI_SYLLABLES) {
            return new int[][]{{UR_YI_SYLLABLES_INDEX_BEGIN, UR_YI_SYLLABLES_INDEX_END, UR_YI_SYLLABLES_INDEX_SAMPLE}
            };
        }
        // --Cherokee
        if (ur == UnicodeScript.CHEROKEE) {
            return new int[][]{{UR_CHEROKEE_INDEX_BEGIN, UR_CHEROKEE_INDEX_END, UR_CHEROKEE_INDEX_SAMPLE}
            };
        }
        // --Canadian
        if (ur == UnicodeScript.CANADIAN_ABORIGINAL) {
            return new int[][]{{UR_CANADIAN_ABORIGINAL_INDEX_BEGIN, UR_CANADIAN_ABORIGINAL_INDEX_END, UR_CANADIAN_ABORIGINAL_INDEX_SAMPLE}
            };
        }
        // --Hangul Jamo
        if (ur == UnicodeScript.HANGUL_JAMO) {
            return new int[][]{{UR_HANGUL_JAMO_INDEX_BEGIN1, UR_HANGUL_JAMO_INDEX_END1, UR_HANGUL_JAMO_INDEX_SAMPLE1}
                    , {UR_HANGUL_JAMO_INDEX_BEGIN2, UR_HANGUL_JAMO_INDEX_END2, UR_HANGUL_JAMO_INDEX_SAMPLE2}
            };
        }
        // --Fullwidth
        if (ur == UnicodeScript.FULLWIDTH) {
            return new int[][]{{UR_FULLWIDTH_INDEX_BEGIN1, UR_FULLWIDTH_INDEX_END1, UR_FULLWIDTH_INDEX_SAMPLE1}
                    , {UR_FULLWIDTH_INDEX_BEGIN2, UR_FULLWIDTH_INDEX_END2, UR_FULLWIDTH_INDEX_SAMPLE2}
            };
        }
        // --Bengali
        if (ur == UnicodeScript.BENGALI) {
            return new int[][]{{UR_BENGALI_INDEX_BEGIN, UR_BENGALI_INDEX_END, UR_BENGALI_INDEX_SAMPLE}
            };
        }
        // --Gujarati
        if (ur == UnicodeScript.GUJARATI) {
            return new int[][]{{UR_GUJARATI_INDEX_BEGIN, UR_GUJARATI_INDEX_END, UR_GUJARATI_INDEX_SAMPLE}
            };
        }
        // --Kannada
        if (ur == UnicodeScript.KANNADA) {
            return new int[][]{{UR_KANNADA_INDEX_BEGIN, UR_KANNADA_INDEX_END, UR_KANNADA_INDEX_SAMPLE}
            };
        }
        // --Malayalam
        if (ur == UnicodeScript.MALAYALAM) {
            return new int[][]{{UR_MALAYALAM_INDEX_BEGIN, UR_MALAYALAM_INDEX_END, UR_MALAYALAM_INDEX_SAMPLE}
            };
        }
        // --Oriya
        if (ur == UnicodeScript.ORIYA) {
            return new int[][]{{UR_ORIYA_INDEX_BEGIN, UR_ORIYA_INDEX_END, UR_ORIYA_INDEX_SAMPLE}
            };
        }
        // --Sinhala
        if (ur == UnicodeScript.SINHALA) {
            return new int[][]{{UR_SINHALA_INDEX_BEGIN, UR_SINHALA_INDEX_END, UR_SINHALA_INDEX_SAMPLE}
            };
        }
        // --Hangul Syllables
        if (ur == UnicodeScript.HANGUL_SYLLABLES) {
            return new int[][]{{UR_HANGUL_SYLLABLES_INDEX_BEGIN, UR_HANGUL_SYLLABLES_INDEX_END, UR_HANGUL_SYLLABLES_INDEX_SAMPLE}
            };
        }
        // --High and Low Surrogates
        if (ur == UnicodeScript.HIGH_AND_LOW_SURROGATES) {
            return new int[][]{{UR_HIGH_AND_LOW_SURROGATES_INDEX_BEGIN, UR_HIGH_AND_LOW_SURROGATES_INDEX_END, UR_HIGH_AND_LOW_SURROGATES_INDEX_SAMPLE}
            };
        }

        // A null script also lands here; callers treat null as having no ranges and skip every
        // range test for it.
        return null;
    }

    /**
     * Preference for scales when looking for the best font to use. If the script
     * is missing the scale is 1.0.
     */
    public float getScaleFactor(UnicodeScript us) {
        // containsKey before get avoids unboxing a missing entry. For example, with an empty map
        // any script, including null, yields 1.0.
        if (scaleFactors.containsKey(us))
            return scaleFactors.get(us);
        return 1.0f;
    }

    /**
     * Create array of fallback fonts.
     */
    private Font[] createFallbackFonts(UnicodeScript ur) {

        // A null script selects the last row, the default names. Otherwise the row is the script's
        // ordinal, which picks the right names only while the enum order equals the row order in
        // initFontNames.
        int pos = ur == null ? fontNames.length - 1 : ur.ordinal();
        String[] names = fontNames[pos];
        Font[] fonts = new Font[names.length];
        boolean canDisplayOne = false;
        // Null for the default row; in that case only the exact-name test below can mark a font
        // usable.
        int[][] unicodes = getUnicodeRanges(ur);
        for (int i = 0; i < fonts.length; i++) {
            // Every name is resolved at size 10 through the current source. The size only affects
            // the display probes, because FontFallbackUtils builds its result font again by name.
            Font font = AttributeMapper.toAwtFont(names[i], 10.0f, fontSource);
            // An exact name match means the source resolved the requested font itself. A different
            // name means a substitute was returned, and it still counts when it can display the
            // sample of every range.
            if (font.getName().equals(names[i])) {
                canDisplayOne = true;
            } else if (unicodes != null) {
                boolean canDisplayAll = true;
                for (int j = 0; j < unicodes.length; j++)
                    canDisplayAll &= font.canDisplay(unicodes[j][2]);
                if (canDisplayAll)
                    canDisplayOne = true;
            }
            // Every resolved font is stored, including ones that failed, so the row stays
            // index-aligned with its name row.
            fonts[i] = font;
        }
        // The source is scanned only when no name passed and ranges are known; an empty scan
        // result keeps the fonts resolved from the names.
        if (!canDisplayOne && unicodes != null) {
            Font[] systemFonts = findFontsForRanges(unicodes, fontSource);
            // The returned row holds source fonts and may differ in length from the name row.
            // FontFallbackUtils takes AWT family names for a row that is longer than its name row.
            if (systemFonts.length > 0)
                return systemFonts;
        }
        return fonts;
    }

    /*
     * Search the fonts of the source for ones which cover all the given ranges
     * Every range is implied a logical 'and', so all fonts will be able to
     * display all the ranges.
     */
    private Font[] findFontsForRanges(int[][] ranges, AbstractGlyphSource source) {
        List<Font> matchingFonts = new ArrayList<Font>();
        // Each FontFamily the source lists is one candidate, and matches keep the source's order.
        FontFamily[] glyphRuns = source.getGlyphRuns();

        for (FontFamily fontRun : glyphRuns) {
            // Resolved at size 10 like the name-based fonts, since only display probes follow.
            Font font = AttributeMapper.toAwtFont(fontRun.getName(), 10.0f, source);

            boolean matchesAllRanges = true;
            // Only each range's sample is probed, not the whole range. The loop keeps going after
            // a failure, but the flag stays false.
            for (int i = 0; i < ranges.length; i++) {
                // Check that the font can display the sample character.
                if (!font.canDisplay(ranges[i][2]))
                    matchesAllRanges = false;
            }

            if (matchesAllRanges) {
                matchingFonts.add(font);
            }
        }
        Font[] result = new Font[0];
        // toArray with a zero-length array returns a new array sized to the matches, which is
        // empty when nothing matched.
        return matchingFonts.toArray(result);
    }

}
