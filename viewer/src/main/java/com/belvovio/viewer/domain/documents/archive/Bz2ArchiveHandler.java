/*
 * Lists and extracts the content of an archive stored in the base class's temporary file. It first
 * reads the file as a BZip2 stream and, when reading fails with the exact message that the data is
 * not BZip2, reopens the same file as a TAR archive. For BZip2 the archive yields one entry named
 * after the archive file without its last extension, sized by the decompressed byte count; for TAR
 * each TAR entry becomes a file entry. Listing and extraction reread the temporary file on each
 * call and enforce the entry-count and per-entry limits from the archive security options.
 */
package com.belvovio.viewer.domain.documents.archive;

import com.belvovio.viewer.utils.PathUtils;
import com.belvovio.viewer.exception.ArchiveSecurityException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.b.a.a.b.b.a.LazyBZip2InputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.common.ErrorMessages;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.options.ArchiveSecurityOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.utils.Result;
import com.belvovio.viewer.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Bz2ArchiveHandler extends ArchivePageRenderer
{
    public Bz2ArchiveHandler(InputStream archiveStream, String archiveFileName, LoadOptions loadOptions, ILogger logger)
    {
        super(archiveStream, archiveFileName, StringExtensions.Empty, loadOptions, logger);
    }

    @Override
    protected List<ArchiveEntry> loadAllEntries()
    {
        ArchiveSecurityOptions securityOptions = loadOptions.getArchiveSecurityOptions();
        // Maximum number of entries accepted before the listing is refused; it is used only on the
        // TAR path.
        long estimatingCount = securityOptions.getMaxAllowedEntriesCount();

        final List<ArchiveEntry> entries = new ArrayList<>();
        try
        {
            collectEntries(securityOptions, estimatingCount, entries);
            return entries;
        }
        catch (ArchiveSecurityException e)
        {
            // Security violations are rethrown here, ahead of the generic catch, so they reach the
            // caller unwrapped; every other failure is logged and wrapped in
            // BelvoVioViewerException.
            throw e;
        }
        catch (Exception e)
        {
            logger.warning(e, "92635c5969df - can't get entries of BZ2 archive");
            throw new BelvoVioViewerException(e);
        }
    }

    private void collectEntries(ArchiveSecurityOptions securityOptions,
                                long estimatingCount,
                                List<ArchiveEntry> entries) throws IOException
    {
        try (LazyBZip2InputStream bz2Stream = openBz2Stream())
        {
            // An archive named "data.csv.bz2" produces one entry named "data.csv".
            String fileName = Path.getFileNameWithoutExtension(this.archiveFileName);
            long size = countStreamBytes(bz2Stream);
            // Checks the name and decompressed size against the security options before the entry
            // is added; -1 is passed for the compressed size.
            StreamUtils.validateEntry(fileName, size, -1, securityOptions);
            entries.add(ArchiveEntry.ofFile(fileName, size));
        }
        catch (IOException e)
        {
            logger.debug(e, "4ec8d1a11343");
            // Only this exact message triggers the TAR fallback; any other IOException is rethrown
            // at the end of the catch block.
            if ("Stream is not in the BZip2 format".equals(e.getMessage()))
            {
                // not a BZip2 stream: read the file as a TAR archive
                try (TarArchiveInputStream tarStream = openTarStream())
                {
                    TarArchiveEntry iter = tarStream.getNextEntry();
                    // Counts down from the limit, checked before each entry and decremented after
                    // it: with a limit of 2, a third entry throws, while an empty archive never
                    // throws even with a limit of 0.
                    long remaining = estimatingCount;
                    while (iter != null)
                    {
                        if (remaining <= 0)
                        {
                            throw new ArchiveSecurityException("Entries count is more than allowed: " + estimatingCount + "+");
                        }

                        String fileName = iter.getName();
                        long fileSize = iter.getSize();

                        StreamUtils.validateEntry(fileName, fileSize, -1, securityOptions);
                        // Every TAR entry, directory or not, is recorded with ofFile and the size
                        // its TAR header reports.
                        entries.add(ArchiveEntry.ofFile(fileName, fileSize));

                        iter = tarStream.getNextEntry();
                        remaining--;
                    }
                }
                return;
            }
            throw e;
        }
    }

    @Override
    public List<ArchiveEntry> getRootEntries()
    {
        // Loads the full list again on each call and returns every entry as a root entry.
        return loadAllEntries();
    }

    @Override
    public Result renderFolder(String archiveFolderPath, OutputStream outputStream)
    {
        ArchiveSecurityOptions securityOptions = loadOptions.getArchiveSecurityOptions();
        long estimatingCount = securityOptions.getMaxAllowedEntriesCount();
        // Separators in the requested path are unified to '/' so it can be compared with entry
        // names normalized the same way.
        String archiveFolderPathNormalized = PathUtils.replaceSeparators(archiveFolderPath, '/');

        try
        {
            // True means the matching entry's bytes were already written to outputStream; false
            // falls through to the not-found message.
            if (extractMatchingEntry(outputStream, securityOptions, estimatingCount, archiveFolderPathNormalized))
                return Result.empty();
        }
        catch (ArchiveSecurityException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            logger.warning(e, "92635c5969df - can't get entries of BZ2 archive");
            throw new BelvoVioViewerException(e);
        }

        return Result.ofMessage(ErrorMessages.getAttachmentNotFoundMessage(archiveFolderPath));
    }

    private boolean extractMatchingEntry(OutputStream outputStream,
                                         ArchiveSecurityOptions securityOptions,
                                         long estimatingCount,
                                         String archiveFolderPathNormalized) throws IOException
    {
        try (LazyBZip2InputStream stream = openBz2Stream())
        {
            String fileName = Path.getFileNameWithoutExtension(this.archiveFileName);
            // The decompressed size is unknown here (-1), so the stream's compressed byte count at
            // this point is checked instead.
            StreamUtils.validateEntry(fileName, -1, stream.getCompressedCount(), securityOptions);

            String fileNameNormalized = PathUtils.replaceSeparators(fileName, '/');
            // A BZip2 file holds one item, so the request matches only when it equals the archive
            // file name without its extension.
            if (archiveFolderPathNormalized.equals(fileNameNormalized))
            {
                // Copies the decompressed data; try-with-resources then closes the stream.
                com.belvovio.viewer.internal.b.a.a.c.StreamHelpers.copy(stream, outputStream);
                return true;
            }
        }
        catch (IOException e)
        {
            logger.debug(e, "4ec8d1a11343");
            if ("Stream is not in the BZip2 format".equals(e.getMessage()))
            {
                // not a BZip2 stream: read the file as a TAR archive
                try (TarArchiveInputStream tarStream = openTarStream())
                {
                    TarArchiveEntry iter = tarStream.getNextEntry();
                    long remaining = estimatingCount;
                    while (iter != null)
                    {
                        if (remaining <= 0)
                        {
                            throw new ArchiveSecurityException("Entries count is more than allowed: " + estimatingCount + "+");
                        }

                        String fileName = iter.getName();
                        long fileSize = iter.getSize();

                        StreamUtils.validateEntry(fileName, fileSize, -1, securityOptions);

                        String fileNameNormalized = PathUtils.replaceSeparators(fileName, '/');
                        if (archiveFolderPathNormalized.equals(fileNameNormalized))
                        {
                            // TarArchiveInputStream reads only the data of the current entry, so
                            // this copies just the matched file.
                            com.belvovio.viewer.internal.b.a.a.c.StreamHelpers.copy(tarStream, outputStream);
                            return true;
                        }

                        iter = tarStream.getNextEntry();
                        remaining--;
                    }
                }
                // Reached after every TAR entry was checked without a match.
                return false;
            }
            throw e;
        }

        // Reached when the BZip2 stream was read but its name did not match the request.
        return false;
    }

    private LazyBZip2InputStream openBz2Stream()
    {
        try
        {
            // Opens a new stream over the temporary copy on each call, so listing and extraction
            // never share a read position.
            return new LazyBZip2InputStream(Files.newInputStream(getTempArchivePath()));
        }
        catch (Exception e)
        {
            logger.error(e, "d4f88914e84c - can't load BZ2 archive");
            // Failures here are thrown as BelvoVioViewerException rather than IOException, so the
            // callers' catch (IOException) blocks do not turn them into the TAR fallback.
            throw new BelvoVioViewerException(e);
        }
    }

    private TarArchiveInputStream openTarStream()
    {
        try
        {
            // Entry names are decoded as UTF-8.
            return new TarArchiveInputStream(Files.newInputStream(getTempArchivePath()), "UTF-8");
        }
        catch (Exception e)
        {
            logger.error(e, "e26a6f9544ad - can't load BZ2 archive as TAR");
            throw new BelvoVioViewerException(e);
        }
    }
}
