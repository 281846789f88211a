/*
 * Describes the non-inherited pause-after property with a zero default. resolve accepts a
 * component only when its lexical unit type is one of three codes. It turns the component's float
 * into a LengthValue with a matching primitive type code; any other unit type is rejected with an
 * unsupported-unit parse error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class PauseAfterProperty extends BaseValueParser {
    @Override
    public String getName() {
        return "pause-after";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.PAUSE_AFTER;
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
    public CSSValue resolve(ComponentValue component, StyleResolver resolver) {
        // The number is kept as given and only its unit code is translated: 23 becomes 2, 31
        // becomes 14 and 32 becomes 15.
        switch (component.getUnitType()) {
            case 23:
                return new LengthValue(component.getFloat(), 2);
            case 31:
                return new LengthValue(component.getFloat(), 14);
            case 32:
                return new LengthValue(component.getFloat(), 15);
            // Every other unit type ends in this error, and the error reports the unit type that
            // was found.
            default:
                throw ParseErrors.unsupportedLexicalUnit(component.getUnitType());
        }
    }
}
