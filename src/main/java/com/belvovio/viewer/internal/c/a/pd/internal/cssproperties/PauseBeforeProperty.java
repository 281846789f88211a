/*
 * Parses the non-inherited pause-before property into a LengthValue, defaulting to the zero
 * identifier. resolve uses no keyword map. It picks the resulting primitive type only from the
 * component's lexical unit type and reads just this one component.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class PauseBeforeProperty extends BaseValueParser {
    @Override
    public String getName() {
        return "pause-before";
    }

    @Override
    public PropertyId getType() {
        return PropertyId.PAUSE_BEFORE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.ZERO;
    }

    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver style) {
        // Lexical unit types mapped to primitive types: 2 = percentage, 14 = ms, 15 = s
        switch (component.getUnitType()) {
            case 23:
                return new LengthValue(component.getFloat(), 2);
            case 31:
                return new LengthValue(component.getFloat(), 14);
            case 32:
                return new LengthValue(component.getFloat(), 15);
        }
        // Any other unit type reaches this line and raises an unsupported-lexical-unit error
        // carrying the offending type code.
        throw ParseErrors.unsupportedLexicalUnit(component.getUnitType());
    }
}
