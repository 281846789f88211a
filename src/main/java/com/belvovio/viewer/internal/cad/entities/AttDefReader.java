/*
 * Reads and writes the body of an attribute definition as a fixed sequence of fields. readBody
 * fills the object returned by getAttDef(), and writeBody emits the same fields in the same order
 * through builder. Angles are radians in the stream and degrees on the object.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;

public class AttDefReader extends AttDefEntity {
    public AttDefReader(CadAttDef attDefObject, int streamPosition, DrawingHeader rdOptions) {
        super(attDefObject, streamPosition, rdOptions);
    }

    @Override
    protected void readBody() {
        // this value is read but not kept
        readDouble();
        // Alignment points are raw doubles, X then Y, first point before second; writeBody must
        // keep this order for the layout to line up.
        getAttDef().getFirstAlignment().setX(this.readRawDouble());
        getAttDef().getFirstAlignment().setY(this.readRawDouble());
        getAttDef().getSecondAlignment().setX(this.readRawDouble());
        getAttDef().getSecondAlignment().setY(this.readRawDouble());
        // The extrusion is read into a local point that is then dropped, so this call only
        // advances the stream position past those bits.
        Cad3DPoint extrusion = new Cad3DPoint();
        this.readBitPoint3D(extrusion);
        getAttDef().setThickness(this.readDouble());
        // The stream value is in radians and is stored in degrees, e.g. a read of π/2 is kept as
        // 90.
        getAttDef().setObliqueAngle(AngleConverter.radiansToDegrees(this.readDouble()));
        getAttDef().setRotationAngle(AngleConverter.radiansToDegrees(this.readDouble()));
        getAttDef().setTextHeight(this.readDouble());
        getAttDef().setScaleX(this.readDouble());
        getAttDef().setDefaultString(this.readText());
        getAttDef().setGenerationFlag(this.readBitShort());
        getAttDef().setHorizontalAlignment(this.readBitShort());
        getAttDef().setVerticalJustification(this.readBitShort());
    }

    @Override
    protected void writeBody(BitBuffer bitData) {
        // A fixed 0.0 takes the slot of the leading value that readBody discards, so every later
        // field stays at the position the reader expects.
        this.builder.writeDouble(0.0);

        this.builder.writeRawDouble(getAttDef().getFirstAlignment().getX());
        this.builder.writeRawDouble(getAttDef().getFirstAlignment().getY());
        this.builder.writeRawDouble(getAttDef().getSecondAlignment().getX());
        this.builder.writeRawDouble(getAttDef().getSecondAlignment().getY());
        // A fresh, unfilled point is written for the extrusion; nothing is taken from the
        // attribute definition here.
        Cad3DPoint extrusion = new Cad3DPoint();
        this.builder.writeBitPoint3D(extrusion);
        this.builder.writeDouble(getAttDef().getThickness());
        // Degrees go back to radians, e.g. an oblique angle of 90 is written as π/2.
        this.builder.writeDouble(AngleConverter.degreesToRadians(getAttDef().getObliqueAngle()));
        this.builder.writeDouble(AngleConverter.degreesToRadians(getAttDef().getRotationAngle()));
        this.builder.writeDouble(getAttDef().getTextHeight());
        this.builder.writeDouble(getAttDef().getScaleX());
        this.writeText(getAttDef().getDefaultString());
        this.builder.writeBitShort(getAttDef().getGenerationFlag());
        this.builder.writeBitShort(getAttDef().getHorizontalAlignment());
        this.builder.writeBitShort(getAttDef().getVerticalJustification());
    }
}
