/*
 * Builds, once per font provider, a table of AWT fonts to fall back on for each script group, and
 * reports the code-point rows each group is checked against. The constructor first fills the name
 * table, with one row per ScriptGroup constant in ordinal order plus a final catch-all row. It
 * then loads a Font row for each group through FontLoader, using the static provider. If a group's
 * configured names neither load under their own name nor display its sample code points, the group
 * gets every provider family that does display them. Setting or resetting the provider discards
 * the cached singleton, so the next getInstance call rebuilds both tables.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontFamily;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.DefaultFontProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.FontProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loading.FontLoader;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontFallbackManager {
    /**
     * Every font load reads this provider. The static block sets it to the default before any
     * instance exists, and it is read only while an instance is being built, so a change affects
     * only instances built afterwards.
     */
    private static FontProvider fontProvider;
    /**
     * Built lazily; null means the next getInstance call builds fresh tables from the current
     * provider.
     */
    private static FontFallbackManager instance;
    /**
     * Row i holds the configured names for the ScriptGroup with ordinal i, and the extra last row
     * is the catch-all list used for a null group.
     */
    private String[][] fontNames;
    /**
     * Parallel to fontNames row for row. A row that loadFonts replaced with provider families can
     * differ in length from its name row, so indexes within a row need not line up.
     */
    private Font[][] fontTable;
    /**
     * Per-group size factors read by getScale; nothing in this class adds entries, so the map
     * starts and stays empty here.
     */
    private Map<ScriptGroup, Float> scales;

    private FontFallbackManager() {
        this.scales = new HashMap<ScriptGroup, Float>();
        // Names must be filled before fonts, because loadFonts reads this.fontNames by ordinal;
        // swapping the two lines would make loadFonts index a null table.
        this.fontNames = this.initNames();
        this.fontTable = this.initFonts();
    }

    /**
     * Clears the singleton instead of rebuilding it. Callers already holding the old instance keep
     * its tables, and the new provider is used from the next getInstance call on.
     */
    public static void setFontProvider(FontProvider provider) {
        FontFallbackManager.fontProvider = provider;
        FontFallbackManager.instance = null;
    }

    /**
     * Installs a new DefaultFontProvider and, like setFontProvider, drops the cached instance.
     */
    public static void resetFontProvider() {
        FontFallbackManager.fontProvider = new DefaultFontProvider();
        FontFallbackManager.instance = null;
    }

    /**
     * Builds the tables on the first call after class initialization or after a provider change;
     * later calls return the same object.
     */
    public static FontFallbackManager getInstance() {
        if (FontFallbackManager.instance == null) {
            FontFallbackManager.instance = new FontFallbackManager();
        }
        return FontFallbackManager.instance;
    }

    private String[][] initNames() {
        // Row order must match ScriptGroup declaration order, because loadFonts indexes rows by
        // ordinal: CJK is row 0, LATIN is row 33 and the catch-all list is row 34. Adding an enum
        // constant without a matching row here would shift every later group onto the wrong names.
        // The field is also assigned here, and the constructor assigns the same array again.
        return this.fontNames = new String[][] { getCjkFontNames(), getArabicFontNames(), getThaiFontNames(), getHindiFontNames(), getTamilFontNames(), getTeluguFontNames(), getTibetFontNames(), getMongolFontNames(), getEthiopicFontNames(), getSyriacFontNames(), getThaanaFontNames(), getArmenianFontNames(), getGeorgianFontNames(), getSuperscriptFontNames(), getSubscriptFontNames(), getLaoFontNames(), getKhmerFontNames(), getThaiExtraFontNames(), getHiraganaFontNames(), getKatakanaFontNames(), getYiFontNames(), getCherokeeFontNames(), getCanadianFontNames(), getHangulJamoFontNames(), getFullwidthFontNames(), getBengaliFontNames(), getGujaratiFontNames(), getKannadaFontNames(), getMalayalamFontNames(), getOriyaFontNames(), getSinhalaFontNames(), getHangulSyllablesFontNames(), getHighAndLowSurrogatesFontNames(), getLatinFontNames(), getFallbackFontNames() };
    }

    private Font[][] initFonts() {
        // Same order as initNames. The trailing null asks loadFonts for the last name row, which
        // has no ranges and is therefore loaded without any display check.
        return new Font[][] { loadFonts(ScriptGroup.CJK), loadFonts(ScriptGroup.ARABIC), loadFonts(ScriptGroup.THAI), loadFonts(ScriptGroup.HINDI), loadFonts(ScriptGroup.TAMIL), loadFonts(ScriptGroup.TELUGU), loadFonts(ScriptGroup.TIBET), loadFonts(ScriptGroup.MONGOL), loadFonts(ScriptGroup.ETHIOPIC), loadFonts(ScriptGroup.SYRIAC), loadFonts(ScriptGroup.THAANA), loadFonts(ScriptGroup.ARMENIAN), loadFonts(ScriptGroup.GEORGIAN), loadFonts(ScriptGroup.SUPERSCRIPT), loadFonts(ScriptGroup.SUBSCRIPT), loadFonts(ScriptGroup.LAO), loadFonts(ScriptGroup.KHMER), loadFonts(ScriptGroup.THAI_EXTRA), loadFonts(ScriptGroup.HIRAGANA), loadFonts(ScriptGroup.KATAKANA), loadFonts(ScriptGroup.YI_SYLLABLES), loadFonts(ScriptGroup.CHEROKEE), loadFonts(ScriptGroup.CANADIAN_ABORIGINAL), loadFonts(ScriptGroup.HANGUL_JAMO), loadFonts(ScriptGroup.FULLWIDTH), loadFonts(ScriptGroup.BENGALI), loadFonts(ScriptGroup.GUJARATI), loadFonts(ScriptGroup.KANNADA), loadFonts(ScriptGroup.MALAYALAM), loadFonts(ScriptGroup.ORIYA), loadFonts(ScriptGroup.SINHALA), loadFonts(ScriptGroup.HANGUL_SYLLABLES), loadFonts(ScriptGroup.HIGH_AND_LOW_SURROGATES), loadFonts(ScriptGroup.LATIN), loadFonts(null) };
    }

    /**
     * Returns the live table rather than a copy, so writing into it changes what the shared
     * instance holds.
     */
    public String[][] getNames() {
        return this.fontNames;
    }

    /**
     * Also the live table, indexed like getNames by group ordinal with the catch-all row last.
     */
    public Font[][] getFonts() {
        return this.fontTable;
    }

    /**
     * Each name getter returns a clone of a shared FontNameLists array, so a caller editing the
     * result cannot change what other callers or later rebuilds see; the clone is shallow, but
     * String elements are immutable.
     */
    public static String[] getDefaultFontNames() {
        return FontNameLists.SYMBOL_FONTS.clone();
    }

    public static String[] getCjkFontNames() {
        return FontNameLists.JAPANESE_FONTS.clone();
    }

    public static String[] getMiscFontNames() {
        return FontNameLists.CHINESE_EXTB_FONTS.clone();
    }

    public static String[] getArabicFontNames() {
        return FontNameLists.WESTERN_FONTS.clone();
    }

    public static String[] getThaiFontNames() {
        return FontNameLists.THAI_FONTS.clone();
    }

    public static String[] getHindiFontNames() {
        return FontNameLists.DEVANAGARI_FONTS.clone();
    }

    public static String[] getTamilFontNames() {
        return FontNameLists.TAMIL_FONTS.clone();
    }

    public static String[] getTeluguFontNames() {
        return FontNameLists.TELUGU_FONTS.clone();
    }

    public static String[] getTibetFontNames() {
        return FontNameLists.TIBETAN_FONTS.clone();
    }

    public static String[] getMongolFontNames() {
        return FontNameLists.MONGOLIAN_FONTS.clone();
    }

    public static String[] getEthiopicFontNames() {
        return FontNameLists.ETHIOPIC_FONTS.clone();
    }

    public static String[] getSyriacFontNames() {
        return FontNameLists.SYRIAC_FONTS.clone();
    }

    public static String[] getThaanaFontNames() {
        return FontNameLists.THAANA_FONTS.clone();
    }

    public static String[] getArmenianFontNames() {
        return FontNameLists.ARMENIAN_FONTS.clone();
    }

    public static String[] getGeorgianFontNames() {
        return FontNameLists.GEORGIAN_FONTS.clone();
    }

    public static String[] getSuperscriptFontNames() {
        return FontNameLists.DEFAULT_SANS_FONTS.clone();
    }

    public static String[] getSubscriptFontNames() {
        return FontNameLists.UNICODE_FALLBACK_FONTS.clone();
    }

    public static String[] getLaoFontNames() {
        return FontNameLists.LAO_FONTS.clone();
    }

    public static String[] getKhmerFontNames() {
        return FontNameLists.KHMER_FONTS.clone();
    }

    public static String[] getThaiExtraFontNames() {
        return FontNameLists.JAVA_LOGICAL_FONTS.clone();
    }

    public static String[] getHiraganaFontNames() {
        return FontNameLists.CJK_FONTS.clone();
    }

    public static String[] getKatakanaFontNames() {
        return FontNameLists.CJK_UI_FONTS.clone();
    }

    public static String[] getYiFontNames() {
        return FontNameLists.YI_FONTS.clone();
    }

    public static String[] getCherokeeFontNames() {
        return FontNameLists.CHEROKEE_FONTS.clone();
    }

    public static String[] getCanadianFontNames() {
        return FontNameLists.CANADIAN_SYLLABICS_FONTS.clone();
    }

    public static String[] getHangulJamoFontNames() {
        return FontNameLists.KOREAN_FONTS.clone();
    }

    public static String[] getFullwidthFontNames() {
        return FontNameLists.JAPANESE_FALLBACK_FONTS.clone();
    }

    public static String[] getBengaliFontNames() {
        return FontNameLists.BENGALI_FONTS.clone();
    }

    public static String[] getGujaratiFontNames() {
        return FontNameLists.GUJARATI_FONTS.clone();
    }

    public static String[] getKannadaFontNames() {
        return FontNameLists.KANNADA_FONTS.clone();
    }

    public static String[] getMalayalamFontNames() {
        return FontNameLists.MALAYALAM_FONTS.clone();
    }

    public static String[] getOriyaFontNames() {
        return FontNameLists.ORIYA_FONTS.clone();
    }

    public static String[] getSinhalaFontNames() {
        return FontNameLists.SINHALA_FONTS.clone();
    }

    public static String[] getHighAndLowSurrogatesFontNames() {
        return FontNameLists.CHINESE_FALLBACK_FONTS.clone();
    }

    public static String[] getHangulSyllablesFontNames() {
        return FontNameLists.KOREAN_FALLBACK_FONTS.clone();
    }

    public static String[] getLatinFontNames() {
        return FontNameLists.DEFAULT_FONT_NAMES.clone();
    }

    public static String[] getFallbackFontNames() {
        return FontNameLists.ARIAL_UNICODE_FONTS.clone();
    }

    // Each row is { first code point, last code point, sample code point used for the display check }.
    public static int[][] getRanges(final ScriptGroup script) {
        final int CJK_UNIFIED_IDEOGRAPHS_START = 19968;
        final int CJK_UNIFIED_IDEOGRAPHS_END = 40911;
        final int CJK_UNIFIED_IDEOGRAPHS_SAMPLE = 19968;
        final int CJK_COMPATIBILITY_IDEOGRAPHS_START = 63744;
        final int CJK_COMPATIBILITY_IDEOGRAPHS_END = 64255;
        final int CJK_COMPATIBILITY_IDEOGRAPHS_SAMPLE = 63744;
        final int CJK_EXTENSION_B_START = 131072;
        final int CJK_EXTENSION_B_END = 173791;
        final int CJK_EXTENSION_B_SAMPLE = 131072;
        final int ARABIC_START = 1536;
        final int ARABIC_END = 1791;
        final int ARABIC_SAMPLE = 1536;
        final int ARABIC_PRES_START = 64336;
        final int ARABIC_PRES_END = 65023;
        final int ARABIC_PRES_SAMPLE = 64336;
        final int ARABIC_PRES_B_START = 65136;
        final int ARABIC_PRES_B_END = 65279;
        final int ARABIC_PRES_B_SAMPLE = 65136;
        final int THAI_START = 3584;
        final int THAI_END = 3632;
        final int THAI_SAMPLE = 3585;
        final int THAI_EXTRA_START = 3663;
        final int THAI_EXTRA_END = 3711;
        final int THAI_EXTRA_SAMPLE = 3585;
        final int THAI_EXTRA2_START = 3633;
        final int THAI_EXTRA2_END = 3662;
        final int THAI_EXTRA2_SAMPLE = 3585;
        final int HINDI_START = 2304;
        final int HINDI_END = 2431;
        final int HINDI_SAMPLE = 2308;
        final int HINDI_START2 = 43232;
        final int HINDI_END2 = 43263;
        final int HINDI_SAMPLE2 = 43232;
        final int TAMIL_START = 2944;
        final int TAMIL_END = 3071;
        final int TAMIL_SAMPLE = 2946;
        final int TELUGU_START = 3072;
        final int TELUGU_END = 3199;
        final int TELUGU_SAMPLE = 3072;
        final int TIBET_START = 3840;
        final int TIBET_END = 4095;
        final int TIBET_SAMPLE = 3840;
        final int MONGOL_START = 6144;
        final int MONGOL_END = 6319;
        final int MONGOL_SAMPLE = 6144;
        final int ETHIOPIC_START = 4608;
        final int ETHIOPIC_END = 4991;
        final int ETHIOPIC_SAMPLE = 4608;
        final int SYRIAC_START = 1792;
        final int SYRIAC_END = 1871;
        final int SYRIAC_SAMPLE = 1808;
        final int THAANA_START = 1920;
        final int THAANA_END = 1983;
        final int THAANA_SAMPLE = 1920;
        final int ARMENIAN_START = 1328;
        final int ARMENIAN_END = 1423;
        final int ARMENIAN_SAMPLE = 1329;
        final int ARMENIAN_START2 = 64275;
        final int ARMENIAN_END2 = 64279;
        final int ARMENIAN_SAMPLE2 = 64275;
        final int GEORGIAN_START = 4256;
        final int GEORGIAN_END = 4351;
        final int GEORGIAN_SAMPLE = 4304;
        final int SUPERSCRIPT_START = 8304;
        final int SUPERSCRIPT_END = 8305;
        final int SUPERSCRIPT_SAMPLE = 8304;
        final int SUPERSCRIPT_START2 = 8308;
        final int SUPERSCRIPT_END2 = 8319;
        final int SUPERSCRIPT_SAMPLE2 = 8308;
        final int SUBSCRIPT_START = 8320;
        final int SUBSCRIPT_END = 8351;
        final int SUBSCRIPT_SAMPLE = 8320;
        final int LAO_START = 3712;
        final int LAO_END = 3839;
        final int LAO_SAMPLE = 3713;
        final int KHMER_START = 6016;
        final int KHMER_END = 6143;
        final int KHMER_SAMPLE = 6016;
        final int HIRAGANA_START = 12352;
        final int HIRAGANA_END = 12447;
        final int HIRAGANA_SAMPLE = 12353;
        final int KATAKANA_START = 12448;
        final int KATAKANA_END = 12543;
        final int KATAKANA_SAMPLE = 12449;
        final int YI_START = 40960;
        final int YI_END = 42127;
        final int YI_SAMPLE = 40960;
        final int CHEROKEE_START = 5024;
        final int CHEROKEE_END = 5119;
        final int CHEROKEE_SAMPLE = 5024;
        final int CANADIAN_START = 5120;
        final int CANADIAN_END = 5759;
        final int CANADIAN_SAMPLE = 5121;
        final int HANGUL_JAMO_START = 4352;
        final int HANGUL_JAMO_END = 4607;
        final int HANGUL_JAMO_SAMPLE = 4352;
        final int HANGUL_JAMO_START2 = 12592;
        final int HANGUL_JAMO_END2 = 12686;
        final int HANGUL_JAMO_SAMPLE2 = 12593;
        final int FULL_WIDTH_START = 65281;
        final int FULL_WIDTH_END = 65374;
        final int FULL_WIDTH_SAMPLE = 65281;
        final int FULL_WIDTH_START2 = 65504;
        final int FULL_WIDTH_END2 = 65510;
        final int FULL_WIDTH_SAMPLE2 = 65504;
        final int BENGALI_START = 2433;
        final int BENGALI_END = 2554;
        final int BENGALI_SAMPLE = 2437;
        final int GUJARATI_START = 2689;
        final int GUJARATI_END = 2801;
        final int GUJARATI_SAMPLE = 2693;
        final int KANNADA_START = 3202;
        final int KANNADA_END = 3314;
        final int KANNADA_SAMPLE = 3205;
        final int MALAYALAM_START = 3328;
        final int MALAYALAM_END = 3455;
        final int MALAYALAM_SAMPLE = 3333;
        final int ORIYA_START = 2816;
        final int ORIYA_END = 2943;
        final int ORIYA_SAMPLE = 2821;
        final int SINHALA_START = 3456;
        final int SINHALA_END = 3583;
        final int SINHALA_SAMPLE = 3461;
        final int HANGUL_SYLLABLES_START = 44032;
        final int HANGUL_SYLLABLES_END = 55203;
        final int HANGUL_SYLLABLES_SAMPLE = 44032;
        final int HIGH_AND_LOW_SURROGATES_START = 55296;
        final int HIGH_AND_LOW_SURROGATES_END = 57343;
        final int HIGH_AND_LOW_SURROGATES_SAMPLE = 55296;
        // This class reads only the third value of each row, which loadFonts and
        // loadFontsFromProvider pass to Font.canDisplay; the first two values are not read here.
        if (script == ScriptGroup.LATIN) {
            return new int[][] { { 33, 127, 33 } };
        }
        if (script == ScriptGroup.CJK) {
            // A group with several rows passes the display check only if the font can show every
            // row's sample; for CJK that means both 19968 and 63744.
            return new int[][] { { 19968, 40911, 19968 }, { 63744, 64255, 63744 } };
        }
        if (script == ScriptGroup.ARABIC) {
            return new int[][] { { 1536, 1791, 1536 }, { 64336, 65023, 64336 }, { 65136, 65279, 65136 } };
        }
        // Both THAI rows share sample 3585, so the THAI check, and the THAI_EXTRA check below,
        // test the same single code point.
        if (script == ScriptGroup.THAI) {
            return new int[][] { { 3584, 3632, 3585 }, { 3663, 3711, 3585 } };
        }
        if (script == ScriptGroup.THAI_EXTRA) {
            return new int[][] { { 3633, 3662, 3585 } };
        }
        if (script == ScriptGroup.HINDI) {
            return new int[][] { { 2304, 2431, 2308 }, { 43232, 43263, 43232 } };
        }
        if (script == ScriptGroup.TAMIL) {
            return new int[][] { { 2944, 3071, 2946 } };
        }
        if (script == ScriptGroup.TELUGU) {
            return new int[][] { { 3072, 3199, 3072 } };
        }
        if (script == ScriptGroup.TIBET) {
            return new int[][] { { 3840, 4095, 3840 } };
        }
        if (script == ScriptGroup.MONGOL) {
            return new int[][] { { 6144, 6319, 6144 } };
        }
        if (script == ScriptGroup.ETHIOPIC) {
            return new int[][] { { 4608, 4991, 4608 } };
        }
        if (script == ScriptGroup.SYRIAC) {
            return new int[][] { { 1792, 1871, 1808 } };
        }
        if (script == ScriptGroup.THAANA) {
            return new int[][] { { 1920, 1983, 1920 } };
        }
        if (script == ScriptGroup.ARMENIAN) {
            return new int[][] { { 1328, 1423, 1329 }, { 64275, 64279, 64275 } };
        }
        if (script == ScriptGroup.GEORGIAN) {
            return new int[][] { { 4256, 4351, 4304 } };
        }
        if (script == ScriptGroup.SUPERSCRIPT) {
            return new int[][] { { 8304, 8305, 8304 }, { 8308, 8319, 8308 } };
        }
        if (script == ScriptGroup.SUBSCRIPT) {
            return new int[][] { { 8320, 8351, 8320 } };
        }
        if (script == ScriptGroup.LAO) {
            return new int[][] { { 3712, 3839, 3713 } };
        }
        if (script == ScriptGroup.KHMER) {
            return new int[][] { { 6016, 6143, 6016 } };
        }
        if (script == ScriptGroup.HIRAGANA) {
            return new int[][] { { 12352, 12447, 12353 } };
        }
        if (script == ScriptGroup.KATAKANA) {
            return new int[][] { { 12448, 12543, 12449 } };
        }
        if (script == ScriptGroup.YI_SYLLABLES) {
            return new int[][] { { 40960, 42127, 40960 } };
        }
        if (script == ScriptGroup.CHEROKEE) {
            return new int[][] { { 5024, 5119, 5024 } };
        }
        if (script == ScriptGroup.CANADIAN_ABORIGINAL) {
            return new int[][] { { 5120, 5759, 5121 } };
        }
        if (script == ScriptGroup.HANGUL_JAMO) {
            return new int[][] { { 4352, 4607, 4352 }, { 12592, 12686, 12593 } };
        }
        if (script == ScriptGroup.FULLWIDTH) {
            return new int[][] { { 65281, 65374, 65281 }, { 65504, 65510, 65504 } };
        }
        if (script == ScriptGroup.BENGALI) {
            return new int[][] { { 2433, 2554, 2437 } };
        }
        if (script == ScriptGroup.GUJARATI) {
            return new int[][] { { 2689, 2801, 2693 } };
        }
        if (script == ScriptGroup.KANNADA) {
            return new int[][] { { 3202, 3314, 3205 } };
        }
        if (script == ScriptGroup.MALAYALAM) {
            return new int[][] { { 3328, 3455, 3333 } };
        }
        if (script == ScriptGroup.ORIYA) {
            return new int[][] { { 2816, 2943, 2821 } };
        }
        if (script == ScriptGroup.SINHALA) {
            return new int[][] { { 3456, 3583, 3461 } };
        }
        if (script == ScriptGroup.HANGUL_SYLLABLES) {
            return new int[][] { { 44032, 55203, 44032 } };
        }
        if (script == ScriptGroup.HIGH_AND_LOW_SURROGATES) {
            return new int[][] { { 55296, 57343, 55296 } };
        }
        // Every ScriptGroup constant has a branch above, so null comes back only for a null group.
        // loadFonts treats that as the catch-all row, which skips the display check and the
        // provider scan.
        return null;
    }

    /**
     * Checking containsKey first keeps a missing key from unboxing a null into float, which would
     * throw; any group without an entry gets 1.0.
     */
    public float getScale(final ScriptGroup script) {
        if (this.scales.containsKey(script)) {
            return this.scales.get(script);
        }
        return 1.0f;
    }

    // Loads the configured fonts for the script; if none of them fits, falls back to any provider font that can display it.
    private Font[] loadFonts(final ScriptGroup script) {
        // A null group selects the last name row. Any other group selects the row at its ordinal,
        // which relies on initNames keeping enum order.
        final String[] names = (script == null) ? this.fontNames[this.fontNames.length - 1] : this.fontNames[script.ordinal()];
        final Font[] fonts = new Font[names.length];
        // Becomes true as soon as one configured font passes; a single good font is enough to keep
        // the whole configured row.
        boolean valid = false;
        final int[][] ranges = getRanges(script);
        for (int i = 0; i < fonts.length; ++i) {
            // Every font is loaded at size 10. getName is called on the result directly, and the
            // comparison below treats a returned font whose name differs from the request as a
            // substitute.
            final Font font = FontLoader.loadFont(names[i], 10.0f, FontFallbackManager.fontProvider);
            // An exact name match counts as valid without any display check.
            if (font.getName().equals(names[i])) {
                valid = true;
            }
            else if (ranges != null) {
                boolean canDisplay = true;
                // The loop does not stop at the first failure, but the outcome is the same: any
                // failing sample leaves canDisplay false.
                for (int j = 0; j < ranges.length; ++j) {
                    if (!font.canDisplay(ranges[j][2])) {
                        canDisplay = false;
                    }
                }
                if (canDisplay) {
                    valid = true;
                }
            }
            // Substitutes that fail the check still go into the row; the row is replaced only when
            // every font failed, below.
            fonts[i] = font;
        }
        // Example: if none of three THAI names loads under its own name and no substitute can show
        // 3585, the row becomes every provider family that can. If the provider has none either,
        // the three substitutes are returned unchanged.
        if (!valid && ranges != null) {
            final Font[] custom = this.loadFontsFromProvider(ranges, FontFallbackManager.fontProvider);
            if (custom.length > 0) {
                return custom;
            }
        }
        return fonts;
    }

    /**
     * Walks the families in the order getFamilies returns them, loads each by family name at size
     * 10, and keeps those that display every row's sample. It returns an empty array, not null,
     * when none match, which loadFonts checks by length.
     */
    private Font[] loadFontsFromProvider(final int[][] ranges, final FontProvider provider) {
        final List<Font> list = new ArrayList<Font>();
        final FontFamily[] families = provider.getFamilies();
        for (final FontFamily family : families) {
            final Font font = FontLoader.loadFont(family.getName(), 10.0f, provider);
            boolean canDisplay = true;
            for (int i = 0; i < ranges.length; ++i) {
                if (!font.canDisplay(ranges[i][2])) {
                    canDisplay = false;
                }
            }
            if (canDisplay) {
                list.add(font);
            }
        }
        return list.toArray(new Font[0]);
    }

    static {
        // Runs when the class is first initialized, so the provider is set before getInstance or
        // the constructor can read it.
        FontFallbackManager.fontProvider = new DefaultFontProvider();
        FontFallbackManager.instance = null;
    }
}
