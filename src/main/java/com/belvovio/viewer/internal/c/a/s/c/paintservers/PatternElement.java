/*
 * Models an SVG pattern element whose attributes can be inherited along a chain of parent
 * patterns. resolveHref follows xlink:href through the registry to set the parent, then resolves
 * that parent's own link, so one call links the whole chain. Each attribute getter returns the
 * parent's value when this element lacks the attribute and a parent exists; otherwise it parses
 * its own value with a default. buildTransform turns the resolved patternTransform text into a
 * matrix.
 */
package com.belvovio.viewer.internal.c.a.s.c.paintservers;

import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.svgenums.GradientUnits;
import com.belvovio.viewer.internal.svg.values.SvgLength;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.fetch.FontRegistry;
import com.belvovio.viewer.internal.fetch.LengthConverter;
import com.belvovio.viewer.internal.fetch.SvgStyleUtil;
import com.belvovio.viewer.internal.fetch.TransformParser;
import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.svg.values.SvgViewBox;

public class PatternElement extends SvgGraphicStyle {
  /**
   * Null until resolveHref or setParent assigns one; while it is null, every attribute getter uses
   * this element's own attribute or default.
   */
  private PatternElement parent = null;

  public PatternElement() {
    tagName = "pattern";
  }

  /**
   * Units default to objectBoundingBox here, and to userSpaceOnUse for content units.
   */
  public final int getPatternUnits() {
    if (!attributes.contains("patternUnits") && getParent() != null)
      return getParent().getPatternUnits();
    return GradientUnits.parse(attributes.getOrDefault("patternUnits",
        "objectBoundingBox"));
  }

  public final void setPatternUnits(int value) {
    attributes.set("patternUnits", GradientUnits.nameOf(value));
  }

  public final int getPatternContentUnits() {
    if (!attributes.contains("patternContentUnits") && getParent() != null)
      return getParent().getPatternContentUnits();
    return GradientUnits.parse(attributes.getOrDefault("patternContentUnits",
        "userSpaceOnUse"));
  }

  /**
   * Position and size default to 0 user units when neither this element nor any parent supplies
   * them.
   */
  public final SvgLength getX() {
    if (!attributes.contains("x") && getParent() != null)
      return getParent().getX();
    return SvgLength.parseOrDefault(attributes.get("x"),
        SvgLength.userUnits(0.0f));
  }

  public final void setX(SvgLength value) {
    attributes.set("x", value.toString());
  }

  public final SvgLength getY() {
    if (!attributes.contains("y") && getParent() != null)
      return getParent().getY();
    return SvgLength.parseOrDefault(attributes.get("y"),
        SvgLength.userUnits(0.0f));
  }

  public final void setY(SvgLength value) {
    attributes.set("y", value.toString());
  }

  public final SvgLength getWidth() {
    if (!attributes.contains("width") && getParent() != null)
      return getParent().getWidth();
    return SvgLength.parseOrDefault(attributes.get("width"),
        SvgLength.userUnits(0.0f));
  }

  public final void setWidth(SvgLength value) {
    attributes.set("width", value.toString());
  }

  public final SvgLength getHeight() {
    if (!attributes.contains("height") && getParent() != null)
      return getParent().getHeight();
    return SvgLength.parseOrDefault(attributes.get("height"),
        SvgLength.userUnits(0.0f));
  }

  public final void setHeight(SvgLength value) {
    attributes.set("height", value.toString());
  }

  public final SvgViewBox getViewBox() {
    if (!attributes.contains("viewBox") && getParent() != null)
      return getParent().getViewBox();
    return SvgViewBox.parse(attributes.get("viewBox"));
  }

  /**
   * Returns null when no element in the chain has the attribute; buildTransform checks for that.
   */
  public final String getPatternTransform() {
    if (!attributes.contains("patternTransform") && getParent() != null)
      return getParent().getPatternTransform();
    return attributes.get("patternTransform");
  }

  public final void setPatternTransform(String value) {
    attributes.set("patternTransform", value);
  }

  public final PatternElement getParent() {
    return parent;
  }

  public final void setParent(PatternElement value) {
    parent = value;
  }

  /**
   * When xlink:href is absent, the current parent is kept. The url target is looked up through
   * getFont and cast to a pattern, and recursion continues only while the resulting parent is
   * non-null.
   */
  public final void resolveHref(FontRegistry registry) {
    if (attributes.contains("xlink:href")) {
      setParent((PatternElement) TypeUtil
          .cast(
                          registry.getFont(SvgStyleUtil
                              .extractUrlTarget(attributes.get("xlink:href"))),
                          PatternElement.class));
      if (getParent() != null)
        getParent().resolveHref(registry);
    }
  }

  /**
   * Starts from a new matrix and concatenates the parsed patternTransform, resolved against
   * referenceSize, so an element with no transform anywhere in its chain gets that new matrix
   * unchanged.
   */
  public final TransformMatrix buildTransform(LengthConverter converter,
      SizeF2 referenceSize) {
    TransformMatrix matrix = new TransformMatrix();
    if (getPatternTransform() != null) {
      TransformParser transformParser = new TransformParser(converter);
      TransformMatrix tm = transformParser.parseTransform(
          getPatternTransform(),
          referenceSize
              .duplicate());
      matrix.concatenateMatrix(tm);
    }
    return matrix;
  }
}
