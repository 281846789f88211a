/*
 * Iterates the entries of a zip archive and copies each entry's data out on request. A file-backed
 * document is opened in place. Any other document is first copied to a temporary .zip file named
 * with a random UUID, which close deletes. moveNext must return true before the entry accessors
 * are called, because currentEntry starts null.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

final class ZipArchiveReader extends CellRange2 {
    private File file;
    private ZipFile zipFile;
    private Enumeration<? extends ZipEntry> entries;
    private ZipEntry currentEntry;
    private boolean tempFile;

    ZipArchiveReader(Document3 stream) throws Exception {
        if (stream instanceof FileDocument3) {
            this.file = new File(((FileDocument3) stream).getFileName());
            this.tempFile = false;
        } else {
            this.file = File.createTempFile(ArchiveOptions2.randomUuid().toString(), ".zip");
            this.tempFile = true;
            FileOutputStream oStream = new FileOutputStream(this.file);
            ListUtil.copy(stream, oStream);
            oStream.close();
        }

        this.zipFile = new ZipFile(this.file);
        this.entries = this.zipFile.entries();
    }

    @Override
    public final boolean moveNext() {
        // The entry list is fixed when the ZipFile is opened, and once it runs out currentEntry
        // keeps the last entry.
        boolean result = this.entries.hasMoreElements();
        if (result) {
            currentEntry = this.entries.nextElement();
        }

        return result;
    }

    @Override
    public final String getName() {
        return this.currentEntry.getName();
    }

    @Override
    public final int getMethod() {
        return this.currentEntry.getMethod();
    }

    @Override
    public final FixedDecimal getTimestamp() {
        return new FixedDecimal(this.currentEntry.getTime(), 2L);
    }

    @Override
    public final void readInto(Document3 outputStream) throws Exception {
        InputStream entryStream = this.zipFile.getInputStream(currentEntry);
        // The entry size is narrowed to int; ZipEntry.getSize gives -1 when the size is unknown,
        // and that value is passed on as it is.
        ListUtil.copy(entryStream, outputStream, (int) currentEntry.getSize());
        entryStream.close();
    }

    @Override
    public final int getSize() {
        return (int) this.currentEntry.getSize();
    }

    @Override
    public final void close() throws IOException {
        this.zipFile.close();
        if (this.tempFile) {
            this.file.delete();
        }
    }
}
