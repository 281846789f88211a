/*
 * Reads and writes the fixed header of a dimension style table as one long sequence of bits,
 * compact bytes, bit shorts, doubles, strings and color shorts. writeHeader must emit exactly the
 * same fields in exactly the same order as readHeader consumes them. Any insertion, removal or
 * reordering on one side only shifts every later field. On/off flags are stored in the table as 0
 * or 1 shorts, and on writing any positive value counts as on.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

public class DimensionStyleHandler extends DimStyleBase {
    public DimensionStyleHandler(CadDimensionStyleTable table, int index, DrawingHeader header) {
        super(table, index, header);
    }

    /**
     * The field order here is the stream layout, and writeHeader mirrors it line for line.
     */
    @Override
    protected void readHeader() {
        // Each single bit becomes a short 1 or 0, so reading yields only those two values.
        getTable().setDimtol((short) (readBit() ? 1 : 0));
        getTable().setDimlim((short) (readBit() ? 1 : 0));
        getTable().setDimtih((short) (readBit() ? 1 : 0));
        getTable().setDimtoh((short) (readBit() ? 1 : 0));
        getTable().setDimse1((short) (readBit() ? 1 : 0));
        getTable().setDimse2((short) (readBit() ? 1 : 0));
        getTable().setDimalt((short) (readBit() ? 1 : 0));
        getTable().setDimtofl((short) (readBit() ? 1 : 0));
        getTable().setDimsah((short) (readBit() ? 1 : 0));
        getTable().setDimtix((short) (readBit() ? 1 : 0));
        getTable().setDimsoxd((short) (readBit() ? 1 : 0));
        // The mask keeps compact bytes unsigned, e.g. byte 0xFF gives 255, not -1.
        getTable().setDimaltd((short) (readByteCompact() & 0xFF));
        getTable().setDimzin((short) (readByteCompact() & 0xFF));
        getTable().setDimsd1((short) (readBit() ? 1 : 0));
        getTable().setDimsd2((short) (readBit() ? 1 : 0));
        getTable().setDimtolj((short) (readByteCompact() & 0xFF));
        getTable().setDimjust((short) (readByteCompact() & 0xFF));
        getTable().setDimfit((short) (readByteCompact() & 0xFF));
        getTable().setDimupt((short) (readBit() ? 1 : 0));
        getTable().setDimtzin((short) (readByteCompact() & 0xFF));
        getTable().setDimaltz((short) (readByteCompact() & 0xFF));
        getTable().setDimalttz((short) (readByteCompact() & 0xFF));
        getTable().setDimtad((short) (readByteCompact() & 0xFF));
        // Unit and precision settings are bit shorts, stored as read with no mask.
        getTable().setDimunit(readBitShort());
        getTable().setDimaunit(readBitShort());
        getTable().setDimdec(readBitShort());
        getTable().setDimtdec(readBitShort());
        getTable().setDimaltu(readBitShort());
        getTable().setDimalttd(readBitShort());
        // Seventeen doubles follow in fixed order, from scale through gap.
        getTable().setDimscale(readDouble());
        getTable().setDimasz(readDouble());
        getTable().setDimexo(readDouble());
        getTable().setDimdli(readDouble());
        getTable().setDimexe(readDouble());
        getTable().setDimrnd(readDouble());
        getTable().setDimdle(readDouble());
        getTable().setDimtp(readDouble());
        getTable().setDimtm(readDouble());
        getTable().setDimtxt(readDouble());
        getTable().setDimcen(readDouble());
        getTable().setDimtsz(readDouble());
        getTable().setDimaltf(readDouble());
        getTable().setDimlfac(readDouble());
        getTable().setDimtvp(readDouble());
        getTable().setDimtfac(readDouble());
        getTable().setDimgap(readDouble());
        // Goes through the overridable readString, so a subclass's string routine is used here.
        getTable().setDimpost(readString());
        getTable().setDimapost(readString());
        // The three block handle values are read as strings like the suffixes before them.
        getTable().setDimblkHandle(readString());
        getTable().setDimblk1Handle(readString());
        getTable().setDimblk2Handle(readString());
        // Three color shorts close the header.
        getTable().setDimclrd(readBitShort());
        getTable().setDimclre(readBitShort());
        getTable().setDimclrt(readBitShort());
    }

    @Override
    protected void writeHeader() {
        // Any positive value writes true, e.g. 2 reads back as 1, and 0 or a negative value writes
        // false.
        streamHelper.writeBit(getTable().getDimtol() > 0);
        streamHelper.writeBit(getTable().getDimlim() > 0);
        // Coalescing turns a missing value into 0, so the bit is written as false.
        streamHelper.writeBit(Coalescer.coalesce(getTable().getDimtih(), (short) 0) > 0);
        streamHelper.writeBit(Coalescer.coalesce(getTable().getDimtoh(), (short) 0) > 0);
        streamHelper.writeBit(getTable().getDimse1() > 0);
        streamHelper.writeBit(getTable().getDimse2() > 0);
        streamHelper.writeBit(getTable().getDimalt() > 0);
        streamHelper.writeBit(getTable().getDimtofl() > 0);
        streamHelper.writeBit(getTable().getDimsah() > 0);
        streamHelper.writeBit(getTable().getDimtix() > 0);
        streamHelper.writeBit(getTable().getDimsoxd() > 0);
        // The cast keeps the low 8 bits, e.g. 255 writes 0xFF and reads back as 255 through the
        // mask, while 300 reads back as 44.
        streamHelper.writeByte((byte) getTable().getDimaltd());
        streamHelper.writeByte((byte) getTable().getDimzin());
        streamHelper.writeBit(getTable().getDimsd1() > 0);
        streamHelper.writeBit(getTable().getDimsd2() > 0);
        streamHelper.writeByte((byte) getTable().getDimtolj());
        streamHelper.writeByte((byte) getTable().getDimjust());
        streamHelper.writeByte((byte) getTable().getDimfit());
        streamHelper.writeBit(getTable().getDimupt() > 0);
        streamHelper.writeByte((byte) getTable().getDimtzin());
        streamHelper.writeByte((byte) getTable().getDimaltz());
        streamHelper.writeByte((byte) getTable().getDimalttz());
        streamHelper.writeByte((byte) getTable().getDimtad());
        // Six bit shorts, in the same order as the read side.
        streamHelper.writeBitShort(getTable().getDimunit());
        streamHelper.writeBitShort(getTable().getDimaunit());
        streamHelper.writeBitShort(getTable().getDimdec());
        streamHelper.writeBitShort(getTable().getDimtdec());
        streamHelper.writeBitShort(getTable().getDimaltu());
        streamHelper.writeBitShort(getTable().getDimalttd());
        // Seventeen doubles, in the same order as the read side.
        streamHelper.writeDouble(getTable().getDimscale());
        streamHelper.writeDouble(getTable().getDimasz());
        streamHelper.writeDouble(getTable().getDimexo());
        streamHelper.writeDouble(getTable().getDimdli());
        streamHelper.writeDouble(getTable().getDimexe());
        streamHelper.writeDouble(getTable().getDimrnd());
        streamHelper.writeDouble(getTable().getDimdle());
        streamHelper.writeDouble(getTable().getDimtp());
        streamHelper.writeDouble(getTable().getDimtm());
        streamHelper.writeDouble(getTable().getDimtxt());
        streamHelper.writeDouble(getTable().getDimcen());
        streamHelper.writeDouble(getTable().getDimtsz());
        streamHelper.writeDouble(getTable().getDimaltf());
        streamHelper.writeDouble(getTable().getDimlfac());
        streamHelper.writeDouble(getTable().getDimtvp());
        streamHelper.writeDouble(getTable().getDimtfac());
        streamHelper.writeDouble(getTable().getDimgap());
        // Uses the overridable writeString, so the string encoding matches the reader's
        // readString.
        writeString(getTable().getDimpost());
        writeString(getTable().getDimapost());
        writeString(getTable().getDimblkHandle());
        writeString(getTable().getDimblk1Handle());
        writeString(getTable().getDimblk2Handle());
        // Color shorts end the header exactly where the reader stops.
        streamHelper.writeBitShort(getTable().getDimclrd());
        streamHelper.writeBitShort(getTable().getDimclre());
        streamHelper.writeBitShort(getTable().getDimclrt());
    }
}
