/*
 * Builds a CharReader that measures how many leading characters of a fixed search pattern match
 * the text at a given position. createMatcher examines the pattern once and picks a specialised
 * reader: exact comparison, ASCII case folding by OR-ing with 32, or a two-form comparison where
 * each position accepts an upper or a lower form obtained from CharCaseUtils. Patterns of one to
 * four characters get unrolled readers that hold their characters in fields, and longer ones use
 * arrays. Every reader's available() reports the pattern length, and readChars returns the length
 * of the matched prefix, which equals available() only on a full match inside the text.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.CharCaseUtils;

/**
 * Holds no state of its own; createMatcher is the only entry point, and the readers it returns
 * keep no fields that change after construction.
 */
class SearchPatternFactory {
    /**
     * Chooses the reader by case mode and pattern length. With ignoreCase, the first
     * non-ASCII-letter character whose CharCaseUtils upper and lower forms differ sends the whole
     * pattern to a two-form reader at once. Failing that, any ASCII letter selects the OR-32
     * readers. A pattern made only of characters with equal forms falls through to the exact
     * readers, as does every pattern when ignoreCase is false. Example: "ab" with ignoreCase gives
     * IgnoreCasePairPattern, and "12" gives ExactPairPattern.
     */
    static CharReader createMatcher(String pattern, boolean ignoreCase) {
        if (ignoreCase) {
            // toCharArray returns a fresh copy, so IgnoreCaseArrayPattern can fold this array in
            // place without touching the caller's String.
            final char[] ch = pattern.toCharArray();
            boolean hasWord = false;
            char c, upper, lower;
            // The scan stops at the first character with distinct forms outside the ASCII letters,
            // so later characters are never checked here; the branches below convert them anyway.
            for (int i = 0; i < ch.length; i++) {
                c = ch[i];
                // ASCII letters are only noted here. The cheaper OR-32 fold can handle them unless
                // a later character forces the two-form readers, which then convert these letters
                // as well.
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                    hasWord = true;
                    continue;
                }
                // The two CharCaseUtils results decide whether this character has distinct case
                // forms. When they are equal, the character can only match itself, so the scan
                // moves on and the character counts toward neither reader choice.
                upper = CharCaseUtils.toUpperChar(c);
                lower = CharCaseUtils.toLowerChar(c);
                if (upper == lower) {
                    continue;
                }
                // A cased character outside ASCII: keep both case forms of every pattern character.
                switch (ch.length) {
                    // For lengths one to four, i picks which slot reuses the upper and lower
                    // values just computed. Every other slot calls CharCaseUtils again for its own
                    // character.
                    case 1:
                        return new AlternatingCharPattern(upper, lower);
                    case 2:
                        // Example: for a two-character pattern whose cased character sits at index
                        // 1, i is 1. This branch is skipped, and the next return puts ch[0]'s
                        // forms first and the computed pair second.
                        if (i == 0) {
                            return new AlternatingPairPattern(upper, lower,
                                    CharCaseUtils.toUpperChar(ch[1]), CharCaseUtils.toLowerChar(ch[1]));
                        }
                        return new AlternatingPairPattern(
                                CharCaseUtils.toUpperChar(ch[0]), CharCaseUtils.toLowerChar(ch[0]),
                                upper, lower);
                    case 3:
                        if (i == 0) {
                            return new AlternatingTriplePattern(upper, lower,
                                    CharCaseUtils.toUpperChar(ch[1]), CharCaseUtils.toLowerChar(ch[1]),
                                    CharCaseUtils.toUpperChar(ch[2]), CharCaseUtils.toLowerChar(ch[2]));
                        }
                        // For a three-character pattern, i can only be 0, 1 or 2, so the return
                        // after this test covers i equal to 2.
                        if (i == 1) {
                            return new AlternatingTriplePattern(
                                    CharCaseUtils.toUpperChar(ch[0]), CharCaseUtils.toLowerChar(ch[0]),
                                    upper, lower,
                                    CharCaseUtils.toUpperChar(ch[2]), CharCaseUtils.toLowerChar(ch[2]));
                        }
                        return new AlternatingTriplePattern(
                                CharCaseUtils.toUpperChar(ch[0]), CharCaseUtils.toLowerChar(ch[0]),
                                CharCaseUtils.toUpperChar(ch[1]), CharCaseUtils.toLowerChar(ch[1]),
                                upper, lower);
                    case 4:
                        // Slots 0 to 2 are named explicitly. The default case covers i equal to 3,
                        // the only index left for a four-character pattern.
                        switch (i) {
                            case 0:
                                return new AlternatingQuadPattern(upper, lower,
                                        CharCaseUtils.toUpperChar(ch[1]), CharCaseUtils.toLowerChar(ch[1]),
                                        CharCaseUtils.toUpperChar(ch[2]), CharCaseUtils.toLowerChar(ch[2]),
                                        CharCaseUtils.toUpperChar(ch[3]), CharCaseUtils.toLowerChar(ch[3]));
                            case 1:
                                return new AlternatingQuadPattern(
                                        CharCaseUtils.toUpperChar(ch[0]), CharCaseUtils.toLowerChar(ch[0]),
                                        upper, lower,
                                        CharCaseUtils.toUpperChar(ch[2]), CharCaseUtils.toLowerChar(ch[2]),
                                        CharCaseUtils.toUpperChar(ch[3]), CharCaseUtils.toLowerChar(ch[3]));
                            case 2:
                                return new AlternatingQuadPattern(
                                        CharCaseUtils.toUpperChar(ch[0]), CharCaseUtils.toLowerChar(ch[0]),
                                        CharCaseUtils.toUpperChar(ch[1]), CharCaseUtils.toLowerChar(ch[1]),
                                        upper, lower,
                                        CharCaseUtils.toUpperChar(ch[3]), CharCaseUtils.toLowerChar(ch[3]));
                            default:
                                return new AlternatingQuadPattern(
                                        CharCaseUtils.toUpperChar(ch[0]), CharCaseUtils.toLowerChar(ch[0]),
                                        CharCaseUtils.toUpperChar(ch[1]), CharCaseUtils.toLowerChar(ch[1]),
                                        CharCaseUtils.toUpperChar(ch[2]), CharCaseUtils.toLowerChar(ch[2]),
                                        upper, lower);
                        }
                    default:
                        // Patterns of five or more characters. firstChars gets the upper forms and
                        // secondChars the lower forms, filled in three parts: before i, at i from
                        // the values already computed, and after i.
                        final char[] firstChars = new char[ch.length];
                        final char[] secondChars = new char[ch.length];
                        for (int j = 0; j < i; j++) {
                            secondChars[j] = CharCaseUtils.toLowerChar(ch[j]);
                            firstChars[j] = CharCaseUtils.toUpperChar(ch[j]);
                        }
                        firstChars[i] = upper;
                        secondChars[i] = lower;
                        // Stepping past i keeps slot i from being computed twice. Reusing i as the
                        // tail loop counter does no harm to the outer loop because the method
                        // returns straight after.
                        i++;
                        for (; i < ch.length; i++) {
                            secondChars[i] = CharCaseUtils.toLowerChar(ch[i]);
                            firstChars[i] = CharCaseUtils.toUpperChar(ch[i]);
                        }
                        return new ArrayPattern(firstChars, secondChars);
                }
            }
            // Reached only when no character had distinct forms outside the ASCII letters. A
            // single ASCII letter anywhere is enough to need folding, so the OR-32 readers are
            // used.
            if (hasWord) {
                switch (ch.length) {
                    case 1:
                        return new IgnoreCaseCharPattern(ch[0]);
                    case 2:
                        return new IgnoreCasePairPattern(ch[0], ch[1]);
                    case 3:
                        return new IgnoreCaseTriplePattern(ch[0], ch[1], ch[2]);
                    case 4:
                        return new IgnoreCaseQuadPattern(ch[0], ch[1], ch[2], ch[3]);
                    default:
                        // Receives ch itself, which its constructor folds in place.
                        return new IgnoreCaseArrayPattern(ch);
                }
            }
        }
        // Handles ignoreCase false, and ignoreCase patterns with neither letters nor other cased
        // characters, where exact comparison gives the same answer. Lengths one to four get
        // unrolled readers, and any other length goes to StringPattern.
        switch (pattern.length()) {
            case 1:
                return new ExactCharPattern(pattern.charAt(0));
            case 2:
                return new ExactPairPattern(pattern.charAt(0), pattern.charAt(1));
            case 3:
                return new ExactTriplePattern(pattern.charAt(0), pattern.charAt(1), pattern.charAt(2));
            case 4:
                return new ExactQuadPattern(pattern.charAt(0), pattern.charAt(1), pattern.charAt(2), pattern.charAt(3));
            default:
                return new StringPattern(pattern);
        }
    }

    /**
     * Exact one-character reader that returns 1 on a hit and 0 otherwise.
     */
    private static class ExactCharPattern implements CharReader {
        private final char c;

        ExactCharPattern(char c) {
            this.c = c;
        }

        @Override
        public int available() {
            return 1;
        }

        @Override
        public int readChars(char[] chars, int startIndex) {
            // startIndex is read without a range test, so it must be a valid index into chars; an
            // index at or past the end throws ArrayIndexOutOfBoundsException.
            if (chars[startIndex] == c) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Exact two-character reader that returns how many leading characters match, from 0 to 2.
     */
    private static class ExactPairPattern implements CharReader {
        private final char firstChar, secondChar;

        ExactPairPattern(char firstChar, char secondChar) {
            this.firstChar = firstChar;
            this.secondChar = secondChar;
        }

        @Override
        public int available() {
            return 2;
        }

        @Override
        public int readChars(char[] chars, int start) {
            // Both positions are compared only when both lie inside chars. At the last index only
            // the first is compared, so the result is at most 1. A first-character mismatch with
            // room for both drops to the final return 0.
            if (start + 1 < chars.length) {
                if (chars[start] == firstChar) {
                    return chars[start + 1] == secondChar ? 2 : 1;
                }
            } else if (start < chars.length) {
                return chars[start] == firstChar ? 1 : 0;
            }
            return 0;
        }
    }

    /**
     * Exact three-character reader with the same prefix-count result.
     */
    private static class ExactTriplePattern implements CharReader {
        private final char firstChar, secondChar, thirdChar;

        ExactTriplePattern(char firstChar, char secondChar, char thirdChar) {
            this.firstChar = firstChar;
            this.secondChar = secondChar;
            this.thirdChar = thirdChar;
        }

        @Override
        public int available() {
            return 3;
        }

        @Override
        public int readChars(char[] chars, int start) {
            // With all three positions in range, the comparison stops at the first mismatch and
            // returns how many leading characters agreed.
            if (start + 2 < chars.length) {
                if (chars[start] == firstChar) {
                    if (chars[start + 1] == secondChar) {
                        return chars[start + 2] == thirdChar ? 3 : 2;
                    }
                    return 1;
                }
                return 0;
            }
            // Fewer than three characters remain, so the check repeats over just two or one
            // position and never counts past the end. Example: with chars of length 5 and start 3,
            // start + 2 is 5, which is not below 5, so at most 2 is returned.
            if (start + 1 < chars.length) {
                if (chars[start] == firstChar) {
                    return chars[start + 1] == secondChar ? 2 : 1;
                }
            } else if (start < chars.length) {
                return chars[start] == firstChar ? 1 : 0;
            }
            return 0;
        }
    }

    /**
     * Exact four-character reader, unrolled for every window size from four down to one.
     */
    private static class ExactQuadPattern implements CharReader {
        private final char firstChar, secondChar, thirdChar, fourthChar;

        ExactQuadPattern(char firstChar, char secondChar, char thirdChar, char fourthChar) {
            this.firstChar = firstChar;
            this.secondChar = secondChar;
            this.thirdChar = thirdChar;
            this.fourthChar = fourthChar;
        }

        @Override
        public int available() {
            return 4;
        }

        @Override
        public int readChars(char[] chars, int start) {
            // Full window: each nested test adds one to the count only if every earlier character
            // matched.
            if (start + 3 < chars.length) {
                if (chars[start] == firstChar) {
                    if (chars[start + 1] == secondChar) {
                        if (chars[start + 2] == thirdChar) {
                            return chars[start + 3] == fourthChar ? 4 : 3;
                        }
                        return 2;
                    }
                    return 1;
                }
                return 0;
            }
            // The window is clipped by the end of chars, and three, two or one positions are
            // compared. A first-character mismatch in any clipped branch ends at the final return
            // 0.
            if (start + 2 < chars.length) {
                if (chars[start] == firstChar) {
                    if (chars[start + 1] == secondChar) {
                        return chars[start + 2] == thirdChar ? 3 : 2;
                    }
                    return 1;
                }
            } else if (start + 1 < chars.length) {
                if (chars[start] == firstChar) {
                    return chars[start + 1] == secondChar ? 2 : 1;
                }
            } else if (start < chars.length) {
                return chars[start] == firstChar ? 1 : 0;
            }
            return 0;
        }
    }

    /**
     * Exact reader for every pattern length other than one to four, keeping the pattern as an
     * array.
     */
    private static class StringPattern implements CharReader {
        private final char[] p;

        StringPattern(String pattern) {
            this.p = pattern.toCharArray();
        }

        @Override
        public int available() {
            return p.length;
        }

        @Override
        public int readChars(char[] chars, int start) {
            // With at least four characters left, the first three positions are compared unrolled
            // and indexed directly. This relies on p holding at least three characters.
            if (start + 3 < chars.length) {
                if (chars[start] == p[0]) {
                    if (chars[start + 1] == p[1]) {
                        if (chars[start + 2] == p[2]) {
                            // max caps the loop at both the pattern end and the text end, so a
                            // pattern running past the last character yields a partial count.
                            // Example: pattern "hello" in text "xhell" at start 1 matches h, e and
                            // l. max is min(5, 4) = 4, index 3 matches 'l', and 4 is returned, one
                            // short of available().
                            final int max = Math.min(p.length, chars.length - start);
                            for (int i = 3; i < max; i++) {
                                if (p[i] != chars[start + i]) {
                                    return i;
                                }
                            }
                            return max;
                        }
                        return 2;
                    }
                    return 1;
                }
                return 0;
            }
            // Three or fewer characters remain. Each branch compares only as many positions as it
            // has room for, so no max is needed.
            if (start + 2 < chars.length) {
                if (chars[start] == p[0]) {
                    if (chars[start + 1] == p[1]) {
                        return chars[start + 2] == p[2] ? 3 : 2;
                    }
                    return 1;
                }
            } else if (start + 1 < chars.length) {
                if (chars[start] == p[0]) {
                    return chars[start + 1] == p[1] ? 2 : 1;
                }
            } else if (start < chars.length) {
                return chars[start] == p[0] ? 1 : 0;
            }
            return 0;
        }
    }

    // OR-ing with 32 folds ASCII letters to lower case.
    private static class IgnoreCaseCharPattern implements CharReader {
        /**
         * Stored already folded, so each readChars call folds only the text character.
         */
        private final char c;

        IgnoreCaseCharPattern(char c) {
            // Example: 'A' is 65, and 65 | 32 is 97, the code of 'a'. 'a' stays 97, so either case
            // of the letter matches.
            this.c = (char) (c | 32);
        }

        @Override
        public int available() {
            return 1;
        }

        @Override
        public int readChars(char[] chars, int startIndex) {
            // As in ExactCharPattern, startIndex must lie inside chars, since there is no length
            // test.
            if ((chars[startIndex] | 32) == c) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Two-character folding reader; both pattern characters are folded once in the constructor.
     */
    private static class IgnoreCasePairPattern implements CharReader {
        private final char firstChar, secondChar;

        IgnoreCasePairPattern(char firstChar, char secondChar) {
            this.firstChar = (char) (firstChar | 32);
            this.secondChar = (char) (secondChar | 32);
        }

        @Override
        public int available() {
            return 2;
        }

        @Override
        public int readChars(char[] chars, int startIndex) {
            // The range handling follows ExactPairPattern: with only one character left, the
            // result is at most 1.
            if (startIndex + 1 < chars.length) {
                if ((chars[startIndex] | 32) == firstChar) {
                    return (chars[startIndex + 1] | 32) == secondChar ? 2 : 1;
                }
            } else if (startIndex < chars.length) {
                return (chars[startIndex] | 32) == firstChar ? 1 : 0;
            }
            return 0;
        }
    }

    /**
     * Three-character folding reader with the pattern characters folded at construction.
     */
    private static class IgnoreCaseTriplePattern implements CharReader {
        private final char firstChar, secondChar, thirdChar;

        IgnoreCaseTriplePattern(char firstChar, char secondChar, char thirdChar) {
            this.firstChar = (char) (firstChar | 32);
            this.secondChar = (char) (secondChar | 32);
            this.thirdChar = (char) (thirdChar | 32);
        }

        @Override
        public int available() {
            return 3;
        }

        @Override
        public int readChars(char[] chars, int startIndex) {
            // All three positions in range: folded characters are compared until the first
            // mismatch.
            if (startIndex + 2 < chars.length) {
                if ((chars[startIndex] | 32) == firstChar) {
                    if ((chars[startIndex + 1] | 32) == secondChar) {
                        return (chars[startIndex + 2] | 32) == thirdChar ? 3 : 2;
                    }
                    return 1;
                }
                return 0;
            }
            // Clipped window near the end of chars, comparing two or one folded positions.
            if (startIndex + 1 < chars.length) {
                if ((chars[startIndex] | 32) == firstChar) {
                    return (chars[startIndex + 1] | 32) == secondChar ? 2 : 1;
                }
            } else if (startIndex < chars.length) {
                return (chars[startIndex] | 32) == firstChar ? 1 : 0;
            }
            return 0;
        }
    }

    /**
     * Four-character folding reader, unrolled like ExactQuadPattern.
     */
    private static class IgnoreCaseQuadPattern implements CharReader {
        private final char firstChar, secondChar, thirdChar, fourthChar;

        IgnoreCaseQuadPattern(char firstChar, char secondChar, char thirdChar, char fourthChar) {
            this.firstChar = (char) (firstChar | 32);
            this.secondChar = (char) (secondChar | 32);
            this.thirdChar = (char) (thirdChar | 32);
            this.fourthChar = (char) (fourthChar | 32);
        }

        @Override
        public int available() {
            return 4;
        }

        @Override
        public int readChars(char[] chars, int startIndex) {
            // Full window of four folded comparisons, each counted only after every earlier one
            // matched.
            if (startIndex + 3 < chars.length) {
                if ((chars[startIndex] | 32) == firstChar) {
                    if ((chars[startIndex + 1] | 32) == secondChar) {
                        if ((chars[startIndex + 2] | 32) == thirdChar) {
                            return (chars[startIndex + 3] | 32) == fourthChar ? 4 : 3;
                        }
                        return 2;
                    }
                    return 1;
                }
                return 0;
            }
            // Clipped window: three, two or one folded positions, depending on how many characters
            // remain.
            if (startIndex + 2 < chars.length) {
                if ((chars[startIndex] | 32) == firstChar) {
                    if ((chars[startIndex + 1] | 32) == secondChar) {
                        return (chars[startIndex + 2] | 32) == thirdChar ? 3 : 2;
                    }
                    return 1;
                }
            } else if (startIndex + 1 < chars.length) {
                if ((chars[startIndex] | 32) == firstChar) {
                    return (chars[startIndex + 1] | 32) == secondChar ? 2 : 1;
                }
            } else if (startIndex < chars.length) {
                return (chars[startIndex] | 32) == firstChar ? 1 : 0;
            }
            return 0;
        }
    }

    /**
     * Folding reader for longer patterns, keeping the folded pattern in lowerCase.
     */
    private static class IgnoreCaseArrayPattern implements CharReader {
        private final char[] lowerCase;

        IgnoreCaseArrayPattern(char[] p) {
            // Keeps the given array and folds it in place, so its earlier contents are lost.
            // createMatcher passes its own toCharArray copy.
            this.lowerCase = p;
            for (int i = 0; i < this.lowerCase.length; i++) {
                this.lowerCase[i] |= 32;
            }
        }

        @Override
        public int available() {
            return lowerCase.length;
        }

        @Override
        public int readChars(char[] chars, final int start) {
            // The first three folded positions are indexed directly, so lowerCase must hold at
            // least three characters; the factory sends only patterns longer than four here.
            if (start + 3 < chars.length) {
                if ((chars[start] | 32) == lowerCase[0]) {
                    if ((chars[start + 1] | 32) == lowerCase[1]) {
                        if ((chars[start + 2] | 32) == lowerCase[2]) {
                            // As in StringPattern, max bounds the loop by both lengths. The count
                            // falls below available() when the text ends before the pattern does.
                            final int max = Math.min(lowerCase.length, chars.length - start);
                            for (int i = 3; i < max; i++) {
                                if (lowerCase[i] != (chars[start + i] | 32)) {
                                    return i;
                                }
                            }
                            return max;
                        }
                        return 2;
                    }
                    return 1;
                }
                return 0;
            }
            if (start + 2 < chars.length) {
                if ((chars[start] | 32) == lowerCase[0]) {
                    if ((chars[start + 1] | 32) == lowerCase[1]) {
                        return (chars[start + 2] | 32) == lowerCase[2] ? 3 : 2;
                    }
                    return 1;
                }
            } else if (start + 1 < chars.length) {
                if ((chars[start] | 32) == lowerCase[0]) {
                    return (chars[start + 1] | 32) == lowerCase[1] ? 2 : 1;
                }
            } else if (start < chars.length) {
                return (chars[start] | 32) == lowerCase[0] ? 1 : 0;
            }
            return 0;
        }
    }

    /**
     * Single-position reader that accepts either of the two characters the factory passes, the
     * upper and lower forms.
     */
    private static class AlternatingCharPattern implements CharReader {
        private final char firstChar, secondChar;

        AlternatingCharPattern(char firstChar, char secondChar) {
            this.firstChar = firstChar;
            this.secondChar = secondChar;
        }

        @Override
        public int available() {
            return 1;
        }

        @Override
        public int readChars(char[] chars, int start) {
            // There is no range test on start, so it must index an element of chars.
            if (firstChar == chars[start] || secondChar == chars[start]) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Each position has a main and an alternative character, and a text character matches when it
     * equals either one.
     */
    private static class AlternatingPairPattern implements CharReader {
        private final char firstChar, firstAltChar, secondChar, secondAltChar;

        AlternatingPairPattern(char firstChar, char firstAltChar, char secondChar, char secondAltChar) {
            this.firstChar = firstChar;
            this.firstAltChar = firstAltChar;
            this.secondChar = secondChar;
            this.secondAltChar = secondAltChar;
        }

        @Override
        public int available() {
            return 2;
        }

        @Override
        public int readChars(char[] chars, int start) {
            // Clipping follows the exact pair: at the last index only one position is compared,
            // and a first-position mismatch with room for both drops to return 0.
            if (start + 1 < chars.length) {
                if (firstChar == chars[start] || firstAltChar == chars[start]) {
                    return (secondChar == chars[start + 1] || secondAltChar == chars[start + 1]) ? 2 : 1;
                }
            } else if (start < chars.length) {
                return firstChar == chars[start] || firstAltChar == chars[start] ? 1 : 0;
            }
            return 0;
        }
    }

    /**
     * Three-position two-form reader built by createMatcher from CharCaseUtils upper and lower
     * forms.
     */
    private static class AlternatingTriplePattern implements CharReader {
        private final char firstChar, firstAltChar, secondChar, secondAltChar, thirdChar, thirdAltChar;

        AlternatingTriplePattern(char firstChar, char firstAltChar, char secondChar, char secondAltChar,
                                 char thirdChar, char thirdAltChar) {
            this.firstChar = firstChar;
            this.firstAltChar = firstAltChar;
            this.secondChar = secondChar;
            this.secondAltChar = secondAltChar;
            this.thirdChar = thirdChar;
            this.thirdAltChar = thirdAltChar;
        }

        @Override
        public int available() {
            return 3;
        }

        @Override
        public int readChars(final char[] chars, final int start) {
            // Full window: each position passes when the text character equals either of its two
            // forms.
            if (start + 2 < chars.length) {
                if (firstChar == chars[start] || firstAltChar == chars[start]) {
                    if (secondChar == chars[start + 1] || secondAltChar == chars[start + 1]) {
                        return (thirdChar == chars[start + 2] || thirdAltChar == chars[start + 2]) ? 3 : 2;
                    }
                    return 1;
                }
                return 0;
            }
            // Clipped window of two or one positions when fewer than three characters remain.
            if (start + 1 < chars.length) {
                if (firstChar == chars[start] || firstAltChar == chars[start]) {
                    return (secondChar == chars[start + 1] || secondAltChar == chars[start + 1]) ? 2 : 1;
                }
            } else if (start < chars.length) {
                return firstChar == chars[start] || firstAltChar == chars[start] ? 1 : 0;
            }
            return 0;
        }
    }

    /**
     * Four-position two-form reader, unrolled like the exact and folding quad readers.
     */
    private static class AlternatingQuadPattern implements CharReader {
        private final char firstChar, firstAltChar, secondChar, secondAltChar,
                thirdChar, thirdAltChar, fourthChar, fourthAltChar;

        AlternatingQuadPattern(char firstChar, char firstAltChar, char secondChar, char secondAltChar,
                               char thirdChar, char thirdAltChar, char fourthChar, char fourthAltChar) {
            this.firstChar = firstChar;
            this.firstAltChar = firstAltChar;
            this.secondChar = secondChar;
            this.secondAltChar = secondAltChar;
            this.thirdChar = thirdChar;
            this.thirdAltChar = thirdAltChar;
            this.fourthChar = fourthChar;
            this.fourthAltChar = fourthAltChar;
        }

        @Override
        public int available() {
            return 4;
        }

        @Override
        public int readChars(final char[] chars, final int start) {
            // Full window of four positions, each accepting either form, counted up to the first
            // miss.
            if (start + 3 < chars.length) {
                if (firstChar == chars[start] || firstAltChar == chars[start]) {
                    if (secondChar == chars[start + 1] || secondAltChar == chars[start + 1]) {
                        if (thirdChar == chars[start + 2] || thirdAltChar == chars[start + 2]) {
                            return (fourthChar == chars[start + 3] || fourthAltChar == chars[start + 3]) ? 4 : 3;
                        }
                        return 2;
                    }
                    return 1;
                }
                return 0;
            }
            // Clipped window: three, two or one positions, depending on how many characters
            // remain.
            if (start + 2 < chars.length) {
                if (firstChar == chars[start] || firstAltChar == chars[start]) {
                    if (secondChar == chars[start + 1] || secondAltChar == chars[start + 1]) {
                        return (thirdChar == chars[start + 2] || thirdAltChar == chars[start + 2]) ? 3 : 2;
                    }
                    return 1;
                }
            } else if (start + 1 < chars.length) {
                if (firstChar == chars[start] || firstAltChar == chars[start]) {
                    return (secondChar == chars[start + 1] || secondAltChar == chars[start + 1]) ? 2 : 1;
                }
            } else if (start < chars.length) {
                return firstChar == chars[start] || firstAltChar == chars[start] ? 1 : 0;
            }
            return 0;
        }
    }

    /**
     * Two-form reader for patterns of five or more characters. Position i accepts firstChars[i] or
     * secondChars[i], and createMatcher builds both arrays with the same length.
     */
    private static class ArrayPattern implements CharReader {

        private final char[] firstChars, secondChars;

        ArrayPattern(char[] firstChars, char[] secondChars) {
            this.firstChars = firstChars;
            this.secondChars = secondChars;
        }

        @Override
        public int available() {
            // firstChars alone gives the length, since createMatcher sizes secondChars the same.
            return firstChars.length;
        }

        @Override
        public int readChars(final char[] chars, final int start) {
            if (start + 3 < chars.length) {
                if (firstChars[0] == chars[start] || secondChars[0] == chars[start]) {
                    // The tests are inverted here: a position fails only when the text character
                    // equals neither form, and the count matched so far is returned.
                    if (firstChars[1] != chars[start + 1] && secondChars[1] != chars[start + 1]) {
                        return 1;
                    }
                    if (firstChars[2] != chars[start + 2] && secondChars[2] != chars[start + 2]) {
                        return 2;
                    }
                    // The loop starts at index 3 and is bounded by both the pattern and the text
                    // length, as in StringPattern.
                    final int max = Math.min(firstChars.length, chars.length - start);
                    for (int i = 3; i < max; i++)
                        if (firstChars[i] != chars[start + i] && secondChars[i] != chars[start + i]) {
                            return i;
                        }
                    return max;
                }
                return 0;
            }
            // Clipped window of three, two or one positions, mirroring the fixed-size two-form
            // readers.
            if (start + 2 < chars.length) {
                if (firstChars[0] == chars[start] || secondChars[0] == chars[start]) {
                    if (firstChars[1] != chars[start + 1] && secondChars[1] != chars[start + 1]) {
                        return 1;
                    }
                    return (firstChars[2] == chars[start + 2] || secondChars[2] == chars[start + 2]) ? 3 : 2;
                }
            } else if (start + 1 < chars.length) {
                if (firstChars[0] == chars[start] || secondChars[0] == chars[start]) {
                    return (firstChars[1] == chars[start + 1] || secondChars[1] == chars[start + 1]) ? 2 : 1;
                }
            } else if (start < chars.length) {
                return firstChars[0] == chars[start] || secondChars[0] == chars[start] ? 1 : 0;
            }
            return 0;
        }
    }
}
