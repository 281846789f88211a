/*
 * Reads and writes the gradient-fill block that HatchCodec handles before the elevation and
 * boundary data, by overriding its empty readGradientData and writeGradientData. The two sides
 * must stay field-for-field in the same order: the solid/gradient long, an ignored long, the
 * rotation angle, definition, type, tint and colors count, then one entry per color, then the
 * gradient name.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadReservedForFutureValues;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.internal.lang.TypeUtils;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;

import java.util.Iterator;

public class GradientHatchCodec extends HatchCodec {
    public GradientHatchCodec(CadHatch entity, int handle, DrawingHeader header) {
        super(entity, handle, header);
    }

    @Override
    protected void readGradientData() {
        getHatch().setSolidOrGradient(this.readBitLong());
        // value is read and discarded
        this.readBitLong();
        getHatch().setGradientRotationAngle(this.readDouble());
        getHatch().setGradientDefinition(this.readDouble());
        getHatch().setGradientType(this.readBitLong());
        getHatch().setGradientColorTint(this.readDouble());
        getHatch().setGradientColorsType(this.readBitLong());

        // The colors-type value also serves as the loop count. Each entry is a double, a short, a
        // long and one compact byte that is skipped. A value of zero or less reads no entries.
        for (int i = 0; i < getHatch().getGradientColorsType(); i++) {
            CadReservedForFutureValues reserved = new CadReservedForFutureValues();
            reserved.setAttribute463(this.readDouble());
            reserved.setAttribute63(this.readBitShort());
            reserved.setAttribute421(this.readBitLong());
            this.readByteCompact();
            getHatch().getReservedForFutureValueList().addItem(reserved);
        }

        getHatch().setGradientName(this.readString());
    }

    @Override
    protected void writeGradientData() {
        builder.writeBitLong(getHatch().getSolidOrGradient());
        // A zero fills the slot whose value is discarded when reading.
        builder.writeBitLong(0);
        builder.writeDouble(getHatch().getGradientRotationAngle());
        builder.writeDouble(getHatch().getGradientDefinition());
        builder.writeBitLong(getHatch().getGradientType());
        builder.writeDouble(getHatch().getGradientColorTint());
        builder.writeBitLong(getHatch().getGradientColorsType());

        // Entries come from the list rather than from the colors-type count, so the two must agree
        // for the reader to consume the same number of entries.
        Iterator iterator = getHatch().getReservedForFutureValueList().iterator();
        try {
            while (iterator.hasNext()) {
                CadReservedForFutureValues reserved = (CadReservedForFutureValues) iterator.next();
                builder.writeDouble(reserved.getAttribute463());
                builder.writeBitShort(reserved.getAttribute63());
                builder.writeBitLong(reserved.getAttribute421());
                // This zero byte sits in the position of the compact byte that is skipped on read.
                builder.writeByte((byte) 0x00);
            }
        } finally {
            if (TypeUtils.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // A null gradient name is written as an empty string, so setName4 always receives text.
        setName4(getHatch().getGradientName() != null ? getHatch().getGradientName() : "");
    }
}
