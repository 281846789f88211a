/*
 * Models an SVG clipPath element as a graphic-style node whose tag name is set on construction and
 * whose clipPathUnits attribute is read with a fallback.
 */
package com.belvovio.viewer.internal.c.a.s.c.clipping;

import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;

public class ClipPathElement extends SvgGraphicStyle {
    public ClipPathElement() {
        this.tagName = "clipPath";
    }

    public final String getClipPathUnits() {
        // An absent attribute yields userSpaceOnUse; the check in isObjectBoundingBoxUnits is an
        // exact, case-sensitive match, so any other spelling makes it return false.
        return attributes.getOrDefault("clipPathUnits", "userSpaceOnUse");
    }

    public final boolean isObjectBoundingBoxUnits() {
        return "objectBoundingBox".equals(this.getClipPathUnits());
    }
}
