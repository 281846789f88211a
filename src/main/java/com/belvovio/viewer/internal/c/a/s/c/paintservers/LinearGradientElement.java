/*
 * Models an SVG linearGradient element and turns it into a paint model. The four endpoint getters
 * read their attribute and fall back to a base LinearGradientElement when it is absent; otherwise
 * they default to 0, or 100% for x2. buildPaint resolves these lengths against the shape bounds or
 * the viewport box and derives the gradient rectangle, angle and color stops. It returns null for
 * a zero-size bounding box or missing stops, a solid color for a single stop, and otherwise a
 * LinearGradientModel.
 */
package com.belvovio.viewer.internal.c.a.s.c.paintservers;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorStops;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.paintmodel.LinearGradientModel;
import com.belvovio.viewer.internal.c.a.s.c.render.model.PageModel;
import com.belvovio.viewer.internal.c.a.s.c.paintmodel.SolidColorModel;
import com.belvovio.viewer.internal.svg.values.SvgLength;
import com.belvovio.viewer.internal.svg.style2.SvgElement;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.fetch.FontRegistry;
import com.belvovio.viewer.internal.fetch.LengthConverter;

public class LinearGradientElement extends GradientElement {
  public LinearGradientElement() {
    tagName = "linearGradient";
  }

  /**
   * Inheritance applies only when the base is itself a LinearGradientElement; a base of any other
   * type leaves the default in force.
   */
  public final SvgLength getX1() {
    if (!attributes.contains("x1")
        && TypeUtil.cast(getBase(),
        LinearGradientElement.class) != null)
      return ((LinearGradientElement) getBase()).getX1();
    return SvgLength.parseOrDefault(attributes.get("x1"),
        SvgLength.userUnits(0.0f));
  }

  public final void setX1(SvgLength value) {
    attributes.set("x1", value.toString());
  }

  public final SvgLength getY1() {
    if (!attributes.contains("y1")
        && TypeUtil.cast(getBase(),
        LinearGradientElement.class) != null)
      return ((LinearGradientElement) getBase()).getY1();
    return SvgLength.parseOrDefault(attributes.get("y1"),
        SvgLength.userUnits(0.0f));
  }

  public final void setY1(SvgLength value) {
    attributes.set("y1", value.toString());
  }

  public final SvgLength getX2() {
    if (!attributes.contains("x2")
        && TypeUtil.cast(getBase(),
        LinearGradientElement.class) != null)
      return ((LinearGradientElement) getBase()).getX2();
    return SvgLength.parseOrDefault(attributes.get("x2"),
        SvgLength.percent(100.0f));
  }

  public final void setX2(SvgLength value) {
    attributes.set("x2", value.toString());
  }

  public final SvgLength getY2() {
    if (!attributes.contains("y2")
        && TypeUtil.cast(getBase(),
        LinearGradientElement.class) != null)
      return ((LinearGradientElement) getBase()).getY2();
    return SvgLength.parseOrDefault(attributes.get("y2"),
        SvgLength.userUnits(0.0f));
  }

  public final void setY2(SvgLength value) {
    attributes.set("y2", value.toString());
  }

