/*
 * Holds a list of 16-bit ids that a counted sequence codec reads and writes, with an entry length
 * of 8.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.core.document.words.internal.IntList;

final class ListIdTable extends SequenceCodec {
    private IntList ids;

    ListIdTable() {
        this.ids = new IntList();
    }

    final int getIdAt(int index) {
        return this.ids.get(index);
    }

    final void addId(int id) {
        this.ids.add(id);
    }

    final int getCount() {
        return this.ids.getCount();
    }

    /**
     * Reads nothing when outPos.vertical is zero; otherwise it seeks to outPos.horizontal and
     * reads the counted entries from there.
     */
    final void writeIfNotEmpty(BinaryReader input, IntPair outPos) throws Exception {
        if (outPos.vertical == 0) {
            return;
        }

        input.getBaseStream().setPosition(outPos.horizontal);
        this.readCounted(input);
    }

    @Override
    protected final void readEntry(String label, BinaryReader input) throws Exception {
        // Masking with 0xFFFF makes ids above 32767 positive, so a stored -1 is read as 65535.
        int id = input.readShort() & 0xFFFF;

        this.ids.add(id);
        // Each entry's remaining six bytes are read and discarded, so an entry spans 8 bytes in
        // all.
        input.readShort();
        input.readInt32();
    }

    @Override
    protected final int getCountValue() {
        return this.ids.getCount();
    }

    @Override
    protected final int getLengthValue() {
        return 8;
    }

    @Override
    protected final void writeEntries(BinaryOutput output) throws Exception {
        for (int i = 0; i < this.ids.getCount(); ++i) {
            // Each written entry is a zero short, the id, then the constants 1, 0 and 0.
            output.writeShort((short) 0);
            output.writeUShort((short) this.ids.get(i));
            output.writeShort((short) 1);
            output.writeShort((short) 0);
            output.writeShort((short) 0);
        }
    }
}
