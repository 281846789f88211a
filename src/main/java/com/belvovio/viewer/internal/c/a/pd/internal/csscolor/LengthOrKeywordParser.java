/*
 * Accepts only named values and two URL-like lexical types. Type 35 text is lowercased and looked
 * up in getNamedValues, types 36 and 24 both become UrlValue, and everything else throws an
 * unsupported-lexical-unit error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.csscolor;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.UrlValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class LengthOrKeywordParser extends StrictNamedValueParser {
    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver styleResolver) {
        switch (component.getLexicalUnitType()) {
            case 35:
                // Lowercasing means "Auto" and "auto" find the same entry, provided the map keys
                // are lower case. The error keeps the original spelling.
                String id = StringHelper.toLower(component.getText());
                CSSValue value = getNamedValues().get(id);
                if (value == null) {
                    throw identifierError(component.getText());
                }
                return value;
            case 36:
            // Both cases share one branch, so the two types produce identical UrlValue objects
            // from the raw text.
            case 24:
                return new UrlValue(component.getText());
            default:
                throw ParseErrors.unsupportedLexicalUnit(component.getLexicalUnitType());
        }
    }
}
