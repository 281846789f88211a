/*
 * Builds the dashing stage and the dash-end cap for a stroke from its style. createDasher returns
 * null when the path should be stroked without dashes. Otherwise it returns a DashedPathFlattener
 * feeding defaultSink, with a phase and entry lengths scaled by line width. Both are adjusted by
 * one width when a dash cap is set. createDashCap picks a cap from the cap code and from whether
 * the style's transform is identity.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dash;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.dashcap.RoundDashCap;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.SharedResource;
import com.belvovio.viewer.internal.c.a.ps.internal.path.PathSink;
import com.belvovio.viewer.internal.c.a.ps.internal.pennormal.PenNormalFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.pennormal.RestrictedPenNormalFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering.BlendSpec;

public class DashStrokeFactory {

	public static DashedPathFlattener createDasher(SharedResource style, BlendSpec blend, PathSink defaultSink) {
		// Style 0 always returns null, as does style 5 with a one-entry pattern.
		if (style.getDashStyle() == 0) {
            return null;
		}

		if (style.getDashStyle() == 5) {
			final float[] dashArray = style.getDashPattern();

			if (dashArray.length == 1) {

				// A single-entry dash array is drawn without dashing
				return null;
			}

		}

		final float phase = computePhase(style, blend.isAutoScale());
		final float[] dashes = computeDashArray(style);

		return new DashedPathFlattener(phase, dashes, defaultSink);
	}

	private static float computePhase(SharedResource style, boolean autoScale) {
		// Phase is the offset in width units. Example with a cap and auto-scale: offset 0.5, width
		// 2, pattern {2,1} gives 1 + 3·2 − 2 = 5. The flattener constructor rejects a negative
		// phase.
		float ret = style.getDashOffset() * style.getWidth();

		if (style.getDashCap() != 0 && autoScale) {
			float dist = 0f;
			float[] arr = style.getDashPattern();
			for (float f : arr) {
				dist += f;
			}

			ret = ret + dist * style.getWidth() - style.getWidth();
		}

		return ret;
	}

	private static float[] computeDashArray(SharedResource style) {
		final float[] dArr = style.getDashPattern();
		// An odd pattern gets one trailing zero so that entries pair up as dash and gap, e.g.
		// {2,1,1} becomes {2,1,1,0}.
		final float ra[] = new float[dArr.length % 2 == 0 ? dArr.length : dArr.length + 1];

		for (int i = 0; i < dArr.length; i++) {
			ra[i] = dArr[i];
		}

		final float width = style.getWidth();

		for (int i = 0; i < ra.length; i++) {
			ra[i] *= width;

			// With a cap, each dash shrinks by one width but never below 0.01, and each gap grows
			// by one width. For example, {3,1} at width 2 becomes {6,2} and then {4,4}.
			if (style.getDashCap() != 0) {
				//               even
				if (i % 2 == 0)
					ra[i] = Math.max(ra[i] - style.getWidth(), 0.01f);
				else
					ra[i] += style.getWidth();
			}
		}

		return ra;
	}

	public static com.belvovio.viewer.internal.c.a.ps.internal.dashcap.DashCap createDashCap(SharedResource style, PenNormalFactory normalFactory) {

		// Only codes 0, 2 and 3 are handled, and any other code throws. Transformed variants get
		// half the width and the matrix. Triangle gives null for a RestrictedPenNormalFactory.
		switch (style.getDashCap()) {
		case 0: // Flat
			return new com.belvovio.viewer.internal.c.a.ps.internal.dashcap.FlatDashCap();
		case 2: // Round
			if (style.getTransform().isIdentity())
				return new RoundDashCap();
			else
				return new com.belvovio.viewer.internal.c.a.ps.internal.dashcap.TransformedRoundDashCap(style.getWidth() / 2, style.getTransform().getMatrix());
		case 3: // Triangle
			if (normalFactory instanceof RestrictedPenNormalFactory) {
				return null;
			} else {
				if (style.getTransform().isIdentity())
					return new com.belvovio.viewer.internal.c.a.ps.internal.dashcap.TriangleDashCap();
				else return new com.belvovio.viewer.internal.c.a.ps.internal.dashcap.TransformedTriangleDashCap(style.getWidth() / 2, style.getTransform().getMatrix());
			}

		default:
			throw new InvalidEnumArgumentException("DashCap");
		}
	}

}
