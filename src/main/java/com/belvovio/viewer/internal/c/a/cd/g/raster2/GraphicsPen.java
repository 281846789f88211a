package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.drawing.brush.AbstractLinearGradientBrush;
import com.belvovio.viewer.internal.drawing.brush.AbstractPathGradientBrush;
import com.belvovio.viewer.internal.drawing.brush.HatchBrush2;
import com.belvovio.viewer.internal.drawing.brush.SolidBrush2;
import com.belvovio.viewer.internal.drawing.brush.TextureBrush;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

/**
 * Defines an object used to draw lines and curves.
 */
@MarkerAttribute
public class GraphicsPen extends Placeholder {
  private FloatHolder paint;
  private float lineWidth;
  private int lineCap;
  private int startCap;
  private int endCap;
  private int dashCap;
  private LayoutSpec clipBounds;
  private LayoutSpec fillBounds;
  /**
   * The miter limit starts at 10. The other numeric settings start at zero until set.
   */
  private float miterLimit = 10f;
  private int dashOffset;
  /**
   * The brush starts non-null and setBrush rejects null, so getBrush never returns null.
   */
  private ColorValue brush = new ColorValue();
  private int dashPhase;
  private float dashScale;
  /**
   * The dash pattern stays null until setDashPattern is called, and callers must handle that. Once
   * set, it is never null or empty.
   */
  private float[] dashPattern = null;
  /**
   * Defaults to a single entry of 1. setCompoundArray does no checks, so null or empty arrays are
   * accepted.
   */
  private float[] compoundArray = new float[]{1};

  /**
   * Initializes a new instance of the {@link GraphicsPen} class with the specified color.
   *
   * @param color The color of this pen.
   */
  public GraphicsPen(Color2 color) {
    this(color, 1.0f);
  }

  /**
   * Initializes a new instance of the {@link GraphicsPen} class with the specified color and width.
   *
   * @param color The color of this pen.
   * @param width The width of the new pen.
   */
  public GraphicsPen(Color2 color, float width) {
    // The color is wrapped in a SolidBrush2, which becomes the paint.
    this(new SolidBrush2(color), width);
  }

  /**
   * Initializes a new instance of the {@link GraphicsPen} class with the specified brush.
   *
   * @param brush The brush of this pen.
   */
  public GraphicsPen(FloatHolder brush) {
    this(brush, 1.0f);
  }

  /**
   * Initializes a new instance of the {@link GraphicsPen} class with the specified brush and width.
   *
   * @param brush The brush of this pen.
   * @param width The width of the new pen.
   */
  public GraphicsPen(FloatHolder brush, float width) {
    // The paint is stored without a null check. With no setter, it is fixed for the life of the
    // pen.
    this.paint = brush;
    this.lineWidth = width;
  }

  /**
   * Gets or sets the width of this pen.
   */
  public float getLineWidth() {
    return lineWidth;
  }

  public void setLineWidth(float value) {
    // No range check is made, so a zero or negative width is kept as given.
    lineWidth = value;
  }

  /**
   * Gets or sets the cap style used at either end of the lines drawn by this pen.
   */
  public int getLineCap() {
    return lineCap;
  }

  public void setLineCap(int value) {
    lineCap = value;
  }

  /**
   * Gets or sets the cap style used at the beginning of lines drawn by this pen.
   */
  public int getStartCap() {
    return startCap;
  }

  public void setStartCap(int value) {
    startCap = value;
  }

  /**
   * Gets or sets the cap style used at the end of lines drawn by this pen.
   */
  public int getEndCap() {
    return endCap;
  }

  public void setEndCap(int value) {
    endCap = value;
  }

  /**
   * Gets or sets the cap style used at the beginning or end of dashed lines drawn by this pen.
   */
  public int getDashCap() {
    return dashCap;
  }

  public void setDashCap(int value) {
    dashCap = value;
  }

  /**
   * Gets or sets the clipping bounds of this pen.
   */
  public LayoutSpec getClipBounds() {
    return clipBounds;
  }

  public void setClipBounds(LayoutSpec value) {
    clipBounds = value;
  }

  /**
   * Gets or sets the fill bounds of this pen.
   */
  public LayoutSpec getFillBounds() {
    return fillBounds;
  }

  public void setFillBounds(LayoutSpec value) {
    fillBounds = value;
  }

  /**
   * Gets or sets the miter limit.
   */
  public float getMiterLimit() {
    return miterLimit;
  }

  public void setMiterLimit(float value) {
    miterLimit = value;
  }

  /**
   * Gets or sets the dash offset.
   */
  public int getDashOffset() {
    return dashOffset;
  }

  public void setDashOffset(int value) {
    dashOffset = value;
  }

  /**
   * Gets or sets the brush of this pen.
   */
  public ColorValue getBrush() {
    return brush;
  }

  public void setBrush(ColorValue value) {
    if (value == null) {
      throw new ArgumentNullException2("value");
    }
    brush = value;
  }

  /**
   * Gets the kind of paint used by this pen.
   */
  public int getBrushKind() {
    // Checks run in this order and the first match wins: hatch 1, linear gradient 4, path gradient
    // 3, texture 2, anything else 0.
    if (TypeHelper.isOfType(paint, HatchBrush2.class)) {
      return 1;
    } else if (TypeHelper.isOfType(paint, AbstractLinearGradientBrush.class)) {
      return 4;
    } else if (TypeHelper.isOfType(paint, AbstractPathGradientBrush.class)) {
      return 3;
    } else if (TypeHelper.isOfType(paint, TextureBrush.class)) {
      return 2;
    } else {
      return 0;
    }
  }

  public FloatHolder getPaint() {
    return paint;
  }

  public int getDashPhase() {
    return dashPhase;
  }

  public void setDashPhase(int value) {
    dashPhase = value;
  }

  public float getDashScale() {
    return dashScale;
  }

  public void setDashScale(float value) {
    dashScale = value;
  }

  public float[] getDashPattern() {
    return dashPattern;
  }

  /**
   * The array reference is stored as-is and returned by getDashPattern. Later changes to the
   * caller's array show through.
   */
  public void setDashPattern(float[] value) {
    if (value == null) {
      throw new ArgumentNullException2("value");
    }
    if (value.length == 0) {
      throw new ArgumentException2(("The dash pattern value should not be empty."));
    }
    dashPattern = value;
  }

  public float[] getCompoundArray() {
    return compoundArray;
  }

  public void setCompoundArray(float[] value) {
    compoundArray = value;
  }
}
