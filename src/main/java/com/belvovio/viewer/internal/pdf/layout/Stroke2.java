/*
 * Holds one text stroke: its box and font metrics, its text runs, a list of points, an optional
 * parent and a nesting level. getLines and toString read the runs, the copy constructor derives a
 * child from a parent, and dispose releases runs and points.
 */
package com.belvovio.viewer.internal.pdf.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.visitor.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.visitor.Visitor;

import java.util.ArrayList;
import java.util.List;

public class Stroke2
  implements Disposable
{
  private float x;
  private float y;
  private float width;
  private float height;
  private float baseline;
  private float ascent;
  private float descent;
  private List<TextLine> runs = new ArrayList();
  private List<Point2> points = new ArrayList();
  public boolean visible = true;
  public Stroke2 parent;
  private int level = 0;
  private int styleIndex = 0;
  public float opacity = 0.0F;
  
  public List<Point2> getPoints()
  {
    return this.points;
  }
  
  /**
   * Groups runs into lines, closing a line after any run whose text contains a carriage return.
   * Runs "a", "b\r", "c" give the lines [a, b\r] and [c], and no runs give an empty list.
   */
  public List<LineList> getLines()
  {
    List<LineList> result = new ArrayList();
    LineList line = new LineList();
    for (TextLine run : this.runs)
    {
      line.getLines().add(run);
      if (run.getText().contains("\r"))
      {
        result.add(line);
        line = new LineList();
      }
    }
    // Trailing runs without a carriage return become the last line, but an empty line is never
    // added.
    if (line.getLines().size() > 0) {
      result.add(line);
    }
    return result;
  }
  
  public int getLevel()
  {
    return this.level;
  }
  
  public void setLevel(int level)
  {
    this.level = level;
  }
  
  public Stroke2() {}
  
  /**
   * Copies geometry, metrics and visibility from the parent but keeps its own new runs list, zero
   * style index and opacity, and level 0. It is the parent's level that rises by one for each
   * child created.
   */
  public Stroke2(Stroke2 parent)
  {
    this.x = parent.x;
    setY(parent.getY());
    this.width = parent.width;
    this.height = parent.height;
    this.baseline = parent.baseline;
    this.ascent = parent.getAscent();
    this.descent = parent.descent;
    this.visible = parent.visible;
    
    // The points list is shared rather than copied, so points added through the child also appear
    // in the parent, and clearing either empties both.
    this.points = parent.points;
    
    this.parent = parent;
    parent.level++;
  }
  
  public void addPoint(float x, float y)
  {
    Point2 point = new Point2(x, y);
    this.points.add(point);
  }
  
  public float getX()
  {
    return this.x;
  }
  
  public void setX(float x)
  {
    this.x = x;
  }
  
  public float getY()
  {
    return this.y;
  }
  
  public void setY(float y)
  {
    this.y = y;
  }
  
  public float getWidth()
  {
    return this.width;
  }
  
  public void setWidth(float width)
  {
    this.width = width;
  }
  
  public float getHeight()
  {
    return this.height;
  }
  
  public void setHeight(float height)
  {
    this.height = height;
  }
  
  public float getBaseline()
  {
    return this.baseline;
  }
  
  public void setBaseline(float baseline)
  {
    this.baseline = baseline;
  }
  
  public float getAscent()
  {
    return this.ascent;
  }
  
  public void setAscent(float ascent)
  {
    this.ascent = ascent;
  }
  
  public float getDescent()
  {
    return this.descent;
  }
  
  public void setDescent(float descent)
  {
    // A negative descent is clamped to 0, so -2.5 stores 0 and 3 stores 3.
    if (descent < 0.0F) {
      this.descent = 0.0F;
    } else {
      this.descent = descent;
    }
  }
  
  public int getStyleIndex()
  {
    return this.styleIndex;
  }
  
  public void setStyleIndex(int styleIndex)
  {
    this.styleIndex = styleIndex;
  }
  
  public List<TextLine> getRuns()
  {
    return this.runs;
  }
  
  public void accept(Visitor visitor)
  {
    visitor.visit(this);
  }
  
  public static class Point2
  {
    private float y;
    private float x;
    private int kind = 0;
    private int weight = 0;
    
    public float getX()
    {
      return this.x;
    }
    
    public Point2(float x, float y)
    {
      this.y = x;
      this.x = y;
    }
    
    public float getY()
    {
      return this.y;
    }
    
    public int getKind()
    {
      return this.kind;
    }
    
    public int getWeight()
    {
      return this.weight;
    }
  }
  
  @Override
  public String toString()
  {
    TextBuilder text = new TextBuilder();
    // Concatenates each run's toString with no separator.
    for (TextLine run : getRuns()) {
      text.append(run.toString());
    }
    return text.toString();
  }
  
  public void dispose()
  {
    // Null runs marks a disposed stroke, so a second dispose returns early. Because points may be
    // shared with a parent or child, clearing it here also empties theirs.
    if (this.runs == null) {
      return;
    }
    this.points.clear();
    this.points = null;
    for (Disposable run : this.runs) {
      run.dispose();
    }
    this.runs.clear();
    this.runs = null;
  }
}
