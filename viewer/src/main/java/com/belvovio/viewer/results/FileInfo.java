package com.belvovio.viewer.results;

import com.belvovio.viewer.FileType;

import java.io.Serializable;

/**
 * The type of a file and whether it is encrypted.
 */
public interface FileInfo extends Serializable {
    /**
     * Gets the file type.
     */
    FileType getFileType();

    /**
     * Whether the file is encrypted.
     */
    boolean isEncrypted();

    /**
     * Sets whether the file is encrypted.
     */
    void setEncrypted(boolean encrypted);
}
