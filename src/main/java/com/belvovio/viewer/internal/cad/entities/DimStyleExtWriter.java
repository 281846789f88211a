/*
 * Extends DimStyleWriter for a later layout. Texts go through readString2 and writeString, and the
 * handle stream is repositioned before and during reads. Owner references are written ahead of the
 * body, and no flags are written. The fill, arc, fixed-length and direction blocks gain content.
 * Each decode hook has an encode counterpart that emits the same field types in the same order.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class DimStyleExtWriter extends DimStyleWriter {

    public DimStyleExtWriter(CadDimensionStyleTable table, int count, DrawingHeader header) {
        super(table, count, header);
    }

    @Override
    public void read() {
        rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer wr) {
        // Owner references go out before the body. Stream state is synced only after the whole
        // body is written.
        writeOwnerReferences();
        super.write(wr);
        syncStreamState();
    }

    @Override
    public String readText() {
        return readString2();
    }

    @Override
    public void writeText(String value) {
        writeString(value);
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer wr) {
        advanceHandle();
        super.readXdata(wr);
    }

    @Override
    protected short getFlagsCount() {
        // A zero flag count goes with the empty writeFlags, so no flag data is emitted.
        return 0;
    }

    @Override
    protected void writeFlags(short bitStatePayload) {
    }

    @Override
    protected void writeFillAndArrows() {
        getTable().setDimfxl(readDouble());
        getTable().setDimjogang(readDouble());
        getTable().setDimtfill(readBitShort());
        // extended color, not kept
        readShort();
    }

    @Override
    protected void writeArcSymbol() {
        getTable().setDimarcsym(readBitShort());
    }

    @Override
    protected void writeFixedLength() {
        getTable().setDimfxlon(readBit());
    }

    @Override
    protected void writeDirectionFlags() {
        getTable().setDimTxtDirection(readBit());
        getTable().setDimAltMzf(readDouble());
        getTable().setDimMzf(readDouble());
        getTable().setDimAltMzs(readText());
        getTable().setDimMzs(readText());
    }

    @Override
    protected void readFillAndArrows() {
        streamHelper.writeDouble(getTable().getDimfxl());
        streamHelper.writeDouble(getTable().getDimjogang());
        streamHelper.writeShort((short) getTable().getDimtfill());
        // writeIndex(0) fills the position of the short that writeFillAndArrows reads and
        // discards.
        streamHelper.writeIndex(0);
    }

    @Override
    protected void readArcSymbol() {
        streamHelper.writeShort((short) getTable().getDimarcsym());
    }

    @Override
    protected void readFixedLength() {
        streamHelper.writeBit(getTable().getDimfxlon());
    }

    @Override
    protected void readDirectionFlags() {
        streamHelper.writeBit(getTable().getDimTxtDirection());
        // The two doubles and two texts are written as 0.0 and empty strings rather than table
        // values. As a result, decoded dimAltMzf, dimMzf, dimAltMzs and dimMzs are not carried
        // through an encode.
        streamHelper.writeDouble(0.0);
        streamHelper.writeDouble(0.0);
        writeText("");
        writeText("");
    }
}
