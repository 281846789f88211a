/*
 * Abstract stroke with a width and paint fixed at construction; subclasses implement render, and
 * matches returns false unless overridden.
 */
package com.belvovio.viewer.internal.layout7;

abstract class Stroke3 {
   private float strokeWidth;
   private Paint paint;

   public abstract void render();

   protected Stroke3(float strokeWidth, Paint paint) {
      this.strokeWidth = strokeWidth;
      this.paint = paint;
   }

   public final float getStrokeWidth() {
      return this.strokeWidth;
   }

   public final Paint getPaint() {
      return this.paint;
   }

   public boolean matches(FloatRange2 range) {
      return false;
   }
}
