/*
 * Describes how outlines are drawn: a paint, a width, cap and join codes, a dash style or custom
 * pattern, compound split positions and a pen-local transform, and turns them into a
 * java.awt.Stroke for rendering. Setters check the integer codes and, through ensureModifiable,
 * refuse changes once modifiable is false; deepClone, withoutCaps and withoutCompound return
 * modifiable copies. At draw time createStrokeInternal scales the dash pattern by the width, picks
 * the width and transform from the flags its callers pass, and hands everything to StrokeProvider.
 * The getters for brush, transform, custom caps and dash pattern return copies rather than the
 * pen's own objects.
 */
package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.geometry.MatrixMath;
import com.belvovio.viewer.internal.c.a.i.internal.enums.Ref2;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.CurveBrush;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.FillStrokePath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.PatternPaint;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.TileBrush;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.TransformMatrix;
import com.belvovio.viewer.internal.sync.Disposable;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Stroking goes through the Stroke that createStroke builds, so createStrokedShape delegates to
 * that object instead of computing an outline here.
 */
public final class Pen implements DeepCloneable, Disposable, Stroke, Cloneable {
	/**
	 * Pattern arrays.
	 */
	static float[] DOT_PATTERN = new float[] { 1, 1 };
	/**
	 * Dash and gap lengths are in units of the pen width; createStrokeInternal multiplies each
	 * entry by the effective width, so DASH_PATTERN at width 2 becomes dashes of 6 and gaps of 2.
	 */
	static float[] DASH_PATTERN = new float[] { 3, 1 };
	static float[] DASH_DOT_PATTERN = new float[] { 3, 1, 1, 1 };
	static float[] DASH_DOT_DOT_PATTERN = new float[] { 3, 1, 1, 1, 1, 1 };

	/**
	 * The paint used to colorize outline.
	 */
	private TransformablePaint brush;

	/**
	 * The line start cap.
	 */
	private int startCap;

	/**
	 * The line join style.
	 */
	private int lineJoin;

	/**
	 * Number of pixels that might be used to draw an outline.
	 */
	private float width;

	/**
	 * Transformation matrix used to transform outline.
	 */
	private TransformMatrix transform;

	/**
	 * Line end shape.
	 */
	private int endCap;

	/**
	 * The cap style of dashes.
	 */
	private int dashCap;

	/**
	 * The user definable custom end cap.
	 */
	FillStrokePath customEndCap;

	/**
	 * The user definable custom start cap.
	 */
	FillStrokePath customStartCap;

	/**
	 * Used in conjunction with the LineJoin property, the value assigned to MiterLimit affects how far the outline region extends before the join is converted
	 * from a mitered join to a bevelled join.
	 */
	private float miterLimit;

	/**
	 * The pen's alignment mode.
	 */
	private int alignment;

	/**
	 * The style of dashed lines on the pen.
	 */
	private int dashStyleCode;

	/**
	 * The user definable custom dash pattern.
	 */
	private Ref2<float[]> dashPattern;

	/**
	 * Non-decreasing split positions in [0, 1] for compound lines; the default empty array means
	 * no split.
	 */
	private float[] compoundArray = new float[0];

	/**
	 * When false, every setter that calls ensureModifiable throws; deepClone sets it back to true
	 * on the copy.
	 */
	boolean modifiable = true;

	private float dashOffset;

	/**
	 * Set by dispose and checked by setAlignment.
	 */
	private boolean disposed = false;

	/**
	 * Uses a width of 1.
	 */
	public Pen(TransformablePaint brush) {
		this(brush, 1);
	}

	/**
	 * The color is wrapped in a SolidBrush2, which the main constructor then unwraps to its inner
	 * brush.
	 */
	public Pen(Color2 color) {
		this(color, 1);
	}

	public Pen(Color2 color, float width) {
		this(new SolidBrush2(color), width);
	}

