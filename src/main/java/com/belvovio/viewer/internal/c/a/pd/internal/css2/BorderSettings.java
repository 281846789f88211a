/*
 * Holds border settings for CSS output: a CssBorder called transform, left, top and right borders,
 * an enabled flag, and a common length with four per-side lengths. The side borders start as
 * results of transform.deepClone(). Later setters store the passed object itself. Every setter
 * except setEnabled rejects null through Guard.checkNotNull. The side lengths follow the common
 * length only when setLength is called. Setting one side length afterwards leaves the common
 * length and the other sides unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css2;

import com.belvovio.viewer.internal.c.a.pd.internal.guards.Guard;

public class BorderSettings {
   /**
    * Field order matters here: transform must exist before left and top clone it on the next
    * lines. Right is cloned in the constructor, which runs after all field initializers.
    */
   private CssBorder transform = new CssBorder();
   private CssBorder left = (CssBorder)this.transform.deepClone();
   private CssBorder top = (CssBorder)this.transform.deepClone();
   private CssBorder right;
   private boolean enabled = false;
   private CssLength length;
   private CssLength lengthLeft;
   private CssLength lengthRight;
   private CssLength lengthTop;
   private CssLength lengthBottom;

   public BorderSettings() {
      this.right = (CssBorder)this.transform.deepClone();
      // Each length starts at value 0 with unit code 4. The common length and the four side
      // lengths are five separate objects, so editing one object does not reach the others.
      this.length = new CssLength(0.0F, 4);
      this.lengthLeft = new CssLength(0.0F, 4);
      this.lengthRight = new CssLength(0.0F, 4);
      this.lengthTop = new CssLength(0.0F, 4);
      this.lengthBottom = new CssLength(0.0F, 4);
   }

   public CssBorder getTransform() {
      return this.transform;
   }

   public void setTransform(CssBorder value) {
      Guard.checkNotNull(value, "value");
      this.transform = value;
   }

   public CssBorder getLeft() {
      return this.left;
   }

   public void setLeft(CssBorder value) {
      Guard.checkNotNull(value, "value");
      this.left = value;
   }

   public CssBorder getTop() {
      return this.top;
   }

   public void setTop(CssBorder value) {
      Guard.checkNotNull(value, "value");
      this.top = value;
   }

   public CssBorder getRight() {
      return this.right;
   }

   public void setRight(CssBorder value) {
      Guard.checkNotNull(value, "value");
      this.right = value;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setEnabled(boolean value) {
      this.enabled = value;
   }

   public CssLength getLength() {
      return this.length;
   }

   // Setting the common length also resets each side to a copy of it.
   public void setLength(CssLength value) {
      Guard.checkNotNull(value, "value");
      this.length = value;
      // Each side gets its own new CssLength built from the value, unit, auto flag and inherit
      // flag. A later change to one side's object therefore leaves the common length and the other
      // sides alone. The common length itself is stored as the object passed in.
      this.lengthLeft = new CssLength(value.getValue(), value.getUnit(), value.isAuto(), value.isInherit());
      this.lengthRight = new CssLength(value.getValue(), value.getUnit(), value.isAuto(), value.isInherit());
      this.lengthTop = new CssLength(value.getValue(), value.getUnit(), value.isAuto(), value.isInherit());
      this.lengthBottom = new CssLength(value.getValue(), value.getUnit(), value.isAuto(), value.isInherit());
   }

   public CssLength getLengthLeft() {
      return this.lengthLeft;
   }

   public void setLengthLeft(CssLength value) {
      Guard.checkNotNull(value, "value");
      this.lengthLeft = value;
   }

   public CssLength getLengthRight() {
      return this.lengthRight;
   }

   public void setLengthRight(CssLength value) {
      Guard.checkNotNull(value, "value");
      this.lengthRight = value;
   }

   public CssLength getLengthTop() {
      return this.lengthTop;
   }

   public void setLengthTop(CssLength value) {
      Guard.checkNotNull(value, "value");
      this.lengthTop = value;
   }

   public CssLength getLengthBottom() {
      return this.lengthBottom;
   }

   public void setLengthBottom(CssLength value) {
      Guard.checkNotNull(value, "value");
      this.lengthBottom = value;
   }
}
