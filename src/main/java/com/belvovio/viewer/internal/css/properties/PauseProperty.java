/*
 * Expands the pause shorthand into pause-before and pause-after declarations, accepting one or two
 * terms.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;

public class PauseProperty extends ArgumentHandler {
    @Override
    public String getKeyword() {
        return "pause";
    }

    @Override
    public int getCode() {
        return 207;
    }

    @Override
    public void writeProperty(StylesheetContext context, DeclarationSink sink, CssTerm value, boolean important) {
        IList2<CssTerm> terms = AbstractCssValue.detachAll(value);
        // A third term is rejected by throwing the token error built for it, so "1s 2s 3s" fails
        // at 3s and nothing is written.
        if (terms.size() > 2) {
            throw newTokenError(terms.get_Item(2));
        }

        if (terms.size() == 1) {
            // A single term is appended again so both sides get it: "20ms" writes 20ms to
            // pause-before and to pause-after.
            terms.addItem(terms.get_Item(0));
        }

        writeNamedProperty(sink, "pause-before", terms.get_Item(0), important);
        writeNamedProperty(sink, "pause-after", terms.get_Item(1), important);
    }
}