	/**
	 * The pen keeps its own brush from unwrapBrush, not the caller's instance. dashPattern stays
	 * unset here, so getDashPattern throws until setDashStyle or setDashPattern assigns one, while
	 * the dash style code reads 0, the solid style.
	 */
	public Pen(TransformablePaint brush, float width) {
		if (brush == null) {
			throw new ArgumentNullException("Value of 'brush' cannot be null");
		}

		this.brush = unwrapBrush(brush);
		this.width = width;

		// defaults
		this.dashStyleCode = 0;
		this.startCap = 0;
		this.dashCap = 0;
		this.endCap = 0;
		this.alignment = 0;
		this.lineJoin = 0;
		this.miterLimit = 10;

		this.transform = new TransformMatrix();
	}

	/**
	 * Maps a style code to its pattern: 0 empty, 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot, and 5
	 * keeps whatever custom pattern is already there. The predefined static arrays are stored by
	 * reference.
	 */
	private void setDashStyleInternal(int dashStyle) {
		switch (dashStyle) {
		case 0:
			dashPattern = new Ref2<float[]>(new float[0]);
			break;
		case 1:
			dashPattern = new Ref2<float[]>(DASH_PATTERN);
			break;
		case 2:
			dashPattern = new Ref2<float[]>(DOT_PATTERN);
			break;
		case 3:
			dashPattern = new Ref2<float[]>(DASH_DOT_PATTERN);
			break;
		case 4:
			dashPattern = new Ref2<float[]>(DASH_DOT_DOT_PATTERN);
			break;
		case 5:
			break;
		default:
			throw new RuntimeException();
		}
		this.dashStyleCode = dashStyle;
	}

	public int getAlignment() {
		return alignment;
	}

	/**
	 * Accepts codes 0 through 4; the modifiability check runs first, so a read-only pen fails on
	 * that before the range or disposal checks.
	 */
	public void setAlignment(int alignment) {
		ensureModifiable();
		if (alignment < 0 || alignment > 4) {
			throw new InvalidEnumArgumentException("alignment value");
		}

		if (disposed) {
			throw new ArgumentException("Pen is already disposed");
		}

		this.alignment = alignment;
	}

	/**
	 * Each call returns a new deep clone, so changing the result leaves the pen's paint as it was.
	 */
	public TransformablePaint getBrush() {
		return (TransformablePaint) brush.deepClone();
	}

	public void setBrush(TransformablePaint brush) {
		ensureModifiable();
		if (brush == null) {
			throw new ArgumentNullException("brush");
		}
		this.brush = brush;
	}

	/**
	 * A SolidBrush2 is replaced by its inner brush; any other brush is deep-cloned so the pen owns
	 * its copy.
	 */
	private static TransformablePaint unwrapBrush(TransformablePaint brush) {
		if (brush instanceof SolidBrush2) {
			return ((SolidBrush2) brush).getInnerBrush();
		}

		if (brush instanceof PatternPaint) {
			return (TransformablePaint) ((PatternPaint) brush).deepClone();
		}

		return (TransformablePaint) brush.deepClone();
	}

	/**
	 * Solid brushes report their color and pattern paints their foreground; any other brush yields
	 * a fresh clone of the default color.
	 */
	private static Color2 getBrushColor(TransformablePaint brush) {
		if (brush instanceof SolidBrush2) {
			return ((SolidBrush2) brush).getColor();
		}

		if (brush instanceof PatternPaint) {
			return ((PatternPaint) brush).getForeground();
		}

		return Color2.DEFAULT.cloneInstance();
	}

	public Color2 getColor() {
		return getBrushColor(brush);
	}

	public void setColor(Color2 color) {
		ensureModifiable();
		brush = new SolidBrush2(color);
	}

	// true when the compound array has an even number (at least two) of entries and is not just {0, 1}
	boolean hasValidDashes() {
		float[] dashArray = getCompoundArray();

		// For example {0, 0.4, 0.6, 1} passes, {0, 1} fails as a single full-width band, and the
		// default empty array fails.
		return (dashArray != null && dashArray.length > 1 && dashArray.length % 2 != 1 && !(dashArray.length == 2 && dashArray[0] == 0 && dashArray[1] == 1));

	}

