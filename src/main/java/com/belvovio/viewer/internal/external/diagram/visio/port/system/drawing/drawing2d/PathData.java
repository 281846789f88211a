package com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d;

import com.belvovio.viewer.internal.external.diagram.visio.port.system.ArrayUtil;
import com.belvovio.viewer.internal.drawing.style.PointF2;

public class PathData
  implements Cloneable
{
  /**
   * points and types are parallel: entry i of types describes point i.
   */
  private PointF2[] points = null;

  /**
   * The array of types.
   */
  private byte[] types = null;


  /**
   * Gets the points.
   *
   * @return The points.
   */
  public PointF2[] getPoints()
  {
    return this.points;
  }

  public final void setPoints(PointF2[] value)
  {
    this.points = value;
  }

  /**
   * Gets the types, which define the path.
   *
   * @return The types.
   */
  public byte[] getTypes()
  {
    return this.types;
  }

  /**
   * Sets the types.
   *
   * @param value The types.
   */
  public void setTypes(byte[] value)
  {
    this.types = value;
  }

  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    // super.clone copies only the array references, so both arrays are replaced with ArrayUtil
    // copies.
    PathData pd = (PathData)super.clone();

    pd.types = ArrayUtil.copyBytes(this.types);

    pd.points = ArrayUtil.copyPoints(this.points);

    return pd;
  }
}
