/*
 * Turns a CSS color string into a native color by running it through the owning document's CSS
 * parser as a color declaration.
 */
package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ColorParser {
    public static Color2 parseColor(String style, HTMLElement element) {
        // Only the exact spelling currentColor is replaced, by the CSS text of the element's
        // computed color.
        if (!StringHelper.isNullOrEmpty(style) && StringHelper.areEqual(style, "currentColor"))
            style = element.getComputedStyle().getPropertyCSSValue("color").getCSSText();
        // For example, red is parsed as the declaration color:red against the given element, so
        // the element must not be null.
        StyleDeclarationBase declaration = (StyleDeclarationBase) element.getOwnerDocument().getBrowsingContext()
                .getCssParser().parseDeclaration(StringHelper.format("color:{0}", new Object[]{style}), element);
        if (!StringHelper.isNullOrEmpty(declaration.getColor()))
            return ((CSSPrimitiveValue) declaration.getPropertyCSSValue("color")).getRGBColorValue().toNative();
        // Reached when the parser leaves the color empty, so invalid input throws instead of
        // falling back to a default color.
        throw new ArgumentException3(StringHelper.format("Style '{0}' is not valid", new Object[]{style}));
    }

}
