package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.async3.InvalidEnumArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.LineEnding;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PatternBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PenState;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry3.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.util.Ref2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NullReferenceException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Utility class that defines a stroke style. A Pen specifies the color, size
 * and brush for the outline.
 */
public final class Pen implements Disposable, DeepCloneable, Stroke, Cloneable {

    /**
     * Dash lengths are in pen widths. These arrays are shared by all pens and only read when
     * building strokes.
     */
    static float[] dotPattern = {1, 1};
    static float[] dashPattern = {3, 1};
    static float[] dashDotPattern = {3, 1, 1, 1};
    static float[] dashDotDotPattern = {3, 1, 1, 1, 1, 1};
    /**
     * An empty array means no compound lines. setCompoundArray enforces the rules for a non-empty
     * one.
     */
    private float[] compoundArray = new float[0];
    /**
     * Whether this pen may be changed
     */
    boolean modifiable = true;
    private Brush2 brush;
    private int dashStyle;
    private int dashCap;
    /**
     * The cap style to use at the beginning of the lines drawn with this Pen
     */
    private int startCap;
    private int endCap;
    LineEnding customStartCap;
    LineEnding customEndCap;
    private int lineJoin;
    /**
     * The alignment of the Pen object. The alignment controls
     * where the Pen draws relative to a line or edge of the shape
     */
    private int alignment;
    /**
     * The world transform of this Pen
     */
    private Matrix2 transform;
    private float width;
    private float miterLimit; // holds the dash offset
    private Ref2<float[]> dashPatternRef; // The dash pattern to use
    private float miterLimitValue;
    private boolean disposed = false;


    /**
     * Creates a pen with the given brush and a width of 1
     */
    public Pen(Brush2 brush2) {
        this(brush2, 1.0f);
    }

    /**
     * Constructs a pen with the specified color.
     */
    public Pen(Color2 color) {
        this(color.toNative(), 1f);
    }

    /**
     * Initializes a new instance of the Pen class with the specified <b>Color</b>
     * and width.
     */
    public Pen(Color2 color, float width) {
        this(new SolidBrush2(color.toNative()), width);
    }

    public Pen(Brush2 pObject, float f) {
        if (pObject == null) {
            throw new ArgumentNullException2("Value of 'brush' cannot be null");
        }
        // A SolidBrush2 is reduced through its getBrush(). Any other brush is stored as a
        // deepClone result rather than as the caller's instance.
        brush = unwrapBrush(pObject);
        width = f;
        dashStyle = 0;
        startCap = 0;
        dashCap = 0;
        endCap = 0;
        alignment = 0;
        lineJoin = 0;
        // The miter limit starts at 10. The dash pattern is left unset until a dash style or
        // pattern is applied.
        miterLimitValue = 10.0f;
        transform = new Matrix2();
    }

    /**
     * Gets the dash pattern for stock dash styles
     */
    private static float[] getDashPatternForStyle(int dashStyle) {
        switch (dashStyle) {
            case 1:
                return dashPattern;
            case 2:
                return dotPattern;
            case 3:
                return dashDotPattern;
            case 4:
                return dashDotDotPattern;
            case 0:
                return new float[0];
            case 5:
                return new float[0];
            default:
                {
                    throw new RuntimeException();
                }
        }
    }

    /**
     * Sets the dash pattern retrieved from the DashStyle
     */
    private void applyDashStyle(int nDashStyle) {
        switch (nDashStyle) {
            case 1:
                dashPatternRef = new Ref2<float[]>(dashPattern);
                break;
            case 2:
                dashPatternRef = new Ref2<float[]>(dotPattern);
                break;
            case 3:
                dashPatternRef = new Ref2<float[]>(dashDotPattern);
                break;
            case 4:
                dashPatternRef = new Ref2<float[]>(dashDotDotPattern);
                break;
            case 0:
                dashPatternRef = new Ref2<float[]>(new float[0]);
                break;
            // Style 5 is the custom style. It keeps the current pattern, so a pattern from
            // setDashPattern survives a later setDashStyle(5).
            case 5:
                break;
            default:
                {
                    throw new RuntimeException();
                }
        }
        dashStyle = nDashStyle;
    }

