/*
 * Builds a linear gradient paint from either two points or a rectangle with a direction mode, and
 * produces a java.awt Paint from it on demand. Construction reduces the input to a bounds
 * rectangle, an angle, and a horizontal start-to-end line along the bounds' top edge.
 * updateTransform then rotates and scales the base-class matrix so that this line points in the
 * chosen direction. Multi-color output comes from a color blend: setColorBlend sets one directly,
 * while setFactors derives one through buildColorStops, and both validate and normalize it the
 * same way. getPaint deep-clones the fill and hands the clone to createGradient, which takes stops
 * from the blend, else from the factors, else from the two endpoint colors.
 */
package com.belvovio.viewer.internal.c.a.e.a.paint;

import com.belvovio.viewer.internal.engine.base.lib.drawing.color.ArgbConverter;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.engine.base.lib.drawing.geometry.LinePoints;
import com.belvovio.viewer.internal.engine.base.lib.drawing.geometry.MatrixDecomposer;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.gradient.GradientTypes.CycleMethod;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.gradient.LinearGradient;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.c.a.e.a.graphics.IntPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.MatrixPaint;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.engine.base.lib.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.engine.base.lib.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.engine.base.lib.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.engine.base.lib.system.exceptions.InvalidValueException;
import com.belvovio.viewer.internal.engine.base.lib.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.engine.base.lib.system.exceptions.NullValueException;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/// <summary>
/// Defines a gradient fill pattern, which is a gradual blend of colors.
/// </summary>
public final class GradientFill extends MatrixPaint {
    /**
     * Paired arrays: Y values are positions from 0 to 1, and X values are blend factors at those
     * positions. It holds a single {1}/{1} entry after reset and is null after setColorBlend.
     */
    private LockableFloatArrays factors;
    /**
     * Passed straight to LinearGradient. createGradient also reads it to choose how blend colors
     * are converted when no factors are active.
     */
    private boolean extend = false;

    /**
     * Normalized stops stored by applyColorBlend. createGradient uses them only while
     * hasColorBlend is true and the colors array is non-empty.
     */
    private ColorStops colorBlend;
    /**
     * Read by createGradient: 1 or 3 gives REFLECT, 4 gives NO_CYCLE, and any other value gives
     * REPEAT. The constructors shown store 0 here.
     */
    int cycleMode;

    /**
     * When true, updateTransform adds a second step that refits the rotated corners onto the
     * rectangle's edges.
     */
    private boolean angleScalable = false;

    /**
     * Gradient direction in degrees. updateTransform turns it into a rotation about the bounds'
     * center.
     */
    private double angle = 45.0;

    /**
     * Set by setFactors once more than one factor is given. createGradient clears it on the clone
     * it receives when blend stops take over.
     */
    private boolean hasFactors = false;

    /**
     * When true, it overrides cycleMode and makes createGradient choose REFLECT.
     */
    private boolean forceReflect = false;
    /**
     * scaleStart and scaleEnd go to LinearGradient as-is. createGradient resets both to 1 on its
     * argument whenever blend or factor stops are used.
     */
    float scaleStart = 1.0f;
    float scaleEnd = 1.0f;

    /**
     * Holds the gradient from the last getPaint call. Setters set it to null, and deepClone drops
     * it on the copy.
     */
    private LinearGradient cachedGradient = null;

    /**
     * Each call builds a fresh gradient from a deep clone. The clone is needed because
     * createGradient writes scaleStart, scaleEnd and hasFactors on its argument, and this keeps
     * the live fill unchanged.
     */
    @Override
    protected Paint getPaint() {
        cachedGradient = createGradient((GradientFill) deepClone());
        return cachedGradient;
    }

