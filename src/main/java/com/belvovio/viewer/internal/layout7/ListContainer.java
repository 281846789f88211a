/*
 * Drawable holding a list of TextMetrics, with a shared static instance whose list starts empty.
 * copy gives the clone a new list filled with this container's elements, so adding to or removing
 * from one container's list leaves the other's list unchanged.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ListContainer extends Drawable implements Cloneable {
   private static ListContainer instance;
   private ArrayList<TextMetrics> items;

   static {
      ListContainer container = new ListContainer();
      instance = container;
      container.items = new ArrayList<>();
   }

   @Override
   final void applyTo(ChartVisitor visitor) {
      // Double dispatch: selects the visitor's overload for ListContainer.
      visitor.visit(this);
   }

   @Override
   final int getSize() {
      return 2;
   }

   final ArrayList<TextMetrics> getItems() {
      return this.items;
   }

   final void setItems(ArrayList<TextMetrics> items) {
      this.items = items;
   }

   public static ListContainer getInstance() {
      return instance;
   }

   @Override
   final Drawable copy() {
      ListContainer item = (ListContainer) memberwiseClone();
      item.items = new ArrayList<>();

      for (TextMetrics entry : this.items) {
         ListUtil.add(item.items, entry);
      }

      return item;
   }

   @Override
   protected final Object memberwiseClone() {
      // Cloneable is implemented, so clone() is expected to succeed; the checked exception is
      // rethrown unchecked.
      try {
         return clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }
}
