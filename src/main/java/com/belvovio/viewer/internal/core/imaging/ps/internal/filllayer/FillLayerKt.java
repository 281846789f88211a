/*
 * Static helpers that copy fill settings into the matching resources. A solid colour goes into a
 * colour-space resource and gradient parameters into a gradient resource. Pattern parameters go
 * into a placed-layer resource, and the pattern is also registered in a patterns resource.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.filllayer;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.ColorFill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.GradientFillInfo;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.PatternFillInfo;
import com.belvovio.viewer.internal.psd.resources.ColorSpaceResource;
import com.belvovio.viewer.internal.psd.resources.GradientResource;
import com.belvovio.viewer.internal.psd.resources.PatternsResource;
import com.belvovio.viewer.internal.psd.resources.PlacedLayerResource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class FillLayerKt {
	public static void applyColorFill(ColorFill colorFill, ColorSpaceResource resource) {
		resource.setColor(colorFill.getColor());
	}

	public static void copyGradientSettings(GradientFillInfo fill, GradientResource resource) {
		resource.setAngle(fill.getAngle());
		resource.setColor(fill.getColor());
		resource.setColorPoints(fill.getColorPoints());
		resource.setTransparencyPoints(fill.getTransparencyPoints());
		resource.setReverse(fill.getReverse());
		resource.setDither(fill.getDither());
		resource.setAlignWithLayer(fill.getAlignWithLayer());
		// The interval is always written as 4096.0 rather than taken from the fill.
		resource.setGradientInterval(4096.0);
		resource.setScale(fill.getScale());
		// When the resource has no offsets object, the horizontal and vertical offsets are not
		// copied, but every other setting still is.
		if (resource.getOffsets() != null) {
			resource.getOffsets().setHorizontal(fill.getHorizontalOffset());
			resource.getOffsets().setVertical(fill.getVerticalOffset());
		}
	}

	public static void copyPatternSettings(PatternFillInfo fill, PlacedLayerResource placed,
	                                       PatternsResource patterns) {
		placed.setScale(fill.getScale());
		// The horizontal and vertical offsets become the phase point, as x and y in that order.
		placed.setPhase(new Point2(fill.getHorizontalOffset(), fill.getVerticalOffset()));
		// The id and name are stored NUL-terminated; an empty id becomes a single NUL character.
		placed.setFilePath(padWithNull(fill.getPatternId()));
		placed.setName(padWithNull(fill.getPatternName()));
		placed.setLinked(fill.getLinked());
		patterns.addPattern(fill);
	}

	/**
	 * Ensures the string ends with exactly one added NUL: "" becomes "\0", "Dots" becomes
	 * "Dots\0", and "Dots\0" is returned as is. A null argument throws NullPointerException at
	 * length().
	 */
	private static String padWithNull(String s) {
		if (s.length() <= 0) {
			return "\0";
		}

		if (s.charAt(s.length() - 1) != '\0') {
			s = StringFormatter.append(s, '\0');
		}
		return s;
	}
}
