/*
 * Walks a zip stream entry by entry with java.util.zip.ZipInputStream and turns each IOException
 * into an ArchiveException. moveToNextEntry must return true before an entry's name or content is
 * read; once it returns false, the current entry is null.
 */
package com.belvovio.viewer.internal.c.a.i.internal.archive;

import com.belvovio.viewer.internal.c.a.i.internal.zip.ArchiveException;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipEntryReader {

    private final ZipInputStream zipStream;
    private ZipEntry currentEntry;

    public ZipEntryReader(Stream2 stream) {
        zipStream = new ZipInputStream(stream.toInputStream());
    }

    public boolean moveToNextEntry() {
        try {
            currentEntry = zipStream.getNextEntry();
        } catch (IOException ex) {
            throw new ArchiveException(ex.getMessage(), ex);
        }
        return currentEntry != null;
    }

    public String getEntryName() {
        return currentEntry.getName();
    }

    public MemoryStream2 readEntryContent() {
        MemoryStream2 content = new MemoryStream2();
        copyEntryTo(content);
        // The stream is rewound so the caller reads the entry from its first byte.
        content.setPosition(0L);
        return content;
    }

    public void copyEntryTo(Stream2 stream) {
        byte[] buffer = new byte[2048];
        int read = 0;
        // ZipInputStream returns -1 at the end of the current entry, not the end of the archive,
        // so this loop copies exactly one entry in 2048-byte chunks. A read of 0 writes nothing.
        while (read != -1) {
            try {
                read = zipStream.read(buffer);
            } catch (IOException ex) {
                throw new ArchiveException(ex.getMessage(), ex);
            }
            if (read > 0) {
                stream.write(buffer, 0, read);
            }
        }
    }
}
