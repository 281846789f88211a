/*
 * Reads a LINE's coordinates axis by axis in the order x, y, z. For each axis, the first point
 * gets a raw double and the second point gets a bit double read with the first point's value as
 * its argument. The z pair is read only when getStream().bd is false at the bit position saved on
 * entry.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.cad.dwg.header.s;

/**
 * Reader for LINE entity with coordinate based on translation
 */
public class LineCoordinateReader extends LineEntity {

    /**
     * Initializes reader
     */
    public LineCoordinateReader(CadLine poly, int handler, s header) {
        super(poly, handler, header);
    }

    @Override
    protected void readTail() {
        long startZ = getBitPosition();
        // Moves the cursor past the bit at startZ before any coordinate is read, while bd is still
        // evaluated at startZ.
        setBitPosition(startZ + 1);
        boolean zIsZero = getStream().bd(startZ);

        // x
        getLine().getFirstPoint().setX(readRawDouble());
        getLine().getSecondPoint().setX(readBitDouble(getLine().getFirstPoint().getX()));

        // y
        getLine().getFirstPoint().setY(readRawDouble());
        getLine().getSecondPoint().setY(readBitDouble(getLine().getFirstPoint().getY()));

        // z
        if (!zIsZero) {
            getLine().getFirstPoint().setZ(readRawDouble());
            // Example: with x = 2, any z whose magnitude exceeds 200000 is set to 0 before the
            // second point's z is read against it. With x = 0, any non-zero z is reset.
            if (com.belvovio.viewer.internal.c.a.cd.g.n.ad.a(getLine().getFirstPoint().getZ())
                    > com.belvovio.viewer.internal.c.a.cd.g.n.ad.a(getLine().getFirstPoint().getX() * 100000)) {
                // strange case
                getLine().getFirstPoint().setZ(0);
            }
            getLine().getSecondPoint().setZ(readBitDouble(getLine().getFirstPoint().getZ()));
        }
    }
}
