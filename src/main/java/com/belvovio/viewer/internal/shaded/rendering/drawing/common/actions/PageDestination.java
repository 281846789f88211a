/*
 * Link target keyed by a page index; resolve looks that integer up in the object table and stores
 * the match as the destination.
 */
package com.belvovio.viewer.internal.shaded.rendering.drawing.common.actions;

import com.belvovio.viewer.internal.shaded.rendering.drawing.common.maps.ObjectLookup;
import com.belvovio.viewer.internal.pdf.objects2.DestinationWriter;

public class PageDestination extends Destination2 {

    private final int pageIndex;

    public PageDestination(int x) {
        pageIndex = x;
    }

    @Override
    public void resolve(ObjectLookup objectTable) {
        // Action.createFrom passes rank + 1 here, so rank 0 looks up key 1.
        if (objectTable.containsKey(pageIndex)) {
            super.destination = (DestinationWriter) objectTable.get(pageIndex);
        }
    }
}
