/*
 * Yields the items of an indexed source in order, from index 0 up to the length given at
 * construction, fetching each item only when next is called. Past the end, next throws
 * FbxImageException, and dispose does nothing.
 */
package com.belvovio.viewer.internal.lib.vendor.cad.core.fbxtext;

import com.belvovio.viewer.internal.lib.vendor.cad.fileformats.fbx.FbxImageException;
import com.belvovio.viewer.internal.fbx.properties.ValueIterator;
import com.belvovio.viewer.internal.fbx.property.FbxIndexedValues;

public class IndexedValueIterator<T> implements ValueIterator<T>
{
    private final FbxIndexedValues<T> values;

    @Override
    public final int getPosition()
    {
        return position;
    }

    private void setPosition(int value)
    {
        position = value;
    }

    private int position;

    @Override
    public final int getLength()
    {
        return length;
    }

    private void setLength(int value)
    {
        length = value;
    }

    private int length;

    public IndexedValueIterator(int length, FbxIndexedValues<T> values)
    {
        setLength(length);
        this.values = values;
    }

    /**
     * Position advances before the fetch, so with length 3 the calls return items 0, 1 and 2 and
     * the fourth call throws; a failing getItem still uses up its index.
     */
    @Override
    public final T next()
    {
        if (getPosition() >= getLength())
        {
            throw new FbxImageException("There are 0 elements left in source array");
        }
        int i = getPosition();
        setPosition(i+1);
        return values.getItem(i);
    }

    @Override
    public final void dispose()
    {
    }
}
