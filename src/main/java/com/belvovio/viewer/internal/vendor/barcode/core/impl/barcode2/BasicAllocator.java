/*
 * Turns a code text into a list of integer codewords using three compaction schemes. The text
 * scheme packs two values from four character tables into each codeword. The byte scheme writes
 * bytes one per codeword, or six bytes as five base-900 codewords. The numeric scheme rewrites up
 * to 44 digits at a time in base 900. The constructor fixes the mode from the text, and encode()
 * either runs one scheme over the whole text or, in AUTO mode, cuts the text into runs using three
 * mutually recursive look-ahead counters; the text scheme tokenizes by character class and tracks
 * the table in force between tokens, while the connection state supplies bytes for characters
 * above 0xFF.
 */
package com.belvovio.viewer.internal.vendor.barcode.core.impl.barcode2;

import com.belvovio.viewer.internal.vendor.barcode.core.BarcodeException;
import com.belvovio.viewer.internal.vendor.barcode.core.CapacityException;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerList;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.vendor.barcode.core.impl.encoding.codec.charset.ConnectionState;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.barcode2.CharUtil;
import com.belvovio.viewer.internal.vendor.barcode.core.settings.EncodingMode;

import java.util.Iterator;

/**
 * The basic allocator class selects an encoding mode that takes up the least amount of space to encode the data.
 */
public class BasicAllocator {
    /**
     * Every Class will contain only one Text value.
     */
    private String text;
    /**
     * This property holds the current encoding mode. The compression type can be changed in the constructor.
     */
    protected EncodingMode mode = EncodingMode.AUTO;
    /**
     * The CodeText is interpreted as a buffer of bytes that are in no particular encoding, or this property can be explicitly set to set the encoding. It will be used during byte compression.
     */
    private ConnectionState connectionState;
    /**
     * Indicates that the input data is encoded according to the GS1 standard.
     */
    protected boolean fnc1;

    /**
     * A null code text is treated as empty, so every later walk over the text gets a string.
     */
    public BasicAllocator(String codeText, EncodingMode mode, ConnectionState connectionState, boolean gs1Encoding) {
        String text = codeText;
        if (text == null) {
            text = "";
        }
        this.text = text;
        // reset reads this.text, so the text must be stored first; it overrides the requested mode
        // with NUMERIC or TEXT when the whole text fits one of them, so a requested mode only
        // survives for mixed content.
        this.reset(mode);
        this.connectionState = connectionState;
        this.fnc1 = gs1Encoding;
    }

    /**
     * This property indicates the current encoding mode.
     */
    public EncodingMode getMode() {
        // Can differ from the mode passed to the constructor, because reset replaces it for
        // all-digit or all-printable text.
        return this.mode;
    }

    /**
     * This method uses the current encoding mode defined for this compression type. Can use automatic selection of the smallest mode.
     *
     * @return Array of integer code values representing the original string.
     */
    public IntegerList encode() {
        // NUMERIC puts 902 first; TEXT runs the text scheme without the connection state and
        // without a leading 900; any mode other than the three named ones falls to byte
        // compaction.
        switch (this.mode) {
            case AUTO:
                return this.encodeAuto(this.text);
            case NUMERIC:
                return NumericCompaction.encode(this.text, this.fnc1);
            case TEXT:
                return TextCompaction.encode(this.text, this.fnc1);
            default:
                return ByteCompaction.encode(this.text, this.connectionState);
        }

    }

    /**
     * This method selects the most compact encoding mode for the input data.
     *
     * @param text String to be encoded.
     * @return Array of integer code values representing the original string.
     */
    protected IntegerList encodeAuto(String text) {
        IntegerList result = new IntegerList();

        // A one-character text always has a mixed run of 1, so any single character lands here: a
        // 913 byte shift, or byte compaction when singleByte returns null.
        if (text.length() == 1 && countMixedRun(text, 0) == 1) {
            // singleByte gives 913 and the byte when a converter is present and the character is
            // one byte; otherwise byte compaction writes 0x385 followed by the raw byte values.
            IntegerList singleByte = ByteCompaction.singleByte(text, this.connectionState);
            if (singleByte != null)
                result.addAll(singleByte);
            else
                result.addAll(ByteCompaction.encode(text, this.connectionState));
            return result;
        }

        int startPosition = 0;
        // countMixedRun never returns less than 1, so every pass advances startPosition by at
        // least one character and the loop ends. The checks run in a fixed order, so a long digit
        // run wins over a text run at the same position.
        while (startPosition < text.length()) {
            int size = this.countDigitRun(text, startPosition);
            // Thirteen or more digits go to numeric compaction, which puts 902 first; shorter
            // digit runs are left to the text or byte scheme.
            if (size >= 13) {
                result.addAll(NumericCompaction.encode(StringUtils.substring(text, startPosition, size), this.fnc1));
                startPosition += size;
                continue;
            }

            // A run of five or more, which can absorb lone non-printable characters, goes to text
            // compaction, with a 900 put first unless the run starts the code text.
            size = this.countTextRun(text, startPosition);
            if (size >= 5) {
                result.addAll(TextCompaction.encode(StringUtils.substring(text, startPosition, size), this.fnc1, this.connectionState, startPosition != 0));
                startPosition += size;
                continue;
            }

            // What is left up to the next long text or digit run is written as bytes.
            size = this.countMixedRun(text, startPosition);
            if (0 < size) {
                String substring = StringUtils.substring(text, startPosition, size);
                startPosition += size;
                result.addAll(ByteCompaction.encode(substring, this.connectionState));
            }
        }
        return result;
    }

