/*
 * Implements a linear gradient paint whose state is two end colors, a bounding rectangle and an
 * angle in degrees, from which an affine transform is derived for GradientPaintContext to use when
 * painting. Construction goes one of two ways: from two points, where setLinearPoints infers
 * bounds and angle, or from a rectangle with an explicit angle or a preset mode, handled by
 * setupFromRectangle. Both ways call reset, store the colors, then call updateTransform, which
 * rotates and scales about the center of bounds. An optional Blend factor curve is turned into
 * discrete color stops by buildColorBlend. Explicit stops given to setInterpolationColors are
 * checked and normalized by applyColorBlend. Getters hand out copies of colors, blends and points,
 * and copy() clones the stop arrays.
 */
package com.belvovio.viewer.internal.c.geometry.transform;

import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.rendering.engine.platform.system.ArgumentException2;
import com.belvovio.viewer.internal.rendering.engine.platform.system.ArgumentNullException2;
import com.belvovio.viewer.internal.rendering.engine.platform.system.ArgumentNullException3;
import com.belvovio.viewer.internal.rendering.engine.platform.system.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.rendering.engine.platform.system.ArgumentOutOfRangeException3;
import com.belvovio.viewer.internal.rendering.engine.platform.system.NotImplementedException2;
import com.belvovio.viewer.internal.rendering.engine.platform.framework.geometry.Clipper;
import com.belvovio.viewer.internal.rendering.engine.platform.framework.geometry.LinePoints;
import com.belvovio.viewer.internal.rendering.engine.platform.framework.paint.GradientPaintContext;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class LinearGradientBrush2 extends TransformablePaint {
    /**
     * Edge handling mode; reset sets 0, and setWrapMode accepts only 0 to 3.
     */
    private int wrapMode;
    /**
     * Rectangle the gradient spans before rotation; updateTransform rotates and scales about its
     * center.
     */
    private FloatRectangle bounds;
    private boolean interpolated;
    /**
     * Direction in degrees that updateTransform turns into a rotation; reset restores 45.
     */
    private double angle;
    /**
     * When true and the angle lies off the axes, updateTransform swaps the plain rotation matrix
     * for one built from three projected corners.
     */
    private boolean scaleWithRotation;
    /**
     * Explicit color stops as normalized by applyColorBlend; reset leaves an empty ColorBlend(0).
     */
    private ColorBlend colorBlend;
    /**
     * Factor curve from setBlend; reset installs a one-stop default, and setInterpolationColors
     * sets it to null.
     */
    private Blend blend;
    /**
     * Set by applyColorBlend; getInterpolationColors throws until it is true.
     */
    private boolean hasColorBlend;
    /**
     * Set only when setBlend receives more than one position.
     */
    private boolean hasBlend;
    /**
     * Both setup paths place start and end on the top edge of bounds, left to right, whatever
     * points a constructor was given.
     */
    private FloatPoint startPoint;
    private FloatPoint endPoint;
    private ArgbColor startColor;
    private ArgbColor endColor;

    @Override
    public Paint createPaint() {
        return this;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // A new GradientPaintContext is built per call; only the device transform is passed on,
        // and the color model, bounds and hints go unused here.
        return (new GradientPaintContext(this)).createContext(xform);
    }

    @Override
    public int getTransparency() {
        // 1 and 3 are the java.awt.Transparency codes for OPAQUE and TRANSLUCENT, picked by the
        // frozen state rather than by the colors' alpha.
        return this.isFrozen() ? 1 : 3;
    }

    public LinearGradientBrush2(FloatPoint point1, FloatPoint point2, ArgbColor color1, ArgbColor color2) {
        // The points are wrapped as LinePoints and the colors duplicated before the private
        // constructor derives bounds and angle.
        this(LinePoints.fromFloatPoint(point1), LinePoints.fromFloatPoint(point2), color1.duplicate(), color2.duplicate());
    }

    public LinearGradientBrush2(FloatRectangle rectangle, ArgbColor color1, ArgbColor color2, float angle, boolean isANGLEScaleable) {
        // These defaults are mostly overwritten by setupFromRectangle, which calls reset;
        // startPoint and endPoint keep their objects and are filled in place.
        this.interpolated = false;
        this.bounds = new FloatRectangle();
        this.angle = 45.0D;
        this.scaleWithRotation = false;
        this.hasColorBlend = false;
        this.hasBlend = false;
        this.startPoint = new FloatPoint(0.0F, 0.0F);
        this.endPoint = new FloatPoint(0.0F, 0.0F);
        this.startColor = new ArgbColor();
        this.endColor = new ArgbColor();
        // Runs before setup, because updateTransform divides by both the width and the height of
        // bounds.
        this.checkRectangle(rectangle);
        this.setupFromRectangle(rectangle, color1, color2, (double) angle, isANGLEScaleable, 0);
    }

    public static LinearGradientBrush2 create(FloatRectangle rectangle, ArgbColor color1, ArgbColor color2, int linearGradientMode) {
        return new LinearGradientBrush2(rectangle, color1, color2, linearGradientMode);
    }

    private LinearGradientBrush2(FloatRectangle rectangle, ArgbColor color1, ArgbColor color2, int linearGradientMode) {
        this.interpolated = false;
        this.bounds = new FloatRectangle();
        this.angle = 45.0D;
        this.scaleWithRotation = false;
        this.hasColorBlend = false;
        this.hasBlend = false;
        this.startPoint = new FloatPoint(0.0F, 0.0F);
        this.endPoint = new FloatPoint(0.0F, 0.0F);
        this.startColor = new ArgbColor();
        this.endColor = new ArgbColor();
        // Modes outside 0 to 3 throw before any setup; inside, angleForMode maps 0 to 0, 1 to 90,
        // 2 to 45 and 3 to 135 degrees, and scaling with rotation stays off.
        if (linearGradientMode >= 0 && linearGradientMode <= 3) {
            this.checkRectangle(rectangle);
            this.setupFromRectangle(rectangle.copy(), color1.duplicate(), color2.duplicate(), this.angleForMode(linearGradientMode), false, 0);
        } else {
            throw new ArgumentOutOfRangeException3("linearGradientMode");
        }
    }

    private LinearGradientBrush2(LinePoints point1, LinePoints point2, ArgbColor color1, ArgbColor color2) {
        this.interpolated = false;
        this.bounds = new FloatRectangle();
        this.angle = 45.0D;
        this.scaleWithRotation = false;
        this.hasColorBlend = false;
        this.hasBlend = false;
        this.startPoint = new FloatPoint(0.0F, 0.0F);
        this.endPoint = new FloatPoint(0.0F, 0.0F);
        this.startColor = new ArgbColor();
        this.endColor = new ArgbColor();
        IntPoint firstPoint1 = LinePoints.roundToIntPoint(point1);
        IntPoint secondPoint1 = LinePoints.roundToIntPoint(point2);
        IntPoint firstPoint2 = LinePoints.truncateToIntPoint(point1);
        IntPoint secondPoint2 = LinePoints.truncateToIntPoint(point2);
        FloatPoint firstPoint3 = LinePoints.toFloatPoint(point1);
        FloatPoint secondPoint3 = LinePoints.toFloatPoint(point2);
        if (!firstPoint1.equals(secondPoint1)) {
            this.setLinearPoints(firstPoint3, secondPoint3, color1.duplicate(), color2.duplicate(), 0);
        } else if (!firstPoint2.equals(secondPoint2)) {
            this.setLinearPoints(firstPoint3, secondPoint3, color1.duplicate(), color2.duplicate(), 0);
        } else {
            this.setLinearPoints(LinePoints.toFloatPoint(point1), LinePoints.toFloatPoint(point2), color1.duplicate(), color2.duplicate(), 0);
        }

    }

    private void resetBlend() {
        // One stop, factor 1 at position 1; setBlend builds no color stops from a blend this
        // short.
        this.blend = new Blend(1);
        this.blend.setFactors(new float[]{1.0F});
        this.blend.setPositions(new float[]{1.0F});
    }

    private double angleForMode(int linearGradientMode) {
        switch (linearGradientMode) {
            case 1:
                return 90.0D;
            case 2:
                return 45.0D;
            case 3:
                return 135.0D;
            default:
                // Mode 0, and any value other than 1, 2 or 3, gives 0 degrees, a gradient along
                // the x axis.
                return 0.0D;
        }
    }

    /**
     * Restores defaults ahead of a new setup; colors, start and end points and the two has-flags
     * are left alone, so callers set colors right after.
     */
    private void reset() {
        this.wrapMode = 0;
        this.setTransform25(new Matrix2());
        this.bounds = new FloatRectangle();
        this.interpolated = false;
        this.angle = 45.0D;
        this.scaleWithRotation = false;
        this.colorBlend = new ColorBlend(0);
        this.resetBlend();
    }

    private void updateTransform() {
        // Rotates by angle about the center of bounds, with per-axis scales that stretch the
        // rotated gradient over the whole rectangle. At 45 degrees on a 100 by 100 box, cos and
        // sin are about 0.7071, so sx = sy = (70.71 + 70.71) / 100 ≈ 1.414; at 0 degrees both
        // scales are 1.
        Point2D[] points = new Point2D[]{new Point2D.Double(0.0D, 0.0D), new Point2D.Double(0.0D, 0.0D), new Point2D.Double(0.0D, 0.0D)};
        Rectangle2D bounds2D = new Rectangle2D.Double((double) this.getBounds().getX(), (double) this.getBounds().getY(), (double) this.getBounds().getWidth(), (double) this.getBounds().getHeight());
        double r = Math.toRadians(this.angle);
        double cr = Math.cos(r);
        double sr = Math.sin(r);
        double acr = Math.abs(cr);
        double asr = Math.abs(sr);
        double centerX = bounds2D.getX() + bounds2D.getWidth() / 2.0D;
        double centerY = bounds2D.getY() + bounds2D.getHeight() / 2.0D;
        double sx = (acr * bounds2D.getWidth() + asr * bounds2D.getHeight()) / bounds2D.getWidth();
        double sy = (asr * bounds2D.getWidth() + acr * bounds2D.getHeight()) / bounds2D.getHeight();
        // Starts from the matrix the brush holds now; both setup paths call reset just before,
        // which installs a new Matrix2.
        AffineTransform transform2D = this.getTransform().getTransform();
        // AffineTransform concatenates, so a point is first moved by minus the center, then
        // scaled, rotated and moved back, and the center stays fixed.
        transform2D.translate(centerX, centerY);
        transform2D.rotate(r);
        transform2D.scale(sx, sy);
        transform2D.translate(-centerX, -centerY);
        FloatPoint[] basisPoints;
        this.setTransform25(new Matrix2(transform2D));
        // Without scaling, the rotated corners are projected back so the gradient keeps the rectangle's aspect.
        if (this.scaleWithRotation && !Clipper.isNearZero(cr) && !Clipper.isNearZero(sr)) {
            double right = bounds2D.getX() + bounds2D.getWidth();
            double bottom = bounds2D.getY() + bounds2D.getHeight();
            // The top-left, top-right and bottom-left corners go through the transform; these
            // three points define the parallelogram built below.
            points[0].setLocation(bounds2D.getX(), bounds2D.getY());
            points[1].setLocation(right, bounds2D.getY());
            points[2].setLocation(bounds2D.getX(), bottom);
            Clipper.transformPoints(transform2D, points);
            double perpendicularK;
            // Each branch covers one quadrant of the angle, found from the signs of sin and cos;
            // the second and fourth first subtract 90 or 270 degrees in radians. perpendicularK is
            // a slope scaled by the aspect ratio: for a 200 by 100 box at 45 degrees it is -1 / (2
            // * 1) = -0.5. Each mapped corner keeps one coordinate and has the other moved onto a
            // line of that slope through the top-left or bottom-right corner.
            if (sr > 0.0D && cr > 0.0D) {
                perpendicularK = -1.0D / (bounds2D.getWidth() / bounds2D.getHeight() * Math.tan(r));
                points[0].setLocation(points[0].getX(), perpendicularK * (points[0].getX() - bounds2D.getX()) + bounds2D.getY());
                points[1].setLocation((points[1].getY() - bottom) / perpendicularK + right, points[1].getY());
                points[2].setLocation((points[2].getY() - bounds2D.getY()) / perpendicularK + bounds2D.getX(), points[2].getY());
            } else if (sr > 0.0D && cr < 0.0D) {
                perpendicularK = -1.0D / (bounds2D.getWidth() / bounds2D.getHeight() * Math.tan(r - 1.5707963267948966D));
                points[0].setLocation((points[0].getY() - bottom) / perpendicularK + right, points[0].getY());
                points[1].setLocation(points[1].getX(), perpendicularK * (points[1].getX() - right) + bottom);
                points[2].setLocation(points[2].getX(), perpendicularK * (points[2].getX() - bounds2D.getX()) + bounds2D.getY());
            } else if (sr < 0.0D && cr < 0.0D) {
                perpendicularK = -1.0D / (bounds2D.getWidth() / bounds2D.getHeight() * Math.tan(r));
                points[0].setLocation(points[0].getX(), perpendicularK * (points[0].getX() - right) + bottom);
                points[1].setLocation((points[1].getY() - bounds2D.getY()) / perpendicularK + bounds2D.getX(), points[1].getY());
                points[2].setLocation((points[2].getY() - bottom) / perpendicularK + right, points[2].getY());
            } else {
                perpendicularK = -1.0D / (bounds2D.getWidth() / bounds2D.getHeight() * Math.tan(r - 4.71238898038469D));
                points[0].setLocation((points[0].getY() - bounds2D.getY()) / perpendicularK + bounds2D.getX(), points[0].getY());
                points[1].setLocation(points[1].getX(), perpendicularK * (points[1].getX() - bounds2D.getX()) + bounds2D.getY());
                points[2].setLocation(points[2].getX(), perpendicularK * (points[2].getX() - right) + bottom);
            }

            basisPoints = new FloatPoint[]{new FloatPoint((float) points[0].getX(), (float) points[0].getY()), new FloatPoint((float) points[1].getX(), (float) points[1].getY()), new FloatPoint((float) points[2].getX(), (float) points[2].getY())};
            // Replaces the rotation matrix stored above with one built from the bounds and the
            // three adjusted points.
            this.setTransform25(new Matrix2(new FloatRectangle((float) bounds2D.getX(), (float) bounds2D.getY(), (float) bounds2D.getWidth(), (float) bounds2D.getHeight()), basisPoints));
        }

    }

    private void setLinearPoints(FloatPoint point1, FloatPoint point2, ArgbColor color1, ArgbColor color2, int wrapMode) {
        // Derives bounds and angle from the line from point1 to point2. From (0,0) to (100,100)
        // the slope is 1, giving 45 degrees; from (100,0) to (0,100) the x run is reversed, giving
        // 180 - 45 = 135; from (100,100) to (0,0) both runs are reversed, giving 360 - 135 = 225.
        boolean revertX = false;
        boolean revertY = false;
        // A null point is rejected before any state is touched.
        if (point1 != null && point2 != null) {
            this.reset();
            // Tolerance for treating a side as zero: the float 1e-5 widened to double.
            double eps = 9.999999747378752E-6D;
            this.wrapMode = wrapMode;
            this.startColor = ArgbColor.fromArgbInt(color1.getArgb());
            this.endColor = ArgbColor.fromArgbInt(color2.getArgb());
            this.scaleWithRotation = false;
            this.bounds.setWidth(point2.getX() - point1.getX());
            this.bounds.setHeight(point2.getY() - point1.getY());
            // The box starts at the smaller coordinate on each axis; the revert flags record which
            // way the line ran.
            this.bounds.setX(this.bounds.getWidth() < 0.0F ? point2.getX() : point1.getX());
            this.bounds.setY(this.bounds.getHeight() < 0.0F ? point2.getY() : point1.getY());
            if (this.bounds.getWidth() < 0.0F) {
                this.bounds.setWidth(-this.bounds.getWidth());
                revertX = true;
            }

            if (this.bounds.getHeight() < 0.0F) {
                this.bounds.setHeight(-this.bounds.getHeight());
                revertY = true;
            }

            double degrees2;
            // A horizontal line has no height, so the box is made square and centered on the line:
            // (0,10) to (40,10) gives side 40 at y = 10 - 20 = -10, with angle 0, or 180 when the
            // line runs toward smaller x.
            if (this.bounds.getHeight() >= -eps && this.bounds.getHeight() <= eps) {
                this.bounds.setHeight(this.bounds.getWidth());
                this.bounds.setY(this.bounds.getY() - this.bounds.getHeight() / 2.0F);
                degrees2 = 0.0D;
                if (revertX) {
                    degrees2 = 180.0D;
                }

                this.angle = degrees2;
            } else if (this.bounds.getWidth() >= -eps && this.bounds.getWidth() <= eps) {
                this.bounds.setWidth(this.bounds.getHeight());
                this.bounds.setX(this.bounds.getX() - this.bounds.getWidth() / 2.0F);
                degrees2 = 90.0D;
                if (revertY) {
                    degrees2 = 270.0D;
                }

                this.angle = degrees2;
            } else {
                // Both sides are positive by now, so atan gives 0 to 90 degrees; the revert flags
                // mirror it into the other quadrants.
                double slope = this.bounds.getHeight() / this.bounds.getWidth();
                degrees2 = Math.toDegrees(Math.atan(slope));
                if (revertX) {
                    degrees2 = 180.0D - degrees2;
                }

                if (revertY) {
                    degrees2 = 360.0D - degrees2;
                }

                this.angle = degrees2;
            }

            this.startPoint.setX(this.bounds.getX());
            this.startPoint.setY(this.bounds.getY());
            this.endPoint.setX(this.bounds.getX() + this.bounds.getWidth());
            this.endPoint.setY(this.bounds.getY());
            // Runs last, because it reads the bounds and angle set above.
            this.updateTransform();
        } else {
            throw new ArgumentException2("Argument of 'point1' or 'point2' is invalid");
        }
    }

    private void setupFromRectangle(FloatRectangle rectangle, ArgbColor color1, ArgbColor color2, double angle, boolean isANGLEScaleable, int wrapMode) {
        // Takes the angle as given instead of inferring it from geometry, and stores a copy of the
        // rectangle as bounds.
        this.reset();
        this.wrapMode = wrapMode;
        this.startColor = ArgbColor.fromArgbInt(color1.getArgb());
        this.endColor = ArgbColor.fromArgbInt(color2.getArgb());
        // NaN becomes 0; Java's remainder keeps the sign, so -30 stays -30 and 400 becomes 40.
        this.angle = !Double.isNaN(angle) ? angle % 360.0D : 0.0D;
        this.scaleWithRotation = isANGLEScaleable;
        this.startPoint.setX(rectangle.getX());
        this.startPoint.setY(rectangle.getY());
        this.endPoint.setX(rectangle.getX() + rectangle.getWidth());
        this.endPoint.setY(rectangle.getY());
        this.bounds = rectangle.copy();
        this.updateTransform();
    }

    private void checkRectangle(FloatRectangle rectangle) {
        // Only exact zeros are refused; negative sides pass.
        if (rectangle.getWidth() == 0.0D || rectangle.getHeight() == 0.0D) {
            throw new ArgumentException2("rectangle cannot have width or height equal to 0");
        }
    }

    public Blend getBlend() {
        // Returns a copy with cloned arrays, or null once setInterpolationColors has cleared the
        // blend; buildColorBlend relies on getting this copy.
        if (this.blend == null) {
            return null;
        } else {
            Blend blend = new Blend();
            blend.setFactors((float[]) this.blend.getFactors().clone());
            blend.setPositions((float[]) this.blend.getPositions().clone());
            return blend;
        }
    }


    public void setBlend(Blend value) {
        // Positions and factors must match in length. With two or more stops, the first position
        // must be 0 and the last 1, within 1e-7 after rounding to seven digits.
        if (value == null) {
            throw new ArgumentNullException2("Value of 'value' cannot be null");
        } else if (value.getPositions().length != value.getFactors().length) {
            throw new ArgumentOutOfRangeException2("Requested diapason exceeds array size");
        } else if (value.getPositions().length > 1 && (MathHelper.roundDigits((double) MathHelper.abs(value.getPositions()[0] - 0.0F), 7) > 1.0000000116860974E-7D || MathHelper.roundDigits((double) MathHelper.abs(value.getPositions()[value.getPositions().length - 1] - 1.0F), 7) > 1.0000000116860974E-7D)) {
            throw new ArgumentException2("Parameter's value is invalid");
        } else {
            Blend blend = new Blend();
            blend.setFactors((float[]) value.getFactors().clone());
            blend.setPositions((float[]) value.getPositions().clone());
            this.blend = blend;
            // Only a blend with several stops sets hasBlend and rebuilds the color stops from the
            // current two colors; a one-stop blend is just stored.
            if (this.blend.getPositions().length > 1) {
                this.hasBlend = true;
                this.applyColorBlend(this.buildColorBlend());
            }

        }
    }

    // Turns the blend factors into discrete color stops between the start and end colors.
    private ColorBlend buildColorBlend() {
        // Works on the copy from getBlend, so the nudging of factors below leaves the stored blend
        // unchanged.
        Blend blend = this.getBlend();
        ArgbColor color1 = this.getColors()[0];
        ArgbColor color2 = this.getColors()[1];
        float[] positions = blend.getPositions();
        float[] factors = blend.getFactors();
        ColorBlend colorBlend = new ColorBlend();
        VersionedList outColors = new VersionedList<>();
        VersionedList outPositions = new VersionedList<>();
        // Per-channel differences from start to end color. A stop at fraction f gets start +
        // (int)(delta * f) per channel, so alpha 0 to 255 at f = 0.5 gives 127.
        int deltaA = (color2.getAlpha() & 255) - (color1.getAlpha() & 255);
        int deltaR = (color2.getRed() & 255) - (color1.getRed() & 255);
        int deltaG = (color2.getGreen() & 255) - (color1.getGreen() & 255);
        int deltaB = (color2.getBlue() & 255) - (color1.getBlue() & 255);

        // Interior factors of exactly 1 become 0.99999, so they give a near-end color instead of a
        // hard switch. Factors 0, 1, 0 at positions 0, 0.5, 1 yield stops at 0, 0.5, 0.5, 1
        // colored start, nearly end, nearly end, start.
        for (int i = 1; i < factors.length - 1; ++i) {
            if (factors[i] == 1.0F) {
                factors[i] -= 1e-05F;
            }
        }

        for (int i = 1; i < factors.length; ++i) {
            float prevPos = positions[i - 1];
            float currPos = positions[i];
            float prevFactor = factors[i - 1];
            float currFactor = factors[i];
            // A negative factor anywhere stops the build with NotImplementedException2.
            if (prevFactor < 0.0F || currFactor < 0.0F) {
                throw new NotImplementedException2("Support for factors < 0 is not implemented now");
            }

            // The integer part counts how often the factor has wrapped past the end color; the
            // fractional part sets the mix between the two colors.
            float prevP = (float) ((int) prevFactor);
            float currP = (float) ((int) currFactor);
            float fPrev = prevFactor - prevP;
            float fCurr = currFactor - currP;
            // Opening stop at the previous position: interpolated when the factor has a fraction,
            // else the plain start or end color, depending on whether the factor rises or falls.
            if (fPrev > 0.0F) {
                outPositions.add(Float.valueOf(prevPos));
                outColors.add(ArgbColor.fromArgb((color1.getAlpha() & 255) + (int) ((float) deltaA * fPrev), (color1.getRed() & 255) + (int) ((float) deltaR * fPrev), (color1.getGreen() & 255) + (int) ((float) deltaG * fPrev), (color1.getBlue() & 255) + (int) ((float) deltaB * fPrev)));
            } else {
                outPositions.add(Float.valueOf(prevPos));
                outColors.add(prevFactor < currFactor ? color1 : color2);
            }

            float factorDelta = currFactor - prevFactor;
            float positionDelta = currPos - prevPos;
            float calcPos = prevPos;
            // Each whole unit the factor climbs or drops yields a pair of stops at one position
            // that switch colors, making a hard edge. For factors 0 to 2 over positions 0 to 1,
            // step is 0.5 and edges fall at 0.5 and 1.
            if (MathHelper.abs(factorDelta) >= 1.0F) {
                float step = positionDelta / Math.abs(factorDelta);
                float offset = 0.0F;
                // A segment that starts mid-unit has its first edge pulled back, so the edge lands
                // where the factor reaches the next whole number.
                if (fPrev > 0.0F) {
                    if (factorDelta > 0.0F) {
                        calcPos -= step * fPrev;
                    } else {
                        calcPos -= step * (1.0F - fPrev);
                    }
                }

                for (int j = 0; j < (int) Math.abs(factorDelta); ++j) {
                    calcPos += step;
                    outPositions.add(Float.valueOf(calcPos));
                    outColors.add(factorDelta > 0.0F ? color2 : color1);
                    outPositions.add(Float.valueOf(calcPos));
                    outColors.add(factorDelta > 0.0F ? color1 : color2);
                }
            } else if (prevFactor != 0.0F && prevFactor != 1.0F && (int) prevFactor != (int) currFactor) {
                float step = positionDelta / Math.abs(factorDelta);
                float offset = 0.0F;
                if (fPrev > 0.0F) {
                    if (factorDelta > 0.0F) {
                        calcPos -= step * fPrev;
                    } else {
                        calcPos -= step * (1.0F - fPrev);
                    }
                }

                float splitPos = calcPos + step;
                outPositions.add(Float.valueOf(splitPos));
                outColors.add(factorDelta > 0.0F ? color2 : color1);
                outPositions.add(Float.valueOf(splitPos));
                outColors.add(factorDelta > 0.0F ? color1 : color2);
            }

            // Closing stop at the current position, built like the opening one; neighbouring
            // segments therefore repeat their shared position.
            if (fCurr > 0.0F) {
                outPositions.add(Float.valueOf(currPos));
                outColors.add(ArgbColor.fromArgb((color1.getAlpha() & 255) + (int) ((float) deltaA * fCurr), (color1.getRed() & 255) + (int) ((float) deltaR * fCurr), (color1.getGreen() & 255) + (int) ((float) deltaG * fCurr), (color1.getBlue() & 255) + (int) ((float) deltaB * fCurr)));
            } else {
                outPositions.add(Float.valueOf(currPos));
                outColors.add(prevFactor < currFactor ? color2 : color1);
            }
        }

        float[] outPositionsArray = new float[outPositions.size()];

        for (int i = 0; i < outPositions.size(); ++i) {
            outPositionsArray[i] = ((Float) outPositions.getAt(i)).floatValue();
        }

        colorBlend.setPositions(outPositionsArray);
        colorBlend.setColors((ArgbColor[]) outColors.toArray(new ArgbColor[0]));
        return colorBlend;
    }

    public boolean isInterpolated() {
        return this.interpolated;
    }

    public ColorBlend getInterpolationColors() {
        // Throws until stops were applied through setInterpolationColors or a multi-stop setBlend;
        // after that it returns the stored object itself.
        if (!this.hasColorBlend) {
            throw new ArgumentException2("Property must be set to a valid ColorBlend object to use interpolation colors. ColorBlend objects must be constructed with the same number of positions and color values. Positions must be between 0.0 and 1.0, 1.0 indicating the last element in the array.");
        } else {
            return this.colorBlend;
        }
    }

    public void setInterpolationColors(ColorBlend value) {
        // applyColorBlend runs first, so a bad value throws before the blend is dropped;
        // afterwards getBlend returns null, while hasBlend keeps its value.
        this.applyColorBlend(value);
        this.blend = null;
    }


    private void applyColorBlend(ColorBlend value) {
        // Checks run in order: non-null, at least two colors, equal lengths, first position 0 and
        // last position 1 within 1e-7; nothing is stored until all of them pass.
        if (value == null) {
            throw new ArgumentException2("ColorBlend value can not be null");
        } else if (value.getColors().length < 2) {
            throw new ArgumentException2("ColorBlend's colors array length can not be less than 2");
        } else if (value.getColors().length != value.getPositions().length) {
            throw new ArgumentException2("ColorBlend's positions and colors arrays must have the same length");
        } else if (MathHelper.roundDigits((double) MathHelper.abs(value.getPositions()[0] - 0.0F), 7) > 1.0000000116860974E-7D) {
            throw new ArgumentException2("The ColorBlend's first position value must be equal to 0.0 (but have " + value.getPositions()[0] + ")");
        } else if (MathHelper.roundDigits((double) MathHelper.abs(value.getPositions()[value.getPositions().length - 1] - 1.0F), 7) > 1.0000000116860974E-7D) {
            throw new ArgumentException2("The ColorBlend's last position value must be equal to 1.0");
        } else {
            this.colorBlend = this.normalizeColorBlend(value);
            this.hasColorBlend = true;
        }
    }

    private ColorBlend normalizeColorBlend(ColorBlend value) {
        // A first pass drops runs of out-of-order positions and ends at the first position above
        // 1. A second pass lifts a remaining backward stop to its predecessor's position and
        // clamps a position above 1 to 1.
        ArgbColor[] colors = value.getColors();
        float[] positions = value.getPositions();
        ArgbColor[] res_colors = new ArgbColor[colors.length];
        float[] res_positions = new float[positions.length];
        int u = 0;
        res_colors[u] = colors[0];
        res_positions[u] = positions[0];
        int idx = 1;

        // cur_pos is the highest position so far. A stop below it is dropped when the next stop is
        // also below it, so only the last stop of a backward run survives; a stop above 1 is kept
        // and ends the pass.
        for (float cur_pos = positions[0]; idx < colors.length; ++idx) {
            if (positions[idx] > 1.0F) {
                res_colors[++u] = colors[idx];
                res_positions[u] = positions[idx];
                break;
            }

            if (positions[idx] > cur_pos) {
                cur_pos = positions[idx];
            }

            if (!(positions[idx] < cur_pos) || idx + 1 >= colors.length || !(positions[idx + 1] < cur_pos)) {
                ++u;
                res_colors[u] = colors[idx];
                res_positions[u] = positions[idx];
            }
        }

        colors = res_colors;
        positions = res_positions;
        // u + 1 stops remain after the first pass; the second pass can end early at a position
        // above 1, so the final arrays are sized by pos.
        ArgbColor[] res_colors2 = new ArgbColor[u + 1];
        float[] res_positions2 = new float[u + 1];
        int pos = 0;

        for (int k = 0; k < u + 1; ++k) {
            float delta;
            if (k == 0) {
                res_positions2[pos] = positions[k];
                res_colors2[pos] = colors[k];
                ++pos;
            } else if (positions[k] < positions[k - 1]) {
                // A stop below its predecessor moves up to the predecessor's position, its color
                // shifted toward the next stop past that position, or toward the last stop with
                // 1.0 if none exists. Positions 0, 0.6, 0.4, 0.8 with colors A, B, C, D give (0.6
                // - 0.4) / (0.8 - 0.4) = 0.5, so the third stop becomes 0.6, halfway from C to D.
                int colorsFinish = u;
                float posFinish = 1.0F;

                for (int n = k; n < u + 1; ++n) {
                    if (positions[n] > positions[k - 1]) {
                        posFinish = positions[n];
                        colorsFinish = n;
                        break;
                    }
                }

                delta = (positions[k - 1] - positions[k]) / (posFinish - positions[k]);
                int deltaA = (colors[colorsFinish].getAlpha() & 255) - (colors[k].getAlpha() & 255);
                int deltaR = (colors[colorsFinish].getRed() & 255) - (colors[k].getRed() & 255);
                int deltaG = (colors[colorsFinish].getGreen() & 255) - (colors[k].getGreen() & 255);
                int deltaB = (colors[colorsFinish].getBlue() & 255) - (colors[k].getBlue() & 255);

                res_positions2[pos] = positions[k - 1];
                res_colors2[pos] = ArgbColor.fromArgb((colors[k].getAlpha() & 255) + (int) ((float) deltaA * delta), (colors[k].getRed() & 255) + (int) ((float) deltaR * delta), (colors[k].getGreen() & 255) + (int) ((float) deltaG * delta), (colors[k].getBlue() & 255) + (int) ((float) deltaB * delta));
                ++pos;
            } else {
                float posStart;
                float posFinish;
                int deltaA;
                int deltaR;
                int deltaG;
                int deltaB;
                if (!(positions[k] > 1.0F)) {
                    res_positions2[pos] = positions[k];
                    res_colors2[pos] = colors[k];
                    ++pos;
                } else {
                    // A position past 1 becomes a final stop at 1, colored where 1 falls between
                    // the previous stop and this one: (0.5, A) and (1.5, B) give fraction 0.5,
                    // midway from A to B. Later stops are discarded by the break.
                    res_positions2[pos] = 1.0F;
                    ArgbColor colors1 = colors[k - 1].duplicate();
                    ArgbColor colors2 = colors[k].duplicate();
                    posStart = positions[k - 1];
                    posFinish = positions[k];
                    deltaA = (colors2.getAlpha() & 255) - (colors1.getAlpha() & 255);
                    deltaR = (colors2.getRed() & 255) - (colors1.getRed() & 255);
                    deltaG = (colors2.getGreen() & 255) - (colors1.getGreen() & 255);
                    deltaB = (colors2.getBlue() & 255) - (colors1.getBlue() & 255);
                    res_positions2[pos] = 1.0F;
                    float delta2 = (1.0F - posStart) / (posFinish - posStart);
                    res_colors2[pos] = ArgbColor.fromArgb((colors1.getAlpha() & 255) + (int) ((float) deltaA * delta2), (colors1.getRed() & 255) + (int) ((float) deltaR * delta2), (colors1.getGreen() & 255) + (int) ((float) deltaG * delta2), (colors1.getBlue() & 255) + (int) ((float) deltaB * delta2));
                    ++pos;
                    break;
                }
            }
        }

        ColorBlend res = new ColorBlend(pos);
        ArgbColor[] res_colors_final = new ArgbColor[pos];
        float[] res_positions_final = new float[pos];
        BaseArray.copyAllObjects(res_colors2, res_colors_final, pos);
        BaseArray.copyAllFloats(res_positions2, res_positions_final, pos);
        res.setColors(res_colors_final);
        res.setPositions(res_positions_final);
        return res;
    }

    public ArgbColor[] getColors() {
        // Fresh ArgbColor objects are returned, so changing them does not reach the brush.
        ArgbColor[] colors = new ArgbColor[]{new ArgbColor(), new ArgbColor()};
        this.startColor.copyTo(colors[0]);
        this.endColor.copyTo(colors[1]);
        return colors;
    }

    public void setColors(ArgbColor[] value) {
        // Only elements 0 and 1 are read; a shorter array ends in ArrayIndexOutOfBoundsException,
        // and extra elements are ignored.
        if (value == null) {
            throw new ArgumentNullException3("colors");
        } else {
            this.startColor = ArgbColor.fromArgbInt(value[0].getArgb());
            this.endColor = ArgbColor.fromArgbInt(value[1].getArgb());
        }
    }

    public FloatRectangle getBounds() {
        // Returns the stored rectangle itself, not a copy as the start and end point getters do.
        return this.bounds;
    }

    public Matrix2 getTransform() {
        return this.getMatrix();
    }

    public void setTransform25(Matrix2 value) {
        this.transformInto(value);
    }

    public int getWrapMode() {
        return this.wrapMode;
    }

    public void setWrapMode(int value) {
        // Value 4 is refused with its own exception and anything outside 0 to 4 counts as out of
        // range, so only 0 to 3 are accepted.
        if (value == 4) {
            throw new ArgumentException2("Argument 'value' is invalid");
        } else if (value >= 0 && value <= 4) {
            this.wrapMode = value;
        } else {
            throw new ArgumentOutOfRangeException3("value");
        }
    }

    public void prependTransform(Matrix2 matrix) {
        this.multiplyTransform(matrix, 1);
    }

    @Override
    public Object copy() {
        // After duplicate(), the arrays of both blends are cloned so the two brushes do not share
        // them. Array clone is shallow, so the ArgbColor elements of the stops stay shared.
        LinearGradientBrush2 dup = (LinearGradientBrush2) this.duplicate();
        if (this.colorBlend != null) {
            dup.colorBlend = new ColorBlend();
            if (this.colorBlend.getColors() != null) {
                dup.colorBlend.setColors((ArgbColor[]) this.colorBlend.getColors().clone());
            }
            if (this.colorBlend.getPositions() != null) {
                dup.colorBlend.setPositions((float[]) this.colorBlend.getPositions().clone());
            }
        }

        if (this.blend != null) {
            dup.blend = new Blend();
            if (this.blend.getFactors() != null) {
                dup.blend.setFactors((float[]) this.blend.getFactors().clone());
            }
            if (this.blend.getPositions() != null) {
                dup.blend.setPositions((float[]) this.blend.getPositions().clone());
            }
        }

        // setColors rebuilds both colors from their ARGB values; the rectangle and points are
        // copied and the scalar fields carried over.
        dup.setColors((ArgbColor[]) this.getColors().clone());
        dup.angle = this.angle;
        dup.scaleWithRotation = this.scaleWithRotation;
        dup.bounds = this.bounds.copy();
        dup.hasColorBlend = this.hasColorBlend;
        dup.interpolated = this.interpolated;
        dup.wrapMode = this.wrapMode;
        dup.startPoint = this.startPoint.copy();
        dup.endPoint = this.endPoint.copy();
        return dup;
    }

    public boolean hasColorBlendSet() {
        return this.hasColorBlend;
    }

    public boolean hasBlendSet() {
        return this.hasBlend;
    }

    public FloatPoint getStartPoint() {
        // Start and end are handed out as copies.
        return this.startPoint.copy();
    }

    public FloatPoint getEndPoint() {
        return this.endPoint.copy();
    }
}
