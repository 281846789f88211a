/*
 * Decodes a shift-based double-byte stream into chars, holding up to three undecided bytes between
 * calls. getChars reads one byte at a time. An SO byte (0x0E) switches to two-byte mode and SI
 * (0x0F) switches back to single-byte mode. An ESC (0x1B) starts a sequence that stays pending
 * until it can be resolved, and the run 1B 24 29 43 is dropped with no output. Single bytes map
 * through getCharFromByte and byte pairs through the b2c table of DbcsConvert.C50225, while
 * getCharCount decodes into scratch space and rolls back the buffers and mode afterwards.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Decoder;

class CP50225Decoder extends Decoder {
    /**
     * Bytes read but not yet resolved, filled from slot 0; at most three are held, and
     * bytesInBuffer counts the used slots.
     */
    byte[] byteBuffer = new byte[3];
    /**
     * Provisional chars for the held bytes, written out as they stand when a flush ends the input;
     * charsInBuffer can trail bytesInBuffer because an SO or SI takes a byte slot but no char, and
     * in two-byte mode an ESC and its trail byte share one char.
     */
    char[] charBuffer = new char[3];
    int bytesInBuffer = 0;
    int charsInBuffer = 0;
    private DbcsConvert convert = DbcsConvert.C50225;
    /**
     * Current shift state: true after SI or reset, false after SO; it decides how each new byte is
     * read.
     */
    private boolean isSingleByte = true;

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return this.getCharCount(bytes, index, count, false);
    }

    /**
     * Runs the full decode into a scratch array, then restores the buffered bytes and the mode, so
     * a later getChars sees them as they were.
     */
    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException("count");
        }
        // Cloned rather than only referenced because getChars writes into the existing arrays in
        // place, which would otherwise alter the saved copies too.
        byte[] savedBytes = byteBuffer.clone();
        char[] savedChars = charBuffer.clone();
        int savedByteCount = bytesInBuffer;
        int savedCharCount = charsInBuffer;
        boolean savedMode = isSingleByte;
        try {
            // The scratch array leaves room beyond count for the chars in charBuffer that a flush
            // writes out; the decoded chars are discarded and only the count is returned.
            return this.getChars(bytes, index, count, new char[count + charBuffer.length], 0, flush);
        } finally {
            byteBuffer = savedBytes;
            charBuffer = savedChars;
            bytesInBuffer = savedByteCount;
            charsInBuffer = savedCharCount;
            isSingleByte = savedMode;
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return this.getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }

        // Kept so the result is the number of chars written by this call rather than the end
        // index.
        int startCharIndex = charIndex;

        // Each byte passes through the blocks for three, two and one held bytes, then the final
        // block. A block that resolves the buffer lowers bytesInBuffer so a later block handles
        // cb, and one that stores cb raises it past the blocks still to come. A continue ends work
        // on the byte early.
        while (byteCount-- > 0) {
            byte cb = bytes[byteIndex++];
            // A full buffer has to be resolved before cb can be placed anywhere.
            if (bytesInBuffer == 3) {
                if (isSingleByte) {
                    // The complete run 1B 24 29 43 is discarded and yields no chars.
                    if (byteBuffer[0] == 0x1B
                            && byteBuffer[1] == 0x24
                            && byteBuffer[2] == 0x29
                            && cb == 0x43) {
                        byteBuffer = new byte[3];
                        charBuffer = new char[3];
                        bytesInBuffer = 0;
                        charsInBuffer = 0;
                        continue;
                    }
                    // The first held byte can no longer start a longer sequence, so its
                    // provisional char is released.
                    chars[charIndex++] = charBuffer[0];

                    // The ESC in slot 1 may still begin a sequence, so the buffer shifts left by
                    // one and the two-byte block then handles cb.
                    if (byteBuffer[1] == 0x1B) {
                        byte[] byteBufferN = new byte[3];
                        System.arraycopy(byteBuffer, 1, byteBufferN, 0, bytesInBuffer - 1);
                        char[] charBufferN = new char[3];
                        System.arraycopy(charBuffer, 1, charBufferN, 0, charsInBuffer - 1);
                        byteBuffer = byteBufferN;
                        charBuffer = charBufferN;
                        bytesInBuffer--;
                        charsInBuffer--;
                    } else if (byteBuffer[2] == 0x1B) {
                        // An SO or SI in slot 1 got no char, so the char for the ESC in slot 2
                        // sits at charBuffer[1]; only that ESC is kept.
                        if (byteBuffer[1] == 0x0E || byteBuffer[1] == 0x0F) {
                            byte[] byteBufferN = new byte[3];
                            byteBufferN[0] = byteBuffer[2];
                            char[] charBufferN = new char[3];
                            charBufferN[0] = charBuffer[1];
                            byteBuffer = byteBufferN;
                            charBuffer = charBufferN;
                            bytesInBuffer = 1;
                            charsInBuffer = 1;
                        } else {
                            chars[charIndex++] = charBuffer[1];
                            byte[] byteBufferN = new byte[3];
                            byteBufferN[0] = byteBuffer[2];
                            char[] charBufferN = new char[3];
                            charBufferN[0] = charBuffer[2];
                            byteBuffer = byteBufferN;
                            charBuffer = charBufferN;
                            bytesInBuffer = 1;
                            charsInBuffer = 1;
                        }
                    } else {
                        // Neither later byte is an ESC, so all provisional chars are released and
                        // the buffer empties; cb then reaches the final block.
                        for (int i = 1; i < charsInBuffer; i++) {
                            chars[charIndex++] = charBuffer[i];
                        }
                        byteBuffer = new byte[3];
                        charBuffer = new char[3];
                        bytesInBuffer = 0;
                        charsInBuffer = 0;
                    }
                } else {
                    // In two-byte mode with SO last, an ESC in slot 1 is kept together with that
                    // SO as two bytes and one char; otherwise everything held is released.
                    if (byteBuffer[2] == 0x0E) {
                        chars[charIndex++] = charBuffer[0];
                        if (byteBuffer[1] == 0x1B) {
                            byte[] byteBufferN = new byte[3];
                            byteBufferN[0] = byteBuffer[1];
                            byteBufferN[1] = byteBuffer[2];
                            char[] charBufferN = new char[3];
                            charBufferN[0] = charBuffer[1];
                            byteBuffer = byteBufferN;
                            charBuffer = charBufferN;
                            bytesInBuffer = 2;
                            charsInBuffer = 1;
                        } else {
                            for (int i = 1; i < charsInBuffer; i++) {
                                chars[charIndex++] = charBuffer[i];
                            }
                            byteBuffer = new byte[3];
                            charBuffer = new char[3];
                            bytesInBuffer = 0;
                            charsInBuffer = 0;
                        }
                    } else if (byteBuffer[1] == 0x0E) {
                        chars[charIndex++] = charBuffer[0];
                        // Space, LF and tab pass through as single bytes even in two-byte mode.
                        if (byteBuffer[2] == 0x20 || byteBuffer[2] == 0x0A || byteBuffer[2] == 0x09) {
                            chars[charIndex++] = getCharFromByte(byteBuffer[2]);
                            byteBuffer = new byte[3];
                            charBuffer = new char[3];
                            bytesInBuffer = 0;
                            charsInBuffer = 0;
                        } else if (cb == 0x1B) {
                            // Two ESC bytes in a row become a pending pair with chars 0x1B and
                            // '?', and cb is consumed here.
                            if (byteBuffer[2] == 0x1B) {
                                charsInBuffer = 0;
                                charBuffer = new char[3];
                                charBuffer[charsInBuffer++] = 0x1B;
                                charBuffer[charsInBuffer++] = '?';
                                byteBuffer = new byte[3];
                                bytesInBuffer = 0;
                                byteBuffer[bytesInBuffer++] = 0x1B;
                                byteBuffer[bytesInBuffer++] = 0x1B;
                                continue;
                            } else {
                                chars[charIndex++] = getCharFromByte(byteBuffer[2]);
                                byteBuffer = new byte[3];
                                charBuffer = new char[3];
                                bytesInBuffer = 0;
                                charsInBuffer = 0;
                            }
                        } else if (byteBuffer[2] == 0x1B) {
                            byteBuffer = new byte[3];
                            charBuffer = new char[3];
                            bytesInBuffer = 0;
                            charsInBuffer = 0;
                            byteBuffer[bytesInBuffer++] = 0x1B;
                            charBuffer[charsInBuffer++] = '?';
                        } else {
                            // Slot 2 and cb form a pair for the b2c lookup; for example 0xB0 then
                            // 0xA1 read index 0xB0A1.
                            chars[charIndex++] = getCharFrom2Byte(byteBuffer[2], cb);
                            byteBuffer = new byte[3];
                            charBuffer = new char[3];
                            bytesInBuffer = 0;
                            charsInBuffer = 0;
                            continue;
                        }
                    } else if (cb == 0x1B) {
                        chars[charIndex++] = charBuffer[0];
                        if (byteBuffer[2] == 0x20 || byteBuffer[2] == 0x0A || byteBuffer[2] == 0x09) {
                            chars[charIndex++] = getCharFromByte(byteBuffer[2]);
                        } else {
                            chars[charIndex++] = '?';
                        }
                        byteBuffer = new byte[3];
                        charBuffer = new char[3];
                        bytesInBuffer = 0;
                        charsInBuffer = 0;
                    } else {
                        chars[charIndex++] = charBuffer[0];

                        // As in single-byte mode, an ESC in slot 1 is kept by shifting left.
                        if (byteBuffer[1] == 0x1B) {
                            byte[] byteBufferN = new byte[3];
                            System.arraycopy(byteBuffer, 1, byteBufferN, 0, bytesInBuffer - 1);
                            char[] charBufferN = new char[3];
                            System.arraycopy(charBuffer, 1, charBufferN, 0, charsInBuffer - 1);
                            byteBuffer = byteBufferN;
                            charBuffer = charBufferN;
                            bytesInBuffer--;
                            charsInBuffer--;
                        } else if (byteBuffer[2] == 0x20 || byteBuffer[2] == 0x0A || byteBuffer[2] == 0x09) {
                            chars[charIndex++] = getCharFromByte(byteBuffer[2]);
                            byteBuffer = new byte[3];
                            charBuffer = new char[3];
                            bytesInBuffer = 0;
                            charsInBuffer = 0;
                        } else {
                            // The third byte becomes a pending lead byte, so the one-byte block
                            // pairs it with cb.
                            byteBuffer = new byte[]{byteBuffer[2], 0, 0};
                            charBuffer = new char[]{charBuffer[1], 0, 0};
                            bytesInBuffer = 1;
                            charsInBuffer = 1;
                        }
                    }
                }
            }

            // With two bytes held, cb is appended here, which raises the count to three so only
            // the mode switch below still applies to it.
            if (bytesInBuffer == 2) {
                if (isSingleByte) {
                    // SO and SI are stored without a char, and the mode change itself happens in
                    // the final block.
                    if (cb == 0x0E || cb == 0x0F) {
                        byteBuffer[bytesInBuffer++] = cb;
                    } else {
                        byteBuffer[bytesInBuffer++] = cb;
                        charBuffer[charsInBuffer++] = getCharFromByte(cb);
                    }
                } else {
                    // After a held ESC, a second ESC turns the pending char into 0x1B followed by
                    // '?', and any other byte completes a two-byte lookup that replaces the ESC's
                    // placeholder.
                    if (byteBuffer[bytesInBuffer - 1] == 0x1B) {
                        if (cb == 0x1B) {
                            charBuffer[charsInBuffer - 1] = 0x1B;
                            charBuffer[charsInBuffer++] = '?';
                        } else {
                            charBuffer[charsInBuffer - 1] =
                                    getCharFrom2Byte(byteBuffer[bytesInBuffer - 1], cb);
                        }
                        byteBuffer[bytesInBuffer++] = cb;
                    } else if (cb == 0x1B) {
                        charBuffer[charsInBuffer++] = '?';
                        byteBuffer[bytesInBuffer++] = cb;
                    } else if (cb != 0x0E && cb != 0x0F) {
                        if (cb == 0x20 || cb == 0x0A || cb == 0x09) {
                            charBuffer[charsInBuffer++] = getCharFromByte(cb);
                            byteBuffer[bytesInBuffer++] = cb;
                        } else {
                            byteBuffer[bytesInBuffer++] = cb;
                            charBuffer[charsInBuffer++] = '?';
                        }
                    } else {
                        byteBuffer[bytesInBuffer++] = cb;
                    }
                }
            }

            // With one byte held in single-byte mode, only a held ESC takes cb, and an SO or SI
            // after it gets no char.
            if (bytesInBuffer == 1) {
                if (isSingleByte) {
                    if (byteBuffer[0] == 0x1B) {
                        if (cb != 0x0E && cb != 0x0F) {
                            charBuffer[charsInBuffer++] = getCharFromByte(cb);
                        }
                        byteBuffer[bytesInBuffer++] = cb;
                    }
                } else {
                    // In two-byte mode, every branch here ends with continue, so the final block
                    // is skipped; a non-ESC lead with cb yields one char at once and empties the
                    // buffer.
                    if (byteBuffer[0] == 0x1B) {
                        if (cb == 0x1B) {
                            charBuffer[charsInBuffer - 1] = 0x1B;
                            charBuffer[charsInBuffer++] = '?';
                            byteBuffer[bytesInBuffer++] = cb;
                            continue;
                        } else {
                            charBuffer[charsInBuffer - 1] =
                                    getCharFrom2Byte(byteBuffer[bytesInBuffer - 1], cb);
                            byteBuffer[bytesInBuffer++] = cb;
                            continue;
                        }
                    } else {
                        chars[charIndex++] = getCharFrom2Byte(byteBuffer[0], cb);
                        byteBuffer = new byte[3];
                        bytesInBuffer = 0;
                        charsInBuffer = 0;
                        charBuffer = new char[3];
                        continue;
                    }
                }
            }

            // SO and SI change the mode even when a block above has also stored the byte.
            if (cb == 0x0E) {
                // Enter 2 byte mode
                isSingleByte = false;
            } else if (cb == 0x0F) {
                // Enter 1 byte mode
                isSingleByte = true;
            } else {
                // Only with an empty buffer is cb read as a fresh byte.
                if (bytesInBuffer == 0) {
                    // An ESC is held with a provisional char: ESC itself in single-byte mode and
                    // '?' in two-byte mode.
                    if (cb == 0x1B) {
                        byteBuffer[bytesInBuffer++] = cb;
                        if (isSingleByte) {
                            charBuffer[charsInBuffer++] = getCharFromByte(cb);
                        } else {
                            charBuffer[charsInBuffer++] = '?';
                        }
                    } else if (isSingleByte) {
                        // ASCII bytes map to themselves and others to '?'; for example 0x41 gives
                        // 'A'.
                        chars[charIndex++] = getCharFromByte(cb);
                    } else {
                        if (cb == 0x20 || cb == 0x0A || cb == 0x09) {
                            chars[charIndex++] = getCharFromByte(cb);
                        } else {
                            // A lead byte is held with a '?', which stands if no trail byte
                            // arrives before a flush.
                            byteBuffer[bytesInBuffer++] = cb;
                            charBuffer[charsInBuffer++] = '?';
                        }
                    }
                }
            }
        }

        // Flushing writes the provisional chars of anything still held, then resets, so the next
        // call starts in single-byte mode with an empty buffer.
        if (flush) {
            for (int i = 0; i < charsInBuffer; i++) {
                chars[charIndex++] = charBuffer[i];
            }
            reset();
        }

        return charIndex - startCharIndex;
    }

    /**
     * Values 0x00 to 0x7F map to the same code point and 0x80 to 0xFF give 0x3F ('?'); the & 0xFF
     * reads a signed byte such as 0xB0 (-80) as 176.
     */
    private char getCharFromByte(byte value) {
        if ((value & 0xFF) < 0x80) {
            return (char) (value & 0xFF);
        }

        return 0x3F;
    }

    /**
     * Builds a 16-bit index with the first byte high: 0xB0 and 0xA1 give 0xB000 | 0xA1 = 0xB0A1;
     * masking keeps a negative byte from sign-extending into a negative index.
     */
    private char getCharFrom2Byte(byte firstByte, byte secondByte) {
        return (char) convert.b2c[((firstByte & 0xFF) << 8) | (secondByte & 0xFF)];
    }

    /**
     * Returns to single-byte mode with new, empty buffers before the base class reset.
     */
    @Override
    public void reset() {
        byteBuffer = new byte[3];
        bytesInBuffer = 0;
        charsInBuffer = 0;
        isSingleByte = true;
        charBuffer = new char[3];
        super.reset();
    }
}
