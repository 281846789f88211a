/*
 * Raw list of ShapeRef entries that supports lookup by each entry's index field and deep copying
 * from another list.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.Iterator;

class ShapeItemList extends ArrayList {
   ShapeRef findById(int id) {
      Iterator iterator = this.iterator();

      ShapeRef item;
      // Linear scan that returns the first match, so later entries with the same index are never
      // reached; no match gives null.
      do {
         if(!iterator.hasNext()) {
            return null;
         }
      } while((item = (ShapeRef)iterator.next()).index != id);

      return item;
   }

   void copyFrom(ShapeItemList source, CopyContext context) {
      this.clear();
      Iterator iterator = source.iterator();

      while(iterator.hasNext()) {
         ShapeRef item = (ShapeRef)iterator.next();
         ShapeRef copy = new ShapeRef();
         copy.index = item.index;
         if(item.target != null) {
            // Each non-null target is rebuilt as a new BitFlags of the same kind, so the copy
            // holds its own target object.
            copy.target = new BitFlags(item.target.getKind());
            copy.target.copyFrom(item.target, context);
         }

         this.add(copy);
      }

   }
}
