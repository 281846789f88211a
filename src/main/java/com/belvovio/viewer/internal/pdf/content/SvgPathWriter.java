/*
 * Turns a path element into an SVG path data string. convert resets the buffer and takes the
 * element's transform, then element.visit feeds this writer figures and shapes. beginFigure arms
 * atStart, so a figure's first piece opens with M and later pieces join with L; arcs and Bezier
 * segments add C commands, and endFigure closes filled figures with Z. Points pass through the
 * transform only when it exists and convert was asked to apply it. pointFormatter decides how each
 * point prints. The buffer and flags are per call, so one instance serves one convert at a time.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.system.StringBuilderUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.drawing2.Matrix2;

public class SvgPathWriter
  extends PathVisitor
{
  private StringBuilder path;
  /**
   * True between beginFigure and the figure's first drawn point.
   */
  private boolean atStart;
  /**
   * End of what was last drawn, used by PointPath to drop repeated points.
   */
  private PointF2 lastPoint;
  private Matrix2 transform = null;
  private boolean applyTransform = false;
  private PointFormatter pointFormatter;
  
  public SvgPathWriter(StringFormatter formatter, PointFormatter pointFormatter)
  {
    super(formatter);
    this.pointFormatter = pointFormatter;
  }
  
  public SvgPathWriter(StringFormatter formatter, PointFormatter pointFormatter, boolean useTransformation)
  {
    super(formatter, useTransformation);
    this.pointFormatter = pointFormatter;
  }
  
  public String convert(PathElement element, boolean applyTransform)
    throws Exception
  {
    this.path = new StringBuilder();
    this.applyTransform = applyTransform;
    this.transform = element.getTransform();
    element.visit(this);
    return StringBuilderUtils.toString(this.path);
  }
  
  @Override
  public void beginFigure(PathBuilder element)
  {
    this.atStart = true;
  }
  
  @Override
  public void endFigure(PathBuilder element)
  {
    if (element.getFilled()) {
      this.path.append("Z ");
    }
  }
  
  @Override
  public void visit(ArcShape arc)
  {
    // One C per segment, with control points bottom-right and top-right and end top-left; the
    // arc's start is reached by M at figure start, otherwise by L from the previous end.
    Quad[] quads = arc.getSegments();
    if (quads.length <= 0) {
      return;
    }
    Quad quad = quads[0];
    if (this.atStart)
    {
      appendMove(quad.getBottomLeft());
      this.atStart = false;
    }
    else
    {
      appendLine(quad.getBottomLeft());
    }
    PointF2[] pts = new PointF2[3];
    for (int i = 0; i < quads.length; i++)
    {
      quad = quads[i];
      pts[0] = quad.getBottomRight();
      pts[1] = quad.getTopRight();
      pts[2] = quad.getTopLeft();
      appendCurve(pts);
      this.lastPoint = quad.getTopLeft();
    }
  }
  
  @Override
  public void visit(PointPath pPath)
  {
    // An empty list adds nothing and leaves atStart set.
    if (pPath.getPoints().size() <= 0) {
      return;
    }
    int index = 0;
    if (this.atStart)
    {
      appendMove((PointF2)pPath
        .getPoints().get(index));
      this.lastPoint = ((PointF2)pPath.getPoints().get(index));
      index++;
      this.atStart = false;
    }
    for (int i = index; i < pPath.getPoints().size(); i++)
    {
      PointF2 pt = (PointF2)pPath.getPoints().get(i);
      // Points equal to the last are skipped, so (0,0), (0,0), (5,0) at figure start give one M
      // and one L; otherwise the first point is compared with where the previous piece ended.
      if ((pt.getX() != this.lastPoint.getX()) || (pt.getY() != this.lastPoint
        .getY()))
      {
        appendLine(pt);
        this.lastPoint = pt;
      }
    }
  }
  
  @Override
  public void visit(BezierSegment segment)
  {
    // Same joining rule as arcs: M at figure start, else a line to the curve's start.
    if (this.atStart)
    {
      appendMove(segment.getCurve().getBottomLeft());
      this.atStart = false;
    }
    else
    {
      appendLine(segment.getCurve().getBottomLeft());
    }
    PointF2[] pts = new PointF2[3];
    pts[0] = segment.getCurve().getBottomRight();
    pts[1] = segment.getCurve().getTopRight();
    pts[2] = segment.getCurve().getTopLeft();
    appendCurve(pts);
    this.lastPoint = segment.getCurve().getTopLeft();
  }
  
  private void appendMove(PointF2 pt)
  {
    PointF2[] ptCopy;
    // The point is copied into a new array first, so what transformPoints changes is the copy, not
    // the shape's point.
    if ((this.transform != null) && (this.applyTransform))
    {
      ptCopy = new PointF2[1];
      ptCopy[0] = new PointF2(pt.getX(), pt.getY());
      this.transform.transformPoints(ptCopy);
      this.path.append('M');
      this.path.append(this.pointFormatter.format(ptCopy[0]));
      this.path.append(' ');
    }
    else
    {
      this.path.append('M');
      this.path.append(this.pointFormatter.format(pt));
      this.path.append(' ');
    }
  }
  
  private void appendLine(PointF2 pt)
  {
    PointF2[] ptCopy;
    if ((this.transform != null) && (this.applyTransform))
    {
      ptCopy = new PointF2[1];
      ptCopy[0] = new PointF2(pt.getX(), pt.getY());
      this.transform.transformPoints(ptCopy);
      this.path.append('L');
      this.path.append(this.pointFormatter.format(ptCopy[0]));
      this.path.append(' ');
    }
    else
    {
      this.path.append('L');
      this.path.append(this.pointFormatter.format(pt));
      this.path.append(' ');
    }
  }
  
  private void appendCurve(PointF2[] pts)
  {
    // C is written once, then all three points, each followed by a space; all three are
    // transformed in one call.
    this.path.append("C");
    int i;
    if ((this.transform != null) && (this.applyTransform))
    {
      PointF2[] ptsCopy = new PointF2[pts.length];
      for (i = 0; i < ptsCopy.length; i++) {
        ptsCopy[i] = new PointF2(pts[i].getX(), pts[i].getY());
      }
      this.transform.transformPoints(ptsCopy);
      for (i = 0; i < pts.length; i++)
      {
        this.path.append(this.pointFormatter.format(ptsCopy[i]));
        this.path.append(" ");
      }
    }
    else
    {
      for (i = 0; i < pts.length; i++)
      {
        this.path.append(this.pointFormatter.format(pts[i]));
        this.path.append(" ");
      }
    }
  }
}
