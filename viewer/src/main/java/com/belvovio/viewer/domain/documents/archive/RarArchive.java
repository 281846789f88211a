/*
 * Lists and extracts entries of a RAR archive that the base renderer has saved to a temporary
 * file, with an optional password. Listing and extraction each open a fresh RarArchiveReader, walk
 * the entries in order, and check each entry's name, sizes and a running entry count against the
 * archive security options before using it. Listing builds ArchiveEntry objects for files and
 * folders and adds the parent folder of each file. Extraction streams the first readable file
 * whose name exactly matches the requested one. Security failures propagate unchanged, while other
 * errors are logged and wrapped in BelvoVioViewerException.
 */
package com.belvovio.viewer.domain.documents.archive;

import com.belvovio.viewer.common.ErrorMessages;
import com.belvovio.viewer.exception.ArchiveSecurityException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.ported.rar.archive.RarArchiveReader;
import com.belvovio.viewer.internal.ported.rar.archive.entries.RarEntry;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.options.ArchiveSecurityOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.utils.Result;
import com.belvovio.viewer.utils.StreamUtils;
import com.belvovio.viewer.utils.archive.ArchiveEntryValidator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RarArchive extends ArchivePageRenderer {

    /**
     * Handed to every reader opened on the temp file by openRarArchive.
     */
    private final String password;

    public RarArchive(InputStream inputStream, String archiveFileName, String folderPath, String password, LoadOptions loadOptions, ILogger logger) {
        super(inputStream, archiveFileName, folderPath, loadOptions, logger);
        this.password = password;
    }

    @Override
    protected List<ArchiveEntry> loadAllEntries() {
        ArchiveSecurityOptions archiveSecurityOptions = this.loadOptions.getArchiveSecurityOptions();

        long maxAllowedEntriesCount = archiveSecurityOptions.getMaxAllowedEntriesCount();
        List<ArchiveEntry> entries = new ArrayList<>();
        long remainingEntries = maxAllowedEntriesCount;
        try (RarArchiveReader rarReader = openRarArchive()) {
            for (RarEntry rarEntry : rarReader) {
                // The limit is checked before each entry, so up to maxAllowedEntriesCount entries
                // are accepted; e.g. with a limit of 2, the third entry throws.
                if (remainingEntries <= 0) {
                    throw new ArchiveSecurityException("Entries count is more than allowed: " + maxAllowedEntriesCount + "+");
                }

                String entryName = rarEntry.getFileName();
                long packedSize = rarEntry.getPackedSize();
                long unpackedSize = rarEntry.getUnpackedSize();
                // Validation runs before the entry is built, so a failing entry is never added to
                // the list.
                ArchiveEntryValidator.validateEntry(entryName, unpackedSize, packedSize, archiveSecurityOptions);

                ArchiveEntry entry = createEntry(rarEntry);
                entries.add(entry);
                // The entry itself goes in first, then its parent folder entry when it is a file
                // outside the root.
                this.addEntry(entries, entry);
                remainingEntries--;
            }
        } catch (ArchiveSecurityException e) {
            throw e;
        } catch (IOException e) {
            logger.warning(e, "6cdc6c3f93bd - can't get entries of RAR archive");
            throw new BelvoVioViewerException(e);
        }
        return entries;
    }

    // Adds the parent folder of a file entry unless it is the root
    private void addEntry(List<ArchiveEntry> entries, ArchiveEntry entry) {
        if (entry.isFile()) {
            ArchiveEntry parent = entry.getParent();
            if (parent != ArchiveEntry.ROOT) {
                entries.add(parent);
            }
        }
    }

    /**
     * Directories carry no size, while files take getSize() from the RAR entry rather than the
     * unpacked size used for validation.
     */
    private ArchiveEntry createEntry(RarEntry rarEntry) {
        if (rarEntry.isDirectory()) {
            return ArchiveEntry.ofDirectory(rarEntry.getFileName());
        } else {
            return ArchiveEntry.ofFile(rarEntry.getFileName(), rarEntry.getSize());
        }
    }

    @Override
    public List<ArchiveEntry> getRootEntries() {
        List<ArchiveEntry> result = new ArrayList<>();
        // Each call reloads and revalidates the whole archive, and only entries reporting isFile
        // are kept.
        for (ArchiveEntry entry : loadAllEntries()) {
            if (entry.isFile()) {
                result.add(entry);
            }
        }
        return result;
    }

    @Override
    public Result renderFolder(String folderName, OutputStream outputStream) {
        ArchiveSecurityOptions archiveSecurityOptions = this.loadOptions.getArchiveSecurityOptions();

        long maxAllowedEntriesCount = archiveSecurityOptions.getMaxAllowedEntriesCount();
        try (RarArchiveReader rarReader = openRarArchive()) {
            long remainingEntries = maxAllowedEntriesCount;
            // Entries are counted and validated in archive order only up to the match, so entries
            // after the requested one are neither counted nor checked.
            for (RarEntry rarEntry : rarReader.entries()) {
                if (remainingEntries <= 0) {
                    throw new ArchiveSecurityException("Entries count is more than allowed: " + maxAllowedEntriesCount + "+");
                }

                String entryName = rarEntry.getFileName();
                long packedSize = rarEntry.getPackedSize();
                long unpackedSize = rarEntry.getUnpackedSize();
                ArchiveEntryValidator.validateEntry(entryName, unpackedSize, packedSize, archiveSecurityOptions);

                // Matching is exact and case-sensitive on the stored entry name, and directories
                // never match.
                if (!rarEntry.isDirectory() && Objects.equals(entryName, folderName)) {
                    try (InputStream entryStream = rarReader.openEntry(rarEntry)) {
                        StreamUtils.copy(entryStream, outputStream);
                        return Result.empty();
                    } catch (Exception e) {
                        logger.warning(e, "ac95d3ff2269 - RAR entry was skipped because of error: {}", rarEntry.getFileName());
                    }
                }
                remainingEntries--;
            }
        } catch (ArchiveSecurityException e) {
            throw e;
        } catch (Exception e) {
            logger.error(e, "ebbdb5de53c1 - can't get entries of RAR archive");
            throw new BelvoVioViewerException(e);
        }
        // Reached when no file entry matched, or when every matching entry failed to copy.
        return Result.ofMessage(ErrorMessages.getAttachmentNotFoundMessage(folderName));
    }

    /**
     * Opens a new reader on the temp file on every call; callers close it with try-with-resources,
     * and any failure is logged and wrapped.
     */
    private RarArchiveReader openRarArchive() {
        try {
            Path archivePath = this.getTempArchivePath();
            return new RarArchiveReader(archivePath.toFile(), password);
        } catch (Exception e) {
            logger.error(e, "e49c9ef87e3d - can't load GZIP archive");
            throw new BelvoVioViewerException(e);
        }
    }
}
