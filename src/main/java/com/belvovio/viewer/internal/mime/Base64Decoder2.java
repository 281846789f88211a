/*
 * Decodes Base64 text into bytes incrementally, so input and output can be split across calls.
 * transform gathers 6-bit values in buffer until four are held, then writes up to three bytes
 * depending on how many '=' were seen. Bytes that do not fit in output are kept as pendingBytes
 * and written first on the next call. result receives the input consumed, the output written and
 * whether everything was used and flushed. reset clears the carried state; copy returns an
 * Object.clone of this decoder, which carries the same primitive state.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.core.Helpers;

class Base64Decoder2 extends TransformEngine implements Cloneable {
    /**
     * Number of decoded bytes still held in buffer but not yet written; byteIndex says which of
     * the three comes next, with 0 being the top byte.
     */
    private int pendingBytes;
    private int byteIndex;
    private long buffer;
    /**
     * Count of 6-bit groups collected for the current quad, from 0 to 4.
     */
    private int quadLength;

    @Override
    final TransformEngine copy() {
        return (TransformEngine) cloneObject();
    }

    @Override
    final void transform(byte[] input, int startIn, int countIn, byte[] output, int startOut, int countOut, boolean trimSpaces, TransformResult result) {
        TransformEngine.checkArguments(input, startIn, countIn, output, startOut, countOut);
        result.setFirst(startIn);
        result.setSecond(startOut);
        int end = startIn + countIn;
        // emit bytes still pending from the previous call
        if(pendingBytes != 0) {
            int copyCount = Helpers.MathUtils.min(countOut, pendingBytes);
            for(int i = 0; i < copyCount; i++) {
                // byteIndex 0 shifts by 16, 1 by 8 and 2 by 0, so bytes come out most significant
                // first.
                output[startOut++] = (byte)(buffer >> ((2 - byteIndex) * 8));
                byteIndex += 1;
            }

            countOut -= copyCount;
            pendingBytes -= copyCount;
            // Output filled again, so this call reports 0 input consumed, copyCount bytes written,
            // and not finished.
            if(pendingBytes > 0) {
                result.setFirst(0);
                result.setSecond(copyCount);
                result.setEnabled(false);
                return;
            }
        }

        // Counts '=' characters in the quad being built during this call.
        int paddingCount = 0;
        while(true) {
            while((startIn < end) || trimSpaces) {
                while((startIn < end) && (quadLength < 4)) {
                    final byte octet = input[startIn];
                    // 61 is '='. Bytes outside the table, or whose table entry is 64 or more, add
                    // nothing, yet startIn still advances, so such characters are skipped.
                    if((octet != 61) && ((octet & 255) < TransformEngine.Base64Alphabet.decodeTable.length)) {
                        byte b6Bit = TransformEngine.Base64Alphabet.decodeTable[octet & 255];
                        if((b6Bit & 255) < 64) {
                            // For example, "TWFu" gives 19, 22, 5 and 46, and buffer ends as
                            // 0x4D616E, the bytes "Man".
                            buffer = (buffer << 6) | (b6Bit & 255);
                            quadLength += 1;
                        }
                    } else if((octet & 255) == 61) {
                        // '=' adds six zero bits so the quad stays aligned.
                        buffer <<= 6;
                        quadLength += 1;
                        paddingCount += 1;
                    }

                    startIn += 1;
                }

                // Three free output bytes are required even when padding means fewer will be
                // written.
                if((quadLength == 4) && (countOut > 2)) {
                    output[startOut] = (byte)(buffer >> 16);
                    countOut -= 1;
                    startOut += 1;
                    // One '=' drops the last byte and two drop the last two, so "TQ==" yields only
                    // 0x4D.
                    if(paddingCount < 2) {
                        output[startOut] = (byte)(buffer >> 8);
                        countOut -= 1;
                        startOut += 1;
                    }

                    if(paddingCount < 1) {
                        output[startOut] = (byte)buffer;
                        countOut -= 1;
                        startOut += 1;
                    }

                    paddingCount = 0;
                    quadLength = 0;                     
                } else if((quadLength != 4) && (!trimSpaces)) {
                    break;                 
                } else {
                    // pad an incomplete quad and keep what does not fit for the next call
                    if(trimSpaces && (quadLength < 4)) {
                        // Left-aligns a partial quad as if padded; with 2 groups the shift is 12,
                        // so their 12 bits sit where a full quad would put them.
                        buffer <<= (4 - quadLength) * 6;
                    }

                    // n groups carry n-1 whole bytes: 2 give 1, 3 give 2 and 4 give 3. What output
                    // cannot take stays pending.
                    pendingBytes = ((quadLength > 0)) ? (quadLength - 1) : 0;
                    byteIndex = 0;
                    while((pendingBytes > 0) && (countOut > 0)) {
                        output[startOut++] = (byte)(buffer >> ((2 - byteIndex) * 8));
                        byteIndex += 1;
                        countOut -= 1;
                        pendingBytes -= 1;
                    }

                    quadLength = 0;
                    break;
                }
            }

            // result held start positions until now; these lines turn them into counts.
            result.setSecond(startOut - result.getSecond());
            result.setFirst(startIn - result.getFirst());
            // Finished only when all input is used and no partial quad or pending byte remains.
            result.setEnabled((startIn == end) && (pendingBytes == 0) && (quadLength == 0));
            break;
        }
    }

    @Override
    final void reset() {
        quadLength = 0;
        buffer = 0;
        byteIndex = 0;
        pendingBytes = 0;
    }

    /**
     * Object.clone copies every field, and the checked CloneNotSupportedException is rethrown as
     * IllegalStateException.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
