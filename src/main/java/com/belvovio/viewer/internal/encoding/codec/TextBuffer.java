package com.belvovio.viewer.internal.encoding.codec;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnvironmentInfo;
import com.belvovio.viewer.internal.c.a.a.c.misc.FormatProvider;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.NullReferenceException2;

import java.util.Arrays;

/**
 * The string builder is used to construct strings.
 * This class cannot be inherited.
 */
@ArrayMarker
public final class TextBuffer {

    private int length;
    private char[] chars;
    /**
     * Holds the string last returned by toString or passed to a constructor, and must match
     * chars[0..length). Every mutator calls ensureCapacity while it is non-null, because
     * ensureCapacity is what clears it.
     */
    private String cachedString;
    /**
     * Upper bound on the array size and on setLength. Every public constructor passes
     * Integer.MAX_VALUE.
     */
    private int maxCapacity;

    public TextBuffer(String value, int startIndex, int length, int capacity) {
        this(value, startIndex, length, capacity, Integer.MAX_VALUE);
    }

    /**
     * A null value counts as the empty string. All range checks run before any field is set, so a
     * rejected call leaves no partly built object.
     */
    private TextBuffer(String value, int startIndex, int length, int capacity, int maxCapacity) {
        if (null == value) {
            value = "";
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException2("startIndex", startIndex, "StartIndex cannot be less than zero.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", length, "Length cannot be less than zero.");
        }

        if (capacity < 0) {
            throw new ArgumentOutOfRangeException2("capacity", capacity, "capacity must be greater than zero.");
        }

        if (maxCapacity < 1) {
            throw new ArgumentOutOfRangeException2("maxCapacity", "maxCapacity is less than one.");
        }

        if (capacity > maxCapacity) {
            throw new ArgumentOutOfRangeException2("capacity", "Capacity exceeds maximum capacity.");
        }

        // Written as a subtraction so that a large startIndex plus length cannot overflow int and
        // slip past the check.
        if (startIndex > value.length() - length) {
            throw new ArgumentOutOfRangeException2("startIndex", startIndex, "StartIndex and length must refer to a location within the string.");
        }

        // A requested capacity of 0 becomes the default of 16. Only a maxCapacity of 16 or less
        // instead gets an empty array and a cached empty string.
        if (capacity == 0) {
            if (maxCapacity > 16) {
                capacity = 16;
            } else {
                this.chars = new char[0];
                this.cachedString = StringUtils.EMPTY;
            }
        }

        this.maxCapacity = maxCapacity;

        if (this.chars == null) {
            // The array takes the larger of length and capacity, so the copied text always fits
            // even when the capacity is smaller. For example, length 20 with capacity 5 gives 20.
            this.chars = new char[length > capacity ? length : capacity];
        }

        if (length > 0) {
            this.copyFromString(0, value, startIndex, length);
        }

        this.length = length;
    }

    /**
     * Initializes a new instance of the <see cref="StringBuilder"/> class.
     */
    public TextBuffer() {
        // Resolves to the String constructor, which turns null into an empty buffer.
        this(null);
    }

    /**
     * Initializes a new instance of the <see cref="StringBuilder"/> class with the specified capacity.
     *
     * @param capacity The initial capacity of this instance.
     */

    public TextBuffer(int capacity) {
        this(StringUtils.EMPTY, 0, 0, capacity);
    }

    /**
     * Initializes a new instance of the <see cref="StringBuilder"/> class from the specified string.
     *
     * @param value The string used to initialize the value of the instance. If value is null,
     *              the new <see cref="StringBuilder"/> will contain an empty string (that is, it will contain <see cref="String.Empty"/>).
     */
    public TextBuffer(String value) {
        if (value == null) value = StringUtils.EMPTY;

        this.length = value.length();
        // The cache holds the caller's string itself, so toString hands it back without copying
        // until the first mutation.
        this.chars = value.toCharArray();
        this.cachedString = value;
        this.maxCapacity = Integer.MAX_VALUE;
    }

