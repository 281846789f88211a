/*
 * Names the script groups used for font fallback. Ordinals index the needed flags and the fallback
 * table rows in TextFontUtils.chooseFont, so reordering constants changes which row each script
 * reads.
 */
package com.belvovio.viewer.internal.c.a.a.c.font;

public enum ScriptRange {
    CJK,
    ARABIC,
    THAI,
    HINDI,
    TAMIL,
    TELUGU,
    TIBET,
    MONGOL,
    ETHIOPIC,
    SYRIAC,
    THAANA,
    ARMENIAN,
    GEORGIAN,
    SUPERSCRIPT,
    SUBSCRIPT,
    LAO,
    KHMER,
    THAI_EXTRA,
    HIRAGANA,
    KATAKANA,
    YI_SYLLABLES,
    CHEROKEE,
    CANADIAN_ABORIGINAL,
    HANGUL_JAMO,
    FULLWIDTH,
    BENGALI,
    GUJARATI,
    KANNADA,
    MALAYALAM,
    ORIYA,
    SINHALA,
    HANGUL_SYLLABLES,
    HIGH_AND_LOW_SURROGATES,
    MATHEMATICAL_OPERATORS,
    /**
     * End of non-Latin ranges.
     * Latin is special case.
     */
    LATIN;

    public static ScriptRange[] copyValues() {
        // Returns a separate array each call, so callers may index or modify it freely.
        return values().clone();
    }
}
