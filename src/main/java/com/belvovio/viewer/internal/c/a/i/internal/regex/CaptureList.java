package com.belvovio.viewer.internal.c.a.i.internal.regex;

import com.belvovio.viewer.internal.core.shared.lib.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumeratorGeneric;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ValueCollection;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Represents the sequence of substrings, one for each successive capture of the same capturing group.
 */
public class CaptureList implements ValueCollection<Capture> {
    /**
     * Gets the number of substrings in the current sequence.
     *
     * @return The number of captures.
     */
    @Override
    public int size() {
        return captures.size();
    }

    /**
     * Gets the number of substrings in the current sequence.
     *
     * @return The number of captures.
     */
    public int getCount() {
        return captures.size();
    }

    public boolean isSynchronized() {
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Returns a specific Capture in the current sequence.
     *
     * @param i Integer index of the Capture in the sequence.
     * @return Capture instance.
     */
    public Capture get(int i) {
        // Negative indexes and indexes at or past size are rejected with
        // ArgumentOutOfRangeException.
        if (i < 0 || i >= this.size())
            throw new ArgumentOutOfRangeException("Index is out of range");
        return captures.get(i);
    }

    /**
     * The capture comes first and the index second, the reverse of the usual list order.
     */
    void set(Capture capture, int index) {
        captures.set_Item(index, capture);
    }

    /**
     * Creates and initializes a new CaptureList instance for a given count value.
     *
     * @param capturecount Number of items in the new CaptureList instance.
     */
    CaptureList(int capturecount) {
        // The list is filled with capturecount placeholder captures of empty text so that set can
        // replace each slot by its index.
        captures = new ObjectList<>();
        for (int i = 0; i < capturecount; i++)
            captures.add(new Capture(""));
    }
    private ObjectList<Capture> captures;

    @Override
    public Object getItems() {
        // This returns the backing list itself, so changes made through it are seen by this
        // collection.
        return captures;
    }

    @Override
    public void copyTo(Array2 array, int arrayIndex) {
        captures.copyTo(array, arrayIndex);
    }

    @Override
    public IEnumeratorGeneric iterator() {
        return captures.iterator();
    }
}