    /**
     * Initializes a new instance of the <see cref="StringBuilder"/> class
     * from the specified sub-string and capacity.
     *
     * @param value    The string used to initialize the value of the instance. If value is null,
     *                 the new <see cref="StringBuilder"/> will contain an empty string (that is, it will contain <see cref="String.Empty"/>).
     * @param capacity The initial capacity of this instance.
     */
    public TextBuffer(String value, int capacity) {
        this(value == null ? "" : value, 0, value == null ? 0 : value.length(), capacity);
    }

    /**
     * Gets the maximum number of characters the current string.
     *
     * @return The maximum number of characters this instance can hold.
     */
    public int getCapacity() {
        // An empty array reports the default 16, capped by maxCapacity, rather than 0.
        if (this.chars.length == 0) {
            return Math.min(this.maxCapacity, 16);
        }

        return this.chars.length;
    }

    /**
     * Gets the number of characters in the current string.
     *
     * @return The number of characters this instance holds.
     */
    public int getLength() {
        return this.length;
    }

    /**
     * Sets the length of the current string; a shorter length truncates it,
     * a longer one pads it with null characters.
     *
     * @param newLength The new length of this instance.
     */
    public void setLength(int newLength) {
        if (newLength < 0 || newLength > this.maxCapacity) {
            throw new ArgumentOutOfRangeException2();
        }

        if (newLength == this.length) {
            return;
        }
        if (newLength < this.length) {
            // On shrink this never reallocates, since newLength is below the current length. It
            // only drops the cached string.
            this.ensureCapacity(newLength);
            this.length = newLength;
        } else {
            // Growing pads with '\0' characters up to the new length.
            this.appendRepeat('\0', newLength - this.length); // forced zeros
        }
    }

    /**
     * Gets the character at a specified position in the current string.
     *
     * @param index The position of the character.
     * @return The character at the position.
     */
    @Deprecated
    public char charAt(int index) {
        return getChar(index);
    }

    /**
     * Gets the character at a specified position in the current string.
     *
     * @param index The position of the character.
     * @return The character at the position.
     */
    public char getChar(int index) {
        if ((index >= this.length) || (index < 0)) {
            throw new IndexOutOfRangeException2();
        }

        return this.chars[index];
    }

    /**
     * Sets the character at a specified position in the current string.
     *
     * @param index The position of the character.
     * @param value The character to assign.
     */
    public void setCharAt(int index, char value) {
        if ((index >= this.length) || (index < 0)) {
            throw new IndexOutOfRangeException2();
        }

        // Drops the stale cached string before writing. ensureCapacity(length) never reallocates
        // here.
        if (this.cachedString != null) {
            this.ensureCapacity(this.length);
        }

        this.setCharUnchecked(index, value);
    }

    /**
     * Converts the value of the current string to a string.
     *
     * @return A string whose value is the same as the current string.
     */
    @Override
    public String toString() {
        // An empty buffer returns the shared empty string and caches nothing.
        if (this.length == 0) {
            return StringUtils.EMPTY;
        }
        if (this.cachedString == null) {
            // When the array is exactly full, the whole array is used without an offset.
            this.cachedString = this.chars.length == this.length ? new String(this.chars) : new String(this.chars, 0, this.length);
        }

        return this.cachedString;
    }

    /**
     * Converts a substring of the current string to a string.
     *
     * @param startIndex The position in the current string where the substring begins.
     * @param count      The number of characters in the substring.
     * @return A string that represents a substring of the current string for the characters beginning at position.
     */
    public String substring(int startIndex, int count) {
        // Same overflow-safe form as the constructor. count 0 at startIndex == length is allowed
        // and yields "".
        if ((startIndex < 0) || (count < 0) || (startIndex > this.length - count)) {
            throw new ArgumentOutOfRangeException2();
        }

        String s = this.toString();
        // The full range returns the cached string itself.
        if (startIndex == 0 && count == this.length) {
            return s;
        }

        return StringUtils.substring(s, startIndex, count);
    }

