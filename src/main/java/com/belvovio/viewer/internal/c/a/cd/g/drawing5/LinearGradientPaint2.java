/*
 * Represents a linear gradient as two end colors, an angle in degrees and a bounding rectangle,
 * and turns that state into a LinearGradientPaintImpl whenever a paint or paint context is needed.
 * The constructors run through setEndpoints or setRectangle, which reset the defaults, derive the
 * rectangle and angle, then call updateTransform to fold a rotation and scale about the
 * rectangle's centre into the inherited matrix. Color stops come either from a ColorInterpolation,
 * which applyColorBlend validates and normalizes, or from a preset Blend, which buildColorBlend
 * expands into such stops. buildGradientPaint reads whichever source is active and picks a cycle
 * method, working on a deep clone so its writes never reach the live object.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

import com.belvovio.viewer.internal.common.imaging.drawing.graphics.paths.PathPoint;
import com.belvovio.viewer.internal.common.imaging.drawing.graphics.paths.GeometryUtils;
import com.belvovio.viewer.internal.common.imaging.drawing.graphics.color.Defaults;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions2.NullReferenceException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.formatting.InvalidEnumArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.IntPoint;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;
import com.belvovio.viewer.internal.common.imaging.drawing.graphics.paints.LinearGradientPaintImpl;
import com.belvovio.viewer.internal.common.imaging.drawing.graphics.paints.gradients.CycleMethod;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * The orientation lives in the matrix inherited from TransformedPaint (getMatrix/applyMatrix), and
 * each paint context is served by a freshly built LinearGradientPaintImpl.
 */
public final class LinearGradientPaint2 extends TransformedPaint {

	private ArgbColor startColor = new ArgbColor();
	private ArgbColor endColor = new ArgbColor();
	/**
	 * Assigned by getPaint and set back to null by the constructors, setColors and
	 * applyColorBlend.
	 */
	private LinearGradientPaintImpl cachedPaint = null;
	private boolean gammaCorrection = false;

	/**
	 * When true and the angle is not a multiple of 90, updateTransform swaps the rotation matrix
	 * for a rectangle-to-parallelogram mapping.
	 */
	private boolean rotateWithAngle = false;

	/**
	 * Stops checked by applyColorBlend; buildGradientPaint uses them only while hasColorBlend is
	 * true and the colors array is non-empty.
	 */
	private ColorInterpolation colorBlend;

	/**
	 * Passed straight to LinearGradientPaintImpl; buildGradientPaint sets them back to 1 on its
	 * clone whenever a blend or preset supplies the stops.
	 */
	float scaleX = 1.0f;
	float scaleY = 1.0f;
	private boolean hasColorBlend = false;
	/**
	 * Set by setPresetBlend for presets with more than one entry; while it is true,
	 * buildGradientPaint skips gamma correction of the stop colors and then clears it on the
	 * clone.
	 */
	private boolean presetPending = false;
	private FloatRectangle rectangle = new FloatRectangle();
	/**
	 * Degrees; setRectangle reduces it modulo 360, keeping the sign, so -30 stays -30.
	 */
	private double angle = 45.0f;
	/**
	 * When true, buildGradientPaint chooses REFLECT whatever spreadMethod holds.
	 */
	private boolean mirrored = false;
	private boolean transformed = false;
	/**
	 * Both endpoints sit on the rectangle's top edge, from left corner to right corner; the
	 * direction the gradient runs comes from the matrix, not from these points.
	 */
	private FloatPoint startPoint = new FloatPoint(0.0f, 0.0f);
	private FloatPoint endPoint = new FloatPoint(0.0f, 0.0f);
	private Blend presetBlend;
	/**
	 * Mapped by buildGradientPaint: 1 or 3 give REFLECT, 4 gives NO_CYCLE, any other value gives
	 * REPEAT.
	 */
	int spreadMethod;

	@Override
	protected Paint getPaint() {
		// Building from a deep clone means the resets of scaleX, scaleY and presetPending inside
		// buildGradientPaint land on the copy, so repeated calls see the same input.
		cachedPaint = buildGradientPaint((LinearGradientPaint2) this.deepClone());
		return cachedPaint;
	}

