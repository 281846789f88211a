/*
 * Holds a byte array and writes it as one named archive entry stamped with the current time. One
 * constructor drains a stream into the array and the other wraps a given array. writeTo passes the
 * inherited entryName plus offset and length to the static writeBytes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.archive.PathSink;
import com.belvovio.viewer.internal.shapes.platform.core.io.OutputStream2;
import com.belvovio.viewer.internal.util.StreamUtils;

class ByteContentWriter extends ContentWriter
{
    private byte[] bytes;
    private int offset;
    private int length;
    
    ByteContentWriter(final OutputStream2 outputStream2) {
        this.bytes = StreamUtils.readAndClose(outputStream2, false);
        this.length = this.bytes.length;
    }
    
    /**
     * A null array gives length 0.
     */
    ByteContentWriter(final byte[] bytes) {
        this.bytes = bytes;
        this.offset = 0;
        this.length = ((bytes == null) ? 0 : bytes.length);
    }

    @Override
    void writeTo(final PathSink archiveEntryWriter) throws Exception {
        writeBytes(archiveEntryWriter, this.entryName, this.bytes, this.offset, this.length);
    }
    
    /**
     * Opens the entry, sets its modification time to now, writes the given slice and flushes;
     * putNextEntry comes first so the bytes land in the new entry.
     */
    static void writeBytes(final PathSink archiveEntryWriter, final String entryName, final byte[] data, final int offset, final int length) throws Exception {
        archiveEntryWriter.putNextEntry(entryName).setLastModified(CalendarDate.now());
        archiveEntryWriter.write(data, offset, length);
        archiveEntryWriter.flush();
    }
}
