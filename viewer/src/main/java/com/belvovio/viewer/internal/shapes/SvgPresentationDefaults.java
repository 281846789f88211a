/*
 * Provides one shared map from SVG presentation attribute names to their initial values, built
 * once when the class loads.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

class SvgPresentationDefaults {
    /**
     * getDefaults hands out this same mutable map, so a caller that puts or removes an entry
     * changes the defaults every other caller sees.
     */
    private static HashMap defaults = createDefaults();

    public static HashMap getDefaults() {
        return defaults;
    }

    // Initial values of the SVG presentation attributes.
    private static HashMap createDefaults() {
        // Keys and values are plain strings. Lengths and angles keep their unit in the value, as
        // in 16px and 0deg, and numbers are stored as text, so callers must parse them. An
        // attribute not listed here has no entry, so a lookup returns null.
        HashMap values = new HashMap();

        values.put("alignment-baseline", "auto");
        values.put("baseline-shift", "baseline");
        values.put("clip", "auto");
        values.put("clip-path", "none");
        values.put("color", "black");
        values.put("color-interpolation", "sRGB");
        values.put("color-rendering", "auto");
        values.put("direction", "ltr");
        values.put("display", "inline");
        values.put("dominant-baseline", "auto");
        values.put("cursor", "auto");
        values.put("fill", "black");
        values.put("fill-opacity", "1");
        values.put("fill-rule", "nonzero");
        values.put("filter", "none");
        values.put("font-size", "16px");
        values.put("font-size-adjust", "none");
        values.put("font-stretch", "normal");
        values.put("font-style", "normal");
        values.put("font-variant", "normal");
        values.put("font-weight", "normal");
        values.put("glyph-orientation-horizontal", "0deg");
        values.put("glyph-orientation-vertical", "auto");
        values.put("kerning", "auto");
        values.put("letter-spacing", "normal");
        values.put("marker", "none");
        values.put("marker-end", "none");
        values.put("marker-mid", "none");
        values.put("marker-start", "none");
        values.put("mask", "none");
        values.put("opacity", "1");
        values.put("stroke", "none");
        values.put("stroke-dasharray", "none");
        values.put("stroke-dashoffset", "0");
        values.put("stroke-linecap", "butt");
        values.put("stroke-linejoin", "miter");
        values.put("stroke-miterlimit", "4");
        values.put("stroke-opacity", "1");
        values.put("stroke-width", "1");
        values.put("text-anchor", "start");
        values.put("text-decoration", "none");
        values.put("unicode-bidi", "normal");
        values.put("visibility", "visible");
        values.put("word-spacing", "normal");
        values.put("writing-mode", "lr-tb");

        return values;
    }
}
