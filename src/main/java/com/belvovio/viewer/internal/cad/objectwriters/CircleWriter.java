/*
 * Writes a circle entity's own fields after the base entity handling, under type code 18 unless
 * another is given.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class CircleWriter extends EntityWriterBase {
    public CircleWriter(BitBuffer buffer, CadCircle cadCircle, DrawingHeader header) {
        this(buffer, cadCircle, header, 18);
    }

    public CircleWriter(BitBuffer buffer, CadCircle cadCircle, DrawingHeader header, int typeCode) {
        super(buffer, cadCircle, typeCode, header);

        this.circle = cadCircle;
    }

    private CadCircle circle;

    @Override
    protected boolean writeEntityFields() {
        // Fields go out in a fixed order that a reader must match: center as a raw 3D point,
        // radius as a double, thickness as a bit double, and extrusion as a special 3D point.
        // Returning true reports they were written.
        writeRawPoint3D(circle.getCenterPoint());
        writeDouble(circle.getRadius());
        writeBitDouble(circle.getThickness());
        writeSpecialPoint3D(circle.getExtrusionDirection());
        return true;
    }

    @Override
    public void writeString(String value) {
        writeTextEntry(value);
    }

}
