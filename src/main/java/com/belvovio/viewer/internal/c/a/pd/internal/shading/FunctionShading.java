/*
 * Renders a function-based shading into a raster tile. renderTile clears the recorder and takes
 * the bounds of the domain rectangle after the shading matrix is applied. It scales those bounds
 * by widthPt and heightPt over 72 and fills one pixel per unit of the bounds. Pixels inside the
 * scaled domain get the color function's value at their position mapped back into the domain, and
 * the rest get the background. The raster then becomes a texture brush that fills the page
 * bounding path in the recorder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.DecodedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.layout2.Bitmap24BitRgbPixels;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class FunctionShading extends Shading implements Cloneable {
   private static final float DEFAULT_DPI = 72.0F;
   /**
    * Scale factors over 72; at the default of 72 the domain bounds are used unscaled, while 144
    * would double them.
    */
   private float widthPt = 72.0F;
   private float heightPt = 72.0F;

   public FunctionShading(FunctionEvaluator colorFunction, Object[] nativeFunctions, Object nativeColorSpace, Rectangle2 bbox, Matrix2 matrix, double[] domain, ResolvedColor background) {
      super(colorFunction, nativeFunctions, nativeColorSpace, bbox, domain, background, matrix);
      // The domain must hold exactly four values, read as x-min, x-max, y-min, y-max; a null array
      // and a wrongly sized one throw the same exception.
      if (domain != null && domain.length == 4) {
         ;
      } else {
         throw new ArgumentNullException2("domain");
      }
   }

   @Override
   public GraphicsRecorder renderTile(Painter page, double regularPointCount, boolean patternSpace, Integer[] overlap) {
      // Clears what earlier calls recorded, so the returned recorder holds only this tile.
      this.buffer.disposeAll();
      Rectangle2 shadingBBox = this.buildDomainPath().getBounds();
      Rectangle2 shadingDomainRect = this.buildDomainPath().getBounds();
      // With widthPt 144, a bounds x of 10 and a bounds width of 50 become 20 and 100.
      Rectangle2 domain = PresenterFactory.createRectangle(shadingDomainRect.getX() * this.getWidthPt() / 72.0F, shadingDomainRect.getY() * this.getHeightPt() / 72.0F, shadingDomainRect.getWidth() * this.getWidthPt() / 72.0F, shadingDomainRect.getHeight() * this.getHeightPt() / 72.0F, 0);
      // Pixel counts truncate the bounds, so a width of 10.7 gives 10 pixels; a zero count in
      // either direction returns the empty recorder.
      int width = (int) shadingBBox.getWidth();
      int height = (int) shadingBBox.getHeight();
      if (height != 0 && width != 0) {
         Bitmap24BitRgbPixels image = new Bitmap24BitRgbPixels(width, height, 96, null, null, null, 1.0D, 1.0D);
         byte[] colorBytes = new byte[3];
         image.allocateBuffer();

         // The finally blocks flush each row and release the buffer even if the color function
         // throws.
         try {
            for(int y = 0; y < height; ++y) {
               image.setRow(y);

               try {
                  for(int x = 0; x < width; ++x) {
                     float yf = (float)y + shadingBBox.getY();
                     float xf = (float)x + shadingBBox.getX();
                     // The edges count as inside, so a point exactly on the domain boundary is
                     // evaluated rather than given the background.
                     if (!(yf > domain.getY() + domain.getHeight()) && !(yf < domain.getY()) && !(xf > domain.getX() + domain.getWidth()) && !(xf < domain.getX())) {
                        // x maps from the scaled domain's horizontal span onto
                        // domain[0]..domain[1], and y onto domain[2]..domain[3]; the result must
                        // be a ColorValue, and only its opaque RGB goes into the pixel.
                        Color2 c = TypeHelper.<ColorValue>cast(this.evaluate(interpolate(xf, domain.getX(), domain.getX() + domain.getWidth(), this.domain[0], this.domain[1]), interpolate(yf, domain.getY(), domain.getY() + domain.getHeight(), this.domain[2], this.domain[3])), ColorValue.class).getColor().getOpaque();
                        colorBytes[0] = c.getRed();
                        colorBytes[1] = c.getGreen();
                        colorBytes[2] = c.getBlue();
                        image.writePixels(x, colorBytes);
                     } else {
                        // The background must also be a ColorValue here.
                        Color2 c = TypeHelper.<ColorValue>cast(this.background, ColorValue.class).getColor().getOpaque();
                        colorBytes[0] = c.getRed();
                        colorBytes[1] = c.getGreen();
                        colorBytes[2] = c.getBlue();
                        image.writePixels(x, colorBytes);
                     }
                  }
               } finally {
                  image.flushRow();
               }
            }
         } finally {
            image.release();
         }

         DecodedImage nativeImage = PresenterFactory.createDecodedImage(0, image.getColorSpace(), false);
         // createBoundingPath must return a GraphicsPathBuilder for this cast.
         this.buffer.addShape(TypeHelper.<GraphicsPathBuilder>cast(this.createBoundingPath(page), GraphicsPathBuilder.class).getPath(), new TextureBrush(nativeImage.getBitmap()));
         return this.buffer;
      } else {
         return this.buffer;
      }
   }

   public float getWidthPt() {
      return this.widthPt;
   }

   public void setWidthPt(float widthPt) {
      this.widthPt = widthPt;
   }

   public float getHeightPt() {
      return this.heightPt;
   }

   public void setHeightPt(float heightPt) {
      this.heightPt = heightPt;
   }

   private PathBuilder buildDomainPath() {
      // Domain {0, 2, 1, 4} gives x 0, y 1, width 2, height 3; the path is then moved through the
      // shading matrix.
      Rectangle2 domainRect = PresenterFactory.createRectangle((float)this.domain[0], (float)this.domain[2], (float)(this.domain[1] - this.domain[0]), (float)(this.domain[3] - this.domain[2]), 0);
      PathBuilder domainPath = PresenterFactory.createPath(0);
      domainPath.moveTo(domainRect.getX(), domainRect.getY());
      domainPath.lineTo(domainRect.getX() + domainRect.getWidth(), domainRect.getY());
      domainPath.lineTo(domainRect.getX() + domainRect.getWidth(), domainRect.getY() + domainRect.getHeight());
      domainPath.lineTo(domainRect.getX(), domainRect.getY() + domainRect.getHeight());
      domainPath.closeFigure();
      domainPath.transform(PresenterFactory.createMatrix(0, this.matrix));
      return domainPath;
   }

   // Maps value linearly from the range [x1, x2] onto [y1, y2].
   protected static double interpolate(double value, double x1, double x2, double y1, double y2) {
      // For example, value 25 in [0, 100] mapped onto [0, 1] gives 0 + 25 × (1 / 100) = 0.25;
      // values outside [x1, x2] extrapolate past y1 and y2.
      return y1 + (value - x1) * ((y2 - y1) / (x2 - x1));
   }

   @Override
   public ResolvedColor copy() {
      return (ResolvedColor)this.cloneObject();
   }

   protected Object cloneObject() {
      try {
         // Object.clone is shallow, so the clone shares the recorder, domain array, matrix and
         // background with this shading.
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }
}
