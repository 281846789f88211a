/*
 * Represents one font table, either as a byte range (offset and length) inside an existing
 * PathNode stream or as a table generated from a TtfFontBuilder. load parses the table at most
 * once, using a volatile flag and a lock. It passes parse a reader over the stream's root segment,
 * or null for a generated table. readData copies the table's bytes into a new buffer. finishData
 * then pads that buffer to a four-byte boundary and fills the caller's single-element arrays with
 * the bytes, the position before padding and the checksum.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fonttables;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.EndOfStreamException2;
import com.belvovio.viewer.internal.font.opentype.closure.TtfFontBuilder;
import com.belvovio.viewer.internal.common.shared.rendering.core.fontmodel.LabelSize;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class FontTable {
    private FontTableSet tables;
    private PathNode stream;
    private boolean ownsSource;
    private long startOffset;
    private long offset;
    private long length;

    /**
     * Generated-table form: the stream is built from the builder and tables with a null first
     * argument, offset and length stay 0, and load will call parse(null).
     */
    public FontTable(FontTableSet tables, TtfFontBuilder builder) {
        this.ownsSource = true;
        this.tables = tables;
        this.stream = new PathNode(null, builder, tables);
    }

    public FontTable(PathNode stream, long startOffset, long offset, long length) {
        this.ownsSource = false;
        this.stream = stream;
        this.tables = stream.getContext();
        this.startOffset = startOffset;
        this.offset = offset;
        this.length = length;
    }

    public final FontTableSet getTables() {
        return this.tables;
    }

    public final PathNode getStream() {
        return this.stream;
    }

    public final boolean isOwnsSource() {
        return this.ownsSource;
    }

    public final long getOffset() {
        return this.offset;
    }

    protected final long getLength() {
        return this.length;
    }

    private Object lock = new Object();

    private volatile boolean loaded;

    /**
     * Double-checked: the unlocked read of the volatile flag skips the lock once loaded, and the
     * second read under the lock stops two threads from both parsing.
     */
    final void load() {
        if (!(loaded != false)) {
            synchronized (lock) {
                if (!(loaded != false)) {
                    try {
                        // load does not set the reader's position, so a parse override must seek
                        // to the data it reads.
                        if (!isOwnsSource()) {
                            BinaryReader reader = new BinaryReader(getStream().getRootSegment());
                            try {
                                parse(reader);
                            } finally {
                                if (reader != null) {
                                    reader.dispose();
                                }
                            }
                        } else {
                            parse(null);
                        }
                    } catch (EndOfStreamException2 ex) {
                        if (LabelSize.getInstance().getMode() != 1) {
                            throw ex;
                        }
                    } finally {
                        // Set in finally, so a parse that throws still counts as loaded and is
                        // never retried.
                        loaded = true;
                    }
                }
            }
        }
    }

    void parse(BinaryReader reader) {

    }

    public void initialize(BinaryReader reader) {

    }

    /**
     * Results come back through slot 0 of each array, so every array passed in needs a length of
     * at least 1.
     */
    public void readData(byte[][] data, long[] offset, long[] version) {
        try {
            BinaryReader reader = new BinaryReader(getStream().getRootSegment());
            try {
                reader.setPosition(getOffset() & 0xFFFFFFFFL);
                ByteStream byteStream = new ByteStream();
                try {
                    BinaryWriter writer = new BinaryWriter(byteStream);
                    try {
                        writer.writeBytes(reader.readBytes((int) getLength()));
                        finishData(writer, byteStream, data, offset, version);
                    } finally {
                        if (writer != null) {
                            writer.dispose();
                        }
                    }
                } finally {
                    if (byteStream != null) {
                        byteStream.dispose();
                    }
                }
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        } catch (EndOfStreamException2 ex) {
            if (LabelSize.getInstance().getMode() != 1) {
                throw ex;
            } else {
                // In tolerant mode the table is reported as empty: no bytes, position 0 and
                // checksum 0.
                data[0] = new byte[0];
                offset[0] = 0;
                version[0] = computeChecksum(data[0]);
            }
        }
    }

    final void finishData(BinaryWriter writer, ByteStream byteStream, byte[][] data, long[] offset, long[] version) {
        // Recorded before padding, so it marks the end of the copied bytes rather than the padded
        // size.
        offset[0] = writer.getPosition() & 0xFFFFFFFFL;
        // Pads with zero bytes to a multiple of 4: for example, 10 written bytes gain 2 zeros to
        // reach 12, and 8 bytes gain none.
        while (writer.getPosition() % 4 != 0)
            writer.writeByte((byte) 0);
        byteStream.close();
        data[0] = byteStream.toArray();
        version[0] = computeChecksum(data[0]);
    }

    // Sums the data as big-endian 32-bit words; trailing bytes of an incomplete word are ignored.
    public static long computeChecksum(byte[] data) {
        int wordLimit = data.length / 4;
        int i = 0;
        int sum1 = 0, sum2 = 0, sum3 = 0, sum4 = 0;
        for (int x = 0; x < wordLimit; x++) {
            sum1 += (data[i++] & 0xFF) & 0xFF;
            sum2 += (data[i++] & 0xFF) & 0xFF;
            sum3 += (data[i++] & 0xFF) & 0xFF;
            sum4 += (data[i++] & 0xFF) & 0xFF;
        }
        // Shifting the per-position sums and adding them gives the same low 32 bits as adding
        // whole words, because int overflow wraps. For example, {0,0,1,0, 0,0,0,5} gives sum3 = 1
        // and sum4 = 5, so 256 + 5 = 261.
        long version = sum4 + (sum3 << 8) + (sum2 << 16) + (sum1 << 24);
        // The int result may be negative once widened to long; the mask turns it into the unsigned
        // 32-bit value.
        return version & 0xFFFFFFFFL;
    }
}
