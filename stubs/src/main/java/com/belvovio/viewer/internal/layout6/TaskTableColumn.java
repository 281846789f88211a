// Stand-in for an absent class of the bundled engine: a column of the task table (title, width in
// millimetres).
package com.belvovio.viewer.internal.layout6;

public class TaskTableColumn {

    private final String title;
    private final int width;

    public TaskTableColumn(final String title, final int width) {
        this.title = title;
        this.width = width;
    }

    public String getTitle() {
        return this.title;
    }

    /** The width in millimetres. */
    public int getWidth() {
        return this.width;
    }
}
