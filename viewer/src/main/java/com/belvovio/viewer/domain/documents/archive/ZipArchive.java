/*
 * Lists and extracts the entries of a ZIP archive stored at the base class's temp path. When no
 * password is set it uses a streaming reader, and otherwise an encrypted reader. Listing builds a
 * flat list of entries plus their parent folders and skips entries already present. The streaming
 * path applies an entry-count cap and per-entry validation from the load options, and on one
 * specific compression error it falls back to the encrypted reader. renderFolder writes the first
 * entry whose normalized path matches into a caller's stream.
 */
package com.belvovio.viewer.domain.documents.archive;

import com.belvovio.viewer.common.ErrorMessages;
import com.belvovio.viewer.domain.documents.mail.PathUtils2;
import com.belvovio.viewer.exception.ArchiveSecurityException;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.a.a.a.EncryptedZipReader;
import com.belvovio.viewer.internal.a.a.a.a.ZipEntryDecrypter;
import com.belvovio.viewer.internal.b.a.a.b.a.g.StreamingZipReader;
import com.belvovio.viewer.internal.b.a.a.c.StreamHelpers;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.options.ArchiveSecurityOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.utils.Result;
import com.belvovio.viewer.utils.StreamUtils;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipException;

public class ZipArchive extends ArchivePageRenderer {

    /**
     * Null selects the streaming reader for both listing and extraction; any non-null value
     * selects the encrypted reader and is passed to extract in renderFolder.
     */
    protected String password;

    public ZipArchive(InputStream documentStream, String documentName, String tempArchivePath,
                      String password, LoadOptions loadOptions, ILogger logger) {

        super(documentStream, documentName, tempArchivePath, loadOptions, logger);

        this.password = password;
    }

    @Override
    protected List<ArchiveEntry> loadAllEntries() {
        List<ArchiveEntry> entries = new ArrayList<>();

        // BelvoVioException passes through unwrapped so callers keep its type; any other failure
        // is logged and wrapped.
        try {
            if (password == null) {
                readWithJavaZip(entries);
            } else {
                readWithWinZipAes(entries);
            }
        } catch (BelvoVioException exc) {
            throw exc;
        } catch (Exception exc) {
            logger.warning(exc, "4d79ce3e3987 - can't get entries of ZIP archive");
            throw new BelvoVioViewerException(exc);
        }

        return entries;
    }

    /**
     * Walks the archive once through the streaming reader, checking the count cap and validating
     * each entry's name and sizes against the security options before adding it.
     */
    private void readWithJavaZip(List<ArchiveEntry> entries) throws IOException {

        ArchiveSecurityOptions securityOptions = loadOptions.getArchiveSecurityOptions();
        long maxAllowedEntriesCount = securityOptions.getMaxAllowedEntriesCount();

        try (StreamingZipReader zipStream = openJavaZipReader()) {
            // Counts down from the cap: with a cap of 3, entries one to three see 3, 2 and 1 and
            // pass, and a fourth entry sees 0 and throws.
            long entriesCount = maxAllowedEntriesCount;

            ZipArchiveEntry entry = zipStream.getNextEntry();
            while (entry != null) {

                checkEntriesLimit(maxAllowedEntriesCount, entriesCount);

                String filePath = entry.getName();
                long size = entry.getSize();
                long compressedSize = entry.getCompressedSize();

                // Validation runs before addEntry, so if it throws, this entry is never added and
                // the listing stops.
                StreamUtils.validateEntry(filePath, size, compressedSize, securityOptions);
                addEntry(entries, filePath, size, entry.isDirectory());

                entriesCount--;
                entry = zipStream.getNextEntry();
            }

        } catch (ZipException zipExc) {
            // Entries with an unsupported compression method are read with the WinZip AES reader instead
            if (zipExc.getMessage() != null && zipExc.getMessage().contains("invalid CEN header (bad compression method)")) {
                // The try-with-resources has already closed the streaming reader by this point.
                // Entries added before the error stay in the list, and addIfAbsent skips any the
                // second pass finds again.
                readWithWinZipAes(entries);
            } else {
                throw zipExc;
            }
        }
    }

    /**
     * Lists every entry the encrypted reader reports and closes the reader in finally, even if
     * adding an entry fails.
     */
    private void readWithWinZipAes(List<ArchiveEntry> entries) throws IOException {
        EncryptedZipReader zipIterator = this.openWinZipAesReader();
        try {
            for (ZipArchiveEntry entry : zipIterator.getEntries()) {
                addEntry(entries, entry.getName(), entry.getSize(), entry.isDirectory());
            }
        } finally {
            zipIterator.close();
        }
    }

    /**
     * Adds the entry, then its parent folder through addParentEntry, which acts only when the
     * entry reports isFile; both adds skip entries already in the list.
     */
    private void addEntry(List<ArchiveEntry> entries, String filePath, long size, boolean directory) {
        if (directory) {
            ArchiveEntry zipDirEntry = ArchiveEntry.ofDirectory(filePath);
            this.addIfAbsent(entries, zipDirEntry);
            this.addParentEntry(entries, zipDirEntry);
        } else {
            ArchiveEntry zipFileEntry = ArchiveEntry.ofFile(filePath, size);
            this.addIfAbsent(entries, zipFileEntry);
            this.addParentEntry(entries, zipFileEntry);
        }
    }

