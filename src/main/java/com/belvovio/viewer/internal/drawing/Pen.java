/*
 * Describes how outlines are stroked: a brush, width, dash style or custom dash pattern, start,
 * end and dash caps, line join, miter limit, alignment, compound array and a transform.
 * createStroke and createStrokedShape turn these settings into a java.awt.Stroke through
 * StrokeFactory. Setters that call checkMutable fail once mutable is false, and run2 marks the pen
 * disposed through setDisposed. The getters for the brush, transform, custom caps and dash pattern
 * hand out copies rather than the stored objects. Preset dash styles are stored as multiples of
 * the width and are only scaled by it when a stroke is built.
 */
package com.belvovio.viewer.internal.drawing;

import com.belvovio.viewer.internal.drawing.paint.FillStrokePath;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.ShapePaint;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.InvalidEnumArgumentException2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.graphics.shared.common.framework.exceptions.NullArgumentException;
import com.belvovio.viewer.internal.exceptions.OutOfMemoryException2;
import com.belvovio.viewer.internal.graphics.shared.common.framework.geometry.MatrixHelper;
import com.belvovio.viewer.internal.collections2.Holder;
import com.belvovio.viewer.internal.c.a.a.c.misc.IDeepCloneable;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Pen used to draw lines, holding width, dash, cap, join and transform settings.
 */
public final class Pen implements IDeepCloneable, Task, Stroke, Cloneable {

    /**
     * Holds the result of copyBrush from the constructor; getBrush returns brush.deepClone()
     * rather than this reference.
     */
    private PaintBase brush;
    /**
     * Ranges from 0 to 5: values 0 to 4 select the preset patterns below in createStroke, and 5
     * means the custom pattern in dashPatternStore.
     */
    private int dashStyle;
    private int dashCap;
    private int startCap;
    private int endCap;
    /**
     * Set only by setCustomStartCap, together with startCap 255; any later setStartCap call clears
     * it.
     */
    FillStrokePath customStartCap;
    FillStrokePath customEndCap;
    private int lineJoin;
    private int alignment;
    private Matrix2 transform;
    private float width;
    private float dashOffset;
    /**
     * Null on a new pen until setDashStyle or setDashPattern runs, so getDashPattern throws until
     * one of them has been called.
     */
    private Holder<float[]> dashPatternStore;
    private float miterLimit;
    /**
     * Starts empty, so isCompound reports false until setCompoundArray stores a valid array.
     */
    private float[] compoundArray = new float[0];
    private boolean disposed = false;
    /**
     * Read by checkMutable and setDisposed; deepClone sets it back to true on the copy.
     */
    boolean mutable = true;
    /**
     * Dash and gap lengths in units of pen width; with width 2 the dash preset {3,1} becomes {6,2}
     * in createStroke.
     */
    static float[] dashPatternDot = {1.0f, 1.0f};
    static float[] dashPatternDash = {3.0f, 1.0f};
    static float[] dashPatternDashDot = {3.0f, 1.0f, 1.0f, 1.0f};
    static float[] dashPatternDashDotDot = {3.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};

    public Pen(PaintBase brush) {
        this(brush, 1.0f);
    }

    public Pen(ArgbColor color) {
        this(color.copyColor(), 1.0f);
    }

    public Pen(ArgbColor color, float width) {
        this(new SolidBrush2(color.copyColor()), width);
    }

    /**
     * Rejects a null brush and stores the copyBrush result, not the caller's reference. The width
     * is kept as given, even when negative, because getEffectiveWidth and createStroke decide
     * later how small widths are drawn. The miter limit starts at 10, and caps, join and alignment
     * start at 0.
     */
    public Pen(PaintBase brush, float width) {
        if (brush == null) {
            throw new ArgumentNullException2("Value of 'brush' cannot be null");
        }

        this.brush = copyBrush(brush);
        this.width = width;
        dashStyle = 0;
        startCap = 0;
        dashCap = 0;
        endCap = 0;
        alignment = 0;
        lineJoin = 0;
        miterLimit = 10.0f;
        transform = new Matrix2();
    }

