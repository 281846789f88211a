/*
 * Reads and writes a block made of a run of keys followed by a run of fixed-size child slots.
 * Subclasses supply the key and child encodings through the four abstract hooks. writeText works
 * out the entry count from the block byte size passed to the constructor and the per-child slot
 * size set through setSize. writeBinary writes whatever keys and children the lists hold.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseBlock extends AbstractMlWriter {
    protected List<Long> keys = new ArrayList<>();
    protected long size;
    protected List<AbstractMlWriter> children = new ArrayList<>();
    /**
     * Per-child slot size in bytes. getSize and setSize read and write this field, not size.
     */
    private long extra;


    public long getSize() {
        return extra;
    }

    public void setSize(long extra) {
        this.extra = extra;
    }

    protected abstract Object readKey(BinaryReader reader);

    protected abstract Object readChild(BinaryReader reader);

    protected abstract void writeKey(BinaryWriter writer, Object key);

    protected abstract void writeChild(BinaryWriter writer, Object child);

    public BaseBlock(long size) {
        this.size = size;
    }

    public BaseBlock() {
    }


    @Override
    protected void writeText(BinaryReader reader) {
        // One more key than children; each key takes 4 bytes, each child the configured size.
        long entriesCount = (size - 4) / (4 + this.extra);

        // Example: a 36-byte block with 4-byte slots gives (36 - 4) / 8 = 4 entries, so 5 keys and
        // 4 children.
        for (long i = 0; i < entriesCount + 1; i++) {
            keys.add((Long) readKey(reader));
        }

        // With a zero slot size no children are read, and readChild is never called.
        if (this.extra > 0) {
            for (long i = 0; i < entriesCount; i++) {
                children.add((AbstractMlWriter) readChild(reader));
            }
        }
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        for (Long key : keys) {
            writeKey(writer, key);
        }
        for (Object child : children) {
            this.writeChild(writer, child);
        }
    }
}
