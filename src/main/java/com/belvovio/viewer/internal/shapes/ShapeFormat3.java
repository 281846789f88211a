/*
 * OpenOptions subtype with type code 51 that starts visible, enabled and unlocked. values and text
 * start null, and the private fillType is set only here, so it stays CellRange.UNIT.
 */
package com.belvovio.viewer.internal.shapes;

public class ShapeFormat3 extends OpenOptions {
   int[] values;
   boolean visible;
   boolean locked = false;
   private CellRange fillType;
   String text;
   boolean dirty = false;
   boolean enabled = true;
   boolean hidden = false;

   public ShapeFormat3() {
      this.fillType = CellRange.UNIT;
      this.typeCode = 51;
      this.visible = true;
   }

   public int[] getValues() {
      return this.values;
   }

   public CellRange getFillType() {
      return this.fillType;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public String getText() {
      return this.text;
   }
}
