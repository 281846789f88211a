/*
 * Reads and writes a count-prefixed record made of one unsigned count byte, then that many 16-bit
 * list template ids, then that many TabOperand levels, in that order. writeText fills the two
 * lists from a reader, and writeBinary emits them in the same layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

import java.util.ArrayList;
import java.util.List;

public class ListDefinitions extends AbstractMlWriter {
    private List<Short> listTemplateIds = new ArrayList<>();
    private List<TabOperand> levels = new ArrayList<>();

    public List<Short> getListTemplateIds() {
        return listTemplateIds;
    }

    public List<TabOperand> getLevels() {
        return levels;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        byte count = reader.readByte();
        // The count is masked to 0..255, so a stored 0x80 means 128 entries, not -128.
        for (int i = 0; i < (count & 0xFF); i++) {
            listTemplateIds.add(reader.readInt16());
        }

        for (int i = 0; i < (count & 0xFF); i++) {
            TabOperand level = new TabOperand();
            level.read(reader);
            levels.add(level);
        }
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Only the id count is written, and it is cut to one byte, so the output reads back the
        // same only when both lists hold the same number of entries, at most 255.
        writer.write((byte) listTemplateIds.size());

        for (short listTemplateId : listTemplateIds) {
            writer.write(listTemplateId);
        }

        for (TabOperand level : levels) {
            level.write(writer);
        }
    }
}