    /**
     * Counts consecutive ASCII digits from startPosition; 0 when the first character is not a
     * digit or startPosition is at the end.
     */
    private int countDigitRun(String text, int startPosition) {
        int result = 0;
        int curPos = startPosition;
        while (curPos < text.length() && isDigit(text.charAt(curPos))) {
            result++;
            curPos++;
        }
        return result;
    }

    /**
     * A character joins the run if no run of 13 or more digits starts there and it is printable,
     * or if its mixed run is 1 and it is at the start of the text or after five counted
     * characters. A mixed run of 1 means the next position starts a long text or digit run, or the
     * text ends. countMixedRun calls back into countTextRun one position further right, so the
     * recursion ends at the end of the text.
     */
    private int countTextRun(String text, int startPosition) {
        int result = 0;
        int curPos = startPosition;
        // For a control character followed by HELLO, counted from 0: the control character is not
        // printable, but HELLO is a five-character text run, so its mixed run is 1 and
        // startPosition is 0; it is counted and the run is 6.
        while (curPos < text.length() && countDigitRun(text, curPos) < 13 && (isPrintable(text.charAt(curPos)) ||
                ((startPosition == 0 || result >= 5) && countMixedRun(text, curPos) == 1))) {
            result++;
            curPos++;
        }
        return result;
    }

    /**
     * Counts from startPosition up to, not including, the first later position where a text run of
     * five or more or a digit run of 13 or more begins; the first character is always counted. For
     * two control characters followed by AB, the text runs at positions 1, 2 and 3 are 0, 2 and 1,
     * so all four characters are counted.
     */
    private int countMixedRun(String text, int startPosition) {
        int result = 1;
        int curPos = startPosition + 1;
        while (curPos < text.length() && countTextRun(text, curPos) < 5 && countDigitRun(text, curPos) < 13) {
            result++;
            curPos++;
        }
        return result;
    }

    /**
     * NUMERIC is tested before TEXT because every digit is also printable; text that isNullOrEmpty
     * rejects fails both tests and keeps the requested mode.
     */
    private void reset(EncodingMode mode) {
        if (isNumeric(this.text))
            this.mode = EncodingMode.NUMERIC;
        else if (isText(this.text))
            this.mode = EncodingMode.TEXT;
        else
            this.mode = mode;
    }

