/*
 * Iterates an array by asking an FbxIndexedValues for items 0 to count-1 in order. It holds no
 * stream state, so dispose does nothing. For a length of 3, next returns items 0, 1 and 2, and a
 * fourth call throws FbxImageException.
 */
package com.belvovio.viewer.internal.fbx.reader;

import com.belvovio.viewer.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.viewer.internal.fbx.properties.ValueIterator;
import com.belvovio.viewer.internal.fbx.property.FbxIndexedValues;

/**
 * Internal class.
 */
public class UncompressedArrayReader<T> implements ValueIterator<T>
{
    private final FbxIndexedValues<T> elementReader;
    private int position;

    @Override
    public final int getPosition()
    {
        return position;
    }

    private void setPosition(int value)
    {
        this.position = value;
    }

    private int count;

    @Override
    public final int getLength()
    {
        return count;
    }

    private void setCount(int value)
    {
        this.count = value;
    }


    public UncompressedArrayReader(int length, FbxIndexedValues<T> elementReader)
    {
        this.setCount(length);
        this.elementReader = elementReader;
    }

    @Override
    public final T next()
    {
        if (this.getPosition() >= this.getLength())
        {
            throw new FbxImageException("There are 0 elements left in source array");
        }

        // Position advances before getItem is called, so if getItem throws, that index still
        // counts as consumed.
        int position = this.getPosition();
        this.setPosition(position + 1);
        return this.elementReader.getItem(position);
    }

    /**
     * Nothing to release or verify here, unlike CompressedArrayReader, which checks its checksum
     * in dispose.
     */
    @Override
    public final void dispose()
    {
    }

}
