/*
 * Picks, from a collection of links, the one whose end node has the latest date under the
 * TYPE_38_DATE attribute code. It walks the collection's enumerator, closes that enumerator
 * afterwards if it is closeable, and returns null when no link with a non-default date qualifies.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

class BestCandidateFinder {
    static Link findBest(ItemCollection<Link> links) {
        Link best = null;
        Iterator iterator = links.getEnumerator();
        try {
            for (; iterator.hasNext(); ) {
                Link link = (Link) iterator.next();

                // The first link becomes best so that later links have something to compare
                // against, even if its own date is the default.
                if (best == null) {
                    best = link;
                }

                // A later link replaces best only when best's date is before its date and its date
                // is not the default; for example, best dated A and a link dated later B means B's
                // link becomes best.
                if (DateValue.isBefore(
                        best.getEnd().getAttribute(DateValue.class, FieldTypeCodes.TYPE_38_DATE.getCode()),
                        link.getEnd().getAttribute(DateValue.class, FieldTypeCodes.TYPE_38_DATE.getCode())) &&
                        DateValue.isNotEqual(
                                link.getEnd().getAttribute(DateValue.class, FieldTypeCodes.TYPE_38_DATE.getCode()),
                                DateValue.DEFAULT_VALUE)) {
                    best = link;
                }
            }
        } finally {
            // The finally block closes the enumerator on every exit, including an exception thrown
            // while reading dates.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
        // If no later link replaced it, the first link may still hold the default date; that case
        // and an empty collection both give null.
        if (best != null && DateValue.isNotEqual(
                best.getEnd().getAttribute(DateValue.class, FieldTypeCodes.TYPE_38_DATE.getCode()),
                DateValue.DEFAULT_VALUE)) {
            return best;
        }

        return null;
    }

}
