/*
 * Represents an SVG defs container element; only the tag name is set.
 */
package com.belvovio.viewer.internal.core.common.sdk.graphics.elements;

import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;

public class DefsElement extends SvgGraphicStyle {
    public DefsElement() {
        tagName = "defs";
    }
}
