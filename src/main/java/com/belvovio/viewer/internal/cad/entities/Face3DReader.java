/*
 * Reads and writes the four corner points of a 3D face. The flags byte given to readExtraFields
 * and writeExtraFields picks raw or non-raw point encoding, and read() and write() only handle
 * references and entity data. Both hooks return true in every case.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;

public class Face3DReader extends Face3DObject {
    public Face3DReader(Cad3DFace faceObject, int streamPosition, DrawingHeader rdOptions) {
        super(faceObject, streamPosition, rdOptions);
    }

    @Override
    public void read() {
        this.readReferences();
    }

    @Override
    protected boolean readExtraFields(byte bflags, short invisible, double w, double h) {
        boolean noflags;
        // Masking with 0xFF reads the byte as unsigned; only the bit of value 4 matters, so flags
        // 0x05 pick raw points and flags 0x03 pick readPoint3D.
        noflags = (bflags & 0xFF & 4) > 0 ? true : false;

        // Corners go first to fourth in both branches, the same order writeExtraFields uses.
        if (noflags) {
            this.readRawPoint3D(getFace().getFirstCorner());
            this.readRawPoint3D(getFace().getSecondCorner());
            this.readRawPoint3D(getFace().getThirdCorner());
            this.readRawPoint3D(getFace().getFourthCorner());
        } else {
            this.readPoint3D(getFace().getFirstCorner());
            this.readPoint3D(getFace().getSecondCorner());
            this.readPoint3D(getFace().getThirdCorner());
            this.readPoint3D(getFace().getFourthCorner());
        }

        return true;
    }

    @Override
    public void write(BitBuffer bitData) {
        this.writeEntityData(bitData);
    }

    @Override
    protected boolean writeExtraFields(BitBuffer bitData, byte bflags, short invisible, double w, double h) {
        boolean noflags;
        noflags = (bflags & 0xFF & 4) > 0 ? true : false;

        // Same flag test and corner order as readExtraFields, so data written here reads back
        // through the matching branch.
        if (noflags) {
            this.builder.writeRawPoint3D(getFace().getFirstCorner());
            this.builder.writeRawPoint3D(getFace().getSecondCorner());
            this.builder.writeRawPoint3D(getFace().getThirdCorner());
            this.builder.writeRawPoint3D(getFace().getFourthCorner());
        } else {
            this.builder.writePoint3D(getFace().getFirstCorner());
            this.builder.writePoint3D(getFace().getSecondCorner());
            this.builder.writePoint3D(getFace().getThirdCorner());
            this.builder.writePoint3D(getFace().getFourthCorner());
        }

        return true;
    }

}
