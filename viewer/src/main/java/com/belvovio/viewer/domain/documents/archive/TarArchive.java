/*
 * Lists and extracts the entries of a TAR archive through a commons streaming reader opened on a
 * temporary copy of the input. loadAllEntries walks the entries once, applying an entry-count
 * limit and a per-entry security check, and records each entry as a directory or a sized file.
 * getRootEntries and getEntriesInFolder reread the archive through it on every call. renderFolder
 * scans forward for the entry whose normalized path matches the request and copies that entry's
 * bytes to the caller's stream.
 */
package com.belvovio.viewer.domain.documents.archive;

import com.belvovio.viewer.common.ErrorMessages;
import com.belvovio.viewer.domain.documents.mail.PathUtils2;
import com.belvovio.viewer.exception.ArchiveSecurityException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.options.ArchiveSecurityOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.utils.Result;
import com.belvovio.viewer.utils.StreamUtils;
import com.belvovio.viewer.utils.archive.ArchiveSecurityChecker;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * TAR archive.
 */
public class TarArchive extends ArchivePageRenderer {
    /**
     * Built lazily by getCommonsFactory and kept for later reads.
     */
    private ArchiveStreamFactory commonsFactory;

    public TarArchive(InputStream archiveInputStream, String archiveFileName, String folderName,
                      LoadOptions loadOptions, ILogger logger) {
        super(archiveInputStream, archiveFileName, folderName, loadOptions, logger);
    }

    @Override
    protected List<ArchiveEntry> loadAllEntries() {
        ArchiveSecurityOptions securityOptions = loadOptions.getArchiveSecurityOptions();
        final long maxEntriesCount = securityOptions.getMaxAllowedEntriesCount();

        List<ArchiveEntry> entries = new ArrayList<ArchiveEntry>();
        try (TarArchiveInputStream tarArchive = openTarArchive()) {
            TarArchiveEntry entry = tarArchive.getNextEntry();
            // Counts down how many more entries are allowed. With a limit of 2, two entries bring
            // it to 0, and a third throws ArchiveSecurityException before being recorded; an empty
            // archive returns an empty list.
            long entriesCount = maxEntriesCount;
            while (entry != null) {
                if (entriesCount <= 0) {
                    throw new ArchiveSecurityException("Entries count is more than allowed: " + maxEntriesCount + "+");
                }
                String itemName = entry.getName();
                long itemSize = entry.getSize();
                boolean isDirectory = entry.isDirectory();
                // Validation happens before the entry is recorded, so a rejected entry stops the
                // listing.
                ArchiveSecurityChecker.checkEntry(itemName, itemSize, -1, securityOptions);
                if (isDirectory) {
                    entries.add(ArchiveEntry.ofDirectory(itemName));
                } else {
                    entries.add(ArchiveEntry.ofFile(itemName, itemSize));
                }
                entriesCount--;
                entry = tarArchive.getNextEntry();
            }
        } catch (IOException e) {
            // Only IOException is wrapped here. A limit violation from the loop and the already
            // wrapped failure from openTarArchive pass through unchanged.
            logger.warning(e, "65a35e53f1b1 - can't get entries of RAR archive");
            throw new BelvoVioViewerException(e);
        }

        return entries;
    }

    /**
     * Rereads the archive and keeps only entries whose isFile is true, dropping directory entries.
     */
    @Override
    public List<ArchiveEntry> getRootEntries() {
        List<ArchiveEntry> result = new ArrayList<ArchiveEntry>();
        for (ArchiveEntry entry : loadAllEntries()) {
            if (entry.isFile()) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Uses the root when no folder name is set. Otherwise the folder must exist as a directory
     * entry in the loaded list, judged by ArchiveEntry equality, or IllegalArgumentException is
     * thrown.
     */
    @Override
    public List<ArchiveEntry> getEntriesInFolder() {
        List<ArchiveEntry> allEntries = loadAllEntries();
        if (StringExtensions.isNullOrEmpty(getFolderName())) {
            return getEntriesUnder(allEntries, ArchiveEntry.ROOT);
        } else {
            ArchiveEntry folder = ArchiveEntry.ofDirectory(getFolderName());
            if (!allEntries.contains(folder)) {
                throw new IllegalArgumentException(ErrorMessages.getFolderNotFoundMessage(getFolderName()));
            }
            return getEntriesUnder(allEntries, folder);
        }
    }

    @Override
    public Result renderFolder(String folder, OutputStream outputStream) {
        ArchiveSecurityOptions securityOptions = loadOptions.getArchiveSecurityOptions();
        final long maxEntriesCount = securityOptions.getMaxAllowedEntriesCount();

        // The request and each entry name pass through the same separator replacement so that they
        // compare in one form.
        String searchedEntryPath = PathUtils2.replaceSeparators(folder, '/');
        try (TarArchiveInputStream tarArchive = openTarArchive()) {
            TarArchiveEntry entry = tarArchive.getNextEntry();
            long entriesCount = maxEntriesCount;
            while (entry != null) {
                if (entriesCount <= 0) {
                    throw new ArchiveSecurityException("Entries count is more than allowed: " + maxEntriesCount + "+");
                }

                String currentEntryPath = entry.getName();
                long entrySize = entry.getSize();
                String currentEntryName = PathUtils2.replaceSeparators(currentEntryPath, '/');

                ArchiveSecurityChecker.checkEntry(currentEntryPath, entrySize, -1, securityOptions);

                if (searchedEntryPath.equals(currentEntryName)) {
                    // The stream is positioned at the matched entry, so the copy transfers only
                    // that entry's data; returning at once means a later entry with the same path
                    // is never used.
                    StreamUtils.copy(tarArchive, outputStream);
                    return Result.empty();
                }
                entriesCount--;
                entry = tarArchive.getNextEntry();
            }
        } catch (Exception e) {
            // Every exception from this block is logged and wrapped in BelvoVioViewerException,
            // including ArchiveSecurityException.
            logger.warning(e, "589163968568 - can't save entries of TAR archive");
            throw new BelvoVioViewerException(e);
        }

        // Returned after all entries were scanned without a match; the message names the
        // normalized path.
        return Result.ofMessage(ErrorMessages.getAttachmentNotFoundMessage(searchedEntryPath));
    }

    /**
     * Returns a new reader on the temporary copy on each call for the caller to close; failures
     * are logged and wrapped.
     */
    private TarArchiveInputStream openTarArchive() {
        try {
            return getCommonsFactory().createArchiveInputStream("tar", Files.newInputStream(getTempArchivePath()));
        } catch (Exception e) {
            logger.error(e, "38a2207e6161 - can't load TAR archive with commons");
            throw new BelvoVioViewerException(e);
        }
    }

    /**
     * Creates the UTF-8 factory once and reuses it on later calls.
     */
    public ArchiveStreamFactory getCommonsFactory() {
        if (commonsFactory == null) {
            commonsFactory = new ArchiveStreamFactory("UTF-8");
        }
        return commonsFactory;
    }
}
