package com.belvovio.viewer.internal.encoding6;

import com.belvovio.viewer.internal.compat.api.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.compat.api.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.compat.api.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.compat.api.system.exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.compat.api.system.exceptions.NullReferenceException;
import com.belvovio.viewer.internal.arrays2.Converter2;
import com.belvovio.viewer.internal.compat.api.system.lang.utils.Environment;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Arrays;

/**
 * Represents mutable string.
 */
@ReflectedAttribute
public final class MutableString {
    /**
     * Only chars[0..length-1] is content; the buffer may be longer. A non-null cachedString is the
     * current toString result, so every mutation must clear it first, which ensureCapacity does.
     */
    private int length;
    private char[] chars;
    private String cachedString;
    private int maxCapacity;

    /**
     * Initializes a new instance of the MutableString class
     * from a specified number of characters from a specified position in a string
     * and with a specified capacity.
     */
    public MutableString(String value, int startIndex, int length, int capacity) {
        // Public callers get no upper bound on capacity.
        this(value, startIndex, length, capacity, Integer.MAX_VALUE);
    }

    /**
     * Initializes a new instance of the MutableString class
     * from a specified number of characters from a specified position in a string
     * and with a specified capacity and a maximum capacity.
     */
    private MutableString(String value, int startIndex, int length, int capacity, int maxCapacity) {
        // A null source is treated as an empty string.
        if (null == value)
            value = "";

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException("startIndex", startIndex, "StartIndex cannot be less than zero.");
        if (length < 0)
            throw new ArgumentOutOfRangeException("length", length, "Length cannot be less than zero.");
        if (capacity < 0)
            throw new ArgumentOutOfRangeException("capacity", capacity, "capacity must be greater than zero.");
        if (maxCapacity < 1)
            throw new ArgumentOutOfRangeException("maxCapacity", "maxCapacity is less than one.");
        if (capacity > maxCapacity)
            throw new ArgumentOutOfRangeException("capacity", "Capacity exceeds maximum capacity.");
        // Written as a subtraction so that startIndex + length cannot overflow.
        if (startIndex > value.length() - length)
            throw new ArgumentOutOfRangeException("startIndex", startIndex, "StartIndex and length must refer to a location within the string.");

        // A requested capacity of 0 becomes 16 whenever maxCapacity allows more than 16.
        if (capacity == 0) {
            if (maxCapacity > 16)
                capacity = 16;
            else {
                this.chars = new char[0];
                this.cachedString = StringUtil.EMPTY;
            }
        }
        this.maxCapacity = maxCapacity;

        // The buffer size is max(length, capacity). For example, length 20 with capacity 16
        // allocates 20.
        if (this.chars == null)
            this.chars = new char[length > capacity ? length : capacity];

        if (length > 0)
            copyFromString(0, value, startIndex, length);

        this.length = length;
    }

    /**
     * Initializes a new instance of the MutableString class.
     */
    public MutableString() {
        this(null);
    }

    /**
     * Initializes a new instance of the MutableString class
     * with the specified capacity.
     */
    public MutableString(int capacity) {
        this(StringUtil.EMPTY, 0, 0, capacity);
    }

    /**
     * Initializes a new instance of the MutableString class
     * from a specified string.
     */
    public MutableString(String value) {
        // The buffer exactly fits the value and the cache holds the value itself, so the first
        // toString returns the same String.
        if (value == null)
            value = StringUtil.EMPTY;

        this.length = value.length();

        this.chars = value.toCharArray();
        this.cachedString = value;
        this.maxCapacity = Integer.MAX_VALUE;
    }

    /**
     * Initializes a new instance of the MutableString class
     * from a specified string with a specified capacity.
     */
    public MutableString(String value, int capacity) {
        this(value == null ? "" : value, 0, value == null ? 0 : value.length(), capacity);
    }

    /**
     * Gets the maximum number of characters
     * that can be contained in the memory allocated by the current instance.
     */
    public int getCapacity() {
        // An empty buffer reports min(maxCapacity, 16) even though nothing is allocated yet.
        if (this.chars.length == 0)
            return Math.min(this.maxCapacity, 16);
        else
            return this.chars.length;
    }

