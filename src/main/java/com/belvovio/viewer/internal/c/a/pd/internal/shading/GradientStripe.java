package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.c.a.pd.internal.appearance.PathGeometry2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrSolidBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.render.PathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

/**
 * A solid-colored band bounded by the line through the end point, perpendicular to the axis, and
 * by the start coordinate.
 */
public class GradientStripe
{
	private int mode;

	/// <summary>
	/// Line parameters
	/// </summary>
	protected float startX;

    protected float startY;

    protected float endX;

    protected float endY;


	/// <summary>
	/// Gradient projection axis
	/// </summary>
    protected float deltaX;

    protected float deltaY;


	/// <summary>
	/// Color
	/// </summary>
	protected Color2 color = new Color2();

	/// <summary>
	/// Axis components below this value are treated as zero
	/// </summary>
	protected static final float epsilon = 0.01f;

	protected PathBuilder transform;


	
	/// <summary>
	/// Path outlining the strip
	/// </summary>
	public PathBuilder getTransform() {
		return transform;
	}

	/**
	 * Returns c of the line p*x + q*y + c = 0 through (x, y). For example, (2, 3) with p = q = 1
	 * gives -5.
	 */
	protected float computeIntercept(float x, float y, float p, float q) {
		return -(y * q + x * p);
	}

	PointF2[] corners = (PointF2[])ArrayUtil.cloneArray(ArrayUtil.newArray(TypeHelper.elementType(PointF2.class), 2));

	/// <summary>
	/// Constructs strip
	/// </summary>
	/// <param name="x0">Line start point</param>
	/// <param name="y0">Line start point</param>
	/// <param name="x1">Line finish point</param>
	/// <param name="y1">Line finish point</param>
	/// <param name="dx">Gradient projection axis</param>
	/// <param name="dy">Gradient projection axis</param>
	/// <param name="c">Color</param>
	public GradientStripe(float x0, float y0, float x1, float y1, float dx, float dy, Color2 c, int mode) {
		this.mode = mode;
		startX = x0;
		startY = y0;

		endX = x1;
		endY = y1;

		// Near-zero components are stored as the literal +0.0f, so the raw-bit tests in paint
		// match them.
		if (MathHelper.abs(dx) < 0.01F) {
			deltaX = 0.0f;
		} else {
			deltaX = dx;
		}
		if (MathHelper.abs(dy) < 0.01F) {
			deltaY = 0.0f;
		} else {
			deltaY = dy;
		}

		c.copyTo(color);
		transform = PresenterFactory.createPath(mode);
	}

	/// <summary>
	/// Paints strip
	/// </summary>
	/// <param name="w">Rendering region width</param>
	/// <param name="h">Rendering region height</param>
	public void paint(GraphicsRecorder recorder, float w, float h, boolean paintColor) {
		/*
		 The strip is bounded by the line through the end point perpendicular to the
		 projection axis [dx, dy] and by the start coordinate; L0 and L1 are the y values
		 of that line at x = 0 and x = w.
		*/
		float L0;
		float L1;

		// A horizontal axis gives a band between the vertical lines x = endX and x = startX,
		// spanning the full height.
		if (Float.floatToRawIntBits(deltaY) == 0) {
			corners[0] = new PointF2(endX, 0);
			corners[1] = new PointF2(endX, h);
			transform.moveTo(endX, 0);
			transform.lineTo(endX, h);
			transform.lineTo(startX, h);
			transform.lineTo(startX, 0);
		} else if (Float.floatToRawIntBits(deltaX) == 0) {
			corners[0] = new PointF2(0, endY);
			corners[1] = new PointF2(w, endY);
			transform.moveTo(0, endY);
			transform.lineTo(w, endY);
			transform.lineTo(w, startY);
			transform.lineTo(0, startY);
		} else {
			float g0 = computeIntercept(endX, endY, deltaX, deltaY);
			// L0 and L1 are the boundary's y values at x = 0 and x = w. For example, end (10, 10)
			// with delta (1, 1) gives g0 = -20, L0 = 20 and L1 = 20 - w.
			L0 = -g0 / deltaY;
			L1 = -(g0 + w * deltaX) / deltaY;
			corners[0] = new PointF2(0, ((float)MathHelper.round(L0)));
			corners[1] = new PointF2(w, ((float)MathHelper.round(L1)));
			// The edge is pushed out by at least 1 unit, more for steep edges. A corner y
			// difference of 5000 gives br = 2.5.
			float br = MathHelper.abs(corners[0].getY() - corners[1].getY()) / 2000.0f;
			if (br < 1.0f) {
				br = 1.0f;
			}
			// When startY is exactly 0 the edge moves down by br; otherwise it moves up.
			if (Float.floatToRawIntBits(startY) == 0) {
				transform.moveTo(0, L0 + br);
				transform.lineTo(w, L1 + br);
				transform.lineTo(w, startY);
				transform.lineTo(0, startY);
			} else {
				transform.moveTo(0, L0 - br);
				transform.lineTo(w, L1 - br);
				transform.lineTo(w, startY);
				transform.lineTo(0, startY);
			}
		}

		// With paintColor false the path and corners are still built, and the caller uses the
		// corners for its bounds.
		if (paintColor) {
			if (mode == 0) {
				recorder.addShape(TypeHelper.<GraphicsPath>cast(transform, GraphicsPath.class).getPath(), new SolidBrush2(color.copy()));
			} else {
				recorder.addShape(TypeHelper.<PathGeometry2>cast(transform, PathGeometry2.class).getPath(), new DrSolidBrush(DrColor.fromNativeColor(color.copy())));
			}
		}
	}
}
