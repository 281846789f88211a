// Stand-in for an absent class of the bundled engine: a task table (its columns).
package com.belvovio.viewer.internal.layout6;

import java.util.List;

public class TaskTable {

    private final List<TaskTableColumn> columns;

    public TaskTable(final List<TaskTableColumn> columns) {
        this.columns = columns;
    }

    /** The columns. */
    public List<TaskTableColumn> getColumns() {
        return this.columns;
    }
}
