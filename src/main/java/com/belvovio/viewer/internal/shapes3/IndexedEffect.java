/*
 * Adds an index and an on/off flag to the integer key it extends. Its value equality covers the
 * inherited value together with both new fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class IndexedEffect extends IntegerKey implements ShapeIndexedEditor {

   private int index;
   private boolean enabled;


   IndexedEffect(int duration) {
      super(duration);
   }

   @Override
   public final int getIndex() {
      return this.index;
   }

   @Override
   public final void setIndex(int value) {
      this.index = value;
   }

   @Override
   public final boolean isActive() {
      return this.enabled;
   }

   @Override
   public final void setActive(boolean value) {
      this.enabled = value;
   }

   @Override
   boolean equalsValue(OperationKey property) {
      // Only another IndexedEffect can match. Any other OperationKey type yields false before
      // matchesEntry casts it.
      return TypeUtil.isInstance(property, IndexedEffect.class)?this.matchesEntry((ShapeIndexedEditor)property):false;
   }

   final boolean matchesEntry(ShapeIndexedEditor p) {
      if(p == null) {
         return false;
      } else {
         // Callers must pass an IndexedEffect, which equalsValue checks before it calls here.
         IndexedEffect another = (IndexedEffect)p;
         // All three fields must agree: the inherited value, the index and the active flag.
         return this.value == another.value && this.index == another.index && this.enabled == another.enabled;
      }
   }
}