    /**
     * Points the store at the matching preset array, or at an empty array for 0. Style 5 keeps
     * whatever custom pattern is already stored, and any other value throws before dashStyle is
     * assigned.
     */
    private void setDashStyleInternal(int value) {
        switch (value) {
            case 0:
                dashPatternStore = new Holder<>(new float[0]);
                break;
            case 1:
                dashPatternStore = new Holder<>(dashPatternDash);
                break;
            case 2:
                dashPatternStore = new Holder<>(dashPatternDot);
                break;
            case 3:
                dashPatternStore = new Holder<>(dashPatternDashDot);
                break;
            case 4:
                dashPatternStore = new Holder<>(dashPatternDashDotDot);
                break;
            case 5:
                break;
            default:
                throw new RuntimeException();
        }
        dashStyle = value;
    }

    /**
     * Gets the alignment of this pen.
     */
    public int getAlignment() {
        return alignment;
    }

    /**
     * Mutability is checked first, then the range 0 to 4, then disposal, so an immutable pen
     * reports immutability even when the value is also out of range.
     */
    public void setAlignment(int value) {
        checkMutable();
        if (value < 0 || value > 4) {
            throw new InvalidEnumArgumentException2("alignment value");
        }

        if (disposed) {
            throw new ArgumentException2("Pen is already disposed");
        }

        alignment = value;
    }

    public PaintBase getBrush() {
        return (PaintBase) brush.deepClone();
    }

    private static PaintBase copyBrush(PaintBase brush) {
        if (brush instanceof SolidBrush2) {
            return ((SolidBrush2) brush).copyBrush();

        } else if (brush instanceof ShapePaint) {
            return (PaintBase) ((ShapePaint) brush).deepClone();

        }

        return (PaintBase) brush.deepClone();
    }

    /**
     * Returns a colour rather than a matrix: the brush data of a SolidBrush2, the foreground of a
     * ShapePaint, or a copy of ArgbColor.empty for any other brush.
     */
    private static ArgbColor extractMatrix(PaintBase brush) {
        if (brush instanceof SolidBrush2) {
            return ((SolidBrush2) brush).getBrushData();
        } else if (brush instanceof ShapePaint) {
            return ((ShapePaint) brush).getForegroundBrush();
        }

        return ArgbColor.empty.copyColor();
    }

    public ArgbColor getBrushTransform() {
        return extractMatrix(brush);
    }

    /**
     * Gets a value indicating whether the pen is a compound pen.
     */
    public boolean isCompound() {
        // True only for an even length of at least 2 that is not exactly {0,1}; for example {0,1}
        // gives false and {0,0.2,0.8,1} gives true.
        float[] compound = getCompoundArray();

        return !(compound == null || (compound.length <= 1) || (compound.length % 2 == 1))
                && !(compound.length == 2 && compound[0] == 0.0f
                && compound[1] == 1.0f);
    }

    public float[] getCompoundArray() {
        return compoundArray;
    }

    /**
     * Requires a non-null array of even, non-zero length, and is refused outright when alignment
     * is 1.
     */
    public void setCompoundArray(float[] value) {
        if (value == null) {
            throw new NullArgumentException();
        }

        if (value.length == 0 || (value.length % 2 == 1)) {
            throw new ArgumentException2();
        }

        if (getAlignment() == 1) {
            throw new NotImplementedException2();
        }

        float base = 0;

        // base starts at 0, so every entry must lie in [0,1] and none may be smaller than the one
        // before it; {0,0.25,0.75,1} passes, while {0.5,0.2} fails at 0.2.
        for (float value1 : value) {
            if (value1 < base || value1 > 1.0f) {
                throw new ArgumentException2();
            }

            base = value1;
        }

        // Keeps its own copy, so later changes to the caller's array do not reach the pen.
        compoundArray = new float[value.length];
        SystemArray.copy(value, 0, compoundArray, 0, value.length);
    }

    public FillStrokePath getCustomEndCap() {
        // Throws when no custom end cap has been set, instead of returning null.
        if (customEndCap == null) {
            throw new ArgumentException2("customEndCap member is null");
        }

        return cloneEndCap();
    }

    public void setCustomEndCap(FillStrokePath value) {
        checkMutable();
        if (value == null) {
            throw new ArgumentException2("Parameter 'value' cannot be null");
        }

        // Must come before the assignment, because setEndCap clears customEndCap; in the other
        // order the new cap would be erased straight away.
        setEndCap(255);
        customEndCap = (FillStrokePath) value.deepClone();
    }

