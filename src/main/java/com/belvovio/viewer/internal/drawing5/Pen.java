package com.belvovio.viewer.internal.drawing5;

import com.belvovio.viewer.internal.shaded.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.constants.ColorConstants;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Defines an object used to draw lines and curves.
 */
public class Pen {

  /**
   * Shared dash patterns, alternating dash and gap lengths and starting with a dash. setDashStyle
   * hands out these same instances, so writing into an array returned by getDashArray changes the
   * pattern for every pen that uses that preset.
   */
  private static final float[] DASH_3_1 = new float[] {3, 1};
  private static final float[] DASH_3_1_1_1 = new float[] {3, 1, 1, 1};
  private static final float[] DASH_3_1_1_1_1_1 = new float[] {3, 1, 1, 1, 1, 1};
  private static final float[] DASH_1_1 = new float[] {1, 1};

  /**
   * Default for both dashArray and compoundArray; dash style 0 maps back to this same instance.
   */
  private static final float[] SOLID = ColorConstants.EMPTY_FLOAT_ARRAY;

  private int alignment;

  private Brush2 brush;

  private float[] compoundArray = SOLID;

  private int dashCap = 0;

  private float dashOffset;

  private float[] dashArray = SOLID;

  /**
   * 0 matches the solid branch of setDashStyle, so a new pen's dashStyle and dashArray agree.
   */
  private int dashStyle = 0;

  private int startCap = 0;

  private int endCap = 0;

  private float miterLimit = 10.0f;

  private int lineJoin = 0;

  private float width = 1.0f;

  /**
   * The constructors never set this, so it stays 0 until setScale is called.
   */
  private float scale = 0.0f; // useful scale value for Pen

  /**
   * Initializes a new instance of the {@link Pen} class that has been specified
   * the {@link Brush2} object.
   *
   * @param brush Specifies the fill property of the pen.
   * @param width The width of the new pen, in canvas units.
   * @throws ArgumentNullException The value of brush is null.
   */
  public Pen(Brush2 brush, float width) {
    // Every other public constructor chains here, so a null brush fails from all of them. setBrush
    // does not repeat this check.
    if (brush == null) {
      throw new ArgumentNullException("brush");
    }

    this.brush = brush;
    this.width = width;
  }

  /**
   * Initializes a new instance of the {@link Pen} class with the specified
   * color and a width of 1.
   *
   * @param color Specifies the color of the new pen.
   */
  public Pen(Color2 color) {
    this(color, 1.0f);
  }

  /**
   * Initializes a new instance of the {@link Pen} class with the specified
   * color and width.
   *
   * @param color Specifies the color of the new pen.
   * @param width The width of the new pen, in canvas units.
   */
  public Pen(Color2 color, float width) {
    // Each color-based pen gets its own new SolidBrush2, so pens built from colors never share a
    // brush.
    this(new SolidBrush2(color), width);
  }

  /**
   * Initializes a new instance of the {@link Pen} class with the specified peroperties.
   *
   * @param color   Specifies the color of the new pen.
   * @param width   The width of the new pen, in canvas units.
   * @param endCap  The cap style that will be used at the end of the line.
   */
  public Pen(Color2 color, float width, int endCap) {
    this(new SolidBrush2(color), width);

    // Set after the chained constructor, so it replaces the default 0.
    this.endCap = endCap;
  }

  /**
   * Initializes a new instance of the {@link Pen} class with the specified peroperties.
   *
   * @param color     Specifies the color of the new pen.
   * @param width     The width of the new pen, in canvas units.
   * @param lineJoin  The LineJoin style for the joints between line segments.
   * @param startCap  The cap style that will be used at the beginning of the line.
   */
  public Pen(Color2 color, float width, int lineJoin, int startCap) {
    this(new SolidBrush2(color), width);

    this.lineJoin = lineJoin;
    this.startCap = startCap;
  }

  /**
   * Initializes a new instance of the {@link Pen} class with the specified peroperties.
   *
   * @param color     Specifies the color of the new pen.
   * @param width     The width of the new pen, in canvas units.
   * @param lineJoin  The LineJoin style for the joints between line segments.
   * @param startCap  The cap style that will be used at the beginning of the line.
   * @param endCap    The cap style that will be used at the end of the line.
   */
  public Pen(Color2 color, float width, int lineJoin, int startCap, int endCap) {
    this(new SolidBrush2(color), width);

    this.lineJoin = lineJoin;
    this.startCap = startCap;
    this.endCap = endCap;
  }

  /**
   * Initializes a new instance of the {@link Pen} class with the specified {@link Brush2}
   * and a width of 1.
   *
   * @param brush Specifies the fill property of the pen.
   */
  public Pen(Brush2 brush) {
    this(brush, 1.0f);
  }

  /**
   * Initializes a new instance of the {@link Pen} class with the specified {@link Brush2},
   * a width of 1 and the given line join and start cap.
   *
   * @param brush     Specifies the fill property of the pen.
   * @param lineJoin  The LineJoin style for the joints between line segments.
   * @param startCap  The cap style that will be used at the beginning of the line.
   */
  public Pen(Brush2 brush, int lineJoin, int startCap) {
    // Width is fixed at 1 here; the join and start cap then replace their defaults of 0.
    this(brush, 1.0f);

    this.lineJoin = lineJoin;
    this.startCap = startCap;
  }

  /**
   * Gets or sets alignment for this object.
   *
   * @return The alignment for this object
   */
  public int getAlignment() {
    return alignment;
  }

  public void setAlignment(int value) {
    alignment = value;
  }

  /**
   * Gets or sets width of this {@link Pen} object.
   *
   * @return Width of this {@link Pen} object.
   */
  public float getWidth() {
    return this.width;
  }

