/*
 * Decodes a byte stream that alternates between ASCII mode and double-byte mode, switched by SO
 * (14) and SI (15), with pairs looked up in a code-page table. Bytes that might begin the
 * designator 27 36 41 67 are held in pendingBytes, each with a tentative char in pendingChars.
 * This lets the full designator produce no output, while any other held bytes are released once
 * ruled out. Held bytes and the mode survive between getChars calls until flush releases and
 * clears them. getCharCount runs getChars on a scratch array and then restores them.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.codepage.Decoder;

class Iso2022KrDecoder extends Decoder {
    /**
     * decodeDoubleByte looks up pairs in this table's byteToCharData.
     */
    private CodePageTable table = CodePageTable.DEFAULT;
    /**
     * Starts true; SI sets it, SO clears it, and reset, which flush also reaches, sets it again.
     */
    private boolean asciiMode = true;
    /**
     * Holds up to three bytes whose meaning depends on later input; pendingByteCount counts the
     * used slots, starting from index 0.
     */
    byte[] pendingBytes = new byte[3];
    /**
     * Holds one tentative char per held byte, except SO and SI, which get none, so
     * pendingCharCount can differ from pendingByteCount.
     */
    char[] pendingChars = new char[3];
    int pendingByteCount = 0;
    int pendingCharCount = 0;

    /**
     * Without flush, chars still held at the end are not counted.
     */
    @Override
    public int getCharCount(final byte[] bytes, final int index, final int count) {
        return this.getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(final byte[] bytes, final int index, final int count, final boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException2("index");
        }
        // Only a count from 0 up to the number of bytes left after index reaches the counting
        // block; any other value falls through to the throw below.
        if (count >= 0) {
            if (count <= bytes.length - index) {
                // Counts by running a real decode into a scratch array, then restores pending
                // bytes and asciiMode, so a later getChars sees them as they were.
                final char[] chars = new char[count + this.pendingChars.length];
                final byte[] savedBytes = this.pendingBytes.clone();
                final char[] savedChars = this.pendingChars.clone();
                final int savedByteCount = this.pendingByteCount;
                final int savedCharCount = this.pendingCharCount;
                final boolean savedMode = this.asciiMode;
                try {
                    return this.getChars(bytes, index, count, chars, 0, flush);
                } finally {
                    this.pendingBytes = savedBytes;
                    this.pendingChars = savedChars;
                    this.pendingByteCount = savedByteCount;
                    this.pendingCharCount = savedCharCount;
                    this.asciiMode = savedMode;
                }
            }
        }
        throw new ArgumentOutOfRangeException2("count");
    }

    @Override
    public int getChars(final byte[] bytes, final int byteIndex, final int byteCount, final char[] chars, final int charIndex) {
        return getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getChars(final byte[] bytes, int byteIndex, int byteCount, final char[] chars, int charIndex, final boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }
        final int originalCharIndex = charIndex;
        while (byteCount-- > 0) {
            byte cur = bytes[byteIndex++];
            // leaving this block moves on to the next input byte
            nextByte:
            {
                // cur is the fourth byte after three held ones; in ASCII mode it decides whether
                // the hold is the designator.
                if (this.pendingByteCount == 3) {
                    if (this.asciiMode) {
                        // For example, ASCII input 27 36 41 67 65 produces only 'A': the
                        // designator is dropped, and the break skips the other stages.
                        if (this.pendingBytes[0] == 27 && this.pendingBytes[1] == 36 && this.pendingBytes[2] == 41 && cur == 67) {
                            this.pendingBytes = new byte[3];
                            this.pendingChars = new char[3];
                            this.pendingByteCount = 0;
                            this.pendingCharCount = 0;
                            break nextByte;
                        }
                        // This is not the designator, so the first tentative char is released. The
                        // rest is kept only if it holds another 27 that could start one.
                        chars[charIndex++] = this.pendingChars[0];
                        // A 27 in slot 1 means slots 1 and 2 move down, and the two-held stage
                        // then adds cur as the third byte.
                        if (this.pendingBytes[1] == 27) {
                            final byte[] newPendingBytes = new byte[3];
                            System.arraycopy(this.pendingBytes, 1, newPendingBytes, 0, this.pendingByteCount - 1);
                            final char[] newPendingChars = new char[3];
                            System.arraycopy(this.pendingChars, 1, newPendingChars, 0, this.pendingCharCount - 1);
                            this.pendingBytes = newPendingBytes;
                            this.pendingChars = newPendingChars;
                            --this.pendingByteCount;
                            --this.pendingCharCount;
                        } else if (this.pendingBytes[2] == 27) {
                            // SO or SI in slot 1 had no tentative char, so pendingChars[1] belongs
                            // to the 27 in slot 2.
                            if (this.pendingBytes[1] == 14 || this.pendingBytes[1] == 15) {
                                byte[] newPendingBytes = new byte[3];
                                newPendingBytes[0] = this.pendingBytes[2];
                                char[] newPendingChars = new char[3];
                                newPendingChars[0] = this.pendingChars[1];
                                this.pendingBytes = newPendingBytes;
                                this.pendingChars = newPendingChars;
                                this.pendingByteCount = 1;
                                this.pendingCharCount = 1;
                            } else {
                                // Slot 1 held an ordinary byte, so its char is released and only
                                // the 27 stays held.
                                chars[charIndex++] = this.pendingChars[1];
                                byte[] newPendingBytes = new byte[3];
                                newPendingBytes[0] = this.pendingBytes[2];
                                char[] newPendingChars = new char[3];
                                newPendingChars[0] = this.pendingChars[2];
                                this.pendingBytes = newPendingBytes;
                                this.pendingChars = newPendingChars;
                                this.pendingByteCount = 1;
                                this.pendingCharCount = 1;
                            }
                        } else {
                            // With no later 27, every remaining tentative char is released, and
                            // cur goes on to the empty-hold stage.
                            for (int i = 1; i < this.pendingCharCount; ++i) {
                                chars[charIndex++] = this.pendingChars[i];
                            }
                            this.pendingBytes = new byte[3];
                            this.pendingChars = new char[3];
                            this.pendingByteCount = 0;
                            this.pendingCharCount = 0;
                        }
                    } else if (this.pendingBytes[2] == 14) {
                        chars[charIndex++] = this.pendingChars[0];
                        if (this.pendingBytes[1] == 27) {
                            byte[] newPendingBytes = new byte[3];
                            newPendingBytes[0] = this.pendingBytes[1];
                            newPendingBytes[1] = this.pendingBytes[2];
                            char[] newPendingChars = new char[3];
                            newPendingChars[0] = this.pendingChars[1];
                            this.pendingBytes = newPendingBytes;
                            this.pendingChars = newPendingChars;
                            this.pendingByteCount = 2;
                            this.pendingCharCount = 1;
                        } else {
                            for (int i = 1; i < this.pendingCharCount; ++i) {
                                chars[charIndex++] = this.pendingChars[i];
                            }
                            this.pendingBytes = new byte[3];
                            this.pendingChars = new char[3];
                            this.pendingByteCount = 0;
                            this.pendingCharCount = 0;
                        }
                    } else if (this.pendingBytes[1] == 14) {
                        chars[charIndex++] = this.pendingChars[0];
                        if (this.pendingBytes[2] == 9 || this.pendingBytes[2] == 10 || this.pendingBytes[2] == 32) {
                            chars[charIndex++] = this.decodeAscii(this.pendingBytes[2]);
                            this.pendingBytes = new byte[3];
                            this.pendingChars = new char[3];
                            this.pendingByteCount = 0;
                            this.pendingCharCount = 0;
                        } else if (cur == 27) {
                            if (this.pendingBytes[2] == 27) {
                                this.pendingCharCount = 0;
                                this.pendingChars = new char[3];
                                this.pendingChars[this.pendingCharCount++] = '\u001b';
                                this.pendingChars[this.pendingCharCount++] = '?';
                                this.pendingBytes = new byte[3];
                                this.pendingByteCount = 0;
                                this.pendingBytes[this.pendingByteCount++] = 27;
                                this.pendingBytes[this.pendingByteCount++] = 27;
                                break nextByte;
                            }
                            chars[charIndex++] = this.decodeAscii(this.pendingBytes[2]);
                            this.pendingBytes = new byte[3];
                            this.pendingChars = new char[3];
                            this.pendingByteCount = 0;
                            this.pendingCharCount = 0;
                        } else if (this.pendingBytes[2] == 27) {
                            this.pendingBytes = new byte[3];
                            this.pendingChars = new char[3];
                            this.pendingByteCount = 0;
                            this.pendingCharCount = 0;
                            this.pendingBytes[this.pendingByteCount++] = 27;
                            this.pendingChars[this.pendingCharCount++] = '?';
                        } else {
                            // An ordinary pair ends cur's processing here.
                            chars[charIndex++] = this.decodeDoubleByte(this.pendingBytes[2], cur);
                            this.pendingBytes = new byte[3];
                            this.pendingChars = new char[3];
                            this.pendingByteCount = 0;
                            this.pendingCharCount = 0;
                            break nextByte;
                        }
                    } else if (cur == 27) {
                        chars[charIndex++] = this.pendingChars[0];
                        if (this.pendingBytes[2] == 9 || this.pendingBytes[2] == 10 || this.pendingBytes[2] == 32) {
                            chars[charIndex++] = this.decodeAscii(this.pendingBytes[2]);
                        } else {
                            chars[charIndex++] = '?';
                        }
                        this.pendingBytes = new byte[3];
                        this.pendingChars = new char[3];
                        this.pendingByteCount = 0;
                        this.pendingCharCount = 0;
                    } else {
                        chars[charIndex++] = this.pendingChars[0];
                        if (this.pendingBytes[1] == 27) {
                            byte[] newPendingBytes = new byte[3];
                            System.arraycopy(this.pendingBytes, 1, newPendingBytes, 0, this.pendingByteCount - 1);
                            char[] newPendingChars = new char[3];
                            System.arraycopy(this.pendingChars, 1, newPendingChars, 0, this.pendingCharCount - 1);
                            this.pendingBytes = newPendingBytes;
                            this.pendingChars = newPendingChars;
                            --this.pendingByteCount;
                            --this.pendingCharCount;
                        } else if (this.pendingBytes[2] == 9 || this.pendingBytes[2] == 10 || this.pendingBytes[2] == 32) {
                            chars[charIndex++] = this.decodeAscii(this.pendingBytes[2]);
                            this.pendingBytes = new byte[3];
                            this.pendingChars = new char[3];
                            this.pendingByteCount = 0;
                            this.pendingCharCount = 0;
                        } else {
                            this.pendingBytes = new byte[]{this.pendingBytes[2], 0, 0};
                            this.pendingChars = new char[]{this.pendingChars[1], '\0', '\0'};
                            this.pendingByteCount = 1;
                            this.pendingCharCount = 1;
                        }
                    }
                }
                // With two bytes held, every branch stores cur as the third byte. The later stages
                // leave it alone, except that an SO or SI still switches the mode.
                if (this.pendingByteCount == 2) {
                    if (this.asciiMode) {
                        if (cur == 14 || cur == 15) {
                            this.pendingBytes[this.pendingByteCount++] = cur;
                        } else {
                            this.pendingBytes[this.pendingByteCount++] = cur;
                            this.pendingChars[this.pendingCharCount++] = this.decodeAscii(cur);
                        }
                    } else if (this.pendingBytes[this.pendingByteCount - 1] == 27) {
                        if (cur == 27) {
                            this.pendingChars[this.pendingCharCount - 1] = '\u001b';
                            this.pendingChars[this.pendingCharCount++] = '?';
                        } else {
                            this.pendingChars[this.pendingCharCount - 1] = this.decodeDoubleByte(this.pendingBytes[this.pendingByteCount - 1], cur);
                        }
                        this.pendingBytes[this.pendingByteCount++] = cur;
                    } else if (cur == 27) {
                        this.pendingChars[this.pendingCharCount++] = '?';
                        this.pendingBytes[this.pendingByteCount++] = cur;
                    } else {
                        // Bytes 9, 10 and 32 decode as ASCII even in double-byte mode, SO and SI
                        // get no char, and anything else gets '?'.
                        if (cur == 9 || cur == 10 || cur == 32) {
                            this.pendingChars[this.pendingCharCount++] = this.decodeAscii(cur);
                        } else if (cur != 14 && cur != 15) {
                            this.pendingChars[this.pendingCharCount++] = '?';
                        }
                        this.pendingBytes[this.pendingByteCount++] = cur;
                    }
                }
                // With one byte held in double-byte mode, it is a lead byte and cur is its trail;
                // each branch for this mode ends cur's processing.
                if (this.pendingByteCount == 1) {
                    if (!this.asciiMode) {
                        // A held 27 might still begin an escape, so the pair is only tentative and
                        // both bytes stay held.
                        if (this.pendingBytes[0] == 27) {
                            if (cur == 27) {
                                this.pendingChars[this.pendingCharCount - 1] = '\u001b';
                                this.pendingChars[this.pendingCharCount++] = '?';
                                this.pendingBytes[this.pendingByteCount++] = cur;
                                break nextByte;
                            }
                            this.pendingChars[this.pendingCharCount - 1] = this.decodeDoubleByte(this.pendingBytes[this.pendingByteCount - 1], cur);
                            this.pendingBytes[this.pendingByteCount++] = cur;
                            break nextByte;
                        } else {
                            chars[charIndex++] = this.decodeDoubleByte(this.pendingBytes[0], cur);
                            this.pendingBytes = new byte[3];
                            this.pendingByteCount = 0;
                            this.pendingCharCount = 0;
                            this.pendingChars = new char[3];
                            break nextByte;
                        }
                    } else if (this.pendingBytes[0] == 27) {
                        if (cur == 14 || cur == 15) {
                            this.pendingBytes[this.pendingByteCount++] = cur;
                        } else {
                            this.pendingChars[this.pendingCharCount++] = this.decodeAscii(cur);
                            this.pendingBytes[this.pendingByteCount++] = cur;
                        }
                    }
                }
                // SO switches to double-byte mode, SI back to ASCII
                if (cur == 14) {
                    this.asciiMode = false;
                    // continue skips the empty-hold stage, so SO and SI never produce a char of
                    // their own.
                    continue;
                }
                if (cur == 15) {
                    this.asciiMode = true;
                    continue;
                }
                // With nothing held, 27 starts a hold, with ESC as its char in ASCII mode and '?'
                // in double-byte mode.
                if (this.pendingByteCount == 0) {
                    if (cur == 27) {
                        this.pendingBytes[this.pendingByteCount++] = cur;
                        if (this.asciiMode) {
                            this.pendingChars[this.pendingCharCount++] = this.decodeAscii(cur);
                        } else {
                            this.pendingChars[this.pendingCharCount++] = '?';
                        }
                    } else if (this.asciiMode) {
                        // ASCII bytes pass straight through; for example, 65 gives 'A'.
                        chars[charIndex++] = this.decodeAscii(cur);
                    } else if (cur == 9 || cur == 10 || cur == 32) {
                        chars[charIndex++] = this.decodeAscii(cur);
                    } else {
                        // In double-byte mode, any other byte is a lead byte and is held with '?'
                        // until its trail arrives.
                        this.pendingBytes[this.pendingByteCount++] = cur;
                        this.pendingChars[this.pendingCharCount++] = '?';
                    }
                }
            }
        }
        // flush releases every tentative char, so an unfinished designator such as 27 36 comes out
        // as its two ASCII chars. reset then returns to ASCII mode.
        if (flush) {
            for (int i = 0; i < this.pendingCharCount; ++i) {
                chars[charIndex++] = this.pendingChars[i];
            }
            this.reset();
        }
        return charIndex - originalCharIndex;
    }

    /**
     * Unsigned values 0 to 127 map to the same char. Any byte with the top bit set gives '?'; for
     * example, (byte) 200 is read as -56.
     */
    private char decodeAscii(final byte cur) {
        if ((cur & 0xFF) < 128) {
            return (char) (cur & 0xFF);
        }
        return '?';
    }

    /**
     * The index is lead times 256 plus trail, both taken unsigned: lead 48 and trail 33 give 48 *
     * 256 + 33 = 12321.
     */
    private char decodeDoubleByte(final byte b1, final byte b2) {
        return (char) this.table.byteToCharData[((b1 & 0xFF) << 8 | (b2 & 0xFF))];
    }

    @Override
    public void reset() {
        this.pendingBytes = new byte[3];
        this.pendingByteCount = 0;
        this.pendingCharCount = 0;
        this.asciiMode = true;
        this.pendingChars = new char[3];
        super.reset();
    }
}
