package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DeepCloneable;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.path.GradientDefinition;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.StrokeCap;
import com.belvovio.viewer.internal.c.a.s.c.path.SymbolPaint;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.shape.TransformUtil;
import com.belvovio.viewer.internal.chart.area.render.core.holders.ValueHolder;
import com.belvovio.viewer.internal.chart.area.render.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.chart.area.render.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.chart.area.render.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.chart.area.render.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.chart.area.render.exceptions.UnsupportedOptionException;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Defines an object used to draw lines and curves. This class cannot be inherited.
 */
public final class Pen implements Disposable, DeepCloneable, Stroke, Cloneable {
    /**
     * Specifies a line or curve for a Pen between each dash.
     */
    static float[] dotPattern = new float[]{1.0F, 1.0F};
    /**
     * Specifies a line or curve with dashes for a Pen.
     */
    static float[] dashPattern = new float[]{3.0F, 1.0F};
    /**
     * Specifies a line or curve with an alternating dash&ndash;dot pattern for a Pen.
     */
    static float[] dashDotPattern = new float[]{3.0F, 1.0F, 1.0F, 1.0F};
    /**
     * Specifies a line or curve with an alternating dash, dot, and dot pattern for a Pen.
     */
    static float[] dashDotDotPattern =
            new float[]{3.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F};
    /**
     * Holds the values set through setDashArray.
     */
    private float[] dashArray = new float[0];
    /**
     * brush represents the brush object that will be used when painting with this pen.
     */
    private TransformablePaint brush;
    /**
     * dashStyle contains different styles for dashed lines.
     */
    private int dashStyle;
    /**
     * dashCap specifies the shape at the ends of the dashes that make up dash lines drawn with this pen.
     */
    private int dashCap;
    /**
     * startCap specifies the shape to be used at the beginning of lines drawn with this pen.
     */
    private int startCap;
    /**
     * endCap specifies the shape to be used at the end of lines drawn with this pen.
     */
    private int endCap;
    /**
     * customStartCap defines a custom start cap to be used at the beginning of lines drawn with this pen. Default custom start cap is null.
     */
    StrokeCap customStartCap;
    /**
     * customEndCap defines a custom end cap to be used at the end of lines drawn with this pen. Default custom end cap is null.
     */
    StrokeCap customEndCap;
    /**
     * lineJoin specifies how to join consecutive line or curve segments in a figure (subpath) contained in this path.
     */
    private int lineJoin;
    /**
     * alignment represents the alignment of this pen.
     */
    private int alignment;
    /**
     * transform is the geometric transformation of this pen.
     */
    private TransformMatrix transform;
    /**
     * width represents the width of this pen.
     */
    private float width;
    /**
     * Specifies the distance of dash pattern.
     */
    private float dashOffset;
    /**
     * dashValues represents the values for dashing a pen.
     */
    private ValueHolder<float[]> dashValues;
    /**
     * miterLimit represents the value that specifies how the joins between lines are treated.
     */
    private float miterLimit;
    /**
     * mutable controls access to this pen. When it is false, any change
     * request on the pen (eg. width) throws an exception.
     */
    boolean mutable = true;
    /**
     * This is used to dispose the pen object
     */
    private boolean disposed = false;

    public Pen(TransformablePaint brush) {
        this(brush, 1.0f);
    }

    public Pen(ArgbColor color) {
        this(color.duplicate(), 1.0f);
    }

    /**
     * Initializes a new instance of the Pen class with the specified color.
     *
     * @param color The color of this pen.
     * @param width Indicates the width of this pen.
     */
    public Pen(ArgbColor color, float width) {
        this(new SolidBrush2(color.duplicate()), width);
    }

    /**
     * Initializes a new instance of the Pen class with the specified brush and width.
     *
     * @param brush Indicates the Brush of this pen.
     * @param width Indicates the width of this pen.
     */
    public Pen(TransformablePaint brush, float width) {
        // A null brush is rejected before copying. The pen holds what copyBrush returns, not the
        // caller's object.
        if (brush == null) {
            throw new ArgumentNullException3("Value of 'brush' cannot be null");
        }
        this.brush = copyBrush(brush);
        this.width = width;
        this.dashStyle = 0;
        this.startCap = 0;
        this.dashCap = 0;
        this.endCap = 0;
        this.alignment = 0;
        this.lineJoin = 0;
        // The miter limit starts at 10. dashValues stays null until a dash style or custom pattern
        // is set, so getDashPattern throws on a new pen.
        this.miterLimit = 10;
        this.transform = new TransformMatrix();
    }