	/**
	 * Starts from two stops, at 0 and 1, holding the start and end colors; every channel is masked
	 * with 0xff so the AWT Color constructor gets values in 0..255.
	 */
	private static LinearGradientPaintImpl buildGradientPaint(LinearGradientPaint2 gradient) {
		float[] mFractions = new float[] { 0.0f, 1.0f };
		Color[] mColors = new Color[] {
				new Color(gradient.startColor.getRed() & 0xff, gradient.startColor.getGreen() & 0xff,
						gradient.startColor.getBlue() & 0xff, gradient.startColor.getAlpha() & 0xff),
				new Color(gradient.endColor.getRed() & 0xff, gradient.endColor.getGreen() & 0xff,
						gradient.endColor.getBlue() & 0xff, gradient.endColor.getAlpha() & 0xff) };
		// A color blend wins over the preset branch. The two arrays are sized separately, and
		// applyColorBlend is what guarantees their lengths match.
		if (gradient.hasColorBlend && (gradient.colorBlend.getColors() != null) && (gradient.colorBlend.getColors().length > 0)) {
			mFractions = new float[gradient.colorBlend.getPositions().length];
			mColors = new Color[gradient.colorBlend.getColors().length];

			for (int i = 0; i < gradient.colorBlend.getPositions().length; i++) {
				mFractions[i] = gradient.colorBlend.getPositions()[i];
			}
			for (int i = 0; i < gradient.colorBlend.getColors().length; i++) {
				ArgbColor color;
				// Gamma correction goes through the packed ARGB int and runs only for stops that
				// did not come from a just-expanded preset.
				if (!gradient.presetPending && gradient.isGammaCorrected()) {
					color = ArgbColor.fromPacked(Defaults.gammaCorrect(gradient.colorBlend.getColors()[i].toArgb()));
				} else {
					color = gradient.colorBlend.getColors()[i];
				}
				mColors[i] = new Color(color.getRed() & 0xff, color.getGreen() & 0xff, color.getBlue() & 0xff,
						color.getAlpha() & 0xff);
			}
			gradient.scaleX = 1.0f;
			gradient.scaleY = 1.0f;
			gradient.presetPending = false;
		} else if (gradient.presetPending && (gradient.getPresetBlend() != null)) {
			mFractions = new float[gradient.getPresetBlend().getValues().length];
			mColors = new Color[gradient.getPresetBlend().getPositions().length];

			for (int i = 0; i < gradient.getPresetBlend().getValues().length; i++) {
				mFractions[i] = gradient.getPresetBlend().getValues()[i];
			}
			// Alternates between interpolating from the start color and from the end color.
			boolean s1 = false;
			float aDiff = (gradient.endColor.getAlpha() & 0xff) - (gradient.startColor.getAlpha() & 0xff);
			float rDiff = (gradient.endColor.getRed() & 0xff) - (gradient.startColor.getRed() & 0xff);
			float gDiff = (gradient.endColor.getGreen() & 0xff) - (gradient.startColor.getGreen() & 0xff);
			float bDiff = (gradient.endColor.getBlue() & 0xff) - (gradient.startColor.getBlue() & 0xff);
			for (int i = 0; i < gradient.getPresetBlend().getPositions().length; i++) {
				float c = gradient.getPresetBlend().getPositions()[i];
				try {
					mColors[i] = ArgbColor.toAwtColorOrNull(s1 ? ArgbColor.fromArgb((int) ((gradient.startColor.getAlpha() & 0xff) + aDiff * c), (int) ((gradient.startColor.getRed() & 0xff) + rDiff * c), (int) ((gradient.startColor.getGreen() & 0xff) + gDiff * c), (int) ((gradient.startColor.getBlue() & 0xff) + bDiff * c)) : ArgbColor.fromArgb((int) ((gradient.endColor.getAlpha() & 0xff) - aDiff * (1.0f - c)), (int) ((gradient.endColor.getRed() & 0xff) - rDiff * (1.0f - c)), (int) ((gradient.endColor.getGreen() & 0xff) - gDiff * (1.0f - c)), (int) ((gradient.endColor.getBlue() & 0xff) - bDiff * (1.0f - c))));
				} catch (Exception ex) {
				}
				s1 = !s1;
			}
			gradient.scaleX = 1.0f;
			gradient.scaleY = 1.0f;
		}

		// REPEAT is the default when neither the mirrored flag nor spreadMethod picks another
		// mode.
		CycleMethod cycleMode = CycleMethod.REPEAT;

		if (gradient.mirrored || ((gradient.spreadMethod == 1) || (gradient.spreadMethod == 3))) {
			cycleMode = CycleMethod.REFLECT;
		} else if (gradient.spreadMethod == 4) {
			cycleMode = CycleMethod.NO_CYCLE;
		}

		// The endpoints are handed over as copies, so the impl's coordinates are detached from
		// this object's FloatPoint fields.
		FloatPoint mStartPoint = gradient.startPoint.copy();
		FloatPoint mEndPoint = gradient.endPoint.copy();
		// The impl gets the current matrix, including any rotation that updateTransform folded in.
		return new LinearGradientPaintImpl(mStartPoint.getX(), mStartPoint.getY(), mEndPoint.getX(),
				mEndPoint.getY(), mFractions, mColors, cycleMode, gradient.scaleX, gradient.scaleY, gradient.gammaCorrection,
				gradient.getTransformation().getTransform());
	}

	@Override
	protected PaintContext createTransformedContext(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds,
			AffineTransform transform, RenderingHints hints) {
		// Each context is built from a newly made paint, so changes to colors, blend or matrix
		// take effect on the next context.
		return this.getPaint().createContext(colorModel, deviceBounds, userBounds, transform, hints);
	}

	public boolean isTransformed() {
		return this.transformed;
	}

	/**
	 * Installs the one-entry default preset, factor 1.0 at position 1.0, which reset uses for
	 * every new gradient.
	 */
	private void initPresetBlend() {
		this.presetBlend = new Blend(1);
		this.presetBlend.restorePositions(new float[] { 1.0f });
		this.presetBlend.restoreValues(new float[] { 1.0f });
	}

