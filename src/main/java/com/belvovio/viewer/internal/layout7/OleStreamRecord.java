/*
 * Reads and writes a binary record whose optional properties are each guarded by a bit in one flag
 * word. read skips two leading items, reads the flags and copies each flagged property of the
 * stated byte width into the shared properties. write emits a fixed prefix and writes each present
 * property, building the flags from which writes happened, then writes the record header with
 * those flags at the start position. Bit 65536 also brings GUID-and-font data on read and embedded
 * data on write.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class OleStreamRecord extends NamedElementBase {
    /**
     * Default size of 13 by 64, applied in the constructor.
     */
    private Size3 dimensions = Size3.fromDoubles(13.0, 64.0);

    OleStreamRecord(String name) {
        super(name, new MaxRange());
        this.setSize(this.dimensions);
    }

    @Override
    final void read(BinaryReader r) throws Exception {
        r.skip();
        r.skip();
        int option = (int) r.readUInt();
        PropertyStreamWriter ws = new PropertyStreamWriter(r, properties);
        ws.flags = option;
        ws.writeIfFlagged(1, 4, 31000);
        ws.writeIfFlagged(2, 4, 31005);
        ws.writeIfFlagged(4, 4, 31010);
        ws.writeIfFlagged(16, 1, 31045);
        ws.writeIfFlagged(32, 4, 31160);
        ws.writeIfFlagged(64, 4, 31165);
        ws.writeIfFlagged(128, 4, 31170);
        ws.writeIfFlagged(512, 4, 31175);
        ws.writeIfFlagged(1024, 4, 31180);
        ws.writeIfFlagged(2048, 4, 31185);
        ws.writeIfFlagged(4096, 4, 31186);
        ws.writeIfFlagged(8192, 4, 31190);
        ws.writeIfFlagged(16384, 2, 31490);
        ws.writeIfFlagged(32768, 4, 31195);
        ws.writeIfFlagged(65536, 2, 31070);
        // Bit 8 is handled after all other flagged fields, in the same order write uses; the
        // masked value, not the bare bit, is passed here.
        ws.writeBytesIfFlagged((option) & 8, 8, 31025);

        if ((option & 65536) != 0) {
            ws.readGuidAndFont(31070);
        }
    }

    @Override
    final int write(BinaryOutput output) throws Exception {
        // Start offset, used for the record header and for the returned byte count.
        int num = (int) (output.getStream().getPosition());
        output.writeShort((short) 512);
        output.writeTag(2, 1);
        output.writeTag(4, 1);
        RecordStreamWriter ws = new RecordStreamWriter(output, properties);
        // Each flag bit is set only when its property was written; writing just 31000 and 31045
        // gives 1 | 16 = 17.
        int option = (int) (((ws.writeProperty(31000, 4) ? 1L : 0L)
                | (ws.writeProperty(31005, 4) ? 2L : 0L)
                | (ws.writeProperty(31010, 4) ? 4L : 0L)
                | (ws.writeProperty(31045, 1) ? 16L : 0L)
                | (ws.writeProperty(31160, 4) ? 32L : 0L)
                | (ws.writeProperty(31165, 4) ? 64L : 0L)
                | (ws.writeProperty(31170, 4) ? 128L : 0L)
                | (ws.writeProperty(31175, 4) ? 512L : 0L)
                | (ws.writeProperty(31180, 4) ? 1024L : 0L)
                | (ws.writeProperty(31185, 4) ? 2048L : 0L)
                | (ws.writeProperty(31186, 4) ? 4096L : 0L)
                | (ws.writeProperty(31190, 4) ? 8192L : 0L)
                | (ws.writeProperty(31490, 2) ? 16384L : 0L)
                | (ws.writeProperty(31195, 4) ? 32768L : 0L)
                | (ws.writeProperty(31070, 2) ? 65536L : 0L)));

        ws.alignTo(4);
        // The 8-byte property goes after a 4-byte alignment, and its bit 8 is OR'd in only then.
        option = (int) ((long) option | (ws.writeProperty(31025, 8) ? (long) 8 : (long) 0));
        ws.alignTo(4);
        ws.writeRecordHeader(num, option);

        if ((option & 65536) != 0) {
            ws.writeEmbeddedData(this.getEmbeddedData());
        }

        return (int) (output.getStream().getPosition() - num);
    }

    @Override
    public final int getType() {
        return 12;
    }

    @Override
    final int getRecordId() {
        return 47;
    }

    @Override
    protected final String getClassId() {
        return "dfd181e0-5e2f-11ce-a449-00aa004a803d";
    }
}
