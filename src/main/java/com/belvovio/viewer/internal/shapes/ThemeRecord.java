/*
 * Builds record type 2198, whose payload is a 16-byte header followed by a zip package. writeTheme
 * copies each file entry of a template zip into a new in-memory archive, adds a theme part
 * generated from the workbook, and stores the finished bytes after the header. writeTo emits a
 * four-byte type and length header followed by the payload, and writes nothing when the payload
 * length is zero.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.ArchiveEntries;
import com.belvovio.viewer.internal.archive.PathSink2;
import com.belvovio.viewer.internal.archive.ZipArchive;
import com.belvovio.viewer.internal.archive.ZipEntry2;
import com.belvovio.viewer.internal.common.ByteConverter2;
import com.belvovio.viewer.internal.io.ByteStream;
import com.belvovio.viewer.internal.util.Collections2;

class ThemeRecord extends DataRecord2 {
    ThemeRecord() {
        this.setTypeFromInt(2198);
    }

    ThemeRecord(int index) {
        this.setTypeFromInt(2198);
        this.setDataLengthFromInt(16);
        this.data = new byte[16];
        this.data[0] = -106;
        this.data[1] = 8;
        // The index fills header bytes 12 to 15, the same slot writeTheme uses for xf.
        System.arraycopy(ByteConverter2.getBytes(index), 0, this.data, 12, 4);
    }

    private static XmlWriter buildThemePart(String partPath, PathSink2 archive) throws Exception {
        archive.createEntry(partPath).setLastModified(CalendarDate.now());
        XmlWriter writer = new XmlWriter(archive, Encoding2.forUtf8());
        writer.setFormatting(1);
        return writer;
    }

    private void writeParts(ZipArchive source, PathSink2 dest) throws Exception {
        for (ZipEntry2 entry : (Iterable<ZipEntry2>) source) {
            // Directory entries are skipped; file entries keep their names in the new archive.
            if (entry.isDirectory()) {
                continue;
            }
            ArchiveEntries.writeNewEntry(source, entry, dest, entry.getName());
        }
    }

    void writeTheme(Workbook2 book, int xf) throws Exception {
        ByteStream s = new ByteStream();
        PathSink2 archive = new PathSink2(s);
        ByteStream baseStream = new ByteStream();

        byte[] bytes = Collections2.getTemplateBytes();
        baseStream.write(bytes, 0, bytes.length);
        // Rewinds to the start so the template zip is opened from its first byte.
        baseStream.seek(0L, 0);

        ZipArchive srcArchive = ZipArchive.open(baseStream);

        this.writeParts(srcArchive, archive);

        XmlWriter themeWriter = buildThemePart("theme/theme/theme1.xml", archive);
        TransformResult writer = new TransformResult(book);
        writer.write(themeWriter);
        // The theme writer and then the archive are closed before s is measured, so the length
        // below covers everything they wrote.
        themeWriter.close();
        archive.close();
        // A 16-byte header plus an 8000-byte zip gives 8016 and is stored; anything past 8224
        // leaves data and length as they were.
        if (s.getLength() + 16L <= 8224L) {
            this.setDataLength((short) ((int) (s.getLength() + 16L)));
            this.data = new byte[this.getDataLength()];
            this.data[0] = -106;
            this.data[1] = 8;
            // With xf of -1, bytes 12 to 15 stay zero from the fresh array.
            if (xf != -1) {
                System.arraycopy(ByteConverter2.getBytes(xf), 0, this.data, 12, 4);
            }

            System.arraycopy(s.toArray(), 0, this.data, 16, (int) s.getLength());
        }
    }

    @Override
    void writeTo(RecordWriter13 writer) throws Exception {
        if (this.getDataLength() == 0) {
            return;
        }
        byte[] bytes = new byte[4];
        System.arraycopy(ByteConverter2.getBytes(this.getType5()), 0, bytes, 0, 2);
        System.arraycopy(ByteConverter2.getBytes(this.getDataLength()), 0, bytes, 2, 2);
        writer.write(bytes);
        writer.write(this.data);
    }
}
