/*
 * Decodes UTF-8 one sequence per decodeUnit: the lead byte selects a one-, two-, three- or
 * four-byte path, each continuation byte is checked for the 10xxxxxx form, and the code point is
 * built with XOR masks that cancel sign extension. A bad byte sends only the bytes read so far to
 * fallback and leaves byteIndex on the offending byte, which is then retried as a new lead. A
 * sequence cut off by byteLimit steps byteIndex back to its lead and goes to decodeAll, which
 * keeps it in pending unless flushing.
 */
package com.belvovio.viewer.internal.decoding;

public class Utf8Decoder extends AbstractDecoder {
    public Utf8Decoder(com.belvovio.viewer.internal.encoding4.DecoderFallback encoding) {
        super(encoding);
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new com.belvovio.viewer.internal.shared.common.runtime.errors.arguments.ArgumentOutOfRangeException2("byteCount", "Non-negative number required.");
        }
        // No sequence yields more chars than bytes; four bytes give two chars.
        return byteCount + 1;
    }

    @Override
    protected void decodeUnit(DecodeState context) {
        byte b1 = context.bytes[context.byteIndex++];
        if (isSingleByte(b1)) {
            emitChar(context, b1);
        } else if (isTwoByteLead(b1)) {
            decodeTwoByte(context, b1);
        } else if (isThreeByteLead(b1)) {
            decodeThreeByte(context, b1);
        } else if (isFourByteLead(b1)) {
            decodeFourByte(context, b1);
        } else {
            // Continuation bytes, C0, C1 and F5 to FF land here and are replaced one at a time.
            rewindBytes(context, 1);
        }
    }

    private boolean isSingleByte(int i8) {
        // Bytes are signed, so 0x00 to 0x7F are the non-negative ones.
        return i8 >= 0;
    }

    private boolean isTwoByteLead(int i8) {
        // Top bits 110 with a nonzero payload in bits 1 to 4, which excludes C0 and C1.
        return (i8 >> 5) == -2 && (i8 & 0x1e) != 0;
    }

    private boolean isThreeByteLead(int i8) {
        return (i8 >> 4) == -2;
    }

    private boolean isFourByteLead(int i8) {
        // Lead bytes F0 to F4 only.
        return (i8 >> 3) == -2 && (i8 & 0xf) <= 4;
    }

    private void emitChar(DecodeState context, int i8) {
        appendChar(context, (char) i8);
    }

    private void decodeTwoByte(DecodeState context, int i8first) {
        if (context.byteIndex <= context.byteLimit - 1) {
            byte b2 = context.bytes[context.byteIndex];
            if ((b2 & 0xC0) != 0x80) {
                rewindBytes(context, 1);
            } else {
                // Example: C3 A9 as sign-extended ints gives (0xC3 << 6) ^ 0xA9 = 0xF69, and ^
                // 0xF80 leaves 0xE9.
                appendChar(context, (char) ((i8first << 6) ^ b2 ^ 0xF80));
                context.byteIndex++;
            }
        } else {
            // Step back onto the lead byte so that decodeAll keeps or replaces it together with
            // the rest of the tail.
            context.byteIndex--;
            decodeAll(context);
        }
    }

    private void decodeThreeByte(DecodeState context, int i8first) {
        if (context.byteIndex <= context.byteLimit - 1) {
            byte b2 = context.bytes[context.byteIndex];
            if ((b2 & 0xC0) != 0x80) {
                rewindBytes(context, 1);
            } else if ((i8first == -32) && ((b2 & 0xE0) == 0x80)) {
                // overlong form after a 0xE0 lead byte
                context.byteIndex++;
                rewindBytes(context, 2);
            } else {
                context.byteIndex++;
                if (context.byteIndex <= context.byteLimit - 1) {
                    byte b3 = context.bytes[context.byteIndex];
                    if ((b3 & 0xC0) != 0x80) {
                        rewindBytes(context, 2);
                    } else {
                        // Example: E2 82 AC gives 0x20AC; the 0xFFFE1F80 mask cancels the
                        // sign-extension bits and the marker bits.
                        char c = (char) ((i8first << 12) ^ (b2 << 6) ^ (b3 ^ 0xFFFE1F80));
                        // Rejects surrogates written in three bytes, such as ED A0 80 for 0xD800.
                        if (isTextChar(c)) {
                            rewindBytes(context, 2);
                        } else {
                            appendChar(context, c);
                            context.byteIndex++;
                        }
                    }
                } else {
                    context.byteIndex -= 2;
                    decodeAll(context);
                }
            }
        } else {
            context.byteIndex--;
            decodeAll(context);
        }
    }

    private void decodeFourByte(DecodeState context, int i8first) {
        if (context.byteIndex <= context.byteLimit - 1) {
            byte b2 = context.bytes[context.byteIndex];
            if ((b2 & 0xC0) != 0x80) {
                rewindBytes(context, 1);
            } else {
                // plane bits must lie in 1..16
                int x = (i8first << 6) | (b2 & 0x3F);
                // Example: F0 8F gives plane 0 and F4 90 gives plane 17; both are replaced along
                // with the lead.
                if (((x & 0x1F0) < 0x10) || ((x & 0x1F0) > 0x100)) {
                    context.byteIndex++;
                    rewindBytes(context, 2);
                } else {
                    context.byteIndex++;
                    if (context.byteIndex <= context.byteLimit - 1) {
                        byte b3 = context.bytes[context.byteIndex];
                        if ((b3 & 0xC0) != 0x80) {
                            rewindBytes(context, 2);
                        } else {
                            context.byteIndex++;
                            if (context.byteIndex <= context.byteLimit - 1) {
                                byte b4 = context.bytes[context.byteIndex];
                                if ((b4 & 0xC0) != 0x80) {
                                    rewindBytes(context, 3);
                                } else {
                                    // Example: F0 9F 98 80 gives 0x1F600, written as 0xD83D
                                    // followed by 0xDE00.
                                    int c32 = (i8first << 18) ^ (b2 << 12) ^ (b3 << 6) ^ (b4 ^ 0x381F80);
                                    appendChar(context, highSurrogate(c32));
                                    appendChar(context, lowSurrogate(c32));
                                    context.byteIndex++;
                                }
                            } else {
                                // Step back over the lead and two continuation bytes so that the
                                // whole partial sequence is kept or replaced.
                                context.byteIndex -= 3;
                                decodeAll(context);
                            }
                        }
                    } else {
                        context.byteIndex -= 2;
                        decodeAll(context);
                    }
                }
            }
        } else {
            context.byteIndex--;
            decodeAll(context);
        }
    }
}