    /**
     * With no blend and no factors, the result has two stops at 0 and 1 holding the start and end
     * colors.
     */
    private static LinearGradient createGradient(GradientFill gradientFill) {
        float[] positions = {0.0f, 1.0f};
        // The & 255 keeps every channel in 0–255, the only range java.awt.Color accepts.
        Color[] colors = {new Color(gradientFill.startColor.getRed() & 255, gradientFill.startColor.getGreen() & 255, gradientFill.startColor.getBlue() & 255, gradientFill.startColor.getAlpha() & 255), new Color(gradientFill.endColor.getRed() & 255, gradientFill.endColor.getGreen() & 255, gradientFill.endColor.getBlue() & 255, gradientFill.endColor.getAlpha() & 255)};
        // A blend with at least one color takes priority. setFactors also installs a blend, so
        // factors normally reach the gradient through this branch.
        if (gradientFill.hasColorBlend && gradientFill.colorBlend.getColors() != null && gradientFill.colorBlend.getColors().length > 0) {
            positions = new float[gradientFill.colorBlend.getPositions().length];
            ArgbColor[] blendColors = gradientFill.colorBlend.getColors();
            colors = new Color[blendColors.length];
            // Positions and colors have equal lengths here, because applyColorBlend rejects blends
            // where they differ.
            for (int i = 0; i < gradientFill.colorBlend.getPositions().length; i++) {
                positions[i] = gradientFill.colorBlend.getPositions()[i];
            }
            for (int i = 0; i < blendColors.length; i++) {
                ArgbColor color = null;
                // With no factors and extend set, each blend color is round-tripped through its
                // packed ARGB form. Otherwise the stored color is used unchanged.
                if (!gradientFill.hasFactors && gradientFill.isExtend()) {
                    color = ArgbColor.fromPacked(ArgbConverter.toPacked(blendColors[i].getArgb()));
                } else {
                    color = blendColors[i];
                }
                colors[i] = new Color(color.getRed() & 255, color.getGreen() & 255, color.getBlue() & 255, color.getAlpha() & 255);
            }
            // These writes land on the clone passed in by getPaint, not on the fill that owns the
            // paint.
            gradientFill.scaleStart = 1.0f;
            gradientFill.scaleEnd = 1.0f;
            gradientFill.hasFactors = false;
        } else if (gradientFill.hasFactors && gradientFill.getFactors() != null) {
            positions = new float[gradientFill.getFactors().getYValues().length];
            // setFactors requires X and Y arrays of equal length, so colors and positions line up.
            colors = new Color[gradientFill.getFactors().getXValues().length];
            for (int i = 0; i < gradientFill.getFactors().getYValues().length; i++) {
                positions[i] = gradientFill.getFactors().getYValues()[i];
            }
            // Colors alternate between being measured back from the end color and forward from the start color
            boolean fromStartColor = false;
            // Channel deltas are taken after masking, so a channel that falls from end to start
            // gives a negative delta.
            float deltaAlpha = (float) ((gradientFill.endColor.getAlpha() & 255) - (gradientFill.startColor.getAlpha() & 255));
            float deltaRed = (float) ((gradientFill.endColor.getRed() & 255) - (gradientFill.startColor.getRed() & 255));
            float deltaGreen = (float) ((gradientFill.endColor.getGreen() & 255) - (gradientFill.startColor.getGreen() & 255));
            float deltaBlue = (float) ((gradientFill.endColor.getBlue() & 255) - (gradientFill.startColor.getBlue() & 255));
            for (int i = 0; i < gradientFill.getFactors().getXValues().length; i++) {
                float currentFactor = gradientFill.getFactors().getXValues()[i];
                try {
                    ArgbColor blended;
                    if (fromStartColor) {
                        // Both formulas give the same value apart from float rounding. Example:
                        // start red 0, end red 200, factor 0.25 gives 0 + 200*0.25 = 50, and 200 -
                        // 200*0.75 = 50 from the end side.
                        blended = ArgbColor.fromArgb((int) (((float) (gradientFill.startColor.getAlpha() & 255)) + (deltaAlpha * currentFactor)), (int) (((float) (gradientFill.startColor.getRed() & 255)) + (deltaRed * currentFactor)), (int) (((float) (gradientFill.startColor.getGreen() & 255)) + (deltaGreen * currentFactor)), (int) (((float) (gradientFill.startColor.getBlue() & 255)) + (deltaBlue * currentFactor)));
                    } else {
                        blended = ArgbColor.fromArgb((int) (((float) (gradientFill.endColor.getAlpha() & 255)) - (deltaAlpha * (1.0f - currentFactor))), (int) (((float) (gradientFill.endColor.getRed() & 255)) - (deltaRed * (1.0f - currentFactor))), (int) (((float) (gradientFill.endColor.getGreen() & 255)) - (deltaGreen * (1.0f - currentFactor))), (int) (((float) (gradientFill.endColor.getBlue() & 255)) - (deltaBlue * (1.0f - currentFactor))));
                    }
                    // Any exception while building the color is swallowed, leaving colors[i] as
                    // null for that stop.
                    colors[i] = ArgbColor.toNullableColor(blended);
                } catch (Exception ignored) {
                }
                fromStartColor = !fromStartColor;
            }
            gradientFill.scaleStart = 1.0f;
            gradientFill.scaleEnd = 1.0f;
        }

        // cycleMode mapping; forceReflect is checked first and overrides the mode.
        CycleMethod cycleMethod = CycleMethod.REPEAT;
        if (gradientFill.forceReflect || gradientFill.cycleMode == 1 || gradientFill.cycleMode == 3) {
            cycleMethod = CycleMethod.REFLECT;
        } else if (gradientFill.cycleMode == 4) {
            cycleMethod = CycleMethod.NO_CYCLE;
        }

        // The gradient line runs along the bounds' top edge. The matrix passed last supplies the
        // rotation and scaling set by updateTransform.
        FloatPoint point1 = gradientFill.startPoint.copy();
        FloatPoint point2 = gradientFill.endPoint.copy();
        return new LinearGradient(point1.getX(), point1.getY(), point2.getX(), point2.getY(), positions, colors, cycleMethod, gradientFill.scaleStart, gradientFill.scaleEnd, gradientFill.extend, gradientFill.currentMatrix().getTransform());
    }

    /**
     * Ignores any cached gradient and builds a new paint on every context request.
     */
    @Override
    protected PaintContext createTransformedContext(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        return getPaint().createContext(colorModel, deviceBounds, userBounds, xform, hints);
    }

    private boolean reversed = false;
    /**
     * Rectangle the gradient spans. initFromPoints derives it from the two points, and
     * initFromRectangle copies it from the caller.
     */
    private FloatRectangle bounds = new FloatRectangle();
    private ArgbColor startColor = new ArgbColor();
    private ArgbColor endColor = new ArgbColor();
    private boolean hasColorBlend = false;
    /**
     * startPoint and endPoint are always placed on the bounds' top edge before updateTransform
     * runs.
     */
    private FloatPoint startPoint = new FloatPoint(0.0f, 0.0f);

