// Stand-in for an absent class of the bundled engine: the RAR archive reader (RAR 1.5 to 4;
// encrypted archives with their password), on junrar.
package com.belvovio.viewer.internal.ported.rar.archive;

import com.belvovio.viewer.internal.ported.rar.archive.entries.RarEntry;
import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the entries of a RAR archive and opens their data.
 */
public class RarArchiveReader implements Closeable, Iterable<RarEntry> {
    private final Archive archive;
    private final List<RarEntry> entries;

    /**
     * Opens the archive.
     *
     * @param file the RAR file
     * @param password the password, or null
     * @throws IOException when the file is not a readable RAR archive
     */
    public RarArchiveReader(final File file, final String password) throws IOException {
        try {
            this.archive = new Archive(file, password);
        } catch (RarException e) {
            throw new IOException(e.getMessage() == null ? "The RAR archive cannot be read." : e.getMessage(), e);
        }
        List<RarEntry> list = new ArrayList<>();
        for (FileHeader header : this.archive.getFileHeaders()) {
            list.add(new RarEntry(header));
        }
        this.entries = Collections.unmodifiableList(list);
    }

    /**
     * The entries in archive order.
     */
    public List<RarEntry> entries() {
        return this.entries;
    }

    @Override
    public Iterator<RarEntry> iterator() {
        return this.entries.iterator();
    }

    /**
     * A stream of the entry's uncompressed data; the caller closes it.
     *
     * @param entry an entry of this archive
     * @return the data
     * @throws IOException when the data cannot be extracted
     */
    public InputStream openEntry(final RarEntry entry) throws IOException {
        return this.archive.getInputStream(entry.getHeader());
    }

    @Override
    public void close() throws IOException {
        this.archive.close();
    }
}
