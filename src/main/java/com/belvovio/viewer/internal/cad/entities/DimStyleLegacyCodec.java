/*
 * Encodes and decodes a dimension style in a fixed record layout. It overrides read and write
 * directly, so none of DimStyleBase's block hooks run. The fields are raw doubles, single bytes,
 * fixed-width texts and handle shorts, in one sequence that read and write walk identically.
 * Adding, removing or reordering a field in one method needs the same change in the other, or
 * every later field shifts. Colours here are single handle shorts rather than the three-part form
 * readColor handles.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class DimStyleLegacyCodec extends DimStyleBase {

    public DimStyleLegacyCodec(CadDimensionStyleTable table, int count, DrawingHeader header) {
        super(table, count, header);
    }

    @Override
    public void read() {
        readCommonFields();
        getTable().setStyleName(styleName);
        // Fifteen raw doubles come first, dimscale through dimtvp, and write emits the same
        // fifteen in the same order.
        getTable().setDimscale(readRawDouble());
        getTable().setDimasz(readRawDouble());
        getTable().setDimexo(readRawDouble());
        getTable().setDimdli(readRawDouble());
        getTable().setDimexe(readRawDouble());
        getTable().setDimrnd(readRawDouble());
        getTable().setDimdle(readRawDouble());
        getTable().setDimtp(readRawDouble());
        getTable().setDimtm(readRawDouble());
        getTable().setDimtxt(readRawDouble());
        getTable().setDimcen(readRawDouble());
        getTable().setDimtsz(readRawDouble());
        getTable().setDimaltf(readRawDouble());
        getTable().setDimlfac(readRawDouble());
        getTable().setDimtvp(readRawDouble());
        // Fourteen flags follow, one byte each. Masking with 255 keeps them unsigned, so a stored
        // 0xFF byte becomes 255 instead of -1. On encode, the byte cast turns 255 back into 0xFF.
        getTable().setDimtol((short) (readByteCompact() & 255));
        getTable().setDimlim((short) (readByteCompact() & 255));
        getTable().setDimtih((short) (readByteCompact() & 255));
        getTable().setDimtoh((short) (readByteCompact() & 255));
        getTable().setDimse1((short) (readByteCompact() & 255));
        getTable().setDimse2((short) (readByteCompact() & 255));
        getTable().setDimtad((short) (readByteCompact() & 255));
        getTable().setDimzin((short) (readByteCompact() & 255));
        getTable().setDimalt((short) (readByteCompact() & 255));
        getTable().setDimaltd((short) (readByteCompact() & 255));
        getTable().setDimtofl((short) (readByteCompact() & 255));
        getTable().setDimsah((short) (readByteCompact() & 255));
        getTable().setDimtix((short) (readByteCompact() & 255));
        getTable().setDimsoxd((short) (readByteCompact() & 255));
        // Texts have fixed widths: 16 for dimpost and dimapost, and 32 for each of the three
        // dimblk fields. write uses the same widths.
        getTable().setDimpost(readFixedText(getTextReader(), 16));
        getTable().setDimapost(readFixedText(getTextReader(), 16));
        getTable().setDimblk(readFixedText(getTextReader(), 32));
        getTable().setDimblk1(readFixedText(getTextReader(), 32));
        getTable().setDimblk2(readFixedText(getTextReader(), 32));
        // skipped field
        readHandleShort();
        getTable().setDimupt((short) (readByteCompact() & 255));
        // Each colour is one handle short, matched by writeHandleShort on encode.
        getTable().setDimclrd(readHandleShort());
        getTable().setDimclre(readHandleShort());
        getTable().setDimclrt(readHandleShort());
        // dimtfac and dimgap close the record here as raw doubles. The hook-based layout places
        // them among its format doubles instead.
        getTable().setDimtfac(readRawDouble());
        getTable().setDimgap(readRawDouble());
    }

    @Override
    public void write(BitBuffer wr) {
        writeCommonFields();
        streamHelper.writeRawDouble(getTable().getDimscale());
        streamHelper.writeRawDouble(getTable().getDimasz());
        streamHelper.writeRawDouble(getTable().getDimexo());
        streamHelper.writeRawDouble(getTable().getDimdli());
        streamHelper.writeRawDouble(getTable().getDimexe());
        streamHelper.writeRawDouble(getTable().getDimrnd());
        streamHelper.writeRawDouble(getTable().getDimdle());
        streamHelper.writeRawDouble(getTable().getDimtp());
        streamHelper.writeRawDouble(getTable().getDimtm());
        streamHelper.writeRawDouble(getTable().getDimtxt());
        streamHelper.writeRawDouble(getTable().getDimcen());
        streamHelper.writeRawDouble(getTable().getDimtsz());
        streamHelper.writeRawDouble(getTable().getDimaltf());
        streamHelper.writeRawDouble(getTable().getDimlfac());
        streamHelper.writeRawDouble(getTable().getDimtvp());
        // dimtol and dimlim are cast without masking. The byte cast keeps the low eight bits
        // either way, so the output matches the masked fields.
        streamHelper.writeByte((byte) getTable().getDimtol());
        streamHelper.writeByte((byte) getTable().getDimlim());
        streamHelper.writeByte((byte) (getTable().getDimtih() & 255));
        streamHelper.writeByte((byte) (getTable().getDimtoh() & 255));
        streamHelper.writeByte((byte) (getTable().getDimse1() & 255));
        streamHelper.writeByte((byte) (getTable().getDimse2() & 255));
        streamHelper.writeByte((byte) (getTable().getDimtad() & 255));
        streamHelper.writeByte((byte) (getTable().getDimzin() & 255));
        streamHelper.writeByte((byte) (getTable().getDimalt() & 255));
        streamHelper.writeByte((byte) (getTable().getDimaltd() & 255));
        streamHelper.writeByte((byte) (getTable().getDimtofl() & 255));
        streamHelper.writeByte((byte) (getTable().getDimsah() & 255));
        streamHelper.writeByte((byte) (getTable().getDimtix() & 255));
        streamHelper.writeByte((byte) (getTable().getDimsoxd() & 255));
        streamHelper.writeFixedText(getTable().getDimpost(), 16);
        streamHelper.writeFixedText(getTable().getDimapost(), 16);
        streamHelper.writeFixedText(getTable().getDimblk(), 32);
        streamHelper.writeFixedText(getTable().getDimblk1(), 32);
        streamHelper.writeFixedText(getTable().getDimblk2(), 32);
        // A zero handle short fills the position that read skips.
        streamHelper.writeHandleShort((short) 0);
        streamHelper.writeByte((byte) (getTable().getDimupt() & 255));
        streamHelper.writeHandleShort(getTable().getDimclrd());
        streamHelper.writeHandleShort(getTable().getDimclre());
        streamHelper.writeHandleShort(getTable().getDimclrt());
        streamHelper.writeRawDouble(getTable().getDimtfac());
        streamHelper.writeRawDouble(getTable().getDimgap());
    }
}
