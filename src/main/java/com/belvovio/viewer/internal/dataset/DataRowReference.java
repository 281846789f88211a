/*
 * Exposes a single DataRow field through a read-only getter.
 */
package com.belvovio.viewer.internal.dataset;

public class DataRowReference {
    private DataRow row;

    public DataRow getRow() {
        return row;
    }
}
