/*
 * Wraps an ItemList of ByteTables and exposes it through both typed methods and the untyped IList
 * ones, which cast their arguments and forward to the typed versions. Add, insert and set share
 * one rule: when the incoming item has a name, every held item with an equal name has its flag set
 * to false before the list changes. Removal, lookup and clear pass straight to the inner list and
 * touch no flags.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.components.formats.mime.system.collections.generic.IList;
import com.belvovio.viewer.internal.components.formats.mime.system.collections.generic.ItemEnumerator;
import com.belvovio.viewer.internal.collections4.ItemList;

/**
 * List in which adding, inserting or setting a named item clears the flag of
 * the items already held under the same name.
 */
public class UniqueNodeList implements IList {

  /**
   * Sole storage; every read and write goes through it, so its order is the list order.
   */
  private final ItemList<ByteTables> nodes = new ItemList<ByteTables>();

  /**
   * The scan runs before storing, so the new item keeps its own flag. Example: adding an item
   * already held finds itself during the scan, clears its own flag, then is stored a second time.
   */
  public final void addUnique(ByteTables item) {
    if (item.hasName()) {
      for (ByteTables node : this.nodes) {
        // equalsNullSafe compares text forms, so a held item whose name is null never matches a
        // named item.
        if (QualifiedName.equalsNullSafe(node.getName(), item.getName())) {
          node.setFlag(false);
        }
      }
    }

    this.nodes.addItem(item);
  }

  public final void insertUnique(int index, ByteTables item) {
    if (item.hasName()) {
      for (ByteTables node : this.nodes) {
        if (QualifiedName.equalsNullSafe(node.getName(), item.getName())) {
          node.setFlag(false);
        }
      }
    }

    this.nodes.insertItem(index, item);
  }

  public final ByteTables getNode(int index) {
    return this.nodes.get_Item(index);
  }

  /**
   * The scan also covers the item currently at index, so that item is cleared too when its name
   * matches before being replaced.
   */
  public final void setUnique(int index, ByteTables item) {
    if (item.hasName()) {
      for (ByteTables node : this.nodes) {
        if (QualifiedName.equalsNullSafe(node.getName(), item.getName())) {
          node.setFlag(false);
        }
      }
    }

    this.nodes.set_Item(index, item);
  }

  public final boolean containsNode(ByteTables item) {
    return this.nodes.containsItem(item);
  }

  @Override
  public final void clear() {
    this.nodes.clear();
  }

  public final int indexOfNode(ByteTables item) {
    return this.nodes.indexOf(item);
  }

  public final boolean removeNode(ByteTables item) {
    return this.nodes.removeItem(item);
  }

  @Override
  public final void removeAt(int index) {
    this.nodes.removeAt(index);
  }

  @Override
  public final boolean isReadOnly() {
    return this.nodes.isReadOnly();
  }

  public final void copyNodesTo(ByteTables[] array, int arrayIndex) {
    this.nodes.copyToTArray(array, arrayIndex);
  }

  @Override
  public final int size() {
    return this.nodes.size();
  }

  @Override
  public final ItemEnumerator<ByteTables> iterator() {
    return this.nodes.iterator();
  }

  public void addNode(ByteTables item) {
    this.addUnique(item);
  }

  public boolean removeNodeEntry(ByteTables item) {
    return this.removeNode(item);
  }

  public void insertNode(int index, ByteTables item) {
    this.insertUnique(index, item);
  }

  public int indexOfNodeEntry(ByteTables item) {
    return this.indexOfNode(item);
  }

  public boolean containsNodeEntry(ByteTables item) {
    return this.containsNode(item);
  }

  public void copyNodesToEntry(ByteTables[] array, int arrayIndex) {
    this.copyNodesTo(array, arrayIndex);
  }

  /**
   * Untyped IList entry points cast to ByteTables, so passing any other type throws
   * ClassCastException.
   */
  @Override
  public void set_Item(int index, Object value) {
    this.setUnique(index, (ByteTables) value);
  }

  @Override
  public Object get_Item(int index) {
    return this.getNode(index);
  }

  @Override
  public void insertItem(int index, Object value) {
    this.insertNode(index, (ByteTables) value);
  }

  @Override
  public int indexOfItem(Object value) {
    return this.indexOfNodeEntry((ByteTables) value);
  }

  @Override
  public boolean removeItem(Object value) {
    return this.removeNodeEntry((ByteTables) value);
  }

  @Override
  public void copyToTArray(Object[] array, int arrayIndex) {
    // The array's runtime type must be ByteTables[] or a subtype; a plain Object[] fails this cast
    // even when empty.
    this.copyNodesToEntry((ByteTables[]) array, arrayIndex);
  }

  @Override
  public boolean containsItem(Object value) {
    return this.containsNodeEntry((ByteTables) value);
  }

  @Override
  public void addItem(Object value) {
    this.addNode((ByteTables) value);
  }
}
