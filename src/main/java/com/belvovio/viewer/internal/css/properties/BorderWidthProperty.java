/*
 * Expands the border-width shorthand into its four per-side longhands and writes each one into the
 * declaration sink with the same default flag. The detached terms are first padded to four, in
 * top, right, bottom, left order.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;

/**
 * Implements the border-width property handler.
 */
public class BorderWidthProperty extends ArgumentHandler {
    @Override
    public String getKeyword() {
        return "border-width";
    }

    @Override
    public int getCode() {
        return 64;
    }

    @Override
    public void writeProperty(StylesheetContext context, DeclarationSink sink, CssTerm value, boolean isDefault) {
        IList2<CssTerm> terms = AbstractCssValue.detachAll(value);

        // Padding example: terms [a, b] become [a, b, a, b], so bottom copies top and left copies
        // right. Terms [a, b, c] gain b as the left value, and a single term fills all four sides.
        switch (terms.size()) {
        case 1:
            terms.addItem(terms.get_Item(0));
            terms.addItem(terms.get_Item(0));
            terms.addItem(terms.get_Item(0));
            break;

        case 2:
            terms.addItem(terms.get_Item(0));
            terms.addItem(terms.get_Item(1));
            break;

        case 3:
            terms.addItem(terms.get_Item(1));
            break;
        }

        // Five or more terms are rejected, and the error points at the fifth term.
        if (terms.size() > 4) {
            throw newTokenError(terms.get_Item(4));
        }

        sink.put("border-top-width", terms.get_Item(0), isDefault);
        sink.put("border-right-width", terms.get_Item(1), isDefault);
        sink.put("border-bottom-width", terms.get_Item(2), isDefault);
        sink.put("border-left-width", terms.get_Item(3), isDefault);
    }
}
