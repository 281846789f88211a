package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Decoder;

/**
 * Decodes HZ. Outside GB mode, bytes are single chars and '~' opens an escape. "~{" enters GB
 * mode, where bytes pair up through the table until "~}". The mode and any held byte carry into
 * the next call unless flush is true.
 */
class HzGb2312Decoder extends Decoder {

    /**
     * The table in use.
     */
    private CharMap table;
    private boolean inGbMode;
    /**
     * pendingBytes holds at most one byte, since pendingByteCount is only 0 or 1. pendingChars[0]
     * is the '?' emitted for that byte at flush.
     */
    private byte[] pendingBytes;
    private int pendingByteCount;
    private char[] pendingChars;
    private int pendingCharCount;

    /**
     * Initializes a new instance of the <see cref="HzGb2312Decoder"/> class.
     */
    public HzGb2312Decoder() {
        this.table = CharMap.HzChars;
        this.inGbMode = false;
        this.pendingBytes = new byte[2];
        this.pendingChars = new char[2];
        this.pendingByteCount = 0;
        this.pendingCharCount = 0;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return this.getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        } else if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException2("index");
        } else if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException2("count");
        }
        // Counting runs the real decode, then puts back the mode and the pending byte so the
        // following getChars starts from the same state.
        boolean savedGbMode = this.inGbMode;
        byte[] savedBytes = this.pendingBytes.clone();
        int savedByteCount = this.pendingByteCount;
        char[] savedChars = this.pendingChars.clone();
        int savedCharCount = this.pendingCharCount;
        try {
            // A held '~' followed by a plain byte gives two chars, and flush may add one '?'.
            return this.getChars(bytes, index, count, new char[count + 2], 0, flush);
        } finally {
            this.inGbMode = savedGbMode;
            this.pendingBytes = savedBytes;
            this.pendingByteCount = savedByteCount;
            this.pendingChars = savedChars;
            this.pendingCharCount = savedCharCount;
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return this.getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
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

        char temp;
        int save = charIndex;
        while (byteCount-- > 0) {
            byte b = bytes[byteIndex++];
            // is there one pending byte
            if (this.pendingByteCount == 1) {
                if (inGbMode) {

                    // A held '~' inside GB mode is an escape; the second byte decides what
                    // follows.
                    if (pendingBytes[0] == 0x7e) {
                        switch (b) {
                        // no encoding change
                            case 0x7e:
                                // In GB mode "~~" goes through the table at 0x7E7E. Outside GB
                                // mode the same pair yields '~' directly.
                                temp = this.decodeDouble(this.pendingBytes[0], b);
                                chars[charIndex++] = temp;
                                break;
                            // no encoding change and ignore
                            case 0x0a:
                            // "~" followed by a line feed or "{" produces nothing, and GB mode
                            // stays on.
                            case 0x7b:
                                break;
                            // Leave GB
                            case (byte) 0x7d:
                                inGbMode = false;
                                break;
                            // decode the byte pair
                            default:
                                chars[charIndex++] = this.decodeDouble(this.pendingBytes[0], b);
                                break;
                        }
                    } else {
                        // encode char
                        chars[charIndex++] = this.decodeDouble(this.pendingBytes[0], b);
                    }
                    // reset bytes
                    this.resetPending();
                } else {
                    // check for mode change or escape
                    if (b == 0x0a || b == 0x7d) {
                        // do nothing and ignore
                    } else if (b == 0x7b) {
                        // enter GB mode
                        inGbMode = true;
                    } else if (b == 0x7e) {
                        // escape
                        chars[charIndex++] = '~';
                    } else {
                        // the last byte is error so add ~ and then decode the current byte
                        chars[charIndex++] = '~';
                        chars[charIndex++] = this.decodeSingle(b);
                    }
                    // reset bytes
                    this.resetPending();
                }
            } else {
                // there is no pendingByte

                // check if the byte opens a GB char
                if (this.pendingByteCount == 0) {
                    if (inGbMode) {
                        // control bytes are decoded as single chars
                        if ((b & 0xff) < 0x20) {
                            // Bytes below 0x20 are never paired in GB mode, so line breaks inside
                            // a GB run come out unchanged.
                            temp = this.decodeSingle(b);
                            chars[charIndex++] = temp;
                        } else {
                            // save the byte
                            pendingBytes[this.pendingByteCount++] = b;
                            // placeholder output if the input ends here
                            pendingChars[this.pendingCharCount++] = '?';
                        }
                    } else {
                        // check if it is a ~
                        if (b == 0x7e) {
                            // save the byte
                            pendingBytes[this.pendingByteCount++] = b;
                            // placeholder output if the input ends here
                            pendingChars[this.pendingCharCount++] = '?';
                        } else {
                            // decode the single char
                            chars[charIndex++] = this.decodeSingle(b);
                        }
                    }
                }
            }
        }
        // A byte still held at flush becomes one '?'. reset then returns to single-byte mode for
        // the next call.
        if (flush) {
            // if incomplete sequences then output corresponding string
            if (this.pendingCharCount > 0) {
                chars[charIndex++] = this.pendingChars[0];
            }
            this.reset();
        }
        return charIndex - save;
    }

    private void resetPending() {
        // Fresh arrays each time; only the counts mark what is pending.
        this.pendingBytes = new byte[2];
        this.pendingByteCount = 0;
        this.pendingChars = new char[2];
        this.pendingCharCount = 0;
    }

    @Override
    public void reset() {
        super.reset();
        this.resetPending();
        this.inGbMode = false;
    }

    /**
     * Decodes a single byte character
     * <p/>
     * params b the byte to decode
     * returns the decoded char
     */
    private char decodeSingle(byte b) {
        // 0x7E maps to '?' rather than '~'. Literal tildes are produced only by the "~~" branch
        // outside GB mode.
        if (((int) b & 0xff) < 0x80 && ((int) b & 0xff) != 0x7e) {
            return (char) ((int) b & 0xff);
        } else if (((int) b & 0xff) == 0x80) {
            return (char) 0x20ac;
        } else if (((int) b & 0xff) == 0xff) {
            return (char) 0xf8f5;
        } else {
            return '?';
        }
    }

    /**
     * Decodes a double byte character
     * <p/>
     * params b1 the first byte of the character
     * params b2 the second byte of the character
     * returns the decoded char
     */
    private char decodeDouble(byte b1, byte b2) {
        // Same pairing as GB2312: the first byte times 256 plus the second, so 7E 7E gives 0x7E7E
        // (32382).
        return (char) this.table.decodeChars[(((int) b1 & 0xff) << 8) | ((int) b2 & 0xff)];
    }
}
