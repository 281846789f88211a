/*
 * Parses border-top-left-radius as a list of one or two numeric values; it is not inherited and
 * defaults to a one-item list of zero. resolve only validates the count. Expanding a single radius
 * to two happens later in resolveValue, just before the base class resolves the list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.identifiers.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class BorderTopLeftRadiusProperty extends NumericUnitParser {
    @Override
    public String getName() {
        return "border-top-left-radius";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_TOP_LEFT_RADIUS;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return new CSSValueList(new CSSValue[]{CssIdentifiers.ZERO});
    }

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver resolver) {
        // A null starting value yields an empty list, which passes the count check and is returned
        // as is.
        CSSValueList list = new CSSValueList();

        while (value != null) {
            list.add(super.resolve(value, resolver));
            value = value.getNext();
        }

        // For '5px 10px 15px' the list reaches three items, and the error carries the CSS text of
        // the whole list rather than just the extra item.
        if (list.getLength() > 2) {
            throw ParseErrors.invalidPropertyValue(list.getCSSText());
        }

        return list;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String source,
                                 StyleDeclarationBase parent, CSSValue value, int index) {
        // The cast assumes the value arrives as a CSSValueList, as resolve and defaultValue
        // produce. The list is changed in place, so a one-item list such as [4px] becomes [4px,
        // 4px] for every holder of that object.
        CSSValueList list = (CSSValueList) value;
        // a single radius is used for both the horizontal and the vertical axis
        if (list.getLength() == 1) {
            list.add(list.get_Item(0));
        }

        return super.resolveValue(element, resolver, source, parent, list, index);
    }
}
