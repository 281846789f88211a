/*
 * Converts between points, pixels, twips and EMUs, taking 72 points per inch and 96 dpi when no
 * dpi is given. The rounded variants pass their result to ImageReader2.roundToInt.
 */
package com.belvovio.viewer.internal.core.ported.net.internal.utils;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;

public class UnitConverter {
	public static double pointsToPixels(double value) {
		return pointsToPixelsAtDpi(value, 96);
	}

	public static double pointsToPixelsAtDpi(double value, double dpi) {
		// For example, 12 points at 96 dpi is 12 / 72 * 96 = 16 pixels.
		return value / 72.0 * dpi;
	}

	public static int pointsToRoundedPixels(double point) {
		return ImageReader2.roundToInt(pointsToPixels(point));
	}

	public static int pointsToRoundedPixelsAtDpi(double point, double dpi) {
		return ImageReader2.roundToInt(pointsToPixelsAtDpi(point, dpi));
	}

	public static int pointsToEvenPixels(double point, double dpi) {
		// Rounds up and never returns less than 1, so 0.2 pixels and 0 points both give 1.
		return MathUtils.max((int) MathUtils.ceiling(pointsToPixelsAtDpi(point, dpi)), 1);
	}

	public static double pixelsToPointsAtDpi(double pixels, double dpi) {
		return (pixels / dpi) * 72.0;
	}

	public static double pixelsToPoints(double value) {
		return pixelsToPointsAtDpi(value, 96);
	}

	public static int pointsToTwips(double points) {
		return ImageReader2.roundToInt(points * 20.0);
	}

	public static int pointsToEmus(double points) {
		return ImageReader2.roundToInt(points * 12700.0);
	}

	public static double emusToPoints(int emus) {
		return emus / 914400.0;
	}
}
