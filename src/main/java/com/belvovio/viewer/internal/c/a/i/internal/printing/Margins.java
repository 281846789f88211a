/*
 * Holds four non-negative page margins, each written through a setter that throws an
 * ArgumentException naming the side when given a negative value. Equality and hashing use all four
 * values, and deepClone rebuilds an instance through the checking constructor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.printing;

import com.belvovio.viewer.internal.embedded.graphics.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.embedded.graphics.engine.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class Margins
  implements DeepCloneable
{
  private int left;
  private int right;
  private int top;
  private int bottom;

  /**
   * Assigns the fields directly rather than through the setters; 100 passes the non-negative check
   * anyway.
   */
  public Margins()
  {
    this.bottom = 100;
    this.top = 100;
    this.right = 100;
    this.left = 100;
  }

  /**
   * Goes through the setters, so zero is accepted and any negative side throws before the
   * constructor returns.
   */
  public Margins(int left, int right, int top, int bottom)
  {
    setLeft(left);
    setRight(right);
    setTop(top);
    setBottom(bottom);
  }

  public int getLeft()
  {
    return this.left;
  }

  public void setLeft(int value)
  {
    if (value < 0)
    {
      throwNegativeMargin("left");
    }
    this.left = value;
  }

  public int getRight()
  {
    return this.right;
  }

  public void setRight(int value)
  {
    if (value < 0)
    {
      throwNegativeMargin("right");
    }
    this.right = value;
  }

  public int getTop()
  {
    return this.top;
  }

  public void setTop(int value)
  {
    if (value < 0)
    {
      throwNegativeMargin("top");
    }
    this.top = value;
  }

  public int getBottom()
  {
    return this.bottom;
  }

  public void setBottom(int value)
  {
    if (value < 0)
    {
      throwNegativeMargin("bottom");
    }
    this.bottom = value;
  }

  /**
   * Always throws; the caller passes the side's name so the exception reports which margin was
   * negative.
   */
  private void throwNegativeMargin(String parameterName)
  {
    throw new ArgumentException("All Margins must be greater than 0", parameterName);
  }

  @Override
  public Object deepClone()
  {
    return new Margins(this.left, this.right, this.top, this.bottom);
  }

  @Override
  public boolean equals(Object obj)
  {
    // Any object that is not a Margins, null included, becomes null here, and hasSameValues
    // returns false for null.
    return hasSameValues(obj instanceof Margins ? (Margins)obj : null);
  }

  private boolean hasSameValues(Margins other)
  {
    return (other != null) && (other.getLeft() == this.left) && (other.getRight() == this.right) && (other.getTop() == this.top) && (other.getBottom() == this.bottom);
  }

  @Override
  public int hashCode()
  {
    // Places each side in a different byte and ORs them, so left 1, right 2, top 3, bottom 4 gives
    // 1 | 512 | 196608 | 67108864 = 67305985; the right-shift terms add nothing for values this
    // small.
    return this.left | this.right << 8 | this.right >> 24 | this.top << 16 | this.top >> 16 | this.bottom << 24 | this.bottom >> 8;
  }

  @Override
  public String toString()
  {
    return StringHelper.format("[Margins Left={0} Right={1} Top={2} Bottom={3}]", new Object[] { Integer.valueOf(this.left), Integer.valueOf(this.right), Integer.valueOf(this.top), Integer.valueOf(this.bottom) });
  }

  /**
   * Null-aware comparison: two nulls are equal, and a null on only one side is not.
   */
  public static boolean areEqual(Margins left, Margins right)
  {
    if (left == null)
    {
      return right == null;
    }
    return left.hasSameValues(right);
  }

  /**
   * Exact negation of areEqual, with the same null handling.
   */
  public static boolean areNotEqual(Margins left, Margins right)
  {
    if (left == null)
    {
      return right != null;
    }
    return !left.hasSameValues(right);
  }
}
