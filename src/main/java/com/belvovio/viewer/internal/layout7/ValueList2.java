/*
 * Keeps a keyed value cache on top of PropertyHolder and can produce a copy whose cache is
 * separate from the original's.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.PrCache;

final class ValueList2 extends PropertyHolder implements Cloneable
{

    private PrCache<Object> values = new PrCache<>();

    /**
     * After cloning, the copy gets its own PrCache with the same key/value pairs, so setFlag on
     * one does not change the other; the inherited items are replaced with getMapCopy().
     */
    final ValueList2 copy()
    {
        ValueList2 newValueList = (ValueList2)memberwiseClone();
        if (values != null)
        {
            newValueList.values = new PrCache<>();
            PrCache.Enumerator propertyEnumerator = values.getEnumerator();
            while (propertyEnumerator.moveNext())
            {
                newValueList.values.add(propertyEnumerator.getKey(), propertyEnumerator.getValue());
            }
        }
        newValueList.setItems(getMapCopy());

        return newValueList;
    }

    final void setFlag(int key, boolean value)
    {
        values.set(key, value);
    }

    final Object getValue(int key)
    {
        return values.get(key);
    }

    final int size()
    {
        return values.getCount();
    }

    /**
     * Rethrows the checked CloneNotSupportedException as an unchecked exception, so copy() needs
     * no throws clause.
     */
    private Object memberwiseClone()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