    /**
     * Gets or sets the alignment of the Pen object. The alignment controls
     * where the Pen draws relative to a line or edge of the shape
     *
     * @return The alignment of the Pen
     */
    public int getAlignment() {
        return alignment;
    }

    /**
     * Gets or sets the alignment of the Pen object. The alignment controls
     * where the Pen draws relative to a line or edge of the shape
     */
    public void setAlignment(int value) {
        ensureModifiable();
        // Alignment must be 0 to 4. The modifiable check runs first, so a pen that is not
        // modifiable throws that error even for a bad value.
        if (value < 0 || value > 4) {
            throw new InvalidEnumArgumentException2("alignment value");
        }
        if (disposed) {
            throw new ArgumentException3("Pen is already disposed");
        }
        alignment = value;
    }

    /**
     * Gets or sets the brush that determines attributes of this Pen
     *
     * @return The brush this Pen is using
     */
    public Brush2 getBrush() {
        // A deepClone of the stored brush is returned on every call.
        return (Brush2) brush.deepClone();
    }

    /**
     * Gets or sets the brush that determines attributes of this Pen
     */
    public void setBrush(Brush2 value) {
        ensureModifiable();
        if (value == null) {
            throw new ArgumentNullException2("brush");
        }
        this.brush = value;
    }

    /**
     * If a SolidBrush then return the solid brush.
     */
    private static Brush2 unwrapBrush(Brush2 brush) {
        Brush2 unwrapTmp;
        if (brush instanceof SolidBrush2) {
            unwrapTmp = ((SolidBrush2) brush).getBrush();
        } else if (brush instanceof PatternBrush) {
            PatternBrush patternBrush = (PatternBrush) brush;
            unwrapTmp = (Brush2) patternBrush.deepClone();
        } else {
            unwrapTmp = (Brush2) brush.deepClone();
        }
        return unwrapTmp;
    }

    /**
     * Extracts the colour from the brush (or return Empty)
     */
    private static Color2 brushToColor(Brush2 brush) {
        Color2 color;
        if (brush instanceof SolidBrush2) {
            SolidBrush2 solidBrush = (SolidBrush2) brush;
            color = solidBrush.copy();
        } else if (brush instanceof PatternBrush) {
            PatternBrush patternBrush = (PatternBrush) brush;
            color = patternBrush.getForeground();
        } else {
            // Only solid and pattern brushes carry a color. Any other brush reports Color2.Empty.
            color = Color2.Empty.toNative();
        }
        return color;
    }

    /**
     * Gets or sets the color of this Pen
     */
    public Color2 getColor() {
        return brushToColor(brush);
    }

    /**
     * Gets or sets the color of this Pen
     */
    public void setColor(Color2 value) {
        ensureModifiable();
        brush = new SolidBrush2(value.toNative());
    }

    public float[] getCompoundArray() {
        return compoundArray;
    }

    public void setCompoundArray(float[] value) {
        if (value == null)
            throw new NullReferenceException2();
        if (value.length == 0 || value.length % 2 == 1)
            throw new ArgumentException3();
        // Entries must rise from 0 to at most 1, with an even, non-zero count. For example, {0,
        // 0.3, 0.7, 1} is accepted, while {0.5, 0.2} and {0, 0.5, 1} are rejected.
        float previous = 0;
        for (float current : value) {
            if (current < previous || current > 1)
                throw new ArgumentException3();
            previous = current;
        }
        // The stored array is a fresh copy, so later edits to the argument do not reach the pen.
        compoundArray = new float[value.length];
        ArrayUtil.copy(ArrayUtil.wrap(value), 0, ArrayUtil.wrap(compoundArray), 0, value.length);
    }

    private LineEnding CloneCustomStartCap() {
        return customStartCap != null ? (LineEnding) customStartCap.deepClone() : null;
    }

    private LineEnding CloneCustomEndCap() {
        return customEndCap != null ? (LineEnding) customEndCap.deepClone() : null;
    }

    /**
     * This throws when no custom end cap is set. getCustomCaps returns null entries instead.
     */
    public LineEnding getCustomEndCap() {
        if (customEndCap == null) {
            throw new ArgumentException3("customEndCap member is null");
        }
        return CloneCustomEndCap();
    }

