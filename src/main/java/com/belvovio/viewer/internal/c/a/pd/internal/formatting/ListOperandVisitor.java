/*
 * Resolves a CSS value by wrapping a one- or two-item value list in a GroupValue, keeping list
 * order, and rejects any other shape.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formatting;

import com.belvovio.viewer.internal.c.a.pd.internal.css.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.GroupValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.css.ValueResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.CssParseException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ListOperandVisitor implements ValueResolver {

    @Override
    public CssValue resolve(int propCode, CssValue rawValue, ValueConverter valueConverter, ResolveContext context) {
        GenericList value = rawValue.asValueList();
        CssValue first;
        CssValue second;
        if (value != null) {
            if (value.size() == 1) {
                first = (CssValue) value.get_Item(0);
                return new GroupValue(first);
            }

            if (value.size() == 2) {
                first = (CssValue) value.get_Item(0);
                second = (CssValue) value.get_Item(1);
                return new GroupValue(first, second);
            }
        }

        // A null list, an empty list and any list of three or more items all end here with a
        // CssParseException.
        throw new CssParseException("list with 1 or 2 length values expected");
    }
}
