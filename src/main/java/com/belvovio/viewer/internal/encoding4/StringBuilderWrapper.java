/*
 * Wraps a single StringBuilder, held in the package-visible buffer field, and exposes chainable
 * append, insert, remove and replace operations that change that buffer and return the same
 * wrapper. Several appenders skip null input instead of appending the text "null". The range-based
 * appenders and copyTo check their index arguments first and throw the project's argument
 * exceptions before touching the buffer. Equality and hashing are based on the current text, so a
 * wrapper's hash changes whenever its content does. Formatting is handed to
 * StringHelper.formatInto, which receives this wrapper as its target.
 */
package com.belvovio.viewer.internal.encoding4;

import com.belvovio.viewer.internal.array.IFormatProvider2;
import com.belvovio.viewer.internal.compat.net.system.array.exceptions.AbstractTextWalker;
import com.belvovio.viewer.internal.compat.net.system.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.compat.net.system.array.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public final class StringBuilderWrapper {

    /**
     * Shared by every method: all mutations go through it, and getLength and getCharCount both
     * report its length.
     */
    final StringBuilder buffer;

    public StringBuilderWrapper() {
        this.buffer = new StringBuilder();
    }

    public StringBuilderWrapper(int initialCapacity) {
        this.buffer = new StringBuilder(initialCapacity);
    }

    public StringBuilderWrapper(String value) {
        this.buffer = new StringBuilder(value);
    }

    /**
     * The requested capacity is used only when it exceeds the text length; for example "abc" with
     * 10 gets a 10-char capacity, while "abc" with 2 just copies the text.
     */
    public StringBuilderWrapper(String value, int initialCapacity) {
        if (initialCapacity > value.length()) {
            this.buffer = new StringBuilder(initialCapacity);
            this.buffer.append(value);
        } else {
            this.buffer = new StringBuilder(value);
        }
    }

    /**
     * Returns the number of characters.
     *
     * @return the length
     */
    public int getLength() {
        return buffer.length();
    }

    public int getCharCount() {
        return buffer.length();
    }

    public void setLength(int newLength) {
        buffer.setLength(newLength);
    }

    public char charAt(int index) {
        return buffer.charAt(index);
    }

    public void setCharAt(int index, char ch) {
        buffer.setCharAt(index, ch);
    }

    @Override
    public String toString() {
        return buffer.toString();
    }

    /**
     * 部分文字列を返す
     *
     * @param start  スタート
     * @param length 結果返す文字数
     * @return 部分文字列
     */
    public String substring(int start, int length) {
        // Takes a length rather than an end index: substring(2, 3) on "abcdef" returns "cde".
        return buffer.substring(start, start + length);
    }

    /**
     * Determine whether or not another StringBuilder object is esssentially
     * the same as this one.
     */
    public boolean contentEquals(StringBuilderWrapper sb) {
        if (sb == null) {
            return false;
        }
        // Differing lengths rule out equality without building both strings.
        if (this.getCharCount() != sb.getCharCount()) {
            return false;
        }
        return StringHelper.valueEquals(this.toString(), sb.toString());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        StringBuilderWrapper sb = (StringBuilderWrapper) obj;
        return contentEquals(sb);
    }

    @Override
    public int hashCode() {
        // Hashes the current text, which matches equals because equals also compares text; a
        // wrapper used as a map key must not be changed while it is stored.
        return buffer.toString().hashCode();
    }

    public StringBuilderWrapper remove(int start, int length) {
        buffer.delete(start, start + length);
        return this;
    }

    public StringBuilderWrapper replaceChar(char oldChar, char newChar) {
        return replace(String.valueOf(oldChar), String.valueOf(newChar));
    }

    public StringBuilderWrapper replace(String oldValue, String newValue) {
        // An empty oldValue would match at every position, so the method returns without changing
        // anything.
        if (oldValue.isEmpty()) {
            return this;
        }
        // Each search resumes just past the inserted replacement, so a newValue that contains
        // oldValue is not matched again; replacing "a" with "aa" in "aXa" gives "aaXaa" and then
        // stops.
        for (int beginIndex = 0, found = buffer.indexOf(oldValue); found != -1; found = buffer.indexOf(oldValue,
                beginIndex)) {
            buffer.replace(found, found + oldValue.length(), newValue);
            beginIndex = found + newValue.length();
        }
        return this;
    }

    /**
     * Appends the chars to the end of the string.
     *
     * @param chars the char array to append, may be null
     * @return this, to enable chaining
     */
    public StringBuilderWrapper appendChars(final char[] chars) {
        if (chars == null) {
            return this;
        }
        buffer.append(chars);
        return this;
    }

    /**
     * A null value is ignored, unlike StringBuilder.append, which would add "null"; appendInt,
     * appendLong, appendObject and appendLine all go through this path.
     */
    public StringBuilderWrapper append(String value) {
        if (value == null) {
            return this;
        }
        buffer.append(value);
        return this;
    }


    public StringBuilderWrapper appendInt(int value) {
        return append(Integer.toString(value));
    }


    public StringBuilderWrapper appendLong(long value) {
        return append(Long.toString(value));
    }

    public StringBuilderWrapper appendObject(Object value) {
        if (value == null) {
            return this;
        }
        return append(value.toString());
    }

    public StringBuilderWrapper appendChar(char value) {
        buffer.append(value);
        return this;
    }


    /**
     * Appends one char at a time; a zero count leaves the buffer unchanged and a negative count
     * throws.
     */
    public StringBuilderWrapper appendRepeatedChar(char value, int repeatCount) {
        if (repeatCount < 0) {
            throw new ArgumentOutOfRangeException2();
        }
        for (int i = 0; i < repeatCount; i++) {
            buffer.append(value);
        }
        return this;
    }


    public StringBuilderWrapper appendCharRange(char[] value, int startIndex, int charCount) {
        if (value == null) {
            // A null array is accepted only for the empty range (0, 0).
            if (startIndex == 0 && charCount == 0) {
                return this;
            }
            throw new ArgumentNullException2("value");
        }
        // Written as startIndex > length - charCount so the sum startIndex + charCount is never
        // formed; for a 5-char array, start 3 with count 3 fails because 3 > 2.
        if (charCount < 0 || startIndex < 0 || startIndex > value.length - charCount) {
            throw new ArgumentOutOfRangeException2();
        }
        buffer.append(value, startIndex, charCount);
        return this;
    }


    public StringBuilderWrapper appendSubstring(String value, int startIndex, int charCount) {
        if (value == null) {
            if (startIndex != 0 && charCount != 0) {
                throw new ArgumentNullException2("value");
            }
            return this;
        }
        if (charCount < 0 || startIndex < 0 || startIndex > value.length() - charCount) {
            throw new ArgumentOutOfRangeException2();
        }
        // StringBuilder.append(CharSequence, start, end) takes an end index, hence startIndex +
        // charCount.
        buffer.append(value, startIndex, startIndex + charCount);
        return this;
    }

    public StringBuilderWrapper appendNewLine() {
        return append(LineSeparators.NEW_LINE);
    }


    /**
     * A null value still gets the line separator, because append skips only the null part.
     */
    public StringBuilderWrapper appendLine(String value) {
        return append(value).append(LineSeparators.NEW_LINE);
    }


    public StringBuilderWrapper appendFormat(String format, Object... args) {
        return appendFormatWith(null, format, args);
    }

    public StringBuilderWrapper appendFormatWith(IFormatProvider2 provider, String format, Object... args) {
        StringHelper.formatInto(this, provider, format, args);
        return this;
    }

    /**
     * Checks its arguments before delegating to appendFormat, which passes a null provider on to
     * appendFormatWith.
     */
    public static StringBuilderWrapper formatInto(StringBuilderWrapper sb, String format, Object... args) {
        if (sb == null) {
            throw new AbstractTextWalker();
        }
        if (format == null || args == null) {
            throw new ArgumentNullException2(format == null ? "format" : "args");
        }
        return sb.appendFormat(format, args);
    }

    public StringBuilderWrapper insertString(int index, String value) {
        buffer.insert(index, value);
        return this;
    }

    public StringBuilderWrapper insertChar(int index, char value) {
        buffer.insert(index, value);
        return this;
    }

    public StringBuilderWrapper insertRepeated(int index, String value, int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException2();
        }
        // Every copy is inserted at the same index, and because the copies are identical the
        // result is count adjacent copies; for example, inserting "x" twice at 1 in "ab" gives
        // "axxb".
        if (value != null && !StringHelper.valueEquals(value, StringHelper.empty)) {
            for (int i = 0; i < count; i++) {
                insertString(index, value);
            }
        }
        return this;
    }

    public void copyTo(int sourceIndex, char[] destination, int destinationIndex, int count) {
        if (destination == null) {
            throw new ArgumentNullException2("destination");
        }
        // The subtractions keep the range checks free of int overflow; with 10 chars, sourceIndex
        // 8 and count 3 fails because 10 - 3 < 8.
        if (this.getCharCount() - count < sourceIndex ||
                (destination.length - count) < destinationIndex ||
                sourceIndex < 0 || destinationIndex < 0 || count < 0) {
            throw new ArgumentOutOfRangeException2();
        }
        for (int i = 0; i < count; i++) {
            destination[destinationIndex + i] = buffer.charAt(sourceIndex + i);
        }
    }
}
