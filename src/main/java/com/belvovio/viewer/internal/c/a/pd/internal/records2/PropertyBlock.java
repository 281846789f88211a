/*
 * Reads an unsigned 16-bit flag word, then a CompressedSize text position, then a prm only when
 * the flag's low bit is clear. In that case it marks itself complex and peeks at the next byte to
 * choose PrmTwo for an even byte or PrmOne for an odd one. Writing regenerates the flag from the
 * complex state and writes the prm only when complex.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class PropertyBlock extends AbstractMlWriter {
    private boolean complex;
    private CompressedSize textPosition;
    private PrmBase prm;

    public boolean isComplex() {
        return complex;
    }

    public void setComplex(boolean complex) {
        this.complex = complex;
    }

    public CompressedSize getTextPosition() {
        return textPosition;
    }

    public void setTextPosition(CompressedSize textPosition) {
        this.textPosition = textPosition;
    }

    public PrmBase getPrm() {
        return prm;
    }

    public void setPrm(PrmBase prm1) {
        prm = prm1;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        int bx = BitConverter2.readUInt16(reader);

        setTextPosition(new CompressedSize());
        getTextPosition().visitText(reader);

        // With the low bit set, no prm follows; complex and prm keep their current values.
        if ((bx & 1) == 1) {
            return;
        }

        setComplex(true);
        setPrm(new PrmTwo());
        // The peek rewinds, so the chosen prm then reads from the same start.
        if (!((PrmTwo) getPrm()).isTypeOne(reader)) {
            setPrm(new PrmOne());
        }

        getPrm().visitText(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Only bit 0 is written back, so a read flag of 0x0003 is written as 0x0001 and any other
        // bits are lost.
        int bx = 0;
        if (!isComplex()) {
            bx = 1;
        }

        BitConverter2.writeUInt16(writer, bx);

        getTextPosition().visitBinary(writer);
        if (isComplex()) {
            getPrm().visitBinary(writer);
        }
    }

    public boolean isSameAs(PropertyBlock other) {
        // Only the compressed flag of the two text positions is compared; complex and prm are
        // ignored.
        return getTextPosition().isCompressed() == other.getTextPosition().isCompressed();
    }
}