	/**
	 * Maps the mode to degrees: 0 gives 0 (horizontal), 1 gives 90, 2 gives 45 and 3 gives 135.
	 * The mode constructor rejects anything outside 0..3 before calling this.
	 */
	private double angleFromMode(int mode) {
		switch (mode) {
		case 1:
			return 90;

		case 2:
			return 45;

		case 3:
			return 135;

		default:
			return 0;
		}
	}

	/**
	 * Restores spread, matrix, rectangle, gamma, angle, rotate flag and both blends to their
	 * defaults. It leaves colors, endpoints, hasColorBlend and the scale factors alone, so callers
	 * set those afterwards.
	 */
	private void reset() {
		this.spreadMethod = 0;
		this.applyMatrix(new AffineMatrix());
		this.rectangle = new FloatRectangle();
		this.gammaCorrection = false;
		this.angle = 45.0f;
		this.rotateWithAngle = false;
		this.colorBlend = new ColorInterpolation(0);
		this.initPresetBlend();
	}

    /**
     * Rotates about the rectangle's centre by the angle, then scales so the rotated gradient still
     * spans the rectangle's bounding box. Width and height must be nonzero, or the divisions give
     * infinity or NaN.
     */
    private void updateTransform()
    {
		Point2D[] points = new Point2D[]{new Point2D.Double((double) 0, (double) 0), new Point2D.Double((double) 0, (double) 0), new Point2D.Double((double) 0, (double) 0)};
        Rectangle2D mRect = new Rectangle2D.Double((double)this.getRectangle().getX(),
                (double)this.getRectangle().getY(),
                (double)this.getRectangle().getWidth(),
                (double)this.getRectangle().getHeight());
        // cA and sA keep their signs so the quadrant can be picked below; cosA and sinA are
        // absolute values used for the scale.
        double cos = Math.toRadians(this.angle);
        double cA = Math.cos(cos);
        double sA = Math.sin(cos);
        double cosA = Math.abs(cA);
        double sinA = Math.abs(sA);
        double cx = mRect.getX() + (mRect.getWidth() / 2.0d);
        double cy = mRect.getY() + (mRect.getHeight() / 2.0d);
        // Example: a 100 x 100 square at 45 degrees gives cosA = sinA ≈ 0.7071, so scaleX = (70.71
        // + 70.71) / 100 ≈ 1.414, and scaleY is the same.
        double scaleX = ((cosA * mRect.getWidth()) + (sinA * mRect.getHeight())) / mRect.getWidth();
        double scaleY = ((sinA * mRect.getWidth()) + (cosA * mRect.getHeight())) / mRect.getHeight();
        // Composed onto the existing matrix, so a point is moved to the centre origin, scaled,
        // rotated and moved back, which is the reverse of the call order.
        AffineTransform matrix = this.getTransformation().getTransform();
        matrix.translate(cx, cy);
        matrix.rotate(cos);
        matrix.scale(scaleX, scaleY);
        matrix.translate(-cx, -cy);
        this.applyMatrix(new AffineMatrix(matrix));
        // Maps the rectangle corners so that the gradient bands keep the requested angle.
        if (this.rotateWithAngle && (!GeometryUtils.isZero(cA) && !GeometryUtils.isZero(sA))) {
			double h2;
			double x2 = mRect.getX() + mRect.getWidth();
            double y2 = mRect.getY() + mRect.getHeight();
            // Three corners, top-left, top-right and bottom-left, are pushed through the matrix
            // and then adjusted to define the final parallelogram.
            points[0].setLocation(mRect.getX(), mRect.getY());
            points[1].setLocation(x2, mRect.getY());
			points[2].setLocation(mRect.getX(), y2);
			GeometryUtils.transformPoints(matrix, points);
			double perpAng;
			// Each quadrant builds perpAng, a slope scaled by the aspect ratio h2, and snaps one
			// coordinate of each transformed corner onto the line of that slope through a
			// rectangle corner. Quadrants two and four first subtract π/2 or 3π/2 from the angle.
			// Example: a square at 45 degrees gives h2 = 1, tan = 1 and perpAng = -1.
			if ((sA > 0.0d) && (cA > 0.0d)) {
				h2 = mRect.getWidth() / mRect.getHeight();
				perpAng = -1.0d / (h2 * Math.tan(cos));
				points[0].setLocation(points[0].getX(), (perpAng * (points[0].getX() - mRect.getX())) + mRect.getY());
				points[1].setLocation(((points[1].getY() - y2) / perpAng) + x2, points[1].getY());
				points[2].setLocation(((points[2].getY() - mRect.getY()) / perpAng) + mRect.getX(), points[2].getY());
			}
			else if ((sA > 0.0d) && (cA < 0.0d)) {

				h2 = mRect.getWidth() / mRect.getHeight();
				perpAng = -1.0d / (h2 * Math.tan(cos - 1.5707963267948966d));
				points[0].setLocation(((points[0].getY() - y2) / perpAng) + x2, points[0].getY());
				points[1].setLocation(points[1].getX(), (perpAng * (points[1].getX() - x2)) + y2);
				points[2].setLocation(points[2].getX(), (perpAng * (points[2].getX() - mRect.getX())) + mRect.getY());
			}
			else if ((sA < 0.0d) && (cA < 0.0d)) {
				h2 = mRect.getWidth() / mRect.getHeight();
				perpAng = -1.0d / (h2 * Math.tan(cos));
				points[0].setLocation(points[0].getX(), (perpAng * (points[0].getX() - x2)) + y2);
				points[1].setLocation(((points[1].getY() - mRect.getY()) / perpAng) + mRect.getX(), points[1].getY());
				points[2].setLocation(((points[2].getY() - y2) / perpAng) + x2, points[2].getY());
			}
			else {
				h2 = mRect.getWidth() / mRect.getHeight();
				perpAng = -1.0d / (h2 * Math.tan(cos - 4.71238898038469d));
				points[0].setLocation(((points[0].getY() - mRect.getY()) / perpAng) + mRect.getX(), points[0].getY());
				points[1].setLocation(points[1].getX(), (perpAng * (points[1].getX() - mRect.getX())) + mRect.getY());
				points[2].setLocation(points[2].getX(), (perpAng * (points[2].getX() - x2)) + y2);
			}
			// Replaces the rotation with the mapping from the axis-aligned rectangle onto the
			// three adjusted corners.
			this.applyMatrix(new AffineMatrix(new FloatRectangle((float) mRect.getX(), (float) mRect.getY(),
					(float) mRect.getWidth(), (float) mRect.getHeight()),
					new FloatPoint[] { new FloatPoint((float) points[0].getX(), (float) points[0].getY()),
							new FloatPoint((float) points[1].getX(), (float) points[1].getY()),
							new FloatPoint((float) points[2].getX(), (float) points[2].getY()) }));
        }
    }

