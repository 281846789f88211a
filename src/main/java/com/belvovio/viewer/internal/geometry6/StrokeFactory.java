/*
 * Builds java.awt.Stroke objects through one of two StrokeImpl strategies picked once at class
 * load: a plain one that always returns BasicStroke, and an advanced one that prefers
 * AdaptiveResampler. The public static createStroke overloads forward to that choice. The advanced
 * strategy keeps BasicStroke for simple, untransformed, undashed strokes, and also returns one,
 * after logging, when AdaptiveResampler construction throws.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LineEndStyle;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LineJoinStyle;
import com.belvovio.viewer.internal.engine.core.imaging.system.transform.AdaptiveResampler;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

final class StrokeFactory {
	/**
	 * Set on both branches of the static initializer, before any createStroke call can run.
	 */
	static StrokeImpl implementation;
	// Falls back to plain AWT strokes when the custom stroke class cannot be instantiated.
	static {
		try {
			// The trial instance is discarded; only whether its no-argument construction throws
			// matters.
			AdaptiveResampler.class.newInstance();
			implementation = new AdvancedStrokeFactory();
		} catch (Exception error) {
			implementation = new PlainStrokeFactory();
		}
	}

	/**
	 * The longer overload adds a dash style and a GraphicsWrapper; the shorter has neither.
	 */
	static interface StrokeImpl {
		Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashStart, int dashStyle,
		                    java.awt.geom.AffineTransform transform, java.awt.geom.AffineTransform transformInv,
				int hint, GraphicsWrapper gWrapper);
		Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashStart, java.awt.geom.AffineTransform transform, java.awt.geom.AffineTransform transformInv, int hint);
	}

	static final class PlainStrokeFactory implements StrokeImpl {
		public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashStart, int dashStyle, java.awt.geom.AffineTransform transform, java.awt.geom.AffineTransform transformInv, int hint, GraphicsWrapper gWrapper)
		{
			// startCap, dashStyle, the transforms, hint and wrapper are dropped; BasicStroke has
			// one cap for both ends, so endCap is used.
			return new BasicStroke(width, LineEndStyle.swapLineEnd(endCap), LineJoinStyle.swapLineJoin(lineJoin), miterLimit, dash, dashStart);
		}

		public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashStart, java.awt.geom.AffineTransform transform, java.awt.geom.AffineTransform transformInv, int hint)
		{
			// Forwards with dash style 0 and a null wrapper.
			return createStroke(width, startCap, endCap, lineJoin, miterLimit, dash, dashStart, 0, transform, transformInv, hint, null);
		}
	}

	static final class AdvancedStrokeFactory implements StrokeImpl {
		/**
		 * A start or end cap matching any of these codes rules out the BasicStroke shortcut; for
		 * example cap 2 does, cap 0 does not.
		 */
		private static boolean isRestricted(int type) {
			return type == 20
					|| type == 19
					|| type == 18
					|| type == 17
					|| type == 3
					|| type == 1
					|| type == 2;
		}

		public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashStart, int dashStyle,
				java.awt.geom.AffineTransform transfom, java.awt.geom.AffineTransform transformInv,
				int hint, GraphicsWrapper gWrapper) {
			// Simple untransformed strokes without special caps are handled by AWT directly.
			if (dashStyle == 0 && (dash == null || dash.length < 2) && hint == 0
					&& (transformInv == null || transformInv.isIdentity())
					&& (transfom == null || transfom.isIdentity())
					&& !isRestricted(startCap) && !isRestricted(endCap)) {
				// Only this shortcut rescales the miter limit: 10 becomes 10 × 1.8 − 0.799 =
				// 17.201. A one-entry dash array such as {5} still counts as simple here.
				return new BasicStroke(width, LineEndStyle.swapLineEnd(endCap), LineJoinStyle.swapLineJoin(lineJoin), miterLimit * 1.8F - 0.799F, dash, dashStart);
			}

			try {
				// Gets the raw start and end caps, while the join is converted with swapLineJoin
				// as for BasicStroke.
				return new AdaptiveResampler(width, startCap, endCap, LineJoinStyle.swapLineJoin(lineJoin), miterLimit, dash, dashStart, dashStyle, transfom, transformInv, hint, gWrapper);
			} catch (Exception e) {
				// Logged at Logger2's default level; the method then falls through to the line
				// below.
				Logger2.logException(e);
			}

			// This fallback keeps the miter limit unscaled, unlike the shortcut above.
			return new BasicStroke(width, LineEndStyle.swapLineEnd(endCap), LineJoinStyle.swapLineJoin(lineJoin), miterLimit, dash, dashStart);
		}

		public Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashStart, java.awt.geom.AffineTransform transform, java.awt.geom.AffineTransform transformInv, int hint) {
			try {
				// No shortcut in this overload: AdaptiveResampler is always tried first, without a
				// dash style or wrapper.
				return new AdaptiveResampler(width, startCap, endCap, LineJoinStyle.swapLineJoin(lineJoin), miterLimit, dash, dashStart, transform, transformInv,hint);
			} catch (Exception e) {
				Logger2.logException(e);
			}
			return new BasicStroke(width, LineEndStyle.swapLineEnd(endCap), LineJoinStyle.swapLineJoin(lineJoin), miterLimit, dash, dashStart);
		}
	}

	public static Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashStart, int dashStyle,
			java.awt.geom.AffineTransform transfom, java.awt.geom.AffineTransform transformInv,
			int hint, GraphicsWrapper gWrapper) {
		// The strategy is fixed for the life of the class, so every call uses the same
		// implementation.
		return implementation.createStroke(width, startCap, endCap, lineJoin, miterLimit, dash, dashStart, dashStyle, transfom, transformInv, hint, gWrapper);
	}


	public static Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashStart, java.awt.geom.AffineTransform transform, java.awt.geom.AffineTransform transformInv, int hint)
	{
		return implementation.createStroke(width, startCap, endCap, lineJoin, miterLimit, dash, dashStart, transform, transformInv, hint);
	}
}
