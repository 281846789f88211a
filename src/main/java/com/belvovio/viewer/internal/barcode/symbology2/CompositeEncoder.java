package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.vendor.lib.barcode.BarcodeException;
import com.belvovio.viewer.internal.vendor.lib.barcode.core.chars.Chars;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.barcode.BarcodeRegistry;
import com.belvovio.viewer.internal.vendor.lib.barcode.core.common.SymbolCapacity;
import com.belvovio.viewer.internal.gs1.AiSpec;
import com.belvovio.viewer.internal.vendor.lib.barcode.core.gs1.AiTable;
import com.belvovio.viewer.internal.gs1.ElementStringParser;
import com.belvovio.viewer.internal.vendor.lib.barcode.core.lang.Convert;
import com.belvovio.viewer.internal.vendor.lib.barcode.core.lang.DateValue;
import com.belvovio.viewer.internal.vendor.lib.barcode.core.lang.MathUtil;
import com.belvovio.viewer.internal.vendor.lib.barcode.core.lang.Numbers;
import com.belvovio.viewer.internal.vendor.lib.barcode.core.lang.Strings;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

/**
 * Holds only the scale; each encode call makes its own buffer and cursor, so one instance can
 * encode many texts in turn.
 */
public class CompositeEncoder {
    // region Fields
    private int scale;

    /**
     * Writes the text from the shared cursor onward as a mode-switched bit stream, advancing the
     * caller's cursor in place until it reaches the end of the text.
     */
    private static class LinearSegmentEncoder {
        // region Fields
        private int scale;

        public int getScale() {
            return this.scale;
        }

        private void setScale(int value) {
            this.scale = value;
        }

        // endregion
        // region Constructor
        public LinearSegmentEncoder(int scale) {
            setScale(scale);
        }

        // endregion
        // region Methods
        public void encodeSegments(String linear, int[] start,
                                   TextBuffer buffer) {
            // 1 - numeric, 0 - alphanumeric, 2 - ISO/IEC 646
            int mode = 1;
            // Each pass either writes one or two characters and moves the cursor, or writes latch
            // bits and changes mode without moving it, so the same character is tried again in the
            // new mode. Example "12A": numeric mode packs "12" into 7 bits, then the lone 'A'
            // latches to alphanumeric and is written there as 6 bits (32, 100000).
            while (start[0] < linear.length()) {
                if ((mode == 1) && (start[0] < linear.length() - 1)) {
                    // Two digits, or a digit and an FNC1, become one 7-bit value; a letter or
                    // symbol in either place fails the pair and latches to alphanumeric instead.
                    if (encodeDigitPair(linear.charAt(start[0]),
                            linear.charAt(start[0] + 1), buffer)) {
                        start[0] += 2;
                        continue;
                    } else {
                        buffer.append(Strings.padLeft(Convert.toBinary(
                                modeCurrent, 2), 4, '0'));
                        mode = 0;
                        continue;
                    }
                }
                if ((mode == 1)
                        && (start[0] == linear.length() - 1)) {
                    // The last character is paired with an FNC1 that is not in the text, so a
                    // final digit still fits the pair scheme and only one position is consumed.
                    if (encodeDigitPair(linear.charAt(start[0]), '\u00CF', buffer)) { // add FNC1 at the end
                        start[0] += 1;
                        continue;
                    } else if (!isFnc1(linear.charAt(start[0]))) {
                        // A trailing letter or symbol latches to alphanumeric mode and is retried.
                        buffer.append(Strings.padLeft(Convert.toBinary(
                                modeCurrent, 2), 4, '0'));
                        mode = 0;
                        continue;
                    } else {
                        // A lone final FNC1 cannot pair, because encodeDigitPair needs at least
                        // one digit, and it is not latched either, so encoding stops with an
                        // exception.
                        throw new BarcodeException("Internal error in GS1CompositeBarEncoder");
                    }
                }
                // The mode 0 and mode 2 blocks are not exclusive: a latch from alphanumeric into
                // ISO/IEC 646 falls straight into the mode 2 block in the same pass.
                if (mode == 0) {
                    int nextMode = encodeNumericRun(linear, start[0], buffer);
                    // A return equal to the current mode means one character was written, so the
                    // cursor moves on; any other return wrote nothing, and only latch bits are
                    // added here.
                    if (nextMode == mode) {
                        start[0] += 1;
                    } else if (nextMode == 1) {
                        // The latch back to numeric is modeNumeric in three bits; the next pass
                        // resumes digit pairs at the same character.
                        buffer.append(Strings.padLeft(Convert.toBinary(
                                modeNumeric, 2), 3, '0'));
                        mode = 1;
                    } else if (nextMode == 2) {
                        // The latch to ISO/IEC 646 is modeAlpha (4) padded to five bits, 00100.
                        buffer.append(Strings.padLeft(Convert.toBinary(
                                modeAlpha, 2), 5, '0'));
                        mode = 2;
                    }
                }
                if (mode == 2) {
                    int nextMode = encodeAlphaRun(linear, start[0], buffer);
                    if (nextMode == mode) {
                        start[0] += 1;
                    } else if (nextMode == 1) {
                        buffer.append(Strings.padLeft(
                                Convert.toBinary(modeNumeric, 2), 3, '0'));
                        mode = 1;
                    } else if (nextMode == 0) {
                        // The latch from ISO/IEC 646 to alphanumeric reuses the same five-bit
                        // 00100 pattern as the opposite latch.
                        buffer.append(Strings.padLeft(Convert.toBinary(
                                modeAlpha, 2), 5, '0'));
                        mode = 0;
                    }
                }
            }

            if (mode == 1) {
                // pad with zeros, at most four, up to the symbol capacity
                buffer.append(Strings.padLeft("", MathUtil.min(SymbolCapacity
                        .of(buffer.getLength(), getScale())
                        .getRemaining()
                        - buffer.getLength(), 4), '0'));
            }
        }

