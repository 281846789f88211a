/*
 * Parses a version byte and then a run of ModuleBlock entries read back to back. The entries are
 * written again in list order behind a version byte. A version other than 1 makes reading fail
 * with ImageFormatException before any block is read.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;

import java.util.Iterator;

class ModuleBlockList extends Record {
    private byte version;
    private final ItemList<ModuleBlock> blocks = new ItemList<>();

    @Override
    void read(BinaryReader reader) {
        version = reader.readByte();
        readBlocks(reader);
    }

    @Override
    void write(RecordWriter writer) {
        // Always writes version 1, whatever value the version field holds.
        writer.writeByte((byte) 1);
        writeBlocks(writer);
    }

    private void readBlocks(BinaryReader reader) {
        if ((((int) version & 0xFF) != 1))
            throw new ImageFormatException();

        ModuleBlock block;
        // The do-while reads at least one block, even when no bytes follow the version byte.
        do {
            block = new ModuleBlock();
            block.read(reader);
            blocks.addItem(block);
        } while (hasMoreBlocks(reader, block));
    }

    /**
     * Continues when the last block's header bits equal 0xFFF and the position is not at the end,
     * or when the position is still before the stream length.
     */
    private boolean hasMoreBlocks(BinaryReader reader, ModuleBlock lastBlock) {
        return (((long) lastBlock.getBitField().getBits() & 0xFFFFFFFFL) == 0xFFFL) && (reader.getBaseStream().getPosition() != reader.getBaseStream().getLength())
                || reader.getBaseStream().getPosition() < reader.getBaseStream().getLength();
    }

    private void writeBlocks(RecordWriter writer) {
        Iterator iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                ((ModuleBlock) iterator.next()).write(writer);
            }
        } finally {
            // Disposes the iterator when it is Disposable, even if a block's write throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final void setVersion(byte value) {
        version = value;
    }

    public final ItemList<ModuleBlock> getBlocks() {
        return blocks;
    }
}
