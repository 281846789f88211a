/*
 * Decodes a byte stream in which SO (14) switches to a double-byte mode, where pairs are looked up
 * in CharMap.DOUBLE_BYTE, and SI (15) switches back to a single-byte mode, where bytes below 128
 * map to themselves and others map to '?'. An ESC byte (27) and up to two bytes after it are held
 * in pendingBytes, along with the chars they would produce in pendingChars. They stay held until
 * later bytes decide whether they are emitted, dropped as the ESC $ ) C designation, or partly
 * kept. The mode and the held bytes persist between getChars calls; flush emits the held chars and
 * resets, and getCharCount decodes against a snapshot that it restores afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.vendor.lib.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.text.Decoder;

class Iso2022JpDecoder extends Decoder {

    /**
     * Table for double-byte pairs, indexed by lead byte * 256 + trail byte.
     */
    private CharMap doubleByteTable = CharMap.DOUBLE_BYTE;
    /**
     * Starts in single-byte mode; SO clears this flag and SI sets it again.
     */
    private boolean singleByteMode = true;
    /**
     * Bytes held back because they may belong to an escape sequence or be the first half of a
     * pair; only the first pendingByteCount entries are live.
     */
    byte[] pendingBytes = new byte[3];
    /**
     * Chars the held bytes would yield if emitted; pendingCharCount can be lower than
     * pendingByteCount, because SO and SI are held without a char.
     */
    char[] pendingChars = new char[3];
    int pendingByteCount = 0;
    int pendingCharCount = 0;

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException2("index");
        }
        if (count >= 0 && count <= bytes.length - index) {
            // This runs the full decode, then restores the held bytes and the mode, so a later
            // getChars sees them as they were.
            byte[] savedBytes = pendingBytes.clone();
            char[] savedChars = pendingChars.clone();
            int savedByteCount = pendingByteCount;
            int savedCharCount = pendingCharCount;
            boolean savedMode = singleByteMode;
            try {
                // Decodes into a scratch array with one slot per input byte plus the three held
                // chars; only the returned count is used.
                return getChars(bytes, index, count, new char[count + pendingChars.length], 0, flush);
            } finally {
                pendingBytes = savedBytes;
                pendingChars = savedChars;
                pendingByteCount = savedByteCount;
                pendingCharCount = savedCharCount;
                singleByteMode = savedMode;
            }
        }
        // Reached when count is negative or runs past the end of bytes.
        throw new ArgumentOutOfRangeException2("count");
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        return getChars(bytes, index, count, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }
        if (count < 0 || (index + count) > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }
        // i is the next output slot, and the result is how far it moved.
        int i = charIndex;
        // For each byte, the blocks below run in order for three, two, one and zero held bytes; a
        // block that shrinks the held buffer lets the same byte fall into the next block, so one
        // byte can pass through several of them.
        while (count-- > 0) {
            byte b = bytes[index++];
            if (pendingByteCount == 3) {
                if (singleByteMode) {
                    // The ESC $ ) C designation sequence is consumed without output.
                    if (pendingBytes[0] == 27 && pendingBytes[1] == 36 && pendingBytes[2] == 41 && b == 67) {
                        pendingBytes = new byte[3];
                        pendingChars = new char[3];
                        pendingByteCount = 0;
                        pendingCharCount = 0;
                        continue;
                    }
                    // Otherwise the first held char is emitted, and where a further ESC sits
                    // decides whether the rest is kept or emitted.
                    chars[i++] = pendingChars[0];
                    // A second ESC starts a new candidate sequence, so the buffer shifts left by
                    // one and the new byte is then added by the two-held block.
                    if (pendingBytes[1] == 27) {
                        byte[] newBytes = new byte[3];
                        System.arraycopy(pendingBytes, 1, newBytes, 0, pendingByteCount - 1);
                        char[] newChars = new char[3];
                        System.arraycopy(pendingChars, 1, newChars, 0, pendingCharCount - 1);
                        pendingBytes = newBytes;
                        pendingChars = newChars;
                        pendingByteCount--;
                        pendingCharCount--;
                    } else if (pendingBytes[2] == 27) {
                        // A middle byte that produced a char is emitted; SO and SI were held
                        // without one, so in that case the ESC's char sits at index 1 instead of
                        // 2. Either way, only the trailing ESC stays held.
                        if (pendingBytes[1] != 14 && pendingBytes[1] != 15) {
                            chars[i++] = pendingChars[1];
                            byte[] newBytes = new byte[3];
                            newBytes[0] = pendingBytes[2];
                            char[] newChars = new char[3];
                            newChars[0] = pendingChars[2];
                            pendingBytes = newBytes;
                            pendingChars = newChars;
                            pendingByteCount = 1;
                            pendingCharCount = 1;
                        } else {
                            byte[] newBytes = new byte[3];
                            newBytes[0] = pendingBytes[2];
                            char[] newChars = new char[3];
                            newChars[0] = pendingChars[1];
                            pendingBytes = newBytes;
                            pendingChars = newChars;
                            pendingByteCount = 1;
                            pendingCharCount = 1;
                        }
                    } else {
                        // No ESC among the later bytes: every held char is emitted and the buffer
                        // is cleared.
                        for (int j = 1; j < pendingCharCount; j++) {
                            chars[i++] = pendingChars[j];
                        }
                        pendingBytes = new byte[3];
                        pendingChars = new char[3];
                        pendingByteCount = 0;
                        pendingCharCount = 0;
                    }
                } else if (pendingBytes[2] == 14) {
                    chars[i++] = pendingChars[0];
                    if (pendingBytes[1] == 27) {
                        pendingBytes = new byte[]{pendingBytes[1], pendingBytes[2], 0};
                        pendingChars = new char[]{pendingChars[1], '\0', '\0'};
                        pendingByteCount = 2;
                        pendingCharCount = 1;
                    } else {
                        for (int j = 1; j < pendingCharCount; j++) {
                            chars[i++] = pendingChars[j];
                        }
                        pendingBytes = new byte[3];
                        pendingChars = new char[3];
                        pendingByteCount = 0;
                        pendingCharCount = 0;
                    }
                } else if (pendingBytes[1] == 14) {
                    // SO is the middle byte: the third byte is either tab, LF or space, emitted as
                    // ASCII, or a pair lead that the new byte may complete.
                    chars[i++] = pendingChars[0];
                    if (pendingBytes[2] != 9 && pendingBytes[2] != 10 && pendingBytes[2] != 32) {
                        if (b == 27) {
                            // Two ESC bytes in a row: they become the whole buffer, with the chars
                            // ESC and '?', and the new byte is consumed.
                            if (pendingBytes[2] == 27) {
                                pendingCharCount = 0;
                                pendingChars = new char[3];
                                pendingChars[pendingCharCount++] = '\u001b';
                                pendingChars[pendingCharCount++] = '?';
                                pendingBytes = new byte[3];
                                pendingByteCount = 0;
                                pendingBytes[pendingByteCount++] = 27;
                                pendingBytes[pendingByteCount++] = 27;
                                continue;
                            }
                            // The held lead is emitted through asciiChar, and the new ESC is held
                            // again by the zero-held block below.
                            chars[i++] = asciiChar(pendingBytes[2]);
                            pendingBytes = new byte[3];
                            pendingChars = new char[3];
                            pendingByteCount = 0;
                            pendingCharCount = 0;
                        } else {
                            if (pendingBytes[2] != 27) {
                                // The held lead and the new byte form a pair looked up in the
                                // double-byte table.
                                chars[i++] = doubleByteChar(pendingBytes[2], b);
                                pendingBytes = new byte[3];
                                pendingChars = new char[3];
                                pendingByteCount = 0;
                                pendingCharCount = 0;
                                continue;
                            }
                            // The held ESC is kept alone with '?', and the one-held block then
                            // pairs it tentatively with the new byte.
                            pendingBytes = new byte[3];
                            pendingChars = new char[3];
                            pendingByteCount = 0;
                            pendingCharCount = 0;
                            pendingBytes[pendingByteCount++] = 27;
                            pendingChars[pendingCharCount++] = '?';
                        }
                    } else {
                        chars[i++] = asciiChar(pendingBytes[2]);
                        pendingBytes = new byte[3];
                        pendingChars = new char[3];
                        pendingByteCount = 0;
                        pendingCharCount = 0;
                    }
                } else if (b == 27) {
                    chars[i++] = pendingChars[0];
                    if (pendingBytes[2] != 9 && pendingBytes[2] != 10 && pendingBytes[2] != 32) {
                        chars[i++] = '?';
                    } else {
                        chars[i++] = asciiChar(pendingBytes[2]);
                    }
                    pendingBytes = new byte[3];
                    pendingChars = new char[3];
                    pendingByteCount = 0;
                    pendingCharCount = 0;
                } else {
                    chars[i++] = pendingChars[0];
                    // Same left shift as in single-byte mode when the middle byte is an ESC.
                    if (pendingBytes[1] == 27) {
                        byte[] newBytes = new byte[3];
                        System.arraycopy(pendingBytes, 1, newBytes, 0, pendingByteCount - 1);
                        char[] newChars = new char[3];
                        System.arraycopy(pendingChars, 1, newChars, 0, pendingCharCount - 1);
                        pendingBytes = newBytes;
                        pendingChars = newChars;
                        pendingByteCount--;
                        pendingCharCount--;
                    } else if (pendingBytes[2] != 9 && pendingBytes[2] != 10 && pendingBytes[2] != 32) {
                        // A non-whitespace third byte is kept as a pair lead, with pendingChars[1]
                        // as its placeholder char.
                        pendingBytes = new byte[]{pendingBytes[2], 0, 0};
                        pendingChars = new char[]{pendingChars[1], '\0', '\0'};
                        pendingByteCount = 1;
                        pendingCharCount = 1;
                    } else {
                        chars[i++] = asciiChar(pendingBytes[2]);
                        pendingBytes = new byte[3];
                        pendingChars = new char[3];
                        pendingByteCount = 0;
                        pendingCharCount = 0;
                    }
                }
            }
            if (pendingByteCount == 2) {
                if (singleByteMode) {
                    // In single-byte mode any byte other than SO or SI is held with its ASCII
                    // char, and the mode checks below are skipped.
                    if (b != 14 && b != 15) {
                        pendingBytes[pendingByteCount++] = b;
                        pendingChars[pendingCharCount++] = asciiChar(b);
                        continue;
                    }
                    // SO or SI is held without a char and still reaches the mode switch below.
                    pendingBytes[pendingByteCount++] = b;
                } else if (pendingBytes[pendingByteCount - 1] == 27) {
                    // After an ESC in double-byte mode, the ESC and the new byte are read as a
                    // pair, except that a second ESC makes the chars ESC and '?'.
                    if (b == 27) {
                        pendingChars[pendingCharCount - 1] = '\u001b';
                        pendingChars[pendingCharCount++] = '?';
                    } else {
                        pendingChars[pendingCharCount - 1] = doubleByteChar(pendingBytes[pendingByteCount - 1], b);
                    }
                    pendingBytes[pendingByteCount++] = b;
                } else if (b == 27) {
                    pendingChars[pendingCharCount++] = '?';
                    pendingBytes[pendingByteCount++] = b;
                } else {
                    // Tab, LF and space keep their ASCII char, SO and SI get none, and any other
                    // byte gets '?'.
                    if (b != 9 && b != 10 && b != 32) {
                        if (b != 14 && b != 15) {
                            pendingChars[pendingCharCount++] = '?';
                        }
                    } else {
                        pendingChars[pendingCharCount++] = asciiChar(b);
                    }
                    pendingBytes[pendingByteCount++] = b;
                }
            }
            if (pendingByteCount == 1) {
                // In double-byte mode a held ESC is paired tentatively with the new byte and kept,
                // while any other held byte is a lead that the new byte completes and emits at
                // once.
                if (!singleByteMode) {
                    if (pendingBytes[0] == 27) {
                        if (b == 27) {
                            pendingChars[pendingCharCount - 1] = '\u001b';
                            pendingChars[pendingCharCount++] = '?';
                            pendingBytes[pendingByteCount++] = b;
                            continue;
                        }
                        pendingChars[pendingCharCount - 1] = doubleByteChar(pendingBytes[pendingByteCount - 1], b);
                        pendingBytes[pendingByteCount++] = b;
                        continue;
                    }
                    chars[i++] = doubleByteChar(pendingBytes[0], b);
                    pendingBytes = new byte[3];
                    pendingByteCount = 0;
                    pendingCharCount = 0;
                    pendingChars = new char[3];
                    continue;
                }
                // In single-byte mode only a held ESC takes the new byte; SO and SI join it
                // without a char and then still switch the mode below.
                if (pendingBytes[0] == 27) {
                    if (b != 14 && b != 15) {
                        pendingChars[pendingCharCount++] = asciiChar(b);
                    }
                    pendingBytes[pendingByteCount++] = b;
                }
            }
            // SO switches to double-byte mode, SI back to single-byte mode.
            if (b == 14) {
                singleByteMode = false;
                continue;
            }
            if (b == 15) {
                singleByteMode = true;
                continue;
            }
            // With nothing held, ESC starts a candidate sequence, with an ESC char in single-byte
            // mode or '?' in double-byte mode; otherwise single-byte mode emits the ASCII char at
            // once.
            if (pendingByteCount == 0) {
                if (b == 27) {
                    pendingBytes[pendingByteCount++] = b;
                    if (singleByteMode) {
                        pendingChars[pendingCharCount++] = asciiChar(b);
                        continue;
                    }
                    pendingChars[pendingCharCount++] = '?';
                    continue;
                }
                if (singleByteMode) {
                    chars[i++] = asciiChar(b);
                    continue;
                }
                // In double-byte mode a byte other than tab, LF or space is held as a pair lead
                // with '?' as its placeholder.
                if (b != 9 && b != 10 && b != 32) {
                    pendingBytes[pendingByteCount++] = b;
                    pendingChars[pendingCharCount++] = '?';
                    continue;
                }
                chars[i++] = asciiChar(b);
            }
        }
        // Flushing emits every held char, even a lone ESC or a '?' placeholder, then returns to
        // single-byte mode with nothing held.
        if (flush) {
            for (int j = 0; j < pendingCharCount; j++) {
                chars[i++] = pendingChars[j];
            }
            reset();
        }
        // Chars written by this call, counting any flushed ones.
        return i - charIndex;
    }

    private char asciiChar(byte b) {
        // Bytes 0x00 to 0x7F map to the same char; anything higher becomes '?'.
        if ((b & 255) < 128) {
            return (char) (b & 255);
        }
        return '?';
    }

    private char doubleByteChar(byte b, byte b2) {
        // Lead byte in the high 8 bits and trail in the low 8, so bytes 0x24 0x22 read entry
        // 0x2422.
        return (char) doubleByteTable.table[((b & 255) << 8) | (b2 & 255)];
    }

    @Override
    public void reset() {
        pendingBytes = new byte[3];
        pendingByteCount = 0;
        pendingCharCount = 0;
        singleByteMode = true;
        pendingChars = new char[3];
        super.reset();
    }
}
