/*
 * Defines the non-inherited background-color property on top of the shared colour parser.
 * resolveValue turns a missing value or inherit into the initial background colour. For
 * currentColor it returns the element's resolved color property. Every other value is passed to
 * the parent's resolution.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.CssColorParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class BackgroundColorProperty extends CssColorParser {
    @Override
    public String getName() {
        return "background-color";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BACKGROUND_COLOR;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CSSKeywords.CssIdentifiers.INITIAL_BACKGROUND_COLOR;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver styleEngine, String pseudo, StyleDeclarationBase style, CSSValue from, int keyIndex) {
        // A null value and inherit are both replaced with the initial colour, so this method never
        // takes the colour from the parent element.
        if (from == null || CSSValue.op_Equality(CSSKeywords.CssIdentifiers.INHERIT, from)) {
            from = CSSKeywords.CssIdentifiers.INITIAL_BACKGROUND_COLOR;
        } else if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.CURRENT_COLOR, from)) {
            // Returns the element's color value, looked up through its key index, directly and
            // skips super.resolveValue. currentColor therefore follows the text colour.
            return styleEngine.getPropertyValue(element, pseudo, styleEngine.getKeyIndex(PropertyId.COLOR));
        }
        return super.resolveValue(element, styleEngine, pseudo, style, from, keyIndex);
    }
}
