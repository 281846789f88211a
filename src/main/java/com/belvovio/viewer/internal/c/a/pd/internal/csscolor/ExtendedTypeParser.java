/*
 * Resolves three lexical types into LengthValue objects, each carrying the component's float with
 * a fixed unit code, and rejects every other type with an unsupported-lexical-unit error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.csscolor;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public abstract class ExtendedTypeParser extends BaseValueParser {
    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver styleResolver) {
        // Each accepted type maps to a unit code sixteen higher. For example, type 45 with 1.5
        // gives LengthValue(1.5, 29).
        switch (component.getLexicalUnitType()) {
            case 44:
                return new LengthValue(component.getFloat(), 28);
            case 45:
                return new LengthValue(component.getFloat(), 29);
            case 46:
                return new LengthValue(component.getFloat(), 30);
            default:
                throw ParseErrors.unsupportedLexicalUnit(component.getLexicalUnitType());
        }
    }
}
