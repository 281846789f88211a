/*
 * Models an SVG symbol element, with setters that store viewBox and preserveAspectRatio as
 * strings. UseElement turns a symbol into an svg viewport that carries these attributes.
 */
package com.belvovio.viewer.internal.core.common.sdk.graphics.elements;

import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.svg.values.SvgAspectRatio;
import com.belvovio.viewer.internal.svg.values.SvgViewBox;

public class SymbolElement extends SvgGraphicStyle {
    public SymbolElement() {
        tagName = "symbol";
    }

    /**
     * Geometry box
     */
    public final void setViewBox(SvgViewBox value) {
        attributes.setAttribute("viewBox", value.toString());
    }

    /**
     * Ratio mode
     */
    public final void setPreserveAspectRatio(SvgAspectRatio value) {
        attributes.setAttribute("preserveAspectRatio", value.toString());
    }
}
