/*
 * Maps characters to integer classes for East Asian text. A static HashMap, filled once at class
 * load, holds punctuation, small kana, currency, symbol, hiragana and katakana characters;
 * lookupClass consults it first, falls back to CjkCharacters.isCjkIdeograph, and yields 0 when
 * neither applies. isPunctuationChar and getCharClass both go through that lookup, while
 * getCharClass also returns fixed codes for two other element kinds.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.docs.words.ref.Cursor;

import java.util.HashMap;

/**
 * Classifies East Asian text characters for line breaking classes.
 */
final class EastAsianCharClasses {

    //region Punctuation

    static final int PUNCT_OPENING = 1;
    static final int PUNCT_CLOSING = 2;
    static final int PUNCT_HYPHEN = 3;
    static final int PUNCT_EXCLAMATION = 4;
    static final int PUNCT_MIDDLE = 5;
    static final int PUNCT_PERIOD = 6;
    static final int PUNCT_COMMA = 7;
    static final int PUNCT_DASH = 8;
    static final int PUNCT_ITERATION = 9;
    static final int LONG_SOUND_MARK = 10;
    static final int SMALL_KANA = 11;
    static final int CURRENCY = 12;
    static final int CJK_SYMBOL = 13;

    //endregion

    //region Character class codes

    static final int CJK_ERROR = 0;
    /**
     * Letter classes sit above the punctuation codes 1 to 13, so one int holds either kind; 14 and
     * 24 come only from getCharClass.
     */
    static final int CJK_HIRAGANA = 15;
    static final int CJK_KATAKANA = 16;
    static final int CJK_IDEOGRAPH = 17;
    static final int CJK_OTHERS = 25;

    //endregion

    private static HashMap<Character, Integer> punctuationClasses
            = new HashMap<Character, Integer>();

    static {
        // Runs before any lookup; nothing else writes the map afterwards, so every call sees the
        // same table.
        initTables();
    }

    /**
     * Determines whether character is a punctuation character.
     */
    static boolean isPunctuationChar(char c) {
        // Example: '.' maps to PUNCT_PERIOD (6) and returns true; an ideograph maps to 17 and a
        // character found in neither the map nor the ideograph test gets 0, both false.
        int charClass = lookupClass(c);
        return isPunctuationClass(charClass);
    }

    private static boolean isPunctuationClass(int charClass) {
        int result;
        // Only opening, closing, exclamation, middle, period and comma count; hyphen, dash,
        // iteration, long sound, small kana, currency and symbol classes return false.
        switch (charClass) {
            case PUNCT_OPENING:
            case PUNCT_CLOSING:
            case PUNCT_EXCLAMATION:
            case PUNCT_MIDDLE:
            case PUNCT_PERIOD:
            case PUNCT_COMMA:
                result = (1);
                break;
            default:
                result = (0);
                break;
        }
        return result != 0;
    }

    /**
     * Determines whether a character class is Hiragana, Katakana or Kanji.
     */
    static boolean isKanaClass(int charClass) {
        // True for 15, 16 and 17, so ideographs count alongside both kana classes.
        switch (charClass) {
            case CJK_HIRAGANA:
            case CJK_KATAKANA:
            case CJK_IDEOGRAPH:
                return true;

            default:
                return false;
        }
    }

    /**
     * Returns character class of first character in text element.
     */
    static int getCharClass(Argument elem) throws Exception {
        int result = 0;
        // Kind 9217 reads the first character of the run, 10754 and 10782 return fixed classes,
        // and any other kind returns 0.
        switch (elem.getKind()) {
            case 9217: { // TextRun2
                TextRun2 e = ArchiveUtil.castTo(elem, TextRun2.class);
                // The castTo result only guards the cast: when elem is not a TextRun2 the class
                // stays 0.
                if (e != null) {
                    result = firstCharClass((TextRun2) elem);
                }
                break;
            }
            case 10754:
                result = 24;
                break;
            case 10782:
                result = 14;
                break;
            default:
                break;
        }
        return result;
    }

