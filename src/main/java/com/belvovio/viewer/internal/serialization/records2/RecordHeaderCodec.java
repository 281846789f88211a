/*
 * Reads and writes a bitmap header made of twelve 16-bit fields, 24 bytes in all. The order is
 * version, width, height, planes, bit count, compression, image size, the two resolutions, colours
 * used, colours important and reserved. Both methods walk the same order, so adding or moving a
 * field means changing both.
 */
package com.belvovio.viewer.internal.serialization.records2;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.BitmapHeader;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class RecordHeaderCodec {

    public static BitmapHeader readHeader(InputStreamReader2 reader) {
        BitmapHeader info = new BitmapHeader();

        info.setVersion(reader.readInt16());
        // dimensions are stored as 16-bit values
        info.setWidth((int)reader.readInt16());
        info.setHeight((int)reader.readInt16());
        info.setPlanes(reader.readInt16());
        info.setBitCount(reader.readInt16());
        info.setCompression(reader.readInt16());
        // Image size and both resolution fields are also stored in only 16 bits.
        info.setImageSize(reader.readInt16());
        info.setXPelsPerMeter(reader.readInt16());
        info.setYPelsPerMeter(reader.readInt16());
        info.setColorsUsed(reader.readInt16());
        info.setColorsImportant(reader.readInt16());
        info.setReserved(reader.readInt16());

        return info;
    }

    public static void writeHeader(BinaryWriter writer, BitmapHeader info){
        writer.writeShort(info.getVersion());
        // Width and height are held as int but stored in 16 bits, so the cast keeps only the low
        // 16 bits. For example, a width of 70000 is written as 4464.
        writer.writeShort((short) info.getWidth());
        writer.writeShort((short) info.getHeight());
        writer.writeShort(info.getPlanes());
        writer.writeShort(info.getBitCount());
        writer.writeShort(info.getCompression());
        writer.writeShort(info.getImageSize());
        writer.writeShort(info.getXPelsPerMeter());
        writer.writeShort(info.getYPelsPerMeter());
        writer.writeShort(info.getColorsUsed());
        writer.writeShort(info.getColorsImportant());
        writer.writeShort(info.getReserved());
    }
}
