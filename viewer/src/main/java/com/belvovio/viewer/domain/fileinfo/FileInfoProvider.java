package com.belvovio.viewer.domain.fileinfo;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.encryption.EncryptionDetector;
import com.belvovio.viewer.results.FileInfo;
import com.belvovio.viewer.utils.Functions.Action;
import com.belvovio.viewer.utils.Functions.Supplier;

import java.io.Closeable;
import java.io.InputStream;

/**
 * Reports the file information (type, encryption) of a source document.
 */
public interface FileInfoProvider {
    /**
     * Gets the provider for a file type.
     *
     * @param fileType The file type of the source.
     * @return The provider.
     */
    static FileInfoProvider forFileType(final FileType fileType) {
        if (fileType == null) {
            throw new IllegalArgumentException("fileType");
        }
        return new EncryptionDetector(fileType);
    }

    /**
     * Reads the file information of the source.
     *
     * @param streamSupplier       Opens a new stream over the source each time it is called; the
     *                             provider closes what it opens.
     * @param tempFileDeleteAction Releases a temporary copy the provider made of the source.
     * @return The file information.
     */
    FileInfo getFileInfo(Supplier<InputStream> streamSupplier, Action<Closeable> tempFileDeleteAction);
}
