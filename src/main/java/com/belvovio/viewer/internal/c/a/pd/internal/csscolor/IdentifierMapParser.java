/*
 * Adds a keyword lookup in front of NumericValueParser. Type 35 text must be a key in getValueMap,
 * and every other type falls through to the numeric length cases of the superclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.csscolor;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public abstract class IdentifierMapParser extends NumericValueParser {
    public abstract KeywordMap<CSSValue> getValueMap();

    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver styleResolver) {
        switch (component.getLexicalUnitType()) {
            case 35:
                // The text is looked up as written, without lowercasing. A missing key throws
                // rather than falling back to the numeric cases.
                CSSValue value = getValueMap().get(component.getText());
                if (value == null) {
                    throw identifierError(component.getText());
                }
                return value;
            default:
                return super.resolve(component, styleResolver);
        }
    }
}
