/*
 * Builds a single table of fallback fonts per script block. The first getInstance call creates it
 * and later calls reuse it. For each block it creates the listed fonts at 10 points through a
 * DefaultFontManager; when none of them keeps its name or covers the block's sample code points,
 * every installed font that does cover them is used instead. Names come from FallbackFontLists
 * through getters that hand out copies, and getRanges supplies each block's code-point ranges and
 * sample points. FallbackFontResolver.findFallbackFont reads the name and font rows in parallel by
 * ScriptBlock ordinal, and uses getRanges to detect which scripts a text contains.
 */
package com.belvovio.viewer.internal.core.api.shared.common.fallback;

import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.fontmanagement.DefaultFontManager;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.fontmanagement.FontManagerBase;
import com.belvovio.viewer.internal.c.a.s.c.graphics.FontUtils;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FallbackFontTable {
    /**
     * Used by createFonts and collectCoveringFonts both to create fonts and to list installed
     * families; set once in the static initializer.
     */
    private static FontManagerBase fontManager;
    /**
     * Set by getInstance on its first call; building it creates fonts for every block, so that
     * first call carries the cost.
     */
    private static FallbackFontTable instance;
    private Map<ScriptBlock, Float> scaleFactors = null;
    /**
     * Row i lists the candidate names for the ScriptBlock with ordinal i; the last row serves the
     * null block.
     */
    private String[][] fontNames = (String[][]) null;
    /**
     * Row i holds the fonts created for block ordinal i: one per name in fontNames[i], or, when
     * none fit, the installed fonts that cover the block. Its length can therefore differ from
     * fontNames[i].
     */
    private Font[][] fallbackFonts = (Font[][]) null;

    static {
        fontManager = (FontManagerBase) new DefaultFontManager();
        instance = null;
    }

    private FallbackFontTable() {
        scaleFactors = new HashMap();
        // The names must be in place before createFallbackFonts runs, because createFonts reads
        // this.fontNames; with the two lines swapped it would throw a NullPointerException.
        fontNames = createFontNames();
        fallbackFonts = createFallbackFonts();
    }

    /**
     * Creates the table on the first call and returns that same instance afterwards.
     */
    public static FallbackFontTable getInstance() {
        if (instance == null)
            instance = new FallbackFontTable();
        return instance;
    }

    private String[][] createFontNames() {
        // Row order matters: createFonts selects names by sb.ordinal(), so each getter's position
        // here must match ScriptBlock's declaration order, and getArialUnicodeFonts must stay last
        // for createFonts(null). Each getter returns a copy, so these rows are the table's own
        // arrays.
        fontNames = new String[][]{getCjkGothicFonts(), getWesternFonts(), getThaiFonts(),
                getDevanagariFonts(), getTamilFonts(), getTeluguFonts(),
                getTibetanFonts(), getMongolianFonts(), getEthiopicFonts(),
                getSyriacFonts(), getThaanaFonts(), getArmenianFonts(),
                getGeorgianFonts(), getLatinUiFonts(), getModernLatinFonts(),
                getLaoFonts(), getKhmerFonts(), getGenericFallbacks(),
                getCjkFallbackFonts(), getCjkUiFonts(), getYiFonts(),
                getCherokeeFonts(), getCanadianFonts(), getHangulFonts(),
                getJapaneseFonts(), getBengaliFonts(), getGujaratiFonts(),
                getKannadaFonts(), getMalayalamFonts(), getOriyaFonts(),
                getSinhalaFonts(), getKoreanFonts(), getCjkPunctuationFonts(),
                getKatakanaFonts(), getDefaultFont(), getArialUnicodeFonts()};
        // Also assigned to the field here, so the constructor's assignment stores the same array.
        return fontNames;
    }

    private Font[][] createFallbackFonts() {
        // Entry k must be built for the block with ordinal k, since findFallbackFont pairs
        // fallbackFonts[k] with scriptsFound[k] and fontNames[k]. The final createFonts(null)
        // builds the last row from the last name list without a coverage check.
        return new Font[][]{
                createFonts(ScriptBlock.CJK), createFonts(ScriptBlock.ARABIC),
                createFonts(ScriptBlock.THAI), createFonts(ScriptBlock.HINDI),
                createFonts(ScriptBlock.TAMIL), createFonts(ScriptBlock.TELUGU),
                createFonts(ScriptBlock.TIBET), createFonts(ScriptBlock.MONGOL),
                createFonts(ScriptBlock.ETHIOPIC), createFonts(ScriptBlock.SYRIAC),
                createFonts(ScriptBlock.THAANA), createFonts(ScriptBlock.ARMENIAN),
                createFonts(ScriptBlock.GEORGIAN), createFonts(ScriptBlock.SUPERSCRIPT),
                createFonts(ScriptBlock.SUBSCRIPT), createFonts(ScriptBlock.LAO),
                createFonts(ScriptBlock.KHMER), createFonts(ScriptBlock.THAI_EXTRA),
                createFonts(ScriptBlock.HIRAGANA), createFonts(ScriptBlock.KATAKANA),
                createFonts(ScriptBlock.YI_SYLLABLES), createFonts(ScriptBlock.CHEROKEE),
                createFonts(ScriptBlock.CANADIAN_ABORIGINAL),
                createFonts(ScriptBlock.HANGUL_JAMO), createFonts(ScriptBlock.FULLWIDTH),
                createFonts(ScriptBlock.BENGALI), createFonts(ScriptBlock.GUJARATI),
                createFonts(ScriptBlock.KANNADA), createFonts(ScriptBlock.MALAYALAM),
                createFonts(ScriptBlock.ORIYA), createFonts(ScriptBlock.SINHALA),
                createFonts(ScriptBlock.HANGUL_SYLLABLES),
                createFonts(ScriptBlock.HIGH_AND_LOW_SURROGATES),
                createFonts(ScriptBlock.MATHEMATICAL_OPERATORS),
                createFonts(ScriptBlock.LATIN), createFonts(null)};
    }

    /**
     * Returns the table's own array, not a copy, so a caller that writes into it changes every
     * later lookup.
     */
    public String[][] getFontNames() {
        return fontNames;
    }

    /**
     * The table's own array as well; findFallbackFont compares each row's length with the matching
     * fontNames row to tell replaced rows apart.
     */
    public Font[][] getFallbackFonts() {
        return fallbackFonts;
    }

    /**
     * Every list getter clones its FallbackFontLists array, so callers can reorder or overwrite
     * the result without touching the shared list. The strings themselves are shared.
     */
    public static String[] getSymbolFonts() {
        return (String[]) FallbackFontLists.symbolFonts.clone();
    }

    public static String[] getCjkGothicFonts() {
        return (String[]) FallbackFontLists.cjkGothicFonts.clone();
    }

    public static String[] getWesternFonts() {
        return (String[]) FallbackFontLists.westernFonts.clone();
    }

    public static String[] getThaiFonts() {
        return (String[]) FallbackFontLists.thaiFonts.clone();
    }

    public static String[] getDevanagariFonts() {
        return (String[]) FallbackFontLists.devanagariFonts.clone();
    }

    public static String[] getTamilFonts() {
        return (String[]) FallbackFontLists.tamilFonts.clone();
    }

    public static String[] getTeluguFonts() {
        return (String[]) FallbackFontLists.teluguFonts.clone();
    }

    public static String[] getTibetanFonts() {
        return (String[]) FallbackFontLists.tibetanFonts.clone();
    }

    public static String[] getMongolianFonts() {
        return (String[]) FallbackFontLists.mongolianFonts.clone();
    }

    public static String[] getEthiopicFonts() {
        return (String[]) FallbackFontLists.ethiopicFonts.clone();
    }

    public static String[] getSyriacFonts() {
        return (String[]) FallbackFontLists.syriacFonts.clone();
    }

    public static String[] getThaanaFonts() {
        return (String[]) FallbackFontLists.thaanaFonts.clone();
    }

    public static String[] getArmenianFonts() {
        return (String[]) FallbackFontLists.armenianFonts.clone();
    }

    public static String[] getGeorgianFonts() {
        return (String[]) FallbackFontLists.georgianFonts.clone();
    }

    public static String[] getLatinUiFonts() {
        return (String[]) FallbackFontLists.latinUiFonts.clone();
    }

    public static String[] getModernLatinFonts() {
        return (String[]) FallbackFontLists.modernLatinFonts.clone();
    }

    public static String[] getLaoFonts() {
        return (String[]) FallbackFontLists.laoFonts.clone();
    }

    public static String[] getKhmerFonts() {
        return (String[]) FallbackFontLists.khmerFonts.clone();
    }

    public static String[] getGenericFallbacks() {
        return (String[]) FallbackFontLists.genericFallbacks.clone();
    }

    public static String[] getCjkFallbackFonts() {
        return (String[]) FallbackFontLists.cjkFallbackFonts.clone();
    }

    public static String[] getCjkUiFonts() {
        return (String[]) FallbackFontLists.cjkUiFonts.clone();
    }

    public static String[] getYiFonts() {
        return (String[]) FallbackFontLists.yiFonts.clone();
    }

    public static String[] getCherokeeFonts() {
        return (String[]) FallbackFontLists.cherokeeFonts.clone();
    }

    public static String[] getCanadianFonts() {
        return (String[]) FallbackFontLists.canadianFonts.clone();
    }

    public static String[] getHangulFonts() {
        return (String[]) FallbackFontLists.hangulFonts.clone();
    }

    public static String[] getJapaneseFonts() {
        return (String[]) FallbackFontLists.japaneseFonts.clone();
    }

    public static String[] getBengaliFonts() {
        return (String[]) FallbackFontLists.bengaliFonts.clone();
    }

    public static String[] getGujaratiFonts() {
        return (String[]) FallbackFontLists.gujaratiFonts.clone();
    }

    public static String[] getKannadaFonts() {
        return (String[]) FallbackFontLists.kannadaFonts.clone();
    }

    public static String[] getMalayalamFonts() {
        return (String[]) FallbackFontLists.malayalamFonts.clone();
    }

    public static String[] getOriyaFonts() {
        return (String[]) FallbackFontLists.oriyaFonts.clone();
    }

    public static String[] getSinhalaFonts() {
        return (String[]) FallbackFontLists.sinhalaFonts.clone();
    }

    public static String[] getCjkPunctuationFonts() {
        return (String[]) FallbackFontLists.cjkPunctuationFonts.clone();
    }

    public static String[] getKoreanFonts() {
        return (String[]) FallbackFontLists.koreanFonts.clone();
    }

    public static String[] getKatakanaFonts() {
        return (String[]) FallbackFontLists.katakanaFonts.clone();
    }

    public static String[] getDefaultFont() {
        return (String[]) FallbackFontLists.defaultFont.clone();
    }

    /**
     * Besides forming the last fontNames row, this list is what findFallbackFont checks the
     * requested font's name against before returning such fonts unchanged.
     */
    public static String[] getArialUnicodeFonts() {
        return (String[]) FallbackFontLists.arialUnicodeFonts.clone();
    }

    /**
     * Returns one row per contiguous code-point range of the block, or null for any block without
     * ranges, including a null argument. createFonts and collectCoveringFonts accept a font as
     * covering the block only if it can display the sample of every row. The LATIN range starts at
     * 33, which is why findFallbackFont matches a space on its own.
     */
    public static int[][] getRanges(ScriptBlock sb) {
        int CJK_UNIFIED_IDEOGRAPHS_START = 19968;
        int CJK_UNIFIED_IDEOGRAPHS_END = 40911;
        int CJK_UNIFIED_IDEOGRAPHS_SAMPLE = 19968;
        int CJK_COMPATIBILITY_IDEOGRAPHS_START = 63744;
        int CJK_COMPATIBILITY_IDEOGRAPHS_END = 64255;
        int CJK_COMPATIBILITY_IDEOGRAPHS_SAMPLE = 63744;
        int CJK_UNIFIED_IDEOGRAPHS_2_START = 131072;
        int CJK_UNIFIED_IDEOGRAPHS_2_END = 173791;
        int CJK_UNIFIED_IDEOGRAPHS_2_SAMPLE = 131072;
        int ARABIC1_RANGE_START = 1536;
        int ARABIC1_RANGE_END = 1791;
        int ARABIC1_RANGE_SAMPLE = 1536;
        int ARABIC2_RANGE_START = 64336;
        int ARABIC2_RANGE_END = 65023;
        int ARABIC2_RANGE_SAMPLE = 64336;
        int ARABIC3_RANGE_START = 65136;
        int ARABIC3_RANGE_END = 65279;
        int ARABIC3_RANGE_SAMPLE = 65136;
        int THAI1_RANGE_START = 3584;
        int THAI1_RANGE_END = 3632;
        int THAI1_RANGE_SAMPLE = 3585;
        int THAI2_RANGE_START = 3663;
        int THAI2_RANGE_END = 3711;
        int THAI2_RANGE_SAMPLE = 3585;
        int THAI_EXTRA_START = 3633;
        int THAI_EXTRA_END = 3662;
        int THAI_EXTRA_SAMPLE = 3585;
        int DEVANAGARI1_RANGE_START = 2304;
        int DEVANAGARI1_RANGE_END = 2431;
        int DEVANAGARI1_RANGE_SAMPLE = 2308;
        int DEVANAGARI2_RANGE_START = 43232;
        int DEVANAGARI2_RANGE_END = 43263;
        int DEVANAGARI2_RANGE_SAMPLE = 43232;
        int TAMIL_RANGE_START = 2944;
        int TAMIL_RANGE_END = 3071;
        int TAMIL_RANGE_SAMPLE = 2946;
        int TELUGU_RANGE_START = 3072;
        int TELUGU_RANGE_END = 3199;
        int TELUGU_RANGE_SAMPLE = 3072;
        int TIBETAN_RANGE_START = 3840;
        int TIBETAN_RANGE_END = 4095;
        int TIBETAN_RANGE_SAMPLE = 3840;
        int MONGOLIAN_RANGE_START = 6144;
        int MONGOLIAN_RANGE_END = 6319;
        int MONGOLIAN_RANGE_SAMPLE = 6144;
        int ETHIOPIC_RANGE_START = 4608;
        int ETHIOPIC_RANGE_END = 4991;
        int ETHIOPIC_RANGE_SAMPLE = 4608;
        int SYRIAC_RANGE_START = 1792;
        int SYRIAC_RANGE_END = 1871;
        int SYRIAC_RANGE_SAMPLE = 1808;
        int THAANA_RANGE_START = 1920;
        int THAANA_RANGE_END = 1983;
        int THAANA_RANGE_SAMPLE = 1920;
        int ARMENIAN_RANGE_START = 1328;
        int ARMENIAN_RANGE_END = 1423;
        int ARMENIAN_RANGE_SAMPLE = 1329;
        int ARMENIAN2_RANGE_START = 64275;
        int ARMENIAN2_RANGE_END = 64279;
        int ARMENIAN2_RANGE_SAMPLE = 64275;
        int GEORGIAN_RANGE_START = 4256;
        int GEORGIAN_RANGE_END = 4351;
        int GEORGIAN_RANGE_SAMPLE = 4304;
        int SUPERSCRIPT1_RANGE_START = 8304;
        int SUPERSCRIPT1_RANGE_END = 8305;
        int SUPERSCRIPT1_RANGE_SAMPLE = 8304;
        int SUPERSCRIPT2_RANGE_START = 8308;
        int SUPERSCRIPT2_RANGE_END = 8319;
        int SUPERSCRIPT2_RANGE_SAMPLE = 8308;
        int SUBSCRIPT_RANGE_START = 8320;
        int SUBSCRIPT_RANGE_END = 8351;
        int SUBSCRIPT_RANGE_SAMPLE = 8320;
        int MATH_RANGE_START = 8704;
        int MATH_RANGE_END = 8959;
        int MATH_RANGE_SAMPLE = 8712;
        int LAO_RANGE_START = 3712;
        int LAO_RANGE_END = 3839;
        int LAO_RANGE_SAMPLE = 3713;
        int KHMER_RANGE_START = 6016;
        int KHMER_RANGE_END = 6143;
        int KHMER_RANGE_SAMPLE = 6016;
        int HIRAGANA_RANGE_START = 12352;
        int HIRAGANA_RANGE_END = 12447;
        int HIRAGANA_RANGE_SAMPLE = 12353;
        int KATAKANA_RANGE_START = 12448;
        int KATAKANA_RANGE_END = 12543;
        int KATAKANA_RANGE_SAMPLE = 12449;
        int YI_RANGE_START = 40960;
        int YI_RANGE_END = 42127;
        int YI_RANGE_SAMPLE = 40960;
        int CHEROKEE_RANGE_START = 5024;
        int CHEROKEE_RANGE_END = 5119;
        int CHEROKEE_RANGE_SAMPLE = 5024;
        int CANADIAN_RANGE_START = 5120;
        int CANADIAN_RANGE_END = 5759;
        int CANADIAN_RANGE_SAMPLE = 5121;
        int JAMO_RANGE_START = 4352;
        int JAMO_RANGE_END = 4607;
        int JAMO_RANGE_SAMPLE = 4352;
        int JAMO2_RANGE_START = 12592;
        int JAMO2_RANGE_END = 12686;
        int JAMO2_RANGE_SAMPLE = 12593;
        int FULLWIDTH1_RANGE_START = 65281;
        int FULLWIDTH1_RANGE_END = 65374;
        int FULLWIDTH1_RANGE_SAMPLE = 65281;
        int FULLWIDTH2_RANGE_START = 65504;
        int FULLWIDTH2_RANGE_END = 65510;
        int FULLWIDTH2_RANGE_SAMPLE = 65504;
        int BENGALI_RANGE_START = 2433;
        int BENGALI_RANGE_END = 2554;
        int BENGALI_RANGE_SAMPLE = 2437;
        int GUJARATI_RANGE_START = 2689;
        int GUJARATI_RANGE_END = 2801;
        int GUJARATI_RANGE_SAMPLE = 2693;
        int KANNADA_RANGE_START = 3202;
        int KANNADA_RANGE_END = 3314;
        int KANNADA_RANGE_SAMPLE = 3205;
        int MALAYALAM_RANGE_START = 3328;
        int MALAYALAM_RANGE_END = 3455;
        int MALAYALAM_RANGE_SAMPLE = 3333;
        int ORIYA_RANGE_START = 2816;
        int ORIYA_RANGE_END = 2943;
        int ORIYA_RANGE_SAMPLE = 2821;
        int SINHALA_RANGE_START = 3456;
        int SINHALA_RANGE_END = 3583;
        int SINHALA_RANGE_SAMPLE = 3461;
        int HANGUL_RANGE_START = 44032;
        int HANGUL_RANGE_END = 55203;
        int HANGUL_RANGE_SAMPLE = 44032;
        int SURROGATES_RANGE_START = 55296;
        int SURROGATES_RANGE_END = 57343;
        int SURROGATES_RANGE_SAMPLE = 55296;
        // Each entry is {first code point, last code point, sample code point checked with canDisplay}
        if (sb == ScriptBlock.LATIN)
            return new int[][]{{33, 127,
                    33}};
        // Two rows: a char counts as CJK when it falls in either range, and a covering font must
        // display both samples, 19968 and 63744.
        if (sb == ScriptBlock.CJK)
            return new int[][]{{19968,
                    40911,
                    19968},
                    {63744,
                            64255,
                            63744}};
        // Three ranges, so a covering font must display all three samples: 1536, 64336 and 65136.
        if (sb == ScriptBlock.ARABIC)
            return new int[][]{{1536,
                    1791,
                    1536},
                    {64336,
                            65023,
                            64336},
                    {65136,
                            65279,
                            65136}};
        // Both THAI rows, and the THAI_EXTRA row below, use 3585 as the sample, which lies in the
        // first THAI range. Code points 3633..3662 between the two THAI rows belong to THAI_EXTRA,
        // so detection reports those chars under that block.
        if (sb == ScriptBlock.THAI)
            return new int[][]{{3584,
                    3632,
                    3585},
                    {3663,
                            3711,
                            3585}};
        if (sb == ScriptBlock.THAI_EXTRA)
            return new int[][]{{3633,
                    3662,
                    3585}};
        if (sb == ScriptBlock.HINDI)
            return new int[][]{{2304,
                    2431,
                    2308},
                    {43232,
                            43263,
                            43232}};
        if (sb == ScriptBlock.TAMIL)
            return new int[][]{{2944,
                    3071,
                    2946}};
        if (sb == ScriptBlock.TELUGU)
            return new int[][]{{3072,
                    3199,
                    3072}};
        if (sb == ScriptBlock.TIBET)
            return new int[][]{{3840,
                    4095,
                    3840}};
        if (sb == ScriptBlock.MONGOL)
            return new int[][]{{6144,
                    6319,
                    6144}};
        if (sb == ScriptBlock.ETHIOPIC)
            return new int[][]{{4608,
                    4991,
                    4608}};
        if (sb == ScriptBlock.SYRIAC)
            return new int[][]{{1792,
                    1871,
                    1808}};
        if (sb == ScriptBlock.THAANA)
            return new int[][]{{1920,
                    1983,
                    1920}};
        if (sb == ScriptBlock.ARMENIAN)
            return new int[][]{{1328,
                    1423,
                    1329},
                    {64275,
                            64279,
                            64275}};
        if (sb == ScriptBlock.GEORGIAN)
            return new int[][]{{4256,
                    4351,
                    4304}};
        // Superscript skips 8306 and 8307; they fall in neither row and match no block here.
        if (sb == ScriptBlock.SUPERSCRIPT)
            return new int[][]{{8304,
                    8305,
                    8304},
                    {8308,
                            8319,
                            8308}};
        if (sb == ScriptBlock.SUBSCRIPT)
            return new int[][]{{8320,
                    8351,
                    8320}};
        if (sb == ScriptBlock.MATHEMATICAL_OPERATORS)
            return new int[][]{{8704,
                    8959,
                    8712}};
        if (sb == ScriptBlock.LAO)
            return new int[][]{{3712,
                    3839,
                    3713}};
        if (sb == ScriptBlock.KHMER)
            return new int[][]{{6016,
                    6143,
                    6016}};
        if (sb == ScriptBlock.HIRAGANA)
            return new int[][]{{12352,
                    12447,
                    12353}};
        if (sb == ScriptBlock.KATAKANA)
            return new int[][]{{12448,
                    12543,
                    12449}};
        if (sb == ScriptBlock.YI_SYLLABLES)
            return new int[][]{{40960,
                    42127,
                    40960}};
        if (sb == ScriptBlock.CHEROKEE)
            return new int[][]{{5024,
                    5119,
                    5024}};
        if (sb == ScriptBlock.CANADIAN_ABORIGINAL)
            return new int[][]{{5120,
                    5759,
                    5121}};
        // The two Jamo ranges are far apart, 4352..4607 and 12592..12686, and both samples must
        // display for a font to cover the block.
        if (sb == ScriptBlock.HANGUL_JAMO)
            return new int[][]{{4352,
                    4607,
                    4352},
                    {12592,
                            12686,
                            12593}};
        if (sb == ScriptBlock.FULLWIDTH)
            return new int[][]{{65281,
                    65374,
                    65281},
                    {65504,
                            65510,
                            65504}};
        if (sb == ScriptBlock.BENGALI)
            return new int[][]{{2433,
                    2554,
                    2437}};
        if (sb == ScriptBlock.GUJARATI)
            return new int[][]{{2689,
                    2801,
                    2693}};
        if (sb == ScriptBlock.KANNADA)
            return new int[][]{{3202,
                    3314,
                    3205}};
        if (sb == ScriptBlock.MALAYALAM)
            return new int[][]{{3328,
                    3455,
                    3333}};
        if (sb == ScriptBlock.ORIYA)
            return new int[][]{{2816,
                    2943,
                    2821}};
        if (sb == ScriptBlock.SINHALA)
            return new int[][]{{3456,
                    3583,
                    3461}};
        // A single wide range, 44032..55203; only the sample 44032 is tested for coverage.
        if (sb == ScriptBlock.HANGUL_SYLLABLES)
            return new int[][]{{44032,
                    55203,
                    44032}};
        // findFallbackFont scans UTF-16 chars, so this is the range where any character above
        // 65535 is seen, as its surrogate halves 55296..57343.
        if (sb == ScriptBlock.HIGH_AND_LOW_SURROGATES)
            return new int[][]{{55296,
                    57343,
                    55296}};
        // For a block not matched above, createFonts skips coverage tests and findFallbackFont
        // never detects that block.
        return (int[][]) null;
    }

    /**
     * Returns the factor stored for sb, or 1.0 when none is stored. The constructor starts the map
     * empty, and findFallbackFont applies height matching only when the factor is exactly 1.0.
     */
    public float getScaleFactor(ScriptBlock sb) {
        if (scaleFactors.containsKey(sb))
            return ((Float) scaleFactors.get(sb)).floatValue();
        return 1.0F;
    }

    /**
     * Builds the row for sb.ordinal(), or the last row for null. The row is satisfied if any
     * created font keeps its requested name or, for a block with ranges, displays every sample
     * code point. An unsatisfied row with ranges is replaced by all covering installed fonts when
     * there are any.
     */
    private Font[] createFonts(ScriptBlock sb) {
        String[] fontNames = (sb == null) ? this.fontNames[this.fontNames.length - 1] : this.fontNames[sb.ordinal()];
        Font[] fonts = new Font[fontNames.length];
        boolean requiredFontFound = false;
        int[][] ranges = getRanges(sb);
        for (int i = 0; i < fonts.length; i++) {
            Font font = FontUtils.createFont(fontNames[i], 10.0F, fontManager);
            // An exact, case-sensitive name match; a font returned under another name still counts
            // if it covers every sample point.
            if (font.getName().equals(fontNames[i])) {
                requiredFontFound = true;
            } else if (ranges != null) {
                boolean fontFound = true;
                for (int j = 0; j < ranges.length; j++) {
                    // The loop does not stop at the first failure, but fontFound can only turn
                    // false inside it, so every sample must pass.
                    if (!font.canDisplay(ranges[j][2]))
                        fontFound = false;
                }
                if (fontFound)
                    requiredFontFound = true;
            }
            // Each name gets an entry whether or not it matched, so an unreplaced row stays
            // aligned index for index with fontNames.
            fonts[i] = font;
        }
        // None of the listed fonts is installed or covers the script: search all available fonts
        if (!requiredFontFound && ranges != null) {
            // If no THAI name matches and none of the created fonts displays 3585, every installed
            // family that displays 3585 replaces the row; if none does, the original 10-point
            // fonts are kept.
            Font[] additionalFonts = collectCoveringFonts(ranges, fontManager);
            // An empty result keeps the listed fonts, so a row is empty only when its name list
            // is.
            if (additionalFonts.length > 0)
                return additionalFonts;
        }
        return fonts;
    }

    /**
     * Tests every family the manager reports by creating it at 10 points, and keeps it only when
     * it displays the sample of each range. Results follow the order of fontManager.getFonts().
     */
    private Font[] collectCoveringFonts(int[][] ranges, FontManagerBase fontManager) {
        List<Font> result = new ArrayList();
        FontFamily2[] families = fontManager.getFonts();
        for (FontFamily2 family2 : families) {
            Font font = FontUtils.createFont(family2.getFamilyName(), 10.0F, fontManager);
            boolean fontFound = true;
            for (int j = 0; j < ranges.length; j++) {
                if (!font.canDisplay(ranges[j][2]))
                    fontFound = false;
            }
            if (fontFound)
                result.add(font);
        }
        // Returns an empty array, not null, when no family qualifies.
        return result.<Font>toArray(new Font[0]);
    }
}
