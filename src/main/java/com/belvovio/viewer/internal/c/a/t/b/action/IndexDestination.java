/*
 * Destination action keyed by page number, which it looks up in the table as its decimal string.
 */
package com.belvovio.viewer.internal.c.a.t.b.action;

import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.engine.core.render.document.pdf.Destination2;

public class IndexDestination extends DestinationAction {

    private final int pageIndex;

    public IndexDestination(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void resolve(final Dictionary3<String, Destination2> destinations) {
        final String key = String.valueOf(pageIndex);
        // A missing key leaves destination null; pageIndex 3 looks up "3", and if that key is
        // absent the action writes nothing.
        if (destinations.containsKey(key)) {
            this.destination = destinations.get_Item(key);
        }
    }
}
