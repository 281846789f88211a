package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.c.a.e.a.core.IDeepCloneable;
import com.belvovio.viewer.internal.imaging.engine.base.drawing.geometry.MatrixDecomposer;
import com.belvovio.viewer.internal.c.a.e.a.paint.HatchBrushProperty;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.e.a.paint.PathBrush;
import com.belvovio.viewer.internal.imaging.engine.base.drawing.runtime.ValueHolder;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.imaging.engine.base.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.imaging.engine.base.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.engine.base.system.exceptions.InvalidValueException;
import com.belvovio.viewer.internal.imaging.engine.base.system.exceptions.LimitExceededException;
import com.belvovio.viewer.internal.imaging.engine.base.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.imaging.engine.base.system.exceptions.NullArgumentException;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Defines an object used to draw lines and curves.
 */
public final class Pen implements IDeepCloneable, Disposable, Stroke, Cloneable {
    /**
     * Dash and gap lengths in units of pen width. createStrokeInternal multiplies them by the
     * effective width, so a dash pen of width 2 gives {6, 2}.
     */
    static float[] dotPattern = new float[]{1, 1};
    static float[] dashPattern = new float[]{3, 1};
    static float[] dashDotPattern = new float[]{3, 1, 1, 1};
    static float[] dashDotDotPattern = new float[]{3, 1, 1, 1, 1, 1};
    /**
     * Starts empty, so hasDashes is false until setDashArray stores a valid array.
     */
    private float[] dashArray = new float[0];

    /**
     * In case of Pen disposal decides whether this object was
     * initiated by user (User-owned) or it's an internal Pen
     */
    boolean mutable = true;
    /**
     * Always a private copy of the caller's paint. getBrush hands out clones, so outside changes
     * never reach this field.
     */
    private MatrixPaint brush;
    private int dashStyle;
    private int dashCap;
    private int startCap;
    private int endCap;
    PathBrush customStartCap;
    PathBrush customEndCap;
    private int/* LineJoin */ lineJoin;
    private int/* PenAlignment */ alignment;
    private Matrix2 transform;
    private float width;
    private float dashOffset;
    private float miterLimit;
    private ValueHolder<float[]> dashPatternValues;
    private boolean disposed = false;

    /**
     * Initializes a new instance of the {@link Pen} class with the specified {@link MatrixPaint}.
     *
     * @param brush Paint to be used to draw by a pen.
     */
    public Pen(MatrixPaint brush) {
        this(brush, 1);
    }

    /**
     * Initializes a new instance of the {@link Pen} class with the specified {@link ArgbColor}.
     *
     * @param color Color to be used to discern the paint to be used to draw by a pen.
     */
    public Pen(ArgbColor color) {
        this(color.copy(), 1);
    }

    /**
     * Initializes a new instance of the {@link Pen} class with the specified {@link ArgbColor} and width.
     *
     * @param color     {@link ArgbColor} of this {@link Pen}.
     * @param thickness The width of this {@link Pen}.
     */
    public Pen(ArgbColor color, float thickness) {
        this(new SolidBrush2(color.copy()), thickness);
    }

    /**
     * Initializes a new instance of the {@link Pen} class with the specified {@link MatrixPaint} and width.
     *
     * @param brush     {@link MatrixPaint} of this {@link Pen}.
     * @param thickness The width of this {@link Pen}.
     */
    public Pen(MatrixPaint brush, float thickness) {
        if (brush == null) {
            throw new ArgumentNullException2("Value of 'brush' cannot be null");
        }

        // Copying here keeps later edits to the caller's brush from changing how this pen draws.
        this.brush = copyBrush(brush);
        width = thickness;
        dashStyle = 0;
        dashCap = startCap = 0;
        endCap = 0;
        alignment = 0;
        lineJoin = 0;
        // Default of 10. setMiterLimit never stores less than 1.
        miterLimit = 10.0f;
        transform = new Matrix2();
    }

