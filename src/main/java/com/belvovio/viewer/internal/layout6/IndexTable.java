/*
 * Maps integer keys to offsets and tracks the furthest end reached by any added entry, where each
 * entry ends at its offset plus its size.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;

final class IndexTable
{
    private int length;
    private final Dictionary2<Integer, Integer> offsets = new Dictionary2<>();

    /**
     * Keys below 65535 are rejected. The length becomes the larger of the current length and value
     * + size; for example, length 12 and add(70000, 10, 6) give max(12, 16) = 16. The length
     * therefore never shrinks, whatever order entries are added in.
     */
    public final void add(int key, int value, int size)
    {
        if (key < 65535) {
            throw new ArgumentException2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        offsets.addItem(key, value);
        setLength(MathHelper.max(getLength(), value + size));
    }

    public final int getLength()
    {
        return length;
    }

    private void setLength(int value)
    {
        length = value;
    }

    /**
     * An unknown key throws ArgumentException2 rather than returning the 0 placeholder;
     * tryGetValue can be used to probe without throwing.
     */
    public final int getValue(int key)
    {
        Integer[] value = new Integer[]{0};
        boolean result = offsets.tryGetValue(key, value);
        if (!result) {
            throw new ArgumentException2(StringHelper.concatStrings(new String[]{}));
        }
        return value[0];
    }

    /**
     * The found offset is written into value[0], so the caller passes a one-element array.
     */
    public final boolean tryGetValue(int key, Integer[] value)
    {
        return offsets.tryGetValue(key, value);
    }
}
