/*
 * A solid variant whose readObject only reads references and whose writeObject only writes entity
 * data. The geometry goes through readExtraFields and writeExtraFields. Both handle four corners
 * as raw XY pairs and then two optional parts chosen by dataflag: bit value 1 for an extrusion
 * vector, and bit value 2 for an elevation double. fillRefArrays decides those bits from the
 * solid's current state before writing, so the read and write sides agree on which optional parts
 * follow the corners.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;

public class SolidCodec extends SolidWriter {
  public SolidCodec(CadSolid solid, int handle, DrawingHeader drawingHeader) {
    super(solid, handle, drawingHeader);
  }

  @Override
  public void readObject() {
    this.readReferences();
  }

  @Override
  public void writeObject(BitBuffer stream) {
    this.writeEntityData(stream);
  }

  @Override
  protected boolean readExtraFields(byte flag, short dataflag, double dvalue, double pthickness) {
    // Corners are read first to fourth, and each takes its Z from dvalue.
    this.readRawXY(this.getSolid().getFirstCorner());
    this.getSolid().getFirstCorner().setZ(dvalue);
    this.readRawXY(this.getSolid().getSecondCorner());
    this.getSolid().getSecondCorner().setZ(dvalue);

    this.readRawXY(this.getSolid().getThirdCorner());
    this.getSolid().getThirdCorner().setZ(dvalue);

    this.readRawXY(this.getSolid().getFourthCorner());
    this.getSolid().getFourthCorner().setZ(dvalue);

    // Bit value 1 means an extrusion vector follows the corners.
    if ((dataflag & 1) > 0) {
      this.readExtrusionVector(this.getSolid().getExtrusionDirection());
    }

    // Bit value 2 means one raw double follows, and it replaces dvalue as the Z of all four
    // corners.
    if ((dataflag & 2) > 0) {
      double pdvalue = this.readRawDouble();
      this.getSolid().getFirstCorner().setZ(pdvalue);
      this.getSolid().getSecondCorner().setZ(pdvalue);
      this.getSolid().getThirdCorner().setZ(pdvalue);
      this.getSolid().getFourthCorner().setZ(pdvalue);
    }

    // Thickness comes from the pthickness argument; no thickness is read from the stream here.
    this.getSolid().setThickness(pthickness);
    return true;
  }

  @Override
  protected void fillRefArrays(byte[] flags, short[] dataflags, Nullable<Double>[] twoRDValues, Nullable<Double>[] threeRDValues) {
    // The elevation offered to the writer is the first corner's Z.
    twoRDValues[0] = new Nullable<Double>(this.getSolid().getFirstCorner().getZ());

    // Bit 1 is set when any extrusion component is non-zero; (0, 0, 1) sets it, and an all-zero
    // vector leaves the vector out of the stream.
    if (this.getSolid().getExtrusionDirection().getX() != 0.0 ||
        this.getSolid().getExtrusionDirection().getY() != 0.0 ||
        this.getSolid().getExtrusionDirection().getZ() != 0.0) {
      dataflags[0] |= 1;
    }

    // Bit 2 is set only for a non-zero elevation; a first-corner Z of 0 writes no elevation
    // double.
    if (twoRDValues[0].hasValue() && twoRDValues[0].getValueOrDefault(double.class) != 0.0) {
      dataflags[0] |= 2;
    }

    threeRDValues[0] = new Nullable<Double>(this.getSolid().getThickness());
  }

  @Override
  protected boolean writeExtraFields(BitBuffer stream, byte dflag, short datasetFlag, double localDouble, double localThick) {
    // The order matches readExtraFields: four corner XY pairs, then the extrusion if bit 1 is set,
    // then the elevation if bit 2 is set.
    this.writer.writeRawXY(this.getSolid().getFirstCorner());
    this.writer.writeRawXY(this.getSolid().getSecondCorner());
    this.writer.writeRawXY(this.getSolid().getThirdCorner());
    this.writer.writeRawXY(this.getSolid().getFourthCorner());

    if ((datasetFlag & 1) > 0) {
      this.writer.writeExtrusionVector(this.getSolid().getExtrusionDirection());
    }

    if ((datasetFlag & 2) > 0) {
      double tvalue = this.getSolid().getFirstCorner().getZ();
      this.writer.writeRawDouble(localDouble);
    }
    return true;
  }
}
