/*
 * Lists and extracts the entries of a 7z archive read from a temporary copy of the input. It reads
 * first with the sevenz random-access reader and, when anything other than a security limit fails,
 * tries again with a commons streaming reader. loadAllEntries builds a flat list of file and
 * directory entries, and getRootEntries and getEntriesInFolder each reread the archive through it
 * on every call. renderFolder scans for the entry whose normalized path matches the request and
 * copies its bytes to the caller's stream. Both passes apply the same entry-count limit and
 * per-entry security check from the load options, and each call opens and closes its own reader.
 */
package com.belvovio.viewer.domain.documents.archive;

import com.belvovio.viewer.common.ErrorMessages;
import com.belvovio.viewer.domain.documents.mail.PathUtils2;
import com.belvovio.viewer.exception.ArchiveSecurityException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.options.ArchiveSecurityOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.utils.Result;
import com.belvovio.viewer.utils.StreamUtils;
import com.belvovio.viewer.utils.archive.ArchiveSecurityChecker;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * SevenZip archive.
 */
public class SevenZipArchive extends ArchivePageRenderer {
    /**
     * Optional password passed to the sevenz reader as a char array; null opens without one, and
     * the commons fallback does not use it.
     */
    private final String password;
    /**
     * Created on first use by getCommonsFactory and reused by later fallback reads.
     */
    private ArchiveStreamFactory commonsFactory;

    public SevenZipArchive(InputStream archiveInputStream, String archiveFileName, String password,
                           LoadOptions loadOptions, ILogger logger) {
        // The folder name given to the base class is always the empty value for this reader.
        super(archiveInputStream, archiveFileName, StringExtensions.Empty, loadOptions, logger);
        this.password = password;
    }

    @Override
    protected List<ArchiveEntry> loadAllEntries() {
        ArchiveSecurityOptions securityOptions = loadOptions.getArchiveSecurityOptions();
        // The limit is read once, and each pass counts down its own copy of it, so the fallback
        // starts again with the full allowance.
        final long maxEntriesCount = securityOptions.getMaxAllowedEntriesCount();

        List<ArchiveEntry> entries = new ArrayList<ArchiveEntry>();
        try(SevenZFile sevenZipArchive = open7z()) {
            SevenZArchiveEntry entry = sevenZipArchive.getNextEntry();
            // With a limit of 3, the counter goes 3, 2, 1, 0 across three entries, so a fourth
            // entry reaches checkEntryCount at 0 and throws. An archive with no entries skips the
            // loop and yields an empty list.
            long remainingEntriesCount = maxEntriesCount;
            while (entry != null) {
                checkEntryCount(maxEntriesCount, remainingEntriesCount);

                String entryName = entry.getName();
                long entrySize = entry.getSize();
                boolean isDirectory = entry.isDirectory();
                // Each entry is validated against the security options before it is recorded, so a
                // rejected entry never reaches the list.
                ArchiveSecurityChecker.checkEntry(entryName, entrySize, -1, securityOptions);
                addEntry(entries, entryName, entrySize, isDirectory);
                remainingEntriesCount--;
                entry = sevenZipArchive.getNextEntry();
            }
        } catch (ArchiveSecurityException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure lands here and is retried with the commons reader, including the
            // wrapped exception from open7z when the file cannot be opened.
            logger.trace(e, "84b0229085f1 - can't load 7ZIP with sevenz, trying to load it with commons");
            // Entries gathered before the failure are discarded so the second pass does not list
            // them twice.
            entries.clear();

            // Fall back to the commons reader when the sevenz reader fails
            try (ArchiveInputStream<?> commonsArchive = openCommonsArchive()) {
                org.apache.commons.compress.archivers.ArchiveEntry entry = commonsArchive.getNextEntry();
                long remainingEntriesCount = maxEntriesCount;

                while (entry != null) {
                    checkEntryCount(maxEntriesCount, remainingEntriesCount);

                    String entryName = entry.getName();
                    long entrySize = entry.getSize();
                    boolean isDirectory = entry.isDirectory();
                    ArchiveSecurityChecker.checkEntry(entryName, entrySize,-1, securityOptions);
                    addEntry(entries, entryName, entrySize, isDirectory);
                    remainingEntriesCount--;
                    entry = commonsArchive.getNextEntry();
                }
            } catch (Exception fallbackError) {
                // In the fallback, every exception is logged and wrapped in
                // BelvoVioViewerException, including a security exception raised by its own loop.
                logger.warning(fallbackError, "1d82833cf5c6 - can't get entries of 7ZIP archive");
                throw new BelvoVioViewerException(fallbackError);
            }
        }

        return entries;
    }

    /**
     * Turns one raw entry into a directory entry or a sized file entry and appends it, so list
     * order follows archive order.
     */
    private void addEntry(List<ArchiveEntry> rootEntries, String entryName, long entrySize, boolean isDirectory) {
        if (isDirectory) {
            ArchiveEntry directoryEntry = ArchiveEntry.ofDirectory(entryName);
            rootEntries.add(directoryEntry);
        } else {
            ArchiveEntry fileEntry = ArchiveEntry.ofFile(entryName, entrySize);
            rootEntries.add(fileEntry);
        }
    }

