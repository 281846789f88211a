/*
 * Holds a HandleList that the constructor creates empty and the setter can replace.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class TableHolder {
    private HandleList table;

    public TableHolder() {
        setTable(new HandleList());
    }

    public final HandleList getTable() {
        return table;
    }

    public final void setTable(HandleList value) {
        table = value;
    }
}
