/*
 * Names script and Unicode block categories as enum constants; their ordinals follow the
 * declaration order, so inserting a constant shifts every later ordinal.
 */
package com.belvovio.viewer.internal.fonts.fallback;

public enum ScriptBlock {

    CJK, ARABIC, THAI, HINDI, TAMIL, TELUGU, TIBET, MONGOL, ETHIOPIC,
    SYRIAC, THAANA, ARMENIAN, GEORGIAN, SUPERSCRIPT, SUBSCRIPT, LAO,
    KHMER, THAI_EXTRA, HIRAGANA, KATAKANA, YI_SYLLABLES, CHEROKEE,
    CANADIAN_ABORIGINAL, HANGUL_JAMO, FULLWIDTH, BENGALI, GUJARATI,
    KANNADA, MALAYALAM, ORIYA, SINHALA, HANGUL_SYLLABLES, HIGH_AND_LOW_SURROGATES,
    MATHEMATICAL_OPERATORS, LATIN;

    /**
     * values() already returns a new array on each call; clone makes one more copy of it.
     */
    public static ScriptBlock[] copyValues() {
        return (ScriptBlock[]) values().clone();
    }
}
