/*
 * Registers text-indent on the numeric-unit parser. It supplies only its name, property id, an
 * inherited flag and a default of ZERO; value parsing comes entirely from the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.constants.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TextIndentProperty extends NumericUnitParser {

    @Override
    public String getName() {
        return "text-indent";
    }

    @Override
    public PropertyId prefixInfo() {
        return PropertyId.TEXT_INDENT;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.ZERO;
    }
}
