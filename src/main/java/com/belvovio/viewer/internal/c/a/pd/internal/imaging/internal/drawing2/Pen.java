/*
 * Holds a pen's settings (brush, width, dash style and pattern, caps, join, miter limit, compound
 * bands and its own transform) and turns them into java.awt Stroke objects. Most setters check an
 * integer code range and call checkModifiable, so a pen whose modifiable flag is cleared rejects
 * those changes, while deepClone always returns a modifiable copy. The brush, custom caps and
 * transform are handed out as copies. The createStroke variants, createStrokedShape and
 * getStrokedShape all go through buildStroke, which scales the dash pattern by the pen width,
 * picks the join style and matrix, and passes the result to StrokeFactory.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.MatrixUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.CustomCap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.LinearGradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.ShapeFill;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.Ref2;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public final class Pen implements DeepCloneable2, Disposable, Stroke, Cloneable {

    /**
     * Preset patterns are given in units of pen width; buildStroke multiplies each entry by the
     * absolute width, so the dash pattern at width 2 becomes {6, 2}.
     */
    static float[] dotPattern = new float[] { 1, 1 };
    static float[] dashPattern = new float[] { 3, 1 };
    static float[] dashDotPattern = { 3.0f, 1.0f, 1.0f, 1.0f };
    static float[] dashDotDotPattern = { 3.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f };

    private Brush2 brush;
    private int alignment;
    private Matrix2 transform;
    private int dashStyle;
    private int dashCap;
    private float dashOffset;
    /**
     * Stays null until a dash style or pattern is set, because the constructor sets dashStyle to 0
     * without creating a holder.
     */
    private Ref2<float[]> dashPatternHolder;
    /**
     * Pairs of fractions across the pen width; the empty default makes isCompound false.
     */
    private float[] compoundArray = new float[0];
    private int startCapStyle;
    private int endCapStyle;
    CustomCap startCap;
    CustomCap endCap;
    private float width;
    private int lineJoin;
    private float miterLimit;

    /**
     * Guards most setters through checkModifiable; deepClone sets it back to true on the copy.
     */
    boolean modifiable = true;
    /**
     * Set only by disposeInternal and checked only by setAlignment.
     */
    private boolean disposed = false;

    public Pen(Brush2 brush) {
        this(brush, 1);
    }

    public Pen(Color2 color) {
        this(color, 1);
    }

    public Pen(Color2 color, float width) {
        this(new SolidBrush2(color), width);
    }

    /**
     * Pen constructor with specific brush and width
     */
    public Pen(Brush2 paint, float penWidth) {
        if (paint == null) {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        }
        // The brush is copied through cloneBrush, so later changes to the caller's brush do not
        // reach this pen.
        brush = cloneBrush(paint);
        width = penWidth;
        dashStyle = 0;
        startCapStyle = 0;
        dashCap = 0;
        endCapStyle = 0;
        alignment = 0;

        lineJoin = 0;
        // All integer styles start at code 0, the miter limit starts at 10 and the pen transform
        // is a fresh Matrix2.
        miterLimit = 10;

        transform = new Matrix2();
    }

    // 0 solid, 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot, 5 custom
    private void applyDashStyle(int ds) {
        switch (ds) {
            case 0:
                dashPatternHolder = new Ref2<float[]>(new float[0]);
                break;
            case 1:
                dashPatternHolder = new Ref2<float[]>(dashPattern);
                break;
            case 2:
                dashPatternHolder = new Ref2<float[]>(dotPattern);
                break;
            case 3:
                dashPatternHolder = new Ref2<float[]>(dashDotPattern);
                break;
            case 4:
                dashPatternHolder = new Ref2<float[]>(dashDotDotPattern);
                break;
            case 5:
                break;
            default:
                throw new RuntimeException();
        }
        dashStyle = ds;
    }

    /**
     * Specify pen alignment index
     */
    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        checkModifiable();

        if (alignment < 0 || alignment > 4) {
            throw new InvalidEnumArgumentException("alignment value");
        }

        if (disposed) {
            throw new ArgumentException("Pen is already disposed");
        }
        this.alignment = alignment;
    }

    /**
     * Specify brush
     */
    public Brush2 getBrush() {
        // Returns a deep clone, so changing the result does not change the pen.
        return (Brush2) brush.deepClone();
    }

    public void setBrush(Brush2 value) {
        checkModifiable();

        if (value == null) {
            throw new ArgumentNullException("brush");
        }

        brush = value;
    }

    /**
     * SolidBrush2 is copied with copyAsMutable, and every other brush is copied with deepClone.
     */
    private static Brush2 cloneBrush(Brush2 value) {
        if (value instanceof SolidBrush2) {
            return ((SolidBrush2) value).copyAsMutable();
        }
        if (value instanceof GradientBrush) {
            return (Brush2) ((GradientBrush) value).deepClone();
        }

        return (Brush2) value.deepClone();
    }

    /**
     * A brush that is neither solid nor gradient has no single color, so this returns a copy of
     * Color2.EMPTY.
     */
    private static Color2 toColor(Brush2 value) {
        if (value instanceof SolidBrush2) {
            return ((SolidBrush2) value).getColor();
        }
        if (value instanceof GradientBrush) {
            return ((GradientBrush) value).getColor();
        }

        return Color2.EMPTY.copy();
    }

    /**
     * Specify pen color
     */
    public Color2 getColor() {
        return toColor(this.brush);
    }

    public void setColor(Color2 value) {
        checkModifiable();
        // Replaces any brush, including a gradient or texture, with a solid brush holding a copy
        // of the color.
        brush = new SolidBrush2(value.copy());
    }

    boolean isCompound() {
        float[] array = getCompoundArray();
        // True only for an even length of at least 2 that is not exactly {0, 1}, since {0, 1} is
        // one band across the whole width. For example {0, 0.4, 0.6, 1} is compound and {0, 1} is
        // not.
        return array != null && array.length > 1
            && array.length % 2 != 1
            && !(array.length == 2 && array[0] == 0 && array[1] == 1);
    }

    /**
     * Specify compound pen array
     */
    public float[] getCompoundArray() {
        return compoundArray;
    }

    public void setCompoundArray(float[] value) {
        if (value == null) {
            throw new NullReferenceException();
        }
        // An empty or odd-length array is rejected before the alignment and order checks run.
        if (value.length == 0 || value.length % 2 == 1) {
            throw new ArgumentException();
        }
        // alignment 1 is not supported for compound pens
        if (getAlignment() == 1) {
            throw new NotImplementedException();
        }
        // Because previous starts at 0, the first value must be at least 0, each value must be no
        // smaller than the one before it, and none may exceed 1. For example {0, 0.3, 0.7, 1}
        // passes, while {0.5, 0.2} throws at 0.2.
        float previous = 0f;

        for (float number : value) {
            if ((number < previous) || (number > 1)) {
                throw new ArgumentException();
            }

            previous = number;
        }

        // Stores its own copy, so later edits to the caller's array have no effect.
        compoundArray = new float[value.length];
        System.arraycopy(value, 0, compoundArray, 0, value.length);
    }

    private CustomCap copyStartCap() {
        return (startCap != null) ? (CustomCap) startCap.deepClone() : null;
    }

    private CustomCap copyEndCap() {
        return (endCap != null) ? (CustomCap) endCap.deepClone() : null;
    }

    /**
     * Specify pen custom end cap
     */
    public CustomCap getCustomEndCap() {
        // Throws when no custom cap is set rather than returning null; getCustomCaps returns null
        // entries instead.
        if (endCap == null) {
            throw new ArgumentException("customEndCap member is null");
        }
        return copyEndCap();
    }

    public void setCustomEndCap(CustomCap value) {
        if (value == null) {
            throw new ArgumentException("Parameter 'value' cannot be null");
        }
        if (!modifiable) {
            throw new ArgumentException("Pen object is immutable");
        }
        // Must come before the assignment, because setEndCapStyle clears endCap and would
        // otherwise discard the new cap.
        setEndCapStyle(255);
        endCap = (CustomCap) value.deepClone();
    }

    /**
     * Specify pen custom start cap
     */
    public CustomCap getCustomStartCap() {
        if (startCap == null) {
            throw new ArgumentException("customStartCap member is null");
        }
        return copyStartCap();
    }

    public void setCustomStartCap(CustomCap value) {
        if (value == null) {
            throw new ArgumentException("Parameter 'value' cannot be null");
        }
        if (!modifiable) {
            throw new ArgumentException("Pen object is immutable");
        }
        // Must come before the assignment, because setStartCapStyle clears startCap and would
        // otherwise discard the new cap.
        setStartCapStyle(255);
        startCap = (CustomCap) value.deepClone();
    }

    public CustomCap[] getCustomCaps() {
        return new CustomCap[] { copyStartCap(), copyEndCap() };
    }

    /**
     * Specify pen dash cap
     */
    public int getDashCap() {
        return dashCap;
    }

    public void setDashCap(int value) {
        // Only codes 0, 2 and 3 are accepted; setCaps maps every other code to 0 before calling
        // here.
        if (value != 0 && value != 2 && value != 3) {
            throw new InvalidEnumArgumentException("DashCap value");
        }

        checkModifiable();
        dashCap = value;
    }

    /**
     * Represents the distance from the start of the line to the start of the first dash pattern element.
     */
    public float getDashOffset() {
        return dashOffset;
    }

    public void setDashOffset(float value) {
        checkModifiable();

        dashOffset = value;
    }

    /**
     * Specify user-defined dash pattern
     */
    public float[] getDashPattern() {
        if (dashPatternHolder == null) {
            // Thrown whenever no dash style or pattern has been set yet, because the holder is
            // still null.
            throw new OutOfMemoryException("dashPattern");
        }

        return dashPatternHolder.value.clone();
    }

    public void setDashPattern(float[] value) {
        checkModifiable();

        if (value == null || value.length == 0) {
            throw new ArgumentException("Argument 'value' is invalid");
        }
        for (float element : value) {
            // Zero and negative entries are rejected, so every stored custom pattern holds only
            // positive lengths.
            if (element <= 0) {
                throw new ArgumentException("Parameter is invalid");
            }
        }
        // Setting a pattern switches the style to custom (5), so buildStroke uses this array.
        dashStyle = 5;
        dashPatternHolder = new Ref2<float[]>(value);
    }

    /**
     * Specify dash pattern
     */
    public int getDashStyle() {
        return dashStyle;
    }

    public void setDashStyle(int value) {
        if (value < 0 || value > 5) {
            throw new InvalidEnumArgumentException("DashStyle value");
        }

        checkModifiable();

        // For code 5 applyDashStyle keeps the current holder; the check below then puts in {1}
        // when there is no usable pattern, and buildStroke draws a one-entry pattern as solid.
        applyDashStyle(value);

        if (value == 5
            && (dashPatternHolder == null || dashPatternHolder.value == null || dashPatternHolder.value.length == 0)) {
            dashPatternHolder = new Ref2<float[]>(new float[] { 1 });
        }
    }

    /**
     * Specify pen start cap
     */
    public int getStartCapStyle() {
        return startCapStyle;
    }

    public void setStartCapStyle(int value) {
        // Accepted codes are 0 to 3, 16 to 20, 240 and 255; any accepted code also drops a custom
        // start cap.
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
                checkModifiable();
                startCap = null;
                startCapStyle = value;
                break;
            default:
                throw new InvalidEnumArgumentException("StartCap value");
        }
    }

    public int getEndCapStyle() {
        return endCapStyle;
    }

    public void setEndCapStyle(int value) {
        // Accepts the same codes as setStartCapStyle and likewise drops a custom end cap.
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
                checkModifiable();
                endCap = null;
                endCapStyle = value;
                break;
            default:
                throw new InvalidEnumArgumentException("EndCap value");
        }
    }

    /**
     * Specify pen line join style
     */
    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int value) {
        if (value < 0 || value > 3)
            throw new InvalidEnumArgumentException("LineJoin");
        checkModifiable();
        lineJoin = value;
    }

    /**
     * Specify pen limit widths
     */
    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float value) {
        checkModifiable();
        // Values below 1 are raised to 1, so 0.5 is stored as 1.
        miterLimit = Math.max(value, 1);
    }

    /**
     * Get pen type: 0-solid; 1-gradient; 2-texture; 3-path gradient; 4-linear gradient
     */
    public int getPenType() {
        // Each check calls getBrush, which deep-clones the brush, so the brush is cloned once for
        // each test made until one matches.
        if (getBrush() instanceof TextureBrush) {
            return 2;
        }
        if (getBrush() instanceof GradientBrush) {
            return 1;
        }
        if (getBrush() instanceof LinearGradientBrush) {
            return 4;
        }
        if (getBrush() instanceof ShapeFill) {
            return 3;
        }
        return 0;
    }

    /**
     * Returns pen transformation
     */
    public Matrix2 getTransform() {
        return transform.copy();
    }

    public void setTransform(Matrix2 value) {
        checkModifiable();
        if (value == null)
            throw new ArgumentNullException("Value of 'value' cannot be null");
        // A matrix that cannot be inverted is rejected before copyTo overwrites the pen's own
        // transform.
        if (!value.isInvertible())
            throw new ArgumentException("Matrix 'value' must be invertible");

        // The value is copied into the existing matrix, so the pen keeps its own Matrix2 instance
        // and the caller's matrix is not shared.
        value.copyTo(transform);
    }

    /**
     * Specify pen width
     */
    public float getWidth() {
        return width;
    }

    public float getAbsoluteWidth() {
        // Negative widths are treated as 0 when scaling the preset dash patterns.
        return width < 0 ? 0 : width;
    }

    public void setWidth(float value) {
        checkModifiable();
        width = value;
    }

    @Override
    public Object deepClone() {
        // cloneObject makes a field-by-field copy; the transform is then copied and the held dash
        // array replaced with its own copy.
        Pen clone = (Pen) cloneObject();
        if (clone.transform != null) {
            clone.transform = clone.transform.copy();
        }
        if (clone.dashPatternHolder != null && clone.dashPatternHolder.value != null) {
            clone.dashPatternHolder.value = clone.dashPatternHolder.value.clone();
        }

        clone.modifiable = true;
        return clone;
    }

    public Pen cloneWithoutCaps() {
        Pen pen = (Pen) deepClone();
        // A custom cap (style 255 or a cap object) is replaced by style 0 and no cap object.
        if (pen.getEndCapStyle() == 255 || pen.endCap != null) {
            pen.setEndCapStyle(0);
            pen.endCap = null;
        }
        if (pen.getStartCapStyle() == 255 || pen.startCap != null) {
            pen.setStartCapStyle(0);
            pen.startCap = null;
        }

        return pen;
    }

    public Pen cloneWithoutCompound() {
        Pen pen = (Pen) deepClone();
        // Replaces the bands with an empty array, so isCompound on the copy is false.
        pen.compoundArray = new float[0];
        return pen;
    }

    /**
     * Disposes this pen.
     */
    @Override
    public void dispose() {
        disposeInternal(true);
    }

    /**
     * Marks the pen as disposed; when not internal, the pen becomes modifiable again.
     */
    private void disposeInternal(boolean internal) {
        // dispose always passes true, so disposing a pen whose modifiable flag is cleared throws;
        // only the false path makes the pen modifiable again.
        if (!modifiable && internal) {
            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
        }

        disposed = true;

        if (!internal) {
            modifiable = true;
        }
    }

    /**
     * Multiplies pen transformation
     */
    public void multiplyTransform(Matrix2 value) {
        multiplyTransformOrdered(value, 0);
    }

    public void multiplyTransformOrdered(Matrix2 value, int order) {
        // Any nonzero order code is treated as 1.
        if (order != 0) {
            order = 1;
        }
        if (value == null) {
            throw new NullReferenceException("Value of 'matrix' cannot be null");
        }
        if (!value.isInvertible()) {
            throw new ArgumentException("Parameter is not valid", "matrix");
        }
        transform.multiply(value, order);
    }

    public void resetTransform() {
        transform.reset();
    }

    public void rotateTransform(float angle) {
        transform.rotate(angle);
    }

    public void rotateTransformOrdered(float angle, int order) {
        transform.rotate(angle, order);
    }

    public void scaleTransform(float sx, float sy) {
        transform.scale(sx, sy);
    }

    public void scaleTransformOrdered(float sx, float sy, int order) {
        transform.scale(sx, sy, order);
    }

    public void translateTransform(float tx, float ty) {
        transform.translate(tx, ty);
    }

    public void translateTransformOrdered(float tx, float ty, int order) {
        transform.translate(tx, ty, order);
    }

    public void setCaps(int startCap, int endCap, int dashCap) {
        if (!modifiable) {
            throw new ArgumentException("Pen is not modifiable");
        }

        // Start and end codes are stored as given, skipping the range checks of setStartCapStyle
        // and setEndCapStyle, and any custom cap objects stay in place.
        startCapStyle = startCap;
        endCapStyle = endCap;
        if (dashCap == 2 || dashCap == 3) {
            setDashCap(dashCap);
        } else {
            setDashCap(0);
        }
    }

    private void checkModifiable() {
        if (!modifiable) {
            throw new ArgumentException("You may not change this Pen because it does not belong to you.");
        }
    }

    protected Object cloneObject() {
        try {
            // Pen implements Cloneable, so Object.clone succeeds and the catch only wraps the
            // checked exception.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns |width squared times the determinant of the pen transform times the determinant of
     * the 2x2 part of at|, because (Axy * Cxy - Bxy * Cxy) equals (Axy - Bxy) * Cxy. For width 2,
     * a pen transform with determinant 1 and at scaling by 3 on both axes, the result is 4 * 1 * 9
     * = 36.
     */
    double computeTransformedWidth(AffineTransform at) {
        AffineTransform pat = transform.toAffineTransform();
        // these are the elements of the pen transform which contain the width scale and rotate distortion
        double patm00 = pat.getScaleX();
        double patm10 = pat.getShearY();
        double patm01 = pat.getShearX();
        double patm11 = pat.getScaleY();
        // these are the elements of the transform passed in through AT
        double sxx = at.getScaleX();
        double sxy = at.getShearX();
        double syx = at.getShearY();
        double syy = at.getScaleY();
        // combine both transforms into the squared width scale
        double Axy = patm00 * patm11;
        double Bxy = patm10 * patm01;
        double Cx = sxx * syy;
        double Cy = sxy * syx;
        double Cxy = Cx - Cy;
        double patchOnAT = getWidth() * getWidth() * (Axy * Cxy - Bxy * Cxy);

        return Math.abs(patchOnAT);
    }

    Stroke createStroke(AffineTransform pathToDevice, int pathType) {
        // Uses no outer transform, keeps the pen's own join, and adds no dash-cap or clip argument
        // beyond null.
        return buildStroke(null, pathToDevice, pathType, false, false, false, null);
    }

    Stroke createStrokeWithContext(AffineTransform pathToDevice, int pathType,
                                   Renderer clippingRegion) {
        // useDraw100 lets widths between 0 and 1 pass through unchanged instead of being raised to
        // 1.
        return buildStroke(null, pathToDevice, pathType, false, false, true, clippingRegion);
    }

    Stroke createStrokeForTransform(AffineTransform orPathToDevice, AffineTransform orDeviceToPath,
                                    int pathType, boolean primary) {
        // The primary flag selects join style 0 and the matrix from computeStrokeTransform.
        return buildStroke(orPathToDevice, orDeviceToPath, pathType, primary, false, true, null);
    }

    Stroke createOutlineStroke(AffineTransform pathToDevice, AffineTransform deviceToPen,
                               int pathType, boolean normalize) {
        // normalize is passed in the createPrimary position, so it has the same effect on the join
        // style and matrix.
        return buildStroke(pathToDevice, deviceToPen, pathType, normalize, false, false, null);
    }

    Stroke buildStroke(AffineTransform transformG, AffineTransform inverseG, int pathType,
                       boolean createPrimary, boolean fromShape, boolean useDraw100,
                       Renderer p2df) {

        float[] pattern = null;
        // The dash cap is passed on as the end type of each dash segment, except for solid lines,
        // where it is forced to 0.
        int penTermType = getDashCap();

        switch (getDashStyle()) {
            case 0:
                penTermType = 0;
                break;
            case 1:
                pattern = new float[dashPattern.length];
                for (int i = 0; i < pattern.length; i += 1) {
                    pattern[i] = dashPattern[i] * getAbsoluteWidth();
                }
                break;
            case 2:
                pattern = new float[dotPattern.length];
                for (int i = 0; i < pattern.length; i += 1) {
                    pattern[i] = dotPattern[i] * getAbsoluteWidth();
                }
                break;
            case 3:
                pattern = new float[dashDotPattern.length];
                for (int i = 0; i < pattern.length; i += 1) {
                    pattern[i] = dashDotPattern[i] * getAbsoluteWidth();
                }
                break;
            case 4:
                pattern = new float[dashDotDotPattern.length];
                for (int i = 0; i < pattern.length; i += 1) {
                    pattern[i] = dashDotDotPattern[i] * getAbsoluteWidth();
                }
                break;
            case 5:
                // A one-entry custom pattern gives no dash array, so the line is solid. An
                // odd-length pattern gets a trailing 0 so that its entries still pair up. Entries
                // are scaled by the width but never by less than 1, so {2, 1, 3} at width 0.5
                // becomes {2, 1, 3, 0}.
                if (dashPatternHolder != null) {
                    if (dashPatternHolder.value.length == 1) {
                        pattern = null;
                    } else if (dashPatternHolder.value.length % 2 != 0) {
                        pattern = new float[dashPatternHolder.value.length + 1];
                        pattern[pattern.length - 1] = 0;
                    } else {
                        pattern = new float[dashPatternHolder.value.length];
                    }
                    float pw = (getWidth() < 1.0) ? 1.0f : getWidth();
                    if (pattern != null) {
                        for (int i = 0, j = 0; i < dashPatternHolder.value.length; i++, j++) {
                            pattern[j] = dashPatternHolder.value[i] * pw;
                        }
                    }
                }
                break;
            default:
                break;
        }
        int joinStyle;
        // A primary stroke always uses join code 0 and ignores the pen's line join.
        if (createPrimary) {
            joinStyle = 0;
        } else {
            joinStyle = getLineJoin();
        }

        AffineTransform mat;
        if (createPrimary) {

            mat = transform.toAffineTransform();
            mat = computeStrokeTransform(transform).toAffineTransform();
        } else {
            mat = transform.toAffineTransform();
        }

        // The outer transform is folded into the pen matrix only for pens thinner than 1, and the
        // concatenation is done on a copy of the matrix.
        if (transformG != null && !transformG.isIdentity()) {
            if (getWidth() < 1) {
                mat = (AffineTransform) mat.clone();
                mat.concatenate(transformG);
            }
        }

        // The shape path raises any width below 1 to 1. The other path keeps a width below 1 only
        // when useDraw100 is set and the width is at least 0, so with useDraw100 set 0.5 stays 0.5
        // and -1 becomes 1. Only the second path receives the dash-cap code and the renderer.
        return fromShape
            ? StrokeFactory.createStroke(getWidth() >= 1.0 ? getWidth() : 1.0f,
                getStartCapStyle(), getEndCapStyle(), joinStyle, getMiterLimit(), pattern,
                getDashOffset(), mat, inverseG, pathType)
            : StrokeFactory.createStroke(
                (getWidth() >= 1.0 || (useDraw100 && getWidth() >= 0)) ? getWidth() : 1.0f,
                getStartCapStyle(), getEndCapStyle(), joinStyle, getMiterLimit(), pattern,
                getDashOffset(), penTermType, mat, inverseG, pathType, p2df);
    }

    /**
     * Each axis scale whose magnitude lies strictly between 0 and 1 is replaced by 1 / (width *
     * scale), so scale 0.5 at width 4 becomes 0.5 and at width 1 becomes 2. Elements 1, 2, 4 and 5
     * of the input are kept as they are.
     */
    public Matrix2 computeStrokeTransform(Matrix2 pat) {
        float[] scales = MatrixUtils.getScales(pat);
        double scaleX = scales[0];
        double scaleY = scales[1];
        double absScaleX = Math.abs(scaleX);
        double absScaleY = Math.abs(scaleY);
        if (absScaleX < 1.0f && absScaleX > 0.0f) {
            scaleX = 1 / (getWidth() * scaleX);
        }
        if (absScaleY < 1.0f && absScaleY > 0.0f) {
            scaleY = 1 / (getWidth() * scaleY);
        }
        float[] M = pat.getElements();

        return new Matrix2((float) scaleX, M[1], M[2], (float) scaleY, M[4], M[5]);
    }

    @Override
    public Shape createStrokedShape(Shape s) {
        // Implements Stroke by building a stroke with no outer transform and path type 0.
        return createStroke((AffineTransform) null, 0).createStrokedShape(s);
    }

    public Shape getStrokedShape(Shape s) {
        // Uses the fromShape path, so widths below 1 are always drawn at width 1.
        return buildStroke(null, null, 0, false, true, false, null)
            .createStrokedShape(s);
    }

}
