/*
 * Expands the columns shorthand into column-width and column-count declarations written to the
 * sink.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;

public class ColumnsProperty extends ArgumentHandler {
    @Override
    public String getKeyword() {
        return "columns";
    }

    @Override
    public int getCode() {
        return 80;
    }

    @Override
    public void writeProperty(StylesheetContext context, DeclarationSink sink, CssTerm value, boolean important) {
        // A single term goes whole to column-width, and column-count is not written; otherwise
        // terms are assigned by position, not by kind, so in "12em 3" 12em becomes column-width
        // and 3 column-count, and any term after the second is ignored.
        if(value.getNext() == null) {
            writeNamedProperty(sink, "column-width", value, important);
        } else {
            IList2<CssTerm> terms = AbstractCssValue.detachAll(value);
            writeNamedProperty(sink, "column-width", terms.get_Item(0), important);
            writeNamedProperty(sink, "column-count", terms.get_Item(1), important);
        }
    }
}
