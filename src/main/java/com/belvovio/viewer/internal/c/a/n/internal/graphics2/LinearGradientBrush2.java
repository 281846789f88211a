/*
 * Describes a linear gradient fill and turns it into a Java2D Paint on demand. One constructor
 * takes two points, wraps them as AutoShape2 and passes them to setFromPoints; the other takes a
 * rectangle with an angle and calls setFromRectangle. Both paths reset state, record the two end
 * colors, derive bounds and an angle, and call updateTransform, which composes a rotation and
 * scale about the bounds' center into the inherited transform. The start and end points are only
 * ever placed on the top edge of the bounds, so the gradient's direction comes from that
 * transform. getPaint reads the colors, blend state and wrap mode and builds a new ArcTo on each
 * call, while setBlend turns factors into a color blend and hands it to setColorBlend, which also
 * overwrites the end colors.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics2;

import com.belvovio.viewer.internal.core.lib.net.internal.java2d.AutoShape2;
import com.belvovio.viewer.internal.core.lib.net.internal.java2d.ItemCollection3;
import com.belvovio.viewer.internal.core.lib.net.internal.java2d.MatrixUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ArrayUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.IntPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.PaintBase;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.lib.net.system.exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NullReferenceException;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class LinearGradientBrush2 extends PaintBase {

    /**
     * Wrap mode number: getPaint maps 1 and 3 to REFLECT, 4 to NO_CYCLE, and everything else,
     * including 0 and 2, to REPEAT. Both constructor paths store 0.
     */
    int wrapMode;

    /**
     * Area the gradient spans, with non-negative width and height when set by setFromPoints, or
     * the constructor rectangle's copy. updateTransform rotates and scales around its center.
     */
    private Rectangle2 bounds = new Rectangle2();
    /**
     * Specifies whether to use specified transformation points.
     */
    private boolean scaleEndpoints = false;
    /**
     * Set to true only by setColorBlend (and copied by deepClone), and nothing here sets it back
     * to false. While it is true, getBlend returns null.
     */
    private boolean useColorBlend = false;
    private CellType colorBlend;
    /**
     * Blend factors and positions; reset installs a single factor of 1.0 at position 0, and
     * setBlend replaces it with the caller's object.
     */
    private BasicAllocator blend;
    /**
     * Set by setBlend and cleared when getPaint takes the color-blend branch.
     */
    private boolean interpolated = false;

    private double angle = 45;

    private boolean useGamma;
    /**
     * When true, getPaint uses REFLECT whatever wrapMode holds; only enableReflect sets it.
     */
    private boolean reflect = false;

    /**
     * Both points sit on the top edge of bounds, start at its left and end at its right, so they
     * never carry the gradient angle themselves.
     */
    private FloatPoint startPoint = new FloatPoint(0, 0);
    private FloatPoint endPoint = new FloatPoint(0, 0);

    private ArgbColor startColor = new ArgbColor();
    private ArgbColor endColor = new ArgbColor();

    /**
     * Scale factors passed into the paint. getPaint resets both to 1 whenever it uses a blend, and
     * they start at 1.
     */
    float scaleX = 1;
    float scaleY = 1;

    /**
     * Last paint built by getPaint. It is rebuilt on every call, and the color setters and the
     * point constructor set it to null.
     */
    private com.belvovio.viewer.internal.core.lib.net.internal.java2d.ArcTo cachedPaint = null;

    /**
     * Picks stops in priority order: an explicit color blend, then more than two interpolated
     * blend factors, then the plain two-color gradient with fractions {0, 1}.
     */
    @Override
    protected Paint getPaint() {
        float[] fractions = new float[]{0, 1};
        Color[] awtColor = new Color[]{
                new Color(startColor.getRed() & 0xFF, startColor.getGreen() & 0xFF, startColor.getBlue() & 0xFF,
                        startColor.getAlpha() & 0xFF),
                new Color(endColor.getRed() & 0xFF, endColor.getGreen() & 0xFF, endColor.getBlue() & 0xFF,
                        endColor.getAlpha() & 0xFF)};

        // The fractions and colors arrays are sized separately, each from its own CellType array,
        // so the paint receives whatever lengths the blend holds.
        if (useColorBlend && colorBlend.getColors() != null && colorBlend.getColors().length > 0) {
            fractions = new float[colorBlend.getPositions().length];
            awtColor = new Color[colorBlend.getColors().length];

            for (int i = 0; i < colorBlend.getPositions().length; i++) {
                fractions[i] = colorBlend.getPositions()[i];
            }
            for (int i = 0; i < colorBlend.getColors().length; i++) {
                ArgbColor color = colorBlend.getColors()[i];
                awtColor[i] = new Color(color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF,
                        color.getAlpha() & 0xFF);
            }
            scaleX = 1;
            scaleY = 1;
            interpolated = false;
        } else if (interpolated && getBlend() != null && getBlend().getFactors().length > 2) {
            fractions = new float[getBlend().getPositions().length];
            awtColor = new Color[getBlend().getFactors().length];

            for (int i = 0; i < getBlend().getPositions().length; i++) {
                fractions[i] = getBlend().getPositions()[i];
            }

            // alternates between interpolating from the start color and back from the end color
            boolean forward = false;
            // Channel deltas are end minus start. The two formulas below give the same color apart
            // from rounding: start alpha 0 and end alpha 255 at factor 0.5 give 0 + 127.5 and 255
            // - 127.5, both truncating to 127.
            float deltaA = (endColor.getAlpha() & 0xFF) - (startColor.getAlpha() & 0xFF);
            float deltaR = (endColor.getRed() & 0xFF) - (startColor.getRed() & 0xFF);
            float deltaG = (endColor.getGreen() & 0xFF) - (startColor.getGreen() & 0xFF);
            float deltaB = (endColor.getBlue() & 0xFF) - (startColor.getBlue() & 0xFF);

            for (int i = 0; i < getBlend().getFactors().length; i++) {
                float f = getBlend().getFactors()[i];
                // An exception from fromArgb or toAwtColor is caught here and that awtColor entry
                // keeps its initial null.
                try {
                    if (forward) {
                        awtColor[i] = ArgbColor.toAwtColor(ArgbColor
                                .fromArgb((int) ((startColor.getAlpha() & 0xFF) + deltaA * f),
                                        (int) ((startColor.getRed() & 0xFF) + deltaR * f),
                                        (int) ((startColor.getGreen() & 0xFF) + deltaG * f),
                                        (int) ((startColor.getBlue() & 0xFF) + deltaB * f)));
                    } else {
                        awtColor[i] = ArgbColor.toAwtColor(ArgbColor
                                .fromArgb((int) ((endColor.getAlpha() & 0xFF) - deltaA * (1 - f)),
                                        (int) ((endColor.getRed() & 0xFF) - deltaR * (1 - f)),
                                        (int) ((endColor.getGreen() & 0xFF) - deltaG * (1 - f)),
                                        (int) ((endColor.getBlue() & 0xFF) - deltaB * (1 - f))));
                    }
                } catch (Exception ignored) {
                }
                forward = !forward;
            }
            scaleX = 1;
            scaleY = 1;
        }

        ItemCollection3.CycleMethod cycleMethod = ItemCollection3.CycleMethod.REPEAT;
        if (reflect || wrapMode == 1 || wrapMode == 3) {
            cycleMethod = ItemCollection3.CycleMethod.REFLECT;
        } else if (wrapMode == 4) {
            cycleMethod = ItemCollection3.CycleMethod.NO_CYCLE;
        }

        // A fresh ArcTo is built from the unrotated top-edge endpoints, the chosen stops, the
        // cycle method and the scale factors, and it is kept in cachedPaint.
        cachedPaint = new com.belvovio.viewer.internal.core.lib.net.internal.java2d.ArcTo(startPoint.getX(), startPoint.getY(),
                endPoint.getX(), endPoint.getY(),
                fractions,
                awtColor,
                cycleMethod,
                scaleX,
                scaleY);

        return cachedPaint;
    }


    void enableReflect() {
        reflect = true;
    }

    /**
     * Restores the neutral blend of one factor, 1.0, at position 0. getPaint needs more than two
     * factors before it interpolates from a blend.
     */
    private void resetBlend() {
        blend = new BasicAllocator(1);
        blend.setFactors(new float[]{1.0f});
        blend.setPositions(new float[]{0.0f});
    }

    /**
     * Clears the geometry and blend settings before a constructor path applies new values. Colors,
     * endpoints, reflect, useColorBlend and interpolated are left untouched. setTransform goes
     * through multiplyTransform, so the new Matrix2 is composed with the current transform rather
     * than assigned.
     */
    private void reset() {
        wrapMode = 0;
        setTransform(new Matrix2());
        bounds = new Rectangle2();
        useGamma = false;
        angle = 45.0;
        scaleEndpoints = false;
        colorBlend = new CellType(0);
        resetBlend();
    }

    /**
     * Composes onto the current transform a rotation by angle about the center of bounds, with a
     * scale that keeps the rotated band covering the box. For a 100 by 50 box at 45 degrees, |cos|
     * and |sin| are both about 0.7071, so scaleX = 0.7071*150/100 ≈ 1.061 and scaleY =
     * 0.7071*150/50 ≈ 2.121.
     */
    private void updateTransform() {
        Point2D[] corners = new Point2D[]{new Point2D.Double(0.0, 0.0), new Point2D.Double(0.0, 0.0),
                new Point2D.Double(0.0, 0.0)};

        final Rectangle2D rectangle = new Rectangle2D.Double(getBounds().getX(), getBounds().getY(), getBounds().getWidth(), getBounds().getHeight());

        double angleRadians = Math.toRadians(angle);

        double rcos = Math.cos(angleRadians);
        double rsin = Math.sin(angleRadians);

        double rcos2 = Math.abs(rcos);
        double rsin2 = Math.abs(rsin);

        double dx = rectangle.getX() + rectangle.getWidth() / 2;
        double dy = rectangle.getY() + rectangle.getHeight() / 2;

        // Dividing by width and height needs both nonzero; validateRectangle and the degenerate
        // cases in setFromPoints give that for any two distinct points.
        double scaleX = (rcos2 * rectangle.getWidth() + rsin2 * rectangle.getHeight()) / rectangle.getWidth();
        double scaleY = (rsin2 * rectangle.getWidth() + rcos2 * rectangle.getHeight()) / rectangle.getHeight();

        // AffineTransform concatenates, so each point is first moved to put the center at the
        // origin, then scaled, then rotated, then moved back.
        AffineTransform t = getTransform8().getTransform();
        t.translate(dx, dy);
        t.rotate(angleRadians);
        t.scale(scaleX, scaleY);
        t.translate(-dx, -dy);

        setTransform(new Matrix2(t));

        // Unless scaleEndpoints is on and the angle lies off both axes (cos and sin both nonzero
        // by MatrixUtils.isZero), the rotation and scale just applied are the final result.
        if (!scaleEndpoints || MatrixUtils.isZero(rcos) || MatrixUtils.isZero(rsin)) {
            return;
        }

        AffineTransform matrix = t;
        double maxX = rectangle.getX() + rectangle.getWidth();
        double maxY = rectangle.getY() + rectangle.getHeight();

        // Top-left, top-right and bottom-left corners of bounds are mapped through the same
        // transform.
        corners[0].setLocation(rectangle.getX(), rectangle.getY());
        corners[1].setLocation(maxX, rectangle.getY());
        corners[2].setLocation(rectangle.getX(), maxY);

        MatrixUtils.transformPoints(matrix, corners);

        // The signs of sin and cos pick the quadrant; the final else is sin < 0 with cos > 0,
        // since zero values returned earlier, and a negative angle such as -30 lands there. In
        // each branch, one coordinate of every mapped corner is kept and the other is moved onto a
        // line through a box corner with slope tan; at 45 degrees in a 100 by 50 box, tan =
        // -1/(2*1) = -0.5.
        if (rsin > 0 && rcos > 0) {
            // first quarter
            double tan = -1 / (rectangle.getWidth() / rectangle.getHeight() * Math.tan(angleRadians));

            corners[0].setLocation(
                    corners[0].getX(),
                    (corners[0].getX() - rectangle.getX()) * tan + rectangle.getY());
            corners[1].setLocation(
                    (corners[1].getY() - maxY) / tan + maxX,
                    corners[1].getY());
            corners[2].setLocation(
                    (corners[2].getY() - rectangle.getY()) / tan + rectangle.getX(),
                    corners[2].getY());
        } else if (rsin > 0 && rcos < 0) {
            // second
            double tan = -1 / (rectangle.getWidth() / rectangle.getHeight() * Math.tan(angleRadians - Math.PI / 2));

            corners[0].setLocation(
                    (corners[0].getY() - maxY) / tan + maxX,
                    corners[0].getY());
            corners[1].setLocation(
                    corners[1].getX(),
                    (corners[1].getX() - maxX) * tan + maxY);
            corners[2].setLocation(
                    corners[2].getX(),
                    (corners[2].getX() - rectangle.getX()) * tan + rectangle.getY());
        } else if (rsin < 0 && rcos < 0) {
            // third
            double tan = -1 / (rectangle.getWidth() / rectangle.getHeight() * Math.tan(angleRadians));

            corners[0].setLocation(
                    corners[0].getX(),
                    (corners[0].getX() - maxX) * tan + maxY);
            corners[1].setLocation(
                    (corners[1].getY() - rectangle.getY()) / tan + rectangle.getX(),
                    corners[1].getY());
            corners[2].setLocation(
                    (corners[2].getY() - maxY) / tan + maxX,
                    corners[2].getY());
        } else {
            // fourth
            double tan = -1 / (rectangle.getWidth() / rectangle.getHeight() * Math.tan(angleRadians - 3 * Math.PI / 2));

            corners[0].setLocation(
                    (corners[0].getY() - rectangle.getY()) / tan + rectangle.getX(),
                    corners[0].getY());
            corners[1].setLocation(
                    corners[1].getX(),
                    (corners[1].getX() - rectangle.getX()) * tan + rectangle.getY());
            corners[2].setLocation(
                    corners[2].getX(),
                    (corners[2].getX() - maxX) * tan + maxY);
        }

        // The bounds and the three adjusted corners form a new Matrix2, which again goes through
        // setTransform and so through multiplyTransform.
        setTransform(new Matrix2(
                new Rectangle2((float) rectangle.getX(), (float) rectangle.getY(), (float) rectangle.getWidth(),
                        (float) rectangle.getHeight()),
                new FloatPoint[]
                        {
                                new FloatPoint((float) corners[0].getX(), (float) corners[0].getY()),
                                new FloatPoint((float) corners[1].getX(), (float) corners[1].getY()),
                                new FloatPoint((float) corners[2].getX(), (float) corners[2].getY())
                        }));
    }

    /**
     * Turns two points into positive-size bounds and an angle, then lays the endpoints on the top
     * edge and updates the transform. For (10,20) to (0,20), x becomes 0, width 10 and the width
     * is flagged negative; the zero height becomes 10, y shifts to 15 and the angle is 180, giving
     * endpoints (0,15) and (10,15).
     */
    private void setFromPoints(FloatPoint point1, FloatPoint point2, ArgbColor value1, ArgbColor value2, int wrapMode) {
        if (point1 == null || point2 == null) {
            throw new ArgumentException("Argument of 'point1' or 'point2' is invalid");
        }

        boolean isNegativeWidth = false;
        boolean isNegativeHeight = false;

        // reset runs before anything is stored, because it replaces bounds and the blend state
        // that the steps below fill in.
        reset();

        // Tolerance of about 1e-5, under which a width or height counts as zero.
        double absEpsilon = 9.999999747378752E-06;
        this.wrapMode = wrapMode;

        // Colors are rebuilt from their packed int form rather than stored as given.
        startColor = ArgbColor.fromInt(value1.toInt());
        endColor = ArgbColor.fromInt(value2.toInt());
        scaleEndpoints = false;

        bounds.setWidth(point2.getX() - point1.getX());
        bounds.setHeight(point2.getY() - point1.getY());
        bounds.setX(bounds.getWidth() < 0 ? point2.getX() : point1.getX());
        bounds.setY(bounds.getHeight() < 0 ? point2.getY() : point1.getY());

        if (bounds.getWidth() < 0) {
            bounds.setWidth(-bounds.getWidth());
            isNegativeWidth = true;
        }
        if (bounds.getHeight() < 0) {
            bounds.setHeight(-bounds.getHeight());
            isNegativeHeight = true;
        }

        // A near-zero height turns the box into a square the size of the width, centered on the
        // line, with angle 0 or 180. A near-zero width does the same vertically with 90 or 270.
        if (bounds.getHeight() >= -absEpsilon && bounds.getHeight() <= absEpsilon) {
            bounds.setHeight(bounds.getWidth());
            bounds.setY(bounds.getY() - bounds.getHeight() / 2);
            angle = isNegativeWidth ? 180.0 : 0.0;
        } else if (bounds.getWidth() >= -absEpsilon && bounds.getWidth() <= absEpsilon) {
            bounds.setWidth(bounds.getHeight());
            bounds.setX(bounds.getX() - bounds.getWidth() / 2);
            angle = isNegativeHeight ? 270.0 : 90.0;
        } else {
            // atan of height over width lies between 0 and 90 degrees, and mirroring for a
            // negative width or height moves it to the right quadrant. For example, (10,0) to
            // (0,10) gives 45, then 180 - 45 = 135.
            double arcTan = Math.toDegrees(Math.atan(bounds.getHeight() / bounds.getWidth()));
            if (isNegativeWidth) {
                arcTan = 180.0 - arcTan;
            }

            if (isNegativeHeight) {
                arcTan = 360.0 - arcTan;
            }
            angle = arcTan;
        }

        startPoint.setX(bounds.getX());
        startPoint.setY(bounds.getY());
        endPoint.setX(bounds.getX() + bounds.getWidth());
        endPoint.setY(bounds.getY());
        updateTransform();
    }

    /**
     * Sets state from an explicit box and angle. The angle is taken modulo 360 and keeps its sign,
     * so 405 becomes 45, -90 stays -90, and NaN becomes 0.
     */
    private void setFromRectangle(Rectangle2 newBounds, ArgbColor color1, ArgbColor color2, double newAngle, boolean newScaleFlag, int _wrapMode) {
        reset();
        wrapMode = _wrapMode;

        startColor = ArgbColor.fromInt(color1.toInt());
        endColor = ArgbColor.fromInt(color2.toInt());
        double tmpAngle = newAngle;

        angle = !Double.isNaN(tmpAngle) ? tmpAngle % 360.0 : 0.0;

        scaleEndpoints = newScaleFlag;
        startPoint.setX(newBounds.getX());
        startPoint.setY(newBounds.getY());
        endPoint.setX(newBounds.getX() + newBounds.getWidth());
        endPoint.setY(newBounds.getY());
        bounds = newBounds.copy();

        updateTransform();
    }

    /**
     * Only an exact zero width or height is rejected; negative sizes pass.
     */
    private void validateRectangle(Rectangle2 rect) {
        if (rect.getWidth() == 0.0 || rect.getHeight() == 0.0) {
            throw new ArgumentException("rectangle cannot have width or height equal to 0");
        }
    }

    /**
     * Whatever the comparison of origins and sizes, each branch calls setFromPoints with the two
     * shapes' coordinates and wrap mode 0, and the cached paint is then cleared.
     */
    private LinearGradientBrush2(AutoShape2 shape1, AutoShape2 shape2, ArgbColor color1, ArgbColor color2) {
        IntPoint ptOrigin1 = AutoShape2.getOrigin(shape1);
        IntPoint ptOrigin2 = AutoShape2.getOrigin(shape2);
        IntPoint ptSize1 = AutoShape2.getSize(shape1);
        IntPoint ptSize2 = AutoShape2.getSize(shape2);
        FloatPoint ptCoord1 = AutoShape2.getCoordinates(shape1);
        FloatPoint ptCoord2 = AutoShape2.getCoordinates(shape2);

        if (!ptOrigin1.equals(ptOrigin2)) {
            setFromPoints(ptCoord1, ptCoord2, color1.copy(), color2.copy(), 0);
        } else if (!ptSize1.equals(ptSize2)) {
            setFromPoints(ptCoord1, ptCoord2, color1.copy(), color2.copy(), 0);
        } else {
            FloatPoint point1 = AutoShape2.getCoordinates(shape1);
            FloatPoint point2 = AutoShape2.getCoordinates(shape2);
            setFromPoints(point1, point2, color1.copy(), color2.copy(), 0);
        }

        cachedPaint = null;

    }

    /**
     * Each point is wrapped as an AutoShape2, and copy() is called on the colors here and again in
     * the private constructor.
     */
    public LinearGradientBrush2(FloatPoint point1, FloatPoint point2, ArgbColor color1, ArgbColor color2) {
        this(AutoShape2.fromPoint(point1), AutoShape2.fromPoint(point2), color1.copy(), color2.copy());
    }

    /**
     * The rectangle is checked first and then applied with wrap mode 0; the float angle widens to
     * double.
     */
    public LinearGradientBrush2(Rectangle2 rect, ArgbColor color1, ArgbColor color2, float angle, boolean isAngleScalable) {
        validateRectangle(rect);
        setFromRectangle(rect, color1, color2, angle, isAngleScalable, 0);
    }

    /**
     * Returns null while a color blend is in use, and setBlend itself turns the color blend on
     * through setColorBlend.
     */
    public BasicAllocator getBlend() {
        if (useColorBlend) {
            return null;
        }
        return blend;
    }

    /**
     * Requires positions and factors of equal length, running from exactly 0 to exactly 1 when
     * there are two or more. Each factor picks a color between the current start and end colors,
     * channel by channel and truncated toward zero (red 0 to 200 at factor 0.25 gives 50), and the
     * result is applied as a color blend.
     */
    public void setBlend(BasicAllocator value) {
        if (value == null) {
            throw new NullReferenceException("Value of 'value' cannot be null");
        }

        if (value.getPositions().length != value.getFactors().length) {
            throw new ArgumentOutOfRangeException("Requested diapason exceeds array size");
        }

        if (value.getPositions().length > 1) {
            if (value.getPositions()[0] != 0F || value.getPositions()[value.getPositions().length - 1] != 1F) {
                throw new ArgumentException("Parameter's value is invalid");
            }
        }

        interpolated = true;
        blend = value;

        CellType cb = new CellType();
        cb.setPositions(value.getPositions());

        ArgbColor[] cols = new ArgbColor[value.getFactors().length];
        // The colors are read before setColorBlend overwrites them with the first and last
        // computed entries.
        ArgbColor c1 = getColors()[0];
        ArgbColor c2 = getColors()[1];

        int deltaA = (c2.getAlpha() & 0xFF) - (c1.getAlpha() & 0xFF);
        int deltaR = (c2.getRed() & 0xFF) - (c1.getRed() & 0xFF);
        int deltaG = (c2.getGreen() & 0xFF) - (c1.getGreen() & 0xFF);
        int deltaB = (c2.getBlue() & 0xFF) - (c1.getBlue() & 0xFF);

        for (int i = 0; i < cols.length; i++) {
            cols[i] = ArgbColor
                    .fromArgb(
                            (c1.getAlpha() & 0xFF) + (int) (deltaA * value.getFactors()[i]),
                            (c1.getRed() & 0xFF) + (int) (deltaR * value.getFactors()[i]),
                            (c1.getGreen() & 0xFF) + (int) (deltaG * value.getFactors()[i]),
                            (c1.getBlue() & 0xFF) + (int) (deltaB * value.getFactors()[i]));
        }

        cb.setColors(cols);
        setColorBlend(cb);
    }

    /**
     * Stores the blend and copies its first and last colors into startColor and endColor in place,
     * so a one-color blend makes both ends that color.
     */
    public void setColorBlend(CellType colorBlend) {
        useColorBlend = true;
        if (colorBlend == null) {
            throw new ArgumentNullException("ColorBlend");
        }

        if (colorBlend.getColors() == null || colorBlend.getColors().length == 0) {
            throw new ArgumentException("ColorBlend");
        }

        this.colorBlend = colorBlend;
        colorBlend.getColors()[0].copyTo(startColor);
        colorBlend.getColors()[colorBlend.getColors().length - 1].copyTo(endColor);

        cachedPaint = null;
    }

    /**
     * Fills a new two-element array through copyTo instead of returning the color fields.
     */
    public ArgbColor[] getColors() {
        ArgbColor[] colors = ArrayUtils.createArray(ArgbColor.class, 2);
        startColor.copyTo(colors[0]);
        endColor.copyTo(colors[1]);
        return colors;
    }

    /**
     * Only the first two entries are read, so an array shorter than two throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setColors(ArgbColor[] value) {
        if (value == null) {
            throw new ArgumentNullException("colors");
        }
        startColor = ArgbColor.fromInt(value[0].toInt());
        endColor = ArgbColor.fromInt(value[1].toInt());

        cachedPaint = null;
    }

    public Rectangle2 getBounds() {
        return bounds;
    }

    public Matrix2 getTransform8() {
        return getTransform();
    }

    /**
     * Every setTransform call in this class, including those in reset and updateTransform,
     * composes through multiplyTransform instead of replacing the transform.
     */
    public void setTransform(Matrix2 value) {
        multiplyTransform(value);
    }

    public int getWrapMode() {
        return wrapMode;
    }

    /**
     * Accepts 0 to 3. A value of 4 is rejected with ArgumentException before the range check, so
     * NO_CYCLE in getPaint is reached only by assigning the field directly.
     */
    public void setWrapMode(int value) {
        if (value == 4) {
            throw new ArgumentException("Argument 'value' is invalid");
        }
        if (value < 0 || value > 4) {
            throw new InvalidEnumArgumentException("value");
        }
        this.wrapMode = value;
    }

    /**
     * Composes the matrix through multiplyMatrix with order argument 0.
     */
    public void applyTransform(Matrix2 matrix) {
        multiplyMatrix(matrix, 0);
    }

    /**
     * Starts from copy() and replaces the mutable parts with new objects. Array clones are
     * shallow, so the color blend's ArgbColor objects stay shared with this brush, and the cached
     * paint is dropped so the copy builds its own.
     */
    @Override
    public Object deepClone() {
        LinearGradientBrush2 brush = (LinearGradientBrush2) copy();

        if (brush.cachedPaint != null) {
            brush.cachedPaint = null;
        }

        if (colorBlend != null) {
            brush.colorBlend = new CellType();
            if (colorBlend.getColors() != null) {
                ArgbColor[] clonedColors = colorBlend.getColors().clone();
                brush.colorBlend.setColors(clonedColors);
            }
            if (colorBlend.getPositions() != null) {
                float[] clonedPositions = colorBlend.getPositions().clone();
                brush.colorBlend.setPositions(clonedPositions);
            }
        }

        if (blend != null) {
            brush.blend = new BasicAllocator();
            if (blend.getFactors() != null) {
                float[] clonedFactors = blend.getFactors().clone();
                brush.blend.setFactors(clonedFactors);
            }
            if (blend.getPositions() != null) {
                float[] clonedPositions = blend.getPositions().clone();
                brush.blend.setPositions(clonedPositions);
            }
        }

        // setColors rebuilds both ends from their int values and clears the cached paint again.
        final ArgbColor[] clonedColors = getColors().clone();
        brush.setColors(clonedColors);
        brush.angle = angle;
        brush.scaleEndpoints = scaleEndpoints;
        brush.bounds = bounds.copy();
        brush.useColorBlend = useColorBlend;
        brush.scaleX = scaleX;
        brush.scaleY = scaleY;
        brush.useGamma = useGamma;
        brush.wrapMode = wrapMode;

        brush.startPoint = startPoint.copy();
        brush.endPoint = endPoint.copy();
        return brush;
    }
}
