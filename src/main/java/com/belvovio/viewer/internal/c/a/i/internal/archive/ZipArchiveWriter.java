/*
 * Collects entries in a CompositeMode archive set to mode 5. The entries are written to the stream
 * given at construction only when save is called, so every add must come before save.
 */
package com.belvovio.viewer.internal.c.a.i.internal.archive;

import com.belvovio.viewer.internal.c.a.i.internal.zip.CompositeMode;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ZipArchiveWriter {

    private final CompositeMode archive = new CompositeMode();
    private final Stream2 output;

    public ZipArchiveWriter(Stream2 output) {
        archive.setMode(5);
        this.output = output;
    }

    public void addEntry(String archivePath, Stream2 source) {
        archive.addEntry(archivePath, null, source);
    }

    public void addEntryBytes(String archivePath, byte[] data) {
        // Byte entries get compression method 0 set on the returned entry, while stream entries
        // keep the archive's setting.
        archive.addEntryBytes(archivePath, null, data).setCompressionMethod((short) 0);
    }

    public void save() {
        archive.save(output);
    }
}