	/**
	 * Turns two points into the rectangle they span plus an angle, with z and v marking a reversed
	 * x or y direction. Example: start (10,10), end (0,20) gives x 0, width 10 with z true, height
	 * 10, atan(10/10) = 45, and z turns that into 135. Afterwards startPoint is (0,10) and
	 * endPoint is (10,10).
	 */
	private void setEndpoints(FloatPoint start, FloatPoint end, ArgbColor c1, ArgbColor c2, int wm) {
		boolean z, v;
		// Extents within 1e-5 of zero count as degenerate in the two checks below.
		double epsilon = 1.0E-5f;
		if ((start == null) || (end == null)) {
			throw new ArgumentException2("Argument of 'point1' or 'point2' is invalid");
		}
		this.reset();
		this.spreadMethod = wm;
		// Colors are rebuilt from their packed ARGB value.
		this.startColor = ArgbColor.fromPacked(c1.toArgb());
		this.endColor = ArgbColor.fromPacked(c2.toArgb());
		this.rotateWithAngle = false;
		this.rectangle.setWidth(end.getX() - start.getX());
		this.rectangle.setHeight(end.getY() - start.getY());
		this.rectangle.setX((this.rectangle.getWidth() < 0.0f) ? end.getX() : start.getX());
		this.rectangle.setY((this.rectangle.getHeight() < 0.0f) ? end.getY() : start.getY());
		if (this.rectangle.getWidth() < 0.0f) {
			this.rectangle.setWidth(-this.rectangle.getWidth());
			z = true;
		} else {
			z = false;
		}
		if (this.rectangle.getHeight() < 0.0f) {
			this.rectangle.setHeight(-this.rectangle.getHeight());
			v = true;
		} else {
			v = false;
		}
		// A horizontal line gets a square box centred on it. Example: (0,5) to (10,5) becomes y 0
		// and height 10, at angle 0, or 180 if reversed. A vertical line is handled the same way
		// with 90 or 270.
		if ((this.rectangle.getHeight() >= (-epsilon)) && (this.rectangle.getHeight() <= epsilon)) {
			this.rectangle.setHeight(this.rectangle.getWidth());
			this.rectangle.setY(this.rectangle.getY() - (this.rectangle.getHeight() / 2.0f));
			this.angle = (z ? 180 : 0);
		} else if ((this.rectangle.getWidth() >= (-epsilon)) && (this.rectangle.getWidth() <= epsilon)) {
			this.rectangle.setWidth(this.rectangle.getHeight());
			this.rectangle.setX(this.rectangle.getX() - (this.rectangle.getWidth() / 2.0f));
			this.angle = v ? 270 : 90;
		} else {
			double angle = Math.toDegrees(Math.atan(this.rectangle.getHeight() / this.rectangle.getWidth()));
			if (z) {
				angle = 180.0d - angle;
			}
			if (v) {
				angle = 360.0d - angle;
			}
			this.angle = angle;
		}
		this.startPoint.setX(this.rectangle.getX());
		this.startPoint.setY(this.rectangle.getY());
		this.endPoint.setX(this.rectangle.getX() + this.rectangle.getWidth());
		this.endPoint.setY(this.rectangle.getY());
		this.updateTransform();
	}

	/**
	 * A NaN angle becomes 0. The endpoints follow the rectangle's top edge, and the rectangle is
	 * stored as a copy before updateTransform reads it.
	 */
	private void setRectangle(FloatRectangle rect, ArgbColor c1, ArgbColor c2, double a, boolean x, int wm) {
		this.reset();
		this.spreadMethod = wm;
		this.startColor = ArgbColor.fromPacked(c1.toArgb());
		this.endColor = ArgbColor.fromPacked(c2.toArgb());
		this.angle = Double.isNaN(a) ? 0.0d : (a % 360.0d);
		this.rotateWithAngle = x;
		this.startPoint.setX(rect.getX());
		this.startPoint.setY(rect.getY());
		this.endPoint.setX(rect.getX() + rect.getWidth());
		this.endPoint.setY(rect.getY());
		this.rectangle = rect.copy();
		this.updateTransform();
	}

