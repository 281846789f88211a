/*
 * Holds a list of strings by passing each operation (indexed get, size, add, contains, copy and
 * iteration) on to a DisposableIterator it creates itself. Items read by index are cast to String.
 */
package com.belvovio.viewer.internal.conversion.values.types.core.model.collections.specialized;

import com.belvovio.viewer.internal.conversion.values.types.core.model.collections.DisposableIterator;
import com.belvovio.viewer.internal.conversion.values.types.core.model.collections.GraphicsState;
import com.belvovio.viewer.internal.conversion.values.types.core.model.collections.IEnumerator2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArrayBase;

public class ArchiveException implements IEnumerator2<String> {
  private DisposableIterator items;

  public ArchiveException() {
    this.items = new DisposableIterator();
  }

  public String get_Item(int index) {
    return (String)this.items.get_Item(index);
  }

  @Override
  public int size() {
    return this.items.size();
  }

  public int addItem(String item) {
    return this.items.addItem(item);
  }

  public boolean contains(String item) {
    return this.items.contains(item);
  }

  @Override
  public Object getSyncRoot() {
    // The collection itself is the object to lock on.
    return this;
  }

  @Override
  public void copyTo(ArrayBase array, int index) {
    // An empty collection returns at once, so array and index are not passed on in that case.
    if (this.items.size() == 0) {
      return;
    }
    this.items.copyTo(array, index);
  }

  @Override
  public GraphicsState getIterator() {
    return this.items.getIterator();
  }

  @Override
  public java.util.Iterator iterator() {
    return this.getIterator();
  }
}