        // endregion
        // region Static Fields
        private static int modeCurrent = 0;
        /**
         * Latch codes: modeCurrent is written in 4 bits (numeric to alphanumeric), modeNumeric in
         * 3 bits (back to numeric), and modeAlpha in 5 bits (into or out of ISO/IEC 646).
         */
        private static int modeNumeric = 0;
        private static int modeAlpha = 4;
        /**
         * Symbols allowed in alphanumeric mode, written as 6-bit values 58 to 62, just above the
         * letters' 32 to 57.
         */
        private static Dictionary2<Character, Integer> symbolCodes = new Dictionary2<Character, Integer>();

        static {
            symbolCodes.insert(Character.valueOf('*'), Integer.valueOf(0x3A)); // 58
            symbolCodes.insert(Character.valueOf(','), Integer.valueOf(0x3B)); // 59
            symbolCodes.insert(Character.valueOf('-'), Integer.valueOf(0x3C)); // 60
            symbolCodes.insert(Character.valueOf('.'), Integer.valueOf(0x3D)); // 61
            symbolCodes.insert(Character.valueOf('/'), Integer.valueOf(0x3E)); // 62
        }

        /**
         * Characters that only ISO/IEC 646 mode accepts, written as 8-bit values; the five symbols
         * shared with symbolCodes have different codes here.
         */
        private static Dictionary2<Character, Integer> symbolCodesExtended = new Dictionary2<Character, Integer>();

