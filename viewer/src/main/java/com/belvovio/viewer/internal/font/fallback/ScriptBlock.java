package com.belvovio.viewer.internal.font.fallback;

/**
 * Declaration order matters: ordinal() indexes the name and font tables in ScriptFontRegistry, so
 * inserting or reordering constants means changing those tables to match.
 */
public enum ScriptBlock {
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

    /**
     * This method creates a shallow copy of value array of this
     * enumeration class type.
     *
     * @return an array copy of all values of this enumeration type
     */
    public static ScriptBlock[] copyValues() {
        return (ScriptBlock[]) ScriptBlock.values().clone();
    }
}
