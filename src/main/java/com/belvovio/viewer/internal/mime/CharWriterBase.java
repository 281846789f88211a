/*
 * Base for character writers: every write form (single chars, code points, strings and substrings)
 * is copied into a shared scratch buffer and funnelled into the abstract writeChars with an
 * optional EntityEncoder. Because buffer is reused, its contents are only valid during one call.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

abstract class CharWriterBase implements CharWriter {

    abstract void flushBuffer();

    @Override
    public void writeByte(int value) {
        this.writeCodePointWith(value, this.fallback);
    }

    @Override
    public void writeChars(char[] chars, int offset, int length) {
        this.writeChars(chars, offset, length, this.fallback);
    }

    final void writeRaw(char ch) {
        this.writeChar(ch, (EntityEncoder)null);
    }

    void writeString(String value) {
        this.writeRange(value, 0, value.length(), (EntityEncoder)null);
    }
    final void writeChar(char ch, EntityEncoder encoder) {
        this.buffer[0] = ch;
        this.writeChars(this.buffer, 0, 1, encoder);
    }

    /**
     * Code points above U+FFFF are split into a surrogate pair and written as two chars. When the
     * encoder is a MarkupWriter and the code point is not one of the five listed values, the
     * number is formatted into a string and written through writeString instead.
     */
    final void writeCodePointWith(int codePoint, EntityEncoder encoder) {
        if (codePoint > '\uffff') {
            this.buffer[0] = CharClass.highSurrogate(codePoint);
            this.buffer[1] = CharClass.lowSurrogate(codePoint);
        } else {
            this.buffer[0] = (char)codePoint;
        }

        if (codePoint != 34 && codePoint != 38 && codePoint != 60 && codePoint != 62 && codePoint != 160 && encoder instanceof MarkupWriter) {
            this.writeString(StringHelper.format(XorStrings.decode(new byte[0]), new Object[]{codePoint}));
        } else {
            this.writeChars(this.buffer, 0, codePoint > '\uffff' ? 2 : 1, encoder);
        }
    }

    final void writeStringWith(String value, EntityEncoder encoder) {
        this.writeRange(value, 0, value.length(), encoder);
    }

    final void writeSubstring(String value, int start, int length) {
        this.writeRange(value, start, length, (EntityEncoder)null);
    }

    /**
     * Grows the scratch buffer to twice the needed length when it is too small, so a 200-char
     * range replaces the 128-char buffer with one of 400.
     */
    final void writeRange(String value, int start, int length, EntityEncoder encoder) {
        if (this.buffer.length < length) {
            this.buffer = new char[length * 2];
        }

        StringHelper.getChars(value, start, this.buffer, 0, length);
        this.writeChars(this.buffer, 0, length, encoder);
    }

    abstract void writeChars(char[] chars, int offset, int length, EntityEncoder encoder);

    abstract boolean isReadyToFlush();

    @Override
    public final boolean isClosed() {
        return false;
    }

    private EntityEncoder fallback;
    /**
     * Shared scratch space, starting at 128 chars and only ever replaced by a larger array.
     */
    char buffer[] = new char[128];
}
