/*
 * Table of 16-bit values decoded from the raw bytes at the table's offset, and kept together with
 * those bytes. Access goes through get_Values, which calls ensureLoaded first. When raw data is
 * present, writeTo emits those bytes followed by the entries; otherwise it defers to the base
 * class.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

public class ShortTable extends TableBase3 {
    private short[] values;
    public byte[] data;

    public ShortTable(GlyphNode root, long tag, long offset, long tableLength) {
        super(root, tag, offset, tableLength);
    }

    public ShortTable(FontTables root, TrueTypeFont font) {
        super(root, font);
    }

    private short[] get_Values() {
        ensureLoaded();
        return this.values;
    }

    @Override
    public void read(FontStreamReader baseReader) {
        super.read(baseReader);
    }

    @Override
    public void readData(FontStreamReader baseReader) {
        super.readData(baseReader);

        baseReader.seek(this.getOffset() & 0xFFFFFFFFL);
        // The table length is cast to int for the read.
        this.data = baseReader.readBytes((int) this.getLength());
        FontStreamReader reader = new FontStreamReader(new FontData(data));
        try {
            // A trailing odd byte is not decoded: 7 bytes give 3 values.
            values = new short[data.length / 2];
            int i = 0;
            while (reader.getPosition() <= data.length - 2) {
                values[i++] = reader.readShort();
            }
        } finally {
            // The temporary reader is disposed even if decoding throws.
            if (reader != null) reader.dispose();
        }
    }

    public final short getValueAt(int index) {
        // Indexes past the end read as 0.
        if (index < get_Values().length) {
            return get_Values()[index];
        } else {
            return 0;
        }
    }

    public final void setValueAt(int index, short value) {
        // Writes past the end are ignored.
        if (index < get_Values().length) {
            get_Values()[index] = value;
        }
    }

    @Override
    public void writeTo(byte[][] output, long[] position, long[] index) {
        if (hasData()) {
            BufferStream stream = new BufferStream();
            try {
                BinaryWriter writer = new BinaryWriter(stream, true);
                try {
                    // Raw bytes, when present, come before the entries.
                    if (this.data != null) {
                        writer.writeBytes(this.data);
                    }
                    writeEntries(writer, stream, output, position, index);
                } finally {
                    if (writer != null) writer.dispose();
                }
            } finally {
                if (stream != null) stream.dispose();
            }
        } else {
            super.writeTo(output, position, index);
        }
    }


}
