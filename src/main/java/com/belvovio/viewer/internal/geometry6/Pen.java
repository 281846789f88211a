/*
 * Describes how lines are drawn (brush, width, dash style and pattern, caps, joins, miter limit,
 * compound bands, alignment and a transform) and turns those settings into a java.awt.Stroke.
 * Setters validate their arguments, and most of them refuse changes through checkMutable or the
 * owned flag. The getters for the brush, transform, dash pattern and custom caps hand out copies
 * rather than the stored objects. createStrokeWithOptions scales dash patterns by the width and
 * passes everything to StrokeFactory, and createStrokedShape goes through it so the pen itself can
 * serve as a Stroke. deepClone yields an owned copy.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.core.api.imaging.graphics.support.MatrixUtils;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.SymbolPaint;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.Holder;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public final class Pen implements com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable, com.belvovio.viewer.internal.core.api.imaging.graphics.reflection2.Disposable, Stroke, Cloneable
{

    /**
     * Dash presets are in units of the pen width: createStrokeWithOptions multiplies each entry by
     * the effective width, so at width 2 the dash preset {3, 1} becomes {6, 2}. getDashPattern
     * returns a clone, so callers cannot change these arrays through it.
     */
    static float[] dotPattern = new float[] {1, 1};
    static float[] dashPattern = new float[] {3, 1};
    static float[] dashDotPattern = new float[] {3, 1, 1, 1};
    static float[] dashDotDotPattern = new float[] {3, 1, 1, 1, 1, 1};
    /**
     * Stays empty until setCompoundArray succeeds, and an empty array makes isCompound false.
     */
    private float[] compoundArray = new float[0];
    /**
     * When false, checkMutable and the custom-cap setters reject changes and dispose throws;
     * deepClone sets it back to true on copies.
     */
    boolean owned = true;
    private TransformedPaint brush;
    private int dashStyle;
    private int dashCap;
    private int startCap;
    private int endCap;
    com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsPath customStartCap;
    com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsPath customEndCap;
    private int lineJoin;
    private int alignment;
    private AffineMatrix transform;
    private float width;
    private float dashOffset;
    /**
     * The constructor leaves this null, so getDashPattern throws until setDashStyle or
     * setDashPattern stores a pattern.
     */
    private Holder<float[]> customDashPattern;
    private float miterLimit;
    private boolean disposed = false;

    public Pen(TransformedPaint brush) {
        this(brush, 1);
    }

    public Pen(ArgbColor color) {
        this(color, 1);
    }

    public Pen(ArgbColor color, float width) {
        this(new SolidBrush2(color), width);
    }

    public Pen(TransformedPaint brush, float width) {
        if (brush == null) {
            throw new ArgumentNullException2("Value of 'brush' cannot be null");
        }
        // Stores the result of unwrapBrush, which calls copyBrush or deepClone on the argument
        // instead of keeping the argument itself.
        this.brush = unwrapBrush(brush);
        this.width = width;
        this.dashStyle = 0;
        this.startCap = 0;
        this.dashCap = 0;
        this.endCap = 0;
        this.alignment = 0;
        this.lineJoin = 0;
        this.miterLimit = 10.0f;

        this.transform = new AffineMatrix();
    }

    private void applyDashStyle(int dashStyle) {
        // Style 0 gets an empty pattern, styles 1 to 4 get the matching preset, and style 5 keeps
        // whatever custom pattern is already stored. Other values throw, though setDashStyle
        // filters them out before calling this.
        switch (dashStyle) {
        case 0:
            customDashPattern = new Holder<float[]>(new float[0]);
            break;
        case 1:
            customDashPattern = new Holder<float[]>(dashPattern);
            break;
        case 2:
            customDashPattern = new Holder<float[]>(dotPattern);
            break;
        case 3:
            customDashPattern = new Holder<float[]>(dashDotPattern);
            break;
        case 4:
            customDashPattern = new Holder<float[]>(dashDotDotPattern);
            break;
        case 5:
            break;
        default:
            throw new RuntimeException();
        }
        this.dashStyle = dashStyle;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int value) {
        // Mutability is checked before the range, and the disposed check comes last, so an
        // out-of-range value on a disposed pen reports the range error.
        checkMutable();
        if (value < 0 || value > 4) {
            throw new com.belvovio.viewer.internal.c.a.cd.g.e.formatting.InvalidEnumArgumentException2(
                    "alignment value");
        }
        if (disposed) {
            throw new ArgumentException2("Pen is already disposed");
        }
        this.alignment = value;
    }

    public TransformedPaint getBrush() {
        return (TransformedPaint) brush.deepClone();
    }

    private static TransformedPaint unwrapBrush(TransformedPaint b) {
        if (b instanceof SolidBrush2) {
            return ((SolidBrush2) b).copyBrush();
        } else if (b instanceof SymbolPaint) {
            return (TransformedPaint) ((SymbolPaint) b).deepClone();
        }
        return (TransformedPaint) b.deepClone();
    }

    private static ArgbColor extractColor(TransformedPaint b) {
        if (b instanceof SolidBrush2) {
            return ((SolidBrush2) b).getSolidColor();
        } else if (b instanceof SymbolPaint) {
            return ((SymbolPaint) b).getForeground();
        }
        // Brushes other than SolidBrush2 and SymbolPaint yield a copy of ArgbColor.empty.
        return ArgbColor.empty.copy();
    }

    public ArgbColor getColor() {
        return extractColor(brush);
    }

    boolean isCompound() {
        final float[] ca = getCompoundArray();
        // Null, empty, single-entry and odd-length arrays are not compound. Among the rest, only
        // {0, 1} counts as not compound, while {0, 0.2} or {0, 0.3, 0.7, 1} count as compound.
        if (ca == null || ca.length <= 1 || ca.length % 2 == 1) {
            return false;
        }
        return ca.length != 2 || ca[0] != 0f || ca[1] != 1f;
    }

    public float[] getCompoundArray() {
        // Returns the stored array itself, not a copy.
        return this.compoundArray;
    }

    public void setCompoundArray(float[] value) {
        if (value == null) {
            throw new com.belvovio.viewer.internal.exceptions2.NullReferenceException2();
        }
        if (value.length == 0 || value.length % 2 == 1) {
            throw new ArgumentException2();
        }

        if (this.getAlignment() == 1) {
            throw new com.belvovio.viewer.internal.exceptions2.NotImplementedException2();
        }

        final float[] values = value;
        float lastValue = 0.0f;
        for (float currentValue : values) {
            // lastValue starts at 0, so entries must lie in [0, 1] and never decrease: {0.2, 0.5,
            // 0.5, 1} passes, while {0.5, 0.2} and {-0.1, 1} throw.
            if (currentValue < lastValue || currentValue > 1.0f) {
                throw new ArgumentException2();
            }
            lastValue = currentValue;
        }

        // Stores a copy, so later edits to the caller's array have no effect on the pen.
        this.compoundArray = new float[value.length];
        System.arraycopy(value, 0, this.compoundArray, 0, value.length);
    }

    private GraphicsPath cloneCustomStartCap() {
        return customStartCap != null ? (GraphicsPath) customStartCap.deepClone() : null;
    }

    private GraphicsPath cloneCustomEndCap() {
        return customEndCap != null ? (GraphicsPath) customEndCap.deepClone() : null;
    }

    public GraphicsPath getCustomEndCap() {
        if (this.customEndCap == null) {
            throw new ArgumentException2("customEndCap member is null");
        }
        return cloneCustomEndCap();
    }

    public void setCustomEndCap(GraphicsPath value) {
        if (value == null) {
            throw new ArgumentException2("Parameter 'value' cannot be null");
        }
        if (!this.owned) {
            throw new ArgumentException2(
                    "Pen object is immutable");
        }
        // setEndCap(255) clears customEndCap, so the custom path has to be assigned after that
        // call or it would be lost.
        this.setEndCap(255);
        this.customEndCap = (GraphicsPath) value.deepClone();
    }

    public GraphicsPath getCustomStartCap() {
        if (this.customStartCap == null) {
            throw new ArgumentException2("customStartCap member is null");
        }
        return cloneCustomStartCap();
    }

    public void setCustomStartCap(GraphicsPath value) {
        if (value == null) {
            throw new ArgumentException2("Parameter 'value' cannot be null");
        }
        if (!this.owned) {
            throw new ArgumentException2(
                    "Pen object is immutable");
        }
        // Same order as in setCustomEndCap: setting the cap to 255 clears customStartCap first.
        this.setStartCap(255);
        this.customStartCap = (GraphicsPath) value.deepClone();
    }

    public int getDashCap() {
        return dashCap;
    }

    public void setDashCap(int value) {
        // Only 0, 2 and 3 are accepted. The value is validated before mutability, so a bad value
        // throws InvalidEnumArgumentException2 even on a pen that is not owned.
        if (value != 0 && value != 2 && value != 3) {
            throw new com.belvovio.viewer.internal.c.a.cd.g.e.formatting.InvalidEnumArgumentException2("DashCap value");
        }
        checkMutable();
        this.dashCap = value;
    }

    public float getDashOffset() {
        return dashOffset;
    }

    public void setDashOffset(float value) {
        checkMutable();
        this.dashOffset = value;
    }

    public float[] getDashPattern() {
        if (customDashPattern == null) {
            throw new com.belvovio.viewer.internal.exceptions2.OutOfMemoryException2("dashPattern");
        }
        // Returns a clone, so callers cannot change the stored pattern, including the shared
        // presets.
        return customDashPattern.value.clone();
    }

    public void setDashPattern(float[] value) {
        this.checkMutable();
        if (value == null || value.length == 0) {
            throw new ArgumentException2(
                    "Argument 'value' is invalid");
        }

        float[] values = value;
        for (float aValue : values) {
            // Every entry must be positive. The style then switches straight to 5 without going
            // through applyDashStyle, so this pattern replaces any preset.
            if (aValue <= 0.0f) {
                throw new ArgumentException2("Parameter is invalid");
            }
        }

        this.dashStyle = 5;
        this.customDashPattern = new Holder<float[]>(value);
    }

    public int getDashStyle() {
        return dashStyle;
    }

    public void setDashStyle(int value) {
        if (value < 0 || value > 5) {
            throw new com.belvovio.viewer.internal.c.a.cd.g.e.formatting.InvalidEnumArgumentException2("DashStyle value");
        }
        this.checkMutable();
        this.applyDashStyle(value);
        // A fresh pen has no pattern yet, and style 0 leaves an empty one, so setDashStyle(5) in
        // either case falls back to {1}, which createStrokeWithOptions treats as a solid line.
        if (value == 5 && (customDashPattern == null || customDashPattern.value == null
                || customDashPattern.value.length == 0)) {
            this.customDashPattern = new Holder<>(new float[] {1});
        }
    }

    public int getStartCap() {
        return startCap;
    }

    public void setStartCap(int value) {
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
            // Any accepted value, 255 included, drops the custom start cap, which is why
            // setCustomStartCap assigns its path only after calling this.
            checkMutable();
            this.customStartCap = null;
            this.startCap = value;
            return;
        }
        throw new com.belvovio.viewer.internal.c.a.cd.g.e.formatting.InvalidEnumArgumentException2("StartCap value");
    }

    public int getEndCap() {
        return endCap;
    }

    public void setEndCap(int value) {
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
            checkMutable();
            this.customEndCap = null;
            this.endCap = value;
            return;
        }

        throw new com.belvovio.viewer.internal.c.a.cd.g.e.formatting.InvalidEnumArgumentException2("EndCap value");
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int value) {
        if (value < 0 || value > 3) {
            throw new com.belvovio.viewer.internal.c.a.cd.g.e.formatting.InvalidEnumArgumentException2("LineJoin");
        }
        checkMutable();
        this.lineJoin = value;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float value) {
        checkMutable();
        // Values below 1 are raised to 1, so 0.5 becomes 1.
        this.miterLimit = Math.max(value, 1f);
    }

    public AffineMatrix getTransform() {
        return transform.copy();
    }

    public void setTransform(AffineMatrix value) {
        checkMutable();

        if (value == null) {
            throw new ArgumentNullException2("Value of 'value' cannot be null");
        }

        if (!value.isInvertible()) {
            throw new ArgumentException2(
                    "Matrix 'value' must be invertible");
        }

        // The pen keeps its own matrix object and passes it to value.applyTo instead of storing
        // value.
        value.applyTo(this.transform);
    }

    public float getWidth() {
        return width;
    }

    public float getEffectiveWidth() {
        // Negative widths count as 0 when preset dash patterns are scaled.
        return width < 0.0f ? 0.0f : width;
    }

    public void setWidth(float value) {
        checkMutable();
        this.width = value;
    }

    @Override
    public Object deepClone() {
        // cloneObject uses Object.clone, a shallow field copy. The transform and the dash values
        // are then replaced with copies, and the copy is marked owned so its setters work even if
        // this pen is not owned.
        Pen copy = (Pen) this.cloneObject();
        if (copy.transform != null) {
            copy.transform = copy.transform.copy();
        }
        if (copy.customDashPattern != null && copy.customDashPattern.value != null) {
            copy.customDashPattern.value = copy.customDashPattern.value.clone();
        }
        copy.owned = true;
        return copy;
    }

    @Override
    public void dispose() {
        markDisposed(true);
    }

    private void markDisposed(boolean disposing) {

        // Only owned pens can be disposed; otherwise this throws and disposed stays false.
        if (!owned && disposing) {
            throw new ArgumentException2(
                    "You may not change this Pen because it does not belong to you.");
        }

        this.disposed = true;
        if (!disposing) {
            this.owned = true;
        }

    }

    private void checkMutable() {
        if (!owned) {
            throw new ArgumentException2(
                    "You may not change this Pen because it does not belong to you.");
        }
    }

    Stroke createStroke(AffineTransform outputTransformClean, int hint) {

        return createStrokeWithOptions(null, outputTransformClean, hint, false, false, false, null);
    }

    Stroke createStrokeWithOptions(AffineTransform transform, AffineTransform outputTransformClean, int hint, boolean unsupportedTransformForm,
            boolean forcedAsStroker, boolean allowResetTransform, StrokeHints rsHints) {
        float[] dashPatternValues = null;

        int dashCap = getDashCap();
        switch (getDashStyle()) {
        case 0:
            // Solid lines ignore the dash cap.
            dashCap = 0;
            break;
        case 2:
            // Presets are scaled by the effective width: dot at width 3 gives {3, 3}, and dash-dot
            // at width 0.5 gives {1.5, 0.5, 0.5, 0.5}.
            dashPatternValues = new float[dotPattern.length];
            for (int i = 0; i < dashPatternValues.length; i++) {
                dashPatternValues[i] = dotPattern[i] * getEffectiveWidth();
            }
            break;
        case 1:
            dashPatternValues = new float[dashPattern.length];
            for (int i = 0; i < dashPatternValues.length; i++) {
                dashPatternValues[i] = dashPattern[i] * getEffectiveWidth();
            }
            break;
        case 3:
            dashPatternValues = new float[dashDotPattern.length];
            for (int i = 0; i < dashPatternValues.length; i++) {
                dashPatternValues[i] = dashDotPattern[i] * getEffectiveWidth();

            }
            break;
        case 4:
            dashPatternValues = new float[dashDotDotPattern.length];
            for (int i = 0; i < dashPatternValues.length; i++) {
                dashPatternValues[i] = dashDotDotPattern[i] * getEffectiveWidth();

            }
            break;
        case 5: {
            if (customDashPattern != null) {
                // A single-entry custom pattern yields no dash array, so the stroke is solid.
                if (customDashPattern.value.length == 1) {
                    dashPatternValues = null;
                } else {
                    if (customDashPattern.value.length % 2 != 0) {
                        // Odd-length patterns get a trailing 0 to make the length even, so {2, 1,
                        // 3} at width 2 becomes {4, 2, 6, 0}.
                        dashPatternValues = new float[customDashPattern.value.length + 1];
                        dashPatternValues[dashPatternValues.length - 1] = 0;
                    } else {
                        dashPatternValues = new float[customDashPattern.value.length];
                    }
                }

                // Custom patterns are scaled by the width raised to at least 1, not by the
                // effective width, so at width 0.5 the pattern {2, 1} stays {2, 1}.
                float m = getWidth() < 1 ? 1 : getWidth();
                if (dashPatternValues != null) {
                    for (int i = 0, j = 0; i < customDashPattern.value.length; i++, j++) {
                        dashPatternValues[j] = customDashPattern.value[i] * m;
                    }
                }
            }
            break;
        }
        default:
            break;
        }

        // An unsupported transform form forces join 0 and replaces the stroke transform with the
        // one from computeScaledTransform.
        int lineJoin = unsupportedTransformForm ? 0 : getLineJoin();
        AffineTransform strokeTransform = this.transform.getTransform();
        if (unsupportedTransformForm) {
            AffineMatrix scaledTransform = computeScaledTransform(this.transform);
            strokeTransform = scaledTransform.getTransform();
        }
        if (transform != null && !transform.isIdentity() && getWidth() < 1) {
            // concatenate modifies its receiver, so the transform is cloned first. The outer
            // transform is folded in only for widths below 1.
            strokeTransform = (AffineTransform) strokeTransform.clone();
            strokeTransform.concatenate(transform);
        }

        // Widths below 1 become 1, except on the non-forced path when allowResetTransform is set
        // and the width is not negative. Width 0.5 therefore gives 1 when forced and 0.5 with
        // allowResetTransform, and -2 gives 1 on either path. Only the non-forced call passes the
        // dash cap and rsHints.
        return forcedAsStroker
                ? StrokeFactory.createStroke(getWidth() >= 1 ? getWidth() : 1, getStartCap(), getEndCap(), lineJoin, getMiterLimit(),
                        dashPatternValues, getDashOffset(), strokeTransform, outputTransformClean, hint)
                : StrokeFactory.createStroke(getWidth() >= 1 ? getWidth() : (allowResetTransform && getWidth() >= 0) ? getWidth() : 1, getStartCap(),
                        getEndCap(),
                        lineJoin, getMiterLimit(), dashPatternValues, getDashOffset(), dashCap, strokeTransform, outputTransformClean, hint, rsHints);
    }

    // Scale factors below one are replaced by the reciprocal of width times scale.
    public AffineMatrix computeScaledTransform(AffineMatrix transform) {
        float[] shear = MatrixUtils.getScaleFactors(transform);
        double xScale = (double) shear[0];
        double yScale = (double) shear[1];

        double xScaleAbs = Math.abs(xScale);
        double yScaleAbs = Math.abs(yScale);

        // A factor changes only when its magnitude is strictly between 0 and 1, and its sign is
        // kept: at width 2, 0.25 becomes 1 / (2 * 0.25) = 2 and -0.5 becomes -1. Factors of 0, and
        // those of magnitude 1 or more, pass through unchanged.
        if (xScaleAbs < 1 && xScaleAbs > 0) {
            xScale = 1 / (getWidth() * xScale);
        }
        if (yScaleAbs < 1 && yScaleAbs > 0) {
            yScale = 1 / (getWidth() * yScale);
        }

        float[] matrixValues = transform.toArray();

        // The x factor goes into the first slot and the y factor into the fourth. The shear and
        // translation entries are copied from the source.
        float a = (float) xScale;
        float b = matrixValues[1];
        float c = matrixValues[2];
        float d = (float) yScale;
        float e = matrixValues[4];
        float f1 = matrixValues[5];
        return new AffineMatrix(a, b, c, d, e, f1);
    }

    @Override
    public Shape createStrokedShape(Shape p) {
        // Builds a fresh stroke on every call, with no output transform and hint 0.
        return createStroke(null, 0).createStrokedShape(p);
    }

    protected Object cloneObject() {
        try {
            // Pen implements Cloneable, so Object.clone does not throw here; the catch only
            // rethrows the checked exception unchecked.
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

}
