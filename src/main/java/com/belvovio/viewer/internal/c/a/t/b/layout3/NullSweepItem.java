/*
 * Inert item with a zero origin, empty bounds, depth 1 and alpha 0, whose origin cannot be moved.
 * Each enumeration call throws InvalidOperationException with a message that names the item:
 * hasNext, restart and nextPlane directly, and next through nextPlane.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.lib.engine.render.system.InvalidOperationException;
import com.belvovio.viewer.internal.lib.engine.render.core.arrays.StringUtil;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;

/**
 * Placeholder item with empty geometry; it cannot be enumerated.
 */
public class NullSweepItem
  extends SweepItem
{
  /**
   * Both geometry objects are static, so every instance returns the same point and rectangle
   * objects. getCenter returns the same point object as getOrigin.
   */
  private static final FloatPoint zeroPoint = new FloatPoint();
  private static final FloatRectangle emptyBounds = new FloatRectangle();
  
  @Override
  public FloatPoint getOrigin()
  {
    return zeroPoint;
  }
  
  /**
   * The point is ignored, so the origin stays at zero.
   */
  @Override
  public void setOrigin(FloatPoint point) {}
  
  @Override
  public FloatRectangle getBounds()
  {
    return emptyBounds;
  }
  
  @Override
  public String getLabel()
  {
    return "";
  }
  
  @Override
  public FloatPoint getCenter()
  {
    return zeroPoint;
  }
  
  @Override
  public float getDepth()
  {
    return 1.0F;
  }
  
  @Override
  public int getLevel()
  {
    return 0;
  }
  
  @Override
  public float getAlpha()
  {
    // Alpha is 0 and depth is 1, the reverse of the mapped item's alpha 1 and depth 0.
    return 0.0F;
  }
  
  @Override
  public boolean hasNext()
  {
    // toString() is appended to the message so that the item that refused enumeration can be
    // identified.
    throw new InvalidOperationException(StringUtil.concatStrings(new String[] { "Please report exception. Can not enumerate", toString() }));
  }
  
  @Override
  public void restart()
  {
    throw new InvalidOperationException(StringUtil.concatStrings(new String[] { "Please report exception. Can not enumerate", toString() }));
  }
  
  @Override
  public LineCursor nextPlane()
  {
    throw new InvalidOperationException(StringUtil.concatStrings(new String[] { "Please report exception. Can not enumerate", toString() }));
  }
  
  @Override
  public float getSpacing()
  {
    return 0.0F;
  }
  
  @Override
  public boolean isFlat()
  {
    return false;
  }
  
  @Override
  public String getKey4()
  {
    return "";
  }

	@Override
	public Object next() {
		return nextPlane();
	}
}
