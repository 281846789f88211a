/*
 * Adds a keyword lookup in front of ExtendedTypeParser. Type 35 text resolves through getValueMap,
 * and other types go to the superclass's three length cases or its error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.csscolor;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public abstract class MappedExtendedParser extends ExtendedTypeParser {
    public abstract KeywordMap<CSSValue> getValueMap();

    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver styleResolver) {
        switch (component.getLexicalUnitType()) {
            case 35:
                // The text is matched as written, and an unknown keyword throws here instead of
                // reaching the superclass.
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
