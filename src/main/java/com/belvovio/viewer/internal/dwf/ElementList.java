/*
 * An ordered list of LayerNode children with an optional name and title, stored in an ItemList.
 * The typed methods do the work, and the Object-typed overrides at the end cast their argument to
 * LayerNode and forward to them, so passing any other type throws ClassCastException. load empties
 * the list and lets the visitor fill it again, while save hands the whole list to the collector.
 */
package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.document.layout.LayerCollector;
import com.belvovio.viewer.internal.document.layout.LayerNode;
import com.belvovio.viewer.internal.document.layout.LayerVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class ElementList implements LayerNode {
   private final ItemList<LayerNode> items = new ItemList<>();
   private String name;
   private String title;

   @Override
   public final boolean isUnnamed() {
      // Null and empty names both count as unnamed.
      return Strings.isNullOrEmpty(this.getName());
   }

   @Override
   public final String getName() {
      return this.name;
   }

   @Override
   public final void setName(String name) {
      this.name = name;
   }

   @Override
   public final String getTitle() {
      return this.title;
   }

   @Override
   public final void setTitle(String title) {
      this.title = title;
   }

   @Override
   public final int size() {
      return this.items.size();
   }

   public final LayerNode getItem(int index) {
      return this.items.get_Item(index);
   }

   public final void setItem(int index, LayerNode node) {
      this.items.set_Item(index, node);
   }

   // Drops the current children before the visitor fills the list again.
   @Override
   public final void load(LayerVisitor visitor) {
      // Only the children are cleared. Name and title keep their values unless the visitor sets
      // them.
      this.items.clear();
      visitor.read(this);
   }

   @Override
   public final LayerNode createNew() {
      // Returns an empty list with no name or title. Nothing is copied from this instance.
      return new ElementList();
   }

   @Override
   public final void save(LayerCollector collector) {
      collector.write(this);
   }

   @Override
   public final ChunkIterator<LayerNode> iterator() {
      return this.items.iterator();
   }

   public final void add(LayerNode node) {
      this.items.addItem(node);
   }

   @Override
   public final void clear() {
      this.items.clear();
   }

   public final boolean contains(LayerNode node) {
      return this.items.containsItem(node);
   }

   public final void copyTo(LayerNode[] target, int offset) {
      this.items.copyToTArray(target, offset);
   }

   public final boolean remove(LayerNode node) {
      return this.items.removeItem(node);
   }

   public final int indexOf(LayerNode node) {
      return this.items.indexOf(node);
   }

   public final void insert(int index, LayerNode node) {
      this.items.insertItem(index, node);
   }

   @Override
   public final void removeAt(int index) {
      this.items.removeAt(index);
   }

   @Override
   public void set_Item(int index, Object value) {
      // The cast happens before forwarding, so a wrong type fails here and leaves the list
      // unchanged.
      this.setItem(index, (LayerNode)value);
   }

   @Override
   public Object get_Item(int index) {
      return this.getItem(index);
   }

   @Override
   public void insertItem(int index, Object value) {
      this.insert(index, (LayerNode)value);
   }

   @Override
   public int indexOfItem(Object value) {
      return this.indexOf((LayerNode)value);
   }

   @Override
   public boolean removeItem(Object value) {
      return this.remove((LayerNode)value);
   }

   @Override
   public void copyToTArray(Object[] target, int offset) {
      // This cast needs an array that is a LayerNode[] at runtime. A plain Object[] fails with
      // ClassCastException even when every element is a LayerNode.
      this.copyTo((LayerNode[])target, offset);
   }

   @Override
   public boolean containsItem(Object value) {
      return this.contains((LayerNode)value);
   }

   @Override
   public void addItem(Object value) {
      this.add((LayerNode)value);
   }
}
