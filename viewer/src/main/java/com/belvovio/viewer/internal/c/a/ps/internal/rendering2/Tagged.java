/*
 * Holds three untyped properties, a tag, a value and an int kind, which
 * VirtualRenderer.createBrush checks before building a text pattern brush.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rendering2;

class Tagged {
   private Object tag;
   private Object value;
   private int kind;

   public Object getTag() {
      return this.tag;
   }

   public void setTag(Object value) {
      this.tag = value;
   }

   public Object getValue() {
      return this.value;
   }

   public void setValue(Object value) {
      this.value = value;
   }

   public int getKind() {
      return this.kind;
   }

   public void setKind(int value) {
      this.kind = value;
   }
}