        static {
            symbolCodesExtended.insert(Character.valueOf('!'),
                    Integer.valueOf(0xE8)); // 232
            symbolCodesExtended.insert(Character.valueOf('"'),
                    Integer.valueOf(0xE9)); // 233
            symbolCodesExtended.insert(Character.valueOf('%'),
                    Integer.valueOf(0xEA)); // 234
            symbolCodesExtended.insert(Character.valueOf('&'),
                    Integer.valueOf(0xEB)); // 235
            symbolCodesExtended.insert(Character.valueOf('\''),
                    Integer.valueOf(0xEC)); // 236
            symbolCodesExtended.insert(Character.valueOf('('),
                    Integer.valueOf(0xED)); // 237
            symbolCodesExtended.insert(Character.valueOf(')'),
                    Integer.valueOf(0xEE)); // 238
            symbolCodesExtended.insert(Character.valueOf('*'),
                    Integer.valueOf(0xEF)); // 239
            symbolCodesExtended.insert(Character.valueOf('+'),
                    Integer.valueOf(0xF0)); // 240
            symbolCodesExtended.insert(Character.valueOf(','),
                    Integer.valueOf(0xF1)); // 241
            symbolCodesExtended.insert(Character.valueOf('-'),
                    Integer.valueOf(0xF2)); // 242
            symbolCodesExtended.insert(Character.valueOf('.'),
                    Integer.valueOf(0xF3)); // 243
            symbolCodesExtended.insert(Character.valueOf('/'),
                    Integer.valueOf(0xF4)); // 244
            symbolCodesExtended.insert(Character.valueOf(':'),
                    Integer.valueOf(0xF5)); // 245
            symbolCodesExtended.insert(Character.valueOf(';'),
                    Integer.valueOf(0xF6)); // 246
            symbolCodesExtended.insert(Character.valueOf('<'),
                    Integer.valueOf(0xF7)); // 247
            symbolCodesExtended.insert(Character.valueOf('='),
                    Integer.valueOf(0xF8)); // 248
            symbolCodesExtended.insert(Character.valueOf('>'),
                    Integer.valueOf(0xF9)); // 249
            symbolCodesExtended.insert(Character.valueOf('?'),
                    Integer.valueOf(0xFA)); // 250
            symbolCodesExtended.insert(Character.valueOf('_'),
                    Integer.valueOf(0xFB)); // 251
            symbolCodesExtended.insert(Character.valueOf(' '),
                    Integer.valueOf(0xFC)); // 252
        }

        // endregion
        // region Static Methods
        private static ArrayList2<Character> collectAlphanumeric(String linear,
                                                                 int start) {
            // Gathers the run of digits and FNC1s from start; callers use only its size, to decide
            // when to latch to numeric.
            ArrayList2<Character> runSegments = new ArrayList2<Character>();
            int i = start;
            while (i < linear.length()
                    && (isDigit(linear.charAt(i)) || isFnc1(linear.charAt(i)))) {
                runSegments.add(Character.valueOf(linear.charAt(i)));
                i++;
            }
            return runSegments;
        }

        private static boolean encodeDigitPair(char a, char b,
                                               TextBuffer buffer) {
            // The third test refuses a pair of two FNC1s. The value is 8 + b + 11·a, with FNC1
            // counted as 10, so it ranges from 8 ("00") to 127 (FNC1 then '9'). Example '4'
            // followed by FNC1 gives 8 + 10 + 44 = 62, written as 0111110.
            if ((isDigit(a) || isFnc1(a))
                    && (isDigit(b) || isFnc1(b))
                    && (isDigit(a) || isDigit(b))) {
                int aNum = isFnc1(a) ? 10 : Character.getNumericValue(a);
                int bNum = isFnc1(b) ? 10 : Character.getNumericValue(b);
                int value = 8 + (bNum + aNum * 11);
                buffer.append(Strings.padLeft(Convert.toBinary(value, 2), 7,
                        '0'));
                return true;
            } else {
                return false;
            }
        }

        // returns 0 to stay, 1 to latch to numeric, 2 to latch to ISO/IEC 646
        private static int encodeNumericRun(String linear, int start,
                                            TextBuffer buffer) {
            ArrayList2<Character> runSegments = collectAlphanumeric(linear,
                    start);
            // Six or more digits or FNC1s ahead, or four or five that run to the end of the text,
            // latch to numeric before anything is written; shorter runs stay here.
            if (runSegments.size() < 6) {
                if (runSegments.size() >= 4
                        && runSegments.size() + start >= linear.length()) {
                    return 1;
                }
            } else {
                return 1;
            }
            char chr = linear.charAt(start);
            if (isAlphanumeric(chr)) {
                if (isDigit(chr)) {
                    // Digits become chr - '+', so '0' to '9' give 5 to 14 in 5 bits; FNC1 takes 15
                    // in the same width.
                    buffer.append(Strings.padLeft(
                            Convert.toBinary(chr - '+', 2), 5, '0'));
                } else if (isFnc1(chr)) {
                    buffer.append(Strings.padLeft(Convert.toBinary(15, 2),
                            5, '0'));
                } else if (symbolCodes.containsKey(Character.valueOf(chr))) {
                    buffer.append(Strings.padLeft(
                            Convert.toBinary(symbolCodes.get(
                                    Character.valueOf(chr)).intValue(), 2), 6,
                            '0'));
                } else if (chr >= 'A' && chr <= 'Z') {
                    // Letters become chr - '!', so 'A' is 32 and 'Z' is 57, written in 6 bits
                    // beside the symbol codes.
                    buffer.append(Strings.padLeft(Convert.toBinary(
                            chr - '!', 2), 6, '0'));
                } else {
                    throw new BarcodeException(Strings.format(
                            "Invalid character '{0}'", new Object[]{Chars.ofChar(chr)}));
                }
                return 0;
            } else {
                // Any character outside the alphanumeric set returns 2 without writing, which
                // makes the caller latch to ISO/IEC 646.
                return 2;
            }
        }

