/*
 * Decodes a bitmap coded with the CCITT two-dimensional scheme, reading bits from a shared stream.
 * decode builds each row from the previous one: the previous row's colour-change positions become
 * the reference line, decodeMode picks a coding mode, and pass, vertical and horizontal steps
 * append new change positions until the coding position reaches the width. fillRow then paints
 * each span that starts at an even-indexed change. Bits arrive through peekBits and skipBits over
 * a 32-bit buffer, and limit caps how many bytes may be taken from the stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jbig2;

import com.belvovio.viewer.internal.c.a.pd.internal.ccitt.CcittCodeTables;
import com.belvovio.viewer.internal.c.a.pd.internal.ccitt.CodeEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;

class CcittDecoder {
    private Stream stream;
    /**
     * Up to 32 buffered bits; the low bitCount bits are the unread ones, oldest highest.
     */
    private long bitBuffer;
    private int bitCount;
    private int bytesRead = 0;
    /**
     * Byte cap for this decoder; -1 means no cap, and decode sets it from its argument.
     */
    int limit = -1;
    /**
     * Colour-change x positions of the row being decoded, ended by a value equal to width.
     */
    private int[] changePositions;
    /**
     * Change positions of the previous row, followed by two width sentinels so lookups past the
     * last change stay in bounds.
     */
    private int[] refChanges;
    private int changeIndex;
    private int refIndex;
    private int width;
    private int rowIndex;
    private Bitmap2 codeTable;
    private int currentPos;


    public CcittDecoder(Stream stream) {
        this.stream = stream;
    }

    /**
     * Returns the next count bits without consuming them, topping up the buffer one byte at a
     * time, and throws rather than let the 32-bit buffer overflow. Example: with 8 buffered bits
     * 1011 0000 and count 3, the result is (0xB0 >> 5) & 7 = 5. Returns 0xFFFFFFFF when the byte
     * limit stops the refill, which callers treat as no more data.
     */
    long peekBits(int count) {
        while (bitCount < count) {
            if (bitCount + 8 > 32) {
                throw new ArgumentException2("Buffer overflow");
            }
            if (limit == -1 || limit > bytesRead) {
                long b = this.readNextByte();
                bitBuffer = (bitBuffer << 8) & 0xFFFFFFFFL | b & 0xFFFFFFFFL;
                bitCount += 8;
            }
            else {
                return 0xFFFFFFFFL;
            }
        }
        return ((bitBuffer & 0xFFFFFFFFL) >> (bitCount - count)) & ((((1 << count) & 0xFFFFFFFFL) - 1) & 0xFFFFFFFFL);
    }

    /**
     * Consumes n bits by shrinking bitCount; bits above the count stay in bitBuffer but peekBits
     * masks them off.
     */
    void skipBits(int n) {
        if (bitCount < n) {
            throw new ArgumentException2("Buffer underflow");
        }
        bitCount -= n;
    }

    /**
     * Takes one byte and counts it in bytesRead; hitting the limit or the stream's end throws.
     */
    private long readNextByte() {
        int b = -1;
        if (limit == -1 || limit > bytesRead) {
            b = stream.readByte();
        }
        if (b == -1) {
            throw new ArgumentException2("End of stream");
        }
        bytesRead++;
        byte r = (byte) b;
        return (int)r & 0xFF;
    }

    /**
     * Clears buffered bits and the byte count; limit is left as it is.
     */
    public void reset() {
        this.bitBuffer = 0;
        this.bitCount = 0;
        this.bytesRead = 0;
    }

    public int decodeMode() {
        return this.decodeWithTable(CcittCodeTables.MODE_CODES, 7, 1, 7, 0);
    }

    private CodeEntry lookupEntry(short[][] table, long index) {
        CodeEntry res = new CodeEntry();
        res.setCodeLength(table[(int)index][0]);
        res.setValue(table[(int)index][1]);
        return res;
    }

    /**
     * Matches the next code against a flat table of (length, value) pairs indexed by the code's
     * first maxLen bits. For each length from minLen up, the peeked bits are left-aligned to
     * maxLen bits, reduced by code, and accepted when the entry there has exactly that length.
     * Example for decodeMode: one peeked bit 1 gives index 1 << 6 = 64, so table[128] must be 1.
     * Returns -1 when no length matches, the index falls outside 0..mask, or data runs out.
     */
    private int decodeWithTable(short[] table, int maxLen, int minLen, int bits, long code) {
        short res = -1;
        long mask = (1 << bits) - 1;
        for (int len = minLen; len <= maxLen; ++len) {
            long bits_ = this.peekBits(len);
            if ((bits_ & 0xFFFFFFFFL) == 0xFFFFFFFFL) {
                return -1;
            }
            long index = (long) (bits_ << (maxLen - len & 31));
            if ((index & 0xFFFFFFFFL) >= (code & 0xFFFFFFFFL)) {
                index = (index & 0xFFFFFFFFL) - (code & 0xFFFFFFFFL);
                if (((index & 0xFFFFFFFFL) & ~(mask & 0xFFFFFFFFL)) != 0L) {
                    break;
                }
                if (table[(int)index * 2] == len) {
                    this.skipBits(table[(int)index * 2]);
                    res = table[(int)index * 2 + 1];
                    break;
                }
            } else {
                break;
            }
        }
        return res;
    }

    /**
     * Tries three tables in turn; -1 means none matched. decodeBlackRun does the same with two
     * tables.
     */
    public int decodeWhiteRun() {
        int run = this.decodeWithTable(CcittCodeTables.RUN_CODES_2_TO_6, 6, 2, 6, 0);
        if (run == -1) {
            run = this.decodeWithTable(CcittCodeTables.RUN_CODES_7_TO_12, 12, 7, 8, 0x40);
        }
        if (run == -1) {
            run = this.decodeWithTable(CcittCodeTables.RUN_CODES_10_TO_13, 13, 10, 7, 0);
        }
        return run;
    }

    public int decodeBlackRun() {
        int run = this.decodeWithTable(CcittCodeTables.RUN_CODES_1_TO_9, 9, 1, 9, 0);
        if (run == -1) {
            run = this.decodeWithTable(CcittCodeTables.RUN_CODES_11_TO_12, 12, 11, 5, 0);
        }
        return run;
    }

    /**
     * Discards whole bytes until offset bytes have been read; buffered bits are not touched.
     */
    public void fillTo(int offset) {
        while (this.bytesRead < offset) {
            this.readNextByte();
        }
    }

    /**
     * Adds codes until one below 64 is read, so values of 64 or more act as make-up codes; for
     * example 64 then 3 gives 67.
     */
    private int readRunLength(boolean black) {
        int run = 0;
        while (true) {
            int xx = black ? this.decodeBlackRun() : this.decodeWhiteRun();
            run += xx;
            if (xx < 64) {
                break;
            }
        }
        return run;
    }

    static Bitmap2 createCodeTable(StreamParser parser, int offset, int rowCount, int colCount) {
        return parser.getBitDecoder().decode(offset, rowCount, colCount);
    }

    /**
     * Moves the reference index past changes at or left of currentPos in steps of two, keeping the
     * same colour parity, and stops at the width sentinel.
     */
    private void advanceRefIndex() {
        while (refChanges[refIndex] <= currentPos && refChanges[refIndex] < width) {
            refIndex += 2;
        }
    }

    /**
     * Places a change delta pixels left of the reference change, steps the reference index back
     * one (forward one from 0), then advances it past currentPos.
     */
    private void verticalLeft(int delta) {
        this.currentPos = refChanges[refIndex] - delta;
        changePositions[changeIndex++] = this.currentPos;
        if (refIndex > 0) {
            refIndex -= 1;
        }
        else {
            refIndex++;
        }
        this.advanceRefIndex();
    }

    /**
     * Places a change delta pixels right of the reference change and moves past it unless it is
     * already the width sentinel.
     */
    private void verticalRight(int delta) {
        this.currentPos = refChanges[refIndex] + delta;
        changePositions[changeIndex++] = this.currentPos;
        if (refChanges[refIndex] < width) {
            refIndex += 1;
            this.advanceRefIndex();
        }
    }

    /**
     * At an even changeIndex the first run uses the black tables and the second the white ones; at
     * an odd index the reverse. Both run ends are recorded as changes, and a pair of zero runs
     * records nothing.
     */
    private void horizontalMode() {
        boolean otherColor = (changeIndex & 1) != 0;
        int run1 = readRunLength(!otherColor);
        int run2 = readRunLength(otherColor);
        if (run1 > 0 || run2 > 0) {
            this.currentPos += run1;
            changePositions[changeIndex++] = this.currentPos;
            this.currentPos += run2;
            changePositions[changeIndex++] = this.currentPos;
            this.advanceRefIndex();
        }
    }

    /**
     * Writes the width terminator and paints from each even-indexed change up to the next; for
     * changes 3, 7, width only pixels 3 to 6 are set. changeIndex ends at 0 for the next row.
     */
    private void fillRow() {
        changePositions[changeIndex] = width;
        changeIndex = 0;
        while (changePositions[changeIndex] < width) {
            for (int p = changePositions[changeIndex]; p < changePositions[changeIndex + 1]; ++p) {
                codeTable.setPixel(p, rowIndex, true);
            }
            changeIndex += 2;
        }
    }

    Bitmap2 decode(int width, int height, int limit) {
        this.width = width;
        codeTable = new Bitmap2(width, height);
        this.reset();
        this.limit = limit;

        refChanges = new int[(int)width + 2];
        changePositions = new int[(int)width + 2];
        // Sentinels at width make the first row's reference line empty.
        changePositions[0] = (int)width;
        changePositions[1] = (int)width;
        changePositions[(int)width] = (int)width;
        changePositions[(int)width + 1] = (int)width;

        currentPos = 0;
        for (rowIndex = 0; rowIndex < height; ++rowIndex) {
            int n = 0;
            // Copies the previous row's changes up to the first at or beyond width; the do-while
            // always copies index 0, so an empty row gives n = 1.
            do {
                refChanges[n] = changePositions[n];
                ++n;
            } while (changePositions[n] < width);
            refChanges[n] = width;
            refChanges[n + 1] = width;
            currentPos = 0;
            refIndex = 0;
            changeIndex = 0;

            while (true) {
                int mode = this.decodeMode();
                switch (mode) {
                    // Pass mode moves the coding position to the reference change after next
                    // without recording a change.
                    case CcittMode.PASS: {
                        if (refChanges[refIndex] < width) {
                            currentPos = refChanges[refIndex + 1];
                            refIndex += 2;
                        }
                        break;
                    }
                    case CcittMode.HORIZONTAL: {
                        horizontalMode();
                        break;
                    }
                    case CcittMode.VERTICAL_0: {
                        currentPos = refChanges[refIndex];
                        changePositions[changeIndex++] = currentPos;
                        if (refChanges[refIndex] < width) {
                            refIndex++;
                        }
                        break;
                    }
                    case CcittMode.VERTICAL_R1: {
                        verticalRight(1);
                        break;
                    }
                    case CcittMode.VERTICAL_L1: {
                        verticalLeft(1);
                        break;
                    }
                    case CcittMode.VERTICAL_R2: {
                        verticalRight(2);
                        break;
                    }
                    case CcittMode.VERTICAL_L2: {
                        verticalLeft(2);
                        break;
                    }
                    case CcittMode.VERTICAL_R3: {
                        verticalRight(3);
                        break;
                    }
                    case CcittMode.VERTICAL_L3: {
                        verticalLeft(3);
                        break;
                    }
                }
                // decodeMode returns -1 when nothing matches, which equals UNKNOWN_MODE, so
                // unmatched or exhausted input also ends the row.
                if (currentPos >= width || mode == CcittMode.UNKNOWN_MODE) {
                    fillRow();
                    break;
                }
            }
        }
        // With a positive limit, the remaining limited bytes are skipped so the stream ends up
        // limit bytes in.
        if (limit > 0) {
            this.fillTo(limit);
        }
        else {
            if ((this.peekBits(24) & 0xFFFFFFFFL) != 0x1001) {

            }
        }
        return codeTable;
    }


    /**
     * Integer mode codes registered with EnumBase under display names; UNKNOWN_MODE is -1 to match
     * the no-match result of decodeWithTable.
     */
    static final class CcittMode extends EnumBase {
        public static final int PASS = 0;
        public static final int HORIZONTAL = 1;
        public static final int VERTICAL_0 = 2;
        public static final int VERTICAL_R1 = 3;
        public static final int VERTICAL_L1 = 4;
        public static final int VERTICAL_R2 = 5;
        public static final int VERTICAL_L2 = 6;
        public static final int VERTICAL_R3 = 7;
        public static final int VERTICAL_L3 = 8;
        public static final int UNKNOWN_MODE = -1;
        static {
            EnumBase.register(new EnumBase.EnumBuilder(CcittMode.class, Integer.class) {
                {
                    addConstant("Pass", (long) PASS);
                    addConstant("Horizontal", (long) HORIZONTAL);
                    addConstant("Vertical_0", (long) VERTICAL_0);
                    addConstant("Vertical_R1", (long) VERTICAL_R1);
                    addConstant("Vertical_L1", (long) VERTICAL_L1);
                    addConstant("Vertical_R2", (long) VERTICAL_R2);
                    addConstant("Vertical_L2", (long) VERTICAL_L2);
                    addConstant("Vertical_R3", (long) VERTICAL_R3);
                    addConstant("Vertical_L3", (long) VERTICAL_L3);
                    addConstant("Unkonwn", (long) UNKNOWN_MODE);
                }
            });
        }

        private CcittMode() {
        }
    }
}
