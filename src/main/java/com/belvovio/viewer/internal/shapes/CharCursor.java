/*
 * Holds a window, given by buffer, offset and length, over a char array and turns it into strings,
 * bytes, booleans or numbers. The parse methods report success through the valid field, and
 * parseHex, parseScientificInt and scanDigits also leave their integer result in intValue, so
 * callers read those fields after the call. trim, appendFrom and ensureOwnBuffer reshape the
 * window. appendFrom and ensureOwnBuffer copy the chars out when the buffer is the shared array
 * passed in, so that array is never written or grown through this cursor.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.thirdparty.office.shapes.runtime.system.ColorInfo;
import com.belvovio.viewer.internal.thirdparty.office.shapes.runtime.system.globalization.DefaultUnits;

class CharCursor {
    static char[] EMPTY = new char[0];
    char[] buffer;
    int offset;
    int length;
    /**
     * Once true it stays true through copyFrom, which ORs the flag in; it controls CRLF handling
     * in trim, getString and getRawString.
     */
    boolean normalizeNewlines;
    /**
     * Scratch result for the integer parsers; parseScientificInt reads it after each scanDigits
     * call.
     */
    int intValue;
    /**
     * Set by each parse method; a caller tells a parsed value that equals the default from a
     * failure only through this field.
     */
    boolean valid;

    /**
     * Index of the last char in the window; for an empty window this is offset - 1.
     */
    int end() {
        return (this.offset + this.length) - 1;
    }

    void clear() {
        this.length = 0;
    }

    public boolean isEmpty() {
        return this.length == 0;
    }

    // Skips a leading '=' and, when newline normalization is on, drops the '\r' of each CRLF pair.
    public void trim() {
        // A window of 0 or 1 chars is left as it is, so a lone '=' is kept.
        if (this.length < 2) {
            return;
        }
        if (this.buffer[this.offset] == '=') {
            ++this.offset;
            --this.length;
        }
        if (!this.normalizeNewlines) {
            return;
        }
        for (int i = 0; i < this.length; ++i) {
            if (this.buffer[i + this.offset] == '\r' && i + 1 < this.length && this.buffer[i + 1 + this.offset] == '\n') {
                // Shifts the rest of the window one place left over the '\r'. Because length
                // shrinks in place, the loop bound follows the new size, and the '\n' now at index
                // i is not tested again as a '\r'.
                System.arraycopy(this.buffer, i + this.offset + 1, this.buffer, (i + this.offset + 1) - 1, this.length - i - 1);
                --this.length;
            }
        }
    }

    public void setSource(final char[] buffer, final int offset, final int length, final boolean normalizeNewlines) {
        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
        this.normalizeNewlines = normalizeNewlines;
    }

    /**
     * Only the buffer side is folded with OR 0x20, so the argument must already be in lower case.
     * For letters, 'A'|0x20 is 'a', so "ABC" matches "abc" but not "ABC".
     */
    public boolean equalsIgnoreCase(final String str) {
        if (this.length != str.length()) {
            return false;
        }
        for (int i = 0; i < this.length; ++i) {
            if ((this.buffer[i + this.offset] | 0x20) != str.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public boolean equalsExact(final String s) {
        if (this.length != s.length()) {
            return false;
        }
        for (int i = 0; i < this.length; ++i) {
            if (this.buffer[i + this.offset] != s.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public byte[] toBytes() {
        return com.belvovio.viewer.internal.thirdparty.office.shapes.runtime.system.UnitConverter.toBytes(this.buffer, this.offset, this.length);
    }

    /**
     * An empty window fails at once; otherwise the chars from offset to offset + length go to
     * PackedNumber with no extra argument.
     */
    public boolean parseWith(final CellValue parser) {
        if (this.length == 0) {
            return false;
        }
        return PackedNumber.parseDecimalChars(this.buffer, this.offset, this.offset + this.length, parser, null);
    }

    /**
     * Builds a String from the whole window and parses it with the default units. valid is set
     * only after that call returns.
     */
    private double parseDoubleSlow() {
        final double value = com.belvovio.viewer.internal.thirdparty.office.shapes.runtime.system.Bounds.parseDouble(new String(this.buffer, this.offset, this.length), DefaultUnits.getDefault());
        this.valid = true;
        return value;
    }

    // Fast path for short integer literals; anything with a fraction or exponent goes to the culture-aware parser.
    public double parseDouble(final double defaultValue) {
        final char[] buffer = this.buffer;
        if (this.length == 0) {
            this.valid = false;
            return defaultValue;
        }
        // Windows longer than 12 chars skip the fast loop, so the long accumulator never has to
        // hold more than 12 digits.
        if (this.length > 12) {
            return this.parseDoubleSlow();
        }
        int negative = 0;
        int offset = this.offset;
        if (buffer[offset] == '-') {
            // A window holding only "-" counts as a valid zero.
            if (this.length == 1) {
                this.valid = true;
                return 0.0;
            }
            negative = 1;
            ++offset;
        }
        long value = 0L;
        for (int end = this.offset + this.length; offset < end; ++offset) {
            switch (buffer[offset]) {
                case '0': {
                    value *= 10L;
                    continue;
                }
                case '1': {
                    value = value * 10L + 1L;
                    continue;
                }
                case '2': {
                    value = value * 10L + 2L;
                    continue;
                }
                case '3': {
                    value = value * 10L + 3L;
                    continue;
                }
                case '4': {
                    value = value * 10L + 4L;
                    continue;
                }
                case '5': {
                    value = value * 10L + 5L;
                    continue;
                }
                case '6': {
                    value = value * 10L + 6L;
                    continue;
                }
                case '7': {
                    value = value * 10L + 7L;
                    continue;
                }
                case '8': {
                    value = value * 10L + 8L;
                    continue;
                }
                case '9': {
                    value = value * 10L + 9L;
                    continue;
                }
                case '.':
                case 'E':
                case 'e': {
                    return this.parseDoubleSlow();
                }
                // Commas and spaces are skipped inside the number, so "-1,234" gives -1234.0.
                case ',':
                case ' ': {
                    continue;
                }
                // Any other char, including '+' or a second '-', rejects the whole window and
                // returns the default.
                default: {
                    this.valid = false;
                    return defaultValue;
                }
            }
        }
        this.valid = true;
        // The integer result is widened from long to double. intValue is not touched on this path.
        return (negative != 0) ? (-value) : value;
    }

    public int parseHex(final int defaultValue, final int maxLength) {
        // An empty window, or one longer than maxLength digits, fails before any char is read. For
        // example, maxLength 6 rejects "1234567".
        if (this.length == 0 || this.length > maxLength) {
            this.valid = false;
            return defaultValue;
        }
        final char[] buffer = this.buffer;
        this.intValue = 0;
        for (int end = this.offset + this.length, i = this.offset; i < end; ++i) {
            switch (buffer[i]) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9': {
                    this.intValue = (this.intValue << 4) + (buffer[i] - '0');
                    continue;
                }
                case 'A':
                case 'B':
                case 'C':
                case 'D':
                case 'E':
                case 'F': {
                    // 'A' - '7' is 10, so upper-case letters map to 10..15. For example, "1F"
                    // gives 1*16 + 15 = 31.
                    this.intValue = (this.intValue << 4) + (buffer[i] - '7');
                    continue;
                }
                case 'a':
                case 'b':
                case 'c':
                case 'd':
                case 'e':
                case 'f': {
                    // 'a' - 'W' is also 10, so lower-case digits give the same values as upper
                    // case.
                    this.intValue = (this.intValue << 4) + (buffer[i] - 'W');
                    continue;
                }
                default: {
                    this.valid = false;
                    return defaultValue;
                }
            }
        }
        this.valid = true;
        return this.intValue;
    }

    public int parseScientificInt(final int defaultValue) {
        final char[] buffer = this.buffer;
        if (this.length == 0) {
            this.valid = false;
            return defaultValue;
        }
        this.intValue = 0;
        final int end = this.offset + this.length;
        int pos = this.scanDigits(buffer, this.offset, end);
        // Fails when scanDigits finds a bad char (-1) or stops at index 0.
        if (pos < 1) {
            this.valid = false;
            return defaultValue;
        }
        // When the scan stops early at '.' or 'e', the mantissa is returned as it is and the
        // fraction is dropped. For example, "12.7" gives 12.
        if (pos < end) {
            final int mantissa = this.intValue;
            // Only an upper-case 'E' starts an exponent; a lower-case 'e' ends the scan like '.'
            // does.
            if (buffer[pos] == 'E') {
                pos = this.scanDigits(buffer, pos + 1, end);
                if (pos < end || this.intValue < 0) {
                    this.valid = false;
                    return defaultValue;
                }
                // The exponent must use up the rest of the window and be non-negative. For
                // example, "12E3" gives (int)(12 * 10^3) = 12000.
                this.intValue = (int) (mantissa * Math.pow(10.0, this.intValue));
            }
        }
        this.valid = true;
        return this.intValue;
    }

    /**
     * valid is set first and cleared only for an empty window; every non-empty input yields a
     * valid result.
     */
    public boolean parseBoolean(final boolean defaultValue) {
        this.valid = true;
        if (this.length == 0) {
            this.valid = false;
            return defaultValue;
        }
        if (this.length == 1) {
            // For a single char, only '0', 'F' or 'f' mean false; any other char, such as 'x',
            // means true.
            switch (this.buffer[this.offset]) {
                case '0':
                case 'F':
                case 'f': {
                    return false;
                }
                default: {
                    return true;
                }
            }
        } else {
            if (this.length == 5) {
                // The OR with ' ' (0x20) folds case, so only the five letters f, a, l, s, e in any
                // case, such as "FALSE" or "False", give false.
                return (this.buffer[0 + this.offset] | ' ') != 0x66 || (this.buffer[1 + this.offset] | ' ') != 0x61 || (this.buffer[2 + this.offset] | ' ') != 0x6C || (this.buffer[3 + this.offset] | ' ') != 0x73 || (this.buffer[4 + this.offset] | ' ') != 0x65;
            }
            // Any other length reads as true. For example, "no" and "off" both return true.
            this.valid = true;
            return true;
        }
    }

    // Reads a signed integer into intValue; returns the index where scanning stopped, or -1 on an invalid character.
    public int scanDigits(final char[] chars, final int start, final int end) {
        this.intValue = 0;
        boolean negative = false;
        int i = start;
        while (i < end) {
            switch (chars[i]) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9': {
                    this.intValue = this.intValue * 10 + (chars[i] - '0');
                    break;
                }
                case ',':
                case ' ': {
                    break;
                }
                case '-': {
                    if (i == start) {
                        negative = true;
                        break;
                    }
                    return -1;
                }
                case '+': {
                    if (start == i) {
                        break;
                    }
                    return -1;
                }
                case '.': {
                    this.intValue = (negative ? (-this.intValue) : this.intValue);
                    return i;
                }
                case 'E':
                case 'e': {
                    this.intValue = (negative ? (-this.intValue) : this.intValue);
                    return i;
                }
                default: {
                    return -1;
                }
            }
            ++i;
        }
        this.intValue = (negative ? (-this.intValue) : this.intValue);
        return i;
    }

    /**
     * An empty or released window gives ColorInfo.EMPTY rather than an empty string.
     */
    public ColorInfo getRawString() {
        if (this.buffer == null || this.length == 0) {
            return ColorInfo.EMPTY;
        }
        // The first and last chars of the window are dropped, so the window must hold at least 2
        // chars here.
        String s = new String(this.buffer, this.offset + 1, this.length - 2);
        // The buffer is released, so a later getString or getRawString on this cursor returns ""
        // or EMPTY.
        this.buffer = null;
        if (this.normalizeNewlines) {
            s = com.belvovio.viewer.internal.thirdparty.office.shapes.runtime.system.StringUtils.replace(s, "\r\n", "\n");
        }
        return new ColorInfo(s);
    }

    /**
     * Unlike getRawString, this keeps the whole window and leaves the buffer in place, so it can
     * be called again.
     */
    public String getString() {
        if (this.buffer == null || this.length == 0) {
            return "";
        }
        String text = new String(this.buffer, this.offset, this.length);
        if (this.normalizeNewlines) {
            text = com.belvovio.viewer.internal.thirdparty.office.shapes.runtime.system.StringUtils.replace(text, "\r\n", "\n");
        }
        return text;
    }

    /**
     * The buffer reference is taken over, not copied, so both objects then view the same chars.
     */
    void copyFrom(final CharSpan cursor) {
        this.buffer = cursor.buffer;
        this.offset = cursor.offset;
        this.length = cursor.length;
        this.normalizeNewlines |= cursor.normalizeNewlines;
    }

    public void appendFrom(final char[] shared, final CharSpan other) {
        // An empty cursor just adopts the other span's buffer and bounds, sharing its chars.
        if (this.length == 0) {
            this.copyFrom(other);
        } else if (this.buffer == shared) {
            final char[] buffer = new char[this.length + other.length];
            System.arraycopy(this.buffer, this.offset, buffer, 0, this.length);
            System.arraycopy(other.buffer, other.offset, buffer, this.length, other.length);
            this.buffer = buffer;
            this.offset = 0;
            this.length = buffer.length;
        } else {
            // A buffer that is too small grows by the current length plus the other span's length
            // when length <= other.length, and otherwise doubles. For example, length 4 with other
            // 6 gives 14, and length 10 with other 3 gives 20.
            if (this.length + other.length > this.buffer.length) {
                final int length = this.length;
                final char[] buffer2 = new char[length + ((length <= other.length) ? length + other.length : length)];
                System.arraycopy(this.buffer, 0, buffer2, 0, this.length);
                this.buffer = buffer2;
            }
            // The other span's chars are written at index length of the owned buffer, then length
            // grows by their count.
            System.arraycopy(other.buffer, other.offset, this.buffer, this.length, other.length);
            this.length += other.length;
        }
    }

    /**
     * Copies the window into a private array of exactly length chars and resets offset to 0, but
     * only when the buffer is the shared one; an already owned buffer is left alone.
     */
    void ensureOwnBuffer(final char[] shared) {
        if (this.buffer == shared) {
            final char[] buffer = new char[this.length];
            System.arraycopy(this.buffer, this.offset, buffer, 0, this.length);
            this.offset = 0;
            this.buffer = buffer;
        }
    }
}
