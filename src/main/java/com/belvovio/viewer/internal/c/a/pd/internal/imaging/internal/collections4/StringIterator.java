package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections4;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.GenericIterator;

/// Represents an iterator over a StringCollection.
public class StringIterator {

    private GenericIterator enumerator;

    /**
     * Takes the collection's iterator once, at construction; reset returns to the start of that
     * iterator.
     */
    StringIterator(StringCollection enumerator) {
        this.enumerator = enumerator.iterator();
    }

    /// Returns the next element of the collection as a string.
    public String next() {
        return (String) enumerator.next();
    }

    /// Indicates whether the collection has more elements.
    public boolean hasNext() {
        return enumerator.hasNext();
    }

    /// Sets the iterator back to its initial position.
    public void reset() {
        enumerator.reset();
    }

    public void remove() {
        // Removal is not supported; this always throws.
        throw new NotImplementedException();
    }
}
