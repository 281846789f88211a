/*
 * Group node that carries its own matrix and a paint path and offers translate, scale, rotate and
 * general transform calls. Each of these calls builds a matrix and sends a visitor through the
 * node, which merges that matrix into the paint of each element and path it reaches; the node's
 * own matrix is left unchanged. prepare instead combines an incoming matrix with the node's matrix
 * before passing it on to the group's prepare.
 */
package com.belvovio.viewer.internal.render.shapes;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.core.common.imaging.internal.graphics.Matrix;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Decorated;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.GroupNode;
import com.belvovio.viewer.internal.drawing.paths.NodeVisitor;

public abstract class TransformableNode extends GroupNode implements Decorated {
   protected Matrix matrix;
   protected GraphicsPath paint;

   @Override
   public Matrix getMatrix() {
      return this.matrix;
   }

   public void setMatrix(Matrix value) {
      this.matrix = value;
   }

   @Override
   public GraphicsPath getPaint() {
      return this.paint;
   }

   public void setPaint(GraphicsPath value) {
      this.paint = value;
   }

   @Override
   public void prepare(FloatPoint[] src, FloatPoint[] dst, Matrix matrix) {
      Matrix combined;
      // When both matrices exist, the incoming one is copied before multiplying, so the caller's
      // matrix is not modified. When only one exists it is passed as is, and when neither exists
      // null is passed.
      if (matrix != null && this.matrix != null) {
         combined = matrix.copy();
         combined.multiply(this.matrix);
      } else {
         Matrix fallback = matrix;
         if (fallback == null) {
            fallback = this.matrix;
         }

         combined = fallback;
      }

      super.prepare(src, dst, combined);
   }

   public final void translate(float dx, float dy) {
      this.translateAt(dx, dy, 0);
   }

   /**
    * order is passed through to Matrix.transformAt on each paint; the variants without it use 0.
    */
   public final void translateAt(float dx, float dy, int order) {
      Matrix matrix = new Matrix();
      matrix.translate(dx, dy);
      this.transformAt(matrix, order);
   }

   public final void scale(float sx, float sy) {
      this.scaleAt(sx, sy, 0);
   }

   public final void scaleAt(float sx, float sy, int order) {
      Matrix matrix = new Matrix();
      matrix.scale(sx, sy);
      this.transformAt(matrix, order);
   }

   public final void rotate(float degrees) {
      this.rotateAt(degrees, 0);
   }

   public final void rotateAt(float degrees, int order) {
      Matrix matrix = new Matrix();
      matrix.rotate(degrees);
      this.transformAt(matrix, order);
   }

   public final void transform(Matrix matrix) {
      this.transformAt(matrix, 0);
   }

   public final void transformAt(Matrix matrix, int order) {
      // The visitor reaches whatever this node's accept visits, and it changes paints, not this
      // node's matrix.
      this.accept(new TransformableNode.TransformOp(matrix, order));
   }

   // Applies the matrix to the paint of every visited node.
   private static class TransformOp extends NodeVisitor {
      private final Matrix matrix;
      private final int order;

      public TransformOp(Matrix matrix, int order) {
         this.matrix = matrix;
         this.order = order;
      }

      @Override
      public void visitElement(CanvasElement element) {
         // The casts expect every visited element and path to be a TransformableNode; any other
         // kind throws ClassCastException.
         this.apply((TransformableNode) element);
      }

      @Override
      public void visitPath(GraphicsPath path) {
         this.apply((TransformableNode) path);
      }

      private void apply(TransformableNode transformable) {
         GraphicsPath paint = transformable.getPaint();
         if (paint != null) {
            // A paint with no matrix gets a copy, so the visitor's matrix is never shared between
            // paints and a later change to one paint stays local.
            if (paint.getMatrix() == null) {
               paint.setMatrix(this.matrix.copy());
            } else {
               paint.getMatrix().transformAt(this.matrix, this.order);
            }
         }
      }
   }
}
