/*
 * Lets a handler write values into a DeclarationSink instead of producing one parsed node.
 * Subclasses implement writeProperty and use the two final helpers to add declarations, while
 * parse always throws.
 */
package com.belvovio.viewer.internal.css.base;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.engine.platform.graphics.errors.FontFormatException2;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;

public abstract class ArgumentHandler extends BaseHandler {
    public abstract void writeProperty(StylesheetContext context, DeclarationSink collector, CssTerm value, boolean important);

    @Override
    public Node2 parse(CssTerm value, StylesheetContext context) {
        // Values for these handlers go through writeProperty, so the single-node parse path is
        // closed off with an exception.
        throw new FontFormatException2("See individual properties.");
    }

    protected final void writeNamedProperty(DeclarationSink collection, String name, CssTerm value, boolean important) {
        collection.addDeclaration(name, value, important);
    }

    protected final void writeListProperty(DeclarationSink collection, String name, IList2<CssTerm> values, boolean important) {
        // An empty list adds nothing. Otherwise the terms are linked with
        // AbstractCssValue.linkAll, and the first term of the result is the one declared under the
        // name.
        if (values.size() != 0) {
            collection.addDeclaration(name, AbstractCssValue.linkAll(values).getFirst(), important);
        }
    }
}