        // returns 2 to stay, 1 to latch to numeric, 0 to latch to alphanumeric
        private static int encodeAlphaRun(String linear, int start,
                                          TextBuffer buffer) {
            char chr = linear.charAt(start);
            // An FNC1 skips the look-ahead and is written directly, so it never triggers a latch
            // out of this mode.
            if (!isFnc1(chr)) {
                int runLength = 0;
                int i = start;
                // The test reads the fixed character at start, so runLength ends as either 0 or
                // the count of characters left in the text.
                while (i < linear.length() && isAlphanumeric(chr)) {
                    runLength += 1;
                    i++;
                }
                ArrayList2<Character> runSegments = collectAlphanumeric(
                        linear, start);
                // Four or more digits or FNC1s ahead latch to numeric; otherwise a runLength of
                // five or more latches to alphanumeric. Both checks come before anything is
                // written.
                if (runSegments.size() >= 4) {
                    return 1;
                }
                if (runLength >= 5) {
                    return 0;
                }
            }
            // Digit and FNC1 codes match alphanumeric mode: 5 to 15 in 5 bits.
            if (isDigit(chr)) {
                buffer.append(Strings.padLeft(Convert.toBinary(
                        chr - '+', 2), 5, '0'));
            } else if (isFnc1(chr)) {
                buffer.append(Strings.padLeft(Convert.toBinary(15, 2), 5,
                        '0'));
            } else if (symbolCodesExtended.containsKey(Character.valueOf(chr))) {
                buffer.append(Strings.padLeft(Convert.toBinary(
                        symbolCodesExtended.get(Character.valueOf(chr))
                                .intValue(), 2), 8, '0'));
            } else if (chr >= 'A' && chr <= 'Z') {
                // 'A' to 'Z' give 64 to 89 and 'a' to 'z' give 90 to 115, both in 7 bits; the
                // extended symbols above use 8 bits for 232 to 252.
                buffer.append(Strings.padLeft(Convert.toBinary(chr - 1,
                        2), 7, '0'));
            } else if (chr >= 'a' && chr <= 'z') {
                buffer.append(Strings.padLeft(Convert.toBinary(chr - 7,
                        2), 7, '0'));
            } else {
                // Any other character, such as '#' or a non-ASCII character other than FNC1, ends
                // encoding with an exception.
                throw new BarcodeException(Strings.format(
                        "Invalid character '{0}'", new Object[]{Chars.ofChar(chr)}));
            }
            return 2;
        }

        private static boolean isDigit(char chr) {
            return chr >= '0' && chr <= '9';
        }

        private static boolean isFnc1(char chr) {
            return chr == '\u00CF';
        }

        /**
         * Sets the alphanumeric boundary: lower-case letters and symbols outside symbolCodes force
         * ISO/IEC 646.
         */
        private static boolean isAlphanumeric(char chr) {
            return isDigit(chr)
                    || isFnc1(chr)
                    || symbolCodes.containsKey(Character.valueOf(chr))
                    || (chr >= 'A' && chr <= 'Z');
        }

        // endregion
    }

    /**
     * Compacts the first AI of the text into a short header and payload, and leaves the cursor
     * where LinearSegmentEncoder must continue.
     */
    private static class ExpandedAiEncoder {
        // region Fields
        private int scale;

        public int getScale() {
            return this.scale;
        }

