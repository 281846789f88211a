package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.document.layout.LayerCollector;
import com.belvovio.viewer.internal.document.layout.LayerHolder;
import com.belvovio.viewer.internal.document.layout.LayerVisitor;
import com.belvovio.viewer.internal.document.layout.ParagraphList;
import com.belvovio.viewer.internal.common.api.cad.drawing.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * This class represents a list of resources.
 */
class ResourceList implements LayerHolder {
  /**
   * The collection of resources.
   */
  private final ItemList<ParagraphList> items = new ItemList<>();

  /**
   * Determines whether this list is empty.
   */
  @Override
  public final boolean isEmpty() {
    // Any non-positive size counts as empty, so a freshly created list is empty.
    return size() <= 0;
  }

  /**
   * Returns the number of resources in the list.
   */
  @Override
  public final int size() {
    return this.items.size();
  }

  /**
   * Gets the resource at the specified index.
   */
  public final ParagraphList getItem(int index) {
    return this.items.get_Item(index);
  }

  /**
   * Sets the resource at the specified index.
   */
  public final void setItem(int index, ParagraphList value) {
    this.items.set_Item(index, value);
  }

  /**
   * Clears the list and passes it to the specified resource visitor.
   */
  @Override
  public final void accept(LayerVisitor visitor) {
    // Existing resources are dropped first, so the visitor always receives an empty list and
    // repeated calls do not keep earlier entries.
    this.items.clear();
    visitor.visit(this);
  }

  /**
   * Creates the resource.
   */
  @Override
  public final ParagraphList createItem() {
    // Each call returns a new, empty factory that is not added to this list.
    return new ResourceFactory();
  }

  /**
   * Passes the specified collector to every non-empty resource.
   */
  @Override
  public final void visitAll(LayerCollector visitor) {
    Iterator iterator = this.items.iterator();
    try {
      while (iterator.hasNext()) {
        ParagraphList item = (ParagraphList) iterator.next();
        // Empty resources are skipped, and the rest are walked through their own visitAll rather
        // than accept.
        if (item.isEmpty()) {
          continue;
        }

        item.visitAll(visitor);
      }
    } finally {
      // Runs even when a resource throws during the walk, so a disposable iterator is always
      // released.
      if (TypeHelper.is(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }

  /**
   * Returns an enumerator that iterates through the collection.
   */
  @Override
  public final ChunkIterator<ParagraphList> iterator() {
    return this.items.iterator();
  }

  /**
   * Adds the specified element.
   */
  public final void addElement(ParagraphList value) {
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
  public final boolean containsElement(ParagraphList value) {
    return this.items.containsItem(value);
  }

  /**
   * Copies all elements to the specified array at the specified index.
   */
  public final void copyElementsTo(ParagraphList[] array, int arrayIndex) {
    this.items.copyToTArray(array, arrayIndex);
  }

  /**
   * Removes the specified element.
   */
  public final boolean removeElement(ParagraphList value) {
    return this.items.removeItem(value);
  }

  /**
   * Returns the index of the specified element.
   */
  public final int indexOfElement(ParagraphList value) {
    return this.items.indexOf(value);
  }

  /**
   * Inserts the specified element at the specified index.
   */
  public final void insertElement(int index, ParagraphList value) {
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
    // The Object overloads cast before delegating; a value that is not a ParagraphList throws
    // ClassCastException, while null passes through unchanged.
    setItem(index, (ParagraphList) value);
  }

  @Override
  public Object get_Item(int index) {
    return getItem(index);
  }

  @Override
  public void insertItem(int index, Object value) {
    insertElement(index, (ParagraphList) value);
  }

  @Override
  public int indexOfItem(Object value) {
    return indexOfElement((ParagraphList) value);
  }

  @Override
  public boolean removeItem(Object value) {
    return removeElement((ParagraphList) value);
  }

  @Override
  public void copyToTArray(Object[] array, int arrayIndex) {
    // The cast needs an array whose runtime type is ParagraphList[] or a subtype; a plain Object[]
    // throws ClassCastException even when empty.
    copyElementsTo((ParagraphList[]) array, arrayIndex);
  }

  @Override
  public boolean containsItem(Object value) {
    return containsElement((ParagraphList) value);
  }

  @Override
  public void addItem(Object value) {
    addElement((ParagraphList) value);
  }
}
