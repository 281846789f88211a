/*
 * Describes margin-top, a non-inherited value property with auto as its keyword and ZERO as its
 * initial value. Its resolveValue forwards to margin-block-start. Unless the element's entry is
 * flagged inherited, the resolver's value for MARGIN_BLOCK_START is returned under the margin-top
 * name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public class MarginTopProperty extends com.belvovio.viewer.internal.c.a.pd.internal.propertybase.ValueProperty {

    private static com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> namedValues = new com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue>(CSSValue.class);

    static {
        namedValues.set("auto", com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.AUTO);
    }

    @Override
    public String getName() {
        return "margin-top";
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId getPrefixInfo() {
        return com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId.MARGIN_TOP;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.ZERO;
    }

    @Override
    public com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> getNamedValues() {
        return namedValues;
    }

    @Override
    public CSSValue resolveValue(Element element, com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver styleResolver, String name, com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase style, CSSValue value, int cssProperty) {
        // Reads this element's entry for the property by its index to choose the path.
        com.belvovio.viewer.internal.c.a.pd.internal.cascade.PropertyValue p = style.getPropertyByIndex(cssProperty);
        // A missing entry and a non-inherited one both forward. Unlike MarginRightProperty, no
        // direction is checked, so the mapping to the block-start margin is fixed.
        if (p == null || !p.isInherited()) {
            // take the value of margin-block-start
            return styleResolver.getPropertyValue(element, name, styleResolver.getKeyIndex(com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId.MARGIN_BLOCK_START));
        } else {
            // An inherited entry keeps the base resolution with the original property index.
            return super.resolveValue(element, styleResolver, name, style, value, cssProperty);
        }
    }
}