        private void setScale(int value) {
            this.scale = value;
        }

        // endregion
        // region Constructor
        public ExpandedAiEncoder(int scale) {
            setScale(scale);
        }

        // endregion
        // region Methods
        public void encodeAi(String linear, int[] start,
                             TextBuffer buffer) {
            // The cursor is saved because readAi moves past an FNC1 and the AI prefix. For an AI
            // other than 11, 17 or 90, it is restored so the linear stage encodes that AI and its
            // data in full.
            int savedStart = start[0];
            String ai = readAi(linear, start);
            if ("11".equals(ai) || "17".equals(ai)) {
                buffer.append("10"); // date prefix
                encodeDate(linear, start, ai, buffer);
                // After the six date digits, a following AI 10 prefix is consumed, so the linear
                // stage starts at that AI's data; any other AI stays at the cursor.
                AiSpec spec = AiTable.lookup(Strings.substringFrom(
                        linear, start[0]));
                if ((spec != null) && "10".equals(spec.prefix)) {
                    start[0] += spec.getPrefixLength();
                }
            } else if ("90".equals(ai)) {
                buffer.append("11"); // AI 90 prefix
                encodeVariable(linear, start, buffer);
            } else {
                // A single 0 bit marks that no compaction was applied.
                buffer.append("0");
                start[0] = savedStart;
            }
        }

        // endregion
        // region Static Methods
        private static void encodeDate(String linear, int[] start,
                                       String ai, TextBuffer buffer) {
            try {
                // The six characters at the cursor are read as YYMMDD. Any runtime exception
                // during parsing or normalizing is reported as the format error below.
                DateValue date = parseDate(Strings.substring(linear,
                        start[0], 6));

                date = date.normalize();
                // Packs the date into 16 bits as year·384 + (month−1)·32 + day; a normalized year
                // 21, month 3, day 15 gives 8064 + 64 + 15 = 8143, written as 0001111111001111.
                int value = date.getYear() * 384
                        + (date.getMonth() - 1) * 32 + date.getDay();
                buffer.append(Strings.padLeft(Convert.toBinary(value, 2),
                        16, '0'));
            } catch (RuntimeException e) {
                throw new BarcodeException(
                        "Incorrect date format. It should be 'YYMMDD'");
            }

            if ("11".equals(ai)) {
                buffer.append("0"); // production date
            }
            if ("17".equals(ai)) {
                buffer.append("1"); // expiration date
            }
            // The cursor now sits just after the date, where encodeAi looks for a following AI.
            start[0] += 6;
        }

        private void encodeVariable(String linear, int[] start,
                                    TextBuffer buffer) {
            // Reads the AI 90 data as digits followed by one upper-case letter. Any other
            // character, or more than three digits, returns with only the 11 prefix written,
            // leaving the cursor at the start of the data for the linear stage.
            String number = "";
            // If the text ends before a letter appears, chr keeps this FNC1 value and the loop
            // ends without returning.
            char chr = '\u00CF';
            int i = start[0];
            for (; i < linear.length(); ++i) {
                char current = linear.charAt(i);
                if ((current >= '0') && (current <= '9')) {
                    number = Strings.concat(number,
                            Chars.ofChar(current));
                } else if ((current >= 'A') && (current <= 'Z')) {
                    chr = current;
                    break;
                } else {
                    return;
                }
            }
            if (number.length() > 3) { // number is too big
                return;
            }
            // An empty digit run counts as 0, so data that starts with a letter still encodes.
            int value = Strings.isNullOrEmpty(number) ? 0
                    : Numbers.parseInt32(number);
            // Checks what follows the letter: 11 means the rest is encoded here by encodeNumeric,
            // and 10 leaves it to the linear stage.
            boolean letters = isLetterHeavy(linear, i + 1);
            switch (letters ? 2 : 1) {
                case 0:
                    buffer.append("0");
                    break;
                case 1:
                    buffer.append("10");
                    break;
                case 2:
                    buffer.append("11");
                    break;
                default:
                    break;
            }

            // Two bits name the AI that follows: "10" for 21, "11" for 8004, and "0" for anything
            // else or when data of AI 90 is left for the linear encoder.
            String next = letters ? nextAi(linear, start[0]) : "";
            if ("21".equals(next)) {
                buffer.append("10"); // followed by AI 21
            } else if ("8004".equals(next)) {
                buffer.append("11"); // followed by AI 8004
            } else {
                buffer.append("0"); // any other AI
            }

            // The digits and letter are written first; then the cursor skips number.length()
            // digits plus the one letter.
            encodeAlphaCode(value, chr, buffer);
            start[0] += number.length() + 1;

            // encodeNumeric counts again from the same position isLetterHeavy was given, so it
            // writes the rest exactly when 11 was chosen. Otherwise it leaves the cursor where it
            // is.
            encodeNumeric(linear, start, buffer);
            // The alpha terminator stands for the FNC1, so it is skipped, and with it the prefix
            // of an AI 21 or 8004 that the flag bits already name.
            if (letters && start[0] < linear.length()) {
                // When next is empty, only the FNC1 itself is skipped.
                start[0] += next.length() + 1;
            }
        }

