/*
 * Font table that keeps its raw bytes in data and derives metrics from them on first request.
 * readBody first runs the base body read, then seeks to the unsigned 32-bit data offset and reads
 * getDataLength bytes. getData and getRawData both call ensureLoaded before returning the same
 * array. getMetrics builds MetricsData once, under lock, from the raw bytes and getMetricsLength.
 * writeSubset writes the stored bytes followed by the subset only when the table is compressed,
 * and otherwise leaves the work to the base class.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

public class CompressedTable extends TableBase3 {
    public byte[] data;
    private Object lock = new Object();
    /**
     * Volatile so the unlocked first check in ensureMetrics sees the write made inside the lock;
     * nothing here resets it, so metrics are built at most once.
     */
    private volatile boolean loaded = false;
    private MetricsData metrics = new MetricsData();

    public CompressedTable(FontTables tables, TrueTypeFont font) {
        super(tables, font);
    }

    public CompressedTable(GlyphNode sn, long offset, long length, long checkSum) {
        super(sn, offset, length, checkSum);
    }

    public final byte[] getData() {
        ensureLoaded();
        return data;
    }

    public final byte[] getRawData() {
        ensureLoaded();
        return data;
    }

    public final MetricsData getMetrics() {
        ensureMetrics();
        return metrics;
    }

    @Override
    public void readFields(FontStreamReader reader) {
        super.readFields(reader);
    }

    @Override
    public void readBody(FontStreamReader reader) {
        super.readBody(reader);

        // Masking keeps an offset with its top bit set positive instead of sign-extending it.
        reader.seek(getDataOffset() & 0xffffffffL);
        data = reader.readBytes((int) getDataLength());
    }

    @Override
    public void writeSubset(byte[][] glyphs, long[] locaOffsets, long[] locaLengths) {
        if (isCompressed()) {
            BufferStream stream = new BufferStream();
            try {
                BinaryWriter writer = new BinaryWriter(stream, true);
                try {
                    // data is null until readBody has run; in that case only the subset output
                    // follows.
                    if (data != null) {
                        writer.writeBytes(data);
                    }

                    writeSubsetTo(writer, stream, glyphs, locaOffsets, locaLengths);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } else {
            super.writeSubset(glyphs, locaOffsets, locaLengths);
        }
    }

    private void ensureMetrics() {
        // Double-checked: the outer test avoids locking after the first load, and the inner test
        // stops a second thread that waited on the lock from parsing again.
        if (!loaded) {
            synchronized (lock) {
                if (!loaded) {
                    NullField hmtxTable = new NullField(getRawData(), getMetricsLength());
                    hmtxTable.load();
                    metrics = hmtxTable.getResult();
                    loaded = true;
                }
            }
        }
    }
}
