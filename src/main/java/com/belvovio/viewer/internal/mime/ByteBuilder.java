/*
 * Collects bytes one at a time in a growable array and turns them into text with an Encoding the
 * caller supplies. The array grows when a write would overflow it, and reset keeps the array so
 * the builder can be refilled.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.system.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.runtime.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.mime.system.text.Encoding;

class ByteBuilder {
    protected int count = 0;
    /**
     * Starts at 16 bytes; only the first count bytes hold data, and anything beyond them is left
     * over from earlier use.
     */
    protected byte buffer[] = new byte[16];

    public ByteBuilder() {
    }

    public final void reset() {
        count = 0;
    }

    public int size() {
        return count;
    }

    public final void writeByte(byte value) {
        ensureCapacity(count + 1);
        buffer[count] = value;
        count++;
    }

    public final String getString(Encoding encoding) {
        if (encoding == null)
            throw new ArgumentNullException(XorStrings.decode(new byte[] {}));

        // An empty builder returns an empty string without calling the encoding at all.
        if (count > 0)
            return encoding.getString(buffer, 0, count);
        else
            return "";
    }

    protected final void ensureCapacity(int minimumCapacity) {
        if (minimumCapacity <= buffer.length)
            return;

        // Grows to at least 1.5 times the current length, or to the requested size if that is
        // larger: with 16 bytes and a request for 17, the new array has 24 bytes.
        if (minimumCapacity < TypeHelper.castToInt(buffer.length * 1.5, 14))
            minimumCapacity = TypeHelper.castToInt(buffer.length * 1.5, 14);

        byte[] newBuffer = new byte[minimumCapacity];
        ArrayCopy.copy(SystemArray.wrap(buffer), 0, SystemArray.wrap(newBuffer), 0, buffer.length);
        buffer = newBuffer;
    }
}