    public FillStrokePath getCustomStartCap() {
        if (customStartCap == null) {
            throw new ArgumentException2("customStartCap member is null");
        }

        return cloneStartCap();
    }

    public void setCustomStartCap(FillStrokePath value) {
        checkMutable();
        if (value == null) {
            throw new ArgumentException2("Parameter 'value' cannot be null");
        }

        // Same order as in setCustomEndCap: setStartCap(255) nulls customStartCap, and only then
        // is the clone stored.
        setStartCap(255);
        customStartCap = (FillStrokePath) value.deepClone();
    }

    private FillStrokePath cloneStartCap() {
        return ((customStartCap != null) ? (FillStrokePath) customStartCap
                .deepClone() : null);
    }

    private FillStrokePath cloneEndCap() {
        return ((customEndCap != null) ? (FillStrokePath) customEndCap.deepClone()
                : null);
    }

    public int getDashCap() {
        return dashCap;
    }

    /**
     * Accepts only 0, 2 and 3; any other value throws.
     */
    public void setDashCap(int value) {
        checkMutable();
        if (value != 0 &&
                value != 2 &&
                value != 3) {
            throw new InvalidEnumArgumentException2("DashCap value");
        }

        dashCap = value;
    }

    public float getDashOffset() {
        return dashOffset;
    }

    public void setDashOffset(float value) {
        checkMutable();
        dashOffset = value;
    }

    public float[] getDashPattern() {
        if (dashPatternStore == null) {
            throw new OutOfMemoryException2("dashPattern");
        }

        return dashPatternStore.value.clone();
    }

    /**
     * Rejects a null or empty array and any entry that is zero or negative. It then switches the
     * style to 5 directly, bypassing setDashStyleInternal.
     */
    public void setDashPattern(float[] value) {
        checkMutable();
        if (value == null || value.length == 0) {
            throw new ArgumentException2("Argument 'value' is invalid");
        }

        for (float item : value) {
            if (item <= 0.0f) {
                throw new ArgumentException2("Parameter is invalid");
            }
        }

        dashStyle = 5;
        dashPatternStore = new Holder<>(value);
    }

    public int getDashStyle() {
        return dashStyle;
    }

    /**
     * For values 0 to 4, setDashStyleInternal replaces the store with a preset; for 5 it leaves
     * the current store in place.
     */
    public void setDashStyle(int value) {

        checkMutable();
        if (value < 0 || value > 5) {
            throw new InvalidEnumArgumentException2("DashStyle value");
        }

        setDashStyleInternal(value);

        // If style 5 finds no usable custom pattern, a single-entry {1} is stored, which
        // createStroke treats as no dashing.
        if (value == 5)

        {
            if (dashPatternStore == null ||
                    dashPatternStore.value == null ||
                    dashPatternStore.value.length == 0) {
                dashPatternStore =
                        new Holder<>(
                                new float[]{1.0F});
            }
        }
    }


    public int getStartCap() {
        return startCap;
    }

    /**
     * Sets the cap style used at the beginning of lines drawn with a pen.
     */
    public void setStartCap(int startCap) {
        checkMutable();
        // Every accepted value clears customStartCap, so moving to a regular cap drops any custom
        // cap shape.
        switch (startCap) {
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
                customStartCap = null;
                this.startCap = startCap;
                break;
            default:
                throw new InvalidEnumArgumentException2("StartCap value");
        }
    }

    public int getEndCap() {
        return endCap;
    }

