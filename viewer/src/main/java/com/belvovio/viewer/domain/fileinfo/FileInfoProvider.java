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
     */
    static FileInfoProvider forFileType(FileType fileType) {
        if (fileType == null) {
            throw new IllegalArgumentException("fileType");
        }
        return new EncryptionDetector(fileType);
    }

    /**
     * Reads the file information of the source. The supplier opens a new stream over the source
     * each time it is called; the provider closes what it opens. The delete action releases a
     * temporary copy the provider made of the source.
     */
    FileInfo getFileInfo(Supplier<InputStream> streamSupplier, Action<Closeable> tempFileDeleteAction);
}
