/*
 * Holds every stroke setting a line needs: brush, width, dash style and pattern, dash cap, start
 * and end caps, line join, alignment, miter limit, compound array and a transform, all as int
 * codes or plain values. Setters that call ensureMutable refuse changes once the pen is locked,
 * and each range-checks its code before storing it. As a java.awt.Stroke, createStrokedShape goes
 * through createStrokeInternal, which turns the dash settings into an absolute pattern and picks
 * width and transform before handing everything to StrokeFactory. Clone copies the pen, gives it
 * its own transform and dash array, and unlocks it.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.shared.ported.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shared.ported.runtime.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.shared.ported.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shared.ported.runtime.exceptions.ArgumentOutOfRangeException3;
import com.belvovio.viewer.internal.shared.ported.runtime.exceptions.BufferException;
import com.belvovio.viewer.internal.shared.ported.runtime.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.shared.ported.runtime.system.arrays.ICloneable;
import com.belvovio.viewer.internal.shared.ported.runtime.system.arrays.IDisposable;
import com.belvovio.viewer.internal.shared.ported.runtime.system.geometry.Clipper;
import com.belvovio.viewer.internal.reflection4.Holder;
import com.belvovio.viewer.internal.shared.ported.runtime.system.transform.BrushWrapper;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.c.geometry.transform.PathStyle;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public final class Pen implements ICloneable, IDisposable, Stroke, Cloneable {
    /**
     * Unit patterns in multiples of the pen width; createStrokeInternal scales each entry, so a
     * dash at width 2 becomes {6, 2}. applyDashStyle stores these shared arrays directly in the
     * holder, which is why getDashPattern hands out a clone.
     */
    static float[] DOT_PATTERN = new float[]{1, 1};
    static float[] DASH_PATTERN = new float[]{3, 1};
    static float[] DASH_DOT_PATTERN = new float[]{3, 1, 1, 1};
    static float[] DASH_DOT_DOT_PATTERN = new float[]{3, 1, 1, 1, 1, 1};
    private float[] compoundArray = new float[0];
    private TransformablePaint brush;
    /**
     * When false, each setter that calls ensureMutable throws; Clone always sets it back to true
     * on the copy.
     */
    boolean mutable = true;
    /**
     * dashStyle runs 0 to 5 as listed in applyDashStyle; startCap and endCap use 255 to mean a
     * custom cap is held in customStartCap or customEndCap.
     */
    private int dashStyle, lineJoin, alignment, dashCap, startCap, endCap;
    PathStyle customStartCap;
    PathStyle customEndCap;
    private float width, dashOffset, miterLimit;
    private boolean disposed = false;

    public Pen(TransformablePaint brush) {
        this(brush, 1.0f);
    }

    public Pen(ArgbColor color) {
        this(color.duplicate(), 1.0f);
    }

    public Pen(ArgbColor color, float width) {
        this(new SolidBrush2(color.duplicate()), width);
    }

    /**
     * A null brush is rejected before anything is stored. dashPatternHolder stays null until
     * setDashStyle or setDashPattern runs, so getDashPattern on a fresh pen throws.
     */
    public Pen(TransformablePaint brush, float width) {
        if (brush == null) {
            throw new ArgumentNullException3("Value of 'brush' cannot be null");
        }
        this.brush = unwrapBrush(brush);
        this.width = width;
        this.dashStyle = 0;
        this.startCap = this.dashCap = this.endCap = 0;
        this.alignment = 0;
        this.lineJoin = 0;
        this.miterLimit = 10.0f;
        this.transform = new Matrix2();
    }

    private void applyDashStyle(int value) {
        // 0 solid, 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot, 5 custom
        switch (value) {
            case 0:
                this.dashPatternHolder = new Holder<float[]>(new float[0]);
                break;
            case 1:
                this.dashPatternHolder = new Holder<float[]>(DASH_PATTERN);
                break;
            case 2:
                this.dashPatternHolder = new Holder<float[]>(DOT_PATTERN);
                break;
            case 3:
                this.dashPatternHolder = new Holder<float[]>(DASH_DOT_PATTERN);
                break;
            case 4:
                this.dashPatternHolder = new Holder<float[]>(DASH_DOT_DOT_PATTERN);
                break;
            case 5:
                break;
            default:
                throw new RuntimeException();
        }
        this.dashStyle = value;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int value) {
        // The mutability check runs first and the disposed check last, so on a disposed pen an
        // out-of-range value reports the range error.
        ensureMutable();
        if (value < 0 || value > 4) {
            throw new ArgumentOutOfRangeException3("alignment value");
        }
        if (this.disposed) {
            throw new ArgumentException2("Pen is already disposed");
        }
        this.alignment = value;
    }

    public TransformablePaint getBrush() {
        return (TransformablePaint) this.brush.copy();
    }

    /**
     * A SolidBrush2 is copied through copy6 and any other brush through copy(), but a BrushWrapper
     * yields its inner paint itself rather than a copy.
     */
    private static TransformablePaint unwrapBrush(TransformablePaint value) {
        if (value instanceof SolidBrush2) {
            return ((SolidBrush2) value).copy6();
        }
        if (value instanceof BrushWrapper) {
            return (TransformablePaint) ((BrushWrapper) value).getWrapped();
        }

        return (TransformablePaint) value.copy();
    }

    /**
     * Brushes that are neither solid nor wrapped report a duplicate of ArgbColor.EMPTY instead of
     * a real color.
     */
    private static ArgbColor colorOf(TransformablePaint brush) {
        if (brush instanceof SolidBrush2) {
            return ((SolidBrush2) brush).getBrushData();
        } else if (brush instanceof BrushWrapper) {
            return ((BrushWrapper) brush).getWrappedColor();
        }
        return ArgbColor.EMPTY.duplicate();
    }

    public ArgbColor getColor() {
        return colorOf(this.brush);
    }

    public boolean isCompound() {
        float[] arr = this.getCompoundArray();
        // True only for an even length of at least 2 that is not exactly {0, 1}: {0, 0.3, 0.7, 1}
        // counts as compound, {0, 1} does not.
        boolean compound = arr != null &&
                arr.length > 1 &&
                arr.length % 2 != 1 &&
                !(arr.length == 2 &&
                        arr[0] == 0 &&
                        arr[1] == 1);
        return compound;
    }

    public float[] getCompoundArray() {
        // Returns the pen's own array, so changes made through it alter the pen.
        return this.compoundArray;
    }

    public void setCompoundArray(float[] value) {
        if (value == null) {
            throw new ArgumentNullException2();
        }
        // The array must be non-empty with an even length; alignment 1 is rejected before any
        // entry is checked.
        if ((value.length == 0) || (value.length % 2 == 1)) {
            throw new ArgumentException2();
        }
        // alignment 1 does not support compound arrays
        if (this.getAlignment() == 1) {
            throw new NotImplementedException2();
        } else {
            // Entries must rise from 0 to 1 and may repeat: {0, 0.4, 0.4, 1} passes, while {0.5,
            // 0.2} fails on its second entry and any negative first entry fails at once.
            float last_place = 0;
            for (float place : value) {
                if (place < last_place || place > 1) {
                    throw new ArgumentException2();
                }
                last_place = place;
            }
            this.compoundArray = new float[value.length];
            BaseArray.copyFloats(value, 0, this.compoundArray, 0, value.length);
        }
    }

    public PathStyle getCustomEndCap() {
        if (this.customEndCap == null) {
            throw new ArgumentException2("customEndCap member is null");
        } else {
            return copyEndCap();
        }
    }

    public void setCustomEndCap(PathStyle value) {
        ensureMutable();
        if (value == null) {
            throw new ArgumentException2("Parameter 'value' cannot be null");
        }
        // 255 marks a custom cap
        this.setEndCap(255);
        this.customEndCap = (PathStyle) value.copy();
    }

    public PathStyle getCustomStartCap() {
        if (this.customStartCap == null) {
            throw new ArgumentException2("customStartCap member is null");
        } else {
            return copyStartCap();
        }
    }

    public void setCustomStartCap(PathStyle value) {
        ensureMutable();
        if (value == null) {
            throw new ArgumentException2("Parameter 'value' cannot be null");
        }
        // 255 marks a custom cap
        this.setStartCap(255);
        this.customStartCap = (PathStyle) value.copy();
    }

    private PathStyle copyStartCap() {
        return (this.customStartCap != null) ? ((PathStyle) customStartCap.copy()) : null;
    }

    private PathStyle copyEndCap() {
        return (this.customEndCap != null) ? ((PathStyle) customEndCap.copy()) : null;
    }

    public int getDashCap() {
        return this.dashCap;
    }

    public void setDashCap(int value) {
        ensureMutable();
        // Only dash cap codes 0, 2 and 3 are accepted.
        if ((value != 0) && (value != 2) && (value != 3)) {
            throw new ArgumentOutOfRangeException3("DashCap value");
        }
        this.dashCap = value;
    }

    public float getDashOffset() {
        return this.dashOffset;
    }

    public void setDashOffset(float value) {
        ensureMutable();
        this.dashOffset = value;
    }

    private Holder<float[]> dashPatternHolder;

    public float[] getDashPattern() {
        if (dashPatternHolder == null) {
            throw new BufferException("dashPattern");
        }
        return dashPatternHolder.value.clone();
    }

    /**
     * Every entry must be strictly positive. The caller's array is kept without copying, and
     * dashStyle is set to 5 directly rather than through applyDashStyle.
     */
    public void setDashPattern(float[] value) {
        ensureMutable();
        if (value == null || value.length == 0) {
            throw new ArgumentException2("Argument 'value' is invalid");
        }

        for (float v : value) {
            if (v <= 0) {
                throw new ArgumentException2("Parameter is invalid");
            }
        }

        this.dashStyle = 5;
        this.dashPatternHolder = new Holder<float[]>(value);
    }

    public int getDashStyle() {
        return this.dashStyle;
    }

    public void setDashStyle(int value) {
        ensureMutable();
        if (value < 0 || value > 5) {
            throw new ArgumentOutOfRangeException3("DashStyle value");
        }

        this.applyDashStyle(value);

        // A custom style with no pattern gets {1}, which createStrokeInternal treats as no
        // dashing.
        if (value == 5 && (this.dashPatternHolder == null || this.dashPatternHolder.value == null ||
                this.dashPatternHolder.value.length == 0)) {
            this.dashPatternHolder = new Holder<float[]>(new float[]{1});
        }
    }

    public int getStartCap() {
        return this.startCap;
    }

    public void setStartCap(int value) {
        ensureMutable();
        // Any accepted code, including 255, drops the stored custom start cap.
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
                this.customStartCap = null;
                this.startCap = value;
                break;
            default:
                throw new ArgumentOutOfRangeException3("StartCap value");
        }
    }

    public int getEndCap() {
        return this.endCap;
    }

    public void setEndCap(int value) {
        ensureMutable();
        // Any accepted code, including 255, drops the stored custom end cap.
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
                this.customEndCap = null;
                this.endCap = value;
                break;
            default:
                throw new ArgumentOutOfRangeException3("EndCap value");
        }
    }

    public int getLineJoin() {
        return this.lineJoin;
    }

    public void setLineJoin(int value) {
        ensureMutable();
        if (value < 0 || value > 3) {
            throw new ArgumentOutOfRangeException3("LineJoin");
        }
        this.lineJoin = value;
    }

    public float getMiterLimit() {
        return this.miterLimit;
    }

    public void setMiterLimit(float value) {
        ensureMutable();
        // Values below 1 are raised to 1, so 0.5 is stored as 1.
        this.miterLimit = value < 1 ? 1 : value;
    }

    private Matrix2 transform;

    public Matrix2 getTransform() {
        return this.transform.clone4();
    }

    public void setTransform(Matrix2 value) {
        ensureMutable();
        if (value == null) {
            throw new ArgumentNullException3("Value of 'value' cannot be null");
        }
        // Only invertible matrices are accepted, and they are copied into the pen's existing
        // matrix rather than stored by reference.
        if (!value.isInvertible()) {
            throw new ArgumentException2("Matrix 'value' must be invertible");
        }
        value.copyTo(this.transform);
    }

    public float getWidth() {
        return this.width;
    }

    public float getEffectiveWidth() {
        // Negative widths count as 0 when preset dash patterns are scaled.
        return this.width < 0 ? 0 : this.width;
    }

    public void setWidth(float value) {
        ensureMutable();
        this.width = value;
    }

    @Override
    public Object Clone() {
        // copy() is a shallow Object.clone, so the transform and dash array are replaced
        // afterwards to keep the clone's edits away from them.
        Pen clone_ = (Pen) copy();

        if (clone_.transform != null) {
            clone_.transform = clone_.transform.clone4();
        }
        if (clone_.dashPatternHolder != null && clone_.dashPatternHolder.value != null) {
            clone_.dashPatternHolder.value = clone_.dashPatternHolder.value.clone();
        }
        clone_.mutable = true;
        return clone_;
    }

    @Override
    public void reset() {
        this.setDisposed(true);
    }

    private void setDisposed(boolean disposing) {
        // From reset, disposing is always true, so a locked pen throws and an unlocked one is
        // marked disposed.
        if (!mutable && disposing) {
            throw new ArgumentException2("You may not change this Pen because it does not belong to you.");
        } else {
            this.disposed = true;

            if (!disposing) {
                mutable = true;
            }
        }
    }

    private void ensureMutable() {
        if (!mutable) {
            throw new ArgumentException2("Pen object is immutable");
        }
    }

    @Override
    public java.awt.Shape createStrokedShape(java.awt.Shape p) {
        // Builds a new Stroke on every call, with no effect transform and flatness 0, and lets it
        // outline the shape.
        return this.createStroke(null,
                0).createStrokedShape(p);
    }

    protected Object copy() {
        try {
            // Pen implements Cloneable, so Object.clone does not throw here and the catch only
            // satisfies the checked exception.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    Stroke createStroke(AffineTransform effectRenderedTransform, int flatness) {
        // The plain drawing path: no output transform, not a clip, brush used, not vector output,
        // no policies.
        return createStrokeInternal(null,
                effectRenderedTransform,
                flatness,
                false,
                false,
                false,
                null);
    }

    Stroke createStrokeInternal(AffineTransform outputTransform,
                                AffineTransform effectRenderedTransform,
                                int flatness,
                                boolean isClip,
                                boolean ignoreBrush,
                                boolean isVector,
                                ContextPolicies policies) {
        float[] dashPattern = null;
        int dashCap = this.getDashCap();
        // Preset styles scale by the effective width, so dash-dot at width 2 gives {6, 2, 2, 2};
        // style 0 drops both the pattern and the dash cap.
        switch (this.getDashStyle()) {
            case 0:
                dashCap = 0;
                dashPattern = null;
                break;
            case 1:
                dashPattern = new float[DASH_PATTERN.length];
                for (int i = 0; i < dashPattern.length; i++) {
                    dashPattern[i] = DASH_PATTERN[i] * this.getEffectiveWidth();
                }
                break;
            case 2:
                dashPattern = new float[DOT_PATTERN.length];
                for (int i = 0; i < dashPattern.length; i++) {
                    dashPattern[i] = DOT_PATTERN[i] * this.getEffectiveWidth();
                }
                break;
            case 3:
                dashPattern = new float[DASH_DOT_PATTERN.length];
                for (int i = 0; i < dashPattern.length; i++) {
                    dashPattern[i] = DASH_DOT_PATTERN[i] * this.getEffectiveWidth();
                }
                break;
            case 4:
                dashPattern = new float[DASH_DOT_DOT_PATTERN.length];
                for (int i = 0; i < dashPattern.length; i++) {
                    dashPattern[i] = DASH_DOT_DOT_PATTERN[i] * this.getEffectiveWidth();
                }
                break;
            case 5:
                if (this.dashPatternHolder != null) {
                    // A one-entry custom pattern means solid. Odd lengths gain a trailing 0 so the
                    // pattern pairs up, so {2, 1, 3} at width 1 becomes {2, 1, 3, 0}.
                    if (this.dashPatternHolder.value.length == 1) {
                        dashPattern = null;
                    } else if (this.dashPatternHolder.value.length % 2 != 0) {
                        dashPattern = new float[this.dashPatternHolder.value.length + 1];
                        dashPattern[dashPattern.length - 1] = 0;
                    } else {
                        dashPattern = new float[this.dashPatternHolder.value.length];
                    }

                    // Custom patterns scale by the width raised to at least 1, so at width 0.5 the
                    // entries stay as given.
                    float penWidth = this.getWidth() < 1 ? 1 : this.getWidth();
                    if (dashPattern != null) {
                        for (int i = 0, j = 0; i < this.dashPatternHolder.value.length; i++, j++) {
                            dashPattern[j] = this.dashPatternHolder.value[i] * penWidth;
                        }
                    }
                }
                break;
        }

        // Clip strokes ignore alignment and use the adjusted matrix from getInverseTransform
        // instead of the pen's own.
        int alignment_ = isClip ? 0 : this.getAlignment();
        AffineTransform effTransform = this.transform.getTransform();

        if (isClip) {
            Matrix2 transformMatrix = this.getInverseTransform(this.transform);
            effTransform = transformMatrix.getTransform();
        }

        // Pens thinner than one unit take the output transform into the stroke transform.
        if (outputTransform != null &&
                !outputTransform.isIdentity() &&
                this.getWidth() < 1) {
            // The transform is cloned before concatenating, so the output transform changes a
            // separate object rather than the one returned by the pen's matrix.
            effTransform = (AffineTransform) effTransform.clone();
            effTransform.concatenate(outputTransform);
        }

        // Without the brush, the width is raised to at least 1 and dash cap and policies are not
        // passed. With it, the width is kept when it is at least 1, or when output is vector and
        // it is not negative; otherwise 1 is used, so width 0.25 stays 0.25 for vector output and
        // becomes 1 otherwise.
        return ignoreBrush ?
                StrokeFactory.create(this.getWidth() >= 1 ? this.getWidth() : 1,
                        this.getStartCap(),
                        this.getEndCap(),
                        alignment_,
                        this.getMiterLimit(),
                        dashPattern,
                        this.getDashOffset(),
                        effTransform,
                        effectRenderedTransform,
                        flatness) :
                StrokeFactory.create((this.getWidth() >= 1 ||
                        (isVector && this.getWidth() >= 0)) ?
                                this.getWidth() : 1,
                        this.getStartCap(),
                        this.getEndCap(),
                        alignment_,
                        this.getMiterLimit(),
                        dashPattern,
                        this.getDashOffset(),
                        dashCap,
                        effTransform,
                        effectRenderedTransform,
                        flatness,
                        policies);
    }

    public Matrix2 getInverseTransform(Matrix2 transformMatrix) {
        // The first two values from Clipper.elementsOf are adjusted, then placed at positions 0
        // and 3 of a new matrix whose other four values come from toFloatArray.
        float[] elements = Clipper.elementsOf(transformMatrix);
        double mxx = elements[0];
        double myy = elements[1];
        double mxxAbs = Math.abs(mxx);
        double myyAbs = Math.abs(myy);

        // Only magnitudes strictly between 0 and 1 are replaced by 1 / (width * value): at width
        // 2, 0.25 becomes 2 and 0.5 becomes 1, while 0 and values of magnitude 1 or more are kept.
        if (mxxAbs < 1 && mxxAbs > 0) {
            mxx = (1 / (this.getWidth() * mxx));
        }
        if (myyAbs < 1 && myyAbs > 0) {
            myy = (1 / (this.getWidth() * myy));
        }

        float[] m = transformMatrix.toFloatArray();
        return new Matrix2((float) mxx, m[1], m[2], (float) myy, m[4], m[5]);
    }


}
