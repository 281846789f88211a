/*
 * Holds three int arrays and an index as one style value that can be shared. intern returns the
 * single instance equal to a given set from its ReferenceMaps' styleArraySets map, and equals
 * compares the index and all three arrays. Setters call beforeChange before overwriting a field,
 * and applyState hands the stored fields to the base class. A new set starts with shared empty
 * arrays and index -1.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntArrayUtil;

final class StyleArraySet extends RenderContext8 {
   /**
    * Three separate empty arrays serve as the defaults every new set starts from.
    */
   private static int[] EMPTY_FIRST = new int[0];
   private static int[] EMPTY_SECOND = new int[0];
   private static int[] EMPTY_THIRD = new int[0];
   private int[] firstArray;
   private int[] secondArray;
   private int[] thirdArray;
   private int index;

   public StyleArraySet(ReferenceMaps maps, boolean markAsDefault) {
      super(maps);
      this.firstArray = EMPTY_FIRST;
      this.secondArray = EMPTY_SECOND;
      this.thirdArray = EMPTY_THIRD;
      this.index = -1;
      if(markAsDefault) {
         this.markAsDefault();
      }

   }

   @Override
   protected final void applyState() {
      // Fields are passed as stored, so an array set to null reaches here as null, whereas the
      // getters substitute a new empty array.
      this.applyFirstArray(this.firstArray);
      this.applySecondArray(this.secondArray);
      this.applyThirdArray(this.thirdArray);
      this.applyIndex(this.index);
   }

   final int[] getSecondArray() {
      // A null stored by setSecondArray is replaced lazily, so this getter never returns null.
      if(this.secondArray == null) {
         this.secondArray = new int[0];
      }

      return this.secondArray;
   }

   final void setSecondArray(int[] values) {
      this.beforeChange();
      this.secondArray = values;
   }

   final int[] getThirdArray() {
      if(this.thirdArray == null) {
         this.thirdArray = new int[0];
      }

      return this.thirdArray;
   }

   final void setThirdArray(int[] values) {
      this.beforeChange();
      this.thirdArray = values;
   }

   final int getFirstLength() {
      return this.getFirstArray().length;
   }

   final int[] getFirstArray() {
      if(this.firstArray == null) {
         this.firstArray = new int[0];
      }

      return this.firstArray;
   }

   final void setFirstArray(int[] values) {
      this.beforeChange();
      this.firstArray = values;
   }

   final int getIndex() {
      return this.index;
   }

   final void setIndex(int value) {
      this.beforeChange();
      this.index = value;
   }

   final boolean hasIndex() {
      // The constructor's -1 means no index; any negative value counts as unset.
      return this.index >= 0;
   }

   // Returns the shared instance equal to the given set, registering it if none exists
   static StyleArraySet intern(StyleArraySet set) {
      if(set == null) {
         set = new StyleArraySet((ReferenceMaps)null, true);
      }

      if(null == set.getMaps()) {
         return set;
      } else if(set.isInterned()) {
         return set;
      } else {
         StyleArraySet shared = ArchiveUtil.getOrNull(set.getMaps().styleArraySets, set);
         if(shared == null) {
            shared = set;
            ArchiveUtil.put(set.getMaps().styleArraySets, set, shared);
         }

         return shared;
      }
   }

   @Override
   public final boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!this.isSameClass(obj)) {
         return false;
      } else {
         StyleArraySet other = (StyleArraySet)obj;
         // The cheap index comparison runs first, and the arrays are compared only when the
         // indexes match.
         if(this.index == other.index) {
            int[] first = this.firstArray;
            int[] otherFirst = other.firstArray;
            if(IntArrayUtil.areEqual(first, otherFirst) && secondArraysEqual(this.secondArray, other.secondArray) && thirdArraysEqual(this.thirdArray, other.thirdArray)) {
               return true;
            }
         }

         return false;
      }
   }
}
