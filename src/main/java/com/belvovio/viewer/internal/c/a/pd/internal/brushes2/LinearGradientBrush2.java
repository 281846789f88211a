package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.async3.InvalidEnumArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry3.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry3.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry3.GradientWrapModes;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry3.MultiGradientPaint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NullReferenceException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A brush that paints a linear gradient.
 */
public final class LinearGradientBrush2 extends Brush2
{
    private CoordinateBuffer blend;
    private boolean gammaCorrected;
    private SegmentBuffer colorBlend;
    int mode;
    private Rectangle2 rectangle = new Rectangle2();
    private boolean adjustEnds;
    private boolean colorBlendSet;
    // should be set to false after setting color blend
    private boolean blendEnabled;
    private static final double DEFAULT_ANGLE = 45.0;
    private double angle = DEFAULT_ANGLE;
    private boolean reflect = false;
    private Color2 startColor = new Color2();
    private Color2 endColor = new Color2();
    private PointF2 startPoint = new PointF2(0.0F, 0.0F);
    private PointF2 endPoint = new PointF2(0.0F, 0.0F);
    float focus = 1.0F;
    float scale = 1.0F;
    private MultiGradientPaint cachedPaint = null;

    @Override
    protected Paint getPaint()
    {
        // Check if linear gradient have blend, use it
        float[] fractions = new float[] { 0.0f, 1.0f };
        Color[] colors = new Color[] { new Color(this.startColor.getRed() & 0xFF, this.startColor.getGreen() & 0xFF, this.startColor.getBlue() & 0xFF,
             this.startColor.getAlpha() & 0xFF),
            new Color(this.endColor.getRed() & 0xFF, this.endColor.getGreen() & 0xFF,
            this.endColor.getBlue() & 0xFF, this.endColor.getAlpha() & 0xFF) };
        // Interpolation colors take precedence over the blend. The colorBlend positions and colors
        // become the paint stops one for one, and focus and scale are forced to 1 because the
        // stops already carry the falloff.
        if (colorBlendSet && (this.colorBlend.getItems() != null) && (this.colorBlend.getItems().length > 0)) {
            fractions = new float[this.colorBlend.getValues().length];
            colors = new Color[this.colorBlend.getItems().length];

            for (int i = 0; i < this.colorBlend.getValues().length; i++) {
                fractions[i] = this.colorBlend.getValues()[i];
            }

            for (int i = 0; i < this.colorBlend.getItems().length; i++) {
                Color2 item = this.colorBlend.getItems()[i];
                colors[i] = new Color(item.getRed() & 0xFF, item.getGreen() & 0xFF, item.getBlue() & 0xFF, item.getAlpha() & 0xFF);
            }

            this.focus = 1f;
            this.scale = 1f;
            this.blendEnabled = false;
        } else if (this.blendEnabled && (this.getBlend() != null) && (this.getBlend().getYs().length > 2)) {
            // Emulate blend curve by Color Blend items
            fractions = new float[this.getBlend().getXs().length];
            colors = new Color[this.getBlend().getYs().length];
            for (int i = 0; i < this.getBlend().getXs().length; i++) {
                fractions[i] = this.getBlend().getXs()[i];
            }
            boolean fromStart = false;

            // Channel differences are signed and can range from -255 to 255. Example: a start red
            // of 200 and an end red of 50 give a redDiff of -150.
            float alphaDiff = (this.endColor.getAlpha() & 0xFF) - (this.startColor.getAlpha() & 0xFF);
            float redDiff = (this.endColor.getRed() & 0xFF) - (this.startColor.getRed() & 0xFF);
            float greenDiff = (this.endColor.getGreen() & 0xFF) - (this.startColor.getGreen() & 0xFF);
            float blueDiff = (this.endColor.getBlue() & 0xFF) - (this.startColor.getBlue() & 0xFF);
            for (int i = 0; i < this.getBlend().getYs().length; i++) {
                float stopOffset = this.getBlend().getYs()[i];
                try {
                    // Even-indexed stops interpolate forward from the start color and odd-indexed
                    // stops interpolate backward from the end color. Both give the same value
                    // algebraically and differ only in the direction of int truncation.
                    colors[i] = Color2.toAwtColor(fromStart
                            ? Color2.fromArgb((int) ((this.startColor.getAlpha() & 0xFF) + alphaDiff * stopOffset),
                            (int) ((this.startColor.getRed() & 0xFF) + redDiff * stopOffset),
                            (int) ((this.startColor.getGreen() & 0xFF) + greenDiff * stopOffset),
                            (int) ((this.startColor.getBlue() & 0xFF) + blueDiff * stopOffset))
                            : Color2.fromArgb((int) ((this.endColor.getAlpha() & 0xFF) - alphaDiff * (1f - stopOffset)),
                            (int) ((this.endColor.getRed() & 0xFF) - redDiff * (1f - stopOffset)),
                            (int) ((this.endColor.getGreen() & 0xFF) - greenDiff * (1f - stopOffset)),
                            (int) ((this.endColor.getBlue() & 0xFF) - blueDiff * (1f - stopOffset))));
                } catch (Exception e) {
                    // Avoid exceptions for values out of 0-255 range
                }
                fromStart = !fromStart;
            }

            this.focus = 1f;
            this.scale = 1f;
        }

        // The reflect flag, or mode 1 or 3, mirrors the gradient, and mode 4 stops it at the ends.
        // Example: mode 2 without reflect repeats the gradient.
        GradientWrapModes.WrapMode2 wrapMode = GradientWrapModes.WrapMode2.REPEAT;
        if (this.reflect || (this.mode == 1) || (this.mode == 3)) {
            wrapMode = GradientWrapModes.WrapMode2.REFLECT;
        } else if (this.mode == 4) {
            wrapMode = GradientWrapModes.WrapMode2.NO_CYCLE;
        }
        // A new paint is built on every call and then stored. Setters that change colors, blends
        // or focus reset cachedPaint to null.
        this.cachedPaint = new MultiGradientPaint(this.startPoint.getX(), this.startPoint.getY(), this.endPoint.getX(), this.endPoint.getY(), fractions, colors, wrapMode, this.focus, this.scale);
        
        return this.cachedPaint;
    }

