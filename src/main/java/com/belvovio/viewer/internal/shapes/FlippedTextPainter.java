/*
 * Draws a callout-style shape and its text, optionally mirrored. The constructor may replace the
 * canvas transform with a flip matrix chosen by the element's zOrder. createPath and drawContent
 * each derive three points from six adjustment values and measure how far those points fall
 * outside the box. Both then shift the box and points by that amount. createPath outlines the
 * shifted box and its connecting lines, and drawContent places the text in the same shifted box;
 * the two repeat the same arithmetic, so they stay in step only if changed together.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.shapes.port.system.UnitConverter;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.shapes.port.system.drawing.drawing2d.PathBuilder;

class FlippedTextPainter
  extends ElementRenderer
{
  FlippedTextPainter(DrawingCanvas canvas, float x, float y, ShapeElement shapeElement)
    throws Exception
  {
    super(canvas, x, y, shapeElement);
    Object matrix;
    // zOrder 0 and 1, and any value outside 0 to 4, leave the transform unchanged; cases 2 to 4
    // reset it first so the flip replaces any earlier transform rather than combining with it.
    switch (this.element.zOrder)
    {
    case 0: 
    case 1: 
      break;
    case 2: 
      // The matrix negates y and offsets it by the layout height, so y maps to height minus y: a
      // vertical mirror within the layout box.
      matrix = new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.element.getLayoutBounds().getHeight());
      this.canvas.resetTransform();
      this.canvas.multiplyTransform((Matrix2)matrix);
      break;
    case 3: 
      // Negating both axes and offsetting by width and height mirrors in both directions, a
      // 180-degree turn within the layout box.
      matrix = new Matrix2(-1.0F, 0.0F, 0.0F, -1.0F, this.element.getLayoutBounds().getWidth(), this.element.getLayoutBounds().getHeight());
      this.canvas.resetTransform();
      this.canvas.multiplyTransform((Matrix2)matrix);
      break;
    case 4: 
      // Negates x and offsets it by the width, so x maps to width minus x: a horizontal mirror.
      matrix = new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, this.element.getLayoutBounds().getWidth(), 0.0F);
      this.canvas.resetTransform();
      this.canvas.multiplyTransform((Matrix2)matrix);
    }
  }
  
  @Override
  PathBuilder createPath(RectangleF2 bounds)
  {
    PathBuilder path = new PathBuilder();
    
    float f1 = bounds.getX();
    float f2 = bounds.getY();
    float f3 = bounds.getWidth();
    float f4 = bounds.getHeight();
    
    float f5 = 0.0F;
    float f6 = 0.0F;
    float f7 = 0.0F;
    float f8 = 0.0F;
    float f9 = 0.0F;float f10 = 0.0F;
    float f11;
    float f12;
    float f13;
    float f14;
    float f15;
    float f16;
    // Each adjustment value counts 1/100000 of the element's width or height; indexes 5 and 4, 1
    // and 0, 3 and 2 give the x and y of three points. Example: 50000 on a 120-wide element gives
    // 60.
    if (this.element.getDataLinks() != null)
    {
      if (this.element.getDataLinks().values.size() > 0)
      {
        f5 = UnitConverter.toFloat((Integer)this.element.getDataLinks().values.get(5)) / 100000.0F * this.element.getWidth();
        f6 = UnitConverter.toFloat((Integer)this.element.getDataLinks().values.get(4)) / 100000.0F * this.element.getHeight();
        
        f7 = UnitConverter.toFloat((Integer)this.element.getDataLinks().values.get(1)) / 100000.0F * this.element.getWidth();
        f8 = UnitConverter.toFloat((Integer)this.element.getDataLinks().values.get(0)) / 100000.0F * this.element.getHeight();
        
        f9 = UnitConverter.toFloat((Integer)this.element.getDataLinks().values.get(3)) / 100000.0F * this.element.getWidth();
        f10 = UnitConverter.toFloat((Integer)this.element.getDataLinks().values.get(2)) / 100000.0F * this.element.getHeight();
      }
      else
      {
        // The same defaults serve a null list and an empty one; on a 120 by 80 element they give
        // the points (about -56, 90), (about -10, 15) and (about -20, 15).
        f5 = -0.46667F * this.element.getWidth();
        f6 = 1.125F * this.element.getHeight();
        f7 = -0.08333F * this.element.getWidth();
        f8 = 0.1875F * this.element.getHeight();
        f9 = -0.16667F * this.element.getWidth();
        f10 = 0.1875F * this.element.getHeight();
      }
    }
    else
    {
      f5 = -0.46667F * this.element.getWidth();
      f6 = 1.125F * this.element.getHeight();
      f7 = -0.08333F * this.element.getWidth();
      f8 = 0.1875F * this.element.getHeight();
      f9 = -0.16667F * this.element.getWidth();
      f10 = 0.1875F * this.element.getHeight();
    }
    // The nested conditionals reduce to min(f5, f7), so f11 becomes the smallest x of the three
    // points; f12, f13 and f14 likewise become the largest x, the smallest y and the largest y.
    if (f9 > (f5 > f7 ? f5 > f7 ? f7 : f7 : f5)) {
      f11 = f5 > f7 ? f5 > f7 ? f7 : f7 : f5;
    } else {
      f11 = f9;
    }
    if (f9 < (f5 < f7 ? f5 < f7 ? f7 : f7 : f5)) {
      f12 = f5 < f7 ? f5 < f7 ? f7 : f7 : f5;
    } else {
      f12 = f9;
    }
    if (f10 > (f6 > f8 ? f6 > f8 ? f8 : f8 : f6)) {
      f13 = f6 > f8 ? f6 > f8 ? f8 : f8 : f6;
    } else {
      f13 = f10;
    }
    if (f10 < (f6 < f8 ? f6 < f8 ? f8 : f8 : f6)) {
      f14 = f6 < f8 ? f6 < f8 ? f8 : f8 : f6;
    } else {
      f14 = f10;
    }
    // shift the shape so that callout points outside the bounds stay visible
    f15 = 0.0F;f16 = 0.0F;
    float f17 = 0.0F;float f18 = 0.0F;
    // Left and top overflow become the shifts f15 and f18, while overflow past the right and
    // bottom is kept in f16 and f17. With the defaults on 120 by 80, the smallest x of -56 gives
    // f15 = 56 and the largest y of 90 gives f17 = 10.
    if (f11 < 0.0F) {
      f15 = -f11;
    }
    if (f13 < 0.0F) {
      f18 = -f13;
    }
    if (f12 > f3) {
      f16 = f12 - f3;
    }
    if (f14 > f4) {
      f17 = f14 - f4;
    }
    // Mirroring maps each x to width minus x, which turns right overflow into left overflow, so
    // the left shift takes the right overflow value; the vertical flip does the same with y.
    if (this.element.isFlipHorizontal())
    {
      f5 = -f5 + f3;
      f7 = -f7 + f3;
      f9 = -f9 + f3;
      f15 = f16;
    }
    if (this.element.isFlipVertical())
    {
      f6 = -f6 + f4;
      f8 = -f8 + f4;
      f10 = -f10 + f4;
      f18 = f17;
    }
    // The box keeps the size of the passed bounds and is only moved, while the points were scaled
    // by the element's own width and height.
    path.addRectangle(new RectangleF2(f1 + f15, f2 + f18, f3, f4));
    
    path.addLine(f1 + f5 + f15, f2 + f6 + f18, f1 + f9 + f15, f2 + f10 + f18);
    // Starting a new figure keeps each line a separate open segment instead of joining it to the
    // previous one.
    path.startFigure();
    path.addLine(f1 + f9 + f15, f2 + f10 + f18, f1 + f7 + f15, f2 + f8 + f18);
    path.startFigure();
    // The last line is a vertical line at f7 over the full box height.
    path.addLine(f1 + f7 + f15, f2 + f18, f1 + f7 + f15, f2 + f4 + f18);
    
    return path;
  }
  
  @Override
  void drawContent()
    throws Exception
  {
    // Works from the element's own position and size rather than from a bounds rectangle passed
    // in.
    float f1 = this.element.getLeftPos();
    float f2 = this.element.getTopPos();
    float f3 = this.element.getWidth();
    float f4 = this.element.getHeight();
    
    float f5 = 0.0F;
    float f6 = 0.0F;
    float f7 = 0.0F;
    float f8 = 0.0F;float f9 = 0.0F;float f10 = 0.0F;
    // A non-empty list is read directly here, so it needs six entries. An empty list falls back to
    // defaults, as in createPath.
    if ((this.element.getDataLinks() != null) && (this.element.getDataLinks().values.size() > 0))
    {
      f5 = UnitConverter.toFloat((Integer)this.element.getDataLinks().values.get(5)) / 100000.0F * this.element.getWidth();
      f6 = UnitConverter.toFloat((Integer)this.element.getDataLinks().values.get(4)) / 100000.0F * this.element.getHeight();
      
      f7 = UnitConverter.toFloat((Integer)this.element.getDataLinks().values.get(1)) / 100000.0F * this.element.getWidth();
      f8 = UnitConverter.toFloat((Integer)this.element.getDataLinks().values.get(0)) / 100000.0F * this.element.getHeight();
      
      f9 = UnitConverter.toFloat((Integer)this.element.getDataLinks().values.get(3)) / 100000.0F * this.element.getWidth();
      f10 = UnitConverter.toFloat((Integer)this.element.getDataLinks().values.get(2)) / 100000.0F * this.element.getHeight();
    }
    else
    {
      f5 = -0.46667F * this.element.getWidth();
      f6 = 1.125F * this.element.getHeight();
      f7 = -0.08333F * this.element.getWidth();
      f8 = 0.1875F * this.element.getHeight();
      f9 = -0.16667F * this.element.getWidth();
      f10 = 0.1875F * this.element.getHeight();
    }
    float f11;float f12;
    float f13;
    float f14;
    float f15;
    float f16;
    // Same min and max reduction as in createPath.
    if (f9 > (f5 > f7 ? f5 > f7 ? f7 : f7 : f5)) {
      f11 = f5 > f7 ? f5 > f7 ? f7 : f7 : f5;
    } else {
      f11 = f9;
    }
    if (f9 < (f5 < f7 ? f5 < f7 ? f7 : f7 : f5)) {
      f12 = f5 < f7 ? f5 < f7 ? f7 : f7 : f5;
    } else {
      f12 = f9;
    }
    if (f10 > (f6 > f8 ? f6 > f8 ? f8 : f8 : f6)) {
      f13 = f6 > f8 ? f6 > f8 ? f8 : f8 : f6;
    } else {
      f13 = f10;
    }
    if (f10 < (f6 < f8 ? f6 < f8 ? f8 : f8 : f6)) {
      f14 = f6 < f8 ? f6 < f8 ? f8 : f8 : f6;
    } else {
      f14 = f10;
    }
    f15 = 0.0F;f16 = 0.0F;
    float f17 = 0.0F;float f18 = 0.0F;
    if (f11 < 0.0F) {
      f15 = -f11;
    }
    if (f13 < 0.0F) {
      f18 = -f13;
    }
    if (f12 > f3) {
      f16 = f12 - f3;
    }
    if (f14 > f4) {
      f17 = f14 - f4;
    }
    if (this.element.isFlipHorizontal())
    {
      f5 = -f5 + f3;
      f7 = -f7 + f3;
      f9 = -f9 + f3;
      f15 = f16;
    }
    if (this.element.isFlipVertical())
    {
      f6 = -f6 + f4;
      f8 = -f8 + f4;
      f10 = -f10 + f4;
      f18 = f17;
    }
    RectangleF2 textBounds = new RectangleF2(f1 + f15, f2 + f18, f3, f4);
    // A non-empty sizing shrinks the text box by half the sizing width on every side; only its
    // width is used, for both axes.
    if (!this.element.getSizing().isEmpty()) {
      textBounds.inflate(-(this.element.getSizing().getWidth() / 2.0F), -(this.element.getSizing().getWidth() / 2.0F));
    }
    // Styles 7 and 9 move the box right by the getQuarterHeight value without narrowing it, and
    // styles 0 and 8 narrow it from the right by the same amount.
    float f19 = ShapeGeometry4.getQuarterHeight(this.element.getFontMetrics());
    if ((this.element.getStyleA() == 7) || (this.element.getStyleA() == 9)) {
      textBounds.setX(textBounds.getX() + f19);
    } else if ((this.element.getStyleA() == 0) || (this.element.getStyleA() == 8)) {
      textBounds.setWidth(textBounds.getWidth() - f19);
    }
    // Text that is a single newline draws nothing, though the box arithmetic above has already
    // run.
    if (this.element.getTextName().equals("\n")) {
      return;
    }
    ShapeGeometry4.drawText(this.canvas, this.element, textBounds, this.element.getTextName(), this.element.getStyleD(), this.element.getFontMetrics(), this.element.getStyleSet(), this.element.getStyleA(), this.element.getStyleB(), this.element.getStyleC());
  }
}