  public void setWidth(float value) {
    this.width = value;
  }

  public float getScale() {
    return this.scale;
  }

  public void setScale(float value) {
    this.scale = value;
  }

  /**
   * Get or sets the line join style for this {@link Pen} object.
   *
   * @return The line join style for this {@link Pen} object.
   */
  public int getLineJoin() {
    return lineJoin;
  }

  public void setLineJoin(int value) {
    lineJoin = value;
  }

  /**
   * Gets or sets the cap style used at the beginning of lines drawn with this {@link Pen} object.
   *
   * @return The cap style used at the beginning of lines drawn with this {@link Pen} object.
   */
  public int getStartCap() {
    return startCap;
  }

  public void setStartCap(int value) {
    startCap = value;
  }

  /**
   * Gets or sets the cap style used at the end of lines drawn with this {@link Pen} object.
   *
   * @return The cap style used at the end of lines drawn with this {@link Pen} object.
   */
  public int getEndCap() {
    return endCap;
  }

  public void setEndCap(int value) {
    endCap = value;
  }

  /**
   * Gets or sets the {@link Brush2} that determines attributes of this {@link Pen} object.
   *
   * @return The {@link Brush2} that determines attributes of this {@link Pen} object.
   */
  public Brush2 getBrush() {
    return brush;
  }

  public void setBrush(Brush2 value) {
    brush = value;
  }

  /**
   * Gets or sets the limit of the thickness of the join on a mitered corner.
   *
   * @return The limit of the thickness of the join on a mitered corner.
   */
  public float getMiterLimit() {
    return miterLimit;
  }

  public void setMiterLimit(float value) {
    miterLimit = value;
  }

  /**
   * Gets or sets distance between the beginning of a line and the start of the dash pattern.
   *
   * @return Distance between the beginning of a line and the start of the dash pattern.
   */
  public float getDashOffset() {
    return dashOffset;
  }

  public void setDashOffset(float value) {
    dashOffset = value;
  }

  /**
   * Gets or sets the cap style used at the beginning and end of dashes in a dashed line.
   *
   * @return The cap style used at the beginning and end of dashes in a dashed line.
   */
  public int getDashCap() {
    return dashCap;
  }

  public void setDashCap(int value) {
    dashCap = value;
  }

  /**
   * Gets or sets the style used for dashed lines drawn with this {@link Pen} object.
   *
   * @return The style used for dashed lines drawn with this {@link Pen} object.
   * @throws ArgumentException The dash style value is invalid.
   */
  public int getDashStyle() {
    return dashStyle;
  }

  public void setDashStyle(int value) {
    dashStyle = value;

    // Style 5 leaves dashArray as it is, so switching to custom right after a preset keeps that
    // preset's pattern until setDashArray is called.
    switch (value) {
      case 0: // solid
        dashArray = SOLID;
        break;
      case 1: // dash
        dashArray = DASH_3_1;
        break;
      case 2: // dot
        dashArray = DASH_1_1;
        break;
      case 3: // dash-dot
        dashArray = DASH_3_1_1_1;
        break;
      case 4: // dash-dot-dot
        dashArray = DASH_3_1_1_1_1_1;
        break;
      case 5: // custom
        // do nothing
        break;
      // Any value outside 0 to 5 throws.
      default:
        throw new ArgumentException("Unknown dash style.");
    }
  }

  /**
   * Gets or sets an array of custom dashes and spaces.
   * The dashes are made up of line segments. The dashes element in the array contain the length of each dash in the dash pattern.
   * The array element with index 0 represents a dash, element with index 1 represents a space, elements 2 represents a dash,
   * and so on. All of the array elements must have non-zero values.
   *
   * @return An array of custom dashes and spaces.
   * @throws ArgumentNullException The dash array value is null.
   */
  public float[] getDashArray() {
    return dashArray;
  }

  /**
   * The caller's array is stored as given, not copied, and any array switches the style to custom
   * (5). Element values are not checked here.
   */
  public void setDashArray(float[] value) {
    if (value == null) {
      throw new ArgumentNullException("value");
    }

    dashArray = value;
    dashStyle = 5; // custom
  }

  /**
   * Returns an array that specify the nested sections
   * from one end of the parallel lines to the other end.
   *
   * @return The compound array.
   */
  public float[] getCompoundArray() {
    return compoundArray;
  }

  /**
   * Sets compound line definition.
   *
   * @param value Array of boundaries.
   */
  public void setCompoundArray(float[] value) {
    // Stored as given, not copied; unlike setDashArray, this does not change dashStyle.
    if (value == null) {
      throw new ArgumentNullException("value");
    }
    this.compoundArray = value;
  }

  /**
   * Returns a string representation of the object.
   *
   * @return String representing object.
   */
  @Override
  public String toString() {
    return StringHelper.format("DrPen, Brush = \"{0}\", width = \"{1}\"", new Object[] {brush, width});
  }

  /**
   * Shallow copy: the brush and both arrays are shared with this pen. scale is not carried over,
   * so the copy's scale is 0.
   */
  protected Object copy() {
    Pen pen = new Pen();
    pen.alignment = this.alignment;
    pen.brush = this.brush;
    pen.compoundArray = this.compoundArray;
    pen.dashCap = this.dashCap;
    pen.dashOffset = this.dashOffset;
    pen.dashArray = this.dashArray;
    pen.dashStyle = this.dashStyle;
    pen.startCap = this.startCap;
    pen.endCap = this.endCap;
    pen.miterLimit = this.miterLimit;
    pen.lineJoin = this.lineJoin;
    pen.width = this.width;

    return pen;
  }

  /**
   * Used only by copy(). It skips the brush check, so brush stays null until copy assigns it.
   */
  private Pen() {
  }
}
