/*
 * Record whose 20-byte body holds three unsigned 32-bit identifiers, one skipped word and a flag
 * word. The boolean setters set or clear the low three bits of that flag word.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class SlideHyperlinkRecord extends Record {
    private long hyperlinkId;
    private long targetId;
    private long actionId;
    private int flags;

    public SlideHyperlinkRecord() {
        getHeader().setType(61761);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        hyperlinkId = reader.readUInt32();
        targetId = reader.readUInt32();
        actionId = reader.readUInt32();
        // The fourth word is read and dropped; writeBody always writes 0 there, so its value is
        // lost across a read and write.
        reader.readUInt32();
        flags = reader.readInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // Masking keeps only the low 32 bits of each long id.
        writer.writeUInt32(hyperlinkId & 0xffffffffL);
        writer.writeUInt32(targetId & 0xffffffffL);
        writer.writeUInt32(actionId & 0xffffffffL);
        writer.writeUInt32(0L);
        writer.writeInt32(flags);
    }

    @Override
    public int getDataSize() {
        return 20;
    }

    public final void setHyperlinkId(long value) {
        hyperlinkId = value;
    }

    public final void setTargetId(long value) {
        targetId = value;
    }

    public final void setActionId(long value) {
        actionId = value;
    }

    public final void setJumpEnabled(boolean value) {
        if (value) {
            flags |= 1;
        } else {
            // Each setter changes only its own bit: flags 3 with setJumpEnabled(false) becomes 2,
            // so the tooltip bit stays set.
            flags &= ~1;
        }
    }

    public final void setTooltipEnabled(boolean value) {
        if (value) {
            flags |= 2;
        } else {
            flags &= ~2;
        }
    }

    public final void setSoundEnabled(boolean value) {
        if (value) {
            flags |= 4;
        } else {
            flags &= ~4;
        }
    }
}
