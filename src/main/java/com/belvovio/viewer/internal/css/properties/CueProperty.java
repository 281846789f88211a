/*
 * Expands the cue shorthand into separate cue-before and cue-after declarations written to the
 * sink.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;

public class CueProperty extends ArgumentHandler
{
    @Override
    public String getKeyword() {
        return "cue";
    }
    
    @Override
    public int getCode() {
        return 87;
    }
    
    @Override
    public void writeProperty(final StylesheetContext context, final DeclarationSink sink, final CssTerm term, final boolean important) {
        final IList2 terms = AbstractCssValue.detachAll(term);
        if (terms.size() > 2) {
            // The error quotes the first extra term at index 2, so "a b c d" reports c.
            throw CssErrors.invalidValue(((CssTerm) terms.get_Item(2)).toString());
        }
        // a single value applies to both cue-before and cue-after
        if (terms.size() == 1) {
            terms.addItem(terms.get_Item(0));
        }
        sink.writeNamedProperty("cue-before", (CssTerm) terms.get_Item(0), important);
        sink.writeNamedProperty("cue-after", (CssTerm) terms.get_Item(1), important);
    }
}