    public void setCustomEndCap(LineEnding value) {
        if (value == null) {
            throw new ArgumentException3("Parameter 'value' cannot be null");
        }
        if (!modifiable) {
            throw new ArgumentException3("Pen object is immutable");
        }
        // setEndCap(255) clears customEndCap, so it must run before the clone is stored. Swapping
        // these two lines would lose the custom cap.
        setEndCap(255);
        customEndCap = (LineEnding) value.deepClone();
    }

    /**
     * Gets or sets the custom cap to use at the beginning of the lines drawn
     * with this Pen
     */
    public LineEnding getCustomStartCap() {
        if (customStartCap == null) {
            throw new ArgumentException3("customStartCap member is null");
        }
        return CloneCustomStartCap();
    }

    /**
     * Gets or sets the custom cap to use at the beginning of the lines drawn
     * with this Pen
     */
    public void setCustomStartCap(LineEnding value) {
        if (value == null) {
            throw new ArgumentException3("Parameter 'value' cannot be null");
        }
        if (!modifiable) {
            throw new ArgumentException3("Pen object is immutable");
        }
        // setStartCap(255) clears customStartCap, so it must run before the clone is stored.
        setStartCap(255);
        customStartCap = (LineEnding) value.deepClone();
    }

    public LineEnding[] getCustomCaps() {
        LineEnding[] caps = new LineEnding[2];
        caps[0] = CloneCustomStartCap();
        caps[1] = CloneCustomEndCap();
        return caps;
    }

    /**
     * Gets or sets the DashCap when this Pen draws a dashed line
     */
    public int getDashCap() {
        return dashCap;
    }

    /**
     * Gets or sets the DashCap when this Pen draws a dashed line
     */
    public void setDashCap(int value) {
        // Only 0, 2 and 3 are accepted. The value is checked before mutability, so a bad value
        // throws the enum error even on a pen that is not modifiable.
        if (value != 0 && value != 2 && value != 3) {
            throw new InvalidEnumArgumentException2("DashCap value");
        }
        ensureModifiable();
        dashCap = value;
    }

    /**
     * Gets or sets the offset (measured in number of pen widths units) of the
     * dash pattern for a dashed line drawn with this Pen. Default: 0.0
     */
    public float getDashOffset() {
        return miterLimit;
    }

    /**
     * Gets or sets the offset (measured in number of pen widths units) of the
     * dash pattern for a dashed line drawn with this Pen. Default: 0.0
     */
    public void setDashOffset(float value) {
        ensureModifiable();
        miterLimit = value;
    }

    /**
     * Gets or sets the array that represents the dash pattern for a dashed line
     * drawn with this Pen object
     *
     * @return The dash pattern for the Pen
     */
    public float[] getDashPattern() {
        // The constructors leave the pattern unset, so this throws until a dash style or pattern
        // is set.
        if (dashPatternRef == null) {
            throw new OutOfMemoryException2("dashPattern");
        }
        // The caller gets a clone, so editing the result does not change the pen.
        return (float[]) dashPatternRef.value.clone();
    }

    /**
     * Gets or sets the array that represents the dash pattern for a dashed line
     * drawn with this Pen object
     */
    public void setDashPattern(float[] value) {
        ensureModifiable();
        if (value == null || value.length == 0) {
            throw new ArgumentException3("Argument 'value' is invalid");
        }
        for (float pattern : value) {
            // Zero and negative lengths are rejected.
            if (pattern <= 0) {
                throw new ArgumentException3("Parameter is invalid");
            }
        }
        // The style is set straight to custom instead of going through applyDashStyle, so the
        // given pattern is not replaced by a stock one.
        dashStyle = 5;
        dashPatternRef = new Ref2<float[]>(value);
    }

    /**
     * Gets or sets the style used for dashed lines drawn with this Pen. Default: Solid
     */
    public int getDashStyle() {
        return dashStyle;
    }

    /**
     * Gets or sets the style used for dashed lines drawn with this Pen. Default:Solid
     */
    public void setDashStyle(int value) {
        if (value < 0 || value > 5) {
            throw new InvalidEnumArgumentException2("DashStyle value");
        }
        ensureModifiable();
        applyDashStyle(value);
        // Switching to style 5 keeps any existing pattern. If there is none, or it is empty, a
        // one-entry {1.0f} pattern is installed.
        if (value == 5 && (dashPatternRef == null || dashPatternRef.value == null || dashPatternRef.value.length == 0)) {
            dashPatternRef = new Ref2<float[]>(new float[] {1.0f});
        }
    }

