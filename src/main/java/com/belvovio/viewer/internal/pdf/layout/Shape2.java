/*
 * Holds a shape's position, size and scale together with its child Disposables and indexed
 * brushes, and passes itself to a Visitor in accept. dispose releases the children before dropping
 * both lists.
 */
package com.belvovio.viewer.internal.pdf.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.visitor.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.visitor.Visitor;

import java.util.ArrayList;
import java.util.List;

public class Shape2
  implements Disposable
{
  /**
   * dispose sets both lists to null, so their getters return null afterwards.
   */
  private List<Disposable> children = new ArrayList();
  private List<Brush2> brushes = new ArrayList();
  private float x;
  private float y;
  private float width;
  private float height;
  private float scaleX;
  private float scaleY;
  
  public List<Brush2> getBrushes()
  {
    return this.brushes;
  }
  
  public List<Disposable> getChildren()
  {
    return this.children;
  }
  
  public float getX()
  {
    return this.x;
  }
  
  public void setX(float value)
  {
    this.x = value;
  }
  
  public float getY()
  {
    return this.y;
  }
  
  public void setY(float value)
  {
    this.y = value;
  }
  
  public float getWidth()
  {
    return this.width;
  }
  
  public void setWidth(float value)
  {
    this.width = value;
  }
  
  public float getHeight()
  {
    return this.height;
  }
  
  public void setHeight(float value)
  {
    this.height = value;
  }
  
  public float getScaleX()
  {
    return this.scaleX;
  }
  
  public void setScaleX(float value)
  {
    this.scaleX = value;
  }
  
  public float getScaleY()
  {
    return this.scaleY;
  }
  
  public void setScaleY(float value)
  {
    this.scaleY = value;
  }
  
  public void accept(Visitor visitor)
  {
    visitor.visit(this);
  }
  
  public void dispose()
  {
    // A null children list marks a shape that is already disposed, so repeat calls do nothing.
    if (this.children == null) {
      return;
    }
    // Each child is disposed before the list is cleared; brushes are only cleared, not disposed.
    for (Disposable child : this.children) {
      child.dispose();
    }
    this.children.clear();
    this.children = null;
    
    this.brushes.clear();
    this.brushes = null;
  }
  
  public static class Brush2
  {
    private int index;
    private Rectangle2 style = new Rectangle2();
    
    public int getIndex()
    {
      return this.index;
    }
    
    public Rectangle2 getStyle()
    {
      return this.style;
    }
    
    /**
     * Keeps the index and its own new Rectangle2, which getStyle returns. The given style is not
     * stored; setStyle is called on it with that rectangle, and a null style fails there.
     */
    public Brush2(int index, Rectangle2 style)
    {
      this.index = index;
      
      style.setStyle(this.style);
    }
  }
}
