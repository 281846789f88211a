/*
 * Implements a mutable character sequence, much like a string builder, that holds its text in the
 * first length slots of a growable char array. Each mutator either writes in place or first calls
 * ensureCapacity, which grows the array by doubling and always clears the cached String. This lets
 * toString reuse one String until the next change. Appends, inserts, removes and replacements move
 * the tail with System.arraycopy and then adjust length. Growth is bounded by maxCapacity, which
 * every public constructor sets to Integer.MAX_VALUE.
 */
package com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding;

import com.belvovio.viewer.internal.libs.core.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.libs.core.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.libs.core.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.libs.core.system.exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.libs.core.system.exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ConversionContext;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.libs.core.system.lang.arrays.StringHelper;

import java.util.Arrays;

@com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker
public final class Bounds {

    /**
     * Number of valid characters at the front of chars. Slots past it hold stale data and are
     * ignored by toString, equals and hashCode.
     */
    private int length;
    private char[] chars;
    /**
     * Last String returned by toString, or null. When it is non-null it matches the current
     * content, so any code that writes into chars must clear it first through ensureCapacity.
     */
    private String cache;
    /**
     * Upper bound for setLength and for the array size chosen by ensureCapacity.
     */
    private int maxCapacity;

    public Bounds(String input, int startIndex, int length, int capacity) {
        this(input, startIndex, length, capacity, Integer.MAX_VALUE);
    }

    /**
     * Validates every range before touching state, then allocates max(length, capacity) slots and
     * copies input[startIndex, startIndex+length) into them.
     */
    private Bounds(String input, int startIndex, int length, int capacity, int maxCapacity) {
        if (null == input)
            input = "";
        if (startIndex < 0)
            throw new ArgumentOutOfRangeException(
                    "startIndex", startIndex, "StartIndex cannot be less than zero.");
        if (length < 0)
            throw new ArgumentOutOfRangeException(
                    "length", length, "Length cannot be less than zero.");
        if (capacity < 0)
            throw new ArgumentOutOfRangeException(
                    "capacity", capacity, "capacity must be greater than zero.");
        if (maxCapacity < 1)
            throw new ArgumentOutOfRangeException("maxCapacity",
                    "maxCapacity is less than one.");
        if (capacity > maxCapacity)
            throw new ArgumentOutOfRangeException("capacity",
                    "Capacity exceeds maximum capacity.");
        // Written as a subtraction so a large startIndex plus length cannot overflow. For input
        // "abc", startIndex 2 and length 2 fail because 2 > 3 - 2.
        if (startIndex > input.length() - length)
            throw new ArgumentOutOfRangeException(
                    "startIndex", startIndex,
                    "StartIndex and length must refer to a location within the string.");
        // A zero capacity becomes 16 when the limit allows it. Otherwise an empty array and an
        // empty cache are set here, and the allocation below is skipped.
        if (capacity == 0) {
            if (maxCapacity > 16) {
                capacity = 16;
            } else {
                chars = new char[0];
                cache = StringHelper.EMPTY;
            }
        }
        this.maxCapacity = maxCapacity;
        if (chars == null)
            chars = new char[length > capacity ? length : capacity];
        if (length > 0) {
            copyString(0, input, startIndex, length);
        }
        this.length = length;
    }

    public Bounds() {
        this(null);
    }

    public Bounds(int capacity) {
        this(StringHelper.EMPTY, 0, 0, capacity);
    }

    /**
     * Takes a private char copy of input and caches input itself, so toString returns that same
     * String object until the first change.
     */
    public Bounds(String input) {
        if (input == null)
            input = StringHelper.EMPTY;
        length = input.length();
        chars = input.toCharArray();
        cache = input;
        maxCapacity = Integer.MAX_VALUE;
    }

    public Bounds(String input, int capacity) {
        // A null input is treated as empty, with length zero.
        this(input == null ? "" : input, 0, input == null ? 0 : input.length(), capacity);
    }