    /**
     * Gets or sets the cap style to use at the beginning of the lines drawn
     * with this Pen
     *
     * @return The start caps strle of the pen
     */
    public int getStartCap() {
        return startCap;
    }

    /**
     * Gets or sets the cap style to use at the beginning of the lines drawn
     * with this Pen
     */
    public void setStartCap(int value) {
        // Only the listed cap codes are accepted. The mutability check runs only for accepted
        // values. Any accepted value drops the custom start cap, including 255.
        switch(value) {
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
                ensureModifiable();
                customStartCap = null;
                startCap = value;
                break;
            default:
                {
                    throw new InvalidEnumArgumentException2("StartCap value");
                }
        }
    }

    /**
     * Gets or sets the cap style to use at the end of the lines drawn with this
     * Pen
     *
     * @return The End cap for the pen
     */
    public int getEndCap() {
        return endCap;
    }

    /**
     * Gets or sets the cap style to use at the end of the lines drawn with this
     * Pen
     */
    public void setEndCap(int value) {
        // Only the listed cap codes are accepted. Any accepted value drops the custom end cap,
        // including 255.
        switch(value) {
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
                ensureModifiable();
                customEndCap = null;
                endCap = value;
                break;
            default:
                {
                    throw new InvalidEnumArgumentException2("EndCap value");
                }
        }
    }

    /**
     * Gets or sets the join style for the ends of two overlapping lines drawn
     * with this Pen. linejoin
     */
    public int getLineJoin() {
        return lineJoin;
    }

    /**
     * Gets or sets the join style for the ends of two overlapping lines drawn
     * with this Pen. linejoin
     */
    public void setLineJoin(int value) {
        // Line join must be 0 to 3.
        if (value < 0 || value > 3) {
            throw new InvalidEnumArgumentException2("LineJoin");
        }
        ensureModifiable();
        lineJoin = value;
    }

    /**
     * Gets or sets the limit of the thickness of the join on a mitered corner.
     */
    public float getMiterLimit() {
        return miterLimitValue;
    }

    /**
     * Gets or sets the limit of the thickness of the join on a mitered corner.
     */
    public void setMiterLimit(float value) {
        ensureModifiable();
        // Values below 1 are raised to 1. For example, 0.5 is stored as 1.
        miterLimitValue = value < 1 ? 1 : value;
    }

    /**
     * Gets the style of lines drawn with this Pen
     *
     * @return the pen type derived from the kind of brush
     */
    public int getPenType() {
        // Each check asks getBrush for a deepClone of the brush. The texture check comes first and
        // wins over the later ones. A brush matching none of them gives 0.
        if (getBrush() instanceof TextureBrush) {
            return 2;
        }
        if (getBrush() instanceof PatternBrush) {
            return 1;
        }
        if (getBrush() instanceof LinearGradientBrush2) {
            return 4;
        }
        if (getBrush() instanceof PenState) {
            return 3;
        }
        return 0;
    }

    /**
     * Gets or sets the world transform for this Pen
     */
    public Matrix2 getTransform() {
        return transform.copy();
    }

    /**
     * Gets or sets the world transform for this Pen
     */
    public void setTransform(Matrix2 value) {
        ensureModifiable();
        if (value == null) {
            throw new ArgumentNullException2("Value of 'value' cannot be null");
        }
        // Only invertible matrices are accepted. The values are copied into the pen's existing
        // matrix, so later changes to the argument do not reach the pen.
        if (!value.isInvertible()) {
            throw new ArgumentException3("Matrix 'value' must be invertible");
        }
        value.copyTo(transform);
    }

    /**
     * Gets or sets the width of this Pen, in units of the world coordinate
     * system
     *
     * @return The width of this Pen, in units of the world coordinate system
     */
    public float getWidth() {
        return width;
    }

    /**
     * Gets the width of this Pen, never less than zero
     */
    public float getClampedWidth() {
        return (width < 0 ? 0 : width);
    }

