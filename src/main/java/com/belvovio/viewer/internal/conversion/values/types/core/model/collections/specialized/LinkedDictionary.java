/*
 * Stores key-value pairs in a singly linked list of nodes and finds keys by a linear walk, using
 * either equals or a Comparator. A new key is linked after the last node reached by the lookup, so
 * entries keep their insertion order. Each insertion bumps a version counter; enumerators take a
 * snapshot of it and throw once it changes. The values view and its iterator are built on a fresh
 * node enumerator and yield just keys or just values, and none of the iterators supports removal.
 */
package com.belvovio.viewer.internal.conversion.values.types.core.model.collections.specialized;

import com.belvovio.viewer.internal.conversion.values.types.core.model.collections.CellType;
import com.belvovio.viewer.internal.conversion.values.types.core.model.collections.DateTime;
import com.belvovio.viewer.internal.conversion.values.types.core.model.collections.DiagonalPaintContext;
import com.belvovio.viewer.internal.conversion.values.types.core.model.collections.GraphicsState;
import com.belvovio.viewer.internal.conversion.values.types.core.model.collections.IEnumerator2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArrayBase;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ButtonAppearance;
import com.belvovio.viewer.internal.conversion.values.types.core.model.InvalidOperationException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.LightingSpec;

import java.util.Comparator;

public class LinkedDictionary implements DiagonalPaintContext {
  /**
   * count is the number of nodes. version changes only on insertion, not when an existing key's
   * value is replaced.
   */
  private int count = 0;
  private int version = 0;
  private Node2 head;

  private Comparator comparer = null;

  public LinkedDictionary() {
    this.head = null;
  }

  // Returns the node holding the key (or null); prevOut[0] receives the node before it.
  private Node2 findNode(Object key, Node2[] prevOut) {
    // Null keys are rejected, so no node ever holds a null key.
    if (key == null) {
      throw new ArgumentNullException2("key", "Attempted lookup for a null key.");
    }
    Node2 node = head;
    prevOut[0] = null;
    // With no comparer, the lookup key's own equals decides a match. On a miss, prevOut[0] ends as
    // the last node, or null for an empty list.
    if (comparer == null) {
      while (node != null && !key.equals(node.key)) {
        prevOut[0] = node;
        node = node.next;
      }
    } else {
      while (node != null && comparer.compare(key, node.key) != 0) {
        prevOut[0] = node;
        node = node.next;
      }
    }
    return node;
  }

