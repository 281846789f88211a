/*
 * Stores key-value pairs in a singly linked list of Node2 nodes and searches it from head on every
 * lookup. Keys are matched with equals, or with the comparer when one is supplied, and null keys
 * are rejected. New keys are linked after the last node, so iteration follows insertion order. A
 * version counter, bumped on every insert, remove and clear, lets ListEnumerator detect changes
 * made while it is in use. The Keys and Values views enumerate through a ListEnumerator, so they
 * share that check.
 */
package com.belvovio.viewer.internal.core.impl.compat.system.specialized;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.core.impl.compat.system.collections.Collection2;
import com.belvovio.viewer.internal.core.impl.compat.system.collections.DictionaryEnumerator;
import com.belvovio.viewer.internal.core.impl.compat.system.collections.Enumerator;
import com.belvovio.viewer.internal.core.impl.compat.system.collections.KeyValueMap;
import com.belvovio.viewer.internal.core.impl.compat.system.collections.MapEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

import java.util.Comparator;
import java.util.Iterator;

@MarkerAttribute
public class ListDictionary implements KeyValueMap {

    /**
     * One link of the list; remove unlinks a node and nulls its value, but leaves its key and next
     * in place.
     */
    @MarkerAttribute
    private static class Node2 {

        public Object key;

        public Object value;


        public Node2 next;

        public Node2(Object key, Object value, Node2 next) {
            this.key = key;
            this.value = value;
            this.next = next;
        }
    }

    /**
     * First node, or null when the map is empty; a new node becomes head only when the list was
     * empty.
     */
    private ListDictionary.Node2 head;

    /**
     * Kept equal to the number of linked nodes by insertEntry, remove and clear, so size() needs
     * no walk.
     */
    private int count = 0;

    /**
     * When null, lookups use key.equals; otherwise compare(key, nodeKey) == 0 counts as a match,
     * with the searched key always passed first.
     */
    @SuppressWarnings("rawtypes")
    private Comparator comparer = null;

    /**
     * Incremented by insertEntry, remove and clear, but not by set on an existing key, so
     * replacing a value leaves open enumerators valid.
     */
    private int version = 0;

    public ListDictionary() {
        this.head = null;
    }

    public ListDictionary(@SuppressWarnings("rawtypes") Comparator comparer) {
        this();
        this.comparer = comparer;
    }

    /**
     * Linear scan from head that returns the first matching node, or null. A null key throws
     * before the scan because the equals branch calls a method on key.
     */
    private Node2 findEntry(Object key) {
        if (key == null) {
            throw new ArgumentNullException2("key", "Attempted lookup for a null key.");
        }
        ListDictionary.Node2 aNode = head;
        if (this.comparer == null) {
            while (aNode != null && !key.equals(aNode.key)) {
                aNode = aNode.next;
            }
        } else {
            while (aNode != null && this.comparer.compare(key, aNode.key) != 0) {
                aNode = aNode.next;
            }
        }
        return aNode;
    }

    /**
     * Same scan as findEntry, but it also reports through prev[0] the node before the match, or
     * null when the match is head. On a miss prev[0] ends at the last node: with keys A, B, a
     * search for C leaves prev[0] at B.
     */
    private Node2 findEntryWithPrevious(Object key, ListDictionary.Node2[] prev) {
        if (key == null) {
            throw new ArgumentNullException2("key", "Attempted lookup for a null key.");
        }
        ListDictionary.Node2 aNode = head;
        prev[0] = null;
        if (this.comparer == null) {
            while (aNode != null && !key.equals(aNode.key)) {
                prev[0] = aNode;
                aNode = aNode.next;
            }
        } else {
            while (aNode != null && this.comparer.compare(key, aNode.key) != 0) {
                prev[0] = aNode;
                aNode = aNode.next;
            }
        }
        return aNode;
    }

    /**
     * Given a miss from findEntryWithPrevious, prev is null only for an empty list, so the new
     * node becomes head there and otherwise becomes the new tail.
     */
    private void insertEntry(Object key, Object value, ListDictionary.Node2 prev) {
        if (prev == null) {
            head = new Node2(key, value, head);
        } else {
            prev.next = new Node2(key, value, prev.next);
        }
        ++count;
        ++version;
    }

    @Override
    public int size() {
        return this.count;
    }

    @Override
    public Object getSyncRoot() {
        return this;
    }

