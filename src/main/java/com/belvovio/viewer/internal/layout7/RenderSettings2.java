/*
 * Mutable layout settings: left, width and height, alignment, visible, enabled and selected flags,
 * horizontal and vertical scale, and left and right border extents.
 */
package com.belvovio.viewer.internal.layout7;

final class RenderSettings2 {
   private int left;
   private int width;
   private int height;
   /**
    * Null until setAlignment is called, because no default is applied here.
    */
   private PreferredWidth alignment;
   /**
    * The flags start visible and enabled but not selected.
    */
   private boolean visible = true;
   private boolean enabled = true;
   private boolean selected = false;
   /**
    * Both scales start at 0.0, not 1.0, until they are set.
    */
   private double scaleX = 0.0D;
   private double scaleY = 0.0D;
   /**
    * Both borders stay null until they are set.
    */
   private Extents leftBorder;
   private Extents rightBorder;

   final int getWidth() {
      return this.width;
   }

   final void setWidth(int width) {
      this.width = width;
   }

   final int getHeight() {
      return this.height;
   }

   final void setHeight(int height) {
      this.height = height;
   }

   final int getLeft() {
      return this.left;
   }

   final void setLeft(int left) {
      this.left = left;
   }

   final PreferredWidth getAlignment() {
      return this.alignment;
   }

   final void setAlignment(PreferredWidth alignment) {
      this.alignment = alignment;
   }

   final boolean isVisible() {
      return this.visible;
   }

   final void hide(boolean value) {
      this.visible = false;
   }

   final boolean isEnabled() {
      return this.enabled;
   }

   final void disable(boolean value) {
      this.enabled = false;
   }

   final boolean isSelected() {
      return this.selected;
   }

   final void select(boolean value) {
      this.selected = true;
   }

   final double getScaleX() {
      return this.scaleX;
   }

   final void setScaleX(double scaleX) {
      this.scaleX = scaleX;
   }

   final double getScaleY() {
      return this.scaleY;
   }

   final void setScaleY(double scaleY) {
      this.scaleY = scaleY;
   }

   final Extents getLeftBorder() {
      return this.leftBorder;
   }

   final void setLeftBorder(Extents leftBorder) {
      this.leftBorder = leftBorder;
   }

   final Extents getRightBorder() {
      return this.rightBorder;
   }

   final void setRightBorder(Extents rightBorder) {
      this.rightBorder = rightBorder;
   }
}
