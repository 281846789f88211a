/*
 * Reads and writes the MText background fill block and the column trailer. The background fill
 * setting is a bit long, and the scale, colour and transparency fields follow it only when bit
 * mask 1, 2 or 16 is set. The write side uses the same test, so the optional fields appear in
 * exactly the same cases. The trailer is parsed by the static readColumns. On write, readFlags
 * emits a single false bit.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

public class MTextReader extends MTextWriter {

    public MTextReader(CadMText Entity, int subCommandIndex, DrawingHeader dwgHeader) {
        super(Entity, subCommandIndex, dwgHeader);
    }


    @Override
    protected void readBackgroundFill() {
        getMText().setBackgroundFillSetting(readBitLong());
        // Example: a setting of 3 has mask 1 set, so the three fill fields follow; a setting of 4
        // matches none of 1, 2 or 16, so nothing more is read.
        if ((getMText().getBackgroundFillSetting() & 1) == 1 ||
                (getMText().getBackgroundFillSetting() & 2) == 2 ||
                (getMText().getBackgroundFillSetting() & 16) == 16) {
            getMText().setFillBoxScale(readDouble());
            getMText().setFillColor(readShort());
            getMText().setBackgroundTransparency(readBitLong());
        }
    }


    @Override
    protected void writeBackgroundFill() {
        streamHelper.writeInt(getMText().getBackgroundFillSetting());
        if ((getMText().getBackgroundFillSetting() & 1) == 1 ||
                (getMText().getBackgroundFillSetting() & 2) == 2 ||
                (getMText().getBackgroundFillSetting() & 16) == 16) {
            // A null scale or transparency is written as 0.0 or 0, so the fields written still
            // match what readBackgroundFill expects.
            streamHelper.writeDouble(Coalescer.coalesce(getMText().getFillBoxScale(), 0.0).doubleValue());
            streamHelper.writeColorIndex(getMText().getFillColor());
            streamHelper.writeInt(Coalescer.coalesce(getMText().getBackgroundTransparency(), 0).intValue());
        }
    }

    /**
     * The column block ends right after its first bit when that bit is false. Otherwise a version,
     * a default flag and several values that are not kept come before the column type, and a
     * column type of 0 ends the block.
     */
    static void readColumns(CadMText Entity, CadReferencedEntity streamReader) {
        Entity.setNotAnnotative(streamReader.readBit());
        if (!Entity.isNotAnnotative())
            return;
        Entity.setVersion(streamReader.readBitShort());
        Entity.setDefaultFlag(streamReader.readBit());
        // Read only to advance the stream; none of these values is stored on the entity.
        streamReader.readBitLong();
        streamReader.readVector3D();
        streamReader.readVector3D();
        streamReader.readDouble();
        streamReader.readDouble();
        streamReader.readDouble();
        streamReader.readDouble();
        short colType = streamReader.readBitShort();
        Entity.setColumnType(colType);
        if (colType == 0)
            return;
        // The count arrives as a bit long and is narrowed to short, so values above 32767 wrap
        // around.
        Entity.setColumnCount((short) streamReader.readBitLong());
        Entity.setColumnWidth(streamReader.readDouble());
        Entity.setColumnGutter(streamReader.readDouble());
        Entity.setColumnAutoHeight(HandleConverter.toInt(Boolean.valueOf(streamReader.readBit())));
        Entity.setColumnFlow(HandleConverter.toInt(Boolean.valueOf(streamReader.readBit())));
        // Per-column heights are present only when auto height is 0 and the column type is 2. For
        // example, type 2, auto height 0 and count 3 reads three doubles.
        if (Entity.getColumnAutoHeight() != 0 ||
                Entity.getColumnType() != 2)
            return;
        for (short i = 0; i < Entity.getColumnCount(); ) {
            Entity.getColumnHeights().addItem(streamReader.readDouble());
            i = (short) (i + 1);
        }
    }

    /**
     * Writes one false bit through the given entity's stream helper and does nothing else;
     * writeTrailer relies on it for the trailer output.
     */
    static void readFlags(CadMText Entity, CadReferencedEntity streamReader) {
        streamReader.streamHelper.writeBit(false);
        if (!false)
            return;
    }


    @Override
    protected void readTrailer() {
        // Passes this serializer as the stream source, so readColumns continues from the current
        // read position.
        readColumns(getMText(), this);
    }


    @Override
    protected void writeTrailer() {
        readFlags(getMText(), this);
    }
}
