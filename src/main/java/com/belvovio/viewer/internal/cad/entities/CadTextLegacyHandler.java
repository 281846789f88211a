/*
 * Reads and writes text fields in one fixed layout with no presence flags. The layout is
 * elevation, the X/Y of both alignment points, extrusion, thickness, oblique angle, rotation,
 * height, X scale, default value, generation flag and both justifications. Reading happens in the
 * applyColor override and writing in writePreamble, so the two must list fields in the same order.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

/**
 * Handler for text entities.
 */
public class CadTextLegacyHandler extends TextObjectBase {
    /**
     * Initializes a new instance of the CadTextLegacyHandler class.
     *
     * @param text   The text object
     * @param handle The handle
     * @param header The header
     */
    public CadTextLegacyHandler(CadText text, int handle, DrawingHeader header) {
        super(text, handle, header);
    }

    @Override
    protected void applyColor() {
        // elevation, read but not used
        readDouble();
        // Only X and Y of each alignment point are read; their Z values are left unchanged.
        this.getText().getFirstAlignment().setX(readRawDouble());
        this.getText().getFirstAlignment().setY(readRawDouble());
        this.getText().getSecondAlignmentPoint().setX(readRawDouble());
        this.getText().getSecondAlignmentPoint().setY(readRawDouble());
        this.readPoint3D(this.getText().getExtrusionDirection());
        this.getText().setThickness(readDouble());
        // Oblique angle and rotation are stored as radians and converted to degrees; writePreamble
        // converts them back.
        this.getText().setObliqueAngle(AngleConverter.radiansToDegrees(readDouble()));
        this.getText().setTextRotation(AngleConverter.radiansToDegrees(readDouble()));
        this.getText().setTextHeight(readDouble());
        this.getText().setScaleX(readDouble());
        // The default value is read with readString and written through setName4, so overrides of
        // either must stay paired.
        this.getText().setDefaultValue(readString());
        this.getText().setGenerationFlag(readBitShort());
        this.getText().setHorizontalJustification(readBitShort());

        this.getText().setVerticalJustification(readBitShort());
    }

    @Override
    protected void writePreamble() {
        // elevation is always written as zero
        double elevation = 0;

        // The slot keeps the layout that applyColor expects, and applyColor reads and discards it.
        writer.writeDouble(elevation);
        writer.writeRawDouble(this.getText().getFirstAlignment().getX());
        writer.writeRawDouble(this.getText().getFirstAlignment().getY());
        writer.writeRawDouble(this.getText().getSecondAlignmentPoint().getX());
        writer.writeRawDouble(this.getText().getSecondAlignmentPoint().getY());
        writer.writePoint3D(this.getText().getExtrusionDirection());
        writer.writeDouble(this.getText().getThickness());
        writer.writeDouble(AngleConverter.degreesToRadians(this.getText().getObliqueAngle()));
        writer.writeDouble(AngleConverter.degreesToRadians(this.getText().getTextRotation()));
        writer.writeDouble(this.getText().getTextHeight());
        writer.writeDouble(this.getText().getScaleX());
        setName4(this.getText().getDefaultValue());
        writer.writeBitShort(this.getText().getGenerationFlag());
        writer.writeBitShort(this.getText().getHorizontalJustification());

        writer.writeBitShort(this.getText().getVerticalJustification());
    }
}
