/*
 * Holds one font table's bytes unchanged. parse seeks to the table's offset and copies its length
 * in bytes into data. readData writes those bytes back through finishData when the table owns its
 * source, and otherwise leaves the work to FontTable. getData calls load before returning the
 * field.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fonttables;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryWriter;
import com.belvovio.viewer.internal.font.opentype.closure.TtfFontBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.io.ByteArrayOutputStream;

public class GlyphDataTable extends FontTable {
    /**
     * Stays null until parse runs or a caller assigns it; readData then writes no bytes of its own
     * before finishData.
     */
    public byte[] data;

    public GlyphDataTable(FontTableSet parent, TtfFontBuilder builder) {
        super(parent, builder);
    }

    public GlyphDataTable(PathNode parent, long tag, long offset, long length) {
        super(parent, tag, offset, length);
    }

    final byte[] getData() {
        load();
        return data;
    }

    @Override
    public void initialize(BinaryReader reader) {
        super.initialize(reader);
    }

    @Override
    void parse(BinaryReader reader) {
        super.parse(reader);
        // Offset and length are masked to their low 32 bits so both act as unsigned 32-bit values;
        // for example, -1 becomes 4294967295.
        reader.setPosition(getOffset() & 0xFFFFFFFFl);
        data = readTableBytes(reader, getLength() & 0xFFFFFFFFl);
    }

    /**
     * Reads in chunks of at most 65536 bytes so each count fits an int. For example, a length of
     * 150000 reads 65536, 65536 and then 18928 bytes. A short chunk ends the loop, so input that
     * ends early gives a shorter array instead of an endless loop. A zero or negative length gives
     * an empty array.
     */
    private static byte[] readTableBytes(BinaryReader reader, long length) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        long remaining = length;
        while (remaining > 0) {
            int count = (int) Math.min(remaining, 65536L);
            byte[] chunk = reader.readBytes(count);
            buffer.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
            if (chunk.length < count) {
                break;
            }
        }
        return buffer.toByteArray();
    }

    @Override
    public void readData(byte[][] src, long[] srcOffsets, long[] srcLengths) {
        if (isOwnsSource()) {
            ByteStream output = new ByteStream();
            try {
                BinaryWriter writer = new BinaryWriter(output, true);
                try {
                    // The nested finally blocks dispose the writer before the output stream,
                    // including when finishData throws.
                    if (data != null)
                        writer.writeBytes(data);
                    finishData(writer, output, src, srcOffsets, srcLengths);
                } finally {
                    if (writer != null)
                        writer.dispose();
                }
            } finally {
                if (output != null)
                    output.dispose();
            }
        } else
            super.readData(src, srcOffsets, srcLengths);
    }
}
