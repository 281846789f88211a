/*
 * Provides one shared table of default string values for SVG style properties, keyed by property
 * name and built once when the class loads.
 */
package com.belvovio.viewer.internal.core.shared.rendering.engine.styles;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public final class DefaultStyles
{

	/**
	 * Values are kept as raw strings, so numeric entries such as stroke-width 1 or
	 * stroke-miterlimit 4, and keywords such as medium, must be parsed by whoever reads them.
	 */
	public static final Dictionary2<String, String> defaults;

	/**
	 * Each of the 45 property names below is added exactly once; supporting another property means
	 * adding one more pair here.
	 */
	static
	{
		defaults = new Dictionary2<String, String>();
		defaults.addItem("alignment-baseline", "auto");
		defaults.addItem("baseline-shift", "baseline");
		defaults.addItem("clip", "auto");
		defaults.addItem("clip-path", "none");
		defaults.addItem("color", "black");
		defaults.addItem("color-interpolation", "sRGB");
		defaults.addItem("color-rendering", "auto");
		defaults.addItem("direction", "ltr");
		defaults.addItem("display", "inline");
		defaults.addItem("dominant-baseline", "auto");
		defaults.addItem("cursor", "auto");
		defaults.addItem("fill", "black");
		defaults.addItem("fill-opacity", "1");
		defaults.addItem("fill-rule", "nonzero");
		defaults.addItem("filter", "none");
		defaults.addItem("font-size", "medium");
		defaults.addItem("font-size-adjust", "none");
		defaults.addItem("font-stretch", "normal");
		defaults.addItem("font-style", "normal");
		defaults.addItem("font-variant", "normal");
		defaults.addItem("font-weight", "normal");
		defaults.addItem("glyph-orientation-horizontal", "0deg");
		defaults.addItem("glyph-orientation-vertical", "auto");
		defaults.addItem("kerning", "auto");
		defaults.addItem("letter-spacing", "normal");
		defaults.addItem("marker", "none");
		defaults.addItem("marker-end", "none");
		defaults.addItem("marker-mid", "none");
		defaults.addItem("marker-start", "none");
		defaults.addItem("mask", "none");
		defaults.addItem("opacity", "1");
		// Paint defaults differ between fill (black) and stroke (none), and their opacities both
		// default to 1.
		defaults.addItem("stroke", "none");
		defaults.addItem("stroke-dasharray", "none");
		defaults.addItem("stroke-dashoffset", "0");
		defaults.addItem("stroke-linecap", "butt");
		defaults.addItem("stroke-linejoin", "miter");
		defaults.addItem("stroke-miterlimit", "4");
		defaults.addItem("stroke-opacity", "1");
		defaults.addItem("stroke-width", "1");
		defaults.addItem("text-anchor", "start");
		defaults.addItem("text-decoration", "none");
		defaults.addItem("unicode-bidi", "normal");
		defaults.addItem("visibility", "visible");
		defaults.addItem("word-spacing", "normal");
		// writing-mode uses the lr-tb keyword form rather than horizontal-tb.
		defaults.addItem("writing-mode", "lr-tb");
	}
}