    /**
     * Gets the length of the string.
     */
    public int getLength() {
        return this.length;
    }

    /**
     * Sets the length of the string. If smaller, chars will be truncated.
     * Otherwise it will be filled with \0.
     */
    public void setLength(int value) {
        // Shrinking keeps the buffer and only clears the cache. Growing pads with '\0' up to the
        // new length.
        if (value < 0 || value > this.maxCapacity) {
            throw new ArgumentOutOfRangeException();
        }

        if (value == this.length)
            return;
        else if (value < this.length) {
            ensureCapacity(value);
            this.length = value;
        } else
            appendRepeated('\0', value - this.length);

    }

    /**
     * Bounds are checked against the used length, not the buffer size.
     */
    public char charAt(int idx) {
        if (idx >= length || idx < 0)
            throw new IndexOutOfRangeException();
        return chars[idx];
    }

    public void setCharAt(int idx, char ch) {
        if (idx >= length || idx < 0)
            throw new IndexOutOfRangeException();

        // ensureCapacity(length) never grows the buffer here; it only drops the cached string
        // before the write.
        if (cachedString != null)
            ensureCapacity(this.length);
        setChar(idx, ch);
    }

    @Override
    public String toString() {
        // The string is built from the used prefix only and kept until the next mutation.
        if (length == 0)
            return StringUtil.EMPTY;
        if (cachedString == null)
            cachedString = (chars.length == length) ? new String(chars) : new String(chars, 0, length);

        return cachedString;
    }

    public String substring(int startIndex, int length) {
        if (startIndex < 0 || length < 0 || startIndex > this.length - length)
            throw new ArgumentOutOfRangeException();
        final String string = toString();
        // A full-range request returns the cached string itself rather than a copy.
        return ((startIndex == 0 && length == this.length) ? string : StringUtil.substring(string, startIndex, length));
    }

    public boolean contentEquals(MutableString obj) {
        // Comparing lengths first skips building both strings when the sizes differ.
        return obj != null
                && length == obj.getLength()
                && StringUtil.equals(toString(), obj.toString());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        return contentEquals((MutableString) obj);
    }

    @Override
    public int hashCode() {
        // Hashes only the used prefix, so equal contents in buffers of different sizes give the
        // same hash.
        int result = length;
        // Only the used part of the buffer takes part, matching equals.
        result = 31 * result + (chars != null ? Arrays.hashCode(Arrays.copyOf(chars, length)) : 0);
        return result;
    }

    /**
     * Removes the specified range of chars from the current instance.
     *
     * @throws ArgumentOutOfRangeException
     *             when startIndex is less than zero, length is less than
     *             zero or startIndex and length do not specify a substring in
     *             the current string.
     * @return MutableString A reference to this instance after the excise operation has
     * completed.
     */
    public MutableString remove(int startIndex, int length) {
        // Removal shifts the tail left without shrinking the buffer. For example, "abcdef" with
        // remove(1, 2) becomes "adef" with length 4.
        if (startIndex < 0 || length < 0 || startIndex > this.length - length)
            throw new ArgumentOutOfRangeException();

        if (cachedString != null)
            ensureCapacity(this.length);

        final int restPartLength = this.length - (startIndex + length);

        if (restPartLength > 0)
            copyChars(startIndex, chars, startIndex + length, this.length - (startIndex + length));

        this.length -= length;

        return this;
    }

    /**
     * Replaces all {@code oldChar} characters in the current instance with the
     * specified {@code newChar} character.
     *
     * @param oldChar
     *            The character to replace.
     * @param newChar
     *            The character that replaces {@code oldChar}.
     * @return MutableString A reference to this instance with {@code oldChar} replaced by
     * {@code newChar}.
     */
    public MutableString replace(char oldChar, char newChar) {
        return replaceChars(oldChar, newChar, 0, length);
    }

    /**
     * Replaces all specified characters in this instance within the specified
     * index range with another specified character.
     */
    public MutableString replaceChars(char oldChar, char newChar, int startIndex, int count) {
        if (startIndex > this.length - count || startIndex < 0 || count < 0)
            throw new ArgumentOutOfRangeException();

        // Calling ensureCapacity with the current buffer size never grows it; this only clears the
        // cache.
        if (cachedString != null)
            ensureCapacity(chars.length);
        for (int i = startIndex; i < startIndex + count; ++i) {
            if (chars[i] == oldChar)
                setChar(i, newChar);
        }
        return this;
    }

