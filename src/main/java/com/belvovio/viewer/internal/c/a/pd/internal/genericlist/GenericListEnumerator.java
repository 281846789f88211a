package com.belvovio.viewer.internal.c.a.pd.internal.genericlist;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

/**
 * Provides the implementation for List Enumerator.
 * 
 * @param <T> The generic element type.
 */
class GenericListEnumerator<T> implements Enumerator<T> {

    /**
     * Used only to produce the default value that peekAt returns when the peeked position is out
     * of range.
     */
    private Class<T> elementClass;

    /**
     * Initializes a new instance of the class.
     *
     * @param elementClass The element type.
     * @param list The list.
     */
    public GenericListEnumerator(Class<T> elementClass, IGenericList<T> list) {
        this.elementClass = elementClass;
        this.items = list;
        // Starts before the first element, so the first successful hasNext() call moves to index
        // 0.
        this.position = -1;
    }

    /**
     * Indicates whether there are more elements in the base list.
     * 
     * @return <b>true</b> if there are more elements to enumerate in the base list; otherwise, <b>false</b>.
     */
    @Override
    public final boolean hasNext() {
        // hasNext() advances the position itself, so each true result moves one step; calling it
        // twice skips an element. On an empty list size() - 1 is -1 and it returns false at once.
        if (this.position < (this.items.size() - 1)) {
            this.position++;
            return true;
        }

        return false;
    }

    /**
     * Moves to the previous entry in the enumerator.
     * 
     * @return A value indicating if movement was successful.
     */
    public final boolean movePrevious() {
        // Stops at index 0, so this never returns to the before-first state; reset() does that.
        if (this.position <= 0) {
            return false;
        }

        this.position--;
        return true;
    }

    /**
     * Peeks the next value; it does not move the enumerator.
     * 
     * @return <b>peekNext()</b> the next in the list.
     */
    public final T peekNext() {
        return this.peekAt(1);
    }

    /**
     * Peeks the value relative to the current value.
     * 
     * @param offset The offset.
     * @return <b>peekAt()</b> the next in the list.
     */
    public final T peekAt(int offset) {
        // The offset is relative to the current position. For example, position 2 with offset -3
        // gives -1, which is out of range and yields the element type's default.
        int peekPos = this.position + offset;

        if (peekPos < 0 || peekPos > (this.items.size() - 1)) {
            return (T) TypeHelper.defaultValue(this.elementClass);
        }

        return this.items.get_Item(peekPos);
    }

    /**
     * Sets a mark on the current collection.
     */
    public final void setMark() {
        this.markedPosition = this.position;
    }

    /**
     * Restores the mark without considering the order of insert/updates.
     */
    public final void restoreMark() {
        // If setMark was never called, markedPosition is 0 and this moves to the first element.
        this.position = this.markedPosition;
    }

    /**
     * Resets the enumerator back to before the first entry.
     */
    @Override
    public final void reset() {
        this.position = -1;
    }

    /**
     * Gets the element at the current position.
     * 
     * @return the element at the current position.
     */
    @Override
    public final T next() {
        // Reads the element hasNext()/movePrevious() settled on without advancing.
        return this.items.get_Item(this.position);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void dispose() {
    }

    /**
     * The generic list.
     */
    private final IGenericList<T> items;
    /**
     * The enumeration position.
     */
    private int position;
    /**
     * The marked position.
     */
    private int markedPosition;
}