	/**
	 * Only exact zeros are refused; negative or tiny extents pass.
	 */
	private void validateRectangle(FloatRectangle rect) {
		if ((rect.getWidth() == 0) || (rect.getHeight() == 0)) {
			throw new ArgumentException2("rectangle cannot have width or height equal to 0");
		}
	}

	/**
	 * The rounded and truncated integer points only decide which branch runs; all three branches
	 * pass the same float points and spread 0 to setEndpoints.
	 */
	private LinearGradientPaint2(PathPoint first, PathPoint last, ArgbColor c1, ArgbColor c2) {
		IntPoint sp1;
		IntPoint ep1;
		IntPoint sp = PathPoint.toRoundedIntPoint(first);
		IntPoint ep = PathPoint.toRoundedIntPoint(last);
		sp1 = PathPoint.toTruncatedIntPoint(first);
		ep1 = PathPoint.toTruncatedIntPoint(last);
		FloatPoint p1 = PathPoint.toFloatPoint(first);
		FloatPoint p2 = PathPoint.toFloatPoint(last);
		if (!sp.equals(ep)) {
			setEndpoints(p1, p2, c1.copy(), c2.copy(), 0);
		} else if (!sp1.equals(ep1)) {
			setEndpoints(p1, p2, c1.copy(), c2.copy(), 0);
		} else {
			setEndpoints(PathPoint.toFloatPoint(first), PathPoint.toFloatPoint(last), c1.copy(), c2.copy(), 0);
		}
		this.cachedPaint = null;
	}

	public LinearGradientPaint2(FloatPoint start, FloatPoint end, ArgbColor c1, ArgbColor c2) {
		this(PathPoint.fromFloatPoint(start), PathPoint.fromFloatPoint(end), c1.copy(), c2.copy());
	}

	/**
	 * The float angle widens to double, and x sets rotateWithAngle.
	 */
	public LinearGradientPaint2(FloatRectangle rect, ArgbColor c1, ArgbColor c2, float a, boolean x) {
		this.validateRectangle(rect);
		this.setRectangle(rect, c1, c2, a, x, 0);
	}

	/**
	 * mode must be 0..3; angleFromMode turns it into degrees, and rotateWithAngle is left false.
	 */
	public static LinearGradientPaint2 create(FloatRectangle rect, ArgbColor c1, ArgbColor c2,
			int mode) {
		return new LinearGradientPaint2(rect, c1, c2, mode);
	}

	private LinearGradientPaint2(FloatRectangle rect, ArgbColor c1, ArgbColor c2, int mode) {
		if ((mode >= 0) && (mode <= 3)) {
			this.validateRectangle(rect);
			this.setRectangle(rect, c1, c2, this.angleFromMode(mode), false, 0);
		} else {
			throw new InvalidEnumArgumentException2("linearGradientMode");
		}
	}

	/**
	 * Returns a copy with cloned arrays, or null once setColorBlend has cleared the preset.
	 */
	public Blend getPresetBlend() {
		Blend copy;
		if (this.presetBlend == null) {
			copy = null;
		} else {
			copy = new Blend();
			copy.restorePositions((float[]) this.presetBlend.getPositions().clone());
			copy.restoreValues((float[]) this.presetBlend.getValues().clone());
		}
		return copy;
	}

	/**
	 * Throws if the value is null or the arrays differ in length. With more than one entry, the
	 * first value must be 0 and the last 1, each to within about 1e-7 after rounding to seven
	 * digits: {0, 0.5, 1} passes and {0.1, 1} fails. A single-entry preset is stored without
	 * building any stops.
	 */
	public void setPresetBlend(Blend value) {
		Blend validatedBlend;
		if (value == null) {
			throw new NullReferenceException2("Value of 'value' cannot be null");
		}
		if (value.getValues().length != value.getPositions().length) {
			throw new ArgumentOutOfRangeException2("Requested diapason exceeds array size");
		}
		if (((value.getValues().length > 1)
				&& ((MathOps.round((double) MathOps.abs(value.getValues()[0] - 0.0f), 7) > 1.0000000116860974E-7d)
						|| (MathOps.round(
								(double) MathOps.abs(value.getValues()[value.getValues().length - 1] - 1.0f),
								7) > 1.0000000116860974E-7d)))) {
			throw new ArgumentException2("Parameter's value is invalid");
		}
		validatedBlend = new Blend();
		validatedBlend.restorePositions((float[]) value.getPositions().clone());
		validatedBlend.restoreValues((float[]) value.getValues().clone());
		this.presetBlend = validatedBlend;
		// presetPending is set before applyColorBlend so the expanded stops skip gamma correction.
		// Unlike setColorBlend, this keeps presetBlend.
		if (this.presetBlend.getValues().length > 1) {
			this.presetPending = true;
			this.applyColorBlend(this.buildColorBlend());
		}
	}