    /**
     * Gets or sets the width of this Pen, in units of the world coordinate
     * system
     */
    public void setWidth(float value) {
        ensureModifiable();
        width = value;
    }

    @Override
    public Object deepClone() {
        Pen pen = (Pen) cloneObject();
        if (pen.transform != null) {
            // The clone gets its own transform matrix, so transform calls on one pen do not move
            // the other.
            pen.transform = pen.transform.copy();
        }
        if (pen.dashPatternRef != null && pen.dashPatternRef.value != null) {
            pen.dashPatternRef.value = (float[]) pen.dashPatternRef.value.clone();
        }
        // Clones are always modifiable, even when made from a pen that is not.
        // copyWithoutCustomCaps relies on this to call the cap setters.
        pen.modifiable = true;
        return pen;
    }

    /**
     * Copy the pen without custom caps
     *
     * @return a clone of the pen with custom caps removed
     */
    public Pen copyWithoutCustomCaps() {
        Pen pen = (Pen) deepClone();
        // The cap is reset both when it is marked custom (255) and when a custom cap object is
        // present. Setting cap 0 also clears the stored custom cap.
        if (pen.getEndCap() == 255 || pen.customEndCap != null) {
            pen.setEndCap(0);
            pen.customEndCap = null;
        }
        if (pen.getStartCap() == 255 || pen.customStartCap != null) {
            pen.setStartCap(0);
            pen.customStartCap = null;
        }
        return pen;
    }

    /**
     * Releases all resources used by this object.
     */
    @Override
    public void dispose() {
        disposeInternal(true);
    }

    /**
     * Marks the pen as disposed; only a modifiable pen may be disposed explicitly
     */
    private void disposeInternal(boolean disposing) {
        // A pen that is not modifiable cannot be disposed through dispose().
        if (!modifiable && disposing) {
            throw new ArgumentException3("You may not change this Pen because it does not belong to you.");
        }
        this.disposed = true;
        if (!disposing) {
            this.modifiable = true;
        }
    }

    /**
     * Multiplies the transformation matrix for this Pen object by the specified
     * Matrix object, in the default order
     */
    public void multiplyTransform(Matrix2 matrix) {
        multiplyTransform(matrix, 0);
    }

    /**
     * Multiplies the transformation matrix for this Pen object by the specified
     * Matrix object, in the given order
     */
    public void multiplyTransform(Matrix2 value, int order) {
        // Any non-zero order is treated as 1.
        order = (order != 0) ? 1 : 0;
        if (value == null) {
            throw new ArgumentNullException2("Value of 'matrix' cannot be null");
        }
        if (!value.isInvertible()) {
            throw new ArgumentException3("Parameter is not valid");
        }
        transform.concatenate(value, order);
    }

    public void resetTransform() {
        transform.resetToIdentity();
    }

    public void rotateTransform(float angle) {
        transform.rotate8(angle);
    }

    public void rotateTransform(float angle, int order) {
        transform.rotateOrdered(angle, order);
    }

    public void scaleTransform(float sx, float sy) {
        transform.scale(sx, sy);
    }

    public void scaleTransform(float sx, float sy, int order) {
        transform.scaleOrdered(sx, sy, order);
    }

    public void translateTransform(float dx, float dy) {
        transform.translate14(dx, dy);
    }

    public void translateTransform(float dx, float dy, int order) {
        transform.translateOrdered(dx, dy, order);
    }

    /**
     * Sets start and end caps without validation; a dash cap other than
     * round or triangle falls back to flat
     */
    public void setLineCaps(int startCap, int endCap, int dashCap) {
        if (!modifiable) {
            throw new ArgumentException3("Pen is not modifiable");
        }
        // The start and end caps are stored without the checks that setStartCap and setEndCap
        // apply. The custom caps are left as they are.
        this.startCap = startCap;
        this.endCap = endCap;
        // Any dash cap other than 2 or 3 falls back to 0 instead of throwing.
        if (dashCap != 2 && dashCap != 3) {
            setDashCap(0);
        } else {
            setDashCap(dashCap);
        }
    }

    private void ensureModifiable() {
        if (!modifiable) {
            throw new ArgumentException3("You may not change this Pen because it does not belong to you.");
        }
    }

