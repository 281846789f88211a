// Stand-in for an absent class of the bundled engine: the reader of ZIP archives whose entries
// may be password-protected (WinZip AES or the traditional cipher), on commons-compress' ZipFile.
package com.belvovio.viewer.internal.a.a.a;

import com.belvovio.viewer.internal.a.a.a.a.ZipEntryDecrypter;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Lists the entries of a ZIP file from its central directory and extracts them.
 */
public class EncryptedZipReader implements Closeable {
    private final ZipFile zip;
    private final ZipEntryDecrypter decrypter;

    /**
     * Opens the ZIP file.
     *
     * @param file the ZIP file
     * @param decrypter the decrypter of encrypted entries
     * @throws IOException when the file is not a readable ZIP archive
     */
    public EncryptedZipReader(final File file, final ZipEntryDecrypter decrypter) throws IOException {
        this.zip = ZipFile.builder().setFile(file).setCharset("UTF-8").get();
        this.decrypter = decrypter;
    }

    /**
     * The entries in the order of the central directory.
     */
    public List<ZipArchiveEntry> getEntries() {
        List<ZipArchiveEntry> result = new ArrayList<>();
        Enumeration<ZipArchiveEntry> entries = this.zip.getEntries();
        while (entries.hasMoreElements()) {
            result.add(entries.nextElement());
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Writes the uncompressed data of the entry to the output.
     *
     * @param entry an entry of this archive
     * @param output the target
     * @param password the password of an encrypted entry, or null
     * @throws IOException when the data cannot be read or the password is wrong
     */
    public void extract(final ZipArchiveEntry entry, final OutputStream output, final String password) throws IOException {
        try (InputStream in = this.decrypter.open(this.zip, entry, password)) {
            in.transferTo(output);
        }
    }

    @Override
    public void close() throws IOException {
        this.zip.close();
    }
}
