package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;

import java.util.HashMap;

/**
 * Lookup tables mapping punctuation characters to a class per language group. 1 marks opening
 * quotes and brackets, 2 closing ones and trailing marks, and 3 appears only in the Japanese and
 * Chinese tables. Characters found in no table get 0.
 */
final class CjkCharacters {

    /**
     * The same character can have a different class in each table; for example ideographic comma
     * U+3001 is 2 here and in the Chinese table but 3 in the Japanese one.
     */
    private static HashMap<Character, Integer> generalPunctuation = new HashMap<>();
    private static HashMap<Character, Integer> japanesePunctuation = new HashMap<>();
    private static HashMap<Character, Integer> chinesePunctuation = new HashMap<>();

    static {

        // Open quotation marks for use in most Western languages.
        ObjectUtil.putEntry(generalPunctuation, '\u2018', 1);

        // Closing quotation marks for use in most Western languages.
        ObjectUtil.putEntry(generalPunctuation, '\u2019', 2);

        // Opening quotation marks for use in most Western languages.
        ObjectUtil.putEntry(generalPunctuation, '\u201c', 1);

        // Closing quotation marks for use in most Western languages.
        ObjectUtil.putEntry(generalPunctuation, '\u201d', 2);

        // Bullet.
        ObjectUtil.putEntry(generalPunctuation, '\u2022', 2);

        // Ideographic comma CJK.
        ObjectUtil.putEntry(generalPunctuation, '\u3001', 2);

        // Ideographic period CJK.
        ObjectUtil.putEntry(generalPunctuation, '\u3002', 2);

        // Left angle bracket CJK.
        ObjectUtil.putEntry(generalPunctuation, '\u3008', 1);

        // Right angle bracket CJK.
        ObjectUtil.putEntry(generalPunctuation, '\u3009', 2);

        // Left double angle bracket CJK.
        ObjectUtil.putEntry(generalPunctuation, '\u300a', 1);

        // Right double angle bracket CJK.
        ObjectUtil.putEntry(generalPunctuation, '\u300b', 2);

        // Left corner bracket CJK.
        ObjectUtil.putEntry(generalPunctuation, '\u300c', 1);

        // Right corner bracket CJK.
        ObjectUtil.putEntry(generalPunctuation, '\u300d', 2);

        // Left white corner bracket CJK.
        ObjectUtil.putEntry(generalPunctuation, '\u300e', 1);

        // Right white corner bracket CJK.
        ObjectUtil.putEntry(generalPunctuation, '\u300f', 2);

        // Left black lenticular bracket CJK.
        ObjectUtil.putEntry(generalPunctuation, '\u3010', 1);

        // Right black lenticular bracket CJK.
        ObjectUtil.putEntry(generalPunctuation, '\u3011', 2);

        // Left tortoise shell bracket CJK.
        ObjectUtil.putEntry(generalPunctuation, '\u3014', 1);

        // Right tortoise shell bracket CJK.
        ObjectUtil.putEntry(generalPunctuation, '\u3015', 2);

        // Left white lenticular bracket CJK.
        ObjectUtil.putEntry(generalPunctuation, '\u3016', 1);

        // Right white lenticular bracket CJK.
        ObjectUtil.putEntry(generalPunctuation, '\u3017', 2);

        // FullwidthExclamation mark.
        ObjectUtil.putEntry(generalPunctuation, '\uFF01', 2);

        // FullwidthApostrophe.
        ObjectUtil.putEntry(generalPunctuation, '\uFF07', 2);

        // FullwidthLeft parenthesis.
        ObjectUtil.putEntry(generalPunctuation, '\uFF08', 1);

        // FullwidthRight parenthesis.
        ObjectUtil.putEntry(generalPunctuation, '\uFF09', 2);

        // FullwidthComma.
        ObjectUtil.putEntry(generalPunctuation, '\uFF0C', 2);

        // FullwidthPeriod.
        ObjectUtil.putEntry(generalPunctuation, '\uFF0E', 2);

        // FullwidthColon.
        ObjectUtil.putEntry(generalPunctuation, '\uFF1A', 2);

        // FullwidthSemicolon.
        ObjectUtil.putEntry(generalPunctuation, '\uFF1B', 2);

        // FullwidthLeft square bracket.
        ObjectUtil.putEntry(generalPunctuation, '\uFF3B', 1);

        // FullwidthRight square bracket.
        ObjectUtil.putEntry(generalPunctuation, '\uFF3D', 2);

        // FullwidthLeft curly bracket.
        ObjectUtil.putEntry(generalPunctuation, '\uFF5B', 1);

        // FullwidthRight curly bracket.
        ObjectUtil.putEntry(generalPunctuation, '\uFF5D', 2);

        // Cedilla.
        ObjectUtil.putEntry(japanesePunctuation, '\u00B8', 2);

        // Bullet.
        ObjectUtil.putEntry(japanesePunctuation, '\u2022', 3);

        // Hyphenation point.
        ObjectUtil.putEntry(japanesePunctuation, '\u2027', 3);

        // Ideographic comma CJK.
        ObjectUtil.putEntry(japanesePunctuation, '\u3001', 3);

        // Ideographic period CJK.
        ObjectUtil.putEntry(japanesePunctuation, '\u3002', 3);

        // Left angle bracket CJK.
        ObjectUtil.putEntry(japanesePunctuation, '\u3008', 1);

        // Right angle bracket CJK.
        ObjectUtil.putEntry(japanesePunctuation, '\u3009', 2);

        // Left double angle bracket CJK.
        ObjectUtil.putEntry(japanesePunctuation, '\u300a', 1);

        // Right double angle bracket CJK.
        ObjectUtil.putEntry(japanesePunctuation, '\u300b', 2);

        // Left corner bracket CJK.
        ObjectUtil.putEntry(japanesePunctuation, '\u300c', 1);

        // Right corner bracket CJK.
        ObjectUtil.putEntry(japanesePunctuation, '\u300d', 2);

        // Left white corner bracket CJK.
        ObjectUtil.putEntry(japanesePunctuation, '\u300e', 1);

        // Right white corner bracket CJK.
        ObjectUtil.putEntry(japanesePunctuation, '\u300f', 2);

        // Left black lenticular bracket CJK.
        ObjectUtil.putEntry(japanesePunctuation, '\u3010', 1);

        // Right black lenticular bracket CJK.
        ObjectUtil.putEntry(japanesePunctuation, '\u3011', 2);

        // Left tortoise shell bracket CJK.
        ObjectUtil.putEntry(japanesePunctuation, '\u3014', 1);

        // Right tortoise shell bracket CJK.
        ObjectUtil.putEntry(japanesePunctuation, '\u3015', 2);

        // Reversed double prime quotation mark.
        ObjectUtil.putEntry(japanesePunctuation, '\u301D', 1);

        // Double prime quotation mark.
        ObjectUtil.putEntry(japanesePunctuation, '\u301E', 2);

        // Small comma.
        ObjectUtil.putEntry(japanesePunctuation, '\uFE50', 2);

        // Small ideographic comma.
        ObjectUtil.putEntry(japanesePunctuation, '\uFE51', 2);

        // Small full stop.
        ObjectUtil.putEntry(japanesePunctuation, '\uFE52', 3);

        // Small left parenthesis.
        ObjectUtil.putEntry(japanesePunctuation, '\uFE59', 1);

        // Small right parenthesis.
        ObjectUtil.putEntry(japanesePunctuation, '\uFE5A', 2);

        // FullwidthLeft parenthesis.
        ObjectUtil.putEntry(japanesePunctuation, '\uFF08', 1);

        // FullwidthRight parenthesis.
        ObjectUtil.putEntry(japanesePunctuation, '\uFF09', 2);

        // FullwidthComma.
        ObjectUtil.putEntry(japanesePunctuation, '\uFF0C', 3);

        // FullwidthPeriod.
        ObjectUtil.putEntry(japanesePunctuation, '\uFF0E', 3);

        // FullwidthColon.
        ObjectUtil.putEntry(japanesePunctuation, '\uFF1A', 3);

        // FullwidthSemicolon.
        ObjectUtil.putEntry(japanesePunctuation, '\uFF1B', 3);

        // FullwidthLeft curly bracket.
        ObjectUtil.putEntry(japanesePunctuation, '\uFF5B', 1);

        // FullwidthRight curly bracket.
        ObjectUtil.putEntry(japanesePunctuation, '\uFF5D', 2);

        // Halfwidth ideographic comma.
        ObjectUtil.putEntry(japanesePunctuation, '\uFF64', 2);

        // Middle dot.
        ObjectUtil.putEntry(chinesePunctuation, '\u00B7', 3);

        // Cedilla.
        ObjectUtil.putEntry(chinesePunctuation, '\u00B8', 2);

        // Open quotation marks for use in most Western languages.
        ObjectUtil.putEntry(chinesePunctuation, '\u2018', 1);

        // Closing quotation marks for use in most Western languages.
        ObjectUtil.putEntry(chinesePunctuation, '\u2019', 2);

        // Opening quotation marks for use in most Western languages.
        ObjectUtil.putEntry(chinesePunctuation, '\u201C', 1);

        // Closing quotation marks for use in most Western languages.
        ObjectUtil.putEntry(chinesePunctuation, '\u201D', 2);

        // Ideographic comma CJK.
        ObjectUtil.putEntry(chinesePunctuation, '\u3001', 2);

        // Ideographic period CJK.
        ObjectUtil.putEntry(chinesePunctuation, '\u3002', 2);

        // Left angle bracket CJK.
        ObjectUtil.putEntry(chinesePunctuation, '\u3008', 1);

        // Right angle bracket CJK.
        ObjectUtil.putEntry(chinesePunctuation, '\u3009', 2);

        // Left double angle bracket CJK.
        ObjectUtil.putEntry(chinesePunctuation, '\u300A', 1);

        // Right double angle bracket CJK.
        ObjectUtil.putEntry(chinesePunctuation, '\u300B', 2);

        // Left corner bracket CJK.
        ObjectUtil.putEntry(chinesePunctuation, '\u300C', 1);

        // Right corner bracket CJK.
        ObjectUtil.putEntry(chinesePunctuation, '\u300D', 2);

        // Left white corner bracket CJK.
        ObjectUtil.putEntry(chinesePunctuation, '\u300E', 1);

        // Right white corner bracket CJK.
        ObjectUtil.putEntry(chinesePunctuation, '\u300F', 2);

        // Left black lenticular bracket CJK.
        ObjectUtil.putEntry(chinesePunctuation, '\u3010', 1);

        // Right black lenticular bracket CJK.
        ObjectUtil.putEntry(chinesePunctuation, '\u3011', 2);

        // Left tortoise shell bracket CJK.
        ObjectUtil.putEntry(chinesePunctuation, '\u3014', 1);

        // Right tortoise shell bracket CJK.
        ObjectUtil.putEntry(chinesePunctuation, '\u3015', 2);

        // Katakana middle dot.
        ObjectUtil.putEntry(chinesePunctuation, '\u30FB', 3);

        // FullwidthLeft parenthesis.
        ObjectUtil.putEntry(chinesePunctuation, '\uFF08', 1);

        // FullwidthRight parenthesis.
        ObjectUtil.putEntry(chinesePunctuation, '\uFF09', 2);

        // FullwidthComma.
        ObjectUtil.putEntry(chinesePunctuation, '\uFF0C', 2);

        // FullwidthPeriod.
        ObjectUtil.putEntry(chinesePunctuation, '\uFF0E', 2);

        // FullwidthColon.
        ObjectUtil.putEntry(chinesePunctuation, '\uFF1A', 3);

        // FullwidthSemicolon.
        ObjectUtil.putEntry(chinesePunctuation, '\uFF1B', 3);

        // FullwidthLeft square bracket.
        ObjectUtil.putEntry(chinesePunctuation, '\uFF3B', 1);

        // FullwidthRight square bracket.
        ObjectUtil.putEntry(chinesePunctuation, '\uFF3D', 2);

        // FullwidthLeft curly bracket.
        ObjectUtil.putEntry(chinesePunctuation, '\uFF5B', 1);

        // FullwidthRight curly bracket.
        ObjectUtil.putEntry(chinesePunctuation, '\uFF5D', 2);
    }

