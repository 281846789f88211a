/*
 * Reads and writes a text entity's geometry and formatting behind a leading flags byte in which
 * each set bit means a field is left out of the stream. readBody decodes the byte and fills the
 * CadText from TextObjectBase in a fixed order. writeBody derives the byte from zero-valued fields
 * and emits the same order, so the two methods must change together.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class TextObject extends TextObjectBase {
    public TextObject(final CadText cadObject, final int objectType, final DrawingHeader header) {
        super(cadObject, objectType, header);
    }

    @Override
    protected void readBody() {
        // Each set bit skips its field and leaves that CadText property as it was; a clear bit
        // means the value follows.
        final byte dataFlags = this.readByteCompact();
        if ((dataFlags & 0xFF & 0x1) == 0x0) {
            // value is read but not stored
            this.readRawDouble();
        }
        this.getText().getFirstAlignment().setX(this.readRawDouble());
        this.getText().getFirstAlignment().setY(this.readRawDouble());
        if ((dataFlags & 0xFF & 0x2) == 0x0) {
            // The second point is coded with the first alignment point as its default, which is
            // why the first point is read before it.
            this.getText().getSecondAlignmentPoint().setX(this.readBitDouble(this.getText().getFirstAlignment().getX()));
            this.getText().getSecondAlignmentPoint().setY(this.readBitDouble(this.getText().getFirstAlignment().getY()));
        }
        this.readPoint3DFlagged(this.getText().getExtrusionDirection());
        this.getText().setThickness(this.readBitDoubleFlagged());
        if ((dataFlags & 0xFF & 0x4) == 0x0) {
            // Angles arrive as raw doubles and are stored after radiansToDegrees; writeBody
            // applies degreesToRadians to the same two fields.
            this.getText().setObliqueAngle(AngleConverter.radiansToDegrees(this.readRawDouble()));
        }
        if ((dataFlags & 0xFF & 0x8) == 0x0) {
            this.getText().setTextRotation(AngleConverter.radiansToDegrees(this.readRawDouble()));
        }
        this.getText().setTextHeight(this.readRawDouble());
        if ((dataFlags & 0xFF & 0x10) == 0x0) {
            this.getText().setScaleX(this.readRawDouble());
        }
        // Subclasses override readString, so the encoding of the default value depends on the
        // concrete class.
        this.getText().setDefaultValue(this.readString());
        if ((dataFlags & 0xFF & 0x20) == 0x0) {
            this.getText().setGenerationFlag(this.readBitShort());
        }
        if ((dataFlags & 0xFF & 0x40) == 0x0) {
            this.getText().setHorizontalJustification(this.readBitShort());
        }
        if ((dataFlags & 0xFF & 0x80) == 0x0) {
            this.getText().setVerticalJustification(this.readBitShort());
        }
    }

    @Override
    protected void writeBody() {
        byte dataFlags = 0;
        // unknownDouble is fixed at 0.0, so bit 0x1 is never set and a 0.0 double always fills the
        // slot that readBody discards.
        double unknownDouble = 0.0;
        if (unknownDouble != 0.0) {
            dataFlags |= 0x1;
        }
        // Each remaining bit is set when its value is zero. Example: second point (0,0), oblique
        // 0, rotation 30, scale 1, generation 0 and both justifications 0 give
        // 0x2|0x4|0x20|0x40|0x80 = 0xE6.
        if (this.getText().getSecondAlignmentPoint().getX() == 0.0 &&
                this.getText().getSecondAlignmentPoint().getY() == 0.0) {
            dataFlags |= 0x2;
        }
        if (this.getText().getObliqueAngle() == 0.0) {
            dataFlags |= 0x4;
        }
        if (this.getText().getTextRotation() == 0.0) {
            dataFlags |= 0x8;
        }
        if (this.getText().getScaleX() == 0.0) {
            dataFlags |= 0x10;
        }
        if (this.getText().getGenerationFlag() == 0) {
            dataFlags |= 0x20;
        }
        if (this.getText().getHorizontalJustification() == 0) {
            dataFlags |= 0x40;
        }
        if (this.getText().getVerticalJustification() == 0) {
            // The compound assignment narrows the int back to a byte, so only bit 0x80 is added;
            // the byte turns negative, and the & 0xFF tests below still see 0x80.
            dataFlags |= 0xFFFFFF80;
        }
        this.builder.writeByte(dataFlags);
        if ((dataFlags & 0xFF & 0x1) == 0x0) {
            this.builder.writeDouble(unknownDouble);
        }
        this.builder.writeDouble(this.getText().getFirstAlignment().getX());
        this.builder.writeDouble(this.getText().getFirstAlignment().getY());
        if ((dataFlags & 0xFF & 0x2) == 0x0) {
            this.builder.writeBitDoubleWithDefault(this.getText().getSecondAlignmentPoint().getX(), this.getText().getFirstAlignment().getX());
            this.builder.writeBitDoubleWithDefault(this.getText().getSecondAlignmentPoint().getY(), this.getText().getFirstAlignment().getY());
        }
        this.builder.writePoint3D(this.getText().getExtrusionDirection());
        this.builder.writeBitDoubleFlagged(this.getText().getThickness());
        if ((dataFlags & 0xFF & 0x4) == 0x0) {
            this.builder.writeDouble(AngleConverter.degreesToRadians(this.getText().getObliqueAngle()));
        }
        if ((dataFlags & 0xFF & 0x8) == 0x0) {
            this.builder.writeDouble(AngleConverter.degreesToRadians(this.getText().getTextRotation()));
        }
        this.builder.writeDouble(this.getText().getTextHeight());
        if ((dataFlags & 0xFF & 0x10) == 0x0) {
            this.builder.writeDouble(this.getText().getScaleX());
        }
        // setName4 dispatches to the subclass override, matching readString in readBody.
        this.setName4(this.getText().getDefaultValue());
        if ((dataFlags & 0xFF & 0x20) == 0x0) {
            this.builder.writeBitShort(this.getText().getGenerationFlag());
        }
        if ((dataFlags & 0xFF & 0x40) == 0x0) {
            this.builder.writeBitShort(this.getText().getHorizontalJustification());
        }
        if ((dataFlags & 0xFF & 0x80) == 0x0) {
            this.builder.writeBitShort(this.getText().getVerticalJustification());
        }
    }
}