    private FloatPoint endPoint = new FloatPoint(0.0f, 0.0f);

    public boolean isReversed() {
        return this.reversed;
    }

    /**
     * The one-entry default matches the length ≤ 1 case in setFactors, which stores factors
     * without enabling them.
     */
    private void resetFactors() {
        this.factors = new LockableFloatArrays(1);
        this.factors.forceXValues(new float[]{1.0f});
        this.factors.forceYValues(new float[]{1.0f});
    }

    /**
     * Maps the rectangle constructor's mode to a direction: 0 is horizontal, 1 vertical, 2 and 3
     * the two diagonals.
     */
    private double angleForMode(int mode) {
        switch (mode) {
            case 1:
                return 90.0d;
            case 2:
                return 45.0d;
            case 3:
                return 135.0d;
            default:
                return 0.0d;
        }
    }

    /**
     * Creates a new matrix, bounds, blend and factors. Colors, points and the
     * hasColorBlend/hasFactors flags are left as they are, so both init methods set colors and
     * points after calling it.
     */
    private void reset() {
        this.cycleMode = 0;
        applyTransform(new Matrix2());
        this.bounds = new FloatRectangle();
        this.extend = false;
        this.angle = 45.0;
        this.angleScalable = false;
        this.colorBlend = new ColorStops(0);
        resetFactors();
    }