    public boolean contentEquals(TextBuffer other) {
        if (other == null)
            return false;

        // Compares only the used part, so differing capacities or stale data past length do not
        // matter.
        return (this.length == other.getLength() && StringUtils.areEqual(this.toString(), other.toString()));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TextBuffer that = (TextBuffer) o;

        return contentEquals(that);
    }

    @Override
    public int hashCode() {
        int result = length;
        // only the used part of the buffer, so that equal contents hash alike
        result = 31 * result + (chars != null ? Arrays.hashCode(Arrays.copyOf(chars, length)) : 0);
        return result;
    }

    /**
     * Removes the specified range of characters from this instance.
     *
     * @param startIndex The zero-based position in the current instance to begin deleting characters.
     * @param count      The number of characters to delete.
     * @return A reference to this instance after the excise operation has completed.
     */
    public TextBuffer remove(int startIndex, int count) {
        if ((startIndex < 0) || (count < 0) || (startIndex > this.length - count)) {
            throw new ArgumentOutOfRangeException2();
        }

        // Drops the cache before the array is shifted.
        if (this.cachedString != null) this.ensureCapacity(this.length);
        // Moves the tail left over the removed span. Example: length 10, remove(2, 3) copies 5
        // chars from index 5 to index 2, leaving length 7. When the span reaches the end, only the
        // length shrinks.
        if (this.length - (startIndex + count) > 0) {
            this.copyChars(startIndex, this.chars, startIndex + count, this.length - (startIndex + count));
        }

        this.length -= count;
        return this;
    }

    /**
     * Replaces all occurrences of a specified string in this instance with another specified string.
     *
     * @param oldValue The string to replace.
     * @param newValue The string to replace {@code oldValue}.
     * @return A reference to this instance with oldValue replaced by {@code newValue}.
     */
    public TextBuffer replace(String oldValue, String newValue) {
        return this.replaceRange(oldValue, newValue, 0, this.length);
    }

    /**
     * Replaces all occurrences of a specified string in the current {@link TextBuffer} object with another specified string.
     *
     * @param oldValue   The string to replace.
     * @param newValue   The string that replaces {@code oldValue}.
     * @param startIndex The zero-based index in the current instance at which the replace operation begins.
     * @param count      The number of characters to examine.
     * @return A reference to this instance with oldValue replaced by {@code newValue} in the range from startIndex to startIndex + count.
     */
    public TextBuffer replaceRange(String oldValue, String newValue, int startIndex, int count) {
        if (oldValue == null) {
            throw new ArgumentNullException2("The old value cannot be null.");
        }

        if ((startIndex < 0) || (count < 0) || (startIndex > this.length - count)) {
            throw new ArgumentOutOfRangeException2();
        }

        if (oldValue.length() == 0) {
            throw new ArgumentException2("The old value cannot be zero length.");
        }

        // Only the window [startIndex, startIndex + count) is searched. An occurrence crossing
        // either edge of the window is not replaced.
        char[] s = new char[count];
        System.arraycopy(this.chars, startIndex, s, 0, count);
        String _src = new String(s);

        String _scr_new = StringUtils.replace(_src, oldValue, newValue);
        // When nothing matched, the buffer and its cached string stay untouched.
        if (StringUtils.areEqual(_scr_new, _src)) {
            return this;
        }

        // Makes room for the new total before shifting, and also clears the cache.
        this.ensureCapacity((this.length - count) + _scr_new.length());
        // A shorter result slides the tail left. A longer one slides it right. System.arraycopy
        // copies overlapping ranges as if through a temporary array, so the right shift does not
        // overwrite itself. Example: length 10, window (2, 4) becoming 6 chars moves the 4-char
        // tail from index 6 to index 8, giving length 12.
        if (_scr_new.length() < count) {
            this.copyChars(startIndex + _scr_new.length(), this.chars, startIndex + count, this.length - startIndex - count);
        } else if (_scr_new.length() > count) {
            this.moveChars(startIndex + _scr_new.length(), this.chars, startIndex + count, this.length - startIndex - count);
        }
        this.copyFromString(startIndex, _scr_new, 0, _scr_new.length());
        this.length = (this.length - count) + _scr_new.length();
        return this;
    }

