/*
 * Abstract base for shadings. It holds a color function, the native functions and color space that
 * function is called with, and a bounding box, matrix, domain, background and alpha. Subclasses
 * fill its GraphicsRecorder and return it from renderTile. The static createShading builds a
 * shading's matrix from page state and the shading's own matrix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public abstract class Shading implements ResolvedColor {
   protected GraphicsRecorder buffer;
   protected FunctionEvaluator colorFunction;
   protected Object[] nativeFunctions;
   protected Object nativeColorSpace;
   protected Rectangle2 bbox;
   protected Matrix2 matrix;
   protected ResolvedColor background;
   private byte alpha;
   protected double[] domain;

   /**
    * The checks run in the order function, native functions, matrix, bbox, color space, so the
    * first null argument is the one named; domain and background are not checked here.
    */
   public Shading(FunctionEvaluator colorFunction, Object nativeFunctions[], Object nativeColorSpace, Rectangle2 bbox, double domain[], ResolvedColor background, Matrix2 matrix) {
      this.buffer = new GraphicsRecorder();
      if (colorFunction == null) {
         throw new ArgumentNullException2("colorFunction");
      } else if (nativeFunctions == null) {
         throw new ArgumentNullException2("nativeFunctions");
      } else if (matrix == null) {
         throw new ArgumentNullException2("matrix");
      } else if (bbox == null) {
         throw new ArgumentNullException2("bbox");
      } else if (nativeColorSpace == null) {
         throw new ArgumentNullException2("nativeColorSpace");
      } else {
         this.colorFunction = colorFunction;
         this.nativeFunctions = nativeFunctions;
         this.nativeColorSpace = nativeColorSpace;
         this.bbox = bbox;
         this.matrix = matrix;
         this.domain = domain;
         this.background = background;
      }
   }

   public ResolvedColor evaluate(double x, double y) {
      return this.colorFunction.evaluate(x, y, this.nativeFunctions, this.nativeColorSpace);
   }

   public static Matrix2 createShading(Painter page, Matrix2 shadingMatrix, boolean patternSpace) {
      Matrix2 matrix;
      // With render order 0 the result starts from a copy of the PageRenderer identity matrix, so
      // page must then be a PageRenderer; otherwise it starts from a fresh matrix.
      if (page.getRenderOrder() == 0) {
         matrix = TypeHelper.<PageRenderer>cast(page, PageRenderer.class).identityMatrix.copy();
         // In pattern space with a non-default font-info state the page matrix is appended;
         // outside pattern space the font-info matrix is appended; in pattern space with the
         // default state the dash-pattern value, which must be a Matrix2, is appended.
         if (patternSpace && !page.getFontInfo().isDefaultState()) {
            matrix.append(TypeHelper.<PageRenderer>cast(page, PageRenderer.class).pageMatrix);
         } else if (!patternSpace) {
            matrix.append(page.getFontInfo().getMatrix().copy());
         } else {
            matrix.append((Matrix2) page.getDashPattern().getValue());
         }

         matrix.append(shadingMatrix);
      } else {
         matrix = PresenterFactory.createMatrix(0);
         // In this branch the non-default pattern-space case appends nothing, and the other two
         // cases append new matrices rebuilt from the six coefficients a to f.
         if (patternSpace && !page.getFontInfo().isDefaultState()) {
            ;
         } else if (!patternSpace) {
            Matrix2 m = page.getFontInfo().getMatrix();
            matrix.append(PresenterFactory.createMatrix(m.getA(), m.getB(), m.getC(), m.getD(), m.getE(), m.getF(), 0));
         } else {
            Matrix2 m = (Matrix2) page.getDashPattern().getValue();
            matrix.append(PresenterFactory.createMatrix(m.getA(), m.getB(), m.getC(), m.getD(), m.getE(), m.getF(), 0));
         }

         // Both branches append the shading's own matrix last.
         matrix.append(shadingMatrix);
      }

      return matrix;
   }

   protected PathBuilder createBoundingPath(Painter page) {
      PathBuilder boundingRect = PresenterFactory.createPath(0);
      // Traces three edges of the rectangle with corners (0, 0) and (getLineJoin(), getLineCap()),
      // taking x from getLineJoin and y from getLineCap, without closing the figure.
      boundingRect.moveTo(0.0F, 0.0F);
      boundingRect.lineTo(0.0F, page.getLineCap());
      boundingRect.lineTo(page.getLineJoin(), page.getLineCap());
      boundingRect.lineTo(page.getLineJoin(), 0.0F);
      return boundingRect;
   }

   public GraphicsRecorder render(Painter page, double regularPointCount, boolean patternSpace) {
      // The one-element array passes a null overlap.
      return this.renderTile(page, regularPointCount, patternSpace, new Integer[]{null});
   }

   public abstract GraphicsRecorder renderTile(Painter page, double regularPointCount, boolean patternSpace, Integer[] overlap);

   @Override
   public byte getAlpha() {
      return this.alpha;
   }

   @Override
   public void setAlpha(byte value) {
      this.alpha = value;
   }

   @Override
   public abstract ResolvedColor copy();

   public Object asObject() {
      return this;
   }
}
