/*
 * Holds a code table: a symbol count plus parallel arrays of code lengths and codes, which
 * HuffmanNode.computeCodeLengths fills. encodeRuns run-length encodes the lengths into
 * RunLengthEntry slots. It splits them into maximal runs of equal values and passes each run to
 * emitZeroRun or emitNonZeroRun. Those use Deflate's code-length symbols 16, 17 and 18, with the
 * repeat count stored as extra bits.
 */
package com.belvovio.viewer.internal.c.a.cd.g.huffman2;

public class HuffmanTable {
    /**
     * Number of symbols; lengths and codes must hold at least this many entries.
     */
    private int count;
    private byte[] lengths;
    private short[] codes;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final byte[] getLengths() {
        return lengths;
    }

    public final void setLengths(byte[] value) {
        lengths = value;
    }

    public final short[] getCodes() {
        return codes;
    }

    public final void setCodes(short[] value) {
        codes = value;
    }

    /**
     * encodedBuf slots must already hold RunLengthEntry objects, since only their setters are
     * called. At most one entry is produced per length, so getCount() slots always suffice.
     * Returns the number of entries written.
     */
    public final int encodeRuns(RunLengthEntry[] encodedBuf, int startIndex) {
        int firstIndex = startIndex;
        int total = getCount();
        // Symbol 16 repeats the length sent just before it, so the first run and any run after
        // zeros start with a literal: prevVal starts at 0 and zero runs set it back to 0.
        int prevVal = 0;
        int writeIdx = 0;
        int pos = 0;

        while (pos < total) {
            int currentVal = getLengths()[pos] & 255;
            int runEnd = pos + 1;

            // The run extends while lengths match, so consecutive runs always differ in value.
            while ((runEnd < total) && ((getLengths()[runEnd] & 255) == currentVal)) {
                runEnd++;
            }

            int runCount = runEnd - pos;
            if (currentVal == 0) {
                writeIdx = emitZeroRun(runCount, encodedBuf, writeIdx);
                prevVal = 0;
            } else {
                writeIdx = emitNonZeroRun(runCount, encodedBuf, writeIdx, currentVal, prevVal);
                prevVal = currentVal;
            }

            pos += runCount;
        }

        return writeIdx;
    }

    /**
     * Symbol 16 repeats the previous length 3 to 6 times, with extra bits equal to count minus 3.
     * A run of ten 5s after a zero gives literal 5, then 16/3 for six, then 16/0 for three.
     */
    private int emitNonZeroRun(int runCount, RunLengthEntry[] encodedBuf, int bufferIdx, int currentVal, int prevVal) {
        if (currentVal != prevVal) {
            encodedBuf[bufferIdx].setSymbol((byte) currentVal);
            encodedBuf[bufferIdx].setExtraBits((byte) 0);
            bufferIdx++;
            runCount--;
        }

        while (runCount >= 1) {
            if (runCount < 3) {
                for (int i2 = 0; i2 < runCount; i2++) {
                    encodedBuf[bufferIdx].setSymbol((byte) currentVal);
                    encodedBuf[bufferIdx].setExtraBits((byte) 0);
                    bufferIdx++;
                }

                break;
            }

            if (runCount < 7) {
                encodedBuf[bufferIdx].setSymbol((byte) 16);
                encodedBuf[bufferIdx].setExtraBits((byte) (runCount - 3));
                bufferIdx++;
                break;
            }

            encodedBuf[bufferIdx].setSymbol((byte) 16);
            encodedBuf[bufferIdx].setExtraBits((byte) 3);
            bufferIdx++;
            // A full 16 covers six repeats; whatever remains goes round the loop again.
            runCount -= 6;
        }

        return bufferIdx;
    }

    /**
     * Runs of 1 or 2 are literal zeros, 3 to 10 use symbol 17 (extra = count - 3), and 11 to 138
     * use symbol 18 (extra = count - 11). 150 zeros give 18/127 for 138, then 18/1 for 12; 140
     * zeros give 18/127 plus two literal zeros.
     */
    private int emitZeroRun(int runCount, RunLengthEntry[] encodedBuf, int bufferIdx) {
        while (runCount >= 1) {
            if (runCount < 3) {
                for (int i2 = 0; i2 < runCount; i2++) {
                    encodedBuf[bufferIdx].setSymbol((byte) 0);
                    encodedBuf[bufferIdx].setExtraBits((byte) 0);
                    bufferIdx++;
                }

                break;
            }

            if (runCount < 11) {
                encodedBuf[bufferIdx].setSymbol((byte) 17);
                encodedBuf[bufferIdx].setExtraBits((byte) (runCount - 3));
                bufferIdx++;
                break;
            }

            if (runCount < 139) {
                encodedBuf[bufferIdx].setSymbol((byte) 18);
                encodedBuf[bufferIdx].setExtraBits((byte) (runCount - 11));
                bufferIdx++;
                break;
            }

            encodedBuf[bufferIdx].setSymbol((byte) 18);
            encodedBuf[bufferIdx].setExtraBits((byte) 127);
            bufferIdx++;
            runCount -= 138;
        }

        return bufferIdx;
    }
}
