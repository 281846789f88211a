/*
 * Presents the decompressed content of an XZ file as a one-item archive: listing yields a single
 * file entry named after the archive file without its extension. Each method opens its own
 * decompressing stream on the temporary copy of the input through openXzArchive and closes it when
 * done. renderFolder writes the decompressed bytes to the caller's stream when the requested name
 * equals the archive name with its last extension removed.
 */
package com.belvovio.viewer.domain.documents.archive;

import com.belvovio.viewer.common.ErrorMessages;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import org.tukaani.xz.XZInputStream;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.utils.Result;
import com.belvovio.viewer.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * XZ archive.
 */
public class XzArchive extends ArchivePageRenderer {

    public XzArchive(InputStream archiveInputStream, String archiveFileName, String folderName,
                     LoadOptions loadOptions, ILogger logger) {
        super(archiveInputStream, archiveFileName, folderName, loadOptions, logger);
    }

    @Override
    protected List<ArchiveEntry> loadAllEntries() {
        List<ArchiveEntry> entries = new ArrayList<ArchiveEntry>();
        try (XZInputStream xzArchive = openXzArchive()) {
            // The single entry takes its name from archiveFileName with the extension removed.
            String archiveNameWithoutExt = Path.getFileNameWithoutExtension(archiveFileName);
            // The size comes from countStreamBytes applied to the decompressing stream, so it
            // reflects decompressed data rather than the length of the archive file.
            long itemSize = countStreamBytes(xzArchive);
            ArchiveEntry xzItem = ArchiveEntry.ofFile(archiveNameWithoutExt, itemSize);
            entries.add(xzItem);
        } catch (IOException e) {
            // An IOException while reading is logged and wrapped in BelvoVioViewerException.
            logger.warning(e, "65a35e53f1b1 - can't get entries of RAR archive");
            throw new BelvoVioViewerException(e);
        }

        return entries;
    }

    /**
     * Because loading produces a single file entry, this returns that one entry.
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
     * Cuts at the last dot: report.txt.xz gives report.txt, a name without a dot is returned
     * unchanged, and .xz gives an empty string.
     */
    private String stripExtension(String fileName) {
        int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex == -1) {
            return fileName;
        }
        return fileName.substring(0, lastDotIndex);
    }

    /**
     * Uses the root when no folder name is set. Otherwise the folder must be found in the loaded
     * list by ArchiveEntry equality, or IllegalArgumentException is thrown.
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
     * Copies the whole decompressed stream to outputStream when folder equals, under
     * StringExtensions.equals, the archive name minus its last extension. Any other name returns a
     * not-found message without writing anything.
     */
    @Override
    public Result renderFolder(String folder, OutputStream outputStream) {
        try (XZInputStream xzArchive = openXzArchive()) {
            String xzItemName = stripExtension(archiveFileName);
            if (StringExtensions.equals(xzItemName, folder)) {
                StreamUtils.copy(xzArchive, outputStream);
                return Result.empty();
            }
        } catch (IOException e) {
            logger.warning(e, "f11613cb1b57 - can't get entries of XZ archive");
            throw new BelvoVioViewerException(e);
        }
        return Result.ofMessage(ErrorMessages.getAttachmentNotFoundMessage(folder));
    }

    /**
     * Opens a new input stream on the temp copy on every call. A failure is logged and rethrown
     * wrapped in BelvoVioViewerException.
     */
    private XZInputStream openXzArchive() {
        try {
            return new XZInputStream(Files.newInputStream(getTempArchivePath()));
        } catch (Exception e) {
            logger.error(e, "e49c9ef87e3d - can't load XZ archive");
            throw new BelvoVioViewerException(e);
        }
    }
}
