/*
 * Builds a font descriptor from the render context's computed style. It passes the family,
 * stretch, style, weight, synthesis and variant-caps values to the base descriptor, together with
 * the style context's font size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfont;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IStyleContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class FontDescriptor extends com.belvovio.viewer.internal.c.a.pd.internal.font.FontDescriptor {
    public FontDescriptor(IStyleContext styleContext, RenderContext2 rctx) {
        // The size is passed in thousandths of a point, so 12 pt becomes 12000 after the int
        // conversion; font-family and font-synthesis are cast to CSSValueList.
        super((CSSValueList) rctx.getStyle().getPropertyCSSValue("font-family"), rctx.getStyle().getPropertyCSSValue("font-stretch"), rctx.getStyle().getPropertyCSSValue("font-style"), rctx.getStyle().getPropertyCSSValue("font-weight"), TypeHelper.toInt(styleContext.getFontSize().getValue(UnitType.PT) * 1000.0, 14), (CSSValueList) rctx.getStyle().getPropertyCSSValue("font-synthesis"), rctx.getStyle().getPropertyCSSValue("font-variant-caps"));
    }
}