    double computeWidthScale(AffineTransform native2) {
        // scale factor from the pen transform and the determinant of the native transform
        AffineTransform t = transform.getTransform();
        double Ma0 = t.getScaleX();
        double Ma1 = t.getShearY();
        double Ma2 = t.getShearX();
        double Ma3 = t.getScaleY();
        t = native2;
        double Mb0 = t.getScaleX();
        double Mb1 = t.getShearY();
        double Mb2 = t.getShearX();
        double Mb3 = t.getScaleY();
        // Compute scale
        double Ma0Ma3 = Ma0 * Ma3;
        double Ma1Ma2 = Ma1 * Ma2;
        double MbDet = (Mb0 * Mb3) - (Mb1 * Mb2);
        // The expression factors to width squared times the determinant of the pen transform times
        // the determinant of the native transform, so it scales area rather than length. For
        // example, width 2, an identity pen transform and a native uniform scale of 3 give 4 * 1 *
        // 9 = 36.
        double scaleFactor = Math.abs(this.getWidth() * this.getWidth() * ((Ma0Ma3 * MbDet) - (Ma1Ma2 * MbDet)));
        return scaleFactor;
    }

    /**
     * Reports whether the pen's transform can be treated as the identity.
     */
    boolean isTransformIdentity() {
        if (!transform.isValid()) {
            return false;
        }
        return true;
    }

    Stroke createStroke(AffineTransform native2, int flatness) {
        return createStrokeCore(null, native2, flatness, false, false, false, null);
    }

    Stroke createStroke(AffineTransform native2, int flatness, Canvas2 canvas) {
        return createStrokeCore(null, native2, flatness, false, false, true, canvas);
    }

    Stroke createStrokeForFill(AffineTransform penTransform, AffineTransform native2, int flatness, boolean inverseWidth) {
        return createStrokeCore(penTransform, native2, flatness, inverseWidth, false, true, null);
    }

    Stroke createStrokeForOutline(AffineTransform penTransform, AffineTransform native2, int flatness, boolean inverseWidth) {
        return createStrokeCore(penTransform, native2, flatness, inverseWidth, false, false, null);
    }

