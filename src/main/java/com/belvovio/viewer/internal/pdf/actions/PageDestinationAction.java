/*
 * Resolves a destination whose key is the page number written as a string.
 */
package com.belvovio.viewer.internal.pdf.actions;

import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDestination;
import com.belvovio.viewer.internal.arrays2.IntUtils;

public class PageDestinationAction extends DestinationAction {

    private final int pageIndex;

    public PageDestinationAction(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void resolve(ICollectionWrapper<String, PdfDestination> destinations) {
        // Formatting with the invariant culture keeps the key independent of the current locale;
        // if the key is missing, destination stays unset.
        String key = IntUtils.toStringWith(pageIndex, CultureInfo2.getInvariantCulture());
        if (destinations.containsKey(key)) {
            destination = destinations.get_Item(key);
        }
    }
}
