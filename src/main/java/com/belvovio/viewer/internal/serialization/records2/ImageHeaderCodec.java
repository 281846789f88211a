/*
 * Reads and writes a fixed font header in this order: five 32-bit integers, seven single-byte
 * attributes, one panose byte, a 64-byte face name, and then padding to an 8-byte boundary. The
 * read side builds a FontRecord field by field and the write side emits the same fields in the
 * same order. ArrayIo handles the face-name bytes and the alignment on both sides. Because the
 * alignment step runs last, the structure that follows (such as the name block in ImageBaseCodec)
 * starts at the boundary ArrayIo computes.
 */
package com.belvovio.viewer.internal.serialization.records2;

import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteTriple;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FontRecord;
import com.belvovio.viewer.internal.drawing.records3.ArrayIo;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class ImageHeaderCodec {

    public static FontRecord readImageHeader(InputStreamReader2 stream)
    {
        FontRecord res = new FontRecord();

        // Height, escapement, orientation, weight and the underline flag are full 32-bit values.
        res.setHeight(stream.readInt32());
        res.setEscapement(stream.readInt32());
        res.setOrientation(stream.readInt32());
        res.setWeight(stream.readInt32());
        res.setUnderlineFlag(stream.readInt32());
        // Italic, strike-out and charset are stored as whole bytes.
        res.setItalic(stream.readByte());
        res.setStrikeOut(stream.readByte());
        res.setCharSet(stream.readByte());
        // Out precision, clip precision, quality and pitch-and-family each pass through
        // TypeHelper.getBits with 6 before they are stored.
        res.setOutPrecision(TypeHelper.getBits(stream.readByte(), 6));
        res.setClipPrecision(TypeHelper.getBits(stream.readByte(), 6));
        res.setQuality(TypeHelper.getBits(stream.readByte(), 6));
        res.setPitchAndFamily(TypeHelper.getBits(stream.readByte(), 6));
        // read panose
        res.copyPanoseTo(new ByteTriple(stream.readByte()));
        // faceName
        res.setFaceName(ArrayIo.decodeString(stream.readBytes(64)));

        // align structure to fixed boundary
        ArrayIo.alignRead(stream, 8);

        return  res;
    }

    /// <param name="writer">BinaryWriter</param>
    /// <param name="imgHeader">FontRecord</param>
    public static void writeImageHeader(BinaryWriter writer, FontRecord imgHeader)
    {
        // The order must match readImageHeader exactly, or every later field is misplaced.
        writer.writeInt(imgHeader.getHeight());
        writer.writeInt(imgHeader.getEscapement());
        writer.writeInt(imgHeader.getOrientation());
        writer.writeInt(imgHeader.getWeight());
        writer.writeInt(imgHeader.getUnderlineFlag());

        writer.writeByte(imgHeader.getItalic());
        writer.writeByte(imgHeader.getStrikeOut());
        writer.writeByte(imgHeader.getCharSet());
        // The four bytes read through getBits are written straight from the record, with no
        // matching step on this side.
        writer.writeByte(imgHeader.getOutPrecision());
        writer.writeByte(imgHeader.getClipPrecision());
        writer.writeByte(imgHeader.getQuality());
        writer.writeByte(imgHeader.getPitchAndFamily());

        // write panose
        writer.writeByte(imgHeader.getPanose().combine());

        // faceName
        writer.writeBytes(ArrayIo.toFixedBytes(imgHeader.getFaceName()));

        // align structure to fixed boundary
        ArrayIo.writePadding(writer, 8);
    }

}
