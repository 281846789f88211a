package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.cad.dwg.header.s;

/**
 * Reader for LINE entity with 3D start and end point
 */
public class LinePointsReader extends LineEntity {
    /**
     * Initializes reader
     */
    public LinePointsReader(CadLine poly, int handler, s header) {
        super(poly, handler, header);
    }

    @Override
    protected void readPoints() {
        // Both points are read as full 3D points, first point then second.
        readPoint3D(getLine().getFirstPoint());
        readPoint3D(getLine().getSecondPoint());
    }
}
