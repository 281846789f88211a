/*
 * Reads and writes the ordinate dimension's definition points and a one-byte flag after the
 * inherited fields. Bit 0 of that byte and flag 0x40 in the dimension type carry the same
 * information: isDeferred copies the bit into flags, and writesExtraData rebuilds the byte from
 * flags. The ordinate type value 6 is ORed in on read and cleared by writeHandles before writing.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionOrdinate;

public class OrdinateDimensionBase extends DimensionTextObject {
    private final CadDimensionOrdinate ordinateDimension;

    protected final CadDimensionOrdinate getOrdinateDimension() {
        return ordinateDimension;
    }

    public OrdinateDimensionBase(CadDimensionOrdinate ordinateDimension, int type, DrawingHeader header) {
        super(ordinateDimension, type, header);
        this.ordinateDimension = ordinateDimension;
    }

    @Override
    public boolean isDeferred() {
        super.isDeferred();

        this.applyTextPoint(this.ordinateDimension.getBlockTranslationVector());
        this.readPoint3D(this.ordinateDimension.getDefinitionPoint());
        this.readPoint3D(this.ordinateDimension.getDefinition13());
        this.readPoint3D(this.ordinateDimension.getDefinition14());

        // bit 0 of the stored byte maps to flag 0x40 of the dimension type
        byte value = this.readByteCompact();
        if (((int) value & 0xFF & 0x01) != 0) {
            // Example: byte 0x01 with flags 0 gives flags 0x40, which becomes type 0x46 below.
            this.flags |= 0x40;
        }

        // The whole byte is kept in flag2, including any bits besides bit 0.
        this.ordinateDimension.setFlag2(value);
        this.ordinateDimension.setDimensionType((short) (this.flags | 6));
        return true;
    }

    /**
     * Type 0x46 & 0xFFF9 leaves flags 0x40, which writesExtraData turns back into byte 0x01.
     */
    @Override
    protected void writeHandles() {
        // clears the bits of the ordinate type value 6
        this.flags = this.ordinateDimension.getDimensionType() & 0xFFF9;
    }

    @Override
    protected boolean writesExtraData(BitBuffer repository) {
        super.writesExtraData(repository);

        this.cadStreamHelper.writePoint3D(this.ordinateDimension.getDefinitionPoint());
        this.cadStreamHelper.writePoint3D(this.ordinateDimension.getDefinition13());
        this.cadStreamHelper.writePoint3D(this.ordinateDimension.getDefinition14());

        // The byte starts at 0, so flag 0x40 is the only thing that can set a bit in it.
        byte b = 0x00;
        if ((this.flags & 0x40) != 0) {
            b |= 0x01;
        }

        this.cadStreamHelper.writeByte(b);
        return true;
    }
}
