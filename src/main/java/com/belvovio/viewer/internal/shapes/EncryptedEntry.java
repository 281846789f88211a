/*
 * Wraps one archive entry, read by path from a ZipArchive, and converts its bytes through an
 * optional CryptoProvider. decrypt reverses encrypt: encrypt deflates and then encrypts, while
 * decrypt decrypts and then inflates, and read returns the stored bytes untouched. Without a
 * provider, decrypt passes the bytes through but encrypt fails with code 7. When a provider is
 * set, a null password fails with code 8.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.ArchiveEntries;
import com.belvovio.viewer.internal.archive.ZipArchive;
import com.belvovio.viewer.internal.util.DeflateHelper;

class EncryptedEntry {

    private String path;
    private CryptoProvider crypto;
    private ZipArchive storage;

    EncryptedEntry(String path, CryptoProvider crypto2, ZipArchive storage2) {
        this.path = path;
        this.crypto = crypto2;
        this.storage = storage2;
    }

    void setCrypto(CryptoProvider value) {
        this.crypto = value;
    }

    /**
     * The trim flag is handed to the provider unchanged. The password is checked only once a
     * provider is present, so a null password is accepted for unencrypted entries.
     */
    byte[] decrypt(String password, boolean trim) throws Exception {
        byte[] data = ArchiveEntries.readEntryBytes(this.storage, this.path, false);
        if (this.crypto == null) {
            return data;
        }
        if (password == null) {
            throw new FormatException2(8, "Please provide password for the Workbook file.");
        }
        return DeflateHelper.inflate(this.crypto.decrypt(data, password, trim));
    }

    byte[] read() throws Exception {
        return ArchiveEntries.readEntryBytes(this.storage, this.path, false);
    }

    byte[] encrypt(String password) throws Exception {
        if (password == null) {
            throw new FormatException2(8, "Need a password to encrypt the file.");
        } else if (this.crypto != null) {
            byte[] data = ArchiveEntries.readEntryBytes(this.storage, this.path, false);
            // An empty accelerator entry is stored as a fixed two-byte payload instead of being compressed.
            byte[] raw = "Configurations2/accelerator/current.xml".equals(this.path) && data.length == 0 ? new byte[]{3, 0} : DeflateHelper.deflate(data);
            return this.crypto.encrypt(raw, password);
        } else {
            throw new FormatException2(7, "Please set crypto first.");
        }
    }
}
