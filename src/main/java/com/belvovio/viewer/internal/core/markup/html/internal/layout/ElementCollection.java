package com.belvovio.viewer.internal.core.markup.html.internal.layout;

import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumerable2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumeratorGeneric;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Represents collection of child boxes.
 */
public abstract class ElementCollection extends LayoutBox implements IEnumerable2<LayoutBox>, IEnumeratorGeneric {
    /**
     * Children in insertion order; add appends and insert places at the given index.
     */
    private final ObjectList<LayoutBox> items = new ObjectList<LayoutBox>();

    /**
     * Gets the number of boxes contained in the collection.
     *
     * @return The number of boxes contained in the collection.
     */
    public int size() {
        return items.size();
    }

    public LayoutBox get(int index) {
        return items.get_Item(index);
    }

    /**
     * Adds a type to the end of the ElementCollection.
     *
     * @param type Type to add.
     */
    public LayoutBox add(LayoutBox type) {
        this.items.addItem(type);
        return type;
    }

    /**
     * Removes a type from the collection.
     *
     * @param type Type to remove.
     */
    public void removeItem(LayoutBox type) {
        this.items.removeItem(type);
    }

    /**
     * Inserts the element at the specified index.
     *
     * @param index Index at which should be type inserted.
     * @param type Type to insert.
     */
    public LayoutBox insert(int index, LayoutBox type) {
        this.items.insertItem(index, type);
        return type;
    }

    /**
     * Removes the element at the specified index.
     *
     * @param index Index of the element to remove.
     */
    public void removeAt(int index) {
        this.items.removeAt(index);
    }

    /**
     * Removes all elements from the collection.
     */
    public void clear() {
        this.items.clear();
    }


    // region Implementation IEnumerable<LayoutBox>

    public IEnumeratorGeneric<LayoutBox> iterator() {
        // The collection is its own enumerator with a single cursor, so only one traversal can run
        // at a time.
        reset();
        return this;
    }
    // endregion

    // region Implementation IEnumerator<LayoutBox>

    private int index = -1;

    /**
     * Each call advances the cursor, so call it once per element. Past the end the cursor resets
     * to -1, so the next loop starts again at the first child.
     */
    public boolean hasNext() {
        index++;
        if (index >= items.size()) {
            reset();
            return false;
        }

        return true;
    }

    public void reset() {
        index = -1;
    }

    /**
     * Valid only after hasNext has returned true.
     */
    public LayoutBox current() {
        return items.get_Item(index);
    }
    // endregion

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Does not move the cursor; only hasNext does.
        return current();
    }

    @Override
    public Node2[] getRects() {
        // Child rectangles are flattened in child order; an empty collection yields an empty
        // array.
        ObjectList<Node2> result = new ObjectList<Node2>();
        IEnumeratorGeneric<LayoutBox> enumerator = iterator();
        try {
            while (enumerator.hasNext()) {
                LayoutBox box = enumerator.next();
                result.addRange(box.getRects());
            }
        } finally {
            // Runs even if a child's getRects throws; only a Disposable enumerator is disposed.
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        return result.toArray(new Node2[0]);
    }
}