	// Expands the preset blend factors into explicit color stops between the start and end colors.
	private ColorInterpolation buildColorBlend() {
		Blend presetBlend = this.getPresetBlend();
		ArgbColor startColor = this.getColors()[0];
		ArgbColor endColor = this.getColors()[1];
		float[] values = presetBlend.getValues();
		float[] positions = presetBlend.getPositions();
		ColorInterpolation colorBlend = new ColorInterpolation();
		ItemList<ArgbColor> colors = new ItemList<ArgbColor>();
		ItemList<Float> positionList = new ItemList<Float>();
		// Per-channel differences, end minus start, on unsigned 0..255 values.
		int da = (endColor.getAlpha() & 0xff) - (startColor.getAlpha() & 0xff);
		int dr = (endColor.getRed() & 0xff) - (startColor.getRed() & 0xff);
		int dg = (endColor.getGreen() & 0xff) - (startColor.getGreen() & 0xff);
		int db = (endColor.getBlue() & 0xff) - (startColor.getBlue() & 0xff);
		// Each adjacent pair forms a segment. The values are stop locations and the positions are
		// blend factors. A factor's fractional part picks a color between start and end, and each
		// whole unit it crosses adds a hard edge.
		for (int i = 1; i < positions.length; i++) {
			float v1 = values[i - 1];
			float v2 = values[i];
			float p1 = positions[i - 1];
			float p2 = positions[i];
			if ((p1 < 0.0f) || (p2 < 0.0f)) {
				throw new NotImplementedException2("Support for factors < 0 is not implemented now");
			}
			float p1f = p1 - ((int) p1);
			float p2f = p2 - ((int) p2);
			// Example: with start red 0 and end red 255, a factor of 2.25 has fractional part
			// 0.25, which gives red 0 + (int)(255 * 0.25) = 63. A whole factor gives the start
			// color when rising and the end color when falling.
			if (p1f > 0.0f) {
				positionList.add(v1);
				colors.add(ArgbColor.fromArgb((startColor.getAlpha() & 0xff) + ((int) (da * p1f)),
						(startColor.getRed() & 0xff) + ((int) (dr * p1f)),
						(startColor.getGreen() & 0xff) + ((int) (dg * p1f)),
						(startColor.getBlue() & 0xff) + ((int) (db * p1f))));
			} else {
				positionList.add(v1);
				colors.add(p1 < p2 ? startColor : endColor);
			}
			float dp = p2 - p1;
			float dv = v2 - v1;
			float v1Corrected = v1;
			// Example: values 0 to 1 with factors 0 to 2 give step 0.5 and stops at 0 start, 0.5
			// end, 0.5 start, 1 end, 1 start, 1 end. The paired stops at one location make the
			// sharp edges of a sawtooth.
			if (MathOps.abs(dp) >= 1.0f) {
				float step = dv / Math.abs(dp);
				float partial = 0.0f;
				// Moves back by the fractional share of a step so the edges land where the factor
				// crosses whole numbers.
				if (p1f > 0.0f) {
					if (dp > 0.0f) {
						v1Corrected = v1 - (step * p1f);
					} else {
						v1Corrected = v1 - (step * (1.0f - p1f));
					}
				}
				for (int j = 0; j < ((int) Math.abs(dp)); j++) {
					v1Corrected += step;
					positionList.add(v1Corrected);
					colors.add(dp > 0.0f ? endColor : startColor);
					positionList.add(v1Corrected);
					colors.add(dp > 0.0f ? startColor : endColor);
				}
			} else if ((p1 != 0.0f) && (p1 != 1.0f) && (((int) p1) != ((int) p2))) {
				float step = dv / Math.abs(dp);
				float partial = 0.0f;
				if (p1f > 0.0f) {
					if (dp > 0.0f) {
						v1Corrected = v1 - (step * p1f);
					} else {
						v1Corrected = v1 - (step * (1.0f - p1f));
					}
				}
				float t1 = v1Corrected + step;
				positionList.add(t1);
				colors.add(dp > 0.0f ? endColor : startColor);
				positionList.add(t1);
				colors.add(dp > 0.0f ? startColor : endColor);
			}
			if (p2f > 0.0f) {
				positionList.add(v2);
				colors.add(ArgbColor.fromArgb((startColor.getAlpha() & 0xff) + ((int) (da * p2f)),
						(startColor.getRed() & 0xff) + ((int) (dr * p2f)),
						(startColor.getGreen() & 0xff) + ((int) (dg * p2f)),
						(startColor.getBlue() & 0xff) + ((int) (db * p2f))));
			} else {
				positionList.add(v2);
				colors.add(p1 < p2 ? endColor : startColor);
			}
		}
		// The boxed Float list is unboxed into the array that ColorInterpolation takes.
		float[] positionsTrimmed = new float[positionList.size()];
		for (int i = 0; i < positionsTrimmed.length; i++) {
			positionsTrimmed[i] = (float) positionList.get_Item(i);
		}
		colorBlend.setPositions(positionsTrimmed);
		colorBlend.setColors(colors.toArray(new ArgbColor[0]));
		return colorBlend;
	}

	public boolean isGammaCorrected() {
		return this.gammaCorrection;
	}

