/*
 * Reads and writes a binary property record whose 32-bit flag mask says which properties are
 * present. read skips two 16-bit values, reads the mask and copies each flagged property into
 * propertyBag. write writes each property it holds, builds the same mask, and writes the header
 * only afterwards. Bit 0x2000 also marks GUID and font data that follow the properties.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class ShapeOptionsRecord extends NamedElementBase {
    /**
     * Default size 13 by 26, applied in the constructor.
     */
    private Size3 defaultSize = Size3.fromDoubles(13.0D, 26.0D);

    ShapeOptionsRecord(String name) {
        super(name);
        this.setDefaultSize(this.defaultSize);
    }

    @Override
    final void read(BinaryReader reader) throws Exception {
        reader.readInt16();
        reader.readUInt16();
        // The unsigned 32-bit value is narrowed through long to int, keeping all 32 bits, so a set
        // top bit becomes a negative int without losing flags.
        int flags = (int) (long) reader.readUInt32();
        PropertyStreamWriter writer;
        (writer = new PropertyStreamWriter(reader, this.propertyBag)).flags = flags;
        // Each call pairs a flag bit with a width and a property id, in the same pairing write
        // uses; bit 8 comes last with width 8, matching write, which aligns to 4 before and after
        // that property.
        writer.writeIfFlagged(1, 4, 31000);
        writer.writeIfFlagged(2, 4, 31005);
        writer.writeIfFlagged(4, 4, 31010);
        writer.writeIfFlagged(32, 4, 31160);
        writer.writeIfFlagged(64, 4, 31165);
        writer.writeIfFlagged(128, 4, 31170);
        writer.writeIfFlagged(256, 4, 31175);
        writer.writeIfFlagged(512, 4, 31180);
        writer.writeIfFlagged(1024, 4, 31185);
        writer.writeIfFlagged(2048, 4, 31190);
        writer.writeIfFlagged(4096, 4, 31195);
        writer.writeIfFlagged(8192, 2, 31070);
        writer.writeIfFlagged(16384, 1, 31045);
        writer.writeBytesIfFlagged(8, 8, 31025);
        if ((flags & 0x2000) != 0) {
            writer.readGuidAndFont(31070);
        }

    }

    @Override
    final int write(BinaryOutput output) throws Exception {
        int start = (int) output.getStream().getOffset();
        output.writeInt16((short) 512);
        output.writeValue(2, 1);
        output.writeValue(4, 1);
        RecordStreamWriter writer = new RecordStreamWriter(output, this.propertyBag);
        // The mask uses the same bit-to-id pairs as read; for example, if only ids 31000 and 31070
        // are written, flags = 1 | 8192 = 8193.
        int flags = (writer.writeProperty(31000, 4) ? 1 : 0) | (writer.writeProperty(31005, 4) ? 2 : 0) | (writer.writeProperty(31010, 4) ? 4 : 0) | (writer.writeProperty(31160, 4) ? 32 : 0) | (writer.writeProperty(31165, 4) ? 64 : 0) | (writer.writeProperty(31170, 4) ? 128 : 0) | (writer.writeProperty(31175, 4) ? 256 : 0) | (writer.writeProperty(31180, 4) ? 512 : 0) | (writer.writeProperty(31185, 4) ? 1024 : 0) | (writer.writeProperty(31190, 4) ? 2048 : 0) | (writer.writeProperty(31195, 4) ? 4096 : 0) | (writer.writeProperty(31070, 2) ? 8192 : 0) | (writer.writeProperty(31045, 1) ? 16384 : 0);
        writer.alignTo(4);
        flags |= writer.writeProperty(31025, 8) ? 8 : 0;
        writer.alignTo(4);
        // The header goes in only after the properties, because the mask and size are known only
        // then; start marks where it belongs.
        writer.writeRecordHeader(start, flags);
        if ((flags & 0x2000) != 0) {
            writer.writeEmbeddedData(this.getGuidBytes());
        }

        // Returns the number of bytes written since start.
        return (int) (output.getStream().getOffset() - (long) start);
    }

    @Override
    public final int getType() {
        return 5;
    }

    @Override
    final int getHeaderSize() {
        return 16;
    }

    @Override
    protected final String getGuid() {
        return "79176fb0-b7f2-11ce-97ef-00aa006d2776";
    }
}
