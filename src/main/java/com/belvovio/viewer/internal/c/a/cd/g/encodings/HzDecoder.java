/*
 * Decodes HZ text. Outside shift mode each byte is a single char, '~{' enters shift mode where
 * byte pairs are looked up in ForeignData.hzTable's decodeMap, and '~}' leaves it. One byte at a
 * time can be held in pendingBytes, with a placeholder '?' in pendingChars, so a pair or '~'
 * escape split across read calls completes on the next call. The count-only read decodes into
 * scratch space and restores all of this state afterwards. A flush writes the placeholder for a
 * still-held byte and returns to non-shift mode.
 */
package com.belvovio.viewer.internal.c.a.cd.g.encodings;

import com.belvovio.viewer.internal.core.shared.platform.system.encoding2.CharDecoder;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

class HzDecoder extends CharDecoder {

    private ForeignData table = ForeignData.hzTable;

    /**
     * True between the escape that enters shift mode and the one that leaves it; kept across read
     * calls.
     */
    private boolean inShift = false;


    /**
     * Only index 0 is ever filled, because a byte is held only when pendingByteCount is 0.
     */
    private byte[] pendingBytes = new byte[2];
    private char[] pendingChars = new char[2];
    private int pendingByteCount = 0;
    private int pendingCharCount = 0;


    @Override
    public int read(byte[] bytes, int index, int count) {
        return read(bytes, index, count, false);
    }


    @Override
    public int read(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException2("index");
        }
        if (count < 0 || count > (bytes.length - index)) {
            throw new ArgumentOutOfRangeException2("count");
        }

        // Scratch output: only the returned count is used. A waiting '~' followed by a plain byte
        // gives two chars, and flush may add one '?'. The state is put back after counting.
        char[] chars = new char[count + 2];
        boolean savedShift = inShift;
        // Clones are needed because the inner read writes into the current arrays before
        // resetPending replaces them.
        byte[] savedBytes = pendingBytes.clone();
        int savedByteCount = pendingByteCount;
        char[] savedChars = pendingChars.clone();
        int savedCharCount = pendingCharCount;
        try {
            return read(bytes, index, count, chars, 0, flush);
        } finally {
            inShift = savedShift;
            pendingBytes = savedBytes;
            pendingByteCount = savedByteCount;
            pendingChars = savedChars;
            pendingCharCount = savedCharCount;
        }
    }

    @Override
    public int read(byte[] bytes, int srcIdx, int srcLen, char[] chars, int destIdx) {
        return read(bytes, srcIdx, srcLen, chars, destIdx, false);
    }


    @Override
    public int read(byte[] bytes, int srcIdx, int srcLen, char[] chars, int destIdx, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (srcIdx < 0 || srcIdx > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }
        if (srcLen < 0 || (srcIdx + srcLen) > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        if (destIdx < 0 || destIdx > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }

        int written = destIdx;
        while ((srcLen--) > 0) {
            byte currentByte = bytes[srcIdx++];

            // second byte of a pair: a GB lead byte in shift mode, or the byte after '~'
            if (pendingByteCount == 1) {
                if (inShift) {
                    if (pendingBytes[0] == 0x7E) {
                        // In shift mode '~{' and '~' followed by a newline are dropped, and '~}'
                        // leaves shift mode. Any other byte after '~' is decoded as a pair with
                        // 0x7E as its lead.
                        if ((currentByte != 0x7B) && (currentByte != 0x0A)) {
                            if (currentByte == 0x7D) {
                                inShift = false;
                            } else {
                                chars[destIdx++] = decodeDouble(pendingBytes[0], currentByte);
                            }
                        }
                    } else {
                        // Any byte completes a pair here, even one below 0x20. Example: 0x3C 0x21
                        // reads decodeMap[0x3C21].
                        chars[destIdx++] = decodeDouble(pendingBytes[0], currentByte);
                    }

                } else {

                    // "~{" enters shift mode, "~~" is a literal '~'
                    if ((currentByte != 0x0A) && (currentByte != 0x7D)) {
                        if (currentByte == 0x7B) {
                            inShift = true;
                        } else if (currentByte == 0x7E) {
                            chars[destIdx++] = '~';
                        } else {
                            // '~' followed by a newline or '}' gives no chars outside shift mode.
                            // Any other byte keeps both, so '~A' gives '~' and then 'A', two chars
                            // for one new byte.
                            chars[destIdx++] = '~';
                            chars[destIdx++] = decodeSingle(currentByte);
                        }
                    }
                }


                // Runs after every second byte, so a held byte never outlives the byte that
                // completes it.
                resetPending();
                continue;
            }

            if (pendingByteCount == 0) {
                if (inShift) {
                    // In shift mode, bytes below 0x20 such as a newline pass through singly
                    // without pairing.
                    if ((currentByte & 0xFF) < 0x20) {
                        chars[destIdx++] = decodeSingle(currentByte);

                    } else {
                        pendingBytes[pendingByteCount++] = currentByte;
                        // '?' is what a flush emits if the pair is never completed.
                        pendingChars[pendingCharCount++] = '?';
                    }
                } else if (currentByte == 0x7E) {
                    // Outside shift mode only '~' is held, because its meaning depends on the byte
                    // after it.
                    pendingBytes[pendingByteCount++] = currentByte;
                    pendingChars[pendingCharCount++] = '?';
                } else {
                    chars[destIdx++] = decodeSingle(currentByte);
                }
            }

        }

        if (flush) {
            if (pendingCharCount > 0) {
                // A held lead or '~' at the end becomes one '?'.
                chars[destIdx++] = pendingChars[0];
            }
            reset();
        }
        return destIdx - written;
    }


    private void resetPending() {
        pendingBytes = new byte[2];
        pendingByteCount = 0;
        pendingChars = new char[2];
        pendingCharCount = 0;
    }


    @Override
    public void reset() {
        super.reset();
        resetPending();
        inShift = false;
    }


    private char decodeSingle(byte b) {
        // '~' and bytes 0x81 to 0xFE come out as '?', 0x80 and 0xFF get fixed chars, and every
        // other byte maps to the same code unit.
        if (((b & 0xFF) >= 0x80) || ((b & 0xFF) == 0x7E)) {
            if ((b & 0xFF) == 0x80) {
                return (char) 0x20AC;
            } else if ((b & 0xFF) == 0xFF) {
                return (char) 0xF8F5;
            } else return '?';
        }

        return (char) (b & 0xFF);
    }

    private char decodeDouble(byte b1, byte b2) {
        // The lead goes in the high byte, so 0x3C 0x21 reads entry 0x3C21.
        return (char) table.decodeMap[((b1 & 0xFF) << 8) | (b2 & 0xFF)];
    }
}
