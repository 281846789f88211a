package com.belvovio.viewer.internal.c.a.cd.internal.entities;

import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;

/**
 * Reads and writes the text data of an attribute entity.
 */
public class PairOperands extends AttribWriter {
    /**
     * Initializes a new instance of the {@link PairOperands} class.
     *
     * @param attrib The attribute being read or written.
     * @param index  The index of the object.
     * @param header The drawing header.
     */
    public PairOperands(CadAttrib attrib, int index, DrawingHeader header) {
        super(attrib, index, header);
    }

    /**
     * Reads the points, angles and text fields of the attribute.
     */
    @Override
    protected void applyColor() {
        // The leading double is read and dropped; writeColor writes 0.0 in its place to keep the
        // layout.
        this.readDouble();

        // Only X and Y are read here; the Z of both points is not touched.
        getAttrib().getTextStartPoint().setX(this.readRawDouble());
        getAttrib().getTextStartPoint().setY(this.readRawDouble());

        getAttrib().getAlignmentPoint().setX(this.readRawDouble());
        getAttrib().getAlignmentPoint().setY(this.readRawDouble());

        this.readDirection(getAttrib().getExtrusionDirection());

        getAttrib().setThickness(this.readDouble());

        // Oblique angle comes before rotation, both in radians; writeColor keeps the same order.
        getAttrib().setObliqueAngle(AngleConverter.radiansToDegrees(this.readDouble()));
        getAttrib().setTextRotation(AngleConverter.radiansToDegrees(this.readDouble()));

        getAttrib().setTextHeight(this.readDouble());

        getAttrib().setRelativeScale(this.readDouble());

        // The name read here becomes the default text.
        getAttrib().setDefaultText(this.readName());

        getAttrib().setTextFlags(this.readBitShort());
        getAttrib().setTextJustH(this.readBitShort());
        getAttrib().setTextJustV(this.readBitShort());
    }

    /**
     * Writes the points, angles and text fields of the attribute.
     */
    @Override
    protected void writeColor() {
        // Placeholder for the value applyColor discards.
        writer.writeDouble(0.0d);

        writer.writeRawDouble(getAttrib().getTextStartPoint().getX());
        writer.writeRawDouble(getAttrib().getTextStartPoint().getY());
        writer.writeRawDouble(getAttrib().getAlignmentPoint().getX());
        writer.writeRawDouble(getAttrib().getAlignmentPoint().getY());

        writer.writeExtrusion(getAttrib().getExtrusionDirection());

        writer.writeDouble(getAttrib().getThickness());

        writer.writeDouble(AngleConverter.degreesToRadians(getAttrib().getObliqueAngle()));
        writer.writeDouble(AngleConverter.degreesToRadians(getAttrib().getTextRotation()));

        writer.writeDouble(getAttrib().getTextHeight());

        writer.writeDouble(getAttrib().getRelativeScale());

        this.writeName(getAttrib().getDefaultText());

        writer.writeBitShort(getAttrib().getTextFlags());
        writer.writeBitShort(getAttrib().getTextJustH());
        writer.writeBitShort(getAttrib().getTextJustV());
    }
}
