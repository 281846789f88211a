/*
 * Layout item with its own settable bounds, an owned StyledGroup delegate and a map from TextNode
 * to integer index. It answers geometry queries with fixed depth, level, alpha and label values.
 * hasNext, restart, nextPlane and next all throw InvalidOperationException, so it cannot be
 * enumerated. Callers fill the map through addIndex and can replace the delegate with setDelegate.
 * dispose releases each mapped node and the delegate and nulls both fields, so it must be the last
 * call made on the item.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.lib.engine.render.system.InvalidOperationException;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.shapes4.StyledGroup;
import com.belvovio.viewer.internal.shapes4.TextNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MappedSweepItem extends SweepItem
{
  /**
   * Keys are owned by this item, because dispose calls dispose on each one. Adding the same node
   * again replaces its earlier index.
   */
  private Map<TextNode, Integer> indexMap = new HashMap();
  private StyledGroup delegate;
  private FloatRectangle bounds = new FloatRectangle();
  
  public MappedSweepItem()
  {
    this.delegate = new StyledGroup();
    // Bounds start as a copy of FloatRectangle.Empty, so origin and size read as that rectangle
    // until setOrigin moves it.
    FloatRectangle.Empty.copyTo(this.bounds);
  }
  
  @Override
  public FloatPoint getOrigin()
  {
    return this.bounds.getLocation();
  }
  
  @Override
  public void setOrigin(FloatPoint point)
  {
    this.bounds.setLocation(point.copy());
  }
  
  @Override
  public FloatRectangle getBounds()
  {
    return this.bounds;
  }
  
  @Override
  public String getLabel()
  {
    return "";
  }
  
  @Override
  public FloatPoint getCenter()
  {
    // The center is the midpoint of the bounds: for example, x 10 and width 40 give a center x of
    // 30.
    return new FloatPoint(getBounds().getWidth() / 2.0F + getBounds().getX(), 
      getBounds().getHeight() / 2.0F + getBounds().getY());
  }
  
  @Override
  public float getDepth()
  {
    return 0.0F;
  }
  
  @Override
  public int getLevel()
  {
    return 0;
  }
  
  @Override
  public String getKey4()
  {
    return "";
  }
  
  @Override
  public float getAlpha()
  {
    return 1.0F;
  }
  
  @Override
  public boolean hasNext()
  {
    throw new InvalidOperationException("Enumeration is not supported.");
  }
  
  @Override
  public void restart()
  {
    throw new InvalidOperationException("Enumeration is not supported.");
  }
  
  public void addIndex(TextNode node, int index)
  {
    // This fails with NullPointerException after dispose, because the map is then null.
    getIndexMap().put(node, Integer.valueOf(index));
  }
  
  public StyledGroup getDelegate()
  {
    return this.delegate;
  }
  
  public void setDelegate(StyledGroup group)
  {
    this.delegate = group;
  }
  
  @Override
  public LineCursor nextPlane()
  {
    throw new InvalidOperationException("Enumeration is not supported.");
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
  
  public Map<TextNode, Integer> getIndexMap()
  {
    return this.indexMap;
  }
  
  public void dispose()
  {
    if (this.indexMap != null)
    {
      // Each key node is disposed before the map is cleared; the Integer values need no release.
      Iterator iterator = this.indexMap.keySet().iterator();
      while (iterator.hasNext())
      {
        TextNode node = (TextNode)iterator.next();
        node.dispose();
      }
      this.indexMap.clear();
    }
    this.indexMap = null;
    if (this.delegate != null) {
      this.delegate.dispose();
    }
    this.delegate = null;
  }

	@Override
	public Object next() {
		return nextPlane();
	}
}
