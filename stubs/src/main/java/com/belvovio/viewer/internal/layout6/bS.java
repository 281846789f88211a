// Stand-in for an absent class of the bundled engine: a task table (its columns).
package com.belvovio.viewer.internal.layout6;

import java.util.List;

public class bS {

    private final List<bU> columns;

    public bS(final List<bU> columns) {
        this.columns = columns;
    }

    /** The columns. */
    public List<bU> oPk() {
        return this.columns;
    }
}
