/*
 * Picks the PaintHandler for one end of an outline from the pen's start or end cap code. Callers
 * must handle null, which comes back for a suppressed cap, code 0, an unknown code, or an
 * ArgumentException2 while building a custom cap. For three codes, a pen transform that is not the
 * identity switches to a renderer that takes half the pen width and the transform.
 */
package com.belvovio.viewer.internal.core.imaging.shapes.common.painting;

import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps.CircleRenderer;
import com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps.EllipseRenderer;
import com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps.LineEndRenderer;
import com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps.OffsetRenderer;
import com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps.OpenArrowRenderer;
import com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps.QuadRenderer;
import com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps.RectangleRenderer;
import com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps.SquareRenderer;
import com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps.TriangleArrowRenderer;
import com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps.TriangleRenderer;
import com.belvovio.viewer.internal.c.a.s.c.render.path.ScaledPathRenderer;
import com.belvovio.viewer.internal.c.a.s.c.render.path.TransformedPathRenderer;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.OutlineParams;
import com.belvovio.viewer.internal.core.imaging.shapes.errors.ArgumentException2;

public class PainterFactory {
   public static PaintHandler create(OutlineParams outline, boolean dontStartCap, boolean atStart) {
      // dontStartCap wins over atStart: when it is set, null is returned for either end and the
      // pen is never read.
      if (dontStartCap) {
         return null;
      }
      
      final Pen pen = outline.getPen().toPen();
      switch (atStart ? pen.getStartCap() : pen.getEndCap()) {
         case 0:
            return null;

         case 1:
            // The half width is computed in float, so a pen width of 3 yields 1.5 rather than 1.
            return pen.getTransform().isIdentity() ? new RectangleRenderer()
                    : new QuadRenderer(pen.getWidth() / 2.0F, pen.getTransform().copy());

         case 2:
            return pen.getTransform().isIdentity() ? new TriangleRenderer()
                    : new OffsetRenderer(pen.getWidth() / 2.0F, pen.getTransform().copy());

         // Codes 17 to 20 ignore the pen transform; 18 passes the full pen width, and 19 passes
         // the outline transform and pen wrapper.
         case 17:
            return new SquareRenderer();

         case 18:
            return new CircleRenderer(pen.getWidth());

         case 3:
            return pen.getTransform().isIdentity() ? new EllipseRenderer()
                    : new LineEndRenderer(pen.getWidth() / 2.0F, pen.getTransform().copy());

         case 19:
            return new OpenArrowRenderer(outline.getTransform(), outline.getPen());
            
         case 20:
            return new TriangleArrowRenderer();
            
         // For the custom cap of the chosen end, isScaled selects ScaledPathRenderer over the
         // whole outline. Otherwise TransformedPathRenderer is built with the outline transform
         // and pen wrapper. An ArgumentException2 thrown inside the try yields null.
         case 255:
            try
            {
               return (atStart ? pen.getCustomStartCap() : pen.getCustomEndCap()).isScaled() ? new ScaledPathRenderer(outline)
                      : new TransformedPathRenderer(outline.getTransform(), outline.getPen());
            }
            catch (ArgumentException2 ae)
            {
               return null;
            }

         default:
            return null;
      }
   }   
}
