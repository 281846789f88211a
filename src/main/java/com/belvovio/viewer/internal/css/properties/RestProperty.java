/*
 * Expands the rest shorthand into rest-before and rest-after declarations written to the sink.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;

public class RestProperty extends ArgumentHandler {
    @Override
    public String getKeyword() {
        return "rest";
    }

    @Override
    public int getCode() {
        return 218;
    }

    @Override
    public void writeProperty(StylesheetContext context, DeclarationSink sink, CssTerm value, boolean important) {
        // With two or more terms the first goes to rest-before and the second to rest-after;
        // further terms are ignored without error, unlike in pause.
        if (value.getNext() != null) {
            IList2<CssTerm> terms = AbstractCssValue.detachAll(value);
            writeNamedProperty(sink, "rest-before", terms.get_Item(0), important);
            writeNamedProperty(sink, "rest-after", terms.get_Item(1), important);
        } else {
            // A lone term is written unchanged to both properties.
            writeNamedProperty(sink, "rest-before", value, important);
            writeNamedProperty(sink, "rest-after", value, important);
        }
    }
}
