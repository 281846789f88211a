/*
 * Maps integer addresses to integer values. Addresses below 0xFFFF are rejected on insert, and get
 * throws for a missing key, while tryGet reports it through its return value.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.errors.ArgumentException2;
import com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;

final class IntMap
{
    private final Dictionary2<Integer, Integer> values = new Dictionary2<>();

    /**
     * Stores a value for an address; addresses below 0xFFFF are rejected.
     */
    public final void put(int address, int ptrValue)
    {
        // Negative addresses are also below 0xFFFF and are rejected; 0xFFFF itself is accepted.
        if (address < 0xFFFF)
        {
            throw new ArgumentException2(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        }
        values.set_Item(address, ptrValue);
    }

    public final int get(int offset)
    {
        return getOrThrow(offset);
    }

    public final int getOrThrow(int offset)
    {
        Integer[] result = new Integer[] { 0 };
        if (values.tryGetValue(offset, result) == false)
        {
            throw new ArgumentException2(StringHelper.concatStrings(new String[] {}));
        }
        else
        {
            return result[0];
        }
    }

    /**
     * The value found is placed in value[0].
     */
    public final boolean tryGet(int key, Integer[] value)
    {
        return values.tryGetValue(key, value);
    }
}
