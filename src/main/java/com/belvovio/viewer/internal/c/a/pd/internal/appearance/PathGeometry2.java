/*
 * Builds a Path2 from move, line and curve calls and tracks a current point and the figure now
 * open. Each lineTo and cubicTo starts from the current point, appends one segment to the open
 * figure, and then moves the current point to its end. The figure is created and added to the path
 * on the first segment. closePath marks the figure closed and drops it, so the next segment starts
 * a new figure. quadTo and smoothCurveTo are both turned into cubicTo calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.appearance;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Geometry;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicElement;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Rectangle;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierCurve;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.NodeVisitor;

import java.awt.geom.Point2D;

public class PathGeometry2 implements GraphicElement, Geometry {
   private Path2 path;
   /**
    * Null means no figure is open, and addSegment creates one on demand.
    */
   private PathFigure2 currentFigure;
   /**
    * Start of the next segment, changed by setCurrentPoint and by each drawing call.
    */
   private Point2D.Float currentPoint;

   // Segments go into the open figure, which is created and added to the path on demand.
   private void addSegment(ApsNode segment) {
      if (this.currentFigure == null) {
         this.currentFigure = new PathFigure2();
         this.path.addNode((ApsNode) this.currentFigure);
      }

      this.currentFigure.addSegments(segment);
   }

   /**
    * Used by copy. It takes the given path without copying it and sets the current point to (x,
    * y), leaving no figure open.
    */
   private PathGeometry2(Path2 path, float x, float y) {
      this.currentPoint = new Point2D.Float();
      this.path = path;
      this.currentPoint = new Point2D.Float(x, y);
   }

   public PathGeometry2() {
      this.currentPoint = new Point2D.Float();
      this.path = new Path2();
   }

   public PathGeometry2(float x, float y) {
      this();
      this.currentPoint = new Point2D.Float(x, y);
   }

   public Path2 getPath() {
      return this.path;
   }

   public void setPath(Path2 path) {
      this.path = path;
   }

   @Override
   public boolean contains(float x, float y) {
      throw new NotSupportedException4();
   }

   @Override
   public void addShape(Matrix2 matrix) {
      if (matrix != null) {
         this.path.transform(DrawingUtils.toMatrix(matrix));
      }
   }

   @Override
   public void cubicTo(float x1, float y1, float x2, float y2, float x, float y) {
      BezierCurve curve = new BezierCurve();
      curve.copyControl1To(new PointF2(x1, y1));
      curve.copyControl2To(new PointF2(x2, y2));
      curve.copyEndTo(new PointF2(x, y));
      // The start is a clone of the current point, so moving the current point afterwards does not
      // change this curve.
      curve.copyStartTo(PointF2.fromPoint((Point2D.Float) this.currentPoint.clone()));
      this.addSegment(new BezierSegment((BezierCurve) curve.clone()));
      this.currentPoint.setLocation(x, y);
   }

   @Override
   public void appendPath(Geometry other) {
      Path2 otherPath = TypeHelper.cast(other, PathGeometry2.class).getPath();

      for (int i = 0; i < otherPath.size(); ++i) {
         this.path.addNode(otherPath.getNode(i));
      }

      // The current point is taken from the other geometry only when it had nothing to append;
      // otherwise it stays where it was.
      if (otherPath.size() == 0) {
         this.setCurrentPoint(other.getX(), other.getY());
      }

   }

   @Override
   public void lineTo(float x, float y) {
      this.addSegment(new PolyLineSegment2(new float[]{this.getX(), this.getY(), x, y}));
      this.currentPoint.setLocation(x, y);
   }

   @Override
   public void closePath() {
      if (this.currentFigure != null) {
         this.currentFigure.setClosed(true);
         this.currentFigure = null;
      }

   }

   @Override
   public Geometry copy() {
      return new PathGeometry2(this.path.copy(), this.getX(), this.getY());
   }

   @Override
   public boolean isClosed() {
      return false;
   }

   @Override
   public boolean isEmpty() {
      return this.path.size() == 0;
   }

   @Override
   public void smoothCurveTo(float x2, float y2, float x, float y) {
      this.cubicTo(this.getX(), this.getY(), x2, y2, x, y);
   }

   @Override
   public void quadTo(float x1, float y1, float x, float y) {
      this.cubicTo(x1, y1, x, y, x, y);
   }

   public void addRectangle(float x, float y, float width, float height) {
      // Drops any open figure first so the rectangle gets its own figure. For x=1, y=2, w=3, h=4
      // it visits (1,2), (4,2), (4,6), (1,6), and closePath supplies the fourth side. The current
      // point is left at (1,6).
      this.currentFigure = null;
      this.setCurrentPoint(x, y);
      this.lineTo(x + width, y);
      this.lineTo(x + width, y + height);
      this.lineTo(x, y + height);
      this.closePath();
   }

   @Override
   public void setWindingRule(int rule) {
      if (this.path != null) {
         for (int i = 0; i < this.path.size(); ++i) {
            if (TypeHelper.isInstance(this.path.getNode(i), PathFigure2.class)) {
               TypeHelper.cast(this.path.getNode(i), PathFigure2.class).flattenCurves(rule);
            }
         }
      }

   }

   @Override
   public void setCurrentPoint(float x, float y) {
      this.currentPoint.setLocation(x, y);
   }

   @Override
   public float getY() {
      return this.currentPoint.y;
   }

   @Override
   public float getX() {
      return this.currentPoint.x;
   }

   @Override
   public int getFillMode() {
      switch (this.path.getFillMode()) {
      case 0:
         return 0;
      case 1:
         return 1;
      default:
         throw new ArgumentOutOfRangeException2();
      }
   }

   @Override
   public void setFillMode(int fillMode) {
      switch (fillMode) {
      case 0:
         this.path.setFillMode(0);
         break;
      case 1:
         this.path.setFillMode(1);
         break;
      default:
         throw new ArgumentOutOfRangeException2("value");
      }

   }

   @Override
   public Rectangle toGeometry() {
      NodeVisitor visitor = new NodeVisitor();
      this.path.accept(visitor);
      Rectangle2 bounds = visitor.getResult().getBounds().getRectangle();
      return PresenterFactory.create(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), 1);
   }

   @Override
   public Object clone() {
      return this.getPath();
   }
}
