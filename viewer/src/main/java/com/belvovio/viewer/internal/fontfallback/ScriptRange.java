/*
 * Lists the scripts whose ordinals index the rows of FallbackFonts' name and font tables and fix
 * the order in which FontFallbackHelper tries them, so any added or reordered constant needs
 * matching rows there.
 */
package com.belvovio.viewer.internal.fontfallback;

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

    LATIN;

    public static ScriptRange[] copyValues() {
        return values().clone();
    }
}
