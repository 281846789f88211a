/*
 * Base type for property converters: each subclass supplies a name, a grammar and a convert method
 * that turns a parsed value into a token. Failures go through the protected helpers, which only
 * build CssParseException objects from CssErrors; the call site throws them. A static helper
 * widens a one-to-four term list to exactly four entries.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.CssParseException;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.markup.Code;

public abstract class ValueConverter {

    public abstract String getName();

    public abstract Code getGrammar();

    public abstract Token convert(PropertyValue val, CssContext context);

    /**
     * Returns the exception instead of throwing it, so callers write throw identifierError(...).
     */
    protected CssParseException identifierError(String identifier) {
        return CssErrors.invalidIdentifier(identifier);
    }

    protected CssParseException unsupportedUnit(short type) {
        return CssErrors.unsupportedUnit(type);
    }

    /**
     * The value's toString text becomes the message payload.
     */
    protected CssParseException tokenError(PropertyValue val) {
        return CssErrors.invalidPropertyValue(val.toString());
    }

    protected CssParseException valueError(String val) {
        return CssErrors.invalidPropertyValue(val);
    }

    protected CssParseException keywordError(String keyword) {
        return CssErrors.malformedFunction(keyword);
    }

    /**
     * Copies the terms into a new four-slot array of the given element class, then fills the empty
     * slots from earlier terms. [a] gives [a,a,a,a], [a,b] gives [a,b,a,b], [a,b,c] gives
     * [a,b,c,b], and four terms stay as they are.
     */
    protected static <T> IndexedTermList<T> expandToFour(final IndexedTermList<T> terms, Class<?> clazz) {
        final Object[] items = (Object[]) ArrayUtils2.asArray(ArrayUtils2.newArray(TypeHelper.arrayClassOf(clazz), 4));
        terms.copyToTArray(items, 0);
        // Fills the missing sides the way CSS box shorthands do
        switch (terms.size()) {
            case 1:
                items[3] = items[2] = items[1] = terms.get_Item(0);
                break;

            case 2:
                items[3] = terms.get_Item(1);
                items[2] = terms.get_Item(0);
                break;

            case 3:
                items[3] = terms.get_Item(1);
                break;

            default:
                break;
        }
        return ArrayUtils2.toTermList(items);
    }
}
