/*
 * Gives typed element access over a chunk enumeration for reference types and fits the Enumerator
 * interface: hasNext advances, next returns the element at the current slot, and setElement
 * replaces it.
 */
package com.belvovio.viewer.internal.core.base.system.internal.enumerators;

import com.belvovio.viewer.internal.core.base.system.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.BufferedArray;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;

public abstract class ObjectEnumerator<T> extends ChunkEnumerator implements Enumerator<T> {
    protected ObjectEnumerator(BufferedArray<T> source, boolean readOnly, boolean reversed) {
        super(source, readOnly, reversed);
    }

    public ObjectEnumerator(BufferedArray<T> source, int startIndex, boolean readOnly, boolean reversed) {
        super(source, startIndex, readOnly, reversed);
    }

    @Override
    public final T next() {
        Object[] currentBuffer = (Object[]) getCurrent();
        if (currentBuffer == null) {
            // The casts to T are unchecked, so a wrong element type shows up later where the
            // caller uses the value, not here.
            return (T) source.getData();
        }
        return (T) currentBuffer[(int) (index % source.chunkSize)];
    }

    public final void setElement(T value) {
        if (readOnly)
            throw new NotSupportedException("Can not perform set operation in read-only enumerator.");

        Object[] currentBuffer = (Object[]) getCurrent();
        if (currentBuffer == null) {
            // With no loaded array the value is dropped without error.
            return;
        }
        currentBuffer[(int) (index % source.chunkSize)] = value;
    }

    @Override
    public void dispose() {

    }
}
