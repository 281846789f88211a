/*
 * A text segment that collects results into an entry list each time it is processed. If repeatable
 * is true, every process call adds the result; otherwise a result is added only when the segment
 * has no nodes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ListLevelGroup extends TextSegment {
    private ArrayList<Field2> entries;
    private boolean repeatable;

    ListLevelGroup() {
        this(false);
    }

    private ListLevelGroup(boolean repeatable) {
        this(false, null);
    }

    ListLevelGroup(boolean repeatable, int... array) {
        super(array);
        this.entries = new ArrayList<>();
        // Each instance creates its own list, and getEntries returns that list directly, so
        // callers see entries added later.
        this.repeatable = repeatable;
    }

    final ArrayList<Field2> getEntries() {
        return this.entries;
    }

    @Override
    protected final void process() {
        if (this.repeatable || !this.hasNodes()) {
            ListUtil.add(this.entries, this.getResult());
        }
    }
}