    /**
     * Composes onto the current matrix a rotation about the bounds' center, plus a scale that
     * stretches the horizontal top-edge line to span the rotated rectangle. Width and height are
     * both divisors, so neither may be zero.
     */
    private void updateTransform() {
        Point2D[] corners = {new Point2D.Double(), new Point2D.Double(), new Point2D.Double()};
        Rectangle2D.Double rect = new Rectangle2D.Double((double) this.bounds.getX(), (double) this.bounds.getY(), (double) this.bounds.getWidth(), (double) this.bounds.getHeight());
        double radians = Math.toRadians(this.angle);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        double absCos = Math.abs(cos);
        double absSin = Math.abs(sin);
        double centerX = rect.getX() + (rect.getWidth() / 2.0d);
        double centerY = rect.getY() + (rect.getHeight() / 2.0d);
        // This is the rectangle's extent along the rotated axis, divided by the width. Example:
        // width 100, height 50, angle 90 gives scaleX = (0 + 50)/100 = 0.5, so the 100-long line
        // becomes 50, the height.
        double scaleX = ((rect.getWidth() * absCos) + (rect.getHeight() * absSin)) / rect.getWidth();
        double scaleY = ((rect.getWidth() * absSin) + (rect.getHeight() * absCos)) / rect.getHeight();
        AffineTransform transform = currentMatrix().getTransform();
        // The calls run in reverse order on points: shift the center to the origin, scale, rotate,
        // then shift back.
        transform.translate(centerX, centerY);
        transform.rotate(radians);
        transform.scale(scaleX, scaleY);
        transform.translate(-centerX, -centerY);
        applyTransform(new Matrix2(transform));
        // The refit runs only for an off-axis angle. On an axis, the plain rotation already lines
        // up with the edges.
        if (this.angleScalable && !MatrixDecomposer.isNearZero(cos) && !MatrixDecomposer.isNearZero(sin)) {
            AffineTransform cornerTransform = transform;
            double right = rect.getX() + rect.getWidth();
            double bottom = rect.getY() + rect.getHeight();
            // These are the top-left, top-right and bottom-left corners, the three points that
            // define the final matrix.
            corners[0].setLocation(rect.getX(), rect.getY());
            corners[1].setLocation(right, rect.getY());
            corners[2].setLocation(rect.getX(), bottom);
            MatrixDecomposer.transformPoints(cornerTransform, corners);
            // Move the transformed corners back onto the rectangle's edges, depending on the angle's quadrant
            if (sin > 0.0d && cos > 0.0d) {
                // For the first quadrant (0–90 degrees), slope is the isoline slope from the
                // width/height ratio. Example: a square at 45 degrees gives tan 1 and slope -1.
                double slope = -1.0d / ((rect.getWidth() / rect.getHeight()) * Math.tan(radians));
                corners[0].setLocation(corners[0].getX(), (slope * (corners[0].getX() - rect.getX())) + rect.getY());
                corners[1].setLocation(((corners[1].getY() - bottom) / slope) + right, corners[1].getY());
                corners[2].setLocation(((corners[2].getY() - rect.getY()) / slope) + rect.getX(), corners[2].getY());
            } else if (sin > 0.0d && cos < 0.0d) {
                // The second quadrant uses the angle minus π/2 so that tan stays finite and
                // positive. Each corner then lands on a different edge than in the first quadrant.
                double slope = -1.0d / ((rect.getWidth() / rect.getHeight()) * Math.tan(radians - 1.5707963267948966d));
                corners[0].setLocation(((corners[0].getY() - bottom) / slope) + right, corners[0].getY());
                corners[1].setLocation(corners[1].getX(), (slope * (corners[1].getX() - right)) + bottom);
                corners[2].setLocation(corners[2].getX(), (slope * (corners[2].getX() - rect.getX())) + rect.getY());
            } else if (sin < 0.0d && cos < 0.0d) {
                // The third quadrant reuses tan(radians) directly, because tan repeats every π.
                double slope = -1.0d / ((rect.getWidth() / rect.getHeight()) * Math.tan(radians));
                corners[0].setLocation(corners[0].getX(), (slope * (corners[0].getX() - right)) + bottom);
                corners[1].setLocation(((corners[1].getY() - rect.getY()) / slope) + rect.getX(), corners[1].getY());
                corners[2].setLocation(((corners[2].getY() - bottom) / slope) + right, corners[2].getY());
            } else {
                // The remaining case is sin < 0 and cos > 0, the fourth quadrant. It subtracts
                // 3π/2 before taking tan.
                double slope = -1.0d / ((rect.getWidth() / rect.getHeight()) * Math.tan(radians - 4.71238898038469d));
                corners[0].setLocation(((corners[0].getY() - rect.getY()) / slope) + rect.getX(), corners[0].getY());
                corners[1].setLocation(corners[1].getX(), (slope * (corners[1].getX() - rect.getX())) + rect.getY());
                corners[2].setLocation(corners[2].getX(), (slope * (corners[2].getX() - right)) + bottom);
            }
            // Replaces the rotation matrix with one built from the rectangle and the three
            // adjusted corners.
            applyTransform(new Matrix2(new FloatRectangle((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight()), new FloatPoint[]{new FloatPoint((float) corners[0].getX(), (float) corners[0].getY()), new FloatPoint((float) corners[1].getX(), (float) corners[1].getY()), new FloatPoint((float) corners[2].getX(), (float) corners[2].getY())}));
        }
    }

    /**
     * Turns two arbitrary points into a non-negative bounds rectangle and an angle, then sets up
     * the transform. The mode argument goes to cycleMode, not to the angle.
     */
    private void initFromPoints(FloatPoint point1, FloatPoint point2, ArgbColor argbColor, ArgbColor argbColor2, int mode) {
        boolean flippedY = false;
        boolean flippedX = false;
        if (point1 == null || point2 == null) {
            throw new ArgumentException("Argument of 'point1' or 'point2' is invalid");
        }
        reset();
        // This is 1e-5 stored as a float and widened. Extents inside it count as a horizontal or
        // vertical line.
        double epsilon = 9.999999747378752E-6d;
        this.cycleMode = mode;
        this.startColor = ArgbColor.fromPacked(argbColor.getArgb());
        this.endColor = ArgbColor.fromPacked(argbColor2.getArgb());
        this.angleScalable = false;
        this.bounds.setWidth(point2.getX() - point1.getX());
        this.bounds.setHeight(point2.getY() - point1.getY());
        // The origin is the smaller coordinate on each axis, so after the sign flips below, the
        // bounds always have a non-negative size.
        this.bounds.setX(this.bounds.getWidth() < 0.0f ? point2.getX() : point1.getX());
        this.bounds.setY(this.bounds.getHeight() < 0.0f ? point2.getY() : point1.getY());
        if (this.bounds.getWidth() < 0.0f) {
            this.bounds.setWidth(-this.bounds.getWidth());
            flippedX = true;
        }
        if (this.bounds.getHeight() < 0.0f) {
            this.bounds.setHeight(-this.bounds.getHeight());
            flippedY = true;
        }
        if (((double) this.bounds.getHeight()) < -epsilon || ((double) this.bounds.getHeight()) > epsilon) {
            if (((double) this.bounds.getWidth()) < -epsilon || ((double) this.bounds.getWidth()) > epsilon) {
                // The quadrant comes from the flips. Example: (0,0) to (-10,10) gives atan 45, and
                // flippedX makes it 135; (0,0) to (-10,-10) then becomes 360 - 135 = 225.
                double degrees = Math.toDegrees(Math.atan(this.bounds.getHeight() / this.bounds.getWidth()));
                if (flippedX) {
                    degrees = 180.0d - degrees;
                }
                if (flippedY) {
                    degrees = 360.0d - degrees;
                }
                this.angle = degrees;
            } else {
                // For a vertical line, the bounds become a square centered on the line, so the
                // width is not zero in updateTransform.
                this.bounds.setWidth(this.bounds.getHeight());
                this.bounds.setX(this.bounds.getX() - (this.bounds.getWidth() / 2.0f));
                this.angle = (double) (flippedY ? 270 : 90);
            }
        } else {
            // For a horizontal line, the bounds become a square centered vertically on the line.
            // Along the gradient direction, colors do not depend on that vertical shift.
            this.bounds.setHeight(this.bounds.getWidth());
            this.bounds.setY(this.bounds.getY() - (this.bounds.getHeight() / 2.0f));
            this.angle = flippedX ? 180.0d : 0.0d;
        }
        // A horizontal top-edge line; updateTransform rotates it into the computed angle.
        this.startPoint.setX(this.bounds.getX());
        this.startPoint.setY(this.bounds.getY());
        this.endPoint.setX(this.bounds.getX() + this.bounds.getWidth());
        this.endPoint.setY(this.bounds.getY());
        updateTransform();
    }

    /**
     * The angle is reduced with Java's %, which keeps the sign, so -90 stays -90. NaN becomes 0.
     */
    private void initFromRectangle(FloatRectangle floatRectangle, ArgbColor argbColor, ArgbColor argbColor2, double angleDegrees, boolean scalable, int mode) {
        reset();
        this.cycleMode = mode;
        this.startColor = ArgbColor.fromPacked(argbColor.getArgb());
        this.endColor = ArgbColor.fromPacked(argbColor2.getArgb());
        this.angle = !Double.isNaN(angleDegrees) ? angleDegrees % 360.0d : 0.0d;
        this.angleScalable = scalable;
        this.startPoint.setX(floatRectangle.getX());
        this.startPoint.setY(floatRectangle.getY());
        this.endPoint.setX(floatRectangle.getX() + floatRectangle.getWidth());
        this.endPoint.setY(floatRectangle.getY());
        this.bounds = floatRectangle.copy();
        updateTransform();
    }

    /**
     * Rejects only an exact zero size. Negative sizes pass this check.
     */
    private void checkRectangle(FloatRectangle floatRectangle) {
        if (floatRectangle.getWidth() == 0.0f || floatRectangle.getHeight() == 0.0f) {
            throw new ArgumentException("rectangle cannot have width or height equal to 0");
        }
    }


    /**
     * Whichever branch runs, the float start of each LinePoints becomes an endpoint and the cycle
     * mode is 0.
     */
    private GradientFill(LinePoints linePoints, LinePoints linePoints2, ArgbColor argbColor, ArgbColor argbColor2) {
        IntPoint startPoint = LinePoints.startPoint(linePoints);
        IntPoint startPoint2 = LinePoints.startPoint(linePoints2);
        IntPoint endPoint = LinePoints.endPoint(linePoints);
        IntPoint endPoint2 = LinePoints.endPoint(linePoints2);
        FloatPoint floatStart = LinePoints.floatStart(linePoints);
        FloatPoint floatStart2 = LinePoints.floatStart(linePoints2);
        if (!startPoint.equals(startPoint2)) {
            initFromPoints(floatStart, floatStart2, argbColor.copy(), argbColor2.copy(), 0);
        } else if (!endPoint.equals(endPoint2)) {
            initFromPoints(floatStart, floatStart2, argbColor.copy(), argbColor2.copy(), 0);
        } else {
            initFromPoints(LinePoints.floatStart(linePoints), LinePoints.floatStart(linePoints2), argbColor.copy(), argbColor2.copy(), 0);
        }

        this.cachedGradient = null;
    }

    /**
     * Wraps each point in a LinePoints so the private constructor can read them.
     */
    public GradientFill(FloatPoint floatPoint, FloatPoint floatPoint2, ArgbColor argbColor, ArgbColor argbColor2) {
        this(LinePoints.fromPoint(floatPoint), LinePoints.fromPoint(floatPoint2), argbColor.copy(), argbColor2.copy());
    }

    /**
     * Factory for the rectangle constructor; mode must be 0 to 3.
     */
    public static GradientFill create(FloatRectangle rect, ArgbColor color1, ArgbColor color2, int mode) {
        return new GradientFill(rect, color1, color2, mode);
    }

    /**
     * Mode sets only the direction through angleForMode. The cycle mode is fixed at 0, and angle
     * scaling stays off.
     */
    private GradientFill(FloatRectangle floatRectangle, ArgbColor argbColor, ArgbColor argbColor2, int mode) {
        if (mode < 0 || mode > 3) {
            throw new InvalidValueException("linearGradientMode");
        }
        checkRectangle(floatRectangle);
        initFromRectangle(floatRectangle.copy(), argbColor.copy(), argbColor2.copy(), angleForMode(mode), false, 0);
    }


    /**
     * Returns fresh clones of both arrays, so callers cannot change the stored factors. It returns
     * null after setColorBlend.
     */
    public LockableFloatArrays getFactors() {
        if (this.factors == null) {
            return null;
        }
        LockableFloatArrays copy = new LockableFloatArrays();
        copy.forceXValues((float[]) this.factors.getXValues().clone());
        copy.forceYValues((float[]) this.factors.getYValues().clone());
        return copy;
    }

    /**
     * Requires equal-length arrays. With two or more entries, the first position must round to 0
     * and the last to 1 within 1e-7.
     */
    public void setFactors(LockableFloatArrays value) {
        if (value == null) {
            throw new NullValueException("Value of 'value' cannot be null");
        } else if (value.getYValues().length != value.getXValues().length) {
            throw new ArgumentOutOfRangeException("Requested diapason exceeds array size");
        } else if (value.getYValues().length <= 1 || (MathUtils.round((double) MathUtils.abs(value.getYValues()[0] - 0.0f), 7) <= 1.0000000116860974E-7d && MathUtils.round((double) MathUtils.abs(value.getYValues()[value.getYValues().length - 1] - 1.0f), 7) <= 1.0000000116860974E-7d)) {
            LockableFloatArrays copy = new LockableFloatArrays();
            copy.forceXValues((float[]) value.getXValues().clone());
            copy.forceYValues((float[]) value.getYValues().clone());
            this.factors = copy;
            // Zero or one entry is stored but not enabled; the blend and hasFactors stay
            // unchanged.
            if (this.factors.getYValues().length <= 1) {
                return;
            }
            this.hasFactors = true;
            // Calls applyColorBlend directly, not setColorBlend, so the factors just stored are
            // kept.
            applyColorBlend(buildColorStops());
        } else {
            throw new ArgumentException("Parameter's value is invalid");
        }
    }

    /**
     * Turns position/factor pairs into color stops between the endpoint colors. A factor's
     * fractional part blends start toward end, and each whole-number crossing adds a hard edge of
     * two stops at the same position.
     */
    private ColorStops buildColorStops() {
        LockableFloatArrays factors = getFactors();
        ArgbColor color1 = getEndpointColors()[0];
        ArgbColor color2 = getEndpointColors()[1];
        float[] yValues = factors.getYValues();
        float[] xValues = factors.getXValues();
        ColorStops colorStops = new ColorStops();
        ItemList colorList = new ItemList();
        ItemList positionList = new ItemList();
        int deltaAlpha = (color2.getAlpha() & 255) - (color1.getAlpha() & 255);
        int deltaRed = (color2.getRed() & 255) - (color1.getRed() & 255);
        int deltaGreen = (color2.getGreen() & 255) - (color1.getGreen() & 255);
        int deltaBlue = (color2.getBlue() & 255) - (color1.getBlue() & 255);
        // Each pair of neighbouring entries adds a stop at the earlier position, any crossings
        // between them, and a stop at the later position. Shared positions therefore appear twice.
        for (int index = 1; index < xValues.length; index++) {
            float prevPosition = yValues[index - 1];
            float position = yValues[index];
            float prevFactor = xValues[index - 1];
            float factor = xValues[index];
            if (prevFactor < 0.0f || factor < 0.0f) {
                throw new NotSupportedException("Support for factors < 0 is not implemented now");
            }
            float prevFraction = prevFactor - (int) prevFactor;
            float fraction = factor - (int) factor;
            if (prevFraction > 0.0f) {
                positionList.add(Float.valueOf(prevPosition));
                // The blended channel is start + delta * fraction, truncated. Example: red from 0
                // to 200 with fraction 0.5 gives 100.
                colorList.add(ArgbColor.fromArgb((color1.getAlpha() & 255) + ((int) (((float) deltaAlpha) * prevFraction)), (color1.getRed() & 255) + ((int) (((float) deltaRed) * prevFraction)), (color1.getGreen() & 255) + ((int) (((float) deltaGreen) * prevFraction)), (color1.getBlue() & 255) + ((int) (((float) deltaBlue) * prevFraction))));
            } else {
                positionList.add(Float.valueOf(prevPosition));
                // A whole-number factor picks the start color when the factor is rising and the
                // end color when it is falling.
                colorList.add(prevFactor < factor ? color1 : color2);
            }
            float factorDelta = factor - prevFactor;
            float positionDelta = position - prevPosition;
            float current = prevPosition;
            if (MathUtils.abs(factorDelta) >= 1.0f) {
                float step = positionDelta / Math.abs(factorDelta);
                float offset = 0.0f;
                if (prevFraction > 0.0f) {
                    // Moves current back to where the factor last crossed a whole number, so the
                    // loop lands on each crossing. Example: factor 0.5 to 2.5 over 0 to 1 gives
                    // step 0.5, start -0.25, and crossings at 0.25 and 0.75.
                    current = factorDelta > 0.0f ? current - (step * prevFraction) : current - (step * (1.0f - prevFraction));
                }
                // Each crossing emits the color just reached and then the color the cycle restarts
                // from, at one position.
                for (int i = 0; i < (int) Math.abs(factorDelta); i++) {
                    current += step;
                    positionList.add(Float.valueOf(current));
                    colorList.add(factorDelta > 0.0f ? color2 : color1);
                    positionList.add(Float.valueOf(current));
                    colorList.add(factorDelta > 0.0f ? color1 : color2);
                }
            } else if (!(prevFactor == 0.0f || prevFactor == 1.0f || ((int) prevFactor) == ((int) factor))) {
                float step = positionDelta / Math.abs(factorDelta);
                float offset = 0.0f;
                if (prevFraction > 0.0f) {
                    current = factorDelta > 0.0f ? current - (step * prevFraction) : current - (step * (1.0f - prevFraction));
                }
                float crossing = current + step;
                positionList.add(Float.valueOf(crossing));
                colorList.add(factorDelta > 0.0f ? color2 : color1);
                positionList.add(Float.valueOf(crossing));
                colorList.add(factorDelta > 0.0f ? color1 : color2);
            }
            if (fraction > 0.0f) {
                positionList.add(Float.valueOf(position));
                // Example: factors {0, 0.5} at positions {0, 1}, red from 0 to 200, give stops (0,
                // red 0) and (1, red 100).
                colorList.add(ArgbColor.fromArgb((color1.getAlpha() & 255) + ((int) (((float) deltaAlpha) * fraction)), (color1.getRed() & 255) + ((int) (((float) deltaRed) * fraction)), (color1.getGreen() & 255) + ((int) (((float) deltaGreen) * fraction)), (color1.getBlue() & 255) + ((int) (((float) deltaBlue) * fraction))));
            } else {
                positionList.add(Float.valueOf(position));
                colorList.add(prevFactor < factor ? color2 : color1);
            }
        }
        float[] positions = new float[positionList.size()];
        for (int i = 0; i < positionList.size(); i++) {
            positions[i] = ((Float) positionList.get_Item(i)).floatValue();
        }
        colorStops.setPositions(positions);
        colorStops.setColors((ArgbColor[]) colorList.toArray(new ArgbColor[0]));
        return colorStops;
    }

    public boolean isExtend() {
        return this.extend;
    }

    /**
     * Validation runs first, so a rejected blend leaves the factors in place. Once it is accepted,
     * the factors are dropped and getFactors returns null.
     */
    public void setColorBlend(ColorStops colorStops) {
        applyColorBlend(colorStops);
        this.factors = null;
    }

    /**
     * Needs at least two colors, positions matching the colors one to one, and end positions that
     * round to 0 and 1 within 1e-7.
     */
    private void applyColorBlend(ColorStops colorStops) {
        if (colorStops == null) {
            throw new ArgumentException("ColorBlend value can not be null");
        } else if (colorStops.getColors().length < 2) {
            throw new ArgumentException("ColorBlend's colors array length can not be less than 2");
        } else if (colorStops.getColors().length != colorStops.getPositions().length) {
            throw new ArgumentException("ColorBlend's positions and colors arrays must have the same length");
        } else if (MathUtils.round((double) MathUtils.abs(colorStops.getPositions()[0] - 0.0f), 7) > 1.0000000116860974E-7d) {
            throw new ArgumentException("The ColorBlend's first position value must be equal to 0.0 (but have " + colorStops.getPositions()[0] + ")");
        } else if (MathUtils.round((double) MathUtils.abs(colorStops.getPositions()[colorStops.getPositions().length - 1] - 1.0f), 7) > 1.0000000116860974E-7d) {
            throw new ArgumentException("The ColorBlend's last position value must be equal to 1.0");
        } else {
            this.colorBlend = normalizeColorBlend(colorStops);
            this.hasColorBlend = true;
            this.cachedGradient = null;
        }
    }


    /**
     * Cleans a validated blend in two passes. The first drops stops that fall back twice in a row
     * and stops after the first position above 1. The second turns each remaining backward step
     * into an interpolated stop and clips an overshoot at 1.
     */
    private ColorStops normalizeColorBlend(ColorStops colorStops) {
        ArgbColor[] colors = colorStops.getColors();
        float[] positions = colorStops.getPositions();
        ArgbColor[] keptColors = new ArgbColor[colors.length];
        float[] keptPositions = new float[positions.length];
        keptColors[0] = colors[0];
        keptPositions[0] = positions[0];
        float maxPosition = positions[0];
        int keptCount = 1;
        for (int i = 1; i < colors.length; i++) {
            // The first stop above 1 is kept for clipping below, and every stop after it is
            // discarded.
            if (positions[i] <= 1.0f) {
                if (positions[i] > maxPosition) {
                    maxPosition = positions[i];
                }
                // Skip a stop that falls back and is followed by another one that also falls back
                if (!(positions[i] < maxPosition) || i + 1 >= colors.length || !(positions[i + 1] < maxPosition)) {
                    keptColors[keptCount] = colors[i];
                    keptPositions[keptCount] = positions[i];
                    keptCount++;
                }
            } else {
                keptColors[keptCount] = colors[i];
                keptPositions[keptCount] = positions[i];
                keptCount++;
                break;
            }
        }
        ArgbColor[] sourceColors = keptColors;
        float[] sourcePositions = keptPositions;
        ArgbColor[] resultColors = new ArgbColor[keptCount];
        float[] resultPositions = new float[keptCount];
        int index = 0;
        int count = 0;
        while (index < keptCount) {
            if (index == 0) {
                resultPositions[count] = sourcePositions[index];
                resultColors[count] = sourceColors[index];
                count++;
            } else if (sourcePositions[index] < sourcePositions[index - 1]) {
                int nextIndex = keptCount - 1;
                float nextPosition = 1.0f;
                int j = index;
                while (true) {
                    if (j >= keptCount) {
                        break;
                    } else if (sourcePositions[j] > sourcePositions[index - 1]) {
                        nextPosition = sourcePositions[j];
                        nextIndex = j;
                        break;
                    } else {
                        j++;
                    }
                }
                // Example: positions 0, 0.6, 0.4, 1 give ratio (0.6-0.4)/(1-0.4) = 1/3, so the
                // third stop moves to 0.6 with its color a third of the way to the last stop.
                float ratio = (sourcePositions[index - 1] - sourcePositions[index]) / (nextPosition - sourcePositions[index]);
                int alpha = (sourceColors[nextIndex].getAlpha() & 255) - (sourceColors[index].getAlpha() & 255);
                int red = (sourceColors[nextIndex].getRed() & 255) - (sourceColors[index].getRed() & 255);
                int green = (sourceColors[nextIndex].getGreen() & 255) - (sourceColors[index].getGreen() & 255);
                int blue = (sourceColors[nextIndex].getBlue() & 255) - (sourceColors[index].getBlue() & 255);
                resultPositions[count] = sourcePositions[index - 1];
                resultColors[count] = ArgbColor.fromArgb((sourceColors[index].getAlpha() & 255) + ((int) (((float) alpha) * ratio)), (sourceColors[index].getRed() & 255) + ((int) (((float) red) * ratio)), (sourceColors[index].getGreen() & 255) + ((int) (((float) green) * ratio)), (sourceColors[index].getBlue() & 255) + ((int) (((float) blue) * ratio)));
                count++;
            } else if (sourcePositions[index] > 1.0f) {
                // Clip the last stop at position 1.0 by interpolating between its neighbours
                resultPositions[count] = 1.0f;
                resultColors[count] = sourceColors[index - 1].copy();
                ArgbColor nextColor = sourceColors[index].copy();
                float prevPosition = sourcePositions[index - 1];
                float position = sourcePositions[index];
                int alpha2 = (nextColor.getAlpha() & 255) - (resultColors[count].getAlpha() & 255);
                int red2 = (nextColor.getRed() & 255) - (resultColors[count].getRed() & 255);
                int green2 = (nextColor.getGreen() & 255) - (resultColors[count].getGreen() & 255);
                int blue2 = (nextColor.getBlue() & 255) - (resultColors[count].getBlue() & 255);
                resultPositions[count] = 1.0f;
                // Example: stops at 0 and 1.5 give ratio 1/1.5, so the clipped stop at 1 is two
                // thirds of the way from the earlier color.
                float ratio = (1.0f - prevPosition) / (position - prevPosition);
                resultColors[count] = ArgbColor.fromArgb((resultColors[count].getAlpha() & 255) + ((int) (((float) alpha2) * ratio)), (resultColors[count].getRed() & 255) + ((int) (((float) red2) * ratio)), (resultColors[count].getGreen() & 255) + ((int) (((float) green2) * ratio)), (resultColors[count].getBlue() & 255) + ((int) (((float) blue2) * ratio)));
                count++;
                break;
            } else {
                resultPositions[count] = sourcePositions[index];
                resultColors[count] = sourceColors[index];
                count++;
            }
            index++;
        }
        // Final arrays are sized to count, dropping the unused slots of the working arrays.
        ColorStops result = new ColorStops(count);
        ArgbColor[] finalColors = new ArgbColor[count];
        float[] finalPositions = new float[count];
        SystemArray.copyArray(SystemArray.wrap(resultColors), SystemArray.wrap(finalColors), count);
        SystemArray.copyArray(SystemArray.wrap(resultPositions), SystemArray.wrap(finalPositions), count);
        result.setColors(finalColors);
        result.setPositions(finalPositions);
        return result;
    }

    /**
     * Returns new ArgbColor objects filled with copyTo, not the stored color fields.
     */
    public ArgbColor[] getEndpointColors() {
        ArgbColor[] colors = {new ArgbColor(), new ArgbColor()};
        this.startColor.copyTo(colors[0]);
        this.endColor.copyTo(colors[1]);
        return colors;
    }

    /**
     * Uses indices 0 and 1 only; a shorter array fails with an index exception.
     */
    public void setEndpointColors(ArgbColor[] colors) {
        if (colors == null) {
            throw new ArgumentNullException("colors");
        }
        this.startColor = ArgbColor.fromPacked(colors[0].getArgb());
        this.endColor = ArgbColor.fromPacked(colors[1].getArgb());
        this.cachedGradient = null;
    }

    /**
     * Returns the live rectangle. Changing it does not rerun updateTransform.
     */
    public FloatRectangle getBounds() {
        return this.bounds;
    }

    public Matrix2 currentMatrix() {
        return getMatrix();
    }

    public void applyTransform(Matrix2 matrix) {
        setMatrix(matrix);
    }

    /**
     * Accepts 0 to 3 only. Value 4 gets its own exception even though createGradient maps it to
     * NO_CYCLE.
     */
    public void setCycleMode(int mode) {
        if (mode == 4) {
            throw new ArgumentException("Argument 'value' is invalid");
        } else if (mode < 0 || mode > 4) {
            throw new InvalidValueException("value");
        } else {
            this.cycleMode = mode;
        }
    }

    /**
     * Starts from copyPaint and then gives the copy its own arrays, bounds, points and colors. The
     * array clones share their ArgbColor elements.
     */
    @Override
    public Object deepClone() {
        GradientFill gradientFill = (GradientFill) copyPaint();
        if (gradientFill.cachedGradient != null) {
            gradientFill.cachedGradient = null;
        }
        if (this.colorBlend != null) {
            gradientFill.colorBlend = new ColorStops();
            if (this.colorBlend.getColors() != null) {
                gradientFill.colorBlend.setColors((ArgbColor[]) this.colorBlend.getColors().clone());
            }
            if (this.colorBlend.getPositions() != null) {
                gradientFill.colorBlend.setPositions((float[]) this.colorBlend.getPositions().clone());
            }
        }
        if (this.factors != null) {
            gradientFill.factors = new LockableFloatArrays();
            if (this.factors.getXValues() != null) {
                gradientFill.factors.forceXValues((float[]) this.factors.getXValues().clone());
            }
            if (this.factors.getYValues() != null) {
                gradientFill.factors.forceYValues((float[]) this.factors.getYValues().clone());
            }
        }
        // Going through setEndpointColors also clears the copy's cached gradient.
        gradientFill.setEndpointColors((ArgbColor[]) getEndpointColors().clone());
        gradientFill.angle = this.angle;
        gradientFill.angleScalable = this.angleScalable;
        gradientFill.bounds = this.bounds.copy();
        gradientFill.hasColorBlend = this.hasColorBlend;
        gradientFill.scaleStart = this.scaleStart;
        gradientFill.scaleEnd = this.scaleEnd;
        gradientFill.extend = this.extend;
        gradientFill.cycleMode = this.cycleMode;
        gradientFill.startPoint = this.startPoint.copy();
        gradientFill.endPoint = this.endPoint.copy();
        return gradientFill;
    }


}
