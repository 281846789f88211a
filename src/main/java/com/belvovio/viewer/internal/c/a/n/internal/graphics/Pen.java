/*
 * Describes how lines are drawn: a brush, width, dash style or custom dash pattern, caps, join,
 * miter limit, alignment and a Matrix2 transform. It turns those settings into AWT Stroke objects.
 * Setters such as setDashStyle and setLineJoin reject unknown int codes. Most setters also refuse
 * changes once modifiable is false, and deepClone produces a copy whose modifiable flag is true
 * again. Every stroke factory method funnels into createStrokeInternal, which expands the dash
 * style into a width-scaled dash array and passes the result to StrokeFactory. The brush, cap and
 * transform getters return copies, not the held objects.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.core.common.dotnet.internal.geometry.MatrixUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DeepCloneable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.core.common.dotnet.internal.graphics2.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.LineCap;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.dotnet.system.exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NullReferenceException;
import com.belvovio.viewer.internal.core.common.dotnet.internal.flags.ANSI_ENCODING;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public final class Pen implements DeepCloneable, Disposable, Stroke, Cloneable {
    /**
     * Shared static arrays; applyDashStyle wraps these same instances when a predefined style is
     * chosen.
     */
    static float[] dotPattern = {1, 1};
    static float[] dashPattern = {3, 1};
    static float[] dashDotPattern = {3, 1, 1, 1};
    static float[] dashDotDotPattern = {3, 1, 1, 1, 1, 1};
    /**
     * Set from unwrapBrush's copy of the constructor's brush; getBrush hands out deep clones of
     * it.
     */
    private PaintBase brush;
    /**
     * Codes 0 to 5: 0 yields no dash array, 1 to 4 select the static patterns above, and 5 uses
     * customDashPattern.
     */
    private int dashStyle;
    private int dashCap;

    private int startCap;
    private int endCap;
    LineCap customStartCap;
    LineCap customEndCap;
    private int lineJoin;
    private int alignment;
    /**
     * setTransform writes into this object, and getTransform returns a clone2 copy of it.
     */
    private Matrix2 transform;
    private float penWidth;
    private float dashOffset;
    /**
     * Holds dash lengths as given, before width scaling; createStrokeInternal reads it only when
     * dashStyle is 5.
     */
    private ANSI_ENCODING<float[]> customDashPattern;
    private float miterLimit;
    /**
     * Empty until setCompoundArray stores a validated copy.
     */
    private float[] compoundArray = new float[0];
    private boolean disposed = false;



    //package-private
    boolean modifiable = true;

    public Pen(PaintBase brush) {
        this(brush, 1.0f);
    }

    public Pen(ArgbColor argbColor) {
        this(argbColor.copy(), 1.0f);
    }

    public Pen(ArgbColor argbColor, float width) {
        // Wrap the color in a brush
        this(new ArcTo(argbColor.copy()), width);
    }

    public Pen(PaintBase brush, float width) {
        if (brush == null)
            throw new ArgumentNullException("Value of 'brush' cannot be null");

        this.brush = unwrapBrush(brush);
        this.penWidth = width;
        // Defaults: dash style, caps, alignment and join all 0, miter limit 10, and a fresh
        // Matrix2 transform.
        this.dashStyle = 0;
        this.startCap = 0;
        this.dashCap = 0;
        this.endCap = 0;
        this.alignment = 0;
        this.lineJoin = 0;
        this.miterLimit = 10;
        this.transform = new Matrix2();
    }

    /**
     * Called only from setDashStyle after its 0 to 5 range check. 0 stores an empty pattern, 1 to
     * 4 wrap the shared static arrays, and 5 keeps whatever custom pattern is already held.
     */
    private void applyDashStyle(int dashStyle) {
        switch (dashStyle) {
            case 0: {
                customDashPattern = new ANSI_ENCODING<float[]>(new float[0]);
                break;
            }
            case 1: {
                customDashPattern = new ANSI_ENCODING<float[]>(Pen.dashPattern);
                break;
            }
            case 2: {
                customDashPattern = new ANSI_ENCODING<float[]>(Pen.dotPattern);
                break;
            }
            case 3: {
                customDashPattern = new ANSI_ENCODING<float[]>(Pen.dashDotPattern);
                break;
            }
            case 4: {
                customDashPattern = new ANSI_ENCODING<float[]>(Pen.dashDotDotPattern);
                break;
            }
            case 5: {
                break;
            }
            default: {
                throw new RuntimeException();
            }
        }
        this.dashStyle = dashStyle;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int value) {
        // The modifiable check runs before the range and disposed checks, so a locked pen fails
        // with the modifiable message even for an invalid value.
        checkModifiable();
        if (value < 0 || value > 4)
            throw new InvalidEnumArgumentException("alignment value");
        if (this.disposed)
            throw new ArgumentException("Pen is already disposed");
        this.alignment = value;
    }

    public PaintBase getBrush() {
        return (PaintBase) this.brush.deepClone();
    }

    private static PaintBase unwrapBrush(PaintBase value) {
        // ArcTo brushes are copied through cloneBrush; DateTime and every other brush are copied
        // through deepClone.
        if (value instanceof ArcTo) {
            return ((ArcTo) value).cloneBrush();
        } else if (value instanceof DateTime) {
            return (PaintBase) ((DateTime) value).deepClone();
        }
        return (PaintBase) (value.deepClone());
    }

    private static ArgbColor extractColor(PaintBase value) {
        if (value instanceof ArcTo) {
            return ((ArcTo) value).getColor();
        } else if (value instanceof DateTime) {
            return ((DateTime) value).getColor();
        }
        // For any brush type other than ArcTo or DateTime, the result is a copy of
        // ArgbColor.EMPTY.
        return ArgbColor.EMPTY.copy();
    }

    public ArgbColor getColor() {
        return extractColor(this.brush);
    }

    public void setCompoundArray(float[] compoundArray) {
        // Requires a nonempty, even-length, nondecreasing array with values from 0 to 1. {0, 0.3,
        // 0.7, 1} passes, while {0.5, 0.2} fails on order and {0.2} fails on length.
        if (compoundArray == null) {
            throw new NullReferenceException();
        } else if ((compoundArray.length == 0) || ((compoundArray.length % 2) == 1)) {
            throw new ArgumentException();
        } else {
            float lastValue = 0.0F;

            for (float val : compoundArray) {
                if ((val < lastValue) || (val > 1.0)) {
                    throw new ArgumentException();
                }
                lastValue = val;
            }

            // Stores a separate array, so later edits to the caller's array have no effect on the
            // pen.
            this.compoundArray = new float[compoundArray.length];
            SystemArray.copyRange(SystemArray.wrapVector(compoundArray), 0, SystemArray.wrapVector(this.compoundArray), 0, compoundArray.length);
        }
    }

    private LineCap cloneCustomStartCap() {
        return this.customStartCap != null ? (LineCap) this.customStartCap.deepClone() : null;
    }

    private LineCap cloneCustomEndCap() {
        return this.customEndCap != null ? (LineCap) this.customEndCap.deepClone() : null;
    }

    public LineCap getCustomEndCap() {
        // Unlike getCustomCaps, this throws when no custom cap is set instead of returning null.
        if (this.customEndCap == null) {
            throw new ArgumentException("customEndCap member is null");
        }
        return cloneCustomEndCap();
    }

    public LineCap getCustomStartCap() {
        if (this.customStartCap == null) {
            throw new ArgumentException("customStartCap member is null");
        }
        return cloneCustomStartCap();
    }

    public LineCap[] getCustomCaps() {
        // Either entry may be null when the matching custom cap is unset.
        return new LineCap[]{
                cloneCustomStartCap(),
                cloneCustomEndCap()
        };
    }

    public int getDashCap() {
        return this.dashCap;
    }

    public void setDashCap(int value) {
        // Only codes 0, 2 and 3 are accepted; code 1 is rejected like any unknown value.
        if ((value != 0) && (value != 2) && (value != 3)) {
            throw new InvalidEnumArgumentException("DashCap value");
        }
        checkModifiable();
        this.dashCap = value;
    }

    public float getDashOffset() {
        return this.dashOffset;
    }

    public void setDashOffset(float value) {
        checkModifiable();
        this.dashOffset = value;
    }

    public void setDashPattern(float[] value) {
        checkModifiable();
        // Every entry must be positive, and zero or negative lengths throw; a valid pattern also
        // switches the style to 5.
        if (value == null || value.length == 0) {
            throw new ArgumentException("Argument 'value' is invalid");
        }

        for (float val : value) {
            if (val <= 0) {
                throw new ArgumentException("Parameter is invalid");
            }
        }

        this.dashStyle = 5;
        this.customDashPattern = new ANSI_ENCODING<float[]>(value);
    }

    /**
     * Gets the style used for lines drawn with this Pen.
     */
    public int getDashStyle() {
        return dashStyle;
    }

    /**
     * Sets the style used for lines drawn with this Pen.
     */
    public void setDashStyle(int value) {
        if (value < 0 || value > 5)
            throw new InvalidEnumArgumentException("DashStyle value");

        checkModifiable();

        applyDashStyle(value);
        // Choosing 5 with no held pattern, or after style 0 left an empty one, installs {1}, which
        // createStrokeInternal turns into no dash array.
        if (value == 5 && (customDashPattern == null || customDashPattern.value == null || customDashPattern.value.length == 0)) {
            // Set it to some dummy pattern.
            customDashPattern = new ANSI_ENCODING<float[]>(new float[]{1});
        }
    }

    /**
     * Gets the cap style used at the beginning of lines drawn with this Pen.
     */
    public int getStartCap() {
        return startCap;
    }

    /**
     * Sets the cap style used at the beginning of lines drawn with this Pen
     * object.
     */
    public void setStartCap(int value) {
        // Codes outside the listed set throw before checkModifiable runs; a valid code also drops
        // any custom start cap.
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
                checkModifiable();
                customStartCap = null;
                startCap = value;
                break;
            }
            default:
                throw new InvalidEnumArgumentException("StartCap value");
        }
    }

    /**
     * Gets the cap style used at the end of lines drawn with this Pen object.
     */
    public int getEndCap() {
        return endCap;
    }

    /**
     * Sets the cap style used at the end of lines drawn with this Pen object.
     */
    public void setEndCap(int value) {
        // Accepts the same codes as setStartCap; a valid code also clears the custom end cap.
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
                checkModifiable();
                customEndCap = null;
                endCap = value;
                break;
            }
            default:
                throw new InvalidEnumArgumentException("EndCap value");
        }
    }

    /**
     * Gets the join style used for lines drawn with this Pen.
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
     * Gets the limit of the thickness of the join on a mitered corner.
     */
    public float getMiterLimit() {
        return this.miterLimit;
    }

    public void setMiterLimit(float value) {
        checkModifiable();
        // Values below 1 are raised to 1, so 0.5 is stored as 1.
        miterLimit = (value < 1) ? 1 : value;
    }

    /**
     * Gets a copy of the world transformation for this Pen.
     */
    public Matrix2 getTransform() {
        return transform.clone2();
    }

    public void setTransform(Matrix2 value) {
        checkModifiable();
        if (value == null) {
            throw new ArgumentNullException("Value of 'value' cannot be null");
        }
        if (!value.isInvertible()) {
            throw new ArgumentException("Matrix 'value' must be invertible");
        }
        // Writes value into the existing transform object through copyTo instead of storing value
        // itself.
        value.copyTo(this.transform);
    }

    /**
     * Gets the width of this Pen.
     */
    public float getPenWidth() {
        return penWidth;
    }

    /**
     * Gets the width of this Pen, clamped to be non-negative.
     */
    public float getEffectiveWidth() {
        float effectiveWidth = this.penWidth;
        // Negative widths count as 0 here, while createStrokeInternal maps widths of 0 or below to
        // 1 for the stroke itself.
        return effectiveWidth < 0 ? 0 : effectiveWidth;
    }

    public void setPenWidth(float value) {
        checkModifiable();
        penWidth = value;
    }

    @Override
    public Object deepClone() {
        // cloneInternal gives a field-by-field shallow copy through Object.clone; the transform
        // and the custom dash array are then replaced with copies, and the copy is always
        // modifiable.
        Pen result = (Pen) cloneInternal();
        if (result.transform != null) {
            result.transform = result.transform.clone2();
        }
        if (result.customDashPattern != null && result.customDashPattern.value != null) {
            result.customDashPattern.value = result.customDashPattern.value.clone();
        }
        result.modifiable = true;
        return result;
    }

    /**
     * Creates a copy of this Pen object and resets its custom start and end caps.
     */
    public Pen cloneResetCaps() {
        // deepClone makes the copy modifiable, so the cap setters below succeed even when this pen
        // is locked.
        Pen other = (Pen) deepClone();

        // An end cap with code 255, or any custom end cap, is reset to code 0 with no custom cap;
        // the start cap below follows the same rule.
        if (other.getEndCap() == 255 || other.customEndCap != null) {
            other.setEndCap(0);
            other.customEndCap = null;
        }

        if (other.getStartCap() == 255 || other.customStartCap != null) {
            other.setStartCap(0);
            other.customStartCap = null;
        }

        return other;
    }

    /**
     * Releases all resources used by this Pen object.
     */
    public void dispose() {
        setDisposed(true);
    }

    private void setDisposed(boolean disposing) {
        // A locked pen cannot be disposed. After disposal, setAlignment is the only setter that
        // checks the disposed flag.
        if (!modifiable && disposing) {
            throw new ArgumentException(
                    "You may not change this Pen because it does not belong to you.");
        }

        disposed = true;
        if (!disposing)
            modifiable = true;
    }

    /**
     * Multiplies the transformation matrix for this Pen object by the specified
     * Matrix object.
     */
    public void multiplyTransform(Matrix2 matrix) {
        // Appends matrix to the held transform in place through Matrix2.append.
        this.transform.append(matrix);
    }

    /**
     * Sets the start, end and dash caps for this Pen object.
     */
    public void setCompoundCaps(int startCap, int endCap, int dashCap) {
        // Start and end codes are stored without the range checks of setStartCap and setEndCap,
        // and any custom caps are left in place.
        if (!modifiable)
            throw new ArgumentException("Pen is not modifiable");
        this.startCap = startCap;
        this.endCap = endCap;

        // Setting the dash cap doesn't error like the other caps
        switch (dashCap) {
            case 2:
            case 3:
                setDashCap(dashCap);
                break;
            // Any dash code other than 2 or 3, including invalid ones, falls back to 0 instead of
            // throwing.
            default:
                setDashCap(0);
                break;
        }
    }

    private void checkModifiable() {
        if (!modifiable) {
            throw new ArgumentException(
                    "You may not change this Pen because it does not belong to you.");

        }
    }

    /**
     * Calculates the transformed area using the given AffineTransform
     */
    double getTransformedArea(AffineTransform g2dTransform) {
        // Returns |width² × det(pen transform) × det(g2dTransform)|, each determinant being
        // scaleX·scaleY − shearX·shearY. With an identity pen transform, a g2d scale of 2 and
        // width 3, the result is 9 × 1 × 4 = 36.
        AffineTransform theTransform = this.transform.getTransform();
        double px, px1, py, py1;

        px = theTransform.getScaleX();
        py = theTransform.getShearY();
        px1 = theTransform.getShearX();
        py1 = theTransform.getScaleY();

        double w, w1;
        w = g2dTransform.getScaleX();
        w1 = g2dTransform.getShearY();
        double Sourcew = g2dTransform.getShearX();
        double SourceH = g2dTransform.getScaleY();

        double temp = px * py1;
        double temp1 = py * px1;
        double temp2 = w * SourceH - w1 * Sourcew;

        return Math.abs(this.getPenWidth() * this.getPenWidth() * (temp * temp2 - temp1 * temp2));

    }

    /**
     * Creates a Stroke from this pen, copying all its parameters.
     */
    Stroke createStroke(AffineTransform g2dTransform, int antiAliasingMode) {
        // The four wrappers differ only in the path transform, newStroke, withContext and
        // graphics2 arguments, and all use the non-accurate StrokeFactory overload.
        return createStrokeInternal(null, g2dTransform, antiAliasingMode, false, false, false, null);
    }

    Stroke createStrokeWithContext(AffineTransform g2dTransform,
                                   int antiAliasingMode, Graphics2 graphics2) {
        return createStrokeInternal(null, g2dTransform, antiAliasingMode,
                false, false, true, graphics2);
    }

    Stroke createPathStroke(AffineTransform path2DTransform,
                            AffineTransform g2dTransform, int antiAliasingMode,
                            boolean newStroke) {
        return createStrokeInternal(path2DTransform, g2dTransform,
                antiAliasingMode, newStroke, false, true,
                null);
    }

    Stroke createFillStroke(AffineTransform path2DTransform,
                            AffineTransform g2dTransform, int antiAliasingMode,
                            boolean newStroke) {
        return createStrokeInternal(path2DTransform, g2dTransform,
                antiAliasingMode, newStroke, false, false,
                null);
    }

    //CHECKSTYLE:OFF
	/*
     * Builds the dash array for the current dash style and creates the Stroke.
	 */

    Stroke createStrokeInternal(AffineTransform path2DTransform,
                                AffineTransform g2dTransform, int antiAliasingMode, boolean newStroke,
                                boolean accurate, boolean withContext, Graphics2 graphics2) {
        // Starts with no dash array, the pen's dash cap and its unscaled offset; the switch below
        // may replace any of the three.
        float[] dashes = null;
        int dashCap = getDashCap();
        float offset = getDashOffset();
        switch (getDashStyle()) {
            case 0:
                // Solid lines ignore the dash cap.
                dashCap = 0;
                break;
            case 1:
                // Predefined patterns scale by getEffectiveWidth, so at width 2 the dash {3, 1}
                // becomes {6, 2}; a width of 0 or below gives all-zero lengths.
                dashes = new float[Pen.dashPattern.length];
                for (int i = 0; i < dashes.length; i++) {
                    dashes[i] = Pen.dashPattern[i] * getEffectiveWidth();
                }
                break;
            case 2:
                dashes = new float[Pen.dotPattern.length];
                for (int i = 0; i < dashes.length; i++) {
                    dashes[i] = Pen.dotPattern[i] * getEffectiveWidth();
                }
                break;
            case 3:
                dashes = new float[Pen.dashDotPattern.length];
                for (int i = 0; i < dashes.length; i++) {
                    dashes[i] = Pen.dashDotPattern[i] * getEffectiveWidth();
                }
                break;
            case 4:
                dashes = new float[Pen.dashDotDotPattern.length];
                for (int i = 0; i < dashes.length; i++) {
                    dashes[i] = Pen.dashDotDotPattern[i] * getEffectiveWidth();
                }
                break;
            case 5:
                if (customDashPattern != null) {
                    // A custom pattern with only one item produces no dashes.
                    // LOGIC :
                    // If customDashPattern.Length%2 == 0 then (sourceArr.Length+0)
                    // else
                    // (sourceArr.Length+1)
                    if (customDashPattern.value.length == 1) {
                        dashes = null;
                    } else {
                        if (customDashPattern.value.length % 2 != 0) {
                            // An odd-length pattern gets one extra trailing slot that stays 0, so
                            // {2, 1, 3} at width 2 becomes {4, 2, 6, 0}.
                            dashes = new float[customDashPattern.value.length + 1];
                        } else {
                            dashes = new float[customDashPattern.value.length];
                        }

                    }

                    // Dashes and offset are scaled by the pen width, at least 1.
                    float scaler = this.getPenWidth() < 1
                            ? 1
                            : this.getPenWidth();
                    // The offset uses the same scaler, so offset 1.5 stays 1.5 at width 0.5 and
                    // becomes 4.5 at width 3; predefined styles leave the offset unscaled.
                    offset = offset * scaler;
                    if (dashes != null) {
                        for (int i = 0, index = 0; i < customDashPattern.value.length; i++, index++) {
                            // Dash cap code 2 raises each length to at least 1 before scaling, so
                            // 0.25 at width 2 becomes 2 instead of 0.5.
                            if (getDashCap() == 2) {
                                dashes[index] = Math.max(1, customDashPattern.value[i])
                                        * scaler;
                            } else {
                                dashes[index] = customDashPattern.value[i] * scaler;
                            }
                        }
                    }
                }
        }
        int pathJoin = getLineJoin();
        AffineTransform transform = this.transform.getTransform();
        if (newStroke) {
            // newStroke swaps in computeScaledTransform's adjusted copy of the pen transform.
            transform = computeScaledTransform(this.transform).getTransform();
        }
        // Widths of 0 or below are drawn at 1.
        float width = this.getPenWidth() <= 0 ? 1 : this.getPenWidth();
        // The accurate overload takes no dash cap and no graphics2.
        Stroke stroke = accurate ? StrokeFactory.createStroke(width,
                this.getStartCap(), this.getEndCap(), pathJoin,
                this.getMiterLimit(), dashes, offset, transform, g2dTransform,
                antiAliasingMode)
                : StrokeFactory.createStroke(width, this.getStartCap(),
                this.getEndCap(), pathJoin, this.getMiterLimit(), dashes,
                offset, dashCap, transform, g2dTransform,
                antiAliasingMode, graphics2);
        return stroke;
    }

    /*
     * Scales up the matrix where a scale factor lies strictly between 0 and 1,
     * using the pen width.
     */
    public Matrix2 computeScaledTransform(Matrix2 orig) {
        // Only the scale components whose absolute value lies strictly between 0 and 1 change, to
        // 1 / (width × scale). Scale 0.25 at width 2 becomes 2, while 0, 1 or 1.5 stay as they
        // are. The other four elements come from orig.getElements().
        float[] elems = MatrixUtils.getScales(orig);
        double scaleX = elems[0];
        double scaleY = elems[1];
        double aScaleX = Math.abs(scaleX);
        double aScaleY = Math.abs(scaleY);
        if (aScaleX < 1 && aScaleX > 0) {
            scaleX = 1 / (this.getPenWidth() * scaleX);
        }
        if (aScaleY < 1 && aScaleY > 0) {
            scaleY = 1 / (this.getPenWidth() * scaleY);
        }
        float[] flattenMatrix = orig.getElements();
        return new Matrix2((float)scaleX, flattenMatrix[1], flattenMatrix[2], (float)scaleY,
                flattenMatrix[4], flattenMatrix[5]);
    }

    @Override
    public Shape createStrokedShape(Shape p) {
        // Implements java.awt.Stroke through the non-accurate path, with no device transform and
        // antialiasing mode 0.
        Stroke strokePath = createStroke(null, 0);
        return strokePath.createStrokedShape(p);
    }

    public Shape getStrokedOutline(Shape p) {
        // Uses the same settings, but through the accurate StrokeFactory overload.
        Stroke stroke = createStrokeInternal(null, null, 0, false, true,
                false, null);
        return stroke.createStrokedShape(p);
    }

    //CHECKSTYLE:ON

    protected Object cloneInternal() {
        // Pen implements Cloneable, so Object.clone returns a shallow copy; the catch is there
        // only because clone declares the checked exception.
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
