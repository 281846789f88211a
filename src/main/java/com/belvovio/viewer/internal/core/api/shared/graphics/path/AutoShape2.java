/*
 * Defines a linear gradient paint over an axis-aligned rectangle. Each constructor resets the
 * shared state and stores the start and end colours. It then derives the bounds and angle, either
 * from two points in setPoints or from a rectangle and angle in setRectangle, and updateTransform
 * turns them into the matrix held by the TransformablePaint base. A ColorBlend of factor and
 * position pairs, set directly or built by setBellShape, is expanded by createInterpolationColors
 * and simplifyColorStops into ColorStops, which are stored only after applyInterpolationColors
 * validates them. Rendering goes through createContext, which passes this paint and the device
 * transform to GradientPaintFactory.
 */
package com.belvovio.viewer.internal.core.api.shared.graphics.path;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.api.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.api.shared.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.api.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.api.shared.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.api.shared.exceptions.MaskSpec;
import com.belvovio.viewer.internal.core.api.shared.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.core.api.shared.exceptions.UnsupportedOptionException;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.gradientpaint.GradientPaintFactory;
import com.belvovio.viewer.internal.c.a.s.c.shape.PointOrShape;
import com.belvovio.viewer.internal.c.a.s.c.shape.TransformUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class AutoShape2 extends TransformablePaint {
  /**
   * Gradient rectangle in user space; updateTransform reads it through getBounds, so it must be
   * set before that call, and getBounds hands out this object rather than a copy.
   */
  private RectangleF2 bounds;
  /**
   * When true and the angle is not a multiple of 90 degrees, updateTransform replaces the
   * rotate-and-scale matrix with a three-point mapping onto the rectangle edges.
   */
  private boolean angleScalable;
  private boolean interpolationSet;
  private boolean blendSet;
  /**
   * Factor and position pairs; null after setInterpolationColors, and buildBellBlend recreates a
   * one-entry default when it finds it null.
   */
  private ColorBlend colorBlend;
  /**
   * Validated and simplified stops; reset puts an empty ColorStops here, so the field is not null
   * after any constructor.
   */
  private ColorStops interpolationColors;
  private boolean gammaCorrected;
  /**
   * Gradient direction in degrees; setPoints derives it from the two points, setRectangle takes it
   * modulo 360, keeping the sign of the argument.
   */
  private double angle;
  /**
   * Recorded as the top-left corner of the bounds and endPoint as the top-right corner, whatever
   * the angle; the getters return copies.
   */
  private FloatPoint startPoint;
  private FloatPoint endPoint;
  /**
   * Range 0 to 3 through setWrapMode; the constructors always pass 0.
   */
  private int wrapMode;
  private ArgbColor startColor;
  private ArgbColor endColor;

  @Override public Paint getBasePaint() {
    return this;
  }

  /**
   * Only the device transform is used; the colour model, both bounds and the hints are ignored,
   * and a new factory is made per call.
   */
  @Override public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
                                               Rectangle2D userBounds, AffineTransform xform,
      RenderingHints hints) {
    return new GradientPaintFactory(this).createPaintContext(xform);
  }

  /**
   * Reports OPAQUE while isFrozen() is true and TRANSLUCENT otherwise, without looking at the
   * alpha of the colours.
   */
  @Override public int getTransparency() {
    return isFrozen() ? java.awt.Transparency.OPAQUE : java.awt.Transparency.TRANSLUCENT;
  }

  /**
   * The colours are duplicated here and again in the private point constructor, so later changes
   * to the caller's colours do not reach this paint.
   */
  public AutoShape2(FloatPoint point1, FloatPoint point2, ArgbColor color1, ArgbColor color2) {
    this(PointOrShape.ofPoint(point1), PointOrShape.ofPoint(point2), color1.duplicate(),
        color2.duplicate());
  }

  public AutoShape2(RectangleF2 rect, ArgbColor color1, ArgbColor color2, float angle) {
    this(rect, color1.duplicate(), color2.duplicate(), angle, false);
  }

  /**
   * Defaults are set before setRectangle only so that the fields are never null; reset and
   * setRectangle overwrite bounds, angle and the flags. Zero width or height is rejected up front
   * because updateTransform divides by both.
   */
  public AutoShape2(RectangleF2 rect, ArgbColor color1, ArgbColor color2, float angle,
      boolean isAngleScalable) {
    this.bounds = new RectangleF2();
    this.angleScalable = false;
    this.interpolationSet = false;
    this.blendSet = false;
    this.gammaCorrected = false;
    this.angle = 45.0;
    this.startPoint = new FloatPoint(0.0f, 0.0f);
    this.endPoint = new FloatPoint(0.0f, 0.0f);
    this.startColor = new ArgbColor();
    this.endColor = new ArgbColor();
    this.validateBounds(rect);
    this.setRectangle(rect, color1, color2, angle, isAngleScalable, 0);
  }

  /**
   * Mode-based factories: type picks the angle through angleForMode, and values outside 0 to 3
   * throw UnsupportedOptionException.
   */
  public static AutoShape2 create(IntRect rect,
                                                ArgbColor color1,
                                                ArgbColor color2, int type) {
    return new AutoShape2(rect, color1, color2, type);
  }

  public static AutoShape2 create(final RectangleF2 rect, final ArgbColor color1,
                                                final ArgbColor color2, final int type) {
    return new AutoShape2(rect, color1, color2, type);
  }

  /**
   * The integer rectangle is converted to floats once for validation and once for storage;
   * setRectangle then stores a copy of that, so the paint keeps no link to the argument.
   */
  private AutoShape2(IntRect rect, ArgbColor color1, ArgbColor color2, int type) {
    this.bounds = new RectangleF2();
    this.angleScalable = false;
    this.interpolationSet = false;
    this.blendSet = false;
    this.gammaCorrected = false;
    this.angle = 45.0;
    this.startPoint = new FloatPoint(0.0f, 0.0f);
    this.endPoint = new FloatPoint(0.0f, 0.0f);
    this.startColor = new ArgbColor();
    this.endColor = new ArgbColor();
    // Checked before any geometry so that an unknown mode never reaches angleForMode, whose
    // default branch would otherwise turn it into 0 degrees.
    if (type < 0 || type > 3) {
      throw new UnsupportedOptionException("linearGradientMode");
    }
    this.validateBounds(RectangleF2.fromRect(rect));
    this.bounds = RectangleF2.fromRect(rect);
    this.setRectangle(this.bounds, color1.duplicate(), color2.duplicate(), this.angleForMode(type),
        false, 0);
  }

  private AutoShape2(RectangleF2 rect, ArgbColor color1, ArgbColor color2, int type) {
    this.bounds = new RectangleF2();
    this.angleScalable = false;
    this.interpolationSet = false;
    this.blendSet = false;
    this.gammaCorrected = false;
    this.angle = 45.0;
    this.startPoint = new FloatPoint(0.0f, 0.0f);
    this.endPoint = new FloatPoint(0.0f, 0.0f);
    this.startColor = new ArgbColor();
    this.endColor = new ArgbColor();
    if (type < 0 || type > 3) {
      throw new UnsupportedOptionException("linearGradientMode");
    }
    this.validateBounds(rect);
    this.setRectangle(rect.copy(), color1.duplicate(), color2.duplicate(), this.angleForMode(type),
        false, 0);
  }

  /**
   * The point and shape arguments are resolved into integer and float forms through PointOrShape.
   */
  private AutoShape2(PointOrShape point1, PointOrShape point2, ArgbColor color1, ArgbColor color2) {
    this.bounds = new RectangleF2();
    this.angleScalable = false;
    this.interpolationSet = false;
    this.blendSet = false;
    this.gammaCorrected = false;
    this.angle = 45.0;
    this.startPoint = new FloatPoint(0.0f, 0.0f);
    this.endPoint = new FloatPoint(0.0f, 0.0f);
    this.startColor = new ArgbColor();
    this.endColor = new ArgbColor();
    IntPoint pt1 = PointOrShape.asShapeRounded(point1);
    IntPoint pt2 = PointOrShape.asShapeRounded(point2);
    IntPoint tp1 = PointOrShape.asShape(point1);
    IntPoint tp2 = PointOrShape.asShape(point2);
    FloatPoint dp1 = PointOrShape.asPoint(point1);
    FloatPoint dp2 = PointOrShape.asPoint(point2);
    // Every branch hands the float coordinates of both points to setPoints with wrap mode 0, so
    // the integer comparisons only decide which branch runs.
    if (!pt1.equals(pt2)) {
      this.setPoints(dp1, dp2, color1.duplicate(), color2.duplicate(), 0);
    } else if (!tp1.equals(tp2)) {
      this.setPoints(dp1, dp2, color1.duplicate(), color2.duplicate(), 0);
    } else {
      this.setPoints(PointOrShape.asPoint(point1), PointOrShape.asPoint(point2), color1.duplicate(),
          color2.duplicate(), 0);
    }
  }


  /**
   * A single entry, factor 1 at position 1; setColorBlend builds stops only for more than one
   * entry, so this default produces no interpolation colours.
   */
  private void initColorBlend() {
    this.colorBlend = new ColorBlend(1);
    this.colorBlend.assignValues(new float[] { 1.0f });
    this.colorBlend.assignPositions(new float[] { 1.0f });
  }

  /**
   * Maps mode 0 to 0, 1 to 90, 2 to 45 and 3 to 135 degrees; the constructors reject other values
   * before calling this.
   */
  private double angleForMode(int type) {
    switch (type) {
    case 0:
      return 0.0;
    case 1:
      return 90.0;
    case 2:
      return 45.0;
    case 3:
      return 135.0;
    default:
      return 0.0;
    }
  }

  /**
   * Clears the geometry and blend state before a new setup. It leaves the start and end colours
   * and points, blendSet and interpolationSet untouched.
   */
  private void reset() {
    this.wrapMode = 0;
    this.setTransform(new TransformMatrix());
    this.bounds = new RectangleF2();
    this.gammaCorrected = false;
    this.angle = 45.0;
    this.angleScalable = false;
    this.interpolationColors = new ColorStops(0);
    this.initColorBlend();
  }

  /**
   * Rotates about the rectangle centre and scales so the rotated gradient still spans the whole
   * box. For a 100 by 100 square at 45 degrees, cos and sin are about 0.7071, so sx = (70.71 +
   * 70.71) / 100, about 1.414, and sy is the same.
   */
  private void updateTransform() {
    Point2D[] corners = {
            new Point2D.Double(0.0, 0.0),
            new Point2D.Double(0.0, 0.0),
        new Point2D.Double(0.0, 0.0)
    };
    Rectangle2D r = new Rectangle2D.Double(this.getBounds().getX(), this.getBounds().getY(),
        this.getBounds().getWidth(), this.getBounds().getHeight());
    double angle = Math.toRadians(this.angle);
    double cosA = Math.cos(angle);
    double sinA = Math.sin(angle);
    double cosAbs = Math.abs(cosA);
    double sinAbs = Math.abs(sinA);
    double centerX = r.getX() + r.getWidth() / 2.0;
    double centerY = r.getY() + r.getHeight() / 2.0;
    // Each scale is the extent of the rotated box along one axis divided by the original size; at
    // 0 degrees both come out as 1.
    double sx = (cosAbs * r.getWidth() + sinAbs * r.getHeight()) / r.getWidth();
    double sy = (sinAbs * r.getWidth() + cosAbs * r.getHeight()) / r.getHeight();
    // The steps are applied on top of the matrix currently held, which reset has just replaced
    // with a new TransformMatrix, and the right-to-left order moves the centre to the origin,
    // scales, rotates and moves back.
    AffineTransform transform = this.getTransformMatrix().getTransform();
    transform.translate(centerX, centerY);
    transform.rotate(angle);
    transform.scale(sx, sy);
    transform.translate(-centerX, -centerY);
    this.setTransform(new TransformMatrix(transform));
    // Stops at the plain rotation unless angle scaling is on; a cosine or sine near zero would
    // make the tangent below zero or unbounded.
    if (!this.angleScalable || TransformUtil.isNearZero(cosA)
        || TransformUtil.isNearZero(sinA)) {
      return;
    }
    // Map three corners of the bounds and project them back onto the rectangle edges
    double r2 = r.getX() + r.getWidth();
    double b2 = r.getY() + r.getHeight();
    corners[0].setLocation(r.getX(), r.getY());
    corners[1].setLocation(r2, r.getY());
    corners[2].setLocation(r.getX(), b2);
    TransformUtil.transformPoints(transform, corners);
    double tan;
    // The four branches follow the signs of sine and cosine, one per quadrant of the angle. In
    // each one, every mapped corner keeps one coordinate and gets the other from a line through a
    // rectangle corner with slope tan, which uses the aspect ratio width / height.
    if (sinA > 0.0 && cosA > 0.0) {
      tan = -1.0 / (r.getWidth() / r.getHeight() * Math.tan(angle));
      corners[0].setLocation(corners[0].getX(),
          tan * (corners[0].getX() - r.getX()) + r.getY());
      corners[1].setLocation((corners[1].getY() - b2) / tan + r2, corners[1].getY());
      corners[2].setLocation((corners[2].getY() - r.getY()) / tan + r.getX(), corners[2].getY());
    } else if (sinA > 0.0 && cosA < 0.0) {
      tan = -1.0 / (r.getWidth() / r.getHeight() * Math.tan(angle - 1.5707963267948966));
      corners[0].setLocation((corners[0].getY() - b2) / tan + r2, corners[0].getY());
      corners[1].setLocation(corners[1].getX(), tan * (corners[1].getX() - r2) + b2);
      corners[2].setLocation(corners[2].getX(), tan * (corners[2].getX() - r.getX()) + r.getY());
    } else if (sinA < 0.0 && cosA < 0.0) {
      tan = -1.0 / (r.getWidth() / r.getHeight() * Math.tan(angle));
      corners[0].setLocation(corners[0].getX(), tan * (corners[0].getX() - r2) + b2);
      corners[1].setLocation((corners[1].getY() - r.getY()) / tan + r.getX(), corners[1].getY());
      corners[2].setLocation((corners[2].getY() - b2) / tan + r2, corners[2].getY());
    } else {
      tan = -1.0 / (r.getWidth() / r.getHeight() * Math.tan(angle - 4.71238898038469));
      corners[0].setLocation((corners[0].getY() - r.getY()) / tan + r.getX(), corners[0].getY());
      corners[1].setLocation(corners[1].getX(), tan * (corners[1].getX() - r.getX()) + r.getY());
      corners[2].setLocation(corners[2].getX(), tan * (corners[2].getX() - r2) + b2);
    }
    // Builds the final matrix from the rectangle and the three adjusted points, replacing the
    // rotate-and-scale matrix set above.
    this.setTransform(new TransformMatrix(new RectangleF2((float)r.getX(), (float)r.getY(),
        (float)r.getWidth(), (float)r.getHeight()), new FloatPoint[] {
        new FloatPoint((float)corners[0].getX(), (float)corners[0].getY()),
        new FloatPoint((float)corners[1].getX(), (float)corners[1].getY()),
        new FloatPoint((float)corners[2].getX(), (float)corners[2].getY())
    }));
  }

  /**
   * Puts the paint into two-point form: reset, colours and wrap mode first, then bounds spanning
   * both points, then the angle, and updateTransform last because it reads the bounds and angle.
   */
  private void setPoints(FloatPoint pt1, FloatPoint _pt2, ArgbColor color1, ArgbColor color2,
      int wrapMode) {
    FloatPoint pt2 = _pt2;
    boolean isWidthNegative = false;
    boolean isHeightNegative = false;
    if (pt1 == null || pt2 == null) {
      throw new ArgumentException2("Argument of 'point1' or 'point2' is invalid");
    }
    this.reset();
    // A float literal widened to double; widths or heights within this of zero count as a
    // horizontal or vertical gradient.
    final double epsilon = 1.0E-5f;
    this.wrapMode = wrapMode;
    this.startColor = ArgbColor.fromInt(color1.toArgb());
    this.endColor = ArgbColor.fromInt(color2.toArgb());
    this.angleScalable = false;
    // The signed size picks the corner: with pt1 = (10, 20) and pt2 = (0, 20), width -10 makes x =
    // 0, and the width is then flipped to 10 with isWidthNegative set.
    this.bounds.setWidth(pt2.getX() - pt1.getX());
    this.bounds.setHeight(pt2.getY() - pt1.getY());
    this.bounds.setX(this.bounds.getWidth() < 0.0f ? pt2.getX() : pt1.getX());
    this.bounds.setY(this.bounds.getHeight() < 0.0f ? pt2.getY() : pt1.getY());
    if (this.bounds.getWidth() < 0.0f) {
      this.bounds.setWidth(-this.bounds.getWidth());
      isWidthNegative = true;
    }
    if (this.bounds.getHeight() < 0.0f) {
      this.bounds.setHeight(-this.bounds.getHeight());
      isHeightNegative = true;
    }
    // A degenerate height is widened into a square centred on the line: the example above gets
    // height 10, y = 20 - 5 = 15 and angle 180 because the width was negative.
    if (this.bounds.getHeight() >= -epsilon && this.bounds.getHeight() <= epsilon) {
      this.bounds.setHeight(this.bounds.getWidth());
      this.bounds.setY(this.bounds.getY() - this.bounds.getHeight() / 2.0f);
      this.angle = (isWidthNegative ? 180.0 : 0.0);
    } else if (this.bounds.getWidth() >= -epsilon && this.bounds.getWidth() <= epsilon) {
      this.bounds.setWidth(this.bounds.getHeight());
      this.bounds.setX(this.bounds.getX() - this.bounds.getWidth() / 2.0f);
      this.angle = (isHeightNegative ? 270.0 : 90.0);
    } else {
      // The angle comes from the absolute slope and is folded into the right quadrant: (0, 0) to
      // (10, 10) gives 45; a negative width gives 135; a negative height gives 315; both negative
      // give 360 - 135 = 225.
      double value = Math.toDegrees(Math.atan(this.bounds.getHeight() / this.bounds.getWidth()));
      if (isWidthNegative) {
        value = 180.0 - value;
      }
      if (isHeightNegative) {
        value = 360.0 - value;
      }
      this.angle = value;
    }
    // These points are always the top edge of the normalised bounds, not the two points passed in.
    this.startPoint.setX(this.bounds.getX());
    this.startPoint.setY(this.bounds.getY());
    this.endPoint.setX(this.bounds.getX() + this.bounds.getWidth());
    this.endPoint.setY(this.bounds.getY());
    this.updateTransform();
  }

  /**
   * Rectangle form of the setup; reset runs first so that leftover bounds, blend and transform do
   * not leak into updateTransform, which must run last.
   */
  private void setRectangle(RectangleF2 rect, ArgbColor color1, ArgbColor color2, double angle,
      boolean isAngleScalable, int wrapMode) {
    this.reset();
    this.wrapMode = wrapMode;
    this.startColor = ArgbColor.fromInt(color1.toArgb());
    this.endColor = ArgbColor.fromInt(color2.toArgb());
    // NaN becomes 0, and other values keep Java's remainder sign, so 400 becomes 40 while -30
    // stays -30.
    this.angle = (Double.isNaN(angle) ? 0.0 : (angle % 360.0));
    this.angleScalable = isAngleScalable;
    this.startPoint.setX(rect.getX());
    this.startPoint.setY(rect.getY());
    this.endPoint.setX(rect.getX() + rect.getWidth());
    this.endPoint.setY(rect.getY());
    this.bounds = rect.copy();
    this.updateTransform();
  }

  /**
   * Only exact zeros are rejected; negative width or height passes this check.
   */
  private void validateBounds(RectangleF2 rect) {
    if (rect.getWidth() == 0.0 || rect.getHeight() == 0.0) {
      throw new ArgumentException2("rectangle cannot have width or height equal to 0");
    }
  }

  /**
   * Returns a copy with cloned arrays so that callers cannot change the stored factors; null is
   * returned after setInterpolationColors cleared the blend.
   */
  public ColorBlend getColorBlend() {
    if (this.colorBlend == null) {
      return null;
    }
    ColorBlend copy = new ColorBlend();
    copy.assignValues(this.colorBlend.getValues().clone());
    copy.assignPositions(this.colorBlend.getPositions().clone());
    return copy;
  }

  /**
   * Arrays of different lengths are rejected. With more than one entry, the first position must be
   * 0 and the last 1, compared after rounding the absolute error to seven digits.
   */
  public void setColorBlend(ColorBlend value) {
    if (value == null) {
      throw new ArgumentNullException2("Value of 'value' cannot be null");
    }
    if (value.getPositions().length != value.getValues().length) {
      throw new ArgumentOutOfRangeException2("Requested diapason exceeds array size");
    }
    // A one-entry blend skips the end checks and is stored without building stops.
    if (value.getPositions().length > 1) {
      final float startPos = value.getPositions()[0] - 0.0f;
      final float lastPos = value.getPositions()[value.getPositions().length - 1] - 1.0f;
      if (MathUtils.roundToDigits(MathUtils.absFloat(startPos), 7) > 1.0E-7f
          || MathUtils.roundToDigits(MathUtils.absFloat(lastPos), 7) > 1.0E-7f) {
        throw new ArgumentException2("Parameter's value is invalid");
      }
    }
    ColorBlend copy = new ColorBlend();
    copy.assignValues(value.getValues().clone());
    copy.assignPositions(value.getPositions().clone());
    this.colorBlend = copy;
    // Building stops sets interpolationSet through applyInterpolationColors, so a multi-entry
    // blend also makes getInterpolationColors usable.
    if (this.colorBlend.getPositions().length > 1) {
      this.blendSet = true;
      final ColorStops interpolationColors = this.createInterpolationColors();
      this.applyInterpolationColors(interpolationColors);
    }
  }

  /**
   * Turns blend factors into colour stops between the start and end colours. A factor's fractional
   * part chooses a colour between the two, and crossing a whole number adds a hard edge of two
   * stops at one position. With positions 0, 0.5, 1 and factors 0, 0.5, 1, the first segment gives
   * stop 0 at the start colour and stop 0.5 halfway, so red going from 0 to 200 becomes 100.
   */
  private ColorStops createInterpolationColors() {
    final ColorBlend blend = this.getColorBlend();
    final ArgbColor color1 = this.getColors()[0];
    final ArgbColor color2 = this.getColors()[1];
    final float[] positions = blend.getPositions();
    final float[] values = blend.getValues();
    final ColorStops colorStops = new ColorStops();
    final ItemList<ArgbColor> listColors = new ItemList<ArgbColor>();
    final ItemList<Float> listPositions = new ItemList<Float>();
    // Channels are read as unsigned 0 to 255, so the deltas range from -255 to 255 and the
    // truncated channel sums stay within 0 to 255 for fractions in [0, 1).
    int dA = ((int)color2.getAlpha() & 0xFF) - ((int)color1.getAlpha() & 0xFF);
    int dR = ((int)color2.getRed() & 0xFF) - ((int)color1.getRed() & 0xFF);
    int dG = ((int)color2.getGreen() & 0xFF) - ((int)color1.getGreen() & 0xFF);
    int dB = ((int)color2.getBlue() & 0xFF) - ((int)color1.getBlue() & 0xFF);
    // An interior factor of exactly 1 is nudged below 1 so its fractional part is positive and it
    // yields an interpolated stop. The array is the copy made by getColorBlend, so the stored
    // blend keeps its values.
    for (int i = 1; i < values.length - 1; ++i) {
      if (values[i] == 1.0f) {
        final float[] array = values;
        final int n = i;
        array[n] -= 1.0E-5f;
      }
    }
    // Each pass handles the segment from entry i - 1 to entry i and adds a stop at the left end,
    // any hard edges inside, and a stop at the right end, so shared positions appear twice.
    for (int i = 1; i < values.length; ++i) {
      final float prevPos = positions[i - 1];
      final float curPos = positions[i];
      final float prevVal = values[i - 1];
      final float curVal = values[i];
      if (prevVal < 0.0f || curVal < 0.0f) {
        throw new NotSupportedException2("Support for factors < 0 is not implemented now");
      }
      final float prevFractVal = prevVal - (int)prevVal;
      final float curFractVal = curVal - (int)curVal;
      // A whole-number factor has no fraction, so the left colour is the start colour on a rising
      // segment and the end colour otherwise.
      if (prevFractVal > 0.0f) {
        listPositions.add(prevPos);
        final ArgbColor c = ArgbColor.fromArgb(((int)color1.getAlpha() & 0xFF) + (int)(dA * prevFractVal), ((int)color1.getRed() & 0xFF) + (int)(dR * prevFractVal), ((int)color1.getGreen() & 0xFF) + (int)(dG * prevFractVal), ((int)color1.getBlue() & 0xFF) + (int)(dB * prevFractVal));
        listColors.add(c);
      }
      else {
        listPositions.add(prevPos);
        ArgbColor t = null;
        if (prevVal < curVal) {
          t = color1;
        }
        else {
          t = color2;
        }
        listColors.add(t);
      }
      final float dVal = curVal - prevVal;
      final float dPos = curPos - prevPos;
      float cPos;
      float dd;
      // A change of one or more adds one hard edge per whole unit, dd apart in position. The start
      // is moved back by the part of a unit already used, so edges fall where the factor crosses a
      // whole number.
      if (MathUtils.absFloat(dVal) >= 1.0f) {
        cPos = prevPos;
        dd = dPos / Math.abs(dVal);
        if (prevFractVal > 0.0f) {
          if (dVal > 0.0f) {
            cPos -= dd * prevFractVal;
          }
          else {
            cPos -= dd * (1.0f - prevFractVal);
          }
        }
        for (int j = 0; j < (int)Math.abs(dVal); ++j) {
          cPos += dd;
          listPositions.add(cPos);
          listColors.add((dVal > 0.0f) ? color2 : color1);
          listPositions.add(cPos);
          listColors.add((dVal > 0.0f) ? color1 : color2);
        }
      }
      else if (prevVal != 0.0f && prevVal != 1.0f && (int)prevVal != (int)curVal) {
        cPos = prevPos;
        dd = dPos / Math.abs(dVal);
        if (prevFractVal > 0.0f) {
          if (dVal > 0.0f) {
            cPos -= dd * prevFractVal;
          }
          else {
            cPos -= dd * (1.0f - prevFractVal);
          }
        }
        cPos += dd;
        listPositions.add(cPos);
        listColors.add((dVal > 0.0f) ? color2 : color1);
        listPositions.add(cPos);
        listColors.add((dVal > 0.0f) ? color1 : color2);
      }
      // A whole-number right factor takes the end colour when rising and the start colour when
      // falling, mirroring the left-end choice.
      if (curFractVal > 0.0f) {
        listPositions.add(curPos);
        final ArgbColor c = ArgbColor.fromArgb(((int)color1.getAlpha() & 0xFF) + (int)(dA * curFractVal), ((int)color1.getRed() & 0xFF) + (int)(dR * curFractVal), ((int)color1.getGreen() & 0xFF) + (int)(dG * curFractVal), ((int)color1.getBlue() & 0xFF) + (int)(dB * curFractVal));
        listColors.add(c);
      }
      else {
        listPositions.add(curPos);
        ArgbColor t = null;
        if (prevVal < curVal) {
          t = color2;
        }
        else {
          t = color1;
        }
        listColors.add(t);
      }
    }
    // The boxed positions are unboxed into a primitive array in the same order as the colours.
    final float[] posArray = new float[listPositions.size()];
    for (int i = 0; i < listPositions.size(); ++i) {
      posArray[i] = (float)listPositions.get_Item(i);
    }
    colorStops.setPositions(posArray);
    colorStops.setColors((ArgbColor[])listColors.toArray(new ArgbColor[0]));
    return colorStops;
  }

  public boolean isGammaCorrected() {
    return this.gammaCorrected;
  }

  public void setGammaCorrected(boolean value) {
    this.gammaCorrected = value;
  }

  /**
   * Throws instead of returning the empty stops that reset leaves, until a blend or stop list has
   * been applied.
   */
  public ColorStops getInterpolationColors() {
    if (!this.interpolationSet) {
      throw new ArgumentException2(
          "Property must be set to a valid ColorBlend object to use interpolation colors. ColorBlend objects must be constructed with the same number of positions and color values. Positions must be between 0.0 and 1.0, 1.0 indicating the last element in the array.");
    }
    return this.interpolationColors;
  }

  /**
   * Explicit stops win over any blend: the blend is dropped, so getColorBlend returns null
   * afterwards.
   */
  public void setInterpolationColors(ColorStops value) {
    this.applyInterpolationColors(value);
    this.colorBlend = null;
  }

  /**
   * Requires at least two stops, equal array lengths, a first position of 0 and a last position of
   * 1 within the seven-digit tolerance. Interior positions may go backwards or past 1;
   * simplifyColorStops deals with those.
   */
  private void applyInterpolationColors(final ColorStops value) {
    if (value == null) {
      throw new ArgumentException2("ColorBlend value can not be null");
    }
    if (value.getColors().length < 2) {
      throw new ArgumentException2("ColorBlend's colors array length can not be less than 2");
    }
    if (value.getColors().length != value.getPositions().length) {
      throw new ArgumentException2(
          "ColorBlend's positions and colors arrays must have the same length");
    }
    if (MathUtils.roundToDigits(MathUtils.absFloat(value.getPositions()[0] - 0.0f), 7) > 1.0E-7f) {
      throw new ArgumentException2(
          "The ColorBlend's first position value must be equal to 0.0 (but have "
              + value.getPositions()[0] + ")");
    }
    if (MathUtils.roundToDigits(MathUtils
        .absFloat(value.getPositions()[value.getPositions().length - 1] - 1.0f), 7) > 1.0E-7f) {
      throw new ArgumentException2("The ColorBlend's last position value must be equal to 1.0");
    }
    this.interpolationColors = this.simplifyColorStops(value);
    this.interpolationSet = true;
  }

  /**
   * Makes positions non-decreasing and cuts the list at 1 in two passes, then copies the result
   * into arrays of the exact length.
   */
  private ColorStops simplifyColorStops(ColorStops value) {
    int count = 1;
    ArgbColor[] sourceColors = value.getColors();
    float[] sourcePositions = value.getPositions();
    ArgbColor[] colors = new ArgbColor[sourceColors.length];
    float[] positions = new float[sourcePositions.length];
    colors[0] = sourceColors[0];
    positions[0] = sourcePositions[0];
    float lastCorrectPos = sourcePositions[0];
    // First pass: the first stop beyond 1 is kept and ends the scan. A stop behind the running
    // maximum is dropped only when the next stop is also behind it, so a lone backward step is
    // left for the second pass.
    for (int i = 1; i < sourceColors.length; ++i) {
      if (sourcePositions[i] > 1.0f) {
        colors[count] = sourceColors[i];
        positions[count] = sourcePositions[i];
        ++count;
        break;
      }
      if (sourcePositions[i] > lastCorrectPos) {
        lastCorrectPos = sourcePositions[i];
      }
      if (sourcePositions[i] < lastCorrectPos && i + 1 < sourceColors.length
          && sourcePositions[i + 1] < lastCorrectPos) {
        continue;
      }
      colors[count] = sourceColors[i];
      positions[count] = sourcePositions[i];
      ++count;
    }
    sourceColors = colors;
    sourcePositions = positions;
    int destColorsIndex = 0;
    colors = new ArgbColor[count];
    positions = new float[count];
    // Second pass: the first stop is always copied.
    for (int j = 0; j < count; ++j) {
      if (j == 0) {
        positions[destColorsIndex] = sourcePositions[j];
        colors[destColorsIndex] = sourceColors[j];
        ++destColorsIndex;
      }
      else if (sourcePositions[j] < sourcePositions[j - 1]) {
        float nextCorrectValue = 1.0f;
        int nextCorrectIndex = count - 1;
        for (int k = j; k < count; ++k) {
          if (sourcePositions[k] > sourcePositions[j - 1]) {
            nextCorrectValue = sourcePositions[k];
            nextCorrectIndex = k;
            break;
          }
        }
        // If no later stop passes the previous position, nextCorrectValue stays 1 and the last
        // stop is used.
        float factor = (sourcePositions[j - 1] - sourcePositions[j])
            / (nextCorrectValue - sourcePositions[j]);
        int dA = ((int)sourceColors[nextCorrectIndex].getAlpha() & 0xFF)
            - ((int)sourceColors[j].getAlpha() & 0xFF);
        int dR = ((int)sourceColors[nextCorrectIndex].getRed() & 0xFF)
            - ((int)sourceColors[j].getRed() & 0xFF);
        int dG = ((int)sourceColors[nextCorrectIndex].getGreen() & 0xFF)
            - ((int)sourceColors[j].getGreen() & 0xFF);
        int dB = ((int)sourceColors[nextCorrectIndex].getBlue() & 0xFF)
            - ((int)sourceColors[j].getBlue() & 0xFF);
        positions[destColorsIndex] = sourcePositions[j - 1];
        colors[destColorsIndex] = ArgbColor.fromArgb(
            ((int)sourceColors[j].getAlpha() & 0xFF) + (int)(dA * factor),
            ((int)sourceColors[j].getRed() & 0xFF) + (int)(dR * factor),
            ((int)sourceColors[j].getGreen() & 0xFF) + (int)(dG * factor),
            ((int)sourceColors[j].getBlue() & 0xFF) + (int)(dB * factor));
        ++destColorsIndex;
      }
      else if (sourcePositions[j] > 1.0f) {
        positions[destColorsIndex] = 1.0f;
        ArgbColor leftColor = sourceColors[j - 1].duplicate();
        ArgbColor rightColor = sourceColors[j].duplicate();
        float leftPos = sourcePositions[j - 1];
        float rightPos = sourcePositions[j];
        int dA = ((int)rightColor.getAlpha() & 0xFF) - ((int)leftColor.getAlpha() & 0xFF);
        int dR = ((int)rightColor.getRed() & 0xFF) - ((int)leftColor.getRed() & 0xFF);
        int dG = ((int)rightColor.getGreen() & 0xFF) - ((int)leftColor.getGreen() & 0xFF);
        int dB = ((int)rightColor.getBlue() & 0xFF) - ((int)leftColor.getBlue() & 0xFF);
        positions[destColorsIndex] = 1.0f;
        float factor = (1.0f - leftPos) / (rightPos - leftPos);
        colors[destColorsIndex] = ArgbColor.fromArgb(
            ((int)leftColor.getAlpha() & 0xFF) + (int)(dA * factor),
            ((int)leftColor.getRed() & 0xFF) + (int)(dR * factor),
            ((int)leftColor.getGreen() & 0xFF) + (int)(dG * factor),
            ((int)leftColor.getBlue() & 0xFF) + (int)(dB * factor));
        ++destColorsIndex;
        break;
      }
      else {
        positions[destColorsIndex] = sourcePositions[j];
        colors[destColorsIndex] = sourceColors[j];
        ++destColorsIndex;
      }
    }
    // The output may be shorter than the input, so only the filled prefix is copied.
    final ColorStops stops = new ColorStops(destColorsIndex);
    ArgbColor[] colorsCopy = new ArgbColor[destColorsIndex];
    float[] posCopy = new float[destColorsIndex];
    SystemArray.copyReferences(colors, colorsCopy, destColorsIndex);
    SystemArray.copyFloats(positions, posCopy, destColorsIndex);
    stops.setColors(colorsCopy);
    stops.setPositions(posCopy);
    return stops;
  }

  /**
   * Returns fresh copies of the start and end colours; editing them does not change the paint.
   */
  public ArgbColor[] getColors() {
    ArgbColor[] colors = new ArgbColor[] {
        new ArgbColor(), new ArgbColor()
    };
    this.startColor.copyTo(colors[0]);
    this.endColor.copyTo(colors[1]);
    return colors;
  }

  /**
   * Only the first two entries are read, so a shorter array throws ArrayIndexOutOfBoundsException.
   * Stored stops built from an earlier blend are not rebuilt here.
   */
  public void setColors(ArgbColor[] value) {
    if (value == null) {
      throw new ArgumentNullException3("colors");
    }
    this.startColor = ArgbColor.fromInt(value[0].toArgb());
    this.endColor = ArgbColor.fromInt(value[1].toArgb());
  }

  /**
   * Returns the stored rectangle itself, not a copy as the point getters do, so changes made by
   * the caller reach the next updateTransform.
   */
  public RectangleF2 getBounds() {
    return this.bounds;
  }

  public TransformMatrix getTransformMatrix() {
    return this.getMatrix();
  }

  public void setTransform(TransformMatrix value) {
    this.setMatrix(value);
  }

  public int getWrapMode() {
    return this.wrapMode;
  }

  /**
   * Value 4 throws ArgumentException2 and anything outside 0 to 4 throws
   * UnsupportedOptionException, so only 0 to 3 are stored.
   */
  public void setWrapMode(int value) {
    if (value == 4) {
      throw new ArgumentException2("Argument 'value' is invalid");
    }
    if (value < 0 || value > 4) {
      throw new UnsupportedOptionException("value");
    }
    this.wrapMode = value;
  }

  /**
   * Always passes order 1 to the base concatenateWith, while appendTransform passes the caller's
   * order through unchanged.
   */
  public void prependTransform(TransformMatrix value) {
    this.concatenateWith(value, 1);
  }

  public void appendTransform(TransformMatrix value, int order) {
    this.concatenateWith(value, order);
  }

  /**
   * Both arguments must lie in [0, 1]. The bell is written into the colour blend and blendSet is
   * raised, but no stops are built from it here.
   */
  public void setBellShape(float focus, float scale) {
    if (focus < 0.0f || focus > 1.0f || scale < 0.0f || scale > 1.0f) {
      throw new ArgumentException2("Parameter is invalid");
    }
    this.buildBellBlend(focus, scale);
    this.blendSet = true;
  }

  public void offsetBlend(float dx, float dy) {
    this.translate(dx, dy);
  }

  /**
   * Starts from the base clone, then gives the copy its own stop and blend arrays and copies of
   * the bounds and both points. The colours are re-stored through setColors. The array clones copy
   * element references, not the colours inside them.
   */
  @Override
  public Object deepClone() {
    AutoShape2 obj = (AutoShape2)this.cloneWithTransform();
    if (this.interpolationColors != null) {
      obj.interpolationColors = new ColorStops();
      if (this.interpolationColors.getColors() != null) {
        obj.interpolationColors.setColors(this.interpolationColors.getColors().clone());
      }
      if (this.interpolationColors.getPositions() != null) {
        obj.interpolationColors.setPositions(this.interpolationColors.getPositions().clone());
      }
    }
    if (this.colorBlend != null) {
      obj.colorBlend = new ColorBlend();
      if (this.colorBlend.getValues() != null) {
        obj.colorBlend.assignValues(this.colorBlend.getValues().clone());
      }
      if (this.colorBlend.getPositions() != null) {
        obj.colorBlend.assignPositions(this.colorBlend.getPositions().clone());
      }
    }
    obj.setColors(this.getColors().clone());
    obj.angle = this.angle;
    obj.angleScalable = this.angleScalable;
    obj.bounds = this.bounds.copy();
    obj.interpolationSet = this.interpolationSet;
    obj.gammaCorrected = this.gammaCorrected;
    obj.wrapMode = this.wrapMode;
    obj.startPoint = this.startPoint.copy();
    obj.endPoint = this.endPoint.copy();
    return obj;
  }

  // Truncated power series of the error function for the scaled argument
  private float erfSeries(float x, float q, float xc) {
    // The argument is centred on xc and divided by q times the square root of 2. For the end-focus
    // bells, q = 0.5 and xc = 0.5, so x in [0, 1] gives z in about [-0.71, 0.71], where the short
    // series is used.
    float factor = (float)(2.0 / Math.sqrt(3.141592653589793));
    float z = (float)((x - xc) / q / Math.sqrt(2.0));
    return factor * (float)(z - Math.pow(z, 3.0) / 3.0 + Math.pow(z, 5.0) / 10.0
        - Math.pow(z, 7.0) / 42.0 + Math.pow(z, 9.0) / 216.0
        - Math.pow(z, 11.0) / 1420.0);
  }

  // Fills the blend with a bell-shaped falloff around the focus
  private boolean buildBellBlend(float focus, float scale) {
    // An interior focus needs two halves of 256 entries sharing the entry at the focus, 511 in
    // total; a focus of 0 or 1 needs only one falling or rising half.
    int count = 511;
    float spread = 2.0f;
    if (focus == 0.0f || focus == 1.0f) {
      count = 256;
    }
    if (this.colorBlend == null) {
      this.initColorBlend();
    }
    // The arrays are replaced only when their length differs, so calling again with the same kind
    // of focus reuses and overwrites them.
    if (this.getColorBlend().getPositions().length != count) {
      float[] array = new float[count];
      if (array == null) {
        throw new MaskSpec();
      }
      float[] array2 = new float[count];
      if (array2 == null) {
        throw new MaskSpec();
      }
      if (this.getColorBlend().getPositions().length != 0) {
        this.colorBlend.assignValues(null);
        this.colorBlend.assignPositions(null);
      }
      this.colorBlend.assignValues(array);
      this.colorBlend.assignPositions(array2);
    }
    // Any stops held so far are dropped and interpolationSet is cleared, so getInterpolationColors
    // throws until new stops are applied.
    if (this.interpolationColors.getColors() != null
        && this.interpolationColors.getColors().length != 0) {
      this.interpolationColors.setColors(null);
      this.interpolationColors.setPositions(null);
      this.interpolationSet = false;
    }
    // Falling bell: position 0 gets scale, position 1 gets 0, and entries 1 to 254 follow the
    // complementary error curve. Subtracting offset, the curve's value at 1, and dividing by range
    // makes the ends exactly 0 and scale.
    if (focus == 0.0f) {
      float sigma = 1.0f / spread;
      float center = 0.5f;
      float step = 0.003921569f;
      float offset = 0.5f * (1.0f - this.erfSeries(1.0f, sigma, center));
      float range = 0.5f * (1.0f - this.erfSeries(focus, sigma, center)) - offset;
      this.colorBlend.getPositions()[0] = focus;
      this.colorBlend.getValues()[0] = scale;
      int index = 1;
      float x = step;
      while (index < 255) {
        this.colorBlend.getPositions()[index] = x;
        this.colorBlend.getValues()[index] = scale / range
            * (0.5f * (1.0f - this.erfSeries(x, sigma, center)) - offset);
        index++;
        x += step;
      }
      this.colorBlend.getPositions()[count - 1] = 1.0f;
      this.colorBlend.getValues()[count - 1] = 0.0f;
    }
    else if (focus == 1.0f) {
      float sigma = 1.0f / spread;
      float center = 0.5f;
      float step = 0.003921569f;
      float offset = 0.5f * (1.0f + this.erfSeries(0.0f, sigma, center));
      float range = 0.5f * (1.0f + this.erfSeries(focus, sigma, center)) - offset;
      this.colorBlend.getPositions()[0] = 0.0f;
      this.colorBlend.getValues()[0] = 0.0f;
      int index = 1;
      float x = step;
      while (index < 255) {
        this.colorBlend.getPositions()[index] = x;
        this.colorBlend.getValues()[index] = scale / range
            * (0.5f * (1.0f + this.erfSeries(x, sigma, center)) - offset);
        index++;
        x += step;
      }
      this.colorBlend.getPositions()[count - 1] = focus;
      this.colorBlend.getValues()[count - 1] = scale;
    }
    else {
      float sigma = focus / (2.0f * spread);
      float center = focus / 2.0f;
      float step = focus / 255.0f;
      this.colorBlend.getPositions()[0] = 0.0f;
      this.colorBlend.getValues()[0] = 0.0f;
      float offset = 0.5f * (1.0f + this.erfSeries(0.0f, sigma, center));
      float range = 0.5f * (1.0f + this.erfSeries(focus, sigma, center)) - offset;
      int index = 1;
      float x = step;
      while (index < 255) {
        this.colorBlend.getPositions()[index] = x;
        this.colorBlend.getValues()[index] = scale / range
            * (0.5f * (1.0f + this.erfSeries(x, sigma, center)) - offset);
        index++;
        x += step;
      }
      this.colorBlend.getPositions()[index] = focus;
      this.colorBlend.getValues()[index] = scale;
      // Right half: entries 256 to 509 fall from the focus toward 1 with their own width and
      // centre, and the last entry, 510, is 0 at position 1.
      float sigma2 = (1.0f - focus) / (2.0f * spread);
      float center2 = (1.0f + focus) / 2.0f;
      float step2 = (1.0f - focus) / 255.0f;
      float offset2 = 0.5f * (1.0f - this.erfSeries(1.0f, sigma2, center2));
      float range2 = 0.5f * (1.0f - this.erfSeries(focus, sigma2, center2)) - offset2;
      index++;
      float x2 = focus + step2;
      while (index < 510) {
        this.colorBlend.getPositions()[index] = x2;
        this.colorBlend.getValues()[index] = scale / range2
            * (0.5f * (1.0f - this.erfSeries(x2, sigma2, center2)) - offset2);
        index++;
        x2 += step2;
      }
      this.colorBlend.getPositions()[count - 1] = 1.0f;
      this.colorBlend.getValues()[count - 1] = 0.0f;
    }
    return true;
  }

  /**
   * True once validated stops have been stored and not cleared since by buildBellBlend.
   */
  public boolean hasInterpolationColors() {
    return this.interpolationSet;
  }

  public boolean isBlendSet() {
    return this.blendSet;
  }

  /**
   * Both point getters return copies, so callers cannot move the stored points.
   */
  public FloatPoint getStartPoint() {
    return this.startPoint.copy();
  }

  public FloatPoint getEndPoint() {
    return this.endPoint.copy();
  }
}
