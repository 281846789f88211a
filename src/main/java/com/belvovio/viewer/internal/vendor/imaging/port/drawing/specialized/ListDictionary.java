/*
 * Maps keys to values in a singly linked list that is searched from the front, so lookups and
 * inserts take time linear in the entry count. set_Item either updates a matching node's value or
 * appends a new node at the tail, which keeps entries in insertion order. head, count and modCount
 * are read by the nested enumerator and the key and value views. Adding a node bumps modCount, and
 * any enumerator created before that throws InvalidOperationException2 on its next call to
 * hasNext, next, reset, getKey or getValue.
 */
package com.belvovio.viewer.internal.vendor.imaging.port.drawing.specialized;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.vendor.imaging.port.system.collections.ANSI_ENCODING;
import com.belvovio.viewer.internal.vendor.imaging.port.system.collections.BasicAllocator;
import com.belvovio.viewer.internal.vendor.imaging.port.system.collections.CellType;
import com.belvovio.viewer.internal.vendor.imaging.port.system.collections.DictionaryEntry;
import com.belvovio.viewer.internal.hashtable.IEnumerator2;
import com.belvovio.viewer.internal.vendor.imaging.port.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.vendor.imaging.port.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.vendor.imaging.port.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.vendor.imaging.port.system.exceptions.Comparison;
import com.belvovio.viewer.internal.vendor.imaging.port.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.vendor.imaging.port.system.exceptions.InvalidStateException;

import java.util.Comparator;

public class ListDictionary implements CellType
{
    /**
     * Walks the owner's nodes in list order. started true marks the position before the first
     * node. current null with started false means the end has been passed.
     */
    private static class DictionaryEnumerator implements ANSI_ENCODING
    {
        private ListDictionary owner;
        private boolean started;
        private Node2 current;
        private int expectedModCount;

        public DictionaryEnumerator(ListDictionary owner)
        {
            this.owner = owner;
            this.expectedModCount = owner.modCount;
            reset();
        }

        private void checkModCount()
        {
            if (expectedModCount != owner.modCount)
                throw new InvalidOperationException2("The ListDictionary's contents changed after this enumerator was instantiated.");
        }

        @Override
        public boolean hasNext()
        {
            checkModCount();
            // Once past the end, later calls keep returning false instead of starting again at
            // head.
            if (current == null && !started)
                return false;
            // The enumerator advances here, not in next. On an empty list the first call sets
            // current to null and returns false. Calling hasNext twice without next skips a node.
            current = (started ? owner.head : current.next);
            started = false;
            return (current != null);
        }

        @Override
        public void reset()
        {
            checkModCount();
            started = true;
            current = null;
        }

        @Override
        public Object next()
        {
            // Returns the entry at the current position without moving. Call hasNext first, or
            // currentNode throws.
            return currentEntry();
        }

        private Node2 currentNode()
        {
            checkModCount();
            if (current == null)
                throw new InvalidOperationException2("Enumerator is positioned before the collection's first element or after the last element.");
            return current;
        }

        @Override
        public DictionaryEntry currentEntry()
        {
            Object key = currentNode().key;
            // current is read directly because currentNode, called just above, has already checked
            // that it is not null.
            return new DictionaryEntry(key, current.value);
        }

        @Override
        public Object getKey()
        {
            return currentNode().key;
        }

        @Override
        public Object getValue()
        {
            return currentNode().value;
        }

        @Override
        public void remove()
        {
            throw new InvalidStateException();
        }
    }

    /**
     * A live view of the owner's keys (when isKeys is true) or values. size and iteration read the
     * owner on every call, so nodes added later show up.
     */
    private static class DictionaryView implements BasicAllocator
    {
        private ListDictionary owner;
        private boolean isKeys;

        public DictionaryView(ListDictionary owner, boolean isKeys)
        {
            this.owner = owner;
            this.isKeys = isKeys;
        }

        @Override
        public int size()
        {
            return owner.size();
        }

        @Override
        public boolean isSynchronized()
        {
            return false;
        }

        @Override
        public Object getSyncRoot()
        {
            return owner.getSyncRoot();
        }

        @Override
        public void copyTo(SystemArray array, int index)
        {
            if (array == null)
                throw new ArgumentNullException2("array", "Array cannot be null.");
            if (index < 0)
                throw new ArgumentOutOfRangeException2("index", "index is less than 0");
            if (index > array.getLength())
                throw new Comparison("index is too large");
            // The room check runs after the index checks. For example, array length 5, index 3 and
            // 3 entries gives 3 > 2, so it throws.
            if (size() > array.getLength() - index)
                throw new ArgumentException2("Not enough room in the array");

            // The for-each loop calls hasNext once before each next, which matches the
            // enumerator's advance-in-hasNext order.
            for (Object elem : this)
            {
                array.setValue(elem, index++);
            }
        }