	/**
	 * Read by buildGradientPaint, both to correct blend colors and as the impl's own flag.
	 */
	public void setGammaCorrected(boolean value) {
		this.gammaCorrection = value;
	}

	/**
	 * Once the blend is accepted, the preset is dropped, so getPresetBlend returns null and
	 * buildGradientPaint takes the color-blend branch.
	 */
	public void setColorBlend(ColorInterpolation value) {
		this.applyColorBlend(value);
		this.presetBlend = null;
	}

	/**
	 * Rules: at least two colors, equal array lengths, a first position of 0 and a last of 1
	 * within about 1e-7. Positions in between may go backwards or exceed 1; normalizeColorBlend
	 * deals with those.
	 */
	private void applyColorBlend(ColorInterpolation value) {
		if (value == null) {
			throw new ArgumentException2("ColorBlend value can not be null");
		}
		if (value.getColors().length < 2) {
			throw new ArgumentException2("ColorBlend's colors array length can not be less than 2");
		}
		if (value.getColors().length != value.getPositions().length) {
			throw new ArgumentException2("ColorBlend's positions and colors arrays must have the same length");
		}
		if (MathOps.round((double) MathOps.abs(value.getPositions()[0] - 0.0f), 7) > 1.0000000116860974E-7d) {
			throw new ArgumentException2(
					"The ColorBlend's first position value must be equal to 0.0 (but have " + value.getPositions()[0]
							+ ")");
		}
		if (MathOps.round((double) MathOps.abs(value.getPositions()[value.getPositions().length - 1] - 1.0f),
				7) > 1.0000000116860974E-7d) {
			throw new ArgumentException2("The ColorBlend's last position value must be equal to 1.0");
		}
		// A normalized copy is stored, never the caller's object.
		this.colorBlend = this.normalizeColorBlend(value);
		this.hasColorBlend = true;
		this.cachedPaint = null;
	}

	/**
	 * First pass: keeps the first stop, drops a stop that sits below the running maximum when the
	 * next stop does too, and stops after the first position above 1. Second pass: a stop that
	 * goes backwards is moved up to its predecessor's position with a color interpolated toward
	 * the next higher stop, and a position above 1 is clipped to 1 and ends the list.
	 */
	private ColorInterpolation normalizeColorBlend(ColorInterpolation value) {
		ArgbColor[] srcColors = value.getColors();
		float[] srcPositions = value.getPositions();
		ArgbColor[] destColors = new ArgbColor[srcColors.length];
		float[] destPositions = new float[srcPositions.length];
		int colorsNumber = 1;
		destColors[0] = srcColors[0];
		destPositions[0] = srcPositions[0];
		float tmpMax = srcPositions[0];
		for (int i = 1; i < srcColors.length; i++) {
			if (srcPositions[i] > 1.0f) {
				destColors[colorsNumber] = srcColors[i];
				destPositions[colorsNumber] = srcPositions[i];
				colorsNumber++;
				break;
			}
			if (srcPositions[i] > tmpMax) {
				tmpMax = srcPositions[i];
			}
			if ((srcPositions[i] < tmpMax) && (i + 1 < srcColors.length) && (srcPositions[i + 1] < tmpMax)) {
				continue;
			}
			destColors[colorsNumber] = srcColors[i];
			destPositions[colorsNumber] = srcPositions[i];
			colorsNumber++;
		}
		srcColors = destColors;
		srcPositions = destPositions;
		destColors = new ArgbColor[colorsNumber];
		destPositions = new float[colorsNumber];
		int count = colorsNumber;
		colorsNumber = 0;
		for (int i = 0; i < count; i++) {
			if (i == 0) {
				destPositions[colorsNumber] = srcPositions[i];
				destColors[colorsNumber] = srcColors[i];
				colorsNumber++;
			} else if (srcPositions[i] < srcPositions[i - 1]) {
				int lastIdx = count - 1;
				float lastPos = 1.0f;
				for (int k = i; k < count; k++) {
					if (srcPositions[k] > srcPositions[i - 1]) {
						lastIdx = k;
						lastPos = srcPositions[k];
						break;
					}
				}
				float slope = (srcPositions[i - 1] - srcPositions[i]) / (lastPos - srcPositions[i]);
				int da = (srcColors[lastIdx].getAlpha() & 0xff) - (srcColors[i].getAlpha() & 0xff);
				int dr = (srcColors[lastIdx].getRed() & 0xff) - (srcColors[i].getRed() & 0xff);
				int dg = (srcColors[lastIdx].getGreen() & 0xff) - (srcColors[i].getGreen() & 0xff);
				int db = (srcColors[lastIdx].getBlue() & 0xff) - (srcColors[i].getBlue() & 0xff);
				destPositions[colorsNumber] = srcPositions[i - 1];
				destColors[colorsNumber] = ArgbColor.fromArgb((srcColors[i].getAlpha() & 0xff) + ((int) (da * slope)),
						(srcColors[i].getRed() & 0xff) + ((int) (dr * slope)),
						(srcColors[i].getGreen() & 0xff) + ((int) (dg * slope)),
						(srcColors[i].getBlue() & 0xff) + ((int) (db * slope)));
				colorsNumber++;
			} else if (srcPositions[i] > 1.0f) {
				destPositions[colorsNumber] = 1.0f;
				ArgbColor c1 = srcColors[i - 1].copy();
				ArgbColor c2 = srcColors[i].copy();
				float p1 = srcPositions[i - 1];
				float p2 = srcPositions[i];
				int da = (c2.getAlpha() & 0xff) - (c1.getAlpha() & 0xff);
				int dr = (c2.getRed() & 0xff) - (c1.getRed() & 0xff);
				int dg = (c2.getGreen() & 0xff) - (c1.getGreen() & 0xff);
				int db = (c2.getBlue() & 0xff) - (c1.getBlue() & 0xff);
				destPositions[colorsNumber] = 1.0f;
				float tf = (1.0f - p1) / (p2 - p1);
				destColors[colorsNumber] = ArgbColor.fromArgb((c1.getAlpha() & 0xff) + ((int) (da * tf)),
						(c1.getRed() & 0xff) + ((int) (dr * tf)), (c1.getGreen() & 0xff) + ((int) (dg * tf)),
						(c1.getBlue() & 0xff) + ((int) (db * tf)));
				colorsNumber++;
				break;
			} else {
				destPositions[colorsNumber] = srcPositions[i];
				destColors[colorsNumber] = srcColors[i];
				colorsNumber++;
			}
		}
		// Arrays are trimmed to the number of stops kept.
		ColorInterpolation newColorBlend = new ColorInterpolation(colorsNumber);
		ArgbColor[] colors = new ArgbColor[colorsNumber];
		float[] positions = new float[colorsNumber];
		ArrayUtils2.copy(destColors, colors, colorsNumber);
		System.arraycopy(destPositions, 0, positions, 0, colorsNumber);
		newColorBlend.setColors(colors);
		newColorBlend.setPositions(positions);
		return newColorBlend;
	}

