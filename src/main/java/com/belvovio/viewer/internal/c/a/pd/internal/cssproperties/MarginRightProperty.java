/*
 * Describes margin-right, a non-inherited value property with auto as its keyword and ZERO as its
 * initial value. Its resolveValue maps the physical right margin onto a logical one. Unless the
 * element's entry for the property is flagged inherited, the result is the resolver's value for
 * margin-inline-end, or for margin-inline-start when direction is rtl.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public class MarginRightProperty extends com.belvovio.viewer.internal.c.a.pd.internal.propertybase.ValueProperty {

    private static com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> namedValues = new com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue>(CSSValue.class);

    static {
        namedValues.set("auto", com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.AUTO);
    }

    @Override
    public String getName() {
        return "margin-right";
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId getPrefixInfo() {
        return com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId.MARGIN_RIGHT;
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
        // Looks up this element's entry for the property by its index. Whether that entry exists
        // and is inherited decides between the logical mapping and the base path.
        com.belvovio.viewer.internal.c.a.pd.internal.cascade.PropertyValue p = style.getPropertyByIndex(cssProperty);
        // A missing entry and one not flagged inherited both take the logical path. So even a
        // margin-right declared directly is read here through the mapped logical key.
        if (p == null || !p.isInherited()) {
            // Any direction other than rtl, including an unset one, keeps margin-inline-end.
            com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId key = com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId.MARGIN_INLINE_END;

            // in right-to-left direction the right margin is the inline start margin
            CSSValue direction = style.getValueByKey(com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId.DIRECTION);
            // direction is read from the same style declaration. Example: rtl selects
            // MARGIN_INLINE_START, while ltr keeps MARGIN_INLINE_END.
            if (CSSValue.op_Equality(direction, com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.RTL)) {
                key = com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId.MARGIN_INLINE_START;
            }

            // The property name is passed unchanged while the index comes from the logical key, so
            // the result is the logical property's value.
            return styleResolver.getPropertyValue(element, name, styleResolver.getKeyIndex(key));
        } else {
            // An inherited entry is resolved by the base with the original property index.
            return super.resolveValue(element, styleResolver, name, style, value, cssProperty);
        }
    }
}
