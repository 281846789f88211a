/*
 * Copies a list of Byte values into a new byte array of the list's size, in the order itemIterator
 * yields them; a null element fails on unboxing.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;

import java.util.Iterator;

class RtfByteUtil
{
    public static byte[] toArray(final IndexedList<Byte> chars) {
        int index = 0;
        final byte[] result = new byte[chars.size()];
        final Iterator iterator = chars.itemIterator();
        while (iterator.hasNext()) {
            final byte ch = (Byte) iterator.next();
            result[index++] = ch;
        }
        return result;
    }
}
