/*
 * Walks a fixed array forward, returning one element per next call from a cursor that starts at
 * zero; FloatArrayValue, IntArrayValue and PropertyList hand it out as their ValueIterator over a
 * stored array.
 */
package com.belvovio.viewer.internal.fbx.properties;

import com.belvovio.viewer.internal.core.engine.cad.fileformats.fbx.FbxImageException;

public class ArrayIterator<T> implements ValueIterator<T> {
    private int position;
    private final T[] items;

    @Override
    public final int getPosition() {
        return position;
    }

    private void setPosition(int value) {
        position = value;
    }

    @Override
    public final int getLength() {
        return items.length;
    }

    public ArrayIterator(T[] source) {
        super();
        this.items = source;
    }

    @Override
    public final T next() {
        // getLength is the whole array size, not what remains; once the cursor reaches it, every
        // further call throws FbxImageException.
        if (getPosition() >= getLength()) {
            throw new FbxImageException("There are 0 elements left in source array");
        }

        int position = getPosition();
        setPosition(position + 1);

        return items[position];
    }

    @Override
    public final void dispose() {
        // no op
    }
}
