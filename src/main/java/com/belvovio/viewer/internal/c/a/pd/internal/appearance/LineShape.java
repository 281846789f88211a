/*
 * Stroke that keeps the ResolvedColor it was made from and a Pen built from that color at opacity
 * 1.0. Width reads and writes go straight to the pen.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.appearance;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Geometry;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicElement;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Stroke;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

public class LineShape implements GraphicElement, Stroke {
   /**
    * Returned unchanged by getShape.
    */
   private ResolvedColor color;
   private Pen pen;

   public Pen getPen() {
      return this.pen;
   }

   public void setPen(Pen pen) {
      this.pen = pen;
   }

   @Override
   public ResolvedColor getShape() {
      return this.color;
   }

   public LineShape(ResolvedColor color) {
      // Opacity is fixed at 1.0 here, and the pen keeps the default width Pen gives it.
      this.color = color;
      this.pen = new Pen(DrawingUtils.toColor(color, 1.0D));
   }

   @Override
   public float getWidth() {
      return this.pen.getWidth();
   }

   /**
    * Changes the pen's width in place, which anyone holding the Pen from getPen also sees.
    */
   @Override
   public void setWidth(float width) {
      this.pen.setWidth(width);
   }

   /**
    * Throws NotSupportedException4 on every call.
    */
   @Override
   public void apply(Geometry path, float x, float y) {
      throw new NotSupportedException4();
   }

   /**
    * Hands back the current Pen object instead of a new LineShape.
    */
   @Override
   public Object clone() {
      return this.getPen();
   }

   /**
    * Same as the one-argument form, but the pen is created with the given width.
    */
   public LineShape(ResolvedColor color, float width) {
      this.color = color;
      this.pen = new Pen(DrawingUtils.toColor(color, 1.0D), width);
   }
}
