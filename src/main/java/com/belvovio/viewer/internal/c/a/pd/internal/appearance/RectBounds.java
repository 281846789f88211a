/*
 * Rectangle element that wraps a Rectangle2 and passes position and size straight through from it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.appearance;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicElement;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;

public class RectBounds implements GraphicElement, Rectangle {
   /**
    * Built from the constructor's values and returned as the live object by getBounds and clone.
    */
   private Rectangle2 bounds;

   public Rectangle2 getBounds() {
      return this.bounds;
   }

   @Override
   public float getX() {
      return this.bounds.getX();
   }

   @Override
   public float getY() {
      return this.bounds.getY();
   }

   @Override
   public float getWidth() {
      return this.bounds.getWidth();
   }

   @Override
   public float getHeight() {
      return this.bounds.getHeight();
   }

   public RectBounds(float x, float y, float width, float height) {
      this.bounds = new Rectangle2();
      this.bounds = new Rectangle2(x, y, width, height);
   }

   public RectBounds(Rectangle2 source) {
      // The source's values are copied into a new Rectangle2 with copyTo instead of the source
      // being stored.
      this.bounds = new Rectangle2();
      source.copyTo(this.bounds);
   }

   @Override
   public Object clone() {
      return this.getBounds();
   }
}