    /**
     * Sets the dash style.
     */
    private void applyDashStyle(int dashStyle) {
        // Codes 0 to 4 select solid or one of the shared static patterns, and 5 leaves dashValues
        // as it is. Other codes throw, though setDashStyle already limits input to 0 to 5.
        switch (dashStyle) {
            case 0: {
                dashValues = new ValueHolder<float[]>(new float[0]);
            }
            break;
            case 3: {
                dashValues = new ValueHolder<float[]>(dashDotPattern);
            }
            break;
            case 2: {
                dashValues = new ValueHolder<float[]>(dotPattern);
            }
            break;
            case 4: {
                dashValues = new ValueHolder<float[]>(dashDotDotPattern);
            }
            break;
            case 1: {
                dashValues = new ValueHolder<float[]>(dashPattern);
            }
            break;
            case 5:
                // Do nothing, pattern set explicitly.
                break;
            default:
                throw new RuntimeException();
        }

        this.dashStyle = dashStyle;
    }

    /**
     * Gets or sets the alignment.
     */
    public int getAlignment() {
        return (int) alignment;
    }

    public void setAlignment(int value) {
        checkMutable();
        // Mutability is checked before the range, and the range before disposal, so an immutable
        // pen reports immutability even for a bad value.
        if (value < 0 || value > 4) {
            throw new UnsupportedOptionException("alignment value");
        }
        if (this.disposed) {
            throw new ArgumentException2("Pen is already disposed");
        }
        alignment = value;
    }

    /**
     * Returns a copy of the brush that determines attributes of the pen.
     */
    public TransformablePaint getBrush() {
        // Each call returns deepClone() of the brush, never the held instance.
        return (TransformablePaint) ((TransformablePaint) brush).deepClone();
    }

    /**
     * Copy brush
     */
    private static TransformablePaint copyBrush(TransformablePaint brush) {
        if (brush instanceof SolidBrush2) {
            return ((SolidBrush2) brush).copy();
        } else if (brush instanceof SymbolPaint) {
            return (TransformablePaint) ((SymbolPaint) brush).deepClone();
        } else {
            return (TransformablePaint) ((TransformablePaint) brush).deepClone();
        }
    }

    private static ArgbColor brushToColor(TransformablePaint brush) {
        // Only solid and symbol brushes carry a color; every other brush yields a duplicate of
        // ArgbColor.empty.
        return brush instanceof SolidBrush2 ? (ArgbColor) ((SolidBrush2) brush).getColor() : (brush instanceof SymbolPaint ? (ArgbColor) ((SymbolPaint) brush).getForeground() : ArgbColor.empty.duplicate());
    }

    /**
     * Gets or sets the ArgbColor of this Pen.
     */
    public ArgbColor getColor() {
        return brushToColor(brush);
    }

    public void setColor(ArgbColor value) {
        checkMutable();
        // This replaces whatever brush was set, textures and gradients included, with a solid
        // brush of that color.
        brush = new SolidBrush2(value.duplicate());
    }

    public boolean isDashed() {
        float[] darr = getDashArray();

        // This reads dashArray, not dashStyle or dashValues. An array counts as dashed only with
        // an even length of at least 2 that is not exactly {0, 1}.
        if (darr == null || darr.length <= 1 || darr.length % 2 == 1 || darr.length == 2 && darr[0] == 0 && darr[1] == 1)
            return false;

        return true;
    }

    /**
     * Gets or sets an array of custom dashes and spaces for Pen.
     */

    public float[] getDashArray() {
        return dashArray;
    }

    public void setDashArray(float[] value) {
        checkMutable();
        if (value == null) {
            throw new ArgumentNullException2();
        } else if (value.length == 0 || value.length % 2 == 1) {
            throw new ArgumentException2();
        } else if (this.getAlignment() == 1) {
            throw new NotSupportedException2();
        } else {
            // Values must be non-decreasing and within 0 to 1, for example {0, 0.25, 0.75, 1}.
            // Since last starts at 0, a negative first value is rejected too.
            float last = 0.0F;
            float[] newValue = value;

            for (int i = 0; i < newValue.length; ++i) {
                float v = newValue[i];

                if (v < last || v > 1.0F) {
                    throw new ArgumentException2();
                }

                last = v;
            }

            // The values go into a new array, so later edits to the caller's array do not reach
            // the pen.
            dashArray = new float[value.length];
            SystemArray.copyFloats(value, 0, dashArray, 0, value.length);
        }
    }