    /**
     * Builds a JDK stroke from the settings of this pen
     *
     * @param inverseWidth    inverts the width of the pen
     * @param simple          uses the simpler stroke form, without dash cap and canvas
     */
    Stroke createStrokeCore(AffineTransform gpTransform, AffineTransform nativeTransform, int flatness, boolean inverseWidth, boolean simple, boolean doubleSidePen, Canvas2 canvas) {
        float[] dashPattern = null;
        int jdkDashCap = getDashCap();
        float dashOffset = getDashOffset();
        switch(getDashStyle()) {
            case 0:
                // A solid line has no dashes, so the dash cap is forced to 0 whatever was set.
                jdkDashCap = 0;
                break;
            case 1:
                {
                    dashPattern = new float[Pen.dashPattern.length];
                    for (int i = 0; i < dashPattern.length; i++) {
                        // Stock patterns are in pen widths, scaled by the width clamped at 0. For
                        // example, the {3, 1} dash at width 2 gives {6, 2}.
                        dashPattern[i] = Pen.dashPattern[i] * getClampedWidth();
                    }
                    break;
                }
            case 2:
                {
                    dashPattern = new float[dotPattern.length];
                    for (int i = 0; i < dashPattern.length; i++) {
                        dashPattern[i] = Pen.dotPattern[i] * getClampedWidth();
                    }
                    break;
                }
            case 3:
                {
                    dashPattern = new float[dashDotPattern.length];
                    for (int i = 0; i < dashPattern.length; i++) {
                        dashPattern[i] = Pen.dashDotPattern[i] * getClampedWidth();
                    }
                    break;
                }
            case 4:
                {
                    dashPattern = new float[dashDotDotPattern.length];
                    for (int i = 0; i < dashPattern.length; i++) {
                        dashPattern[i] = Pen.dashDotDotPattern[i] * getClampedWidth();
                    }
                    break;
                }
            case 5:
                {
                    if (dashPatternRef != null) {
                        // an odd-length pattern gets one extra, zero-filled entry
                        if (dashPatternRef.value.length == 1) {
                            dashPattern = null;
                        } else if ((dashPatternRef.value.length % 2) != 0) {
                            // An odd-length custom pattern gets one extra slot that the loop never
                            // writes, so it stays 0. For example, {2, 1, 3} at width 2 becomes {4,
                            // 2, 6, 0}.
                            dashPattern = new float[1 + dashPatternRef.value.length];
                        } else {
                            dashPattern = new float[dashPatternRef.value.length];
                        }
                        // Custom dash lengths and the offset are scaled by the pen width, but
                        // never by less than 1. For example, width 0.5 with {2, 1} gives {2, 1}.
                        float penWidth = width < 1.0 ? 1.0f : width;
                        dashOffset = dashOffset * penWidth;
                        if ((dashPattern) != null) {
                            for (int i = 0, j = 0; i < dashPatternRef.value.length; i++, j++) {
                                // round dash caps keep every dash at least one pen width long
                                if (getDashCap() == 2) {
                                    dashPattern[j] = (float) penWidth * Math.max(1.0f, dashPatternRef.value[i]);
                                } else {
                                    dashPattern[j] = (float) penWidth * dashPatternRef.value[i];
                                }
                            }
                        }
                    }
                    break;
                }
            default:
                break;
        }
        int gdiPlusLineJoin = getLineJoin();
        AffineTransform nativePenTransform = transform.getTransform();
        if (inverseWidth) {
            nativePenTransform = computeInverseWidthTransform(transform).getTransform();
        }
        // A width of zero or less is stroked at width 1.
        float strokeWidth = getWidth() <= 0.0f ? 1.0f : getWidth();
        return simple ? StrokeFactory.createStroke(strokeWidth, getStartCap(), getEndCap(), gdiPlusLineJoin, getMiterLimit(), dashPattern, dashOffset, nativePenTransform, nativeTransform, flatness) : StrokeFactory.createStroke(strokeWidth, getStartCap(), getEndCap(), gdiPlusLineJoin, getMiterLimit(), dashPattern, dashOffset, jdkDashCap, nativePenTransform, nativeTransform, flatness, canvas);
    }

    /**
     * Builds a transform from the given one in which scale factors between zero
     * and one are replaced by their inverse over the pen width
     */
    public Matrix2 computeInverseWidthTransform(Matrix2 penTransform) {
        float[] aScaleValues = GeometryUtil.getScaleFactors(penTransform);
        double penScaleX = aScaleValues[0];
        double penScaleY = aScaleValues[1];
        double absPenScaleX = Math.abs(penScaleX);
        double absPenScaleY = Math.abs(penScaleY);
        // Only a scale strictly between 0 and 1 in magnitude is replaced, by 1 / (width * scale).
        // For example, width 4 and scale 0.5 give 0.5. A zero scale, or one of 1 or more, is kept
        // as is.
        if (absPenScaleX < 1.0 && absPenScaleX > 0.0) {
            penScaleX = 1.0 / (this.getWidth() * penScaleX);
        }
        if (absPenScaleY < 1.0 && absPenScaleY > 0.0) {
            penScaleY = 1.0 / (this.getWidth() * penScaleY);
        }
        float[] elements = penTransform.getElements();
        return new Matrix2((float) penScaleX, elements[1], elements[2], (float) penScaleY, elements[4], elements[5]);
    }

    @Override
    public Shape createStrokedShape(Shape arg0) {
        // This is the java.awt.Stroke entry point. It uses no native transform, flatness 0 and the
        // full stroke form.
        return createStroke((AffineTransform) null, 0).createStrokedShape(arg0);
    }

    public Shape getStrokedOutline(Shape shape) {
        // This uses the simple stroke form, without dash cap and canvas.
        return createStrokeCore(null, null, 0, false, true, false, null).createStrokedShape(shape);
    }

    /**
     * Creates a shallow copy of this object via clone()
     *
     * @return the copy
     */
    protected Object cloneObject() {
        try {
            // The class implements Cloneable, so clone() does not throw here. The copy shares
            // every field with the original until deepClone replaces some of them.
            return clone();
        } catch (CloneNotSupportedException e) {
            // this should never happen
            throw new IllegalStateException(e);
        }
    }
}