    /**
     * Style 5 (custom) keeps whatever pattern is already held, and any value outside 0..5 throws.
     * The predefined styles refer to the shared static arrays, which getDashPattern only ever
     * returns as clones.
     */
    private void applyDashStyle(int dashStyle) {
        switch (dashStyle) {
            case 0:
                dashPatternValues = new ValueHolder<float[]>(new float[0]);
                break;
            case 1:
                dashPatternValues = new ValueHolder<float[]>(dashPattern);
                break;
            case 2:
                dashPatternValues = new ValueHolder<float[]>(dotPattern);
                break;
            case 3:
                dashPatternValues = new ValueHolder<float[]>(dashDotPattern);
                break;
            case 4:
                dashPatternValues = new ValueHolder<float[]>(dashDotDotPattern);
                break;
            case 5:
                break;
            default:
                throw new RuntimeException(); // Invalid operation
        }

        this.dashStyle = dashStyle;
    }

    /**
     * Gets the alignment for this Pen.
     *
     * @return The alignment for this Pen.
     */
    public int getAlignment() {
        return alignment;
    }

    /**
     * Sets the alignment for this Pen.
     *
     * @param value The alignment for this Pen.
     */
    public void setAlignment(int value) {
        // The ownership check runs before the range check, so an immutable pen rejects even valid
        // values. The disposed check comes last.
        ensureMutable();
        if ((value < 0) || (value > 4)) {
            throw new InvalidValueException("alignment value");
        }
        if (disposed)
            throw new ArgumentException2("Pen is already disposed");
        alignment = value;
    }

    /**
     * Gets the MatrixPaint for this Pen.
     *
     * @return A copy of the {@link MatrixPaint} of this Pen.
     */
    public MatrixPaint getBrush() {
        return (MatrixPaint) brush.deepClone();
    }

    /**
     * Solid and hatch paints use their own copy methods. Every other paint goes through deepClone.
     */
    private static MatrixPaint copyBrush(MatrixPaint brush) {
        if (brush instanceof SolidBrush2)
            return ((SolidBrush2) brush).copy();
        else if (brush instanceof HatchBrushProperty)
            return (MatrixPaint) ((HatchBrushProperty) brush).deepClone();
        else
            return (MatrixPaint) brush.deepClone();
    }

    /**
     * Returns the solid colour or the hatch foreground colour. Any other paint gives a copy of the
     * empty colour.
     */
    private static ArgbColor brushTransformOf(MatrixPaint paint) {
        if (paint instanceof SolidBrush2)
            return ((SolidBrush2) paint).getBrush();
        else if (paint instanceof HatchBrushProperty) {
            return ((HatchBrushProperty) paint).getForegroundColor();
        }
        return ArgbColor.emptyColor.copy();
    }

    /**
     * Gets the Color  of this Pen.
     *
     * @return {@link ArgbColor} of this {@link Pen}.
     */
    public ArgbColor getBrushTransform() {
        return brushTransformOf(brush);
    }

    /**
     * False for null, fewer than two entries, odd length, or exactly {0, 1}, which covers the
     * whole range in one piece. For example, {0.2, 0.5} is true.
     */
    boolean hasDashes() {
        float[] arr = getDashArray();
        if (arr == null || arr.length <= 1 || (arr.length % 2 == 1) || (arr.length == 2 && arr[0] == 0 && arr[1] == 1))
            return false;
        else
            return true;
    }

    /**
     * Gets the array of ascending values between 0 and 1 assigned to this {@link Pen}.
     *
     * @return Array of values.
     */
    public float[] getDashArray() {
        return dashArray;
    }

