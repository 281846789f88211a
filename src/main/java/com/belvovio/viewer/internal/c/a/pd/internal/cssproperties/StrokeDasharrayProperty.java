/*
 * Parses stroke-dasharray, an inherited property defaulting to NONE, into a CSSValueList built
 * from a linked chain of components. resolve walks the chain through getNext and skips components
 * of type 0. It checks identifiers (type 35) against a one-entry keyword map and hands every other
 * component to FallbackNamedValueParser.resolve. Each result is added to the list in input order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class StrokeDasharrayProperty extends FallbackNamedValueParser {
    /**
     * Static map holding only "none"; getNamedValues returns it, so resolve's keyword lookup sees
     * exactly this one entry.
     */
    private static final KeywordMap<CSSValue> dasharrayValues = new KeywordMap<>(CSSValue.class);

    static {
        dasharrayValues.put("none", CSSKeywords.CssIdentifiers.NONE);
    }

    @Override
    public String getName() {
        return "stroke-dasharray";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.STROKE_DASHARRAY;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.NONE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return dasharrayValues;
    }

    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver styleResolver) {
        // If the chain is empty (component is null at the start), the loop never runs and an empty
        // list is returned.
        CSSValueList value = new CSSValueList();
        while (component != null) {
            switch (component.getType()) {
                case 0:
                    // Type 0 components add nothing, and the walk continues past them.
                    break;
                case 35:
                    // The text is lowercased with an invariant rule, so "NONE" and "None" both
                    // match; any other identifier throws here.
                    CSSValue namedValue = getNamedValues().get(StringHelper.toLowerInvariant(component.getText()));
                    if (namedValue == null) {
                        throw ParseErrors.invalidIdentifier(component.getText());
                    }
                    // A keyword is only accepted as the sole component
                    if (component.getPrevious() == null && component.getNext() == null) {
                        return CSSKeywords.CssIdentifiers.NONE;
                    }
                    throw ParseErrors.invalidIdentifier(component.getText());
                default:
                    // Each non-keyword component is resolved separately, so "5 10" yields a
                    // two-item list. An error from the base parser propagates and aborts the whole
                    // value.
                    value.add(super.resolve(component, styleResolver));
                    break;
            }
            component = component.getNext();
        }
        return value;
    }
}
