/*
 * Parses border-spacing, an inherited property that takes one or two values. resolve consumes the
 * whole chain of component values, resolving each one through NumericUnitParser and rejecting
 * negative lengths. It then duplicates a lone value, so a successful resolve returns a two-item
 * CSSValueList; otherwise it throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.identifiers.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class BorderSpacingProperty extends NumericUnitParser {
    @Override
    public String getName() {
        return "border-spacing";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_SPACING;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        // The default is a one-item list holding zero. It is built directly and does not pass
        // through resolve, so it is not duplicated to two items.
        CSSValueList defaultValue = new CSSValueList();
        defaultValue.add(CssIdentifiers.ZERO);
        return defaultValue;
    }

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver resolver) {
        GenericList<CSSValue> l = new GenericList<CSSValue>();

        // This is a do-while loop, so the first value must be non-null; the loop follows getNext
        // until the chain ends.
        do {
            CSSValue parsed = super.resolve(value, resolver);

            PrimitiveValueBase primitive = TypeHelper.tryCast(parsed, PrimitiveValueBase.class);
            // Only integer and general length values are range-checked, and each number is read in
            // its own unit, so -1em fails just as -1px does. Other primitive kinds are accepted as
            // parsed.
            if (primitive != null
                    && (TypeHelper.isInstance(primitive, IntegerLengthValue.class) || TypeHelper
                    .isInstance(primitive, LengthValue.class))) {
                float px = primitive.getFloatValue(primitive.getPrimitiveType());
                if (px < 0) {
                    throw ParseErrors.invalidPropertyValue(primitive.getCSSText());
                }
            }

            l.addItem(parsed);
            value = value.getNext();
        } while (value != null);

        // a single value applies to both directions
        if (l.size() == 1) {
            l.addItem(l.get_Item(0));
        }

        // The count check runs only after every value is parsed, so '1px -2px 3px' fails on the
        // negative value first, while '1px 2px 3px' fails here and reports the third item, 3px.
        if (l.size() > 2) {
            throw invalidPropertyValues(l.get_Item(2).toString());
        }

        return new CSSValueList(l);
    }

}
