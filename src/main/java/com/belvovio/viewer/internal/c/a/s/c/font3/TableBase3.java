/*
 * Base for font tables that are parsed lazily and can be written back out as padded, checksummed
 * byte blocks. A root instance creates its own GlyphNode and parses with no stream. A child takes
 * its node, offset and lengths from the caller and parses from a reader over the node's table.
 * ensureLoaded runs parse at most once, and build copies the bytes and then relies on finish for
 * padding and on calcChecksum for the checksum.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/// <summary>
/// Represents a base class of all tables.
/// </summary>
public class TableBase3 {
    private boolean isRoot;
    private FontTables tables;
    private GlyphNode node;
    private long offset;
    private long length;
    private long extraLength;

    /// <summary>
    /// Root table.
    /// </summary>
    TableBase3(FontTables tables, TrueTypeFont font) {
        isRoot = true;
        this.tables = tables;
        // Offset and both lengths stay 0 for the root, whose node has a null parent.
        node = new GlyphNode(null, font, tables);
    }

    /// <summary>
    /// Child table.
    /// </summary>
    TableBase3(GlyphNode node, long offset, long length, long extraLength) {
        isRoot = false;
        this.node = node;
        // A child shares the table collection of its node's owner.
        tables = node.getOwner();
        this.offset = offset;
        this.length = length;
        this.extraLength = extraLength;
    }

    public final FontTables getTables() {
        return tables;
    }

    public final GlyphNode getNode() {
        return node;
    }

    final boolean isRoot() {
        return this.isRoot;
    }

    public final long getLength() {
        return this.length;
    }

    protected final long getExtraLength() {
        return this.extraLength;
    }

    /**
     * lock guards the one-time parse, and loaded is volatile so that the unlocked first check sees
     * a finished load.
     */
    private Object lock = new Object();
    private volatile boolean loaded;

    final void ensureLoaded() {
        if (!loaded) {
            synchronized (lock) {
                // The second check inside the lock stops two threads that both saw loaded false
                // from parsing twice.
                if (!loaded) {
                    try {
                        if (!this.isRoot()) {
                            FontStreamReader s = new FontStreamReader(this.getNode().getTable());
                            try {
                                parse(s);
                            } finally {
                                if (s != null)
                                    s.dispose();
                            }

                        } else {
                            parse(null);
                        }
                    } catch (com.belvovio.viewer.internal.c.a.s.b.ReadException e) {
                        // In settings mode 1 a ReadException is swallowed, and the table keeps
                        // whatever parse had set before the failure; in any other mode it is
                        // rethrown.
                        if (FontConfiguration.getSettings().getMode() != 1)
                            throw e;
                    } finally {
                        // loaded is set even when parse threw, so later calls never retry a failed
                        // parse.
                        loaded = true;
                    }
                }
            }
        }
    }

    /**
     * Empty hook for subclasses to read their fields; s is null for the root.
     */
    void parse(FontStreamReader s) {
    }

    void read(FontStreamReader s) {
    }

    /// <summary>
    /// Copies the raw table data and computes its padded length and checksum.
    /// </summary>
    void build(byte[][] buffer, long[] length, long[] checksum) {
        // Results go out through the one-element arrays buffer, length and checksum. Reading
        // starts at the position given by getLength and copies getExtraLength bytes.
        try {
            FontStreamReader s = new FontStreamReader(this.getNode().getTable());
            try {
                s.seek(TypeUtil.toLongOffset(this.getLength(), 10));
                BufferStream stream = new BufferStream();
                try {
                    BinaryWriter writer = new BinaryWriter(stream);
                    try {
                        writer.writeBytes(s.readBytes(TypeUtil.toInt(this.getExtraLength(), 10)));
                        finish(writer, stream, buffer, length, checksum);

                    } finally {
                        if (writer != null)
                            writer.dispose();
                    }

                } finally {
                    if (stream != null)
                        stream.dispose();
                }

            } finally {
                if (s != null)
                    s.dispose();
            }

        } catch (com.belvovio.viewer.internal.c.a.s.b.ReadException e) {
            if (FontConfiguration.getSettings().getMode() != 1)
                throw e;
            // In mode 1 a read failure becomes an empty table, with length 0 and the checksum of
            // no bytes, which is 0.
            buffer[0] = new byte[0];
            length[0] = 0;
            checksum[0] = calcChecksum(buffer[0]);
        }
    }

    final void finish(BinaryWriter writer, BufferStream stream, byte[][] buffer, long[] length, long[] checksum) {
        // length keeps the unpadded size before zero bytes pad the data to a multiple of 4, so 10
        // bytes are reported as 10 but stored as 12.
        length[0] = TypeUtil.toLong(writer.getPosition(), 11);
        while (writer.getPosition() % 4 != 0) {
            writer.writeByte((byte) 0);
        }
        stream.close();
        buffer[0] = stream.toArray();
        checksum[0] = calcChecksum(buffer[0]);
    }

    /**
     * Adds the data as big-endian 32-bit words by summing each byte column apart and shifting the
     * sums into place; int overflow wraps, giving the word sum modulo 2^32. For example, bytes 00
     * 00 01 02 00 00 00 03 give sum2 1 and sum3 5, so 256+5 = 261 = 0x0102 + 0x0003. Bytes past
     * the last full word are ignored, and finish pads so there are none.
     */
    static long calcChecksum(byte[] tableData) {
        int sum0 = 0, sum1 = 0, sum2 = 0, sum3 = 0;
        int next = 0;
        int vectorSize = (tableData.length / 4);
        for (int i = 0; i < vectorSize; i++) {
            sum0 += TypeUtil.toInt(tableData[next++], 6) & 0xFF;
            sum1 += TypeUtil.toInt(tableData[next++], 6) & 0xFF;
            sum2 += TypeUtil.toInt(tableData[next++], 6) & 0xFF;
            sum3 += TypeUtil.toInt(tableData[next++], 6) & 0xFF;
        }

        return TypeUtil.toLong(sum3 + (sum2 << 8) + (sum1 << 16) + (sum0 << 24), 9);
    }
}