    /**
     * Appends the string representation of a specified array of Unicode characters to this instance.
     *
     * @param value The array of characters to append.
     * @return A reference to this instance after the append operation has completed.
     */
    public TextBuffer appendCharArray(char[] value) {
        if (value == null) {
            return this;
        }

        int _nsize = this.length + value.length;
        // ensureCapacity is needed either to grow the array or just to drop the cached string
        // before writing.
        if (this.cachedString != null || this.chars.length < _nsize) {
            this.ensureCapacity(_nsize);
        }

        this.copyChars(this.length, value, 0, value.length);
        this.length = _nsize;
        return this;
    }

    /**
     * Appends a copy of the specified string to this instance.
     *
     * @param value The string to append.
     * @return A reference to this instance after the append operation has completed.
     */
    public TextBuffer append(String value) {
        if (value == null) {
            return this;
        }

        // Shortcut for an empty buffer whose array is too small: it adopts the value's characters
        // and caches the value itself instead of growing and copying.
        if (this.length == 0 && value.length() < this.maxCapacity && value.length() > this.chars.length) {
            this.length = value.length();
            this.chars = value.toCharArray();
            this.cachedString = value;
            return this;
        }

        int _nsize = this.length + value.length();
        if (this.cachedString != null || this.chars.length < _nsize) {
            this.ensureCapacity(_nsize);
        }

        this.copyFromString(this.length, value, 0, value.length());
        this.length = _nsize;
        return this;
    }

    /**
     * Appends the string representation of a specified Integer32 to this instance.
     *
     * @param value The Integer32 to append.
     * @return A reference to this instance after the append operation has completed.
     */
    public TextBuffer appendInt(int value) {
        return this.append(Integer.toString(value));
    }

    /**
     * Appends the string representation of a specified Integer64 to this instance.
     *
     * @param value The Integer64 to append.
     * @return A reference to this instance after the append operation has completed.
     */
    public TextBuffer appendLong(long value) {
        return this.append(Long.toString(value));
    }

    /**
     * Appends the string representation of a specified object to this instance.
     *
     * @param value The object to append (toString() will be called, null values are ignored).
     * @return A reference to this instance after the append operation has completed.
     */
    public TextBuffer appendObject(Object value) {
        if (value == null) {
            return this;
        } else {
            return this.append(value.toString());
        }
    }

    /**
     * Appends a specified Unicode character to this instance.
     *
     * @param value The Unicode character to append.
     * @return A reference to this instance after the append operation has completed.
     */
    public TextBuffer appendChar(char value) {
        int _nsize = this.length + 1;
        if (this.cachedString != null || this.chars.length < _nsize) {
            this.ensureCapacity(_nsize);
        }

        this.setCharUnchecked(this.length, value);
        this.length = _nsize;
        return this;
    }

    /**
     * Appends a specified number of copies of a Unicode character to this instance.
     *
     * @param value The Unicode character to append.
     * @param count The number of times to append the character.
     * @return A reference to this instance after the append operation has completed.
     */
    public TextBuffer appendRepeat(char value, int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException2();
        }

        // One growth up front covers the whole loop. A count of 0 still clears the cached string.
        this.ensureCapacity(this.length + count);
        for (int i = 0; i < count; i++) {
            this.setCharUnchecked(this.length++, value);
        }