    public void setEndCap(int value) {
        checkMutable();
        // Mirrors setStartCap: the same eleven values are accepted, and each of them clears
        // customEndCap.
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
                customEndCap = null;
                endCap = value;
                break;
            default:
                throw new InvalidEnumArgumentException2("EndCap value");
        }
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int value) {
        checkMutable();
        if (value < 0 || value > 3) {
            throw new InvalidEnumArgumentException2("LineJoin");
        }

        lineJoin = value;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    /**
     * Values below 1 are raised to 1; for example, 0.5 is stored as 1.
     */
    public void setMiterLimit(float value) {
        checkMutable();
        miterLimit = ((value < 1) ? 1 : value);
    }

    public Matrix2 getTransform() {
        return transform.copy();
    }

    /**
     * The matrix must be non-null and invertible. Its values are copied into the pen's own
     * transform through copyTo, and value itself is not kept.
     */
    public void setTransform(Matrix2 value) {
        checkMutable();
        if (value == null) {
            throw new ArgumentNullException2("Value of 'value' cannot be null");
        }

        if (!value.isInvertible()) {
            throw new ArgumentException2("Matrix 'value' must be invertible");
        }

        value.copyTo(transform);
    }

    public float getWidth() {
        return width;
    }

    /**
     * Negative widths count as 0, so the preset dash lengths in createStroke never turn negative.
     */
    public float getEffectiveWidth() {
        return (width < 0.0) ? 0 : width;
    }

    public void setWidth(float value) {
        checkMutable();
        width = value;
    }

    /**
     * Starts from a memberwise clone, then gives the clone its own transform copy, replaces the
     * held dash array with a copy, and marks the result mutable.
     */
    public Object deepClone() {
        Pen clone = (Pen) memberwiseClone();

        if (clone.transform != null) {
            clone.transform = clone.transform.copy();
        }

        if (clone.dashPatternStore != null && clone.dashPatternStore.value != null) {
            clone.dashPatternStore.value = clone.dashPatternStore.value.clone();
        }

        clone.mutable = true;
        return clone;
    }

    @Override
    public void run2() {
        setDisposed(true);
    }

    /**
     * Throws when the pen is not mutable; otherwise it marks the pen disposed.
     */
    private void setDisposed(boolean value) {
        if (mutable == false && value == true) {
            throw new ArgumentException2("You may not change this Pen because it does not belong to you.");
        }

        disposed = true;

        if (!value) {
            mutable = true;
        }
    }

    private void checkMutable() {
        if (!mutable) {
            throw new ArgumentException2("Pen object is immutable");
        }
    }

    /**
     * Uses the simplified stroke, with no scaling transform and a flatness of 0.
     */
    public Shape createStrokedShape(Shape shape) {
        return createStroke(null, 0).createStrokedShape(shape);
    }

    /**
     * Creates a memberwise clone of this object.
     *
     * @return The cloned object.
     */
    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * this is a simplified method for creating Strokes that only uses the properties of the pen that
     * are internal to the Pen object: dash etc, and width.  For a fuller "Stroke" see the function
     * below.
     */
    Stroke createStroke(AffineTransform affineTransform, int pathFlatness) {
        // The single affine is passed as irpScalingTransform, and deviceTransform is null, so no
        // device concatenation happens and no DeviceGraphics is supplied.
        return createStroke(null, affineTransform, pathFlatness, false, false, false, null);
    }

    /**
     * Builds the dash array first, then picks the alignment and user transform, and finally hands
     * everything to one of the two StrokeFactory.createStroke overloads, depending on forExport.
     */
    Stroke createStroke(AffineTransform deviceTransform, AffineTransform irpScalingTransform, int pathFlatness, boolean invertScale, boolean forExport, boolean convertToZero, DeviceGraphics deviceGraphics) {

        float[] dashPattern = null;

        int dashCap = getDashCap();

        switch (getDashStyle()) {
            case 0:
                // A solid line has no dashes, so the dash cap is reset to 0 here.
                dashCap = 0;
                break;
            case 1: {
                dashPattern = new float[dashPatternDash.length];
                for (int i = 0; i < dashPattern.length; i++) {
                    dashPattern[i] = dashPatternDash[i] * getEffectiveWidth();
                }
            }
            break;
            case 2: {
                dashPattern = new float[dashPatternDot.length];
                for (int i = 0; i < dashPattern.length; i++) {
                    dashPattern[i] = dashPatternDot[i] * getEffectiveWidth();
                }
            }
            break;
            case 3: {
                dashPattern = new float[dashPatternDashDot.length];
                for (int i = 0; i < dashPattern.length; i++) {
                    dashPattern[i] = dashPatternDashDot[i] * getEffectiveWidth();
                }
            }
            break;
            case 4: {
                dashPattern = new float[dashPatternDashDotDot.length];
                for (int i = 0; i < dashPattern.length; i++) {
                    dashPattern[i] = dashPatternDashDotDot[i] * getEffectiveWidth();
                }
            }
            break;
            case 5:
                // A one-entry custom pattern yields no dash array, which means a solid line. An
                // odd-length pattern gets a trailing 0 so its length becomes even, and an
                // even-length pattern is scaled as it is.
                if (dashPatternStore != null) {
                    if (dashPatternStore.value.length == 1) {
                        dashPattern = null;
                    } else if (dashPatternStore.value.length % 2 != 0) {
                        dashPattern = new float[dashPatternStore.value.length + 1];
                        dashPattern[dashPattern.length - 1] = 0;
                    } else {
                        dashPattern = new float[dashPatternStore.value.length];
                    }
                    // Custom patterns scale by the width with a floor of 1, unlike the presets,
                    // which use getEffectiveWidth. With width 0.5, {2,1,3} becomes {2,1,3,0}.
                    float strokeWidth = (getWidth() < 1.0) ? 1 : getWidth();
                    if (dashPattern != null) {
                        for (int i = 0, j = 0; i < dashPatternStore.value.length; i++, j++) {
                            dashPattern[j] = dashPatternStore.value[i] * strokeWidth;
                        }
                    }
                }
                break;
        }
        // With invertScale, the alignment is forced to 0 and the transform is passed through
        // scaleMatrix.
        int align = (invertScale) ? 0 : getAlignment();
        Matrix2 userTransform;
        AffineTransform userAffine;

        userTransform = transform;
        userAffine = userTransform.getTransform();
        if (invertScale) {
            userTransform = scaleMatrix(transform);
            userAffine = userTransform.getTransform();
        }
        if (deviceTransform != null) {
            // The device transform is joined only for pens thinner than 1 and only when it is not
            // the identity. The concatenation works on a clone, so the affine read from the pen's
            // transform is not changed in place.
            if
                    (
                    (!deviceTransform.isIdentity()) &&
                            (getWidth() < 1.0f)
            ) {
// concatenate the existing transform
                userAffine = (AffineTransform) userAffine.clone();

                userAffine.concatenate(deviceTransform);
            }
        }

        if (forExport) {
            // Export strokes use a width of at least 1; for example, 0.3 becomes 1.
            return StrokeFactory.createStroke(
                    (getWidth() >= 1.0f) ? getWidth() : 1.0f,
                    getStartCap(),
                    getEndCap(),
                    align,
                    getMiterLimit(),
                    dashPattern, getDashOffset(), userAffine, irpScalingTransform,
                    pathFlatness
            );
        } else {
            return StrokeFactory.createStroke(
                    ((getWidth() >= 1.0f) || (convertToZero && (getWidth() >= 0.0f))) ? getWidth() : 1.0f,
                    getStartCap(),
                    getEndCap(),
                    align,
                    getMiterLimit(),
                    dashPattern, getDashOffset(), dashCap, userAffine, irpScalingTransform, pathFlatness, deviceGraphics);
        }

    }

    /**
     * Uses the scale factors from MatrixHelper.getScaleFactors, replaces any whose absolute value
     * lies strictly between 0 and 1, and builds a new matrix with the other four elements
     * unchanged.
     */
    public Matrix2 scaleMatrix(Matrix2 m) {
        float[] mElems = MatrixHelper.getScaleFactors(m);

        double mXX = mElems[0];
        double mYY = mElems[1];

        double sx = Math.abs(mXX);
        double sy = Math.abs(mYY);

// scale factors between 0 and 1 are inverted relative to the pen width
        if (sx < 1.0 && sx > 0.0) {
            // With width 2 and mXX 0.25, this gives 1/(2*0.25) = 2; factors of 0 or with an
            // absolute value of at least 1 are left as they are.
            mXX = 1.0 / (getWidth() * mXX);
        }

        if (sy < 1.0 && sy > 0.0) {
            mYY = 1.0 / (getWidth() * mYY);
        }

        // Elements 1, 2, 4 and 5 (the shear and translation terms) are carried over from m
        // unchanged.
        float[] de = m.getMatrixValues();
        return new Matrix2((float) mXX, de[1], de[2], (float) mYY, de[4], de[5]);
    }
}
