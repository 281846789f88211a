/*
 * Mutable point with double coordinates. It converts to float PointF2 and SizeF2 values and
 * applies a Matrix2 by a float round trip. Copying goes through copyTo, which duplicate, Clone and
 * CloneTo all reuse, and equality compares both coordinates exactly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes6;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;

public class DoublePoint
  extends CloneableBase
{
  private double x;
  private double y;
  
  public DoublePoint() {}
  
  public DoublePoint(double x, double y)
  {
    this.x = x;
    this.y = y;
  }
  
  public final double getX()
  {
    return this.x;
  }
  
  public final void setX(double value)
  {
    this.x = value;
  }
  
  public final double getY()
  {
    return this.y;
  }
  
  public final void setY(double value)
  {
    this.y = value;
  }
  
  public final PointF2 toPointF()
  {
    // Narrows to float, so precision beyond float is lost; 0.1 becomes the nearest float, not 0.1
    // exactly.
    return new PointF2((float)this.x, (float)this.y);
  }
  
  /**
   * Float coordinates are widened back to double.
   */
  public final void setLocation(PointF2 point) {
    this.x = point.getX();
    this.y = point.getY();
  }
  
  @Override
  public String toString() {
	// The format pattern asks for two decimal places for each coordinate.
	return StringUtils.concat(new String[] { "{", StringUtils.format("X={0:0.00}; Y={1:0.00}", new Object[] { Double.valueOf(this.x), Double.valueOf(this.y) }) , "}" });
  }
  
  public final SizeF2 toFloatVector() {
	return new SizeF2((float)this.x, (float)this.y);
  }
  
  public final void transform(Matrix2 matrix) {
	// The point goes to float, is transformed and is then stored back through setLocation, so the
	// result carries only float precision.
	setLocation(GeometryConverter.toPoint(matrix.transformPoint(GeometryConverter.toPointF(toPointF()))));
  }
  
  public void copyTo(DoublePoint dest) {
	dest.x = this.x;
	dest.y = this.y;
  }
  
  public DoublePoint duplicate() {
	DoublePoint retValue = new DoublePoint();
	copyTo(retValue);
	return retValue;
  }
  
  /**
   * Uses ==, so 0.0 equals -0.0 and NaN never equals NaN here. equals still returns true for the
   * same reference first.
   */
  private boolean equalsValue(DoublePoint value)
  {
    if (this.x == value.x)
      if(this.y == value.y)return true;
    else
      return false; return false;
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    if ((obj instanceof DoublePoint))
      return equalsValue((DoublePoint)obj); 
    return false;
  }
  
  @Override
  public int hashCode()
  {
    // XORs the raw bits of both coordinates and keeps the low 32 bits.
    return (int)(Double.doubleToRawLongBits(this.y) ^ Double.doubleToRawLongBits(this.x));
  }
  
  /**
   * Calls equals on left, so left must be non-null; a null right yields false.
   */
  public static boolean areEqual(DoublePoint left, DoublePoint right)
  {
    return left.equals(right);
  }
  
  @Override
  public Object Clone() {
	return duplicate();
  }
  
  @Override
  public void CloneTo(Object dest) {
	// Casts dest, so anything other than a DoublePoint throws ClassCastException.
	copyTo((DoublePoint)dest);
  }
}
