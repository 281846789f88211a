package com.belvovio.viewer.internal.pdf.internal.transliteration;

import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.pdf.TextRenderOptions;

/**
 * Reorders Devanagari dependent vowel signs in a string.
 */
class GradientStopComparator extends Transliterator {
    /**
     * VALUE_n are indexes into letters and CHAR_n are the code points stored there. Vowels are
     * U+0905..U+0914, consonants U+0915..U+0939, and vowel signs U+093E..U+0948 plus U+0962 and
     * U+0963. The virama is U+094D.
     */
    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;
    public static final int VALUE_5 = 5;
    public static final int VALUE_6 = 6;
    public static final int VALUE_7 = 7;
    public static final int VALUE_8 = 8;
    public static final int VALUE_9 = 9;
    public static final int VALUE_10 = 10;
    public static final char CHAR_0 = 0x093e;
    public static final char CHAR_1 = 0x093f;
    public static final char CHAR_2 = 0x0947;
    public static final char CHAR_3 = 0x0948;
    public static final char CHAR_4 = 0x0962;
    public static final char CHAR_5 = 0x0963;
    public static final char CHAR_6 = 0x0905;
    public static final char CHAR_7 = 0x0914;
    public static final char CHAR_8 = 0x0915;
    public static final char CHAR_9 = 0x0939;
    public static final char CHAR_10 = 0x094d;
    /**
     * Devanagari code points used by the character checks
     */
    protected char[] letters;


    /**
     * Initializes a new instance of the GradientStopComparator class
     */
    public GradientStopComparator() {
        this.initialize();
    }


    /**
     * Fills the code point table
     */
    public void initialize() {
        // The size of 11 covers indexes VALUE_0..VALUE_10, and every character check reads from
        // this table.
        this.letters = new char[11];
        this.letters[VALUE_0] = CHAR_0;
        this.letters[VALUE_1] = CHAR_1;
        this.letters[VALUE_2] = CHAR_2;
        this.letters[VALUE_3] = CHAR_3;
        this.letters[VALUE_4] = CHAR_4;
        this.letters[VALUE_5] = CHAR_5;
        this.letters[VALUE_6] = CHAR_6;
        this.letters[VALUE_7] = CHAR_7;
        this.letters[VALUE_8] = CHAR_8;
        this.letters[VALUE_9] = CHAR_9;
        this.letters[VALUE_10] = CHAR_10;
    }

    /**
     * This returns false for every input.
     */
    public static boolean isSpecial(String value) {
        return false;
    }

    /**
     * Reorders the vowel signs of the input string
     *
     * @param input The input string
     * @return Returns the reordered string
     */
    @Override
    public String transliterate(String input, boolean isRTL, TextRenderOptions.LayoutMode layoutMode) {
        // The layout mode is ignored.
        return transliterate(input, isRTL);
    }

    @Override
    public String transliterate(String input, boolean isRTL) {
        // Null and empty input both yield an empty string, never null.
        if (StringHelper.isNullOrEmpty(input)) {
            return StringHelper.EMPTY;
        }

        TextBuilder result = new TextBuilder();
        for (int i = 0; i < input.length(); i++) {
            char currentChar = input.charAt(i);

            // Consonants, independent vowels and all other characters are copied unchanged. Only
            // vowel signs are rewritten.
            if (isConsonant(currentChar) || isVowel(currentChar)) {
                result.append(currentChar);
            } else if (isVowelSign(currentChar)) {
                // a vowel sign drops a preceding virama; the short i sign is moved before the previous character
                int index = result.getLength() - 1;
                if (index >= 0) {
                    // A virama directly before a vowel sign is dropped.
                    if (result.charAt(index) == this.letters[VALUE_10]) {
                        result.remove(index, 1);
                    }

                    result.append(currentChar);
                    index = result.getLength() - 2;
                    // Only U+093F is moved, and it swaps with the single character before it.
                    // U+0915 U+094D U+093F becomes U+093F U+0915. U+0915 U+094D U+0937 U+093F
                    // becomes U+0915 U+094D U+093F U+0937.
                    if (currentChar == this.letters[VALUE_1] && index >= 0) {
                        swap(result, index, result.getLength() - 1);
                    }
                } else {
                    // A vowel sign at the start of the output is kept as is.
                    result.append(currentChar);
                }
            } else {
                result.append(currentChar);
            }
        }

        return result.toString();
    }

    /**
     *  Checks if the character letter is the vowel
     *
     * @param value Input value
     * @return Return True if the char letter is vowel else return False
     */
    protected boolean isVowel(char value) {
        // The range is inclusive, U+0905..U+0914.
        return value >= this.letters[VALUE_6] && value <= this.letters[VALUE_7];
    }

    /**
     * Checks if the char value is a vowelSign
     *
     * @param value Input value
     * @return Returns True if the char code is vowelSign else False
     */
    protected boolean isVowelSign(char value) {
        return (value >= this.letters[VALUE_0] && (value <= this.letters[VALUE_3])) || (value == this.letters[VALUE_4]) || value == this.letters[VALUE_5];
    }

    /**
     * Checks if the char value is a consonant
     *
     * @param value Input value
     * @return Returns true if the value is consonant else Returns false
     */
    protected boolean isConsonant(char value) {
        // The range is inclusive, U+0915..U+0939. Characters outside it, such as U+0958, are
        // copied as other characters.
        return value >= this.letters[VALUE_8] && (value <= this.letters[VALUE_9]);
    }


    /**
     * Swaps the values present in the input index
     *
     * @param builder       The source string
     * @param sourceIndex   Source Index to swap
     * @param destIndex     Destination Index to swap
     */
    private static void swap(TextBuilder builder, int sourceIndex, int destIndex) {
        char temp = builder.charAt(sourceIndex);
        builder.setCharAt(sourceIndex, builder.charAt(destIndex));
        builder.setCharAt(destIndex, temp);
    }
}