    /**
     * Replaces all occurrences of a specified string in the current instance
     * with another specified string.
     */
    public MutableString replaceString(String oldValue, String newValue) {
        return replaceStringRange(oldValue, newValue, 0, length);
    }

    /**
     * Only matches wholly inside the range are replaced. For example, "abcabc" with ("bc", "X", 0,
     * 3) turns "abc" into "aX", moves the tail "abc" from index 3 to index 2, and gives "aXabc"
     * with length 5.
     */
    public MutableString replaceStringRange(String oldValue, String newValue, int startIndex, int count) {
        if (oldValue == null)
            throw new ArgumentNullException("The old value cannot be null.");
        if (startIndex < 0 || count < 0 || startIndex > this.length - count)
            throw new ArgumentOutOfRangeException();
        if (oldValue.length() == 0)
            throw new ArgumentException("The old value cannot be zero length.");

        final char[] buf = new char[count];

        System.arraycopy(chars, startIndex, buf, 0, count);

        final String oldString = new String(buf);

        final String newString = StringUtil.replace(oldString, oldValue, newValue);

        // No match leaves the contents and the cache untouched.
        if (StringUtil.equals(newString, oldString)) {
            // No occurs of the oldValue were found in the current instance.
            return this;
        }
        // Room for the result is made before moving the tail, because the tail may move right.
        ensureCapacity(newString.length() + (this.length - count));

        if (newString.length() < count) {
            copyChars(startIndex + newString.length(),
                    chars,
                    startIndex + count,
                    length - startIndex - count);
        } else if (newString.length() > count) {
            // The tail moves right within the same array. System.arraycopy copies overlapping
            // ranges as if through a temporary copy.
            shiftChars(startIndex + newString.length(),
                    chars,
                    startIndex + count,
                    length - startIndex - count);
        }
        copyFromString(startIndex,
                newString,
                0,
                newString.length());

        this.length = newString.length() + (this.length - count);

        return this;
    }

    /**
     * Appends the string representation of a specified array of Unicode
     * characters to this instance.
     */
    public MutableString append(char[] value) {
        // A null array appends nothing.
        if (value == null) {
            return this;
        }
        int newLength = length + value.length;
        if (cachedString != null || chars.length < newLength)
            ensureCapacity(newLength);
        copyChars(length, value, 0, value.length);
        length = newLength;

        return this;
    }

    /**
     * Appends the string representation of a specified string to this instance.
     */
    public MutableString appendString(String value) {
        if (value == null) {
            return this;
        }

        // Use an optimize where we set the buffer directly
        if (length == 0 && value.length() < maxCapacity && value.length() > chars.length) {
            this.length = value.length();
            this.chars = value.toCharArray();
            this.cachedString = value;

            return this;
        }

        int newLength = length + value.length();
        // Either grows the buffer or, when it already fits, only invalidates the cached string.
        if (cachedString != null || this.chars.length < newLength)
            ensureCapacity(newLength);
        copyFromString(length, value, 0, value.length());
        this.length = newLength;

        return this;
    }

    public MutableString appendInt(int value) {
        return appendString(Integer.toString(value));
    }

    public MutableString appendLong(long value) {
        return appendString(Long.toString(value));
    }

    public MutableString appendObject(Object obj) {
        // A null object appends nothing.
        if (obj == null) {
            return this;
        }
        return appendString(obj.toString());
    }

    public MutableString appendByte(byte b) {
        return appendString(Byte.toString(b));
    }

    public MutableString appendFloat(float value) {
        return appendString(FloatUtil.format(value));
    }

    public MutableString appendChar(char value) {
        int newLength = length + 1;
        if (cachedString != null || chars.length < newLength)
            ensureCapacity(newLength);
        setChar(length, value);
        length = newLength;
        return this;
    }

