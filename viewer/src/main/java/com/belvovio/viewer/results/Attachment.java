package com.belvovio.viewer.results;

import com.belvovio.viewer.FileType;

import java.io.Serializable;

/**
 * A file attached to a document (an e-mail attachment, an archive entry, an embedded file).
 */
public interface Attachment extends Serializable {
    /**
     * Gets the attachment identifier, which {@code Viewer.saveAttachment} uses to find it.
     */
    String getId();

    /**
     * Gets the attachment file name.
     */
    String getFileName();

    /**
     * Gets the attachment path inside the document; may be empty.
     */
    String getFilePath();

    /**
     * Gets the attachment file type; {@link FileType#UNKNOWN} when not known.
     */
    FileType getFileType();

    /**
     * Gets the attachment size in bytes; 0 when not known.
     */
    long getSize();
}
