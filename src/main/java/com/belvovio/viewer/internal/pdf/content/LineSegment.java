/*
 * A straight line from a fixed start point to a replaceable end point, optionally carrying a
 * TextState brush, that hands itself to a PathVisitor.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.PointF2;

public class LineSegment extends FontVisitable
{
  public final PointF2 startPoint;

  private PointF2 endPoint;

  public PointF2 getEndPoint()
  {
    return this.endPoint;
  }

  public void setEndPoint(PointF2 value)
  {
    this.endPoint = value;
  }

  private TextState brush;
  public TextState getBrush()
  {
    return this.brush;
  }
  public void setBrush(TextState value) {
    this.brush = value;
  }

  public LineSegment(float startX, float startY, float endX, float endY, TextState brush) {
    startPoint = new PointF2(startX, startY);
    endPoint = new PointF2(endX, endY);
    this.brush = brush;
  }

  /**
   * Leaves brush null until setBrush is called.
   */
  public LineSegment(PointF2 startPoint, PointF2 endPoint) {
    this.startPoint = startPoint;
    this.endPoint = endPoint;
  }

  @Override
  public void visit(PathVisitor visitor) throws Exception {
    // Double dispatch: the visitor's overload for LineSegment does the work.
    visitor.visit(this);
  }
}