        private static void encodeAlphaCode(int value, char letter, TextBuffer buffer) {
            // Short form, 9 bits: used when value is under 31 and the letter has an index in
            // charIndexes, giving 5 bits of value then 4 bits of index. The value 31 would read as
            // 11111, which marks the long form: 10 bits of value and 5 bits of letter - 'A'.
            // Example 123 and 'X' give 11111 0001111011 10111.
            if ((value < 31)
                    && BarcodeRegistry.charIndexes.containsKey(Character.valueOf(letter))) {
                buffer.append(
                        Strings.padLeft(
                                Convert.toBinary(value, 2), 5, '0'));
                buffer.append(Strings.padLeft(Convert.toBinary(
                        BarcodeRegistry.charIndexes.get(Character.valueOf(letter))
                                .intValue(), 2), 4, '0'));
            } else {
                buffer.append("11111");
                buffer.append(Strings.padLeft(
                        Convert.toBinary(value, 2), 10, '0'));
                buffer.append(Strings.padLeft(
                        Convert.toBinary(letter - 'A', 2), 5, '0'));
            }
        }

        private void encodeNumeric(String linear, int[] start,
                                   TextBuffer buffer) {
            // count digits and letters up to the next FNC1
            int numLen = 0, alphaLen = 0;
            for (int i = start[0]; i < linear.length()
                    && linear.charAt(i) != '\u00CF'; ++i) {
                if ((linear.charAt(i) >= '0') && (linear.charAt(i) <= '9')) {
                    ++numLen;
                    continue;
                } else if ((linear.charAt(i) >= 'A')
                        && (linear.charAt(i) <= 'Z')) {
                    ++alphaLen;
                    continue;
                } else {
                    return;
                }
            }
            // Nothing is written unless letters outnumber digits; otherwise the cursor stays for
            // the linear stage.
            if (numLen >= alphaLen) {
                return;
            }
            // Writes until the first character that is neither a digit nor an upper-case letter,
            // such as the FNC1 where the count stopped. Digits are chr + 4, so '0' to '9' give 52
            // to 61 in 6 bits; letters are chr - 'A', 0 to 25 in 5 bits. Example '7' is 111011 and
            // 'B' is 00001.
            for (; start[0] < linear.length(); ++start[0]) {
                char chr = linear.charAt(start[0]);
                if ((chr >= '0') && (chr <= '9')) {
                    buffer.append(Strings.padLeft(
                            Convert.toBinary(chr + 4, 2), 6, '0'));
                } else if ((chr >= 'A') && (chr <= 'Z')) {
                    buffer.append(Strings.padLeft(Convert.toBinary(chr - 'A',
                            2), 5, '0'));
                } else {
                    break;
                }
            }

            // remaining is the SymbolCapacity value minus the bits written so far.
            int remaining = SymbolCapacity.of(buffer.getLength(),
                    getScale()).getRemaining()
                    - buffer.getLength();

            // A terminator of 11111 is written only when text remains, and it is cut to the room
            // left; with 3 bits left it is 111.
            if (start[0] < linear.length()) {
                buffer.append(Strings.substring(Convert.toBinary(31, 2), 0,
                        MathUtil.min(remaining, 5)));
            }
        }

