/*
 * Encodes bytes into Base64 text incrementally, with optional CRLF breaks after a fixed number of
 * four-character groups. Between calls it keeps leftover input bytes, characters not yet written
 * and a CRLF still owed. transform first drains characters left in outBuffer or completes a
 * partial triple from before, then writes any due CRLF. It then encodes whole triples in blocks
 * bounded by input, output and room left on the line. A trailing partial triple is encoded, with
 * '=' padding, when three bytes are present or flushRemaining is set. result gets bytes consumed,
 * bytes written and whether the encoder is done.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.core.Helpers;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.types.TypeHelper;

class Base64Encoder2 extends TransformEngine implements Cloneable {
    /**
     * True while a CRLF is owed but the output had no room for it.
     */
    private boolean isEnd;
    /**
     * 0 turns line breaks off; 19 quads make a 76-character line.
     */
    private int maxQuadsPerLine;
    private long buffer;
    /**
     * Number of input bytes held in buffer, up to 3.
     */
    private int bufferedBytes;
    private int quadsOnLine;
    /**
     * Holds one encoded quad; outPos is the next index to write and pendingOutputBytes is how many
     * are left.
     */
    private byte[] outBuffer = new byte[4];
    private int pendingOutputBytes;
    private int outPos;

    public Base64Encoder2() {
        this(76);
    }

    public void setLineLength(int value) {
        // Only 0 and 76 are accepted; 76 / 4 gives 19 quads per line, and any other value throws
        // ArgumentOutOfRangeException2.
        if (value == 0 || value == 76) {
            maxQuadsPerLine = value / 4;
        } else {
            throw new ArgumentOutOfRangeException2(StringDecoder.decode(new byte[]{}));
        }
    }

    public Base64Encoder2(int lineLen) {
        setLineLength(lineLen);
    }

    @Override
    final TransformEngine copy() {
        Base64Encoder2 clone = (Base64Encoder2)cloneObject();
        // Object.clone copies only the array reference, so the clone's outBuffer is replaced with
        // the result of deepClone.
        clone.outBuffer = TypeHelper.cast(SystemArray.wrap(this.outBuffer).deepClone(), byte[].class);
        clone.buffer = this.buffer;
        clone.bufferedBytes = this.bufferedBytes;
        clone.outPos = this.outPos;
        clone.pendingOutputBytes = this.pendingOutputBytes;
        return clone;
    }

    @Override
    final void transform(byte[] input, int startIn, int countIn, byte[] output, int startOut, int countOut, boolean flushRemaining, TransformResult result) {
        TransformEngine.checkArguments(input, startIn, countIn, output, startOut, countOut);
        result.setFirst(startIn);
        result.setSecond(startOut);
        // finish output or input left over from the previous call
        if (pendingOutputBytes > 0) {
            int copyCount = Helpers.MathUtils.min(pendingOutputBytes, countOut);
            for (int i = 0; i < copyCount; i++) {
                output[(startOut++)] = outBuffer[outPos++];
            }

            countOut -= copyCount;
            pendingOutputBytes -= copyCount;
            // Output filled again: reports 0 input consumed and copyCount written, not finished.
            if (pendingOutputBytes > 0) {
                result.setFirst(0);
                result.setSecond(copyCount);
                result.setEnabled(false);
                return;
            }

            quadsOnLine += 1;
        }
        else if (bufferedBytes > 0) {
            // A partial triple from an earlier call is topped up to three bytes from the new
            // input.
            while ((bufferedBytes < 3) && (countIn > 0)) {
                buffer = (buffer << 8) | (input[startIn++] & 255);
                bufferedBytes += 1;
                countIn -= 1;
            }

            // Still short and not flushing: reports the bytes taken and nothing written, and waits
            // for more.
            if ((bufferedBytes < 3) && (!flushRemaining)) {
                result.setFirst(startIn - result.getFirst());
                result.setSecond(0);
                result.setEnabled(false);
                return;
            }

            encodeRemaining();
            outPos = 0;
            while ((countOut > 0) && (pendingOutputBytes > 0)) {
                output[(startOut++)] = outBuffer[(outPos++)];
                pendingOutputBytes -= 1;
                countOut -= 1;
            }

            if (pendingOutputBytes > 0) {
                result.setFirst(startIn - result.getFirst());
                result.setSecond(startOut - result.getSecond());
                result.setEnabled(false);
                return;
            }

            quadsOnLine += 1;
        }
        // A CRLF is due if one was deferred (isEnd) or the line is full. With no room for it, the
        // call returns and isEnd keeps it owed.
        if ((isEnd) || ((maxQuadsPerLine > 0) && (quadsOnLine >= maxQuadsPerLine))) {
            int[] startOutWrapper = new int[1];
            startOutWrapper[0] = startOut;
            int[] countOutWrapper = new int[1];
            countOutWrapper[0] = countOut;
            boolean atp = !appendLineBreak(output, startOutWrapper, countOutWrapper);
            startOut = startOutWrapper[0];
            countOut = countOutWrapper[0];
            if (atp) {
                result.setFirst(startIn - result.getFirst());
                result.setSecond(startOut - result.getSecond());
                result.setEnabled(false);
                return;
            }
        }

        while (true) {
            // Limited by whole input triples, free output quads and room on the line. For example,
            // countIn 10, countOut 20 and quadsOnLine 17 of 19 give min(3, 5) = 3, then min(3, 2)
            // = 2.
            int tripplesIn = Helpers.MathUtils.min(countIn / 3, countOut / 4);
            if (maxQuadsPerLine > 0) {
                tripplesIn = Helpers.MathUtils.min(tripplesIn, maxQuadsPerLine - quadsOnLine);
            }

            if (tripplesIn < 1) {
                if ((countOut > 0) && (countIn > 0)) {
                    // Up to three bytes are read into a fresh buffer. If fewer than three arrive
                    // and there is no flush, they stay buffered, and the next call completes them
                    // at 194.
                    buffer = 0;
                    bufferedBytes = 0;
                    while ((bufferedBytes < 3) && (countIn > 0)) {
                        buffer = (buffer << 8) | (input[startIn++] & 255);
                        bufferedBytes += 1;
                        countIn -= 1;
                    }

                    // Characters that do not fit in output stay in outBuffer for the next call.
                    if ((bufferedBytes == 3) || (flushRemaining)) {
                        encodeRemaining();
                        outPos = 0;
                        while ((countOut > 0) && (pendingOutputBytes > 0)) {
                            output[(startOut++)] = outBuffer[(outPos++)];
                            pendingOutputBytes -= 1;
                            countOut -= 1;
                        }
                    }
                }

                // On flush, the text ends with CRLF when the current line has content, or always
                // when breaks are off.
                if ((flushRemaining) && ((quadsOnLine > 0) || (maxQuadsPerLine == 0))) {
                    int[] startOutWrapper = new int[1];
                    startOutWrapper[0] = startOut;
                    int[] countOutWrapper = new int[1];
                    countOutWrapper[0] = countOut;
                    appendLineBreak(output, startOutWrapper, countOutWrapper);
                    startOut = startOutWrapper[0];
                    countOut = countOutWrapper[0];
                }
                result.setSecond(startOut - result.getSecond());
                result.setFirst(startIn - result.getFirst());
                // bufferedBytes is -1 after encodeRemaining, which the <= 0 test accepts.
                result.setEnabled((countIn == 0) && (pendingOutputBytes == 0) && (bufferedBytes <= 0) && (!isEnd));
                return;
            }
            for (int i = 0; i < tripplesIn; i++) {
                // Packs three bytes big-endian into 24 bits; each character takes 6 bits from the
                // top. For example, "Man" is 0x4D616E, giving 19, 22, 5 and 46, which is "TWFu".
                buffer = (input[(startIn++)] & 255) << 16;
                buffer |= (long)((input[(startIn++)] & 255) << 8);
                buffer |= (long)(input[(startIn++)] & 255);
                output[(startOut++)] = TransformEngine.Base64Alphabet.encodeTable[((int)(buffer >> 18))];
                output[(startOut++)] = TransformEngine.Base64Alphabet.encodeTable[((int)(buffer >> 12 & 0x3F))];
                output[(startOut++)] = TransformEngine.Base64Alphabet.encodeTable[((int)(buffer >> 6 & 0x3F))];
                output[(startOut++)] = TransformEngine.Base64Alphabet.encodeTable[((int)(buffer & 0x3F))];
            }
            countIn -= tripplesIn * 3;
            countOut -= tripplesIn * 4;
            // With no line limit, the loop repeats until fewer than one triple fits.
            if (maxQuadsPerLine <= 0) {
                continue;
            }
            quadsOnLine += tripplesIn;
            if (quadsOnLine < maxQuadsPerLine) {
                continue;
            }
            // Line full: CRLF is written if two bytes are free. Otherwise isEnd is set and the
            // call returns, so the next call writes it at 224.
            if (countOut > 1) {
                output[(startOut++)] = 13;
                output[(startOut++)] = 10;
                countOut -= 2;
                quadsOnLine = 0;
            } else {
                isEnd = true;
                result.setFirst(startIn - result.getFirst());
                result.setSecond(startOut - result.getSecond());
                result.setEnabled(false);
                return;
            }
        }
    }

    @Override
    final void reset() {
        pendingOutputBytes = 0;
        outPos = 0;
        quadsOnLine = 0;
        bufferedBytes = 0;
        buffer = 0;
    }

    // encodes the buffered bytes into one quad, padded with '='
    private void encodeRemaining() {
        if (bufferedBytes < 3) {
            buffer <<= 8 * (3 - bufferedBytes);
        }
        pendingOutputBytes = 0;
        while (bufferedBytes >= 0) {
            // Index k takes bits from shift 18 for k = 0 down to shift 0 for k = 3.
            outBuffer[pendingOutputBytes] = TransformEngine.Base64Alphabet.encodeTable[((int)(buffer >> 6 * (3 - pendingOutputBytes) & 0x3F))];
            bufferedBytes -= 1;
            pendingOutputBytes += 1;
        }
        while (pendingOutputBytes < 4) {
            outBuffer[(pendingOutputBytes++)] = 61;
        }
    }

    // writes CRLF if there is room, otherwise remembers that one is still due
    private boolean appendLineBreak(byte[] output, int[] startOut, int[] countOut) {
        if (countOut[0] > 1) {
            output[(startOut[0]++)] = 13;
            output[(startOut[0]++)] = 10;
            quadsOnLine = 0;
            countOut[0] -= 2;
            isEnd = false;
            return true;
        }
        isEnd = true;
        return false;
    }

    protected Object cloneObject() {
        try {
            // Object.clone copies all fields, and the checked CloneNotSupportedException is
            // rethrown as IllegalStateException.
            return this.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