    public int getCapacity() {
        // An unallocated array reports the default of 16, clamped to maxCapacity.
        if (chars.length == 0)
            return Math.min(maxCapacity, 16);
        return chars.length;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        if (value < 0 || value > maxCapacity)
            throw new ArgumentOutOfRangeException();
        if (value == length) {
            return;
        }
        // Shrinking only lowers length; ensureCapacity never grows the array here but still drops
        // the cache. Growing pads the text with '\0' characters through appendRepeat.
        if (value < length) {
            ensureCapacity(value);
            length = value;
        } else {
            appendRepeat((char) 0, value - length);
        }
    }

    @Deprecated
    public char charAtLegacy(int index) {
        return charAt(index);
    }

    public char charAt(int index) {
        if (index >= length || index < 0)
            throw new IndexOutOfRangeException();
        return chars[index];
    }

    public void setCharAt(int index, char value) {
        if (index >= length || index < 0)
            throw new IndexOutOfRangeException();
        // setChar does not touch the cache, so a cached String is invalidated here before the
        // write.
        if (cache != null)
            ensureCapacity(length);
        setChar(index, value);
    }

    @Override
    public String toString() {
        if (length == 0)
            return StringHelper.EMPTY;
        // Copies only the valid prefix, and uses the whole array when it is exactly full. The
        // result is kept until the next mutation.
        if (cache == null)
            cache = chars.length == length ? new String(chars) : new String(chars, 0, length);
        return cache;
    }

    public String substring(int startIndex, int length) {
        if (startIndex < 0 || length < 0 || startIndex > this.length - length)
            throw new ArgumentOutOfRangeException();
        String op = toString();
        // A request for the full range returns the cached String itself rather than a copy.
        return startIndex == 0 && length == this.length ? op : StringHelper
                .substring(op, startIndex, length);
    }

    public boolean sameContent(Bounds other) {
        if (other == null)
            return false;
        // Compares the text through toString, so buffer capacity and stale slots past length do
        // not matter.
        if (length != other.getLength() || !StringHelper.areEqual(toString(), other.toString()))
            return false;
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Bounds src = (Bounds) o;

        return sameContent(src);

    }

    @Override
    public int hashCode() {
        int result = length;
        // Hashes only the first length chars, matching sameContent. Two equal builders with
        // different capacities therefore give the same hash.
        result = 31 * result + (chars != null ? Arrays.hashCode(Arrays.copyOf(chars, length)) : 0);
        return result;
    }

    /**
     * Shifts the tail left over the removed span. For example, "abcdef".remove(1, 2) copies "def"
     * from index 3 to index 1 and sets length to 4, giving "adef".
     */
    public Bounds remove(int startIndex, int length) {
        if (startIndex < 0 || length < 0 || startIndex > this.length - length)
            throw new ArgumentOutOfRangeException();
        // Drops the cache before writing, even though no growth is needed.
        if (cache != null) {
            ensureCapacity(this.length);
        }
        if (this.length - (startIndex + length) > 0) {
            copyChars(startIndex, chars, startIndex + length, this.length - (startIndex + length));
        }
        this.length -= length;
        return this;
    }

    public Bounds replaceAll(String src, String dst) {
        return replaceRange(src, dst, 0, length);
    }

    /**
     * Replaces occurrences of src only inside [startIndex, startIndex+count). It runs
     * StringHelper.replaceString on a copy of that span and splices the result back into the
     * buffer.
     */
    public Bounds replaceRange(String src, String dst, int startIndex, int count) {
        if (src == null)
            throw new ArgumentNullException("The old value cannot be null.");
        if (startIndex < 0 || count < 0 || startIndex > this.length - count)
            throw new ArgumentOutOfRangeException();
        if (src.length() == 0)
            throw new ArgumentException("The old value cannot be zero length.");
        char[] span = new char[count];
        System.arraycopy(chars, startIndex, span, 0, count);
        String raw = new String(span);
        String rep = StringHelper.replaceString(raw, src, dst);
        // When nothing changed, nothing is written, so the cache survives.
        if (StringHelper.areEqual(rep, raw))
            return this;
        ensureCapacity(rep.length() + (length - count));
        // Moves the tail after the span to its new start before rep is copied in. For "aXbZZ" with
        // src "X", dst "YY" and range 0..3, rep is "aYYb" (4 chars). The tail "ZZ" moves from
        // index 3 to 4, rep is copied at 0, and length becomes 4 + 2 = 6, giving "aYYbZZ".
        if (rep.length() < count) {
            copyChars(startIndex + rep.length(), chars, startIndex + count, length - startIndex - count);
        } else if (rep.length() > count)
            shiftChars(startIndex + rep.length(), chars, startIndex + count, length - startIndex - count);
        copyString(startIndex, rep, 0, rep.length());
        length = rep.length() + (length - count);
        return this;
    }

