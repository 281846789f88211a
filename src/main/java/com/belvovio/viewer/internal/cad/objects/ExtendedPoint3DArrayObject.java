/*
 * Point-array reader that reads the inherited count-prefixed point list and then three more
 * doubles into a separate normal vector.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;

public class ExtendedPoint3DArrayObject extends Point3DArrayObject {
    private Cad3DPoint normal;

    public ExtendedPoint3DArrayObject(byte[] blob) {
        super(blob);
        setObjectType(6);
        normal = new Cad3DPoint();
    }

    @Override
    public void parse() {
        // Runs first because the point list comes before the normal, so the normal's 24 bytes
        // start right after the last point.
        super.parse();

        normal.setX(readDouble());
        normal.setY(readDouble());
        normal.setZ(readDouble());
    }
}