	public float[] getCompoundArray() {
		return compoundArray;
	}

	/**
	 * Requires a non-empty array of even length and rejects the call when alignment is 1.
	 */
	public void setCompoundArray(float[] array) {
		if (array == null) {
			throw new NullReferenceException();
		}
		if (array.length == 0 || array.length % 2 == 1) {
			// (range is [0, 1]) and the number has to be even
			throw new ArgumentException();
		}

		if (getAlignment() == 1) {
			// compound pens are not supported with this alignment
			throw new NotImplementedException();
		}

		// validate positions
		float pos = 0F;
		// pos starts at 0, so entries must be non-decreasing and within [0, 1]: {0, 0.3, 0.7, 1}
		// passes, while {0.5, 0.2} fails at 0.2.
		for (float f : array) {
			if (f < pos || f > 1F) {
				throw new ArgumentException();
			}
			pos = f;
		}

		// Stores a copy, so later changes to the caller's array do not reach the pen.
		compoundArray = new float[array.length];
		System.arraycopy(array, 0, compoundArray, 0, array.length);
	}

	private FillStrokePath cloneStartCap() {
		return (customStartCap != null ? (FillStrokePath) customStartCap.deepClone() : null);
	}

	private FillStrokePath cloneEndCap() {
		return (customEndCap != null ? (FillStrokePath) customEndCap.deepClone() : null);
	}

	/**
	 * Throws instead of returning null when no custom end cap is set; getCustomCaps returns null
	 * entries instead.
	 */
	public FillStrokePath getCustomEndCap() {
		if (customEndCap == null) {
			throw new ArgumentException("customEndCap member is null");
		}
		return cloneEndCap();
	}

	public void setCustomEndCap(FillStrokePath value) {
		if (value == null) {
			throw new ArgumentException("Parameter 'value' cannot be null");
		}
		if (!modifiable) {
			throw new ArgumentException("Pen object is immutable");
		}
		// set EndCap to custom enum value (LineCap.Custom == 0xff)
		setEndCap(255);
		// Must come after setEndCap, which clears customEndCap; assigning first would lose the new
		// cap.
		customEndCap = (FillStrokePath) value.deepClone();
	}

	public FillStrokePath getCustomStartCap() {
		if (customStartCap == null) {
			throw new ArgumentException("customStartCap member is null");
		}
		return cloneStartCap();
	}

	public void setCustomStartCap(FillStrokePath value) {
		if (value == null) {
			throw new ArgumentException("Parameter 'value' cannot be null");
		}
		if (!modifiable) {
			throw new ArgumentException("Pen object is immutable");
		}
		// set StartCap to custom enum value (LineCap.Custom == 0xff)
		setStartCap(255);
		// Must come after setStartCap, which clears customStartCap; assigning first would lose the
		// new cap.
		customStartCap = (FillStrokePath) value.deepClone();
	}

	/**
	 * Start cap first, end cap second; either entry is null when no custom cap is set.
	 */
	public FillStrokePath[] getCustomCaps() {
		return new FillStrokePath[] { cloneStartCap(), cloneEndCap() };
	}

	public int getDashCap() {
		return dashCap;
	}

	/**
	 * Accepts only 0, 2 or 3.
	 */
	public void setDashCap(int value) {
		if (value != 0 && value != 2 && value != 3) {
			throw new InvalidEnumArgumentException("DashCap value");
		}

		ensureModifiable();

		dashCap = value;
	}

	public float getDashOffset() {
		return dashOffset;
	}

	public void setDashOffset(float value) {
		ensureModifiable();
		dashOffset = value;
	}

	/**
	 * Returns a clone so callers cannot alter the shared predefined pattern arrays.
	 */
	public float[] getDashPattern() {
		if (dashPattern == null)
			throw new OutOfMemoryException("dashPattern");

		return (float[]) dashPattern.value.clone();
	}

