/*
 * Converts a DataRecord to and from a fixed 40-byte layout: two 16-bit values (4 bytes), a 32-bit
 * length (4), twenty single bytes (20) and three 32-bit integers (12). readExtendedHeader fills a
 * new record field by field, and writeExtendedHeader emits the same fields in the same order. Any
 * field added, removed or moved in one method must be mirrored in the other, or every later field
 * shifts.
 */
package com.belvovio.viewer.internal.serialization.records2;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.DataRecord;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class ExtendedHeaderCodec {

    /// <summary>
    /// Method reads instance of DataRecord from a stream
    /// </summary>
    /// <param name="stream">original stream</param>
    /// <returns>instance of DataRecord</returns>
    public static DataRecord readExtendedHeader(InputStreamReader2 stream)
    {
        DataRecord res = new DataRecord();

        // Kind and subkind take the first 4 bytes as two 16-bit values.
        res.setKind(stream.readInt16());
        res.setSubKind(stream.readInt16());

        // The length is stored as read and is not used to limit or skip the bytes that follow.
        res.setLength(stream.readInt32());

        // The twenty flag bytes are read one at a time in letter order, A through T. Swapping any
        // two calls would swap their values in the record.
        res.setFlagA(stream.readByte());
        res.setFlagB(stream.readByte());
        res.setFlagC(stream.readByte());
        res.setFlagD(stream.readByte());
        res.setFlagE(stream.readByte());
        res.setFlagF(stream.readByte());
        res.setFlagG(stream.readByte());
        res.setFlagH(stream.readByte());

        res.setFlagI(stream.readByte());
        res.setFlagJ(stream.readByte());
        res.setFlagK(stream.readByte());
        res.setFlagL(stream.readByte());
        res.setFlagM(stream.readByte());
        res.setFlagN(stream.readByte());
        res.setFlagO(stream.readByte());
        res.setFlagP(stream.readByte());

        res.setFlagQ(stream.readByte());
        res.setFlagR(stream.readByte());
        res.setFlagS(stream.readByte());
        res.setFlagT(stream.readByte());
        // These three integers begin at byte 28 of the structure, after 4 bytes of kind and
        // subkind, 4 bytes of length and 20 bytes of flags.
        res.setOffset(stream.readInt32());
        res.setCount(stream.readInt32());
        res.setExtent(stream.readInt32());

        return res;
    }

    /// <summary>
    /// Method writes instance of DataRecord to a stream
    /// </summary>
    /// <param name="writer">output writer</param>
    /// <param name="hdr">instance of DataRecord</param>
    public static void writeExtendedHeader(BinaryWriter writer, DataRecord hdr)
    {
        // Kind and subkind are written as 16-bit values, matching the two readInt16 calls on the
        // read side.
        writer.writeShort(hdr.getKind());
        writer.writeShort(hdr.getSubKind());
        writer.writeInt(hdr.getLength());

        // The flags are written in the same A-to-T order that readExtendedHeader reads them.
        writer.writeByte(hdr.getFlagA());
        writer.writeByte(hdr.getFlagB());
        writer.writeByte(hdr.getFlagC());
        writer.writeByte(hdr.getFlagD());
        writer.writeByte(hdr.getFlagE());
        writer.writeByte(hdr.getFlagF());
        writer.writeByte(hdr.getFlagG());
        writer.writeByte(hdr.getFlagH());

        writer.writeByte(hdr.getFlagI());
        writer.writeByte(hdr.getFlagJ());
        writer.writeByte(hdr.getFlagK());
        writer.writeByte(hdr.getFlagL());
        writer.writeByte(hdr.getFlagM());
        writer.writeByte(hdr.getFlagN());
        writer.writeByte(hdr.getFlagO());
        writer.writeByte(hdr.getFlagP());

        writer.writeByte(hdr.getFlagQ());
        writer.writeByte(hdr.getFlagR());
        writer.writeByte(hdr.getFlagS());
        writer.writeByte(hdr.getFlagT());

        // These three integers fill bytes 28 to 39 and close the structure. No padding is written
        // after them.
        writer.writeInt(hdr.getOffset());
        writer.writeInt(hdr.getCount());
        writer.writeInt(hdr.getExtent());
    }
}