    public Bounds appendChars(char[] chars) {
        if (chars == null)
            return this;
        int newLength = length + chars.length;
        // The cache must be dropped before writing even when the array is already large enough,
        // which is why ensureCapacity is also called whenever a cache exists.
        if (cache != null || this.chars.length < newLength)
            ensureCapacity(newLength);
        copyChars(length, chars, 0, chars.length);
        length = newLength;
        return this;
    }

    public Bounds appendString(String input) {
        if (input == null)
            return this;
        // Fast path for an empty builder: it adopts a copy of input's chars and caches input,
        // skipping growth and a second copy.
        if (length == 0 && input.length() < maxCapacity && input.length() > chars.length) {
            length = input.length();
            chars = input.toCharArray();
            cache = input;
            return this;
        }
        int newLength = length + input.length();
        if (cache != null || chars.length < newLength)
            ensureCapacity(newLength);
        copyString(length, input, 0, input.length());
        length = newLength;
        return this;
    }

    public Bounds appendInt(int value) {
        return appendString(Integer.toString(value));
    }

    public Bounds appendLong(long value) {
        return appendString(Long.toString(value));
    }

    public Bounds appendObject(Object value) {
        if (value == null)
            return this;
        return appendString(value.toString());
    }

    public Bounds appendChar(char value) {
        int newLength = length + 1;
        if (cache != null || chars.length < newLength)
            ensureCapacity(newLength);
        setChar(length, value);
        length = newLength;
        return this;
    }

    public Bounds appendRepeat(char value, int repeatCount) {
        if (repeatCount < 0)
            throw new ArgumentOutOfRangeException();
        // Called unconditionally, so the cache is always dropped. Inside the loop, length advances
        // by one for each character.
        ensureCapacity(length + repeatCount);
        for (int i = 0; i < repeatCount; i++) {
            setChar(length++, value);
        }
        return this;
    }

    public Bounds appendCharRange(char[] value, int startIndex, int charCount) {
        // A null array is accepted only with startIndex 0 and charCount 0.
        if (value == null) {
            if (startIndex == 0 && charCount == 0)
                return this;
            throw new ArgumentNullException("value");
        }
        if (charCount < 0 || startIndex < 0 || startIndex > value.length - charCount)
            throw new ArgumentOutOfRangeException();
        int newLength = length + charCount;
        ensureCapacity(newLength);
        copyChars(length, value, startIndex, charCount);
        length = newLength;
        return this;
    }

    public Bounds appendSubstring(String value, int startIndex, int count) {
        if (value == null) {
            // A null value throws only when both startIndex and count are non-zero. For example,
            // (null, 0, 5) returns the builder unchanged.
            if (startIndex != 0 && count != 0)
                throw new ArgumentNullException("value");
            return this;
        }
        if (count < 0 || startIndex < 0 || startIndex > value.length() - count)
            throw new ArgumentOutOfRangeException();
        int newLength = length + count;
        if (cache != null || chars.length < newLength)
            ensureCapacity(newLength);
        copyString(length, value, startIndex, count);
        length = newLength;
        return this;
    }

    public Bounds appendLine(String value) {
        // A null value appends nothing, but Platform.name is still appended.
        return appendString(value).appendString(Platform.name);
    }

    public Bounds appendFormat(String input, Object... args) {
        return appendFormatWith((ConversionContext) null, input, args);
    }

    public static Bounds format(Bounds target, String input, Object... args) {
        if (target == null)
            throw new NullReferenceException();
        // Names the first missing argument: "format" when input is null, otherwise "args".
        if (input == null || args == null)
            throw new ArgumentNullException(input == null ? "format" : "args");
        return target.appendFormat(input, args);
    }

