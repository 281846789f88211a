/*
 * Checks strings against XML name rules. isNameStartChar and isNameChar classify single chars by
 * code ranges, and isNcNameRange applies them to a slice: the start rule to the first char, the
 * name rule to the rest. isNcName and isQualifiedName build on that; the latter splits at the
 * first colon into a prefix and a local part.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.utils;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;

public class XmlNames {

    /**
     * Also accepts ':' and any surrogate half, so each half of a surrogate pair passes on its own.
     */
    private static boolean isNameStartChar(char character) {
        return character == ':' ||
                Char.isLetter(character) ||
                character == '_' ||
                CharClassifier.isInRange(character, 0xC0, 0xD6) ||
                CharClassifier.isInRange(character, 0xD8, 0xF6) ||
                CharClassifier.isInRange(character, 0xF8, 0x2FF) ||
                CharClassifier.isInRange(character, 0x370, 0x37D) ||
                CharClassifier.isInRange(character, 0x37F, 0x1FFF) ||
                CharClassifier.isInRange(character, 0x200C, 0x200D) ||
                CharClassifier.isInRange(character, 0x2070, 0x218F) ||
                CharClassifier.isInRange(character, 0x2C00, 0x2FEF) ||
                CharClassifier.isInRange(character, 0x3001, 0xD7FF) ||
                CharClassifier.isInRange(character, 0xF900, 0xFDCF) ||
                CharClassifier.isInRange(character, 0xFDF0, 0xFFFD) ||
                CharClassifier.isInRange(character, 0x00010000, 0x000EFFFF) ||
                Char.isSurrogate(character);
    }

    /**
     * Adds '-' (0x2D), '.' (0x2E), digits, the middle dot 0xB7 and two combining ranges to the
     * start set.
     */
    private static boolean isNameChar(char character) {
        return isNameStartChar(character) ||
                character == 0x2D || character == 0x2E || Char.isDigit(character) ||
                character == 0xB7 ||
                CharClassifier.isInRange(character, 0x0300, 0x036F) ||
                CharClassifier.isInRange(character, 0x203F, 0x2040);
    }

    public static boolean isNcName(String name) {
        // Null or empty input returns false, which keeps the range check below from reading past
        // the end.
        if (StringHelper.isNullOrEmpty(name)) {
            return false;
        }
        return isNcNameRange(name, 0, name.length());
    }

    // Checks the characters from start up to end (exclusive).
    private static boolean isNcNameRange(String name, int start, int end) {
        // Requires start < end: the first char is read unconditionally and start is advanced past
        // it before the loop.
        if (!isNameStartChar(name.charAt(start++))) {
            return false;
        }
        for (; start < end; start++) {
            if (!isNameChar(name.charAt(start))) {
                return false;
            }
        }

        return true;
    }

    public static boolean isQualifiedName(String name) {
        // Splits at the first colon only; for example, "svg:rect" gives index 3, prefix "svg", and
        // a local part starting at 4.
        int index = StringHelper.indexOf(name, (char) ':');

        if (index == -1) return isNcName(name);
        if (!isNcNameRange(name, 0, index)) {
            return false;
        }

        // A trailing colon, as in "a:", leaves no local part: index becomes 2, equal to the
        // length, so the result is false.
        if (++index >= name.length()) {
            return false;
        }

        // Rejects a second colon right after the first, for example "a::b".
        if (name.charAt(index) == ':') {
            return false;
        }
        if (!isNcNameRange(name, index, name.length())) {
            return false;
        }

        return true;
    }
}
