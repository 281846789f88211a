/*
 * Resolves keyword, function and URL components for a property. Keywords are lowercased and looked
 * up in getNamedValues, function components go to the subclass's resolveFunction, and two lexical
 * types become UrlValue objects. Any other type throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.csscolor;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.UrlValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class FunctionValueParser extends StrictNamedValueParser {
    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver styleResolver) {
        switch (component.getLexicalUnitType()) {
            case 35:
                // Lowercasing first makes the lookup case-insensitive as long as the map keys are
                // stored in lower case. The error still reports the text as written.
                String id = StringHelper.toLower(component.getText());
                CSSValue value = getNamedValues().get(id);
                if (value == null) {
                    throw identifierError(component.getText());
                }
                return value;
            case 41:
                // The subclass receives the whole component and the resolver and must return the
                // value or throw.
                return resolveFunction(component, styleResolver);
            case 24:
            // Both types build a UrlValue from the component's raw text.
            case 36:
                return new UrlValue(component.getText());
            default:
                throw ParseErrors.unsupportedLexicalUnit(component.getLexicalUnitType());
        }
    }

    protected abstract CSSValue resolveFunction(ComponentValue componentValue, StyleResolver styleResolver);
}
