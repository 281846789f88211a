package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

/**
 * <summary>
 * Represents the base shape properties.
 * </summary>
 */
public final class ShapeProperties implements Cloneable {
  private boolean filled;

  /**
   * True if shape stroked.
   */
  private boolean stroked;

  /**
   * <summary>
   * The line width.
   * </summary>
   */
  private double lineWidth;

  /**
   * <summary>
   * Initializes a new instance of the
   * <see cref="com.belvovio.viewer.internal.core.drawing.shapes.geometry.presets.ShapeProperties" />
   * class.
   * </summary>
   */
  public ShapeProperties() {
    // Defaults are zero location and size, no fill, no stroke and a zero line width.
    this(new Size2(0.0, 0.0), new Dimensions(0.0, 0.0));
  }

  /**
   * <summary>
   * Initializes a new instance of the
   * <see cref="com.belvovio.viewer.internal.core.drawing.shapes.geometry.presets.ShapeProperties" />
   * class.
   * </summary>
   *
   * @param location <c>A location object.</c>
   * @param size <c>A size object.</c>
   * @param lineWidth <c>A line width value.</c>
   * @param filled <c>Fill shape</c>
   * @param stroked <c>Draw shape stroked</c>
   */

  public ShapeProperties(Size2 location, Dimensions size, double lineWidth, boolean filled, boolean stroked) {
    this.filled = filled;
    this.stroked = stroked;
    this.lineWidth = lineWidth;
    // The setters run inside the constructor, so a null location or size throws
    // ArgumentNullException3 here.
    this.setLocation(location);
    this.setSize(size);
  }

  /**
   * <summary>
   * Initializes a new instance of the
   * <see cref="com.belvovio.viewer.internal.core.drawing.shapes.geometry.presets.ShapeProperties" />
   * class.
   * </summary>
   *
   * @param location <c>A location object.</c>
   * @param size <c>A size object.</c>
   */

  public ShapeProperties(Size2 location, Dimensions size) {
    this.filled = false;
    this.stroked = false;
    this.lineWidth = 0.0;
    this.setLocation(location);
    this.setSize(size);
  }

  /**
   * <summary>
   * Gets the location of the shape.
   * </summary>
   * <returns><c>A location.</c></returns>
   */
  private Size2 location = new Size2(0.0, 0.0);

  /**
   * Returns the stored instance itself, so changes made through it affect this object.
   */
  public Size2 getLocation() {
    return location;
  }

  /**
   * <summary>
   * Sets the location of the shape.
   * </summary>
   *
   * @param value A location.
   */
  public void setLocation(Size2 value) {
    if (null == value) {
      throw new com.belvovio.viewer.internal.core.drawing.shapes.errors.ArgumentNullException3("value");
    }
    // Stores value.copy() rather than the argument, so the caller's instance is never held.
    this.location = value.copy();
  }

  /**
   * <summary>
   * Represents a size.
   * </summary>
   */
  private Dimensions size = new Dimensions(0.0, 0.0);

  /**
   * <summary>
   * Gets the size.
   * </summary>
   * <returns><c>A size object.</c></returns>
   */
  public Dimensions getSize() {
    // Returns the stored instance itself, so changes made through it affect this object.
    return size;
  }

  /**
   * <summary>
   * Sets the size.
   * </summary>
   *
   * @param value A size object.
   */
  public void setSize(Dimensions value) {
    if (null == value) {
      throw new com.belvovio.viewer.internal.core.drawing.shapes.errors.ArgumentNullException3("value");
    }
    this.size = value.copy();
  }

  /**
   * <summary>
   * Gets whether the shape is stroked.
   * </summary>
   *
   */
  public boolean isStroked() {
    return stroked;
  }

  /**
   * <summary>
   * Gets the line width.
   * </summary>
   * <returns><c>A line width.</c></returns>
   */
  public double getLineWidth() {
    return lineWidth;
  }

  /**
   * <summary>
   * Creates a copy of the object.
   * </summary>
   * <returns><c>A copy of the object.</c></returns>
   */
  public ShapeProperties copy() {
    // Goes through the full constructor, so location and size are copied again by the setters.
    return new ShapeProperties(this.location, this.size, this.lineWidth, this.filled, this.stroked);
  }

  @Override
  public Object deepClone() {
    return this.copy();
  }
}
