/*
 * Collects characters into a char array that grows on demand up to a fixed capacity, 32768 by
 * default, and keeps a 0 after the last stored char. Each write reserves room through
 * ensureCapacity, which clips the request so count never passes capacity, so excess input is
 * dropped and isClosed turns true. decode hands out the whole buffer once, as a single slice.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class CharBufferWriter extends TextDecoder implements CharWriter
{
    private final int capacity;
    private char[] buffer;

    public CharBufferWriter() {
        this(32768);
    }

    public CharBufferWriter(int capacity) {
        this.capacity = capacity;
    }

    // Grows the buffer as needed and returns how many of the requested chars still fit within the capacity.
    private int ensureCapacity(int i) {
        // Clips the request to the room left: with capacity 10, count 8 and i 5, only 2 chars are
        // granted.
        if (count + i > capacity)
            i = capacity - count;

        if (i > 0) {
            if (buffer == null) {
                buffer = new char[i + 1];
                return i;
            }

            // The strict > keeps index count + i free for the trailing 0.
            if (buffer.length > count + i)
                return i;

            char[] old = buffer;
            // Doubles the needed size: count 10 and i 5 give 30, capped at capacity, and the new
            // array gets one more slot for the 0.
            int n = (count + i) * 2;
            if (n > capacity)
                n = capacity;

            buffer = new char[n + 1];
            // ArrayCopy offsets and lengths are doubled, two per char, as in writeChars.
            if (count > 0)
                ArrayCopy.copy(SystemArray.wrap(old), 0, SystemArray.wrap(buffer), 0, count * 2);

        }
        return i;
    }

    @Override
    public boolean decode(char[][] out_data, int[] out_start, int[] out_index, int[] out_length) {
        // The first call with text returns the buffer from 0 to count without setting ready; a
        // later call, or a first call on an empty writer, sets ready.
        if (out_data[0] == null) {
            out_data[0] = buffer;
            out_start[0] = 0;
            out_length[0] = count;
            out_index[0] = 0;
            if (out_length[0] != 0)
                return true;
        }

        ready = true;
        return true;
    }

    @Override
    public int lookup(int terminatorLength, int length) {
        buffer[terminatorLength] = 0;
        return terminatorLength;
    }

    @Override
    public void skip(int length) {

    }

    //region CharWriter
    public final void reset() {
        count = 0;
        ready = false;
    }

    @Override
    public final void writeByte(int code) {
        // Code points above 0xFFFF take two slots, stored as a surrogate pair.
        if (code > 0xffff) {
            int n = ensureCapacity(2);
            if (n > 0) {
                buffer[count] = CharClass.getHighSurrogate(code);
                buffer[count + 1] = CharClass.getLowSurrogate(code);
                count += n;
                buffer[count] = 0;
            }
        } else {
            int n = ensureCapacity(1);
            if (n > 0) {
                buffer[count++] = (char) code;
                buffer[count] = 0;
            }
        }
    }

    public final void appendString(String value) {
        int n = ensureCapacity(value.length());
        if (n > 0) {
            StringHelper.copyString(value, 0, buffer, count, n);
            count += n;
            buffer[count] = 0;
        }
    }

    @Override
    public final void writeChars(char[] value, int index, int length) {
        int n = ensureCapacity(length);
        if (n > 0) {
            ArrayCopy.copy(SystemArray.wrap(value), index * 2, SystemArray.wrap(buffer), count * 2, n * 2);
            count += n;
            buffer[count] = 0;
        }
    }

    public final boolean isEmpty() {
        return count == 0;
    }

    @Override
    public final boolean isClosed() {
        return count >= capacity;
    }
    //endregion
}