        return this;
    }

    /**
     * Appends the string representation of a subarray of Unicode characters to this instance.
     *
     * @param value      The array of Unicode characters to append.
     * @param startIndex The index of the first character to append.
     * @param count      The number of characters to append.
     * @return A reference to this instance after the append operation has completed.
     */
    public TextBuffer appendChars(char[] value, int startIndex, int count) {
        // A null array is accepted only with startIndex 0 and count 0. Any other range throws.
        if (value == null) {
            if (startIndex == 0 && count == 0) {
                return this;
            } else {
                throw new ArgumentNullException2("value");
            }
        }

        if (count < 0 || startIndex < 0 || startIndex > value.length - count) {
            throw new ArgumentOutOfRangeException2();
        }

        int _nsize = this.length + count;
        this.ensureCapacity(_nsize);
        this.copyChars(this.length, value, startIndex, count);
        this.length = _nsize;
        return this;
    }

    /**
     * Appends the specified range of a string to this instance.
     *
     * @param value      The string to append.
     * @param startIndex The start position in the string.
     * @param count      The number of characters to append.
     * @return A reference to this instance after the append operation has completed.
     */
    public TextBuffer appendRange(String value, int startIndex, int count) {
        if (value == null) {
            // A null value is ignored unless both startIndex and count are non-zero. For example,
            // (null, 0, 5) returns silently.
            if (startIndex != 0 && count != 0) {
                throw new ArgumentNullException2("value");
            }
            return this;
        }

        if (count < 0 || startIndex < 0 || startIndex > value.length() - count) {
            throw new ArgumentOutOfRangeException2();
        }

        int _nsize = this.length + count;
        if (this.cachedString != null || this.chars.length < _nsize) {
            this.ensureCapacity(_nsize);
        }

        this.copyFromString(this.length, value, startIndex, count);
        this.length = _nsize;
        return this;
    }

    /**
     * Appends the default line terminator to the end of the current TextBuffer object.
     *
     * @param value The string to append.
     * @return A reference to this instance after the append operation has completed.
     */
    public TextBuffer appendLine(String value) {
        // Appends the platform line terminator from EnvironmentInfo after the value. A null value
        // still gets the terminator.
        return this.append(value).append(EnvironmentInfo.NEW_LINE);
    }

    /**
     * Appends a formatted string, which contains zero or more format
     * items, to this instance. Each format item is replaced by the string
     * representation of any of argument. No format provider is used;
     * see formatWithProvider.
     *
     * @param format A String containing zero or more format items.
     * @param args   Object[] containing zero or more objects to format.
     * @return A reference to this instance with format and args appended
     */
    public TextBuffer appendFormat(String format, Object... args) {
        return this.formatWithProvider((FormatProvider) null, format, args);
    }

    public static TextBuffer format(TextBuffer buffer, String format, Object... args) {
        // Null checks run in a fixed order. The buffer is checked first, then format, then args,
        // and the exception names whichever of format or args is null.
        if (buffer == null) {
            throw new NullReferenceException2();
        }

        if (format == null || args == null) {
            throw new ArgumentNullException2(format == null ? "format" : "args");
        }

        return buffer.appendFormat(format, args);
    }

    /**
     * Appends a formatted string, which contains zero or more format
     * items and using the specified format provider, to this instance.
     * Each format item is replaced by the string representation of any of
     * arguments.
     *
     * @param provider A FormatProvider that supplies culture-specific formatting information.
     * @param format   A String containing zero or more format items.
     * @param args     Object[] containing zero or more objects to format.
     * @return A reference to this instance with format and {@code args} appended
     */
    public TextBuffer formatWithProvider(FormatProvider provider, String format, Object... args) {
        // The formatted text is written straight into this buffer through StringUtils.
        StringUtils.formatInto(this, provider, format, args);
        return this;
    }

    /**
     * Inserts a string into this instance at the specified character position.
     *
     * @param index The position in this instance where insertion begins.
     * @param value The string to insert.
     * @return A reference to this instance after the insert operation has completed.
     */
    public TextBuffer insert(int index, String value) {
        if ((index > this.length) || (index < 0)) {
            throw new ArgumentOutOfRangeException2();
        }
        // The index is checked first, so a bad index throws even when the value is null or empty.
        if (value == null || value.length() == 0) return this;

        this.ensureCapacity(this.length + value.length());
        // The tail moves right before the value is copied in. Reversing these steps would
        // overwrite the tail.
        this.moveChars(index + value.length(), this.chars, index, this.length - index);
        this.copyFromString(index, value, 0, value.length());
        this.length += value.length();
        return this;
    }

    /**
     * Inserts a character into this instance at the specified character position.
     *
     * @param index The position in this instance where insertion begins.
     * @param value The character to insert.
     * @return A reference to this instance after the insert operation has completed.
     */
    public TextBuffer insertChar(int index, char value) {
        if ((index > this.length) || (index < 0)) {
            throw new ArgumentOutOfRangeException2("index");
        }

        this.ensureCapacity(this.length + 1);
        this.moveChars(index + 1, this.chars, index, this.length - index);
        this.setCharUnchecked(index, value);
        this.length++;
        return this;
    }

    /**
     * Inserts one or more copies of a string into this instance at the specified character position.
     *
     * @param index The position in this instance where insertion begins.
     * @param value The string to insert.
     * @param count The number times to insert the string.
     * @return A reference to this instance after the insert operation has completed.
     */
    public TextBuffer insertRepeated(int index, String value, int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException2();
        }
        // An empty or null value returns before any insert runs, so the index is then never
        // checked.
        if (value == null || StringUtils.areEqual(value, StringUtils.EMPTY)) return this;

        // Every copy goes in at the same index. The copies end up adjacent, and the text after
        // index follows the last one.
        for (int i = 0; i < count; i++) {
            TextBuffer ignored = this.insert(index, value);
        }

        return this;
    }

    /**
     * Grows to the larger of double the current size (treated as at least 16) and the request,
     * capped at maxCapacity. Example: size 0 and need 5 gives 32; size 20 and need 25 gives 40;
     * size 20 and need 100 gives 100.
     */
    private void ensureCapacity(int capacity) {
        if (capacity > this.chars.length) {
            int num = this.chars.length;
            if (capacity > num) {
                if (num < 16) num = 16;
                num *= 2;
                if (capacity > num) num = capacity;
                // num < 0 catches int overflow from the doubling.
                if (num >= Integer.MAX_VALUE || num < 0) num = Integer.MAX_VALUE;

                // Clamps the doubled size to maxCapacity when the request itself still fits. Only
                // a request above maxCapacity throws.
                if (num > this.maxCapacity && capacity <= this.maxCapacity) num = this.maxCapacity;
                if (num > this.maxCapacity) {
                    throw new ArgumentOutOfRangeException2("size", "capacity was less than the current size.");
                }
            }

            char[] copy = this.chars;
            this.chars = new char[num];
            if (this.length > 0) {
                this.copyChars(0, copy, 0, this.length);
            }
        }

        // Runs even when no growth happened. Mutators call this method purely to invalidate the
        // cached string.
        this.cachedString = null;
    }

    private void copyFromString(int index, String value, int startIndex, int count) {
        this.copyChars(index, value.toCharArray(), startIndex, count);
    }

    private void copyChars(int index, char[] value, int startIndex, int count) {
        System.arraycopy(value, startIndex, this.chars, index, count);
    }

    /**
     * Also used for overlapping shifts within chars, which System.arraycopy handles correctly.
     */
    private void moveChars(int index, char[] value, int startIndex, int count) {
        System.arraycopy(value, startIndex, this.chars, index, count);
    }

    /**
     * Callers must have ensured capacity first. This method neither grows the array nor clears the
     * cache.
     */
    private void setCharUnchecked(int index, char value) {
        if (index > this.chars.length) {
            throw new ArgumentOutOfRangeException2("idx");
        }

        this.chars[index] = value;
    }
}
