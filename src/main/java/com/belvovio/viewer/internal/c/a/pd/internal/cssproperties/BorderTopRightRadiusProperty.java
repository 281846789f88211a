/*
 * Parses and resolves border-top-right-radius as a list of one or two numeric values, a horizontal
 * and a vertical radius. resolve builds the list from the token chain, and resolveValue widens a
 * one-value list to two before the numeric parser's own resolution.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.constants.CssIdentifiers;

public class BorderTopRightRadiusProperty extends NumericUnitParser {
    @Override
    public String getName() {
        return "border-top-right-radius";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_TOP_RIGHT_RADIUS;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // A new list is built on every call, holding a single ZERO; resolveValue later doubles it
        // into two zero radii.
        return new CSSValueList(new CSSValue[]{CssIdentifiers.ZERO});
    }

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver context) {
        CSSValueList v = new CSSValueList();
        // Walks the token chain through getNext and resolves each token with the numeric parser.
        // Three or more values fail with the list's CSS text, so "1px 2px 3px" is rejected.
        while (value != null) {
            v.add(super.resolve(value, context));
            value = value.getNext();
        }
        if (v.getLength() > 2) {
            throw ParseErrors.invalidPropertyValue(v.getCSSText());
        } else {
            return v;
        }
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String name, StyleDeclarationBase style, CSSValue value, int nestingLevel) {
        // The cast assumes value is the CSSValueList built by resolve or defaultValue. Adding to v
        // changes that list itself, so "5px" becomes 5px 5px, and a later call on the same list
        // finds two items and adds nothing.
        CSSValueList v = (CSSValueList) value;
        // A single radius applies to both the horizontal and vertical axis.
        if (v.getLength() == 1) {
            v.add(v.get_Item(0));
        }
        return super.resolveValue(element, resolver, name, style, v, nestingLevel);
    }
}
