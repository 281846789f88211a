/*
 * Holds a Long id, which can only be set, and a RangeEntry style with a getter and a setter.
 */
package com.belvovio.viewer.internal.shapes;

class StyleHolder2 {
   private Long id;
   private RangeEntry style;

   public void setId(Long id) {
      this.id = id;
   }

   public RangeEntry getStyle() {
      return this.style;
   }

   public void setStyle(RangeEntry style) {
      this.style = style;
   }
}
