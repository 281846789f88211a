/*
 * Eight-byte record header: a packed 32-bit word holding version, instance and type, followed by a
 * 32-bit length. readFrom also records the stream position before the header, and writeTo packs
 * the fields back into the same layout.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class RecordHeader {
    private byte version;
    private short instance;
    private int type;
    private int length;
    private long position;

    RecordHeader() {
    }

    public RecordHeader(BinaryReader reader) {
        readFrom(reader);
    }

    @Override
    public String toString() {
        return StringUtil.format("RecordHeader, Type:0x{0:X} [{1}], Version:{2}, Instance:{3}, Length:0x{4:X}", type,
                EnumHelper.formatValue(TypeUtil.typeOf(RecordType.class), type), version, instance, length);
    }

    final void readFrom(BinaryReader reader) {
        // The position is taken before reading, so it points at the header's first byte.
        position = reader.getBaseStream().getPosition();
        // packed word: 4 bits version, 12 bits instance, 16 bits type
        int word = reader.readInt32();
        // For example, the word 0xF00B000F gives version 0xF, instance 0 and type 0xF00B.
        version = (byte) (word & (0xf));
        instance = (short) ((word & (0xfff0)) >> 4);
        // Masking as a long keeps a negative word from sign-extending, so a type above 0x7FFF
        // stays positive.
        type = (int) ((word & 0xffff0000L & 0xffffffffL) >> 16);
        length = (int) reader.readUInt32();
    }

    final void writeTo(RecordWriter writer) {
        // Version keeps its low 8 bits and instance is shifted without a mask, so version has to
        // fit 4 bits and instance 12 bits for the fields to stay apart.
        writer.writeInt32(0 | ((version & 0xff )) | (instance << 4) | ((type & 0xffff) << 16));
        writer.writeInt32(length);
    }

    public final boolean isContainer() {
        // A version of 0xF marks the record as a container.
        return ((version & 0xff) == 0xf);
    }

    public final void setVersion(byte value) {
        version = value;
    }

    public final short getInstance() {
        return instance;
    }

    public final void setInstance(short value) {
        instance = value;
    }

    public final int getType() {
        return CommonUtil.unsignedInt(type);
    }

    public final void setType(int value) {
        type = value;
    }

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }
}
