/*
 * Accumulates drawing operations into a Glyph. One open Options path receives line, curve and
 * cubic additions. closeFigure or startNewPath push that path onto the glyph's history. The
 * relative-segment methods instead append elements straight to the glyph's item list, each with
 * the open path as its parent. Offsets set through setPosition are applied when elements are
 * created, so setPosition must precede the additions it should shift.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

import java.util.Iterator;

class GlyphPathBuilder {
   private Options currentPath;
   private PathBuilder pathBuffer;
   private Glyph glyph;

   /**
    * The glyph passed in is modified here and by every later call.
    */
   public GlyphPathBuilder(Glyph glyph) {
      this.currentPath = new Options();
      this.pathBuffer = new PathBuilder();
      this.glyph = glyph;
      glyph.setZOrder(1000);
   }

   public Glyph getGlyph() {
      return this.glyph;
   }

   public void moveTo(double x, double y) {
      this.getGlyph().setX(x);
      this.getGlyph().setY(y);
   }

   public void setPosition(double x, double y) {
      this.getGlyph().setTranslateX(x);
      this.getGlyph().setTranslateY(y);
   }

   /**
    * currentPath is null after this, so startNewPath must run before addLineTo, addCurveTo or
    * addCubicPath, which add to the path directly.
    */
   public void closeFigure() {
      if (this.currentPath != null) {
         this.getGlyph().getHistory().add(this.currentPath);
      }

      this.currentPath = null;
   }

   // Shifts the even-indexed coordinates by the glyph offsets before adding the curve.
   public void addCubicPath(double[][] points, double[][] segments) {
      int i;
      int j;
      // The arrays are changed in place, so the caller's arrays carry the offset afterwards. With
      // translateX 10, a row {1, 2, 3} becomes {11, 2, 13}.
      for(i = 0; i < Array2.getDimension(points, 1, true).getLength(); ++i) {
         for(j = 0; j < Array2.wrap(points[i]).getLength(); ++j) {
            if (j % 2 == 0) {
               points[i][j] += this.getGlyph().getTranslateX();
            }
         }
      }

      for(i = 0; i < Array2.getDimension(segments, 1, true).getLength(); ++i) {
         for(j = 0; j < Array2.wrap(segments[i]).getLength(); ++j) {
            if (j % 2 == 0) {
               segments[i][j] += this.getGlyph().getTranslateY();
            }
         }
      }

      CurveRegion curve = new CurveRegion(points, segments);
      this.currentPath.add(curve);
   }

   /**
    * Only x is offset: with translateX 10, the point (5, 7) becomes a SnapLine at (15, 7).
    */
   public void addLineTo(double x, double y) {
      this.currentPath.add(new SnapLine(x + this.getGlyph().getTranslateX(), y));
   }

   public void addCurveTo(double x, double y) {
      this.currentPath.add(new PointElement(x + this.getGlyph().getTranslateY(), y));
   }

   /**
    * Pushes whatever path is open onto the history, then opens an empty path for the additions
    * that follow.
    */
   public void startNewPath() {
      this.getGlyph().getHistory().add(this.currentPath);
      this.currentPath = new Options();
   }

   /**
    * Relative segments go into the glyph's item list, not into currentPath. The parent link is to
    * whichever path is open at the time of the call.
    */
   public void addRelativeMove(MoveSegment m) {
      PathPoint item = new PathPoint(m.getX(), m.getY());
      item.setParent(this.currentPath);
      this.getGlyph().getItems().getList().add(item);
   }

   public void addRelativeLine(LineSegment l) {
      LineElement item = new LineElement(l.getX(), l.getY());
      item.setParent(this.currentPath);
      this.getGlyph().getItems().getList().add(item);
   }

   public void addBezierSegment(CurveSegment c) {
      CurveElement item = new CurveElement(c.getX1(), c.getY1(), c.getX2(), c.getY2(), c.getX3(), c.getY3());
      item.setParent(this.currentPath);
      this.getGlyph().getItems().getList().add(item);
   }

   public void addQuadSegment(ClosePathSegment k) {
      Point2 item = new Point2(k.getX(), k.getY());
      item.setParent(this.currentPath);
      this.getGlyph().getItems().getList().add(item);
   }

   void appendGlyphs(ElementGroup group) {
      Iterator elements = group.getElements().iterator();

      while(elements.hasNext()) {
         GraphicElement item = (GraphicElement)elements.next();
         this.getGlyph().getItems().getList().add(item);
      }

   }

   /**
    * Each element is copied before the translate, so the source group keeps its own coordinates.
    * appendGlyphs, by contrast, adds the same instances.
    */
   void appendOffsetGlyphs(ElementGroup type1Glyph, double dx, double dy) {
      Iterator elements = type1Glyph.getElements().iterator();

      while(elements.hasNext()) {
         GraphicElement item = (GraphicElement)elements.next();
         GraphicElement copy = item.copy();
         copy.translate(dx, dy);
         this.getGlyph().getItems().getList().add(copy);
      }

   }
}
