/*
 * Adds a keyword lookup in front of ParserBase. Type 35 text is resolved through getValueMap, and
 * every other lexical type is handled by the superclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.csscolor;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public abstract class IdentifierOrMapParser extends ParserBase {
    public abstract KeywordMap<CSSValue> getValueMap();

    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver styleResolver) {
        switch (component.getLexicalUnitType()) {
            case 35:
                // The lookup uses the text as written, without lowercasing. An unknown keyword
                // throws immediately and never reaches super.resolve.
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
