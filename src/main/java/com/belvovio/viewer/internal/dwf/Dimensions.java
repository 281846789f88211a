package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.calendar.NumberFormatInfo2;
import com.belvovio.viewer.internal.document.layout.LayerCollector;
import com.belvovio.viewer.internal.document.layout.LayerVisitor;
import com.belvovio.viewer.internal.document.layout.Styled;
import com.belvovio.viewer.internal.document.property.ClipProperty;
import com.belvovio.viewer.internal.document.property.HeightData;
import com.belvovio.viewer.internal.document.property.Named;
import com.belvovio.viewer.internal.document.property.ShowProperty;
import com.belvovio.viewer.internal.document.property.UnitsProperty;
import com.belvovio.viewer.internal.document.property.WidthData;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * This class represents the dimension.
 */
public class Dimensions implements Styled {
  /**
   * The name
   */
  private String name;

  /**
   * The caption.
   */
  private String caption;

  /**
   * The width.
   */
  private String width;

  /**
   * The height.
   */
  private String height;

  /**
   * The unit
   */
  private String unit;

  /**
   * The depth.
   */
  private String depth;

  /**
   * Initializes a new instance of the Dimensions class.
   */
  Dimensions() {
    // The unit defaults to "mm", so a new instance is incomplete only for lacking width or height.
    setUnit("mm");
  }

  /**
   * Gets the name
   */
  @Override
  public final String getName() {
    return name;
  }

  /**
   * Sets the name
   */
  @Override
  public final void setName(String value) {
    name = value;
  }

  /**
   * Gets the caption.
   */
  @Override
  public final String getCaption() {
    return caption;
  }

  /**
   * Sets the caption.
   */
  @Override
  public final void setCaption(String value) {
    caption = value;
  }

  /**
   * Gets the width.
   */
  @Override
  public final String getWidth() {
    return width;
  }

  /**
   * Sets the width.
   */
  @Override
  public final void setWidth(String value) {
    width = value;
  }

  /**
   * Gets the height.
   */
  @Override
  public final String getHeight() {
    return height;
  }

  /**
   * Sets the height.
   */
  @Override
  public final void setHeight(String value) {
    height = value;
  }

  /**
   * Gets the unit.
   */
  @Override
  public final String getUnit() {
    return unit;
  }

  /**
   * Sets the unit.
   */
  @Override
  public final void setUnit(String value) {
    unit = value;
  }

  /**
   * Gets the depth.
   */
  @Override
  public final String getDepth() {
    return depth;
  }

  /**
   * Sets the depth.
   */
  @Override
  public final void setDepth(String value) {
    depth = value;
  }

  /**
   * Determines whether the unit, the height or the width is missing.
   */
  @Override
  public final boolean isIncomplete() {
    // Null and empty count alike; for example width "210", height "" and unit "mm" is incomplete.
    return Strings.isNullOrEmpty(getUnit()) || Strings.isNullOrEmpty(getHeight()) || Strings
        .isNullOrEmpty(getWidth());
  }

  /**
   * Parses the width; returns 0 when it cannot be parsed.
   */
  @Override
  public final double parseWidth() {
    double value = 0.0d;
    double[] output = new double[]{value};
    // The flag is true when parsing fails, and then 0.0 is returned whatever was written to the
    // output slot; "210" gives 210.0, "abc" gives 0.0.
    boolean result = !DoubleUtils
        .tryParseDouble(getWidth(), 167, NumberFormatInfo2.getInvariantInfo(), output);
    value = output[0];
    return result ? 0.0d : value;

  }

  /**
   * Parses the height; returns 0 when it cannot be parsed.
   */
  @Override
  public final double parseHeight() {
    double value = 0.0d;
    double[] output = new double[]{value};
    // Same parsing rules as the width, with the same number style and format info.
    boolean result = !DoubleUtils
        .tryParseDouble(getHeight(), 167, NumberFormatInfo2.getInvariantInfo(), output);
    value = output[0];
    return result ? 0.0d : value;
  }

  /**
   * Accepts the specified element collector.
   */
  @Override
  public final void accept(LayerCollector collector) {
    // A null collector is ignored rather than rejected.
    if (collector == null) {
      return;
    }

    // This instance is added before its individual property views are collected.
    collector.add(this);
    collector.collect(TypeHelper.as(this, Named.class));
    collector.collect(TypeHelper.as(this, ClipProperty.class));
    collector.collect(TypeHelper.as(this, HeightData.class));
    collector.collect(TypeHelper.as(this, WidthData.class));
    collector.collect(TypeHelper.as(this, UnitsProperty.class));
    collector.collect(TypeHelper.as(this, ShowProperty.class));
  }

  /**
   * Accepts the specified element visitor.
   */
  @Override
  public final void visit(LayerVisitor visitor) {
    if (visitor == null) {
      return;
    }

    // The visitor can reject the whole object on entry, and then nothing else is offered.
    if (!visitor.enter(this)) {
      return;
    }

    // Height, width and units must all be accepted; the checks short-circuit, so after the first
    // rejection the rest are not offered and name, clip and show are never visited.
    if (!visitor.accepts(TypeHelper.as(this, HeightData.class)) || !visitor
        .accepts(TypeHelper.as(this, WidthData.class)) || !visitor
        .accepts(TypeHelper.as(this, UnitsProperty.class))) {
      return;
    }

    visitor.visit(TypeHelper.as(this, Named.class));
    visitor.visit(TypeHelper.as(this, ClipProperty.class));
    visitor.visit(TypeHelper.as(this, ShowProperty.class));
  }
}
