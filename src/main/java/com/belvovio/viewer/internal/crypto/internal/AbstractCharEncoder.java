/*
 * Base for character encoders tied to one CharsetInfo: the constructor obtains a CharsetEncoder
 * from the provider once per instance, subclasses implement the two abstract encode overloads, and
 * the final out-parameter encode wraps the byteCount overload. That wrapper reports characters
 * used, bytes produced and completion through Cursor and BooleanFlag objects, reading the
 * protected charsConsumed counter that subclasses share with it.
 */
package com.belvovio.viewer.internal.crypto.internal;

import com.belvovio.viewer.internal.crypto.ref.BooleanFlag;
import com.belvovio.viewer.internal.crypto.ref.Cursor;

import java.nio.charset.CharsetEncoder;

public abstract class AbstractCharEncoder {
    protected final CharsetInfo provider;
    protected final CharsetEncoder encoder;
    protected int charsConsumed = 0;

    protected AbstractCharEncoder(CharsetInfo provider) {
        this.provider = provider;
        this.encoder = provider.newEncoder();
    }

    public final CharsetEncoder getEncoder() {
        return encoder;
    }

    public abstract int encode(char[] chars, int charIndex, int charCount,
            byte[] bytes, int byteIndex,
            boolean flush);

    public abstract int encode(char[] chars, int charIndex, int charCount,
            byte[] bytes, int byteIndex, int byteCount);

    public final void encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount,
            boolean flush, Cursor charsUsed, Cursor bytesUsed,
            BooleanFlag completed) {
        // charsConsumed is read only after this call returns, so the reported counts reflect
        // whatever the subclass's byteCount overload left in the field; completed is true only
        // when that equals charCount, e.g. 10 of 10 characters, and false for 7 of 10.
        int n = this.encode(chars, charIndex, charCount, bytes, byteIndex, byteCount);

        charsUsed.setValue(this.charsConsumed);
        bytesUsed.setValue(n);
        completed.setValue(this.charsConsumed == charCount);
    }
}
