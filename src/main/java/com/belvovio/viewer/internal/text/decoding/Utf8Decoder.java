/*
 * Decodes UTF-8 one sequence per decodeChunk call by classifying the lead byte and reading up to
 * three continuation bytes. Bad continuations, overlong forms, surrogates and values beyond
 * 0x10FFFF send the bytes read so far to the fallback through retainBytes, and the next byte is
 * decoded afresh. If the input ends mid-sequence, the position steps back to the lead byte so that
 * flushChunk keeps the whole tail in pending or, with flush set, passes it to the fallback.
 */
package com.belvovio.viewer.internal.text.decoding;

import com.belvovio.viewer.internal.core.ported.lib.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.ported.lib.system.text.Encoding;

public class Utf8Decoder extends AbstractDecoder {
    public Utf8Decoder(Encoding encoding) {
        super(encoding);
    }

    @Override
    public int getMaxCharCount(final int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }
        // At most one char per byte, plus one.
        return byteCount + 1;
    }

    @Override
    protected void decodeChunk(final DecodeBuffer decodeBuffer) {
        // Bytes are signed here, so every lead test below works on negative values.
        byte current = decodeBuffer.bytes[decodeBuffer.pos++];
        if (this.isAscii(current)) {
            this.emitChar(decodeBuffer, current);
        } else if (this.isTwoByteLead(current)) {
            this.decodeTwoByte(decodeBuffer, current);
        } else if (this.isThreeByteLead(current)) {
            this.decodeThreeByte(decodeBuffer, current);
        } else if (this.isFourByteLead(current)) {
            this.decodeFourByte(decodeBuffer, current);
        } else {
            // Stray continuation bytes and the leads 0xC0, 0xC1 and 0xF5 to 0xFF go to the
            // fallback one byte at a time.
            this.retainBytes(decodeBuffer, 1);
        }
    }

    private void emitChar(final DecodeBuffer decodeBuffer, final int i) {
        this.emitChar(decodeBuffer, (char) i);
    }

    private void decodeTwoByte(DecodeBuffer decodeBuffer, final byte leading) {
        if (decodeBuffer.pos <= decodeBuffer.end - 1) {
            final byte current = decodeBuffer.bytes[decodeBuffer.pos];
            if ((current & 0xc0) != 0x80) {
                this.retainBytes(decodeBuffer, 1);
            } else {
                // XOR cancels the sign extension and the marker bits; C3 A9 gives 0xF69 ^ 0xF80 =
                // 0xE9 ('é').
                this.emitChar(decodeBuffer, (char) (leading << 6 ^ current ^ 0xf80));
                ++decodeBuffer.pos;
            }
        } else {
            // Steps back over the lead byte so that flushChunk takes it as well.
            --decodeBuffer.pos;
            this.flushChunk(decodeBuffer);
        }
    }

    private void decodeThreeByte(DecodeBuffer decodeBuffer, final byte leading) {
        if (decodeBuffer.pos <= decodeBuffer.end - 1) {
            final byte current = decodeBuffer.bytes[decodeBuffer.pos];
            if ((current & 0xc0) != 0x80) {
                this.retainBytes(decodeBuffer, 1);
                return;
            }
            // After lead 0xE0, a second byte in 0x80..0x9F would be an overlong form, so both
            // bytes go to the fallback.
            if (leading == -32 && (current & 0xe0) == 0x80) {
                ++decodeBuffer.pos;
                this.retainBytes(decodeBuffer, 2);
                return;
            }
            ++decodeBuffer.pos;
            if (decodeBuffer.pos <= decodeBuffer.end - 1) {
                final byte next = decodeBuffer.bytes[decodeBuffer.pos];
                if ((next & 0xc0) != 0x80) {
                    this.retainBytes(decodeBuffer, 2);
                } else {
                    // E2 82 AC gives 0x1C080 ^ 0x1E02C = 0x20AC ('€').
                    char twoByte = (char) (leading << 12 ^ current << 6 ^ (next ^ 0xfffe1f80));
                    // isAllowedChar is true for surrogates such as ED A0 80; the first two bytes
                    // go to the fallback, and the third is then decoded alone as a stray
                    // continuation.
                    if (this.isAllowedChar(twoByte)) {
                        this.retainBytes(decodeBuffer, 2);
                    } else {
                        this.emitChar(decodeBuffer, twoByte);
                        ++decodeBuffer.pos;
                    }
                }
            } else {
                // Steps back over the lead and second byte so that the unfinished sequence is kept
                // whole.
                decodeBuffer.pos -= 2;
                this.flushChunk(decodeBuffer);
            }
        } else {
            --decodeBuffer.pos;
            this.flushChunk(decodeBuffer);
        }
    }

    private void decodeFourByte(DecodeBuffer decodeBuffer, final byte leading) {
        if (decodeBuffer.pos <= decodeBuffer.end - 1) {
            final byte current = decodeBuffer.bytes[decodeBuffer.pos];
            if ((current & 0xc0) != 0x80) {
                this.retainBytes(decodeBuffer, 1);
                return;
            }
            // Takes the plane number times 16 from the lead's low 3 bits and the second byte's
            // bits 4 and 5. F0 90 gives 16, F0 8F gives 0 (overlong) and F4 90 gives 272 (above
            // 0x10FFFF).
            int s = (leading << 6 | (current & 0x3f)) & 0x1f0;
            if (s < 16 || s > 256) {
                ++decodeBuffer.pos;
                this.retainBytes(decodeBuffer, 2);
                return;
            }
            ++decodeBuffer.pos;
            if (decodeBuffer.pos <= decodeBuffer.end - 1) {
                final byte next = decodeBuffer.bytes[decodeBuffer.pos];
                if ((next & 0xc0) != 0x80) {
                    this.retainBytes(decodeBuffer, 2);
                } else {
                    ++decodeBuffer.pos;
                    if (decodeBuffer.pos <= decodeBuffer.end - 1) {
                        final byte next2 = decodeBuffer.bytes[decodeBuffer.pos];
                        if ((next2 & 0xc0) != 0x80) {
                            this.retainBytes(decodeBuffer, 3);
                        } else {
                            // F0 9F 98 80 gives 0x1F600, which is split into a surrogate pair.
                            final int four = leading << 18 ^ current << 12 ^ next << 6 ^ (next2 ^ 0x381f80);
                            this.emitChar(decodeBuffer, highSurrogate(four));
                            this.emitChar(decodeBuffer, lowSurrogate(four));
                            ++decodeBuffer.pos;
                        }
                    } else {
                        // Steps back over the three bytes read so far.
                        decodeBuffer.pos -= 3;
                        this.flushChunk(decodeBuffer);
                    }
                }
            } else {
                decodeBuffer.pos -= 2;
                this.flushChunk(decodeBuffer);
            }
        } else {
            --decodeBuffer.pos;
            this.flushChunk(decodeBuffer);
        }
    }

    private boolean isAscii(final byte b) {
        // A non-negative signed byte is 0x00..0x7F.
        return b >= 0;
    }

    private boolean isTwoByteLead(final int b) {
        // Matches 0xC0..0xDF, then rejects 0xC0 and 0xC1, whose value bits are all zero.
        return b >> 5 == -2 && (b & 0x1e) != 0x0;
    }

    private boolean isThreeByteLead(final int b) {
        // Matches 0xE0..0xEF.
        return b >> 4 == -2;
    }

    private boolean isFourByteLead(final int b) {
        // Matches 0xF0..0xF7, then keeps only 0xF0..0xF4.
        return b >> 3 == -2 && (b & 0xf) <= 4;
    }
}
