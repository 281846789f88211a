/*
 * Declares the non-inherited margin-bottom property and, at resolve time, takes its value from the
 * logical margin-block-end property unless the declaration is inherited. Its keyword table holds
 * only auto, and its default is ZERO.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class MarginBottomProperty extends FallbackNamedValueParser {
    private static KeywordMap<CSSValue> keywordValues;

    @Override
    public String getName() {
        return "margin-bottom";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.MarginBottom;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.ZERO;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String name, StyleDeclarationBase declaration, CSSValue value, int pass) {
        // A null entry for this pass follows the same route as a non-inherited one, so in that
        // branch the passed-in value is discarded.
        PropertyValue propertyValue = declaration.getPropertyValue(pass);
        // Unless inherited, the value is taken from the logical margin-block-end property
        if (propertyValue == null || !propertyValue.isInherited())
            value = resolver.getPropertyValue(element, name, resolver.getKeyIndex(PropertyId.MarginBlockEnd));
        else
            value = super.resolveValue(element, resolver, name, declaration, value, pass);
        // Example: for a non-inherited margin-bottom of 5px, the result is whatever the resolver
        // holds for margin-block-end on this element, looked up under this property's name, rather
        // than the 5px passed in.
        return value;
    }

    static {
        // Filled once when the class is loaded; auto is the only keyword accepted by name.
        keywordValues = new KeywordMap<CSSValue>(CSSValue.class);
        keywordValues.put("auto", CSSKeywords.CssIdentifiers.AUTO);
    }
}