    /**
     * Appends the string representation of a specified Unicode character
     * repeated count times to the current MutableString object.
     *
     * @throws ArgumentOutOfRangeException
     *             {@code count is less than zero}
     * @return MutableString A reference to this instance after the append operation has
     * completed.
     */
    public MutableString appendRepeated(char value, int count) {
        // A count of zero still clears the cached string.
        if (count < 0)
            throw new ArgumentOutOfRangeException();
        ensureCapacity(length + count);
        for (int i = 0; i < count; ++i)
            setChar(length++, value);

        return this;
    }

    /**
     * Appends chars.
     */
    public MutableString appendChars(char[] value, int startIndex, int length) {
        if (value == null) {
            // A null array is accepted only when startIndex and length are both 0.
            if (startIndex == 0 && length == 0)
                return this;

            throw new ArgumentNullException("value");
        }
        if (length < 0 || startIndex < 0 || startIndex > value.length - length)
            throw new ArgumentOutOfRangeException();

        final int newLength = this.length + length;
        ensureCapacity(newLength);

        copyChars(this.length, value, startIndex, length);

        this.length = newLength;

        return this;
    }

    /**
     * Appends the string representation of a specified substring to this
     * instance.
     *
     * @throws ArgumentNullException
     *             {@code value is null and both startIndex and length are not zero}
     * @throws ArgumentOutOfRangeException
     *             {@code when startIndex or length is less than zero or
     *             startIndex plus length refers to a character beyond the end of
     *             value.}
     * @return MutableString A reference to this instance after the append operation has
     * completed.
     */
    public MutableString appendSubstring(String value, int startIndex, int length) {
        if (value == null) {
            // With a null value, nothing is appended unless both startIndex and length are
            // nonzero. For example, (null, 0, 5) returns unchanged.
            if (startIndex != 0 && length != 0)
                throw new ArgumentNullException("value");

            return this;
        }
        if (length < 0 || startIndex < 0 || startIndex > value.length() - length)
            throw new ArgumentOutOfRangeException();

        final int newLength = this.length + length;
        if (cachedString != null || this.chars.length < newLength)
            ensureCapacity(newLength);

        copyFromString(this.length, value, startIndex, length);

        this.length = newLength;

        return this;
    }

    /**
     * Appends the default line terminator to the end of the current
     * MutableString object.
     */
    public MutableString appendLine() {
        return appendString(Environment.NEW_LINE);
    }

    /**
     * Appends the specified string followed by the default line terminator to
     * the end of the current MutableString object.
     */
    public MutableString appendWithNewline(String value) {
        appendString(value);
        return appendString(Environment.NEW_LINE);
    }

    /**
     * Appends a formatted string.
     */
    public MutableString appendFormat(String format, Object... args) {
        // Passes no converter, leaving the culture choice to StringUtil.appendFormat.
        return appendFormatWith((Converter2) null, format, args);
    }

    /**
     * Appends a formatted string.
     */
    public static MutableString format(MutableString receiver, String format, Object... args) {
        // A null receiver throws NullReferenceException; a null format or args throws
        // ArgumentNullException.
        if (receiver == null) throw new NullReferenceException();
        if (format == null || args == null) throw new ArgumentNullException(format == null ? "format" : "args");
        return receiver.appendFormat(format, args);
    }

    /**
     * Appends a formatted string.
     */
    public MutableString appendFormatWith(Converter2 cultureInfo, String format, Object... args) {
        StringUtil.appendFormat(this, cultureInfo, format, args);
        return this;
    }

    /**
     * Inserts a specified string at a specified index
     * position in this instance.
     */
    public MutableString insertString(int startIndex, String value) {
        // startIndex may equal length, which inserts at the end.
        if (startIndex > this.length || startIndex < 0)
            throw new ArgumentOutOfRangeException();
        if (value == null || value.length() == 0)
            return this;

        ensureCapacity(this.length + value.length());
        // The tail must move right before the value is written, otherwise the copy would overwrite
        // it.
        shiftChars(startIndex + value.length(), chars, startIndex, length - startIndex);
        copyFromString(startIndex, value, 0, value.length());
        length += value.length();

        return this;
    }

