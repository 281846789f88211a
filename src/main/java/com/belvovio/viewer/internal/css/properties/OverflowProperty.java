/*
 * Expands the overflow shorthand into its two longhands, overflow-x and overflow-y. It detaches
 * the term chain into a list and writes each entry through the DeclarationSink. Unlike the value
 * handlers, it builds no node itself: writeProperty does all its work through calls on the sink.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;

public class OverflowProperty extends ArgumentHandler {
    @Override
    public String getKeyword() {
        return "overflow";
    }

    @Override
    public int getCode() {
        return 193;
    }

    @Override
    public void writeProperty(StylesheetContext context, DeclarationSink properties, CssTerm term, boolean ignoreErrors) {
        final IList2 list = AbstractCssValue.detachAll(term);

        // There should never be more than 2 values
        if (list.size() > 2) {
            throw newTokenError((CssTerm) list.get_Item(2));
        }

        // A single value applies to both dimensions
        if (list.size() == 1) {
            list.addItem(list.get_Item(0));
        }

        // The first list entry always feeds overflow-x and the second feeds overflow-y, so "hidden
        // scroll" gives x hidden and y scroll.
        properties.writeNamedProperty("overflow-x", (CssTerm) list.get_Item(0), ignoreErrors);
        properties.writeNamedProperty("overflow-y", (CssTerm) list.get_Item(1), ignoreErrors);
    }
}
