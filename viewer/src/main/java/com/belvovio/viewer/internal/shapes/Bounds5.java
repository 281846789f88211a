/*
 * Plain rectangle of double x, y, width and height that starts at zero, with a copy constructor
 * that reads another instance through its getters.
 */
package com.belvovio.viewer.internal.shapes;

public class Bounds5 {
   double x;
   double y;
   double width;
   double height;

   public double getX() {
      return this.x;
   }

   public double getY() {
      return this.y;
   }

   public double getWidth() {
      return this.width;
   }

   public double getHeight() {
      return this.height;
   }

   Bounds5() {
      super();
      this.x = 0.0D;
      this.y = 0.0D;
      this.width = 0.0D;
      this.height = 0.0D;
   }

   Bounds5(Bounds5 other) {
      super();
      this.x = other.getX();
      this.y = other.getY();
      this.width = other.getWidth();
      this.height = other.getHeight();
   }
}
