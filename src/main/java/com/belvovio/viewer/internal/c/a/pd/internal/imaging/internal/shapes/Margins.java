package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.CloneableBase;

/**
 * Margins describes the outer most side of a rendered quad in vector space.
*/
public class Margins extends CloneableBase
{
  private float left;
  private float top;
  private float right;
  private float bottom;

  /**
   * Initializes a new instance of the <see cref="Margins" /> class.
   */
  public Margins()
  {
  }

  /**
   * Initializes a new instance of the <see cref="Margins" /> class.
   *
   * @param left
   *          The left.
   * @param top
   *          The top.
   * @param right
   *          The right.
   * @param bottom
   *          The bottom.
   */
  public Margins(float left, float top, float right, float bottom)
  {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  /**
   * Gets an empty margins.
   *
   * @return The empty margins.
   */
  public static Margins getEmpty()
  {
    // Returns a new instance on each call, so callers may change it without affecting others.
    return new Margins(0.0f, 0.0f, 0.0f, 0.0f);
  }

  /**
   * Gets or sets the left margin.
   *
   * @return The left margin.
   */
  public final float getLeft()
  {
    return this.left;
  }

  /**
   * Setter for left.
   *
   * @param value
   *          The value to set.
   */
  public final void setLeft(float value)
  {
    this.left = value;
  }

  /**
   * Gets or sets the top margin.
   *
   * @return The top margin.
   */
  public final float getTop()
  {
    return this.top;
  }

  /**
   * Setter for top.
   *
   * @param value
   *          The value to set.
   */
  public final void setTop(float value)
  {
    this.top = value;
  }

  /**
   * Gets or sets the right margin.
   *
   * @return The right margin.
   */
  public final float getRight()
  {
    return this.right;
  }

  /**
   * Sets the right.
   *
   * @param value
   *          The value to set.
   */
  public final void setRight(float value)
  {
    this.right = value;
  }

  /**
   * Gets or sets the bottom margin.
   *
   * @return The bottom margin.
   */
  public final float getBottom()
  {
    return this.bottom;
  }

  /**
   * Sets the bottom.
   *
   * @param value
   *          The value to set.
   */
  public final void setBottom(float value)
  {
    this.bottom = value;
  }

  /**
   * Copies all four fields into dest, which must not be null; shapes use this to keep their own
   * instance.
   */
  public void copyTo(Margins dest)
  {
    dest.left = this.left;
    dest.top = this.top;
    dest.right = this.right;
    dest.bottom = this.bottom;
  }

  /**
   * Deep clone
   *
   * @return Deep cloned object
   */
  public Margins deepClone()
  {
    Margins copy = new Margins();
    this.copyTo(copy);
    return copy;
  }

  private boolean equalsMargins(Margins other)
  {
    // The comparison is exact float equality, so a NaN field never matches, even when both sides
    // hold NaN.
    return other.left == this.left
        && other.top == this.top
        && other.right == this.right
        && other.bottom == this.bottom;
  }

  /**
   * Determines whether the specified <see cref="Object"/> is equal to this object.
   *
   * @param obj
   *          The <see cref="Object"/> to compare to this object.
   *
   * @return <b>true</b> if the specified <see cref="Object"/> is equal to this object; otherwise, <b>false</b>.
   */
  @Override
  public boolean equals(Object obj)
  {
    // The identity check comes first, so equals still returns true when an object is compared with
    // itself.
    if (this == obj)
      return true;
    if (!(obj instanceof Margins))
      return false;
    return this.equalsMargins((Margins) obj);
  }

  /**
   * Gets the hash code.
   * Returns a hash code for this instance.
   *
   * @return A hash code for this instance.
   */
  @Override
  public int hashCode()
  {
    return super.hashCode();
  }

  public static boolean areEqual(Margins value1, Margins value2)
  {
    // value1 must not be null; a null value2 gives false.
    return value1.equals(value2);
  }

  @Override
  public Object Clone()
  {
    return this.deepClone();
  }

  @Override
  public void CloneTo(Object obj)
  {
    // obj must be a Margins, otherwise the cast throws ClassCastException.
    this.copyTo((Margins) obj);
  }
}
