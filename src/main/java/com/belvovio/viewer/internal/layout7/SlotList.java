/*
 * Keeps slot offsets in an OffsetTable together with one name per slot, matched by position. Names
 * come from a name table after reading, or from shapes and other lists when building. writeSlots
 * registers the names back and writes the table at the output's current position.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class SlotList {
    private ArrayList<String> names = new ArrayList();
    private OffsetTable offsets = new OffsetTable();

    SlotList(
    ) {}

    /**
     * Leaves both lists empty for ignored record types or a zero-length slot block.
     */
    SlotList(
            RecordHeader5 record, BinaryReader reader) throws Exception {
        if (RecordHeader5.isIgnored(record.typeCode)) {
            return;
        }
        if (record.properties.slotInfo.length == 0) {
            return;
        }
        this.offsets.read(reader, record.properties.slotInfo);
    }

    final void addNames(NameIdTable table, String prefix) throws Exception {
        for (int i = 0; i < this.offsets.getCount(); ++i) {
            EncryptionInfo2 offset = this.offsets.get(i);
            ListUtil.add(this.names, HyperlinkUtil.concat(prefix, table.findNameById(offset.getRevision())));
        }
    }

    final void writeSlots(RecordHeader5 record, NameIdTable table, BinaryOutput output) throws Exception {
        // Needs at least as many names as offsets, since name i goes with offset i. With no names,
        // nothing is written and the record is left unchanged.
        if (this.names.size() == 0) {
            return;
        }
        for (int i = 0; i < this.offsets.getCount(); ++i) {
            EncryptionInfo2 offset = this.offsets.get(i);
            offset.setRevision(table.addName(5, this.names.get(i)));
        }
        record.properties.slotInfo.offset = (int) output.getStream().getPosition();
        this.offsets.write(output);
        // The length is the number of bytes written; for example, a start of 100 and an end of 140
        // give 40.
        record.properties.slotInfo.length = (int) (output.getStream().getPosition() - (long) record.properties.slotInfo.offset);
    }

    final void addEntry(int offset, FileReferenceNode shape) {
        this.offsets.put(offset, new EncryptionInfo2());
        ListUtil.add(this.names, shape.getFileName());
    }

    final void appendFrom(SlotList other, int baseOffset) {
        if (other.names.size() == 0) {
            return;
        }
        for (int i = 0; i < other.names.size(); ++i) {
            // Keys are shifted by baseOffset, so key 3 with base 10 becomes 13.
            int slotIndex = other.offsets.keyAt(i);
            this.offsets.put(slotIndex + baseOffset, new EncryptionInfo2());
            ListUtil.add(this.names, other.nameAt(i));
        }
    }

    final void addOffset(int offset) {
        if (this.names.size() == 0) {
            return;
        }
        this.offsets.add(offset);
    }

    final String nameAt(int index) {
        // Returns null past the end instead of throwing.
        if (index >= this.names.size()) {
            return null;
        }
        return this.names.get(index);
    }

    final OffsetTable getOffsets(
    ) {
        return this.offsets;
    }
}