    /**
     * Sets the array of ascending values between 0 and 1 for this {@link Pen}.
     *
     * @param dashArray Array of ascending values between 0 and 1. Its length MUST be even and not 0.
     */
    public void setDashArray(float[] dashArray) {
        if (dashArray == null) {
            throw new NullArgumentException();
        }
        // The length must be even and non-zero, so {0.5} and {} are both rejected.
        if (dashArray.length == 0 || (dashArray.length % 2 == 1)) {
            throw new ArgumentException2();
        }

        // Dash arrays are refused while alignment is 1.
        if (getAlignment() == 1) {
            throw new NotSupportedException2();
        }

        // Values must be non-decreasing and within [0, 1]. Because last starts at 0, a negative
        // first value fails. {0, 0.5, 0.5, 1} passes and {0.5, 0.2} throws.
        float last = 0;
        for (float t : dashArray) {
            if (t < last || t > 1) {
                throw new ArgumentException2();
            } else
                last = t;
        }
        // Stores its own copy, so the caller can reuse the array.
        this.dashArray = new float[dashArray.length];
        SystemArray.copy(SystemArray.wrap(dashArray), 0, SystemArray.wrap(this.dashArray), 0, dashArray.length);
    }

    private PathBrush cloneStartCap() {
        return customStartCap != null ? (PathBrush) customStartCap.deepClone() : null;
    }

    private PathBrush cloneEndCap() {
        return customEndCap != null ? (PathBrush) customEndCap.deepClone() : null;
    }

    /**
     * Gets a custom cap to use at the end of lines drawn with this Pen.
     *
     * @return {@link PathBrush} object that represents the custom end cap to use for lines that are drawn with this Pen.
     */
    public PathBrush getCustomEndCap() {
        // Throws instead of returning null when no custom end cap was set.
        if (customEndCap == null) {
            throw new ArgumentException2("customEndCap member is null");
        }
        return cloneEndCap();
    }

    /**
     * Sets a custom cap to use at the end of lines drawn with this Pen.
     *
     * @param value {@link PathBrush} object that represents the custom end cap to use for lines that are drawn with this Pen.
     */
    public void setCustomEndCap(PathBrush value) {
        if (value == null)
            throw new ArgumentException2("Parameter 'value' cannot be null");
        if (!mutable) throw new ArgumentException2("Pen object is immutable");
        // setEndCap clears customEndCap, so it must run before the assignment. In the reverse
        // order the new cap would be dropped at once.
        setEndCap(255);
        customEndCap = (PathBrush) value.deepClone();
    }

    /**
     * Gets a custom cap to use at the beginning of lines drawn with this Pen.
     *
     * @return {@link PathBrush} object that represents the custom start cap to use for lines that are drawn with this Pen.
     */
    public PathBrush getCustomStartCap() {
        if (customStartCap == null) {
            throw new ArgumentException2("customStartCap member is null");
        }
        return cloneStartCap();
    }

    /**
     * Sets a custom cap to use at the beginning of lines drawn with this Pen.
     *
     * @param value {@link PathBrush} object that represents the custom start cap to use for lines that are drawn with this Pen.
     */
    public void setCustomStartCap(PathBrush value) {
        if (value == null)
            throw new ArgumentException2("Parameter 'value' cannot be null");
        if (!mutable) throw new ArgumentException2("Pen object is immutable");
        // setStartCap clears customStartCap, so it must run before the assignment below.
        setStartCap(255);
        customStartCap = (PathBrush) value.deepClone();
    }

    /**
     * Gets value specifies the cap style to use at the end of the dashes that make up dashed lines drawn with this Pen.
     *
     * @return Cap style.
     */
    public int getDashCap() {
        return dashCap;
    }

    /**
     * Sets value specifies the cap style to use at the end of the dashes that make up dashed lines drawn with this Pen.
     *
     * @param value Cap style.
     */
    public void setDashCap(int value) {
        // Only 0, 2 and 3 are accepted. The value is checked before ownership, so a bad value on
        // an immutable pen reports the value error.
        switch (value) {
            case 0:
            case 2:
            case 3:
                break;
            default:
                throw new InvalidValueException("DashCap value");
        }
        ensureMutable();
        dashCap = value;
    }

    /**
     * Gets the distance from the start of a line to the beginning of a dash pattern.
     *
     * @return The distance from the start of a line to the beginning of a dash pattern.
     */
    public float getDashOffset() {
        return dashOffset;
    }

    /**
     * Sets the distance from the start of a line to the beginning of a dash pattern.
     *
     * @param value The distance from the start of a line to the beginning of a dash pattern.
     */
    public void setDashOffset(float value) {
        ensureMutable();
        dashOffset = value;
    }