    /**
     * True if any table holds the character, whatever the language. getPunctuationClass can still
     * return 0 for it; middle dot U+00B7, for instance, is only in the Chinese table.
     */
    static boolean isPunctuation(char c) {

        return generalPunctuation.containsKey(c) || japanesePunctuation.containsKey(c) || chinesePunctuation.containsKey(c);
    }

    static boolean containsChar(String text, char ch) {

        return TextSearch.containsChar(text, ch);
    }

    /**
     * Only kana and the unified ideograph block count. CJK symbols U+3000–U+303F and fullwidth
     * forms do not.
     */
    static boolean isCjk(char c) {
        return CjkCharacters.isKana(c) || CjkCharacters.isCjkIdeograph(c);
    }

    /**
     * U+4E00–U+9FFF inclusive. A char is one UTF-16 unit, so ideographs outside the BMP, which
     * arrive as surrogate pairs, never match.
     */
    static boolean isCjkIdeograph(char c) {
        return c >= 0x4E00 && c <= 0x9FFF;
    }

    /**
     * Hiragana U+3040–U+309F plus Katakana U+30A0–U+30FF, so the katakana punctuation
     * U+30FB–U+30FE also counts as kana.
     */
    private static boolean isKana(char c) {
        return c >= 0x3040 && c <= 0x30FF;
    }

