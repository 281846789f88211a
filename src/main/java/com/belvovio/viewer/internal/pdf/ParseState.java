/*
 * Keeps per-page-area parse state: the owning PageAreaElement, a depth set later through setDepth,
 * and an AreaItem list that is created empty and returned directly by getItems.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;

class ParseState
{
    private PageAreaElement owner;
    private int depth;
    private final l0t<AreaItem> items;
    
    ParseState(final PageAreaElement owner) {
        this.items = new l0t<AreaItem>();
        this.owner = owner;
    }
    
    void setDepth(final int depth) {
        this.depth = depth;
    }
    
    l0t<AreaItem> getItems() {
        return this.items;
    }
}
