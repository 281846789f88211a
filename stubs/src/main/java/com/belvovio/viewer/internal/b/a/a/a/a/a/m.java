// Stand-in for an absent class of the bundled engine: the 7z archive reader (with password for
// AES-encrypted archives), on commons-compress with org.tukaani:xz.
package com.belvovio.viewer.internal.b.a.a.a.a.a;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Reads a 7z archive entry by entry; {@link #read(byte[])} reads the current entry's data.
 */
public class m implements Closeable {
    private final SevenZFile file;

    /**
     * Opens the archive.
     *
     * @param archive the 7z file
     * @param password the password, or null for an archive that is not encrypted
     * @throws IOException when the file is not a readable 7z archive
     */
    public m(final File archive, final char[] password) throws IOException {
        SevenZFile.Builder builder = SevenZFile.builder().setFile(archive);
        if (password != null) {
            builder.setPassword(password);
        }
        this.file = builder.get();
    }

    /**
     * Moves to the next entry.
     *
     * @return the entry, or null after the last one
     * @throws IOException when the archive cannot be read
     */
    public l getNextEntry() throws IOException {
        SevenZArchiveEntry next = this.file.getNextEntry();
        return next == null ? null : new l(next);
    }

    /**
     * Reads data of the current entry into the buffer.
     *
     * @param buffer the buffer
     * @return the number of bytes read, or -1 at the end of the entry
     * @throws IOException when the data cannot be read
     */
    public int read(final byte[] buffer) throws IOException {
        return this.file.read(buffer);
    }

    @Override
    public void close() throws IOException {
        this.file.close();
    }
}
