/*
 * Models an SVG a element; its link target is stored in the xlink:href attribute.
 */
package com.belvovio.viewer.internal.core.common.sdk.graphics.elements;

import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;

public class LinkElement extends SvgGraphicStyle {
    public LinkElement() {
        tagName = "a";
    }

    /**
     * Url href
     */
    public final void setHref(String value) {
        attributes.setAttribute("xlink:href", value);
    }
}
