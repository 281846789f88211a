/*
 * Turns a ResolvedColor into paint for filling. A ColorValue becomes a solid brush at the given
 * opacity. An ImageHolder becomes a PNG-encoded RenderedContent carrying the pattern's matrix.
 * Only the three-argument constructor also takes a Shading, which it records through the painter
 * into a GraphicsRecorder instead of setting a brush. Any other color kind throws
 * NotSupportedException4, so after construction exactly one of brush or recorder is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.appearance;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Fill;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Geometry;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicElement;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.ResolvedColor;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.ColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.GraphicsRecorder;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.ImageHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.MatrixHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.Shading;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class ShapeFill implements GraphicElement, Fill {
   /**
    * Null unless the object was built from a Shading by the three-argument constructor.
    */
   GraphicsRecorder getRecorder() {
      return this.recorder;
   }

   private ResolvedColor color;
   /**
    * Null when the fill came from a Shading.
    */
   private Brush2 brush;
   private GraphicsRecorder recorder;

   public Brush2 getBrush() {
      return this.brush;
   }

   public void setBrush(Brush2 brush) {
      this.brush = brush;
   }

   @Override
   public ResolvedColor getShape() {
      return this.color;
   }

   /**
    * Throws NotSupportedException4 on every call.
    */
   public void apply(Geometry path, float x, float y) {
      throw new NotSupportedException4();
   }

   /**
    * Unlike the three-argument form, this one rejects Shading along with any other kind that is
    * neither a color value nor an image.
    */
   public ShapeFill(ResolvedColor color, double opacity) {
      this.color = color;
      if (color instanceof ColorValue) {
         this.brush = new SolidBrush2(DrawingUtils.toColor(color, opacity));
      } else {
         if (!(color instanceof ImageHolder)) {
            throw new NotSupportedException4();
         }

         this.brush = this.createImageBrush(color, TypeHelper.cast(color, ImageHolder.class).getImage());
      }

   }

   // Encodes the image and wraps it in a brush carrying the pattern's matrix.
   private Brush2 createImageBrush(ResolvedColor color, ImageReader2 image) {
      MemoryStream2 stream = new MemoryStream2();
      image.save(stream, ImageFormat2.png());
      RenderedContent content = new RenderedContent(stream.toArray());
      if (color != null) {
         ImageHolder holder = TypeHelper.cast(color, ImageHolder.class);
         content.setMatrix(AffineMatrix.fromData(TypeHelper.cast(holder.getOptions(), MatrixHolder.class).getMatrix()));
         // Cached holders get flag value 4 on the content.
         if (holder.isCached()) {
            content.setFlags(4);
         }
      }

      return content;
   }

   @Override
   public void dispose() {
   }

   @Override
   public Object clone() {
      return this.getBrush();
   }

   public ShapeFill(ResolvedColor color, double opacity, Painter painter) {
      this.color = color;
      if (color instanceof ColorValue) {
         this.brush = new SolidBrush2(DrawingUtils.toColor(color, opacity));
      } else if (color instanceof ImageHolder) {
         this.brush = this.createImageBrush(color, TypeHelper.cast(color, ImageHolder.class).getImage());
      } else {
         if (!(color instanceof Shading)) {
            throw new NotSupportedException4();
         }

         // The painter, opacity and true are passed to Shading.render, and brush is left null.
         this.recorder = ((Shading) color).render(painter, opacity, true);
      }

   }
}
