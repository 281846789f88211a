/*
 * Holds a record body either as raw bytes or as FlagRecord items decoded from those bytes,
 * depending on the parsed flag fixed at construction. read pulls in the body and, in parsed mode,
 * decodes it into items. write emits the items in parsed mode and the stored bytes otherwise, so
 * replacing items through setItems only changes the output when parsed is true.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.shared.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class CompressedStream extends Record {
    /**
     * Byte count given by the caller; read consumes two fewer bytes than this, so a size of 10
     * reads 8 bytes.
     */
    private final long size;
    private final boolean parsed;
    private byte[] data;
    /**
     * Stays empty unless parsed is true; parseItems fills it in stream order.
     */
    private ItemList<FlagRecord> items = new ItemList<FlagRecord>();

    public CompressedStream(long size, boolean parsed) {
        this.size = size;
        this.parsed = parsed;
    }

    @Override
    void read(BinaryReader source) {
        data = source.readBytes((int) size - 2);
        if (parsed) {
            parseItems();
        }
    }

    @Override
    void write(RecordWriter zipArchiveEntry) {
        // In parsed mode the raw data array is ignored and the output is rebuilt from items.
        if (parsed) {
            Iterator iterator = items.iterator();

            try {
                while (iterator.hasNext()) {
                    FlagRecord item = (FlagRecord) iterator.next();
                    item.write(zipArchiveEntry);
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

        } else {
            zipArchiveEntry.writeBytes(data);
        }
    }

    public final byte[] getData() {
        return data;
    }

    public final ItemList<FlagRecord> getItems() {
        // Items exist only in parsed mode, so access is refused otherwise.
        if (!parsed) {
            throw new ImageFormatException();
        }
        return items;
    }

    public final void setItems(ItemList<FlagRecord> value) {
        if (!parsed) {
            throw new ImageFormatException();
        }
        items = value;
    }

    private void parseItems() {
        BufferStream buffer = new BufferStream(data);
        try {
            BinaryReader source = new BinaryReader(buffer);
            try {
                // Decodes FlagRecord items until the reader sits exactly at the end of the buffer;
                // an empty data array yields no items.
                while (source.getBaseStream().getPosition() != source.getBaseStream().getLength()) {
                    FlagRecord recordWithFlags = new FlagRecord();
                    recordWithFlags.read(source);
                    items.addItem(recordWithFlags);
                }
            } finally {
                if (source != null)
                    source.dispose();
            }
        } finally {
            if (buffer != null)
                buffer.dispose();
        }
    }
}
