/*
 * A grid cell list that also carries a settable column width.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Column2 extends GridCellList {
    double getWidth();

    void setWidth(double value);
}
