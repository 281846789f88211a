/*
 * A multiline text layout that adds background fill fields on top of the line spacing layout. A
 * bit-long setting is always read, and the fill box scale, fill color and transparency follow only
 * when bit 1 or bit 2 is set. So a setting of 2 or 3 reads all three fields, while a setting of 4
 * reads none.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

public class CadMTextSerializerBackground extends CadMTextSerializerSpacing {
    public CadMTextSerializerBackground(CadMText entity, int iVersion, DrawingHeader docHeader) {
        super(entity, iVersion, docHeader);
    }

    @Override
    protected void readBackgroundFill() {
        this.getMText().setBackgroundFillSetting(this.readBitLong());
        if ((this.getMText().getBackgroundFillSetting() & 1) == 1 ||
                (this.getMText().getBackgroundFillSetting() & 2) == 2) {
            this.getMText().setFillBoxScale(this.readDouble());
            this.getMText().setFillColor(readShort());
            this.getMText().setBackgroundTransparency(this.readBitLong());
        }
    }

    @Override
    protected void writeBackgroundFill() {
        this.builder.writeInt(this.getMText().getBackgroundFillSetting());
        if ((this.getMText().getBackgroundFillSetting() & 1) == 1 ||
                (this.getMText().getBackgroundFillSetting() & 2) == 2) {
            // Mirrors the read under the same bit test. A null scale or a null transparency is
            // written as zero.
            this.builder.writeDouble(Coalescer.coalesce(this.getMText().getFillBoxScale(), 0.0));
            this.builder.writeShort(this.getMText().getFillColor());
            this.builder.writeInt(Coalescer.coalesce(this.getMText().getBackgroundTransparency(), 0));
        }
    }
}