  public final PageModel buildPaint(SvgElement parentElement,
      FontRegistry registry, LengthConverter converter, RectangleF2 bounds,
      RectangleF2 viewBox, float strokeWidth) {
    resolveTemplate(registry);

    // Bounding-box units resolve lengths against the shape bounds; other units resolve against the
    // viewport box.
    RectangleF2 gbox = (isBoundingBoxUnits()) ? bounds
        : viewBox;
    RectangleF2 mbox = gbox.copy();

    if (isBoundingBoxUnits()
        && (bounds.getWidth() == 0 || bounds.getHeight() == 0))
      return null;

    // The converter is shared, so its scaleMode is saved and set to 1 for bounding-box units or 0
    // otherwise while the four lengths convert. It is restored afterwards.
    int scaleMode = converter.scaleMode;
    converter.scaleMode = (isBoundingBoxUnits()) ? 1
        : 0;

    float x0 = converter.convertLength(getX1(), "x", parentElement,
        mbox.getSize().duplicate());
    float y0 = converter.convertLength(getY1(), "y", parentElement,
        mbox.getSize().duplicate());
    float x1 = converter.convertLength(getX2(), "x", parentElement,
        mbox.getSize().duplicate());
    float y1 = converter.convertLength(getY2(), "y", parentElement,
        mbox.getSize().duplicate());

    converter.scaleMode = scaleMode;

    TransformMatrix gradientTransform = buildTransform(converter,
        mbox.getSize().duplicate());
    float angle = lineAngle(x0, x1, y0, y1);
    float width = x1 - x0;
    float height = y1 - y0;
    // Zero extents fall back to the box size, and negative ones are made positive: x0 = 80 and x1
    // = 20 give width 60.
    if (width == 0)
      width = mbox.getWidth();
    else if (width < 0)
      width *= -1F;
    if (height == 0)
      height = mbox.getHeight();
    else if (height < 0)
      height *= -1F;

    ColorStops stops = resolveStops(converter, mbox.copy(),
        strokeWidth, false);
    if (stops == null || stops.getColors().length == 0)
      return null;
    if (stops.getColors().length == 1)
      return new SolidColorModel(stops.getColors()[0].copy());

    boolean reflect = getSpreadMethod() == 0;

    RectangleF2 rect = new RectangleF2(mbox.getX() + x0,
        mbox.getY() + y0, width, height);
    if (reflect) {
      // The rectangle is run through the gradient transform, and scaling compares the box with the
      // transformed bounds: a 100x50 box with 50x50 bounds gives min(2, 1) = 1, which leaves the
      // stops unchanged.
      GraphicsPath path = new GraphicsPath();
      path.addRectangle(rect.copy());
      path.transform(gradientTransform);
      RectangleF2 scaledBox = path.getBounds().copy();
      float scaling = MathUtils.min(mbox.getWidth() / scaledBox.getWidth(),
          mbox.getHeight() / scaledBox.getHeight());
      float strokeWidthBase = x1 == x0 ? 0 : x0;
      stops = resolveStops(stops, mbox.copy(), strokeWidthBase, scaling);

      rect.setX(rect.getX() - x0);
      rect.setWidth(rect.getWidth() * scaling);
      rect.setHeight(rect.getHeight() * scaling);
    }

    // When the raw x2 and y2 values are equal and x1 > y1, the angle is recomputed with y1 as the
    // horizontal difference and x1 as the vertical one.
    if (isBoundingBoxUnits() && getX2().getValue() == getY2().getValue()
        && x1 > y1)
      angle = lineAngle(0, y1, 0, x1);

    // A non-identity transform on a non-square box takes the angle from the box instead, with
    // height as the horizontal difference and width as the vertical one.
    if (isBoundingBoxUnits() && !gradientTransform.isIdentity()
        && MathUtils.absFloat(mbox.getWidth() - mbox.getHeight()) > 0.01)
      angle = lineAngle(0, mbox.getHeight(), 0, mbox.getWidth());

    // The angle goes into the model only for an identity transform; otherwise 0 is passed and the
    // angle is applied below as a rotation of the viewport matrix.
    LinearGradientModel paint = new LinearGradientModel(rect.copy(),
        ArgbColor.namedColor164().copy(),
        ArgbColor.namedColor164().copy(),
        gradientTransform.isIdentity() ? angle : 0);
    paint.setMatrix(stops);
    switch (getSpreadMethod()) {
      case 2:
        paint.setRotation(0);
        break;
      default:
        paint.setRotation(3);
        break;
    }
    TransformMatrix transform = paint.getViewport();
    transform.concatenateMatrix(gradientTransform);
    if (!gradientTransform.isIdentity())
      transform.rotate10(angle);
    paint.setViewport(transform);

    paint.setVisible("linearRGB"
        .equals(getColorInterpolation()));
    return paint;
  }

  /**
   * Returns the stops unchanged when scaling is at most 1.001; otherwise it rewrites them in
   * place. Offsets are divided by scaling and shifted by strokeWidth / box width. A leading 0 stop
   * copying the first color is added when needed, and a closing 1 stop copies the last color.
   * Example: offsets {0, 1}, scaling 2 and base 0 give {0, 0.5, 1} with colors {c0, c1, c1}.
   */
  private ColorStops resolveStops(ColorStops stopsA, RectangleF2 box,
      float strokeWidth, float scaling) {
    if (scaling <= 1.001f)
      return stopsA;

    ItemList<Float> offsets = new ItemList<Float>();
    ItemList<ArgbColor> colors = new ItemList<ArgbColor>(
        SystemArray
            .toGenericList(
                stopsA.getColors()));

    float baseOffset = strokeWidth / box.getWidth();
    if (stopsA.getOffsets()[0] > 0 || MathUtils.absFloat(baseOffset) > 0.001) {
      offsets.addItem(0f);
      colors.insertItem(0, colors.get_Item(0).copy());
    }

    for (float f : stopsA.getOffsets())
      offsets.addItem(baseOffset + f / scaling);

    offsets.addItem(1f);
    colors.addItem(colors.get_Item(colors.size() - 1).copy());

    float[] arr = new float[offsets.size()];
    offsets.copyTo(SystemArray.wrap(arr), 0);
    stopsA.setOffsets(arr);
    stopsA.setColors((ArgbColor[]) colors.toArray((new ArgbColor[0])));

    return stopsA;
  }

  /**
   * Parameters come as x0, x1, y0, y1, not as two points. Absolute differences keep the result
   * between 0 and 90 degrees. A vertical difference under 0.001 gives 0, a horizontal one under
   * 0.001 gives 90, and equal differences such as 10 and 10 give 45.
   */
  public static float lineAngle(float x0, float x1, float y0, float y1) {
    float a = MathUtils.absFloat(x1 - x0);
    float b = MathUtils.absFloat(y1 - y0);
    if (MathUtils.absFloat(b) < 0.001)
      return 0;
    else if (MathUtils.absFloat(a) < 0.001)
      return 90;
    return (float) (MathUtils.atan2(b, a) * 180 /
        Math.PI);
  }
}
