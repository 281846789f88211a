/*
 * Lists the scripts that font fallback handles. FontFallback indexes its per-script name and font
 * arrays by ordinal, so the constant order must match those arrays, which add one unscripted entry
 * after LATIN.
 */
package com.belvovio.viewer.internal.rendering.core.text.layout.fonts;

public enum UnicodeScript {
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
    LATIN;

    public static UnicodeScript[] copyOfValues() {
        return (UnicodeScript[])values().clone();
    }
}
