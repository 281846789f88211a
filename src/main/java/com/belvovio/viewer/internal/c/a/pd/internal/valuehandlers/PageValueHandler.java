/*
 * Resolves page-related values by key and value type, returning null for every pair it does not
 * handle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.valuehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.converters.AbstractConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;

public class PageValueHandler extends InheritValueHandler {
    @Override
    public ComputedValue resolveValue(int ikey, ComputedValue value, AbstractConverter converter, StyleNode node) {
        if (ikey == 101 || ikey == 100 || ikey == 99) {
            if (value.getType() == 178) {
                // For keys 99 to 101, a value of type 178 is converted again as the page-break
                // keyword, with the parent node as context.
                return converter.convert(node, CssIdentifiers.PAGE_BREAK_KEYWORD, node.getParent());
            }
        } else if (ikey == 40 || ikey == 39) {
            // For keys 39 and 40, types 7, 73 and 120 map to fixed PAGE, EVEN_PAGE and ODD_PAGE
            // encodings; other types fall through to null.
            switch (value.getType()) {
                case 7:
                    return Encoding2.create(104, "PAGE");
                case 73:
                    return Encoding2.create(44, "EVEN_PAGE");
                case 120:
                    return Encoding2.create(100, "ODD_PAGE");
            }
        }

        return null;
    }
}