	public void setDashPattern(float[] value) {
		ensureModifiable();

		if (value == null || value.length == 0) {
			throw new ArgumentException("Argument 'value' is invalid");
		}

		// Every entry must be strictly positive, so {2, 0} is rejected.
		for (float val : value) {
			if (val <= 0) {
				throw new ArgumentException("Parameter is invalid");
			}
		}

		// Style 5 makes createStrokeInternal read this custom array rather than a predefined one.
		dashStyleCode = 5;
		dashPattern = new Ref2<float[]>(value);
	}

	public int getDashStyle() {
		return dashStyleCode;
	}

	public void setDashStyle(int value) {
		if (value < 0 || value > 5) {
			throw new InvalidEnumArgumentException("DashStyle value");
		}
		ensureModifiable();

		setDashStyleInternal(value);

		// Style 5 with no usable pattern gets a single-entry pattern, which createStrokeInternal
		// draws as a solid line.
		if (value == 5 && (dashPattern == null || dashPattern.value == null || dashPattern.value.length == 0)) {
			// init with simple pattern.
			// If you set DashPattern to null, you get Argument Exception.
			dashPattern = new Ref2<float[]>(new float[] { 1 });
		}
	}

	public int getStartCap() {
		return startCap;
	}

	/**
	 * Accepted codes are 0 to 3, 16 to 20, 240 and 255; any other code throws before the pen is
	 * changed. A standard cap replaces any custom start cap.
	 */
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
			break;
		default:
			throw new InvalidEnumArgumentException("StartCap value");
		}

		ensureModifiable();

		// there is no such start line shape, because we use preset start OR end caps,
		// OR user defined start cap. To prevent the confusion when, fe., both user defined
		// start cap and standard start cap set on the pen, we keep only one of them: latest changed.
		customStartCap = null;

		startCap = value;
	}

	public int getEndCap() {
		return endCap;
	}

	/**
	 * Same accepted codes as setStartCap; setting a code drops any custom end cap.
	 */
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
			break;
		default:
			throw new InvalidEnumArgumentException("EndCap value");
		}

		ensureModifiable();

		customEndCap = null;

		endCap = value;
	}

	public int getLineJoin() {
		return lineJoin;
	}

	public void setLineJoin(int value) {
		// Accepts 0 through 3.
		if (value < 0 || value > 3) {
			throw new InvalidEnumArgumentException("LineJoin");
		}
		ensureModifiable();
		lineJoin = value;
	}

	public float getMiterLimit() {
		return miterLimit;
	}

	public void setMiterLimit(float miterLimit) {
		ensureModifiable();
		// Values below 1 are raised to 1, so 0.5 is stored as 1.
		this.miterLimit = Math.max(miterLimit, 1);
	}

	/**
	 * The first matching test wins: TextureBrush 2, PatternPaint 1, TileBrush 4, CurveBrush 3,
	 * else 0. Each test calls getBrush, which deep-clones the paint.
	 */
	public int getPenType() {
		if (this.getBrush() instanceof TextureBrush) {
			return 2;
		} else if (this.getBrush() instanceof PatternPaint) {
			return 1;
		} else if (this.getBrush() instanceof TileBrush) {
			return 4;
		} else if (this.getBrush() instanceof CurveBrush) {
			return 3;
		} else {
			return 0;
		}
	}

	public TransformMatrix getTransform() {
		return transform.copy();
	}

	/**
	 * Only invertible matrices are accepted; the values are copied into the pen's existing matrix,
	 * so the caller keeps sole use of the argument.
	 */
	public void setTransform(TransformMatrix value) {
		ensureModifiable();
		if (value == null) {
			throw new ArgumentNullException("Value of 'value' cannot be null");
		}
		if (!value.isInvertible()) {
			throw new ArgumentException("Matrix 'value' must be invertible");
		}
		value.copyTo(transform);
	}

	public float getWidth() {
		return width;
	}

	// Returns the width of the pen with negative values clamped to zero
	public float getEffectiveWidth() {
		return (width < 0) ? 0 : width;
	}

	public void setWidth(float value) {
		ensureModifiable();
		width = value;
	}

	/**
	 * Object.clone copies fields shallowly; the transform is then copied so later transform calls
	 * on either pen leave the other unchanged.
	 */
	public Object deepClone() {
		Pen clone = (Pen) cloneObject();
		if (clone.transform != null) {
			clone.transform = clone.transform.copy();
		}
		if (clone.dashPattern != null && clone.dashPattern.value != null) {
			clone.dashPattern.value = (float[]) clone.dashPattern.value.clone();
		}

		// Even if we clone an immutable pen, the clone is modifiable.
		clone.modifiable = true;

		return clone;
	}

	/**
	 * Works on a deep copy; a custom cap on either end is replaced by code 0 there, and the
	 * original pen is unchanged.
	 */
	public Pen withoutCaps() {
		Pen clone = (Pen) deepClone();
		if (clone.getEndCap() == 255 || clone.customEndCap != null) {
			clone.setEndCap(0);
			clone.customEndCap = null;
		}
		if (clone.getStartCap() == 255 || clone.customStartCap != null) {
			clone.setStartCap(0);
			clone.customStartCap = null;
		}
		return clone;
	}

	/**
	 * Only the copy's compound array is reset to empty; the original keeps its own.
	 */
	public Pen withoutCompound() {
		Pen clone = (Pen) deepClone();
		clone.compoundArray = new float[0];
		return clone;
	}

	public void dispose() {
		setDisposed(true);
	}

	/**
	 * Throws for a read-only pen when disposing, which is the case dispose passes.
	 */
	private void setDisposed(boolean disposing) {
		if (!modifiable && disposing) {
			throw new ArgumentException("You may not change this Pen because it does not belong to you.");
		}

		disposed = true;

		if (!disposing) {
			modifiable = true;
		}
	}

	public void multiplyTransform(TransformMatrix matrix) {
		multiplyTransform(matrix, 0);
	}

	/**
	 * Any non-zero order becomes 1, so 7 behaves like 1; the matrix must be non-null and
	 * invertible.
	 */
	public void multiplyTransform(TransformMatrix matrix, int order) {
		if (order != 0) {
			order = 1;
		}
		if (matrix == null) {
			throw new NullReferenceException("Value of 'matrix' cannot be null");
		}
		if (!matrix.isInvertible()) {
			throw new ArgumentException("Parameter is not valid", "matrix");
		}
		transform.multiply(matrix, order);
	}

	public void resetTransform() {
		transform.reset();
	}

	public void scaleTransform(float sx) {
		transform.scale(sx);
	}

	public void rotateTransform(float angle, int order) {
		transform.rotate(angle, order);
	}

	public void translateTransform(float dx, float dy) {
		transform.translate(dx, dy);
	}

	public void translateTransform(float dx, float dy, int order) {
		transform.translate(dx, dy, order);
	}

	public void scaleTransform(float sx, float sy) {
		transform.scale(sx, sy);
	}

	public void scaleTransform(float sx, float sy, int order) {
		transform.scale(sx, sy, order);
	}

	/**
	 * Stores both cap codes without the range checks of setStartCap and setEndCap. The lineJoin
	 * argument only chooses the dash cap: 2 or 3 pass through and any other value gives 0, while
	 * the pen's own lineJoin field is left unchanged.
	 */
	public void setCaps(int startCap, int endCap, int lineJoin) {
		if (!modifiable) {
			throw new ArgumentException("Pen is not modifiable");
		}
		this.startCap = startCap;
		this.endCap = endCap;
		switch (lineJoin) {
		case 2:
		case 3:
			setDashCap(lineJoin);
			break;
		default:
			setDashCap(0);
			break;
		}
	}

	private void ensureModifiable() {
		if (!modifiable) {
			throw new ArgumentException("You may not change this Pen because it does not belong to you.");
		}
	}

	/**
	 * The two determinant terms combine to det(pen transform) times det(ctm), the area factor of
	 * the combined mapping, times width squared. For example width 2, identity pen transform and a
	 * ctm scaling by 3 give 4 × 9 = 36.
	 */
	double computeScaledArea(AffineTransform ctm) {
		AffineTransform m1 = transform.toAffineTransform();
		double m1_00 = m1.getScaleX();
		double m1_01 = m1.getShearY();
		double m1_10 = m1.getShearX();
		double m1_11 = m1.getScaleY();

		double m2_00 = ctm.getScaleX();
		double m2_01 = ctm.getShearY();
		double m2_10 = ctm.getShearX();
		double m2_11 = ctm.getScaleY();

		double m2det = m2_00 * m2_11 - m2_01 * m2_10;

		double nm_det = (m1_00 * m1_11) * m2det - (m1_01 * m1_10) * m2det;
		return Math.abs(getWidth() * getWidth() * nm_det);
	}

	/**
	 * With no ctm the pen transform is used alone, and scaleLimitWidth false makes any width below
	 * 1 stroke at 1.
	 */
	Stroke createStroke(AffineTransform ctm, int graphicsWidth) {
		return createStrokeInternal(null, ctm, graphicsWidth, false, false, false, null);
	}

	/**
	 * scaleLimitWidth true keeps widths in [0, 1) as given, so 0.5 stays 0.5.
	 */
	Stroke createStroke(AffineTransform ctm, int graphicsWidth, Canvas2 canvas) {
		return createStrokeInternal(null, ctm, graphicsWidth, false, false, true, canvas);
	}

	/**
	 * The first argument is the ctm composed into thin pens; the second goes to StrokeProvider as
	 * the parent transform.
	 */
	Stroke createStroke(AffineTransform ctm, AffineTransform parentTransform, int graphicsWidth, boolean nonScaledWidth) {
		return createStrokeInternal(ctm, parentTransform, graphicsWidth, nonScaledWidth, false, true, null);
	}

	/**
	 * Like the previous overload, but with scaleLimitWidth false, so widths below 1 become 1.
	 */
	Stroke createOutlineStroke(AffineTransform ctm, AffineTransform parentTransform, int graphicsWidth, boolean nonScaledWidth) {
		return createStrokeInternal(ctm, parentTransform, graphicsWidth, nonScaledWidth, false, false, null);
	}

	/**
	 * Builds the dash array, then the join, then the transform, and picks one of two
	 * StrokeProvider overloads by simpleWidth.
	 */
	Stroke createStrokeInternal(AffineTransform ctm, AffineTransform parentTransform, int graphicsWidth, boolean nonScaledWidth, boolean simpleWidth,
			boolean scaleLimitWidth, Canvas2 canvas) {
		float[] dash = null;
		// The dash cap is sent only on the non-simple path.
		int lC2D = getDashCap();
		switch (getDashStyle()) {
		case 0:
			dash = null;
			lC2D = 0; // solid line has no dashes, so the dash cap is flat
			break;

		case 1:
			dash = new float[DASH_PATTERN.length];
			for (int i = 0; i < dash.length; i++) {
				dash[i] = DASH_PATTERN[i] * getEffectiveWidth();
			}
			break;

		case 2:
			dash = new float[DOT_PATTERN.length];
			for (int i = 0; i < dash.length; i++) {
				dash[i] = DOT_PATTERN[i] * getEffectiveWidth();
			}
			break;

		case 3:
			dash = new float[DASH_DOT_PATTERN.length];
			for (int i = 0; i < dash.length; i++) {
				dash[i] = DASH_DOT_PATTERN[i] * getEffectiveWidth();
			}
			break;

		case 4:
			dash = new float[DASH_DOT_DOT_PATTERN.length];
			for (int i = 0; i < dash.length; i++) {
				dash[i] = DASH_DOT_DOT_PATTERN[i] * getEffectiveWidth();
			}
			break;

		case 5:
			// a custom pattern with an odd number of elements gets a trailing zero gap
			if (dashPattern != null) {
				// A single entry draws as solid; an odd count gets a trailing zero gap, so {2, 1,
				// 3} at width 2 becomes {4, 2, 6, 0}.
				if (dashPattern.value.length == 1) {
					// that means we have no gap at all - it's a solid line
					dash = null;
				} else if (dashPattern.value.length % 2 != 0) {
					dash = new float[dashPattern.value.length + 1];
					dash[dash.length - 1] = 0;
				} else {
					dash = new float[dashPattern.value.length];
				}

				// Custom patterns scale by at least 1, so {2, 1} at width 0.5 stays {2, 1}, while
				// predefined patterns scale by the effective width.
				float w = getWidth() < 1 ? 1.0f : getWidth();
				if (dash != null) {
					for(int i = 0, j = 0; i < dashPattern.value.length; i++, j++)
					{
						dash[j] = dashPattern.value[i]*w;
					}
				}
			}
			break;
		}

		// Non-scaled widths always use join code 0.
		int join = nonScaledWidth ? 0 : getLineJoin();

		AffineTransform tx = transform.toAffineTransform();
		// The scale-compensated copy replaces the pen transform; the pen's own matrix is not
		// changed.
		if (nonScaledWidth) {
			TransformMatrix result = createScaleCompensated(transform);
			tx = result.toAffineTransform();
		}

		// apply the given transform for pens thinner than one unit
		if (ctm != null && !ctm.isIdentity() && getWidth() < 1) {
			// Only non-identity ctms on pens thinner than one unit are composed in.
			tx = (AffineTransform) tx.clone();// do not modify the shared instance
			tx.concatenate(ctm);
		}

		// The simple path strokes any width below 1 at 1 and passes no dash cap.
		if (simpleWidth) {
			return StrokeProvider.createStroke(getWidth() >= 1 ? getWidth() : 1, getStartCap(), getEndCap(), join, getMiterLimit(), dash,
					getDashOffset(), tx, parentTransform, graphicsWidth);
		} else {
			// Widths of 1 or more pass through. Below 1, scaleLimitWidth false gives 1; with it
			// true, widths in [0, 1) such as 0.5 are kept and negative widths give 1.
			return StrokeProvider.createStroke(!(getWidth() >= 1) && (!scaleLimitWidth || !(getWidth() >= 0)) ? 1 : getWidth(), getStartCap(), getEndCap(), join, getMiterLimit(),
					dash, getDashOffset(), lC2D, tx, parentTransform, graphicsWidth, canvas);
		}
	}

	/**
	 * Decomposes the matrix and replaces each axis scale whose magnitude lies strictly between 0
	 * and 1 by 1 / (width × scale): width 2 and scale 0.25 give 2. Scales of 0 or of magnitude 1
	 * or more are kept, and elements 1, 2, 4 and 5 are copied unchanged.
	 */
	public TransformMatrix createScaleCompensated(TransformMatrix matrix) {
		float[] decomposedMatrix = MatrixMath.decompose(matrix);
		double xScale = decomposedMatrix[0];
		double yScale = decomposedMatrix[1];
		double xScaleAbs = Math.abs(xScale);
		double yScaleAbs = Math.abs(yScale);
		if (xScaleAbs < 1 && xScaleAbs > 0) {
			xScale = 1 / (getWidth() * xScale);
		}
		if (yScaleAbs < 1 && yScaleAbs > 0) {
			yScale = 1 / (getWidth() * yScale);
		}
		float[] elements = matrix.getElements();
		TransformMatrix result = new TransformMatrix((float) xScale, elements[1], elements[2], (float) yScale, elements[4], elements[5]);
		return result;
	}

	/**
	 * Uses no ctm and a graphics width of 0, so widths below 1 stroke at 1.
	 */
	public Shape createStrokedShape(Shape shape) {
		return this.createStroke((AffineTransform) null, 0).createStrokedShape(shape);
	}

	/**
	 * Takes the simple-width path, which omits the dash cap.
	 */
	public Shape createOutline(Shape shape) {
		return createStrokeInternal(null, null, 0, false, true, false, null).createStrokedShape(shape);
	}

	/**
	 * Pen implements Cloneable, so Object.clone does not throw here; the catch only satisfies the
	 * checked exception.
	 */
	protected Object cloneObject() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
