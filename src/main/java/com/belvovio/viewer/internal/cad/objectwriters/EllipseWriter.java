/*
 * Writes ellipse entities with object type code 35. Center, major-axis end point and extrusion are
 * written as raw 3D points, followed by axis ratio, start angle and end angle. Strings go through
 * writeTextEntry.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEllipse;

/**
 * Ellipse object writer;
 */
public class EllipseWriter extends EntityWriterBase {
    private CadEllipse ellipse;

    public EllipseWriter(BitBuffer buffer, CadEllipse aciObject, com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader drawingHeader) {
        super(buffer, aciObject, 35, drawingHeader);
        ellipse = aciObject;
    }

    @Override
    protected boolean writeFields() {
        writeRawPoint3D(ellipse.getCenterPoint());
        writeRawPoint3D(ellipse.getMajorEndPoint());
        writeRawPoint3D(ellipse.getExtrusionDirection());
        writeDouble(ellipse.getAxisRatio());
        // The angles are written as stored. Unlike the dimension writers, no degree-to-radian
        // conversion is done.
        writeDouble(ellipse.getStartAngle());
        writeDouble(ellipse.getEndAngle());
        return true;
    }

    @Override
    public void writeString(String text) {
        writeTextEntry(text);
    }
}
