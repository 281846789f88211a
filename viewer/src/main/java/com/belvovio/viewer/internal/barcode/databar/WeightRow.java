/*
 * Holds one row of eight weights, which DataBarTables.getWeight selects by matching both the group
 * number and the parity.
 */
package com.belvovio.viewer.internal.barcode.databar;

/**
 * A weight-row definition.
 */
class WeightRow {
    public int group;
    public boolean even;
    public int[] weights;

    public WeightRow(int grp, boolean ev, int[] values) {
        group = grp;
        even = ev;
        weights = values;
    }
}