    /**
     * Inserts a character at the specified index.
     */
    public MutableString insertChar(int index, char value) {
        if (index > this.length || index < 0)
            throw new ArgumentOutOfRangeException("index");

        ensureCapacity(this.length + 1);
        shiftChars(index + 1, chars, index, length - index);
        setChar(index, value);
        this.length += 1;

        return this;
    }

    /**
     * Inserts a specified string count times at a specified position in this instance.
     *
     * @throws ArgumentOutOfRangeException
     *             {@code count is less than zero}
     * @return MutableString A reference to this instance after the insert operation has
     * completed.
     */
    public MutableString insertRepeated(int index, String value, int count) {
        if (count < 0)
            throw new ArgumentOutOfRangeException();

        if (value == null || StringUtil.equals(value, StringUtil.EMPTY))
            return this;

        // Each copy goes in at the same index, so the copies end up adjacent. For example, "x"
        // with (0, "ab", 3) becomes "abababx".
        for (int i = 0; i < count; ++i)
            insertString(index, value);

        return this;
    }

    /**
     * Inserts {@code length} characters of a specified Unicode character array
     * starting at a specified index in this instance.
     */
    public MutableString insertChars(int index, char[] value, int startIndex, int length) {
        if (value == null) {
            if (startIndex == 0 && length == 0)
                return this;

            throw new ArgumentNullException("value");
        }
        if (length < 0 || startIndex < 0 || startIndex > value.length - length)
            throw new ArgumentOutOfRangeException();

        // Builds a string from the slice and delegates, so insertString's index checks apply.
        return insertString(index, StringUtil.fromChars(value, startIndex, length));
    }

    /**
     * Ensure the capacity of the current instance.
     */
    private void ensureCapacity(int value) {
        // Growth rule: at least 16, then doubled, then at least the requested value, then capped
        // at maxCapacity. For example, buffer 10 with request 11 gives 32, and buffer 40 with
        // request 100 gives 100. The cache is cleared even when nothing grows, which callers rely
        // on for invalidation.
        if (value > this.chars.length) {
            int newSize = this.chars.length;

            if (value > newSize) {
                if (newSize < 16) {
                    newSize = 16;
                }

                newSize <<= 1;

                if (value > newSize) {
                    newSize = value;
                }
                // Doubling a buffer of 2^30 or more overflows to a negative number, so the size is
                // clamped to Integer.MAX_VALUE.
                if (newSize >= 0x7fffffff || newSize < 0) {
                    newSize = 0x7fffffff;
                }

                // Check for upper limit
                if (newSize > this.maxCapacity && value <= this.maxCapacity)
                    newSize = this.maxCapacity;

                // Fail when the maximum capacity cannot hold the requested size
                if (newSize > this.maxCapacity)
                    throw new ArgumentOutOfRangeException("size", "capacity was less than the current size.");
            }
            // Only the used prefix is copied into the new buffer.
            final char[] oldBuffer = this.chars;
            this.chars = new char[newSize];
            if (this.length > 0)
                copyChars(0, oldBuffer, 0, this.length);
        }
        this.cachedString = null;
    }

    /**
     * Copies part of a source string into the chars array.
     */
    private void copyFromString(int destIndex, String value, int startIndex, int count) {
        // toCharArray copies the whole string even when only count characters are used.
        copyChars(destIndex, value.toCharArray(), startIndex, count);
    }

    /**
     * Copies chars from {@code source} into the chars array at {@code destIndex}.
     */
    private void copyChars(int destIndex, char[] source, int startIndex, int count) {
        System.arraycopy(source, startIndex, this.chars, destIndex, count);
    }

    /**
     * Shifts chars from {@code source} into the chars array at {@code destIndex}.
     */
    private void shiftChars(int destIndex, char[] source, int startIndex, int count) {
        // Same copy as copyChars. Moving data right within chars works because arraycopy handles
        // overlap.
        System.arraycopy(source, startIndex, this.chars, destIndex, count);
    }

    /**
     * Callers must ensure capacity first. This neither updates length nor clears the cache.
     */
    private void setChar(int idx, char c) {
        if (idx > this.chars.length)
            throw new ArgumentOutOfRangeException("idx");

        this.chars[idx] = c;
    }
}
