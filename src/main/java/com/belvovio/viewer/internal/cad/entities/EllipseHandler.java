/*
 * Reads and writes an ellipse as three 3D points (center, major axis end, extrusion) followed by
 * three doubles (axis ratio, start angle, end angle), in the same order both ways. Strings use the
 * text routines, which subclasses may replace.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEllipse;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class EllipseHandler extends CadReferencedEntity {

    private CadEllipse ellipse;

    public EllipseHandler(CadEllipse ellipse, int index, DrawingHeader header) {
        super(ellipse, index, header);
        this.ellipse = ellipse;
    }

    /**
     * Returns true after reading; the order must match writesExtraData field for field.
     */
    @Override
    public boolean isDeferred() {
        readPoint3D(ellipse.getCenterPoint());
        readPoint3D(ellipse.getMajorEndPoint());
        readPoint3D(ellipse.getExtrusionDirection());
        // Axis ratio, start angle and end angle follow the three points.
        ellipse.setAxisRatio(readDouble());
        ellipse.setStartAngle(readDouble());
        ellipse.setEndAngle(readDouble());
        return true;
    }

    @Override
    protected boolean writesExtraData(final BitBuffer buffer) {
        // Mirrors the read order: the three points come first, then the three doubles.
        streamHelper.writePoint3D(ellipse.getCenterPoint());
        streamHelper.writePoint3D(ellipse.getMajorEndPoint());
        streamHelper.writePoint3D(ellipse.getExtrusionDirection());
        streamHelper.writeDouble(ellipse.getAxisRatio());
        streamHelper.writeDouble(ellipse.getStartAngle());
        streamHelper.writeDouble(ellipse.getEndAngle());
        return true;
    }

    @Override
    public String readString() {
        // Text path; EllipseTextHandler replaces it with readString2.
        return readText();
    }

    @Override
    public void writeString(String name) {
        writeText(name);
    }
}