    private static int firstCharClass(TextRun2 textRun)
            throws Exception {
        // Requires non-empty text; an empty run throws StringIndexOutOfBoundsException here.
        char firstChar = textRun.getText().charAt(0);

        char c = firstChar;
        int charClass;
        // Unknown characters become CJK_OTHERS, so this path never returns 0.
        if ((charClass = lookupClass(c)) == CJK_ERROR) {
            charClass = CJK_OTHERS;
        }
        return charClass;
    }

    private static int lookupClass(char c) {
        // Out-parameter for tryGet; its value is used only when found is true.
        Cursor value = new Cursor(0);
        boolean found = ArchiveUtil.tryGet(punctuationClasses,
                Character.valueOf(c), value);
        int result = value.getValue();
        // Table entries win over the ideograph test, so a listed character keeps its table class
        // even if isCjkIdeograph would accept it.
        if (found) {
            return result;
        }
        if (CjkCharacters.isCjkIdeograph(c)) {
            return CJK_IDEOGRAPH;
        }
        return 0;
    }

    private static void initTables() {
        // Each loop bound must not exceed its string's length; a larger bound throws during static
        // initialization and the class cannot load.
        for (int i = 0; i < 16; i++) {
            char c = ("\u2018\u201c\uff08\u3014\uff3b\uff5b"
                    + "\u3008\u300a\u300c\u300e\u3010\uff5f"
                    + "\u3018\u3016\u00ab\u301d").
                    charAt(i);
            // put replaces any earlier entry, so a character listed by several loops ends with the
            // last loop's class; reordering these loops changes the result for such characters.
            punctuationClasses.put(c, PUNCT_OPENING);
        }

        for (int i = 0; i < 16; i++) {
            char c = ("\u2019\u201d\uff09\u3015\uff3d\uff5d"
                    + "\u3009\u300b\u300d\u300f\u3011\uff60"
                    + "\u3019\u3017\u00bb\u301f").
                    charAt(i);
            punctuationClasses.put(c, PUNCT_CLOSING);
        }

        for (int i = 0; i < 4; i++) {
            char c = "\u2010\u301c\u30a0\u2013".charAt(i);
            punctuationClasses.put(c, PUNCT_HYPHEN);
        }

        for (int i = 0; i < 6; i++) {
            char c = "\uff01\uff1f\u203c\u2047\u2048\u2049".charAt(i);
            punctuationClasses.put(c, PUNCT_EXCLAMATION);
        }

        for (int i = 0; i < 3; i++) {
            char c = "\u30fb\uff1a\uff1b".charAt(i);
            punctuationClasses.put(c, PUNCT_MIDDLE);
        }

        // Includes the ASCII '.' here and ',' in the next loop, so plain period and comma also
        // count as punctuation.
        for (int i = 0; i < 3; i++) {
            char c = "\u3002\uff0e.".charAt(i);
            punctuationClasses.put(c, PUNCT_PERIOD);
        }

        for (int i = 0; i < 3; i++) {
            char c = "\u3001\uff0c,".charAt(i);
            punctuationClasses.put(c, PUNCT_COMMA);
        }

        for (int i = 0; i < 6; i++) {
            char c = "\u2014\u2026\u2025\u3033\u3034\u3035".charAt(i);
            punctuationClasses.put(c, PUNCT_DASH);
        }

        for (int i = 0; i < 6; i++) {
            char c = "\u30fd\u30fe\u309d\u309e\u3005\u303b".charAt(i);
            punctuationClasses.put(c, PUNCT_ITERATION);
        }

        for (int i = 0; i < 1; i++) {
            char c = "\u30fc".charAt(i);
            punctuationClasses.put(c, LONG_SOUND_MARK);
        }

        for (int i = 0; i < 42; i++) {
            char c = ("\u3041\u3043\u3045\u3047\u3049\u30a1"
                    + "\u30a3\u30a5\u30a7\u30a9\u3063\u3083"
                    + "\u3085\u3087\u308e\u3095\u3096\u30c3"
                    + "\u30e3\u30e5\u30e7\u30ee\u30f5\u30f6"
                    + "\u31f0\u31f1\u31f2\u31f3\u31f4\u31f5"
                    + "\u31f6\u31f7\u31f8\u31f9\u31fa\u31fb"
                    + "\u31fc\u31fd\u31fe\u31ff\u31f7\u309a").
                    charAt(i);
            punctuationClasses.put(c, SMALL_KANA);
        }

        // Currency
        for (int i = 0; i < 6; i++) {
            char c = "\uffe5\uff04\uffe1\uff03\u20ac\u2116".charAt(i);
            punctuationClasses.put(c, CURRENCY);
        }

        // CJK symbol
        for (int i = 0; i < 32; i++) {
            char c = ("\u00b0\u2032\u2033\u2103\uffe0\uff05\u2030\u33cb"
                    + "\u2113\u3303\u330d\u3314\u3318\u3322\u3323\u3326"
                    + "\u3327\u332b\u3336\u333b\u3349\u334a\u334d\u3351"
                    + "\u3357\u338e\u338f\u339c\u339d\u339e\u33a1\u33c4").
                    charAt(i);
            punctuationClasses.put(c, CJK_SYMBOL);
        }

        // Repeats inside this string just re-put the same class, while a character already placed
        // by an earlier loop now takes CJK_HIRAGANA.
        for (int i = 0; i < 84; i++) {
            char c = ("\u3042\u3044\u3046\u3048\u304a\u304b\u304c\u304d"
                    + "\u304e\u304f\u3050\u3051\u3052\u3053\u3054\u3055"
                    + "\u3056\u3057\u3058\u3059\u305a\u305b\u305c\u305d"
                    + "\u305e\u305f\u3060\u3061\u3062\u3064\u3065\u3066"
                    + "\u3067\u3068\u3069\u306a\u306b\u306c\u306d\u306e"
                    + "\u306f\u3070\u3071\u3072\u3073\u3074\u3075\u3076"
                    + "\u3077\u3078\u3079\u307a\u307b\u307c\u307d\u307e"
                    + "\u307f\u3080\u3081\u3082\u3084\u3086\u3088\u3089"
                    + "\u308a\u308b\u308c\u308d\u308f\u3090\u3091\u3092"
                    + "\u3093\u3094\u304b\u309a\u304d\u309a\u304f\u309a"
                    + "\u3051\u309a\u3053\u309a")
                    .charAt(i);
            punctuationClasses.put(c, CJK_HIRAGANA);
        }

        // As the last loop, its entries override every earlier class given to the same character.
        for (int i = 0; i < 94; i++) {
            char c = ("\u30a2\u30a4\u30a6\u30a8\u30aa"
                    + "\u30ab\u30ac\u30ad\u30ae\u30af\u30b0"
                    + "\u30b1\u30b2\u30b3\u30b4\u30b5\u30b6"
                    + "\u30b7\u30b8\u30b9\u30ba\u30bb\u30bc"
                    + "\u30bd\u30be\u30bf\u30c0\u30c1\u30c2"
                    + "\u30c4\u30c5\u30c6\u30c7\u30c8\u30c9"
                    + "\u30ca\u30cb\u30cc\u30cd\u30ce\u30cf"
                    + "\u30d0\u30d1\u30d2\u30d3\u30d4\u30d5"
                    + "\u30d6\u30d7\u30d8\u30d9\u30da\u30db"
                    + "\u30dc\u30dd\u30de\u30df\u30e0\u30e1"
                    + "\u30e2\u30e4\u30e6\u30e8\u30e9\u30ea"
                    + "\u30eb\u30ec\u30ed\u30ef\u30f0\u30f1"
                    + "\u30f2\u30f3\u30f4\u30ab\u309a\u30ad\u309a"
                    + "\u30af\u309a\u30b1\u309a\u30b3\u309a"
                    + "\u30bb\u309a\u30c4\u309a\u30c8\u309a"
                    + "\u30f7\u30f8\u30f9\u30fa")
                    .charAt(i);
            punctuationClasses.put(c, CJK_KATAKANA);
        }
    }
}