    public StrokeCap getCustomEndCap() {
        // This throws instead of returning null when no custom cap is set.
        if (customEndCap == null) {
            throw new ArgumentException2("customEndCap member is null");
        }

        return cloneEndCap();
    }

    public void setCustomEndCap(StrokeCap value) {
        checkMutable();
        if (value == null) {
            throw new ArgumentException2("Parameter 'value' cannot be null");
        }
        // setEndCap(255) clears customEndCap, so it must run before the new cap is stored;
        // swapping the two lines would discard the cap.
        setEndCap(255);
        customEndCap = (StrokeCap) value.deepClone();
    }

    public StrokeCap getCustomStartCap() {
        if (customStartCap == null) {
            throw new ArgumentException2("customStartCap member is null");
        }

        return cloneStartCap();
    }

    public void setCustomStartCap(StrokeCap value) {
        checkMutable();
        if (value == null) {
            throw new ArgumentException2("Parameter 'value' cannot be null");
        }
        // Same order as setCustomEndCap: setStartCap clears customStartCap, so it runs first.
        setStartCap(255);
        customStartCap = (StrokeCap) value.deepClone();
    }

    private StrokeCap cloneStartCap() {
        return customStartCap != null ? (StrokeCap) customStartCap.deepClone() : null;
    }

    private StrokeCap cloneEndCap() {
        return customEndCap != null ? (StrokeCap) customEndCap.deepClone() : null;
    }

    /**
     * specifies the shape to use at the ends of dashes in dashed line.
     */
    public int getDashCap() {
        return (int) dashCap;
    }

    public void setDashCap(int value) {
        checkMutable();
        // Only dash cap codes 0, 2 and 3 are accepted.
        if (value != 0 && value != 2 && value != 3) {
            throw new UnsupportedOptionException("DashCap value");
        }
        dashCap = value;
    }

    public float getDashOffset() {
        return this.dashOffset;
    }

    public void setDashOffset(float value) {
        checkMutable();
        this.dashOffset = value;
    }

    public float[] getDashPattern() {
        if (dashValues == null) {
            throw new InvalidStateException("dashPattern");
        }

        // The result is a clone because dashValues may hold one of the static pattern arrays
        // shared by all pens.
        return dashValues.value.clone();
    }

    public void setCustomDashPattern(float[] value) {
        checkMutable();
        // Every entry must be above zero. The style becomes 5 without going through
        // applyDashStyle.
        if (value == null || value.length == 0) {
            throw new ArgumentException2("Argument 'value' is invalid");
        }
        for (float pten : value) {
            if (pten <= 0) {
                throw new ArgumentException2("Parameter is invalid");
            }
        }
        dashStyle = 5;
        dashValues = new ValueHolder<float[]>(value);
    }

    /**
     * Gets the dash style.
     */
    public int getDashStyle() {
        return (int) dashStyle;
    }

    public void setDashStyle(int value) {
        checkMutable();
        if (value < 0 || value > 5) {
            throw new UnsupportedOptionException("DashStyle value");
        }
        // For code 5, applyDashStyle keeps the previous pattern, so a pen switched from a preset
        // to custom keeps the preset's values.
        applyDashStyle(value);

        // the custom style without a pattern falls back to a single value of 1.0f
        if (value == 5 && (dashValues == null || dashValues.value == null || dashValues.value.length == 0)) {
            // A single entry makes buildStroke pass no dash array, so the line draws solid.
            dashValues = new ValueHolder<float[]>(new float[]{1.0F});
        }
    }

    /**
     * Gets or Sets A value specifying the cap style to use at the beginning of lines drawn with this pen.
     */
    public int getStartCap() {
        return (int) startCap;
    }