    @Override
    public List<ArchiveEntry> getRootEntries() {
        // Keeps only entries that report isFile; loadAllEntries reads the archive again on each
        // call, since nothing is cached.
        List<ArchiveEntry> rootEntries = new ArrayList<>();
        for (ArchiveEntry archiveEntry : loadAllEntries()) {
            if (archiveEntry.isFile()) {
                rootEntries.add(archiveEntry);
            }
        }
        return rootEntries;
    }

    /**
     * Stops at the first entry whose path, with separators turned into '/', equals folderPath, and
     * hands resultStream to that entry's read. Returns an empty result when found; a failure or no
     * match yields a message.
     */
    @Override
    public Result renderFolder(String folderPath, OutputStream resultStream) {

        ArchiveSecurityOptions securityOptions = loadOptions.getArchiveSecurityOptions();
        long maxAllowedEntriesCount = securityOptions.getMaxAllowedEntriesCount();

        // Both sides of the comparison use '/' separators, so a folderPath written with the other
        // separator can still match.
        String cleanedFolderPath = PathUtils2.replaceSeparators(folderPath, '/');

        try {
            if (password == null) {
                try (StreamingZipReader zipStream = openJavaZipReader()) {
                    long entriesCount = maxAllowedEntriesCount;
                    ZipArchiveEntry entry = zipStream.getNextEntry();
                    while (entry != null) {

                        // Same count-down as in listing; the ArchiveSecurityException it throws is
                        // caught below and becomes the not-found message.
                        checkEntriesLimit(maxAllowedEntriesCount, entriesCount);

                        String zipEntryPath = entry.getName();
                        long size = entry.getSize();
                        long compressedSize = entry.getCompressedSize();
                        String zipEntryRelativePath = PathUtils2.replaceSeparators(zipEntryPath, '/');

                        // If validation throws, the catch below turns it into the not-found
                        // message instead of propagating.
                        StreamUtils.validateEntry(zipEntryPath, size, compressedSize, securityOptions);

                        if (cleanedFolderPath.equals(zipEntryRelativePath)) {
                            // Returns on the first match and leaves later entries unread;
                            // try-with-resources closes the reader on return.
                            StreamHelpers.copy(zipStream, resultStream);
                            return Result.empty();
                        }
                        entriesCount--;
                        entry = zipStream.getNextEntry();
                    }
                }
            } else {
                EncryptedZipReader zipIterator = this.openWinZipAesReader();
                try {
                    // Matches on the normalized entry name only, in the order the encrypted reader
                    // returns entries.
                    for (ZipArchiveEntry zipEntry : zipIterator.getEntries()) {
                        String zipEntryRelativePath = PathUtils2.replaceSeparators(zipEntry.getName(), '/');
                        if (cleanedFolderPath.equals(zipEntryRelativePath)) {
                            // Decrypts with the instance password while writing into resultStream;
                            // the finally block closes the reader after the return value is
                            // decided.
                            zipIterator.extract(zipEntry, resultStream, password);
                            return Result.empty();
                        }
                    }
                } finally {
                    zipIterator.close();
                }
            }
        } catch (Exception exc) {
            // Every failure is logged and reported as the same not-found message rather than
            // thrown, so callers cannot tell a security rejection from a missing entry.
            logger.warning(exc, "2e3b99bdfaf7 - can't get entries of ZIP archive");
            return Result.ofMessage(ErrorMessages.getAttachmentNotFoundMessage(folderPath));
        }

        // Reached when no entry path matches folderPath.
        return Result.ofMessage(ErrorMessages.getAttachmentNotFoundMessage(folderPath));
    }

    /**
     * Throws once the count-down has reached zero or below; the message shows the cap followed by
     * '+'. A cap of 0 rejects the very first entry.
     */
    private void checkEntriesLimit(long maxAllowedEntriesCount, long entriesCount) {
        if (entriesCount <= 0) {
            throw new ArchiveSecurityException("Entries count is more than allowed: " + maxAllowedEntriesCount + "+");
        }
    }

    /**
     * Opens the temp copy of the archive from disk and decodes entry names as UTF-8. The caller
     * owns the reader and must close it, and any failure is logged and wrapped.
     */
    private StreamingZipReader openJavaZipReader() {
        try {
            return new StreamingZipReader(new FileInputStream(getTempArchivePath().toFile()), "UTF-8");
        } catch (Exception e) {
            logger.error(e, "0f95692b8cbc - can't load ZIP archive with javazip");
            throw new BelvoVioViewerException(e);
        }
    }

    /**
     * Opens the same temp file through the encrypted reader with a fresh decrypter; callers close
     * it in finally blocks.
     */
    private EncryptedZipReader openWinZipAesReader() {
        try {
            return new EncryptedZipReader(getTempArchivePath().toFile(), new ZipEntryDecrypter());
        } catch (Exception e) {
            logger.error(e, "b152cb98b18b - can't load ZIP archive with winzipaes");
            throw new BelvoVioViewerException(e);
        }
    }

    /**
     * ROOT is compared by reference, so only a parent that is that exact instance counts as top
     * level. Only the entry returned by getParent is added, not ancestors above it.
     */
    private void addParentEntry(List<ArchiveEntry> entries, ArchiveEntry zipFileEntry) {
        if (zipFileEntry.isFile() && zipFileEntry.getParent() != ArchiveEntry.ROOT) {
            addIfAbsent(entries, zipFileEntry.getParent());
        }
    }

    /**
     * contains compares with equals over the whole list, so building the list costs time quadratic
     * in the number of entries.
     */
    private void addIfAbsent(List<ArchiveEntry> entries, ArchiveEntry zipEntry) {
        if (!entries.contains(zipEntry)) {
            entries.add(zipEntry);
        }
    }
}
