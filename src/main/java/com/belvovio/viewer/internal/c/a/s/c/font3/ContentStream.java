/*
 * Holds one font table's raw bytes, loaded on demand: getData triggers ensureLoaded, and read
 * seeks to the table's offset and copies length bytes into data. When serializing, a loaded table
 * writes those bytes itself, while an unloaded one defers to the base class.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

public class ContentStream extends TableBase3 {
    public byte[] data;

    public ContentStream(FontTables tables, TrueTypeFont font) {
        super(tables, font);
    }

    public ContentStream(GlyphNode node, long checksum, long offset, long length) {
        super(node, checksum, offset, length);
    }

    public final byte[] getData() {
        this.ensureLoaded();
        return this.data;
    }

    @Override
    public void readHeader(FontStreamReader reader) {
        super.readHeader(reader);
    }

    @Override
    public void read(FontStreamReader reader) {
        super.read(reader);
        // The offset is masked to its low 32 bits so it is treated as an unsigned 32-bit position.
        reader.seek(this.getOffset() & 4294967295L);
        // The length is cast to int, so only lengths that fit in an int are read correctly.
        this.data = reader.readBytes((int) this.getLength());
    }

    @Override
    public void serialize(byte[][] buffers, long[] offsets, long[] lengths) {
        // Only a loaded table has bytes in data to write.
        if (this.isLoaded()) {
            BufferStream stream = new BufferStream();

            try {
                BinaryWriter writer = new BinaryWriter(stream, true);

                try {
                    // If data is null, nothing is written, but writeTable is still called.
                    if (this.data != null) {
                        writer.write(this.data);
                    }

                    this.writeTable(writer, stream, buffers, offsets, lengths);
                } finally {
                    // Writer and stream are disposed in nested finally blocks, so each is released
                    // even if writeTable throws.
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
            super.serialize(buffers, offsets, lengths);
        }
    }
}
