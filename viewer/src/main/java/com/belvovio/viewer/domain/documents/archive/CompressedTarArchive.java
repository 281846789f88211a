/*
 * Lists and extracts the content of a compressed single-entry stream that the base renderer has
 * saved to a temporary file. Each operation opens its own GzipReader on that file and reads the
 * one stored entry. When the archive name ends in a tarball suffix, the stream is fully
 * decompressed into memory and handed to a TarArchive for listing or extraction. Otherwise the
 * decompressed stream is treated as one file, named from the stored entry name or the archive
 * name. Sizes are checked against the archive security options before anything is buffered.
 */
package com.belvovio.viewer.domain.documents.archive;

import com.belvovio.viewer.common.ErrorMessages;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.compress.lib.archive.formats.readers.gzip.GzipEntry;
import com.belvovio.viewer.internal.compress.lib.archive.formats.readers.gzip.GzipReader;
import com.belvovio.viewer.internal.compress.lib.archive.io.StreamCopier;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.options.ArchiveSecurityOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.Result;
import com.belvovio.viewer.utils.StreamUtils;
import com.belvovio.viewer.utils.archive.ArchiveEntryValidator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CompressedTarArchive extends ArchivePageRenderer {

    /**
     * An empty folder path is passed; the code here only ever reads one entry from the compressed
     * stream.
     */
    public CompressedTarArchive(InputStream stream, String archiveFileName, LoadOptions loadOptions, ILogger logger) {
        super(stream, archiveFileName, StringExtensions.Empty, loadOptions, logger);
    }

    @Override
    protected List<ArchiveEntry> loadAllEntries() {
        ArchiveSecurityOptions archiveSecurityOptions = this.loadOptions.getArchiveSecurityOptions();

        List<ArchiveEntry> entries = new ArrayList<>();
        try (GzipReader gzipReader = openCompressedStream()) {
            // The tar decision rests only on the archive file name, not on the decompressed
            // content; e.g. "logs.tar.gz" takes the TAR branch while "logs.gz" is listed as one
            // file.
            boolean isTarFile = StringExtensions.endsWith(archiveFileName, ".tgz", (short) 3)
                    || StringExtensions.endsWith(archiveFileName, ".tar.gz", (short) 3)
                    || StringExtensions.endsWith(archiveFileName, ".txz", (short) 3)
                    || StringExtensions.endsWith(archiveFileName, ".tar.xz", (short) 3);

            GzipEntry entry = gzipReader.getEntry();
            // Only the stored name is checked here; both sizes are passed as -1 because they are
            // not known before decompressing.
            ArchiveEntryValidator.validateEntry(entry.getFilename(), -1L, -1L, archiveSecurityOptions);
            String fileName = resolveEntryName(entry);

            if (isTarFile) {
                // A compressed tarball is unpacked into memory and listed as a TAR archive
                validateUncompressedSize(archiveSecurityOptions);
                try (ReusableByteStream contentStream = new ReusableByteStream()) {
                    StreamCopier.decompressInto(gzipReader, contentStream);
                    // The nested TarArchive gets fresh LoadOptions holding only the archive
                    // security options, so its own entry limits and size checks still apply to the
                    // tarball's members.
                    LoadOptions entryLoadOptions = new LoadOptions();
                    entryLoadOptions.setArchiveSecurityOptions(this.loadOptions.getArchiveSecurityOptions());

                    try (TarArchive tarArchive = new TarArchive(contentStream.openStream(), fileName, StringExtensions.Empty, entryLoadOptions, logger)) {
                        entries.addAll(tarArchive.loadAllEntries());
                    }
                }
            } else {
                // Counting reads the whole stream, so this reader cannot be read again afterwards;
                // the count becomes the single entry's reported size.
                long uncompressedSize = countStreamBytes(gzipReader);
                ArchiveEntryValidator.validateEntry(null, uncompressedSize, -1L, archiveSecurityOptions);
                entries.add(ArchiveEntry.ofFile(fileName, uncompressedSize));
            }
        } catch (IOException e) {
            logger.warning(e, "183be31fcb31 - can't get entries of BZ2 archive");
            throw new BelvoVioViewerException(e);
        }

        return entries;
    }

    @Override
    public List<ArchiveEntry> getRootEntries() {
        List<ArchiveEntry> result = loadAllEntries();
        // Only file entries are kept, so folders found inside a tarball are left out of the root
        // list.
        result.removeIf(e -> !e.isFile());
        return result;
    }

    @Override
    public Result renderFolder(String folderName, OutputStream outputStream) {
        ArchiveSecurityOptions archiveSecurityOptions = this.loadOptions.getArchiveSecurityOptions();
        try (GzipReader gzipReader = openCompressedStream()) {
            String fileName = resolveEntryName(gzipReader.getEntry());
            boolean isTarFile = StringExtensions.endsWith(archiveFileName, ".tgz", (short) 3)
                    || StringExtensions.endsWith(archiveFileName, ".tar.gz", (short) 3)
                    || StringExtensions.endsWith(archiveFileName, ".txz", (short) 3)
                    || StringExtensions.endsWith(archiveFileName, ".tar.xz", (short) 3);

            // The stored entry name is validated only in this branch, and unlike loadAllEntries
            // the nested TarArchive receives the full loadOptions.
            if (isTarFile) {
                GzipEntry entry = gzipReader.getEntry();
                ArchiveEntryValidator.validateEntry(entry.getFilename(), -1L, -1L, archiveSecurityOptions);
                String entryFileName = resolveEntryName(entry);
                validateUncompressedSize(archiveSecurityOptions);
                try (ReusableByteStream contentStream = new ReusableByteStream()) {
                    StreamCopier.decompressInto(gzipReader, contentStream);
                    try (TarArchive tarArchive = new TarArchive(contentStream.openStream(), entryFileName, StringExtensions.Empty, loadOptions, logger)) {
                        return tarArchive.renderFolder(folderName, outputStream);
                    }
                }
            } else if (StringExtensions.equals(fileName, folderName) || "Unknown".equals(folderName)) {
                StreamUtils.copy(gzipReader, outputStream);
                return Result.empty();
            }
        } catch (IOException e) {
            logger.warning(e, "592e32a8cb25 - can't get entries of GZIP archive");
            throw new BelvoVioViewerException(e);
        }
        // Reached when a non-tar stream's resolved name does not match folderName.
        return Result.ofMessage(ErrorMessages.getAttachmentNotFoundMessage(folderName));
    }

    private void validateUncompressedSize(ArchiveSecurityOptions archiveSecurityOptions) throws IOException {
        try (GzipReader sizeReader = openCompressedStream()) {
            long uncompressedSize = countStreamBytes(sizeReader);
            ArchiveEntryValidator.validateEntry(null, uncompressedSize, -1L, archiveSecurityOptions);
        }
    }

    /**
     * Example: with no stored name, an archive named "report.gz" gives "report"; if that is empty
     * too, "Unknown" is used, which renderFolder also accepts as a match.
     */
    private String resolveEntryName(GzipEntry entry) {
        String fileName = entry.getFilename();

        if (StringExtensions.isNullOrEmpty(fileName)) {
            fileName = Path.getFileNameWithoutExtension(this.archiveFileName);
        }

        if (StringExtensions.isNullOrEmpty(fileName)) {
            fileName = "Unknown";
        }

        return fileName;
    }

    /**
     * Each call opens a new stream on the temp file, and the caller must close the returned
     * reader. Any failure is rethrown as BelvoVioViewerException.
     */
    private GzipReader openCompressedStream() {
        try {
            InputStream tempArchive = Files.newInputStream(this.getTempArchivePath());
            return new GzipReader(tempArchive);
        } catch (Exception e) {
            logger.error(e, "752adf77af45 - can't load GZIP archive");
            throw new BelvoVioViewerException(e);
        }
    }
}
