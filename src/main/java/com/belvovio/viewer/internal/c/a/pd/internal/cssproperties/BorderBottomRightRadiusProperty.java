/*
 * Describes the non-inherited border-bottom-right-radius property as one or two items, each parsed
 * by the NumericUnitParser base. resolve gathers every component of the chain into a CSSValueList
 * and rejects more than two. resolveValue then widens a one-item list to two by repeating the
 * first entry, so the base sees a pair for both one- and two-item input. The default is a fresh
 * one-item list holding ZERO, which resolveValue doubles the same way.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;

public class BorderBottomRightRadiusProperty extends NumericUnitParser {
    @Override
    public String getName() {
        return "border-bottom-right-radius";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_BOTTOM_RIGHT_RADIUS;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return new CSSValueList(new CSSValue[]{CSSKeywords.CssIdentifiers.ZERO});
    }

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver resolver) {
        CSSValueList result = new CSSValueList();

        while (value != null) {
            // Items keep chain order, so for '4px 8px' index 0 holds 4px and index 1 holds 8px.
            result.add(super.resolve(value, resolver));
            value = value.getNext();
        }

        // The count is checked only after the whole chain is parsed, so the error text carries
        // every item; for example '1px 2px 3px' is reported in full.
        if (result.getLength() > 2)
            throw ParseErrors.invalidPropertyValue(result.getCSSText());

        return result;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String propertyName, StyleDeclarationBase style, CSSValue value, int specificity) {
        // The cast is unchecked, so value must be a CSSValueList such as the one built by resolve
        // or by defaultValue; the list passed in is extended in place, turning [5px] into [5px,
        // 5px].
        CSSValueList list = (CSSValueList) value;
        // A single radius is used for both axes.
        if (list.getLength() == 1)
            list.add(list.get_Item(0));
        return super.resolveValue(element, resolver, propertyName, style, list, specificity);
    }
}