    void enableReflect()
    {
        this.reflect = true;
    }

    private void initBlend()
    {
        // The default blend has a single entry, position 0 with factor 1.
        this.blend = new CoordinateBuffer(1);
        this.blend.assignYs(new float[] { 1f });
        this.blend.assignXs(new float[] { 0f });
    }

    /**
     * Mode 1 gives 90 degrees, mode 2 gives 45, mode 3 gives 135, and any other value gives 0.
     */
    private double angleFor(int gradientMode)
    {
        switch (gradientMode) {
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
     * Reset leaves reflect, colorBlendSet, blendEnabled, focus and scale as they were. Only
     * geometry, mode, gamma, angle, adjustEnds and the two buffers are reinitialised.
     */
    private void reset()
    {
        this.mode = 0;
        this.setGradientTransform(new Matrix2());
        this.rectangle = new Rectangle2();
        this.gammaCorrected = false;
        this.angle = DEFAULT_ANGLE;
        this.adjustEnds = false;
        this.colorBlend = new SegmentBuffer(0);
        this.initBlend();
    }

    private void updateTransform()
    {
        // brush is defined by 3 points originally
        Point2D[] brushPoints = new Point2D[] { new Point2D.Double(0.0, 0.0), new Point2D.Double(0.0, 0.0), new Point2D.Double(0.0, 0.0) };

        // use extra rectangle for gradient calculation
        Rectangle2D gradientRect = new Rectangle2D.Double(this.getRectangle().getX(), this.getRectangle().getY(), this.getRectangle().getWidth(), this.getRectangle().getHeight());
        double angleInRads = Math.toRadians(angle);

        // first rotate
        double cosAlpha = Math.cos(angleInRads);
        double sinAlpha = Math.sin(angleInRads);
        double absCosAlpha = Math.abs(cosAlpha);
        double absSinAlpha = Math.abs(sinAlpha);

        // center the transform
        double dx = gradientRect.getX() + (gradientRect.getWidth() / 2);
        double dy = gradientRect.getY() + (gradientRect.getHeight() / 2);

        // here we are stretching the gradient so that the rotated rectangle
        // fills up the whole texture area, this is done to display solid
        // colors at the rectangle corners
        double scaleX = (absCosAlpha * gradientRect.getWidth() + absSinAlpha * gradientRect.getHeight()) / gradientRect.getWidth();
        double scaleY = (absSinAlpha * gradientRect.getWidth() + absCosAlpha * gradientRect.getHeight()) / gradientRect.getHeight();

        AffineTransform matrix = getGradientTransform().getTransform();
        // Translating to the centre, rotating and scaling, then translating back makes the
        // rotation and stretch pivot on the rectangle centre, not the origin.
        matrix.translate(dx, dy);
        matrix.rotate(angleInRads);
        matrix.scale(scaleX, scaleY);
        matrix.translate(-dx, -dy);

        // store the transform
        this.setGradientTransform(new Matrix2(matrix));

        // Only modify the endpoints if adjust is true.
        if (this.adjustEnds && !GeometryUtil.isZero(cosAlpha) && !GeometryUtil.isZero(sinAlpha)) {
            // If adjust is true, do not touch the angle
            // but adjust the gradient end points accordingly.
            double gradieantRectRight = gradientRect.getX() + gradientRect.getWidth();
            double gradieantRectBottom = gradientRect.getY() + gradientRect.getHeight();
            brushPoints[0].setLocation(gradientRect.getX(), gradientRect.getY());
            brushPoints[1].setLocation(gradieantRectRight, gradientRect.getY());
            brushPoints[2].setLocation(gradientRect.getX(), gradieantRectBottom);
            GeometryUtil.transformEndpoints(matrix, brushPoints);

            double m, newBrY, newBrX;
            // This branch covers 0 to 90 degrees. The next three cover 90 to 180, 180 to 270, and
            // the rest. A negative angle such as -30 has sin < 0 and cos > 0, so it falls into the
            // final branch.
            if ((sinAlpha > 0) && (cosAlpha > 0)) {
                // Find a line that cuts through the P3 with slope == m.
                m = -1 / ((gradientRect.getWidth() / gradientRect.getHeight()) * (Math.tan(angleInRads)));
                newBrY = m * (brushPoints[0].getX() - gradientRect.getX()) + gradientRect.getY();
                brushPoints[0].setLocation(brushPoints[0].getX(), newBrY);

                // Find a line that cuts through the P2 with same m.
                newBrX = (brushPoints[1].getY() - gradieantRectBottom) / m + gradieantRectRight;
                brushPoints[1].setLocation(newBrX, brushPoints[1].getY());

                // Find a line that cuts through the P1 with same m.
                newBrX = (brushPoints[2].getY() - gradientRect.getY()) / m + gradientRect.getX();
                brushPoints[2].setLocation(newBrX, brushPoints[2].getY());
            } else if ((sinAlpha > 0) && (cosAlpha < 0)) {
                // Find a line that cuts through the P1 with slope == m.
                m = -1 / ((gradientRect.getWidth() / gradientRect.getHeight()) * (Math.tan(angleInRads - (Math.PI / 2))));
                newBrX = (brushPoints[0].getY() - gradieantRectBottom) / m + gradieantRectRight;
                brushPoints[0].setLocation(newBrX, brushPoints[0].getY());

                // Find a line that cuts through the P2 with same m.
                newBrY = m * (brushPoints[1].getX() - gradieantRectRight) + gradieantRectBottom;
                brushPoints[1].setLocation(brushPoints[1].getX(), newBrY);

                // Find the line that cuts through the P3 with same m.
                newBrY = m * (brushPoints[2].getX() - gradientRect.getX()) + gradientRect.getY();
                brushPoints[2].setLocation(brushPoints[2].getX(), newBrY);
            } else if ((sinAlpha < 0) && (cosAlpha < 0)) {
                // Find a line that cuts through the P2 with slope == m.
                m = -1 / ((gradientRect.getWidth() / gradientRect.getHeight()) * (Math.tan(angleInRads)));
                newBrY = m * (brushPoints[0].getX() - gradieantRectRight) + gradieantRectBottom;
                brushPoints[0].setLocation(brushPoints[0].getX(), newBrY);

                // Find the line that cuts through the P1 with same m.
                newBrX = (brushPoints[1].getY() - gradientRect.getY()) / m + gradientRect.getX();
                brushPoints[1].setLocation(newBrX, brushPoints[1].getY());

                // Find a line that cuts through the P3 with same m.
                newBrX = (brushPoints[2].getY() - gradieantRectBottom) / m + gradieantRectRight;
                brushPoints[2].setLocation(newBrX, brushPoints[2].getY());
            } else {
                // Find a line that cuts through the P2 with slope == m.
                m = -1 / ((gradientRect.getWidth() / gradientRect.getHeight()) * (Math.tan(angleInRads - (Math.PI * 3) / 2)));
                newBrX = (brushPoints[0].getY() - gradientRect.getY()) / m + gradientRect.getX();
                brushPoints[0].setLocation(newBrX, brushPoints[0].getY());

                // Find a line that cuts through the P1 with same m.
                newBrY = m * (brushPoints[1].getX() - gradientRect.getX()) + gradientRect.getY();
                brushPoints[1].setLocation(brushPoints[1].getX(), newBrY);

                // Find a line that cuts through the P3 with same m.
                newBrY = m * (brushPoints[2].getX() - gradieantRectRight) + gradieantRectBottom;
                brushPoints[2].setLocation(brushPoints[2].getX(), newBrY);
            }

            // The rotation transform stored above is replaced by one that maps the rectangle onto
            // the three adjusted corner points.
            this.setGradientTransform(new Matrix2(new Rectangle2((float) gradientRect.getX(), (float) gradientRect.getY(), (float) gradientRect.getWidth(), (float) gradientRect.getHeight()), new PointF2[] { new PointF2((float) brushPoints[0].getX(), (float) brushPoints[0].getY()), new PointF2((float) brushPoints[1].getX(), (float) brushPoints[1].getY()), new PointF2((float) brushPoints[2].getX(), (float) brushPoints[2].getY()) }));
        }
    }

    private void configurePoints(PointF2 point1, PointF2 point2, Color2 color1, Color2 color2, int gradientMode)
    {
        boolean flipXFlag = false, flipYFlag = false;
        if ((point1 == null) || (point2 == null)) {
            throw new ArgumentException3("Argument of 'point1' or 'point2' is invalid");
        }
        this.reset();

        // Tolerance below which a side of the rectangle counts as zero
        final double VERY_SMALL_EPSILON = 1E-5f;

        this.mode = gradientMode;
        this.startColor = Color2.copyOf(color1.duplicate());
        this.endColor = Color2.copyOf(color2.duplicate());
        this.adjustEnds = false;

        // The rectangle spans the two points in either order. Example: points (10,20) and (0,0)
        // give x 0, y 0, width 10, height 20 with both flips set, and an angle of atan(20/10) =
        // 63.43 degrees, then 180 - 63.43 = 116.57, then 360 - 116.57 = 243.43.
        this.rectangle.setWidth(point2.getX() - point1.getX());
        this.rectangle.setHeight(point2.getY() - point1.getY());

        this.rectangle.setX(this.rectangle.getWidth() < 0 ? point2.getX() : point1.getX());
        this.rectangle.setY(this.rectangle.getHeight() < 0 ? point2.getY() : point1.getY());
        if (this.rectangle.getWidth() < 0) {
            this.rectangle.setWidth(-this.rectangle.getWidth());
            flipXFlag = true;
        }
        if (this.rectangle.getHeight() < 0) {
            this.rectangle.setHeight(-this.rectangle.getHeight());
            flipYFlag = true;
        }

        // A degenerate height or width makes the rectangle square with an axis-aligned angle
        if ((this.rectangle.getHeight() >= -VERY_SMALL_EPSILON) && (this.rectangle.getHeight() <= VERY_SMALL_EPSILON)) {
            this.rectangle.setHeight(this.rectangle.getWidth());
            this.rectangle.setY(this.rectangle.getY() - this.rectangle.getHeight() / 2);
            this.angle = flipXFlag ? 180.0 : 0.0;
        } else if ((this.rectangle.getWidth() >= -VERY_SMALL_EPSILON) && (this.rectangle.getWidth() <= VERY_SMALL_EPSILON)) {
            this.rectangle.setWidth(this.rectangle.getHeight());
            this.rectangle.setX(this.rectangle.getX() - this.rectangle.getWidth() / 2);
            this.angle = flipYFlag ? 270.0 : 90.0;
        } else {
            double angle = Math.toDegrees(Math.atan(this.rectangle.getHeight() / this.rectangle.getWidth()));

            if (flipXFlag)
                angle = 180 - angle;
            if (flipYFlag)
                angle = 360 - angle;
            this.angle = angle;
        }
        // The start and end points always lie along the top edge. The direction comes entirely
        // from the transform built by updateTransform.
        this.startPoint.setX(this.rectangle.getX());
        this.startPoint.setY(this.rectangle.getY());
        this.endPoint.setX(this.rectangle.getX() + this.rectangle.getWidth());
        this.endPoint.setY(this.rectangle.getY());
        this.updateTransform();
    }

    private void configureRect(Rectangle2 rect, Color2 color1, Color2 color2, double angle, boolean isAngleScalable, int gradientMode)
    {
        this.reset();
        this.mode = gradientMode;
        this.startColor = Color2.copyOf(color1.duplicate());
        this.endColor = Color2.copyOf(color2.duplicate());
        // The Java % operator keeps the sign, so 450 becomes 90 and -30 stays -30. NaN becomes 0.
        this.angle = !Double.isNaN(angle) ? angle % 360.0 : 0.0;

        this.adjustEnds = isAngleScalable;
        this.startPoint.setX(rect.getX());
        this.startPoint.setY(rect.getY());
        this.endPoint.setX(rect.getX() + rect.getWidth());
        this.endPoint.setY(rect.getY());
        // A copy is stored, so later changes to the caller's rect do not move the gradient.
        this.rectangle = rect.copy();
        this.updateTransform();
    }

    private void validateRect(Rectangle2 rect)
    {
        // Check rect
        if (rect.getWidth() == 0 || rect.getHeight() == 0) {
            throw new ArgumentException3("rectangle cannot have width or height equal to 0");
        }
    }

    private LinearGradientBrush2(BrushConverter point1, BrushConverter point2, Color2 color1, Color2 color2)
    {
        IntPoint ip1 = BrushConverter.getPoint(point1);
        IntPoint ip2 = BrushConverter.getPoint(point2);
        IntPoint ip3 = BrushConverter.getOffset(point1);
        IntPoint ip4 = BrushConverter.getOffset(point2);
        PointF2 pf1 = BrushConverter.getPointF(point1);
        PointF2 pf2 = BrushConverter.getPointF(point2);

        if ((!ip1.equals(ip2)))
        {
            configurePoints(pf1, pf2, color1.copy(), color2.copy(), 0);
        } else if ((!ip3.equals(ip4)))
        {
            configurePoints(pf1, pf2, color1.copy(), color2.copy(), 0);
        } else {
            configurePoints(BrushConverter.getPointF(point1), BrushConverter.getPointF(point2), color1.copy(),
                    color2.copy(), 0);
        }

        // This clears any paint built during configuration so the first getPaint starts fresh.
        this.cachedPaint  = null;
    }

    public LinearGradientBrush2(IntPoint point1, IntPoint point2, Color2 color1, Color2 color2)
    {
        this(BrushConverter.fromIntPoint(point1), BrushConverter.fromIntPoint(point2), color1.copy(), color2.copy());
    }

    public LinearGradientBrush2(PointF2 point1, PointF2 point2, Color2 color1, Color2 color2)
    {
        this(BrushConverter.fromPointF(point1), BrushConverter.fromPointF(point2), color1.copy(), color2.copy());
    }

    public LinearGradientBrush2(Rectangle3 rect, Color2 color1, Color2 color2, float angle)
    {
        this(rect, color1.copy(), color2.copy(), angle, false);
    }

    public LinearGradientBrush2(Rectangle2 rect, Color2 color1, Color2 color2, float angle)
    {
        this(rect, color1.copy(), color2.copy(), angle, false);
    }

    public LinearGradientBrush2(Rectangle3 rect, Color2 color1, Color2 color2, float angle, boolean isAngleScalable)
    {
        // convert to Rectangle to make some calculations
        Rectangle2 float_rect = Rectangle2.fromRectangle3(rect);
        validateRect(float_rect);
        this.rectangle = float_rect;
        configureRect(float_rect, color1, color2, angle, isAngleScalable, 0);
    }

    public LinearGradientBrush2(Rectangle2 rect, Color2 color1, Color2 color2, float angle, boolean isAngleScalable)
    {
        validateRect(rect);
        configureRect(rect, color1, color2, angle, isAngleScalable, 0);
    }

    public LinearGradientBrush2(Rectangle3 rect, Color2 color1, Color2 color2, int gradientMode)
    {
        // Only modes 0 to 3 are accepted, and mode 4 is rejected like any other out-of-range
        // value.
        if ((gradientMode < 0) || (gradientMode > 3)) {
            throw new InvalidEnumArgumentException2("linearGradientMode");
        }

        validateRect(Rectangle2.fromRectangle3(rect));
        // convert to Rectangle to make some calculations
        this.rectangle = Rectangle2.fromRectangle3(rect);
        // configureRect receives mode 0 here, so the mode field stays 0. The requested mode only
        // chooses the angle.
        this.configureRect(this.rectangle, color1.copy(), color2.copy(), this.angleFor(gradientMode), false,
                0);
    }

    public LinearGradientBrush2(Rectangle2 rect, Color2 color1, Color2 color2, int gradientMode)
    {
        if ((gradientMode < 0) || (gradientMode > 3)) {
            throw new InvalidEnumArgumentException2("linearGradientMode");
        }

        validateRect(rect);
        this.configureRect(rect.copy(), color1.copy(), color2.copy(), this.angleFor(gradientMode), false, 0);
    }

    PointF2[] computeRotatedEnds(float sx, float sy, float ex, float ey, float angle)
    {
        float rectWidth = ex - sx;
        float rectHeight = ey - sy;
        PointF2 center = new PointF2(sx + rectWidth / 2, sy + rectHeight / 2);

        // Calculate the path width. The correct path width should be:
        // |(x3-x1)*cos(a)| + |(y3-y1)*sin(a)|
        float pathWidth = (rectWidth * Math.abs((float) Math.cos(angle * Math.PI / 180))) + (rectHeight * Math.abs((float) Math.sin(angle * Math.PI / 180)));
        PointF2[] path = new PointF2[] { new PointF2(center.getX() - pathWidth / 2, center.getY()), new PointF2(center.getX() + pathWidth / 2, center.getY()) };

        // determine effective path rotation
        Matrix2 m = new Matrix2();
        m.rotateAround(angle, center.copy());
        m.transformPoints(path);

        return path;
    }

    PointF2[] computeLinearEnds(float sx, float sy, float ex, float ey, boolean horizontal)
    {
        float rectWidth = ex - sx;
        float rectHeight = ey - sy;
        PointF2 center = new PointF2(sx + rectWidth / 2, sy + rectHeight / 2);

        // Calculate the path width. The correct path width should be:
        // d(p1, p2) * cos(a)
        // where ...
        // a is calculated like so...
        float a = (float) Math.atan2(rectWidth, rectHeight);

        float pathWidth = rectWidth * (float) Math.cos(a);

        // the rotation is inverted when not horizontal
        if (!horizontal) {
            a = -a;
        }

        // Unlike computeRotatedEnds, each end sits a full pathWidth from the centre, not half of
        // it.
        PointF2[] path = new PointF2[] { new PointF2(center.getX() - pathWidth, center.getY()), new PointF2(center.getX() + pathWidth, center.getY()) };

        // determine effective path rotation
        Matrix2 m = new Matrix2();
        // radians to degrees
        a *= 57.29578F;

        m.rotateAround(a, center.copy());
        m.transformPoints(path);

        // This replaces the brush transform as a side effect of computing the ends.
        this.setGradientTransform(m);
        return path;
    }

    /// <summary>
    /// Gets a blend that specifies positions and factors that define a custom falloff for the gradient.
    /// </summary>
    public CoordinateBuffer getBlend()
    {
        // No blend while interpolation colors are in use
        return this.colorBlendSet ? null : this.blend;
    }

    
    /// <summary>
    /// Sets a blend that specifies positions and factors that define a custom falloff for the gradient.
    /// </summary>
    public void setBlend(CoordinateBuffer value)
    {
        if (value == null) {
            throw new NullReferenceException2("Value of 'value' cannot be null");
        }

        // The positions and factors must pair up one to one. Whenever there is more than one
        // entry, they must start at position 0 and end at position 1.
        if (value.getXs().length != value.getYs().length) {
            throw new ArgumentOutOfRangeException2("Requested diapason exceeds array size");
        }

        if (value.getXs().length > 1 && (value.getXs()[0] != 0f || value.getXs()[value.getXs().length - 1] != 1f)) {
            throw new ArgumentException3("Parameter's value is invalid");
        }

        this.blendEnabled = true;
        this.blend = value;

        // Sets the colorblend variable as well
        SegmentBuffer colorBlend = new SegmentBuffer();
        colorBlend.setValues(value.getXs());
        Color2[] items = new Color2[value.getYs().length];
        Color2 startColor = getColors()[0];
        Color2 endColor = getColors()[1];

        // Per-channel difference between the end and start colors
        int alphaDiff = (endColor.getAlpha() & 0xFF) - (startColor.getAlpha() & 0xFF);
        int redDiff = (endColor.getRed() & 0xFF) - (startColor.getRed() & 0xFF);
        int greenDiff = (endColor.getGreen() & 0xFF) - (startColor.getGreen() & 0xFF);
        int blueDiff = (endColor.getBlue() & 0xFF) - (startColor.getBlue() & 0xFF);

        for (int i = 0; i < items.length; i++) {
            // Example: a start red of 0, an end red of 200 and a factor of 0.5 give red = 0 +
            // (int)(200 * 0.5) = 100.
            items[i] = Color2.fromArgb((startColor.getAlpha() & 0xFF) + (int) (alphaDiff * value.getYs()[i]),
                    (startColor.getRed() & 0xFF) + (int) (redDiff * value.getYs()[i]),
                    (startColor.getGreen() & 0xFF) + (int) (greenDiff * value.getYs()[i]),
                    (startColor.getBlue() & 0xFF) + (int) (blueDiff * value.getYs()[i]));
        }

        colorBlend.setItems(items);
        // setInterpolationColors overwrites the start and end colors with the first and last
        // computed items. A blend whose factors do not start at 0 and end at 1 therefore shifts
        // both colors for later calls.
        this.setInterpolationColors(colorBlend);
    }

    public boolean isGammaCorrected()
    {
        return this.gammaCorrected;
    }

    public void setGammaCorrected(boolean value)
    {
        this.gammaCorrected = value;
    }

    /// <summary>
    /// Gets or sets a color blend that defines a multicolor linear gradient.
    /// </summary>
    public SegmentBuffer getInterpolationColors()
    {
        // Only available once interpolation colors have been set
        if (!this.colorBlendSet) {
            throw new ArgumentException3("Property must be set to a valid ColorBlend object to use interpolation colors. ColorBlend objects must be constructed with the same number of positions and color values. Positions must be between 0.0 and 1.0, 1.0 indicating the last element in the array.");
        }

        return this.colorBlend;
    }

    public void setInterpolationColors(SegmentBuffer colorBlend)
    {
        this.colorBlendSet = true;

        // Null colorBlend gives error
        if (colorBlend == null) {
            throw new ArgumentNullException2("ColorBlend");
        }

        // Empty colorItems gives error
        if ((colorBlend.getItems() == null) || (colorBlend.getItems().length == 0)) {
            throw new ArgumentException3("ColorBlend");
        }

        // Set the transition colors
        this.colorBlend = colorBlend;
        // Copying into the existing start and end objects keeps them in step with the blend's
        // first and last items. A one-item blend sets both colors to the same value.
        colorBlend.getItems()[0].copyTo(this.startColor);
        colorBlend.getItems()[colorBlend.getItems().length - 1].copyTo(this.endColor);
        this.cachedPaint = null;
    }

    public Color2[] getColors()
    {
        Color2[] resultingColorLinearColors = ArrayFactory.newArray(Color2.class, 2);

        // The colors are copied out, so changes to the returned array do not reach the brush.
        this.startColor.copyTo(resultingColorLinearColors[0]);
        this.endColor.copyTo(resultingColorLinearColors[1]);

        return resultingColorLinearColors;
    }

    public void setColors(Color2[] value)
    {
        if (value == null) {
            throw new ArgumentNullException2("colors");
        }

        // Only the first two entries are read. A shorter array throws an
        // ArrayIndexOutOfBoundsException.
        this.startColor = Color2.copyOf(value[0].duplicate());
        this.endColor = Color2.copyOf(value[1].duplicate());
        this.cachedPaint = null;
    }

    public Rectangle2 getRectangle()
    {
        return this.rectangle;
    }

    public Matrix2 getGradientTransform()
    {
        return this.getTransform();
    }

    public void setGradientTransform(Matrix2 value)
    {
        this.setTransform(value);
    }

    public int getMode()
    {
        return this.mode;
    }

    public void setMode(int value)
    {
        // Mode 4 is refused here with its own exception, so setMode only ever stores 0 to 3. The
        // NO_CYCLE case in getPaint needs the package-visible field to be set directly.
        if (value == 4) {
            throw new ArgumentException3("Argument 'value' is invalid");
        }

        if ((value < 0) || (value > 4)) {
            throw new InvalidEnumArgumentException2("value");
        }

        this.mode = value;
    }

    /// <summary>
    /// Multiplies the transformation matrix for this Brush2 by the specified matrix.
    /// </summary>
    /// <param name="matrix">The matrix by which to multiply the geometric transformation.</param>
    public void multiplyBy(Matrix2 matrix)
    {
        this.multiply(matrix, 0);
    }

    /// <summary>
    /// Multiplies the transformation matrix for this Brush2 by the specified matrix in the specified order.
    /// </summary>
    /// <param name="matrix"> The matrix by which to multiply the geometric transformation.</param>
    /// <param name="order"> A value that specifies in which order to multiply the two matrices.</param>
    public void multiplyBy(Matrix2 matrix, int order)
    {
        this.multiply(matrix, order);
    }

    /// <summary>
    /// Resets the geometric transformation of this Brush2.
    /// </summary>
    public void resetGradientTransform()
    {
        this.resetTransform();
    }

    /// <summary>
    /// Rotates the local geometric transformation of this Brush2 by the specified angle.
    /// </summary>
    /// <param name="angle">The angle of rotation.</param>
    public void rotateBy(float angle)
    {
        this.rotate(angle, 0);
    }

    /// <summary>
    /// Rotates the local geometric transformation of this Brush2 by the specified angle.
    /// This method prepends or appends the rotation to the transformation.
    /// </summary>
    /// <param name="angle">The angle of rotation.</param>
    /// <param name="order">A value that specifies whether to append or prepend the rotation matrix.</param>
    public void rotateBy(float angle, int order)
    {
        this.rotate(angle, order);
    }

    /// <summary>
    /// Scales the local geometric transformation of this Brush2 by the specified amounts.
    /// This method prepends the scaling matrix to the transformation.
    /// </summary>
    /// <param name="sx"> The amount by which to scale the transformation in the x direction.</param>
    /// <param name="sy"> The amount by which to scale the transformation in the y direction.</param>
    public void scaleBy(float sx, float sy)
    {
        this.scale(sx, sy, 0);
    }

    /// <summary>
    /// Scales the local geometric transformation of this Brush2 by the specified amounts in the specified order.
    /// </summary>
    /// <param name="sx"> The amount by which to scale the transformation in the x direction.</param>
    /// <param name="sy"> The amount by which to scale the transformation in the y direction.</param>
    /// <param name="order">A value that specifies whether to append or prepend the scaling matrix.</param>
    public void scaleBy(float sx, float sy, int order)
    {
        this.scale(sx, sy, order);
    }

    /// <summary>
    /// Sets a linear blend falloff centered at the specified focus point of the LinearGradientBrush2 object.
    /// The gradient starts and ends with color1.
    /// </summary>
    /// <param name="focus">The position of the center of the falloff. Must be between 0.0(start) and 1.0(end).</param>
    public void setFocus(float focus)
    {
        this.setFocusScale(focus, 1f);
    }

    private boolean applyLinearFocus(float focus, float scale)
    {
        this.focus = focus;
        this.scale = scale;
        // The focus blend replaces any interpolation colors
        this.colorBlendSet = false;

        float[] blendPositions = null;
        float[] blendValues = null;

        // Index inside blend float arrays.
        int index = 0;

        // Number of blend entries to present blend curve for falloff curve type.
        int blendCount = 3;

        // A focus at either end needs only two entries
        if ((focus == 0) || (focus == 1))
            blendCount = 2;

        // Resize blend arrays for required number of elements
        if (this.getBlend().getXs().length != blendCount) {
            blendValues = new float[blendCount];
            if (blendValues == null) {
                throw new OutOfMemoryException2();
            }

            blendPositions = new float[blendCount];
            if (blendPositions == null) {
                throw new OutOfMemoryException2();
            }

            // Flush if necessary previous 'inner' blend content
            if (this.getBlend().getXs().length != 0) {
                this.getBlend().assignYs(null);
                this.getBlend().assignXs(null);
            }

            this.getBlend().assignYs(blendValues);
            this.getBlend().assignXs(blendPositions);
        }

        // Erase any article of previous ColorBlend if necessary
        if ((this.colorBlend.getItems() != null) && (this.colorBlend.getItems().length != 0)) {
            this.colorBlend.setItems((Color2[]) null);
            this.colorBlend.setValues((float[]) null);
            this.colorBlendSet = false;
        }

        // Example: focus 0.3 and scale 0.8 give positions {0, 0.3, 1} and factors {0, 0.8, 0}. A
        // focus of 0 gives {0, 1} with {scale, 0}, and a focus of 1 gives {0, 1} with {0, scale}.
        if (focus == 0) {
            this.getBlend().getXs()[index] = focus;
            this.getBlend().getYs()[index] = scale;
            index++;

            this.getBlend().getXs()[index] = 1f;
            this.getBlend().getYs()[index] = 0f;
            index++;
        } else if (focus == 1) {
            this.getBlend().getXs()[index] = 0f;
            this.getBlend().getYs()[index] = 0f;
            index++;

            this.getBlend().getXs()[index] = focus;
            this.getBlend().getYs()[index] = scale;
            index++;
        } else {
            this.getBlend().getXs()[index] = 0f;
            this.getBlend().getYs()[index] = 0f;
            index++;

            this.getBlend().getXs()[index] = focus;
            this.getBlend().getYs()[index] = scale;
            index++;

            this.getBlend().getXs()[index] = 1f;
            this.getBlend().getYs()[index] = 0f;
        }

        return true;
    }

    /// <summary>
    /// Sets a linear blend falloff with vertical scaling centered at the specified focus point of the LinearGradientBrush2 object.
    /// The gradient starts and ends with color1.
    /// </summary>
    /// <param name="focus">The position of the center of the falloff. Must be between 0.0(start) and 1.0(end).</param>
    /// <param name="scale"> A factor by which the blend curve will be scaled.Must be between 0.0(start) and 1.0(end).</param>
    public void setFocusScale(float focus, float scale)
    {
        if (((focus < 0) || (focus > 1)) || ((scale < 0) || (scale > 1))) {
            throw new ArgumentException3("Parameter is invalid");
        }

        // Don't do Linear - focused blend interpolate
        this.blendEnabled = false;
        this.applyLinearFocus(focus, scale);

        this.cachedPaint  = null;
    }

    public void setFocusCurve(float focus)
    {
        this.setFocusCurve(focus, 1f);
    }

    public void setFocusCurve(float focus, float scale)
    {
        if (((focus < 0) || (focus > 1)) || ((scale < 0) || (scale > 1))) {
            throw new ArgumentException3("Parameter is invalid");
        }

        // Don't do Linear - focused blend interpolate
        this.blendEnabled = false;
        this.applyCurvedFocus(focus, scale);
        this.cachedPaint = null;
    }

    /// <summary>
    /// Translates the local geometric transformation of this Brush2 by the specified offsets.
    /// </summary>
    /// <param name="dx">The x component of the translation.</param>
    /// <param name="dy">The y component of the translation.</param>
    public void translateBy(float dx, float dy)
    {
        this.translate(dx, dy);
    }

    /// <summary>
    /// Translates the local geometric transformation of this Brush2 by the specified offsets in the specified order.
    /// </summary>
    /// <param name="dx">The x component of the translation.</param>
    /// <param name="dy">The y component of the translation.</param>
    /// <param name="order">A value that indicates whether to append or prepend the translate transformation.</param>
    public void translateBy(float dx, float dy, int order)
    {
        this.translate(dx, dy, order);
    }

    @Override
    public Object deepClone()
    {
        // The copy's paint is dropped so it is rebuilt from the copy's own state.
        LinearGradientBrush2 result = (LinearGradientBrush2) this.duplicate();

        if (result.cachedPaint != null) {
            result.cachedPaint = null;
        }

        // deep clone of own gradient data
        if (this.colorBlend != null) {
            // New buffers and cloned arrays keep the copy from sharing arrays with this brush.
            // Cloning an object array is shallow, so the Color2 items themselves are still shared.
            result.colorBlend = new SegmentBuffer();

            if (this.colorBlend.getItems() != null) {
                result.colorBlend.setItems(this.colorBlend.getItems().clone());
            }

            if (this.colorBlend.getValues() != null) {
                result.colorBlend.setValues(this.colorBlend.getValues().clone());
            }
        }

        if (this.blend != null) {
            result.blend = new CoordinateBuffer();

            if (this.blend.getYs() != null) {
                result.blend.assignYs(this.blend.getYs().clone());
            }

            if (this.blend.getXs() != null) {
                result.blend.assignXs(this.blend.getXs().clone());
            }
        }

        result.setColors(this.getColors().clone());
        result.angle = this.angle;

        result.adjustEnds = this.adjustEnds;
        result.rectangle = this.rectangle.copy();
        result.colorBlendSet = this.colorBlendSet;

        result.focus = this.focus;
        result.scale = this.scale;
        result.gammaCorrected = this.gammaCorrected;
        result.mode = this.mode;

        result.startPoint = this.startPoint.copy();
        result.endPoint = this.endPoint.copy();
        return result;
    }

    // Series approximation of erf((arg - mu) / (sigma * sqrt(2))).
    private float inverseErfApprox(float arg, float sigma, float mu)
    {
        float sqrPI = (float) (2.0 / Math.sqrt(Math.PI));
        // The argument is standardised as (arg - mu) / (sigma * sqrt(2)). Example: with mu 0.5 and
        // sigma 0.5, an arg in [0, 1] gives t in about [-0.707, 0.707].
        float t = (float) ((arg - mu) / sigma / Math.sqrt(2.0));
        // This is a truncated power series, so it tracks erf only while |t| stays small. All
        // callers keep |t| at or below about 1.41.
        return sqrPI * (float) (t - Math.pow(t, 3.0) / 3.0 + Math.pow(t, 5.0) / 10.0 - Math.pow(t, 7.0) / 42.0
                + Math.pow(t, 9.0) / 216.0 - Math.pow(t, 11.0) / 1420.0);
    }

    private boolean applyCurvedFocus(float focus, float scale)
    {
        // Store focus and scale
        this.focus = focus;
        this.scale = scale;
        // The focus blend replaces any interpolation colors
        this.colorBlendSet = false;

        float[] blendPositions = null;
        float[] blendValues = null;

        // Index inside blend float arrays.
        int index = 0;
        // Number of steps on each side of the focus
        final int secondarySubdivision = 255;
        // Number of blend entries to present blend curve for falloff curve type.
        int blendCount = 511;
        float expectation = 0;
        float xPos = 0;
        float stdDev = 0;

        // A focus at either end needs only one side of the curve
        if ((focus == 0) || (focus == 1)) {
            blendCount = 256;
        }

        // Resize blend arrays for required number of elements
        if (this.getBlend().getXs().length != blendCount) {
            blendValues = new float[blendCount];
            if (blendValues == null) {
                throw new OutOfMemoryException2();
            }

            blendPositions = new float[blendCount];
            if (blendPositions == null) {
                throw new OutOfMemoryException2();
            }

            // Flush if necessary previous 'inner' blend content
            if (this.getBlend().getXs().length != 0) {
                this.getBlend().assignYs(null);
                this.getBlend().assignXs(null);
            }

            this.getBlend().assignYs(blendValues);
            this.getBlend().assignXs(blendPositions);
        }

        // Erase any article of previous ColorBlend if necessary
        if ((this.colorBlend.getItems() != null) && (this.colorBlend.getItems().length != 0)) {
            this.colorBlend.setItems((Color2[]) null);
            this.colorBlend.setValues((float[]) null);
            this.colorBlendSet = false;
        }

        if (focus == 0) // Right side rescaled erf() used
        {
            stdDev = 1f / 2f;
            expectation = 0.5f;
            final float increment = 1f / (secondarySubdivision);
            // horLineShift is the curve value at the far end and denominator is its span up to the
            // focus. Subtracting and dividing pins the curve to scale at the focus and exactly 0
            // at position 1. Example: at xPos 0 the ratio is 1, so Y equals scale.
            float horLineShift = (float) (0.5f * (1 - inverseErfApprox(1F, stdDev, expectation)));
            float denominator = (float) (0.5 * (1 - inverseErfApprox(focus, stdDev, expectation))) - horLineShift;

            this.getBlend().getXs()[index] = focus;
            this.getBlend().getYs()[index] = scale;
            index++;

            // xPos grows by repeated float addition and may drift slightly. The end positions 0,
            // focus and 1 are written exactly, not taken from xPos.
            xPos += increment;
            // This fills indices 1 to 254. Index 0 is the focus entry and index 255 is the closing
            // entry, so the total is the 256 entries allocated above.
            for (; index < (secondarySubdivision); index++, xPos += increment) {
                this.getBlend().getXs()[index] = xPos;
                this.getBlend().getYs()[index] = (scale / denominator)
                        * ((0.5f * (1 - inverseErfApprox(xPos, stdDev, expectation))) - horLineShift);
            }

            this.getBlend().getXs()[index] = 1f;
            this.getBlend().getYs()[index] = 0f;
            index++;
        } else if (focus == 1) // Left side rescaled erf() used
        {
            stdDev = 1f / 2f;
            expectation = 0.5f;
            final float increment = 1f / (secondarySubdivision);
            float horLineShift = (float) (0.5f * (1 + inverseErfApprox(0F, stdDev, expectation)));
            float denominator = (float) (0.5 * (1 + inverseErfApprox(focus, stdDev, expectation))) - horLineShift;

            this.getBlend().getXs()[index] = 0f;
            this.getBlend().getYs()[index] = 0f;
            index++;

            xPos += increment;
            for (; index < (secondarySubdivision); index++, xPos += increment) {
                this.getBlend().getXs()[index] = xPos;
                this.getBlend().getYs()[index] = (scale / denominator)
                        * ((0.5f * (1 + inverseErfApprox(xPos, stdDev, expectation))) - horLineShift);
            }

            this.getBlend().getXs()[index] = focus;
            this.getBlend().getYs()[index] = scale;
            index++;
        } else {
            // First erf() part for "logistic" function before focus center
            stdDev = focus / (2 * 2f);
            // For a focus strictly inside the range the curve is built from two erf halves. This
            // first half is centred at focus/2 with sigma focus/4, so the series argument spans
            // about -1.41 to 1.41. Rescaling by horLineShift and denominator makes it run from 0
            // at position 0 to scale at the focus.
            expectation = focus / 2f;
            final float increment = (focus) / secondarySubdivision;
            this.getBlend().getXs()[index] = 0f;
            this.getBlend().getYs()[index] = 0f;
            index++;

            float horLineShift = (float) (0.5f * (1 + inverseErfApprox(0F, stdDev, expectation)));
            float denominator = (float) (0.5 * (1 + inverseErfApprox(focus, stdDev, expectation))) - horLineShift;

            for (xPos += increment; index < secondarySubdivision; index++, xPos += increment) {
                this.getBlend().getXs()[index] = xPos;

                this.getBlend().getYs()[index] = (scale / denominator)
                        * ((0.5f * (1 + inverseErfApprox(xPos, stdDev, expectation))) - horLineShift);
            }

            this.getBlend().getXs()[index] = focus;
            this.getBlend().getYs()[index] = scale;

            // Second of the "logistic" erf() right side rescaled and inverted
            // right half of Gauss function
            stdDev = (1 - focus) / (2 * 2f);
            // The second half mirrors the first over [focus, 1], centred at (1 + focus)/2 with
            // sigma (1 - focus)/4, and falls from scale at the focus to 0 at position 1. The same
            // index, 255, holds the focus entry, and the loop resumes at 256.
            expectation = (1 + focus) / 2f;
            final float incrementSecond = (1 - focus) / secondarySubdivision;
            horLineShift = (float) (0.5f * (1 - inverseErfApprox(1F, stdDev, expectation)));
            denominator = (float) (0.5 * (1 - inverseErfApprox(focus, stdDev, expectation))) - horLineShift;

            xPos = focus + incrementSecond;
            // This fills indices 256 to 509, and index 510 takes the closing entry at position 1.
            // With 255 steps per side the total is 1 + 254 + 1 + 254 + 1 = 511 entries, which
            // matches blendCount.
            for (index++; index < (blendCount - 1); index++, xPos += incrementSecond) {
                this.getBlend().getXs()[index] = xPos;
                this.getBlend().getYs()[index] = (scale / denominator)
                        * ((0.5f * (1 - inverseErfApprox(xPos, stdDev, expectation))) - horLineShift);
            }

            this.getBlend().getXs()[index] = 1f;
            this.getBlend().getYs()[index] = 0f;
            index++;
        }

        return true;
    }

}