    /**
     * Gets the custom dash pattern for this Pen.
     *
     * @return float array representing the custom dash pattern.
     */
    public float[] getDashPattern() {
        // A new pen has no pattern holder until a dash style or pattern is set, so this throws on
        // a fresh pen.
        if (dashPatternValues == null)
            throw new LimitExceededException("dashPattern");

        return dashPatternValues.value.clone();
    }

    /**
     * Sets the Custom dash pattern for this Pen.
     *
     * @param value float array representing the custom dash pattern.
     */
    public void setDashPattern(float[] value) {
        // Every entry must be strictly positive, and setting a pattern always switches the style
        // to 5.
        ensureMutable();
        if ((value == null) || (value.length == 0))
            throw new ArgumentException2("Argument 'value' is invalid");
        for (float v : value) {
            if (v <= 0f)
                throw new ArgumentException2("Parameter is invalid");
        }
        dashStyle = 5;
        dashPatternValues = new ValueHolder<float[]>(value);
    }

    /**
     * Gets the style used for dashed lines drawn with this Pen.
     *
     * @return Dashstyle.
     */
    public int getDashStyle() {
        return dashStyle;
    }

    /**
     * Sets the style used for dashed lines drawn with this Pen.
     *
     * @param value Dashstyle.
     */
    public void setDashStyle(int value) {
        if (value >= 0 && value <= 5) {
            ensureMutable();
            applyDashStyle(value);
            // A custom style with no pattern gets {1}. createStrokeInternal draws a single-entry
            // pattern as a solid line.
            if (value == 5) {
                if (dashPatternValues == null || dashPatternValues.value == null || dashPatternValues.value.length == 0)
                    dashPatternValues = new ValueHolder<float[]>(new float[]{1});
            }
        } else {
            throw new InvalidValueException("DashStyle value");
        }
    }

    /**
     * Gets the cap style to use at the beginning of lines drawn with this Pen.
     *
     * @return The cap style to use at the beginning of lines drawn with this Pen.
     */
    public int getStartCap() {
        return startCap;
    }

