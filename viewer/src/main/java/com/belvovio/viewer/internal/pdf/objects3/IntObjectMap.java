/*
 * Maps int keys to objects using parallel key and value arrays, with values at the same indices as
 * their keys. Only the first size slots are in use, which is what the binary searches look at.
 * insert and put both place new keys through insertAt, which grows the arrays and shifts later
 * entries so the order is kept. keyAt and valueAt let callers walk the entries in ascending key
 * order.
 */
package com.belvovio.viewer.internal.pdf.objects3;

// keys are kept sorted so lookups can use a binary search
public class IntObjectMap implements Cloneable
{
    private int[] keys = new int[16];

    private Object[] values = new Object[16];

    private int size;

    public IntObjectMap()
    {
        super();
    }

    public void insert(int tableOffset, Object value)
    {
        // A negative result is the bitwise complement of the insertion point, which insertAt(~idx)
        // depends on.
        int idx = ArrayHelper2.binarySearch(keys, 0, size, tableOffset);
        if (idx >= 0)
        {
            // Unlike put, insert rejects a key that is already present.
            throw new IllegalArgumentException("duplicate");
        }

        insertAt(~idx, tableOffset, value);
    }

    public void setCapacity(int val)
    {
        if (val != keys.length)
        {
            // Shrinking below the number of stored entries is refused.
            if (val < size)
            {
                throw new IllegalArgumentException("Parameter name: value");
            }

            if (val > 0)
            {
                int[] keys1 = new int[val];
                Object[] values1 = new Object[val];
                if (size > 0)
                {
                    System.arraycopy(keys, 0, keys1, 0, size);
                    System.arraycopy(values, 0, values1, 0, size);
                }
                keys = keys1;
                values = values1;
            }
            else
            {
                // Reached only when size is 0, since a non-positive capacity with entries fails
                // the check above; the map goes back to 16 empty slots.
                keys = new int[16];
                values = new Object[16];
            }
        }
    }

    public int count()
    {
        return size;
    }

    private void grow(int min)
    {
        // Doubles the capacity, for example from 16 to 32, unless min asks for more.
        int num = keys.length == 0 ? 16 : keys.length * 2;
        if ((long)num < (long)min)
        {
            num = min;
        }
        this.setCapacity(num);
    }

    public Object valueAt(int index)
    {
        if (index < 0 || index >= size)
        {
            throw new IllegalArgumentException("Parameter name: index");
        }

        return values[index];
    }

    public int keyAt(int index)
    {
        if (index < 0 || index >= size)
        {
            throw new IllegalArgumentException("Parameter name: index");
        }

        return keys[index];
    }

    public Object get(int key)
    {
        int num = this.indexOf(key);

        if (num < 0)
        {
            return null;
        }

        return values[num];
    }

    public void put(int key, Object value)
    {
        int num = ArrayHelper2.binarySearch(keys, 0, size, key);
        if (num >= 0)
        {
            values[num] = value;
            return;
        }

        // A missing key is inserted in its sorted place; an existing key has its value replaced
        // above.
        insertAt(~num, key, value);
    }

    public int indexOf(int key)
    {
        int num = ArrayHelper2.binarySearch(keys, 0, size, key);
        if (num >= 0)
        {
            return num;
        }

        // Returns -1 for a missing key, not the insertion point.
        return -1;
    }

    private void insertAt(int index, int key, Object value)
    {
        if (size == keys.length)
        {
            this.grow(size + 1);
        }

        // Shifts the tail right by one. For example, with keys 5 and 9, inserting 7 moves 9 to
        // index 2 and puts 7 at index 1.
        if (index < size)
        {
            System.arraycopy(keys, index, keys, index + 1, size - index);
            System.arraycopy(values, index, values, index + 1, size - index);
        }

        keys[index] = key;
        values[index] = value;
        size++;
    }
}