    protected static boolean isNumeric(String text) {
        if (isNullOrEmpty(text)) {
            return false;
        }

        for (char ch : text.toCharArray()) {
            if (!isDigit(ch)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isDigit(final char c) {
        return c >= '0' && c <= '9';
    }

    protected static boolean isText(String text) {
        if (isNullOrEmpty(text)) {
            return false;
        }

        for (char ch : text.toCharArray()) {
            if (!isPrintable(ch)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Printable means 0x20 through 0x7E plus tab, line feed and carriage return; every other
     * character, including any above 0x7E, goes through byte handling.
     */
    private static boolean isPrintable(final char c) {
        if (c >= 0x20 && c < 0x7F) {
            return true;
        } else if (c == '\t' || c == '\n' || c == '\r') {
            return true;
        }
        return false;
    }

    /**
     * A string counts as empty when StringUtils.trim leaves nothing of it, so isNumeric and isText
     * reject such strings, and NumericCompaction drops such a trailing chunk.
     */
    public static boolean isNullOrEmpty(final String string) {
        return string == null || StringUtils.trim(string).length() == 0;
    }


    /**
     * Encodes printable text with four tables picked by mode bits 1, 2, 4 and 8, plus bit 0x10 for
     * characters no table holds. encode tokenizes, buildCodewords emits table values with latch
     * codes, and the values are then paired into codewords.
     */
    public static class TextCompaction {
        /**
         * Each table entry maps a character to its value within one table. Tab, carriage return,
         * comma, colon, hyphen, period, dollar, slash and asterisk appear in two tables and space
         * in three, so their value depends on which table the mode selects.
         */
        private static class TextCodeTables {
            private ArrayList2<TableEntry> upperTable;
            private ArrayList2<TableEntry> lowerTable;
            private ArrayList2<TableEntry> digitTable;
            private ArrayList2<TableEntry> punctTable;

            /**
             * Created by the first getInstance call and shared afterwards.
             */
            private static TextCodeTables instance;

            {
                // The instance initializer fills the tables before the constructor body runs, so
                // every instance is ready for codeFor.
                initTables();
            }

            private TextCodeTables() {

            }

            private void initTables() {
                this.upperTable = new ArrayList2<TableEntry>();
                this.upperTable.add(new TableEntry(1, 0, 'A'));
                this.upperTable.add(new TableEntry(1, 1, 'B'));
                this.upperTable.add(new TableEntry(1, 2, 'C'));
                this.upperTable.add(new TableEntry(1, 3, 'D'));
                this.upperTable.add(new TableEntry(1, 4, 'E'));
                this.upperTable.add(new TableEntry(1, 5, 'F'));
                this.upperTable.add(new TableEntry(1, 6, 'G'));
                this.upperTable.add(new TableEntry(1, 7, 'H'));
                this.upperTable.add(new TableEntry(1, 8, 'I'));
                this.upperTable.add(new TableEntry(1, 9, 'J'));
                this.upperTable.add(new TableEntry(1, 10, 'K'));
                this.upperTable.add(new TableEntry(1, 11, 'L'));
                this.upperTable.add(new TableEntry(1, 12, 'M'));
                this.upperTable.add(new TableEntry(1, 13, 'N'));
                this.upperTable.add(new TableEntry(1, 14, 'O'));
                this.upperTable.add(new TableEntry(1, 15, 'P'));
                this.upperTable.add(new TableEntry(1, 16, 'Q'));
                this.upperTable.add(new TableEntry(1, 17, 'R'));
                this.upperTable.add(new TableEntry(1, 18, 'S'));
                this.upperTable.add(new TableEntry(1, 19, 'T'));
                this.upperTable.add(new TableEntry(1, 20, 'U'));
                this.upperTable.add(new TableEntry(1, 21, 'V'));
                this.upperTable.add(new TableEntry(1, 22, 'W'));
                this.upperTable.add(new TableEntry(1, 23, 'X'));
                this.upperTable.add(new TableEntry(1, 24, 'Y'));
                this.upperTable.add(new TableEntry(1, 25, 'Z'));
                this.upperTable.add(new TableEntry(1, 26, ' '));//spc

                this.lowerTable = new ArrayList2<TableEntry>();
                this.lowerTable.add(new TableEntry(2, 0, 'a'));
                this.lowerTable.add(new TableEntry(2, 1, 'b'));
                this.lowerTable.add(new TableEntry(2, 2, 'c'));
                this.lowerTable.add(new TableEntry(2, 3, 'd'));
                this.lowerTable.add(new TableEntry(2, 4, 'e'));
                this.lowerTable.add(new TableEntry(2, 5, 'f'));
                this.lowerTable.add(new TableEntry(2, 6, 'g'));
                this.lowerTable.add(new TableEntry(2, 7, 'h'));
                this.lowerTable.add(new TableEntry(2, 8, 'i'));
                this.lowerTable.add(new TableEntry(2, 9, 'j'));
                this.lowerTable.add(new TableEntry(2, 10, 'k'));
                this.lowerTable.add(new TableEntry(2, 11, 'l'));
                this.lowerTable.add(new TableEntry(2, 12, 'm'));
                this.lowerTable.add(new TableEntry(2, 13, 'n'));
                this.lowerTable.add(new TableEntry(2, 14, 'o'));
                this.lowerTable.add(new TableEntry(2, 15, 'p'));
                this.lowerTable.add(new TableEntry(2, 16, 'q'));
                this.lowerTable.add(new TableEntry(2, 17, 'r'));
                this.lowerTable.add(new TableEntry(2, 18, 's'));
                this.lowerTable.add(new TableEntry(2, 19, 't'));
                this.lowerTable.add(new TableEntry(2, 20, 'u'));
                this.lowerTable.add(new TableEntry(2, 21, 'v'));
                this.lowerTable.add(new TableEntry(2, 22, 'w'));
                this.lowerTable.add(new TableEntry(2, 23, 'x'));
                this.lowerTable.add(new TableEntry(2, 24, 'y'));
                this.lowerTable.add(new TableEntry(2, 25, 'z'));
                this.lowerTable.add(new TableEntry(2, 26, ' '));//spc

                this.digitTable = new ArrayList2<TableEntry>();
                this.digitTable.add(new TableEntry(4, 0, '0'));
                this.digitTable.add(new TableEntry(4, 1, '1'));
                this.digitTable.add(new TableEntry(4, 2, '2'));
                this.digitTable.add(new TableEntry(4, 3, '3'));
                this.digitTable.add(new TableEntry(4, 4, '4'));
                this.digitTable.add(new TableEntry(4, 5, '5'));
                this.digitTable.add(new TableEntry(4, 6, '6'));
                this.digitTable.add(new TableEntry(4, 7, '7'));
                this.digitTable.add(new TableEntry(4, 8, '8'));
                this.digitTable.add(new TableEntry(4, 9, '9'));
                this.digitTable.add(new TableEntry(4, 10, '&'));
                this.digitTable.add(new TableEntry(4, 11, '\r'));//cr
                this.digitTable.add(new TableEntry(4, 12, '\t'));//ht
                this.digitTable.add(new TableEntry(4, 13, ','));
                this.digitTable.add(new TableEntry(4, 14, ':'));
                this.digitTable.add(new TableEntry(4, 15, '#'));
                this.digitTable.add(new TableEntry(4, 16, '-'));
                this.digitTable.add(new TableEntry(4, 17, '.'));
                this.digitTable.add(new TableEntry(4, 18, '$'));
                this.digitTable.add(new TableEntry(4, 19, '/'));
                this.digitTable.add(new TableEntry(4, 20, '+'));
                this.digitTable.add(new TableEntry(4, 21, '%'));
                this.digitTable.add(new TableEntry(4, 22, '*'));
                this.digitTable.add(new TableEntry(4, 23, '='));
                this.digitTable.add(new TableEntry(4, 24, '^'));
                // Value 25 is not assigned in this table, so no character maps to it here.
                this.digitTable.add(new TableEntry(4, 26, ' '));//spc

                this.punctTable = new ArrayList2<TableEntry>();
                this.punctTable.add(new TableEntry(8, 0, ';'));
                this.punctTable.add(new TableEntry(8, 1, '<'));
                this.punctTable.add(new TableEntry(8, 2, '>'));
                this.punctTable.add(new TableEntry(8, 3, '@'));
                this.punctTable.add(new TableEntry(8, 4, '['));
                this.punctTable.add(new TableEntry(8, 5, '\\'));
                this.punctTable.add(new TableEntry(8, 6, ']'));
                this.punctTable.add(new TableEntry(8, 7, '_'));
                this.punctTable.add(new TableEntry(8, 8, '`'));
                this.punctTable.add(new TableEntry(8, 9, '~'));
                this.punctTable.add(new TableEntry(8, 10, '!'));
                this.punctTable.add(new TableEntry(8, 11, '\r'));//cr
                this.punctTable.add(new TableEntry(8, 12, '\t'));//ht
                this.punctTable.add(new TableEntry(8, 13, ','));
                this.punctTable.add(new TableEntry(8, 14, ':'));
                this.punctTable.add(new TableEntry(8, 15, '\n'));//lf
                this.punctTable.add(new TableEntry(8, 16, '-'));
                this.punctTable.add(new TableEntry(8, 17, '.'));
                this.punctTable.add(new TableEntry(8, 18, '$'));
                this.punctTable.add(new TableEntry(8, 19, '/'));
                this.punctTable.add(new TableEntry(8, 20, '"'));
                this.punctTable.add(new TableEntry(8, 21, '|'));
                this.punctTable.add(new TableEntry(8, 22, '*'));
                this.punctTable.add(new TableEntry(8, 23, '('));
                this.punctTable.add(new TableEntry(8, 24, ')'));
                this.punctTable.add(new TableEntry(8, 25, '?'));
                this.punctTable.add(new TableEntry(8, 26, '{'));
                this.punctTable.add(new TableEntry(8, 27, '}'));
                this.punctTable.add(new TableEntry(8, 28, '\''));
            }

            /**
             * Picks one table from the mode bits, testing 2, then 4, then 8, with upper as the
             * fallback, so a mode with several bits set, or mode 0, is searched in a single table.
             * Returns -1 when the character is not in that table, which buildCodewords turns into
             * a CapacityException.
             */
            public int codeFor(int mode, char ch) {
                ArrayList2<TableEntry> currentTable = this.upperTable;
                if ((mode & 2) == 2) currentTable = this.lowerTable;
                else if ((mode & 4) == 4) currentTable = this.digitTable;
                else if ((mode & 8) == 8) currentTable = this.punctTable;
                Iterator iterator = currentTable.getIterator();
                while (iterator.hasNext()) {
                    TableEntry el = (TableEntry) iterator.next();
                    if (el.character == ch)
                        return el.code;
                }
                return -1;
            }
            //Java Singleton
            public static TextCodeTables getInstance() {
                TextCodeTables result = instance;
                if (result == null) {
                    result = instance = new TextCodeTables();
                }
                return result;
            }

            private class TableEntry {
                public final int mode;
                public final int code;
                public final char character;
                public TableEntry(int mode, int code, char character) {
                    this.mode = mode;
                    this.code = code;
                    this.character = character;
                }
            }
        }

        /**
         * A run of characters that share at least one table. mode starts as the intersection of
         * their class bits, and computeLatch narrows it to the table actually used. shift marks a
         * switch that applies to this token alone, so buildCodewords keeps the previous mode for
         * the next token.
         */
        private static class Token {
            public int mode;
            public String text;
            public boolean shift;

            public Token(String str, int mode) {
                this.text = str;
                this.mode = mode;
            }

            @Override
            public String toString() {
                return StringUtils.format("{0} - {1}", new Object[]{this.mode, this.text});
            }
        }

        /**
         * Single-call form with no connection state and no leading 900.
         */
        public static IntegerList encode(String text, boolean gs1Encoding) {
            return encode(text, gs1Encoding, null, false);
        }

        /**
         * startNumeric only controls a leading 900 on the result; encodeAuto passes true for text
         * runs that do not start the code text.
         */
        public static IntegerList encode(String text, boolean gs1Encoding, ConnectionState connectionState, boolean startNumeric) {
            String stringToEncode = text;
            if (gs1Encoding) {
                stringToEncode = CharUtil.unescape(stringToEncode);
            }

            ArrayList2<Token> tokens = tokenize(stringToEncode);
            IntegerList codewords = buildCodewords(tokens, connectionState);

            if (startNumeric)
                codewords.insert(0, 900);
            return codewords;
        }

        /**
         * Splits the text into tokens whose characters all fit one common table. Each pass takes
         * the longest prefix whose running intersection of class bits stays non-zero, and a
         * character outside every table becomes a token of its own. For ABc the classes are 1, 1
         * and 2; at c the intersection would be 0, so AB becomes a mode-1 token and c a mode-2
         * token.
         */
        private static ArrayList2<Token> tokenize(String text) {
            ArrayList2<Token> tokens = new ArrayList2<Token>();

            String currentChunk = text;
            while (!currentChunk.equals("")) {
                int lastMode = charClass(currentChunk.charAt(0));
                if (lastMode == 0x10) {
                    tokens.add(new Token(currentChunk.substring(0, 1), 0x10));
                    currentChunk = StringUtils.removeRange(currentChunk, 0, 1);
                } else if (currentChunk.length() == 1) {
                    tokens.add(new Token(currentChunk, lastMode));
                    currentChunk = "";
                } else {
                    // At i = 0 the character intersects its own class and the chunk has at least
                    // two characters, so the first character always joins the token.
                    for (int i = 0; i < currentChunk.length(); i++) {
                        boolean lastToken = (i == currentChunk.length() - 1);
                        int currentMode = charClass(currentChunk.charAt(i));
                        // lastMode keeps only the tables that every character so far belongs to.
                        boolean mixed = (currentMode & lastMode) != 0;
                        if (mixed) {
                            lastMode = currentMode & lastMode;
                        }
                        // When character i breaks the intersection, the token ends before it; when
                        // the last character still fits, i is bumped so the whole chunk becomes
                        // one token.
                        if (mixed && !lastToken) {
                            continue;
                        } else {
                            if (mixed && lastToken) {
                                i++;
                            }
                            String s = currentChunk.substring(0, i);
                            currentChunk = StringUtils.removeRange(currentChunk, 0, i);
                            tokens.add(new Token(s, lastMode));
                            break;
                        }
                    }
                }
            }

            // Where a lower token is followed by a multi-character upper token, either directly or
            // across one mode-8 token, the upper token is split into one-character tokens.
            // computeLatch can then give each of them a single-character shift from lower.
            // tokens.size() is read again on every iteration because the split grows the list.
            for (int i = 0; i < tokens.size(); i++) {
                // The last token has no successor to inspect.
                if (i == tokens.size() - 1)
                    continue;

                Token lastToken = (i > 0) ? tokens.get(i - 1) : null;
                Token currentToken = tokens.get(i);
                Token nextToken = tokens.get(i + 1);

                boolean startText = currentToken.mode == 2 && (nextToken.mode == 1 && nextToken.text.length() > 1);
                boolean lookBehind = lastToken != null && lastToken.mode == 2 && currentToken.mode == 8 && (nextToken.mode == 1 && nextToken.text.length() > 1);
                if (startText || lookBehind) {
                    char[] romantArray = nextToken.text.toCharArray();
                    tokens.removeAt(i + 1);
                    // Inserting from the last character backward, always at i + 1, keeps the
                    // characters in their original order.
                    for (int j = romantArray.length - 1; j >= 0; j--) {
                        tokens.insert(i + 1, new Token(CharHelper.charToString(romantArray[j]), 1));
                    }
                }
            }

            return tokens;
        }

        /**
         * Emits table values and byte shifts while tracking lastMode, the table in force, starting
         * at upper (1), then pairs the values into codewords as high * 30 + low. For ABC the
         * values are 0, 1 and 2, plus a 29 pad, giving 0*30+1 = 1 and 2*30+29 = 89.
         */
        private static IntegerList buildCodewords(ArrayList2<Token> tokens, ConnectionState connectionState) {
            TextCodeTables codeTables = TextCodeTables.getInstance();
            IntegerList codewords = new IntegerList();
            IntegerList unifiedCodes = new IntegerList();
            int lastMode = 1;
            for (int i = 0; i < tokens.size(); i++) {
                Token currentToken = tokens.get(i);
                if (currentToken.mode == 0x10) {
                    // The 913 has to land on an even index so the pairing loop reads it as the
                    // head of a pair.
                    if (codewords.size() % 2 != 0)//code word should be even length of characters
                        codewords.add(29);
                    if (lastMode == 8)//byte compaction always uses alpha mode number for leaving
                        lastMode = 1;

                    // singleByte needs a converter and a character that becomes exactly one byte.
                    IntegerList binaryCodes = ByteCompaction.singleByte(currentToken.text, connectionState);

                    // When singleByte returns null (no converter, or a character that is not one
                    // byte), each byte of the character gets its own 913 shift.
                    if (binaryCodes != null)
                        codewords.addAll(binaryCodes);
                    else {
                        // A character at or below 0xFF comes back unchanged; converted bytes above
                        // 0x7F arrive sign-extended, and the mask brings them back to 0..255.
                        for (char b : ByteCompaction.toByteString(currentToken.text, connectionState).toCharArray()) {
                            codewords.add(913);
                            codewords.add(b & 0xFF);
                        }
                    }
                } else {
                    // latchCodes also rewrites currentToken.mode to the single table the
                    // characters are looked up in, so it must run before codeFor.
                    codewords.addAll(latchCodes(lastMode, currentToken));

                    for (char ch : currentToken.text.toCharArray()) {
                        int code = codeTables.codeFor(currentToken.mode, ch);
                        if (code == -1)
                            throw new CapacityException("The CodeText is not valid for Text Compaction Mode. Try use the binary compaction mode instead.");
                        codewords.add(code);
                    }
                    // A shifted token leaves lastMode unchanged, so the next token latches from
                    // the table in force before the shift.
                    if (!currentToken.shift)
                        lastMode = currentToken.mode;
                }
            }

            // With an odd number of values, the 29 pad gives the last pair a low half.
            if (codewords.size() % 2 != 0)
                codewords.add(29);

            // pairs of text values form one codeword; a byte shift (913) keeps its byte value as is
            for (int i = 0; i < codewords.size(); i += 2) {
                // The 913 test is made twice so that the shift code is written before its byte
                // value, both as separate codewords.
                if (codewords.get(i) == 0x391)
                    unifiedCodes.add(codewords.get(i));
                else
                    unifiedCodes.add(codewords.get(i) * 30 + codewords.get(i + 1));

                if (codewords.get(i) == 0x391)
                    unifiedCodes.add(codewords.get(i + 1));
            }
            return unifiedCodes;
        }

        /**
         * Builds a bitmask of the tables that hold ch: 1 upper, 2 lower, 4 for isPunctuation
         * (digitTable), 8 for isMixedPunctuation (punctTable), or 0x10 alone for a non-printable
         * character. Bit 1 is set first and XORed away when ch is not upper. Space gives 7, digit
         * 5 gives 4, and comma gives 1|4|8 = 13, then 13^1 = 12.
         */
        private static int charClass(char ch) {
            if (!isPrintable(ch)) {
                return 0x10;
            }
            int result = 1;
            if (isLower(ch))
                result |= 2;
            if (isPunctuation(ch))
                result |= 4;
            if (isMixedPunctuation(ch))
                result |= 8;
            if (!isUpper(ch))
                result ^= 1;
            return result;
        }

        /**
         * Space counts as upper, lower and isPunctuation, matching its entries in upperTable,
         * lowerTable and digitTable.
         */
        private static boolean isUpper(char ch) {
            if (ch == ' ') {
                return true;
            } else if (ch >= 0x41 && ch <= 0x5A) {
                return true;
            } else {
                return false;
            }
        }

        private static boolean isLower(char ch) {
            if (ch == ' ') {
                return true;
            } else if (ch >= 0x61 && ch <= 0x7A) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Covers # $ % &, the range from * through 9 (which includes + , - . / and the digits),
         * tab, carriage return, colon, equals and caret: exactly the characters of digitTable.
         */
        private static boolean isPunctuation(char ch) {
            if (ch == ' ') {
                return true;
            } else if (ch >= 0x23 && ch <= 0x26) {
                return true;
            } else if (ch >= 0x2A && ch <= 0x39) {
                return true;
            } else if (ch == 0x9 || ch == 0xD || //cr/ht
                           ch == ':' || ch == '=' || ch == '^') {
                return true;
            } else {
                return false;
            }
        }

        /**
         * The character set matches punctTable exactly.
         */
        private static boolean isMixedPunctuation(char ch) {
            if (ch == 0x9 || ch == 0xA || ch == 0xD || //lf/cr/ht
                        ch == '!' || ch == '"' || ch == '$' || ch == '\'') {
                return true;
            } else if (ch == '_' || ch == '`') {
                return true;
            } else if (ch >= '(' && ch <= '*') {
                return true;
            } else if (ch >= ',' && ch <= '/') {
                return true;
            } else if (ch >= ':' && ch <= '<') {
                return true;
            } else if (ch >= '>' && ch <= '@') {
                return true;
            } else if (ch >= '[' && ch <= ']') {
                return true;
            } else if (ch >= '{' && ch <= '~') {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns zero, one or two codes that move from lastMode to the token's table. When
         * computeLatch names an intermediate mode in modeCodes[0], the first code reaches that
         * mode and selectLatch computes the second from there. From upper to a multi-character
         * mode-8 token this gives 28 (to mode 4) and then 25.
         */
        private static ArrayList2<Integer> latchCodes(int lastMode, Token currentToken) {
            ArrayList2<Integer> codes = new ArrayList2<Integer>();
            Integer[] modeCodes = new Integer[1];
            int latch = computeLatch(lastMode, currentToken, modeCodes);
            // 0 means the token's table is already in force.
            if (latch == 0)
                return codes;

            if (modeCodes[0] != 0) {
                codes.add(latch);
                latch = selectLatch(modeCodes[0], currentToken);
            }
            codes.add(latch);

            return codes;
        }

        /**
         * Computes the second step only; its own intermediate mode is discarded, so at most two
         * codes come out.
         */
        private static int selectLatch(int newMode, Token currentToken) {
            Integer[] outModeCodes = new Integer[1];
            return computeLatch(newMode, currentToken, outModeCodes);
        }

        /**
         * newMode is the mode in force, either lastMode or the intermediate mode. When it shares a
         * bit with the token, the token adopts it and no code is needed; a space token in lower
         * mode is thus looked up in lowerTable. Otherwise the first matching rule, in order, sets
         * token.mode, marks a shift where used and returns the code. The last three rules only
         * name an intermediate mode; -1 means no rule matched.
         */
        private static int computeLatch(int newMode, Token currentToken, Integer[] modeCodes) {
            modeCodes[0] = 0;
            boolean single = currentToken.text.length() == 1;
            if ((newMode & currentToken.mode) != 0) {
                currentToken.mode = newMode;
                currentToken.shift = false;
                return 0;
            }
            boolean upper = (newMode & 1) == 1;
            boolean lower = (newMode & 2) == 2;
            boolean punctuation = (newMode & 4) == 4;
            boolean mixedPunct = (newMode & 8) == 8;

            boolean currentUpper = (currentToken.mode & 1) == 1;
            boolean currentLower = (currentToken.mode & 2) == 2;
            boolean currentPunctuation = (currentToken.mode & 4) == 4;
            boolean currentMixedPunct = (currentToken.mode & 8) == 8;

            if (punctuation && currentUpper) {
                currentToken.mode = 1;
                currentToken.shift = false;
                return 28;
            } else if (mixedPunct && currentUpper) {
                currentToken.mode = 1;
                currentToken.shift = false;
                return 29;
            } else if (lower && currentUpper && single) {
                currentToken.mode = 1;
                currentToken.shift = true;
                return 27;
            } else if (upper && currentLower) {
                currentToken.mode = 2;
                currentToken.shift = false;
                return 27;
            } else if (punctuation && currentLower) {
                currentToken.mode = 2;
                currentToken.shift = false;
                return 27;
            } else if (upper && currentPunctuation) {
                currentToken.mode = 4;
                currentToken.shift = false;
                return 28;
            } else if (lower && currentPunctuation) {
                currentToken.mode = 4;
                currentToken.shift = false;
                return 28;
            } else if (punctuation && currentMixedPunct && !single) {
                currentToken.mode = 8;
                currentToken.shift = false;
                return 25;
            } else if (upper && currentMixedPunct && single) {
                currentToken.mode = 8;
                currentToken.shift = true;
                return 29;
            } else if (lower && currentMixedPunct && single) {
                currentToken.mode = 8;
                currentToken.shift = true;
                return 29;
            } else if (punctuation && currentMixedPunct && single) {
                currentToken.mode = 8;
                currentToken.shift = true;
                return 29;
            } else if (upper && currentMixedPunct && !single) {
                modeCodes[0] = 4;
                return 28;
            } else if (lower && (currentMixedPunct || currentUpper) && !single) {
                modeCodes[0] = 4;
                return 28;
            } else if (mixedPunct && (currentPunctuation || currentLower)) {
                modeCodes[0] = 1;
                return 29;
            } else {
                return -1;
            }
        }
    }

    /**
     * Writes bytes either one codeword per byte, or in groups of six as five base-900 codewords,
     * and builds 913 pairs for single shifted bytes.
     */
    public static class ByteCompaction {
        // <summary>
        // Converts a string to a string of single-byte characters.
        // </summary>
        // <param name="text">The input string.</param>
        // <param name="converter">Gives the bytes of the string when it has characters above 0xFF.</param>
        // <returns>String whose characters are the byte values.</returns>
        private static String toByteString(String text, ConnectionState converter) {
            String result = "";
            boolean simple = true;
            for (char ch : text.toCharArray()) {
                if (ch > 0xFF) {
                    simple = false;
                    break;
                }
            }

            // When every char is at most 0xFF, the text is used as it is, each char standing for
            // one byte, and the converter is not touched.
            if (simple) {
                return text;
            }

            // Bytes above 0x7F are stored sign-extended in the char; callers read them back
            // through a byte cast or a 0xFF mask.
            for (byte b : converter.getBytes(text)) {
                result += (char) b;
            }

            return result;
        }

        /**
         * Returns 913 and the byte value only when a converter is given and the text becomes
         * exactly one byte; otherwise it returns null, and encodeAuto and buildCodewords then fall
         * back.
         */
        public static IntegerList singleByte(String text, ConnectionState converter) {
            if (converter == null) return null;
            text = toByteString(text, converter);
            ArrayList2<Byte> list = new ArrayList2<Byte>();
            for (int i = 0; i < text.length(); i++) {
                list.add((byte) text.charAt(i));
            }
            if (list.size() != 1) return null;
            IntegerList result = new IntegerList();
            result.add(913);
            result.add(list.get(0) & 0xFF);
            return result;
        }
        /**
         * Empty input gives an empty list; the byte cast keeps the low eight bits of each char.
         */
        public static IntegerList encode(String text, ConnectionState converter) {
            text = toByteString(text, converter);
            ArrayList2<Byte> list = new ArrayList2<Byte>();
            for (int i = 0; i < text.length(); i++) {
                list.add((byte) text.charAt(i));
            }
            if (list.size() == 0) {
                return new IntegerList();
            }

            return encodeByteArray(list.toArray(new Byte[0]));
        }

        /**
         * Fewer than six bytes: 0x385, then each byte. A multiple of six: 0x39c, then five
         * codewords per six bytes. Otherwise 0x385, the full groups, then the leftover bytes raw,
         * so 8 bytes give 0x385, five codewords and two byte values, eight codewords in all.
         */
        private static IntegerList encodeByteArray(Byte[] byteArray) {
            IntegerList result = new IntegerList();

            if (byteArray.length == 0)
                return result;

            if (byteArray.length < 6) {
                result.add(0x385);
                for (Byte member : byteArray) {
                    result.add(member & 0xFF);
                }
                return result;
            } else if ((byteArray.length % 6) == 0) {
                result = encodeSixGroups(byteArray);
                result.insert(0, 0x39c);
            } else {
                // encode the amount of data that goes into chunks of 6.
                int chunks = byteArray.length / 6;
                // the remaining data is encoded in the old way.
                ArrayList2<Byte> remainingData = new ArrayList2<Byte>();
                for (int i = 0; i < chunks * 6; i++)
                    remainingData.add(byteArray[i]);

                result = encodeSixGroups(remainingData.toArray(new Byte[0]));

                for (int i = chunks * 6; i < byteArray.length; i++)
                    result.add(byteArray[i] & 0xFF);
                result.insert(0, 0x385);
            }
            return result;
        }

        /**
         * Needs a length that is a multiple of six, else BarcodeException. A six-byte value is
         * below 256^6 (about 2.8e14), which is below 900^5 (about 5.9e14), so five base-900 digits
         * always hold a group. Shorter results are zero-padded at the front, and an all-zero group
         * gives five zeros.
         */
        private static IntegerList encodeSixGroups(Byte[] arraySixGroups) {
            if (arraySixGroups == null || (arraySixGroups.length % 6) != 0)
                throw new BarcodeException("PDF417 Encoder - waiting for multiplyer 6.");
            IntegerList result = new IntegerList();
            long aux1 = 0;
            for (int i = 0; i < arraySixGroups.length; i += 6) {
                // six bytes as a base-256 number, written out as five base-900 codewords
                aux1 = CharFactory.roundToLong(CharFactory.toUnsigned(arraySixGroups[i], 6) * DoubleMath.pow(256.0, 5.0) + CharFactory.toUnsigned(arraySixGroups[i + 1], 6) * DoubleMath.pow(256.0, 4.0) + CharFactory.toUnsigned(arraySixGroups[i + 2], 6) * DoubleMath.pow(256.0, 3.0) + CharFactory.toUnsigned(arraySixGroups[i + 3], 6) * DoubleMath.pow(256.0, 2.0) + CharFactory.toUnsigned(arraySixGroups[i + 4], 6) * DoubleMath.pow(256.0, 1.0) + CharFactory.toUnsigned(arraySixGroups[i + 5], 6) * DoubleMath.pow(256.0, 0.0), 14);
                IntegerList tmpList = new IntegerList();
                // Remainders come out least significant first, hence the reverse before padding.
                while (aux1 > 0) {
                    int aux2 = (int) (aux1 % 900);
                    aux1 = aux1 / 900;
                    tmpList.add(aux2);
                }

                tmpList.reverse();
                while (tmpList.size() < 5)
                    tmpList.insert(0, 0);

                for (int j = 0; j < tmpList.size(); j++)
                    result.add(tmpList.get(j));
            }
            return result;
        }
    }

    /**
     * Rewrites digit strings in base 900, 44 digits per chunk, each chunk read as one number with
     * a 1 put before its digits.
     */
    protected static class NumericCompaction {
        /**
         * This form puts 902 first.
         */
        public static IntegerList encode(String text, boolean gs1Encoding) {
            return encode(text, gs1Encoding, true);
        }

        public static IntegerList encode(String text, boolean gs1Encoding, boolean startNumeric) {
            String stringToEncode = text;
            if (gs1Encoding) {
                stringToEncode = CharUtil.unescape(stringToEncode);
            }

            ArrayList2<String> chunks = new ArrayList2<String>();

            String currentChunk = stringToEncode;
            // Full 44-digit chunks come first; a final shorter chunk is kept unless isNullOrEmpty
            // rejects it.
            while (currentChunk.length() >= 44) {
                String chunk = currentChunk.substring(0, 44);
                chunks.add(chunk);
                currentChunk = StringUtils.removeRange(currentChunk, 0, 44);
            }
            if (!BasicAllocator.isNullOrEmpty(currentChunk)) {
                chunks.add(currentChunk);
            }

            IntegerList result = encodeChunks(chunks);

            // 902 is only added when something was encoded, so empty input yields an empty list.
            if (result.size() > 0 && startNumeric) {
                result.insert(0, 902);
            }

            return result;
        }

        /**
         * Each chunk becomes the number 1 followed by its digits, stored least significant digit
         * first, and is divided by 900 until it reaches zero. For 123, the number 1123 = 1*900 +
         * 223 gives codewords 1 and 223.
         */
        private static IntegerList encodeChunks(ArrayList2<String> chunks) {
            final int base = 900;
            IntegerList result = new IntegerList();
            for (int i = 0; i < chunks.size(); i++) {
                IntegerList chunkCodeWords = new IntegerList();
                String chunk = chunks.get(i);

                IntegerList chunkInt = new IntegerList();
                for (char ch : chunk.toCharArray()) {
                    chunkInt.add(ch - '0');
                }
                if (chunkInt.size() > 0) {
                    // The leading 1 keeps leading zeros: 007 becomes 1007, not 7.
                    chunkInt.insert(0, 1);
                }
                chunkInt.reverse();

                // Loops while the quotient digits are not all zero; the remainders are collected
                // least significant first, hence the reverse after the loop.
                while (chunkInt.sum() > 0) {
                    int[] remainder = new int[] { 0 };
                    chunkInt = divideStep(chunkInt, base, remainder);
                    chunkCodeWords.add(remainder[0]);
                }
                chunkCodeWords.reverse();

                for (int j = 0; j < chunkCodeWords.size(); j++) {
                    result.add(chunkCodeWords.get(j));
                }
            }
            return result;
        }

        /**
         * Long division of a digit list, stored least significant first, by divisor. It walks from
         * the most significant digit, carrying the remainder times ten, and collects quotient
         * digits most significant first before reversing them to the input order. The remainder
         * stays below 900, so remainder*10 + 9 fits easily in an int, and the quotient keeps the
         * input's length with leading zeros.
         */
        private static IntegerList divideStep(IntegerList data, int divisor, int[] outRemainder) {
            IntegerList result = new IntegerList();
            outRemainder[0] = 0;

            for (int i = data.size() - 1; i >= 0; i--) {
                outRemainder[0] = outRemainder[0] * 10;
                outRemainder[0] += data.get(i);
                result.add(outRemainder[0] / divisor);
                outRemainder[0] = outRemainder[0] % divisor;
            }

            result.reverse();
            return result;
        }
    }
}
