/*
 * Keeps values in a circular doubly linked ring of LinkedListNode2 objects: head is the first node
 * and head.previous is the tail. New nodes splice themselves in through the node constructors, and
 * removed nodes are cut out by unlink. Every add or remove increments count and version. An
 * enumerator records version when it is created and throws once the list changes. Serialization is
 * not supported in either direction.
 */
package com.belvovio.viewer.internal.collections3;

import com.belvovio.viewer.internal.collections.BaseIterator;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.serialization.ISerializable2;
import com.belvovio.viewer.internal.serialization.ISerializableObject;
import com.belvovio.viewer.internal.c.a.a.c.serialization.SerializedObject;
import com.belvovio.viewer.internal.c.a.a.c.serialization.ValueHolder;

import java.util.Iterator;

@ArrayMarker
public class LinkedList2<T> implements ISerializableObject, ISerializable2, ICollection2<T> {
private final Object lock;
/**
 * Number of nodes currently in the ring; it is zero exactly when head is null.
 */
private long count;
/**
 * Incremented by each add and remove, so that enumerators can detect that the list changed under
 * them.
 */
private long version;
LinkedListNode2<T> head;

public LinkedList2() {
    this.lock = new Object();
    this.head = null;
}

/**
 * A node that was already removed also fails here, because unlink clears its owner.
 */
private void validateNode(LinkedListNode2<T> node) {
    if (node == null) {
        throw new ArgumentNullException2("node");
    } else if (node.getOwner() != this) {
        throw new InvalidOperationException2();
    }
}

/**
 * The new node is spliced in between the tail and the current head and then becomes head. For
 * example, [A, B] with addFirst(C) gives [C, A, B].
 */
public LinkedListNode2<T> addFirst(T value) {
    LinkedListNode2 node;
    if (this.head == null) {
        node = new LinkedListNode2(this, value);
    } else {
        node = new LinkedListNode2(this, value, this.head.previous, this.head);
    }

    ++this.count;
    ++this.version;
    this.head = node;
    return node;
}

/**
 * The new node is spliced in between the tail and head, but head stays as it is, so the node
 * becomes the new tail. For example, [A, B] with addLast(C) gives [A, B, C]. On an empty list, the
 * single node links to itself and becomes head.
 */
public LinkedListNode2<T> addLast(T value) {
    LinkedListNode2 node;
    if (this.head == null) {
        node = new LinkedListNode2(this, value);
        this.head = node;
    } else {
        node = new LinkedListNode2(this, value, this.head.previous, this.head);
    }

    ++this.count;
    ++this.version;
    return node;
}

public LinkedListNode2<T> find(T value) {
    LinkedListNode2 node = this.head;
    if (node == null) {
        return null;
    } else {
        do {
            // A node matches when both values are null, or when the searched value's equals
            // accepts the boxed node value. Otherwise the loop steps on until it wraps back to
            // head, so the first match from head is returned.
            if ((value != null || node.getValue() != null) && (value == null || !value.equals(CharFactory.box(node.getValue())))) {
                node = node.next;
                continue;
            }

            return node;
        } while (node != this.head);

        return null;
    }
}

public LinkedListEnumerator getEnumerator4() {
    return new LinkedListEnumerator(this);
}

public void deserialize(SerializedObject info, ValueHolder context) {
    throw new NotSupportedException2();
}

public void serialize(Object sender) {
    throw new NotSupportedException2();
}

/**
 * Removes only the first matching node and returns false when nothing matches.
 */
public boolean remove2(T value) {
    LinkedListNode2 node = this.find(value);
    if (node == null) {
        return false;
    } else {
        this.removeNode(node);
        return true;
    }
}

public void removeNode(LinkedListNode2<T> node) {
    this.validateNode(node);
    --this.count;
    // When the last node goes, head is cleared first, so the head check below does not move head
    // onto the removed node's self-link.
    if (CharFactory.castToLong(Long.valueOf(this.count), 10) == 0L) {
        this.head = null;
    }

    // Removing the first node makes its successor the new head, so the order of the remaining
    // nodes is kept.
    if (node == this.head) {
        this.head = this.head.next;
    }

    ++this.version;
    // Unlinking joins the neighbours and clears the node's links and owner, which makes a second
    // removeNode on it fail in validateNode.
    node.unlink();
}

public void add(T value) {
    this.addLast(value);
}

public int size() {
    return CharFactory.castToInt(this.count, 10);
}

public LinkedListNode2<T> getHead() {
    return this.head;
}

/**
 * The ring is circular, so the node before head is the last one.
 */
public LinkedListNode2<T> getTail() {
    return this.head != null?this.head.previous:null;
}

public IEnumerator2<T> getEnumerator() {
    return this.getEnumerator4();
}

public BaseIterator getBaseIterator() {
    return this.getEnumerator4();
}

/**
 * Each call returns a fresh enumerator bound to the list's current version.
 */
@Override
public Iterator<T> iterator() {
    return this.getEnumerator4();
}

/**
 * Walks the ring in the style of move-then-read: hasNext advances one node and reports whether one
 * was reached, and next returns that node's value. After run2 has been called, every operation
 * except copy and equality throws ObjectDisposedException2.
 */
public static class LinkedListEnumerator<T> extends TypedBase implements ISerializableObject, ISerializable2, IEnumerator2<T> {
    private LinkedList2<T> list;
    private LinkedListNode2<T> current;
    private int index;
    private long expectedVersion;
    private SerializedObject state;

