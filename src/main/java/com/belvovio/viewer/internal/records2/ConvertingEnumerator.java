package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectSink;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericEnumerator;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;

/**
 * Base class for enumerators which converts data from one type [TElementInternal] to another [TElement].
 *
 * @param <TElementInternal> Type of element in source collection.
 * @param <TElement>         Type of element in result collection.
 */
public abstract class ConvertingEnumerator<TElementInternal, TElement> implements IGenericEnumerator<TElement> {
    /**
     * Starts before the first element; hasNext moves the cursor, and next reads whatever position
     * hasNext last moved to.
     */
    private int index = -1;
    private IGenericList<TElementInternal> source;

    /**
     * Initializes new instance of {@link ConvertingEnumerator}.
     *
     * @param elements Original collection of elements.
     */
    protected ConvertingEnumerator(IGenericList<TElementInternal> elements) {
        this.source = elements;
    }

    /**
     * Convert original element to another.
     *
     * @param source Original element.
     * @return Converted element.
     */
    protected abstract TElement convert(TElementInternal source);

    @Override
    public TElement next() {
        return this.convert(this.source.get_Item(this.index));
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void reset() {
        this.index = -1;
    }

    /**
     * Advances the cursor on every call, so next must follow exactly one hasNext; calling hasNext
     * twice skips an element.
     */
    public boolean hasNext() {
        this.index++;

        return this.index < this.source.size();
    }

    public void dispose() {
        this.release(true);
        ObjectSink.consume(this);
    }

    /**
     * Release resources
     *
     * @param disposing <c>true</c> to release the source collection.
     */
    protected void release(boolean disposing) {
        // After release(true) the source is null, so any later hasNext or next throws
        // NullPointerException.
        if (disposing) {
            this.source = null;
        }
    }
}
