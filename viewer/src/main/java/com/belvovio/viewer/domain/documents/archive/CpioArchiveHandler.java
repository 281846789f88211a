/*
 * Lists and extracts entries of a CPIO archive read from the base class's temporary file with
 * Commons Compress. Listing walks the entries in order, applies the entry-count limit and the
 * per-entry validation from the archive security options, and builds a de-duplicated list in which
 * each file also contributes its immediate parent directory. Extraction walks the same stream
 * until an entry name matches the requested path after separator normalization, then copies that
 * entry's data. Each call opens a new reader over the temporary file.
 */
package com.belvovio.viewer.domain.documents.archive;

import com.belvovio.viewer.common.ErrorMessages;
import com.belvovio.viewer.utils.PathUtils;
import com.belvovio.viewer.exception.ArchiveSecurityException;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.options.ArchiveSecurityOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.utils.Result;
import com.belvovio.viewer.utils.StreamUtils;
import org.apache.commons.compress.archivers.cpio.CpioArchiveEntry;
import org.apache.commons.compress.archivers.cpio.CpioArchiveInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CpioArchiveHandler extends ArchivePageRenderer
{
    public CpioArchiveHandler(InputStream archiveStream, String archiveFileName,
                              LoadOptions loadOptions, ILogger logger)
    {
        super(archiveStream, archiveFileName, StringExtensions.Empty, loadOptions, logger);
    }

    @Override
    protected List<ArchiveEntry> loadAllEntries()
    {
        List<ArchiveEntry> entries = new ArrayList<>();

        try
        {
            readEntries(entries);
            return entries;
        }
        catch (BelvoVioException e)
        {
            // BelvoVioException is rethrown as is. Anything else is logged and wrapped.
            throw e;
        }
        catch (Exception e)
        {
            logger.warning(e, "4a8f2f55e325 - can't get entries of CPIO archive");
            throw new BelvoVioViewerException(e);
        }
    }

    private void readEntries(List<ArchiveEntry> entries) throws IOException
    {
        ArchiveSecurityOptions securityOptions = loadOptions.getArchiveSecurityOptions();
        long maxEntriesCount = securityOptions.getMaxAllowedEntriesCount();

        try (CpioArchiveInputStream cpioReader = openCpioReader())
        {
            CpioArchiveEntry entry = cpioReader.getNextEntry();
            // Countdown shared with checkEntryLimit: with a limit of 3, entries one to three pass
            // and a fourth throws ArchiveSecurityException.
            long entriesToEstimate = maxEntriesCount;
            while (entry != null)
            {
                checkEntryLimit(maxEntriesCount, entriesToEstimate);

                String entryName = entry.getName();
                long entrySize = entry.getSize();
                StreamUtils.validateEntry(entryName, entrySize, -1, securityOptions);
                addEntry(entries, entryName, entrySize, entry.isDirectory());

                entriesToEstimate--;
                entry = cpioReader.getNextEntry();
            }
        }
    }

    private void addEntry(List<ArchiveEntry> entries, String entryName, long entrySize, boolean isDirectory)
    {
        // Both branches add the entry only if no equal one is listed yet, then its parent;
        // addParentEntries ignores directories, so only files add a parent.
        if (isDirectory)
        {
            ArchiveEntry newEntry = ArchiveEntry.ofDirectory(entryName);
            // A directory entry "a" and the parent built for file "a/x.txt" are equal, both being
            // directories with size 0, so "a" is listed once.
            addIfAbsent(entries, newEntry);
            addParentEntries(entries, newEntry);
        }
        else
        {
            ArchiveEntry newEntry = ArchiveEntry.ofFile(entryName, entrySize);
            addIfAbsent(entries, newEntry);
            addParentEntries(entries, newEntry);
        }
    }

    @Override
    public List<ArchiveEntry> getRootEntries()
    {
        List<ArchiveEntry> rootEntries = new ArrayList<>();

        List<ArchiveEntry> allEntries = loadAllEntries();
        for (ArchiveEntry entry : allEntries)
        {
            // Keeps only files, including those inside folders; directory entries are left out.
            if (entry.isFile())
                rootEntries.add(entry);
        }

        return rootEntries;
    }

    @Override
    public Result renderFolder(String archiveFolderPath, OutputStream outputStream)
    {
        ArchiveSecurityOptions securityOptions = loadOptions.getArchiveSecurityOptions();
        long maxEntriesCount = securityOptions.getMaxAllowedEntriesCount();
        String archiveFolderPathNormalized = PathUtils.replaceSeparators(archiveFolderPath, '/');
        try (CpioArchiveInputStream cpioReader = openCpioReader())
        {
            CpioArchiveEntry entry = cpioReader.getNextEntry();
            long entriesEstimate = maxEntriesCount;
            while (entry != null)
            {
                checkEntryLimit(maxEntriesCount, entriesEstimate);
                String entryName = entry.getName();
                long entrySize = entry.getSize();
                String entryNameNormalized = PathUtils.replaceSeparators(entryName, '/');

                StreamUtils.validateEntry(entryName, entrySize, -1, securityOptions);
                // Both sides use '/' as the separator before this exact string comparison.
                if (archiveFolderPathNormalized.equals(entryNameNormalized))
                {
                    // CpioArchiveInputStream reads only the current entry's data, so just the
                    // matched file is copied.
                    com.belvovio.viewer.internal.b.a.a.c.StreamHelpers.copy(cpioReader, outputStream);
                    return Result.empty();
                }

                entriesEstimate--;
                entry = cpioReader.getNextEntry();
            }
        }
        catch (Exception e)
        {
            // Any failure, including an ArchiveSecurityException from checkEntryLimit, is logged
            // and reported as a not-found message instead of being thrown.
            logger.warning(e, "8d8f05011c64 - can't get entries of CPIO archive");
            return Result.ofMessage(ErrorMessages.getAttachmentNotFoundMessage(archiveFolderPath));
        }

        return Result.ofMessage(ErrorMessages.getAttachmentNotFoundMessage(archiveFolderPath));
    }

    private void checkEntryLimit(long limit, long counter)
    {
        // A counter at or below zero means the limit is used up; the message shows the limit
        // followed by '+'.
        if (counter <= 0)
            throw new ArchiveSecurityException("Entries count is more than allowed: " + limit + "+");
    }

    private CpioArchiveInputStream openCpioReader()
    {
        try
        {
            // Entry names are decoded as UTF-8.
            return new CpioArchiveInputStream(Files.newInputStream(this.getTempArchivePath().toFile().toPath()), "UTF-8");
        }
        catch (Exception e)
        {
            logger.error(e, "21e79463d1c6 - can't load CPIO archive with javacpio");
            throw new BelvoVioViewerException(e);
        }
    }

    private void addParentEntries(List<ArchiveEntry> entries, ArchiveEntry entry)
    {
        // Directories add no parent here.
        if (!entry.isFile())
            return;

        ArchiveEntry parent = entry.getParent();
        // The reference comparison works because createParent returns the ROOT instance itself for
        // one-segment paths; only the immediate parent is added, not higher ancestors.
        if (parent != ArchiveEntry.ROOT)
            addIfAbsent(entries, parent);
    }

    private void addIfAbsent(List<ArchiveEntry> entries, ArchiveEntry entry)
    {
        // contains relies on ArchiveEntry.equals, so each insertion scans the whole list, and
        // entries with the same path but a different size or type are both kept.
        if (!entries.contains(entry))
            entries.add(entry);
    }
}