    /**
     * Sets the cap style to use at the beginning of lines drawn with this Pen.
     *
     * @param value The cap style to use.
     */
    public void setStartCap(int value) {
        // Any accepted value discards a custom start cap. 255 is the value setCustomStartCap uses.
        switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 240:
            case 255:
                ensureMutable();
                customStartCap = null;
                startCap = value;
                break;
            default:
                throw new InvalidValueException("StartCap value");
        }
    }

    /**
     * Gets the cap style to use at the end of a lines drawn with this Pen.
     *
     * @return The cap style to use at the end of lines drawn with this Pen.
     */
    public int getEndCap() {
        return endCap;
    }

    /**
     * Sets the cap style to use at the end of lines drawn with this Pen.
     *
     * @param value The cap style to use.
     */
    public void setEndCap(int value) {
        // Any accepted value discards a custom end cap. 255 is the value setCustomEndCap uses.
        switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 240:
            case 255:
                ensureMutable();
                customEndCap = null;
                endCap = value;
                break;
            default:
                throw new InvalidValueException("EndCap value");
        }
    }

    /**
     * Gets the style used to join multiple lines drawn with this Pen.
     *
     * @return The line join style.
     */
    public int getLineJoin() {
        return lineJoin;
    }

    /**
     * Sets the style used to join multiple lines drawn with this Pen.
     *
     * @param value The line join style.
     */
    public void setLineJoin(int value) {
        if (value < 0 || value > 3)
            throw new InvalidValueException("LineJoin");
        ensureMutable();
        lineJoin = value;
    }

    /**
     * Gets the limit of the thickness of the join on a mitered corner.
     *
     * @return The limit of the thickness of the join on a mitered corner.
     */
    public float getMiterLimit() {
        return miterLimit;
    }

    /**
     * Sets the limit of the thickness of the join on a mitered corner.
     *
     * @param value The limit of the thickness of the join on a mitered corner.
     */
    public void setMiterLimit(float value) {
        ensureMutable();
        // Values below 1 are raised to 1, so 0.5 is stored as 1.
        miterLimit = value < 1f ? 1f : value;
    }

    /**
     * Gets the Matrix  that defines a local geometric transform for this {@link Pen}.
     *
     * @return Returns a copy of this pen's transform object.
     */
    public Matrix2 getTransform() {
        return transform.copy();
    }

    /**
     * Sets the {@link Matrix2}  that defines a local geometric transform for this {@link Pen}.
     *
     * @param value The {@link Matrix2}  that defines a local geometric transform for this {@link Pen}.
     */
    public void setTransform(Matrix2 value) {
        ensureMutable();
        if (value == null) {
            throw new ArgumentNullException2("Value of 'value' cannot be null");
        }
        // Only invertible matrices are accepted, and the pen's own matrix is overwritten in place.
        if (!value.isInvertible()) {
            throw new ArgumentException2("Matrix 'value' must be invertible");
        }
        value.copyTo(transform);
    }

    /**
     * Gets the width of this {@link Pen}.
     *
     * @return This {@link Pen} width.
     */
    public float getWidth() {
        return width;
    }

    /**
     * Gets the width of this {@link Pen}, with negative widths treated as 0.
     *
     * @return The non-negative width.
     */
    public float getEffectiveWidth() {
        // Negative widths count as 0, so -3 gives 0 and 2.5 stays 2.5.
        return width < 0 ? 0 : width;
    }

    /**
     * Sets the width of this {@link Pen}.
     *
     * @param value The width of this {@link Pen}.
     */
    public void setWidth(float value) {
        ensureMutable();
        width = value;
    }

    @Override
    public Object deepClone() {
        // A shallow clone, after which the transform and the pattern array are copied. The result
        // is always mutable, even when this pen is not.
        Pen pen = (Pen) this.cloneObject();
        if (pen.transform != null)
            pen.transform = pen.transform.copy();
        if (pen.dashPatternValues != null && pen.dashPatternValues.value != null)
            pen.dashPatternValues.value = (float[]) pen.dashPatternValues.value.clone();
        pen.mutable = true;
        return pen;
    }

    @Override
    public void dispose() {
        markDisposed(true);
    }

    /**
     * An explicit dispose of an immutable pen throws. An internal disposal marks the pen disposed
     * and makes it mutable again.
     */
    private void markDisposed(boolean explicitDispose) {
        if (!mutable && explicitDispose) {
            throw new ArgumentException2("You may not change this Pen because it does not belong to you.");
        }

        disposed = true;

        if (!explicitDispose) {
            mutable = true;
        }
    }

    private void ensureMutable() {
        if (!mutable) {
            throw new ArgumentException2("You may not change this Pen because it does not belong to you.");
        }
    }


    Stroke createStroke(AffineTransform strokeTransform, int maxIndist) {
        return createStrokeInternal(null, strokeTransform, maxIndist, false, false, false, null);
    }

    // Builds the AWT stroke that draws with the settings of this Pen.
    Stroke createStrokeInternal(AffineTransform additionalTransform, AffineTransform strokeTransform,
                                int maxIndist, boolean simple, boolean forFill, boolean useCloseGap, Canvas2 canvas) {
        // Null means the stroke is drawn solid.
        float[] dashes = null;
        int dashCap = getDashCap();
        switch (getDashStyle()) {
            case 0:
                // Solid lines ignore the dash cap.
                dashCap = 0;
                break;

            case 5:
                // A custom style with no pattern is drawn solid.
                if (dashPatternValues == null) {
                    break;
                }
                if (dashPatternValues.value.length == 1) {
                    dashes = null;
                } else {
                    // An odd-length pattern gets a trailing zero gap so the array length is even.
                    // {3, 1, 2} becomes {3, 1, 2, 0} before scaling.
                    if (dashPatternValues.value.length % 2 != 0) {
                        dashes = new float[dashPatternValues.value.length + 1];
                        dashes[dashes.length - 1] = 0;
                    } else
                        dashes = new float[dashPatternValues.value.length];
                }

                // Custom patterns scale by the width clamped to at least 1, while predefined
                // styles use getEffectiveWidth. At width 0.5, custom {2, 1} stays {2, 1}, but
                // style 1 gives {1.5, 0.5}.
                float penWidth = getWidth() < 1 ? 1 : getWidth();
                if (dashes != null) {
                    for (int i = 0, j = 0; i < dashPatternValues.value.length; i++, j++) {
                        dashes[j] = dashPatternValues.value[i] * penWidth;
                    }
                }
                break;

            case 1:
                dashes = new float[Pen.dashPattern.length];
                for (int i = 0; i < dashes.length; i++)
                    dashes[i] = Pen.dashPattern[i] * getEffectiveWidth();

                break;

            case 2:
                dashes = new float[Pen.dotPattern.length];
                for (int i = 0; i < dashes.length; i++)
                    dashes[i] = Pen.dotPattern[i] * getEffectiveWidth();
                break;

            case 3:
                dashes = new float[Pen.dashDotPattern.length];
                for (int i = 0; i < dashes.length; i++)
                    dashes[i] = Pen.dashDotPattern[i] * getEffectiveWidth();
                break;

            case 4:
                dashes = new float[Pen.dashDotDotPattern.length];
                for (int i = 0; i < dashes.length; i++)
                    dashes[i] = Pen.dashDotDotPattern[i] * getEffectiveWidth();
                break;

            default:
                break;
        }

        // Simple mode forces join 0 and uses the adjusted transform.
        int lineJoin = simple ? 0 : getLineJoin();
        AffineTransform at = transform.getTransform();
        if (simple) {
            at = adjustTransform(transform).getTransform();
        }
        // The additional transform is only concatenated for widths below 1. The clone keeps the
        // pen's own matrix from being changed.
        if ((additionalTransform != null) && !additionalTransform.isIdentity()) {
            if (getWidth() < 1) {
                at = (AffineTransform) at.clone();
                at.concatenate(additionalTransform);
            }
        }

        // For fills the width is raised to at least 1. Otherwise a width below 1 becomes 1 unless
        // useCloseGap is set and the width is not negative, so 0.3 with useCloseGap stays 0.3. The
        // fill branch passes no dash cap or canvas.
        return forFill
                ? StrokeFactory.createStroke(getWidth() >= 1 ? getWidth() : 1, getStartCap(),
                getEndCap(), lineJoin, getMiterLimit(), dashes, getDashOffset(), at, strokeTransform, maxIndist)
                : StrokeFactory.createStroke((getWidth() >= 1 || (useCloseGap && getWidth() >= 0)) ? getWidth() : 1, getStartCap(),
                getEndCap(), lineJoin, getMiterLimit(), dashes, getDashOffset(), dashCap, at, strokeTransform, maxIndist, canvas);
    }

    /**
     * Each of the first two decomposed values whose magnitude lies strictly between 0 and 1 is
     * replaced by 1 / (width * value). At width 2, 0.25 becomes 2. Elements 1, 2, 4 and 5 are
     * taken unchanged from the given matrix.
     */
    public Matrix2 adjustTransform(Matrix2 tranform) {
        float[] arr = MatrixDecomposer.decompose(tranform);

        double i0 = arr[0];
        double i3 = arr[1];
        double fi0 = Math.abs(i0);
        double fi3 = Math.abs(i3);

        if (fi0 < 1 && fi0 > 0) {
            i0 = 1 / (getWidth() * i0);
        }
        if (fi3 < 1 && fi3 > 0) {
            i3 = 1 / (getWidth() * i3);
        }
        float[] flt = tranform.toArray();


        Matrix2 m = new Matrix2((float) i0, flt[1], flt[2], (float) i3, flt[4], flt[5]);
        return m;
    }

    @Override
    public java.awt.Shape createStrokedShape(java.awt.Shape shape) {
        // Uses no stroke transform and 0 for maxIndist.
        return createStroke(null, 0).createStrokedShape(shape);
    }

    /**
     * Pen implements Cloneable, so the checked exception is only wrapped to satisfy the compiler.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
