package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.LayoutShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;

/**
 * Represents a basic shape with no visible appearance with info about position, size, margins.
 *
 */
public abstract class Shape2 implements LayoutShape
{
  /**
   * Each instance gets its own copies of the shared zero and empty values, because the setters
   * write into these objects in place.
   */
  private FloatPoint position = FloatPoint.zero.copy();
  private FloatSize size = FloatSize.EMPTY.copy();
  private Margins margins = new Margins();

  /// <summary>
  /// Gets the position of an object.
  /// </summary>
  /// <value>
  /// The position of an object.
  /// </value>
  public FloatPoint getPosition()
  {
    // Returns the internal point itself; changing it moves the shape.
    return this.position;
  }

  /// <summary>
  /// Sets the position of an object.
  /// </summary>
  /// <value>
  /// The position to set.
  /// </value>
  public void setPosition(FloatPoint value)
  {
    // Copies into the existing point instead of keeping the caller's object, so later changes to
    // value do not move this shape; a null value throws.
    value.copyTo(this.position);
  }

  /// <summary>
  /// Gets the size of an object without margins.
  /// </summary>
  /// <value>
  /// The size.
  /// </value>
  public FloatSize getSize()
  {
    return this.size;
  }

  /// <summary>
  /// Gets the margins of an object.
  /// </summary>
  /// <value>
  /// The margins of an object.
  /// </value>
  public Margins getMargins()
  {
    return this.margins;
  }

  /// <summary>
  /// Sets the margins of an object.
  /// </summary>
  /// <value>
  /// The margins to set.
  /// </value>
  public void setMargins(Margins value)
  {
    // Copies the values in, so the caller's Margins stays independent of this shape; a null value
    // throws.
    value.copyTo(this.margins);
  }

  /// <summary>
  /// Gets the bounds of an object with margins.
  /// </summary>
  /// <value>
  /// The bounds.
  /// </value>
  public RectangleF2 getBoundsWithMargins()
  {
    return new RectangleF2(
        this.getPosition().getX() + this.margins.getLeft(),
        this.getPosition().getY() + this.margins.getTop(),
        this.getSize().getWidth() - this.margins.getLeft() - this.margins.getRight(),
        this.getSize().getHeight() - this.margins.getTop() - this.margins.getBottom());
  }

  /// <summary>
  /// Copies the position from specified <paramref name="value"/>.
  /// </summary>
  /// <param name="value">The position to copy from.</param>
  public void copyPositionFrom(FloatPoint value)
  {
    value.copyTo(this.position);
  }

  /// <summary>
  /// Sets the specified new position values.
  /// </summary>
  /// <param name="x">The x-coordinate of the position.</param>
  /// <param name="y">The y-coordinate of the position.</param>
  public void setPosition(float x, float y)
  {
    this.copyPositionFrom(new FloatPoint(x, y));
  }

  /// <summary>
  /// Offsets the Y coordinate of the position.
  /// </summary>
  /// <param name="offset">The offset.</param>
  public void offsetY(float offset)
  {
    // Builds a new point from the current X and the shifted Y, e.g. (10, 20) with offset 5 becomes
    // (10, 25).
    this.setPosition(this.getPosition().getX(), this.getPosition().getY() + offset);
  }

  /// <summary>
  /// Offsets the X coordinate of the position.
  /// </summary>
  /// <param name="offset">The offset.</param>
  public void offsetX(float offset)
  {
    this.setPosition(this.getPosition().getX() + offset, this.getPosition().getY());
  }

  /// <inheritdoc />
  public abstract ContentNode[] getPrimitives();

  /// <summary>
  /// Places the shape on the specified page with absolute position specified.
  /// </summary>
  /// <param name="page">The page.</param>
  /// <param name="absolutePosition">The absolute position.</param>
  public void placeOn(Page2 page, FloatPoint absolutePosition)
  {
    // The position must be set before collecting primitives, because subclasses read getPosition
    // when building them; swapping these two lines places content at the old position.
    this.copyPositionFrom(absolutePosition.copy());
    page.addChildren(this.getPrimitives());
  }

  public void placeOn(Page2 page, float x, float y)
  {
    this.placeOn(page, new FloatPoint(x, y));
  }

}
