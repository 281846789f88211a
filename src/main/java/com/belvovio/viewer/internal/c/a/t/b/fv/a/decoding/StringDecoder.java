/*
 * Reads NUL-terminated character strings from a source whose characters come from the subclass's
 * readChar and whose key test comes from its matches. decodeString and countChars share one
 * pattern: they ask matches about the key, then consume characters up to '\0' while checking that
 * surrogates pair up. The offset and limit fields, set through setBounds, are shared state that
 * both methods read.
 */
package com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding;

import com.belvovio.viewer.internal.components.engine.toolkit.exceptions.ArgumentException;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;

public abstract class StringDecoder {

    /**
     * Exclusive upper bound on the absolute index in the chars array that decodeString may write,
     * not a count measured from result[0].
     */
    public int limit;
    public int offset;


    public void skipString() {
        while (readChar() != '\0') { }
    }

    public final void reset() {
        // Zeroes offset, then discards characters through the first '\0' by way of readChar.
        offset = 0;
        skipString();
    }

    public final void setBounds(int offset, int length) {
        this.offset = offset;
        limit = length;
    }

    /**
     * Decodes characters into chars starting at result[0]; returns false when the limit would be exceeded.
     */
    public boolean decodeString(byte key[], int index, char chars[], int result[]) {
        // The position given to matches is index minus offset minus the key length, so index 10,
        // offset 2 and a 3-byte key give 5. Without a match nothing is read, result is untouched
        // and true is returned.
        if (matches(key, index - offset - key.length)) {
            int charIndex = result[0];
            boolean isSurrogatePair = false;
            for (char ch; (ch = readChar()) != '\0'; ) {
                // A high surrogate opens a pair that the next surrogate must close with a low one.
                // Two highs in a row, or a low with no open high, throws.
                if (CharHelper.isSurrogate(ch)) {
                    if (CharHelper.isHighSurrogate(ch)) {
                        if (isSurrogatePair) {
                            throw new ArgumentException("String contains invalid Unicode code points.");
                        }
                        isSurrogatePair = true;
                    } else {
                        if (!isSurrogatePair) {
                            throw new ArgumentException("String contains invalid Unicode code points.");
                        }
                        isSurrogatePair = false;
                    }
                }

                if (charIndex < limit) {
                    chars[charIndex++] = ch;
                } else {
                    // On overflow result[0] keeps its old value, though chars may already hold the
                    // characters copied so far.
                    return false;
                }
            }

            // A string that ends on an unclosed high surrogate is rejected.
            if (isSurrogatePair) {
                throw new ArgumentException("String contains invalid Unicode code points.");
            }

            result[0] = charIndex;
        }

        return true;
    }

    /**
     * Applies the same match test and surrogate checks as decodeString but only counts, with each
     * half of a pair counted as one char. Returns 0 when the key does not match.
     */
    public int countChars(byte key[], int index) {
        if (matches(key, index - offset - key.length)) {
            int count = 0;

            boolean isSurrogatePair = false;
            for (char ch; (ch = readChar()) != '\0'; ) {
                if (CharHelper.isSurrogate(ch)) {
                    if (CharHelper.isHighSurrogate(ch)) {
                        if (isSurrogatePair) {
                            throw new ArgumentException("String contains invalid Unicode code points.");
                        }
                        isSurrogatePair = true;
                    } else {
                        if (!isSurrogatePair) {
                            throw new ArgumentException("String contains invalid Unicode code points.");
                        }
                        isSurrogatePair = false;
                    }
                }
                ++count;
            }
            if (isSurrogatePair) {
                throw new ArgumentException("String contains invalid Unicode code points.");
            }
            return count;
        }
        return 0;
    }

    public abstract int remaining();

    public abstract char readChar();

    public abstract boolean matches(byte key[], int index);

    public final void throwInvalidBytes(byte bytes[]) {
        TextBuilder textBuilder = new TextBuilder(bytes.length * 3);
        int i = 0;
        // Shows at most 20 bytes, each as \x and two hex digits with spaces between. i reaches 20
        // only when the array holds at least 20 bytes, and that adds the " ..." marker.
        for (; i < bytes.length && i < 20; ++i) {
            if (textBuilder.getLength() > 0) {
                textBuilder.appendChar(' ');
            }
            textBuilder.appendFormatWith(CultureData.getInvariant(), "\\x{0:X2}", new Object[] { bytes[i] });
        }
        if (i == 20) {
            textBuilder.appendString(" ...");
        }
        // The method always throws and never returns normally.
        throw new ArgumentException(MessageFormatter.format("Recursive fallback not allowed for bytes {0}.", new Object[] { textBuilder.toString() }), "bytesUnknown");
    }


}
