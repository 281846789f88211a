/*
 * Wraps another LabelSource and decorates its output according to that source's kind. Arabic,
 * upper-case alphabetic and lower-case roman labels get ". " appended, lower-case alphabetic
 * labels are parenthesised with a trailing space, and every other kind throws. The wrapper itself
 * reports a null kind.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.list;

import com.belvovio.viewer.internal.c.a.pd.internal.listing.LabelSource;

/**
 * Adapts numbering like in TeX to LabelSource interface.
 */
public final class LabelFormatter implements LabelSource {

    private LabelSource source;

    public Kind getKind() {
        return null;
    }

    public LabelFormatter(LabelSource source) {
        this.source = source;
    }

    public String format(Object object) {

        // For example, an arabic source at index 2 gives "3", returned as "3. ", and a lower-case
        // alphabetic source at index 0 gives "(a) ". A source whose kind is null makes this switch
        // throw NullPointerException.
        switch (source.getKind()) {
            case Arabic:
                return source.format(object) + ". ";

            case AlphabetLow:
                return "(" + source.format(object) + ") ";

            case AlphabetUpper:
                return source.format(object) + ". ";

            case RomanLow:
                return source.format(object) + ". ";

            case SymbolI:
            case SymbolII:
            case SymbolIII:
            case SymbolIV:
            // Upper-case roman is not decorated, so wrapping romanUpperFormat throws on every
            // call.
            case RomanUpper:
            default:
                throw new IllegalArgumentException("Specified parameter can't be processed: " + object);
        }
    }
}