    public void setStartCap(int value) {
        checkMutable();

        // Codes outside this list throw. 255 is the code setCustomStartCap sets before storing its
        // cap.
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
            case 255: {
                // setting a start cap clears the custom start cap
                customStartCap = null;
                startCap = value;
            }
            break;
            default: {
                throw new UnsupportedOptionException("StartCap value");
            }
        }
    }


    /**
     * Gets or Sets A value specifying the cap style to use at the end of lines drawn with this pen.
     */


    public int getEndCap() {
        return (int) endCap;
    }

    public void setEndCap(int value) {
        checkMutable();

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
            case 255: {
                // As in setStartCap, every accepted code clears the custom end cap.
                customEndCap = null;
                endCap = value;
            }
            break;
            default: {
                throw new UnsupportedOptionException("EndCap value");
            }
        }
    }

    /**
     * Gets or Sets A value specifying the join style for the ends of two consecutive lines drawn with this pen.
     */
    public int getLineJoin() {
        return (int) lineJoin;
    }


    public void setLineJoin(int value) {
        checkMutable();
        // Join codes 0 to 3 are accepted.
        if (value < 0 || value > 3) {
            throw new UnsupportedOptionException("LineJoin");
        }
        lineJoin = value;
    }

    /**
     * Gets or Sets The limit of the thickness of the join on a mitered corner. The miter length is the distance from the     intersection of the line walls on the inside of the join to the intersection of the line walls     on the outside of the join. The miter limit is the maximum allowed ratio of the miter length     to half the width of the pen(miterLimit=MiterLength/(Width*0.5)).
     */
    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float value) {
        checkMutable();
        // Values below 1 are raised to 1, so 0.5 is stored as 1.
        this.miterLimit = (value < 1) ? 1 : value;
    }

    public int getBrushType() {
        // Each getBrush call deep-clones the brush, so this can clone it up to four times;
        // anything unmatched yields 0.
        if (this.getBrush() instanceof TextureBrush) {
            return 2;
        }
        if (this.getBrush() instanceof SymbolPaint) {
            return 1;
        }
        if (this.getBrush() instanceof GradientDefinition) {
            return 4;
        }
        if (this.getBrush() instanceof PathGradientBrush) {
            return 3;
        }
        return 0;
    }

    /**
     * Gets or Sets The geometric transformation for this Pen.
     */

    public TransformMatrix getTransform() {
        return transform.copy();
    }

    public void setTransform(TransformMatrix value) {
        checkMutable();
        if (value == null) {
            throw new ArgumentNullException3("Value of 'value' cannot be null");
        }
        // Singular matrices are rejected. The value is copied into the pen's existing matrix
        // rather than kept.
        if (!value.isNonSingular()) {
            throw new ArgumentException2("Matrix 'value' must be invertible");
        }
        value.copyTo(transform);
    }

    /**
     * Gets or Sets The width of this Pen (it is measured in the same units as the specified page unit).
     */
    public float getWidth() {
        return width;
    }

    public float getNonNegativeWidth() {
        // Negative widths act as 0 when scaling the preset dash patterns.
        return (width < 0.0f) ? 0.0f : width;
    }


    public void setWidth(float value) {
        checkMutable();
        width = value;
    }

    /**
     * memberwiseClone copies fields shallowly, so the brush, dashArray and custom caps are shared
     * with this pen, and the disposed flag carries over.
     */
    @Override
    public Object deepClone() {
        // create a copy of this object .
        Pen p = (Pen) this.memberwiseClone();

        // creates of deep copies of the transform and the Dash Pattern.
        if (p.transform != null) {
            p.transform = p.transform.copy();
        }


        // copy dashvalues
        if (p.dashValues != null && p.dashValues.value != null) {
            p.dashValues.value = ((float[]) p.dashValues.value.clone());
        }

        // clones are always mutable
        p.mutable = true;

        return p;
    }

    /**
     * Releases all resources used by this Pen.
     */

    @Override
    public void dispose() {
        disposeInternal(true);
    }

    /**
     * Releases all resources used by this Pen.
     */
    private void disposeInternal(boolean disposing) {
        // if process wants us to clean up
        if (disposing && !mutable) {
            // The check runs before disposed is set, so a refused call leaves disposed false.
            throw new ArgumentException2("You may not change this Pen because it does not belong to you.");
        }

        disposed = true;
        if (disposing == false) {
            mutable = true;
        }
    }

    /**
     * Ensures that the pen is mutable.
     */
    private void checkMutable() {
        if (!mutable)
            throw new ArgumentException2("Pen object is immutable");
    }

    @Override
    public Shape createStrokedShape(Shape s) {
        // Builds a new stroke on every call with no brush transform, no pen transform and hints 0.
        return createStroke(null, 0).createStrokedShape(s);
    }

    protected Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // this should not be possible
            throw new IllegalStateException(e);
        }
    }

    Stroke createStroke(AffineTransform at, int hints) {
        return buildStroke(null, at, hints, false, false, false, null);
    }

    Stroke buildStroke(AffineTransform bru, AffineTransform pen, int hints,
                       boolean disableAntialias, boolean hairline,
                       boolean strokeNonSolidBounds, Graphics2 g) {
        float[] dash = null;
        // The solid style forces dash cap 0 below.
        int dashCap = getDashCap();

        switch (getDashStyle()) {
            // Preset patterns scale by the non-negative width; the dash style at width 2 gives {6,
            // 2}, and width 0 gives all zeros.
            case 1: {
                dash = new float[dashPattern.length];
                for (int i = 0; i < dash.length; i++) {
                    dash[i] = dashPattern[i] * getNonNegativeWidth();
                }
            }
            break;
            case 2: {
                dash = new float[dotPattern.length];
                for (int i = 0; i < dash.length; i++) {
                    dash[i] = dotPattern[i] * getNonNegativeWidth();
                }
            }
            break;
            case 3: {
                dash = new float[dashDotPattern.length];
                for (int i = 0; i < dash.length; i++) {
                    dash[i] = dashDotPattern[i] * getNonNegativeWidth();
                }
            }
            break;
            case 4: {
                dash = new float[dashDotDotPattern.length];
                for (int i = 0; i < dash.length; i++) {
                    dash[i] = dashDotDotPattern[i] * getNonNegativeWidth();
                }
            }
            break;
            case 5:
                if (dashValues != null) {
                    // A single value yields no dash array, so the line draws solid.
                    if (dashValues.value.length == 1) {
                        dash = null;
                    } else if (dashValues.value.length % 2 != 0)  /*odd length */ {
                        dash = new float[dashValues.value.length + 1];
                        dash[dash.length - 1] = 0.0F;
                    } else {
                        dash = new float[dashValues.value.length];
                    }

                    // custom dash values are multiplied by the pen width, taken as at least 1
                    float scale = (getWidth() < 1) ? 1.0F : getWidth();

                    if (dash != null) {
                        for (int i = 0, j = 0; i < dashValues.value.length; i++, j++) {
                            dash[j] = dashValues.value[i] * scale;
                        }
                    }
                }
                break;
            case 0:
                dashCap = 0;
                break;

            default:
                break;
        }

        // Without antialiasing, join code 0 is used whatever join the pen has.
        int lineJoin = disableAntialias ? 0 : getLineJoin();

        AffineTransform pendef = transform.getTransform();
        if (disableAntialias)
            pendef = adjustTransform(transform).getTransform();
        // The brush transform is folded in only for pens thinner than 1 unit. pendef is cloned
        // first so the AffineTransform taken from the pen's matrix is not changed in place.
        if (bru != null && !bru.isIdentity() && getWidth() < 1) {
            pendef = (AffineTransform) pendef.clone();
            pendef.concatenate(bru);
        }

        // Hairlines draw at least 1 wide. Otherwise the width is kept when at least 1, or when
        // strokeNonSolidBounds is set and it is non-negative; 0.5 becomes 1 unless that flag is
        // set.
        if (hairline)
            return StrokeDispatcher.createStrokeSimple(getWidth() >= 1 ? getWidth() : 1, getStartCap(), getEndCap(), lineJoin, getMiterLimit(), dash, getDashOffset(), pendef, pen, hints);
        else
            return StrokeDispatcher.createStroke(
                    (getWidth() >= 1 || strokeNonSolidBounds && getWidth() >= 0) ? getWidth() : 1, getStartCap(), getEndCap(), lineJoin, getMiterLimit(), dash, getDashOffset(), dashCap,
                    pendef, pen, hints, g);
    }

    /**
     * Applies transformation matrix to width of pen, then transforms it back
     *
     * @param transform transformation matrix
     * @return transformation matrix wich contains width of pen
     */
    public TransformMatrix adjustTransform(TransformMatrix transform) {
        // Scale factors with magnitude strictly between 0 and 1 become 1 / (width × factor); width
        // 2 and factor 0.25 give 2. Factors of 0, or of magnitude 1 or more, stay. The other four
        // elements come from transform unchanged.
        float[] factors = TransformUtil.decomposeScale(transform);
        double f0 = factors[0];
        double f3 = factors[1];
        double a0 = Math.abs(f0);
        double a3 = Math.abs(f3);
        if (a0 < 1 && a0 > 0)
            f0 = (1 / (getWidth() * f0));
        if (a3 < 1 && a3 > 0)
            f3 = (1 / (getWidth() * f3));
        float[] flatTransf = transform.toFloatArray();

        return new TransformMatrix((float) f0, flatTransf[1], flatTransf[2], (float) f3, flatTransf[4], flatTransf[5]);
    }
}