	/**
	 * Returns a new two-element array filled by copyInto, so editing it does not change the stored
	 * colors.
	 */
	public ArgbColor[] getColors() {
		ArgbColor[] array = new ArgbColor[] { new ArgbColor(), new ArgbColor() };
		this.startColor.copyInto(array[0]);
		this.endColor.copyInto(array[1]);
		return array;
	}

	/**
	 * Only the first two entries are read; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public void setColors(ArgbColor[] value) {
		if (value == null) {
			throw new ArgumentNullException2("colors");
		}
		this.startColor = ArgbColor.fromPacked(value[0].toArgb());
		this.endColor = ArgbColor.fromPacked(value[1].toArgb());
		this.cachedPaint = null;
	}

	/**
	 * Returns the stored rectangle itself, so edits to it change what a later updateTransform
	 * would read.
	 */
	public FloatRectangle getRectangle() {
		return this.rectangle;
	}

	public AffineMatrix getTransformation() {
		return this.getMatrix();
	}

	/**
	 * The matrix is applied directly, without updateTransform recomputing the angle or rotation.
	 */
	public void setTransformation(AffineMatrix value) {
		this.applyMatrix(value);
	}

	/**
	 * Accepts 0 through 3. A value of 4 is refused with ArgumentException2 before the range check,
	 * and other values with InvalidEnumArgumentException2.
	 */
	public void setSpreadMethod(int value) {
		if (value == 4) {
			throw new ArgumentException2("Argument 'value' is invalid");
		}
		if ((value >= 0) && (value <= 4)) {
			this.spreadMethod = value;
		} else {
			throw new InvalidEnumArgumentException2("value");
		}
	}

	/**
	 * Starts from cloneWithMatrix and then replaces each mutable member with a copy. The color
	 * array clones are shallow, so the clone shares its ArgbColor elements with this object.
	 */
	@Override
	public Object deepClone() {
		LinearGradientPaint2 gp = (LinearGradientPaint2) this.cloneWithMatrix();
		if (gp.cachedPaint != null) {
			gp.cachedPaint = null;
		}
		if (this.colorBlend != null) {
			gp.colorBlend = new ColorInterpolation();
			if (this.colorBlend.getColors() != null) {
				gp.colorBlend.setColors(((ArgbColor[]) this.colorBlend.getColors().clone()));
			}
			if (this.colorBlend.getPositions() != null) {
				gp.colorBlend.setPositions((float[]) this.colorBlend.getPositions().clone());
			}
		}
		if (this.presetBlend != null) {
			gp.presetBlend = new Blend();
			if (this.presetBlend.getPositions() != null) {
				gp.presetBlend.restorePositions((float[]) this.presetBlend.getPositions().clone());
			}
			if (this.presetBlend.getValues() != null) {
				gp.presetBlend.restoreValues((float[]) this.presetBlend.getValues().clone());
			}
		}
		// Going through setColors also clears the clone's cachedPaint.
		gp.setColors(((ArgbColor[]) this.getColors().clone()));
		gp.angle = this.angle;
		gp.rotateWithAngle = this.rotateWithAngle;
		gp.rectangle = this.rectangle.copy();
		gp.hasColorBlend = this.hasColorBlend;
		gp.scaleX = this.scaleX;
		gp.scaleY = this.scaleY;
		gp.gammaCorrection = this.gammaCorrection;
		gp.spreadMethod = this.spreadMethod;
		gp.startPoint = this.startPoint.copy();
		gp.endPoint = this.endPoint.copy();
		return gp;
	}
}
