/*
 * Supplies CellRef instances looked up by integer index.
 */
package com.belvovio.viewer.internal.shapes3;

public interface CellRefSource {
    CellRef getRef(int index);
}
