/*
 * Provides a shared table that maps SVG style property names to their initial values as strings,
 * filled once by a static initializer when the class loads. The field is public and the table
 * accepts additions, so every reader sees the same changeable instance. The private constructor
 * keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgstyle;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

/// <summary>
/// Provides the initial values of SVG style properties.
/// </summary>
public final class DefaultStyles {

    /**
     * Keys are lowercase hyphenated property names. Values are unparsed text, some keywords
     * ("medium", "auto") and some with units ("0deg"), so callers must parse them.
     */
    public static final Dictionary2<String, String> initialValues = new Dictionary2<String, String>();

    static {
        // Each key appears once in this block, 44 entries in total.
        initialValues.addItem("alignment-baseline", "auto");
        initialValues.addItem("baseline-shift", "baseline");
        initialValues.addItem("clip", "auto");
        initialValues.addItem("clip-path", "none");
        initialValues.addItem("color", "black");
        initialValues.addItem("color-interpolation", "sRGB");
        initialValues.addItem("color-rendering", "auto");
        initialValues.addItem("direction", "ltr");
        initialValues.addItem("display", "inline");
        initialValues.addItem("dominant-baseline", "auto");
        initialValues.addItem("cursor", "auto");
        initialValues.addItem("fill-opacity", "1");
        initialValues.addItem("fill-rule", "nonzero");
        initialValues.addItem("filter", "none");
        initialValues.addItem("font-size", "medium");
        initialValues.addItem("font-size-adjust", "none");
        initialValues.addItem("font-stretch", "normal");
        initialValues.addItem("font-style", "normal");
        initialValues.addItem("font-variant", "normal");
        initialValues.addItem("font-weight", "normal");
        initialValues.addItem("glyph-orientation-horizontal", "0deg");
        initialValues.addItem("glyph-orientation-vertical", "auto");
        initialValues.addItem("kerning", "auto");
        initialValues.addItem("letter-spacing", "normal");
        initialValues.addItem("marker", "none");
        initialValues.addItem("marker-end", "none");
        initialValues.addItem("marker-mid", "none");
        initialValues.addItem("marker-start", "none");
        initialValues.addItem("mask", "none");
        initialValues.addItem("opacity", "1");
        initialValues.addItem("stroke", "none");
        initialValues.addItem("stroke-dasharray", "none");
        initialValues.addItem("stroke-dashoffset", "0");
        initialValues.addItem("stroke-linecap", "butt");
        initialValues.addItem("stroke-linejoin", "miter");
        initialValues.addItem("stroke-miterlimit", "4");
        initialValues.addItem("stroke-opacity", "1");
        // Matches the "1" that SvgElement.mergeStyles adds when a stroke has no width, not the
        // "-1" that SvgElement.initialize seeds into styles.
        initialValues.addItem("stroke-width", "1");
        initialValues.addItem("text-anchor", "start");
        initialValues.addItem("text-decoration", "none");
        initialValues.addItem("unicode-bidi", "normal");
        initialValues.addItem("visibility", "visible");
        initialValues.addItem("word-spacing", "normal");
        initialValues.addItem("writing-mode", "lr-tb");
    }

    private DefaultStyles() {
    }
}
