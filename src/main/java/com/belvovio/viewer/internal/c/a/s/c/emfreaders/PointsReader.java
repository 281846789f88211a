/*
 * Reads an int32 row count and then, only when that count is positive, that many points. A zero or
 * negative count leaves the cells unset and reads nothing further.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Table;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class PointsReader {
    public static Table readPoints(final BinaryReader r) {
        final Table poli = new Table();
        poli.setRowCount(r.readInt32());
        if (poli.getRowCount() > 0) {
            poli.setCells(PointReader.readPointArray(poli.getRowCount(), r));
        }
        return poli;
    }
}