    /**
     * Rereads the whole archive and keeps every entry whose isFile is true, wherever it sits in
     * the flat list; directory entries are dropped.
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
     * Uses the root when no folder name is set. Otherwise it checks that the folder exists as a
     * directory entry in the loaded list, which depends on ArchiveEntry equality between the built
     * entry and the loaded ones, and throws IllegalArgumentException when it is missing.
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

    /**
     * The folder argument is matched against single entry paths. The first matching entry is
     * copied into outputStream; if none matches, a not-found message result is returned and
     * nothing is written.
     */
    @Override
    public Result renderFolder(String folder, OutputStream outputStream) {
        ArchiveSecurityOptions securityOptions = loadOptions.getArchiveSecurityOptions();
        final long maxEntriesCount = securityOptions.getMaxAllowedEntriesCount();

        // The request and every entry name go through the same separator replacement, so both are
        // compared in one form.
        final String searchedEntryPath = PathUtils2.replaceSeparators(folder, '/');

        // Records whether any bytes of the matched entry reached outputStream, which decides below
        // whether a fallback is still allowed.
        boolean copyStarted = false;
        try(SevenZFile sevenZipArchive = open7z()) {
            SevenZArchiveEntry entry = sevenZipArchive.getNextEntry();
            byte[] buffer = new byte[1024];

            long remainingEntriesCount = maxEntriesCount;
            while (entry != null) {
                checkEntryCount(maxEntriesCount, remainingEntriesCount);

                String currentEntryPath = entry.getName();
                long entrySize = entry.getSize();
                String currentEntryName = PathUtils2.replaceSeparators(currentEntryPath, '/');

                ArchiveSecurityChecker.checkEntry(currentEntryPath, entrySize, -1, securityOptions);
                if (searchedEntryPath.equals(currentEntryName)) {
                    int read;
                    // SevenZFile.read returns only data of the current entry, at most 1024 bytes
                    // per call, and the loop ends when it reports no more bytes.
                    while ((read = sevenZipArchive.read(buffer)) > 0) {
                        copyStarted = true;
                        outputStream.write(buffer, 0, read);
                    }
                    // Returning here ends the scan, so a later entry with the same path is never
                    // copied.
                    return Result.empty();
                }
                remainingEntriesCount--;

                entry = sevenZipArchive.getNextEntry();
            }
        } catch (ArchiveSecurityException e) {
            throw e;
        } catch (Exception e) {
            logger.trace(e, "8c00f71f3811 - can't load 7ZIP with sevenz saving file, trying to load it with commons");
            // Once part of the entry has been written, rereading with the commons reader would
            // append a second copy after the partial output, so the error is wrapped and thrown
            // instead.
            if (copyStarted) {
                throw new BelvoVioViewerException(e);
            }

            // Fall back to the commons reader when the sevenz reader fails
            try (ArchiveInputStream<?> commonsArchive = openCommonsArchive()) {
                org.apache.commons.compress.archivers.ArchiveEntry entry = commonsArchive.getNextEntry();
                long remainingEntriesCount = maxEntriesCount;
                while (entry != null) {
                    checkEntryCount(maxEntriesCount, remainingEntriesCount);

                    String currentEntryPath = entry.getName();
                    long entrySize = entry.getSize();
                    String currentEntryName = PathUtils2.replaceSeparators(currentEntryPath, '/');
                    ArchiveSecurityChecker.checkEntry(currentEntryPath, entrySize, -1, securityOptions);
                    if (searchedEntryPath.equals(currentEntryName)) {
                        // The commons stream is positioned at the matched entry, so the copy
                        // transfers only that entry's data.
                        StreamUtils.copy(commonsArchive, outputStream);
                        return Result.empty();
                    }
                    remainingEntriesCount--;
                    entry = commonsArchive.getNextEntry();
                }
            } catch (Exception fallbackError) {
                logger.warning(fallbackError, "1d82833cf5c6 - can't save entries of 7ZIP archive");
                throw new BelvoVioViewerException(fallbackError);
            }
        }
        // Reached only when a pass runs out of entries without a match; the message names the
        // request as passed in, before separator replacement.
        return Result.ofMessage(ErrorMessages.getAttachmentNotFoundMessage(folder));
    }

    /**
     * Throws as soon as the countdown is at zero while another entry is still present; the message
     * shows the limit followed by a plus sign.
     */
    private void checkEntryCount(long maxEntriesCount, long remainingEntriesCount) {
        if (remainingEntriesCount <= 0) {
            throw new ArchiveSecurityException("Entries count is more than allowed: " + maxEntriesCount + "+");
        }
    }

    /**
     * Opens a fresh sevenz reader on the temporary archive file on each call, and the caller must
     * close it. A failure is logged at error level and wrapped, and the callers' generic catch
     * then treats it as a reason to fall back.
     */
    private SevenZFile open7z() {
        try {
            return SevenZFile.builder().setFile(getTempArchivePath().toFile()).setPassword(password == null ? null : password.toCharArray()).get();
        } catch (Exception e) {
            logger.error(e, "50dc6a427697 - can't load 7Zip archive with sevenz");
            throw new BelvoVioViewerException(e);
        }
    }

    /**
     * Opens a new commons 7z stream over the temporary archive for the caller to close; a failure
     * is logged and wrapped in BelvoVioViewerException.
     */
    private ArchiveInputStream<?> openCommonsArchive() {
        try {
            return getCommonsFactory().createArchiveInputStream("7z", Files.newInputStream(getTempArchivePath()));
        } catch (Exception e) {
            logger.error(e, "e49c9ef87e3d - can't load 7Zip archive with commons");
            throw new BelvoVioViewerException(e);
        }
    }

    /**
     * Creates the factory with UTF-8 entry-name encoding on the first call and returns the same
     * instance afterwards.
     */
    public ArchiveStreamFactory getCommonsFactory() {
        if (commonsFactory == null) {
            commonsFactory = new ArchiveStreamFactory("UTF-8");
        }
        return commonsFactory;
    }
}
