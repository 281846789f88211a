/*
 * Declares stroke-dashoffset as an inherited property whose parsing comes entirely from
 * NumericUnitParser. This class only supplies the name, the STROKE_DASHOFFSET id and the ZERO
 * keyword as default.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class StrokeDashoffsetProperty extends NumericUnitParser {
    @Override
    public String getName() {
        return "stroke-dashoffset";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.STROKE_DASHOFFSET;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.ZERO;
    }
}
