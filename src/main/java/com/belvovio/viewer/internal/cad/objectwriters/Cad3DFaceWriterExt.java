/*
 * Writes a 3D face as its four corner points in order, followed by the edge-visibility value
 * written as a raw short.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;

public class Cad3DFaceWriterExt extends Cad3DFaceWriter {
    public Cad3DFaceWriterExt(BitBuffer buffer, Cad3DFace aciObject, com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader drawingHeader) {
        super(buffer, aciObject, drawingHeader);
    }

    @Override
    protected void writeDetails() {
        writePoint3D(face.getFirstCorner());
        writePoint3D(face.getSecondCorner());
        writePoint3D(face.getThirdCorner());
        writePoint3D(face.getFourthCorner());
        writeRawShort(face.getEdgesVisible());
    }
}
