/*
 * Converts the quotes keywords to Quotes constants and back. parse maps the normalized token's
 * index in QUOTES_KEYWORDS to a constant in result[0]. format maps getValue() back to a keyword.
 * The overrides adapt the base KeywordValue API by casting.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.css.types.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.Quotes;

class QuotesConverter extends KeywordConverter {

    /**
     * parse depends on this order: "open" is 0 and "closed" is 1.
     */
    private static final StringIndexMap QUOTES_KEYWORDS = new StringIndexMap(
            "open",
            "closed"
    );

    /**
     * Value 1 returns "closed". Values other than 0 and 1 throw ArgumentException2.
     */
    public String format(Quotes quotes) {

        switch (quotes.getValue()) {
            case 0:
                return "open";
            case 1:
                return "closed";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * result needs at least one element. A token outside the list throws, so true is the only
     * return value.
     */
    public boolean parse(String token, Quotes[] result) {

        switch (QUOTES_KEYWORDS.indexOf(Strings.normalize(token))) {
            case 0: // open
                result[0] = Quotes.OPEN;
                return true;
            case 1: // closed
                result[0] = Quotes.CLOSED;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parseValue(String token, KeywordValue[] result) {
        // Throws ClassCastException unless result is really a Quotes[].
        return parse(token, (Quotes[]) result);
    }

    @Override
    public String formatValue(KeywordValue value) {
        return format((Quotes) value);
    }
}
