package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNoInterfaceObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

/**
 * Provides access to the inline style of an element such as an HTML element.
 */
@DOMObjectAttribute()
@DOMNoInterfaceObjectAttribute()
public interface IElementCSSInlineStyle {
    /**
     * Gets the style.
     */
    @DOMNameAttribute(name = "style")
    ICSSStyleDeclaration getStyle();
}
