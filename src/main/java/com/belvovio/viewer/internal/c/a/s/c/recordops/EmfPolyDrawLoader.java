/*
 * Decodes a record with bounds, a vertex count, an entry count and a mode into an
 * EmfPolyDrawRecord whose drawing data is held in an EmfPolyDrawData. fitsInRecord checks both
 * counts against the record size before any array is made. The vertices are read next, followed by
 * entries whose kind depends on the mode. Modes 0 and 1 give colour entries plus raw bytes, mode 2
 * gives index entries, and any other mode leaves only the vertices set. A failed check is logged
 * and returns false with records[0] untouched.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.deserializers.ColorEntryDeserializer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.deserializers.IndexEntryDeserializer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.deserializers.VertexDeserializer;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.objects.ColorEntry;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.objects.IndexEntry;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.objects.Vertex;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.primitives.Rectangle;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.readers.RectangleReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfPolyDrawData;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfPolyDrawRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;

public class EmfPolyDrawLoader {
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        BinaryReader binaryReader = new BinaryReader(streamContainer);
        EmfPolyDrawRecord record = new EmfPolyDrawRecord(records[0]);
        record.setBounds((Rectangle) new RectangleReader().read(binaryReader));
        record.setVertexCount(binaryReader.readUInt32());
        record.setEntryCount(binaryReader.readUInt32());
        record.setMode(binaryReader.readUInt32() & 4294967295L);
        // Per-entry byte size used only for the size check: 4 for modes 0 and 1, and 1 for any
        // other mode.
        long entryBytes = (record.getMode() == 0 || record.getMode() == 1) ? 4 : 1;
        // For example, with a 100-byte record and mode 0, an entry count of 25 passes (25 × 4 =
        // 100) but 26 fails (104 > 100); vertices are checked at one byte each.
        if (!fitsInRecord(record.getVertexCount(), 1, record) || !fitsInRecord(record.getEntryCount(), entryBytes, record)) {
            Diagnostics.writeLog("Invalid element count for EmfPolyDraw");
            return false;
        }
        EmfPolyDrawData data = new EmfPolyDrawData();
        Vertex[] vertices = new Vertex[(int) record.getVertexCount()];
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = (Vertex) new VertexDeserializer().readObject(binaryReader);
        }
        data.setPoints(vertices);
        // Modes 0 and 1 carry color entries plus raw data, mode 2 carries index entries
        if (record.getMode() == 0 || record.getMode() == 1) {
            ColorEntry[] colors = new ColorEntry[(int) record.getEntryCount()];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = (ColorEntry) new ColorEntryDeserializer().readObject(binaryReader);
            }
            data.setColors(colors);
            // Raw bytes follow the colour entries at four bytes per entry, so 3 entries read 12
            // bytes.
            data.setData(binaryReader.readBytes(((int) record.getEntryCount()) * 4));
        } else if (record.getMode() == 2) {
            IndexEntry[] indices = new IndexEntry[(int) record.getEntryCount()];
            for (int i = 0; i < indices.length; i++) {
                indices[i] = (IndexEntry) new IndexEntryDeserializer().readObject(binaryReader);
            }
            data.setIndices(indices);
        }
        record.setBitmap(data);
        records[0] = record;
        return true;
    }

    /**
     * Returns whether count elements of the given byte size fit within the record's size, and
     * negative counts fail. The product is computed in long, so a count up to 2^32-1 multiplied by
     * 4 does not overflow.
     */
    private static boolean fitsInRecord(long count, long bytesPerElement, EmfRecord record) {
        return count >= 0 && count * bytesPerElement <= (long) record.getSize();
    }
}
