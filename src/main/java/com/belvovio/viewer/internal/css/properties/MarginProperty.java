/*
 * Expands the margin shorthand into margin-top, margin-right, margin-bottom and margin-left
 * declarations. It pads the term list to four entries and writes each one with the shorthand's
 * important flag.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;

public class MarginProperty extends ArgumentHandler {
    /**
     * {@inheritDoc}
     */
    @Override
    public String getKeyword() {
        return "margin";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getCode() {
        return 162;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void writeProperty(final StylesheetContext context, final DeclarationSink sink, final CssTerm term, final boolean important) {
        final IList2<CssTerm> entries = AbstractCssValue.detachAll(term);
        // expand one to three values to top, right, bottom and left
        switch (entries.size()) {
            case 1: {
                // One value is copied three times, so 5px becomes 5px 5px 5px 5px.
                entries.addItem(entries.get_Item(0));
                entries.addItem(entries.get_Item(0));
                entries.addItem(entries.get_Item(0));
                break;
            }
            case 2: {
                // Two values a b become a b a b, so bottom repeats top and left repeats right.
                entries.addItem(entries.get_Item(0));
                entries.addItem(entries.get_Item(1));
                break;
            }
            case 3: {
                // Three values a b c become a b c b, so left copies right.
                entries.addItem(entries.get_Item(1));
                break;
            }
        }
        // Four values pass through unchanged. A fifth or later term is reported through
        // newTokenError, which points at the fifth term.
        if (entries.size() > 4) {
            throw this.newTokenError((CssTerm)entries.get_Item(4));
        }
        // Terms go straight to the sink by name; this method applies no per-value validation.
        sink.writeNamedProperty("margin-top", (CssTerm)entries.get_Item(0), important);
        sink.writeNamedProperty("margin-right", (CssTerm)entries.get_Item(1), important);
        sink.writeNamedProperty("margin-bottom", (CssTerm)entries.get_Item(2), important);
        sink.writeNamedProperty("margin-left", (CssTerm)entries.get_Item(3), important);
    }
}
