/*
 * Parses and computes border-bottom-left-radius as a list of one or two values, each token
 * resolved by NumericUnitParser. resolve rejects lists longer than two, and resolveValue pads a
 * single entry before the superclass computes the list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;

public class BorderBottomLeftRadiusProperty extends NumericUnitParser {
    public BorderBottomLeftRadiusProperty() {
    }

    @Override
    public String getName() {
        return "border-bottom-left-radius";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_BOTTOM_LEFT_RADIUS;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // The initial value is a one-entry list of zero, which resolveValue widens to two zeros.
        return new CSSValueList(new CSSValue[]{CSSKeywords.CssIdentifiers.ZERO});
    }

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver resolver) {
        CSSValueList list = new CSSValueList();

        // A null first token yields an empty list, which passes the length check; three tokens
        // collect three entries and throw an invalid-property-value error carrying the list's
        // text.
        for (; value != null; value = value.getNext()) {
            list.add(super.resolve(value, resolver));
        }

        if (list.getLength() > 2) {
            throw ParseErrors.invalidPropertyValue(list.getCSSText());
        } else {
            return list;
        }
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String propertyName, StyleDeclarationBase style, CSSValue value, int index) {
        CSSValueList list = (CSSValueList) value;
        // a single radius applies to both axes
        if (list.getLength() == 1) {
            // The copy is appended to the passed list object itself rather than a new list, so
            // [5px] becomes [5px, 5px] on the object the caller holds.
            list.add(list.get_Item(0));
        }

        return super.resolveValue(element, resolver, propertyName, style, list, index);
    }
}