        @Override
        public IEnumerator2 iterator()
        {
            return new ViewEnumerator(owner.iterator(), isKeys);
        }

        private static class ViewEnumerator implements IEnumerator2
        {
            private ANSI_ENCODING enumerator;
            private boolean keys;

            public ViewEnumerator(ANSI_ENCODING enumerator, boolean isKeys)
            {
                this.enumerator = enumerator;
                this.keys = isKeys;
            }

            @Override
            public Object next()
            {
                // Reads the wrapped enumerator's current node, so its modification check and its
                // before-first check apply here too.
                return keys ? enumerator.getKey() : enumerator.getValue();
            }

            @Override
            public boolean hasNext()
            {
                return enumerator.hasNext();
            }

            @Override
            public void reset()
            {
                enumerator.reset();
            }

            @Override
            public void remove()
            {
                throw new InvalidStateException();
            }
        }
    }

    private static class Node2
    {
        public Object key;
        public Object value;
        public Node2 next;

        public Node2(Object key, Object value, Node2 next)
        {
            this.key = key;
            this.value = value;
            this.next = next;
        }
    }

    private Node2 head;
    private Comparator comparer = null;
    private int count = 0;
    /**
     * Only addNode bumps this. Enumerators compare it with the value it had when they were
     * created.
     */
    private int modCount = 0;

    public ListDictionary()
    {
        head = null;
    }

    private Node2 findNode(Object key)
    {
        // Null keys are rejected here and in findNodeWithPrevious, so no node ever holds a null
        // key.
        if (key == null)
            throw new ArgumentNullException2("key", "Attempted lookup for a null key.");
        Node2 current = head;
        // With no comparer, keys match through key.equals(nodeKey). Otherwise a compare result of
        // 0 counts as a match.
        if (comparer == null)
        {
            while (current != null && !key.equals(current.key))
                current = current.next;
        }
        else
        {
            while (current != null && comparer.compare(key, current.key) != 0)
                current = current.next;
        }
        return current;
    }

    /**
     * Works like findNode, but also reports the node before the match through previous[0]. That is
     * null when the match is head or the list is empty, and it is the last node when the key is
     * absent, which is where set_Item appends.
     */
    private Node2 findNodeWithPrevious(Object key, Node2[] previous)
    {
        if (key == null)
            throw new ArgumentNullException2("key", "Attempted lookup for a null key.");
        Node2 current = head;
        previous[0] = null;
        if (comparer == null)
        {
            while (current != null && !key.equals(current.key))
            {
                previous[0] = current;
                current = current.next;
            }
        }
        else
        {
            while (current != null && comparer.compare(key, current.key) != 0)
            {
                previous[0] = current;
                current = current.next;
            }
        }
        return current;
    }

    private void addNode(Object key, Object value, Node2 previous)
    {
        // addNode is reached only after a miss, so a null previous here means the list is empty.
        if (previous == null)
            head = new Node2(key, value, head);
        else
            previous.next = new Node2(key, value, previous.next);

        count++;
        modCount++;
    }

    @Override
    public int size()
    {
        return count;
    }

    @Override
    public boolean isSynchronized()
    {
        return false;
    }

    @Override
    public Object getSyncRoot()
    {
        return this;
    }

    @Override
    public void copyTo(SystemArray array, int index)
    {
        if (array == null)
            throw new ArgumentNullException2("array", "Array cannot be null.");
        if (index < 0)
        {
            throw new ArgumentOutOfRangeException2("index", "index is less than 0");
        }
        if (index > array.getLength())
        {
            throw new Comparison("index is too large");
        }

        if (this.size() > array.getLength() - index)
        {
            throw new ArgumentException2("Not enough room in the array");
        }

        for (Object elem : this)
        {
            // Stores each entry's cloneEntry() result in consecutive slots, starting at index.
            array.setValue(((DictionaryEntry)elem).cloneEntry(), index++);
        }
    }

    @Override
    public Object get_Item(Object key)
    {
        Node2 node = findNode(key);
        // A missing key and a key mapped to null both return null.
        return node == null ? null : node.value;
    }

    @Override
    public void set_Item(Object key, Object value)
    {
        Node2[] previous = new Node2[] { null };
        Node2 current = findNodeWithPrevious(key, previous);
        Node2 prev = previous[0];

        // Replacing a value leaves count and modCount unchanged, so open enumerators stay valid.
        if (current != null)
            current.value = value;
        else
            addNode(key, value, prev);
    }

    @Override
    public BasicAllocator getKeys()
    {
        // Returns a new view object on each call, backed by this dictionary.
        return new DictionaryView(this, true);
    }

    public BasicAllocator values()
    {
        return new DictionaryView(this, false);
    }

    @Override
    public ANSI_ENCODING iterator()
    {
        return new DictionaryEnumerator(this);
    }
}
