/*
 * Holds a list of NameDescriptionRecord entries kept in a property-set stream as consecutive
 * records closed by a 16-bit zero. The stream constructor decodes the whole content through an
 * in-memory buffer, and the code page is handed to every record it creates. write encodes the list
 * into a fresh buffer and then replaces the stream's content. The reader, writer and buffers are
 * disposed in finally blocks on every path.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.PropertySetStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;

import java.util.Iterator;

class ProjectWmStream {
    private final int codePage;
    private final ItemList<NameDescriptionRecord> records = new ItemList<>();

    /**
     * Creates an empty record list for building a stream from scratch.
     */
    ProjectWmStream(int codePage) {
        this.codePage = codePage;
    }

    ProjectWmStream(PropertySetStream stream, int codePage) {
        if (stream == null) {
            throw new ArgumentNullException3();
        }
        this.codePage = codePage;

        byte[] data = stream.getContent();
        BufferStream buffer = new BufferStream(data);
        try {
            BinaryReader reader = new BinaryReader(buffer);
            try {
                final int dataSize = data.length;
                // Records are read while more than two bytes remain, which keeps the last two for
                // the terminator. For example, with 10 bytes and a first record of 8, position 8
                // is not below 8, so the loop stops.
                while (buffer.getPosition() < dataSize - 2) {
                    NameDescriptionRecord record = new NameDescriptionRecord(codePage);
                    record.read(reader);
                    records.addItem(record);
                }

                // The two trailing bytes must read as 0; any other value throws
                // RecordFormatException.
                int reserved = (int) reader.readUInt16() & 0xFFFF;
                if (reserved != 0) {
                    throw new RecordFormatException();
                }
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }

    /**
     * Writes the records in list order, followed by the zero terminator.
     */
    final void write(PropertySetStream stream) {
        BufferStream buffer = new BufferStream();
        try {
            RecordWriter writer = new RecordWriter(buffer);
            try {
                Iterator iterator = records.iterator();
                try {
                    while (iterator.hasNext()) {
                        ((NameDescriptionRecord) iterator.next()).write(writer);
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                writer.writeUInt16(0);
                // Content is replaced only after every record and the terminator are written, so
                // an exception partway leaves the stream's earlier content untouched.
                stream.setContent(buffer.toArray());
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }
}
