/*
 * Resolves a link to a page by turning the stored number into its decimal string and using that
 * string as the lookup key.
 */
package com.belvovio.viewer.internal.c.a.n.internal.actions;

import com.belvovio.viewer.internal.c.a.n.internal.rendering2.PageDestination;
import com.belvovio.viewer.internal.core.engine.runtime.system.collections.Generic.IGenericDictionary;

public class PageIndexDestination extends Destination2 {
    private final int pageIndex;

    public PageIndexDestination(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void resolve(IGenericDictionary<String, PageDestination> destinations) {
        // For example, 3 becomes "3"; a missing key leaves destination unchanged.
        String name = String.valueOf(pageIndex);
        if (destinations.containsKey(name)) {
            destination = destinations.get_Item(name);
        }
    }
}
