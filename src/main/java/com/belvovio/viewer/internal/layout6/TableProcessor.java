/*
 * Base for processors that pair a Context with a CsvTable: the constructor stores both, and
 * subclasses do their work in load.
 */
package com.belvovio.viewer.internal.layout6;

abstract class TableProcessor {

    private Context context;

    private CsvTable table;

    /**
     * Both are set before any subclass constructor body runs.
     */
    protected TableProcessor(final Context context, final CsvTable table) {
        setTable(table);
        setContext(context);
    }

    final Context getContext() {
        return context;
    }

    private void setContext(final Context context) {
        this.context = context;
    }

    final CsvTable getTable() {
        return table;
    }

    private void setTable(final CsvTable table) {
        this.table = table;
    }

    abstract void load();

}