  /**
   * When prev is null the node becomes the new head; otherwise it is linked right after prev.
   * Since set_Item passes the last node, inserting a, b, c yields a→b→c.
   */
  private void insertNode(Object key, Object value, Node2 prev) {
    if (prev == null) {
      this.head = new Node2(key, value, this.head);
    } else {
      prev.next = new Node2(key, value, prev.next);
    }

    this.count++;
    this.version++;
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
  public void copyTo(ArrayBase array, int index) {
    if (array == null) {
      throw new ArgumentNullException2("array", "Array cannot be null.");
    }
    if (index < 0) {
      throw new ArgumentOutOfRangeException2("index", "index is less than 0");
    }
    if (index > array.getLength()) {
      throw new ButtonAppearance("index is too large");
    }
    // Space is checked before anything is written. For example, an array of length 5 with index 3
    // cannot take 3 entries, since 3 > 2.
    if (size() > array.getLength() - index) {
      throw new ArgumentException2("Not enough room in the array");
    }
    java.util.Iterator enumerator = this.iterator();
    while (enumerator.hasNext()) {
      // Each slot gets a copy of the entry rather than the entry the enumerator produced.
      array.setValue(((CellType) enumerator.next()).copy(), index++);
    }
  }

  /**
   * An existing key has its value replaced in place without changing version, so open enumerators
   * keep working; a new key is appended.
   */
  public void set_Item(Object key, Object value) {
    Node2[] prevOut = new Node2[]{null};
    Node2 node = this.findNode(key, prevOut);
    Node2 prev = prevOut[0];

    if (node != null) {
      node.value = value;
    } else {
      this.insertNode(key, value, prev);
    }
  }

  public IEnumerator2 values() {
    return new ValuesView(this, false);
  }

  @Override
  public DateTime entryEnumerator() {
    return new NodeEnumerator(this);
  }

  @Override
  public GraphicsState getIterator() {
    return this.entryEnumerator();
  }

  @Override
  public java.util.Iterator iterator() {
    return this.entryEnumerator();
  }

  /**
   * A live view: size and iteration read the owning dictionary at call time rather than from a
   * snapshot.
   */
  private static class ValuesView implements IEnumerator2 {

    private LinkedDictionary owner;
    private boolean keys;

    public ValuesView(LinkedDictionary owner, boolean keys) {
      this.owner = owner;
      this.keys = keys;
    }

    @Override
    public int size() {
      return this.owner.size();
    }

    @Override
    public Object getSyncRoot() {
      return this.owner.getSyncRoot();
    }

    @Override
    public void copyTo(ArrayBase array, int index) {
      if (array == null) {
        throw new ArgumentNullException2("array", "Array cannot be null.");
      }
      if (index < 0) {
        throw new ArgumentOutOfRangeException2("index", "index is less than 0");
      }
      if (index > array.getLength()) {
        throw new ButtonAppearance("index is too large");
      }
      if (size() > array.getLength() - index) {
        throw new ArgumentException2("Not enough room in the array");
      }
      java.util.Iterator enumerator = this.getIterator();
      while (enumerator.hasNext()) {
        array.setValue(enumerator.next(), index++);
      }
    }

    @Override
    public GraphicsState getIterator() {
      // Each iterator wraps a new node enumerator, so it takes on that enumerator's check for
      // changes.
      return new ValuesIterator(this.owner.entryEnumerator(), this.keys);
    }

    @Override
    public java.util.Iterator iterator() {
      return this.getIterator();
    }

    private static class ValuesIterator implements GraphicsState {

      private DateTime enumerator;
      private boolean keys;

      public ValuesIterator(DateTime enumerator, boolean keys) {
        this.enumerator = enumerator;
        this.keys = keys;
      }

      /**
       * Does not advance: hasNext moves the cursor, so exactly one hasNext call must come before
       * each next.
       */
      @Override
      public Object next() {
        return this.keys ? this.enumerator.getKey() : this.enumerator.getValue();
      }

      @Override
      public boolean hasNext() {
        return this.enumerator.hasNext();
      }

      @Override
      public void remove() {
        throw new LightingSpec();
      }
    }
  }

  private static class NodeEnumerator implements DateTime {

    private LinkedDictionary owner;
    private boolean atStart;
    private Node2 current;
    private int expectedVersion;

    /**
     * The version is recorded before reset so that reset's own check passes.
     */
    public NodeEnumerator(LinkedDictionary owner) {
      this.owner = owner;
      this.expectedVersion = owner.version;
      this.reset();
    }

    private void checkVersion() {
      if (this.expectedVersion != this.owner.version) {
        throw new InvalidOperationException2(
            "The ListDictionary's contents changed after this enumerator was instantiated.");
      }
    }

    /**
     * Each call advances the cursor: to the head on the first call, then to the next node. Calling
     * it twice in a row skips an element.
     */
    @Override
    public boolean hasNext() {
      this.checkVersion();
      // Past the end the cursor stays put, so later calls keep returning false instead of
      // dereferencing null.
      if (this.current == null && !this.atStart) {
        return false;
      }
      this.current = this.atStart ? this.owner.head : this.current.next;
      this.atStart = false;
      return current != null;
    }

    /**
     * Moves back to before the first node, and fails if the dictionary changed since the
     * enumerator was created.
     */
    public void reset() {
      this.checkVersion();
      this.atStart = true;
      this.current = null;
    }

    @Override
    public Object next() {
      return this.currentEntry();
    }

    private Node2 currentNode() {
      this.checkVersion();
      if (this.current == null) {
        throw new InvalidOperationException2(
            "Enumerator is positioned before the collection's first element or after the last element.");
      }
      return this.current;
    }

    /**
     * A new entry object is built on every call; currentNode validates the position before
     * current.value is read.
     */
    @Override
    public CellType currentEntry() {
      Object key = this.currentNode().key;
      return new CellType(key, this.current.value);
    }

    @Override
    public Object getKey() {
      return this.currentNode().key;
    }

    @Override
    public Object getValue() {
      return this.currentNode().value;
    }

    @Override
    public void remove() {
      throw new LightingSpec();
    }
  }

  /**
   * Nodes are mutable: set_Item overwrites value, and insertNode relinks next to splice in new
   * nodes.
   */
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
}