        /**
         * Splits YYMMDD into three two-digit fields with no range check, then passes them straight
         * to DateValue.
         */
        private static DateValue parseDate(String value) {
            int year = Numbers
                    .parseInt32(Strings.substring(value, 0, 2));
            int month = Numbers
                    .parseInt32(Strings.substring(value, 2, 2));
            int day = Numbers.parseInt32(Strings.substring(value,
                    4, 2));
            return new DateValue(year, month, day);
        }

        private static String readAi(String linear, int[] start) {
            // An FNC1 at the cursor is skipped before the lookup, and the cursor ends just past
            // the AI prefix. An unknown AI throws instead of falling back to the 0 bit.
            if (linear.charAt(start[0]) == '\u00CF') {
                start[0] += 1;
            }
            AiSpec spec = AiTable.lookup(Strings.substringFrom(linear,
                    start[0]));
            if (spec == null) {
                throw new BarcodeException(
                        "Internal error in GS1CompositeBarEncoder");
            }
            start[0] += spec.getPrefixLength();
            return spec.prefix;
        }

        /**
         * True when, up to the next FNC1, the rest holds only digits and letters and the letters
         * outnumber the digits.
         */
        private static boolean isLetterHeavy(String linear, int start) {
            // If start is already past the end, both counts stay 0 and the result is false.
            int numLen = 0, alphaLen = 0;
            for (int i = start; i < linear.length()
                    && linear.charAt(i) != '\u00CF'; ++i) {
                char chr = linear.charAt(i);
                if ((chr >= '0') && (chr <= '9')) {
                    ++numLen;
                } else if ((chr >= 'A') && (chr <= 'Z')) {
                    ++alphaLen;
                } else {
                    return false;
                }
            }
            return numLen < alphaLen;
        }

        /**
         * Looks for an FNC1 at or after start. Returns "" when none follows or when the AI after
         * it is not in the table.
         */
        private static String nextAi(String linear, int start) {
            // start is a local copy, so the caller's cursor does not move.
            while (start < linear.length() && linear.charAt(start) != '\u00CF') {
                ++start;
            }
            if (start >= linear.length()) {
                return "";
            }
            ++start; // skip FNC1
            AiSpec spec = AiTable.lookup(Strings.substringFrom(linear,
                    start));
            if (spec == null) {
                return "";
            }
            return spec.prefix;
        }

        // endregion
    }

    public int getScale() {
        return this.scale;
    }

    private void setScale(int value) {
        this.scale = value;
    }

    // endregion
    // region Constructor
    public CompositeEncoder(int scale) {
        setScale(scale);
    }

    // endregion
    // region Methods
    public String encode(String text) {
        // Bits build up in this one buffer across all three stages, in call order.
        TextBuffer buffer = new TextBuffer();

        String linear = ElementStringParser.formatElementString(text, '\u00CF', "Invalid codetext");

        // This one-element array is the cursor shared by both encoders; each one advances it in
        // place.
        int[] start = {0};
        // Index 0 is read here, so the formatted text must not be empty.
        if (linear.charAt(0) == '\u00CF') {
            start[0] += 1; // start with FNC1
        }

        ExpandedAiEncoder aiEncoder = new ExpandedAiEncoder(getScale());
        aiEncoder.encodeAi(linear, start, buffer);

        LinearSegmentEncoder linearEncoder = new LinearSegmentEncoder(
                getScale());
        linearEncoder.encodeSegments(linear, start, buffer);

        // Runs after the linear stage, which may already have added up to four numeric-mode zeros.
        padToSymbol(buffer);

        return buffer.toString();
    }

    // fills the remaining symbol capacity with the "00100" pad pattern
    private void padToSymbol(TextBuffer buffer) {
        // The fill repeats 00100 and cuts the last copy short; for example, 12 bits left gives
        // 00100 00100 00. A value of zero or less adds nothing.
        int required = SymbolCapacity.of(buffer.getLength(), getScale())
                .getRemaining()
                - buffer.getLength();
        while (required > 0) {
            int gap = MathUtil.min(5, required);
            buffer.append(Strings.substring("00100", 0, gap));
            required -= gap;
        }
    }
    // endregion
}
