/*
 * Decodes UTF-16 two bytes at a time in the chosen byte order and joins a high surrogate with a
 * following low one. Lone or reversed surrogates go to the fallback. A high unit at the end of
 * input, or an odd trailing byte, is kept in pending unless flush is set.
 */
package com.belvovio.viewer.internal.text.decoding;

import com.belvovio.viewer.internal.core.ported.lib.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.core.ported.lib.system.text.Encoding;

public class Utf16Decoder extends AbstractUnicodeDecoder {
    public Utf16Decoder(boolean isBigEndian, Encoding encoding) {
        super(isBigEndian, encoding);
    }

    @Override
    public int getMaxCharCount(final int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }
        // Half the bytes rounded up, plus one; for 5 bytes, 2 + 1 + 1 = 4.
        return (int) ((byteCount >> 1) + (byteCount & 1) + 1L);
    }

    @Override
    public int read(final byte[] bytes, final int byteIndex, final int byteCount, final boolean flush) {
        // Returns an estimate without decoding anything: the pending bytes plus byteCount, halved
        // and rounded up, so 3 new bytes with 2 pending give 3. The three-argument read reaches
        // this method too.
        int num = byteCount + this.pending.size();
        return (num % 2 == 0) ? num / 2 : num / 2 + 1;
    }

    @Override
    protected boolean hasFullUnit(final DecodeBuffer decodeBuffer) {
        // True when at least two bytes remain.
        return decodeBuffer.pos < decodeBuffer.end - 1;
    }

    @Override
    protected int[] readUnit(final DecodeBuffer decodeBuffer) {
        // Masking turns signed bytes into 0..255.
        int b1 = decodeBuffer.bytes[decodeBuffer.pos++] & 0xff;
        int b2 = decodeBuffer.bytes[decodeBuffer.pos++] & 0xff;
        return new int[]{b1, b2};
    }

    @Override
    protected int combine(final int[] bytes) {
        int b1 = bytes[0];
        int b2 = bytes[1];
        if (this.bigEndian) {
            // Bytes 0x00 0x41 give 0x0041 ('A') in big-endian order and 0x4100 in little-endian
            // order.
            return (char) (b1 << 8 | b2);
        }
        return (char) (b2 << 8 | b1);
    }

    @Override
    protected void emit(final DecodeBuffer buffer, final int value) {
        char c = (char) value;
        if (CharHelper.isSurrogate(c)) {
            this.emitUnit(buffer, c);
        } else {
            this.emitPlain(buffer, c);
        }
    }

    protected void emitPlain(final DecodeBuffer buffer, final char c) {
        this.emitChar(buffer, c);
    }

    private void emitUnit(final DecodeBuffer buffer, final char high) {
        // readUnit has already moved past the unit, so its bytes start two positions back.
        int off = buffer.pos - 2;
        byte[] data = new byte[]{buffer.bytes[off], buffer.bytes[off + 1]};
        // A low surrogate with no high one before it goes to the fallback.
        if (!Character.isHighSurrogate(high)) {
            this.emitFallback(buffer, data, off);
            return;
        }
        if (!this.hasFullUnit(buffer)) {
            // When the input ends after a high unit, any odd byte left is then passed to
            // flushChunk, so pending holds both in their input order.
            this.keepBytes(buffer, data, off);
            return;
        }
        int index = buffer.pos;
        // Reads the next unit without moving, so the position advances only once the pair is
        // confirmed.
        char low = this.join(buffer.bytes[index] & 0xff, buffer.bytes[index + 1] & 0xff);
        if (!Character.isLowSurrogate(low)) {
            // Only the high unit goes to the fallback; the next unit stays in place to be decoded
            // on its own.
            this.emitFallback(buffer, data, off);
            return;
        }
        // Writes the pair straight into chars without the capacity check of DecodeBuffer.append.
        buffer.chars[buffer.charPos++] = high;
        buffer.chars[buffer.charPos++] = low;
        buffer.pos += 2;
    }

    private void keepBytes(final DecodeBuffer buffer, final byte[] data, final int off) {
        if (buffer.flush) {
            this.emitFallback(buffer, data, off);
        } else {
            this.pending.add(data[0]);
            this.pending.add(data[1]);
        }
    }

    /**
     * Same byte order rule as combine, applied to the next unit while it is read ahead.
     */
    private char join(int lead, int high) {
        if (this.bigEndian) {
            return (char) (lead << 8 | high);
        }
        return (char) (high << 8 | lead);
    }
}
