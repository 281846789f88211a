/*
 * Describes an elliptical arc by the top-left corner and size of its ellipse's bounding box plus
 * start and sweep angles in degrees, and breaks it into cubic Bezier pieces for path output.
 * getSegments cuts the sweep into steps and createSegment fits one curve to each, with pointAt and
 * parametricAngle placing angles on the ellipse. Radii and center are recomputed from topLeft and
 * size on every call, so both must be set before any geometry method runs.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.TextSize;

public class ArcShape extends FontVisitable
{
  private PointF2 topLeft;
  private TextSize size;
  private float startAngle;
  private float sweepAngle;
  
  public PointF2 getStartPoint()
  {
    // Angles are negated before use; because pointAt subtracts the sine from y, a positive start
    // angle goes clockwise on a y-down plane.
    return pointAt((float)AngleConverter.toRadians(-getStartAngle()));
  }
  
  public PointF2 getEndPoint()
  {
    return pointAt((float)AngleConverter.toRadians(-getStartAngle() + -getSweepAngle()));
  }
  
  // Splits the arc into at most 8 pieces of no more than 45 degrees each
  public Quad[] getSegments()
  {
    float angle1 = -getStartAngle();
    float angle2 = -getSweepAngle();
    float step = 45.0F;
    if (angle2 < 0.0F) {
      step = -step;
    }
    // The piece count is the whole-number quotient plus one, capped at 8 so at most 360 degrees
    // are covered; a sweep of 100 gives 100/45 = 2, so 3 pieces.
    int count = Math.min((int)(angle2 / step) + 1, 8);
    Quad[] segments = new Quad[count];
    float angle = angle1;
    for (int i = 0; i < segments.length; i++)
    {
      // Each piece takes a full step or what remains to the end angle, whichever is smaller,
      // keeping the step's sign; 100 degrees becomes 45, 45 and 10.
      float sweep = Math.signum(step) * Math.min(Math.abs(step), Math.abs(angle1 + angle2 - angle));
      segments[i] = createSegment(angle, sweep);
      angle += sweep;
    }
    return segments;
  }
  
  // Approximates one arc piece by a cubic Bezier curve
  private Quad createSegment(float startAngle, float sweepAngle)
  {
    float startAngleRad = (float)AngleConverter.toRadians(startAngle);
    float sweepAngleRad = (float)AngleConverter.toRadians(sweepAngle);
    float paramAngle1 = parametricAngle(startAngleRad);
    float paramAngle2 = parametricAngle(startAngleRad + sweepAngleRad);
    float sweep = paramAngle2 - paramAngle1;
    // alpha scales the end tangents into control-point offsets; for a 45-degree piece of a circle
    // its size is about 0.265.
    float alpha = (float)(Math.sin(sweep) * 
      (Math.sqrt(4.0D + 3.0D * Math.pow(Math.tan(sweep / 2.0F), 2.0D)) - 1.0D) / 3.0D);
    Quad result = new Quad();
    // Bottom-left holds the start, top-left the end, and bottom-right and top-right the two
    // control points, the order SvgPathWriter reads them in.
    result.setBottomLeft(pointAt(startAngleRad));
    result.setTopLeft(pointAt(startAngleRad + sweepAngleRad));
    // Control points step from each end along the tangent (-rx sin t, -ry cos t): forward from the
    // start, backward from the end.
    result.setBottomRight(new PointF2(result

      .getBottomLeft().getX() - alpha * getRadii().getWidth() * (float)Math.sin(paramAngle1), result
      .getBottomLeft().getY() - alpha * getRadii().getHeight() * (float)Math.cos(paramAngle1)));
    result.setTopRight(new PointF2(result

      .getTopLeft().getX() + alpha * getRadii().getWidth() * (float)Math.sin(paramAngle2), result
      .getTopLeft().getY() + alpha * getRadii().getHeight() * (float)Math.cos(paramAngle2)));
    return result;
  }
  
  public PointF2 pointAt(float angle)
  {
    float a = parametricAngle(angle);
    return new PointF2(getCenter()
      .getX() + getRadii().getWidth() * (float)Math.cos(a), getCenter()
      .getY() - getRadii().getHeight() * (float)Math.sin(a));
  }
  
  private float parametricAngle(float angle)
  {
    // Finds the parameter t for which (rx cos t, ry sin t) lies on the ray at this angle, via
    // atan2(sin/ry, cos/rx); for a circle t equals the angle.
    return (float)Math.atan2(1.0F / getRadii().getHeight() * Math.sin(angle), 1.0F / 
      getRadii().getWidth() * Math.cos(angle));
  }
  
  public PointF2 getTopLeft()
  {
    return this.topLeft;
  }
  
  public void setTopLeft(PointF2 topLeft)
  {
    this.topLeft = topLeft;
  }
  
  public TextSize getSize()
  {
    return this.size;
  }
  
  public void setSize(TextSize size)
  {
    this.size = size;
  }
  
  public float getStartAngle()
  {
    return this.startAngle;
  }
  
  public void setStartAngle(float startAngle)
  {
    this.startAngle = startAngle;
  }
  
  public float getSweepAngle()
  {
    return this.sweepAngle;
  }
  
  public void setSweepAngle(float sweepAngle)
  {
    this.sweepAngle = sweepAngle;
  }
  
  public TextSize getRadii()
  {
    return new TextSize(getSize().getWidth() / 2.0F, getSize().getHeight() / 2.0F);
  }
  
  public PointF2 getCenter()
  {
    return new PointF2(getTopLeft().getX() + getRadii().getWidth(), getTopLeft().getY() + 
      getRadii().getHeight());
  }
  
  @Override
  public void visit(PathVisitor visitor)
    throws Exception
  {
    visitor.visit(this);
  }
}