    public LinkedListEnumerator() {
    }

    LinkedListEnumerator(LinkedList2<T> list) {
        this.state = null;
        this.list = list;
        this.current = null;
        this.index = -1;
        this.expectedVersion = list.version;
    }

    /**
     * Returns null before the first hasNext and after the end has been reached; calling it
     * repeatedly returns the same value without advancing.
     */
    @Override
    public T next() {
        if (this.list == null) {
            throw new ObjectDisposedException2(null);
        } else if (this.current == null) {
            return null;
        } else {
            return this.current.getValue();
        }
    }

    /**
     * For example, with [A, B]: the first call moves to A (index 0), the second to B (index 1),
     * and the third reaches head again, clears current and returns false. A further call would
     * start over at head.
     */
    public boolean hasNext() {
        if (this.list == null) {
            throw new ObjectDisposedException2(null);
        } else if (CharFactory.castToLong(Long.valueOf(this.expectedVersion), 10) != CharFactory.castToLong(Long.valueOf(this.list.version), 10)) {
            throw new InvalidOperationException2("list modified");
        } else {
            if (this.current == null) {
                this.current = this.list.head;
            } else {
                this.current = this.current.next;
                // the list is circular: back at the head means the end
                if (this.current == this.list.head) {
                    this.current = null;
                }
            }

            if (this.current == null) {
                this.index = -1;
                return false;
            } else {
                ++this.index;
                return true;
            }
        }
    }

    /**
     * Only the position is cleared; expectedVersion is kept, so reset still throws after the list
     * has been modified.
     */
    public void reset() {
        if (this.list == null) {
            throw new ObjectDisposedException2(null);
        } else if (CharFactory.castToLong(Long.valueOf(this.expectedVersion), 10) != CharFactory.castToLong(Long.valueOf(this.list.version), 10)) {
            throw new InvalidOperationException2("list modified");
        } else {
            this.current = null;
            this.index = -1;
        }
    }

    /**
     * Drops the list reference, which is what makes later calls throw.
     */
    public void run2() {
        if (this.list == null) {
            throw new ObjectDisposedException2(null);
        } else {
            this.current = null;
            this.list = null;
        }
    }

    public void deserialize(SerializedObject info, ValueHolder context) {
        throw new NotSupportedException2();
    }

    public void serialize(Object sender) {
        throw new NotSupportedException2();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }


    /**
     * The target shares the same list and current node, so it continues from the same position
     * independently.
     */
    public void copyTo(LinkedListEnumerator target) {
        target.list = this.list;
        target.current = this.current;
        target.index = this.index;
        target.expectedVersion = this.expectedVersion;
        target.state = this.state;
    }

    public LinkedListEnumerator copy() {
        LinkedListEnumerator result = new LinkedListEnumerator();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean matches(LinkedListEnumerator other) {
        return ObjectUtils.areEqual(other.list, this.list) && ObjectUtils.areEqual(other.current, this.current) && other.index == this.index && other.expectedVersion == this.expectedVersion && ObjectUtils.areEqual(other.state, this.state);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectUtils.areIdentical(null, obj)) {
            return false;
        } else if (ObjectUtils.areIdentical(this, obj)) {
            return true;
        } else {
            return !(obj instanceof LinkedListEnumerator) ? false : this.matches((LinkedListEnumerator)obj);
        }
    }

    @Override
    public int hashCode() {
        int result = this.list != null?this.list.hashCode():0;
        result = 31 * result + (this.current != null?this.current.hashCode():0);
        result = 31 * result + this.index;
        result = 31 * result + (int)(this.expectedVersion ^ this.expectedVersion >>> 32);
        result = 31 * result + (this.state != null?this.state.hashCode():0);
        return result;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
}
