/*
 * Style node that starts with an index list holding the single index 0 and style type 14. The
 * no-argument constructor uses domain 0.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;

public class LinkIndex extends AbstractStyleNode {
    private IndexList indices;

    LinkIndex() {
        this(0);
    }

    LinkIndex(int domain) {
        super(domain);
        applyDefaults();
    }

    public final IndexList getIndices() {
        return indices;
    }

    final void setIndices(IndexList value) {
        indices = value;
    }

    private void applyDefaults() {
        // The default list holds exactly one entry, index 0, before it is wrapped in an IndexList.
        IndexedList<Integer> ind = new VersionedList<Integer>();
        ind.addItem(0);
        setIndices(new IndexList(ind));
        setStyleType(14);
    }
}
