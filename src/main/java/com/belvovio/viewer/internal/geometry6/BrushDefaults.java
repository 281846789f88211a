/*
 * Lazily creates and caches two shared SolidBrush2 instances, one black and one transparent, and
 * returns the same instance on every later call.
 */
package com.belvovio.viewer.internal.geometry6;

public final class BrushDefaults {
	static SolidBrush2 defaultBrush;
	static SolidBrush2 alternateBrush;

	public static TransformedPaint getDefaultBrush() {
		if (defaultBrush == null) {
			defaultBrush = new SolidBrush2(ArgbColor.getBlack().copy());
		}

		return defaultBrush;
	}

	public static TransformedPaint getAlternateBrush() {
		if (alternateBrush == null) {
			alternateBrush = new SolidBrush2(ArgbColor.getTransparent().copy());
		}

		return alternateBrush;
	}
}
