/*
 * Base for layout items that report geometry, depth, level, alpha and a label, and that hand out
 * their LineCursor planes through the Cursor contract. In that contract, next delegates to
 * nextPlane and remove is unsupported. Every subclass inherits an offset, a scale and a parent
 * link. reset walks up the parent chain, and offsetPoint converts points relative to the bounds in
 * a way that depends on the render mode.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.lib.engine.render.core.collections.Cursor;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;

public abstract class SweepItem
  implements Cursor
{
  private FloatPoint offset = FloatPoint.ORIGIN.copy();
  private float scale;
  private SweepItem parent = null;
  
  public void reset()
  {
    // This recurses through the parents, so each ancestor's reset runs up to the root; an item
    // with no parent does nothing here.
    if (this.parent != null) {
      this.parent.reset();
    }
  }
  
  public abstract FloatPoint getOrigin();
  
  public abstract void setOrigin(FloatPoint point);
  
  public FloatPoint getOffset()
  {
    return this.offset.copy();
  }
  
  public void copyOffsetTo(FloatPoint point)
  {
    // The given point's coordinates are written into the stored offset; the argument is the
    // source, not the target.
    point.copyTo(this.offset);
  }
  
  public float getScale()
  {
    return this.scale;
  }
  
  public void setScale(float scale)
  {
    this.scale = scale;
  }
  
  public abstract FloatRectangle getBounds();
  
  public abstract String getLabel();
  
  public abstract FloatPoint getCenter();
  
  public FloatPoint getMidpoint()
  {
    return new FloatPoint(getBounds().getWidth() / 2.0F + getBounds().getX(), 
      getBounds().getHeight() / 2.0F + getBounds().getY());
  }
  
  public abstract float getDepth();
  
  public abstract int getLevel();
  
  public abstract String getKey4();
  
  public abstract float getAlpha();
  
  public SweepItem getParent()
  {
    return this.parent;
  }
  
  public void setParent(SweepItem parent)
  {
    this.parent = parent;
  }
  
  public abstract boolean isFlat();
  
  /**
   * Translates a point into this item's coordinate space; in mode 1 the x offset is the bounds' left edge.
   */
  public FloatPoint offsetPoint(FloatPoint pt, float m)
  {
	FloatPoint result;

    // Example outside mode 1: bounds at x 10, y 20 map pt (15, 25) to (5, 5). Mode 1 takes the x
    // part from getLeft instead of getX.
    if (RenderContext2.getInstance().getOptions().getMode() == 1) 
    {
    	result = new FloatPoint(pt.getX() - getBounds().getLeft(), pt.getY() - getExtent().getHeight());
    }
    else
    {
    	result = new FloatPoint(pt.getX() - this.getExtent().getWidth(), pt.getY() - this.getExtent().getHeight());
    }
    return result;
  } 
  private FloatSize getExtent()
  {
    // Despite its type, this size holds the x and y of the bounds, not their width and height.
    return new FloatSize(getBounds().getX(), getBounds().getY());
  }
  
  public abstract LineCursor nextPlane();
  
  public abstract float getSpacing();
  
  void onReset() {}
  
  @Override
  public void remove()
  {
    throw new UnsupportedOperationException();
  }

	@Override
	public Object next() {
		return nextPlane();
	}
}