    @Override
    public void copyTo(ArrayUtils2 array, int index) {
        if (array == null) {
            throw new ArgumentNullException2("array", "Array cannot be null.");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException2("index", "index is less than 0");
        }
        // index may equal the array length only when the map is empty, since the room check below
        // then needs zero slots.
        if (index > array.getLength()) {
            throw new IndexOutOfRangeException2("index is too large");
        }
        // With array length 5 and index 3, two entries fit; three entries throw before anything is
        // written.
        if (size() > array.getLength() - index) {
            throw new ArgumentException2("Not enough room in the array");
        }
        // Entries go into the array in list order, each as entry.copy() of the MapEntry the
        // enumerator builds.
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            MapEntry entry = (MapEntry) iterator.next();
            array.setValue(entry.copy(), index++);
        }
    }

    @Override
    public Object get(Object key) {
        ListDictionary.Node2 aNode = findEntry(key);
        // A missing key and a key stored with a null value both return null; contains tells the
        // two apart.
        return aNode == null ? null : aNode.value;
    }

    @Override
    public void set(Object key, Object value) {
        // The one-element array serves as an out-parameter for the node before the match.
        ListDictionary.Node2[] prev = new ListDictionary.Node2[] {null};
        ListDictionary.Node2 aNode = findEntryWithPrevious(key, prev);
        ListDictionary.Node2 prevNode = prev[0];
        // An existing key keeps its position and only its value changes; version is left as it is.
        if (aNode != null) {
            aNode.value = value;
        } else {
            insertEntry(key, value, prevNode);
        }
    }

    @Override
    public Collection2 getKeys() {
        return new KeysCollection2(this);
    }

    public Collection2 values() {
        return new ValuesCollection(this);
    }

    @Override
    public void add(Object key, Object value) {
        ListDictionary.Node2[] prev = new ListDictionary.Node2[] {null};
        ListDictionary.Node2 aNode = findEntryWithPrevious(key, prev);
        ListDictionary.Node2 prevNode = prev[0];
        // Unlike set, add refuses an existing key and leaves the map unchanged.
        if (aNode != null) {
            throw new ArgumentException2("key", "Duplicate key in add.");
        }
        insertEntry(key, value, prevNode);
    }

    @Override
    public void clear() {
        // Dropping head detaches the whole chain, and the version bump makes existing enumerators
        // throw on their next call.
        head = null;
        count = 0;
        ++version;
    }

    @Override
    public boolean contains(Object key) {
        return findEntry(key) != null;
    }

    @Override
    public DictionaryEnumerator iterator() {
        return new ListDictionary.ListEnumerator(this);
    }

    @Override
    public void remove(Object key) {
        ListDictionary.Node2[] prev = new ListDictionary.Node2[] {null};
        ListDictionary.Node2 aNode = findEntryWithPrevious(key, prev);
        ListDictionary.Node2 prevNode = prev[0];
        // Removing an absent key does nothing and does not bump version; a null key still throws
        // from the search.
        if (null == aNode) {
            return;
        }
        // prevNode is null only when the match is head, so head moves on to its successor.
        if (null == prevNode) {
            head = aNode.next;
        } else {
            prevNode.next = aNode.next;
        }
        aNode.value = null;
        --count;
        ++version;
    }

    /**
     * A view of the values that reads the dictionary on every call, so later changes to the map
     * show through it.
     */
    private static class ValuesCollection implements Collection2 {

        private ListDictionary dictionary;

        public ValuesCollection(ListDictionary dictionary) {
            this.dictionary = dictionary;
        }

        @Override
        public int size() {
            return this.dictionary.size();
        }

        @Override
        public Object getSyncRoot() {
            return this.dictionary.getSyncRoot();
        }

        @Override
        public void copyTo(ArrayUtils2 array, int index) {
            if (array == null) {
                throw new ArgumentNullException2("array", "Array cannot be null.");
            }
            if (index < 0) {
                throw new ArgumentOutOfRangeException2("index", "index is less than 0");
            }
            if (index > array.getLength()) {
                throw new IndexOutOfRangeException2("index is too large");
            }
            if (size() > array.getLength() - index) {
                throw new ArgumentException2("Not enough room in the array");
            }
            // Each hasNext call advances the underlying ListEnumerator, so this loop depends on
            // exactly one hasNext before each next.
            Iterator iterator = iterator();
            while (iterator.hasNext()) {
                array.setValue(iterator.next(), index++);
            }
        }

        @Override
        public Enumerator iterator() {
            return new ListDictionary.ValuesCollection.ValuesEnumerator(this.dictionary.iterator());
        }

        /**
         * Adapts a DictionaryEnumerator to values only; next does not advance and returns the
         * value at the position set by the last hasNext.
         */
        private static class ValuesEnumerator implements Enumerator {

            private DictionaryEnumerator source;

            public ValuesEnumerator(DictionaryEnumerator source) {
                this.source = source;
            }

            @Override
            public Object next() {
                return this.source.getValue();
            }

            @Override
            public boolean hasNext() {
                return this.source.hasNext();
            }

            @Override
            public void remove() {
                throw new NotSupportedException2();
            }
        }
    }

    /**
     * The same view as ValuesCollection, but it yields keys instead of values.
     */
    private static class KeysCollection2 implements Collection2 {
        private ListDictionary dictionary;

        public KeysCollection2(ListDictionary dictionary) {
            this.dictionary = dictionary;
        }

        @Override
        public int size() {
            return this.dictionary.size();
        }

        @Override
        public Object getSyncRoot() {
            return this.dictionary.getSyncRoot();
        }

        @Override
        public void copyTo(ArrayUtils2 array, int index) {
            if (array == null) {
                throw new ArgumentNullException2("array", "Array cannot be null.");
            }
            if (index < 0) {
                throw new ArgumentOutOfRangeException2("index", "index is less than 0");
            }
            if (index > array.getLength()) {
                throw new IndexOutOfRangeException2("index is too large");
            }
            if (size() > array.getLength() - index) {
                throw new ArgumentException2("Not enough room in the array");
            }
            Iterator iterator = iterator();
            while (iterator.hasNext()) {
                array.setValue(iterator.next(), index++);
            }
        }

        @Override
        public Enumerator iterator() {
            return new KeysEnumerator2(this.dictionary.iterator());
        }

        private static class KeysEnumerator2 implements Enumerator {

            private DictionaryEnumerator source;

            public KeysEnumerator2(DictionaryEnumerator source) {
                this.source = source;
            }

            @Override
            public Object next() {
                return this.source.getKey();
            }

            @Override
            public boolean hasNext() {
                return this.source.hasNext();
            }

            @Override
            public void remove() {
                throw new NotSupportedException2();
            }
        }
    }

    /**
     * A cursor over the nodes that records the dictionary's version when it is created; every
     * access checks it again and throws InvalidOperationException2 once an insert, remove or clear
     * has happened.
     */
    private static class ListEnumerator implements DictionaryEnumerator {

        private ListDictionary dictionary;

        /**
         * True before the first hasNext, so the first advance starts at head instead of
         * current.next.
         */
        private boolean atStart;

        /**
         * Null both before the start and after the end; atStart tells those two states apart.
         */
        private ListDictionary.Node2 current;

        private int expectedVersion;

        public ListEnumerator(ListDictionary dictionary) {
            this.dictionary = dictionary;
            this.expectedVersion = dictionary.version;
            reset();
        }

        private void checkVersion() {
            if (this.expectedVersion != this.dictionary.version) {
                throw new InvalidOperationException2("The ListDictionary's contents changed after this enumerator was instantiated.");
            }
        }

        // Advances to the next node; next() then returns the entry at the new position.
        @Override
        public boolean hasNext() {
            checkVersion();
            // Past the end, with current null and the walk already begun, every further call
            // returns false without moving.
            if (current == null && !atStart) {
                return false;
            }
            // With two entries, the first call moves to head (true), the second moves to its next
            // (true), and the third reaches null (false). Calling hasNext twice in a row skips an
            // entry, because next does not advance.
            current = atStart ? dictionary.head : current.next;
            atStart = false;
            return (current != null);
        }

        /**
         * reset checks the version first and never refreshes expectedVersion, so it cannot revive
         * an enumerator whose dictionary has changed.
         */
        public void reset() {
            checkVersion();
            atStart = true;
            current = null;
        }

        @Override
        public Object next() {
            return getEntry();
        }

        private ListDictionary.Node2 currentNode() {
            checkVersion();
            // Raised when next, getKey or getValue is called before the first hasNext, or after
            // hasNext has returned false.
            if (this.current == null) {
                throw new InvalidOperationException2("Enumerator is positioned before the collection's first element or after the last element.");
            }
            return this.current;
        }

        @Override
        public MapEntry getEntry() {
            Object k = currentNode().key;
            // current can be read directly here because currentNode has just thrown if it was
            // null.
            return new MapEntry(k, current.value);
        }

        @Override
        public Object getKey() {
            return currentNode().key;
        }

        @Override
        public Object getValue() {
            return currentNode().value;
        }

        @Override
        public void remove() {
            throw new NotSupportedException2();
        }
    }
}
