/*
 * A collection whose stored items are read back as ConditionalOperand. Indexing and iteration both
 * cast the objects held in the base storage. ItemEnumerator wraps the enumerator from
 * CollectionBase, so typed and untyped next calls go through the same cast. Equality and hashing
 * delegate to the storage list.
 */
package com.belvovio.viewer.internal.c.a.s.c.x509;

import com.belvovio.viewer.internal.ported.platform.shared.collections.CollectionBase;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.ported.platform.shared.collections.ObjectEnumerator;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;

import java.util.Iterator;

@ReflectedAttribute
public class ItemCollection extends CollectionBase {
    public ConditionalOperand getItem(int index) {
        return (ConditionalOperand) getStorage().get_Item(index);
    }

    @Override
    public ObjectEnumerator getEnumerator() {
        return new ItemEnumerator(this);
    }

    @Override
    public int hashCode() {
        return getStorage().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to the storage list's equals, passing obj exactly as given.
        return getStorage().equals(obj);
    }

    protected ObjectArrayList getInnerList() {
        return getStorage();
    }

    /**
     * Gives the nested enumerator access to CollectionBase's enumerator. Calling the overridden
     * getEnumerator there would build an ItemEnumerator inside its own constructor without end.
     */
    private ObjectEnumerator getBaseEnumerator() {
        return super.getEnumerator();
    }

    @Override
    public Object get_Item(int index) {
        // Routing through getItem applies the ConditionalOperand cast to untyped access too. An
        // item of another type fails with ClassCastException.
        return getItem(index);
    }

    @Override
    public Iterator iterator() {
        // Java for-each loops use the same typed enumerator.
        return getEnumerator();
    }

    public static class ItemEnumerator implements ObjectEnumerator {
        private ObjectEnumerator enumerator;

        public ItemEnumerator(ItemCollection collection) {
            enumerator = collection.getBaseEnumerator();
        }

        public ConditionalOperand nextItem() {
            return (ConditionalOperand) enumerator.next();
        }

        @Override
        public boolean hasNext() {
            return enumerator.hasNext();
        }

        @Override
        public void reset() {
            // Restarting delegates to the wrapped base enumerator.
            enumerator.reset();
        }

        @Override
        public void remove() {
            // Removal through the enumerator is not supported and always throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextItem();
        }
    }
}
