/*
 * Holds a page entry's label, index, enabled flag and level.
 */
package com.belvovio.viewer.internal.shapes;

class PageState {
   private String label;
   private int index;
   private boolean enabled;
   private int level = 0;

   String getLabel() {
      return this.label;
   }

   void setLabel(String label) {
      this.label = label;
   }

   int getIndex() {
      return this.index;
   }

   void setIndex(int index) {
      this.index = index;
   }

   boolean isEnabled() {
      return this.enabled;
   }

   void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   int getLevel() {
      return this.level;
   }

   void setLevel(int level) {
      this.level = level;
   }

   /**
    * Both constructors leave the label null.
    */
   PageState(boolean enabled, int index, int level) {
      this.index = index;
      this.enabled = enabled;
      this.level = level;
   }

   PageState() {
   }

   /**
    * Compares enabled, then index, then level, and returns false at the first mismatch; the label
    * is not compared.
    */
   boolean matches(boolean enabled, int index, int level) {
      if(enabled != this.enabled) {
         return false;
      } else if(index != this.index) {
         return false;
      } else {
         return level == this.level;
      }
   }
}
