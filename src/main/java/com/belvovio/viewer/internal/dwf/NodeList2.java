package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.document.layout.ElementVisitor;
import com.belvovio.viewer.internal.document.layout.ElementVisitorBase;
import com.belvovio.viewer.internal.document.layout.TableCell;
import com.belvovio.viewer.internal.document.layout.TableRow;
import com.belvovio.viewer.internal.common.api.cad.drawing.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * This class represents a list of nodes.
 */
public class NodeList2 implements TableRow {
  /**
   * The collection of nodes.
   */
  private final ItemList<TableCell> items = new ItemList<>();

  /**
   * Determines whether this list is empty.
   */
  @Override
  public final boolean isEmpty() {
    // Any non-positive size counts as empty, so a freshly created list is empty.
    return size() <= 0;
  }

  /**
   * Returns the number of nodes in the list.
   */
  @Override
  public final int size() {
    return this.items.size();
  }

  /**
   * Gets the node at the specified index.
   */
  public final TableCell getItem(int index) {
    return this.items.get_Item(index);
  }

  /**
   * Sets the node at the specified index.
   */
  public final void setItem(int index, TableCell value) {
    this.items.set_Item(index, value);
  }

  /**
   * Clears the list and passes it to the specified node visitor.
   */
  @Override
  public final void accept(ElementVisitor visitor) {
    // Existing nodes are dropped first, so the visitor always receives an empty list and repeated
    // calls never keep earlier contents.
    this.items.clear();
    visitor.visit(this);
  }

  /**
   * Creates the node for the table row cells.
   */
  @Override
  public final TableCell getRowCells() {
    // A new cell is created on every call and is not added to this list; callers add it
    // themselves, as ContentRoot.addText does.
    return new NamedResource();
  }

  /**
   * Passes the specified visitor to every non-empty node.
   */
  @Override
  public final void visitAll(ElementVisitorBase visitor) {
    Iterator iterator = this.items.iterator();
    try {
      while (iterator.hasNext()) {
        TableCell item = (TableCell) iterator.next();
        // Empty cells are skipped, so a visitor never sees them.
        if (item.isEmpty()) {
          continue;
        }

        item.accept(visitor);
      }
    } finally {
      // Runs even when a cell's accept throws, so a disposable iterator is always released.
      if (TypeHelper.is(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }

  /**
   * Returns an enumerator that iterates through the collection.
   */
  @Override
  public final ChunkIterator<TableCell> iterator() {
    return this.items.iterator();
  }

  /**
   * Adds the specified element.
   */
  public final void addElement(TableCell value) {
    this.items.addItem(value);
  }

  /**
   * Removes all elements from the collection.
   */
  @Override
  public final void clear() {
    this.items.clear();
  }

  /**
   * Checks for the specified element.
   */
  public final boolean containsElement(TableCell value) {
    return this.items.containsItem(value);
  }

  /**
   * Copies all elements to the specified array at the specified index.
   */
  public final void copyElementsTo(TableCell[] array, int arrayIndex) {
    this.items.copyToTArray(array, arrayIndex);
  }

  /**
   * Removes the specified element.
   */
  public final boolean removeElement(TableCell value) {
    return this.items.removeItem(value);
  }

  /**
   * Returns the index of the specified element.
   */
  public final int indexOfElement(TableCell value) {
    return this.items.indexOf(value);
  }

  /**
   * Inserts the specified element at the specified index.
   */
  public final void insertElement(int index, TableCell value) {
    this.items.insertItem(index, value);
  }

  /**
   * Removes the element at the specified index.
   */
  @Override
  public final void removeAt(int index) {
    this.items.removeAt(index);
  }

  @Override
  public void set_Item(int index, Object value) {
    // The Object overloads cast before delegating; a value that is not a TableCell throws
    // ClassCastException, while null passes through unchanged.
    setItem(index, (TableCell) value);
  }

  @Override
  public Object get_Item(int index) {
    return getItem(index);
  }

  @Override
  public void insertItem(int index, Object value) {
    insertElement(index, (TableCell) value);
  }

  @Override
  public int indexOfItem(Object value) {
    return indexOfElement((TableCell) value);
  }

  @Override
  public boolean removeItem(Object value) {
    return removeElement((TableCell) value);
  }

  @Override
  public void copyToTArray(Object[] array, int arrayIndex) {
    // The cast needs an array whose runtime type is TableCell[] or a subtype; a plain Object[]
    // throws ClassCastException even when empty.
    copyElementsTo((TableCell[]) array, arrayIndex);
  }

  @Override
  public boolean containsItem(Object value) {
    return containsElement((TableCell) value);
  }

  @Override
  public void addItem(Object value) {
    addElement((TableCell) value);
  }
}
