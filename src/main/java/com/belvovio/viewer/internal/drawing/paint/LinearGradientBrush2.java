/*
 * Implements a two-color linear gradient brush that also serves directly as an AWT Paint. It keeps
 * the gradient geometry as a matrix over a bounding rectangle, rotated and stretched to the
 * gradient angle. Every constructor ends in initFromPoints or initFromRectangle. Each of these
 * resets all state, records the colors, rectangle and angle in degrees, and then calls
 * updateTransform to rebuild the matrix held in the inherited attributes. Multi-stop coloring
 * comes either from setColorBlend or from setBlendFactors, whose intensity curve buildBlendColors
 * expands into color stops. Both paths pass through applyColorBlend, which validates and
 * normalizes the stops before storing them.
 */
package com.belvovio.viewer.internal.drawing.paint;

import com.belvovio.viewer.internal.drawing.exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing.exceptions.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.drawing.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.drawing.exceptions.NullReferenceException;
import com.belvovio.viewer.internal.drawing.runtime.ArrayUtils;
import com.belvovio.viewer.internal.drawing.runtime.MathUtils;
import com.belvovio.viewer.internal.drawing.primitives.Brush;
import com.belvovio.viewer.internal.drawing.primitives.Color;
import com.belvovio.viewer.internal.drawing.primitives.Point;
import com.belvovio.viewer.internal.drawing.primitives.PointF;
import com.belvovio.viewer.internal.drawing.primitives.RectangleF;
import com.belvovio.viewer.internal.drawing.collections.GenericList;
import com.belvovio.viewer.internal.drawing.helpers.GeometryUtils;
import com.belvovio.viewer.internal.drawing.helpers.GradientPoint;
import com.belvovio.viewer.internal.c.a.a.c.paint.GradientPaintFactory;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class LinearGradientBrush2 extends Brush {

  /**
   * Normalized color stops, set only through applyColorBlend; colorBlendSet records that this has
   * happened.
   */
  private ColorBlend colorBlend;
  /**
   * Blend whose Xs slot holds the factors and whose Ys slot holds the positions, matching how
   * forceXs and forceYs are called throughout.
   */
  private Blend blendFactors;
  private boolean colorBlendSet;
  private boolean blendFactorsSet;
  private boolean flipped;
  private boolean gammaCorrected = false;
  private int wrapMode;
  /**
   * Gradient direction in degrees, as read by updateTransform through Math.toRadians.
   */
  private double angle;
  /**
   * Bounding rectangle the gradient is built over; its width and height are the divisors for the
   * scale factors in updateTransform.
   */
  private RectangleF rectangle = new RectangleF();
  /**
   * Set by both init methods to the top-left corner of the bounding rectangle, not to the caller's
   * first point.
   */
  private PointF startPoint;
  /**
   * Set by both init methods to the top-right corner of the bounding rectangle.
   */
  private PointF endPoint;
  private Color startColor;
  private Color endColor;

  @Override
  public Paint getPaint() {
    return this;
  }

  @Override 
  public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
      Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) 
  {
    // Only the device transform is passed on; the color model, bounds and hints are not used here.
    return new GradientPaintFactory(this).createPaintContext(xform);
  }

  @Override
  public int getTransparency() {
    // Reports OPAQUE when the inherited isModified flag is true, otherwise TRANSLUCENT.
    if (isModified()) {
      return OPAQUE;
    } else {
      return TRANSLUCENT;
    }
  }  

  public LinearGradientBrush2(PointF point1, PointF point2, Color color1, Color color2) {
    // Converts both points to GradientPoint and copies both colors before delegating, so the brush
    // does not hold the caller's Color objects.
    this(
        GradientPoint.fromPointF(point1),
        GradientPoint.fromPointF(point2),
        color1.copyColor(),
        color2.copyColor());
  }
  
  public static LinearGradientBrush2 create(RectangleF rect, 
      Color color1, Color color2, int mode) 
  {
    return new LinearGradientBrush2(rect, color1, color2, mode);
  }

  private LinearGradientBrush2(RectangleF rect, 
      Color color1, Color color2, int mode) {
    super();
    this.startPoint = new PointF(0.0f, 0.0f);
    this.endPoint = new PointF(0.0f, 0.0f);
    this.startColor = new Color();
    this.endColor = new Color();
    this.angle = 45.0;
    // Only modes 0 to 3 are accepted; angleForMode turns the mode into the angle, and the wrap
    // mode starts at 0.
    if (mode < 0 || mode > 3) {
      throw new InvalidEnumArgumentException("linearGradientMode");
    } else {
      // Rejects a zero width or height before anything is stored, since updateTransform divides by
      // both.
      checkRectangle(rect);
      this.initFromRectangle(rect.copy(), color1.copyColor(), color2.copyColor(), this.angleForMode(mode), false, (int)0);
    }
    
  }

  private LinearGradientBrush2(GradientPoint point1, GradientPoint point2, 
      Color color1, Color color2) 
  {
    super();
    this.startPoint = new PointF(0.0f, 0.0f);
    this.endPoint = new PointF(0.0f, 0.0f);
    this.startColor = new Color();
    this.endColor = new Color();
    this.angle = 45.0;
    Point truncated1 = GradientPoint.toTruncatedPoint(point1);
    Point truncated2 = GradientPoint.toTruncatedPoint(point2);
    Point rounded1 = GradientPoint.toRoundedPoint(point1);
    Point rounded2 = GradientPoint.toRoundedPoint(point2);
    PointF ptF1 = GradientPoint.toPointF(point1);
    PointF ptF2 = GradientPoint.toPointF(point2);
    // Each branch calls initFromPoints with the float coordinates of both points, the copied
    // colors and wrap mode 0.
    if (!truncated1.equals(truncated2)) {
      this.initFromPoints(ptF1, ptF2, color1.copyColor(), color2.copyColor(), (int)0);
    } else if (!rounded1.equals(rounded2)) {
      this.initFromPoints(ptF1, ptF2, color1.copyColor(), color2.copyColor(), (int)0);
    } else {
      this.initFromPoints(GradientPoint.toPointF(point1), GradientPoint.toPointF(point2), 
          color1.copyColor(), color2.copyColor(), (int) 0);
    }
  }

  private void resetBlendFactors() {
    // Default blend of one entry: factor 1 at position 1.
    this.blendFactors = new Blend(1);
    this.blendFactors.forceXs(new float[] {1.0f});
    this.blendFactors.forceYs(new float[] {1.0f});
  }

  private double angleForMode(int mode) {
    // Mode 1 maps to 90 degrees, 2 to 45 and 3 to 135; 0, and any other value, maps to 0.
    switch (mode) {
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

  private void reset() {
    // Returns every geometric and blend field to its default, including an identity-constructed
    // Matrix, so each init method starts from a clean state.
    this.wrapMode = 0;
    this.setMatrix(new Matrix());
    this.rectangle = new RectangleF();
    this.gammaCorrected = false;
    this.angle = 45.0;
    this.flipped = false;
    this.colorBlend = new ColorBlend(0);
    this.resetBlendFactors();
  }

  private void updateTransform() {
    Point2D[] pntList = new Point2D[] {
        new Point2D.Double(0.0, 0.0),
        new Point2D.Double(0.0, 0.0),
        new Point2D.Double(0.0, 0.0)};
    Rectangle2D rect = new Rectangle2D.Double(this.getRectangle().getX(), 
        this.getRectangle().getY(), this.getRectangle().getWidth(), this.getRectangle().getHeight());
    double phi = Math.toRadians(this.angle);
    double cos = Math.cos(phi);
    double sin = Math.sin(phi);
    // Absolute cosine and sine give the rectangle's extent projected on the rotated axes; they
    // feed the stretch that keeps the rotated gradient covering the whole rectangle.
    double kX = Math.abs(cos);
    double kY = Math.abs(sin);
    double Cx = rect.getX() + rect.getWidth() / 2.0;
    double Cy = rect.getY() + rect.getHeight() / 2.0;
    // At 45 degrees on a 100 by 50 rectangle, kX and kY are about 0.7071, so scaleX is about
    // (70.71 + 35.36) / 100 = 1.061 and scaleY is about 106.07 / 50 = 2.121; at 0 degrees both are
    // 1.
    double scaleX = 
        (kX * rect.getWidth() + kY * rect.getHeight()) 
        / rect.getWidth();
    double scaleY = 
        (kY * rect.getWidth() + kX * rect.getHeight()) 
        / rect.getHeight();
    // Rotate the gradient around the rectangle's centre and stretch it to cover the rectangle.
    AffineTransform matr = this.getMatrix().getTransform();
    // Transforms are applied right to left on points: move the centre to the origin, scale,
    // rotate, then move back, so the rotation pivots on the rectangle's centre.
    matr.translate(Cx, Cy);
    matr.rotate(phi);
    matr.scale(scaleX, scaleY);
    matr.translate(-Cx, -Cy);
    this.setMatrix(new Matrix(matr));
    // The corner projection runs only for a flipped brush whose angle is not axis-aligned; with a
    // zero sine or cosine the slopes below would involve division by zero.
    if (this.flipped 
        && !GeometryUtils.isZero(cos) 
        && !GeometryUtils.isZero(sin)) { 
      // Project the transformed corners back onto the rectangle edges along the gradient slope.
      AffineTransform matr0 = matr;
      double x2 = rect.getX() + rect.getWidth();
      double y2 = rect.getY() + rect.getHeight();
      // Top-left, top-right and bottom-left corners, in that order, define the three-point target
      // for the replacement matrix.
      pntList[0].setLocation(rect.getX(), rect.getY());
      pntList[1].setLocation(x2, rect.getY());
      pntList[2].setLocation(rect.getX(), y2);
      GeometryUtils.transformPoints(matr0, pntList);
      // Slopes in rectangle-normalized units for the angle and two shifted angles; each divides by
      // tan, so it relies on the non-zero sine and cosine checked above.
      double phi_1 = -1.0 / (rect.getWidth() / rect.getHeight() * Math.tan(phi));
      double phi_2 = phi - 1.5707963267948966;
      double k_1 = -1.0 / (rect.getWidth() / rect.getHeight() * Math.tan(phi_2));
      double phi_3 = phi - 4.71238898038469;
      double k_2 = -1.0 / (rect.getWidth() / rect.getHeight() * Math.tan(phi_3));
      // Quadrant by the signs of sine and cosine; the final else covers negative sine with
      // positive cosine, the only remaining case.
      if (sin > 0.0 && cos > 0.0) {
        // In each quadrant, one coordinate of each transformed corner is kept and the other is
        // recomputed on the slope line through a rectangle corner.
        pntList[0].setLocation(pntList[0].getX(), 
            phi_1 * (pntList[0].getX() - rect.getX()) + rect.getY());
        pntList[1].setLocation((pntList[1].getY() - y2) / phi_1 + x2, pntList[1].getY());
        pntList[2].setLocation((pntList[2].getY() - rect.getY()) / phi_1 + rect.getX(), 
            pntList[2].getY());
      } else if (sin > 0.0 && cos < 0.0) {
        pntList[0].setLocation((pntList[0].getY() - y2) / k_1 + x2, pntList[0].getY());
        pntList[1].setLocation(pntList[1].getX(), 
            k_1 * (pntList[1].getX() - x2) + y2);
        pntList[2].setLocation(pntList[2].getX(), 
            k_1 * (pntList[2].getX() - rect.getX()) + rect.getY());
      } else if (sin < 0.0 && cos < 0.0) {
        pntList[0].setLocation(pntList[0].getX(), 
            phi_1 * (pntList[0].getX() - x2) + y2);
        pntList[1].setLocation((pntList[1].getY() - rect.getY()) / phi_1 + rect.getX(), 
            pntList[1].getY());
        pntList[2].setLocation((pntList[2].getY() - y2) / phi_1 + x2, pntList[2].getY());
      } else {
        pntList[0].setLocation((pntList[0].getY() - rect.getY()) / k_2 + rect.getX(), 
            pntList[0].getY());
        pntList[1].setLocation(pntList[1].getX(), 
            k_2 * (pntList[1].getX() - rect.getX()) + rect.getY());
        pntList[2].setLocation(pntList[2].getX(), 
            k_2 * (pntList[2].getX() - x2) + y2);
      }
      // Replaces the rotate-and-scale matrix with one built from the rectangle and the three
      // adjusted corner points.
      this.setMatrix(new Matrix(new RectangleF((float)rect.getX(), 
        (float)rect.getY(), (float)rect.getWidth(), (float)rect.getHeight()), 
          new PointF[] {
              new PointF((float)pntList[0].getX(), (float)pntList[0].getY()), 
              new PointF((float)pntList[1].getX(), (float)pntList[1].getY()), 
              new PointF((float)pntList[2].getX(), (float)pntList[2].getY())}));
    }
  }

  private void initFromPoints(PointF point1, PointF point2, 
      Color color1, Color color2, int mode) {
    // Null points are rejected before reset, so a failed call leaves the existing state unchanged.
    if (point1 == null || point2 == null) {
      throw new ArgumentException("Argument of 'point1' or 'point2' is invalid");
    }

    // Float value of about 1e-5 widened to double; it is the tolerance for treating a side as zero
    // length.
    double eps = (double) 9.999999747378752E-6f;
    
    this.reset();
    this.wrapMode = mode;
    // Round-trips through ARGB so the brush stores its own Color instances.
    this.startColor = Color.fromArgb(color1.toArgb());
    this.endColor = Color.fromArgb(color2.toArgb());
    this.flipped = false;
    // Signed extents from point1 to point2; the corner is then taken from whichever point is
    // smaller on each axis.
    this.rectangle.setWidth(point2.getX() - point1.getX());
    this.rectangle.setHeight(point2.getY() - point1.getY());
    this.rectangle.setX(this.rectangle.getWidth() < 0.0f ? 
        point2.getX() : point1.getX());
    this.rectangle.setY(this.rectangle.getHeight() < 0.0f ? 
        point2.getY() : point1.getY());
    
    boolean flipX = false;
    if (this.rectangle.getWidth() < 0.0f) {
      flipX = true;
      this.rectangle.setWidth(-this.rectangle.getWidth());
    }
    
    boolean flipY = false;
    if (this.rectangle.getHeight() < 0.0f) {
      flipY = true;
      this.rectangle.setHeight(-this.rectangle.getHeight());
    }
    
    // A zero-height line becomes a square centred on the line. For (0,5) to (40,5), height becomes
    // 40, y becomes 5 - 20 = -15, and the angle is 0, or 180 if the points ran right to left.
    if (this.rectangle.getHeight() >= -eps 
        && this.rectangle.getHeight() <= eps) {
      this.rectangle.setHeight(this.rectangle.getWidth());
      this.rectangle.setY(this.rectangle.getY() - 
          this.rectangle.getHeight() / 2.0f);
      this.angle = flipX ? 180.0 : 0.0;
    } else if (this.rectangle.getWidth() >= -eps 
        && this.rectangle.getWidth() <= eps) {
      this.rectangle.setWidth(this.rectangle.getHeight());
      this.rectangle.setX(this.rectangle.getX() - 
          this.rectangle.getWidth() / 2.0f);
      this.angle = flipY ? 270.0 : 90.0;
    } else {
      // Base angle is atan(height / width) in the first quadrant and is then mirrored per flipped
      // axis. From (10,20) to (0,30), width -10 flips X, atan(10/10) gives 45, and 180 - 45 gives
      // 135.
      double ag = Math.toDegrees(
          Math.atan(this.rectangle.getHeight() 
              / this.rectangle.getWidth()));
      if (flipX) {
        ag = 180.0 - ag;
      }
      
      if (flipY) {
        ag = 360.0 - ag;
      }
      
      this.angle = ag;
    }
    
    this.startPoint.setX(this.rectangle.getX());
    this.startPoint.setY(this.rectangle.getY());
    this.endPoint.setX(this.rectangle.getX() + this.rectangle.getWidth());
    this.endPoint.setY(this.rectangle.getY());
    // Geometry must be complete before this call, since updateTransform reads the rectangle and
    // the angle.
    this.updateTransform();
  }

  private void initFromRectangle(RectangleF rect, 
      Color color1, Color color2, 
       double angle, 
      boolean flipXY, int mode) {
    this.reset();
    this.wrapMode = mode;
    this.startColor = Color.fromArgb(color1.toArgb());
    this.endColor = Color.fromArgb(color2.toArgb());
    // NaN becomes 0; Java's % keeps the sign, so 450 becomes 90 while -30 stays -30.
    this.angle = !Double.isNaN(angle) ? angle % 360.0 : 0.0;
    this.flipped = flipXY;
    this.startPoint.setX(rect.getX());
    this.startPoint.setY(rect.getY());
    this.endPoint.setX(rect.getX() + rect.getWidth());
    this.endPoint.setY(rect.getY());
    // Stores a copy of the rectangle; updateTransform then divides by its width and height.
    this.rectangle = rect.copy();
    this.updateTransform();
  }

  private void checkRectangle(RectangleF rect) {
    // Only exact zeros are rejected; negative extents pass this check.
    if (rect.getWidth() == 0.0 || rect.getHeight() == 0.0) {
      throw new ArgumentException("rectangle cannot have width or height equal to 0");
    }
  }

  public Blend getBlendFactors() {
    if (this.blendFactors == null) {
      return null;
    }
    // Returns fresh arrays, so callers can change the result (as buildBlendColors does) without
    // affecting the stored blend.
    Blend ret = new Blend();
    ret.forceXs((float[]) this.blendFactors.getFactors().clone());
    ret.forceYs((float[]) this.blendFactors.getPositions().clone());
    return ret;
  }

  public void setBlendFactors(Blend value) {
    if (value == null) {
      throw new NullReferenceException("Value of 'value' cannot be null");
    }

    // Positions and factors must pair one to one.
    if (value.getPositions().length != value.getFactors().length) {
      throw new ArgumentOutOfRangeException("Requested diapason exceeds array size");
    }
    
    // With more than one entry, the first position must be 0 and the last 1, each within 1e-7
    // after rounding the difference to 7 places; a single entry skips this check.
    if (value.getPositions().length > 1 &&
        (MathUtils.round((double) MathUtils.abs(value.getPositions()[0] - 0.0f), 7) > (double) 1.0E-7f ||
        MathUtils.round((double) MathUtils.abs(value.getPositions()[value.getPositions().length - 1] - 1.0f), 7) > (double) 1.0E-7f)) {
      throw new ArgumentException("Parameter's value is invalid");
    }
    
    // Stores copies of the caller's arrays, so later changes to the argument do not reach the
    // brush.
    Blend copy = new Blend();
    copy.forceXs((float[]) value.getFactors().clone());
    copy.forceYs((float[]) value.getPositions().clone());
    this.blendFactors = copy;
    // Only a multi-entry curve is expanded into color stops; those go through applyColorBlend's
    // checks and replace any earlier color blend.
    if (this.blendFactors.getPositions().length > 1) {
      this.blendFactorsSet = true;
      this.applyColorBlend(this.buildBlendColors());
    }
  }

  // Turns the blend factors into color stops between the start and end colors.
  private ColorBlend buildBlendColors() {
    // Works on a copy from getBlendFactors, so the nudging of factors below never changes the
    // stored blend.
    Blend bf = this.getBlendFactors();
    Color start = this.getColors()[0];
    Color end = this.getColors()[1];
    float[] pos = bf.getPositions();
    float[] factors = bf.getFactors();
    ColorBlend blend = new ColorBlend();
    GenericList colors 
        = new GenericList();
    GenericList positions 
        = new GenericList();
    // Channel differences between end and start, masked with 255 so each channel counts as
    // unsigned 0 to 255; a factor f then gives start + step * f per channel.
    int alphaStep = (end.getAlpha() & 255) - (start.getAlpha() & 255);
    int redStep = (end.getRed() & 255) - (start.getRed() & 255);
    int greenStep = (end.getGreen() & 255) - (start.getGreen() & 255);
    int blueStep = (end.getBlue() & 255) - (start.getBlue() & 255);

    // Interior factors equal to 1 are lowered by about 1e-5 so they have a positive fractional
    // part and get an interpolated color almost equal to end, instead of taking the whole-number
    // branch below.
    for (int i = 1; i < factors.length - 1; ++i) {
      if (factors[i] == 1.0f) {
        factors[i] -= 9.999999747378752E-6f;
      }
    }

    // Each segment between neighbouring positions emits its start stop, hard-edge stops wherever
    // the factor crosses a whole number, and its end stop. For factors 0 and 0.5 over positions 0
    // and 1: (0, start), no crossing since a0 is 0, then (1, halfway color).
    for (int i = 1; i < factors.length; ++i) {
      float p0 = pos[i - 1];
      float p1 = pos[i];
      float a0 = factors[i - 1];
      float a1 = factors[i];
      // Negative factors throw NotImplementedException.
      if (a0 < 0.0f || a1 < 0.0f) {
        throw new NotImplementedException("Support for factors < 0 is not implemented now");
      }

      float a0frac = a0 - (int) a0;
      float a1frac = a1 - (int) a1;
      // A fractional factor gives a color on the start-to-end scale; a whole factor gives plain
      // start or end, chosen by the slope direction.
      if (a0frac > 0.0f) {
        positions.add(p0);
        colors.add(Color.fromArgbComponents((start.getAlpha() 
            & 255) + (int) ((float) alphaStep * a0frac), (start.getRed() 
            & 255) + (int) ((float) redStep * a0frac), (start.getGreen() 
            & 255) + (int) ((float) greenStep * a0frac), (start.getBlue() 
            & 255) + (int) ((float) blueStep * a0frac)));
      } else {
        positions.add(p0);
        colors.add(a0 < a1 ? start : end);
      }

      float dstA = a1 - a0;
      float dstP = p1 - p0;
      float cp = p0;
      // Under one unit of change, at most one hard edge is added, and only when the segment starts
      // strictly between 0 and 1 and the integer parts of its ends differ.
      if (!(MathUtils.abs(dstA) >= 1.0f)) {
        if (a0 != 0.0f && a0 != 1.0f && (int) a0 != (int) a1) {
          // Positions per unit of factor; cp is moved back by the fractional part already used up,
          // so adding step lands where the factor reaches the next whole number.
          float step = dstP / (float) Math.abs(dstA);
          float cpnt = 0.0f;
          if (a0frac > 0.0f) {
            if (dstA > 0.0f) {
              cp -= step * a0frac;
            } else {
              cp -= step * (1.0f - a0frac);
            }
          }

          cp += step;
          // Two stops at the same position make a hard edge from one color straight to the other.
          positions.add(cp);
          colors.add(dstA > 0.0f ? end : start);
          positions.add(cp);
          colors.add(dstA > 0.0f ? start : end);
        }
      } else {
        // One unit or more of change emits one hard-edge pair per whole unit crossed. Factors 0 to
        // 1 over positions 0 to 1 give (0,start), (1,end), (1,start), (1,end).
        float step = dstP / (float) Math.abs(dstA);
        float cpnt = 0;
        if (a0frac > 0.0f) {
          if (dstA > 0.0f) {
            cp -= step * a0frac;
          } else {
            cp -= step * (1.0f - a0frac);
          }
        }

        for (int j = 0; j < (int) Math.abs(dstA); ++j) {
          cp += step;
          positions.add(cp);
          colors.add(dstA > 0.0f ? end : start);
          positions.add(cp);
          colors.add(dstA > 0.0f ? start : end);
        }
      }

      if (a1frac > 0.0f) {
        positions.add(p1);
        colors.add(Color.fromArgbComponents((start.getAlpha() 
            & 255) + (int) ((float) alphaStep * a1frac), (start.getRed() 
            & 255) + (int) ((float) redStep * a1frac), (start.getGreen() 
            & 255) + (int) ((float) greenStep * a1frac), (start.getBlue() 
            & 255) + (int) ((float) blueStep * a1frac)));
      } else {
        positions.add(p1);
        colors.add(a0 < a1 ? end : start);
      }
    }

    // Positions are collected as boxed Float values and are unboxed here into the primitive array
    // ColorBlend takes.
    float[] res = new float[positions.size()];
    for (int i = 0; i < positions.size(); ++i) {
      res[i] = (Float) positions.getItem((int)i);
    }

    blend.setPositions(res);
    blend.setColors((Color[]) colors.toArray(new Color[0]));
    return blend;
  }

  public boolean isGammaCorrected() {
    return this.gammaCorrected;
  }

  public ColorBlend getColorBlend() {
    // Throws until a blend has been applied, either directly or through setBlendFactors.
    if (!this.colorBlendSet) {
      throw new ArgumentException(
        "Property must be set to a valid ColorBlend object to use interpolation colors. " 
            + "ColorBlend objects must be constructed with the same number of positions and color values. " 
            + "Positions must be between 0.0 and 1.0, 1.0 indicating the last element in the array.");
    } else {
      return this.colorBlend;
    }
  }

  public void setColorBlend(ColorBlend value) {
    this.applyColorBlend(value);
    // Clearing the factors makes getBlendFactors return null afterwards; hasBlendFactors reads its
    // own flag.
    this.blendFactors = null;
  }

  private void applyColorBlend(ColorBlend value) {
    if (value == null) {
      throw new ArgumentException("ColorBlend value can not be null");
    }
    
    // Checks run in order: not null, at least two colors, equal array lengths, first position 0,
    // last position 1, each within 1e-7 after rounding to 7 places.
    if (value.getColors().length < 2) {
      throw new ArgumentException("ColorBlend's colors array length can not be less than 2");
    }
    
    if (value.getColors().length != value.getPositions().length) {
      throw new ArgumentException("ColorBlend's positions and colors arrays must have the same length");
    }
    
    if (MathUtils.round((double) MathUtils.abs(value.getPositions()[0] - 0.0f), 
        (int) 7) > (double) 1.0E-7f) {
      throw new ArgumentException("The ColorBlend's first position value must be equal to 0.0 (but have " + value.getPositions()[0] + ")");
    }
    
    if (MathUtils.round((double) MathUtils.abs(value.getPositions()[value.getPositions().length - 1] - 1.0f), 
        (int) 7) > (double) 1.0E-7f) {
      throw new ArgumentException("The ColorBlend's last position value must be equal to 1.0");
    }

    // Only the normalized blend is stored, never the caller's own object.
    this.colorBlend = this.normalizeColorBlend(value);
    this.colorBlendSet = true;
  }

  // Drops stops that fall back below the running maximum position and clips the blend at 1.0.
  private ColorBlend normalizeColorBlend(ColorBlend value) {
    Color[] cOld = value.getColors();
    float[] pOld = value.getPositions();
    Color[] c = new Color[cOld.length];
    float[] p = new float[pOld.length];
    c[0] = cOld[0];
    p[0] = pOld[0];
    int ic = 1;
    float max = pOld[0];

    // First pass: a stop beyond 1 is kept and ends the scan. A stop below the running maximum is
    // dropped only when the next stop is also below it, so the last stop of a dip survives to be
    // handled in the second pass.
    for (int i = 1; i < cOld.length; ++i) {
      if (pOld[i] > 1.0F) {
        c[ic] = cOld[i];
        p[ic++] = pOld[i];
        break;
      }

      if (pOld[i] > max) {
        max = pOld[i];
      }

      if ((double) pOld[i] < (double) max
          && i + 1 < cOld.length && (double) pOld[i + 1] < (double) max) {
        continue;
      }

      c[ic] = cOld[i];
      p[ic++] = pOld[i];
    }

    cOld = c;
    pOld = p;
    c = new Color[ic];
    p = new float[ic];
    int ic0 = 0;

    // Second pass: a stop lower than the one before is moved up to the previous position and
    // recolored; a stop beyond 1 is clipped to 1 and ends the blend; all others are copied
    // unchanged.
    for (int i = 0; i < ic; ++i) {
      if (i == 0) {
        p[ic0] = pOld[i];
        c[ic0] = cOld[i];
        ++ic0;
      } else if ((double) pOld[i] < (double) pOld[i - 1]) {
        float maxValue2 = 1.0F;
        // If no later stop is higher than the previous position, the last stop is used with 1 as
        // the target position.
        int index = (int) (ic - 1);

        for (int ii = (int) i; ii < (int) ic; ++ii) {
          if (pOld[ii] > pOld[i - 1]) {
            maxValue2 = pOld[ii];
            index = ii;
            break;
          }
        }

        float kk = (pOld[i - 1] - pOld[i]) 
            / (maxValue2 - pOld[i]);
        int dA = (cOld[index].getAlpha() & 255) - (cOld[i].getAlpha() & 255);
        int dR = (cOld[index].getRed() & 255) - (cOld[i].getRed() & 255);
        int dG = (cOld[index].getGreen() & 255) - (cOld[i].getGreen() & 255);
        int dB = (cOld[index].getBlue() & 255) - (cOld[i].getBlue() & 255);
        p[ic0] = pOld[i - 1];
        c[ic0++] = Color.fromArgbComponents((cOld[i].getAlpha() 
            & 255) + (int) (dA * kk), (cOld[i].getRed() 
            & 255) + (int) (dR * kk), (cOld[i].getGreen() 
            & 255) + (int) (dG * kk), (cOld[i].getBlue() 
            & 255) + (int) (dB * kk));
      } else if ((double) pOld[i] > 1.0D) {
        p[ic0] = 1.0F;
        Color cOld0 = cOld[i - 1].copyColor();
        Color cOld1 = cOld[i].copyColor();
        float pOld0 = pOld[i - 1];
        float pOld1 = pOld[i];
        int dA = (cOld1.getAlpha() & 255) - (cOld0.getAlpha() & 255);
        int dR = (cOld1.getRed() & 255) - (cOld0.getRed() & 255);
        int dG = (cOld1.getGreen() & 255) - (cOld0.getGreen() & 255);
        int dB = (cOld1.getBlue() & 255) - (cOld0.getBlue() & 255);
        p[ic0] = 1.0F;
        // Interpolation factor for the point where the segment reaches exactly 1; channel results
        // are truncated toward zero by the int cast.
        float kk = (1.0F - pOld0) / (pOld1 - pOld0);
        c[ic0++] = Color.fromArgbComponents((cOld0.getAlpha() 
            & 255) + (int) (dA * kk), (cOld0.getRed() 
            & 255) + (int) (dR * kk), (cOld0.getGreen() 
            & 255) + (int) (dG * kk), (cOld0.getBlue() 
            & 255) + (int) (dB * kk));
        break;
      } else {
        p[ic0] = pOld[i];
        c[ic0++] = cOld[i];
      }
    }

    cOld = c;
    pOld = p;
    // Trims the arrays to the ic0 stops actually written.
    ColorBlend res = new ColorBlend(ic0);
    c = new Color[ic0];
    p = new float[ic0];
    ArrayUtils.copy(cOld, c, (int) ic0);
    ArrayUtils.copyFloats(pOld, p, (int) ic0);
    res.setColors(c);
    res.setPositions(p);
    return res;
  }

  public Color[] getColors() {
    // Fills new Color instances through copyTo, so callers get copies rather than the stored start
    // and end colors.
    Color[] colors = new Color[] {new Color(), new Color()};
    this.startColor.copyTo(colors[0]);
    this.endColor.copyTo(colors[1]);
    return colors;
  }

  public void setColors(Color[] value) {
    if (value == null) {
      throw new ArgumentNullException("colors");
    } else {
      // Only the first two entries are read; an array shorter than two fails with
      // ArrayIndexOutOfBoundsException.
      this.startColor = Color.fromArgb(value[0].toArgb());
      this.endColor = Color.fromArgb(value[1].toArgb());
    }
  }

  public RectangleF getRectangle() {
    // Returns the stored instance itself, so changes made by a caller go straight into the brush's
    // rectangle.
    return this.rectangle;
  }

  public Matrix getMatrix() {
    // The gradient matrix lives in the inherited attributes; updateTransform reads it and writes
    // it back through this pair.
    return this.getAttributes();
  }

  public void setMatrix(Matrix value) {
    this.setAttributes(value);
  }

  public int getWrapMode() {
    return this.wrapMode;
  }

  public void setWrapMode(int value) {
    // Values 0 to 3 are stored; 4 throws ArgumentException, and anything outside 0 to 4 throws
    // InvalidEnumArgumentException.
    if (value != 4) {
      if (value < 0 || value > 4) {
        throw new InvalidEnumArgumentException("value");
      } else {
        this.wrapMode = value;
      }
    } else {
      throw new ArgumentException("Argument 'value' is invalid");
    }
  }
  
  @Override
  public Object deepClone() {
    // Copies the inherited attributes through copyWithAttributes, then replaces each array-holding
    // field with fresh arrays. Cloning a Color array copies the references, so Color objects
    // inside the blend are shared with the clone.
    LinearGradientBrush2 brush = (LinearGradientBrush2) this.copyWithAttributes();
    
    if (this.colorBlend != null) {
      brush.colorBlend = new ColorBlend();
      if (this.colorBlend.getColors() 
          != null) {
        brush.colorBlend.setColors(
            (Color[]) this.colorBlend.getColors().clone());
      }
      
      if (this.colorBlend.getPositions() 
          != null) {
        brush.colorBlend.setPositions((float[]) this.colorBlend.getPositions().clone());
      }
    }

    if (this.blendFactors != null) {
      brush.blendFactors = new Blend();
      if (this.blendFactors.getFactors() != null) {
        brush.blendFactors.forceXs((float[]) this.blendFactors.getFactors().clone());
      }

      if (this.blendFactors.getPositions() != null) {
        brush.blendFactors.forceYs((float[]) this.blendFactors.getPositions().clone());
      }
    }

    // The clone gets copies of the start and end colors rather than sharing this brush's Color
    // objects.
    brush.setColors((Color[]) this.getColors().clone());
    brush.angle = this.angle;
    brush.flipped = this.flipped;
    brush.rectangle = this.rectangle.copy();
    brush.colorBlendSet = this.colorBlendSet;
    brush.gammaCorrected = this.gammaCorrected;
    brush.wrapMode = this.wrapMode;
    brush.startPoint = this.startPoint.copyPointF();
    brush.endPoint = this.endPoint.copyPointF();
    return brush;
  }

  public boolean hasColorBlend() {
    return this.colorBlendSet;
  }

  public boolean hasBlendFactors() {
    return this.blendFactorsSet;
  }

  public PointF getStartPoint() {
    return this.startPoint.copyPointF();
  }

  public PointF getEndPoint() {
    return this.endPoint.copyPointF();
  }


}