    public Bounds appendFormatWith(ConversionContext context, String input, Object... args) {
        // Formatting is delegated to StringHelper.appendFormat with this builder as the target.
        // appendFormat reaches here with a null context.
        StringHelper.appendFormat(this, context, input, args);
        return this;
    }

    public Bounds insertString(int index, String input) {
        if (index > length || index < 0)
            throw new ArgumentOutOfRangeException();
        if (input == null || input.length() == 0)
            return this;
        ensureCapacity(length + input.length());
        // Opens a gap of input.length() slots at index by moving the tail right; arraycopy handles
        // the overlap.
        shiftChars(index + input.length(), chars, index, this.length - index);
        copyString(index, input, 0, input.length());
        length += input.length();
        return this;
    }

    public Bounds insertChar(int index, char value) {
        if (index > length || index < 0)
            throw new ArgumentOutOfRangeException("index");
        ensureCapacity(length + 1);
        shiftChars(index + 1, chars, index, this.length - index);
        setChar(index, value);
        length++;
        return this;
    }

    public Bounds insertRepeated(int index, String value, int repeatCount) {
        if (repeatCount < 0)
            throw new ArgumentOutOfRangeException();
        if (value == null || StringHelper.areEqual(value, StringHelper.EMPTY))
            return this;
        // Each copy goes in at the same index, ahead of the previous one. So
        // "ab".insertRepeated(1, "xy", 2) gives "axyxyb".
        for (int i = 0; i < repeatCount; i++)
            insertString(index, value);
        return this;
    }

    // Grows the buffer when needed and always drops the cached string.
    private void ensureCapacity(int size) {
        if (size > chars.length) {
            int newIndex = chars.length;
            if (size > newIndex) {
                // Growth starts from at least 16 and doubles. An array of 20 with a size of 21
                // gets 40 slots, and an empty array with a size of 5 gets 32.
                if (newIndex < 16)
                    newIndex = 16;

                newIndex *= 2;
                // A request larger than the doubled size is honored exactly.
                if (size > newIndex)
                    newIndex = size;

                // Doubling past Integer.MAX_VALUE wraps to a negative number, which is clamped
                // here.
                if (newIndex >= Integer.MAX_VALUE || newIndex < 0)
                    newIndex = Integer.MAX_VALUE;
                // If doubling overshoots the limit but the request itself fits, the array is
                // capped at maxCapacity. Only a request above the limit throws.
                if (newIndex > maxCapacity && size <= maxCapacity)
                    newIndex = maxCapacity;
                if (newIndex > maxCapacity)
                    throw new ArgumentOutOfRangeException("size",
                            "capacity was less than the current size.");
            }
            char[] old = chars;
            chars = new char[newIndex];
            // Only the valid prefix is carried over to the new array.
            if (length > 0) {
                copyChars(0, old, 0, length);
            }
        }

        cache = null;
    }

    public void getChars(int sourceIndex, char[] dst, int dstIndex, int count) {
        if (dst == null)
            throw new ArgumentNullException("destination");
        // The subtraction form avoids int overflow when checking sourceIndex+count and
        // dstIndex+count against the two lengths.
        if (getLength() - count < sourceIndex || dst.length - count < dstIndex || sourceIndex < 0 || dstIndex < 0 || count < 0)
            throw new ArgumentOutOfRangeException();
        int charsRead = 0;
        while (charsRead < count) {
            dst[dstIndex + charsRead] = chars[sourceIndex + charsRead];
            charsRead++;
        }
    }

    private void copyString(int index, String value, int startIndex, int count) {
        char[] c = value.toCharArray();
        copyChars(index, c, startIndex, count);
    }

    /**
     * System.arraycopy copies correctly even when src is chars and the ranges overlap. remove,
     * replaceRange and the insert methods rely on this.
     */
    private void copyChars(int index, char[] src, int srcIndex, int count) {
        System.arraycopy(src, srcIndex, chars, index, count);
    }

    private void shiftChars(int index, char[] src, int srcIndex, int count) {
        System.arraycopy(src, srcIndex, chars, index, count);
    }

    private void setChar(int index, char value) {
        if (index > chars.length)
            throw new ArgumentOutOfRangeException("idx");

        chars[index] = value;
    }
}
