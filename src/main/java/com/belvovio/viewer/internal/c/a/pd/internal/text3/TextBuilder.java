/*
 * A growable character buffer that appends, inserts, removes and replaces text in a char array,
 * keeping a logical length separate from the array size and an optional maxCapacity ceiling.
 * Writes go through ensureCapacityInternal whenever a cached string exists or the array is too
 * small. That call doubles the array when needed and clears the string that toString caches, so
 * the next toString rebuilds it. Formatting is handed to StringHelper.appendFormat, which writes
 * back into this builder. The static helpers take the builder as their first argument and throw
 * NullReferenceException2 when it is null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text3;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.attributes.PropertyAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GuidValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NullReferenceException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Arrays;

@MarkerAttribute
public final class TextBuilder {
    /**
     * String last built by toString or adopted from a constructor or append(String); it is kept
     * only until the next write clears it.
     */
    private String cachedString;
    /**
     * Backing array whose size is the real capacity; slots at or past length hold leftovers from
     * earlier content or zeros.
     */
    private char[] chars;
    /**
     * Count of live characters; constructors and mutators keep it between zero and chars.length.
     */
    private int length;
    /**
     * Ceiling for array growth and for setLength; Integer.MAX_VALUE unless the two-argument
     * capacity constructor supplies another value.
     */
    private int maxCapacity;
    /**
     * Minimum size used before doubling, and the size chosen when a capacity of zero is requested.
     */
    private static final int defaultCapacity = 16;

    public TextBuilder(String value, int startIndex, int length, int capacity) {
        this(value, startIndex, length, capacity, Integer.MAX_VALUE);
    }

    /**
     * Validates every argument before touching state, then copies the window value[startIndex,
     * startIndex+length). For "abcdef", startIndex 1, length 3, capacity 2, the array gets max(3,
     * 2) = 3 slots holding "bcd".
     */
    private TextBuilder(String value, int startIndex, int length, int capacity, int maxCapacity) {
        // A null value becomes empty, so only startIndex 0 and length 0 can then pass the window
        // check.
        if (null == value) value = "";
        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex", startIndex, "StartIndex cannot be less than zero.");
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", length, "Length cannot be less than zero.");
        if (capacity < 0)
            throw new ArgumentOutOfRangeException2("capacity", capacity, "capacity must be greater than zero.");
        if (maxCapacity < 1)
            throw new ArgumentOutOfRangeException2("maxCapacity", "maxCapacity is less than one.");
        if (capacity > maxCapacity)
            throw new ArgumentOutOfRangeException2("capacity", "Capacity exceeds maximum capacity.");
        // Written as a subtraction to keep the sum from overflowing: for "abc" with startIndex 2
        // and length 2, 2 > 3 - 2, so it throws.
        if (startIndex > value.length() - length)
            throw new ArgumentOutOfRangeException2("startIndex", startIndex, "StartIndex and length must refer to a location within the string.");
        // A zero capacity becomes 16 when maxCapacity allows it; otherwise the builder starts with
        // an empty array and a cached empty string.
        if (capacity == 0) {
            if (maxCapacity > defaultCapacity) {
                capacity = defaultCapacity;
            } else {
                this.chars = new char[0];
                this.cachedString = StringHelper.empty;
            }
        }
        this.maxCapacity = maxCapacity;
        // chars is still null here unless the zero-capacity branch already assigned an empty
        // array.
        if (this.chars == null) {
            this.chars = new char[length > capacity ? length : capacity];
        }
        if (length > 0) {
            copyString(0, value, startIndex, length);
        }
        this.length = length;
    }

    /**
     * Goes through the String constructor, leaving an empty array and a cached empty string.
     * getCapacity then reports 16, and the first single-char append grows the array straight to
     * 32.
     */
    public TextBuilder() {
        this((String) null);
    }

    public TextBuilder(int capacity) {
        this(StringHelper.empty, 0, 0, capacity);
    }

    public TextBuilder(int capacity, int maxCapacity) {
        this(StringHelper.empty, 0, 0, capacity, maxCapacity);
    }

    /**
     * The array is exactly the value's length, and the value itself is cached, so toString returns
     * that same instance until a write. The first append that adds characters must reallocate.
     */
    public TextBuilder(String value) {
        if (value == null) value = StringHelper.empty;
        this.length = value.length();
        this.chars = value.toCharArray();
        this.cachedString = value;
        this.maxCapacity = Integer.MAX_VALUE;
    }

    public TextBuilder(String value, int capacity) {
        // A null value gives an empty builder with the requested capacity, through the validating
        // constructor.
        this(value == null ? "" : value, 0, (value == null) ? 0 : value.length(), capacity);
    }

    public int getMaxCapacity() {
        return this.maxCapacity;
    }

    /**
     * An empty array reports the nominal default rather than zero: min(maxCapacity, 16).
     */
    public int getCapacity() {
        if (this.chars.length == 0) {
            return Math.min(this.maxCapacity, defaultCapacity);
        }
        return this.chars.length;
    }

    /**
     * Only grows the array. A value between length and the current array size keeps the array and
     * just clears the cached string.
     */
    public void setCapacity(int capacity) {
        if (capacity < this.length)
            throw new ArgumentException3("Capacity must be larger than length");
        if (capacity > maxCapacity)
            throw new ArgumentOutOfRangeException2("value", "Should be less than or equal to MaxCapacity");
        ensureCapacityInternal(capacity);
    }

    public int getLength() {
        return length;
    }

    /**
     * Shrinking keeps the array and drops the tail logically. Growing pads with '\0', so going
     * from length 3 to 5 appends two NULs.
     */
    public void setLength(int newLength) {
        if (newLength < 0 || newLength > maxCapacity)
            throw new ArgumentOutOfRangeException2();
        if (newLength == this.length) {
            return;
        }
        if (newLength < this.length) {
            // newLength is below the array size here, so this call never reallocates; it only
            // clears the cached string.
            ensureCapacityInternal(newLength);
            this.length = newLength;
        } else {
            this.append('\0', newLength - this.length);
        }
    }

    @PropertyAttribute(name = "Chars")
    public char charAt(int index) {
        if (index >= this.length || index < 0)
            throw new IndexOutOfRangeException();
        return this.chars[index];
    }

    @PropertyAttribute(name = "Chars")
    public void setCharAt(int index, char c) {
        if (index >= length || index < 0)
            throw new IndexOutOfRangeException();
        // length never exceeds chars.length, so this only clears the cached string before the
        // write.
        if (cachedString != null)
            ensureCapacityInternal(length);
        setChar(index, c);
    }

    @Override
    public String toString() {
        if (this.length == 0) {
            return StringHelper.empty;
        }
        if (this.cachedString == null) {
            this.cachedString = (this.chars.length == this.length) ? new String(this.chars) : new String(this.chars, 0, this.length);
        }
        return this.cachedString;
    }

    /**
     * Goes through toString, so the cache is filled. The full range returns the cached instance
     * itself.
     */
    public String substring(int startIndex, int count) {
        if (startIndex < 0 || count < 0 || startIndex > this.length - count)
            throw new ArgumentOutOfRangeException2();
        String s = toString();
        if (startIndex == 0 && count == this.length) {
            return s;
        }
        return StringHelper.substring(s, startIndex, count);
    }

    /**
     * Returns the resulting array length. When the array is already big enough, nothing changes
     * and the cached string survives.
     */
    public int ensureCapacity(int capacity) {
        if (capacity < 0)
            throw new ArgumentOutOfRangeException2("Capacity must be greater than 0.");
        if (capacity <= this.chars.length) {
            return this.chars.length;
        }
        ensureCapacityInternal(capacity);
        return this.chars.length;
    }

    /**
     * Different lengths return false without building strings. Otherwise both builders' toString
     * run, filling both caches.
     */
    public boolean contentEquals(TextBuilder other) {
        if (other == null) return false;
        if (this.length != other.getLength())
            return false;
        if (StringHelper.equals(this.toString(), other.toString())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TextBuilder builder = (TextBuilder) o;
        return contentEquals(builder);
    }

    @Override
    public int hashCode() {
        int result = length;
        result = 31 * result + (chars != null ? Arrays.hashCode(Arrays.copyOf(chars, length)) : 0);
        return result;
    }

    /**
     * Shifts the tail left over the removed range. For "abcdef", remove(1, 2) copies the 3-char
     * tail "def" to index 1, giving "adef" with length 4.
     */
    public TextBuilder remove(int startIndex, int count) {
        if (startIndex < 0 || count < 0 || startIndex > this.length - count)
            throw new ArgumentOutOfRangeException2();
        if (this.cachedString != null)
            ensureCapacityInternal(this.length);
        if (this.length - (startIndex + count) > 0)
            copyChars(startIndex, this.chars, startIndex + count, this.length - (startIndex + count));
        this.length -= count;
        return this;
    }

    public TextBuilder replaceChar(char oldChar, char newChar) {
        return replaceChars(oldChar, newChar, 0, this.length);
    }

    /**
     * When cached, ensureCapacityInternal(chars.length) only clears the cache. Replacement is
     * limited to [startIndex, startIndex+count).
     */
    public TextBuilder replaceChars(char oldChar, char newChar, int startIndex, int count) {
        if (startIndex > this.length - count || startIndex < 0 || count < 0)
            throw new ArgumentOutOfRangeException2();
        if (cachedString != null)
            ensureCapacityInternal(this.chars.length);
        for (int i = startIndex; i < (startIndex + count); i++) {
            if (this.chars[i] == oldChar) {
                setChar(i, newChar);
            }
        }
        return this;
    }

    public TextBuilder replace(String oldStr, String newStr) {
        return replace(oldStr, newStr, 0, this.length);
    }

    /**
     * Copies the window to a String, lets StringHelper.replace rewrite it, then splices the result
     * back. The tail after the window shifts by the change in size.
     */
    public TextBuilder replace(String oldStr, String newStr, int startIndex, int count) {
        if (oldStr == null)
            throw new ArgumentNullException2("The old value cannot be null.");
        if (startIndex < 0 || count < 0 || startIndex > this.length - count)
            throw new ArgumentOutOfRangeException2();
        if (oldStr.length() == 0)
            throw new ArgumentException3("The old value cannot be zero length.");

        char[] replaceChars = new char[count];
        System.arraycopy(this.chars, startIndex, replaceChars, 0, count);
        String originalStr = new String(replaceChars);
        String newStr1 = StringHelper.replace(originalStr, oldStr, newStr);
        // With no match the builder, including its cached string, is left untouched.
        if (StringHelper.equals(newStr1, originalStr)) {
            return this;
        }
        // Reserves room for the final length before any shifting.
        ensureCapacityInternal((this.length - count) + newStr1.length());
        // A shorter result pulls the tail left and a longer one pushes it right. For
        // "aXb".replace("X", "YY", 1, 1), "b" moves from 2 to 3, then "YY" lands at 1, giving
        // "aYYb".
        if (newStr1.length() < count) {
            copyChars(startIndex + newStr1.length(), this.chars, startIndex + count, this.length - startIndex - count);
        } else if (newStr1.length() > count) {
            moveChars(startIndex + newStr1.length(), this.chars, startIndex + count, this.length - startIndex - count);
        }
        copyString(startIndex, newStr1, 0, newStr1.length());
        this.length = (this.length - count) + newStr1.length();
        return this;
    }

    /**
     * A null array appends nothing. The capacity call also runs just to clear a cached string.
     */
    public TextBuilder append(char[] value) {
        if (value == null) {
            return this;
        }
        int newLength = this.length + value.length;
        if (this.cachedString != null || this.chars.length < newLength) {
            ensureCapacityInternal(newLength);
        }
        copyChars(this.length, value, 0, value.length);
        this.length = newLength;
        return this;
    }

    /**
     * Fast path for an empty builder: a value longer than the array, and shorter than maxCapacity,
     * is adopted outright. Its chars become the array and the value itself becomes the cache, so
     * no copy is built later.
     */
    public TextBuilder append(String value) {
        if (value == null) return this;
        if (this.length == 0 && (value.length() < maxCapacity) && (value.length() > chars.length)) {
            this.length = value.length();
            this.chars = value.toCharArray();
            this.cachedString = value;
            return this;
        }
        int newLength = this.length + value.length();
        if (this.cachedString != null || chars.length < newLength) {
            ensureCapacityInternal(newLength);
        }
        copyString(this.length, value, 0, value.length());
        this.length = newLength;
        return this;
    }

    public TextBuilder append(boolean value) {
        return append(Boolean.toString(value));
    }

    public TextBuilder append(GuidValue value) {
        return append(value.toString());
    }

    public TextBuilder append(double value) {
        return append(Double.toString(value));
    }

    public TextBuilder append(short value) {
        return append(Short.toString(value));
    }

    public TextBuilder append(int value) {
        return append(Integer.toString(value));
    }

    public TextBuilder append(long value) {
        return append(Long.toString(value));
    }

    /**
     * A null object appends nothing, unlike insert(int, Object), which calls toString on it.
     */
    public TextBuilder append(Object value) {
        if (value == null) return this;
        return append(value.toString());
    }

    public TextBuilder append(byte value) {
        return append(Byte.toString(value));
    }

    public TextBuilder append(float value) {
        return append(FloatHelper.toString(value));
    }

    /**
     * Same guard as the other appends: reallocation happens only when needed, but a cached string
     * always forces the call so the cache is cleared before the write.
     */
    public TextBuilder append(char value) {
        int newLength = this.length + 1;
        if (cachedString != null || chars.length < newLength) {
            ensureCapacityInternal(newLength);
        }
        setChar(this.length, value);
        this.length = newLength;
        return this;
    }

    /**
     * Always calls ensureCapacityInternal, so even a count of zero clears the cache. length
     * advances per character, e.g. length 2 with ('-', 3) ends at 5.
     */
    public TextBuilder append(char value, int repeatCount) {
        if (repeatCount < 0)
            throw new ArgumentOutOfRangeException2();
        ensureCapacityInternal(this.length + repeatCount);
        for (int i = 0; i < repeatCount; i++)
            setChar(this.length++, value);
        return this;
    }

    /**
     * A null array is tolerated only as the empty request (0, 0); any other range with null
     * throws.
     */
    public TextBuilder append(char[] value, int startIndex, int charCount) {

        if (value == null) {
            if (startIndex == 0 && charCount == 0)
                return this;
            throw new ArgumentNullException2("value");
        }

        if (charCount < 0 || startIndex < 0 || startIndex > value.length - charCount)
            throw new ArgumentOutOfRangeException2();

        int newLength = this.length + charCount;
        ensureCapacityInternal(newLength);

        copyChars(this.length, value, startIndex, charCount);
        length = newLength;

        return this;
    }

    /**
     * A null string throws only when both startIndex and charCount are nonzero; otherwise nothing
     * is appended.
     */
    public TextBuilder append(String value, int startIndex, int charCount) {
        if (value == null) {
            if (startIndex != 0 && charCount != 0)
                throw new ArgumentNullException2("value");
            return this;
        }

        if (charCount < 0 || startIndex < 0 || startIndex > value.length() - charCount)
            throw new ArgumentOutOfRangeException2();

        int newLength = this.length + charCount;
        if ((this.cachedString != null) || (this.chars.length < newLength)) {
            ensureCapacityInternal(newLength);
        }

        copyString(this.length, value, startIndex, charCount);
        this.length = newLength;
        return this;
    }

    public TextBuilder appendLine() {
        return append(Environment2.newLine);
    }

    public TextBuilder appendLine(String value) {
        return append(value).append(Environment2.newLine);
    }

    public TextBuilder appendFormat(String format, Object... args) {
        return appendFormat((FormatProvider) null, format, args);
    }

    /**
     * Only the invariant culture is accepted. The call then goes through the provider-less
     * overload, which passes a null provider on to StringHelper.
     */
    public static TextBuilder appendFormat(TextBuilder builder, FormatProvider provider, String format, Object... args) {
        if (builder == null)
            throw new NullReferenceException2();

        if (provider == CultureInfo2.getInvariantCulture()) {
            return builder.appendFormat(format, args);
        }

        throw new NotSupportedException4();
    }

    /**
     * Rejects a null format or args array before formatting; the message names whichever is null,
     * checking format first.
     */
    public static TextBuilder appendFormat(TextBuilder builder, String format, Object... args) {
        if (builder == null)
            throw new NullReferenceException2();

        if (format == null || args == null) {
            throw new ArgumentNullException2(format == null ? "format" : "args");
        }
        return builder.appendFormat(format, args);
    }

    /**
     * Checks a null builder first, then a null or empty oldString. A null newString becomes "", so
     * matches are deleted.
     */
    public static TextBuilder replace(TextBuilder builder, String oldString, String newString) {
        if (builder == null)
            throw new NullReferenceException2();
        if (oldString == null)
            throw new ArgumentNullException2("oldStr");
        if ("".equals(oldString))
            throw new ArgumentException3("oldStr");
        if (newString == null)
            newString = "";
        return builder.replace(oldString, newString);
    }

    /**
     * StringHelper.appendFormat appends into this builder, so the method returns the builder that
     * already holds the result.
     */
    public TextBuilder appendFormat(FormatProvider provider, String format, Object... args) {
        StringHelper.appendFormat(this, provider, format, args);
        return this;
    }

    public TextBuilder insert(int index, char[] value) {
        return insert(index, new String(value));
    }

    /**
     * An index equal to length appends. Otherwise the tail moves right by the value's length
     * before the copy: "abc" with insert(1, "XY") moves "bc" to 3 and gives "aXYbc".
     */
    public TextBuilder insert(int index, String value) {
        if (index > this.length || index < 0)
            throw new ArgumentOutOfRangeException2();

        if (value == null || value.length() == 0) {
            return this;
        }

        ensureCapacityInternal(this.length + value.length());
        moveChars(index + value.length(), this.chars, index, this.length - index);
        copyString(index, value, 0, value.length());
        this.length += value.length();
        return this;
    }

    public TextBuilder insert(int index, boolean value) {
        return insert(index, Boolean.toString(value));
    }

    /**
     * Single-char version of the same shift: tail moves right by one, then the char fills the gap.
     */
    public TextBuilder insert(int index, char value) {
        if (index > this.length || index < 0)
            throw new ArgumentOutOfRangeException2("index");

        ensureCapacityInternal(this.length + 1);
        moveChars(index + 1, this.chars, index, this.length - index);
        setChar(index, value);

        this.length++;
        return this;
    }

    public TextBuilder insert(int index, GuidValue value) {
        return insert(index, value.toString());
    }

    public TextBuilder insert(int index, double value) {
        return insert(index, Double.toString(value));
    }

    public TextBuilder insert(int index, short value) {
        return insert(index, Short.toString(value));
    }

    public TextBuilder insert(int index, int value) {
        return insert(index, Integer.toString(value));
    }

    public TextBuilder insert(int index, long value) {
        return insert(index, Long.toString(value));
    }

    public TextBuilder insert(int index, Object value) {
        return insert(index, value.toString());
    }

    public TextBuilder insert(int index, byte value) {
        return insert(index, Byte.toString(value));
    }

    public TextBuilder insert(int index, float value) {
        return insert(index, FloatHelper.toString(value));
    }

    /**
     * Every copy goes in at the same index, so count copies end up contiguous, and the tail is
     * shifted once per copy. The index is validated only when count > 0 and value is non-empty.
     */
    public TextBuilder insertRepeated(int index, String value, int count) {

        if (count < 0)
            throw new ArgumentOutOfRangeException2();

        if (value == null || StringHelper.equals(value, StringHelper.empty)) {
            return this;
        }

        for (int i = 0; i < count; i++) {
            insert(index, value);
        }

        return this;
    }

    /**
     * Same null rule as the char-array append, then the range is turned into a String and
     * inserted.
     */
    public TextBuilder insert(int index, char[] value, int startIndex, int charCount) {

        if (value == null) {
            if (startIndex == 0 && charCount == 0)
                return this;
            throw new ArgumentNullException2("value");
        }

        if (charCount < 0 || startIndex < 0 || startIndex > value.length - charCount)
            throw new ArgumentOutOfRangeException2();

        String newValue = StringHelper.newString(value, startIndex, charCount);
        return insert(index, newValue);
    }

    // Grows the buffer if needed and always drops the cached string, since the caller is about to modify the chars.
    private void ensureCapacityInternal(int minCapacity) {
        // Growth takes max(2 × max(current, 16), minCapacity). For an array of 20 and a need of 25
        // the new size is 40; for a need of 100 it is 100.
        if (minCapacity > this.chars.length) {
            int newCapacity = this.chars.length;
            if (minCapacity > newCapacity) {
                if (newCapacity < defaultCapacity) newCapacity = defaultCapacity;
                newCapacity <<= 1;
                if (minCapacity > newCapacity) newCapacity = minCapacity;
                // Doubling above 2^30 overflows to a negative number, which is clamped here.
                if (newCapacity >= Integer.MAX_VALUE || newCapacity < 0) newCapacity = Integer.MAX_VALUE;
                // If the request fits under maxCapacity, the doubled size is cut back to it. With
                // maxCapacity 30, array 16 and need 20, the new size is 30 rather than 32.
                if (newCapacity > this.maxCapacity && minCapacity <= this.maxCapacity) newCapacity = this.maxCapacity;
                if (newCapacity > this.maxCapacity)
                    throw new ArgumentOutOfRangeException2("size", "capacity was less than the current size.");
            }

            char[] oldChars = this.chars;
            this.chars = new char[newCapacity];
            // Only live characters are carried over; stale slots past length are not copied.
            if (this.length > 0) {
                copyChars(0, oldChars, 0, this.length);
            }
        }
        this.cachedString = null;
    }

    /**
     * The last argument is used as a character count, not an end index. getChars(2, dst, 0, 3)
     * copies chars 2, 3 and 4 into dst[0..2], after checking that both ranges fit.
     */
    public void getChars(int srcBegin, char[] dst, int dstBegin, int srcEnd) {

        if (dst == null)
            throw new ArgumentNullException2("destination");

        if ((getLength() - srcEnd) < srcBegin || (dst.length - srcEnd) < dstBegin ||
                (srcBegin < 0) || (dstBegin < 0) || (srcEnd < 0)) {
            throw new ArgumentOutOfRangeException2();
        }

        for (int i = 0; i < srcEnd; i++) {
            dst[dstBegin + i] = this.chars[srcBegin + i];
        }
    }

    /**
     * Converts the whole value to an array even when only count characters are copied from
     * startIndex.
     */
    private void copyString(int destinationIndex, String value, int startIndex, int count) {
        char[] valueChars = value.toCharArray();
        copyChars(destinationIndex, valueChars, startIndex, count);
    }

    private void copyChars(int destinationIndex, char[] source, int sourceIndex, int length) {
        System.arraycopy(source, sourceIndex, this.chars, destinationIndex, length);
    }

    /**
     * Used where source and destination overlap in the same array; System.arraycopy copies as if
     * through a temporary array, so shifted tails come out intact.
     */
    private void moveChars(int destinationIndex, char[] source, int sourceIndex, int count) {
        System.arraycopy(source, sourceIndex, this.chars, destinationIndex, count);
    }

    /**
     * Callers reserve capacity first, so writes land inside the array; this check rejects indexes
     * beyond its end.
     */
    private void setChar(int index, char ch) {
        if (index > this.chars.length)
            throw new ArgumentOutOfRangeException2("idx");
        this.chars[index] = ch;
    }

}
