/*
 * Fills the hooks that FieldObject leaves empty: each data record gets a bit-long before its
 * value, and a bit-long and two strings after it. Type-4 values are read by the string reader
 * defined here. FieldObject.read calls these hooks once for the trailer record and once for each
 * keyed record.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.field.CadFieldData;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class EncodedFieldObject extends FieldObject {
    public EncodedFieldObject(
            final CadField cadField,
            final int version,
            final DrawingHeader header) {
        super(cadField, version, header);
    }

    @Override
    protected void readExtraData(CadFieldData cadFieldData) {
        // Runs before readValue, so in this layout the bit-long comes ahead of the value type
        // code.
        cadFieldData.setAttribute93(this.readBitLong());
    }

    @Override
    protected void readTrailer(CadFieldData cadFieldData) {
        cadFieldData.setAttribute94(this.readBitLong());
        cadFieldData.setAttribute300(this.readString());
        cadFieldData.setAttribute302(this.readString());
    }

    @Override
    protected String readString3() {
        final short lenght = this.readBitShort();
        // A zero or negative length returns the empty string without reading any bytes or moving
        // the position.
        if (lenght <= 0)
            return Strings.EMPTY;

        final byte[] bites = ByteConverter2.readBytesFromBits(this.getStream(), this.bitPosition, lenght);
        // The length counts bytes; the position advances in bits.
        this.bitPosition += (long) (lenght * 8);

        // Only half the byte count is passed on. For a length of 10, ten bytes are read, the
        // position moves 80 bits, and 5 goes to the converter along with the header's handles.
        return ByteConverter2.bitsOfRange(bites, lenght / 2, this.getHeader().getHandles());
    }
}