    /**
     * Stops at the first kana. An empty string gives false, and null text throws.
     */
    static boolean containsKana(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c;
            if (isKana(c = text.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Fullwidth ranges U+FF01–U+FF60 and U+FFE0–U+FFE6. U+FFE7 and U+FFDD–U+FFDF fall in neither
     * this nor isHalfWidth.
     */
    static boolean isFullWidth(char c) {
        return c >= 0xFF01 && c <= 0xFF60 || c >= 0xFFE0 && c <= 0xFFE6;
    }

    static boolean isHalfWidth(char c) {
        return c >= 0xFF61 && c <= 0xFFDC || c >= 0xFFE8 && c <= 0xFFEF;
    }

    /**
     * Every character accepted here also lies inside the isKana range.
     */
    static boolean isKatakanaPunctuation(char c) {
        switch (c) {
            case 0x30FB: // Katakana middle dot.
            case 0x30FC: // Katakana-hiragana prolonged sound mark.
            case 0x30FD: // Katakana iteration mark.
            case 0x30FE: // Katakana voiced iteration mark.
                return true;
        }

        return false;
    }

    /**
     * Returns the class from the table for the language group, or 0 when no group matches or the
     * table lacks the character.
     */
    static int getPunctuationClass(char c, int languageId) {
        HashMap<Character, Integer> table = null;

        // Invalid language ids fall back to Chinese (PRC), so they get the Chinese table.
        if (!NodeHelper.isValidLanguageId(languageId)) {
            languageId = 0x804; // Chinese, PRC
        }

        // Checked in this order; the first group that matches wins.
        if (NodeHelper.isGeneralLanguage(languageId)) {
            table = generalPunctuation;
        } else if (NodeHelper.isJapaneseLanguage(languageId)) {
            table = japanesePunctuation;
        } else if (NodeHelper.isChineseLanguage(languageId)) {
            table = chinesePunctuation;
        }

        // containsKey before get keeps a missing entry from unboxing null into int.
        if (table != null && table.containsKey(c)) {
            return table.get(c);
        }

        return 0;
    }
}
